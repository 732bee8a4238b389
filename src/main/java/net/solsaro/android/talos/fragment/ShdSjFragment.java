/*
 * Shows eleven readings as text, each in the view with the same name as its JSON key. onCreateView
 * looks the views up once. loadData parses a JSON object and writes each non-empty value into its
 * view, formatted with the unit "bar". setLastDataString only stores the JSON text. On each resume
 * a per-user preference flag is read, and only when that flag is false is the screen redrawn from
 * the stored text. Otherwise nothing in this class redraws it.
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

public class ShdSjFragment extends BaseFragment {

    /**
     * Each of these views maps to the JSON key of the same name. They are assigned in
     * onCreateView, so they stay null until the view exists.
     */
    private TextView C301;
    private TextView C302;
    private TextView C303;
    private TextView C501;
    private TextView C502;
    private TextView C511;
    private TextView C512;
    private TextView C201;
    private TextView C202;
    private TextView C211;
    private TextView C212;
    /**
     * This holds the latest JSON text handed in from outside. Only onResume reads it, and it is
     * not parsed until loadData runs.
     */
    private String  lastDataString;

    /**
     * This only stores the text and changes nothing on screen. The views update when loadData is
     * called, or on the next onResume while the update flag is false.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view is inflated with attach set to false, because the fragment framework adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_shdsj, container, false);

        C301 = (TextView) view.findViewById(R.id.C301);
        C302 = (TextView) view.findViewById(R.id.C302);
        C303 = (TextView) view.findViewById(R.id.C303);
        C501 = (TextView) view.findViewById(R.id.C501);
        C502 = (TextView) view.findViewById(R.id.C502);
        C511 = (TextView) view.findViewById(R.id.C511);
        C512 = (TextView) view.findViewById(R.id.C512);
        C201 = (TextView) view.findViewById(R.id.C201);
        C202 = (TextView) view.findViewById(R.id.C202);
        C211 = (TextView) view.findViewById(R.id.C211);
        C212 = (TextView) view.findViewById(R.id.C212);

        return view;
    }


    @Override
    public void onResume() {
        // The login name saved in the "CurrentUser" preferences is used as the name of a second
        // preferences file, so the update flag is stored per user.
        SharedPreferences currentUserPr= getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        String userName=currentUserPr.getString("loginName",null);
        SharedPreferences preferences=getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE);
        // The flag defaults to true when it was never written, so a user with no stored flag gets
        // no redraw here. When isUpdateOverview is false, loadData(lastDataString) runs before the
        // base onResume.
        boolean isUpdate = preferences.getBoolean("isUpdateOverview",true);
        if(!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 将JSON数据填充到各显示控件，空值则隐藏
     */
    @Override
    public void loadData(String lastDataString){
        // Any exception ends the filling at that point and its message is logged. Examples are
        // invalid JSON, a missing key (getString throws) or views not yet created. Views handled
        // before the failure keep their new state, and the rest keep their old one.
        try
        {
            JSONObject rowData=new JSONObject(lastDataString);
            // An empty value hides the view with INVISIBLE, so it keeps its space and the layout
            // does not shift. A later non-empty value makes the view visible again.
            if(rowData.getString("C301").length() >0 ) {
                // For example, a non-empty "C301" value is passed with 2 and "bar" to
                // DecimalUtil.ConvertToDecimal, and the returned text is shown.
                C301.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C301"), 2, "bar") );
                C301.setVisibility(View.VISIBLE);
            } else
                C301.setVisibility(View.INVISIBLE);
            if(rowData.getString("C302").length() >0) {
                C302.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C302"),2,"bar"));
                C302.setVisibility(View.VISIBLE);
            } else
                C302.setVisibility(View.INVISIBLE);
            if(rowData.getString("C303").length() >0) {
                C303.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C303"),2,"bar"));
                C303.setVisibility(View.VISIBLE);
            } else
                C303.setVisibility(View.INVISIBLE);
            if(rowData.getString("C501").length() >0) {
                C501.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C501"), 2, "bar"));
                C501.setVisibility(View.VISIBLE);
            } else
                C501.setVisibility(View.INVISIBLE);
            if(rowData.getString("C502").length() >0) {
                C502.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C502"),2,"bar"));
                C502.setVisibility(View.VISIBLE);
            } else
                C502.setVisibility(View.INVISIBLE);
            if(rowData.getString("C511").length() >0) {
                C511.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C511"),2,"bar"));
                C511.setVisibility(View.VISIBLE);
            } else
                C511.setVisibility(View.INVISIBLE);
            if(rowData.getString("C512").length() >0) {
                C512.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C512"), 2, "bar"));
                C512.setVisibility(View.VISIBLE);
            } else
                C512.setVisibility(View.INVISIBLE);
            if(rowData.getString("C201").length() >0) {
                C201.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C201"),2,"bar"));
                C201.setVisibility(View.VISIBLE);
            } else
                C201.setVisibility(View.INVISIBLE);
            if(rowData.getString("C202").length() >0) {
                C202.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C202"),2,"bar"));
                C202.setVisibility(View.VISIBLE);
            } else
                C202.setVisibility(View.INVISIBLE);
            if(rowData.getString("C211").length() >0) {
                C211.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C211"), 2, "bar"));
                C211.setVisibility(View.VISIBLE);
            } else
                C211.setVisibility(View.INVISIBLE);
            if(rowData.getString("C212").length() >0) {
                C212.setText(DecimalUtil.ConvertToDecimal(rowData.getString("C212"), 2, "bar"));
                C212.setVisibility(View.VISIBLE);
            } else
                C212.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex)
        {
            // The tag is fixed to the one written here, so these failures appear in the log under
            // that name.
            Log.e("TuYaFragment",ex.getMessage());
        }
    }
}
