/*
 * Hosts the main screen: a radio group swaps one fragment at a time into mainContainer and sets
 * the header title and right icon to match. The map tab depends on the ProjectType string: "user"
 * projects get MapFragment in portrait, others get PerformanceFragment in landscape with the
 * action bar hidden. The video tab is hidden when the appKey string is empty and otherwise opens
 * EZCameraListActivity, whose result carries a Page_Num that onActivityResult maps back to a tab.
 * On create it also asks for storage and phone permissions and starts an update check, and on
 * resume it may show a snackbar on mobile data.
 */
package net.solsaro.android.talos.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.com.videogo.ui.cameralist.EZCameraListActivity;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.fragment.DataMonitorFragment;
import net.solsaro.android.talos.fragment.MapFragment;
import net.solsaro.android.talos.fragment.MyFragment;
import net.solsaro.android.talos.fragment.OverviewFragment;
import net.solsaro.android.talos.fragment.PerformanceFragment;
import net.solsaro.android.talos.util.AppUpdate;
import net.solsaro.android.talos.util.TSnackbarUtil;

/**
 * 执行主界面显示的逻辑（四个Fragment之间的切换）
 */
public class MainActivity extends BaseActivity {
    /**
     * Its checked-change listener drives every tab switch made by tapping.
     */
    private RadioGroup mainRadioButtonContainer = null;
    private RadioButton main_map;
    private RadioButton main_overview;
    private RadioButton main_datamonitor;
    private RadioButton main_my;
    /**
     * Hidden in init when the appKey string is empty.
     */
    private RadioButton main_video;
    // 头部标题栏
    private HeadBar headBar = null;
    //外部存储权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three permissions are requested together in one call, CALL_PHONE among them.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CALL_PHONE"
    };

    /**
     * Set from each result's Page_Num just before the switch in onActivityResult reads it.
     */
    private String num_page = "9";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //检查是否开启读写权限
        this.verifyStoragePermissions(this);
        //检查更新
        AppUpdate.getInstance().checkUpdate(MainActivity.this, 1);
        //init headbar
        headBar = new HeadBar(this, false, R.color.head_bar_color);
        // This title lasts only until init, which replaces it with the overview title.
        headBar.setTitle(getString(R.string.main_map_text));
        headBar.disableBackButton();

        // init needs headBar already built, since it passes it to OverviewFragment and sets its
        // title and icon.
        init();

        //初始化tsnakcbar 核心包
        TSnackbarUtil.getInstance().init(MainActivity.this);
    }

    private void init() {
        mainRadioButtonContainer = (RadioGroup) findViewById(R.id.main_radiobutton_container);
        main_map = (RadioButton) this.findViewById(R.id.main_map);
        main_datamonitor = (RadioButton) this.findViewById(R.id.main_datamonitor);
        main_my = (RadioButton) this.findViewById(R.id.main_my);
        main_overview = (RadioButton) this.findViewById(R.id.main_overview);
        main_video = (RadioButton) this.findViewById(R.id.main_video);
        // With an empty appKey the video button is gone, so its listener case cannot be reached by
        // tapping.
        String appKey = TalosApplication.getContext().getResources().getString(R.string.appKey);
        if (appKey.equals("")) {
            main_video.setVisibility(View.GONE);
        }
        getActionBar().show();
        // Overview is the start page, shown in portrait with the action bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        OverviewFragment overviewFragment = new OverviewFragment();
        getFragmentManager().beginTransaction().replace(R.id.mainContainer, overviewFragment).commit();
        // The overview fragment is handed the header bar; the search icon on the right is shown
        // only for this tab, and every other case hides it.
        overviewFragment.setHeader(headBar);
        headBar.setRightImage(getResources().getDrawable(R.drawable.search_home));
        headBar.showRightImg();
        headBar.setTitle(getString(R.string.main_overview_text));
        // For non-user projects the map tab is labelled as the performance chart from the start.
        if (!getString(R.string.ProjectType).equals("user")) {
            main_map.setText("业绩图");
        }

        // Each case builds a new fragment and replaces whatever is in mainContainer; none is
        // reused, so a tab's fragment state is not kept across switches.
        mainRadioButtonContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.main_map:
                        // Same ProjectType rule as in init: "user" gets the map, anything else the
                        // performance chart.
                        if (getString(R.string.ProjectType).equals("user")) {
                            getActionBar().show();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            MapFragment mapFragment = new MapFragment();
                            getFragmentManager().beginTransaction().replace(R.id.mainContainer, mapFragment).commit();
                            headBar.setTitle(getString(R.string.main_map_text));
                            headBar.notShowRightImg();
                            main_map.setText("全网图");
                        } else {
                            // The performance chart runs in landscape without the action bar;
                            // every other case sets portrait and shows the bar again.
                            getActionBar().hide();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            PerformanceFragment performanceFragment = new PerformanceFragment();
                            getFragmentManager().beginTransaction().replace(R.id.mainContainer, performanceFragment).commit();
                            headBar.setTitle("业绩图");
                            headBar.notShowRightImg();
                            main_map.setText("业绩图");
                        }
                        break;
                    case R.id.main_overview:
                        getActionBar().show();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        OverviewFragment overviewFragment = new OverviewFragment();
                        // setHeader is called before the transaction is committed, so the fragment
                        // already holds the header when it is added.
                        overviewFragment.setHeader(headBar);
                        headBar.showRightImg();
                        getFragmentManager().beginTransaction().replace(R.id.mainContainer, overviewFragment).commit();
                        headBar.setTitle(getString(R.string.main_overview_text));
                        headBar.setRightImage(getResources().getDrawable(R.drawable.search_home));
                        break;
                    case R.id.main_datamonitor:
                        getActionBar().show();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        DataMonitorFragment dataMonitorFragment = new DataMonitorFragment();
                        getFragmentManager().beginTransaction().replace(R.id.mainContainer, dataMonitorFragment).commit();
                        headBar.setTitle(getString(R.string.main_datamonitor_text));
                        headBar.notShowRightImg();
                        break;
                    case R.id.main_my:
                        getActionBar().show();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        MyFragment myFragment = new MyFragment();
                        getFragmentManager().beginTransaction().replace(R.id.mainContainer, myFragment).commit();
                        headBar.setTitle(getString(R.string.main_my_text));
                        headBar.notShowRightImg();
                        break;
                    // Video opens a separate activity instead of a fragment; the previous fragment
                    // stays in mainContainer underneath while the title already reads as video.
                    case R.id.main_video:
                        getActionBar().show();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(MainActivity.this, EZCameraListActivity.class);
                        // 0x13b is 315. onActivityResult does not check the request code, so any
                        // result with data goes through its Page_Num switch.
                        startActivityForResult(intent, 0x13b);
                        headBar.setTitle(getString(R.string.main_video));
                        headBar.notShowRightImg();
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the exit button ends all activities, cancel just
        // closes the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder
                .setMessage(getResources().getString(R.string.main_exit_tip))
                .setNegativeButton("取消", null)
                .setPositiveButton("退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCollector.getInstance().finishAllActivities();
                            }
                        }).show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume: on a mobile data connection the snackbar is shown unless this
        // user's isUpstart flag is true.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // With no active network, or one that is not mobile, nothing is shown.
        if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            SharedPreferences currentUserPref = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
            String loginName = currentUserPref.getString("loginName", null);
            SharedPreferences prefs = getSharedPreferences(loginName, Context.MODE_PRIVATE);
            // Read from the per-user file with a default of false, so a user with no saved value
            // sees the snackbar.
            Boolean isUpstart = prefs.getBoolean("isUpstart", false);
            if (!isUpstart) {
                // tsnackbar is set up by TSnackbarUtil.init in onCreate, which runs before the
                // first onResume.
                TSnackbarUtil.getInstance().tsnackbar.show();
            }
        }
        super.onResume();
    }

    /**
     * 检查是否有读外部存储权限，没有的话提示开启
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // If any one of the three is not granted, all three are requested again.
        int permission_w = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_r = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission_p = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

        if (permission_w != PackageManager.PERMISSION_GRANTED || permission_r != PackageManager.PERMISSION_GRANTED || permission_p != PackageManager.PERMISSION_GRANTED) {
            //没有写读外部存储权限，弹出提示框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A list left with back gives no result: the current page stays.
        if (data == null) {
            return;
        }
        //接收跳页参数
        num_page = data.getStringExtra("Page_Num");
        // Page_Num maps to tabs: "1" overview, "2" map or performance chart, "3" data monitor, "5"
        // my; "4" and any other value leave the page as it is.
        switch (num_page) {
            case "1":
                getActionBar().show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                OverviewFragment overviewFragment = new OverviewFragment();
                getFragmentManager().beginTransaction().replace(R.id.mainContainer, overviewFragment).commit();
                headBar.setTitle(getString(R.string.main_overview_text));
                // Checking a button that was not already checked also fires the group listener,
                // which runs that tab's case as well.
                main_overview.setChecked(true);
                break;
            case "2":
                if (getString(R.string.ProjectType).equals("user")) {
                    getActionBar().show();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    MapFragment mapFragment = new MapFragment();
                    getFragmentManager().beginTransaction().replace(R.id.mainContainer, mapFragment).commit();
                    headBar.setTitle(getString(R.string.main_map_text));
                    main_map.setText("全网图");
                } else {
                    getActionBar().hide();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    PerformanceFragment performanceFragment = new PerformanceFragment();
                    getFragmentManager().beginTransaction().replace(R.id.mainContainer, performanceFragment).commit();
                    headBar.setTitle("业绩图");
                    main_map.setText("业绩图");
                }
                // The map button's text was already set above, so the listener run by this check
                // keeps the same label.
                main_map.setChecked(true);
                break;
            case "3":
                // Only the title and checked button are set here; the data monitor fragment comes
                // from the listener case that the check triggers when the button was not already
                // checked.
                headBar.setTitle(getString(R.string.main_datamonitor_text));
                main_datamonitor.setChecked(true);
                mainRadioButtonContainer.performClick();
                break;
            case "4":
                break;
            case "5":
                getActionBar().show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MyFragment myFragment = new MyFragment();
                getFragmentManager().beginTransaction().replace(R.id.mainContainer, myFragment).commit();
                headBar.setTitle(getString(R.string.main_my_text));
                // As with the overview, checking the button runs the listener's my case too when
                // it changes the selection.
                main_my.setChecked(true);
                break;
            default:
                break;
        }
    }
}
