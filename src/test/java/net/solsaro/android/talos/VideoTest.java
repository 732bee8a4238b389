/*
 * Robolectric tests of the video tab: main's video button starts the camera list for a result, and
 * the tests check the list's rows, a pull that reloads them, and what main does with the result
 * the list hands back. The @Before method sets the three fields in order, each from the one
 * before, and every test shares them. backToMain passes the list's recorded result to main, so a
 * test must first make the list set it.
 */
package net.solsaro.android.talos;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.com.videogo.ui.cameralist.EZCameraListActivity;
import net.solsaro.android.talos.com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;
import net.solsaro.android.talos.fragment.MyFragment;
import net.solsaro.android.talos.service.DeleteService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends TalosTestBase {
    private MainActivity main;
    private Intent videoIntent;
    private EZCameraListActivity cameras;

    @Before
    public void openVideoTab() throws Exception {
        main = startMain("admin", "123456");
        ((RadioButton) main.findViewById(R.id.main_video)).performClick();
        // Robolectric records the activity instead of launching it; this keeps the intent main
        // sent, which later names the request.
        videoIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() runs the lifecycle through resume, so the list's views exist before any
        // findViewById.
        cameras = Robolectric.buildActivity(EZCameraListActivity.class, videoIntent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private void backToMain() {
        // Hands main the code and intent the list gave to setResult, as the reply to videoIntent's
        // request.
        shadowOf(main).receiveResult(videoIntent, shadowOf(cameras).getResultCode(), shadowOf(cameras).getResultIntent());
        // Runs what main posted in reply, such as a fragment commit, before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void touch(PullToRefreshPinnedSectionListView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void videoTabListsTheCamerasAndAPullReloadsThem() {
        PullToRefreshPinnedSectionListView pull = (PullToRefreshPinnedSectionListView) cameras.findViewById(R.id.camera_listview);
        ListView list = pull.getRefreshableView();
        assertEquals(3, list.getCount());
        assertEquals("1号盾构机 主控室", text(list.getChildAt(0), R.id.camera_name));
        assertEquals("离线", text(list.getChildAt(2), R.id.camera_status));

        ((ArrayAdapter<?>) list.getAdapter()).clear();
        // With the adapter cleared, a count of 3 afterwards can come only from the reload; the
        // drag runs from y 10 down to 600 before release.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 60);
        touch(pull, MotionEvent.ACTION_MOVE, 600);
        touch(pull, MotionEvent.ACTION_UP, 600);
        // Checked right after ACTION_UP with no idle or wait, so the reload must refill the list
        // during the dispatch.
        assertEquals(3, list.getCount());
    }

    @Test
    public void aTabInTheListBringsMainToThatPage() {
        cameras.findViewById(R.id.camera_tab_my).performClick();
        assertTrue(cameras.isFinishing());
        backToMain();
        assertTrue(((RadioButton) main.findViewById(R.id.main_my)).isChecked());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.mainContainer) instanceof MyFragment);
    }

    @Test
    public void aListLeftWithoutAResultLeavesMainAsItIs() {
        // A cancelled list with no result intent must leave main on the video tab.
        shadowOf(main).receiveResult(videoIntent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.main_video)).isChecked());
    }

    @Test
    public void leavingTheListRemovesTheVideoUserAtTheServer() throws Exception {
        cameras.getActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        // The back button sets a result whose Page_Num is the string 4, and with it main stays on
        // the video tab.
        assertEquals("4", shadowOf(cameras).getResultIntent().getStringExtra("Page_Num"));
        backToMain();
        assertTrue(((RadioButton) main.findViewById(R.id.main_video)).isChecked());

        Intent delete = null;
        // Drains the services the list started, keeping the last DeleteService intent; Robolectric
        // records them without running them.
        for (Intent started; (started = shadowOf(cameras).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(DeleteService.class.getName())) delete = started;
        }
        assertNotNull(delete);
        // Checked before the service runs, so the removal waited for below is its doing.
        assertTrue(server.hasVideoUser("admin"));
        Robolectric.buildService(DeleteService.class, delete).create().startCommand(0, 1);
        waitFor(() -> !server.hasVideoUser("admin"));
    }
}
