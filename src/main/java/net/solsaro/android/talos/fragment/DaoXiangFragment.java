/*
 * Shows one guidance record on a single screen. It writes nine readings as metres and six as
 * millimetres into text fields, asks the server for the line's limits to colour the millimetre
 * fields red or yellow, and places three marker images on screen from pairs of millimetre offsets.
 * onCreateView must run first, since loadData writes to the views it binds. loadData is called
 * from outside, or through onResume it replays lastDataString when the user's isUpdateOverview
 * preference is false. The limits reply reads the millimetre fields' displayed text back, so it
 * relies on loadData having filled them before the request is sent.
 */
package net.solsaro.android.talos.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Arrays;
import java.util.List;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.util.DecimalUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaoXiangFragment extends BaseFragment {

    /**
     * Nine display-only fields, each filled with a two-decimal value and an "m" suffix.
     */
    private TextView J111;
    private TextView J112;
    private TextView J113;
    private TextView J121;
    private TextView J122;
    private TextView J123;
    private TextView J131;
    private TextView J132;
    private TextView J133;
    /**
     * Six fields shown with an "mm" suffix; only these are coloured by the limits reply, and each
     * pair (411/412, 421/422, 431/432) positions one marker image.
     */
    private TextView J411;
    private TextView J412;
    private TextView J421;
    private TextView J422;
    private TextView J431;
    private TextView J432;
    /**
     * Marker images that loadData moves and rotates; each is hidden when its pair of fields has no
     * text.
     */
    private ImageView imageZhongDun;
    private ImageView imageQianDun;
    private ImageView imageWeiDun;
    /**
     * Record replayed by onResume; in this class it is written only through setLastDataString, not
     * by loadData.
     */
    private String lastDataString;

    public DaoXiangFragment() {
    }

    public void setLastDataString(String lastDataString) {
        this.lastDataString = lastDataString;
    }

    /**
     * Binds every view that loadData later writes; if loadData runs before this, the null views
     * make it fail and the error is only logged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daoxiang, container, false);

        J411 = (TextView) view.findViewById(R.id.J411);
        J421 = (TextView) view.findViewById(R.id.J421);
        J431 = (TextView) view.findViewById(R.id.J431);

        J412 = (TextView) view.findViewById(R.id.J412);
        J422 = (TextView) view.findViewById(R.id.J422);
        J432 = (TextView) view.findViewById(R.id.J432);

        J111 = (TextView) view.findViewById(R.id.J111);
        J112 = (TextView) view.findViewById(R.id.J112);
        J113 = (TextView) view.findViewById(R.id.J113);

        J121 = (TextView) view.findViewById(R.id.J121);
        J122 = (TextView) view.findViewById(R.id.J122);
        J123 = (TextView) view.findViewById(R.id.J123);

        J131 = (TextView) view.findViewById(R.id.J131);
        J132 = (TextView) view.findViewById(R.id.J132);
        J133 = (TextView) view.findViewById(R.id.J133);

        imageZhongDun = (ImageView) view.findViewById(R.id.imageZhongDun);
        imageQianDun = (ImageView) view.findViewById(R.id.imageQianDun);
        imageWeiDun = (ImageView) view.findViewById(R.id.imageWeiDun);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The preference file is named after the logged-in user's loginName. With no stored flag
        // the default is true, so a record is replayed only when the flag was stored as false.
        boolean isUpdate = getActivity().getSharedPreferences(getActivity().getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).getString("loginName", null), Context.MODE_PRIVATE).getBoolean("isUpdateOverview", true);
        if (!isUpdate)
            loadData(lastDataString);
        super.onResume();
    }

    @Override
    public void loadData(String dataJson) {
        try {

            // The usable height is the display height less the area above the visible frame
            // (rectgle.top) and the theme's action bar height, if it has one. For example 1920 −
            // 60 − 144 = 1716 px; marker positions are computed in this space.
            Rect rectgle = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            screenHeight = screenHeight - rectgle.top - actionBarHeight;


            // A missing key or bad value from here on ends loadData in the catch, so every later
            // field and marker keeps what the previous record set.
            JSONObject jsonObject = new JSONObject(dataJson);
            // The millimetre fields are filled before the limits request so that its reply finds
            // their text.
            J411.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J411"), 2, "mm"));
            J421.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J421"), 2, "mm"));
            J431.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J431"), 2, "mm"));

            J412.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J412"), 2, "mm"));
            J422.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J422"), 2, "mm"));
            J432.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J432"), 2, "mm"));

            // Limits are fetched for the record's own LineId.
            String strUrl = getString(R.string.i_GetTbmLimit) + "?lineId=" + jsonObject.getString("LineId");
            Client.getInstance().get(getActivity(), strUrl, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The user has left the page before the reply came: nothing to show it on.
                    if (getActivity() == null)
                        return;
                    try {
                        if (response.getBoolean("success")) {
                            if (response.getJSONObject("Data").getJSONArray("Settings").length() > 0) {

                                JSONArray settings = response.getJSONObject("Data").getJSONArray("Settings");

                                // Settings entries for any other Item are skipped.
                                List<String> colouredItems = Arrays.asList(new String[]{"J411", "J421", "J431", "J412", "J422", "J432"});
                                for (int i = 0; i < settings.length(); i++) {
                                    JSONObject item = settings.getJSONObject(i);
                                    if (colouredItems.contains(item.getString("Item"))) {
                                        String id = item.getString("Item");
                                        // The Item name is also used as the view id name, and it
                                        // is looked up through the activity's view tree rather
                                        // than the fragment's.
                                        int res = getResources().getIdentifier(id, "id", TalosApplication.getContext().getPackageName());
                                        TextView itemField = (TextView) getActivity().findViewById(res);

                                        // The ring range is inclusive: with BeginRing 100 and
                                        // EndRing 200, rings 100 and 200 both match. A field
                                        // outside the range, or with empty text, keeps whatever
                                        // colour it already had.
                                        if (Integer.valueOf(jsonObject.getString("RingNum")) >= item.getInt("BeginRing") && Integer.valueOf(jsonObject.getString("RingNum")) <= item.getInt("EndRing"))
                                            if (itemField.getText().toString().length() > 0) {
                                                // A value back within the limits shows no colour from an earlier record.
                                                itemField.setBackgroundColor(Color.TRANSPARENT);

                                                // strip the two-character unit suffix before parsing
                                                double value = Double.valueOf(itemField.getText().toString().substring(0, itemField.getText().toString().length() - 2));
                                                // The checks run red, red, yellow, yellow, and a
                                                // later match overwrites the colour. The yellow
                                                // tests exclude values past the red bound on the
                                                // same side, so a red result there is not turned
                                                // yellow.
                                                double limit = 0;
                                                if (item.getString("RMin").length() > 0) {
                                                    limit = Double.valueOf(item.getString("RMin"));
                                                    if (value <= limit)
                                                        itemField.setBackgroundColor(Color.RED);
                                                }
                                                if (item.getString("RMax").length() > 0) {
                                                    limit = Double.valueOf(item.getString("RMax"));
                                                    if (value >= limit)
                                                        itemField.setBackgroundColor(Color.RED);
                                                }
                                                // Yellow marks the band between the red and yellow
                                                // minimums. With RMin −50 and YMin −30, a value of
                                                // −40 turns yellow, while −60 stays red because it
                                                // is not above −50.
                                                if (item.getString("YMin").length() > 0) {
                                                    limit = Double.valueOf(item.getString("YMin"));
                                                    if (item.getString("RMin").length() > 0) {
                                                        if (value <= limit && value > Double.valueOf(item.getString("RMin")) )
                                                            itemField.setBackgroundColor(Color.YELLOW);
                                                    } else {
                                                        if (value <= limit)
                                                            itemField.setBackgroundColor(Color.YELLOW);
                                                    }
                                                }

                                                // The same band on the upper side: with YMax 30 and
                                                // RMax 50, a value of 40 is yellow and 55 stays red.
                                                // Without RMax, any value at or above YMax is
                                                // yellow.
                                                if (item.getString("YMax").length() > 0) {
                                                    limit = Double.valueOf(item.getString("YMax"));
                                                    if (item.getString("RMax").length() > 0) {
                                                        if (value >= limit && value < Double.valueOf(item.getString("RMax")))
                                                            itemField.setBackgroundColor(Color.YELLOW);
                                                    } else {
                                                        if (value >= limit)
                                                            itemField.setBackgroundColor(Color.YELLOW);
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A bad number or missing key ends the loop, so the remaining settings are
                        // not applied; the message is shown as a toast.
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            J111.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J111"),2,"m"));
            J112.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J112"),2,"m"));
            J113.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J113"),2,"m"));
            J121.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J121"),2,"m"));
            J122.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J122"),2,"m"));
            J123.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J123"),2,"m"));
            J131.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J131"),2,"m"));
            J132.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J132"),2,"m"));
            J133.setText(DecimalUtil.ConvertToDecimal(jsonObject.getString("J133"),2,"m"));

            // When J201 is non-empty, it is applied to all three markers as a rotation in degrees.
            String slop = jsonObject.getString("J201");
            // The test is on the formatted text, so a marker is shown only when both of its
            // offsets produced text.
            if (J411.getText().length() != 0 && J412.getText().length() != 0) {
                // The raw offsets come from the record, and the image size passed is the view's
                // current measured size.
                int[] XY = caculateXY(screenWidth, screenHeight, jsonObject.getInt("J411"), jsonObject.getInt("J412"), imageQianDun.getWidth(), imageQianDun.getHeight());
                // Layout params are in pixels. This marker is fixed at 80×80, the middle one keeps
                // its current size, and the last one is 40×40.
                RelativeLayout.LayoutParams laLayoutParams = new RelativeLayout.LayoutParams(80, 80);
                laLayoutParams.setMargins(XY[0], XY[1], 0, 0);
                imageQianDun.setLayoutParams(laLayoutParams);
                imageQianDun.setVisibility(View.VISIBLE);
                if (slop.length() > 0)
                    imageQianDun.setRotation(Float.parseFloat(slop));
            } else {
                imageQianDun.setVisibility(View.GONE);
            }

            if (J421.getText().length() != 0 && J422.getText().length() != 0) {
                int[] XY = caculateXY(screenWidth, screenHeight, jsonObject.getInt("J421"), jsonObject.getInt("J422"), imageZhongDun.getWidth(), imageZhongDun.getHeight());
                RelativeLayout.LayoutParams laLayoutParams = new RelativeLayout.LayoutParams(imageZhongDun.getLayoutParams().width, imageZhongDun.getLayoutParams().height);
                laLayoutParams.setMargins(XY[0], XY[1], 0, 0);
                imageZhongDun.setLayoutParams(laLayoutParams);
                imageZhongDun.setVisibility(View.VISIBLE);
                if (slop.length() > 0)
                    imageZhongDun.setRotation(Float.parseFloat(slop));

            } else {
                imageZhongDun.setVisibility(View.GONE);
            }

            if (J431.getText().length() != 0 && J432.getText().length() != 0) {
                int[] XY = caculateXY(screenWidth, screenHeight, jsonObject.getInt("J431"), jsonObject.getInt("J432"), imageWeiDun.getWidth(), imageWeiDun.getHeight());
                RelativeLayout.LayoutParams laLayoutParams = new RelativeLayout.LayoutParams(40, 40);
                laLayoutParams.setMargins(XY[0], XY[1], 0, 0);
                imageWeiDun.setLayoutParams(laLayoutParams);
                imageWeiDun.setVisibility(View.VISIBLE);
                if (slop.length() > 0)
                    imageWeiDun.setRotation(Float.parseFloat(slop));
            } else {
                imageWeiDun.setVisibility(View.GONE);
            }

            // When both the tail and middle offsets exist, the tail marker's slope rotation is
            // replaced by the direction from the tail marker to the middle one.
            if (jsonObject.getString("J431").length() > 0 && jsonObject.getString("J432").length() > 0 && jsonObject.getString("J421").length() > 0 && jsonObject.getString("J422").length() > 0) {
                double angle = getAngle(jsonObject.getDouble("J431"), jsonObject.getDouble("J432"), jsonObject.getDouble("J421"), jsonObject.getDouble("J422"));
                imageWeiDun.setRotation((float) angle);
            }

        } catch (Exception ex) {
            Log.e("DaoXiangFragment", ex.getMessage());
        }
    }

    /**
     * Maps an offset pair to the top-left margin that centres an image on that point. The origin
     * is at half the width and a quarter of the height, and 200 offset units span half the height.
     * Example: width 1080, height 1600, offsets (50, 25), image 80×80 give origin (540, 400),
     * scale 4 and shift (200, 100), so the result is (540+200−40, 400−100−40) = (700, 260).
     */
    private int[] caculateXY(float viewWidth, float viewHeight, int Horizontal, int Vertical, int imgWidth, int imgHeight) {

        int pivotX = Math.round(viewWidth / 2);
        int pivotY = Math.round(viewHeight / 4);

        float scaleY = (viewHeight / 2) / 200;
        // scaleX is also derived from the height, so one unit is the same number of pixels on both
        // axes.
        float scaleX = (viewHeight / 2) / 200;

        int startX = Math.round(Horizontal * scaleX);
        int startY = Math.round(Vertical * scaleY);

        int X = pivotX + startX - imgWidth / 2;
        // Subtracted because screen y grows downward, so a positive Vertical moves the image up.
        int Y = pivotY - startY - imgHeight / 2;
        return new int[]{X, Y};
    }

    /**
     * Returns the direction from (x1,y1) to (x2,y2) in degrees, with 0 along +y and 90 along +x;
     * equal points give 0. Example: from the origin to (1,1) gives atan(1) = 45, and to (1,−1)
     * gives −45 + 180 = 135. Results run from −90 up to, but not including, 270.
     */
    private double getAngle(double x1, double y1, double x2, double y2) {
        double angle = 0;
        if (x2 == x1) {
            if (y2 < y1)
                angle = 180;
            else
                angle = 0;
        } else if (y2 == y1) {
            if (x2 > x1) {
                angle = 90;
            } else {
                angle = -90;
            }
        } else {
            angle = Math.atan((x2 - x1) / (y2 - y1)) * 180 / Math.PI;
            // atan cannot tell opposite directions apart, since (dx, dy) and (−dx, −dy) give the
            // same ratio, so adding 180 selects the half where y decreases.
            if (y2 < y1) {
                angle = angle + 180;
            }
        }
        return angle;
    }
}
