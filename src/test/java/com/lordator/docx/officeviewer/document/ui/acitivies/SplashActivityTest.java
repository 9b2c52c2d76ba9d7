/*
 * Checks SplashActivity's routing under Robolectric: a launcher start hands over to
 * ViewAllFileActivity and finishes, and a shortcut intent carrying a file path and page number
 * goes through ViewAllFileActivity on to PDFViewActivity with that file as data. Each hop is
 * followed by reading the intent the shadow recorded as started and building the next activity
 * from it.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher opens the file browser, or a pinned shortcut's file. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before each test and grants read storage to the application, so every test starts with
     * that permission already held.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherOpensFileBrowserAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ViewAllFileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the browser from the recorded intent checks that it sets up without throwing.
        Robolectric.buildActivity(ViewAllFileActivity.class, next).setup();
    }

    @Test
    public void shortcutOpensItsPdfThroughTheBrowser() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "short.pdf");
        // An empty file is enough, since only its path is checked at the end.
        new FileOutputStream(pdf).close();
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("fileName", pdf.getAbsolutePath()).putExtra("pageNum", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        Intent toBrowser = shadowOf(splash).getNextStartedActivity();
        // The browser, built from the splash's intent, must itself start the viewer for the
        // shortcut's file.
        ViewAllFileActivity browser = Robolectric.buildActivity(ViewAllFileActivity.class, toBrowser).setup().get();
        Intent toViewer = shadowOf(browser).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), toViewer.getData().getPath());
    }
}
