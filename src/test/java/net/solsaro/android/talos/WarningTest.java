/*
 * Robolectric tests of the warning history page, page 17 of ShieldItemsViewActivity's pager, which
 * fetches its parameters and only then shows their spinner. One test runs an empty default search,
 * picks a begin date, lists four warnings with value colours, empties the list, and has the pager
 * rebuild the page; the other searches before the parameters arrive.
 */
package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.solsaro.android.talos.activity.ShieldItemsViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The warning history page of ShieldItemsViewActivity (line 111).
 */
public class WarningTest extends TalosTestBase {

    /** Waits for the parameters the page fetches and returns its spinner. */
    private Spinner parameters(ShieldItemsViewActivity items) throws Exception {
        final Spinner spinner = (Spinner) itemPage(items, 17).findViewById(R.id.items);
        // Visibility is the only sign of arrival; since the page is looked up on each call, a page
        // rebuilt by the pager gives its new spinner.
        waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        return spinner;
    }

    private static int valueColour(View row) {
        // The value cell's background must be a ColorDrawable; its ARGB int is compared with
        // Color.parseColor by the test.
        return ((ColorDrawable) row.findViewById(R.id.txtValue).getBackground()).getColor();
    }

    @Test
    public void warningHistoryListsTheRangeColouredByTheLimitsOrSaysNoneFound() throws Exception {
        signIn("admin", "123456");
        ShieldItemsViewActivity items = openItems("TBM_TY", "111", "{\"RingNum\":\"356\"}", 17);
        View page = itemPage(items, 17);
        Spinner spinner = parameters(items);
        assertEquals(4, spinner.getCount());
        assertEquals("全部参数", spinner.getSelectedItem().toString());

        // the last ten days hold none
        page.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "暂无预警数据！".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.txtBeginDate).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2024, 4, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // updateDate months count from 0, so 4 shows as 05; the test sets no time, so only its
        // HH:mm shape is matched.
        assertTrue(text(page, R.id.txtBeginDate).matches("2024-05-01 \\d\\d:\\d\\d"));

        page.findViewById(R.id.btnSearch).performClick();
        final ListView list = (ListView) page.findViewById(R.id.listWarning);
        waitFor(() -> list.getCount() > 0);
        assertEquals(4, list.getCount());
        // getView with no recycled view builds a fresh row, so it is read without laying out the
        // list.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("盾首水平偏差", text(first, R.id.txtItem));
        assertEquals("33.20", text(first, R.id.txtValue));
        assertEquals("-30,30", text(first, R.id.txtYellow));
        assertEquals("-50,50", text(first, R.id.txtRed));
        // 33.20 past the yellow 30, 推进速度 62.10 past the red 60
        assertEquals(Color.parseColor("#FFA500"), valueColour(first));
        assertEquals(Color.parseColor("#FF0000"), valueColour(list.getAdapter().getView(1, null, list)));

        // a search that finds none empties the list
        ShadowToast.reset();
        ((TextView) page.findViewById(R.id.txtBeginDate)).setText(text(page, R.id.txtEndDate));
        // Without the reset above, the toast from the first search would satisfy this wait at
        // once.
        page.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "暂无预警数据！".equals(ShadowToast.getTextOfLatestToast()));
        // Begin equals end here, and a search with no results clears the four rows rather than
        // keeping them.
        assertEquals(0, list.getCount());

        // the pager drops the page two pages away and makes its view again
        ViewPager pager = (ViewPager) items.findViewById(R.id.device_viewpager);
        // ViewPager keeps one page on each side by default, so at 15 page 17 is destroyed and
        // going back makes its view again.
        pager.setCurrentItem(15, false);
        pager.setCurrentItem(17, false);
        assertEquals(4, parameters(items).getCount());
    }

    /** A search tapped before the parameters have arrived searches them all. */
    @Test
    public void searchBeforeTheParametersArriveSearchesThemAll() throws Exception {
        signIn("admin", "123456");
        // Starting at 15 leaves page 17 unmade until the pager moves to it just below.
        ShieldItemsViewActivity items = openItems("TBM_TY", "111", "{\"RingNum\":\"356\"}", 15);
        ((ViewPager) items.findViewById(R.id.device_viewpager)).setCurrentItem(17, false);
        // No wait comes between the page being made and the tap, so the search starts before the
        // parameters can arrive.
        itemPage(items, 17).findViewById(R.id.btnSearch).performClick();
        waitFor(() -> "暂无预警数据！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
