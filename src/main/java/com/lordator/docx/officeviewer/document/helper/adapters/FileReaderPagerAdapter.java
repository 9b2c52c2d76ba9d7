package com.lordator.docx.officeviewer.document.helper.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordator.docx.officeviewer.document.ui.fragments.FileListFragment;

/**
 * The five pages of the file browser: All, Word, Pdf, Excel and Ppt, at positions 0 to 4.
 */
public class FileReaderPagerAdapter extends FragmentPagerAdapter {

    public FileReaderPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FileListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return FileListFragment.SUFFIXES.length;
    }
}
