package com.lordator.docx.officeviewer.document.helper.utils;

import android.app.Activity;
import android.view.WindowManager;

public class AppUtil {

    /** Lets the screen's content draw under a translucent status bar. */
    public static void setStatusBarTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
