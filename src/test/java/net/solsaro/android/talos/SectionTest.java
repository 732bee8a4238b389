/*
 * Tests SectionActivity's list of a project's sections and the screens its rows open, signed in as
 * admin. openProject runs before each test: it opens project 1 and waits until two row views are
 * laid out, so tests can use getChildAt(0) and getChildAt(1) directly. Links are checked through
 * the intent each click starts, via started(), and through the toasts shown when a section has
 * nothing to open. Web chart screens are checked through pageCall, which finishes the WebView's
 * page load and parses the script call made into it.
 */
package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import net.solsaro.android.talos.activity.DataMonitorDetailActivity;
import net.solsaro.android.talos.activity.MonitorActivity;
import net.solsaro.android.talos.activity.PdfActivity;
import net.solsaro.android.talos.activity.SectionActivity;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.custom.DataMonitorCircle;
import net.solsaro.android.talos.http.Client;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionTest extends TalosTestBase {
    private SectionActivity sections;
    private ListView list;

    @Before
    public void openProject() throws Exception {
        signIn("admin", "123456");
        sections = Robolectric.buildActivity(SectionActivity.class, new Intent(context, SectionActivity.class)
                .putExtra("projectId", "1").putExtra("projectName", "沈阳地铁九号线")).setup().get();
        list = (ListView) sections.findViewById(R.id.listSections);
        // getChildCount counts laid-out row views, not adapter items, so this wait covers both the
        // load and the layout.
        waitFor(() -> list.getChildCount() == 2);
    }

    /** Line circles, a line with and without data, the 工程简介 document. */
    @Test
    public void sectionsShowTheirLinesAndOpenTheirScreens() throws Exception {
        View row = list.getChildAt(0);
        // The circles take the section's line colours as hex strings.
        assertEquals("#1E90FF", ((DataMonitorCircle) row.findViewById(R.id.leftLineColor)).getFillColor());
        assertEquals("#00CED1", ((DataMonitorCircle) row.findViewById(R.id.rightLineColor)).getFillColor());

        // The left line has data, so its text opens the live screen. The right line has none, so
        // its layout only shows a toast.
        row.findViewById(R.id.leftLineText).performClick();
        Intent live = started(sections, DataMonitorDetailActivity.class);
        assertEquals("111", live.getStringExtra("lineId"));
        assertEquals("沈阳地铁九号线-奥体中心站-营盘街站-左线", live.getStringExtra("topText"));
        row.findViewById(R.id.rightLineLinearLayout).performClick();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        // Section 11's document path goes to PdfActivity unchanged; the second section has no
        // document and gets a toast instead.
        row.findViewById(R.id.gongchengjianjie).performClick();
        assertEquals("download/doc/section-11.pdf", started(sections, PdfActivity.class).getStringExtra("docUrl"));
        list.getChildAt(1).findViewById(R.id.gongchengjianjie).performClick();
        assertEquals("暂未上传工程简介。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pointer 0 stays at x 0 and pointer 1 (id 1) sits at secondX, so the finger distance equals
     * secondX. The arguments after the coords are metaState 0, buttonState 0, xPrecision and
     * yPrecision 1, then deviceId, edgeFlags, source and flags, all 0.
     */
    private static MotionEvent twoFingers(int action, float secondX) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[1].x = secondX;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** 进度 hands the points' address to the profile page; 剖面图 fetches the profile and hands it over. */
    @Test
    public void progressAndProfileOpenTheWebChartWithTheirData() throws Exception {
        View row = list.getChildAt(0);
        row.findViewById(R.id.gongchengjindu).performClick();
        // The progress screen must load poumianAndroid.html from Client.baseUrl and show the
        // legend. Its page call must be setProcessBigData with sectionId=11 in it.
        WebViewActivity progress = Robolectric.buildActivity(WebViewActivity.class, started(sections, WebViewActivity.class)).setup().get();
        WebView web = (WebView) progress.findViewById(R.id.webView);
        assertEquals(Client.baseUrl + "app/poumianAndroid.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.legend).getVisibility());
        String call = pageCall(web).toString();
        assertTrue(call, call.contains("setProcessBigData") && call.contains("sectionId=11"));
        // two fingers moving apart reach the page as zoomSvg
        web.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 100));
        web.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertEquals("[\"zoomSvg\",\"zoomIn\"]", pageCall(web).toString());
        // fingers held still send nothing more; after a cancelled pinch one finger moves freely
        ValueCallback<String> zoomed = shadowOf(web).getLastEvaluatedJavascriptCallback();
        web.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 200));
        assertSame(zoomed, shadowOf(web).getLastEvaluatedJavascriptCallback());
        // The one-finger drag from x 10 to 60 after the cancel is only checked to run without
        // throwing.
        web.onTouchEvent(twoFingers(MotionEvent.ACTION_CANCEL, 200));
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 10, 0));

        // The profile button fetches the profile before opening the page, so pageCall waits until
        // the call exists: setSvg, carrying 1号线左线.
        row.findViewById(R.id.poumiantu).performClick();
        WebViewActivity profile = Robolectric.buildActivity(WebViewActivity.class, started(sections, WebViewActivity.class)).setup().get();
        call = pageCall((WebView) profile.findViewById(R.id.webView)).toString();
        assertTrue(call, call.contains("setSvg") && call.contains("1号线左线"));
    }

    /** 监测数据: the section's settlement points fill the spinner; search charts the chosen point's series. */
    @Test
    public void monitorChartsTheChosenPoint() throws Exception {
        list.getChildAt(0).findViewById(R.id.jianceshuju).performClick();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, started(sections, MonitorActivity.class)).setup().get();
        Spinner items = (Spinner) monitor.findViewById(R.id.items);
        // The spinner fills once the section's points arrive: two points, with DB-01 selected
        // first.
        waitFor(() -> items.getAdapter() != null);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(2, items.getCount());
        assertEquals("DB-01", items.getSelectedItem().toString());

        // Search opens the chart in landscape with the legend gone; its setChartNew call must
        // contain -2.80 from the chosen point's series.
        monitor.findViewById(R.id.btnSearch).performClick();
        WebViewActivity chart = Robolectric.buildActivity(WebViewActivity.class, started(monitor, WebViewActivity.class)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chart.getRequestedOrientation());
        assertEquals(View.GONE, chart.findViewById(R.id.legend).getVisibility());
        String call = pageCall((WebView) chart.findViewById(R.id.webView)).toString();
        assertTrue(call, call.contains("setChartNew") && call.contains("-2.80"));
    }

    /** A section without an overview document still opens its monitoring data. */
    @Test
    public void aSectionWithoutADocumentOpensItsMonitoringData() throws Exception {
        // Project 3 has a single section, so the wait is for one row. Its monitoring button must
        // still start MonitorActivity with sectionId 31.
        SectionActivity project3 = Robolectric.buildActivity(SectionActivity.class, new Intent(context, SectionActivity.class)
                .putExtra("projectId", "3").putExtra("projectName", "沈阳地铁二号线南延")).setup().get();
        ListView sections3 = (ListView) project3.findViewById(R.id.listSections);
        waitFor(() -> sections3.getChildCount() == 1);
        sections3.getChildAt(0).findViewById(R.id.jianceshuju).performClick();
        assertEquals("31", started(project3, MonitorActivity.class).getStringExtra("sectionId"));
    }

    @Test
    public void aSectionWithoutPointsSaysSoAndCloses() throws Exception {
        // Section 21 has no settlement points. Started directly with that id, the screen shows a
        // message dialog, and dialogAfter(null) takes the first one shown.
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class,
                new Intent(context, MonitorActivity.class).putExtra("sectionId", "21")).setup().get();
        AlertDialog none = dialogAfter(null);
        assertEquals("当前区间暂无沉降点", message(none));
        monitor.findViewById(R.id.btnSearch).performClick(); // no point to search for
        assertNull(shadowOf(monitor).getNextStartedActivity());
        // The positive button must finish the activity once the idle runs the click.
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(monitor.isFinishing());
    }
}
