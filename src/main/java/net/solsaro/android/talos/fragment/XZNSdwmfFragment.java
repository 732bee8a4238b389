/*
 * Shows one set of readings from a JSON string in text views, converting the values with
 * DecimalUtil. onCreateView inflates the layout and binds every TextView field. loadData then
 * parses the JSON and writes into those fields, so it needs onCreateView to have run first.
 * Single-key readings are shown or hidden depending on whether their string is empty. The sixteen
 * pressure and sixteen volume views each combine four keys and are always written.
 * setLastDataString stores a JSON string that onResume renders again when the per-user
 * "isUpdateOverview" preference is false.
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

/**
 * Overrides loadData from BaseFragment, so code that only holds a BaseFragment can push a JSON
 * string into this screen.
 */
public class XZNSdwmfFragment extends BaseFragment {

    /**
     * All of these stay null until onCreateView binds them with findViewById. The field groups
     * follow the view IDs: pressureN goes to GYN, volumeN to XGLN, and the three-digit names to
     * the G000..G003 and I000..I322 IDs of the same digits.
     */
    private TextView pressure1, pressure2, pressure3, pressure4,
            pressure5, pressure6, pressure7, pressure8,
            pressure9, pressure10, pressure11, pressure12,
            pressure13, pressure14, pressure15, pressure16,
            volume1, volume2, volume3, volume4,
            volume5, volume6, volume7, volume8,
            volume9, volume10, volume11, volume12,
            volume13, volume14, volume15, volume16,
            totalVolume000, totalVolume001, totalVolume002, totalVolume003,
            volume000, flowRate001, pressure002,
            flowRate111, pressure112, flowRate121, pressure122,
            flowRate211, pressure212, flowRate221, pressure222,
            flowRate311, pressure312, flowRate321, pressure322;

    /**
     * Only onResume reads this, and it stays null if the setter was never called.
     */
    private String lastDataString;

