package com.lordator.docx.officeviewer.document.helper.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class Utility {

    /** Prepares a dialog's window before it is shown: no title bar, closed by a tap outside. */
    public static void setUpDialog(Dialog dialog, Context context) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }
}
