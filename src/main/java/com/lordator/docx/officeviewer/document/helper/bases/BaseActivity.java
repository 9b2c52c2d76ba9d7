package com.lordator.docx.officeviewer.document.helper.bases;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: subclasses find their views in initView and fill them in initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void initView();

    protected abstract void initData();
}
