/*
 * Lists stored records for one machine and date range, pulls new records from a Bluetooth device
 * frame by frame, syncs records from a server page by page, and exports the filtered list to a
 * spreadsheet for sharing. Device replies reach onData as space-separated hex tokens, and the
 * token at index 2 selects how the rest of the frame is parsed. Record frames go to
 * ReceiveDataTask on AsyncTask's serial executor, which assembles multi-packet payloads, saves the
 * parsed record through RecordStore and calls scheduleRead while unReadNumber is above zero.
 * queryRecords and loadRecordsFromDb reload recordList in place after device saves, date picks,
 * sync pages and the query button, while RefreshTask and LoadMoreTask page through the same store
 * in blocks of 2000 and share pageNum. Server sync chains MachineApi requests and ParseDataTask
 * until currentPage reaches totalPage, and ExportTask writes the file and opens a share chooser.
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
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.callback.OneArgCallback;
import app.export.LogExcelExporter;
import app.export.RecordStore;
import prefs.PrefsUtil;
import request.RequestManager;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 溶接记录查询
 */
public class ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d extends BaseBLEActivity implements RefreshListView.IOnRefreshListener ,RefreshListView.IOnLoadMoreListener{
    private String logTag4 = ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.class.getSimpleName();
    public Button startDateButton;
    public Button endDateButton;

    /**
     * Backing list for the adapter; it is cleared and refilled or appended to in place, each time
     * followed by notifyDataSetChanged, and must be changed only on the main thread.
     */
    private List<Record_Version7> recordList = new ArrayList<Record_Version7>();
    /**
     * Page index for queryRecords; RefreshTask and a completed date pick reset it to 0, and
     * LoadMoreTask raises it by one when at least 2000 rows are shown.
     */
    private int pageNum = 0;
    private RefreshListView listView;
    private ArrayList<String> stringList = new ArrayList<String>();
    private RecordListViewAdapter adapter;
    private Button machineNoButton;
    /**
     * Stays null until a machine-number frame is handled, then holds the machine button's text and
     * is passed as the machine filter to every RecordStore query here.
     */
    private String selectedMachineNumber = null;

    private EditText exportCountInput;
    private LoadMoreTask loadMoreTask;
    private RefreshTask refreshTask;

    private TextView weldingNumberText;// 当前焊接次数
    /**
     * Both counts are decoded from frames whose index-2 token is 25; unReadNumber decides whether
     * ReceiveDataTask keeps requesting records through scheduleRead.
     */
    private int currentWeldingNumber = 0;
    private int unReadNumber = 0;
    private TextView statusText;
    private byte recordStatus = 0;

    // 存储接收到的所有包，每个包为一个数组，里面是每条数据
    private List<String[]> receivedRows = new ArrayList<String[]>();
    /**
     * Text of the most recent frame whose index-2 token is 23; ReceiveDataTask hands it to
     * Record_Version7.parseData for both multi-packet and single-frame records.
     */
    private String lastMessage = "";


    private boolean active=true;

    private boolean isReady=true;

    /**
     * Static, so its value is shared by every instance of this activity; it gates the startup
     * handshake and every record request made from onData.
     */
    private static boolean isConnected = false;
    public ImageView imageView;
    /**
     * Static path of the last exported spreadsheet, written by ExportTask in the background and
     * read back in its onPostExecute.
     */
    public static String excelFileName;

    private final int startIndex = 0;
    private int needReadNumber = 0;// 需要读取的历史记录条数；
    /**
     * Decoded from frames whose index-2 token is 49 and passed to Record_Version7.parseData for
     * each record that is saved afterwards.
     */
    private int recordNumber = 0;
    private int latestRecordNumber = 0;

    private int lastPosition = 0;
    /**
     * Set only in syncFromServer, so onCancelListener relies on a sync having been started first.
     */
    private RequestManager syncController;
    /**
     * Server page to fetch next; onSyncClick resets it to 1 and ParseDataTask increments it before
     * each follow-up request.
     */
    private int syncPage = 1;

