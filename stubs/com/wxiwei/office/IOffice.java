package com.wxiwei.office;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the office-document renderer, which is not part of this build. It parses no Word,
 * Excel or PowerPoint format: openFile reads the file as text and lays it out as pages of
 * LINES_PER_PAGE lines in a scrolling view, vertical for mode byte 1 and horizontal for 0.
 */
public abstract class IOffice {
    private static final int LINES_PER_PAGE = 40;
    private byte aByte = 1;
    private OfficeView view;

    public abstract Activity getActivity();

    public abstract String getAppName();

    public abstract File getTemporaryDirectory();

    /** Called once the pages are laid out. */
    public void completeLayout() {
    }

    /** Called each time the page in view changes. */
    public boolean isChangePage() {
        return true;
    }

    /** Called once the file is read, before completeLayout. */
    public void openFileFinish() {
    }

    public void setaByte(byte aByte) {
        this.aByte = aByte;
    }

    public void openFile(String path) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            text = e.toString();
        }
        view = new OfficeView(getActivity(), text.split("\n", -1), aByte == 1);
        openFileFinish();
        completeLayout();
    }

    public OfficeView getView() {
        return view;
    }

    public OfficeView getControl() {
        return view;
    }

    /** The pages in a scrolling view; it is also the control that knows the page in view. */
    public class OfficeView extends FrameLayout {
        private final boolean vertical;
        private final LinearLayout pages;
        private int currentViewIndex = 1;

        OfficeView(Context context, String[] lines, boolean vertical) {
            super(context);
            this.vertical = vertical;
            FrameLayout scroller = vertical ? new ScrollView(context) : new HorizontalScrollView(context);
            pages = new LinearLayout(context);
            pages.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            for (int i = 0; i < lines.length; i += LINES_PER_PAGE) {
                TextView page = new TextView(context);
                page.setText(TextUtils.join("\n", Arrays.copyOfRange(lines, i, Math.min(i + LINES_PER_PAGE, lines.length))));
                page.setTextColor(Color.BLACK);
                page.setBackgroundColor(Color.WHITE);
                page.setMinimumHeight(metrics.heightPixels);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LayoutParams.WRAP_CONTENT);
                params.setMargins(8, 8, 8, 8);
                pages.addView(page, params);
            }
            scroller.addView(pages);
            addView(scroller);
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onScrolled(vertical ? y + v.getHeight() / 2 : x + v.getWidth() / 2));
        }

        private void onScrolled(int middle) {
            int index = pages.getChildCount();
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                if ((vertical ? page.getBottom() : page.getRight()) > middle) {
                    index = i + 1;
                    break;
                }
            }
            if (index != currentViewIndex) {
                currentViewIndex = index;
                isChangePage();
            }
        }

        public int getPageCount() {
            return pages.getChildCount();
        }

        public int getCurrentViewIndex() {
            return currentViewIndex;
        }

        public void setZoom(float zoom, boolean redraw) {
            pages.setScaleX(zoom);
            pages.setScaleY(zoom);
        }
    }
}
