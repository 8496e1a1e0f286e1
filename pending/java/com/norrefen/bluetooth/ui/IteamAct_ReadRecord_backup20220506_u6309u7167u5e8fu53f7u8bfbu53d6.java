/*
 * Reads welding records from a Bluetooth-connected machine, keeps them in a local RecordStore and
 * shows them in a pull-to-refresh list that is filtered by machine number and date range. It can
 * also export records to an Excel file for sharing, pull records from a server, and erase records
 * on the machine or in the app. Frames arrive in onData as space-separated hex tokens and are
 * routed by the function code at token 2. The machine-number reply stores the number and asks for
 * the latest record number, and that reply starts a loop: readRecordById sends a request,
 * ParseRecordTask parses and saves the answer, then asks for the next lower number until
 * needReadNumber reaches -1. State such as records, receiveList, receivedMsg, recordNumber and
 * needReadNumber is shared by the UI thread and AsyncTask workers.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;

import app.export.LogExcelExporter;
import app.export.RecordStore;
import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.scheduler.MainScheduler;
import app.util2.CountdownTimer2;
import app.util2.Commands;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import request.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.callback.OneArgCallback;

import org.json.JSONObject;

import rx.Observable;

/**
 * 递归读取数据
 */
public class IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6 extends BaseBLEActivity implements RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {

    /**
     * Tag used for every log line written by the activity and its inner tasks.
     */
    private String TAG11 = IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.class.getSimpleName();

    @Override
    public void onFinish() {
        Log.e(TAG11, "connected()");
    }

    @Override
    public void onStart2() {
        Log.e(TAG11, "disconnected()");
    }

    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    @Override
    public void OnLoadMore() {
        loadMoreTask = new LoadMoreRecordsTask();
        loadMoreTask.execute();
    }

    /**
     * A new task is built each time for the same reason as OnLoadMore: an executed AsyncTask
     * cannot be run again.
     */
    @Override
    public void OnRefresh() {
        refreshTask = new RefreshRecordsTask();
        refreshTask.execute();
    }

    /**
     * 加载更多任务类
     * 一页多 2000 条记录.
     */
    private class LoadMoreRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        /**
         * The date filters are copied from the buttons in onPreExecute, on the UI thread, so that
         * doInBackground never reads views.
         */
        String startDate = "";
        String endDate = "";

        @Override
        protected void onPreExecute() {
            startDate = btnStartDate.getText().toString();
            endDate = btnEndDate.getText().toString();
        }

        @Override
        protected List<Record_Version7> doInBackground(Void... voids) {
            // currentPage rises only when the list already holds 2000 or more rows. The query
            // below passes records.size() as its first argument, not currentPage. With 2000 rows
            // loaded it asks for up to 2000 more with 2000 as that argument, and currentPage
            // becomes 1 for later reloadRecords calls.
            if (records != null && records.size() >= 2000) {
                currentPage++;
            }
            return RecordStore.queryRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, records.size(), 2000, machineNumber, startDate, endDate);
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // Appends to records, the list handed to the adapter in initView, so
            // notifyDataSetChanged below is enough to redraw it.
            for (int i = 0; i < result.size(); i++) {
                records.add(result.get(i));
            }
            // A full batch of 2000 passes false to onLoadMoreComplete and a shorter batch passes
            // true. For example, 1500 returned rows pass true.
            if (result.size() >= 2000) {
                recordListView.onLoadMoreComplete(false);
            } else {
                recordListView.onLoadMoreComplete(true);
            }
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 一次刷新 2000 条记录.
     */
    private class RefreshRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        @Override
        protected void onPreExecute() {
            startDate = btnStartDate.getText().toString();
            endDate = btnEndDate.getText().toString();
        }

