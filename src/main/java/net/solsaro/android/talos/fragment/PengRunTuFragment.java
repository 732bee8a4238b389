/*
 * Shows nineteen readings from a flat JSON string whose keys match the ids of text views that
 * onCreateView caches in fields. loadData passes every value to DecimalUtil.ConvertToDecimal with
 * 2 and a unit chosen per key: m³ for I000, then bar, L/Min and L for the three values of each of
 * the six numbered groups. When the current user's isUpdateOverview preference is off, onResume
 * replays the string that setLastDataString last stored.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.util.DecimalUtil;

import org.json.JSONObject;

public class PengRunTuFragment extends BaseFragment {
    private TextView I000;
    private TextView I101;
    private TextView I102;
    private TextView I103;
    private TextView I201;
    private TextView I202;
    private TextView I203;
    private TextView I301;
    private TextView I302;
    private TextView I303;
    private TextView I401;
    private TextView I402;
    private TextView I403;
    private TextView I501;
    private TextView I502;
    private TextView I503;
    private TextView I601;
    private TextView I602;
    private TextView I603;
    /**
     * Read only by onResume and null until setLastDataString is called; replaying a null string
     * makes the parse in loadData throw, and the error is only logged.
     */
    private String lastDataString;

    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pengruntu, container, false);
        I000 = (TextView) view.findViewById(R.id.I000);
        I101 = (TextView) view.findViewById(R.id.I101);
        I102 = (TextView) view.findViewById(R.id.I102);
        I103 = (TextView) view.findViewById(R.id.I103);
        I201 = (TextView) view.findViewById(R.id.I201);
        I202 = (TextView) view.findViewById(R.id.I202);
        I203 = (TextView) view.findViewById(R.id.I203);
        I301 = (TextView) view.findViewById(R.id.I301);
        I302 = (TextView) view.findViewById(R.id.I302);
        I303 = (TextView) view.findViewById(R.id.I303);
        I401 = (TextView) view.findViewById(R.id.I401);
        I402 = (TextView) view.findViewById(R.id.I402);
        I403 = (TextView) view.findViewById(R.id.I403);
        I501 = (TextView) view.findViewById(R.id.I501);
        I502 = (TextView) view.findViewById(R.id.I502);
        I503 = (TextView) view.findViewById(R.id.I503);
        I601 = (TextView) view.findViewById(R.id.I601);
        I602 = (TextView) view.findViewById(R.id.I602);
        I603 = (TextView) view.findViewById(R.id.I603);

        return view;
    }

    /**
     * The preference file is named after the loginName stored in the CurrentUser file, so the flag
     * is kept per user. A missing flag counts as true, so by default nothing is replayed. The
     * replay runs before super.onResume, after onCreateView has bound the views.
     */
    @Override
    public void onResume() {
        // Redisplay the last data when the overview is not being refreshed automatically
        if (!this.getActivity().getSharedPreferences(this.getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true)) {
            loadData(this.lastDataString);
        }
        super.onResume();
    }

    /**
     * Unlike screens that check for empty values, every value goes to DecimalUtil unchecked, so an
     * empty string reaches it as is. All writes share one try: getString throws on a missing key,
     * which stops every later view from updating while earlier ones keep their new text.
     */
    @Override
    public void loadData(String dataString) {
        try {
            JSONObject object = new JSONObject(dataString);

            I000.setText(DecimalUtil.ConvertToDecimal(object.getString("I000"), 2, "m³"));
            I101.setText(DecimalUtil.ConvertToDecimal(object.getString("I101"), 2, "bar"));
            I102.setText(DecimalUtil.ConvertToDecimal(object.getString("I102"), 2, "L/Min"));
            I103.setText(DecimalUtil.ConvertToDecimal(object.getString("I103"), 2, "L"));
            I201.setText(DecimalUtil.ConvertToDecimal(object.getString("I201"), 2, "bar"));
            I202.setText(DecimalUtil.ConvertToDecimal(object.getString("I202"), 2, "L/Min"));
            I203.setText(DecimalUtil.ConvertToDecimal(object.getString("I203"), 2, "L"));
            I301.setText(DecimalUtil.ConvertToDecimal(object.getString("I301"), 2, "bar"));
            I302.setText(DecimalUtil.ConvertToDecimal(object.getString("I302"), 2, "L/Min"));
            I303.setText(DecimalUtil.ConvertToDecimal(object.getString("I303"), 2, "L"));
            I401.setText(DecimalUtil.ConvertToDecimal(object.getString("I401"), 2, "bar"));
            I402.setText(DecimalUtil.ConvertToDecimal(object.getString("I402"), 2, "L/Min"));
            I403.setText(DecimalUtil.ConvertToDecimal(object.getString("I403"), 2, "L"));
            I501.setText(DecimalUtil.ConvertToDecimal(object.getString("I501"), 2, "bar"));
            I502.setText(DecimalUtil.ConvertToDecimal(object.getString("I502"), 2, "L/Min"));
            I503.setText(DecimalUtil.ConvertToDecimal(object.getString("I503"), 2, "L"));
            I601.setText(DecimalUtil.ConvertToDecimal(object.getString("I601"), 2, "bar"));
            I602.setText(DecimalUtil.ConvertToDecimal(object.getString("I602"), 2, "L/Min"));
            I603.setText(DecimalUtil.ConvertToDecimal(object.getString("I603"), 2, "L"));

        } catch (Exception e) {
            // Failures are only logged, so each view keeps the text it last had.
            Log.e("PengRunTuFragment", e.getMessage());
        }
    }
}
