package com.lordator.docx.officeviewer.document.ui.acitivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.PDFViewer2;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The PDF viewer: pages, bookmark, reading filters, the more panel and the search row. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    /**
     * logged() matches only entries under this tag, so the activity's messages count only when
     * logged under its full class name.
     */
    private static final String TAG = PDFViewActivity.class.getName();

    private static File pdf(int pages) throws Exception {
        // Every call writes the same name, so a later call overwrites the earlier file; the title
        // check below expects this name whatever the page count.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            // Saved inside try-with-resources, so the document is closed once written and before
            // any activity opens the file.
            document.save(file);
        }
        return file;
    }

    private static PDFViewActivity open(File file) {
        return Robolectric.buildActivity(PDFViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one already true costs no wait; at most
        // 500 rounds of 20 ms bound the wait to about 10 seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling the main looper runs the callbacks posted to it, so results delivered through
            // the main thread become visible between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String message) {
        // Exact string equality: spacing such as the blank after each '=' must match the logged
        // text.
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void showsPagesAndReportsLoadAndPageChanges() throws Exception {
        PDFViewActivity activity = open(pdf(3));
        assertEquals("three.pdf", ((TextView) activity.findViewById(R.id.tv_pdf_view_activity__title)).getText().toString());
        // Waits for the page count line; the first page line is then asserted with no wait, so it
        // must have been logged by the same point.
        waitFor(() -> logged("onPageChanged: nbPages= 3"));
        assertTrue(logged("onPageChanged: page= 0 pageCount= 3"));
        PDFViewer2 viewer = activity.findViewById(R.id.pdfv_pdf_view_activity_view_vertical);
        // The viewer's first child is the scroller holding the vertical page list, and its second
        // child is the page-number handle.
        ScrollView scroller = (ScrollView) viewer.getChildAt(0);
        LinearLayout pages = (LinearLayout) scroller.getChildAt(0);
        TextView handle = (TextView) viewer.getChildAt(1);
        assertEquals(3, pages.getChildCount());
        assertEquals(LinearLayout.VERTICAL, pages.getOrientation());
        float density = activity.getResources().getDisplayMetrics().density;
        // Pages are spaced by 5 dp converted to pixels: at density 2.0 the bottom margin must be
        // round(5 * 2.0) = 10.
        assertEquals(Math.round(5 * density), ((LinearLayout.LayoutParams) pages.getChildAt(0).getLayoutParams()).bottomMargin);
        // The handle counts pages from 1, while the log counts from 0.
        assertEquals("1", handle.getText().toString());
        // Waits until the first page view has a drawable, so a page image exists before scrolling.
        waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        // Scrolling to the third page's top must log page= 2 and set the handle to 3 at once, with
        // no waiting.
        scroller.scrollTo(0, pages.getChildAt(2).getTop());
        assertTrue(logged("onPageChanged: page= 2 pageCount= 3"));
        assertEquals("3", handle.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileThatIsNoPdfReportsAPageErrorAndTheScreenStays() throws Exception {
        File notPdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.pdf");
        try (FileOutputStream out = new FileOutputStream(notPdf)) {
            // Plain text bytes under a .pdf name, so the content cannot be parsed as a PDF.
            out.write("not a pdf".getBytes());
        }
        PDFViewActivity activity = open(notPdf);
        // A page error for page 0 is expected and no page count line, while the activity must stay
        // open instead of finishing.
        waitFor(() -> logged("onPageChanged: onPageError= 0"));
        assertFalse(logged("onPageChanged: nbPages= 0"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookmarkIconTogglesTheStoredBookmark() throws Exception {
        File file = pdf(1);
        // Reads bookmarks straight from storage, independent of the activity under test.
        StorageUtils storage = new StorageUtils(RuntimeEnvironment.getApplication());
        PDFViewActivity activity = open(file);
        ImageView bookmark = activity.findViewById(R.id.imv_activity_file_view__add_bookmark);
        // Drawable level 1 marks a file without bookmark, level 2 a bookmarked one.
        assertEquals(1, bookmark.getDrawable().getLevel());
        bookmark.performClick();
        assertEquals(2, bookmark.getDrawable().getLevel());
        assertEquals(List.of(file), storage.getBookmark(activity));
        // A second activity on the same file must start at level 2, so the state comes from
        // storage rather than from the first activity.
        assertEquals(2, ((ImageView) open(file).findViewById(R.id.imv_activity_file_view__add_bookmark)).getDrawable().getLevel());
        // Clicking again in the first activity removes the bookmark, leaving an empty stored list.
        bookmark.performClick();
        assertEquals(1, bookmark.getDrawable().getLevel());
        assertTrue(storage.getBookmark(activity).isEmpty());
    }

    @Test
    public void nightModeBrightnessAndPaletteSetTheFilter() throws Exception {
        PDFViewActivity activity = open(pdf(1));
        View filter = activity.findViewById(R.id.rlt_activity_pdf_view__filter);
        Switch night = activity.findViewById(R.id.sw_pdf_view_activity__on_of_night_mode);
        // Night mode on gives the filter view a background; switching it off must leave no
        // background at all.
        night.setChecked(true);
        assertNotNull(filter.getBackground());
        night.setChecked(false);
        assertNull(filter.getBackground());
        ((SeekBar) activity.findViewById(R.id.sb_pdf_view_activity__brightness)).setProgress(200);
        // Brightness progress 200 must give the opaque colour with red 200, green 100 and blue
        // 100.
        assertEquals(Color.argb(255, 200, 100, 100), ((ColorDrawable) filter.getBackground()).getColor());
        // Picking the seventh palette swatch must replace that colour with col_shape_seven.
        activity.findViewById(R.id.img_pdf_view_activity__color_seven).performClick();
        assertEquals(activity.getColor(R.color.col_shape_seven), ((ColorDrawable) filter.getBackground()).getColor());
    }

    @Test
    public void moreButtonAndBackOpenAndCloseThePanel() throws Exception {
        PDFViewActivity activity = open(pdf(1));
        View panel = activity.findViewById(R.id.lnl_pdf_view_activity__layout_more);
        View more = activity.findViewById(R.id.img_pdf_view_activity__more);
        // The first click shows the panel at once; the second hides it only after its animation,
        // hence the 300 ms of looper time.
        more.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, panel.getVisibility());

        more.performClick();
        // With the panel open, back closes the panel and keeps the activity; only a back with the
        // panel closed finishes it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchRowAndBackButton() throws Exception {
        PDFViewActivity activity = open(pdf(1));
        // Opens the more panel, which holds the search row used below.
        activity.findViewById(R.id.img_pdf_view_activity__more).performClick();
        EditText field = activity.findViewById(R.id.edt_layout_search_in_pdf_view__search_text);
        View results = activity.findViewById(R.id.lnl_layout_list_search_from_text__list);
        field.setText("term");
        // Only an ACTION_DOWN Enter is dispatched, and it must already show the result list.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, results.getVisibility());
        activity.findViewById(R.id.img_layout_search_in_pdf_view__clear).performClick();
        assertEquals("", field.getText().toString());
        // Exit must close the whole more panel once its 300 ms animation has run.
        activity.findViewById(R.id.img_layout_search_in_pdf_view__exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_pdf_view_activity__layout_more).getVisibility());

        // Sharing must leave the activity open.
        activity.findViewById(R.id.img_pdf_view_activity__share).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.img_pdf_view_activity__back).performClick();
        // The back button must finish with RESULT_OK as the result code.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
