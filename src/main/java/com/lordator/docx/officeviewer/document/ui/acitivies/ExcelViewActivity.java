package com.lordator.docx.officeviewer.document.ui.acitivies;

/**
 * Spreadsheets open through IOffice as every other document does in ViewFilesActivity.
 */
public class ExcelViewActivity extends ViewFilesActivity {
}
