/*
 * Covers the data-monitor tab and PdfActivity against the test server: the project list and its
 * colours, the document icon that either opens PdfActivity or reports that nothing is uploaded,
 * the row that opens SectionActivity, the loading dialog closing with a destroyed screen, the
 * message on a failed download, and the list built once more after the tab's fragment is detached
 * and attached.
 */
package net.solsaro.android.talos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.joanzapata.pdfview.PDFView;

import net.solsaro.android.talos.activity.MainActivity;
import net.solsaro.android.talos.activity.PdfActivity;
import net.solsaro.android.talos.activity.SectionActivity;
import net.solsaro.android.talos.custom.DataMonitorCircle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataMonitorTest extends TalosTestBase {

    /** The tab lists the user's projects; the document icon shows the PDF or says none; the row opens its sections. */
    @Test
    public void projectsOpenTheirDocumentAndSections() throws Exception {
        MainActivity main = startMain("admin", "123456");
        main.findViewById(R.id.main_datamonitor).performClick();
        // The fragment's view appears asynchronously, so the wait first checks that the list
        // exists, then that its three rows are drawn.
        waitFor(() -> main.findViewById(R.id.listProjects) != null && ((ListView) main.findViewById(R.id.listProjects)).getChildCount() == 3);
        ListView list = (ListView) main.findViewById(R.id.listProjects);
        View first = list.getChildAt(0);
        assertEquals("沈阳地铁九号线", text(first, R.id.projectText));
        // Each project's circle is filled with the colour string from its record.
        assertEquals("#1E90FF", ((DataMonitorCircle) first.findViewById(R.id.projectColor)).getFillColor());
        assertEquals("#FF8C00", ((DataMonitorCircle) list.getChildAt(1).findViewById(R.id.projectColor)).getFillColor());

        list.getChildAt(1).findViewById(R.id.dayDoc).performClick();
        // The second project has no document, so its icon shows a message dialog instead of
        // starting PdfActivity.
        assertEquals("尚未上传文档", message(latestMessageDialog()));

        first.performClick();
        assertEquals("1", started(main, SectionActivity.class).getStringExtra("projectId"));

        first.findViewById(R.id.dayDoc).performClick();
        // PdfActivity is built from the intent MainActivity started; its title joins 工程项目文档 and
        // the project name.
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, started(main, PdfActivity.class)).setup().get();
        assertEquals("工程项目文档-沈阳地铁九号线", title(pdf));
        PDFView view = (PDFView) pdf.findViewById(R.id.pdfView);
        // getFile turns non-null once the downloaded document is handed to the view.
        waitFor(() -> view.getFile() != null);
    }

    /** Leaving (or turning) the screen while the document still downloads closes its dialog with the screen. */
    @Test
    public void leavingDuringTheDownloadClosesItsDialog() throws Exception {
        signIn("admin", "123456");
        // Created only, not started or resumed; the loop then runs main-looper tasks one at a time
        // until the ProgressDialog exists, so the download has begun but its reply is not yet
        // handled.
        ActivityController<PdfActivity> pdf = Robolectric.buildActivity(PdfActivity.class, new Intent(context, PdfActivity.class)
                .putExtra("docUrl", "download/doc/section-11.pdf").putExtra("projectName", "区间文档-奥体中心站-营盘街站")).create();
        ShadowLooper looper = shadowOf(getMainLooper());
        // At most 3000 rounds, sleeping 5 ms whenever the looper is idle, bound the wait to about
        // 15 seconds of sleep.
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask(); // up to the download's start only
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        pdf.destroy();
        // Destroying the screen must dismiss the dialog it was showing.
        assertFalse(loading.isShowing());
    }

    @Test
    public void aFailingDownloadSaysSo() throws Exception {
        signIn("admin", "123456");
        Robolectric.buildActivity(PdfActivity.class, new Intent(context, PdfActivity.class)
                .putExtra("docUrl", "download/doc/none.pdf").putExtra("projectName", "区间文档-无")).setup();
        // A 404 reply shows the status code in a toast.
        waitFor(() -> "服务器异常:404".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The tab's view made again (its fragment detached and attached) lists each project once. */
    @Test
    public void projectsAreListedOnceWhenTheViewIsMadeAgain() throws Exception {
        MainActivity main = startMain("admin", "123456");
        main.findViewById(R.id.main_datamonitor).performClick();
        waitFor(() -> main.findViewById(R.id.listProjects) != null && ((ListView) main.findViewById(R.id.listProjects)).getAdapter() != null);
        Fragment monitor = main.getFragmentManager().findFragmentById(R.id.mainContainer);
        main.getFragmentManager().beginTransaction().detach(monitor).commit();
        main.getFragmentManager().executePendingTransactions();
        main.getFragmentManager().beginTransaction().attach(monitor).commit();
        waitFor(() -> ((ListView) main.findViewById(R.id.listProjects)).getAdapter() != null);
        // Three, not six: the list made again does not add the projects a second time.
        assertEquals(3, ((ListView) main.findViewById(R.id.listProjects)).getAdapter().getCount());
    }
}
