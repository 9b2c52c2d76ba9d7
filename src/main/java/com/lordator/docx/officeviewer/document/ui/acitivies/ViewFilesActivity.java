/*
 * Shows one document, passed as the "filepath" intent extra, inside an IOffice viewer, with a
 * themed toolbar, page counter, bookmark toggle, popup menu and a native ad panel. onCreate reads
 * the path and calls initView. initView themes the bars by file extension, builds an IOffice
 * subclass whose callbacks refresh the counters, and opens the file. Those callbacks post their
 * view updates through runOnUiThread. Layout orientation is read from PreferencesUtils and is
 * changed by recreating the activity from the popup's listeners, and a back press first hides a
 * visible ad panel.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.config.VictoryAction;
import com.lordator.docx.officeviewer.document.helper.utils.AdsUtil;
import com.lordator.docx.officeviewer.document.helper.utils.AppUtil;
import com.lordator.docx.officeviewer.document.helper.utils.PreferencesUtils;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.wxiwei.office.IOffice;

import java.io.File;
import java.util.ArrayList;

public class ViewFilesActivity extends AppCompatActivity {
    private RelativeLayout rllBar, relativeLayout, rllAdsNative, rllViewActivityBanner, rllNative;
    private LinearLayout lnlPage,lnl_count_page;
    private TextView tvCurrentPage, tvTitle, tvTotalPage;
    private ImageView btnBack, imgClose, imgMore, imgAddBookmark, img_file_view_activity__share;
    private AnyViewIndicator viewIndicatorVertical, viewIndicatorHorizontal;
    private IOffice iOffice;
    /**
     * Holds the viewer's page index as last seen by isChangePage.
     */
    private int curentPage = 0;
    /**
     * Package-private so ShareFileClickListener can read the path to share.
     */
    String filepath;
    private String TAG = "ViewFilesActivity";
    private PreferencesUtils preferencesUtil = new PreferencesUtils();
    private File mFile;
    /**
     * isNativeAdsLoaded and isShowAds gate the ad panel in isChangePage. Once isShowAds is true,
     * the panel is not shown again by that callback for this activity instance. isHorizontal
     * mirrors the stored orientation preference.
     */
    private boolean isNativeAdsLoaded = false, isShowAds = false, isHorizontal = false, isShowNativeSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTranslucent(this);
        setContentView(R.layout.activity_word_view);
        //LogEvent
        VictoryAction.LogEventFlurry(this, "WORD_screen", "show_word", "view_file");

        // Sets a first status bar color, which initView then replaces with the color chosen from
        // the file extension.
        updateStatusBarColor(getResources().getColor(R.color.colorWord_2392FF));

        // getStringExtra returns null when the extra is missing, and new File(null) then throws
        // NullPointerException, so callers must always pass "filepath".
        filepath = getIntent().getStringExtra("filepath");
        mFile = new File(filepath);
        initView();
    }

    /**
     * Order matters here: views are found and themed first, the IOffice callbacks are defined, the
     * orientation is applied before openFile, and then the listeners and bookmark state are set
     * up.
     */
    private void initView() {
        imgAddBookmark = findViewById(R.id.imv_activity_file_view__add_bookmark);
        rllBar = findViewById(R.id.rll_activity_file_view__root);
        relativeLayout = findViewById(R.id.rll_file_view_activity__content);
        lnl_count_page = findViewById(R.id.lnl_count_page);
        //banner
        VictoryAction.showBanner(this, "ln_banner", "rll_view_activity__banner");


        // Matching is a case-sensitive suffix check. "report.PDF" falls through to the Word
        // branch, and "pptx" needs its own test because it does not end with "ppt".
        if (filepath.endsWith("pdf")) {
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            rllBar.setBackgroundColor(getResources().getColor(R.color.colorPdf_EE4853));
            lnl_count_page.setBackground(getResources().getDrawable(R.drawable.bg_round_pdf));

            updateStatusBarColor(getResources().getColor(R.color.colorPdf_EE4853));
        } else if (filepath.endsWith("ppt") || filepath.endsWith("pptx")) {
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorBgPpt_EE4853));
            rllBar.setBackgroundColor(getResources().getColor(R.color.colorPpt_EE4853));
            lnl_count_page.setBackground(getResources().getDrawable(R.drawable.bg_round_ppt));
            updateStatusBarColor(getResources().getColor(R.color.colorPpt_EE4853));
        } else {
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            rllBar.setBackgroundColor(getResources().getColor(R.color.colorWord_FAFAFA));
            lnl_count_page.setBackground(getResources().getDrawable(R.drawable.bg_round_word));
            updateStatusBarColor(getResources().getColor(R.color.colorWord_FAFAFA));
        }

        viewIndicatorVertical = findViewById(R.id.indicator_vertical);
        viewIndicatorHorizontal = findViewById(R.id.indicator_horizontal);


        imgClose = findViewById(R.id.img_close_ads);
        imgMore = findViewById(R.id.imv_file_view_activity__setting);
        lnlPage = findViewById(R.id.lnl_count_page);
        tvCurrentPage = findViewById(R.id.tv_curent);
        img_file_view_activity__share = findViewById(R.id.imv_file_view_activity__share);
        tvTotalPage = findViewById(R.id.tv_count);
        btnBack = findViewById(R.id.btn_activity_file_view__back);
        rllAdsNative = findViewById(R.id.rll_ads_native_root);
        // Setting even an empty listener makes the panel clickable, so taps on the ad panel are
        // consumed instead of reaching the document view beneath it.
        rllAdsNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rllNative = findViewById(R.id.rll_native_fb);

        tvTitle = findViewById(R.id.txv_activity_file_view__title);
        // mFile is never null after onCreate, but isFile is false for a missing path, and the
        // title then keeps its layout default.
        if (mFile != null && mFile.isFile()) {
            tvTitle.setText(mFile.getName());
        }

        // The anonymous IOffice supplies the host activity and temp storage to the viewer, and its
        // overridden callbacks mirror page state into this activity's widgets.
        iOffice = new IOffice() {
            @Override
            public Activity getActivity() {
                return ViewFilesActivity.this;
            }

            @Override
            public String getAppName() {
                return "";
            }

            @Override
            public File getTemporaryDirectory() {
                // getExternalFilesDir returns null when shared storage is unavailable, so the
                // app-internal files directory is used instead.
                File temporaryDirectory = ViewFilesActivity.this.getExternalFilesDir(null);
                if (temporaryDirectory != null) {
                    return temporaryDirectory;
                }
                return ViewFilesActivity.this.getFilesDir();
            }

            @Override
            public void completeLayout() {
                Log.d(TAG, "completeLayout: 1");
                runOnUiThread(() -> {
                    // The raw view index is shown as the current page, while isChangePage sets the
                    // indicators to index minus one. For example, on page 3 the counter reads "3"
                    // and the indicator position is 2.
                    tvCurrentPage.setText(getControl().getCurrentViewIndex() + "");
                    tvTotalPage.setText(getView().getPageCount() + "");
                    viewIndicatorVertical.setItemCount(getView().getPageCount());
                    viewIndicatorVertical.setCurrentPosition(0);

                    viewIndicatorHorizontal.setItemCount(getView().getPageCount());
                    viewIndicatorHorizontal.setCurrentPosition(0);
                });
                // The UI updates are only posted, so they may run after super.completeLayout
                // returns.
                super.completeLayout();
            }

            @Override
            public boolean isChangePage() {
                // Each page change rebuilds the indicators and counters from the viewer's current
                // count and index, and may show the native ad once.
                runOnUiThread(() -> {
                    viewIndicatorVertical.setItemCount(getView().getPageCount());
                    viewIndicatorVertical.setCurrentPosition(getControl().getCurrentViewIndex() - 1);

                    viewIndicatorHorizontal.setItemCount(getView().getPageCount());
                    viewIndicatorHorizontal.setCurrentPosition(getControl().getCurrentViewIndex() - 1);

                    tvTotalPage.setText(getView().getPageCount() + "");
                    tvCurrentPage.setText(getControl().getCurrentViewIndex() + "");
                    curentPage = getControl().getCurrentViewIndex();
                    // Short documents show the native ad on the last page, longer ones on page 3
                    if (getView().getPageCount() <= 2){
                        // For example, a 2-page document shows the ad when the index reaches 2,
                        // and a 10-page document shows it at index 3. A 1-page document can show
                        // it at index 1.
                        if (getControl().getCurrentViewIndex() == getView().getPageCount()) {
                            if (isNativeAdsLoaded && !isShowAds) {
                                isShowAds = true;
                                rllAdsNative.setVisibility(View.VISIBLE);
                                rllAdsNative.startAnimation(AnimationUtils.loadAnimation(ViewFilesActivity.this, R.anim.anim_from_bottom));
                            }
                        }
                    }else {
                        if (getControl().getCurrentViewIndex() == 3) {
                            if (isNativeAdsLoaded && !isShowAds) {
                                isShowAds = true;
                                rllAdsNative.setVisibility(View.VISIBLE);
                                rllAdsNative.startAnimation(AnimationUtils.loadAnimation(ViewFilesActivity.this, R.anim.anim_from_bottom));
                            }
                        }
                    }
                });
                // The posted block runs asynchronously, so the value returned here does not wait
                // for the indicator or ad updates.
                return super.isChangePage();
            }

            @Override
            public void openFileFinish() {
                Log.d(TAG, "completeLayout: 3");
                // This adds the viewer's view outside runOnUiThread, so it relies on this callback
                // already running on the UI thread.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL);

                relativeLayout.setGravity(Gravity.CENTER);
                // Resets the zoom to 1.0 before the view is attached to the content area.
                getView().setZoom(1.0f, false);
                relativeLayout.addView(getView(), layoutParams);
                StorageUtils storageUtils = new StorageUtils(ViewFilesActivity.this);
                // Every successful open records the file in the recent list through StorageUtils.
                storageUtils.addRecent(ViewFilesActivity.this, mFile);
                runOnUiThread(() -> {

                    viewIndicatorVertical.setItemCount(getView().getPageCount());
                    viewIndicatorVertical.setCurrentPosition(0);

                    viewIndicatorHorizontal.setItemCount(getView().getPageCount());
                    viewIndicatorHorizontal.setCurrentPosition(0);

                    tvTotalPage.setText(getView().getPageCount() + "");
                    tvCurrentPage.setText(getControl().getCurrentViewIndex() + "");
                });

                // The swipe tutorial is shown until the user dismisses it once, because the flag
                // is only set in onDismissed. Leaving the screen before dismissing it means the
                // tutorial appears again on the next open.
                if (!preferencesUtil.isShowCase(ViewFilesActivity.this)) {
                    TutoShowcase.from(ViewFilesActivity.this).setListener(new TutoShowcase.Listener() {
                        @Override
                        public void onDismissed() {
                            preferencesUtil.setShowCase(ViewFilesActivity.this);
                        }
                    }).setContentView(R.layout.tuto_showcase)
                            .on(relativeLayout)
                            .displaySwipableLeft().delayed(500).animated(true).show();
                }
            }
        };

        // setaByte is called with 1 for vertical and 0 for horizontal, and it must happen before
        // openFile for the viewer to use that mode. Both branches hide the two indicators.
        isHorizontal = PreferencesUtils.isHorizontal(this);
        if (!isHorizontal) {
            iOffice.setaByte((byte) 1);
            viewIndicatorHorizontal.setVisibility(View.GONE);
            viewIndicatorVertical.setVisibility(View.GONE);
        } else {
            iOffice.setaByte((byte) 0);
            viewIndicatorHorizontal.setVisibility(View.GONE);
            viewIndicatorVertical.setVisibility(View.GONE);
        }
        // Opening is asynchronous from this activity's view, and page state arrives later through
        // openFileFinish, completeLayout and isChangePage.
        iOffice.openFile(filepath);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed may only hide a visible ad panel instead of finishing, and the
                // slide-down transition is set in either case.
                onBackPressed();
                overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rllAdsNative.setVisibility(View.GONE);
            }
        });



        img_file_view_activity__share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon only runs the ad helper with the "edit_screen" key. Actual sharing
                // happens from the popup menu's share entry.
                AdsUtil.loadAndRunads(ViewFilesActivity.this,"edit_screen");
            }
        });

        imgMore.setOnClickListener(v -> {
            // A new popup is inflated on every tap of the more icon. Its share, vertical and
            // horizontal rows each get a listener that receives this activity.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_file_view, null);
            LinearLayout llShare = popupView.findViewById(R.id.lnl_share);
            LinearLayout llVertical = popupView.findViewById(R.id.lnl_vertival);
            LinearLayout llHorizontal = popupView.findViewById(R.id.lnl_horizontal);
            llShare.setOnClickListener(new ShareFileClickListener(ViewFilesActivity.this));
            llVertical.setOnClickListener(new VerticalClickListener(ViewFilesActivity.this));
            llHorizontal.setOnClickListener(new HorizontalClickListener(ViewFilesActivity.this));

            // The final true makes the popup focusable, so it takes input focus and is dismissed
            // by touches outside it.
            final PopupWindow popupDialog = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupDialog.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
            // Any touch on the popup content also dismisses it, through PopupDismissTouchListener.
            popupView.setOnTouchListener(new PopupDismissTouchListener(ViewFilesActivity.this, popupDialog));
        });

        // The bookmark icon uses drawable level 2 for bookmarked and level 1 for not bookmarked.
        // Matches are counted by absolute path, so a path stored twice still gives level 2.
        StorageUtils storageUtils = new StorageUtils(this);
        ArrayList<File> fileList = storageUtils.getBookmark(this);
        int count = 0;
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (mFile.getAbsolutePath().equals(fileList.get(i).getAbsolutePath())) {
                    count++;
                }
            }
            // When getBookmark returns null, no level is set and the drawable keeps its initial
            // level. A first tap then takes the add branch.
            if (count > 0) {
                imgAddBookmark.setImageLevel(2);
            } else {
                imgAddBookmark.setImageLevel(1);
            }
        }
        imgAddBookmark.setOnClickListener(view -> {
            // The drawable level, not the stored list, decides the toggle. For example, level 2
            // removes the bookmark and drops to 1, while any other level adds it and moves to 2.
            if (imgAddBookmark.getDrawable().getLevel() == 2) {
                imgAddBookmark.setImageLevel(1);
                storageUtils.removeBookmark(this, mFile);
            } else {
                imgAddBookmark.setImageLevel(2);
                Log.d("initViews", "initViews: addBookmark word:");
                storageUtils.addBookmark(this, mFile);
            }
        });
    }

    /**
     * Status bar coloring exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
     * for setStatusBarColor to take effect, and on older versions the call does nothing.
     */
    public void updateStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A visible native ad panel absorbs the first back press by hiding itself, and only a
        // later press finishes the activity.
        if (rllAdsNative.getVisibility() == View.VISIBLE) {
            rllAdsNative.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