    /**
     * Reloads the visible list from the store using the current date buttons, pageNum and machine
     * filter, with a page size of 2000.
     */
    private List<Record_Version7> queryRecords() {
        try {
            // 自定义日期
            String startDate = startDateButton.getText().toString();
            String endDate = endDateButton.getText().toString();

            // Button text that does not begin with 20 is passed as a null bound; for example
            // "2023-05-01" is kept as is.
            if (!startDate.startsWith("20")) {
                startDate = null;
            }
            if (!endDate.startsWith("20")) {
                endDate = null;
            }

            // loadRecordsFromDb replaces recordList and notifies the adapter as a side effect, so
            // callers may ignore the returned list.
            return loadRecordsFromDb(pageNum, 2000, selectedMachineNumber, startDate, endDate);
        } catch (Exception e) {
            // Any exception while reading the buttons or querying is logged here and the caller
            // gets an empty list instead.
            e.printStackTrace();
            return new ArrayList<Record_Version7>();
        }

    }

    private void requestRecordByNumber(int number) {
        sendSingleRecordRequest();
    }

    /**
     * Wraps the payload with FrameCodec.appendCrcFrame and sends it with this activity as the
     * callback; the other request helpers in this class follow the same two steps.
     */
    private void sendSingleRecordRequest() {
        byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
        sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
    }

    /***
     * 读取历史记录
     */
    private void sendRecordRequest() {
        byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
        sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
    }

