package com.lordator.docx.officeviewer.document.views.filemanager.pdf.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordator.docx.officeviewer.document.views.filemanager.pdf.PDFViewer2;

/**
 * A label in the viewer's top right corner that shows the number of the page in view.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(0xCC333333);
        setTextColor(Color.WHITE);
        setPadding(24, 12, 24, 12);
    }

    public void setupLayout(PDFViewer2 viewer) {
        viewer.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Shows the page number, counted from 1. */
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
