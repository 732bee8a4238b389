/*
 * Shows a set of paired values from a JSON string, as eight rows in each of two groups plus one
 * total. onCreateView looks up the text views, and loadData later fills them. Each row view reads
 * two keys: it is hidden when both are empty, and otherwise shows "first/second" formatted through
 * DecimalUtil. onResume re-renders from lastDataString, the string stored by setLastDataString,
 * only when the current user's preferences hold isUpdateOverview as false. loadData needs
 * onCreateView to have run first, because it writes to the views without checking them.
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

/**
 * Keeps the last data string and sixteen row views plus one total view. Which views are visible is
 * decided only inside loadData.
 */
public class YouZhiFragment extends BaseFragment {

    /**
     * Holds the JSON string that onResume re-renders from. It is only assigned through the setter,
     * so until the setter is called onResume hands loadData a null string.
     */
    private String lastDataString;

    /**
     * Stores the string without parsing it. Nothing is drawn until onResume runs with
     * isUpdateOverview false, or until loadData is called directly.
     */
    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    /**
     * Each groupN row pair maps to keys in loadData: group1RowK shows G10K and G20K, and
     * group2RowK shows G30K and G40K. For example, group2Row8Text shows G308 and G408.
     */
    private TextView group1Row8Text;
    private TextView group2Row8Text;

    private TextView group1Row2Text;
    private TextView group2Row2Text;

    private TextView group1Row6Text;
    private TextView group2Row6Text;

    private TextView group1Row4Text;
    private TextView group2Row4Text;

    private TextView group1Row7Text;
    private TextView group2Row7Text;

    private TextView group1Row3Text;
    private TextView group2Row3Text;

    /**
     * Filled from key G000 alone. It is the only view that loadData never hides.
     */
    private TextView totalVolumeText;
    private TextView group1Row1Text;
    private TextView group2Row1Text;

    private TextView group1Row5Text;
    private TextView group2Row5Text;

    /**
     * Inflates the layout and caches every view reference in a field, so loadData can update the
     * views later without searching the layout again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false for attaching, because the fragment framework adds the returned view to the
        // container itself.
        View youZhiView = inflater.inflate(R.layout.fragment_youzhi, container, false);

        // Each view ID joins the two JSON keys that loadData writes into that view. For example,
        // G108G208 holds the G108/G208 pair.
        group1Row8Text = (TextView) youZhiView.findViewById(R.id.G108G208);
        group2Row8Text = (TextView) youZhiView.findViewById(R.id.G308G408);

        group1Row2Text = (TextView) youZhiView.findViewById(R.id.G102G202);
        group2Row2Text = (TextView) youZhiView.findViewById(R.id.G302G402);

        group1Row6Text = (TextView) youZhiView.findViewById(R.id.G106G206);
        group2Row6Text = (TextView) youZhiView.findViewById(R.id.G306G406);

        group1Row4Text = (TextView) youZhiView.findViewById(R.id.G104G204);
        group2Row4Text = (TextView) youZhiView.findViewById(R.id.G304G404);

        group1Row7Text = (TextView) youZhiView.findViewById(R.id.G107G207);
        group2Row7Text = (TextView) youZhiView.findViewById(R.id.G307G407);

        group1Row3Text = (TextView) youZhiView.findViewById(R.id.G103G203);
        group2Row3Text = (TextView) youZhiView.findViewById(R.id.G303G403);

        // G000 is a single-key ID, which matches the single value shown in the total view.
        totalVolumeText = (TextView) youZhiView.findViewById(R.id.G000);
        group1Row1Text = (TextView) youZhiView.findViewById(R.id.G101G201);
        group2Row1Text = (TextView) youZhiView.findViewById(R.id.G301G401);

        group1Row5Text = (TextView) youZhiView.findViewById(R.id.G105G205);
        group2Row5Text = (TextView) youZhiView.findViewById(R.id.G305G405);

        // Returning the inflated root is what makes the cached fields point into the fragment's
        // visible hierarchy.
        return youZhiView;
    }

    /**
     * Re-renders cached data when the fragment comes back into view. Because onResume follows
     * onCreateView in the fragment lifecycle, the view fields are already set when loadData runs
     * here.
     */
    @Override
    public void onResume() {

        // Opens a preferences file whose name is the loginName stored in the shared "CurrentUser"
        // file. Each logged-in user therefore has a separate set of flags.
        SharedPreferences preferences = getActivity().getSharedPreferences(
                getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE)
                        .getString("loginName", null), Context.MODE_PRIVATE);

