/*
 * Lists the cameras of the video account in a pull-to-refresh list, each row showing a name and an
 * online state, and reports the chosen bottom tab back to its caller. The result intent is set at
 * creation and replaced by each tab click, which then finishes the activity, and every finish
 * starts DeleteService. Pulling the list reloads the devices from the open SDK and then closes the
 * header.
 */
package net.solsaro.android.talos.com.videogo.ui.cameralist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.videogo.openapi.bean.EZDeviceInfo;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.activity.BaseActivity;
import net.solsaro.android.talos.activity.TalosApplication;
import net.solsaro.android.talos.com.videogo.widget.pulltorefresh.PullToRefreshBase;
import net.solsaro.android.talos.com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.service.DeleteService;

/**
 * 视频：萤石账号下的摄像头列表
 * Started by MainActivity's video tab for a result. The bottom tabs send back, as Page_Num, the
 * page MainActivity shows next.
 */
public class EZCameraListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshPinnedSectionListView cameraListView;
    private ArrayAdapter<EZDeviceInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);

        HeadBar headBar = new HeadBar(this, false, R.color.head_bar_color);
        headBar.setTitle(getString(R.string.main_video));
        // MainActivity reads Page_Num unchecked, so a result is set from the start. "4" (back, or
        // any way out other than a tab) leaves its page as it is.
        setPageResult("4");

        findViewById(R.id.camera_tab_overview).setOnClickListener(this);
        findViewById(R.id.camera_tab_map).setOnClickListener(this);
        findViewById(R.id.camera_tab_datamonitor).setOnClickListener(this);
        findViewById(R.id.camera_tab_my).setOnClickListener(this);
        // Same label as MainActivity gives its map tab.
        if (!getString(R.string.ProjectType).equals("user")) {
            ((TextView) findViewById(R.id.camera_tab_map)).setText("业绩图");
        }

        // Rows are built by hand because each item is an EZDeviceInfo; convertView is reused when
        // given, and only STATUS_ONLINE shows 在线, while any other status shows 离线.
        adapter = new ArrayAdapter<EZDeviceInfo>(this, R.layout.camera_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.camera_list_item, parent, false);
                EZDeviceInfo camera = getItem(position);
                ((TextView) view.findViewById(R.id.camera_name)).setText(camera.getDeviceName());
                ((TextView) view.findViewById(R.id.camera_status)).setText(
                        camera.getStatus() == EZDeviceInfo.STATUS_ONLINE ? "在线" : "离线");
                return view;
            }
        };
        cameraListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.camera_listview);
        cameraListView.getRefreshableView().setAdapter(adapter);
        cameraListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase<?> refreshView) {
                // loadCameras runs to completion on the UI thread first, so onRefreshComplete
                // scrolls the header back only after the new items are in the adapter.
                loadCameras();
                cameraListView.onRefreshComplete();
            }
        });
        loadCameras();
    }

    private void loadCameras() {
        // Clearing first makes a refresh replace the list instead of appending the same devices
        // again.
        adapter.clear();
        adapter.addAll(TalosApplication.getOpenSDK().getDeviceList(0, 20));
    }

    /**
     * Each call replaces the earlier result, so the last call before finish() decides what
     * MainActivity receives.
     */
    private void setPageResult(String pageNum) {
        Intent intent = new Intent();
        intent.putExtra("Page_Num", pageNum);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View view) {
        // The overview, map, data monitor and my tabs send 1, 2, 3 and 5; the 4 set in onCreate is
        // never sent by a tab.
        switch (view.getId()) {
            case R.id.camera_tab_overview:
                setPageResult("1");
                break;
            case R.id.camera_tab_map:
                setPageResult("2");
                break;
            case R.id.camera_tab_datamonitor:
                setPageResult("3");
                break;
            case R.id.camera_tab_my:
                setPageResult("5");
                break;
        }
        // Every tab click ends the page, so MainActivity gets the result straight away.
        finish();
    }

    @Override
    public void finish() {
        // Leaving the video page removes this user's video account at the server.
        startService(new Intent(this, DeleteService.class));
        // The service is started before super.finish(), so a tab click and the back key, which
        // both end in finish(), each start it.
        super.finish();
    }
}
