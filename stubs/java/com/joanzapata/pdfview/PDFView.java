// Stand-in for android-pdfview (not served by any registry): a PDF view that renders nothing. load()
// opens the file, checks that it is a PDF (starts with "%PDF") and keeps the file and the page to
// show; swipe and minimap settings are accepted and ignored.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    private File file;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** For the host and tests: the PDF file shown, or null when none was loaded. */
    public File getFile() {
        return file;
    }

    /** For the host and tests: the page shown. */
    public int getCurrentPage() {
        return currentPage;
    }

    private static boolean isPdf(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, "US-ASCII").equals("%PDF");
        } catch (IOException e) {
            return false;
        }
    }

    public class Configurator {
        private final File source;
        private int page = 1;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            this.page = page;
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            if (isPdf(source)) {
                file = source;
                currentPage = page;
            } else {
                file = null;
                currentPage = 0;
            }
            invalidate();
        }
    }
}
