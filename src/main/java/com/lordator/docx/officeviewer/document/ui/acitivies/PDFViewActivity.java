/*
 * Shows a PDF opened through an ACTION_VIEW intent, with viewer controls around it. onCreate runs
 * initData first, which turns the intent's data URI into a File and a title. It then runs
 * initViews, which binds the layout, restores the bookmark icon from StorageUtils, wires the tint,
 * brightness and night-mode overlay, and hands the URI to PDFViewer2 with this activity as its
 * page, load and error listener. One onClick switch handles taps by view id, and the
 * isOpenLayoutMore flag keeps the slide-in "more" panel, its toolbar toggle and the back key in
 * step.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.config.VictoryAction;
import com.lordator.docx.officeviewer.document.helper.utils.AdsUtil;
import com.lordator.docx.officeviewer.document.helper.utils.AnimationUtil;
import com.lordator.docx.officeviewer.document.helper.utils.AppUtil;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.PDFViewer2;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnLoadCompleteListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnPageChangeListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.pdf_listener.OnPageErrorListener;
import com.lordator.docx.officeviewer.document.views.filemanager.pdf.scroll.DefaultScrollHandle;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own click listener and as the viewer's page-change, load-complete and page-error
 * callback; those three viewer callbacks only write to the log.
 */
public class PDFViewActivity extends AppCompatActivity implements View.OnClickListener, OnPageChangeListener,
        OnLoadCompleteListener, OnPageErrorListener {
    private static final String TAG = PDFViewActivity.class.getName();


    private static final String PREFS_COLOR = "PREFS_COLOR";

    /**
     * Only openLayoutMore and closeLayoutMore change this flag, so the toolbar toggle and
     * onBackPressed always read the same state.
     */
    private boolean isOpenLayoutMore = false;//state define in layout_more_in_pdf_view is open

    /**
     * Passed to openPdfViewVertical, where only the value "vertical" makes the viewer visible.
     */
    private String viewMode = "vertical";

    private String mTextPath;//path text file
    private String mTextTitle;//name text file

    private ImageView imgAddBookmark;

    private PDFViewer2 pdfvPdfViewActivityViewVertical;

    private ImageView imgPdfViewActivityFavorite;
    ImageView imgPdfViewActivityShare;
    private RelativeLayout rltLayoutEditInPdfExit;
    private EditText edtLayoutSearchInPdfViewSearchText;//input done search text
    private LinearLayout lnlLayoutListSearchFromTextList;
    private RelativeLayout rltActivityPdfViewFilter;

    /**
     * Set from the intent data in initData and later handed to PDFViewer2; stays null when the
     * intent action is not ACTION_VIEW.
     */
    private Uri uriPath;
    /**
     * Built from the URI's path; its absolute path is the key compared with stored bookmarks and
     * passed to addBookmark and removeBookmark.
     */
    File file;
    String adsbanner;

    private LinearLayout lnlPdfViewActivityLayoutMore; // Show and hide
    // layout_more_in_pdf_view
    private boolean isFavorite; // true and false display favorite image;
    private ArrayList<String> arrFavorite = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Installs MultiDex on this context right after the base context is attached.
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTranslucent(this);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_pdf_view);
        VictoryAction.LogEventFlurry(this,"PDF_screen","show_pdf","view_file");

        // Must run before initViews, which reads mTextTitle, file and uriPath.
        initData();
        initViews();
    }

    //init data for variable
    private void initData() {
        Intent mIntent = getIntent();
        // Only a VIEW intent is read. For example, a URI whose path is /storage/docs/report.pdf
        // gives the title report.pdf.
        if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
            uriPath = mIntent.getData();
            // getPath keeps only the URI's path part and drops the scheme and authority.
            file =new File(uriPath.getPath());
            mTextTitle = file.getName();
            Log.e(TAG, "initData: " + file.getAbsolutePath());
        }
    }

    //index of the current text path in the list, or -1
    private int checkElementForRencent(ArrayList<String> mText) {
        // Linear scan using equals that returns the first matching index: for ["a","b","a"] with
        // mTextPath "a" the result is 0, and with "c" it is -1.
        for (int i = 0; i < mText.size(); i++) {
            if (mTextPath.equals(mText.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void initViews() {//init view all component in activity use

        ImageView imgPdfViewActivityMore = findViewById(R.id.img_pdf_view_activity__more);
        ImageView imgPdfViewActivitySearch = findViewById(R.id.img_pdf_view_activity__search);
        imgPdfViewActivityFavorite = findViewById(R.id.img_pdf_view_activity__favorite);
        imgPdfViewActivityShare = findViewById(R.id.img_pdf_view_activity__share);
        ImageView imgPdfViewActivityBack = findViewById(R.id.img_pdf_view_activity__back);

        TextView tvPdfViewActivityTitle = findViewById(R.id.tv_pdf_view_activity__title);

        Switch swPdfViewActivityOnOfNightMode = findViewById(R.id.sw_pdf_view_activity__on_of_night_mode);
        SeekBar sbPdfViewActivityBrightness = findViewById(R.id.sb_pdf_view_activity__brightness);

        lnlPdfViewActivityLayoutMore = findViewById(R.id.lnl_pdf_view_activity__layout_more);

        pdfvPdfViewActivityViewVertical = findViewById(R.id.pdfv_pdf_view_activity_view_vertical);


        rltLayoutEditInPdfExit = findViewById(R.id.rlt_layout_edit_in_pdf__exit);

        ImageView imgPdfViewActivityColorOne = findViewById(R.id.img_pdf_view_activity__color_one);
        ImageView imgPdfViewActivityColorTwo = findViewById(R.id.img_pdf_view_activity__color_two);
        ImageView imgPdfViewActivityColorThree = findViewById(R.id.img_pdf_view_activity__color_three);
        ImageView imgPdfViewActivityColorFour = findViewById(R.id.img_pdf_view_activity__color_four);
        ImageView imgPdfViewActivityColorFive = findViewById(R.id.img_pdf_view_activity__color_five);
        ImageView imgPdfViewActivityColorSix = findViewById(R.id.img_pdf_view_activity__color_six);
        ImageView imgPdfViewActivityColorSeven = findViewById(R.id.img_pdf_view_activity__color_seven);

        rltActivityPdfViewFilter = findViewById(R.id.rlt_activity_pdf_view__filter);

        ImageView imgLayoutSearchInPdfViewExit = findViewById(R.id.img_layout_search_in_pdf_view__exit);

        VictoryAction.showBanner(PDFViewActivity.this, "ln_banner", "banner_container");

        // Registering a listener makes the panel clickable, so taps on it land in onClick's
        // default branch instead of reaching the PDF view underneath.
        lnlPdfViewActivityLayoutMore.setOnClickListener(this);

        LinearLayout lnlLayoutSearchInPdfViewLayoutSearch = findViewById(R.id.lnl_layout_search_in_pdf_view__layout_search);

        edtLayoutSearchInPdfViewSearchText = findViewById(R.id.edt_layout_search_in_pdf_view__search_text);
        ImageView imgLayoutSearchInPdfViewClear = findViewById(R.id.img_layout_search_in_pdf_view__clear);


        lnlLayoutListSearchFromTextList = findViewById(R.id.lnl_layout_list_search_from_text__list);
        tvPdfViewActivityTitle.setText(mTextTitle);
        // The panel starts hidden, which matches isOpenLayoutMore starting false.
        lnlPdfViewActivityLayoutMore.setVisibility(View.GONE);
        imgPdfViewActivityBack.setOnClickListener(this);
        imgPdfViewActivitySearch.setOnClickListener(this);
        imgPdfViewActivityFavorite.setOnClickListener(this);
        imgPdfViewActivityShare.setOnClickListener(this);
        imgPdfViewActivityMore.setOnClickListener(this);
        imgLayoutSearchInPdfViewExit.setOnClickListener(this);
        imgLayoutSearchInPdfViewClear.setOnClickListener(this);
        imgPdfViewActivityColorOne.setOnClickListener(this);
        imgPdfViewActivityColorTwo.setOnClickListener(this);
        imgPdfViewActivityColorThree.setOnClickListener(this);
        imgPdfViewActivityColorFour.setOnClickListener(this);
        imgPdfViewActivityColorFive.setOnClickListener(this);
        imgPdfViewActivityColorSix.setOnClickListener(this);
        imgPdfViewActivityColorSeven.setOnClickListener(this);
        /*bookmark*/
        imgAddBookmark = findViewById(R.id.imv_activity_file_view__add_bookmark);
        final StorageUtils storageUtil = new StorageUtils(this);
        ArrayList<File> list = storageUtil.getBookmark(this);
        // When getBookmark returns null the icon level is left untouched.
        if (list != null) {
            int count = 0;
            // Counts stored bookmarks with the same absolute path as this file. With three
            // bookmarks and one match, count is 1, so the icon goes to level 2 (bookmarked); with
            // no match it goes to level 1.
            for (int i = 0; i < list.size(); i++) {
                if (file.getAbsolutePath().equals(list.get(i).getAbsolutePath())) {
                    count++;
                }
            }

            if (count > 0) {
                imgAddBookmark.setImageLevel(2);
            } else {
                imgAddBookmark.setImageLevel(1);
            }

        }

        // The drawable level doubles as the bookmark state. Level 2 removes the bookmark and drops
        // to 1; any other level, including the untouched starting level, adds it and moves to 2.
        imgAddBookmark.setOnClickListener(view -> {
            int level = imgAddBookmark.getDrawable().getLevel();
            if (level == 2) {
                imgAddBookmark.setImageLevel(1);
                storageUtil.removeBookmark(this, file);
            } else {
                imgAddBookmark.setImageLevel(2);
                Log.d(TAG, "initViews: addBookmark pdf:");
                storageUtil.addBookmark(this, file);
            }
        });

        // Night mode and the colour buttons all write the background of the same overlay view, so
        // the last choice wins. Unchecking clears any tint chosen earlier as well.
        swPdfViewActivityOnOfNightMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rltActivityPdfViewFilter.setBackground(getResources().getDrawable(R.drawable.filter_night_mode));
            } else {
                rltActivityPdfViewFilter.setBackground(null);
           }
        });

        // Progress runs 0..255 so it fits one colour channel.
        sbPdfViewActivityBrightness.setMax(255);
        sbPdfViewActivityBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes the red channel of an opaque colour with green and blue fixed
                // at 100. For example, progress 200 gives argb(255, 200, 100, 100). It replaces
                // whatever night-mode drawable or tint was on the overlay.
                rltActivityPdfViewFilter.setBackgroundColor(Color.argb(255, progress, 100, 100));
            }
        });

        // Any exception while setting up the load is printed and skipped, so the rest of initViews
        // still runs.
        try {
           displayPdfViewVertical(uriPath); //displaypdf view verttical
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        openPdfViewVertical(viewMode);

        // Picks the filled or empty favorite icon from isFavorite.
        if (isFavorite) {
            imgPdfViewActivityFavorite.setImageResource(R.drawable.icon_button_favorite);
        } else {
            imgPdfViewActivityFavorite.setImageResource(R.drawable.image_unselect_favorite);
        }
        edtLayoutSearchInPdfViewSearchText.setOnKeyListener((view, keyCode, event) -> {// when click button ENTER on keyboard
            // Only the ENTER key-down is consumed: it hides the keyboard and slides in the results
            // list. Other keys, and the ENTER key-up, return false so the field still handles
            // typing normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    openListSearch();
                    Log.d("TAG", "onKey: " + edtLayoutSearchInPdfViewSearchText.getText());
                    return true;
                }
            }
            return false;
        });
    }


    public static final int KEY_REQUEST_SHAREINTENT = 1;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void displayPdfViewVertical(Uri path) {
        // Registers this activity for page-change, load and page-error callbacks, renders
        // annotations, adds a scroll handle, puts spacing 5 between pages and scrolls vertically,
        // since swipeHorizontal is false. load() ends the chain.
        pdfvPdfViewActivityViewVertical.fromUri(path).onPageChange(this).enableAnnotationRendering(true)
                .onLoad(this).scrollHandle(new DefaultScrollHandle(this)).spacing(5).onPageError(this)
                .swipeHorizontal(false).load();
    }



    private void openListSearch() {
        // The keyboard is hidden using the search field's window token; the null check covers a
        // missing service.
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(edtLayoutSearchInPdfViewSearchText.getWindowToken(), 0);
        }
        // Slides the results list in from an offset equal to its current height down to 0, with
        // 200 passed as the duration.
        AnimationUtil.getInstance().animationTranslateXVisiable(lnlLayoutListSearchFromTextList,
                lnlLayoutListSearchFromTextList.getHeight(), 0, 200);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids without a case, such as the "more" panel itself,
        // do nothing.
        switch (v.getId()) {
            case R.id.img_layout_search_in_pdf_view__clear:
                edtLayoutSearchInPdfViewSearchText.setText("");
                break;
            case R.id.img_layout_search_in_pdf_view__exit:
                closeLayoutMore();
                break;
            // Hands RESULT_OK with an empty intent back to the caller and finishes, without the
            // slide_down transition that the system back path applies.
            case R.id.img_pdf_view_activity__back:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.img_pdf_view_activity__more:
                // The same toolbar button opens or closes the panel, depending on the flag.
                if (isOpenLayoutMore) {
                    closeLayoutMore();
                } else {
                    openLayoutMore();
                }
                break;
            // Each of the seven colour buttons sets the overlay to its colour resource, replacing
            // night mode or the brightness colour.
            case R.id.img_pdf_view_activity__color_one:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_one));
                break;
            case R.id.img_pdf_view_activity__color_two:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_two));
                break;
            case R.id.img_pdf_view_activity__color_three:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_three));
                break;
            case R.id.img_pdf_view_activity__color_four:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_four));
                break;
            case R.id.img_pdf_view_activity__color_five:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_five));
                break;
            case R.id.img_pdf_view_activity__color_six:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_six));
                break;
            case R.id.img_pdf_view_activity__color_seven:
                rltActivityPdfViewFilter.setBackgroundColor(getResources().getColor(R.color.col_shape_seven));
                break;
            case R.id.img_pdf_view_activity__share:

                // Runs AdsUtil's ad flow under the "edit_screen" key.
                AdsUtil.loadAndRunads(PDFViewActivity.this,"edit_screen");
                break;
            default:
                break;
        }
    }

    //show the pdf view for the given view mode
    private void openPdfViewVertical(String pViewMode) {
        // Any value other than "vertical" leaves the viewer's visibility unchanged.
        switch (pViewMode) {
            case "vertical":
                pdfvPdfViewActivityViewVertical.setVisibility(View.VISIBLE);
                break;
        }
    }

    //open layout more
    private void openLayoutMore() {
        // Animates the panel in from an offset equal to its height down to 0 over 200, then marks
        // it open.
        AnimationUtil.getInstance().animationTranslateYVisiable(lnlPdfViewActivityLayoutMore,
                lnlPdfViewActivityLayoutMore.getHeight(), 0, 200);
        isOpenLayoutMore = true;
    }

    //close layout more
    private void closeLayoutMore() {
        // Animates the panel from 0 to its height over 200, then marks it closed.
        AnimationUtil.getInstance().animationTranslateYGone(lnlPdfViewActivityLayoutMore, 0,
                lnlPdfViewActivityLayoutMore.getHeight(), 200);
        isOpenLayoutMore = false;
    }

    //click back in phone
    @Override
    public void onBackPressed() {
        // With the panel open, back only closes it. Otherwise the default back behaviour finishes
        // the activity, and the slide_down exit transition is applied right after.
        if (isOpenLayoutMore) {
            closeLayoutMore();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_down, R.anim.no_animation);
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Log.d(TAG, "onPageChanged: "+"page= "+page+" pageCount= "+pageCount);
    }

    @Override
    public void loadComplete(int nbPages) {
        Log.d(TAG, "onPageChanged: "+"nbPages= "+nbPages);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.d(TAG, "onPageChanged: "+"onPageError= "+page);
    }
}
