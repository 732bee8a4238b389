/*
 * Shows a set of readings from a JSON object in a screen of text views, each value formatted by
 * DecimalUtil with a unit suffix. onCreateView inflates the layout and binds one TextView field to
 * each layout id of the same name. loadData then parses a JSON string and, key by key, either sets
 * the text and shows the view or hides it when the value is empty. The JSON text is handed in
 * through setLastDataString and kept in lastDataString, and onResume re-renders from it only when
 * the signed-in user's preferences hold isUpdateOverview as false. loadData depends on
 * onCreateView having run first, since it writes to the bound fields.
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

public class NSZhuJFragment extends BaseFragment {

    /**
     * Each D field holds the TextView bound from the layout id of the same name and is filled from
     * the JSON key of the same name; D000 to D108 get the unit m3, and D201 to D208 get bar.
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
     * The H fields follow the same rule linking field, id and key as the D fields, but loadData
     * chooses their unit field by field rather than by group.
     */
    private TextView H000;
    private TextView H001;
    private TextView H111;
    private TextView H112;
    private TextView H121;
    private TextView H122;
    private TextView H201;
    private TextView H202;
    private TextView H203;

    /**
     * Raw JSON text supplied from outside through the setter, which onResume passes back to
     * loadData; it stays null until the setter is called.
     */
    private String lastDataString;

    /**
     * Only stores the string and does not render it, so the views change only on the next loadData
     * call, for example from onResume.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle saveInstanceState){
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_nszhu_j, container, false);
        // Every lookup must match a TextView id in fragment_nszhu_j; if an id is absent, its field
        // stays null, and loadData then fails on that field and skips the fields after it.
        D000 = (TextView) view.findViewById(R.id.D000);
        D001 = (TextView) view.findViewById(R.id.D001);
        D002 = (TextView) view.findViewById(R.id.D002);
        D101 = (TextView) view.findViewById(R.id.D101);
        D102 = (TextView) view.findViewById(R.id.D102);
        D103 = (TextView) view.findViewById(R.id.D103);
        D104 = (TextView) view.findViewById(R.id.D104);
        D105 = (TextView) view.findViewById(R.id.D105);
        D106 = (TextView) view.findViewById(R.id.D106);
        D107 = (TextView) view.findViewById(R.id.D107);
        D108 = (TextView) view.findViewById(R.id.D108);
        D201 = (TextView) view.findViewById(R.id.D201);
        D202 = (TextView) view.findViewById(R.id.D202);
        D203 = (TextView) view.findViewById(R.id.D203);
        D204 = (TextView) view.findViewById(R.id.D204);
        D205 = (TextView) view.findViewById(R.id.D205);
        D206 = (TextView) view.findViewById(R.id.D206);
        D207 = (TextView) view.findViewById(R.id.D207);
        D208 = (TextView) view.findViewById(R.id.D208);
        H000 = (TextView) view.findViewById(R.id.H000);
        H001 = (TextView) view.findViewById(R.id.H001);
        H111 = (TextView) view.findViewById(R.id.H111);
        H112 = (TextView) view.findViewById(R.id.H112);
        H121 = (TextView) view.findViewById(R.id.H121);
        H122 = (TextView) view.findViewById(R.id.H122);
        H201 = (TextView) view.findViewById(R.id.H201);
        H202 = (TextView) view.findViewById(R.id.H202);
        H203 = (TextView) view.findViewById(R.id.H203);
        return view;
    }

    @Override
    public void onResume() {
        // Preferences work on two levels: CurrentUser maps loginName to the signed-in user, and
        // that name in turn names the file holding the user's own flags.
        String userName = getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
                .getString("loginName", null);
        SharedPreferences dataPre = getActivity().getSharedPreferences(userName, Context.MODE_PRIVATE);
        // Defaults to true, so a user whose file has no isUpdateOverview entry gets no re-render
        // here, and the views keep what they already show.
        boolean update = dataPre.getBoolean("isUpdateOverview", true);

        // Without a pending update, show the last received data again
        if(!update) {
            // Passes lastDataString as it stands, whether stale or never set, so any failure to
            // parse it ends in loadData's catch and the views stay unchanged.
            loadData(lastDataString);
        }
        // The views are filled before the base class's onResume runs.
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    // Each value is shown with its unit; a field whose value is empty is hidden
    @Override
    public void loadData(String dataJson){

        // A single try covers every field, so the first failing key stops the pass: fields before
        // it keep their new values, and fields after it keep whatever they showed before.
        try{

            // Example: {"D101":"12.5","D102":"", ...} makes D101 visible with 12.5 formatted with
            // m3, and hides D102. Every key read below must be present, because getString throws
            // for a missing key.
            JSONObject jo = new JSONObject(dataJson);

            // Only the length is checked, so just an empty string hides the view; a value made of
            // spaces still counts as present and is shown.
            if(jo.getString("D000").length() > 0) {
                // DecimalUtil receives the raw text, the number 2 and the unit string, and its
                // return value is shown unchanged.
                String D000Text = DecimalUtil.ConvertToDecimal(jo.getString("D000"), 2, "m3");
                D000.setText(D000Text);
                D000.setVisibility(View.VISIBLE);
            } else{
                D000.setVisibility(View.GONE);
            }
            if(jo.getString("D001").length() > 0) {
                String D001Text = DecimalUtil.ConvertToDecimal(jo.getString("D001"), 2, "m3");
                D001.setText(D001Text);
                D001.setVisibility(View.VISIBLE);
            } else{
                D001.setVisibility(View.GONE);
            }
            if(jo.getString("D002").length() > 0) {
                String D002Text = DecimalUtil.ConvertToDecimal(jo.getString("D002"), 2, "m3");
                D002.setText(D002Text);
                D002.setVisibility(View.VISIBLE);
            } else{
                D002.setVisibility(View.GONE);
            }

            if(jo.getString("D101").length() > 0) {
                String D101Text = DecimalUtil.ConvertToDecimal(jo.getString("D101"), 2, "m3");
                D101.setText(D101Text);
                D101.setVisibility(View.VISIBLE);
            } else{
                D101.setVisibility(View.GONE);
            }
            if(jo.getString("D102").length() > 0) {
                String D102Text = DecimalUtil.ConvertToDecimal(jo.getString("D102"), 2, "m3");
                D102.setText(D102Text);
                D102.setVisibility(View.VISIBLE);
            } else{
                D102.setVisibility(View.GONE);
            }
            if(jo.getString("D103").length() > 0) {
                String D103Text = DecimalUtil.ConvertToDecimal(jo.getString("D103"), 2, "m3");
                D103.setText(D103Text);
                D103.setVisibility(View.VISIBLE);
            } else{
                D103.setVisibility(View.GONE);
            }
            if(jo.getString("D104").length() > 0) {
                String D104Text = DecimalUtil.ConvertToDecimal(jo.getString("D104"), 2, "m3");
                D104.setText(D104Text);
                D104.setVisibility(View.VISIBLE);
            } else{
                D104.setVisibility(View.GONE);
            }

            if(jo.getString("D105").length() > 0) {
                String D105Text = DecimalUtil.ConvertToDecimal(jo.getString("D105"), 2, "m3");
                D105.setText(D105Text);
                D105.setVisibility(View.VISIBLE);
            } else{
                D105.setVisibility(View.GONE);
            }
            if(jo.getString("D106").length() > 0) {
                String D106Text = DecimalUtil.ConvertToDecimal(jo.getString("D106"), 2, "m3");
                D106.setText(D106Text);
                D106.setVisibility(View.VISIBLE);
            } else{
                D106.setVisibility(View.GONE);
            }
            if(jo.getString("D107").length() > 0) {
                String D107Text = DecimalUtil.ConvertToDecimal(jo.getString("D107"), 2, "m3");
                D107.setText(D107Text);
                D107.setVisibility(View.VISIBLE);
            } else{
                D107.setVisibility(View.GONE);
            }
            if(jo.getString("D108").length() > 0) {
                String D108Text = DecimalUtil.ConvertToDecimal(jo.getString("D108"), 2, "m3");
                D108.setText(D108Text);
                D108.setVisibility(View.VISIBLE);
            } else{
                D108.setVisibility(View.GONE);
            }

            // From D201 on, the unit switches to bar, while the rule of hiding on empty stays the
            // same.
            if(jo.getString("D201").length() > 0) {
                String D201Text = DecimalUtil.ConvertToDecimal(jo.getString("D201"), 2, "bar");
                D201.setText(D201Text);
                D201.setVisibility(View.VISIBLE);
            } else{
                D201.setVisibility(View.GONE);
            }
            if(jo.getString("D202").length() > 0) {
                String D202Text = DecimalUtil.ConvertToDecimal(jo.getString("D202"), 2, "bar");
                D202.setText(D202Text);
                D202.setVisibility(View.VISIBLE);
            } else{
                D202.setVisibility(View.GONE);
            }
            if(jo.getString("D203").length() > 0) {
                String D203Text = DecimalUtil.ConvertToDecimal(jo.getString("D203"), 2, "bar");
                D203.setText(D203Text);
                D203.setVisibility(View.VISIBLE);
            } else{
                D203.setVisibility(View.GONE);
            }
            if(jo.getString("D204").length() > 0) {
                String D204Text = DecimalUtil.ConvertToDecimal(jo.getString("D204"), 2, "bar");
                D204.setText(D204Text);
                D204.setVisibility(View.VISIBLE);
            } else{
                D204.setVisibility(View.GONE);
            }

            if(jo.getString("D205").length() > 0) {
                String D205Text = DecimalUtil.ConvertToDecimal(jo.getString("D205"), 2, "bar");
                D205.setText(D205Text);
                D205.setVisibility(View.VISIBLE);
            } else{
                D205.setVisibility(View.GONE);
            }
            if(jo.getString("D206").length() > 0) {
                String D206Text = DecimalUtil.ConvertToDecimal(jo.getString("D206"), 2, "bar");
                D206.setText(D206Text);
                D206.setVisibility(View.VISIBLE);
            } else{
                D206.setVisibility(View.GONE);
            }
            if(jo.getString("D207").length() > 0) {
                String D207Text = DecimalUtil.ConvertToDecimal(jo.getString("D207"), 2, "bar");
                D207.setText(D207Text);
                D207.setVisibility(View.VISIBLE);
            } else{
                D207.setVisibility(View.GONE);
            }
            if(jo.getString("D208").length() > 0) {
                String D208Text = DecimalUtil.ConvertToDecimal(jo.getString("D208"), 2, "bar");
                D208.setText(D208Text);
                D208.setVisibility(View.VISIBLE);
            } else{
                D208.setVisibility(View.GONE);
            }

            if(jo.getString("D000").length() > 0) {
                String D000Text = DecimalUtil.ConvertToDecimal(jo.getString("D000"), 2, "m3");
                D000.setText(D000Text);
                D000.setVisibility(View.VISIBLE);
            } else{
                D000.setVisibility(View.GONE);
            }
            if(jo.getString("D001").length() > 0) {
                String D001Text = DecimalUtil.ConvertToDecimal(jo.getString("D001"), 2, "m3");
                D001.setText(D001Text);
                D001.setVisibility(View.VISIBLE);
            } else{
                D001.setVisibility(View.GONE);
            }
            if(jo.getString("D002").length() > 0) {
                String D002Text = DecimalUtil.ConvertToDecimal(jo.getString("D002"), 2, "m3");
                D002.setText(D002Text);
                D002.setVisibility(View.VISIBLE);
            } else{
                D002.setVisibility(View.GONE);
            }

            // H000 is the only field formatted with the unit L.
            if(jo.getString("H000").length() > 0) {
                String H000Text = DecimalUtil.ConvertToDecimal(jo.getString("H000"), 2, "L");
                H000.setText(H000Text);
                H000.setVisibility(View.VISIBLE);
            } else{
                H000.setVisibility(View.GONE);
            }
            // H001, like H112, H122, H201 and H202, is shown in bar.
            if(jo.getString("H001").length() > 0) {
                String H001Text = DecimalUtil.ConvertToDecimal(jo.getString("H001"), 2, "bar");
                H001.setText(H001Text);
                H001.setVisibility(View.VISIBLE);
            } else{
                H001.setVisibility(View.GONE);
            }

            // cm3/min is used here and for H121 and H203; the other H fields use bar or L.
            if(jo.getString("H111").length() > 0) {
                String H111Text = DecimalUtil.ConvertToDecimal(jo.getString("H111"), 2, "cm3/min");
                H111.setText(H111Text);
                H111.setVisibility(View.VISIBLE);
            } else{
                H111.setVisibility(View.GONE);
            }

            if(jo.getString("H112").length() > 0) {
                String H112Text = DecimalUtil.ConvertToDecimal(jo.getString("H112"), 2, "bar");
                H112.setText(H112Text);
                H112.setVisibility(View.VISIBLE);
            } else{
                H112.setVisibility(View.GONE);
            }

            if(jo.getString("H121").length() > 0) {
                String H121Text = DecimalUtil.ConvertToDecimal(jo.getString("H121"), 2, "cm3/min");
                H121.setText(H121Text);
                H121.setVisibility(View.VISIBLE);
            } else{
                H121.setVisibility(View.GONE);
            }

            if(jo.getString("H122").length() > 0) {
                String H122Text = DecimalUtil.ConvertToDecimal(jo.getString("H122"), 2, "bar");
                H122.setText(H122Text);
                H122.setVisibility(View.VISIBLE);
            } else{
                H122.setVisibility(View.GONE);
            }

            if(jo.getString("H201").length() > 0) {
                String H201Text = DecimalUtil.ConvertToDecimal(jo.getString("H201"), 2, "bar");
                H201.setText(H201Text);
                H201.setVisibility(View.VISIBLE);
            } else{
                H201.setVisibility(View.GONE);
            }

            if(jo.getString("H202").length() > 0) {
                String H202Text = DecimalUtil.ConvertToDecimal(jo.getString("H202"), 2, "bar");
                H202.setText(H202Text);
                H202.setVisibility(View.VISIBLE);
            } else{
                H202.setVisibility(View.GONE);
            }

            // H203 is the last key read, so if every key above was present, every bound view has
            // been either filled or hidden by this point.
            if(jo.getString("H203").length() > 0) {
                String H203Text = DecimalUtil.ConvertToDecimal(jo.getString("H203"), 2, "cm3/min");
                H203.setText(H203Text);
                H203.setVisibility(View.VISIBLE);
            } else{
                H203.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // Any exception, whether from parsing, a missing key, DecimalUtil or an unbound view,
            // is only logged under this tag; nothing is shown to the user and nothing is rethrown.
            Log.e("NSZhuJFragment", e.getMessage());
        }



    }
}
