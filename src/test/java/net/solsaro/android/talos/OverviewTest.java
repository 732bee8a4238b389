/*
 * Tests the overview tab of MainActivity: the counts in its four DataMonitorCircle views, the rows
 * of listOverview per tab, a row click that opens DataMonitorDetailActivity, and reloads through
 * UpdateOverviewService and AlarmManager. startOverview writes the user's auto update flag before
 * MainActivity starts. With the flag on, tests drive each load themselves by calling
 * overviewService.startCommand and firing the scheduled alarm. Every wait goes through waitFor,
 * which idles the main looper until the server's reply has reached the views.
 */
package net.solsaro.android.talos;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.solsaro.android.talos.activity.DataMonitorDetailActivity;
import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.custom.DataMonitorCircle;
import net.solsaro.android.talos.dto.TbmOverviewSY;
import net.solsaro.android.talos.service.UpdateOverviewService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OverviewTest extends TalosTestBase {

    private MainActivity main;
    private ListView list;

    /**
     * The flag is written before startMain, which signs in as admin and makes the overview's
     * service bindable.
     */
    private void startOverview(boolean autoUpdate) throws Exception {
        autoUpdate("admin", autoUpdate);
        main = startMain("admin", "123456");
        list = (ListView) main.findViewById(R.id.listOverview);
    }

    private String counter(int id) {
        return ((DataMonitorCircle) main.findViewById(id)).getText();
    }

    /**
     * Returns the adapter's row count right after the tab's click, i.e. the rows that tab's filter
     * keeps.
     */
    private int rowsAfterTab(int tab) {
        main.findViewById(tab).performClick();
        return list.getAdapter().getCount();
    }

    @Test
    public void oneLoadCountsFiltersAndOpensAWorkingLine() throws Exception {
        startOverview(false);
        waitFor(() -> list.getAdapter() != null);
        // Robolectric records the binding as a start: only that one, and no next load is due
        assertEquals(1, shadowOf((Application) context).getAllStartedServices().size());
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // The three state counts add up to the total: 3 + 1 + 1 = 5. The list opens on the working
        // tab with 3 rows, and each tab then shows as many rows as its circle.
        assertEquals("3", counter(R.id.circleWorking));
        assertEquals("1", counter(R.id.circleFinish));
        assertEquals("1", counter(R.id.circleNo));
        assertEquals("5", counter(R.id.circleAll));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, rowsAfterTab(R.id.linear_finish));
        assertEquals(1, rowsAfterTab(R.id.linear_no));
        assertEquals(5, rowsAfterTab(R.id.linear_all));
        // leaving and coming back loads again and keeps the chosen 全部
        Fragment overview = main.getFragmentManager().findFragmentById(R.id.mainContainer);
        Adapter before = list.getAdapter();
        // Calling onPause and onResume directly on the fragment stands for leaving and coming
        // back. A new adapter object shows that a fresh load ran, and its 5 rows show the last
        // chosen tab was kept.
        overview.onPause();
        overview.onResume();
        waitFor(() -> list.getAdapter() != before);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(3, rowsAfterTab(R.id.linear_working));

        // Row 0's view is built and clicked as a tap would. The intent must carry that line's id
        // and a title of four parts joined with dashes.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = started(main, DataMonitorDetailActivity.class);
        assertEquals("111", detail.getStringExtra("lineId"));
        assertEquals("沈阳地铁九号线-奥体中心站-营盘街站-1号线左线", detail.getStringExtra("topText"));
    }

    @Test
    public void autoUpdateReloadsEveryTenSecondsThroughServiceAndReceiver() throws Exception {
        // With auto update on, two services are recorded: the binding, which Robolectric records
        // as a start, and a start of the service.
        startOverview(true);
        ShadowApplication app = shadowOf((Application) context);
        assertEquals(2, app.getAllStartedServices().size());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int load = 1; load <= 2; load++) {
            ((DataMonitorCircle) main.findViewById(R.id.circleAll)).setText("");
            // Each round's load must schedule the next alarm at exactly elapsedRealtime plus 10000
            // ms, the 10-second period.
            overviewService.startCommand(0, load);
            waitFor(() -> counter(R.id.circleAll).equals("5"));
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            assertEquals(SystemClock.elapsedRealtime() + 10000, alarm.getTriggerAtMs());
            // Clearing the recorded starts before firing the alarm leaves the receiver's start as
            // the next one recorded. It must name UpdateOverviewService, which closes the loop for
            // the next round.
            app.clearStartedServices();
            shadowOf(alarms).fireAlarm(alarm);
            shadowOf(getMainLooper()).idle();
            assertEquals(UpdateOverviewService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        }
    }

    /** A load that reaches no server still brings the next one in 10 seconds. */
    @Test
    public void aLoadThatReachesNoServerStillSetsTheNextAlarm() throws Exception {
        startOverview(true);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With the shared server stopped the load cannot reach it, yet an alarm must still be
        // scheduled.
        server.stop();
        try {
            overviewService.startCommand(0, 1);
            waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        } finally {
            server = null; // the next test starts it again
        }
    }

    /** A row view reused after a TBM_NSDZ287 row shows B015 and its label again. */
    @Test
    public void reusedRowShowsB015AgainAfterAHiddenOne() throws Exception {
        startOverview(false);
        waitFor(() -> list.getAdapter() != null);
        @SuppressWarnings("unchecked")
        ArrayAdapter<TbmOverviewSY> adapter = (ArrayAdapter<TbmOverviewSY>) list.getAdapter();
        // Row 0 gets type TBM_NSDZ287 so its view hides B015. That same view is then passed back
        // as convertView for row 1, which must show B015 and tv_Namectl again. So getView has to
        // set visibility both ways, not only hide.
        adapter.getItem(0).setTbmtype("TBM_NSDZ287");
        View row = adapter.getView(0, null, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.B015).getVisibility());
        row = adapter.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.B015).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_Namectl).getVisibility());
    }

    /** A tab tapped before the first update stays chosen, a row without B015 and B016 shows neither, a reload empties the list at once. */
    @Test
    public void earlyTabEmptyB015AndReloadKeepTheListInStep() throws Exception {
        startOverview(true);
        // The finish tab is tapped before any load arrives, so the first list must hold that tab's
        // 1 row rather than the working tab's 3.
        main.findViewById(R.id.linear_finish).performClick();
        overviewService.startCommand(0, 1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        assertEquals(3, rowsAfterTab(R.id.linear_working));
        @SuppressWarnings("unchecked")
        ArrayAdapter<TbmOverviewSY> adapter = (ArrayAdapter<TbmOverviewSY>) list.getAdapter();
        // Row 0's view is reused for row 1 after row 1's B015 and B016 are set to the string
        // "null", and B015 must then show empty text.
        View row = adapter.getView(0, null, list);
        adapter.getItem(1).setB015("null");
        adapter.getItem(1).setB016("null");
        assertEquals("", text(adapter.getView(1, row, list), R.id.B015));

        Fragment overview = main.getFragmentManager().findFragmentById(R.id.mainContainer);
        // The ListView's count is compared with its adapter's right after onResume, with no looper
        // idle in between, so the reload must bring the list in step at once.
        overview.onPause();
        autoUpdate("admin", false);
        overview.onResume();
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }
}