    /**
     * Called from ReceiveDataTask after each record is saved while unReadNumber is above zero, so
     * requests go out one record at a time; the status request follows once the CountdownTimer2
     * started with 1 fires.
     */
    private void scheduleRead() {
        sendRecordRequest();
        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                sendStatusRequest();
            }

        });
    }

    /**
     * Sends commandBytes04, commandBytes03 and commandBytes05 in that order, spaced by 300 ms
     * timers observed on the MainScheduler scheduler.
     */
    @SuppressLint({ "RxLeakedSubscription", "RxSubscribeOnError" })
    private void startSyncHandshake() {
        byte[] bytes04 = FrameCodec.appendCrcFrame(Commands.commandBytes04);
        sendBytesWithCallback(bytes04, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
        // The third frame is scheduled only inside the second frame's callback, so it leaves about
        // 600 ms after the first and the order cannot change.
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] bytes03 = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                        sendBytesWithCallback(bytes03, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
                        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        byte[] bytes05 = FrameCodec.appendCrcFrame(Commands.commandBytes05);
                                        sendBytesWithCallback(bytes05, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);

                                    }
                                });

                    }
                });

    }



    // 掃描到的整包指令
    @Override
    public void onData(String receivedMsg) {
        if (receivedMsg.startsWith("")) {

        } else {
            Log.e(logTag4, "receivedMsg: " + receivedMsg);
            // Each token is one byte in hex; the token at index 2 picks the branch below, and
            // frames with 8 tokens or fewer are ignored.
            String[] splitArr = receivedMsg.split(" ");
            if (splitArr.length > 8) {
                // One packet of a multi-packet record; queuing on SERIAL_EXECUTOR runs these tasks
                // one at a time in submission order, so packets land in receivedRows in arrival
                // order without overlapping access.
                if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("22")) {
                    Log.e(logTag4, "splitArr.length: " + splitArr.length);
                    new ReceiveDataTask(splitArr, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                } else if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("23")) {
                    // Stored first because ReceiveDataTask parses the record from lastMessage
                    // rather than from the tokens it is given.
                    lastMessage = receivedMsg;
                    int dataLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                    // Tokens 3 and 4 give the data length; with a length of 10, the result byte is
                    // read from index 13 and recordStatus from index 14. The record is saved only
                    // when the result byte is 0 and isConnected is set.
                    recordStatus = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[dataLength + 3 + 1]));
                    byte receivedResult = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[dataLength + 3]));
                    if (receivedResult == 0 && isConnected) {
                        Log.e(logTag4, "");
                        new ReceiveDataTask(splitArr, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                    }

                } else if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("25")) {
                    try {
                        // Tokens 5 to 8 form the current count and tokens 9 to 12 the unread
                        // count. A frame of 9 to 12 tokens updates currentWeldingNumber and then
                        // throws at the second read; the catch below logs it and unReadNumber
                        // keeps its old value.
                        currentWeldingNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8]));
                        unReadNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12]));
                        // Posted with runOnUiThread because views may only be changed on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                weldingNumberText.setText("" + currentWeldingNumber);
                            }
                        });

                        Log.e(logTag4, "currentWeldingNumber: " + currentWeldingNumber);
                        Log.e(logTag4, "unReadNumber: " + unReadNumber);

                        // A positive unread count starts the request chain that ReceiveDataTask
                        // continues through scheduleRead after each save.
                        if (isConnected && unReadNumber > 0) {
                            requestRecordByNumber(-1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("27")) {
                    String value_tmp = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];

                    Log.e(logTag4, "value_tmp: " + value_tmp);

                    FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(value_tmp));

                } else if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("35")) {
                    // The length in tokens 3 and 4 says how many tokens from index 5 form the
                    // machine number; a length of 6 joins tokens 5 through 10 before the hex text
                    // is converted to ASCII.
                    int dataLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                    StringBuffer machineNoSub = new StringBuffer();
                    for (int i = 5; i <= (dataLength + 4); i++) {
                        machineNoSub.append(splitArr[i]);
                    }
                    // 16进制转ASCII
                    String machineNo = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(machineNoSub.toString()));
                    Log.e(logTag4, "machineNo: " + machineNo);

                    // Persisted under machine_no so that syncFromServer sends the same machine
                    // number to the server.
                    PrefsUtil.init(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
                    PrefsUtil.putString("machine_no", machineNo);
                    readRecordNumber();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // selectedMachineNumber is read back from the button so later queries
                            // filter by this machine; the list reload waits for the
                            // CountdownTimer2 started with 1 to fire.
                            machineNoButton.setText("" + machineNo);
                            selectedMachineNumber = machineNoButton.getText().toString();
                            CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                                @Override
                                public void onFinish() {
                                    queryRecords();
                                }
                            });
                        }
                    });
                } else if (FrameCodec.hexToInt(splitArr[2]) == FrameCodec.hexToInt("49")) {
                    // Tokens 5 and 6 give the number, which is copied into both recordNumber and
                    // latestRecordNumber.
                    recordNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[5] + splitArr[6]));
                    Log.e(logTag4, " 熔接机当前最新的熔接记录序号 recordNumber: " + recordNumber);
                    latestRecordNumber = recordNumber;

                    if (isConnected) {
                        if (recordNumber >= 0) {
                            // The record request for a connected device is sent from the main
                            // thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    requestRecordByNumber(recordNumber);
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onStart2() {
        // Only logs; no field of this activity changes in either this callback or onFinish.
        Log.e(logTag4, "disconnected()");
    }

    @Override
    public void onFinish() {
        Log.e(logTag4, "connected()");
    }

    /**
     * A new task is built for each gesture because an AsyncTask instance can be executed only
     * once.
     */
    @Override
    public void OnLoadMore() {
        loadMoreTask = new LoadMoreTask();
        loadMoreTask.execute();
    }

    @Override
    public void OnRefresh() {
        refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    /**
     * Used by the read-number button and as the delayed second step of scheduleRead.
     */
    public void sendStatusRequest() {
        byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
        sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
    }

    /**
     * Called after a machine number is saved from a frame whose index-2 token is 35.
     */
    public void readRecordNumber() {
        Log.e(logTag4, "readRecordNumber()");
        byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
        sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
    }



    /**
     * initView failures are logged and swallowed so the activity still opens; the handshake is
     * sent only when the static isConnected flag is set.
     */
    @SuppressLint({ "RxLeakedSubscription", "RxSubscribeOnError" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_list);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isConnected) {
            startSyncHandshake();
        }
    }

    /***
     * 日期选择
     */
    public void onDatePickClick(View view) {
        // Routes the two date buttons to one picker helper that writes back into whichever button
        // was tapped.
        if (view.getId() == R.id.btn_start_date) {
            showDatePicker(startDateButton);
        } else if (view.getId() == R.id.btn_end_date) {
            showDatePicker(endDateButton);
        }
    }

    /**
     * Any exception while building or showing the picker is logged and the picker is not shown.
     */
    private void showDatePicker(final Button button) {
        try {
            final DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // The tapped button gets year-month-day text, for example 2023-05-01; the list
                    // reloads from page 0 only when both buttons then begin with 20, so a pick
                    // while the other button holds other text changes nothing more.
                    button.setText(year + "-" + month + "-" + day);
                    String startDateNew = startDateButton.getText().toString();
                    String endDateNew = endDateButton.getText().toString();
                    if (!startDateNew.startsWith("20")) {
                        startDateNew = null;
                    }
                    if (!endDateNew.startsWith("20")) {
                        endDateNew = null;
                    }
                    if (startDateNew != null && endDateNew != null) {
                        pageNum = 0;
                        queryRecords();
                    }
                }
            });
            // Keeps the picker title showing the date being scrolled to, combining the moved
            // wheel's value with the other two current selections.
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
     * The drawable must report a positive intrinsic width and height, because Bitmap.createBitmap
     * rejects sizes of zero or less and drawables without an intrinsic size report -1. Opaque
     * drawables get RGB_565, which has no alpha channel and uses half the memory of ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitmap
        int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
        // Without these bounds, draw would paint into whatever bounds the drawable already had
        // rather than over the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * Reloads the first page in the background after a pull-to-refresh or after local records are
     * erased.
     */
    private class RefreshTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        @Override
        protected void onPreExecute() {
            // The button text is read here, on the main thread, before doInBackground runs on a
            // worker thread.
            startDate = startDateButton.getText().toString();
            endDate = endDateButton.getText().toString();
        }

        @Override
        protected List<Record_Version7> doInBackground(Void... arg0) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pageNum = 0;

            List<Record_Version7> records = RecordStore.queryRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, pageNum,2000, selectedMachineNumber,                    startDate, endDate);

            return records;
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // The first page replaces the whole list, so rows from earlier load-more pages are
            // dropped.
            recordList.clear();
            for (int i = 0; i < result.size(); i++) {
                recordList.add(result.get(i));
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // Passes false after a full page of 2000 rows and true after a shorter page, for
            // example 1500 rows.
            if (result.size() >= 2000) {
                listView.onLoadMoreComplete(false);
            } else {
                listView.onLoadMoreComplete(true);
            }
        }
    }

    /**
     * Appends the next block of records to the list when RefreshListView asks for more.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        @Override
        protected List<Record_Version7> doInBackground(Void... arg0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    startDate = startDateButton.getText().toString();
                    endDate = endDateButton.getText().toString();
                }
            });
            // pageNum advances only when at least one full page is shown; the query itself takes
            // recordList.size() as its first argument, for example 2000 after one full page.
            if (recordList != null) {
                if (recordList.size() >= 2000) {
                    pageNum++;
                }
            }
            List<Record_Version7> records = RecordStore.queryRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, recordList.size(),2000, selectedMachineNumber,
                    startDate, endDate);

            return records;
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // New rows are appended in onPostExecute, on the main thread, so the adapter sees them
            // only after the query finishes.
            for (int i = 0; i < result.size(); i++) {
                recordList.add(result.get(i));
            }
            if (result.size() >= 2000) {
                listView.onLoadMoreComplete(false);
            } else {
                listView.onLoadMoreComplete(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 初始化控件
     *
     */
    private void initView() {
        // Binds every view and click handler; onCreate calls it before any device traffic, because
        // onData and the tasks use these fields.
        imageView = (ImageView) findViewById(R.id.imageView);
        exportCountInput = (EditText) findViewById(R.id.edtInputExportCount);
        machineNoButton = (Button) findViewById(R.id.btn_machine_no);

        weldingNumberText = (TextView) findViewById(R.id.tv_welding_number);
        statusText = (TextView) findViewById(R.id.tv_status);
        Button readRecordNumberBtn = (Button) findViewById(R.id.btn_ReadRecordNumber);
        readRecordNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendStatusRequest();
                // After the status request is sent, the image view shows icon_process, converted
                // to a bitmap by drawableToBitmap.
                Drawable drawable = getResources().getDrawable(R.drawable.icon_process);
                imageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button queryRecordsBtn = (Button) findViewById(2131296580);
        queryRecordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryRecords();
            }
        });

        Button readAllRecordBtn = (Button) findViewById(R.id.btn_ReadAllRecord);
        readAllRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
                Log.e(logTag4, FrameCodec.bytesToHex(bytesData));
                sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_process);
                imageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button query = (Button) findViewById(R.id.btn_query);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
                sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
            }
        });

        TextView titleRight = (TextView) findViewById(R.id.text_title_right);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startDateButton = (Button) findViewById(R.id.btn_start_date);
        endDateButton = (Button) findViewById(R.id.btn_end_date);

        // The start button gets DateUtils.getDateMinusTwoYears and the end button
        // DateUtils.getToday, so the first query has both bounds set.
        String today = DateUtils.getToday();
        String startDate = DateUtils.getDateMinusTwoYears();
        startDateButton.setText(startDate);
        endDateButton.setText(today);

        // This activity serves as both the refresh and load-more listener, which start RefreshTask
        // and LoadMoreTask.
        listView = (RefreshListView) findViewById(R.id.refresh_listview);
        adapter = new RecordListViewAdapter(this, recordList, R.layout.item_list_recordlist);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
    }

    /**
     * Turns one received frame into a saved record, assembling multi-packet payloads first, and
     * reloads the list when done.
     */
    private class ReceiveDataTask extends AsyncTask<String, Integer, String> {
        private String[] muiltOpMsg;
        /**
         * True for frames whose index-2 token is 22, which carry packets of a larger payload, and
         * false for the single frame whose index-2 token is 23.
         */
        private boolean isExistBitmap;

        public ReceiveDataTask(String[] muiltOpMsg, boolean isExistBitmap) {
            this.muiltOpMsg = muiltOpMsg;
            this.isExistBitmap = isExistBitmap;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (isExistBitmap) {
                    String[] values = FrameCodec.extractPayload(muiltOpMsg);
                    // Token 6 holds the packet total and token 7 the index of this packet.
                    int imageTotal = FrameCodec.hexToInt(muiltOpMsg[6]);
                    int currentImageIndex = FrameCodec.hexToInt(muiltOpMsg[7]);

                    // Packet 1 starts a new record, so rows left from an unfinished earlier record
                    // are discarded.
                    if (currentImageIndex == 1) {
                        receivedRows.clear();
                    }
                    receivedRows.add(values);
                    Log.e(logTag4, ">>> isExistBitmap: " + isExistBitmap);
                    Log.e(logTag4, ">>> imageTotal: " + imageTotal);
                    Log.e(logTag4, ">>> currentImageIndex: " + currentImageIndex);
                    // Assembly runs only on the last packet; with a total of 3, packets 1 and 2
                    // are only stored and packet 3 joins all three rows.
                    if (imageTotal == currentImageIndex) {
                        byte[] allInBytes = null;
                        for (int k = 0; k < receivedRows.size(); k++) {
                            String[] rowData = receivedRows.get(k);
                            Log.e(logTag4, ">>> values.length: " + rowData.length);

                            // Each row's hex tokens are rejoined with spaces, converted back to
                            // bytes and appended; concatNullSafe lets the first row start from a
                            // null buffer.
                            StringBuilder sb = new StringBuilder();
                            for (String item : rowData) {
                                sb.append(item + " ");
                            }
                            byte[] hexset = FrameCodec.hexStringToBytes(sb.toString());
                            Log.e(logTag4, "" + k + "bytes: " + FrameCodec.bytesToHex(hexset));
                            allInBytes = FrameCodec.concatNullSafe(allInBytes, hexset);
                        }
                        Log.e(logTag4, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(allInBytes));
                        // The record is parsed from the last frame whose index-2 token is 23, the
                        // assembled payload in hex and the record number from the latest frame
                        // whose index-2 token is 49.
                        Record_Version7 mRecord_Version2 = Record_Version7.parseData(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, lastMessage, FrameCodec.bytesToHex(allInBytes), recordNumber);

                        double losss = mRecord_Version2.getLoss();
                        try {
                                // Loss values below 1 are kept; larger ones are divided by 100
                                // before DateUtils2.roundToTwoDecimals, so 35 becomes 0.35.
                                if(losss<1) {
                                    mRecord_Version2.setLoss(losss);
                                }else {
                                    mRecord_Version2.setLoss(DateUtils2.roundToTwoDecimals(losss / 100d,0d));
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e(logTag4," ReadRecorderAsyncTask mRecord_Version2 : " + mRecord_Version2);

                        // The request chain continues only after a successful save with records
                        // still unread; a failed save ends it until another count frame arrives.
                        boolean isOk = RecordStore.saveNewRecord(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, mRecord_Version2);
                        Log.e(logTag4," ReadRecorderAsyncTask isOk : " +isOk);

                        Log.e(logTag4," ReadRecorderAsyncTask needReadNumber : " +needReadNumber);
                        Log.e(logTag4," ReadRecorderAsyncTask unReadNumber: " +unReadNumber);
                        if (isOk) {
                            if (unReadNumber>0) {
                                scheduleRead();
                            }
                        } else {
                            Log.e(logTag4," ReadRecorderAsyncTask isOk erererererererererer11111111111: " );
                        }
                    }
                } else {
                    // A single-frame record is parsed from lastMessage alone, with no payload
                    // passed in.
                    Record_Version7 mRecord_Version2 = Record_Version7.parseData(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, lastMessage, null, recordNumber);
                    boolean isOk = RecordStore.saveNewRecord(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, mRecord_Version2);
                    Log.e(logTag4," ReadRecorderAsyncTask isOk : " +isOk);
                    Log.e(logTag4," ReadRecorderAsyncTask unReadNumber: " +unReadNumber);
                    if (isOk) {
                        if (unReadNumber>0) {

                            scheduleRead();

                        }
                    } else {
                        Log.e(logTag4," ReadRecorderAsyncTask isOk : " );
                    }

                }

            } catch (Exception e) {
                // Parse or save errors are logged, and onPostExecute still reloads the list.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(logTag4, result + "execute finish at " + System.currentTimeMillis());
            runOnUiThread(new Runnable() {
                public void run() {
                    queryRecords();
                }
            });
        }
    }

    /**
     * Sends the request to the device only after the user confirms in the dialog.
     */
    public void onEraseAllRecordsClick(View view) {

        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.prompt)).setMsg(activityContext.getString(R.string.confirm_erase))
                .setPositiveButton(activityContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] bytesData = FrameCodec.appendCrcFrame(new byte[] {});
                        sendBytesWithCallback(bytesData, ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);

                    }
                }).setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }

    /**
     * After confirmation, deletes every record RecordStore.getAllRecords returns and then reloads
     * the list.
     */
    public void onEraseAppRecordClick(View view) {
        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.prompt)).setMsg(activityContext.getString(R.string.text_confirm_erase2))
                .setPositiveButton(activityContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Created inside the click handler on the main thread, so handleMessage
                        // runs there too, where RefreshTask must be started and its onPreExecute
                        // reads the buttons.
                        final Handler setRepHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    refreshTask = new RefreshTask();
                                    refreshTask.execute();
                                }
                            }
                        };

                        // The store work runs on a plain thread to keep it off the main thread;
                        // message 1 is sent only after the deletion returns.
                        new Thread(new Runnable() {
                            public void run() {
                                List<Record_Version7> records = RecordStore.getAllRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this);
                                RecordStore.deleteRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, records);
                                setRepHandler.sendEmptyMessage(1);
                            }
                        }).start();

                    }
                }).setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void onSynBtnClick(View view) {

    }

    /**
     * After confirmation, restarts the server sync from page 1.
     */
    public void onSyncClick(View view) {
        final AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setTitle(getString(R.string.title_confirm_sync_data)).setMsg(getString(R.string.text_confirm_sync_data));
        alertDialog.setPositiveButton(getString(R.string.ok), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    syncPage = 1;
                    syncFromServer();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).setNegativeButton(getString(R.string.cancel), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        }).show();
    }

    /**
     * Must run on the main thread because it clears recordList and calls notifyDataSetChanged; it
     * returns the same records it puts in the list.
     */
    private List<Record_Version7> loadRecordsFromDb(int pageNum , int pageSize, String machineNo, String startDate, String endDate) {
        Log.e(logTag4,
                "getDataFromDB >>>>> num:" + pageNum + ">>>>> pageSize:" + pageSize + ">>>>> choosedMachineNumber:" + machineNo + ">>>>> startDate:" + startDate + ">>>>> endDate:" + endDate);

        List<Record_Version7> records = RecordStore.queryRecords(this, pageNum, pageSize, machineNo, startDate, endDate);
        Log.e(logTag4,">>>>> records : " + records.size());
        recordList.clear();
        recordList.addAll(records);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < records.size(); i++) {
            Log.e(logTag4,">>>>> records.get(i) : " + records.get(i).getId());
        }
        return records;
    }

    /**
     * Requests one page of records for the saved machine number; ParseDataTask stores the page and
     * calls this method again for the next one.
     */
    private void syncFromServer() {

        Log.e(logTag4, "sync_data_from_Server()>>>>>>>>>");

        syncController = RequestManager.getInstance();
        PrefsUtil.init(this);
        String usrName = "";
        String password = "";

        String machineNo = PrefsUtil.getString("machine_no", "");

        // The page size of 1000 is sent as a string, and the page number comes from syncPage.
        HttpRequest request = MachineApi.getFusionList(getApplicationContext(), usrName, password, machineNo, syncPage, "1000", new BaseResponseListener() {

            @Override
            public void onResponse(HttpRequest object, boolean success, String code, String msg, String desc, JSONBase<String> jsonData) {
                // Only successful responses are parsed; a failed response ends the page chain
                // without a message to the user.
                if (success) {

                    try {
                        AsyncTask parseDataTask = new ParseDataTask(msg);// 解析json数据并保存数据库
                        Log.e(logTag4, "parseDataTask>>>>>>>>>: " + parseDataTask);
                        parseDataTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        });
        syncController.send(request);

    }

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Drops every request still queued in the RequestManager that syncFromServer stored.
            syncController.cancelAll();
        }
    };

    /**
     * Parses one server page, stores its records and decides whether another page is needed.
     */
    private class ParseDataTask extends AsyncTask<Void, Void, String> {
        private String json;
        private String pageInfo;
        private String currentPage;
        private String totalPage;

        public ParseDataTask(String msg) {
            this.json = msg;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject data = new JSONObject(json);
                // The response text must be an object with a "page" entry, itself JSON text
                // holding currentPage and totalPage, and a "list" array of RecordListBean objects;
                // a missing key throws and the task returns "false".
                pageInfo = data.getString("page");// 分页信息

                String list_ = data.getString("list");
                List<RecordListBean> records = JSON.parseArray(list_, RecordListBean.class);
                Log.e(logTag4, "ParseDataTask >>>>>>>>> records.size(): " + records.size());
                // Records are saved one by one, so those stored before a failing record stay
                // stored.
                if (records.size() > 0) {
                    for (RecordListBean record : records) {
                        RecordStore.saveRecord(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, record);
                    }
                }

                JSONObject data_ =  new JSONObject(pageInfo);
                currentPage = data_.getString("currentPage");
                totalPage = data_.getString("totalPage");
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // On "false" neither the list reload nor the next page request happens, which ends the
            // sync.
            if (result.equalsIgnoreCase("true")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        queryRecords();
                    }
                });

                try {
                    int mCurrentPage = DateUtils2.parseIntOrDefault(currentPage,0);
                    int mTotalPage = DateUtils2.parseIntOrDefault(totalPage,0);
                    Log.e(logTag4,"mCurrentPage: " +mCurrentPage);
                    Log.e(logTag4,"mTotalPage: " +mTotalPage);
                    // With currentPage 2 and totalPage 5 the next page is fetched; with 5 of 5 it
                    // stops, and unparsable values become 0, which also stops.
                    if (mTotalPage == 0 || mCurrentPage >= mTotalPage) {
                        Log.e(logTag4,"数据已经下载完毕! 或者 没有数据.");
                    } else {
                        syncPage++;
                        syncFromServer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * 导出
     */
    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View view) {
        // 自定义日期
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();

        // Export is offered only when both date buttons hold text beginning with 20.
        if (!startDate.startsWith("20")) {
            startDate = null;
        }
        if (!endDate.startsWith("20")) {
            endDate = null;
        }
        if (startDate != null && endDate != null) {
            queryRecords();
            String exportCount = exportCountInput.getText().toString();
            // A blank count selects date-range export; otherwise the count is parsed, so "50"
            // exports 50 rows and non-numeric text becomes 0.
            boolean filterByDate = DateUtils2.isBlank(exportCount);
            String messageStr;
            if (!filterByDate) {
                int exportCountNew = DateUtils2.parseIntOrDefault(exportCount, 0);
                messageStr = String.format(getString(R.string.text_confirm_export_count), exportCountNew);
            } else {
                messageStr = String.format(getString(R.string.text_confirm_export), startDate, endDate);
            }

            // A final copy is needed because the anonymous click listener captures it.
            final boolean filterByDateNew = filterByDate;
            new AlertDialog(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this).builder().setTitle(getString(R.string.prompt)).setMsg(messageStr)
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ExportTask(filterByDateNew).execute();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }

    }

    /**
     * Queries the records to export, writes them with LogExcelExporter and shares the file.
     */
    private class ExportTask extends AsyncTask<String, Integer, List<Record_Version7>> {
        int exportCount;
        String startDate = "";
        String endDate = "";

        private boolean filterByDate;

        public ExportTask(boolean filterByDate) {
            this.filterByDate = filterByDate;
        }

        @Override
        protected void onPreExecute() {
            // The views are read here, on the main thread, before the background query starts.
            startDate = startDateButton.getText().toString();
            endDate = endDateButton.getText().toString();
            exportCount = DateUtils2.parseIntOrDefault(exportCountInput.getText().toString(), 0);
        }

        @Override
        protected List<Record_Version7> doInBackground(String... params) {

            List<Record_Version7> records = null;
            // Date mode exports up to 20000 rows matching the machine and date bounds, with non-20
            // text again treated as no bound.
            if (filterByDate) {
                if (!startDate.startsWith("20")) {
                    startDate = null;
                }
                if (!endDate.startsWith("20")) {
                    endDate = null;
                }

                records = RecordStore.queryRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, 0,20000, selectedMachineNumber, startDate, endDate);
                excelFileName = LogExcelExporter.exportRecordList(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, records);

            } else {
                try {
                    // Count mode exports exportCount rows for the machine with no date bounds; any
                    // failure here returns an empty list, so nothing is shared.
                    records = RecordStore.queryRecords(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, 0,exportCount, selectedMachineNumber, null, null);
                    excelFileName = LogExcelExporter.exportRecordList(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, records);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<Record_Version7>();
                }
            }
            return records;
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            Log.e(logTag4, "result: " + result.size());
            // The share chooser opens only when at least one record was exported.
            if (result.size() > 0) {
                String dir = LogExcelExporter.getRecordPath();
                Log.e(logTag4, "writeExcelFileName: " + excelFileName);
                File file = new File(excelFileName);
                Uri uri = FileShareUtils.getMediaUri(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this,file);
                Uri uriX = Uri.fromFile(file);
                Log.e(logTag4, "uri uri: " + uri);
                Log.e(logTag4, "uri uriX: " + uriX);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, "com.norrefen.bluetooth.app.fileprovider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                intent.setType("*/*");
                String format = "xls";
                Uri shareUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(ItemRecordListAct_backup20220509_u4feeu6539u4eceu7f51u7edcu8bfbu53d6u8bb0u5f55u524d.this, "com.norrefen.bluetooth.app.fileprovider", file) : Uri.fromFile(file);
                intent.setDataAndType(shareUri, "application/" + format);

                // The chooser title is the file path with the record directory removed, leaving
                // just the file name.
                String excelShare = excelFileName.replace(dir, "");
                startActivity(Intent.createChooser(intent, excelShare));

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
     * Also calls stop on the CountdownTimer2 singleton that scheduleRead and the machine-number
     * branch start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        active=false;
        CountdownTimer2.getInstance().stop();
    }

    /**
     * Shares a fixed line of plain text through the system chooser.
     */
    public void shareText(View view) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
        share_intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");// 分享内容
        share_intent.setType("text/plain");// 设置分享内容的类型
        startActivity(Intent.createChooser(share_intent, ""));
    }

}
