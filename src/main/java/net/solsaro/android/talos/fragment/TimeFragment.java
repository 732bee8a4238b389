/*
 * Lets the user choose a range of ring numbers for one line, fetch time statistics for it, and
 * show the reply as a chart in a web page. onCreateView inflates the layout and then calls init.
 * init prefills the range from the stored JSON and wires up the search button. A click sends a GET
 * through the shared Client. On a successful reply the data is handed to WebViewActivity together
 * with the name of the function to run. setLastDataString must be called before the view is
 * created, and setLineId before the button is pressed.
 */
package net.solsaro.android.talos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class TimeFragment extends BaseFragment {
    private LinearLayout linearItems;
    private String  lastDataString;   //最新的状态信息Json字符串
    /**
     * This is sent as the lineId parameter. If it was never set, string concatenation puts the
     * text "null" into the query.
     */
    private String  lineId;
    private EditText txtStartRing;
    private EditText txtEndRing;
    private Button   btnSearch;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cailiao, container, false);
        linearItems= (LinearLayout) view.findViewById(R.id.linearItems);
        btnSearch  = (Button) view.findViewById(R.id.btnSearch);
        txtStartRing = (EditText) view.findViewById(R.id.txtStartRing);
        txtEndRing   = (EditText) view.findViewById(R.id.txtEndRing);
        init();
        return  view;
    }

    /**
     * 初始化控件
     */
    private void init() {
        try
        {
            // The end box gets RingNum and the start box gets RingNum minus ten. For example,
            // RingNum 250 gives start 240 and end 250. If the JSON is null, invalid or lacks
            // RingNum, the empty catch leaves both boxes blank. If RingNum cannot be read as a
            // number, the end box is filled but the start box is not.
            JSONObject rowData=new JSONObject(lastDataString);
            txtEndRing.setText(rowData.getString("RingNum"));
            txtStartRing.setText(String.valueOf(rowData.getInt("RingNum")-10));
        }
        catch (Exception ex)
        {}
        //注释图例项目中不需要
        linearItems.setVisibility(View.GONE);

        // The list is hidden with GONE on every creation, so it takes no space whether or not the
        // JSON parsed.
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are read at click time, so edits made after creation are used. Their
                // values and lineId are appended to the service address taken from the string
                // resource.
                String strSource=getString(R.string.i_GetTbmTimeStatisticsData)+"?"
                        +"lineId=" +lineId
                        +"&startRing="+txtStartRing.getText().toString()
                        +"&endRing="+txtEndRing.getText().toString();
                Client.getInstance().get(getActivity(),strSource,null,new ProgressJsonHttpResponseHandler(getActivity()){
                    @Override
                    public void success(int statusCode, Header[] headers, JSONObject response) {
                        // The user has left the page before the reply came: nothing to show it on.
                        if (getActivity() == null)
                            return;
                        try
                        {
                            // The reply must carry a boolean "success". If that key or "Data" is
                            // missing, the catch shows the exception message in a toast instead.
                            if(response.getBoolean("success"))
                            {
                                //获取到数据
                                Intent intent=new Intent(getActivity(),WebViewActivity.class);
                                // The web page is told which function to call and receives the raw
                                // Data string, unparsed, as its input.
                                intent.putExtra("functionName","setChartB");
                                intent.putExtra("data", response.getString("Data"));
                                startActivity(intent);
                            }
                            else
                            {
                                // The reply was parsed but marked unsuccessful, so a long toast
                                // reports that no data was obtained.
                                Toast toast=Toast.makeText(getActivity(),"获取数据失败！",Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                        catch (Exception ex)
                        {
                            Toast toast=Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }

                });
            }
        });
    }
}
