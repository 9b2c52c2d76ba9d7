/*
 * Shows five pages of file lists in a ViewPager, with five category labels above it, and opens,
 * pins or shares the files picked from those lists. onCreate finds the views, then attaches the
 * pager adapter, then reads the launching intent, so the requested page and any file named in the
 * intent are handled only once the pager exists. File picks come back through the
 * ItemFileClickListener callbacks, and each callback stores the file in mFile before the code that
 * reads it runs. Swiping the pager or tapping a label both go through checkClickCategory, which
 * keeps the highlighted label in step with the visible page.
 */
package com.lordator.docx.officeviewer.document.ui.acitivies;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.viewpager.widget.ViewPager;

import com.lordator.docx.officeviewer.document.R;
import com.lordator.docx.officeviewer.document.helper.adapters.FileReaderPagerAdapter;
import com.lordator.docx.officeviewer.document.helper.bases.BaseActivity;
import com.lordator.docx.officeviewer.document.helper.callbacks.ItemFileClickListener;
import com.lordator.docx.officeviewer.document.helper.config.VictoryAction;
import com.lordator.docx.officeviewer.document.helper.utils.StorageUtils;
import com.lordator.docx.officeviewer.document.helper.utils.Utility;
import com.lordator.docx.officeviewer.document.ui.dialogs.MoreAppDialog;

