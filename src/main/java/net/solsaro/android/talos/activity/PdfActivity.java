/*
 * Downloads the PDF named by the "docUrl" extra and shows it in a PDFView, titled with the
 * "projectName" extra. The download handler shows a progress dialog in onStart and dismisses it in
 * onFinish. onSuccess loads the downloaded file into the view, and onFailure shows a toast with
 * the HTTP status. onDestroy also dismisses the dialog in case the screen closes during the
 * download.
 */
package net.solsaro.android.talos.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import net.solsaro.android.talos.R;
import net.solsaro.android.talos.custom.HeadBar;
import net.solsaro.android.talos.http.Client;

import org.apache.http.Header;

public class PdfActivity extends BaseActivity {

    private PDFView pdfView = null;
    /**
     * The URL goes to Client.get unchanged.
     */
    private String doc = "";
    private ProgressDialog progressDialog;
    private HeadBar headBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        pdfView = (PDFView) findViewById(R.id.pdfView);

        headBar = new HeadBar(PdfActivity.this, false, R.color.head_bar_color);
        headBar.setTitle(getIntent().getStringExtra("projectName"));

        doc = getIntent().getStringExtra("docUrl");

        downloadAndDisplayPdf();
    }

    @Override
    protected void onDestroy() {
        // A download still running when the screen goes must not keep its dialog's window; the
        // dismiss in onFinish then finds it closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void downloadAndDisplayPdf() {
        // FileAsyncHttpResponseHandler writes the response body to a file and passes that File to
        // onSuccess.
        Client.getInstance().get(this, doc, null, new FileAsyncHttpResponseHandler(PdfActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                // Stored in the field so that onFinish and onDestroy can both dismiss the same
                // dialog.
                progressDialog = ProgressDialog.show(PdfActivity.this, "", getString(R.string.common_loading_data));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both onSuccess and onFailure, so the dialog closes whatever the
                // outcome.
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The view loads from the downloaded file, with swiping on and the minimap hidden.
                pdfView.fromFile(file)
                        .defaultPage(1)
                        .showMinimap(false)
                        .enableSwipe(true)
                        .load();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Toast.makeText(PdfActivity.this, "服务器异常:" + String.valueOf(statusCode), Toast.LENGTH_LONG).show();
            }
        });
    }
}
