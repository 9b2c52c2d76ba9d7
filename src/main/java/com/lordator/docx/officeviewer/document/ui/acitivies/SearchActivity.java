/*
 * Builds a search screen in code, with a text field above a list. The All page's files are scanned
 * once at creation into allFiles. Each edit of the field reruns filter, which refills shownFiles
 * and rebuilds the list's adapter in the same order, so list positions always match shownFiles. A
 * tap reopens the browser with the chosen path as the fileName extra and closes the search.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordator.docx.officeviewer.document.ui.fragments.FileListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A search field over the browser's file list. A tap hands the file to the browser, which opens
 * it as a tap in its own list does.
 */
public class SearchActivity extends AppCompatActivity {
    private final List<File> allFiles = new ArrayList<>();
    private final List<File> shownFiles = new ArrayList<>();
    private ListView lvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText edtSearch = new EditText(this);
        edtSearch.setHint("Search files");
        lvSearch = new ListView(this);
        root.addView(edtSearch);
        root.addView(lvSearch);
        setContentView(root);

        // Type 0 is the All page, so every document suffix counts. Files added later aren't seen
        // until this screen is created again.
        allFiles.addAll(FileListFragment.findFiles(0));
        // An empty query is contained in every name, so the list starts with all scanned files.
        filter("");
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        lvSearch.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ViewAllFileActivity.class);
            // If a browser is already in the task, CLEAR_TOP closes the screens above it instead
            // of stacking another browser on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fileName", shownFiles.get(position).getAbsolutePath());
            startActivity(intent);
            finish();
        });
    }

    /** Keeps the files whose names contain the text, ignoring case. */
    private void filter(String text) {
        shownFiles.clear();
        String wanted = text.toLowerCase();
        for (File file : allFiles) {
            if (file.getName().toLowerCase().contains(wanted)) {
                shownFiles.add(file);
            }
        }
        FileListFragment.showFiles(lvSearch, shownFiles);
    }
}