import java.io.File;
import java.util.UUID;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ViewAllFileActivity extends BaseActivity implements View.OnClickListener, ItemFileClickListener {

    private static final String TAG = ViewAllFileActivity.class.getName();
    private ImageView imvActivityMainIcon;
    private ImageView imvActivityMainPro;
    private ImageView imvActivityMainSearch;
    private ViewPager vpgFragmentFileReaderPager;
    private FileReaderPagerAdapter mFileReaderPagerAdapter;
    private LinearLayout lnlFlipActivityMainMenu;
    private TextView txvFlipActivityMainAll;
    private TextView txvFlipActivityMainWord;
    private TextView txvFlipActivityMainPdf;
    private TextView txvFlipActivityMainExcel;
    private TextView txvFlipActivityMainPpt;
    private View view;
    private RelativeLayout header;
    /**
     * Page index from 0 to 4 asked for by the launching intent, or 0 when the intent has no "type"
     * extra.
     */
    private int mPosType = 0;
    private StorageUtils storageUtil;
    /**
     * Last file handed in by a listener callback; setItemFileClick and onCreateShortCut read this
     * field rather than a parameter, so it must be set before they run.
     */
    private File mFile;
    /**
     * Request code passed with every viewer started for a result from this activity.
     */
    private static final int CODE_RESULT_BOOKMARK = 2;
    /**
     * Time in milliseconds of the last accepted onItemClick; starting at 0 means the first click
     * always passes the two-second check.
     */
    private long timeClick=0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData needs the views found in initView, and getDataFromIntent calls
        // setCurrentItem, which needs the adapter set in initData.
        setContentView(R.layout.activity_view_file);
        VictoryAction.LogEventFlurry(this, "ALL_FILE_screen", "show_all_file", "view_all_file");
        initView();
        initData();
        getDataFromIntent();
    }



    private void getDataFromIntent() {
        // A value outside 0 to 4 matches no case in checkClickCategory's switch, so no label is
        // recoloured for it.
        mPosType = getIntent().getIntExtra("type", 0);
        checkClickCategory(mPosType);
        // A pinned shortcut (through SplashActivity) or a search result names a file to open.
        String fileName = getIntent().getStringExtra("fileName");
        // The path goes through onItemClick and its two-second gate; on a fresh activity timeClick
        // is 0, so it opens at once.
        if (fileName != null) {
            onItemClick(new File(fileName));
        }
    }

    @Override
    protected void initView() {
        // Used to add opened files to the recent list.
        storageUtil = new StorageUtils(this);
        header = findViewById(R.id.header);
        imvActivityMainIcon = findViewById(R.id.imv_activity_main__icon);
        imvActivityMainPro = findViewById(R.id.imv_activity_main__pro);
        imvActivityMainSearch = findViewById(R.id.imv_activity_main__search);
        view = findViewById(R.id.view);
        lnlFlipActivityMainMenu = findViewById(R.id.lnl_flip_activity_main__menu);
        txvFlipActivityMainAll = findViewById(R.id.txv_flip_activity_main__all);
        txvFlipActivityMainWord = findViewById(R.id.txv_flip_activity_main__word);
        txvFlipActivityMainPdf = findViewById(R.id.txv_flip_activity_main__pdf);
        txvFlipActivityMainExcel = findViewById(R.id.txv_flip_activity_main__excel);
        txvFlipActivityMainPpt = findViewById(R.id.txv_flip_activity_main__ppt);
        vpgFragmentFileReaderPager = findViewById(R.id.vpg_fragment_file_reader_pager);
        // Listeners are attached only after every view has been found, so none of the targets is
        // null.
        onListener();
    }

    private void onListener() {
        txvFlipActivityMainAll.setOnClickListener(this);
        txvFlipActivityMainWord.setOnClickListener(this);
        txvFlipActivityMainPdf.setOnClickListener(this);
        txvFlipActivityMainExcel.setOnClickListener(this);
        txvFlipActivityMainPpt.setOnClickListener(this);
        imvActivityMainIcon.setOnClickListener(this);
        imvActivityMainSearch.setOnClickListener(this);
        imvActivityMainPro.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mFileReaderPagerAdapter = new FileReaderPagerAdapter(this, getSupportFragmentManager());
        vpgFragmentFileReaderPager.setAdapter(mFileReaderPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching categories
        // does not rebuild the other lists.
        vpgFragmentFileReaderPager.setOffscreenPageLimit(5);
        OverScrollDecoratorHelper.setUpOverScroll(vpgFragmentFileReaderPager);
        // A swipe fires onPageSelected, which calls checkClickCategory, which calls setCurrentItem
        // with the page already shown; ViewPager does not report the same page as selected again,
        // so this does not loop.
        vpgFragmentFileReaderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                checkClickCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves the pager to pos and paints that page's label blue and the other four gray. The
     * mapping is 0 All, 1 Word, 2 Pdf, 3 Excel, 4 Ppt; for example, pos 3 highlights the Excel
     * label. Each case sets all five colours, so no earlier highlight is left behind.
     */
    private void checkClickCategory(int pos) {
        vpgFragmentFileReaderPager.setCurrentItem(pos);
        switch (pos) {
            case 0:
                txvFlipActivityMainAll.setTextColor(getResources().getColor(R.color.colorBlue_0D65C9));
                txvFlipActivityMainWord.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainExcel.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPdf.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPpt.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                break;
            case 1:
                txvFlipActivityMainWord.setTextColor(getResources().getColor(R.color.colorBlue_0D65C9));
                txvFlipActivityMainAll.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainExcel.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPdf.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPpt.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                break;
            case 2:
                txvFlipActivityMainPdf.setTextColor(getResources().getColor(R.color.colorBlue_0D65C9));
                txvFlipActivityMainAll.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainWord.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainExcel.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPpt.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                break;
            case 3:
                txvFlipActivityMainExcel.setTextColor(getResources().getColor(R.color.colorBlue_0D65C9));
                txvFlipActivityMainAll.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainWord.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPdf.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPpt.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                break;
            case 4:
                txvFlipActivityMainPpt.setTextColor(getResources().getColor(R.color.colorBlue_0D65C9));
                txvFlipActivityMainAll.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainWord.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainExcel.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                txvFlipActivityMainPdf.setTextColor(getResources().getColor(R.color.colorGray_6E6E6E));
                break;
        }
    }


    /**
     * Picks a viewer by the end of the file name. The match is case-sensitive, so "REPORT.PDF"
     * falls through to ViewFilesActivity. Directories and missing paths fail isFile and nothing
     * happens. Only the PDF, spreadsheet and image branches add the file to recents.
     */
    private void setItemFileClick() {
        if (mFile.isFile()) {
            if (mFile.getName().endsWith(".pdf")) { // pdf
                Log.d(TAG, "openFileFinish: ok2: " + mFile.getName());
                storageUtil.addRecent(this,mFile);
                // startPdfViewActivity checks isFile a second time and shows a toast if the check
                // fails.
                startPdfViewActivity(mFile.getAbsolutePath());
            } else if (mFile.getName().endsWith(".xls")||mFile.getName().endsWith(".xlsx")) { // xls

                storageUtil.addRecent(this,mFile);
                Intent intent = new Intent(this, ExcelViewActivity.class);
                intent.putExtra("filepath", mFile.getAbsolutePath());
                startActivityForResult(intent, CODE_RESULT_BOOKMARK);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            } else if (mFile.getName().endsWith(".jpg") || mFile.getName().endsWith(".png")||mFile.getName().endsWith(".gif")) { // image
                storageUtil.addRecent(this,mFile);
                // Images are handed to another app through a FileProvider content URI with a read
                // grant; the authority string must match the one used in onShareFile.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(this,
                        "com.lordator.docx.officeviewer.document.provider", mFile), "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                // Any other extension, Word and PowerPoint included, opens in ViewFilesActivity
                // with the absolute path as the "filepath" extra.
                Intent intent = new Intent(this, ViewFilesActivity.class);
                intent.putExtra("filepath", mFile.getAbsolutePath());
                startActivityForResult(intent, CODE_RESULT_BOOKMARK);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            }
            Log.e("TAGGGGGGGG", "setItemFileClick: " + mFile.getPath());
        }
    }

    /**
     * Public entry point that opens a PDF path in this app's own PDFViewActivity, passing the file
     * as a file: URI in the intent data with ACTION_VIEW.
     */
    public void startPdfViewActivity(String fileName) {

        File file = new File(fileName);

        // Guards calls made directly to this method, since they skip setItemFileClick's isFile
        // check.
        if (!file.isFile()) {
            Toast.makeText(this, "Doesn't support this file!", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri docUri = Uri.fromFile(file);
        Intent intent = new Intent(this, PDFViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(docUri);
        startActivityForResult(intent, CODE_RESULT_BOOKMARK);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }


    /**
     * Label taps move the pager to the matching index. The back icon closes the activity, the pro
     * icon opens MoreAppDialog after Utility.setUpDialog prepares it, and the search icon starts
     * SearchActivity.
     */
    @Override
    public void onClick(View view) {
        if (view == txvFlipActivityMainAll) {
            checkClickCategory(0);
        } else if (view == txvFlipActivityMainWord) {
            checkClickCategory(1);
        } else if (view == txvFlipActivityMainPdf) {
            checkClickCategory(2);
        } else if (view == txvFlipActivityMainExcel) {
            checkClickCategory(3);
        } else if (view == txvFlipActivityMainPpt) {
            checkClickCategory(4);
        } else if (view == imvActivityMainIcon) {
            finish();
        } else if (view == imvActivityMainPro) {
            MoreAppDialog dialogRate = new MoreAppDialog(this);
            Utility.setUpDialog(dialogRate, this);
            dialogRate.show();
        } else if (view == imvActivityMainSearch) {
            Intent intent = new Intent(this, SearchActivity.class);
            this.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(File file) {
        Log.e(TAG, "onItemClick1: "+System.currentTimeMillis());
        // Drops clicks that come within two seconds of the last accepted one. For example, with
        // timeClick at 10000, a click at 11500 gives a gap of 1500 and is ignored, while a click
        // at 12001 opens the file and moves timeClick to 12001. Ignored clicks do not reset the
        // timer.
        if(System.currentTimeMillis()-timeClick>2000){
            timeClick=System.currentTimeMillis();
            this.mFile = file;
            setItemFileClick();
        }

    }

    /**
     * Bookmark callbacks do nothing in this activity.
     */
    @Override
    public void onAddToBookmark(File file) {
    }

    /**
     * Asks the launcher to pin a shortcut that reopens this file through SplashActivity. If the
     * launcher cannot pin shortcuts, the method does nothing and shows no message. Each request
     * uses a random UUID as the shortcut id, so pinning the same file twice makes two shortcuts.
     */
    @Override
    public void onCreateShortCut(File file) {
        this.mFile = file;

        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            Intent pinShortcutInfo = new Intent(this, SplashActivity.class);
            pinShortcutInfo.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is set because the shortcut is launched from the home screen, outside any
            // task of this app.
            pinShortcutInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pinShortcutInfo.putExtra("fileName", mFile.getAbsolutePath());
            // The shortcut always asks for page 0.
            pinShortcutInfo.putExtra("pageNum", 0);

            Log.e("XTXXXXXXXX", "shortcutFile: " + mFile.getName());

            // The intent is built before this check, but a directory or missing path never reaches
            // requestPinShortcut.
            if (mFile.isFile()) {
                if (mFile.getName().endsWith(".pdf")) { // pdf
                    Log.e("XTXXXXXXXX", "111111:pdf " + mFile.getName());

                    ShortcutInfoCompat pinShortcutInfoCompat =
                            new ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                                    .setIntent(pinShortcutInfo)
                                    .setShortLabel(mFile.getName())
                                    .setIcon(IconCompat.createWithResource(this, R.drawable.menu_pdf))
                                    .build();
                    // With a null callback nothing here learns whether the user accepted, so the
                    // toast below shows as soon as the request is sent, before the launcher's
                    // prompt is answered.
                    ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfoCompat, null);
                    Toast.makeText(this, "Create shortcut success!", Toast.LENGTH_SHORT).show();
                } else if (mFile.getName().endsWith(".xls") || mFile.getName().endsWith(".xlsx")) { // xls
                    Log.e("XTXXXXXXXX", "22222:excel " + mFile.getName());

                    ShortcutInfoCompat pinShortcutInfoCompat =
                            new ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                                    .setIntent(pinShortcutInfo)
                                    .setShortLabel(mFile.getName())
                                    .setIcon(IconCompat.createWithResource(this, R.drawable.menu_excel))
                                    .build();
                    ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfoCompat, null);
                    Toast.makeText(this, "Create shortcut success!", Toast.LENGTH_SHORT).show();
                } else if (mFile.getName().endsWith(".ppt") || mFile.getName().endsWith(".pptx")) { // ppt
                    Log.e("XTXXXXXXXX", "333:ppt " + mFile.getName());

                    ShortcutInfoCompat pinShortcutInfoCompat =
                            new ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                                    .setIntent(pinShortcutInfo)
                                    .setShortLabel(mFile.getName())
                                    .setIcon(IconCompat.createWithResource(this, R.drawable.menu_ppt))
                                    .build();
                    ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfoCompat, null);
                    Toast.makeText(this, "Create shortcut success!", Toast.LENGTH_SHORT).show();
                } else if (mFile.getName().endsWith(".doc") || mFile.getName().endsWith(".docx") || mFile.getName().endsWith(".docb")) { // doc
                    Log.e("XTXXXXXXXX", "4444:doc " + mFile.getName());

                    ShortcutInfoCompat pinShortcutInfoCompat =
                            new ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                                    .setIntent(pinShortcutInfo)
                                    .setShortLabel(mFile.getName())
                                    .setIcon(IconCompat.createWithResource(this, R.drawable.menu_word))
                                    .build();
                    ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfoCompat, null);
                    Toast.makeText(this, "Create shortcut success!", Toast.LENGTH_SHORT).show();
                } else { // other
                    Log.e("XTXXXXXXXX", "555:#### " + mFile.getName());

                    ShortcutInfoCompat pinShortcutInfoCompat =
                            new ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                                    .setIntent(pinShortcutInfo)
                                    .setShortLabel(mFile.getName())
                                    .setIcon(IconCompat.createWithResource(this, R.drawable.ic_file_default))
                                    .build();
                    ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfoCompat, null);
                }

            }

        }
    }

    @Override
    public void onShareFile(File file) {
        this.mFile = file;
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("*/*");
            Uri fileUri;
            try {
                // getUriForFile throws for a path outside the provider's configured folders; in
                // that case a plain file: URI is used instead.
                fileUri = FileProvider.getUriForFile(this,
                        "com.lordator.docx.officeviewer.document.provider", mFile);
            } catch (Exception e) {
                fileUri = Uri.fromFile(mFile);
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(sharingIntent, "Share Document!"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Bookmark removal is not handled here either.
     */
    @Override
    public void onRemoveBookmark(File file) {

    }
}
