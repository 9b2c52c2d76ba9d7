package com.lordator.docx.officeviewer.document.helper.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the interstitial-ad service, which is not part of this build: no ad is loaded.
 */
public class AdsUtil {

    public static void loadAndRunads(Activity activity, String placement) {
        Log.d("AdsUtil", "no ad loaded for " + placement);
    }
}
