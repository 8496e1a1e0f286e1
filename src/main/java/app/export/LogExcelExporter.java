/*
 * Writes lists of network-request logs, command logs and measurement records into single-sheet
 * .xls workbooks with the jxl library, and returns the path of each file. Log exports take their
 * folder from getLogPath and measurement exports from getRecordPath, and both fall back to
 * internal storage when external storage is unavailable. Every export method follows the same
 * order: build a timestamped file name, create the folder, create the workbook and its sheet,
 * write a header row at row 0, write one row per list item from row 1, then write() in the try
 * block and close() in finally. Each method catches its own exceptions and returns the path it
 * computed, or an empty string if the failure came before that path was set.
 */
package app.export;

import android.content.Context;
import android.util.Log;

import com.norrefen.base.bean.NetMsgBean_V3;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.RecordDataResultBean;
import com.norrefen.bluetooth.bean.Record_Version7;

import app.util2.DateUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 日志Excel导出工具类
 * 提供了网络请求日志、指令日志和测量记录的Excel导出功能
 */
public class LogExcelExporter {

    /**
     * Tag for the Log.e calls in the catch blocks of every export.
     */
    private static final String TAG = "O0";

    /**
     * 获取记录文件存储路径
     */
    public static String getRecordPath() {
        // getExternalFilesDir returns null when shared storage is not available, so the fallback
        // keeps the same "record" subfolder under internal files storage.
        File dir = AppContext.getAppContext().getExternalFilesDir("record");
        if (dir == null) {
            dir = new File(AppContext.getAppContext().getFilesDir(), "record");
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be made; the failure then shows up in the caller's createWorkbook call,
            // inside its try block.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a bare file name, as in dirPath + sheetName +
        // dateStr + ".xls".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Unlike getRecordPath this does not create the folder; each log export calls mkdirs on the
     * returned path before creating its workbook.
     */
    private static String getLogPath() {
        File dir = AppContext.getAppContext().getExternalCacheDir();
        if (dir == null) {
            dir = AppContext.getAppContext().getCacheDir();
        }
        // File's string form is its path, so the result is the cache path followed by "/logs/",
        // ending in a slash for direct concatenation.
        return dir + "/logs/";
    }

    /**
     * 导出网络提交日志到Excel文件
     *
     * @param filterStr 附加到表名和文件名中的标识
     * @param netList   网络提交日志记录列表
     * @return 导出文件路径
     */
    public static String exportNetMsgLog(String filterStr, List<NetMsgBean_V3> netList) {
        // Declared before the try so the finally block can close the workbook and return the path
        // whatever happened inside.
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        String absolutePath = "";

        try {
            // Second-resolution timestamp using hyphens and an underscore in place of colons; two
            // exports with the same filter within one second get the same file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String dateStr = dateFormat.format(new Date());
            String sheetName = "网络提交日志";
            // The filter is appended only when it has a non-blank character, e.g. "abc" gives the
            // sheet name "网络提交日志[ abc ]", which also starts the file name.
            if (DateUtils2.hasNonBlankChar(filterStr)) {
                sheetName += "[ " + filterStr + " ]";
            }

            // Log exports go to logs/ under the external cache directory (the internal one when
            // shared storage is unavailable), apart from measurement exports in the record directory.
            String dirPath = getLogPath();
            // File name is the sheet name, a double underscore, the timestamp and ".xls".
            String excelPath = dirPath + sheetName + "__" + dateStr + ".xls";
            // Set before any file is created, so this path is returned even when a later step
            // throws.
            absolutePath = excelPath;

            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 创建Workbook
            workbook = Workbook.createWorkbook(new File(excelPath));
            // A single sheet at index 0, named the same as the file prefix.
            sheet = workbook.createSheet(sheetName, 0);

            // One autosize CellView is applied to every header column.
            CellView cellView = new CellView();
            cellView.setAutosize(true);

            // Each header is padded with ten spaces, which lengthens the text that the autosized
            // columns are sized to.
            String[] headers = {"编号" + "          ", "日期" + "          ", "API" + "          ", "请求数据" + "          ", "返回数据" + "          ", "class" + "          "};

            for (int i = 0; i < headers.length; i++) {
                Label label = new Label(i, 0, headers[i]);
                sheet.setColumnView(i, cellView);
                sheet.addCell(label);
            }

            // 写入数据行
            if (netList != null && !netList.isEmpty()) {
                for (int row = 0; row < netList.size(); row++) {
                    NetMsgBean_V3 entry = netList.get(row);
                    // Column 0 holds a 1-based sequence number; list index 0 lands on sheet row 1,
                    // just below the headers.
                    Label label = new Label(0, row + 1, (row + 1) + "");
                    sheet.addCell(label);

                    label = new Label(1, row + 1, entry.getDate());
                    sheet.addCell(label);

                    label = new Label(2, row + 1, entry.getApi());
                    sheet.addCell(label);

                    label = new Label(3, row + 1, entry.getRequestData());
                    sheet.addCell(label);

                    label = new Label(4, row + 1, entry.getReturnData());
                    sheet.addCell(label);

                    label = new Label(5, row + 1, entry.getJavaClass());
                    sheet.addCell(label);
                }
            }

            // 写入到Excel文件
            workbook.write();

        } catch (Exception e) {
            // The exception is logged and not rethrown; control moves on to finally.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // close() runs after write(), which must come first. Closing the jxl workbook also
            // closes the output stream it opened on the file passed to createWorkbook.
            if (workbook != null) {
                try {
                    // 关闭workbook
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Because this return sits in finally, the method always returns normally with the
            // computed path, and the result alone does not tell a caller whether the write
            // succeeded.
            return absolutePath;
        }
    }

    /**
     * 导出测量结果到Excel文件
     *
     * @param context 上下文
     * @param items   测量记录列表
     * @return 导出文件路径
     */
    public static String exportRecordResults(Context context, List<RecordDataResultBean> items) {
        // Same flow as exportNetMsgLog, but the file goes to the record folder and the sheet name
        // and headers come from string resources, so context must be non-null.
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        String absolutePath = "";

        try {
            // Here '#' separates date from time, and the name is the result string followed
            // directly by the timestamp, with no separator between them.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd#HH-mm-ss");
            String dateStr = dateFormat.format(new Date());
            String sheetName = context.getString(R.string.result);

            String dirPath = getRecordPath();
            String excelPath = dirPath + sheetName + dateStr + ".xls";
            absolutePath = excelPath;

            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 创建Workbook
            workbook = Workbook.createWorkbook(new File(excelPath));
            sheet = workbook.createSheet(sheetName, 0);

            // 写入标题行
            String[] headers = {context.getString(R.string.moisture), context.getString(R.string.temp), context.getString(R.string.pf_time)};
            // No CellView is set on these headers, so the columns keep their default width.
            for (int i = 0; i < headers.length; i++) {
                Label label = new Label(i, 0, headers[i]);
                sheet.addCell(label);
            }

            // 写入数据行
            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    // Column 0 is the 1-based row number, as in the log exports.
                    Label label = new Label(0, i + 1, (i + 1) + "");
                    sheet.addCell(label);

                    // A loss below 1 is formatted as it is; 1 or more is divided by 100 first,
                    // e.g. 0.35 stays 0.35 and 1250 becomes 12.5 before formatTwoDecimals.
                    if (items.get(i).getLoss() < 1) {
                        label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss(), 0) + "");
                    } else {
                        label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss() / 100.0, 0) + "");
                    }
                    sheet.addCell(label);

                    String lossStr = "";
                    String optime;
                    // If a getter throws, the time part becomes empty, so the row is still written.
                    try {
                        lossStr = items.get(i).getLoss() + "";
                        optime = items.get(i).getOptime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        optime = "";
                    }
                    if (DateUtils2.isBlank(lossStr)) {
                        lossStr = "";
                    }
                    // A blank operation time becomes an empty string, so column 2 is written as an
                    // empty text cell.
                    if (DateUtils2.isBlank(optime)) {
                        optime = "";
                    }
                    label = new Label(2, i + 1, optime);
                    sheet.addCell(label);
                }
            }

