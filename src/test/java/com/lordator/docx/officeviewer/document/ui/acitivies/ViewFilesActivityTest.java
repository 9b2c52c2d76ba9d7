/*
 * Drives ViewFilesActivity and its ExcelViewActivity subclass under Robolectric with plain text
 * files whose names carry office extensions. Each activity gets the absolute path in the filepath
 * extra; tests then read the title, the page counter, colours, preferences and stored bookmarks,
 * and reach into the content layout for the scroller the document view adds. The tutorial overlay
 * appears after a delay, so tutorial() advances the main looper before taking the last view in the
 * content frame.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.utils.PreferencesUtils;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The document viewer: opening through IOffice, tutorial, popup menu, back, bookmark. */
@RunWith(RobolectricTestRunner.class)
public class ViewFilesActivityTest {

    /** A text document of 100 lines: three pages of the stand-in renderer. */
    private static File document(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Files.write ends each of the 100 lines with a separator, so IOffice.openFile's split
        // with limit -1 gives 101 pieces; 40-line pages then start at 0, 40 and 80, which is the
        // count of 3 asserted below.
        Files.write(file.toPath(), Collections.nCopies(100, "line of text"));
        return file;
    }

    /**
     * Generic over ViewFilesActivity subclasses and returning the controller, so a test can open
     * ExcelViewActivity or recreate the activity.
     */
    private static <T extends ViewFilesActivity> ActivityController<T> controller(Class<T> type, File file) {
        return Robolectric.buildActivity(type, new Intent().putExtra("filepath", file.getAbsolutePath())).setup();
    }

    private static ViewFilesActivity open(File file) {
        return controller(ViewFilesActivity.class, file).get();
    }

    private static String text(ViewFilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View tutorial(ViewFilesActivity activity) {
        // Advances 500 ms so the delayed overlay has been added; it is appended to the content
        // frame, hence the last child is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void opensDocumentWithTitlePagesRecentAndTutorialOnce() throws Exception {
        File file = document("notes.docx");
        ViewFilesActivity activity = open(file);
        assertEquals("notes.docx", text(activity, R.id.txv_activity_file_view__title));
        assertEquals("1", text(activity, R.id.tv_curent));
        assertEquals("3", text(activity, R.id.tv_count));
        // Opening must record the file in the recent list kept in the storage_utils preferences.
        assertTrue(activity.getSharedPreferences("storage_utils", 0).getString("recent", "").contains("notes.docx"));

        View overlay = tutorial(activity);
        // The overlay is told apart by its click listener; a tap dismisses it and must set the
        // showcase flag.
        assertTrue(overlay.hasOnClickListeners());
        overlay.performClick();
        assertTrue(new PreferencesUtils().isShowCase(activity));
        // On a second open the flag is already set, so the last child must have no click listener:
        // no overlay is added again.
        assertFalse(tutorial(open(file)).hasOnClickListeners());
    }

    @Test
    public void pageCounterFollowsThePageInView() throws Exception {
        ViewFilesActivity activity = open(document("long.txt"));
        // The content frame's first child is the document view, whose first child is the scroller
        // of page views.
        ViewGroup office = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rll_file_view_activity__content)).getChildAt(0);
        ScrollView scroller = (ScrollView) office.getChildAt(0);
        // IOffice's scroll listener takes the scroll position plus half the viewport height; at
        // the second page's top, the first page whose bottom lies past that point is index 1, so
        // the counter shows 2.
        scroller.scrollTo(0, ((ViewGroup) scroller.getChildAt(0)).getChildAt(1).getTop());
        assertEquals("2", text(activity, R.id.tv_curent));
        assertEquals("3", text(activity, R.id.tv_count));
    }

    private static int barColor(File file) {
        // Reads the solid background colour of the bar's root view for a file with the given name.
        return ((ColorDrawable) open(file).findViewById(R.id.rll_activity_file_view__root).getBackground()).getColor();
    }

    @Test
    public void coloursFollowTheFileType() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // All three files hold the same text, so only the extension can pick the colour.
        assertEquals(context.getColor(R.color.colorPdf_EE4853), barColor(document("a.pdf")));
        assertEquals(context.getColor(R.color.colorPpt_EE4853), barColor(document("a.pptx")));
        assertEquals(context.getColor(R.color.colorWord_FAFAFA), barColor(document("a.docx")));
    }

    @Test
    public void excelFilesOpenThroughIOffice() throws Exception {
        // The Excel subclass must show the same title and page count for the same text.
        ViewFilesActivity activity = controller(ExcelViewActivity.class, document("sheet.xlsx")).get();
        assertEquals("sheet.xlsx", text(activity, R.id.txv_activity_file_view__title));
        assertEquals("3", text(activity, R.id.tv_count));
    }

    private static PopupWindow popup(ViewFilesActivity activity) {
        activity.findViewById(R.id.imv_file_view_activity__setting).performClick();
        // Robolectric's shadow application records the latest popup shown, which is the one the
        // setting icon opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void popupSharesAndSwitchesTheReadingMode() throws Exception {
        ActivityController<ViewFilesActivity> controller = controller(ViewFilesActivity.class, document("mode.docx"));
        popup(controller.get()).getContentView().findViewById(R.id.lnl_share).performClick();
        // Share must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());

        popup(controller.get()).getContentView().findViewById(R.id.lnl_horizontal).performClick();
        // Horizontal mode is stored as a preference; recreate rebuilds the activity, which must
        // then lay pages out in a HorizontalScrollView.
        assertTrue(PreferencesUtils.isHorizontal(controller.get()));
        controller.recreate();
        ViewGroup office = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.rll_file_view_activity__content)).getChildAt(0);
        assertTrue(office.getChildAt(0) instanceof HorizontalScrollView);

        // The lnl_vertival row must switch the stored mode back.
        popup(controller.get()).getContentView().findViewById(R.id.lnl_vertival).performClick();
        assertFalse(PreferencesUtils.isHorizontal(controller.get()));
    }

    @Test
    public void backAndCloseHideTheAdOverlayFirst() throws Exception {
        ViewFilesActivity activity = open(document("back.docx"));
        View overlay = activity.findViewById(R.id.rll_ads_native_root);
        // Made visible by the test, so the close and back paths have an overlay to hide.
        overlay.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.img_close_ads).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        overlay.setVisibility(View.VISIBLE);
        // Back with the overlay visible only hides it, and the activity stays open.
        activity.findViewById(R.id.btn_activity_file_view__back).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.imv_file_view_activity__share).performClick();
        activity.findViewById(R.id.btn_activity_file_view__back).performClick();
        // With the overlay gone, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkIconTogglesTheStoredBookmark() throws Exception {
        File file = document("mark.docx");
        ViewFilesActivity activity = open(file);
        ImageView bookmark = activity.findViewById(R.id.imv_activity_file_view__add_bookmark);
        // Level 1 shows no bookmark and level 2 a stored one; each click toggles both the icon and
        // storage.
        assertEquals(1, bookmark.getDrawable().getLevel());
        bookmark.performClick();
        assertEquals(2, bookmark.getDrawable().getLevel());
        assertEquals(List.of(file), new StorageUtils(activity).getBookmark(activity));
        bookmark.performClick();
        assertEquals(1, bookmark.getDrawable().getLevel());
        assertTrue(new StorageUtils(activity).getBookmark(activity).isEmpty());
    }
}
