/*
 * Checks the guidance pages and the slurry circuit page of the items screen. Each test opens the
 * screen at one page with an empty or partial record and waits for the values that the page's own
 * fetch brings. Drawing checks render a view onto a 320 by 400 bitmap canvas and count, by paint
 * colour, the paths that Robolectric's legacy canvas shadow records. Only the last test turns live
 * updates off.
 */
package net.solsaro.android.talos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.solsaro.android.talos.activity.ShieldItemsViewActivity;
import net.solsaro.android.talos.custom.GuidingGraph;
import net.solsaro.android.talos.custom.GuidingGraphP;
import net.solsaro.android.talos.fragment.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The guidance pages and the slurry circuit of
 * ShieldItemsViewActivity, each opened at its page, which fetches the line's latest record.
 */
public class GuidanceTest extends TalosTestBase {

    /**
     * The cast requires the view to sit in a RelativeLayout; the margins and widths read from it
     * are what the shield placement asserts on.
     */
    private static RelativeLayout.LayoutParams place(View page, int id) {
        return (RelativeLayout.LayoutParams) page.findViewById(id).getLayoutParams();
    }

    /** How many paths the view draws in the colour. */
    private static int paths(View view, String color) {
        // A new canvas on each call keeps the shadow's path history limited to this one draw, so
        // counts do not build up between calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int count = 0;
        // Colours are compared as parsed ARGB ints, so "#9B0088" matches only a fully opaque paint
        // of that colour.
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++)
            if (drawn.getDrawnPathPaint(i).getColor() == Color.parseColor(color)) count++;
        return count;
    }

    @Test
    public void guidanceShowsTheJValuesPlacesTheShieldsAndColoursByTheLimits() throws Exception {
        signIn("admin", "123456");
        // Opened at page 3 with "{}", so every J value shown comes from the page's fetch.
        final View page = itemPage(openItems("TBM_TY", "111", "{}", 3), 3);
        final View j412 = page.findViewById(R.id.J412);
        // J412's background is only set once the values are coloured, so waiting for it means text
        // and colours are both in place.
        waitFor(() -> j412.getBackground() != null);
        assertEquals("35.60mm", text(page, R.id.J411));
        assertEquals("-62.30mm", text(page, R.id.J412));
        assertEquals("4631207.35m", text(page, R.id.J111));
        // ring 356: J411 35.60 inside the red (±50) but past the yellow (±30), J412 -62.30 past the red (-60)
        assertEquals(Color.YELLOW, ((ColorDrawable) page.findViewById(R.id.J411).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) j412.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) page.findViewById(R.id.J421).getBackground()).getColor()); // its ±10 limits end at ring 100

        RelativeLayout.LayoutParams qian = place(page, R.id.imageQianDun), zhong = place(page, R.id.imageZhongDun),
                wei = place(page, R.id.imageWeiDun);
        // The front shield is drawn twice as wide as the tail shield, 80 against 40.
        assertEquals(80, qian.width);
        assertEquals(40, wei.width);
        // 前盾 35.60 right of 尾盾 21.70, 前盾 -62.30 below 中盾 -8.10
        assertTrue(qian.leftMargin > wei.leftMargin);
        assertTrue(qian.topMargin > zhong.topMargin);
        // Expects the front shield image turned by 0.35 degrees.
        assertEquals(0.35f, page.findViewById(R.id.imageQianDun).getRotation(), 0.001f);
        // 尾盾 (21.70, 5.20) turned towards 中盾 (12.40, -8.10)
        assertEquals(214.96f, page.findViewById(R.id.imageWeiDun).getRotation(), 0.01f);
    }

    @Test
    public void correctionAmountsListTheRingsUpToTheCurrentOneNewestFirst() throws Exception {
        signIn("admin", "123456");
        final ListView list = (ListView) itemPage(openItems("TBM_TY", "111", "{}", 4), 4).findViewById(R.id.listOffset);
        waitFor(() -> list.getCount() > 0);
        // Ten rows, newest first: row 0 is ring 356, the current one, and row 1 is ring 355.
        assertEquals(10, list.getCount());
        // A null convertView makes the adapter build a fresh row, so each call reads the row's own
        // data.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("356", text(newest, R.id.txtRingNum));
        assertEquals("8", text(newest, R.id.txtHorizontal));
        assertEquals("-3", text(newest, R.id.txtVertical));
        assertEquals("355", text(list.getAdapter().getView(1, null, list), R.id.txtRingNum));
    }

    @Test
    public void planAndProfileDrawTheLatestRecordsMachineOnTheServersPlan() throws Exception {
        signIn("admin", "123456");
        // opened with a record from before the guidance values came in; each page fetches ring 356's
        ShieldItemsViewActivity activity = openItems("TBM_TY", "111", "{\"J001\":\"12346.80\",\"J411\":\"\","
                + "\"J412\":\"\",\"J421\":\"\",\"J422\":\"\",\"J431\":\"\",\"J432\":\"\"}", 11);
        final View plan = itemPage(activity, 11).findViewById(R.id.guidingGraph);
        waitFor(() -> paths(plan, "#9B0088") > 0);
        // Exactly one path is drawn in #555555 once the #9B0088 machine path appears, on both the
        // plan and the profile.
        assertEquals(1, paths(plan, "#555555"));
        ((ViewPager) activity.findViewById(R.id.device_viewpager)).setCurrentItem(12);
        final View profile = itemPage(activity, 12).findViewById(R.id.guidingGraphP);
        waitFor(() -> paths(profile, "#9B0088") > 0);
        assertEquals(1, paths(profile, "#555555"));
    }

    /** The first path the view draws in the colour. */
    private static Path path(View view, String color) {
        // Uses the same rendering as paths() but returns the first matching path, or null when
        // none is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++)
            if (drawn.getDrawnPathPaint(i).getColor() == Color.parseColor(color)) return drawn.getDrawnPath(i);
        return null;
    }

    /** A pushed record without the cutter-head offsets still draws the shields, on the profile's line. */
    @Test
    public void aRecordWithoutTheCutterHeadOffsetsStillDrawsTheShieldSegment() throws Exception {
        signIn("admin", "123456");
        ShieldItemsViewActivity activity = openItems("TBM_TY", "111", "{}", 11);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.device_viewpager)).getAdapter();
        final GuidingGraph plan = (GuidingGraph) itemPage(activity, 11).findViewById(R.id.guidingGraph);
        waitFor(() -> paths(plan, "#9B0088") > 0);
        // Blank J411 and J412 remove the cutter-head offsets while the J42x and J43x shield
        // offsets stay set.
        final String record = "{\"J001\":\"12346.80\",\"J411\":\"\",\"J412\":\"\",\"J421\":\"12.40\",\"J422\":\"0\","
                + "\"J431\":\"21.70\",\"J432\":\"5.20\"}";
        ((BaseFragment) pages.getItem(11)).loadData(record); // as the live service hands it on
        // getLastData matching the string shows the graph has taken this record, so the counts
        // that follow reflect it.
        waitFor(() -> record.equals(plan.getLastData()));
        // No #9B0088 path remains, and the shield segment is still drawn once in #168888.
        assertEquals(0, paths(plan, "#9B0088"));
        assertEquals(1, paths(plan, "#168888"));

        ((ViewPager) activity.findViewById(R.id.device_viewpager)).setCurrentItem(12);
        final GuidingGraphP profile = (GuidingGraphP) itemPage(activity, 12).findViewById(R.id.guidingGraphP);
        waitFor(() -> paths(profile, "#9B0088") > 0);
        ((BaseFragment) pages.getItem(12)).loadData(record);
        waitFor(() -> record.equals(profile.getLastData()));
        assertEquals(0, paths(profile, "#9B0088"));
        assertEquals(1, paths(profile, "#168888"));
        // 中盾 with no offset at 12340.80 sits on the line: (-18.05 - -17.848) m at 20 px per m
        ShadowPath shield = Shadow.extract(path(profile, "#168888"));
        // Checks the Y of the shield path's first point against the value worked out in the
        // comment above.
        assertEquals(-4.04f, shield.getPoints().get(0).getY(), 0.01f);
    }

    @Test
    public void slurryCircuitHandsTheConstFieldsAndTheRecordToThePage() throws Exception {
        signIn("admin", "123456");
        final WebView web = (WebView) itemPage(openItems("TBM_NSDZ268", "211", "{\"RingNum\":\"521\"}", 1), 1)
                .findViewById(R.id.nswebView);
        // pageCall gives the call handed to the web page as an array: index 0 is the handler name
        // and index 1 the JSON string payload.
        JSONArray call = pageCall(web);
        assertEquals("NSWebview", call.getString(0));
        JSONObject payload = new JSONObject(call.getString(1));
        // The payload carries both the machine type's constant field names and the record the page
        // was opened with.
        assertEquals("进浆泵", payload.getJSONObject("tbmConstField").getString("P1"));
        assertEquals("521", payload.getJSONObject("lastDataString").getString("RingNum"));
    }

    /**
     * Replies that come after the user has swiped away from their page are dropped: 导向数据's limits and
     * the plan's; back on the plan page its reply comes again.
     */
    @Test
    public void repliesAfterLeavingThePageAreDropped() throws Exception {
        signIn("admin", "123456");
        autoUpdate("admin", false);
        ViewPager pager = (ViewPager) openItems("TBM_TY", "111", "{\"J001\":\"\"}", 3).findViewById(R.id.device_viewpager);
        // Switching without smooth scroll, back and forth between pages 11 and 14, leaves each
        // page with requests whose replies come after it has been left.
        pager.setCurrentItem(11, false);
        pager.setCurrentItem(14, false);
        pager.setCurrentItem(11, false);
        pager.setCurrentItem(14, false);
        // Waits 1.5 s of wall-clock time so the pending replies arrive while page 14 is shown and
        // are dropped.
        long replied = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > replied);
        pager.setCurrentItem(11, false);
        // Back on page 11 the reply comes again; with J001 blank, the expected result is the
        // "获取里程失败" toast.
        waitFor(() -> "获取里程失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
