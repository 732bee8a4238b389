/*
 * Shows nine readings, A001 to A009, each in the view named after its JSON key, all formatted with
 * the unit "bar". onCreateView looks up the views. setLastDataString stores the JSON text.
 * loadData parses it and shows or hides each view. On resume, a preference file named after the
 * logged-in user supplies a flag, and only when that flag is false is the stored text drawn again.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class TuYaFragment extends BaseFragment {

    /**
     * There is one view per key A001 to A009. Each is assigned in onCreateView and stays null
     * before that.
     */
    private TextView A001;
    private TextView A002;
    private TextView A003;
    private TextView A004;
    private TextView A005;
    private TextView A006;
    private TextView A007;
    private TextView A008;
    private TextView A009;
    /**
     * This is the latest JSON text handed in from outside. onResume passes it to loadData, and
     * nothing else reads it.
     */
    private String  lastDataString;

    /**
     * This only stores the text. The screen changes only when loadData runs, either called by the
     * host or through onResume.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuya, container, false);

        // The lookup order differs from the field order. This does not matter, because each view
        // is found by its own id.
        A008 = (TextView) view.findViewById(R.id.A008);
        A002 = (TextView) view.findViewById(R.id.A002);
        A009 = (TextView) view.findViewById(R.id.A009);
        A007 = (TextView) view.findViewById(R.id.A007);
        A003 = (TextView) view.findViewById(R.id.A003);
        A006 = (TextView) view.findViewById(R.id.A006);
        A004 = (TextView) view.findViewById(R.id.A004);
        A001 = (TextView) view.findViewById(R.id.A001);
        A005 = (TextView) view.findViewById(R.id.A005);
        return view;
    }


    @Override
    public void onResume() {
        // The login name from the "CurrentUser" preferences is used as the name of the preferences
        // file that holds this user's update flag.
        SharedPreferences currentUserPr= getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        String userName=currentUserPr.getString("loginName",null);
        SharedPreferences preferences=getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE);
        // An unwritten flag reads as true, which skips the redraw. When it is false, loadData runs
        // before the base onResume.
        boolean isUpdate = preferences.getBoolean("isUpdateOverview",true);
        if(!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Nothing is added to the base behaviour here. Any redraw happens only in onResume.
        super.onPause();
    }

    /**
     * 将JSON数据填充到各显示控件，空值则隐藏
     */
    @Override
    public void loadData(String lastDataString){
        try
        {
            // Invalid JSON, a missing key (getString throws) or views not yet created abort the
            // rest of the loop. Views set before the failure keep their new state, and the message
            // is logged.
            JSONObject rowData=new JSONObject(lastDataString);
            // An empty value hides the view with GONE, so the remaining views close up. A later
            // non-empty value shows the view again.
            if(rowData.getString("A001").length()>0) {
                 // For example, a non-empty "A001" value is passed with 2 and "bar" to
                 // DecimalUtil.ConvertToDecimal, the result becomes the text, and the view is
                 // shown again if it had been hidden.
                 A001.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A001"), 2, "bar"));
                A001.setVisibility(View.VISIBLE);
            } else
                A001.setVisibility(View.GONE);
            if(rowData.getString("A002").length()>0) {
                A002.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A002"), 2, "bar"));
                A002.setVisibility(View.VISIBLE);
            } else
                A002.setVisibility(View.GONE);
            if(rowData.getString("A003").length()>0) {
                A003.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A003"),2,"bar"));
                A003.setVisibility(View.VISIBLE);
            } else
                A003.setVisibility(View.GONE);
            if(rowData.getString("A004").length()>0) {
                 A004.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A004"), 2, "bar"));
                A004.setVisibility(View.VISIBLE);
            } else
                A004.setVisibility(View.GONE);
            if(rowData.getString("A005").length()>0) {
                  A005.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A005"), 2, "bar"));
                A005.setVisibility(View.VISIBLE);
            } else
                A005.setVisibility(View.GONE);
            if(rowData.getString("A006").length()>0) {
                A006.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A006"), 2, "bar"));
                A006.setVisibility(View.VISIBLE);
            } else
                A006.setVisibility(View.GONE);
            if(rowData.getString("A007").length()>0) {
                  A007.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A007"), 2, "bar"));
                A007.setVisibility(View.VISIBLE);
            } else
                A007.setVisibility(View.GONE);
            if(rowData.getString("A008").length()>0) {
                A008.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A008"),2,"bar"));
                A008.setVisibility(View.VISIBLE);
            } else
                A008.setVisibility(View.GONE);
            if(rowData.getString("A009").length()>0) {
                A009.setText(DecimalUtil.ConvertToDecimal(rowData.getString("A009"),2,"bar"));
                A009.setVisibility(View.VISIBLE);
            } else
                A009.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            // Only the exception message is logged. The views keep whatever state they reached
            // before the failure.
            Log.e("TuYaFragment",ex.getMessage());
        }
    }
}
