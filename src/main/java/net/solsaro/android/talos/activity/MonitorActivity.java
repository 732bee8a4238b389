/*
 * Loads the monitoring items of the section named by the "sectionId" extra into a spinner, then on
 * each search fetches data for the chosen item and shows it as a chart in WebViewActivity. init
 * starts the list request as soon as the views are found. Its success handler fills datas and
 * attaches the adapter, or finishes the activity when the section has no items. The search
 * button's handler only does anything once that first response has put an item in the spinner.
 * Both requests report a false "success" or a JSON parse error as a toast.
 */
package net.solsaro.android.talos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.dto.SpinnerData;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorActivity extends BaseActivity {

    private HeadBar headBar = null;
    private String sectionId;
    private Spinner spinnerItems;
    private Button btnSearch;

    /**
     * Backing list for the spinner adapter. Only the first request's success handler fills it, and
     * nothing clears it.
     */
    private List<SpinnerData> datas = new ArrayList<SpinnerData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);

        headBar = new HeadBar(MonitorActivity.this, false, R.color.head_bar_color);
        headBar.setTitle("监测数据");

        init();
    }

    private void init() {
        // The extra is concatenated into the URL as is; if it is absent, Java string concatenation
        // appends the text "null".
        sectionId = getIntent().getStringExtra("sectionId");

        spinnerItems = (Spinner) findViewById(R.id.items);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        // The response is expected to carry a boolean "success" and, under Data.ST, an array of
        // objects with "id" and "name".
        Client.getInstance().get(MonitorActivity.this, getString(R.string.i_getListBySectionId) + "?sectionId=" + sectionId,
                null, new ProgressJsonHttpResponseHandler(MonitorActivity.this) {
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // getBoolean and getJSONObject throw JSONException when a key is
                            // missing, which the catch below turns into a toast with the message.
                            if (response.getBoolean("success")) {
                                JSONArray array = response.getJSONObject("Data").getJSONArray("ST");

                                // With an empty ST list there is nothing to search, so the
                                // dialog's only button closes the screen instead of leaving an
                                // empty spinner.
                                if (array.length() == 0) {
                                    new AlertDialog.Builder(MonitorActivity.this).setMessage("当前区间暂无沉降点")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MonitorActivity.this.finish();
                                        }
                                    }).create().show();
                                } else {
                                    // If any element lacks "id" or "name", the exception stops the
                                    // loop. Items added before it stay in datas, but no adapter is
                                    // attached.
                                    for (int i = 0; i < array.length(); i++) {
                                        SpinnerData data = new SpinnerData(array.getJSONObject(i).getString("id"),
                                                array.getJSONObject(i).getString("name"));
                                        datas.add(data);
                                    }

                                    // ArrayAdapter renders each SpinnerData through its toString.
                                    // datas is passed by reference, so later additions would show
                                    // after notifyDataSetChanged.
                                    ArrayAdapter<SpinnerData> adapter = new ArrayAdapter<SpinnerData>(
                                            MonitorActivity.this, R.layout.spinner_cailiao_item, datas);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerItems.setAdapter(adapter);
                                    // This is the only place the spinner is made visible, so it is
                                    // shown only after it has at least one item.
                                    spinnerItems.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Toast.makeText(MonitorActivity.this, "获取数据失败！", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(MonitorActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query carries the selected item's display text, not its id. Before the first
                // request has filled the spinner there is nothing to search for.
                if (spinnerItems.getSelectedItem() == null) {
                    return;
                }
                // The selected item's text is appended to the query directly, and the response's
                // Data is handed on without further parsing.
                Client.getInstance().get(MonitorActivity.this, getString(R.string.i_GetMonitorDataByName) +
                        "?name=" + ((SpinnerData) spinnerItems.getSelectedItem()).getText(), null,
                        new ProgressJsonHttpResponseHandler(MonitorActivity.this) {
                            @Override
                            public void success(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    if (response.getBoolean("success")) {
                                        Intent intent = new Intent(MonitorActivity.this, WebViewActivity.class);
                                        intent.putExtra("functionName", "setChartNew");
                                        // getString returns the JSON text of a nested object or
                                        // array, so the chart page receives Data as a serialized
                                        // string.
                                        intent.putExtra("data", response.getString("Data"));
                                        intent.putExtra("url", "app/echartAndroid.html");
                                        // These extras name the chart page, the function to call
                                        // with the data, and the screen orientation.
                                        intent.putExtra("orientation", "landscape");
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(MonitorActivity.this, "获取数据失败！", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(MonitorActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
    }
}
