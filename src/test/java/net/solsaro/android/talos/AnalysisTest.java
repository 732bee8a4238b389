package net.solsaro.android.talos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import net.solsaro.android.talos.activity.ParameterActivity;
import net.solsaro.android.talos.activity.ShieldItemsViewActivity;
import net.solsaro.android.talos.activity.WebViewActivity;
import net.solsaro.android.talos.http.Client;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics pages and the analysis page of
 * ShieldItemsViewActivity (line 111, 环号 356) open their charts with the server's data.
 */
public class AnalysisTest extends TalosTestBase {
    private static final String RECORD = "{\"RingNum\":\"356\",\"TbmType\":\"TBM_TY\"}";

    private ShieldItemsViewActivity items;

    private View page(int index) throws Exception {
        if (items == null) {
            signIn("admin", "123456");
            items = openItems("TBM_TY", "111", RECORD, index);
        }
        ((ViewPager) items.findViewById(R.id.device_viewpager)).setCurrentItem(index);
        return itemPage(items, index);
    }

    private static void setText(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Searches on the page and returns the chart screen it starts, checking the chart function. */
    private Intent chart(View page, String functionName) throws Exception {
        page.findViewById(R.id.btnSearch).performClick();
        Intent chart = started(items, WebViewActivity.class);
        assertEquals(functionName, chart.getStringExtra("functionName"));
        return chart;
    }

    /** 进度统计 and 汇总统计 refuse a range that does not end after its begin, then chart 2024-5-12 to 2024-5-20. */
    private String daysChart(View page, String functionName) throws Exception {
        ShadowToast.reset();
        setText(page, R.id.txtBeginDate, "2024-5-20");
        setText(page, R.id.txtEndDate, "2024-5-20");
        page.findViewById(R.id.btnSearch).performClick();
        assertEquals("时间段输入不合法！", ShadowToast.getTextOfLatestToast());
        setText(page, R.id.txtBeginDate, "2024-5-12");
        return chart(page, functionName).getStringExtra("data");
    }

    @Test
    public void materialTimeProgressAndSummaryQueriesOpenTheirChartsWithTheServersData() throws Exception {
        // 材料消耗: 同步注浆量 of rings 346-356
        View caiLiao = page(5);
        assertEquals("346", text(caiLiao, R.id.txtStartRing));
        assertEquals(5, ((Spinner) caiLiao.findViewById(R.id.items)).getCount());
        JSONArray material = new JSONArray(chart(caiLiao, "setChartA").getStringExtra("data"));
        assertEquals(10, material.length());
        assertEquals("6.10", material.getJSONObject(0).getString("Value"));

        assertEquals(9, new JSONArray(daysChart(page(13), "setChartC")).length());
        Intent time = chart(page(14), "setChartB");
        assertEquals("45", new JSONArray(time.getStringExtra("data")).getJSONObject(9).getString("Dig"));
        // it names no page: the chart screen loads the chart page
        WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, time).setup().get().findViewById(R.id.webView);
        assertEquals(Client.baseUrl + "app/echartAndroid.html", shadowOf(web).getLastLoadedUrl());
        String report = daysChart(page(15), "setChartD");
        assertTrue(report, report.startsWith("{unit:\"日报\",Data:[{\"Date\":\"2024-05-12\""));
    }

    /** Opens the picker FenXi asks for and waits for its rows. */
    private ParameterActivity picker(Intent request) throws Exception {
        ParameterActivity picker = Robolectric.buildActivity(ParameterActivity.class, request).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listItems);
        waitFor(() -> list.getChildCount() > 0);
        return picker;
    }

    /** Goes back from the picker and hands its result to the analysis page. */
    private void pickerBack(ParameterActivity picker, Intent request) {
        picker.onBackPressed();
        shadowOf(items).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void analysisPicksLeftAndRightParametersAndTheRingQueryOpensTheChart() throws Exception {
        View fenXi = page(16);
        fenXi.findViewById(R.id.btnLeft).performClick();
        Intent left = nextStarted(items);
        // on mobile data (not allowed in 我的) the types never come: the types menu does nothing
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildActivity(ParameterActivity.class, left).setup().get()
                .getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ParameterActivity picker = picker(left);
        // 推进参数 from the types menu
        picker.getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) types.findViewById(R.id.types)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) picker.findViewById(R.id.listItems);
        waitFor(() -> text(list.getChildAt(0), R.id.txtText).equals("推进速度"));
        list.getChildAt(0).performClick();
        // the row is drawn again, as after scrolling it away and back: the check stays
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkboxItem)).isChecked());
        // the types menu opened again and cancelled keeps the choice
        picker.getActionBar().getCustomView().findViewById(R.id.right_image).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pickerBack(picker, left);
        assertEquals("推进速度", text(fenXi, R.id.txtLeft));

        // the right picker leaves out the left's type and opens on 刀盘参数
        fenXi.findViewById(R.id.btnRight).performClick();
        Intent right = nextStarted(items);
        assertEquals("2", right.getStringExtra("currentSelectType"));
        picker = picker(right);
        ((ListView) picker.findViewById(R.id.listItems)).getChildAt(1).performClick();
        pickerBack(picker, right);
        assertEquals("刀盘扭矩", text(fenXi, R.id.txtRight));

        String data = chart(fenXi, "setChartE").getStringExtra("data");
        assertTrue(data, data.startsWith("{url:\"api/analysis/GetTbmAnalysisData?lineId=111&left=21&right=12"
                + "&startRing=346&endRing=356&tp=0&startDate=&endDate=\",token:\""));
    }

    /** Last data without a ring number leaves 材料消耗's list empty; searching starts nothing. */
    @Test
    public void materialSearchWithAnEmptyListStartsNoChart() throws Exception {
        signIn("admin", "123456");
        items = openItems("TBM_TY", "111", "{\"RingNum\":\"\",\"TbmType\":\"TBM_TY\"}", 5);
        View caiLiao = itemPage(items, 5);
        assertEquals(0, ((Spinner) caiLiao.findViewById(R.id.items)).getCount());
        caiLiao.findViewById(R.id.btnSearch).performClick();
        assertNull(shadowOf(items).getNextStartedActivity());
    }

    /** 进度统计 and 汇总统计 refuse a date that does not parse, as they refuse a wrong range. */
    @Test
    public void progressAndSummaryRefuseAnEmptyDate() throws Exception {
        for (int index : new int[]{13, 15}) {
            View page = page(index);
            ShadowToast.reset();
            setText(page, R.id.txtBeginDate, "");
            page.findViewById(R.id.btnSearch).performClick();
            assertEquals("时间段输入不合法！", ShadowToast.getTextOfLatestToast());
        }
    }

    /** 时间统计's reply, come after the user has swiped away from the page, opens nothing and says nothing. */
    @Test
    public void timeReplyAfterLeavingThePageIsDropped() throws Exception {
        page(14).findViewById(R.id.btnSearch).performClick();
        ((ViewPager) items.findViewById(R.id.device_viewpager)).setCurrentItem(11, false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(items).getNextStartedActivity());
    }
}
