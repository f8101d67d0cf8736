/*
 * Keeps at most one viewer open at a time. displayFile first calls onStopDisplay and clears the
 * child views, so the TBS reader and the PdfRenderer with its file descriptor are released before
 * the next file opens. The renderer stays open while its page list is shown, because rows render
 * pages from it on demand, and closePdf is where both are released.
 */
package com.bellalia.common.superfileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Shows a document inside the screen. show() asks the owner for the file (OnGetFilePathListener),
 * which answers with displayFile(file). Office files and others go to the Tencent TBS reader when
 * its engine is installed; without it, PDF pages are drawn with the system PdfRenderer, pictures and
 * text files are shown as they are, and other files get a message.
 */
public class SuperFileView2 extends FrameLayout {

    private static final String TAG = "SuperFileView2";
    /**
     * Text files over 512 KiB (524288 bytes) get the unsupported message instead of being read
     * whole into a TextView.
     */
    private static final long MAX_TEXT_BYTES = 512 * 1024;

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 view);
    }

    private OnGetFilePathListener listener;
    private TbsReaderView readerView;
    /**
     * Open for as long as the page list is shown, because each row renders from it; closePdf
     * closes it together with pdfFd.
     */
    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor pdfFd;

    public SuperFileView2(Context context) {
        super(context);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) listener.onGetFilePath(this);
    }

    public void displayFile(File file) {
        // Releases the previous reader or PDF before the old views are removed, so showing another
        // file does not leave a renderer or descriptor open.
        onStopDisplay();
        removeAllViews();
        if (file == null || !file.isFile()) {
            message("文件不存在");
            return;
        }
        // The extension is lower-cased, so "A.PDF" gives "pdf"; a name without a dot gives "",
        // which matches no local branch and ends in the unsupported message unless TBS takes it.
        String ext = extension(file.getName());
        // TBS is tried first for every type, PDFs and pictures included; the local branches run
        // only when it declines or fails.
        if (openWithTbs(file, ext)) return;
        if ("pdf".equals(ext)) {
            showPdf(file);
        } else if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
            ImageView iv = new ImageView(getContext());
            iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            iv.setAdjustViewBounds(true);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (ext.matches("txt|log|json|xml|csv|md") && file.length() <= MAX_TEXT_BYTES) {
            showText(file);
        } else {
            message("暂不支持预览此类文件");
        }
    }

    private boolean openWithTbs(File file, String ext) {
        try {
            // Reader events are ignored. The catch below is for Throwable, so an error raised
            // while the engine is being loaded also leads to the local viewers.
            TbsReaderView view = new TbsReaderView(getContext(), (id, a, b) -> { });
            if (!view.preOpen(ext, false)) return false;
            File temp = new File(getContext().getCacheDir(), "TbsReaderTemp");
            if (!temp.exists()) temp.mkdirs();
            Bundle bundle = new Bundle();
            bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
            bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getPath());
            // The view is added before openFile and kept in readerView, so onStopDisplay can stop
            // it.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.openFile(bundle);
            readerView = view;
            return true;
        } catch (Throwable t) {
            Log.i(TAG, "TBS reader not available: " + t);
            return false;
        }
    }

    private void showPdf(File file) {
        final int width = getResources().getDisplayMetrics().widthPixels;
        final PdfRenderer renderer;
        try {
            // Each field is stored as soon as it opens, so closePdf releases whichever part
            // succeeded.
            pdfFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = renderer = new PdfRenderer(pdfFd);
        } catch (IOException | RuntimeException e) {
            closePdf();
            message("文件打开失败");
            return;
        }
        final int count = renderer.getPageCount();
        // Each page is drawn when its row is shown, so only the visible pages hold a bitmap.
        ListView pages = new ListView(getContext());
        pages.setDivider(null);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row's ImageView and clears it, so a page that fails to draw
                // shows blank rather than the page shown there before.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                iv.setAdjustViewBounds(true);
                iv.setImageBitmap(null);
                // PdfRenderer allows only one open page at a time, so try-with-resources closes
                // each page before another row opens one.
                try (PdfRenderer.Page page = renderer.openPage(position)) {
                    // Keeps the page's aspect ratio at screen width: a 612x792 page on a 1080 px
                    // screen gives 1080*792/612 = 1397. The long product avoids int overflow, and
                    // Math.max guards against a zero width.
                    int height = (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bmp = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                    // Filled white first, because areas the page does not paint would otherwise
                    // stay transparent.
                    bmp.eraseColor(Color.WHITE);
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    iv.setImageBitmap(bmp);
                } catch (RuntimeException e) {
                    Log.i(TAG, "page " + position + " not drawn: " + e);
                }
                return iv;
            }
        });
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Can be called when nothing is open. Both fields are reset even when closing fails, so a
     * second call does nothing.
     */
    private void closePdf() {
        try {
            if (pdfRenderer != null) pdfRenderer.close();
            if (pdfFd != null) pdfFd.close();
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "closing the PDF: " + e);
        }
        pdfRenderer = null;
        pdfFd = null;
    }

    private void showText(File file) {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            message("文件打开失败");
            return;
        }
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        // 12 dp in pixels: a density of 3.0 gives 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(tv);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void message(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** Closes the reader and the PDF; call when the screen is destroyed. */
    public void onStopDisplay() {
        if (readerView != null) {
            readerView.onStop();
            readerView = null;
        }
        closePdf();
    }
}
