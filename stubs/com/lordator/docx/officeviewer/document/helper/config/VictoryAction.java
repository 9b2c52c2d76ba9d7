package com.lordator.docx.officeviewer.document.helper.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the analytics and banner-ad services, which are not part of this build: events go
 * to the log, and since no ad ever loads, banner containers are hidden.
 */
public class VictoryAction {
    private static final String TAG = "VictoryAction";

    public static void LogEventFlurry(Context context, String screen, String event, String category) {
        Log.d(TAG, "event " + category + "/" + screen + "/" + event);
    }

    /** Hides the views of the given id names: no banner is loaded into them. */
    public static void showBanner(Activity activity, String... idNames) {
        for (String idName : idNames) {
            View view = activity.findViewById(activity.getResources()
                    .getIdentifier(idName, "id", activity.getPackageName()));
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
