/*
 * Feeds a guidance record to a GuidingGraph view. loadData keeps the record and its J001 mileage,
 * and when isCreate is set it asks the server for the plan of lineId at that mileage. The reply
 * then passes the record and the returned Data to the graph and redraws it. setLineId must be
 * called before loadData, since the id is copied into the request URL as it stands. onResume
 * replays the kept record when the user's isUpdateOverview preference is false.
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
import net.solsaro.android.talos.custom.GuidingGraph;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;
import org.json.JSONObject;

public class DaoXiangFuShiFragment extends BaseFragment {

    private String lastDataString;
    private GuidingGraph guidingGraph;
    private String lineId;
    /**
     * Mileage from the last record parsed; it starts empty.
     */
    private String mileage = "";

    public DaoXiangFuShiFragment() {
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
        View view = inflater.inflate(R.layout.fragment_daoxiangfushi, container, false);
        guidingGraph = (GuidingGraph) view.findViewById(R.id.guidingGraph);
        return view;
    }

    @Override
    public void onResume() {
        // This is a per-user preference file, and its default of true means a replay happens only
        // when the flag was stored as false.
        boolean isUpdate = getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true);
        if (!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    @Override
    public void loadData(String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            mileage = jsonObject.getString("J001");
            // The record is stored only after J001 has been read, so a record without that key
            // leaves the previous one in place.
            lastDataString = dataJson;
            if (isCreate)
                loadTbmPlan(mileage);
        } catch (Exception ex) {
            // malformed data is ignored
        }
    }

    private void loadTbmPlan(String Mileage) {
        // lineId and mileage are appended without URL encoding.
        String strUrl = getString(R.string.i_GetTbmPlan) + "?lineid=" + lineId + "&mileage=" + Mileage;
        Client.getInstance().get(getActivity(), strUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The user has left the page before the reply came: nothing to show it on.
                if (getActivity() == null)
                    return;
                try {
                    if (response.getBoolean("success")) {
                        // The graph gets lastDataString, which loadData sets to the newest record.
                        guidingGraph.setLastData(lastDataString);
                        guidingGraph.setMileage(response.getString("Data"));
                        guidingGraph.invalidate();
                    } else {
                        Toast.makeText(getActivity(), "获取里程失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
