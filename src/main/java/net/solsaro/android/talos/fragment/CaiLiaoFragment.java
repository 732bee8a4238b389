/*
 * Lets the user pick a material column and a ring range, then requests consumption data from the
 * server and opens the result as a chart in WebViewActivity. setLineId and setLastDataString need
 * to be called before the view is created, because onCreateView runs init, which reads the
 * last-data JSON. init uses it to prefill the ring range, choose the column list from TbmType and
 * keep tbmType for the request. The search button builds a GET query from lineId, both ring
 * fields, the selected column's value and tbmType, and passes a successful response's Data to the
 * web view.
 */
package net.solsaro.android.talos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.dto.SpinnerData;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class CaiLiaoFragment extends BaseFragment {
    /**
     * Spinner choices; each entry's value is sent as the columnName query parameter.
     */
    private List<SpinnerData> items = new ArrayList<SpinnerData>();
    private Spinner spinnerItems;
    private Button btnSearch;
    private EditText txtStartRing;
    private EditText txtEndRing;
    /**
     * Taken from the last data in init and sent as the tbmType parameter; stays null when the last
     * data cannot be read.
     */
    String tbmType = null;


    private String lineId;
    /**
     * JSON object text expected to hold RingNum and TbmType; it is parsed only in init.
     */
    private String lastDataString;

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
        View view = inflater.inflate(R.layout.fragment_cailiao, container, false);
        spinnerItems = (Spinner) view.findViewById(R.id.items);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        txtStartRing = (EditText) view.findViewById(R.id.txtStartRing);
        txtEndRing = (EditText) view.findViewById(R.id.txtEndRing);
        // init uses the views bound above, so it must run after they are found.
        init();
        return view;
    }

    private void init() {
        try {
            JSONObject lastData = new JSONObject(lastDataString);
            txtEndRing.setText(lastData.getString("RingNum"));
            // The start ring defaults to ten rings before the last one, so RingNum 250 gives a
            // range of 240 to 250.
            txtStartRing.setText(String.valueOf(lastData.getInt("RingNum") - 10));
            // The ring fields are filled before TbmType is read, so a missing TbmType still leaves
            // the range prefilled.
            tbmType = lastData.getString("TbmType");
            // TBM_NSDZ268 shares the TBM_NSDZ287 list; other types leave the list unchanged, which
            // is empty on first use.
            switch (tbmType) {
                case "TBM_NSDZ268":
                case "TBM_NSDZ287":
                    items.clear();
                    items.add(new SpinnerData("D000", "同步注浆量"));
                    items.add(new SpinnerData("H000", "HBW密封油脂总量"));
                    items.add(new SpinnerData("I000", "润滑油脂总量"));
                    items.add(new SpinnerData("G000", "盾尾油脂量"));
                    break;
                case "TBM_TY":
                    items.clear();
                    items.add(new SpinnerData("D000", "同步注浆量"));
                    items.add(new SpinnerData("H000", "泡沫量"));
                    items.add(new SpinnerData("I000", "膨润土量"));
                    items.add(new SpinnerData("G000", "盾尾油脂量"));
                    items.add(new SpinnerData("B015", "出土量"));
                    break;
            }
        } catch (Exception e) {

        }

        // ArrayAdapter shows each SpinnerData by its toString; an empty list gives an empty
        // spinner.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_cailiao_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerItems.setAdapter(adapter);
        spinnerItems.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list (last data missing, unparsable or of a type without a list) has nothing to search.
                if (spinnerItems.getSelectedItem() == null)
                    return;
                // The query is built at click time from the current field text and selection, so
                // edits made after init are used.
                Client.getInstance().get(getActivity(), getString(R.string.i_GetTbmMaterialConsumptionData)+"?lineId="+lineId+"&startRing="+txtStartRing.getText().toString()+"&endRing="+txtEndRing.getText().toString()+"&columnName="+((SpinnerData)spinnerItems.getSelectedItem()).getValue()+"&tbmType="+tbmType, null, new ProgressJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A missing success key throws here and is shown by the catch as the
                            // exception message.
                            boolean success = response.getBoolean("success");

                            if (success) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                // These extras tell WebViewActivity which chart function to call,
                                // pass the raw Data string and ask for landscape.
                                intent.putExtra("functionName", "setChartA");
                                intent.putExtra("data", response.getString("Data"));
                                intent.putExtra("orientation", "landscape");
                                startActivity(intent);
                            } else {
                                // Reached when the server answers but reports success as false.
                                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                });
            }
        });
    }

}
