package com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener;

/** Told by PDFViewer2 when the document is open and its pages laid out. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
