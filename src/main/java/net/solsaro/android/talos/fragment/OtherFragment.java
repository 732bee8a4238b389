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

/**
 * "其他" (TBM_TY page 10): the record's values that the live screen shows and no other TY page
 * does, with two decimals and their units; K001 to K003 have no unit and are shown as they come.
 * The values come from loadData, either when the owner calls it or when onResume replays the
 * string stored by setLastDataString.
 */
public class OtherFragment extends BaseFragment {

    private TextView J001;
    private TextView K001;
    private TextView K002;
    private TextView K003;
    private TextView Stroke;
    private TextView B007;
    private TextView B015;
    private TextView J211;
    private TextView J201;
    private String  lastDataString;

    /**
     * This only stores the string for onResume to replay. The views are not touched here.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other, container, false);

        J001 = (TextView) view.findViewById(R.id.J001);
        K001 = (TextView) view.findViewById(R.id.K001);
        K002 = (TextView) view.findViewById(R.id.K002);
        K003 = (TextView) view.findViewById(R.id.K003);
        Stroke = (TextView) view.findViewById(R.id.Stroke);
        B007 = (TextView) view.findViewById(R.id.B007);
        B015 = (TextView) view.findViewById(R.id.B015);
        J211 = (TextView) view.findViewById(R.id.J211);
        J201 = (TextView) view.findViewById(R.id.J201);
        return view;
    }

    @Override
    public void onResume() {
        // Each user has a preferences file named after the login name saved in "CurrentUser"; the
        // stored string is replayed only when isUpdateOverview (default true) is false.
        SharedPreferences currentUserPr= getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        String userName=currentUserPr.getString("loginName",null);
        SharedPreferences preferences=getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE);
        boolean isUpdate = preferences.getBoolean("isUpdateOverview",true);
        if(!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    /**
     * 将JSON数据填充到各显示控件，空值则隐藏
     */
    @Override
    public void loadData(String lastDataString){
        try
        {
            // A null or malformed string, or any missing key but K003, throws and stops there.
            JSONObject rowData=new JSONObject(lastDataString);
            if(rowData.getString("J001").length()>0) {
                J001.setText(DecimalUtil.ConvertToDecimal(rowData.getString("J001"), 2, "m"));
                J001.setVisibility(View.VISIBLE);
            } else
                J001.setVisibility(View.GONE);
            if(rowData.getString("K001").length()>0) {
                K001.setText(rowData.getString("K001"));
                K001.setVisibility(View.VISIBLE);
            } else
                K001.setVisibility(View.GONE);
            if(rowData.getString("K002").length()>0) {
                K002.setText(rowData.getString("K002"));
                K002.setVisibility(View.VISIBLE);
            } else
                K002.setVisibility(View.GONE);
            // K003 may be missing from a record, as the live screen allows.
            if(rowData.optString("K003").length()>0) {
                K003.setText(rowData.optString("K003"));
                K003.setVisibility(View.VISIBLE);
            } else
                K003.setVisibility(View.GONE);
            if(rowData.getString("Stroke").length()>0) {
                Stroke.setText(DecimalUtil.ConvertToDecimal(rowData.getString("Stroke"), 2, "mm"));
                Stroke.setVisibility(View.VISIBLE);
            } else
                Stroke.setVisibility(View.GONE);
            if(rowData.getString("B007").length()>0) {
                B007.setText(DecimalUtil.ConvertToDecimal(rowData.getString("B007"), 2, "bar"));
                B007.setVisibility(View.VISIBLE);
            } else
                B007.setVisibility(View.GONE);
            if(rowData.getString("B015").length()>0) {
                B015.setText(DecimalUtil.ConvertToDecimal(rowData.getString("B015"), 2, "吨"));
                B015.setVisibility(View.VISIBLE);
            } else
                B015.setVisibility(View.GONE);
            if(rowData.getString("J211").length()>0) {
                J211.setText(DecimalUtil.ConvertToDecimal(rowData.getString("J211"), 2, "deg"));
                J211.setVisibility(View.VISIBLE);
            } else
                J211.setVisibility(View.GONE);
            if(rowData.getString("J201").length()>0) {
                J201.setText(DecimalUtil.ConvertToDecimal(rowData.getString("J201"), 2, "deg"));
                J201.setVisibility(View.VISIBLE);
            } else
                J201.setVisibility(View.GONE);
        }
        catch (Exception ex)
        {
            Log.e("OtherFragment", String.valueOf(ex.getMessage()));
        }
    }
}
