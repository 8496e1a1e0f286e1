/*
 * An Android activity that shows stored records, filtered by a start date, an end date and a
 * machine number, in a list that pages 2000 rows at a time through RecordStore. It can also export
 * them to a spreadsheet shared through a chooser, download them from a server one page at a time,
 * and talk to a device over BLE. onCreate sends three framed commands to the device, 300 ms apart.
 * onData branches on the command byte of a reply frame, and its handlers update shared fields such
 * as recordNumber, unReadNumber, receivedMessage and imageChunks. ReadRecordTask then uses those
 * fields to parse and save records and to ask for the next one. Every path that changes stored
 * data ends by reloading recordList and notifying the adapter on the UI thread.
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.callback.OneArgCallback;
import app.export.LogExcelExporter;
import app.export.RecordStore;
import loading.RequestManager;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Serves as its own refresh and load-more listener for the RefreshListView. sendBytesWithCallback,
 * onData, addDisposable2, loadingHost and activityContext come from BaseBLEActivity.
 */
public class IteamAct_ReadRecord_backup20221206 extends BaseBLEActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

    /**
     * Static, so every instance shares it. ExportRecordsTask writes it on a background thread, and
     * its onPostExecute reads it on the UI thread to find the file to share.
     */
    public static String excelFilePath;
    private TextView statusView;

    private RecordListViewAdapter recordAdapter;
    private RequestManager loadingDialog;
    private LoadMoreRecordsTask loadMoreTask;
    private RefreshRecordsTask refreshTask;
    private EditText countEditText;
    private Button machineNoButton;
    private TextView weldingNumberView;
    public Button startDateButton;
    public Button endDateButton;
    private RefreshListView recordListView;
    public ImageView logoImageView;
    /**
     * The same list object is handed to RecordListViewAdapter in initView. Code only clears and
     * refills it, then calls notifyDataSetChanged, so replacing the reference would leave the
     * adapter showing a stale list.
     */
    private List<Record_Version7> recordList = new ArrayList<>();


    /**
     * Passed as the first argument of queryRecords. The date picker and RefreshRecordsTask reset
     * it to 0, and LoadMoreRecordsTask increments it when 2000 or more rows are already shown.
     */
    private int currentPage = 0;    // 当前页
    private String logTag2 = IteamAct_ReadRecord_backup20221206.class.getSimpleName();

    private ArrayList<String> PdList = new ArrayList<String>();
    private String machineNumber = null;

    /**
     * Set from a 0x49 frame and passed to Record_Version7.parseData for every record that
     * ReadRecordTask builds.
     */
    private int recordNumber;
    private int currentWeldingNumber = 0;
    /**
     * Set only by a 0x25 frame. While it is above zero, each successfully saved record triggers
     * readNextRecord, and nothing here decrements it.
     */
    private int unReadNumber = 0;

    /**
     * Set from the byte after the flag in a 0x23 frame.
     */
    private byte messageFlag = ((byte) 0x00);
    private int imageWidth = 640;
    private int imageHeight = 480;

    /**
     * Payload chunks of one image, in arrival order. Chunk number 1 clears the list, and the chunk
     * whose number equals the total triggers joining them into one byte array.
     */
    private List<String[]> imageChunks = new ArrayList<>();
    /**
     * The whole hex text of the latest 0x23 frame. Both branches of ReadRecordTask parse the
     * record from it, so the data frame must arrive before the image that belongs with it
     * finishes.
     */
    private String receivedMessage = "";
    private boolean isActive = true;
    private final int initialState = 0;
    private boolean isFirstTime = true;
    private int needReadNumber = 0;
    private int latestRecordNumber = 0;
    private int syncCount = 0;
    /**
     * The server page that sync_data_from_Server asks for next. ParseDataTask advances it while
     * pages remain and resets it to 1 once the last page or an empty result arrives.
     */
    private int nextPage = 1;

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A failure while binding views is only printed, so the BLE command chain below still
        // starts.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 依次发送蓝牙指令
        startBleRequestChain();
    }

    /**
     * Cancels the loading dialog when the dialog it is attached to is cancelled.
     */
    private DialogInterface.OnCancelListener cancelListener5 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {loadingDialog.cancel();}
    };


    /**
     * Export needs both date buttons to hold a date. A blank count field exports every record in
     * the date range; otherwise only the first N records are exported, with no date filter. For
     * example, a count of "50" shows the count tip with 50, and the task then exports up to 50
     * records.
     */
    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View v) {

        String sDate = startDateButton.getText().toString();
        String eDate = endDateButton.getText().toString();
        // Button text is treated as a date only when it starts with "20", so "2023-05-01" is kept
        // and any other label becomes null; a null date ends the method before the dialog is
        // shown.
        if (!sDate.startsWith("20")) sDate = null;
        if (!eDate.startsWith("20")) eDate = null;
        if (sDate == null || eDate == null) return;


        int count = 0;
        // Refreshes the displayed list with the current date range before asking for confirmation.
        reloadRecords();
        final String countStr = countEditText.getText().toString();
        String msg;
        final boolean isExportAll;
        if (!DateUtils2.isBlank(countStr)) {
            isExportAll = false;
            count =  DateUtils2.parseIntOrDefault(countStr, 0);
            msg = String.format(getString(R.string.string_ExportCountRecordTip), count);
        } else {
            isExportAll = true;
            msg = String.format(getString(R.string.string_ExportAllRecordTip), sDate, eDate);
        }
        new AlertDialog(this).builder().setTitle(getString(R.string.System_title_alert)).setMsg(msg).setPositiveButton(getString(R.string.System_OK_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the dates and the count again in onPreExecute, so it uses the
                // values on screen when OK is tapped.
                new ExportRecordsTask(isExportAll).execute();
            }
        }).setNegativeButton(getString(R.string.System_Cancle_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }


    /**
     * 重新加载记录
     *
     * @return
     */
    private List<Record_Version7> reloadRecords() {
        // Applies the same "20" prefix rule as onExportClick, but a null date is passed on to the
        // query here instead of stopping. queryRecords replaces the list contents. Any exception
        // is printed and turned into an empty result.
        try {
            String sDate = startDateButton.getText().toString();
            String eDate = endDateButton.getText().toString();
            if (!sDate.startsWith("20")) sDate = null;
            if (!eDate.startsWith("20")) eDate = null;

            return queryRecords(currentPage, 2000, machineNumber, sDate, eDate);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 显示日期选择器.
     *
     * @param btn 要显示对应值的按钮
     */


    private void showDatePicker(final Button btn) {

        try {

            // The picker is limited to dates from 2016-08-29 to 2111-01-11.
            final DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // Writes "year-month-day" into the button that opened the picker. Only when
                    // both buttons then hold dates starting with "20" does it go back to page 0
                    // and reload.
                    btn.setText(year + "-" + month + "-" + day);
                    String sDate = startDateButton.getText().toString();
                    String eDate = endDateButton.getText().toString();
                    if (!sDate.startsWith("20")) sDate = null;
                    if (!eDate.startsWith("20")) eDate = null;
                    if (sDate == null || eDate == null) return;

                    currentPage = 0;
                    reloadRecords();
                }
            });
            // Each wheel movement rebuilds the title from the wheel just moved plus the current
            // values of the other two, so the title follows the selection before it is confirmed.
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

    /**
     * 方法描述：drawableToBitmap方法, 这里设置的bitmap对象， 应该是根据drawable的宽和高创建的
     *
     * @param drawable Drawable 对象
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. A drawable that reports no intrinsic
        // size (-1) makes createBitmap throw. Non-opaque drawables get ARGB_8888 to keep alpha,
        // and opaque ones get RGB_565 at two bytes per pixel instead of four.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle, leaving the bitmap
        // blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Parses one server page shaped as {"page": {"currentPage", "totalPage"}, "list": [...]} and
     * saves each listed record. On success it reloads the list and, if more pages remain, starts
     * the next request, so a full download is a chain of task and request pairs.
     */
    private class ParseDataTask extends AsyncTask<Void, Void, String> {
        private String json;
        private String pageJson;// 页码信息
        private String currentPage;// 当前第几页
        private String totalPage;// 一共多少页

        public ParseDataTask(String json){
            this.json = json;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonOB = new JSONObject(json);

                // getString throws when "page" or "list" is missing. The catch then returns
                // "false", which skips both the reload and the next request.
                pageJson = jsonOB.getString("page");

                List<RecordListBean> records = JSON.parseArray(jsonOB.getString("list"),
                        RecordListBean.class);
                Log.e(logTag2, "ParseDataTask >>>>>>>>> records.size(): " + records.size());

                // 存进数据库
                if (records.size() > 0) {
                    for (RecordListBean record : records) {
                        RecordStore.saveRecord(IteamAct_ReadRecord_backup20221206.this, record);
                    }
                }

                JSONObject jsonOB_page = new JSONObject(pageJson);
                currentPage = jsonOB_page.getString("currentPage");


                totalPage = jsonOB_page.getString("totalPage");

                return "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // Paging only goes on after a successful parse. For example, currentPage "2" with
            // totalPage "5" sets nextPage to 3 and syncs again, while "5" with "5", or a totalPage
            // of 0, stops and resets nextPage to 1.
            if(result.equalsIgnoreCase("true")){
                // onPostExecute already runs on the UI thread, so runOnUiThread runs the reload
                // immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRecords();// 刷新UI界面
                    }
                });
                try {
                    int mCurrentPage = DateUtils2.parseIntOrDefault(currentPage, 0); // 第几页
                    int mTotalPage = DateUtils2.parseIntOrDefault(totalPage, 0); // 一共多少页
                    Log.e(logTag2, "mCurrentPage: " + mCurrentPage);
                    Log.e(logTag2, "mTotalPage: " + mTotalPage);
                    if((mTotalPage == 0) ||(mCurrentPage >= mTotalPage)){
                        Log.e(logTag2, "数据已经下载完毕! 或者 没有数据.");
                        nextPage = 1;
                    } else {
                        nextPage = mCurrentPage + 1;
                        sync_data_from_Server();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the list from the first page. The button dates are read in onPreExecute on the UI
     * thread and passed as raw text, without the "20" prefix check used by reloadRecords. The
     * background step waits 500 ms before querying up to 2000 records.
     */
    private class RefreshRecordsTask extends AsyncTask<Void, Void,  List<Record_Version7> > {
        String sDate = "";
        String eDate = "";

        @Override
        protected  List<Record_Version7>  doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            outerActivity().currentPage = 0;

            List<Record_Version7> records = RecordStore.queryRecords(outerActivity(), currentPage, 2000, machineNumber, sDate, eDate);

            return records;
        }

        @Override
        protected void onPreExecute() {
            sDate = outerActivity().startDateButton.getText().toString();
            eDate = outerActivity().endDateButton.getText().toString();
        }

        @Override
        protected void onPostExecute(List<Record_Version7> records) {
            // Replaces the list contents rather than the list, because the adapter holds this
            // object.
            outerActivity().recordList.clear();
            for (int i = 0; i < records.size(); i++) {
                recordList.add(records.get(i));
            }
            outerActivity().recordAdapter.notifyDataSetChanged();
            outerActivity().recordListView.onRefreshComplete();
            // Passes false to onLoadMoreComplete when a full page of 2000 came back and true when
            // fewer did.
            if (records.size() >= 2000) {
                outerActivity().recordListView.onLoadMoreComplete(false);
            } else {
                outerActivity().recordListView.onLoadMoreComplete(true);
            }
        }

        final IteamAct_ReadRecord_backup20221206 outerActivity() {
            return IteamAct_ReadRecord_backup20221206.this;
        }
    }

    /**
     * Appends the next batch for the load-more gesture. It passes the number of rows already shown
     * as the query's first argument, where other calls pass currentPage; for example, 2000 shown
     * rows give 2000.
     */
    private class LoadMoreRecordsTask extends AsyncTask<Void, Void,  List<Record_Version7> > {
        String sDate = "";
        String eDate = "";

        @Override
        protected  List<Record_Version7>  doInBackground(Void... params) {
            // The dates are read by posting to the UI thread, because views should only be touched
            // there; the background thread does not wait for that post.
            outerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sDate = outerActivity().startDateButton.getText().toString();
                    eDate = outerActivity().endDateButton.getText().toString();
                }
            });
            if (recordList != null && recordList.size() >= 2000) {
                currentPage++;
            }

            List<Record_Version7> records2 = RecordStore.queryRecords(outerActivity(), recordList.size(), 2000, machineNumber, sDate, eDate);

            return records2;
        }

        @Override
        protected void onPostExecute(List<Record_Version7> records) {

            for (int i = 0; i < records.size(); i++) {
                outerActivity().recordList.add(records.get(i));
            }

            // Compares the total number of rows shown after appending, not the size of the batch
            // just loaded.
            if (recordList.size() >= 2000) {
                outerActivity().recordListView.onLoadMoreComplete(false);
            } else {
                outerActivity().recordListView.onLoadMoreComplete(true);
            }
            outerActivity().recordAdapter.notifyDataSetChanged();
        }

        final IteamAct_ReadRecord_backup20221206 outerActivity() {
            return IteamAct_ReadRecord_backup20221206.this;
        }
    }

    /**
     * Exports records to a spreadsheet in the background, then shares the file. The dates and the
     * limit are read in onPreExecute, doInBackground stores the written file path in
     * excelFilePath, and onPostExecute opens a chooser only when at least one record was exported.
     */
    private class ExportRecordsTask extends AsyncTask<String, Integer, List<Record_Version7> > {
        String sDate = "";
        String eDate = "";
        int exportLimit;

        private boolean exportAll;


        public ExportRecordsTask(boolean isAll) {
            this.exportAll = isAll;
        }

        @Override
        protected List<Record_Version7> doInBackground(String... params) {

            // The "all" export keeps the date filter and caps the query at 20000 records. The
            // limited export below ignores the dates and takes exportLimit records.
            if (exportAll) {
                if (!sDate.startsWith("20")) sDate = null;
                if (!eDate.startsWith("20")) eDate = null;

                List<Record_Version7> list = RecordStore.queryRecords(outerActivity(), 0, 20000, machineNumber, sDate, eDate);
                excelFilePath = LogExcelExporter.exportToExcel(outerActivity(), list);
                return  list;
            } else {
                try {
                    List<Record_Version7> list = RecordStore.queryRecords(outerActivity(), 0, exportLimit, machineNumber, null, null);


                    excelFilePath = LogExcelExporter.exportToExcel(outerActivity(), list);
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {

            Log.e(logTag2, "result: " + result.size());
            if (result.size() > 0) {
                String folderPath = LogExcelExporter.getExportDir();
                Log.e(logTag2, "writeExcelFileName: " + excelFilePath);
                File copyWorkbook = new File(excelFilePath);
                // These two URIs are only logged; the intent gets its own URI below.
                Uri uri = FileShareUtils.getMediaUri(IteamAct_ReadRecord_backup20221206.this, copyWorkbook);
                Uri uriX =  Uri.fromFile(copyWorkbook);
                Log.e(logTag2, "uri uri: " + uri);
                Log.e(logTag2, "uri uriX: " + uriX);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Set as a file URI first, then overwritten by whichever branch below runs.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copyWorkbook));
//以下设置用于适配android 7.0
//判断android当前版本是否为7.0及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IteamAct_ReadRecord_backup20221206.this, "com.norrefen.bluetooth.app.fileprovider", copyWorkbook));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copyWorkbook));
                }
                shareIntent.setType("*/*");//此处可发送多种文件
                shareIntent.setDataAndType((Uri) shareIntent.getParcelableExtra(Intent.EXTRA_STREAM), "application/xls");

                // Removes the export folder path to leave the file name as the chooser title; for
                // example, "/exports/a.xls" minus "/exports" gives "/a.xls".
                String title = excelFilePath.replace(folderPath,"") ;
                startActivity(Intent.createChooser(shareIntent, title));
            }




        }

        @Override
        protected void onPreExecute() {
            sDate = outerActivity().startDateButton.getText().toString();
            eDate = outerActivity().endDateButton.getText().toString();
            // Reads the limit on the UI thread before the background step uses it.
            exportLimit = DateUtils2.parseIntOrDefault(outerActivity().countEditText.getText().toString(), 0);
        }

        @Override
        protected void onCancelled() {

        }


        final IteamAct_ReadRecord_backup20221206 outerActivity() {
            return IteamAct_ReadRecord_backup20221206.this;
        }
    }



    public void onSynBtnClick(View v) {

    }


    /**
     * Requests one server page (nextPage, page size 1000, empty date arguments) for the machine
     * number that the 0x35 handler saved in preferences. A successful response goes to
     * ParseDataTask, which may call this method again for the following page.
     */
    private void sync_data_from_Server() {

        Log.e(logTag2, "sync_data_from_Server()>>>>>>>>>");

        PrefsUtil.init(this);
        // This local value hides the field of the same name, so the server query uses the stored
        // preference and not the number shown on the button.
        String machineNumber = PrefsUtil.getString("machine_no", "" );


        ApiClient.create(MachineApiService.class)
                .fusionlist(machineNumber, "", "", nextPage + "","1000")
                .compose(LoadingTransformer.createTransformer(loadingHost))

                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Hands the subscription to the base activity through addDisposable2.
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<String> jsonbase) {

                        try {
                            // A null response, or one whose isOk() is false, ends the chain
                            // silently with nextPage unchanged.
                            if (null == jsonbase) {
                                // 请求失败
                                return;
                            }

                            if (jsonbase.isOk()) {
                                try {
                                    String json = jsonbase.getData();

                                    AsyncTask parseDataTask = new ParseDataTask(json);
                                    Log.e(logTag2, "parseDataTask>>>>>>>>>: " + parseDataTask);
                                    parseDataTask.execute(new Void[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        // Shows the error message as a toast on the UI thread; String.valueOf
                        // turns a null message into "null" instead of throwing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(IteamAct_ReadRecord_backup20221206.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendReadNextCommand() {
        byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytesWithCallback(command, this);
    }

    /**
     * Loads records from RecordStore, replaces recordList and notifies the adapter. Because it
     * touches the adapter it must run on the UI thread, and every caller here reaches it from a
     * click, a UI-thread callback or runOnUiThread.
     */
    private List<Record_Version7> queryRecords(int page, int pageSize, String machineNumber, String sDate, String eDate) {
        Log.e(logTag2, "getDataFromDB >>>>> num:" + page
                + ">>>>> pageSize:" + pageSize
                + ">>>>> choosedMachineNumber:" + machineNumber
                + ">>>>> startDate:" + sDate
                + ">>>>> endDate:" + eDate
        );

        List<Record_Version7> records = RecordStore.queryRecords(this, page, pageSize, machineNumber, sDate, eDate);

        Log.e(logTag2, ">>>>> records : " + records.size());

        recordList.clear();
        recordList.addAll(records);
        recordAdapter.notifyDataSetChanged();

        for (int i = 0; i < records.size(); i++) {
            Log.e(logTag2, ">>>>> records.get(i) : " + records.get(i).getId());
        }

        return records;
    }

    /**
     * Binds views and click handlers, sets the default date range and connects the adapter to
     * recordList. Listeners are set on the list last, so refresh and load-more callbacks can only
     * arrive once the adapter is in place.
     */
    private void initView() {

        statusView = (TextView) findViewById(R.id.tv_status);
        logoImageView = (ImageView) findViewById(R.id.imageView1);
        countEditText = (EditText) findViewById(R.id.et_value);

        machineNoButton = (Button) findViewById(R.id.btn_xji);

        weldingNumberView = (TextView) findViewById(R.id.tv_dianshu);

        Button  statusButton = (Button) findViewById(R.id.btn_connect);

        // Sends the connect command and shows the qrcode_console_find drawable in the logo view.
        statusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendConnectCommand();
                Drawable drawable = getResources().getDrawable(com.norrefen.netwok.R.drawable.qrcode_console_find);
                logoImageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button btn_syn = (Button) findViewById(R.id.btn_syn);

        // Only reloads records already stored on the phone; nothing is sent to the device or the
        // server.
        btn_syn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadRecords();
            }
        });

        Button  btn_synchron = (Button) findViewById(R.id.btn_synchron);
        btn_synchron.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                byte[] command = FrameCodec.appendCrcFrame(new byte[]{});

                // 查看一下生成的发送数据
                String commandHex = FrameCodec.bytesToHex(command);
                Log.e(logTag2, commandHex);
                IteamAct_ReadRecord_backup20221206.this.sendBytesWithCallback(command, IteamAct_ReadRecord_backup20221206.this);
                Drawable drawable = getResources().getDrawable(com.norrefen.netwok.R.drawable.qrcode_console_find);
                logoImageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button btn_send = (Button) findViewById(2131296550);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytesWithCallback(command, IteamAct_ReadRecord_backup20221206.this);
            }
        });

        TextView btn_exit = (TextView) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化时间的控制器
        startDateButton = (Button) findViewById(R.id.btn_startDate);
        endDateButton = (Button) findViewById(R.id.btn_endDate);
        // The default range runs from two years before today up to today, so the first query
        // already has both dates filled in.
        String eDate = DateUtils.getToday();
        String sDate = DateUtils.getDateMinusTwoYears();
        startDateButton.setText(sDate);
        endDateButton.setText(eDate);


        recordListView = (RefreshListView) findViewById(R.id.listview_record);
        // Each row is built from the item_layout_rec layout.
        recordAdapter = new RecordListViewAdapter(this, recordList, R.layout.item_layout_rec);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnRefreshListener(this);
        recordListView.setOnLoadMoreListener(this);

    }


    /**
     * Sends a read-next command and, when the shared CountdownTimer2 set to 1 finishes, sends a
     * read-record command through onRecordIndexUpdated. ReadRecordTask calls this from its
     * background thread after each record it saves.
     */
    private void readNextRecord() {
        sendReadNextCommand();
        final CountdownTimer2 s =  CountdownTimer2.getInstance();
        s.start(1, new CountdownTimer2.FinishListener()  {
            @Override
            public void onFinish ()
            {
                onRecordIndexUpdated(-1); // 继续读取下一条记录
            }
        });
    }

    /**
     * Sends commandBytes04 at once, commandBytes03 after 300 ms and commandBytes05 300 ms after
     * that. Nesting the second timer inside the first keeps this order and spacing. Both timer
     * callbacks are delivered on MainScheduler.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void startBleRequestChain() {

        byte[] returnBytes4 = Commands.commandBytes04;
        byte[] command4 = FrameCodec.appendCrcFrame(returnBytes4);

        sendBytesWithCallback(command4, this);
        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] returnBytes3 = Commands.commandBytes03;
                        byte[] command3 = FrameCodec.appendCrcFrame(returnBytes3);
                        sendBytesWithCallback(command3, IteamAct_ReadRecord_backup20221206.this);
                        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        byte[] returnBytes5 = Commands.commandBytes05;
                                        byte[] command5 = FrameCodec.appendCrcFrame(returnBytes5);

                                        sendBytesWithCallback(command5, IteamAct_ReadRecord_backup20221206.this);
                                    }
                                });
                    }
                });
    }

    /**
     * The argument is not used; every call sends the same read-record command.
     */
    private void onRecordIndexUpdated(int result) {
        sendReadRecordCommand();
    }

    /**
     * After the user confirms, starts the server download from the current nextPage, which is 1
     * unless a chain is still in progress.
     */
    public void onSyncClick(View v) {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle(getString(R.string.string_download_server_dataX)).setMsg(getString(R.string.string_download_server_dataY));
        alertDialog.setPositiveButton(getString(R.string.System_OK_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    sync_data_from_Server();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.System_Cancle_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void onDatePickClick(View v) {
        // Chooses which button the picker writes into by checking the id of the clicked view.
        if (v.getId() == R.id.btn_startDate) {
            showDatePicker(startDateButton);
        } else if (v.getId() == R.id.btn_endDate) {
            showDatePicker(endDateButton);
        }
    }

    /**
     * After confirmation, deletes every locally stored record on a worker thread. It then posts
     * message 1 to a Handler created during the click, so the list refresh runs on that thread's
     * looper.
     */
    public void onEraseAppRecordClick(View v) {
        AlertDialog alertDialog = new AlertDialog(activityContext).builder();
        alertDialog.setTitle(activityContext.getString(R.string.System_title_alert));
        alertDialog.setMsg(activityContext.getString(R.string.string_SysParamText_cleanX));
        alertDialog.setPositiveButton(activityContext.getString(R.string.System_OK_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // 此处可以更新UI
                        if (msg.what == 1) {
                            refreshTask = new RefreshRecordsTask();
                            refreshTask.execute();
                        }
                    }
                };
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        List<Record_Version7> list1 = RecordStore.getAllRecords(IteamAct_ReadRecord_backup20221206.this);
                        RecordStore.deleteRecords(IteamAct_ReadRecord_backup20221206.this, list1);
                        // The refresh is posted only after deleteRecords returns, so the reloaded
                        // list never shows deleted rows.
                        handler.sendEmptyMessage(1);
                    }
                }).start();


            }
        }).setNegativeButton(activityContext.getString(R.string.System_Cancle_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the CountdownTimer2 singleton shared by readNextRecord and the machine-number
        // handler.
        isActive = false;
        CountdownTimer2.getInstance().stop();
    }

    /*
     * (non-Javadoc)
     * @des 收到BLE数据的回调.
     */
    @Override
    public void onData(final String dataHex) {

        if (dataHex.startsWith("")) {
            return;
        }

        Log.e(logTag2, "receivedMsg: " + dataHex);

        // Frames arrive as hex byte tokens separated by spaces. Frames of 8 tokens or fewer are
        // ignored, so tokens 0 to 8 can be read safely. Token 2 holds the command id.
        final String[] splitArr = dataHex.split(" ");

        if (splitArr.length <= 8) {
            return;
        }

        String dataLen;
        byte[] lenBytes;
        byte[] dataBytes;
        StringBuffer sb;
        int index_tmp;

        int commandId = FrameCodec.hexToInt(splitArr[2]);

        if (commandId == FrameCodec.hexToInt("22")) { //***** 图像和数据 *****/

            Log.e(logTag2, "splitArr.length: " + splitArr.length);
            // SERIAL_EXECUTOR runs the tasks one at a time in arrival order. ReadRecordTask
            // appends to imageChunks without locking, so image chunks must not be handled in
            // parallel.
            new ReadRecordTask(splitArr, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");

        } else if (commandId == FrameCodec.hexToInt("23")) { //***** 数据 *****/

            // Stored before parsing, because ReadRecordTask reads this field and not the token
            // array when it builds a record.
            receivedMessage = dataHex;
            dataLen = splitArr[3] + splitArr[4];
            lenBytes = FrameCodec.hexStringToBytes(dataLen);
            // Tokens 3 and 4 give the payload length, and the flag sits at length + 3; for
            // example, a length of 10 puts the flag at token 13 and messageFlag at token 14. Only
            // a flag of 0x00 saves a data-only record.
            index_tmp = FrameCodec.bytesToDecimalInt(lenBytes) + 3;
            messageFlag = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[index_tmp + 1]));

            byte flag = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[index_tmp]));

            if (flag == 0x00) {
                Log.e(logTag2, "");
                new ReadRecordTask(splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            }

        } else if (commandId == FrameCodec.hexToInt("25")) {  //***** 焊接总数与未读数 *****/

            try {
                // Tokens 5 to 8 give the total count and tokens 9 to 12 the unread count. A frame
                // shorter than 13 tokens throws inside this try and is only printed.
                dataLen = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                lenBytes = FrameCodec.hexStringToBytes(dataLen);
                currentWeldingNumber = FrameCodec.bytesToDecimalInt(lenBytes);

                dataLen = splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12];
                lenBytes = FrameCodec.hexStringToBytes(dataLen);
                unReadNumber = FrameCodec.bytesToDecimalInt(lenBytes);
                runOnUiThread(new Runnable() {
                    public void run() {
                        weldingNumberView.setText("" + currentWeldingNumber);
                    }
                });
                Log.e(logTag2, "currentWeldingNumber: " + currentWeldingNumber);
                Log.e(logTag2, "unReadNumber: " + unReadNumber);
                // Any unread records start the read loop, which then continues from ReadRecordTask
                // after each save.
                if (unReadNumber > 0) {
                    onRecordIndexUpdated(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (commandId == FrameCodec.hexToInt("27")) {

            dataLen = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
            Log.e(logTag2, "value_tmp: " + dataLen);
            lenBytes = FrameCodec.hexStringToBytes(dataLen);
            FrameCodec.bytesToDecimalInt(lenBytes);

        } else if (commandId == FrameCodec.hexToInt("35")) {  //***** 焊机编号 *****/

            dataLen = splitArr[3] + splitArr[4];
            lenBytes = FrameCodec.hexStringToBytes(dataLen);
            // Tokens 5 up to length + 4 hold the machine number as ASCII bytes; for example, a
            // length of 6 collects tokens 5 to 10.
            index_tmp = FrameCodec.bytesToDecimalInt(lenBytes) + 4;

            sb = new StringBuffer();
            for (int i = 5; i <= index_tmp; i++) {
                sb.append(splitArr[i]);
            }

            dataBytes = FrameCodec.hexToBytesChecked(sb.toString());
            final String machineNo_tmp = FrameCodec.bytesToAscii(dataBytes);
            Log.e(logTag2, "machineNo: " + machineNo_tmp);

            PrefsUtil.init(this);
            // Saved for sync_data_from_Server, which reads "machine_no" from preferences.
            PrefsUtil.putString("machine_no", machineNo_tmp);

            requestRecordNumber();

            runOnUiThread(new Runnable() {
                public void run() {
                    machineNoButton.setText("" + machineNo_tmp);
                    // Set on the UI thread from the button text; later queries filter by it.
                    machineNumber = machineNoButton.getText().toString();

                    final CountdownTimer2 c = CountdownTimer2.getInstance();
                    // Waits one countdown period and then reloads, so the list is filtered by the
                    // new machine number.
                    c.start(1, new CountdownTimer2.FinishListener() {
                        public void onFinish() {
                            reloadRecords();
                        }
                    });
                }
            });



        } else if (commandId == FrameCodec.hexToInt("49")) {  //***** 熔接机当前最新的熔接记录序号 *****/

            // Tokens 5 and 6 give the device's latest record number, which is kept for later
            // parsing before the read-record command is sent on the UI thread.
            dataLen = splitArr[5] + splitArr[6];
            lenBytes = FrameCodec.hexStringToBytes(dataLen);
            recordNumber = FrameCodec.bytesToDecimalInt(lenBytes);
            Log.e(logTag2, " 熔接机当前最新的熔接记录序号 recordNumber: " + recordNumber);
            latestRecordNumber = recordNumber;
            if (latestRecordNumber >= 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        onRecordIndexUpdated(recordNumber);
                    }
                });
            }
        }

    }


    /*
     * (non-Javadoc)
     * @des 断开连接BLE的回调.
     */
    @Override
    public void onStart2() {
        Log.e(logTag2, "disconnected()");

    }

    /*
     * (non-Javadoc)
     * @des 连接BLE的回调.
     */
    @Override
    public void onFinish() {
        Log.e(logTag2, "connected()");
    }


    /**
     * Shares a fixed text string through a chooser that has an empty title.
     */
    public void shareText(View v){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }


    /**
     * Frames the payload with appendCrcFrame and sends it with this activity as the callback;
     * requestRecordNumber, sendReadRecordCommand and sendReadNextCommand build and send their
     * frames the same way.
     */
    public void sendConnectCommand() {
        byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytesWithCallback(command, this);
    }


    /**
     * 读取记录序号
     */
    public void requestRecordNumber() {

        Log.e(logTag2, "readRecordNumber()");

        byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytesWithCallback(command, this);

    }

    /**
     * 发送读取记录指令
     */
    private void sendReadRecordCommand() {
        byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytesWithCallback(command, this);
    }


    /**
     * After confirmation, sends a framed command to the device; no records on the phone are
     * deleted here.
     */
    public void onEraseAllRecordsClick(View v) {

        AlertDialog alertDialog = new AlertDialog(activityContext).builder();
        alertDialog.setTitle(activityContext.getString(R.string.System_title_alert));
        alertDialog.setMsg(activityContext.getString(R.string.string_SysParamText_cleanZ));
        alertDialog.setPositiveButton(activityContext.getString(R.string.System_OK_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] command = FrameCodec.appendCrcFrame(new byte[]{});
                sendBytesWithCallback(command, IteamAct_ReadRecord_backup20221206.this);
            }
        }).setNegativeButton(activityContext.getString(R.string.System_Cancle_Confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }


    @Override
    public void OnRefresh() {
        // A new task is created each time because an AsyncTask instance can only be executed once.
        refreshTask = new RefreshRecordsTask();
        refreshTask.execute();
    }

    @Override
    public void OnLoadMore() {
        loadMoreTask = new LoadMoreRecordsTask();
        loadMoreTask.execute();
    }


    /**
     * Turns the frames collected by onData into one saved record. With an image, it collects
     * payload chunks until the last one and parses receivedMessage together with the joined image
     * hex; without an image, it parses receivedMessage alone. After a successful save it requests
     * the next record while unReadNumber is above zero.
     */
    private class ReadRecordTask extends AsyncTask<String, Integer, String> {
        private boolean mIsExistBitmap;
        private String[] splitArr;

        public ReadRecordTask(String[] splitArr_tmp, boolean isExistBitmap) {
            splitArr = splitArr_tmp;
            mIsExistBitmap = isExistBitmap;

        }

        @Override
        protected String doInBackground(String... id) {


            try {
                if (mIsExistBitmap) { //有图有数据

                    String[] values = FrameCodec.extractPayload(splitArr);
                    // Token 6 holds the total number of image chunks and token 7 the number of
                    // this chunk.
                    int total = FrameCodec.hexToInt(splitArr[6]);
                    int num = FrameCodec.hexToInt(splitArr[7]);
                    if (num == 1){
                        // Chunk 1 starts a new image, so leftovers from an earlier or unfinished
                        // image are dropped.
                        imageChunks.clear();
                    }
                    imageChunks.add(values);
                    Log.e(logTag2, ">>> isExistBitmap: " + mIsExistBitmap);
                    Log.e(logTag2, ">>> imageTotal: " + total);
                    Log.e(logTag2, ">>> currentImageIndex: " +  num);

                    if (total == num) {
                        byte[] allInBytes = null;
                        for (int a = 0; a < imageChunks.size(); a++) {
                            String[] oneAryay = imageChunks.get(a);
                            Log.e(logTag2, ">>> values.length: " + oneAryay.length);
                            StringBuilder jointpdata = new StringBuilder();
                            for (String everyPd : oneAryay) {
                                // Tokens are rejoined with spaces so hexStringToBytes gets the
                                // same space-separated form that came from the device.
                                jointpdata.append(everyPd + " ");
                            }
                            byte[] oneInBytes = FrameCodec.hexStringToBytes(jointpdata.toString());
                            Log.e(logTag2, "" + a + "bytes: " + FrameCodec.bytesToHex(oneInBytes));
                            // The first pass starts from null, which concatNullSafe accepts, so
                            // the result is built up chunk by chunk.
                            allInBytes = FrameCodec.concatNullSafe(allInBytes, oneInBytes);
                        }

                        Log.e(logTag2, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(allInBytes));


                        Record_Version7 mRecord_Version2 = Record_Version7.parseData(outerActivity(), receivedMessage, FrameCodec.bytesToHex(allInBytes), recordNumber);

                        double loss = mRecord_Version2.getLoss();
                        // 大于等于1的损耗值按百分之一换算
                        try {
                            // Loss values of 1 or more are divided by 100 and rounded to two
                            // decimals, so 25 becomes 0.25 and 0.3 is kept as it is. A failure
                            // here is printed and the parsed value is left unchanged.
                            if (loss < 1) {
                                mRecord_Version2.setLoss(loss);
                            } else {
                                mRecord_Version2.setLoss(DateUtils2.roundToTwoDecimals(loss / 100, 0.0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Log.e(logTag2, " ReadRecorderAsyncTask mRecord_Version2 : " + mRecord_Version2);


                        boolean bSaveOk = RecordStore.saveNewRecord(outerActivity(), mRecord_Version2);
                        Log.e(logTag2, " ReadRecorderAsyncTask isOk : " + bSaveOk);

                        Log.e(logTag2, " ReadRecorderAsyncTask needReadNumber : " + needReadNumber);
                        Log.e(logTag2, " ReadRecorderAsyncTask unReadNumber: " + unReadNumber);
                        // A failed save stops the read loop, because readNextRecord is only called
                        // after success.
                        if (bSaveOk) {
                            if (unReadNumber > 0) {
                                readNextRecord();
                            }
                        }else{
                            Log.e(logTag2, " ReadRecorderAsyncTask isOk erererererererererer11111111111: ");
                        }

                    }


                } else { //只有数据

                    Record_Version7 mRecord_Version2 = Record_Version7.parseData(outerActivity(), receivedMessage, null, recordNumber);

                    boolean bSaveOk = RecordStore.saveNewRecord(outerActivity(), mRecord_Version2);
                    Log.e(logTag2, " ReadRecorderAsyncTask isOk : " + bSaveOk);
                    Log.e(logTag2, " ReadRecorderAsyncTask unReadNumber: " + unReadNumber);
                    if (bSaveOk) {
                        if (unReadNumber > 0) {
                            readNextRecord();
                        }
                    }else{
                        Log.e(logTag2, " ReadRecorderAsyncTask isOk : ");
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
            Log.e(logTag2, result + "execute finish at "
                    + System.currentTimeMillis());

            // onPostExecute already runs on the UI thread, so the reload runs immediately and the
            // new record shows up.
            runOnUiThread(new Runnable() {
                public void run() {
                    reloadRecords();
                }
            });

        }


        final IteamAct_ReadRecord_backup20221206 outerActivity() {
            return IteamAct_ReadRecord_backup20221206.this;
        }

    }

}
