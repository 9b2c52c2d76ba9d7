package com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener;

/** Told by PDFViewer2 when the page in view changes; page counts from 0. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
