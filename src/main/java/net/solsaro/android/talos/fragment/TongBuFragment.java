/*
 * Shows nineteen readings, each in the view named after its JSON key. onCreateView looks all of
 * them up once. loadData parses a JSON object and fills the views: keys D101 to D108 and D000 to
 * D002 get the unit "m³", and keys D201 to D208 get "bar". setLastDataString only stores the text.
 * On resume, a per-user flag decides whether the stored text is drawn again.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class TongBuFragment extends BaseFragment {

    /**
     * These are three summary views (D000 to D002) plus two rows of eight. The rows pair by their
     * last digit, for example D108 with D208. All are null until onCreateView runs.
     */
    private TextView D000;
    private TextView D001;
    private TextView D002;
    private TextView D101;
    private TextView D102;
    private TextView D103;
    private TextView D104;
    private TextView D105;
    private TextView D106;
    private TextView D107;
    private TextView D108;
    private TextView D201;
    private TextView D202;
    private TextView D203;
    private TextView D204;
    private TextView D205;
    private TextView D206;
    private TextView D207;
    private TextView D208;
    /**
     * This holds the latest JSON text handed in from outside. onResume reads it, and loadData
     * receives it as a parameter rather than reading this field.
     */
    private String  lastDataString;

    /**
     * Storing the text does not redraw anything. The views change only when loadData runs.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tongbu, container, false);

        // The lookups are in a different order from the fields. This has no effect, because each
        // view is found by its own id.
        D108 = (TextView) view.findViewById(R.id.D108);
        D208 = (TextView) view.findViewById(R.id.D208);
        D102 = (TextView) view.findViewById(R.id.D102);
        D202 = (TextView) view.findViewById(R.id.D202);
        D106 = (TextView) view.findViewById(R.id.D106);
        D206 = (TextView) view.findViewById(R.id.D206);
        D104 = (TextView) view.findViewById(R.id.D104);
        D204 = (TextView) view.findViewById(R.id.D204);
        D000 = (TextView) view.findViewById(R.id.D000);
        D001 = (TextView) view.findViewById(R.id.D001);
        D002 = (TextView) view.findViewById(R.id.D002);
        D101 = (TextView) view.findViewById(R.id.D101);

        D201 = (TextView) view.findViewById(R.id.D201);
        D107 = (TextView) view.findViewById(R.id.D107);
        D207 = (TextView) view.findViewById(R.id.D207);
        D105 = (TextView) view.findViewById(R.id.D105);
        D205 = (TextView) view.findViewById(R.id.D205);
        D103 = (TextView) view.findViewById(R.id.D103);

        D203 = (TextView) view.findViewById(R.id.D203);
        return view;
    }


    @Override
    public void onResume() {
        // The login name kept in the "CurrentUser" preferences names the per-user preferences file
        // that holds the update flag.
        SharedPreferences currentUserPr= getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
        String userName=currentUserPr.getString("loginName",null);
        SharedPreferences preferences=getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE);
        // The flag defaults to true when it was never written. Only an explicit false causes
        // loadData(lastDataString) to run here, and it runs before the base onResume.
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
            // Invalid JSON, a missing key or views not yet created all throw at that point. Views
            // handled earlier keep their new text and visibility, and the rest keep their old
            // state.
            JSONObject rowData=new JSONObject(lastDataString);
            // An empty value hides the view with GONE, which also gives up its space in the
            // layout. A later non-empty value shows the view again.
            if(rowData.getString("D108").length()>0) {
                D108.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D108"), 2, "m³"));
                D108.setVisibility(View.VISIBLE);
            } else
                D108.setVisibility(View.GONE);
            if(rowData.getString("D208").length()>0) {
                 D208.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D208"), 2, "bar"));
                D208.setVisibility(View.VISIBLE);
            } else
                D208.setVisibility(View.GONE);
            if(rowData.getString("D102").length()>0) {
                D102.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D102"), 2, "m³"));
                D102.setVisibility(View.VISIBLE);
            } else
                D102.setVisibility(View.GONE);
            if(rowData.getString("D202").length()>0) {
                D202.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D202"), 2, "bar"));
                D202.setVisibility(View.VISIBLE);
            } else
                D202.setVisibility(View.GONE);
            if(rowData.getString("D106").length()>0) {
                D106.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D106"), 2, "m³"));
                D106.setVisibility(View.VISIBLE);
            } else
                D106.setVisibility(View.GONE);
            if(rowData.getString("D206").length()>0) {
                D206.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D206"), 2, "bar"));
                D206.setVisibility(View.VISIBLE);
            } else
                D206.setVisibility(View.GONE);
            if(rowData.getString("D104").length()>0) {
                  D104.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D104"), 2, "m³"));
                D104.setVisibility(View.VISIBLE);
            } else
                D104.setVisibility(View.GONE);
            if(rowData.getString("D204").length()>0) {
                D204.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D204"), 2, "bar"));
                D204.setVisibility(View.VISIBLE);
            } else
                D204.setVisibility(View.GONE);
            if(rowData.getString("D101").length()>0) {
                D101.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D101"), 2, "m³"));
                D101.setVisibility(View.VISIBLE);
            } else
                D101.setVisibility(View.GONE);

            if(rowData.getString("D201").length()>0) {
                 D201.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D201"), 2, "bar"));
                D201.setVisibility(View.VISIBLE);
            } else
                D201.setVisibility(View.GONE);
            if(rowData.getString("D107").length()>0) {
                D107.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D107"),2,"m³"));
                D107.setVisibility(View.VISIBLE);
            } else
                D107.setVisibility(View.GONE);
            if(rowData.getString("D207").length()>0) {
                D207.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D207"), 2, "bar"));
                D207.setVisibility(View.VISIBLE);
            } else
                D207.setVisibility(View.GONE);
            if(rowData.getString("D105").length()>0) {
                D105.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D105"),2,"m³"));
                D105.setVisibility(View.VISIBLE);
            } else
                D105.setVisibility(View.GONE);
            if(rowData.getString("D205").length()>0) {
                D205.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D205"), 2, "bar"));
                D205.setVisibility(View.VISIBLE);
            } else
                D205.setVisibility(View.GONE);
            if(rowData.getString("D103").length()>0) {
                D103.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D103"),2,"m³"));
                D103.setVisibility(View.VISIBLE);
            } else
                D103.setVisibility(View.GONE);
            if(rowData.getString("D203").length()>0) {
                D203.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D203"), 2, "bar"));
                D203.setVisibility(View.VISIBLE);
            } else
                D203.setVisibility(View.GONE);
            // These three are set without an empty check, so an empty value is passed straight to
            // DecimalUtil.ConvertToDecimal. They are written last, so a failure on any earlier key
            // leaves them unchanged.
            D000.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D000"), 2, "m³"));
            D001.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D001"),2,"m³"));
            D002.setText(DecimalUtil.ConvertToDecimal(rowData.getString("D002"), 2, "m³"));
        }
        catch (Exception ex)
        {
        }
    }

}
