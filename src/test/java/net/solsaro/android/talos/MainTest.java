/*
 * Checks the main screen: tab clicks swap the fragment in the main container and set the title,
 * the video tab starts the camera list, and back asks before finishing every open activity. It
 * also checks that the performance chart page is handed the whole server reply, and that the
 * mobile-network notice leads to the auto-update question. Fragments are read after idling the
 * main looper, so committed transactions have run.
 */
package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import net.solsaro.android.talos.activity.ChangePasswordActivity;
import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.activity.NotifyDialogActivity;
import net.solsaro.android.talos.com.videogo.ui.cameralist.EZCameraListActivity;
import net.solsaro.android.talos.fragment.DataMonitorFragment;
import net.solsaro.android.talos.fragment.MapFragment;
import net.solsaro.android.talos.fragment.MyFragment;
import net.solsaro.android.talos.fragment.OverviewFragment;
import net.solsaro.android.talos.fragment.PerformanceFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends TalosTestBase {

    private Fragment shown(MainActivity main) {
        // Idling first lets the transaction from a click or commit() run before the container is
        // read.
        shadowOf(getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void tabsSwapPagesAndBackAsksBeforeClosingAll() throws Exception {
        MainActivity main = startMain("admin", "123456");
        assertTrue(shown(main) instanceof OverviewFragment);
        assertEquals("总览", title(main));
        main.findViewById(R.id.main_map).performClick();
        assertTrue(shown(main) instanceof MapFragment);
        assertEquals("全网图", title(main));
        main.findViewById(R.id.main_datamonitor).performClick();
        assertTrue(shown(main) instanceof DataMonitorFragment);
        main.findViewById(R.id.main_my).performClick();
        assertTrue(shown(main) instanceof MyFragment);
        main.findViewById(R.id.main_video).performClick();
        started(main, EZCameraListActivity.class);

        // A second activity is opened only so the test can check that confirming exit finishes it
        // as well as the main screen.
        ChangePasswordActivity other = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog exit = latestMessageDialog();
        assertEquals("确定要退出吗？", message(exit));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void performanceChartGetsTheWholeReply() throws Exception {
        MainActivity main = startMain("admin", "123456");
        // The performance page is placed in the container directly, with no tab click.
        main.getFragmentManager().beginTransaction().replace(R.id.mainContainer, new PerformanceFragment()).commit();
        shown(main);
        BridgeWebView web = (BridgeWebView) main.findViewById(R.id.webView);
        JSONArray call = pageCall(web);
        assertEquals("setChartPerformance", call.getString(0));
        // The payload's own "success" flag is true, so the page receives the full reply object and
        // not just an inner field.
        assertTrue(new JSONObject(call.getString(1)).getBoolean("success"));
    }

    @Test
    public void mobileNetworkNoticeOpensTheAutoUpdateQuestion() throws Exception {
        // The network type is set before the main screen starts, so the notice is shown as it
        // opens.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = startMain("admin", "123456");
        ArrayList<View> action = new ArrayList<View>();
        // Exactly one view with the text "设置" must exist; clicking it starts NotifyDialogActivity.
        main.getWindow().getDecorView().findViewsWithText(action, "设置", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, action.size());
        action.get(0).performClick();
        // The intent returned by started() is used to build the dialog activity, since Robolectric
        // does not start it on its own.
        Robolectric.buildActivity(NotifyDialogActivity.class, started(main, NotifyDialogActivity.class)).setup();
        // The negative answer stores isUpdateOverview false in the "admin" preferences.
        latestMessageDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(context.getSharedPreferences("admin", 0).getBoolean("isUpdateOverview", true));
    }
}
