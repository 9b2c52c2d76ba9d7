/*
 * Dismisses the popup menu on any touch of its content view and consumes the event by returning
 * true. The stored activity reference is not read here.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissTouchListener implements View.OnTouchListener {
    final ViewFilesActivity activity;
    final PopupWindow popupWindow;

    PopupDismissTouchListener(ViewFilesActivity activity, PopupWindow popupDialog) {
        this.activity = activity;
        this.popupWindow =popupDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        return true;
    }
}