            // 写入到Excel文件
            workbook.write();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    // 关闭workbook
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return absolutePath;
        }
    }

    /**
     * 导出指令日志到Excel文件
     *
     * @param filterStr 附加到表名和文件名中的标识
     * @param comList   指令日志记录列表
     * @return 导出文件路径
     */
    public static String exportCommandLog(String filterStr, List<ReceiveSendBean_V1> comList) {
        // Mirrors exportNetMsgLog for command entries, with five columns instead of six.
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        String absolutePath = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String dateStr = dateFormat.format(new Date());
            String sheetName = "指令日志";
            // Same filter rule as the network export, e.g. "abc" gives "指令日志[ abc ]".
            if (DateUtils2.hasNonBlankChar(filterStr)) {
                sheetName += "[ " + filterStr + " ]";
            }

            // Shares the logs folder with network exports; the sheet-name prefix in each file name
            // tells the two kinds apart.
            String dirPath = getLogPath();
            String excelPath = dirPath + sheetName + "__" + dateStr + ".xls";
            absolutePath = excelPath;

            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            workbook = Workbook.createWorkbook(new File(excelPath));
            sheet = workbook.createSheet(sheetName, 0);

            String[] headers = {"编号" + "          ", "日期" + "          ", "数据" + "          ", "类型" + "          ", "class" + "          "};
            CellView cellView = new CellView();
            cellView.setAutosize(true);
            for (int i = 0; i < headers.length; i++) {
                Label label = new Label(i, 0, headers[i]);
                sheet.setColumnView(i, cellView);
                sheet.addCell(label);
            }

            if (comList != null && !comList.isEmpty()) {
                for (int row = 0; row < comList.size(); row++) {
                    ReceiveSendBean_V1 entry = comList.get(row);
                    Label label = new Label(0, row + 1, (row + 1) + "");
                    sheet.addCell(label);

                    label = new Label(1, row + 1, entry.getDate());
                    sheet.addCell(label);

                    // Columns 2 to 4 hold the entry's data, type and class text in that order.
                    label = new Label(2, row + 1, entry.getData());
                    sheet.addCell(label);

                    label = new Label(3, row + 1, entry.getType());
                    sheet.addCell(label);

                    label = new Label(4, row + 1, entry.getJavaClass());
                    sheet.addCell(label);
                }
            }
            // 写入到Excel文件
            workbook.write();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    // 关闭workbook
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // As in the other exports, the path is returned from finally whether or not writing
            // succeeded.
            return absolutePath;
        }
    }

    /**
     * 导出历史记录列表到Excel文件
     *
     * @param context 上下文
     * @param items   历史记录列表
     * @return 导出文件路径
     */
    public static String exportRecordList(Context context, List<Record_Version7> items) {
        // Same layout as exportRecordResults, but rows come from Record_Version7 items and column
        // 2 takes each item's date.
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        String absolutePath = "";

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd#HH-mm-ss");
            String dateStr = dateFormat.format(new Date());
            String sheetName = context.getString(R.string.result);

            String dirPath = getRecordPath();
            // Uses the same name pattern as exportRecordResults, so both exports run within one
            // second resolve to the same file path.
            String excelPath = dirPath + sheetName + dateStr + ".xls";
            absolutePath = excelPath;

            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 创建Workbook
            workbook = Workbook.createWorkbook(new File(excelPath));
            sheet = workbook.createSheet(sheetName, 0);

            // 写入标题行
            String[] headers = {context.getString(R.string.moisture), context.getString(R.string.temp), context.getString(R.string.pf_time)};
            for (int i = 0; i < headers.length; i++) {
                Label label = new Label(i, 0, headers[i]);
                sheet.addCell(label);
            }

            if (items != null && !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    Label label = new Label(0, i + 1, (i + 1) + "");
                    sheet.addCell(label);

                    // Same scaling as exportRecordResults: values of 1 or more are divided by 100,
                    // e.g. 45.0 becomes 0.45.
                    if (items.get(i).getLoss() < 1) {
                        label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss(), 0) + "");
                    } else {
                        label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss() / 100.0, 0) + "");
                    }
                    sheet.addCell(label);

                    String date = items.get(i).getDate();
                    String time = items.get(i).getTime();
                    // A blank date is written as an empty cell rather than skipped, so the row
                    // keeps all three columns.
                    if (DateUtils2.isBlank(date)) {
                        date = "";
                    }
                    DateUtils2.isBlank(time);
                    label = new Label(2, i + 1, date);
                    sheet.addCell(label);
                }
            }

            // 写入到Excel文件
            workbook.write();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    // 关闭workbook
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return absolutePath;
        }
    }

    /**
     * 导出带KEY码的测量结果到Excel文件
     *
     * @param context      上下文
     * @param logicAddress KEY码
     * @param items        测量记录列表
     */
    public static String exportRecordResultsWithAddress(Context context, String logicAddress, List<RecordDataResultBean> items) {
        // Adds KEY code and address columns to the record export; logicAddress is placed in the
        // file name and in every row.
        WritableWorkbook workbook = null;
        WritableSheet sheet = null;
        String absolutePath = "";

        try {
            // 格式化当前时间
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            String time = formatter.format(new Date());

            String sheetName = context.getString(R.string.result);

            String dirPath = getRecordPath();
            // For logicAddress "A1" the name is the result string, "_[A1]_", the timestamp and
            // ".xls"; a null logicAddress appears as "null" through string concatenation.
            String excelPath = dirPath + sheetName + "_[" + logicAddress + "]_" + time + ".xls";
            absolutePath = excelPath;

            // 创建指定目录
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // 创建Workbook
            workbook = Workbook.createWorkbook(new File(excelPath));
            sheet = workbook.createSheet(sheetName, 0);

            // 写入标题行
            String[] headers = {context.getString(R.string.moisture) + "          ", context.getString(R.string.temp) + "          ", context.getString(R.string.pf_time) + "          ", context.getString(R.string.keycode) + "          ", context.getString(R.string.address) + "          "};
            // Autosize is applied to all five padded header columns.
            CellView cellView = new CellView();
            cellView.setAutosize(true);
            for (int i = 0; i < headers.length; i++) {
                Label label = new Label(i, 0, headers[i]);
                sheet.setColumnView(i, cellView);
                sheet.addCell(label);
            }

            if (items != null && !items.isEmpty()) {
                // 写入数据行
                for (int i = 0; i < items.size(); i++) {
                    Label label = new Label(0, i + 1, (i + 1) + "");
                    sheet.addCell(label);

                    // A loss exactly equal to 0.99 or 99.0 is written as the sd_card_file_null
                    // resource text instead of a number.
                    if (items.get(i).getLoss() == 0.99 || items.get(i).getLoss() == 99.0) {
                        label = new Label(1, i + 1, context.getString(R.string.sd_card_file_null));
                        sheet.addCell(label);
                    } else {
                        // A formatting failure is caught here, so only column 1 of that row stays
                        // empty and the rest of the row is still written.
                        try {
                            // The divide-by-100 threshold is 1, as in the other record exports.
                            if (items.get(i).getLoss() >= 1) {
                                label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss() / 100.0, 0) + "");
                            } else {
                                label = new Label(1, i + 1, DateUtils2.formatTwoDecimals(items.get(i).getLoss(), 0) + "");
                            }
                            sheet.addCell(label);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A blank operation time is stored as an empty string in column 2.
                    String optime = items.get(i).getOptime();
                    if (DateUtils2.isBlank(optime)) {
                        optime = "";
                    }
                    label = new Label(2, i + 1, optime);
                    sheet.addCell(label);

                    // KEY码
                    label = new Label(3, i + 1, logicAddress);
                    // The same KEY code fills column 3 on every row.
                    sheet.addCell(label);

                    // 地址
                    if (items.get(i).getLocation() != null && DateUtils2.hasNonBlankChar(items.get(i).getLocation().getAddr())) {
                        // The address is written only when the item has a location with a
                        // non-blank address; otherwise column 4 is left without a cell for that
                        // row.
                        label = new Label(4, i + 1, items.get(i).getLocation().getAddr());
                        sheet.addCell(label);
                    }
                }
            }
            // 写入到Excel文件
            workbook.write();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    // 关闭workbook
                    workbook.close();
                } catch (Exception e) {
                    // Unlike the other exports, a failure while closing is also sent to Log.e.
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
            // As in the other exports, this return in finally hands back the computed path even
            // after an exception.
            return absolutePath;
        }
    }
}
