/*
 * Shows a one-button dialog; the button opens a market: link to this app's own store page, built
 * from the package name, then closes the dialog.
 */
package com.lordator.docx.officeviewer.document.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

/**
 * Offers this app's store page and closes.
 */
public class MoreAppDialog extends Dialog {

    public MoreAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and set as the whole content view, so no layout file is read.
        Button btnStore = new Button(getContext());
        btnStore.setText("Rate and get more apps");
        btnStore.setOnClickListener(v -> {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getContext().getPackageName())));
            dismiss();
        });
        setContentView(btnStore);
    }
}
