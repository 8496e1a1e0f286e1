/*
 * Shows a spreadsheet file, one tab per sheet, using a file path passed in the launching intent.
 * start builds that intent and puts the path under the key that onCreate reads back into filePath.
 * onCreate sets the layout and only then calls initView, because initView needs the tab host from
 * that layout. initView opens the file, reads the workbook with jxl, and adds one tab per sheet;
 * each tab builds its XlsSheetView only when its content is first requested.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.XlsSheetView;

import app.util2.DateUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jxl.Sheet;
import jxl.Workbook;

public class XlsFileViewerAct extends BaseAppCompatAct{
    private String TAG = XlsFileViewerAct.class.getSimpleName();
    private String filePath;
    private void initView() {
        TabHost tabHost = this
                .findViewById(R.id.tabhostMain);
        // setup() must run before any tab is added, because this TabHost was found by id rather
        // than provided by a TabActivity.
        tabHost.setup();
        findViewById(R.id.next_img).setVisibility(View.GONE);

        Workbook workbook = null;
        InputStream is = null;
        try {
            // With a null or blank path no stream is opened, so the stream stays null.
            if (DateUtils2.hasNonBlankChar(filePath)) {
                is = new FileInputStream(new File(filePath));
            }
            workbook = Workbook.getWorkbook(is);
            Sheet[] sheets = workbook.getSheets();// 获得sheet集合
            for (final Sheet sheet : sheets) {
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(sheet.getName());// 新建一个页卡

                // The factory captures the final loop variable, so each tab renders its own sheet.
                tabSpec.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String arg0) {
                        XlsSheetView sheetView = new XlsSheetView(XlsFileViewerAct.this);
                        sheetView.setSheet(sheet);
                        return sheetView;
                    }
                });
                // The spaces pad the sheet name to widen the tab label.
                tabSpec.setIndicator("    " + sheet.getName() + "    ");
                tabHost.addTab(tabSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the file handle is released whether reading succeeded
            // or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    public static void start(Context context, String filePath) {
        Intent starter = new Intent(context, XlsFileViewerAct.class);
        starter.putExtra("EXTRA_FILE_PATH", filePath);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // filePath stays null if the extra is absent.
            filePath = intent.getStringExtra("EXTRA_FILE_PATH");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.xlsbook_view_e1);
        initView();
    }
}