    /**
     * Only stores the string; nothing is parsed and no view changes here. The screen updates only
     * when loadData runs, either from a caller or from onResume.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.xznsdwmf, container, false);
        //GY1~GY16，压力
        pressure1= v.findViewById(R.id.GY1);
        // For each N the field pressureN, the view ID GYN and the JSON key suffix used in loadData
        // share the same N. For example, pressure2 is bound to GY2 and later filled from G102,
        // G202, G302 and G402.
        pressure2= v.findViewById(R.id.GY2);
        pressure3= v.findViewById(R.id.GY3);
        pressure4= v.findViewById(R.id.GY4);
        pressure5= v.findViewById(R.id.GY5);
        pressure6= v.findViewById(R.id.GY6);
        pressure7= v.findViewById(R.id.GY7);
        pressure8= v.findViewById(R.id.GY8);
        pressure9= v.findViewById(R.id.GY9);
        pressure10= v.findViewById(R.id.GY10);
        pressure11= v.findViewById(R.id.GY11);
        pressure12= v.findViewById(R.id.GY12);
        pressure13= v.findViewById(R.id.GY13);
        pressure14= v.findViewById(R.id.GY14);
        pressure15= v.findViewById(R.id.GY15);
        pressure16= v.findViewById(R.id.GY16);
        //XGL1~XGL16，体积
        volume1 = v.findViewById(R.id.XGL1);
        // volumeN is bound to XGLN and later filled from keys G50N through G80N. For example,
        // volume12 reads G512, G612, G712 and G812.
        volume2 = v.findViewById(R.id.XGL2);
        volume3 = v.findViewById(R.id.XGL3);
        volume4 = v.findViewById(R.id.XGL4);
        volume5 = v.findViewById(R.id.XGL5);
        volume6 = v.findViewById(R.id.XGL6);
        volume7 = v.findViewById(R.id.XGL7);
        volume8 = v.findViewById(R.id.XGL8);
        volume9 = v.findViewById(R.id.XGL9);
        volume10 = v.findViewById(R.id.XGL10);
        volume11 = v.findViewById(R.id.XGL11);
        volume12 = v.findViewById(R.id.XGL12);
        volume13 = v.findViewById(R.id.XGL13);
        volume14 = v.findViewById(R.id.XGL14);
        volume15 = v.findViewById(R.id.XGL15);
        volume16 = v.findViewById(R.id.XGL16);
        //G000~G003
        totalVolume000 = v.findViewById(R.id.G000);
        // The G000..G003 views read JSON keys with exactly their own ID names. They are among the
        // views that loadData can hide.
        totalVolume001 = v.findViewById(R.id.G001);
        totalVolume002 = v.findViewById(R.id.G002);
        totalVolume003 = v.findViewById(R.id.G003);
        //I111~I322，压力流量
        flowRate111 = v.findViewById(R.id.I111);
        // The I-group fields are named after the unit loadData passes for them. IDs ending in 1
        // become flowRate fields and IDs ending in 2 become pressure fields.
        pressure112 = v.findViewById(R.id.I112);
        flowRate121 = v.findViewById(R.id.I121);
        pressure122 = v.findViewById(R.id.I122);
        flowRate211 = v.findViewById(R.id.I211);
        pressure212 = v.findViewById(R.id.I212);
        flowRate221 = v.findViewById(R.id.I221);
        pressure222 = v.findViewById(R.id.I222);
        flowRate311 = v.findViewById(R.id.I311);
        pressure312 = v.findViewById(R.id.I312);
        flowRate321 = v.findViewById(R.id.I321);
        pressure322 = v.findViewById(R.id.I322);
        //I000,I001,I002
        volume000 = v.findViewById(R.id.I000);
        // I000, I001 and I002 are bound after the I1xx to I3xx group. Binding order does not
        // matter, because every field is set before the view is returned.
        flowRate001 = v.findViewById(R.id.I001);
        pressure002 = v.findViewById(R.id.I002);
        // The bound fields point into this returned view, so loadData only affects what is on
        // screen while this view is the one displayed.
        return v;
    }

    /**
     * Reads the "loginName" entry from the "CurrentUser" preferences and uses it as the name of a
     * second, per-user preferences file. That file's "isUpdateOverview" flag defaults to true when
     * absent. Only a false value re-renders lastDataString here; with true, the views keep
     * whatever the last loadData call wrote.
     */
    @Override
    public void onResume() {
        // 不自动更新概览时加载最后一次信息
        if (!getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true))
            loadData(lastDataString);
        // loadData runs before super.onResume. The views already exist at this point because
        // onCreateView comes before onResume in the fragment lifecycle.
        super.onResume();
    }

    /**
     * Only delegates to the superclass. No state is saved, so lastDataString lives only as long as
     * this fragment instance.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadData(String dataJson) {
        // Views are updated one key at a time in the order below. getString throws JSONException
        // for a key that is absent, which ends the method early. Views written before that key
        // keep their new values, while every later view keeps its previous text and visibility.
        try {
            // Every getString below reads from this single parsed object.
            JSONObject jsonObject = new JSONObject(dataJson);

            //G000~G003
            if (jsonObject.getString("G000").length() > 0) {
                // The raw string, the digit count 2 and the unit "L" go to
                // DecimalUtil.ConvertToDecimal, and its result is shown unchanged. The view is set
                // to VISIBLE only after its text is set.
                totalVolume000.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("G000"), 2, "L"));
                totalVolume000.setVisibility(View.VISIBLE);
            } else
                totalVolume000.setVisibility(View.GONE);

            // An empty value sets the view to GONE; a later non-empty value sets it back to
            // VISIBLE.
            if (jsonObject.getString("G001").length() > 0) {
                totalVolume001.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("G001"), 2, "L"));
                totalVolume001.setVisibility(View.VISIBLE);
            } else
                totalVolume001.setVisibility(View.GONE);

            // G002 and G003 repeat the G000 pattern with the same "L" unit, each toggling only its
            // own view.
            if (jsonObject.getString("G002").length() > 0) {
                totalVolume002.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("G002"), 2, "L"));
                totalVolume002.setVisibility(View.VISIBLE);
            } else
                totalVolume002.setVisibility(View.GONE);

            if (jsonObject.getString("G003").length() > 0) {
                totalVolume003.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("G003"), 2, "L"));
                totalVolume003.setVisibility(View.VISIBLE);
            } else
                totalVolume003.setVisibility(View.GONE);

            //I111~I322，压力流量
            if (jsonObject.getString("I111").length() > 0) {
                flowRate111.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I111"), 2, "cm3/min"));
                flowRate111.setVisibility(View.VISIBLE);
            } else
                flowRate111.setVisibility(View.GONE);

            if (jsonObject.getString("I112").length() > 0) {
                pressure112.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I112"), 2, "bar"));
                pressure112.setVisibility(View.VISIBLE);
            } else
                pressure112.setVisibility(View.GONE);

            if (jsonObject.getString("I121").length() > 0) {
                flowRate121.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I121"), 2, "cm3/min"));
                flowRate121.setVisibility(View.VISIBLE);
            } else
                flowRate121.setVisibility(View.GONE);

            if (jsonObject.getString("I122").length() > 0) {
                pressure122.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I122"), 2, "bar"));
                pressure122.setVisibility(View.VISIBLE);
            } else
                pressure122.setVisibility(View.GONE);

            // Each pair shares its first two digits (I21x here), so a flow view and its pressure
            // view sit next to each other. The two can still differ in visibility when only one
            // string is empty.
            if (jsonObject.getString("I211").length() > 0) {
                flowRate211.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I211"), 2, "cm3/min"));
                flowRate211.setVisibility(View.VISIBLE);
            } else
                flowRate211.setVisibility(View.GONE);

            if (jsonObject.getString("I212").length() > 0) {
                pressure212.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I212"), 2, "bar"));
                pressure212.setVisibility(View.VISIBLE);
            } else
                pressure212.setVisibility(View.GONE);

            if (jsonObject.getString("I221").length() > 0) {
                flowRate221.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I221"), 2, "cm3/min"));
                flowRate221.setVisibility(View.VISIBLE);
            } else
                flowRate221.setVisibility(View.GONE);

            if (jsonObject.getString("I222").length() > 0) {
                pressure222.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I222"), 2, "bar"));
                pressure222.setVisibility(View.VISIBLE);
            } else
                pressure222.setVisibility(View.GONE);

            if (jsonObject.getString("I311").length() > 0) {
                flowRate311.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I311"), 2, "cm3/min"));
                flowRate311.setVisibility(View.VISIBLE);
            } else
                flowRate311.setVisibility(View.GONE);

            if (jsonObject.getString("I312").length() > 0) {
                pressure312.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I312"), 2, "bar"));
                pressure312.setVisibility(View.VISIBLE);
            } else
                pressure312.setVisibility(View.GONE);

            // I321 and I322 close the I1xx to I3xx group. A missing I-key stops every later
            // update, including all thirty-two combined views below.
            if (jsonObject.getString("I321").length() > 0) {
                flowRate321.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I321"), 2, "cm3/min"));
                flowRate321.setVisibility(View.VISIBLE);
            } else
                flowRate321.setVisibility(View.GONE);

            if (jsonObject.getString("I322").length() > 0) {
                pressure322.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I322"), 2, "bar"));
                pressure322.setVisibility(View.VISIBLE);
            } else
                pressure322.setVisibility(View.GONE);

            //I000,I001,I002
            if (jsonObject.getString("I000").length() > 0) {
                // The I000 to I002 triple is passed the units "L", "cm3/min" and "bar" in that
                // order, with the same hide-on-empty rule.
                volume000.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I000"), 2, "L"));
                volume000.setVisibility(View.VISIBLE);
            } else
                volume000.setVisibility(View.GONE);

            if (jsonObject.getString("I001").length() > 0) {
                flowRate001.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I001"), 2, "cm3/min"));
                flowRate001.setVisibility(View.VISIBLE);
            } else
                flowRate001.setVisibility(View.GONE);

            // I002 is the last key whose view can be hidden. Everything after it writes text
            // without any emptiness check or visibility change.
            if (jsonObject.getString("I002").length() > 0) {
                pressure002.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("I002"), 2, "bar"));
                pressure002.setVisibility(View.VISIBLE);
            } else
                pressure002.setVisibility(View.GONE);

            //GY1~GY16
            String tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G101").toString(),jsonObject.getString("G201").toString(),jsonObject.getString("G301").toString(),jsonObject.getString("G401").toString(),2,"");
            // The call above passes G101, G201, G301 and G401 with 2 and an empty unit, so the
            // unit is added here with a leading space. A returned "1.50" would show as "1.50 bar".
            // These views are never hidden, so they are written even when the four source strings
            // are empty.
            pressure1.setText(tempValue + " bar");

            // The first key digit runs 1 to 4 in argument order and the last two digits are the
            // channel number. For pressure10 the keys are G110, G210, G310 and G410.
            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G102").toString(),jsonObject.getString("G202").toString(),jsonObject.getString("G302").toString(),jsonObject.getString("G402").toString(),2,"");
            pressure2.setText(tempValue + " bar");

            // tempValue is reassigned for each channel. String is immutable, so reassigning it
            // does not change text already set on earlier views.
            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G103").toString(),jsonObject.getString("G203").toString(),jsonObject.getString("G303").toString(),jsonObject.getString("G403").toString(),2,"");
            pressure3.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G104").toString(),jsonObject.getString("G204").toString(),jsonObject.getString("G304").toString(),jsonObject.getString("G404").toString(),2,"");
            pressure4.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G105").toString(),jsonObject.getString("G205").toString(),jsonObject.getString("G305").toString(),jsonObject.getString("G405").toString(),2,"");
            pressure5.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G106").toString(),jsonObject.getString("G206").toString(),jsonObject.getString("G306").toString(),jsonObject.getString("G406").toString(),2,"");
            pressure6.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G107").toString(),jsonObject.getString("G207").toString(),jsonObject.getString("G307").toString(),jsonObject.getString("G407").toString(),2,"");
            pressure7.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G108").toString(),jsonObject.getString("G208").toString(),jsonObject.getString("G308").toString(),jsonObject.getString("G408").toString(),2,"");
            pressure8.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G109").toString(),jsonObject.getString("G209").toString(),jsonObject.getString("G309").toString(),jsonObject.getString("G409").toString(),2,"");
            pressure9.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G110").toString(),jsonObject.getString("G210").toString(),jsonObject.getString("G310").toString(),jsonObject.getString("G410").toString(),2,"");
            pressure10.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G111").toString(),jsonObject.getString("G211").toString(),jsonObject.getString("G311").toString(),jsonObject.getString("G411").toString(),2,"");
            pressure11.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G112").toString(),jsonObject.getString("G212").toString(),jsonObject.getString("G312").toString(),jsonObject.getString("G412").toString(),2,"");
            pressure12.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G113").toString(),jsonObject.getString("G213").toString(),jsonObject.getString("G313").toString(),jsonObject.getString("G413").toString(),2,"");
            pressure13.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G114").toString(),jsonObject.getString("G214").toString(),jsonObject.getString("G314").toString(),jsonObject.getString("G414").toString(),2,"");
            pressure14.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G115").toString(),jsonObject.getString("G215").toString(),jsonObject.getString("G315").toString(),jsonObject.getString("G415").toString(),2,"");
            pressure15.setText(tempValue + " bar");

            tempValue=DecimalUtil.ConvertToGYL(jsonObject.getString("G116").toString(),jsonObject.getString("G216").toString(),jsonObject.getString("G316").toString(),jsonObject.getString("G416").toString(),2,"");
            // pressure16 reads the highest pressure index, G116 to G416. After it the same
            // four-key pattern restarts with first digits 5 to 8 for volumes.
            pressure16.setText(tempValue + " bar");

            //XGL1~XGL16
            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G501").toString(),jsonObject.getString("G601").toString(),jsonObject.getString("G701").toString(),jsonObject.getString("G801").toString(),2,"");
            // volume1 combines G501, G601, G701 and G801 through the same ConvertToGYL call used
            // for pressures, then appends " L" instead of " bar". Only the keys and the suffix
            // differ between the two groups.
            volume1.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G502").toString(),jsonObject.getString("G602").toString(),jsonObject.getString("G702").toString(),jsonObject.getString("G802").toString(),2,"");
            volume2.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G503").toString(),jsonObject.getString("G603").toString(),jsonObject.getString("G703").toString(),jsonObject.getString("G803").toString(),2,"");
            volume3.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G504").toString(),jsonObject.getString("G604").toString(),jsonObject.getString("G704").toString(),jsonObject.getString("G804").toString(),2,"");
            volume4.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G505").toString(),jsonObject.getString("G605").toString(),jsonObject.getString("G705").toString(),jsonObject.getString("G805").toString(),2,"");
            volume5.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G506").toString(),jsonObject.getString("G606").toString(),jsonObject.getString("G706").toString(),jsonObject.getString("G806").toString(),2,"");
            volume6.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G507").toString(),jsonObject.getString("G607").toString(),jsonObject.getString("G707").toString(),jsonObject.getString("G807").toString(),2,"");
            volume7.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G508").toString(),jsonObject.getString("G608").toString(),jsonObject.getString("G708").toString(),jsonObject.getString("G808").toString(),2,"");
            // Each channel has its own hard-coded call, so channel N always reads G50N to G80N and
            // writes volumeN. Changing a key means editing that one line, with no shared table
            // involved.
            volume8.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G509").toString(),jsonObject.getString("G609").toString(),jsonObject.getString("G709").toString(),jsonObject.getString("G809").toString(),2,"");
            volume9.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G510").toString(),jsonObject.getString("G610").toString(),jsonObject.getString("G710").toString(),jsonObject.getString("G810").toString(),2,"");
            volume10.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G511").toString(),jsonObject.getString("G611").toString(),jsonObject.getString("G711").toString(),jsonObject.getString("G811").toString(),2,"");
            volume11.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G512").toString(),jsonObject.getString("G612").toString(),jsonObject.getString("G712").toString(),jsonObject.getString("G812").toString(),2,"");
            volume12.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G513").toString(),jsonObject.getString("G613").toString(),jsonObject.getString("G713").toString(),jsonObject.getString("G813").toString(),2,"");
            volume13.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G514").toString(),jsonObject.getString("G614").toString(),jsonObject.getString("G714").toString(),jsonObject.getString("G814").toString(),2,"");
            volume14.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G515").toString(),jsonObject.getString("G615").toString(),jsonObject.getString("G715").toString(),jsonObject.getString("G815").toString(),2,"");
            volume15.setText(tempValue + " L");

            tempValue= DecimalUtil.ConvertToGYL(jsonObject.getString("G516").toString(),jsonObject.getString("G616").toString(),jsonObject.getString("G716").toString(),jsonObject.getString("G816").toString(),2,"");
            // volume16 is the last view written, so it is updated only if every key read before it
            // was present. Channels beyond sixteen would need new fields, layout IDs and calls
            // here, since nothing loops over an index.
            volume16.setText(tempValue + " L");
        } catch (Exception e) {
            // This catch also takes the parse failure for a null or malformed dataJson. It takes the
            // NullPointerException when loadData runs before onCreateView has bound the views.
            // Nothing is rethrown; the fragment just keeps whatever it last showed.
            Log.e("NSdwmfFragment", e.getMessage());
        }
    }
}