        // An absent key counts as true, so on a fresh install or a new user nothing is reloaded
        // here.
        boolean isUpdateOverview = preferences.getBoolean("isUpdateOverview", true);

        // Only a false flag triggers the reload from lastDataString. When the flag is true this
        // method leaves the views as they are.
        if (!isUpdateOverview)
            loadData(lastDataString);

        // The framework's onResume is called after the reload, so the views already carry the
        // refreshed text when resume handling finishes.
        super.onResume();
    }

    /**
     * 解析JSON数据并刷新各项显示
     */
    @Override
    public void loadData(String dataJson) {

        // One try covers all rows. org.json getString throws when a key is missing, and the rows
        // are processed in the order 8, 2, 6, 4, 7, 3, 1, 5 and then the total. A missing key
        // therefore leaves the earlier rows updated and every later row, including the total,
        // unchanged.
        try {
            // The whole string is parsed once, and every later lookup reads from this object.
            JSONObject jsonObject = new JSONObject(dataJson);


            // A row is hidden only when both of its raw strings are empty. If either one has text,
            // the row is made visible again, which undoes an earlier GONE.
            if (jsonObject.getString("G108").length() == 0 &&
                    jsonObject.getString("G208").length() == 0)
                group1Row8Text.setVisibility(View.GONE);
            else {
                group1Row8Text.setVisibility(View.VISIBLE);
                // Builds the text from the first value, converted with an empty suffix and
                // trimmed. If that result is empty, the view shows "" even though it stays
                // visible. For example, G108 "" and G208 "3" make the view visible but blank.
                // Otherwise the text is the trimmed first value, then "/", then G208 converted
                // with suffix "bar". The first conversion is run twice: once to test it and once
                // to build the text.
                group1Row8Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G108"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G108"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G208"), 1, "bar"));
            }

            // The group-2 rows use the same rules, but pass the suffix "L" for the second value
            // instead of "bar".
            if (jsonObject.getString("G308").length() == 0 &&
                    jsonObject.getString("G408").length() == 0)
                group2Row8Text.setVisibility(View.GONE);
            else {
                group2Row8Text.setVisibility(View.VISIBLE);
                group2Row8Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G308"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G308"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G408"), 1, "L"));
            }
            // The same pattern repeats for each remaining row, with only the key digits, the
            // target view and the suffix changing.
            if (jsonObject.getString("G102").length() == 0 &&
                    jsonObject.getString("G202").length() == 0)
                group1Row2Text.setVisibility(View.GONE);
            else {
                group1Row2Text.setVisibility(View.VISIBLE);
                group1Row2Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G102"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G102"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G202"), 1, "bar"));
            }


            if (jsonObject.getString("G302").length() == 0 &&
                    jsonObject.getString("G402").length() == 0)
                group2Row2Text.setVisibility(View.GONE);
            else {
                group2Row2Text.setVisibility(View.VISIBLE);
                group2Row2Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G302"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G302"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G402"), 1, "L"));
            }

            if (jsonObject.getString("G106").length() == 0 &&
                    jsonObject.getString("G206").length() == 0)
                group1Row6Text.setVisibility(View.GONE);
            else {
                group1Row6Text.setVisibility(View.VISIBLE);
                group1Row6Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G106"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G106"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G206"), 1, "bar"));
            }

            if (jsonObject.getString("G306").length() == 0 &&
                    jsonObject.getString("G406").length() == 0)
                group2Row6Text.setVisibility(View.GONE);
            else {
                group2Row6Text.setVisibility(View.VISIBLE);
                group2Row6Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G306"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G306"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G406"), 1, "L"));
            }

            if (jsonObject.getString("G104").length() == 0 &&
                    jsonObject.getString("G204").length() == 0)
                group1Row4Text.setVisibility(View.GONE);
            else {
                group1Row4Text.setVisibility(View.VISIBLE);
                group1Row4Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G104"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G104"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G204"), 1, "bar"));
            }


            if (jsonObject.getString("G304").length() == 0 &&
                    jsonObject.getString("G404").length() == 0)
                group2Row4Text.setVisibility(View.GONE);
            else {
                group2Row4Text.setVisibility(View.VISIBLE);
                group2Row4Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G304"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G304"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G404"), 1, "L"));
            }

            if (jsonObject.getString("G107").length() == 0 &&
                    jsonObject.getString("G207").length() == 0)
                group1Row7Text.setVisibility(View.GONE);
            else {
                group1Row7Text.setVisibility(View.VISIBLE);
                group1Row7Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G107"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G107"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G207"), 1, "bar"));
            }


            if (jsonObject.getString("G307").length() == 0 &&
                    jsonObject.getString("G407").length() == 0)
                group2Row7Text.setVisibility(View.GONE);
            else {
                group2Row7Text.setVisibility(View.VISIBLE);
                group2Row7Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G307"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G307"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G407"), 1, "L"));
            }

            if (jsonObject.getString("G103").length() == 0 &&
                    jsonObject.getString("G203").length() == 0)
                group1Row3Text.setVisibility(View.GONE);
            else {
                group1Row3Text.setVisibility(View.VISIBLE);
                group1Row3Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G103"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G103"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G203"), 1, "bar"));
            }


            if (jsonObject.getString("G303").length() == 0 &&
                    jsonObject.getString("G403").length() == 0)
                group2Row3Text.setVisibility(View.GONE);
            else {
                group2Row3Text.setVisibility(View.VISIBLE);
                group2Row3Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G303"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G303"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G403"), 1, "L"));
            }

            if (jsonObject.getString("G101").length() == 0 &&
                    jsonObject.getString("G201").length() == 0)
                group1Row1Text.setVisibility(View.GONE);
            else {
                group1Row1Text.setVisibility(View.VISIBLE);
                group1Row1Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G101"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G101"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G201"), 1, "bar"));
            }


            if (jsonObject.getString("G301").length() == 0 &&
                    jsonObject.getString("G401").length() == 0)
                group2Row1Text.setVisibility(View.GONE);
            else {
                group2Row1Text.setVisibility(View.VISIBLE);
                group2Row1Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G301"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G301"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G401"), 1, "L"));
            }

            if (jsonObject.getString("G105").length() == 0 &&
                    jsonObject.getString("G205").length() == 0)
                group1Row5Text.setVisibility(View.GONE);
            else {
                group1Row5Text.setVisibility(View.VISIBLE);
                group1Row5Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G105"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G105"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G205"), 1, "bar"));
            }


            if (jsonObject.getString("G305").length() == 0 &&
                    jsonObject.getString("G405").length() == 0)
                group2Row5Text.setVisibility(View.GONE);
            else {
                group2Row5Text.setVisibility(View.VISIBLE);
                group2Row5Text.setText(
                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G305"), 1, "").trim().length() == 0 ? "" :
                                DecimalUtil.ConvertToDecimal(jsonObject.getString("G305"), 1, "").trim() +
                                        "/" +
                                        DecimalUtil.ConvertToDecimal(jsonObject.getString("G405"), 1, "L"));
            }

            // The total uses 2 instead of 1 as the numeric argument and has no visibility check,
            // so it stays shown even when G000 is empty. It is set last, so it changes only if all
            // 32 row keys were present.
            totalVolumeText.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("G000"), 2, "L"));

        } catch (Exception exception) {

            // Any failure, whether parsing, a missing key or a view not yet created, is only
            // logged under the "YouZhiFragment" tag. The views keep whatever state they reached.
            Log.e("YouZhiFragment", exception.getMessage());
        }
    }
}
