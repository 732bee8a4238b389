/*
 * Shows the latest monitoring record for one line: ring number, work state, advance readings, a
 * grid of pressure rows, six J4xx "mm" readings and two "deg" readings. On resume it binds
 * UpdateLastDataService. A per-user "isUpdateOverview" preference (default true) decides the next
 * step: either the service is started so that pushed JSON reaches loadDataNew through a listener,
 * or loadData fetches one record over HTTP. Both paths store the record in the shared fields
 * object and tbmType, rebuild pressesContainer and then call setDataLimit. setDataLimit fetches
 * limit settings and colours the J4xx views by reading their displayed text back. onPause stops
 * and unbinds the service.
 */
package net.solsaro.android.talos.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.http.Client;
import net.solsaro.android.talos.http.ProgressJsonHttpResponseHandler;
import net.solsaro.android.talos.service.OnUpdateLastDataListener;
import net.solsaro.android.talos.service.UpdateLastDataService;
import net.solsaro.android.talos.singleton.Global;
import net.solsaro.android.talos.util.DecimalUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields are found in init(); object and tbmType hold the most recent record and are read by
 * the menu click handler, by both loaders and by setDataLimit.
 */
public class DataMonitorDetailActivity extends BaseActivity {
    private HeadBar headBar = null;
    /**
     * Taken from the launching intent; sent as a query parameter to both URLs and forwarded to
     * ShieldItemsActivity.
     */
    private String lineId;
    private TextView txtRingNum;
    private TextView txtWorkStateName;
    private CircleImageView circleWorkState;
    private TextView txtTopText;
    private TextView txtBottomText;
    private TextView txtTbmName;
    private TextView txtJ001; //推进总长
    private TextView txtK002;
    private TextView txtK003;
    private TextView txtK001;
    private TextView txtJ211;
    private TextView txtJ201;
    private TextView txtB001; //推进速度
    private TextView txtB002; //刀盘转速
    private TextView txtStroke; //油缸行程
    private TextView txtB003; //贯入度
    private TextView txtB004; //刀盘扭矩
    private TextView txtB006; //总推力
    private TextView txtB007; //注浆压力
    private TextView txtB015; //出渣量
    /**
     * These six are named like their view ids and JSON keys; setDataLimit finds them again by
     * resource name, so the ids must stay equal to the keys.
     */
    private TextView J411;
    private TextView J412;
    private TextView J421;
    private TextView J422;
    private TextView J431;
    private TextView J432;
    /**
     * Emptied and refilled with inflated pressure rows on each record.
     */
    private LinearLayout pressesContainer;
    /**
     * Its text is changed only in loadDataNew for the TBM_SHD type; nothing shown sets it back for
     * other types.
     */
    private TextView type_yl;
    /**
     * Set INVISIBLE when the type is not TBM_TY, so it still keeps its space in the layout.
     */
    private LinearLayout ly_ctl;
    private TextView txtA002,txtA004,txtA006,txtA008,txtA009;
    /**
     * Copied from "TbmType" of each record; it selects the B015 display and the pressure key set,
     * and it is passed to ShieldItemsActivity.
     */
    private String tbmType;

