package com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener;

/** Told by PDFViewer2 when the document or one of its pages can't be opened or rendered. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
