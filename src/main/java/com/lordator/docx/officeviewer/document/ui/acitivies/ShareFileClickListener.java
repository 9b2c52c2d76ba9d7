/*
 * Shares the document at the activity's filepath through a system chooser for ACTION_SEND with a
 * wildcard MIME type. It tries to build a content URI through the app's FileProvider authority and
 * falls back to a plain file URI when that fails. Any other failure is only logged.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

class ShareFileClickListener implements View.OnClickListener {
    final ViewFilesActivity activity;

    ShareFileClickListener(ViewFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("*/*");
            Uri uri;
            try {
                File fileToShare = new File(activity.filepath);
                uri = FileProvider.getUriForFile(activity, "com.lordator.docx.officeviewer.document.provider", fileToShare);
            } catch (Exception e) {
                File fileToShare = new File(activity.filepath);
                uri = Uri.fromFile(fileToShare);
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(sharingIntent, "Share Document!"));
            Log.e("TAGGGG", "onShareFile: 111 ");
        } catch (Exception e) {
            Log.e("TAGGGG", "onShareFile: 222 ");
        }
    }
}