    /**
     * Assigned when the binder connects; onServiceDisconnected leaves the old reference in place.
     */
    private UpdateLastDataService updateLastDataService;
    /**
     * Stays null until the first record is parsed; setDataLimit reads "RingNum" from whatever
     * record is stored here when its response arrives, which may be newer than the record that
     * triggered the call.
     */
    private JSONObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datamonitordetail);
        // The menu image on the head bar opens the item list, which receives the whole stored
        // record as a JSON string.
        headBar = new HeadBar(this, false, R.color.head_bar_color);
        headBar.setTitle(getString(R.string.main_datamonitordetail_top_text));
        headBar.setRightImage(getResources().getDrawable(R.drawable.navigate_menu));
        headBar.showRightImg();
        headBar.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to pass on before the first record has loaded or been pushed.
                if (object == null) {
                    return;
                }
                Intent intent = new Intent(DataMonitorDetailActivity.this, ShieldItemsActivity.class);
                intent.putExtra("lastDataString", object.toString());
                intent.putExtra("TbmType", tbmType);
                intent.putExtra("lineId",lineId);
                startActivity(intent);
            }
        });
        // Must run after setContentView, because init looks up views in the inflated layout.
        init();
    }

    /**
     * Also records lineId in the Global singleton and builds the service Intent that onResume and
     * onPause reuse.
     */
    private void init() {
        ly_ctl = (LinearLayout)this.findViewById(R.id.ly_ctl);
        pressesContainer = (LinearLayout)findViewById(R.id.pressesContainer);
        lineId = getIntent().getStringExtra("lineId");
        Global.getInstance().setLineId(lineId);
        circleWorkState = (CircleImageView) findViewById(R.id.circleWorkState);
        txtRingNum = (TextView) findViewById(R.id.txtRingNum);
        txtWorkStateName = (TextView) findViewById(R.id.txtWorkStateName);
        txtTopText = (TextView) findViewById(R.id.txtTopText);
        txtBottomText = (TextView) findViewById(R.id.txtBottomText);
        txtTbmName = (TextView) findViewById(R.id.txtTbmName);
        txtJ001 = (TextView) findViewById(R.id.txtJ001);
        txtK002 = (TextView) findViewById(R.id.txtK002);
        txtK003 = (TextView) findViewById(R.id.txtK003);
        txtK001 = (TextView) findViewById(R.id.txtK001);
        txtB001 = (TextView) findViewById(R.id.txtB001);
        txtB002 = (TextView) findViewById(R.id.txtB002);
        txtStroke = (TextView) findViewById(R.id.txtStroke);
        txtB003 = (TextView) findViewById(R.id.txtB003);
        txtB004 = (TextView) findViewById(R.id.txtB004);
        txtB006 = (TextView) findViewById(R.id.txtB006);
        txtB007 = (TextView) findViewById(R.id.txtB007);
        txtB015 = (TextView) findViewById(R.id.txtB015);
        J411 = (TextView) findViewById(R.id.J411);
        J412 = (TextView) findViewById(R.id.J412);
        J421 = (TextView) findViewById(R.id.J421);
        J422 = (TextView) findViewById(R.id.J422);
        J431 = (TextView) findViewById(R.id.J431);
        J432 = (TextView) findViewById(R.id.J432);
        txtJ211 = (TextView) findViewById(R.id.txtJ211);
        txtJ201 = (TextView) findViewById(R.id.txtJ201);
        type_yl = (TextView)this.findViewById(R.id.type_yl);

        // One Intent serves bind, start and stop, so all three calls address the same service.
        bindIntent = new Intent(DataMonitorDetailActivity.this, UpdateLastDataService.class);
    }

    private Intent bindIntent;

    /**
     * The preferences file is named after the login name stored in "CurrentUser". A missing flag
     * counts as true, which selects push mode.
     */
    @Override
    protected void onResume() {
        SharedPreferences preferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
        String loginName = preferences.getString("loginName", null);
        SharedPreferences sp = getSharedPreferences(loginName, MODE_PRIVATE);
        boolean isUpdateOverview = sp.getBoolean("isUpdateOverview", true);
        // Binding happens in both modes. It goes through the application context, and Android
        // requires unbinding through the same context, which onPause does.
        TalosApplication.getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        // When true, the service is started to push records. When false, one HTTP fetch runs,
        // although the service is still bound and its listener is still registered.
        if (isUpdateOverview) {
            TalosApplication.getContext().startService(bindIntent);
        } else {
            this.loadData();
        }
        super.onResume();
    }

    /**
     * When connected, it casts the binder to obtain the service and registers a listener that
     * passes each pushed JSON string to loadDataNew.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateLastDataService = ((UpdateLastDataService.UpdateLastDataBinder) service).getService();
            updateLastDataService.setOnUpdateLastDataListener(new OnUpdateLastDataListener() {
                @Override
                public void OnUpdateLastData(String result) {
                    loadDataNew(result);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A service that is both started and bound ends only after it is stopped and every client has
     * unbound, so both calls are made here.
     */
    @Override
    protected void onPause() {
        Log.d("解绑LastData服务", "解绑服务");
        Log.d("停止LastData服务", "停止服务");
        TalosApplication.getContext().stopService(bindIntent);
        TalosApplication.getContext().unbindService(connection);
        super.onPause();
    }

    /**
     * Fetches the last record for lineId and renders it. Unlike loadDataNew, this method builds no
     * pressure rows for TBM_SHD.
     */
    private void loadData() {
        Client.getInstance().get(DataMonitorDetailActivity.this, getString(R.string.i_datamonitordetail_gettbmlastdata) + "?lineid=" + lineId, null, new ProgressJsonHttpResponseHandler(DataMonitorDetailActivity.this) {
            @Override
            public void success(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // If "success" is false, only a toast appears. Any exception (missing key, bad
                    // colour string, bad number) is caught below and shown as a toast; views set
                    // before the failure keep their new text.
                    if (response.getBoolean("success")) {
                        object = response.getJSONObject("Data");
                        tbmType = object.getString("TbmType");

                        txtRingNum.setText(object.getString("RingNum"));
                        txtWorkStateName.setText(object.getString("WorkStateName"));
                        // The top text comes from the launching intent, not from the record.
                        txtTopText.setText(getIntent().getStringExtra("topText"));
                        txtBottomText.setText("时间:" + object.getString("Datetime") + "  总环数:" + object.getString("TotalRing"));
                        // Color.parseColor throws IllegalArgumentException for an unknown colour
                        // string; the catch below handles it.
                        txtBottomText.setTextColor(Color.parseColor(object.getString("CnvtColor")));
                        txtTbmName.setText(object.getString("TbmName"));
                        circleWorkState.setBorderColor(Color.parseColor(object.getString("WorkStateColor")));
                        // Each numeric value is passed to DecimalUtil with 2 and a unit.
                        // setDataLimit later drops the last two characters of the J4xx texts, so
                        // it depends on the "mm" unit given here.
                        txtJ001.setText(DecimalUtil.ConvertToDecimal(object.getString("J001"), 2, "m"));
                        txtK002.setText(object.getString("K002"));
                        // K003 is optional; when it is absent the view keeps its earlier text.
                        if (object.has("K003")) {
                            txtK003.setText(object.getString("K003"));
                        }
                        txtK001.setText(object.getString("K001"));
                        txtB001.setText(DecimalUtil.ConvertToDecimal(object.getString("B001"), 2, "mm/min"));
                        txtB002.setText(DecimalUtil.ConvertToDecimal(object.getString("B002"), 2, "rpm"));
                        txtStroke.setText(DecimalUtil.ConvertToDecimal(object.getString("Stroke"), 2, "mm"));
                        txtB003.setText(DecimalUtil.ConvertToDecimal(object.getString("B003"), 2, "mm/rpm"));
                        txtB004.setText(DecimalUtil.ConvertToDecimal(object.getString("B004"), 2, "KN·m"));
                        txtB006.setText(DecimalUtil.ConvertToDecimal(object.getString("B006"), 2, "KN"));
                        txtB007.setText(DecimalUtil.ConvertToDecimal(object.getString("B007"), 2, "bar"));
                        // B015 is shown only for TBM_TY. Otherwise its layout is hidden, and no
                        // shown code makes it visible again.
                        if (tbmType.equals("TBM_TY")) {
                            txtB015.setText(DecimalUtil.ConvertToDecimal(object.getString("B015"), 2, "吨"));
                        } else {
                            ly_ctl.setVisibility(View.INVISIBLE);
                        }
                        // The container is cleared first so that repeated loads do not pile up
                        // rows.
                        pressesContainer.removeAllViews();
                        // For TBM_SHD the grid stays empty after the clear above.
                        if (!tbmType.equals("TBM_SHD")) {
                            List<String> keyLists = new ArrayList<String>();
                            String[] pressKeys = new String[]{"A001", "A002", "A003", "A004", "A005", "A006", "A007", "A008", "A009"};
                            Map<String, String> pressKeyDictionary = new HashMap<>();
                            pressKeyDictionary.put("A001", "上");
                            pressKeyDictionary.put("A002", "右        上");
                            pressKeyDictionary.put("A003", "右");
                            pressKeyDictionary.put("A004", "右        下");
                            pressKeyDictionary.put("A005", "下");
                            pressKeyDictionary.put("A006", "左        下");
                            pressKeyDictionary.put("A007", "左");
                            pressKeyDictionary.put("A008", "左        上");
                            pressKeyDictionary.put("A009", "中        部");
                            // Keys whose value is an empty string are skipped. A key missing from
                            // the record makes getString throw, which aborts the rest of the
                            // update.
                            for (int i = 0; i < pressKeys.length; i++) {
                                if (object.getString(pressKeys[i]).length() > 0) {
                                    keyLists.add(pressKeys[i]);
                                }
                            }
                            // With an even count, keys are paired in order. For example, 8 keys
                            // give rows (0,1) (2,3) (4,5) (6,7). With 0 keys the loop bound is -1,
                            // so no rows are added.
                            if (keyLists.size() % 2 == 0) {
                                //按照每两个一行的方式构造控制用表格
                                for (int i = 0; i < keyLists.size() - 1; i += 2) {
                                    LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);

                                    TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                                    TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                                    txtLeft.setText(pressKeyDictionary.get(keyLists.get(i)));
                                    txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(i)), 2, "bar"));

                                    TextView txtRight = (TextView) custom.findViewById(R.id.txtRight);
                                    TextView txtRightValue = (TextView) custom.findViewById(R.id.txtRightValue);
                                    txtRight.setText(pressKeyDictionary.get(keyLists.get(i + 1)));
                                    txtRightValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(i + 1)), 2, "bar"));

                                    pressesContainer.addView(custom);
                                }
                            } else {
                                // With an odd count, all keys but the last are paired. For 5 keys,
                                // j takes the values 0 and 2 (j < 3), giving rows (0,1) and (2,3);
                                // key 4 then gets a row of its own below.
                                for (int j = 0; j < keyLists.size() - 2; j += 2) {
                                    LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);

                                    TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                                    TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                                    txtLeft.setText(pressKeyDictionary.get(keyLists.get(j)));
                                    txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(j)), 2, "bar"));

                                    TextView txtRight = (TextView) custom.findViewById(R.id.txtRight);
                                    TextView txtRightValue = (TextView) custom.findViewById(R.id.txtRightValue);
                                    txtRight.setText(pressKeyDictionary.get(keyLists.get(j + 1)));
                                    txtRightValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(j + 1)), 2, "bar"));
                                    pressesContainer.addView(custom);
                                }
                                // Only the left side of this last row is filled; the right side
                                // keeps whatever the row layout defines.
                                LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);
                                TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                                TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                                txtLeft.setText(pressKeyDictionary.get(keyLists.get(keyLists.size() - 1)));
                                txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(keyLists.size() - 1)), 2, "bar"));
                                pressesContainer.addView(custom);
                            }
                        }



                        // These six texts are read back and coloured by setDataLimit, so their
                        // text must be set before it runs.
                        J411.setText(DecimalUtil.ConvertToDecimal(object.getString("J411"), 2, "mm"));
                        J412.setText(DecimalUtil.ConvertToDecimal(object.getString("J412"), 2, "mm"));
                        J421.setText(DecimalUtil.ConvertToDecimal(object.getString("J421"), 2, "mm"));
                        J422.setText(DecimalUtil.ConvertToDecimal(object.getString("J422"), 2, "mm"));
                        J431.setText(DecimalUtil.ConvertToDecimal(object.getString("J431"), 2, "mm"));
                        J432.setText(DecimalUtil.ConvertToDecimal(object.getString("J432"), 2, "mm"));

                        txtJ211.setText(DecimalUtil.ConvertToDecimal(object.getString("J211"), 2, "deg"));
                        txtJ201.setText(DecimalUtil.ConvertToDecimal(object.getString("J201"), 2, "deg"));

                        // Called last because it compares limits against the texts set above and
                        // against the stored object's RingNum.
                        setDataLimit();

                    } else {
                        Toast.makeText(DataMonitorDetailActivity.this, "获取盾构监测信息失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(DataMonitorDetailActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
    * 用服务推送的最新数据刷新界面
    * @param result 最新数据的JSON字符串
    */
    public void loadDataNew(String result) {
        // Renders a pushed record in the same way as loadData. For TBM_SHD, though, it builds rows
        // from eleven C keys instead of leaving the grid empty.
        try {
            List<String> keyLists = null;
            String[] pressKeys = null;
            Map<String, String> pressKeyDictionary = new HashMap<>();
            // If the string is not valid JSON, the constructor throws before assignment, so object
            // keeps the previous record and the catch shows a toast.
            object = new JSONObject(result);
            tbmType = object.getString("TbmType");
            txtRingNum.setText(object.getString("RingNum"));
            txtWorkStateName.setText(object.getString("WorkStateName"));
            txtTopText.setText(getIntent().getStringExtra("topText"));
            txtBottomText.setText("时间:" + object.getString("Datetime") + "  总环数:" + object.getString("TotalRing"));
            txtBottomText.setTextColor(Color.parseColor(object.getString("CnvtColor")));
            txtTbmName.setText(object.getString("TbmName"));
            circleWorkState.setBorderColor(Color.parseColor(object.getString("WorkStateColor")));
            txtJ001.setText(DecimalUtil.ConvertToDecimal(object.getString("J001"), 2, "m"));
            txtK002.setText(object.getString("K002"));
            if (object.has("K003")) {
                txtK003.setText(object.getString("K003"));
            }
            txtK001.setText(object.getString("K001"));
            txtB001.setText(DecimalUtil.ConvertToDecimal(object.getString("B001"), 2, "mm/min"));
            txtB002.setText(DecimalUtil.ConvertToDecimal(object.getString("B002"), 2, "rpm"));
            txtStroke.setText(DecimalUtil.ConvertToDecimal(object.getString("Stroke"), 2, "mm"));
            txtB003.setText(DecimalUtil.ConvertToDecimal(object.getString("B003"), 2, "mm/rpm"));
            txtB004.setText(DecimalUtil.ConvertToDecimal(object.getString("B004"), 2, "KN·m"));
            txtB006.setText(DecimalUtil.ConvertToDecimal(object.getString("B006"), 2, "KN"));
            txtB007.setText(DecimalUtil.ConvertToDecimal(object.getString("B007"), 2, "bar"));
            if (tbmType.equals("TBM_TY")) {
                txtB015.setText(DecimalUtil.ConvertToDecimal(object.getString("B015"), 2, "吨"));
            } else {
                ly_ctl.setVisibility(View.INVISIBLE);
            }
                // Both branches assign pressKeys, so the filter loop below always has an array to
                // walk.
                keyLists = new ArrayList<String>();
                if(!tbmType.equals("TBM_SHD")){
                    pressKeys = new String[]{"A001", "A002", "A003", "A004", "A005", "A006", "A007", "A008", "A009"};
                    pressKeyDictionary.put("A001", "上");
                    pressKeyDictionary.put("A002", "右        上");
                    pressKeyDictionary.put("A003", "右");
                    pressKeyDictionary.put("A004", "右        下");
                    pressKeyDictionary.put("A005", "下");
                    pressKeyDictionary.put("A006", "左        下");
                    pressKeyDictionary.put("A007", "左");
                    pressKeyDictionary.put("A008", "左        上");
                    pressKeyDictionary.put("A009", "中        部");
                }
                else{
                    //双护盾压力项
                    pressKeys =  new String[]{"C301", "C302", "C303",
                    "C501", "C502", "C511", "C512",
                    "C201", "C202", "C211", "C212"};
                    // The header label is switched only for TBM_SHD.
                    type_yl.setText("双护盾数据");
                    pressKeyDictionary.put("C301", "背压力上");
                    pressKeyDictionary.put("C302", "背压力左上");
                    pressKeyDictionary.put("C303", "背压力右上");
                    pressKeyDictionary.put("C501", "左撑靴伸压");
                    pressKeyDictionary.put("C502", "左撑靴缩压");
                    pressKeyDictionary.put("C511", "右撑靴伸压");
                    pressKeyDictionary.put("C512", "右撑靴缩压");
                    pressKeyDictionary.put("C201", "左油缸伸压");
                    pressKeyDictionary.put("C202", "右油缸伸压");
                    pressKeyDictionary.put("C211", "左油缸缩压");
                    pressKeyDictionary.put("C212", "右油缸缩压");
                }
                // Keys with empty values are dropped, as in loadData; a missing key throws and
                // leaves the old rows in place, since removal happens afterwards.
                for (int i = 0; i < pressKeys.length; i++) {
                    if (object.getString(pressKeys[i]).length() > 0) {
                        keyLists.add(pressKeys[i]);
                    }
                }
            // Clearing happens only after all keys were collected without error.
            pressesContainer.removeAllViews();
            // If all eleven C keys are non-empty, the count is odd: j runs 0,2,4,6,8 (j < 9),
            // giving five paired rows up to index 9, and index 10 (C212) gets a row by itself.
            if (keyLists.size() % 2 == 0) {
                //按照每两个一行的方式构造控制用表格
                for (int i = 0; i < keyLists.size() - 1; i += 2) {
                    LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);

                    TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                    TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                    txtLeft.setText(pressKeyDictionary.get(keyLists.get(i)));
                    txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(i)), 2, "bar"));

                    TextView txtRight = (TextView) custom.findViewById(R.id.txtRight);
                    TextView txtRightValue = (TextView) custom.findViewById(R.id.txtRightValue);
                    txtRight.setText(pressKeyDictionary.get(keyLists.get(i + 1)));
                    txtRightValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(i + 1)), 2, "bar"));

                    pressesContainer.addView(custom);
                }
            } else {
                for (int j = 0; j < keyLists.size() - 2; j += 2) {
                    LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);

                    TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                    TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                    txtLeft.setText(pressKeyDictionary.get(keyLists.get(j)));
                    txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(j)), 2, "bar"));

                    TextView txtRight = (TextView) custom.findViewById(R.id.txtRight);
                    TextView txtRightValue = (TextView) custom.findViewById(R.id.txtRightValue);
                    txtRight.setText(pressKeyDictionary.get(keyLists.get(j + 1)));
                    txtRightValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(j + 1)), 2, "bar"));
                    pressesContainer.addView(custom);
                }
                LinearLayout custom = (LinearLayout) LayoutInflater.from(DataMonitorDetailActivity.this).inflate(R.layout.row_press_datamonitordetail, null);
                TextView txtLeft = (TextView) custom.findViewById(R.id.txtLeft);
                TextView txtLeftValue = (TextView) custom.findViewById(R.id.txtLeftValue);
                txtLeft.setText(pressKeyDictionary.get(keyLists.get(keyLists.size() - 1)));
                txtLeftValue.setText(DecimalUtil.ConvertToDecimal(object.getString(keyLists.get(keyLists.size() - 1)), 2, "bar"));
                pressesContainer.addView(custom);
            }


            J411.setText(DecimalUtil.ConvertToDecimal(object.getString("J411"), 2, "mm"));
            J412.setText(DecimalUtil.ConvertToDecimal(object.getString("J412"), 2, "mm"));
            J421.setText(DecimalUtil.ConvertToDecimal(object.getString("J421"), 2, "mm"));
            J422.setText(DecimalUtil.ConvertToDecimal(object.getString("J422"), 2, "mm"));
            J431.setText(DecimalUtil.ConvertToDecimal(object.getString("J431"), 2, "mm"));
            J432.setText(DecimalUtil.ConvertToDecimal(object.getString("J432"), 2, "mm"));

            txtJ211.setText(DecimalUtil.ConvertToDecimal(object.getString("J211"), 2, "deg"));
            txtJ201.setText(DecimalUtil.ConvertToDecimal(object.getString("J201"), 2, "deg"));

            // Runs after the J4xx texts are updated, because it parses those texts.
            setDataLimit();

        } catch (Exception ex) {
            Toast.makeText(DataMonitorDetailActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the limit settings for the line and colours the six J4xx views. A view gets colour
     * only when its setting's ring range contains the current ring. Red means at or beyond
     * RMin/RMax, and yellow means inside the band between YMin/YMax and the red limits. Failures
     * produce a short toast.
     */
    private void setDataLimit() {
        String url = getString(R.string.i_GetTbmLimit) + "?lineId=" + lineId;
        Client.getInstance().get(DataMonitorDetailActivity.this, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        // An empty Settings array changes nothing, so colours from an earlier
                        // record remain.
                        JSONArray settings = response.getJSONObject("Data").getJSONArray("Settings");
                        if (settings.length() > 0) {
                            // Settings for other items are ignored.
                            List<String> lists = Arrays.asList(new String[]{"J411","J421","J431","J412","J422","J432"});
                            for (int i = 0; i < settings.length(); i++) {
                                JSONObject item = settings.getJSONObject(i);
                                if (lists.contains(item.getString("Item"))) {
                                    // The view is found by a resource id whose name equals the
                                    // Item key, so Item must match one of the J4xx layout ids.
                                    int id = getResources().getIdentifier(item.getString("Item"), "id", TalosApplication.getContext().getPackageName());
                                    TextView txt = (TextView) findViewById(id);
                                    boolean beginCheck = false;
                                    boolean endCheck = false;
                                    // RingNum must parse as an integer, or NumberFormatException
                                    // lands in the catch. Both bounds are inclusive: with
                                    // BeginRing 100 and EndRing 200, ring 200 passes.
                                    if(Integer.valueOf(object.getString("RingNum"))>=item.getInt("BeginRing") && Integer.valueOf(object.getString("RingNum"))<=item.getInt("EndRing"))
                                    {
                                        beginCheck = true;
                                        endCheck = true;
                                    }
                                    // Outside the ring range nothing is reset, so the view keeps
                                    // its previous background.
                                    if (beginCheck && endCheck) {
                                        // A value back within the limits shows no colour from an earlier record.
                                        txt.setBackgroundColor(Color.TRANSPARENT);
                                        // An empty text skips all checks and leaves the background
                                        // transparent.
                                        if (txt.getText().toString().length() > 0) {
                                            // Drops the two-character unit before parsing; for
                                            // example, "12.34mm" gives 12.34.
                                            double value = Double.valueOf(txt.getText().toString().substring(0, txt.getText().toString().length() - 2));
                                            // Red applies when the value is at or below RMin, or
                                            // at or above RMax; an empty limit string disables
                                            // that check.
                                            if (item.getString("RMin").length() > 0) {
                                                if (value <= Double.valueOf(item.getString("RMin")))
                                                    txt.setBackgroundColor(Color.RED);
                                            }
                                            if (item.getString("RMax").length() > 0) {
                                                if (value >= Double.valueOf(item.getString("RMax")))
                                                    txt.setBackgroundColor(Color.RED);
                                            }
                                            // When RMin is set, yellow applies only when RMin <
                                            // value <= YMin, so a red result is never overwritten.
                                            // For example, with RMin 5 and YMin 10, a value of 5
                                            // stays red, 8 turns yellow and 12 stays transparent.
                                            // Without RMin, any value at or below YMin turns
                                            // yellow.
                                            if (item.getString("YMin").length() > 0) {
                                                if (item.getString("RMin").length() > 0) {
                                                    if (value <= Double.valueOf(item.getString("YMin")) && value > Double.valueOf(item.getString("RMin")))
                                                        txt.setBackgroundColor(Color.YELLOW);
                                                } else {
                                                    if (value <= Double.valueOf(item.getString("YMin")))
                                                        txt.setBackgroundColor(Color.YELLOW);
                                                }
                                            }
                                            // This is the mirror of the lower band. With RMax 50
                                            // and YMax 40, a value of 45 turns yellow, 50 stays
                                            // red and 30 stays transparent.
                                            if (item.getString("YMax").length() > 0) {
                                                if (item.getString("RMax").length() > 0) {
                                                    if (value >= Double.valueOf(item.getString("YMax")) && value < Double.valueOf(item.getString("RMax")))
                                                        txt.setBackgroundColor(Color.YELLOW);
                                                } else {
                                                    if (value >= Double.valueOf(item.getString("YMax")))
                                                        txt.setBackgroundColor(Color.YELLOW);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Parsing and lookup errors, including a value that fails Double.valueOf, end
                    // the whole loop; views not yet reached keep their old colours.
                    Toast.makeText(DataMonitorDetailActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
