/*
 * Keeps two ordered file lists, bookmarks and recent files, each under its own key as a JSON array
 * of absolute path strings in "storage_utils". Every change reads the whole list, edits it in
 * memory and writes it all back, so no cached copy is kept between calls.
 */
package com.lordator.docx.officeviewer.document.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the bookmarked and recent files as ordered lists of absolute paths in SharedPreferences.
 */
public class StorageUtils {
    private static final String PREFS = "storage_utils";
    private static final String KEY_BOOKMARK = "bookmark";
    private static final String KEY_RECENT = "recent";

    public StorageUtils(Context context) {
    }

    public ArrayList<File> getBookmark(Context context) {
        return read(context, KEY_BOOKMARK);
    }

    public void addBookmark(Context context, File file) {
        ArrayList<File> list = read(context, KEY_BOOKMARK);
        // File.equals compares path strings, so both the stored and the new entry are absolute.
        // Adding a file that is already present leaves the list as it was.
        if (!list.contains(file.getAbsoluteFile())) {
            list.add(file.getAbsoluteFile());
        }
        write(context, KEY_BOOKMARK, list);
    }

    public void removeBookmark(Context context, File file) {
        ArrayList<File> list = read(context, KEY_BOOKMARK);
        while (list.remove(file.getAbsoluteFile())) ;
        write(context, KEY_BOOKMARK, list);
    }

    /** Puts the file first in the recent list, once. */
    public void addRecent(Context context, File file) {
        ArrayList<File> list = read(context, KEY_RECENT);
        // Drops the earlier entry, if any, before inserting at the front: [a, b, c] with c added
        // becomes [c, a, b]. The list has no length limit.
        list.remove(file.getAbsoluteFile());
        list.add(0, file.getAbsoluteFile());
        write(context, KEY_RECENT, list);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ArrayList<File> read(Context context, String key) {
        ArrayList<File> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. On a parse failure the
            // exception is logged and the paths read before it are returned.
            JSONArray paths = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < paths.length(); i++) {
                list.add(new File(paths.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void write(Context context, String key, ArrayList<File> list) {
        JSONArray paths = new JSONArray();
        for (File file : list) {
            paths.put(file.getAbsolutePath());
        }
        prefs(context).edit().putString(key, paths.toString()).apply();
    }
}
