/*
 * Feeds a guidance record to a GuidingGraphP view. loadData keeps the record and its J001 mileage,
 * and when isCreate is set it requests the plan for lineId at that mileage. On a successful reply
 * it gives the graph the record and the returned Data, then redraws it. lineId has to be set
 * before loadData, because it goes into the request URL as it stands. On resume the kept record is
 * replayed when the user's isUpdateOverview preference is false.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.GuidingGraphP;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;
import org.json.JSONObject;

public class DaoXiangPouMian extends BaseFragment {
    private GuidingGraphP guidingGraphP;
    private String lastDataString;
    private String lineId;
    /**
     * Mileage taken from the last parsed record; it starts as an empty string.
     */
    private String mileage = "";
    public DaoXiangPouMian() {
    }

    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daoxiangpoumian, container, false);
        guidingGraphP = (GuidingGraphP) view.findViewById(R.id.guidingGraphP);
        return view;
    }

    @Override
    public void onResume() {
        // The preference file is named by the logged-in user; the default of true means only a
        // stored false causes a replay.
        boolean isUpdate = getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true);
        if(!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    @Override
    public void loadData(String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            mileage= jsonObject.getString("J001");
            // Reached only if J001 was read, so a record lacking that key keeps the older record
            // as the one replayed and drawn.
            lastDataString = dataJson;
            if (isCreate)
                loadPoumianData(mileage);
        } catch (Exception ex) {
            // malformed data is ignored
        }
    }

    private void loadPoumianData(String Mileage) {
        // The query values are appended unencoded, and a failed reply shows a toast while the
        // graph stays unchanged.
        String strUrl = getString(R.string.i_GetTbmPlan) + "?lineid=" + lineId + "&mileage=" + Mileage;
        Client.getInstance().get(getActivity(), strUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The user has left the page before the reply came: nothing to show it on.
                if (getActivity() == null)
                    return;
                try {
                    if (response.getBoolean("success")) {
                        // The graph receives lastDataString, which loadData sets to the newest
                        // record.
                        guidingGraphP.setLastData(lastDataString);
                        guidingGraphP.setMileage(response.getString("Data"));
                        guidingGraphP.invalidate();
                    }else {
                        Toast.makeText(getActivity(), "获取里程失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
