package com.lordator.docx.officeviewer.document.helper.callbacks;

import java.io.File;

/**
 * What a file list page asks of the screen that holds it.
 */
public interface ItemFileClickListener {

    void onItemClick(File file);

    void onAddToBookmark(File file);

    void onCreateShortCut(File file);

    void onShareFile(File file);

    void onRemoveBookmark(File file);
}