        @Override
        protected List<Record_Version7> doInBackground(Void... voids) {
            try {
                // Waits 500 ms on the worker thread before querying. An interrupt is only logged
                // and the query still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Resets the shared page counter so that later reloadRecords calls also start from
            // page 0, and queries with 0 as the first argument.
            currentPage = 0;
            List<Record_Version7> result = RecordStore.queryRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, currentPage, 2000, machineNumber, startDate, endDate);
            return result;
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // Replaces the whole list instead of appending. onRefreshComplete then ends the
            // pull-to-refresh state, and the batch size sets the load-more state the same way
            // LoadMoreRecordsTask does.
            records.clear();
            for (int i = 0; i < result.size(); i++) {
                records.add(result.get(i));
            }
            recordAdapter.notifyDataSetChanged();
            recordListView.onRefreshComplete();
            if (result.size() >= 2000) {
                recordListView.onLoadMoreComplete(false);
            } else {
                recordListView.onLoadMoreComplete(true);
            }
        }
    }

    /**
     * Builds an Excel file from stored records and opens a share chooser for it. exportAll chooses
     * between a date-range export of up to 20000 rows and a count-limited export that ignores
     * dates. The file path travels from doInBackground to onPostExecute through the static
     * excelPath.
     */
    private class ExportExcelTask extends AsyncTask<String, Integer, List<Record_Version7>> {
        int exportCount;
        String startDate = "";
        String endDate = "";
        private boolean exportAll;

        public ExportExcelTask(boolean exportAll) {
            this.exportAll = exportAll;
        }

        @Override
        protected void onPreExecute() {
            startDate = btnStartDate.getText().toString();
            endDate = btnEndDate.getText().toString();
            //读取导出数据数量!
            String s = etRecordCount.getText().toString();
            // The count is read again here, parsed with 0 as the fallback argument, so it reflects
            // the field at the moment the task starts, not when the dialog was built.
            exportCount = DateUtils2.parseIntOrDefault(s, 0);
        }

        @Override
        protected List<Record_Version7> doInBackground(String... strings) {
            if (exportAll) {
                // A date text is used only if it starts with "20"; any other text becomes null.
                // For example, "2021-05-06" is kept and a placeholder label becomes null.
                startDate = startDate.startsWith("20") ? startDate : null;
                endDate = endDate.startsWith("20") ? endDate : null;
                // This local records shadows the activity's field, so exporting never changes the
                // list on screen.
                List<Record_Version7> records = RecordStore.queryRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, 0, 20000, machineNumber, startDate, endDate);
                excelPath = LogExcelExporter.exportRecordList(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, records);
                return records;
            } else {
                try {
                    // Count mode passes null for both dates. An exception here is caught and falls
                    // through to the empty list below.
                    List<Record_Version7> records = RecordStore.queryRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, 0, exportCount, machineNumber, null, null);
                    excelPath = LogExcelExporter.exportRecordList(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, records);
                    return records;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty result makes onPostExecute skip the share chooser.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            Log.e(TAG11, "result: " + result.size());
            // Only a non-empty export builds a share intent, so an export of zero rows gives no
            // visible result apart from the log line.
            if (result.size() > 0) {
                String recordPath = LogExcelExporter.getRecordPath();
                Log.e(TAG11, "writeExcelFileName: " + excelPath);
                File file = new File(excelPath);
                Uri mediaUri = FileShareUtils.getMediaUri(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, file);
                Uri uri = Uri.fromFile(file);
                Log.e(TAG11, "uri uri: " + mediaUri);
                Log.e(TAG11, "uri uriX: " + uri);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri data = FileProvider.getUriForFile(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, "com.norrefen.bluetooth.app.fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                // setDataAndType replaces the type set on the line before, so the intent ends up
                // with the file URI as data and "application/xls" as type.
                intent.setType("*/*");
                intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, "com.norrefen.bluetooth.app.fileprovider", file) : Uri.fromFile(file), "application/xls");
                // The chooser title is the export path with the record directory prefix removed.
                // If excelPath is recordPath followed by a file name, only that trailing part is
                // shown.
                String title = excelPath.replace(recordPath, "");
                startActivity(Intent.createChooser(intent, title));
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clearing active makes any later readRecordById call return without sending. Stopping the
     * singleton CountdownTimer2 ends the delayed reload that onData starts after reading the
     * machine number.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        CountdownTimer2.getInstance().stop();
    }

    /**
     * Written by ExportExcelTask.doInBackground and read in its onPostExecute. Because it is
     * static, it is shared by every instance of this activity.
     */
    public static String excelPath;

    /**
     * First argument of the query in reloadRecords. Refresh and date picks reset it to 0, and
     * load-more raises it.
     */
    private int currentPage = 0;//请求数据的页码
    private ArrayList<String> dataBuffers = new ArrayList<>();
    //焊机序列号
    private String machineNumber = null;
    /**
     * Set from tokens 5–8 of a 0x25 frame. needReadNumber is derived from it.
     */
    private int currentWeldingNumber = 0;//焊机当前焊接次数
    /**
     * Set from tokens 9–12 of a 0x25 frame. It triggers the stored-record count check once it
     * reaches 2000.
     */
    private int unReadNumber = 0;//还未被阅读的数量.
    /**
     * Holds the token one after the length-derived index of the latest 0x23 frame, as a byte.
     */
    private byte frame_flag = 0;
    private int imageWidth = 640;
    private int imageHeight = 480;
    /**
     * Payload chunks of a multi-part 0x22 record in arrival order. Cleared when part 1 arrives and
     * joined when the last part arrives.
     */
    private List<String[]> receiveList = new ArrayList<String[]>();
    /**
     * Raw text of the latest 0x23 frame. ParseRecordTask reads it in both branches when calling
     * Record_Version7.parseData.
     */
    private String receivedMsg = "";//接收到的消息
    public Button btnStartDate;
    public Button btnEndDate;
    public ImageView ivImage;

    /**
     * Cleared in onDestroy. readRecordById checks it, so the read loop stops sending once the
     * activity is gone.
     */
    private boolean active = true;
    private boolean syncEnabled = true;
    private Button btnMachineNo;
    private TextView tvWeldingNumber;


    /**
     * 接收焊机发来的数据.
     *
     * @param data
     */
    @Override
    public void onData(final String data) {
        if (data.startsWith("")) {
            return;
        }
        Log.e(TAG11, "receivedMsg: " + data);
        // Each token is one hex byte, and token 2 is the function code. Frames with 8 or fewer
        // tokens are ignored because every branch reads tokens up to index 8 or beyond.
        String[] splitArr = data.split(" ");
        if (splitArr.length > 8) {
            //功能
            int function = FrameCodec.hexToInt(splitArr[2]);
            // Function 0x22 carries one part of a multi-part record. SERIAL_EXECUTOR runs the
            // parse tasks one at a time in arrival order, which the receiveList reassembly depends
            // on.
            if (function == FrameCodec.hexToInt("22")) {
                Log.e(TAG11, "splitArr.length: " + splitArr.length);
                ParseRecordTask parseRecordTask = new ParseRecordTask(splitArr, true);
                parseRecordTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }
            else if (function == FrameCodec.hexToInt("23")) {
                // The text is stored before the task starts because ParseRecordTask reads the
                // payload from receivedMsg, not from splitArr.
                receivedMsg = data;
                // Tokens 3 and 4 form a two-byte length, and adding 3 gives the index of the first
                // flag. For example, length 16 gives index 19: token 19 is tested below and token
                // 20 is stored in frame_flag.
                int intFromByte = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                //长度字段之后的标志位下标
                int frameCount = intFromByte + 3;
                int is_has_next_frame_flag = FrameCodec.hexToInt(splitArr[frameCount + 1]);
                frame_flag = FrameCodec.intToByte(is_has_next_frame_flag);
                int frame_index_low_to_high_flag = FrameCodec.hexToInt(splitArr[frameCount]);
                // The record is parsed only when the token at frameCount is zero. Any other value
                // leaves this frame with no further action.
                if ((FrameCodec.intToByte(frame_index_low_to_high_flag)) == 0) {
                    Log.e(TAG11, "");
                    new ParseRecordTask(splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                }
            }
            //查询焊接次数
            else if (function == FrameCodec.hexToInt("25")) {
                // Tokens 9–12 may lie past the end of a 9-token frame. The resulting exception is
                // caught, so a short 0x25 frame updates nothing after that point.
                try {
                    String tmp = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                    //焊机总焊接次数.
                    currentWeldingNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tmp));

                    String tmp2 = splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12];
                    //还未读取的记录数
                    unReadNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tmp2));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvWeldingNumber.setText(currentWeldingNumber + "");
                        }
                    });
                    Log.e(TAG11, "currentWeldingNumber: " + currentWeldingNumber);
                    Log.e(TAG11, "unReadNumber: " + unReadNumber);
                    // The count check runs only when the machine reports 2000 or more unread
                    // records. (n + 3499) % 3499 equals n % 3499 for non-negative n. For example,
                    // 2500 stored rows give 2500 and send the command, while 3600 give 101 and do
                    // not.
                    if (unReadNumber >= 2000) {
                        //判断数据库中存不存在 2000条以上的记录.
                        int unUploadNum = RecordStore.countRecords(this, 0, 30000, machineNumber);
                        if (((unUploadNum + 3499) % 3499) >= 2000) {
                            byte[] query0C = new byte[]{};
                            byte[] commandsByte0C = FrameCodec.appendCrcFrame(query0C);
                            sendBytesWithCallback(commandsByte0C, this);
                        }
                    }
                    //焊机上的 总焊接记录数 - sp 中已保存的记录数 = 需要读取的记录数
                    PrefsUtil.init(this);
                    String key = PrefsUtil.getString("machine_no", "") + "machine_total_record_number";
                    int machine_total_record_number = PrefsUtil.getInt(key, 0);
                    totalRecordNumber = currentWeldingNumber;
                    needReadNumber = currentWeldingNumber - machine_total_record_number;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (function == FrameCodec.hexToInt("27")) {
                String value_tmp = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                Log.e(TAG11, "value_tmp: " + value_tmp);
                //读到的字节
                byte[] eraseByte = FrameCodec.hexStringToBytes(value_tmp);
                int eraseNum = FrameCodec.bytesToDecimalInt(eraseByte);
            }
            // 查询机编号.
            else if (function == FrameCodec.hexToInt("35")) {
                // Tokens 3–4 give the text length, and +4 makes it the last index, inclusive,
                // because the text starts at token 5. For example, length 8 reads tokens 5 through
                // 12.
                int muchineNoLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                muchineNoLength += 4;
                StringBuffer sb = new StringBuffer();
                for (int i = 5; i <= muchineNoLength; i++) {
                    sb.append(splitArr[i]);
                }
                //机编号,先 Hex转字节, 再转成 String
                byte[] machineBytes = FrameCodec.hexToBytesChecked(sb.toString());
                final String machineNo = FrameCodec.bytesToAscii(machineBytes);
                Log.e(TAG11, "machineNo: " + machineNo);
                // Saved to prefs before the record loop starts, because the prefs keys in onData,
                // readRecordById and syncDataFromServer are built from this stored value.
                PrefsUtil.init(this);
                PrefsUtil.putString("machine_no", machineNo);
                // Sends the latest-record-number query. Its 0x49 reply sets recordNumber and
                // starts readRecordById.
                readRecordNumber3();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnMachineNo.setText(machineNo + "");
                        // machineNumber stays null until this runs. Every list query and export
                        // filters by it, so it is set on the UI thread before the delayed reload.
                        machineNumber = btnMachineNo.getText().toString();
                        //定时后刷新数据.
                        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                            @Override
                            public void onFinish() {
                                reloadRecords();
                            }
                        });
                    }
                });
            }
            //查询最新记录序号
            else if (function == FrameCodec.hexToInt("49")) {
                // Tokens 5–6 give the newest record number. recordNumber is then decremented by
                // the read loop, while latestRecordNumber keeps the starting value that
                // readRecordById saves at the end.
                recordNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[5] + splitArr[6]));
                Log.e(TAG11, " 熔接机当前最新的熔接记录序号 recordNumber: " + recordNumber);
                latestRecordNumber = recordNumber;
                if (recordNumber >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readRecordById(recordNumber);
                        }
                    });
                }
            }
        }
    }

    /**
     * Backing list of the adapter. The refresh, load-more and query paths all write into this one
     * instance instead of replacing it, so the adapter keeps seeing it.
     */
    private List<Record_Version7> records = new ArrayList<>();
    private RecordListViewAdapter recordAdapter;
    private RefreshListView recordListView;
    private RefreshRecordsTask refreshTask;
    private LoadMoreRecordsTask loadMoreTask;
    private EditText etRecordCount;
    private TextView tvStatus;

    /**
     * 查询.
     */
    private List<Record_Version7> reloadRecords() {
        // Builds the same "20"-prefix date filters as the export path, then queries page
        // currentPage with 2000 rows. Any exception yields an empty list.
        try {
            String startDate = btnStartDate.getText().toString();
            String endDate = btnEndDate.getText().toString();
            startDate = startDate.startsWith("20") ? startDate : null;
            endDate = endDate.startsWith("20") ? endDate : null;
            List<Record_Version7> records3 = queryRecords(currentPage, 2000, machineNumber, startDate, endDate);
            return records3;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Replaces records only when the query returns rows, so an empty result leaves the previous
     * rows on screen. notifyDataSetChanged is called in every case, so this must run on the UI
     * thread.
     */
    private List<Record_Version7> queryRecords(int currentPage, int page_size, String machine_no, String startDate, String endDate) {
        Log.e(TAG11, "getDataFromDB >>>>> num:" + currentPage + ">>>>> pageSize:" + page_size + ">>>>> choosedMachineNumber:" + machine_no + ">>>>> startDate:" + startDate + ">>>>> endDate:" + endDate);
        List<Record_Version7> records3 = RecordStore.queryRecords(this, currentPage, page_size, machine_no, startDate, endDate);
        Log.e(TAG11, ">>>>> records : " + records3.size());
        if (records3.size() > 0) {
            records.clear();
            records.addAll(records3);
        }
        recordAdapter.notifyDataSetChanged();
        for (int i = 0; i < records3.size(); i++) {
            Log.e(TAG11, ">>>>> records.get(i) : " + records3.get(i).getId());
        }
        return records3;
    }


    /**
     * 机器总的记录条数,当前焊机的焊接次数 currentWeldingNumber.
     */
    private int totalRecordNumber;

    /**
     * 需要读取的记录条数.
     */
    private int needReadNumber = 0;
    /**
     * 焊机最新的编号.
     */
    private int latestRecordNumber = 0;
    //最新记录的序号
    private int recordNumber = 0;


    /**
     * Assigned in syncDataFromServer; cancelListener cancels every request it holds.
     */
    private RequestManager requestManager;

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            requestManager.cancelAll();
        }
    };

    /**
     * Parses a server response with "page" and "list" fields. Each list item is saved through
     * RecordStore.saveRecord, and the page counters are kept for logging. Returns the string
     * "true" on success and "false" on any exception.
     */
    private class ParseDataTask extends AsyncTask<Void, Void, String>{

        private String jsonString;
        private String pageString;
        private String totalPage;
        private String currentPage;

        public ParseDataTask(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject json = new JSONObject(jsonString);
                pageString = json.getString("page");
                String str5 = json.getString("list");
                // fastjson maps the "list" array into RecordListBean objects. Every item is saved
                // before the page object is read.
                List<RecordListBean> records = JSON.parseArray(str5, RecordListBean.class);
                Log.e(TAG11, "ParseDataTask >>>>>>>>> records.size(): " + records.size());
                if (records.size() > 0) {
                    for (RecordListBean record : records) {
                        RecordStore.saveRecord(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, record);
                    }
                }
                // The page object is parsed after the records are saved, so a malformed "page"
                // still leaves the saved records in place but returns "false".
                JSONObject json2 = new JSONObject(pageString);
                currentPage = json2.getString("currentPage");
                totalPage = json2.getString("totalPage");
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the reload at
            // once. The reload happens only for a "true" result.
            if (result.equalsIgnoreCase("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRecords();
                    }
                });
                try{
                    int mCurrentPage = DateUtils2.parseIntOrDefault(currentPage, 0);
                    int mTotalPage = DateUtils2.parseIntOrDefault(totalPage, 0);
                    Log.e(TAG11, "mCurrentPage: " + mCurrentPage);
                    Log.e(TAG11, "mTotalPage: " + mTotalPage);
                    // This check only logs; nothing here requests another page.
                    if (mTotalPage == 0 || mCurrentPage >= mTotalPage){
                        Log.e(TAG11, "数据已经下载完毕! 或者 没有数据.");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Page number sent with the server request. It starts at 1.
     */
    private int syncPage = 1;

    /**
     * Reads the machine number from prefs, using "" when none is stored, and sends one request for
     * page syncPage with "1000" as the next argument. The listener starts ParseDataTask only when
     * isOK is true.
     */
    private void syncDataFromServer() {
        Log.e(TAG11, "sync_data_from_Server()>>>>>>>>>");
        requestManager = RequestManager.getInstance();
        PrefsUtil.init(this);
        String machineNo = PrefsUtil.getString("machine_no", "");
        HttpRequest params = MachineApi.getFusionList(getApplicationContext(), "", "", machineNo, syncPage, "1000",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest request, boolean isOK, String url, String responseString, String message, JSONBase<String> jsonResult) {
                        if (isOK) {
                            try {
                                ParseDataTask parseDataTask = new ParseDataTask(responseString);
                                Log.e(TAG11, "parseDataTask>>>>>>>>>: " + parseDataTask);
                                parseDataTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        requestManager.send(params);
    }

    private void initView() {
        ivImage = (ImageView) findViewById(R.id.iv_image);
        etRecordCount = (EditText) findViewById(R.id.et_record_count);
        btnMachineNo = (Button) findViewById(R.id.btn_machine_no);
        tvWeldingNumber = (TextView) findViewById(R.id.tv_welding_number);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        // The read-all button sends the query command and then shows the back_to_top image,
        // converted to a bitmap.
        Button btnReadAll = (Button) findViewById(R.id.btn_read_all);
        btnReadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendQueryCommand();
                Drawable bitmap = getResources().getDrawable(R.mipmap.back_to_top);
                ivImage.setImageBitmap(drawableToBitmap(bitmap));
            }
        });
        Button btnReloadRecords = (Button) findViewById(R.id.btn_reload_records);
        btnReloadRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadRecords();
            }
        });
        Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button sends a CRC-framed command and logs its hex form. It does not
                // reload the local list.
                byte[] query11 = new byte[]{};
                byte[] commandsByte11 = FrameCodec.appendCrcFrame(query11);
                String s = FrameCodec.bytesToHex(commandsByte11);
                Log.e(TAG11, s);
                sendBytesWithCallback(commandsByte11, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
                Drawable bitmap = getResources().getDrawable(R.mipmap.back_to_top);
                ivImage.setImageBitmap(drawableToBitmap(bitmap));
            }
        });
        Button btnQueryRecord = (Button) findViewById(R.id.btn_query_record);
        btnQueryRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                byte[] query = new byte[]{};
                byte[] commandsByte = FrameCodec.appendCrcFrame(query);
                sendBytesWithCallback(commandsByte, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
            }
        });
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        btnStartDate = (Button) findViewById(R.id.btn_start_date);
        btnEndDate = (Button) findViewById(R.id.btn_end_date);
        // Sets the default range from DateUtils. These texts act as filters only if they start
        // with "20".
        String today = DateUtils.getToday();
        String twoYearsAgoDate = DateUtils.getDateMinusTwoYears();
        btnStartDate.setText(twoYearsAgoDate);
        btnEndDate.setText(today);

        recordListView = (RefreshListView) findViewById(R.id.record_list_view);
        // The adapter gets the records field itself. The activity then registers as both the
        // refresh and load-more listener, so OnRefresh and OnLoadMore fire from this list.
        recordAdapter = new RecordListViewAdapter(this, records, R.layout.list_item_history_record);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnRefreshListener(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
        recordListView.setOnLoadMoreListener(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);

    }

    /**
     * Opaque drawables use RGB_565, which has no alpha channel, and others use ARGB_8888. A
     * drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws
     * IllegalArgumentException for that.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;        // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * 递归读取一记录到缓存中. -> 然后重新查询记录列表. ->
     */
    public void readRecordById(int id_) {
        // Sends one record request for id_. ParseRecordTask calls it again with the next lower
        // number after each saved record, until needReadNumber reaches -1.
        Log.e(TAG11, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID id_: " + id_);
        if (!active) {
            return;
        }
        // -1 marks the end of the loop. The latest record number and the weld total are saved
        // under keys prefixed with the machine number, so the next 0x25 frame computes
        // needReadNumber from this total.
        if (needReadNumber == -1) {
            //需要读取的记录已读完, 保存记录序号和总记录数.
            PrefsUtil.init(this);
            String machine_no = PrefsUtil.getString("machine_no", "");
            String key = machine_no + "machine_record_number";
            PrefsUtil.putInt(key, latestRecordNumber);
            String key2 = machine_no + "machine_total_record_number";
            PrefsUtil.putInt(key2, totalRecordNumber);
            return;
        }
        //序号为负时加上 3499 回绕.
        int recordNumber_ = id_ < 0 ? id_ + 3499 : id_;
        // The record number is encoded to bytes, appended to an empty payload, CRC-framed and
        // sent.
        byte[] CMD = FrameCodec.recordNumberToBytes(recordNumber_);
        byte[] query50 = new byte[]{};
        query50 = FrameCodec.concatNullSafe(query50, CMD);
        byte[] commandsByte50 = FrameCodec.appendCrcFrame(query50);
        sendBytesWithCallback(commandsByte50, this);
    }


    public void readRecordNumber3() {

        // Called from the machine-number branch of onData. It sends a fixed CRC-framed query and
        // changes no local state.
        Log.e(TAG11, "readRecordNumber()");
        //先查询机器当前的焊接记录序号.
        byte[] query49 = new byte[]{};
        byte[] commandsByte49 = FrameCodec.appendCrcFrame(query49);
        sendBytesWithCallback(commandsByte49, this);
    }

    /**
     * 发送查询指令.
     */
    public void sendQueryCommand() {
        // Used by the read-all button. It sends a fixed CRC-framed command without touching local
        // state.
        byte[] query12 = new byte[]{};
        byte[] commandsByte11 = FrameCodec.appendCrcFrame(query12);
        sendBytesWithCallback(commandsByte11, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
    }


    /**
     * 解析记录数据.
     */
    private class ParseRecordTask extends AsyncTask<String, Integer, String> {

        /**
         * Tokens of one frame. isParse_write_frame is true for 0x22 parts and false for 0x23
         * frames, whose payload is read from receivedMsg.
         */
        private String[] splitArr;
        private boolean isParse_write_frame;

        public ParseRecordTask(String[] splitArr, boolean isParse_write_frame) {
            this.splitArr = splitArr;
            this.isParse_write_frame = isParse_write_frame;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Record_Version7 record_version7 = null;
                if (isParse_write_frame) {
                    String[] data = FrameCodec.extractPayload(splitArr);
                    // Token 6 is the part count and token 7 is this part's index. With three
                    // parts, part 1 clears the buffer, each part is appended, and part 3 triggers
                    // reassembly.
                    int allLength = FrameCodec.hexToInt(splitArr[6]);
                    int currentIndex = FrameCodec.hexToInt(splitArr[7]);
                    if (currentIndex == 1) {
                        receiveList.clear();
                    }
                    receiveList.add(data);
                    if (allLength == currentIndex) {
                        byte[] allInBytes = null;
                        //拼接字节
                        for (int i = 0; i < receiveList.size(); i++) {
                            String[] values = receiveList.get(i);
                            Log.e(TAG11, ">>> values.length: " + values.length);
                            StringBuilder sb2 = new StringBuilder();
                            for (String value : values) {
                                sb2.append(value + " ");
                            }
                            byte[] bytes2 = FrameCodec.hexStringToBytes(sb2.toString());
                            Log.e(TAG11, i + "bytes: " + FrameCodec.bytesToHex(bytes2));
                            allInBytes = FrameCodec.concatNullSafe(allInBytes, bytes2);
                        }
                        Log.e(TAG11, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(allInBytes));
                        // Parsing uses the joined hex, receivedMsg and the current recordNumber,
                        // so the number the loop decremented last is passed to the record.
                        record_version7 = Record_Version7.parseData(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, receivedMsg, FrameCodec.bytesToHex(allInBytes), recordNumber);
                        double loss = record_version7.getLoss();
                        try{
                            // A loss below 1 is kept. A loss of 1 or more is divided by 100 and
                            // passed to DateUtils2.roundToTwoDecimals; for example, 37 gives 0.37.
                            if (loss < 1) {
                                record_version7.setLoss(loss);
                            } else {
                                record_version7.setLoss(DateUtils2.roundToTwoDecimals(loss / 100.0, 0.00));
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.e(TAG11, " ReadRecorderAsyncTask mRecord_Version2 : " + record_version7);
                        boolean isOk = RecordStore.saveNewRecord(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, record_version7);
                        Log.e(TAG11, " ReadRecorderAsyncTask isOk : " + isOk);
                        Log.e(TAG11, " ReadRecorderAsyncTask needReadNumber : " + needReadNumber);
                        // With needReadNumber at 2, three records are saved (rn, rn-1 and rn-2),
                        // and the third save brings it to -1, so readRecordById stores progress.
                        // The prefix decrement updates the shared recordNumber. A failed save ends
                        // the loop without storing progress.
                        if (isOk) {
                            //记录需要读取的记录数 - 1
                            needReadNumber = needReadNumber - 1;
                            if (needReadNumber >= -1) {
                                readRecordById(--recordNumber);
                            }
                        } else {
                            Log.e(TAG11, " ReadRecorderAsyncTask isOk erererererererererer11111111111: ");
                        }
                    }
                } else {
                    // A single-frame record is parsed from receivedMsg alone. It skips the loss
                    // rescaling done for multi-part records, but drives the same countdown.
                    record_version7 = Record_Version7.parseData(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, receivedMsg, null, recordNumber);
                    boolean isOk = RecordStore.saveNewRecord(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, record_version7);
                    Log.e(TAG11, " ReadRecorderAsyncTask isOk : " + isOk);
                    if (isOk) {
                        needReadNumber = needReadNumber - 1;
                        if (needReadNumber >= -1) {
                            readRecordById(--recordNumber);
                        }
                    } else {
                        Log.e(TAG11, " ReadRecorderAsyncTask isOk erererererererererer2222222222222: ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG11, result + "execute finish at " + System.currentTimeMillis());
            //更新 ui
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadRecords();
                }
            });
        }
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onCreate(Bundle savedInstanceState) {
        // Exceptions from initView are swallowed, so the startup commands below are still sent
        // even if a view is missing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_welding_history_management);
        try{
            initView();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        scheduleInitialRequests();
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void scheduleInitialRequests() {
        // Sends commands 04, 03 and 05 in that order, 300 ms apart. The nested timers deliver on
        // MainScheduler, so each send happens on that scheduler after the previous one.
        byte[] command04 = Commands.commandBytes04;
        byte[] commandsByte04 = FrameCodec.appendCrcFrame(command04);
        sendBytesWithCallback(commandsByte04, this);
        Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long aLong) {
                byte[] commandsByte03 = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                sendBytesWithCallback(commandsByte03, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                byte[] commandsByte05 = FrameCodec.appendCrcFrame(Commands.commandBytes05);
                                sendBytesWithCallback(commandsByte05, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
                            }
                        });
            }
        });
    }

    public void onSynBtnClick(View view) {
    }

    /**
     * 导出记录: 填写了记录条数则按条数导出, 否则按所选日期范围导出.
     *
     * @param view
     */
    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View view) {
        // Nothing happens unless both date texts start with "20". A blank count exports every
        // record in the date range, and a number exports that many records with no date filter.
        String startDate = btnStartDate.getText().toString();
        String endDate = btnEndDate.getText().toString();
        startDate = startDate.startsWith("20") ? startDate : null;
        endDate = endDate.startsWith("20") ? endDate : null;
        if (startDate != null && endDate != null) {
            reloadRecords();
            String recordCount = etRecordCount.getText().toString();
            int exportCount = 0;
            //提示信息
            String msg = "";
            //记录条数为空代表按日期导出所有记录.
            boolean exportAll = false;
            boolean blank = DateUtils2.isBlank(recordCount);
            if(!blank){
                exportCount = DateUtils2.parseIntOrDefault(recordCount,0);
                msg = String.format(getString(R.string.export_excel_msg_new2), exportCount);
            }
            else {
                exportAll = true;
                msg = String.format(getString(R.string.export_excel_msg), startDate, endDate);
            }
            // A final copy is needed so the anonymous click listener can capture the chosen mode.
            final boolean exportAllRecords = exportAll;
            new AlertDialog(this).builder().setTitle(getString(R.string.dialogs_tip_title)).setMsg(msg)
                    .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ExportExcelTask(exportAllRecords).execute();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void showDatePicker(final Button button) {
        try {
            // The range arguments bound the selectable dates. A pick writes "year-month-day" into
            // the button that was passed in.
            final DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    button.setText(year + "-" + month + "-" + day);
                    String startDateString = btnStartDate.getText().toString();
                    String endDateString = btnEndDate.getText().toString();
                    startDateString = startDateString.startsWith("20") ? startDateString : null;
                    endDateString = endDateString.startsWith("20") ? endDateString : null;
                    // The list reloads from page 0 only when both dates are valid after the pick.
                    if (startDateString != null && endDateString != null) {
                        currentPage = 0;
                        reloadRecords();
                    }
                }
            });

            // Each wheel change rebuilds the title from the moved wheel plus the current selection
            // of the other two wheels.
            picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                }
            });
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDatePickClick(final View view) {
        // Both date buttons share this handler, and the view id chooses which button the picker
        // writes into.
        if (view.getId() == R.id.btn_start_date) {
            showDatePicker(btnStartDate);
        } else if (view.getId() == R.id.btn_end_date) {
            showDatePicker(btnEndDate);
        }
    }


    public void onEraseAllRecordsClick(View view) {
        // After confirmation, a CRC-framed command is sent to the machine. Local records are not
        // touched.
        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.dialogs_tip_title))
                .setMsg(activityContext.getString(R.string.please_confirm_erase_machine))
                .setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] query64 = new byte[]{};
                        byte[] commandsByte64 = FrameCodec.appendCrcFrame(query64);
                        sendBytesWithCallback(commandsByte64, IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
                    }
                })
                .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void onEraseAppRecordClick(View view) {
        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.dialogs_tip_title))
                .setMsg(activityContext.getString(R.string.please_confirm_erase_machine))
                .setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除数据库并刷新.
                        @SuppressLint("HandlerLeak")
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    refreshTask = new RefreshRecordsTask();
                                    refreshTask.execute();
                                }

                            }
                        };
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Loads every stored record and deletes them off the UI thread,
                                // then posts message 1 to trigger the refresh.
                                List<Record_Version7> allRecords = RecordStore.getAllRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this);
                                RecordStore.deleteRecords(IteamAct_ReadRecord_backup20220506_u6309u7167u5e8fu53f7u8bfbu53d6.this, allRecords);
                                handler.sendEmptyMessage(1);
                            }
                        }).start();

                    }
                })
                .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void onSyncClick(View view) {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle(getString(R.string.sync_tip));
        alertDialog.setMsg(getString(R.string.sync_message));
        // Confirming runs syncDataFromServer, and any exception thrown while building or sending
        // the request is only logged.
        alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    syncDataFromServer();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        alertDialog.show();
    }

    public void shareText(View view) {
        // Opens a chooser to share a fixed text string.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, ""));
    }


}
