/*
 * Checks the data pages of the items screen. Each test reads a line's record from the server stub
 * file, blanks or changes some values, signs in with live updates off and opens the screen at a
 * page. It then swipes the pager and reads views from each page's fragment by resource name.
 * `check` compares a view's text, or its GONE visibility. `shownAgain` checks that a value hidden
 * for the opening record becomes visible once the page change's fetch brings it. `open` sets the
 * shared `pager` field that `page` reads, so every test opens a screen before touching a page.
 */
package net.solsaro.android.talos;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import net.solsaro.android.talos.fragment.BaseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The data pages of
 * ShieldItemsViewActivity, opened as ShieldItemsActivity opens them, with live updates off so each
 * page shows the record it was given (and the server's record of the line on each page change).
 */
public class DataPagesTest extends TalosTestBase {
    private ViewPager pager;

    /**
     * Parses stubs/server/data.json on every call and returns the "record" object of the entry in
     * "lines" whose "id" matches. The loop has no bound, so an id missing from the file ends in
     * the JSONException that getJSONObject throws past the array's last index.
     */
    private static JSONObject record(String lineId) throws Exception {
        JSONArray lines = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data.json")), "UTF-8")).getJSONArray("lines");
        for (int i = 0; ; i++)
            if (lines.getJSONObject(i).getString("id").equals(lineId))
                return lines.getJSONObject(i).getJSONObject("record");
    }

    /**
     * Signs in and turns live updates off for "admin" on every call, so a test can call it again
     * to reopen under another machine type. LineId and TbmType are put into the caller's own
     * record object before it is sent as a string, so the caller's object keeps them afterwards.
     */
    private void open(String tbmType, String lineId, JSONObject record, int index) throws Exception {
        signIn("admin", "123456");
        autoUpdate("admin", false);
        // The field is replaced here, so later page() calls and pushes act on the screen opened
        // most recently.
        pager = (ViewPager) openItems(tbmType, lineId, record.put("LineId", lineId).put("TbmType", tbmType)
                .toString(), index).findViewById(R.id.device_viewpager);
    }

    /** Swipes to the page and returns its view. */
    private View page(int index) {
        // Selecting the page first is the page change that, per the class comment, fetches the
        // server's record of the line; tests that wait for fetched values rely on it.
        pager.setCurrentItem(index);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private View view(View page, String id) {
        // Ids are looked up by name at run time, so combined names such as "G101G201" can be
        // passed as strings. An unknown name gives id 0 and a null view, and the caller fails with
        // a NullPointerException.
        return page.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
    }

    /** The TBM_SHD cutter page once its image has come: its listener needs the page still there. */
    private View shdDaoPan() throws Exception {
        View page = page(0);
        // waitFor polls until the cutter image has its drawable, which is what the page needs
        // before its listener can be relied on.
        waitFor(() -> ((ImageView) view(page, "imgCutterBottom")).getDrawable() != null);
        return page;
    }

    /** Checks id/text pairs; a text of null means the view is hidden with GONE. */
    private void check(View page, String... idsAndTexts) {
        // Arguments are read in id/text pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last id. Every id must name a TextView because of
        // the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            TextView view = (TextView) view(page, idsAndTexts[i]);
            // A null expected text checks only visibility, with the id as the failure message.
            // Otherwise only the text is compared, not whether the view is shown.
            if (idsAndTexts[i + 1] == null)
                assertEquals(idsAndTexts[i], View.GONE, view.getVisibility());
            else
                assertEquals(idsAndTexts[i + 1], view.getText().toString());
        }
    }

    @Test
    public void tuYaPagesShowTheRecordWithUnitsAndHideEmptyValues() throws Exception {
        // B005 and K003 are blanked so that their views are expected hidden with GONE, on pages 0
        // and 10.
        JSONObject record = record("111").put("B005", "").put("K003", "");
        open("TBM_TY", "111", record, 0);
        View daoPan = page(0);
        check(daoPan, "B001", "48.50mm/Min", "B002", "1.35rpm", "B004", "2860.40KN·m", "B006", "15320.00KN",
                "B005", null);
        // With B002 at 1.35 rpm the cutter image carries an animation; the later test checks that
        // a 0.00 rpm push leaves none.
        assertNotNull(view(daoPan, "imgCutterBottom").getAnimation());
        check(page(1), "A001", "1.62bar", "A009", null);
        check(page(2), "D101", "0.72m³", "D000", "6.10m³", "D105", null);
        // placed before its first layout, the middle shield keeps its layout's 30dp
        ViewGroup.LayoutParams zhongDun = view(page(3), "imageZhongDun").getLayoutParams();
        // Both 30s are raw layout values, as the comment above says, not scaled from any record
        // value.
        assertEquals(30, zhongDun.width);
        assertEquals(30, zhongDun.height);
        check(page(6), "E001", "62.0mm", "E101", "120.0bar", "E201", "0.35deg", "E008", null);
        // Combined ids such as G101G201 name one view showing two values joined by "/", here 12.0
        // and 28.0 with one shared unit.
        check(page(7), "G000", "36.40L", "G101G201", "12.0/28.0bar", "G301G401", "3.0/4.0L", "G108G208", null);
        check(page(8), "I000", "4.80m³", "I101", "2.10bar", "I102", "42.00L/Min", "I103", "310.00L");
        check(page(10), "J001", "12346.80m", "K001", "356", "Stroke", "1186.40mm", "B007", "182.60bar",
                "B015", "52.30吨", "J211", "-0.12deg", "K003", null);
    }

    @Test
    public void paoMoShowsH701WithTheSpaceOfTheOtherPressures() throws Exception {
        // Opened straight at page 9 with the unmodified record, so what PaoMo shows comes from the
        // fetch rather than this record.
        open("TBM_TY", "111", record("111"), 9);
        // PaoMo has no replay on resume: it shows the line's record that the page change fetched.
        View paoMo = page(9);
        // Waits for H000 to get any text, since this page only fills once the fetched record
        // arrives.
        waitFor(() -> ((TextView) view(paoMo, "H000")).length() > 0);
        // H201 and H701 are both expected with a space before "bar", while H101 and the other
        // values have none.
        check(paoMo, "H000", "18.60m³", "H001", "3.20%", "H101", "1.85bar", "H102H103", "35.00/210.00L/Min",
                "H201", "1.90 bar", "H701", "2.15 bar");
    }

    @Test
    public void shdPagesShowTheRecordWithUnitsAndHideEmptyValues() throws Exception {
        open("TBM_SHD", "121", record("121"), 0);
        check(shdDaoPan(), "C001", "110.00mm", "C011", "180.00bar", "C041", "60.00mm", "B002", "0.00rpm",
                "B008", "2310.50H", "C008", null);
        check(page(1), "C021", "320.0mm", "C025", "360.00mm", "C031", "140.0bar", "C037", "170.0bar");
        View shdSj = page(2);
        check(shdSj, "C301", "12.40bar", "C512", "41.30bar", "C201", "210.50bar");
        // C212 is INVISIBLE rather than GONE, so check() with a null text would not match it.
        assertEquals(View.INVISIBLE, view(shdSj, "C212").getVisibility());
    }

    @Test
    public void shdQthlShowsL101FromItsOwnKey() throws Exception {
        open("TBM_SHD", "121", record("121"), 3);
        View qthl = page(3);
        check(qthl, "L001", "20.90Vol. %", "L002", "3.00ppm", "L101", "20.80Vol. %");
        // ProgressBar progress is an int, so the O2 reading of about 20.9 shows as 20.
        assertEquals(20, ((ProgressBar) view(qthl, "zksprobar_O2")).getProgress());
    }

    @Test
    public void slurryPagesShowTheRecordWithUnitsAndHideEmptyValues() throws Exception {
        JSONObject record = record("211");
        open("TBM_NSDZ268", "211", record, 0);
        // Slurry pages write "m3" and "Vol.%" with no space, where the TBM_TY pages use "m³" and
        // TBM_SHD uses "Vol. %".
        check(page(2), "A001", "2.35bar", "L001", "20.90Vol.%", "L201", "20.80Vol.%");
        check(page(3), "D000", "7.20m3", "D101", "0.85m3", "H000", "22.40L", "H111", "450.00cm3/min",
                "H201", "3.40bar", "D208", null);
        check(page(4), "G000", "41.00L", "I001", "860.00cm3/min", "I112", "7.90bar", "GY1", "4.03 bar");
        assertEquals(4, ((Spinner) view(page(7), "items")).getCount()); // 材料消耗 shares TBM_NSDZ287's list
        // Reuses the same record object, which already holds LineId and TbmType from the first
        // open; open() overwrites TbmType with TBM_NSDZ287.
        open("TBM_NSDZ287", "211", record, 4);
        check(page(4), "G001", "42.50L", "I111", "825.00cm3/min", "GY1", "4.00 bar");
    }

    /**
     * Swipes to each page (index, id, text): it shows the opening record, where that value is empty,
     * with the view hidden, then the server's record that the page change fetched, with the view shown.
     */
    private void shownAgain(String... pagesIdsAndTexts) throws Exception {
        // Arguments come in index/id/text triples; the index is parsed with Integer.parseInt, so
        // it must be a decimal string.
        for (int i = 0; i < pagesIdsAndTexts.length; i += 3) {
            View view = view(page(Integer.parseInt(pagesIdsAndTexts[i])), pagesIdsAndTexts[i + 1]);
            // assertNotEquals against VISIBLE accepts both GONE and INVISIBLE for the opening
            // state.
            assertNotEquals(pagesIdsAndTexts[i + 1], View.VISIBLE, view.getVisibility());
            String shown = pagesIdsAndTexts[i + 2];
            // Visibility is checked only after the fetched text has arrived, so the view must be
            // shown again by the same load that fills it.
            waitFor(() -> ((TextView) view).getText().toString().equals(shown));
            assertEquals(pagesIdsAndTexts[i + 1], View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void valuesHiddenWhenEmptyAreShownAgainWhenALaterLoadBringsThem() throws Exception {
        // Blanks values spread over pages 0 to 10, including the J411 that page 3's front shield
        // image depends on.
        open("TBM_TY", "111", record("111").put("B001", "").put("A001", "").put("D108", "").put("J411", "")
                .put("E001", "").put("G101", "").put("G201", "").put("J001", ""), 0);
        shownAgain("1", "A001", "1.62bar", "2", "D108", "1.07m³");
        View daoXiang = page(3);
        // With J411 blank the front shield image is GONE; it must reappear once the fetched
        // 35.60mm arrives.
        assertEquals(View.GONE, view(daoXiang, "imageQianDun").getVisibility());
        waitFor(() -> text(daoXiang, R.id.J411).equals("35.60mm"));
        assertEquals(View.VISIBLE, view(daoXiang, "imageQianDun").getVisibility());
        // Page 0 is checked last, after swiping away and back, so B001 comes from a later fetch
        // and not the opening record.
        shownAgain("6", "E001", "62.0mm", "7", "G101G201", "12.0/28.0bar", "10", "J001", "12346.80m",
                "0", "B001", "48.50mm/Min");

        // B002 is set to 1.50 so the cutter starts out animated, giving the later 0.00 push
        // something to stop.
        open("TBM_SHD", "121", record("121").put("C001", "").put("B002", "1.50").put("C021", "").put("C301", "")
                .put("L001", ""), 0);
        View shdDaoPan = shdDaoPan();
        assertEquals(View.GONE, view(shdDaoPan, "C001").getVisibility());
        assertNotNull(view(shdDaoPan, "imgCutterBottom").getAnimation());
        // a service push, as the screen hands it to the page shown: the cutter has stopped at 0.00 rpm
        ((BaseFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)).loadData(
                record("121").put("B002", "0.00").put("LineId", "121").put("TbmType", "TBM_SHD").toString());
        // The pushed record fills C001 on the same page view held from before the push, and its
        // 0.00 B002 removes the cutter animation.
        check(shdDaoPan, "C001", "110.00mm");
        assertEquals(View.VISIBLE, view(shdDaoPan, "C001").getVisibility());
        assertNull(view(shdDaoPan, "imgCutterBottom").getAnimation());
        shownAgain("1", "C021", "320.0mm", "2", "C301", "12.40bar", "3", "L001", "20.90Vol. %");

        // Each slurry type is opened with its own blanks; G001 is only checked under TBM_NSDZ287,
        // whose page 4 shows it.
        open("TBM_NSDZ268", "211", record("211").put("B001", "").put("A001", "").put("D000", "").put("G000", ""), 0);
        shownAgain("2", "A001", "2.35bar", "3", "D000", "7.20m3", "4", "G000", "41.00L", "0", "B001", "36.20mm/Min");
        open("TBM_NSDZ287", "211", record("211").put("G001", ""), 0);
        shownAgain("4", "G001", "42.50L");
    }
}
