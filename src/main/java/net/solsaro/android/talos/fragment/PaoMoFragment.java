/*
 * Fills a fixed screen of text views from one flat JSON string whose keys match the view ids.
 * onCreateView inflates the layout and caches each view in a field, and loadData then parses the
 * string and writes each key's value into its view. H000 to H006 and H101 go through
 * DecimalUtil.ConvertToDecimal with a unit, H201 to H801 get " bar" appended as they stand, and
 * each paired view joins two keys as a rate. An empty value blanks its view instead of being
 * formatted.
 */
package net.solsaro.android.talos.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class PaoMoFragment extends BaseFragment {
    /**
     * Each field holds the view with the matching id and stays null until onCreateView runs; a
     * field named with two keys shows both values in one text.
     */
    private TextView H000;
    private TextView H001;
    private TextView H003;
    private TextView H005;
    private TextView H004;
    private TextView H006;
    private TextView H101;
    private TextView H102H103;
    private TextView H201;
    private TextView H202H203;
    private TextView H301;
    private TextView H302H303;
    private TextView H401;
    private TextView H402H403;
    private TextView H501;
    private TextView H502H503;
    private TextView H601;
    private TextView H602H603;
    private TextView H701;
    private TextView H702H703;
    private TextView H801;
    private TextView H802H803;
    private String lastDataString;

    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself, and attaching it here as well would fail.
        View view = inflater.inflate(R.layout.fragment_paomo, container, false);

        // Each id must exist in the inflated layout; a missing one leaves its field null, and the
        // write in loadData then throws and is caught there.
        H000 = (TextView) view.findViewById(R.id.H000);
        H001 = (TextView) view.findViewById(R.id.H001);
        H003 = (TextView) view.findViewById(R.id.H003);
        H005 = (TextView) view.findViewById(R.id.H005);
        H004 = (TextView) view.findViewById(R.id.H004);
        H006 = (TextView) view.findViewById(R.id.H006);
        H101 = (TextView) view.findViewById(R.id.H101);
        H102H103 = (TextView) view.findViewById(R.id.H102H103);
        H201 = (TextView) view.findViewById(R.id.H201);
        H202H203 = (TextView) view.findViewById(R.id.H202H203);
        H301 = (TextView) view.findViewById(R.id.H301);
        H302H303 = (TextView) view.findViewById(R.id.H302H303);
        H401 = (TextView) view.findViewById(R.id.H401);
        H402H403 = (TextView) view.findViewById(R.id.H402H403);
        H501 = (TextView) view.findViewById(R.id.H501);
        H502H503 = (TextView) view.findViewById(R.id.H502H503);
        H601 = (TextView) view.findViewById(R.id.H601);
        H602H603 = (TextView) view.findViewById(R.id.H602H603);
        H701 = (TextView) view.findViewById(R.id.H701);
        H702H703 = (TextView) view.findViewById(R.id.H702H703);
        H801 = (TextView) view.findViewById(R.id.H801);
        H802H803 = (TextView) view.findViewById(R.id.H802H803);

        return view;
    }

    /**
     * Parses dataString once and sets the views in a fixed order inside one try. getString throws
     * for an absent key, so one missing key leaves that view and every later one with its old
     * text, while earlier views already show new values. getString also turns numbers into text,
     * so numeric JSON values are accepted.
     */
    @Override
    public void loadData(String dataString) {
        try {
            JSONObject object = new JSONObject(dataString);

            // An empty string gives a blank view, so DecimalUtil only receives non-empty input
            // here; each key is read once for the check and again for the conversion.
            H000.setText(object.getString("H000").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H000"), 2, "m³"));
            H001.setText(object.getString("H001").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H001"), 2, "%"));
            H003.setText(object.getString("H003").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H003"), 2, "L/Min"));
            H005.setText(object.getString("H005").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H005"), 2, "L"));
            H004.setText(object.getString("H004").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H004"), 2, "L/Min"));
            H006.setText(object.getString("H006").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H006"), 2, "L"));

            H101.setText(object.getString("H101").length() == 0 ? "" :
                    DecimalUtil.ConvertToDecimal(object.getString("H101"), 2, "bar"));
            // Only H102 decides whether the view is blank. H103 is appended as is or as nothing,
            // and the unit follows with no space: "12" and "30" give "12/30L/Min", an empty H103
            // gives "12/L/Min", and an empty H102 blanks the view whatever H103 holds.
            H102H103.setText(object.getString("H102").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H102")).append("/")
                            .append(object.getString("H103").length() == 0 ? "" : object.getString("H103"))
                            .append("L/Min").toString());

            // Unlike H101, the value skips DecimalUtil: "4.5" shows as "4.5 bar" and "4.567" keeps
            // all its digits. H301 to H801 follow the same rule.
            H201.setText(object.getString("H201").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H201")).append(" bar").toString());
            H202H203.setText(object.getString("H202").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H202")).append("/")
                            .append(object.getString("H203").length() == 0 ? "" : object.getString("H203"))
                            .append("L/Min").toString());

            H301.setText(object.getString("H301").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H301")).append(" bar").toString());
            H302H303.setText(object.getString("H302").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H302")).append("/")
                            .append(object.getString("H303").length() == 0 ? "" : object.getString("H303"))
                            .append("L/Min").toString());

            H401.setText(object.getString("H401").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H401")).append(" bar").toString());
            H402H403.setText(object.getString("H402").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H402")).append("/")
                            .append(object.getString("H403").length() == 0 ? "" : object.getString("H403"))
                            .append("L/Min").toString());

            H501.setText(object.getString("H501").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H501")).append(" bar").toString());
            H502H503.setText(object.getString("H502").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H502")).append("/")
                            .append(object.getString("H503").length() == 0 ? "" : object.getString("H503"))
                            .append("L/Min").toString());

            H601.setText(object.getString("H601").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H601")).append(" bar").toString());
            H602H603.setText(object.getString("H602").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H602")).append("/")
                            .append(object.getString("H603").length() == 0 ? "" : object.getString("H603"))
                            .append("L/Min").toString());

            H701.setText(object.getString("H701").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H701")).append(" bar").toString());
            H702H703.setText(object.getString("H702").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H702")).append("/")
                            .append(object.getString("H703").length() == 0 ? "" : object.getString("H703"))
                            .append("L/Min").toString());

            H801.setText(object.getString("H801").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H801")).append(" bar").toString());
            // The last pair follows the H102H103 rule, with H802 deciding whether the view is
            // blank.
            H802H803.setText(object.getString("H802").length() == 0 ? "" :
                    new StringBuilder().append(object.getString("H802")).append("/")
                            .append(object.getString("H803").length() == 0 ? "" : object.getString("H803"))
                            .append("L/Min").toString());

        } catch (Exception e) {
            // Any failure, from parsing to a missing key or an unbound view, is only logged, so
            // the screen keeps the text it had and the caller gets no signal.
            Log.e("PaoMoFragment", e.getMessage());
        }
    }
}
