/*
 * Lists document files for one browser page and passes taps to the host. newInstance stores the
 * page type as an argument. onCreateView uses it to pick a row of SUFFIXES, walks external storage
 * recursively for matching names and shows them. A tap goes to the host's onItemClick, and a long
 * press opens a three-item menu. The static findFiles and showFiles are shared with
 * SearchActivity, so search matches and shows files the same way the pages do.
 */
package com.lordator.docx.officeviewer.document.ui.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lordator.docx.officeviewer.document.helper.callbacks.ItemFileClickListener;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the file browser: the files of one type found under external storage. A tap opens
 * a file through the host's ItemFileClickListener; a long press offers share, shortcut and
 * bookmark.
 */
public class FileListFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    /** File name endings of each page: All, Word, Pdf, Excel, Ppt. */
    public static final String[][] SUFFIXES = {
            {".doc", ".docx", ".docb", ".pdf", ".xls", ".xlsx", ".ppt", ".pptx"},
            {".doc", ".docx", ".docb"},
            {".pdf"},
            {".xls", ".xlsx"},
            {".ppt", ".pptx"}};

    /**
     * The type is both the row index into SUFFIXES and the pager position, 0 to 4. Any other value
     * fails with an index error when the view is created.
     */
    public static FileListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The files of the given page type under external storage, folders walked. */
    public static List<File> findFiles(int type) {
        List<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), SUFFIXES[type], files);
        return files;
    }

    private static void walk(File dir, String[] suffixes, List<File> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that can't be read; returning here skips that branch
        // without ending the whole scan.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, suffixes, files);
            } else {
                for (String suffix : suffixes) {
                    // Matching is case-sensitive on the end of the name: "Report.docx" matches
                    // ".docx", but "REPORT.DOCX" matches nothing. break stops at the first hit, so
                    // each file is added once.
                    if (child.getName().endsWith(suffix)) {
                        files.add(child);
                        break;
                    }
                }
            }
        }
    }

    /** Shows the files' names in the list. */
    public static void showFiles(ListView listView, List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(),
                android.R.layout.simple_list_item_1, names));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // Both listeners capture this list, and showFiles keeps its order, so a list position
        // indexes the same file.
        List<File> files = findFiles(requireArguments().getInt(ARG_TYPE));
        showFiles(listView, files);
        // The host activity must implement ItemFileClickListener, or this cast throws.
        ItemFileClickListener listener = (ItemFileClickListener) requireActivity();
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(files.get(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            showMenu(files.get(position), listener);
            return true;
        });
        return listView;
    }

    private void showMenu(File file, ItemFileClickListener listener) {
        StorageUtils storageUtils = new StorageUtils(requireContext());
        // The third item's label and the action it takes are both fixed by this check when the
        // menu opens.
        boolean bookmarked = storageUtils.getBookmark(requireContext()).contains(file.getAbsoluteFile());
        String[] items = {"Share", "Create shortcut", bookmarked ? "Remove from bookmarks" : "Add to bookmarks"};
        new AlertDialog.Builder(requireContext()).setTitle(file.getName()).setItems(items, (dialog, which) -> {
            if (which == 0) {
                listener.onShareFile(file);
            } else if (which == 1) {
                listener.onCreateShortCut(file);
            } else if (bookmarked) {
                // Storage changes before the host is told, so the host already sees the new
                // bookmark state.
                storageUtils.removeBookmark(requireContext(), file);
                listener.onRemoveBookmark(file);
            } else {
                storageUtils.addBookmark(requireContext(), file);
                listener.onAddToBookmark(file);
            }
        }).show();
    }
}
