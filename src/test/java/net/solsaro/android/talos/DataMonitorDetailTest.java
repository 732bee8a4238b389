package net.solsaro.android.talos;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solsaro.android.talos.activity.DataMonitorDetailActivity;
import net.solsaro.android.talos.activity.ShieldItemsActivity;
import net.solsaro.android.talos.singleton.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DataMonitorDetailTest extends TalosTestBase {
    @Before
    public void signInAndServeLastData() throws Exception {
        serveLastData();
    }

    /** Opens line 111 (TBM_TY) as SectionActivity does. */
    private ActivityController<DataMonitorDetailActivity> open() {
        // The intent carries the same extras SectionActivity gives: lineId, and topText, which
        // comes back as the top line of the screen.
        return Robolectric.buildActivity(DataMonitorDetailActivity.class, new Intent(context, DataMonitorDetailActivity.class)
                .putExtra("lineId", "111").putExtra("topText", "沈阳地铁九号线-奥体中心站-营盘街站-左线")).setup();
    }

    /**
     * A view with no background reads as 0, which the checks take to mean not coloured.
     */
    private int background(DataMonitorDetailActivity detail, int id) {
        ColorDrawable drawable = (ColorDrawable) detail.findViewById(id).getBackground();
        return drawable == null ? 0 : drawable.getColor();
    }

    /** How many times the app started or bound a service since the last look (Robolectric lists both). */
    private int startedOrBound() {
        int count = shadowOf((Application) context).getAllStartedServices().size();
        shadowOf((Application) context).clearStartedServices();
        return count;
    }

    @Test
    public void theServiceShowsTheRecordAndBringsTheNextEvery10Seconds() throws Exception {
        DataMonitorDetailActivity detail = open().get();
        View screen = detail.getWindow().getDecorView();
        // With auto update on, opening both starts and binds the service.
        assertEquals(2, startedOrBound());
        // Waiting for J412 to be coloured is the sign that the record has been applied.
        lastDataService.startCommand(0, 1);
        waitFor(() -> background(detail, R.id.J412) != 0);
        assertEquals("356", text(screen, R.id.txtRingNum));
        assertEquals("掘进中", text(screen, R.id.txtWorkStateName));
        assertEquals("沈阳地铁九号线-奥体中心站-营盘街站-左线", text(screen, R.id.txtTopText));
        // The bottom line joins the record's time and its total ring count.
        assertEquals("时间:2024-05-20 10:30  总环数:1200", text(screen, R.id.txtBottomText));
        assertEquals("12346.80m", text(screen, R.id.txtJ001));
        assertEquals("48.50mm/min", text(screen, R.id.txtB001));
        assertEquals("15320.00KN", text(screen, R.id.txtB006));
        assertEquals("52.30吨", text(screen, R.id.txtB015));
        LinearLayout presses = (LinearLayout) detail.findViewById(R.id.pressesContainer);
        assertEquals(4, presses.getChildCount()); // A001..A008; A009 is empty
        assertEquals("右        上", text(presses.getChildAt(0), R.id.txtRight));
        assertEquals("1.69bar", text(presses.getChildAt(0), R.id.txtRightValue));
        assertEquals(Color.RED, background(detail, R.id.J412));    // -62.30 <= RMin -60
        assertEquals(Color.YELLOW, background(detail, R.id.J411)); // 35.60 in [YMax 30, RMax 50)
        assertEquals(0, background(detail, R.id.J421));            // 12.40 in range for ring 356

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The next alarm is due 10 seconds from now, give or take 100 ms.
        assertEquals(10000, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 100);
        ((TextView) detail.findViewById(R.id.txtRingNum)).setText("");
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, startedOrBound()); // the receiver starts the service again
        lastDataService.startCommand(0, 1);
        waitFor(() -> text(screen, R.id.txtRingNum).equals("356"));
        // Still four rows: the second record replaces the pressure rows rather than adding to
        // them.
        assertEquals(4, presses.getChildCount());
    }

    /** A load that reaches no server still brings the next one in 10 seconds. */
    @Test
    public void aLoadThatReachesNoServerStillSetsTheNextAlarm() throws Exception {
        open();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Stopping the server makes the load's request fail.
        server.stop();
        try {
            lastDataService.startCommand(0, 1);
            // Only the alarm is awaited: a failed load must still schedule the next.
            waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        } finally {
            server = null; // the next test starts it again
        }
    }

    /** Auto update off: one load fills the pressures and limits, a return adds no rows, the menu passes the type. */
    @Test
    public void withAutoUpdateOffOneLoadFillsTheScreen() throws Exception {
        // Turns off auto update for admin before the screen opens, so the screen loads once
        // instead of starting the service.
        autoUpdate("admin", false);
        ActivityController<DataMonitorDetailActivity> controller = open();
        DataMonitorDetailActivity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> background(detail, R.id.J411) == Color.YELLOW);
        assertEquals(1, startedOrBound()); // bound, not started
        LinearLayout presses = (LinearLayout) detail.findViewById(R.id.pressesContainer);
        assertEquals(4, presses.getChildCount());

        ((TextView) detail.findViewById(R.id.txtRingNum)).setText("");
        // Pausing and resuming loads again; the blanked ring number coming back as 356 shows it
        // did.
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.txtRingNum).equals("356"));
        assertEquals(4, presses.getChildCount());

        detail.getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        // The menu opens ShieldItemsActivity with the record's TbmType.
        assertEquals("TBM_TY", started(detail, ShieldItemsActivity.class).getStringExtra("TbmType"));
    }

    /** The menu does nothing before the first record; a later record within the limits loses the earlier colours. */
    @Test
    public void theMenuWaitsForARecordAndALaterRecordInRangeIsNotColoured() throws Exception {
        DataMonitorDetailActivity detail = open().get();
        detail.getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        // Before any record arrives, the menu starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        lastDataService.startCommand(0, 1);
        waitFor(() -> background(detail, R.id.J412) == Color.RED && background(detail, R.id.J411) == Color.YELLOW);
        Global.getInstance().setLineId("211"); // line 211's record (ring 521) is within line 111's limits
        lastDataService.startCommand(0, 1);
        waitFor(() -> background(detail, R.id.J412) == 0 && background(detail, R.id.J411) == 0);
        // J411 shows the later record's value with two decimals and its unit.
        assertEquals("8.20mm", text(detail.getWindow().getDecorView(), R.id.J411));
    }
}
