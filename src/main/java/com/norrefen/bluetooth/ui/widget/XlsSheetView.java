package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jxl.Cell;
import jxl.Sheet;

/**
 * Shows one sheet of an Excel workbook as a grid of its cells' texts, scrollable both ways.
 */
public class XlsSheetView extends ScrollView {

    private final TableLayout table;

    public XlsSheetView(Context context) {
        super(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        table = new TableLayout(context);
        table.setBackgroundColor(Color.LTGRAY);
        horizontal.addView(table);
        addView(horizontal);
    }

    public void setSheet(Sheet sheet) {
        table.removeAllViews();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < sheet.getRows(); r++) {
            TableRow row = new TableRow(getContext());
            Cell[] cells = sheet.getRow(r);
            for (int c = 0; c < sheet.getColumns(); c++) {
                TextView cellView = new TextView(getContext());
                cellView.setBackgroundColor(Color.WHITE);
                cellView.setTextColor(Color.BLACK);
                cellView.setPadding(padding, padding, padding, padding);
                cellView.setText(c < cells.length ? cells[c].getContents() : "");
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 1, 1);
                row.addView(cellView, lp);
            }
            table.addView(row);
        }
    }
}
