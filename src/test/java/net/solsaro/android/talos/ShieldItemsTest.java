/*
 * Tests a line's items list (ShieldItemsActivity) and the pager of item pages it opens
 * (ShieldItemsViewActivity). Before each test, serveLastData signs in as admin and makes
 * UpdateLastDataService bindable. items() reaches the list as a user would, through the action bar
 * button of DataMonitorDetailActivity; pager() taps a row and builds the pager from the intent it
 * starts. Pages then take records from the last-data service, whose start commands the tests run
 * by hand through lastDataService.
 */
package net.solsaro.android.talos;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.solsaro.android.talos.activity.DataMonitorDetailActivity;
import net.solsaro.android.talos.activity.ShieldItemsActivity;
import net.solsaro.android.talos.activity.ShieldItemsViewActivity;
import net.solsaro.android.talos.fragment.DaoXiangFuShiFragment;
import net.solsaro.android.talos.fragment.DaoXiangPouMian;
import net.solsaro.android.talos.fragment.JiuPianLiangFragment;
import net.solsaro.android.talos.singleton.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShieldItemsTest extends TalosTestBase {
    @Before
    public void signInAndServeLastData() throws Exception {
        serveLastData();
    }

    /** The items list of a line as the menu of its live screen opens it (loaded once, auto update off meanwhile). */
    private ShieldItemsActivity items(String lineId) throws Exception {
        // The wait for text in txtRingNum ensures the line's record has arrived before the menu
        // button is tapped. Auto update is on again for the screens opened after it.
        autoUpdate("admin", false);
        DataMonitorDetailActivity detail = Robolectric.buildActivity(DataMonitorDetailActivity.class,
                new Intent(context, DataMonitorDetailActivity.class).putExtra("lineId", lineId)).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.txtRingNum)).length() > 0);
        detail.getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        autoUpdate("admin", true);
        return Robolectric.buildActivity(ShieldItemsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Taps row `row` of the items list and opens the pager it starts. */
    private ShieldItemsViewActivity pager(ShieldItemsActivity items, int row) {
        ListView list = (ListView) items.findViewById(R.id.listItems);
        // Position and id are both the row. The started intent must carry that row as
        // currentItemIndex, the page the pager opens at.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = shadowOf(items).getNextStartedActivity();
        assertEquals(row, intent.getIntExtra("currentItemIndex", -1));
        return Robolectric.buildActivity(ShieldItemsViewActivity.class, intent).setup().get();
    }

    @Test
    public void eachTypeListsItsItemsAndARowOpensThePagerThere() throws Exception {
        assertEquals(9, ((ListView) items("121").findViewById(R.id.listItems)).getCount());
        assertEquals(15, ((ListView) items("211").findViewById(R.id.listItems)).getCount());
        ShieldItemsActivity ty = items("111");
        assertEquals(18, ((ListView) ty.findViewById(R.id.listItems)).getCount());
        ShieldItemsViewActivity pager = pager(ty, 4);
        assertEquals("纠偏量", title(pager));
        assertEquals(4, ((ViewPager) pager.findViewById(R.id.device_viewpager)).getCurrentItem());
    }

    /** Dots and titles follow the pages; a turned-to page gets the newest record, and so do the service's pushes. */
    @Test
    public void thePagerTurnsAndTakesTheNewestRecord() throws Exception {
        ShieldItemsViewActivity pager = pager(items("111"), 0);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.device_viewpager);
        LinearLayout dots = (LinearLayout) pager.findViewById(R.id.device_dots);
        assertEquals(18, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals("刀盘数据", title(pager));

        // Turning to page 3 moves both the title and the selected dot. J411 exists only once that
        // page's fragment has made its view, so the wait checks for the view before its text.
        pages.setCurrentItem(3);
        assertEquals("导向数据", title(pager));
        assertTrue(dots.getChildAt(3).isSelected() && !dots.getChildAt(0).isSelected());
        waitFor(() -> pager.findViewById(R.id.J411) != null && ((TextView) pager.findViewById(R.id.J411)).length() > 0);
        TextView j411 = (TextView) pager.findViewById(R.id.J411);
        assertEquals("35.60mm", j411.getText().toString());

        // Blanking J411 and then running a start command shows that the service's push refills the
        // page, here with the same record.
        j411.setText("");
        lastDataService.startCommand(0, 1);
        waitFor(() -> j411.length() > 0);
        assertEquals("35.60mm", j411.getText().toString());

        // 35.60 is yellow; a later record within the limits (line 211's, 8.20) is not
        waitFor(() -> j411.getBackground() instanceof ColorDrawable && ((ColorDrawable) j411.getBackground()).getColor() == Color.YELLOW);
        // Pointing Global's line id at 211 makes the next push bring that line's record. J411 must
        // then read 8.20mm with background colour 0, which is transparent.
        Global.getInstance().setLineId("211");
        lastDataService.startCommand(0, 1);
        waitFor(() -> j411.getText().toString().equals("8.20mm") && ((ColorDrawable) j411.getBackground()).getColor() == 0);
    }

    /** The TBM_SHD pages stand under their titles 纠偏量, 俯视图, 剖面图. */
    @Test
    public void shdPagesMatchTheirTitles() throws Exception {
        ShieldItemsViewActivity pager = pager(items("121"), 5);
        assertEquals("纠偏量", title(pager));
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) ((ViewPager) pager.findViewById(R.id.device_viewpager)).getAdapter();
        assertTrue(adapter.getItem(5) instanceof JiuPianLiangFragment);
        assertTrue(adapter.getItem(6) instanceof DaoXiangFuShiFragment);
        assertTrue(adapter.getItem(7) instanceof DaoXiangPouMian);
    }
}
