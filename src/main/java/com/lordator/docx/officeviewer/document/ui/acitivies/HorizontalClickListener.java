/*
 * Saves the horizontal layout preference and recreates the activity, so that the next initView
 * reads the flag and opens the document in that mode.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.view.View;

import com.lordator.docx.officeviewer.document.helper.utils.PreferencesUtils;

class HorizontalClickListener implements View.OnClickListener {
    final ViewFilesActivity activity;

    HorizontalClickListener(ViewFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferencesUtils.setIsHorizontal(activity, true);
        activity.recreate();
    }
}
