/*
 * Robolectric tests that drive the file browser through its views and check what it starts. Each
 * test begins from a fresh set of empty files under external storage and builds
 * ViewAllFileActivity on a chosen start page. Page lists are read back as file names. Started
 * intents come from the shadow activity's queue, dialogs from the latest-dialog shadows, and
 * bookmark and recent state from StorageUtils or its preferences file.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;
import com.lordator.docx.officeviewer.document.ui.dialogs.MoreAppDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The file browser: category pages, opening files, the item menu, the header, search. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void makeFiles() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Eight files are made. Five have document suffixes in the root, and sub/deep.ppt shows
        // that the scan recurses. e.png and notes.txt appear on no page; e.png is still opened
        // directly to check how a non-document file is handled.
        for (String name : new String[]{"Report.docx", "old.doc", "b.pdf", "c.xlsx", "d.pptx", "e.png", "notes.txt", "sub/deep.ppt"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    private ViewAllFileActivity browser(int type) {
        // setup() takes the activity through create, start and resume, so its pages exist before
        // the test reads them. The type extra picks the page shown first.
        return Robolectric.buildActivity(ViewAllFileActivity.class,
                new Intent().putExtra("type", type)).setup().get();
    }

    /** The list of the page of the given type. */
    private static ListView page(ViewAllFileActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are found by the type argument that newInstance stores. Each page's view is
            // the ListView that onCreateView returns.
            if (fragment.requireArguments().getInt("type") == type) {
                return (ListView) fragment.requireView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items are the names showFiles put in, in list order, so an index here is
            // a list position.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private static int color(ViewAllFileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void pagesListTheirTypesAndTabsFollowThePage() {
        ViewAllFileActivity activity = browser(2);
        ViewPager pager = activity.findViewById(R.id.vpg_fragment_file_reader_pager);
        int blue = activity.getColor(R.color.colorBlue_0D65C9);
        int gray = activity.getColor(R.color.colorGray_6E6E6E);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(blue, color(activity, R.id.txv_flip_activity_main__pdf));
        assertEquals(gray, color(activity, R.id.txv_flip_activity_main__all));

        // Sets are used because the storage walk returns files in no fixed order. deep.ppt, from
        // the sub folder, appears on both the All and Ppt pages.
        assertEquals(Set.of("Report.docx", "b.pdf", "c.xlsx", "d.pptx", "deep.ppt", "old.doc"), Set.copyOf(names(page(activity, 0))));
        assertEquals(Set.of("Report.docx", "old.doc"), Set.copyOf(names(page(activity, 1))));
        assertEquals(List.of("b.pdf"), names(page(activity, 2)));
        assertEquals(List.of("c.xlsx"), names(page(activity, 3)));
        assertEquals(Set.of("d.pptx", "deep.ppt"), Set.copyOf(names(page(activity, 4))));

        // The tab colours follow the pager whether the page changes through a tab click or through
        // setCurrentItem.
        activity.findViewById(R.id.txv_flip_activity_main__excel).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(blue, color(activity, R.id.txv_flip_activity_main__excel));
        assertEquals(gray, color(activity, R.id.txv_flip_activity_main__pdf));
        pager.setCurrentItem(1);
        assertEquals(blue, color(activity, R.id.txv_flip_activity_main__word));
        assertEquals(gray, color(activity, R.id.txv_flip_activity_main__excel));
    }

    private static Intent tap(ViewAllFileActivity activity, int type, String name) {
        ListView list = page(activity, type);
        // Taps by list position, found from the name, then takes the next started activity, or
        // null if the tap started none.
        list.performItemClick(null, names(list).indexOf(name), 0);
        return shadowOf(activity).getNextStartedActivity();
    }


    @Test
    public void tapsOpenBySuffixOnceEveryTwoSeconds() throws InterruptedException {
        ViewAllFileActivity activity = browser(0);
        Intent pdf = tap(activity, 2, "b.pdf");
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(new File(root, "b.pdf").getAbsolutePath(), pdf.getData().getPath());
        // The browser ignores a second tap within two seconds of opening a file, so this tap
        // starts nothing.
        assertNull("a second tap within 2 s opens nothing", tap(activity, 3, "c.xlsx"));

        // Waiting 2001 ms puts the next tap just past the two-second window.
        Thread.sleep(2001);
        Intent excel = tap(activity, 3, "c.xlsx");
        assertEquals(ExcelViewActivity.class.getName(), excel.getComponent().getClassName());
        assertEquals(new File(root, "c.xlsx").getAbsolutePath(), excel.getStringExtra("filepath"));
        // A fresh browser is used so that this tap isn't held back by the one just made.
        Intent word = tap(browser(0), 1, "Report.docx");
        assertEquals(ViewFilesActivity.class.getName(), word.getComponent().getClassName());

        ViewAllFileActivity other = browser(0);
        // Called directly because e.png is on no page. A non-document file goes out as a view
        // intent with a content URI and a read grant.
        other.onItemClick(new File(root, "e.png"));
        Intent image = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("image/*", image.getType());
        assertEquals("content", image.getData().getScheme());
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The recent list is read raw from StorageUtils' preferences file, which the whole app
        // shares, so files opened in either browser show up. b.pdf, c.xlsx and e.png are recorded;
        // the Word file opened through ViewFilesActivity isn't.
        String recent = activity.getSharedPreferences("storage_utils", 0).getString("recent", "");
        assertTrue(recent.contains("b.pdf") && recent.contains("c.xlsx") && recent.contains("e.png"));
        assertFalse(recent.contains("Report.docx"));
    }

    private static AlertDialog longPress(ViewAllFileActivity activity, String name) {
        ListView list = page(activity, 0);
        // Calls the long-press listener directly, then reads the menu back as the latest
        // AlertDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, names(list).indexOf(name), 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void itemMenuSharesPinsAndTogglesBookmark() {
        ViewAllFileActivity activity = browser(0);
        File pdf = new File(root, "b.pdf");
        StorageUtils storage = new StorageUtils(activity);

        AlertDialog menu = longPress(activity, "b.pdf");
        assertEquals("Add to bookmarks", shadowOf(menu).getItems()[2]);
        // Item 2 toggles: the first click stores the absolute file, and the click on the
        // relabelled menu removes it again.
        shadowOf(menu).clickOnItem(2);
        assertEquals(List.of(pdf.getAbsoluteFile()), storage.getBookmark(activity));
        menu = longPress(activity, "b.pdf");
        assertEquals("Remove from bookmarks", shadowOf(menu).getItems()[2]);
        shadowOf(menu).clickOnItem(2);
        assertTrue(storage.getBookmark(activity).isEmpty());

        shadowOf(longPress(activity, "b.pdf")).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and the file travels as a content URI from the app's
        // FileProvider authority rather than as a path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.lordator.docx.officeviewer.document.provider", shared.getAuthority());

        shadowOf(longPress(activity, "d.pptx")).clickOnItem(1);
        assertEquals("Create shortcut success!", ShadowToast.getTextOfLatestToast());
        // The pinned shortcut targets SplashActivity with the fileName extra, which the splash
        // screen hands on to the browser.
        Intent shortcut = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals(SplashActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(new File(root, "d.pptx").getAbsolutePath(), shortcut.getStringExtra("fileName"));
    }

    @Test
    public void headerClosesShowsMoreAppsAndOpensSearch() {
        ViewAllFileActivity activity = browser(0);
        activity.findViewById(R.id.imv_activity_main__pro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreAppDialog && dialog.isShowing());
        activity.findViewById(R.id.imv_activity_main__search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imv_activity_main__icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsDialogOffersTheStorePageAndCloses() {
        ViewAllFileActivity activity = browser(0);
        activity.findViewById(R.id.imv_activity_main__pro).performClick();
        // The dialog's content frame holds only the store button, so child 0 is the button that
        // gets clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the market URI is the app's own package name.
        assertEquals("market://details?id=com.lordator.docx.officeviewer.document", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchNarrowsByNameIgnoringCaseAndOpensThroughTheBrowser() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // SearchActivity builds its views in code, so they are reached by position: the field is
        // child 0 and the list is child 1 of its root layout.
        LinearLayout content = (LinearLayout) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        EditText field = (EditText) content.getChildAt(0);
        ListView list = (ListView) content.getChildAt(1);
        // Six files have document suffixes; e.png and notes.txt are left out.
        assertEquals(6, list.getAdapter().getCount());
        // Uppercase REP still matches Report.docx because both the query and the names are
        // lowercased.
        field.setText("REP");
        assertEquals(List.of("Report.docx"), names(list));

        list.performItemClick(null, 0, 0);
        Intent toBrowser = shadowOf(search).getNextStartedActivity();
        // Building the browser from the intent that search sent, which carries the fileName extra,
        // makes it open that file at start.
        ViewAllFileActivity browser = Robolectric.buildActivity(ViewAllFileActivity.class, toBrowser).setup().get();
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(ViewFilesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(root, "Report.docx").getAbsolutePath(), opened.getStringExtra("filepath"));
    }
}
