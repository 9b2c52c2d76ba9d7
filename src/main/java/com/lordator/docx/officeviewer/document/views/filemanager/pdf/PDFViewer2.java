/*
 * Displays a PDF from a content URI as a column of page images, or as a row when set to swipe
 * horizontally. Callers chain Configurator settings and then call load(). load() builds the scroll
 * view, and the worker opens the document and reads every page's crop box. Back on the UI thread,
 * showPages adds one blank ImageView per page, sized to the view width, and records each page's
 * scroll extent. onScrolled uses those extents to pick the current page and to render or release
 * bitmaps. Document work stays on the worker, and its results reach the views through post().
 */
package com.lordator.docx.officeviewer.document.views.filemanager.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnLoadCompleteListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnPageChangeListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnPageErrorListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.scroll.DefaultScrollHandle;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a PDF's pages in a scrolling column, or a row when swiping horizontally. The document is
 * opened and its pages rendered with pdfbox-android on one worker thread; only the pages near the
 * viewport hold a bitmap.
 */
public class PDFViewer2 extends FrameLayout {
    /**
     * A single thread runs loading, rendering and closing in the order they were submitted, so the
     * document is used from one thread only and closing waits behind pending renders.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final LinearLayout pages;
    /**
     * Holds pages whose render is queued, running or done, so a page isn't queued twice while it
     * stays in the window.
     */
    private final Set<Integer> requested = new HashSet<>();
    private FrameLayout scroller;
    private Configurator config;
    private PDDocument document;
    private PDFRenderer renderer;
    /**
     * Holds each page's length along the scroll axis plus spacing. It is empty until showPages
     * runs, so scrolls before then do nothing.
     */
    private int[] extents = new int[0];
    private float[] scales;
    private int currentPage = -1;

    public PDFViewer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    private void load(Configurator configurator) {
        config = configurator;
        scroller = config.swipeHorizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        pages.setOrientation(config.swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(pages);
        addView(scroller);
        // The label is added after the scroller, so it draws on top of the pages in this
        // FrameLayout.
        config.scrollHandle.setupLayout(this);
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onScrolled());
        Context context = getContext();
        // pdfbox-android needs its resource loader initialised with a context before a document is
        // loaded.
        PDFBoxResourceLoader.init(context.getApplicationContext());
        worker.execute(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(config.uri)) {
                document = PDDocument.load(in);
                renderer = new PDFRenderer(document);
                if (!config.annotationRendering) {
                    renderer.setAnnotationsFilter(annotation -> false);
                }
                List<PDRectangle> sizes = new ArrayList<>();
                for (PDPage page : document.getPages()) {
                    sizes.add(page.getCropBox());
                }
                // The page sizes are read on the worker, but the views are touched only on the UI
                // thread.
                post(() -> showPages(sizes));
            } catch (Exception e) {
                // A failure to open or parse the document is reported as an error on page 0.
                post(() -> config.onPageErrorListener.onPageError(0, e));
            }
        });
    }

    /** Lays out one empty page per PDF page, sized to the view's width, then fills those in view. */
    private void showPages(List<PDRectangle> sizes) {
        // Before layout the view's width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Spacing is given in dp: at density 2.625, a spacing of 8 becomes round(21.0) = 21 px.
        int spacing = Math.round(config.spacing * getResources().getDisplayMetrics().density);
        extents = new int[sizes.size()];
        scales = new float[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            // The scale fits the page to the width. A 612 by 792 point page at width 1080 gives
            // 1080 / 612 ≈ 1.765 and a height of round(792 × 1.765) = 1398 px.
            scales[i] = width / sizes.get(i).getWidth();
            int height = Math.round(sizes.get(i).getHeight() * scales[i]);
            ImageView page = new ImageView(getContext());
            page.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (config.swipeHorizontal) {
                params.rightMargin = spacing;
            } else {
                params.bottomMargin = spacing;
            }
            pages.addView(page, params);
            extents[i] = (config.swipeHorizontal ? width : height) + spacing;
        }
        config.onLoadCompleteListener.loadComplete(sizes.size());
        // Called directly because no scroll event fires for the starting position.
        onScrolled();
    }

    /** Finds the page at the middle of the viewport and renders the pages within a screen of it. */
    private void onScrolled() {
        int start = config.swipeHorizontal ? scroller.getScrollX() : scroller.getScrollY();
        int viewport = config.swipeHorizontal ? scroller.getWidth() : scroller.getHeight();
        if (viewport == 0) {
            viewport = config.swipeHorizontal ? getResources().getDisplayMetrics().widthPixels
                    : getResources().getDisplayMetrics().heightPixels;
        }
        int page = -1;
        int pageStart = 0;
        for (int i = 0; i < extents.length; i++) {
            int pageEnd = pageStart + extents[i];
            // The current page is the first whose end passes the middle of the viewport. With
            // extents of 1000, a viewport of 2000 and a scroll of 3500, the middle is 4500, so
            // page 4 (ending at 5000) is current and the label shows 5.
            if (page < 0 && pageEnd > start + viewport / 2) {
                page = i;
            }
            // Pages overlapping the range from one viewport before the visible area to one
            // viewport after it are rendered, and the rest are released. In the same example that
            // means pages ending after 1500 and starting before 7500, so pages 1 to 7 render.
            if (pageEnd > start - viewport && pageStart < start + 2 * viewport) {
                render(i);
            } else {
                release(i);
            }
            pageStart = pageEnd;
        }
        // Scrolled past the last page's end, the last page counts as current. With no pages the
        // value stays -1 and nothing is reported.
        if (page < 0) {
            page = extents.length - 1;
        }
        if (page >= 0 && page != currentPage) {
            currentPage = page;
            config.scrollHandle.setPageNum(page + 1);
            config.onPageChangeListener.onPageChanged(page, extents.length);
        }
    }

    private void render(int index) {
        // Set.add returns false for an index already requested, so a page renders at most once
        // until release clears it.
        if (!requested.add(index)) {
            return;
        }
        worker.execute(() -> {
            try {
                // pdfbox treats a scale of 1 as 72 dpi, so one PDF point becomes scales[index]
                // pixels and the bitmap matches the view's size.
                Bitmap bitmap = renderer.renderImage(index, scales[index]);
                // The child index equals the page index because showPages added one child per
                // page, in order.
                post(() -> ((ImageView) pages.getChildAt(index)).setImageBitmap(bitmap));
            } catch (Exception e) {
                post(() -> config.onPageErrorListener.onPageError(index, e));
            }
        });
    }

    /** Drops a rendered page's bitmap; a page still rendering or that failed is left alone. */
    private void release(int index) {
        ImageView page = (ImageView) pages.getChildAt(index);
        if (page.getDrawable() != null) {
            page.setImageDrawable(null);
            requested.remove(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The close is queued behind renders already submitted. shutdown then lets the queued work
        // finish and refuses new tasks.
        worker.execute(() -> {
            try {
                if (document != null) {
                    document.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        worker.shutdown();
    }

    /** Collects the viewer's settings; load() opens the document with them. */
    public class Configurator {
        private final Uri uri;
        private OnPageChangeListener onPageChangeListener;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoadCompleteListener;
        private DefaultScrollHandle scrollHandle;
        private int spacing;
        private OnPageErrorListener onPageErrorListener;
        private boolean swipeHorizontal;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * The viewer calls each listener and the scroll handle set here without a null check, so
         * all of them must be set before load.
         */
        public void load() {
            PDFViewer2.this.load(this);
        }
    }
}
