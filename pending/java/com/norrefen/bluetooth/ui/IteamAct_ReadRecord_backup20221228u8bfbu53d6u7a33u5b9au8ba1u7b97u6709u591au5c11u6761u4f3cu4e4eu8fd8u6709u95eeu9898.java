/*
 * Runs a screen that pulls welding records from a machine over Bluetooth, stores them in the local
 * RecordStore and shows them in a paged list filtered by machine number and a date range. onData
 * splits each incoming hex frame on spaces and branches on the command byte in the third token.
 * The branches fill shared fields: machine number, record counts, the last record header in
 * recorderData, and buffered image frames in imageDataRows. A read-out then walks record numbers
 * downward through readRecord3 and readNextRecord, with a three-second timer that re-requests a
 * record when no reply has moved it on. The same screen also exports records to Excel, erases
 * local or machine records, and downloads records page by page from a server.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.LineProView;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.CountdownTimer2;
import app.util2.Commands;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;
import app.export.RecordStore;
import app.export.LogExcelExporter;
import app.api2.MachineApi;
import app.api2.HttpRequest;
import app.api2.BaseResponseListener;
import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import prefs.PrefsUtil;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import network.RequestManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 读取机器上的焊接记录, 保存到本地并显示
 */
public class IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898 extends BaseBLEActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

    /**
     * Tag used by every Log call in this class.
     */
    private String logTag3 = IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.class.getSimpleName();

    private final int mode = 1;

    private ArrayList<String> pendingItems = new ArrayList<>();
    /**
     * Backing list owned by the adapter; it is mutated in place (clear, addAll, add) so the
     * adapter keeps the same instance, and notifyDataSetChanged must follow each change.
     */
    private List<Record_Version7> records = new ArrayList<>();  // 当前机器的 记录列表

    private RecordListViewAdapter adapter;  // 当前机器的 所有记录数据绑定 列表
    /**
     * Kept only as references to the latest refresh and load-more tasks; each new pull or load
     * replaces them with a fresh AsyncTask, since an AsyncTask can execute once.
     */
    private RefreshRecordsTask refreshTask;
    private LoadMoreRecordsTask loadMoreTask;

    // 正在显示的机器编号
    private String machineNumber = null;

    private EditText countEdit;
    private RefreshListView recordListView;

    // 总的焊接记录数 (机器返回的实时更新)
    private int currentWeldingNumber = 0;

    // 未读的焊接记录数 (机器返回的实时更新)
    private int unReadNumber = 0;

    // 焊接记录 ID
    private byte currentId = 0;

    private int imageWidth = 640;
    private int imageHeight = 480;

    // 记录图片数据的
    private List<String[]> imageDataRows = new ArrayList();

    /**
     * Progress bar whose maximum is set to 100 in onCreate, so updateProgress writes a percentage.
     */
    public LineProView progressView;
    public ImageView previewImage;
    private TextView currentNumberView;
    /**
     * Record number currently being requested. It is seeded from the 0x49 frame and stepped down
     * by readNextRecord, and it is passed to Record_Version7.parseData when a record is saved.
     */
    private int recordNumber;
    private Button machineNoButton;

    // 需要读取的焊接记录数
    private int needReadNumber = 0;

    // 机器上最新的 焊接记录
    private int latestRecordNumber = 0;

    private int totalRecordNumber = 0;

    /**
     * Looked up in initView but not written anywhere in this class.
     */
    private TextView readDateTextView;

    /**
     * Holds the three-second re-read timer from readRecord3; cleared when a reply frame arrives or
     * a new read starts, so at most one retry timer is pending.
     */
    private final io.reactivex.disposables.CompositeDisposable readDisposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Holds subscriptions of the save pipelines started in onData; cleared by the retry path so a
     * late save cannot advance the read-out after the record was re-requested.
     */
    private final io.reactivex.disposables.CompositeDisposable syncDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Server page number for syncDataFromServer, reset to 1 by onSyncClick and advanced by
     * ParseDataTask.
     */
    private int pageIndex = 1;
    /**
     * Passed to RecordStore.queryRecords as the first argument by queryRecords and the refresh
     * task; reset to 0 before a new date query.
     */
    private int currentPage = 0;
    public Button startDateButton;
    public Button endDateButton;

    /**
     * Raw text of the most recent 0x23 frame; saveRecordChunk parses the record header from it, so
     * a 0x23 frame must arrive before the image frames of the same record.
     */
    private String recorderData = "";
    /**
     * Cleared in onDestroy; readRecordById checks it so no more read requests go out after the
     * screen is destroyed.
     */
    private boolean isActive = true;
    private RequestManager requestManager;
    private boolean needSync = true;

    /**
     * Cancels all requests held by requestManager, which is only assigned once syncDataFromServer
     * has run.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            requestManager.cancelAll();
        }
    };

    /**
     * Shows a date picker limited to the range set below and writes the pick into the given button
     * as year-month-day. Any exception while building the picker is printed and the picker is not
     * shown.
     */
    private void pickDate(final Button btn) {
        try {
            DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            // After the pick, the list is queried again only when both date buttons hold text
            // starting with "20", the same check queryRecords and onExportClick apply; currentPage
            // is reset so the query starts at 0.
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year,
                                         String month,
                                         String day) {
                    btn.setText(year + "-" + month + "-" + day);

                    String startDate = startDateButton.getText().toString();
                    String endDate = endDateButton.getText().toString();
                    if (!startDate.startsWith("20")) {
                        startDate = null;
                    }
                    if (!endDate.startsWith("20")) {
                        endDate = null;
                    }
                    if (startDate != null && endDate != null) {
                        currentPage = 0;
                        queryRecords();
                    }
                }
            });
            // Each wheel callback rebuilds the title from the wheel that moved plus the current
            // selections of the other two, so the title shows the date before it is confirmed.
            picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                @Override
                public void onDayWheeled(int index,
                                         String day) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                }

                @Override
                public void onMonthWheeled(int index,
                                           String month) {

                    picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                }

                @Override
                public void onYearWheeled(int index,
                                          String year) {

                    picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                }
            });

            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap. An opacity of -1
     * (PixelFormat.OPAQUE) selects RGB_565 and anything else selects ARGB_8888 to keep alpha.
     * Bitmap.createBitmap throws if the intrinsic width or height is not positive, so drawables
     * without an intrinsic size cannot be passed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Queries RecordStore with the given start index, page size, machine number and dates, then
     * replaces the whole contents of the shared records list, not appending, and refreshes the
     * adapter. The returned list is the query result itself, and the id list built below is only
     * logged.
     */
    private List<Record_Version7> loadRecordsFromDb(int index, int pageSize, String machineNumber,  String startDate, String endDate) {
        Log.e(logTag3, "getDataFromDB >>>>> num:" + index + ">>>>> pageSize:" + pageSize + ">>>>> choosedMachineNumber:" + machineNumber + ">>>>> startDate:" + startDate + ">>>>> endDate:" + endDate);
        List<Record_Version7> records = RecordStore.queryRecords(this, index, pageSize, machineNumber, startDate, endDate);
        Log.e(logTag3, ">>>>> records : " + records.size());
        this.records.clear();
        if (records.size() > 0) {
            this.records.addAll(records);
        }
        adapter.notifyDataSetChanged();
        try {
            List<String> idList = new ArrayList();
            for (int i = 0; i < records.size(); ++i) {
                idList.add("" + records.get(i).getId());
            }
            Log.e(logTag3, "" + records.size());
            Log.e(logTag3, "" + idList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Binds views by resource id and wires the buttons and the list. It must run before anything
     * that touches adapter, the buttons or progressView, which is why onCreate calls it first.
     */
    private void initView() {
        progressView = (LineProView) this.findViewById(2131297336);
        previewImage = (ImageView) this.findViewById(2131297045);
        countEdit = (EditText) findViewById(2131296897);
        machineNoButton = (Button) this.findViewById(2131296528);
        currentNumberView = (TextView) this.findViewById(2131297540);
        readDateTextView = (TextView) this.findViewById(2131296721);
        Button readRecordButton = (Button) this.findViewById(2131296527);
        readRecordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the command frame and then resets the preview to a fixed drawable, so an
                // old image is not shown while new data is read.
                sendReadAllCommand();
                Drawable drawable = getResources().getDrawable(2131230882);
                previewImage.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button readImageButton = (Button) this.findViewById(2131296580);
        readImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                queryRecords();
            }
        });

        Button queryRecordButton = (Button) this.findViewById(2131296578);
        queryRecordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                byte[] source = {};
                byte[] cmd = FrameCodec.appendCrcFrame(source);
                Log.e(logTag3, FrameCodec.bytesToHex(cmd));
                sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
                Drawable drawable = getResources().getDrawable(2131230882);
                previewImage.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        Button clearRecordButton = (Button) this.findViewById(2131296550);
        clearRecordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                byte[] source = {};
                byte[] cmd = FrameCodec.appendCrcFrame(source);
                sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
            }
        });

        TextView backTextView;
        backTextView = (TextView) this.findViewById(2131298233);
        backTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        startDateButton = (Button) this.findViewById(2131296539);
        endDateButton = (Button) this.findViewById(2131296538);
        // The date range starts as two years before today through today; both strings are expected
        // to start with "20" so the date checks elsewhere accept them.
        String today = DateUtils.getToday();
        String twoYearsAgoDate = DateUtils.getDateMinusTwoYears();
        startDateButton.setText(twoYearsAgoDate);
        endDateButton.setText(today);

        recordListView = (RefreshListView) findViewById(2131296961);
        // The adapter wraps the same records list that loadRecordsFromDb and the tasks mutate.
        adapter = new RecordListViewAdapter(this, records, 2131492977);
        recordListView.setAdapter(adapter);
        recordListView.setOnRefreshListener(this);  // 下拉刷新
        recordListView.setOnLoadMoreListener(this);  // 上拉加载
    }

    @Override
    public void onData(String receivedMsg) {
        if (receivedMsg.startsWith("")) {
            return;
        }

        Log.e(logTag3, "receivedMsg: " + receivedMsg);
        String[] splitArr = receivedMsg.split(" ");
        if (splitArr.length > 8) {

            String value_31_31 = splitArr[2];
            int command = FrameCodec.hexToInt(value_31_31);
            // Command 0x22 carries one image frame. Any pending retry timer is cleared, the frame
            // is saved through saveRecordAsync in image mode, and only a "true" result, which
            // means the record was completed and stored, advances to the next record.
            if (command == FrameCodec.hexToInt("22")) {
                Log.e(logTag3, "splitArr.length: " + splitArr.length);

                disposeReadRequests();

                saveRecordAsync(splitArr, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    public void onNext(String result) {
                        if (DateUtils2.hasNonBlankChar(result) && result.equals("true")) {
                            readNextRecord();
                        }
                    }

                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }

                    public void onSubscribe(Disposable d) {
                        addSyncDisposable(d);
                    }
                });
            } else if (command == FrameCodec.hexToInt("23")) {
                // Command 0x23 carries a record header. It is kept whole in recorderData for later
                // parsing, and the byte after the data block says whether image frames follow.
                recorderData = receivedMsg;

                String length = splitArr[3] + splitArr[4];
                byte[] trasformByte = FrameCodec.hexStringToBytes(length);
                int dataLength = FrameCodec.bytesToDecimalInt(trasformByte);

                // The flag and the id sit right after the data block: with a length of 0x0040
                // (64), the image flag is token 67 and the record id is token 68.
                int currentIdIndex = dataLength + 3;
                int currentId_ = FrameCodec.hexToInt(splitArr[currentIdIndex + 1]);
                currentId = FrameCodec.intToByte(currentId_);

                byte isExistBitmap = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[currentIdIndex]));

                Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> 0x23 recorderData:" + recorderData);
                Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> 0x23 dataLength:" + dataLength);
                Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> 0x23 currentId:" + currentId);
                Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> 0x23 existBitmap:" + isExistBitmap);

                disposeReadRequests();

                // A flag of 0 means no image, so the record is saved at once from recorderData.
                // Otherwise nothing is saved here, and the record is completed by the 0x22 frames.
                if (isExistBitmap == 0) {
                    Log.e(logTag3, "");

                    saveRecordAsync(splitArr, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                        public void onNext(String result) {
                            if (DateUtils2.hasNonBlankChar(result) && result.equals("true")) {
                                readNextRecord();
                            }
                        }

                        public void onError(Throwable e) {
                        }

                        public void onComplete() {
                        }

                        public void onSubscribe(Disposable d) {
                            addSyncDisposable(d);
                        }
                    });
                }
            } else if (command == FrameCodec.hexToInt("25")) {
                // Command 0x25 reports two four-byte big counts: tokens 5-8 hold the total number
                // of records and tokens 9-12 the unread number.
                try {
                    // 当前总的焊接记录数目
                    String sum = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                    currentWeldingNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(sum));
                    // 当前未读的焊接记录数目
                    String unRead = splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12];
                    unReadNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(unRead));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String string = "" + currentWeldingNumber;
                            currentNumberView.setText(string);
                        }
                    });

                    Log.e(logTag3, "currentWeldingNumber: " + currentWeldingNumber);
                    Log.e(logTag3, "unReadNumber: " + unReadNumber);

                    // When at least 2000 are unread, the stored records of this machine are
                    // counted and the count is folded modulo 3499, for example 3600 gives (3600 +
                    // 3499) % 3499 = 101. The command below is sent only if the folded count is
                    // still 2000 or more.
                    if (unReadNumber >= 2000) {
                        int x1 = 0;
                        int x2 = 30000;
                        int recordCount = RecordStore.countRecords(this, x1, x2, machineNumber);
                        recordCount = (recordCount + 3499) % 3499;
                        if (recordCount >= 2000) {
                            byte[] source = {};
                            byte[] cmd = FrameCodec.appendCrcFrame(source);
                            sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
                        }
                    }
                    // The previously saved total is looked up under a key built from the machine
                    // number stored in preferences by the 0x35 branch.
                    PrefsUtil.init(this);
                    String key = PrefsUtil.getString("machine_no", "");
                    // 上次已经保存下来的 焊接机的历史记录 总的记录数目
                    int lastTotalNumber = PrefsUtil.getInt(key + "machine_total_record_number", 0);
                    totalRecordNumber = currentWeldingNumber;

                    // 当初始化读取机器记录的时候
                    if (needReadNumber == 0) {
                        needReadNumber = totalRecordNumber - lastTotalNumber;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (command == FrameCodec.hexToInt("27")) {
                String value = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                Log.e(logTag3, "value_tmp: " + value);
                byte[] trasformByte = FrameCodec.hexStringToBytes(value);
                int number_ = FrameCodec.bytesToDecimalInt(trasformByte);
            } else if (command == FrameCodec.hexToInt("35")) {
                // Command 0x35 carries the machine number. Its payload spans tokens 5 through
                // length + 4, so a length of 8 covers tokens 5 to 12, and the bytes are decoded as
                // ASCII.
                String length = splitArr[3] + splitArr[4];
                byte[] trasformByte = FrameCodec.hexStringToBytes(length);
                int dataLength = FrameCodec.bytesToDecimalInt(trasformByte);
                int end = dataLength + 5 - 1;
                final StringBuffer machineNoStringBuffer = new StringBuffer();

                for (int i = 5; i <= end; ++i) {
                    machineNoStringBuffer.append(splitArr[i]);
                }
                String hex = machineNoStringBuffer.toString();
                byte[] listSrc = FrameCodec.hexToBytesChecked(hex);
                final String machineNo = FrameCodec.bytesToAscii(listSrc);
                Log.e(logTag3, "machineNo: " + machineNo);

                // The machine number is saved before readRecordNumber4 is sent, because the count
                // keys used by the 0x25 branch and readRecordById are prefixed with it.
                PrefsUtil.init(this);
                PrefsUtil.putString("machine_no", machineNo);
                readRecordNumber4();
                runOnUiThread(new Runnable() {
                    public void run() {
                        machineNoButton.setText("" + machineNo);

                        // 机器编号 查询
                        machineNumber = machineNoButton.getText().toString();
                        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                            @Override
                            public void onFinish() {
                                queryRecords();
                            }
                        });
                    }
                });
            } else if (command == FrameCodec.hexToInt("49")) {
                // Command 0x49 gives the newest record number in tokens 5-6. The read-out starts
                // from it and walks downward through readNextRecord.
                String recordNumberStr = splitArr[5] + splitArr[6];
                byte[] trasformByte = FrameCodec.hexStringToBytes(recordNumberStr);
                recordNumber = FrameCodec.bytesToDecimalInt(trasformByte);
                Log.e(logTag3, " 熔接机当前最新的熔接记录序号 recordNumber: " + recordNumber);
                // 机器上最新的 焊接记录
                latestRecordNumber = recordNumber;

                if (recordNumber >= 0) {
                    // 焊接机当前最新的焊接记录序号
                    runOnUiThread(new Runnable() {
                        public void run() {
                            readRecord3(recordNumber);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStart2() {
        Log.e(logTag3, "disconnected()");
    }

    @Override
    public void onConnected() {
        Log.e(logTag3, "connected()");
    }

    /**
     * Load-more callback from the list. It runs a new task, and readNextRecord also calls it after
     * each saved record to refresh the list.
     */
    @Override
    public void OnLoadMore() {
        loadMoreTask = new LoadMoreRecordsTask();
        loadMoreTask.execute(new Void[0]);
    }

    @Override
    public void OnRefresh() {
        refreshTask = new RefreshRecordsTask();
        refreshTask.execute(new Void[0]);
    }

    /**
     * Appends the next block of stored records: the query offset is the current list size, with a
     * page size of 2000, so repeated calls page forward without using currentPage.
     */
    private class LoadMoreRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        private LoadMoreRecordsTask() {
        }

        /**
         * The date strings are read from the buttons on the UI thread before the background query,
         * and they are passed on unchanged without the "20" check used by queryRecords.
         */
        protected void onPreExecute() {
            startDate = getOuter().startDateButton.getText().toString();
            endDate = getOuter().endDateButton.getText().toString();
        }

        protected List<Record_Version7> doInBackground(Void... params) {
            if (records != null && records.size() >= 2000) {
                ++currentPage;
            }
            List<Record_Version7> result = RecordStore.queryRecords(getOuter(), records.size(), 2000, machineNumber, startDate, endDate);
            return result;
        }

        protected void onPostExecute(List<Record_Version7> result) {
            for (int i = 0; i < result.size(); ++i) {
                records.add(result.get(i));
            }
            // onLoadMoreComplete gets false once the list holds 2000 or more records and true
            // otherwise.
            if (records.size() >= 2000) {
                recordListView.onLoadMoreComplete(false);
            } else {
                recordListView.onLoadMoreComplete(true);
            }
            adapter.notifyDataSetChanged();
        }

        private final IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898 getOuter() {
            return IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this;
        }
    }

    /**
     * Pull-to-refresh: waits half a second, then reloads from offset 0 (currentPage is reset) and
     * replaces the list contents on the UI thread.
     */
    private class RefreshRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        private RefreshRecordsTask() {
        }

        protected void onPreExecute() {
            startDate = getOuter().startDateButton.getText().toString();
            endDate = getOuter().endDateButton.getText().toString();
        }

        protected List<Record_Version7> doInBackground(Void... params) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            currentPage = 0;

            List<Record_Version7> result = RecordStore.queryRecords(getOuter(), currentPage, 2000, machineNumber, startDate, endDate);

            return result;
        }

        protected void onPostExecute(List<Record_Version7> result) {
            records.clear();

            for (int i = 0; i < result.size(); ++i) {
                records.add(result.get(i));
            }

            adapter.notifyDataSetChanged();
            recordListView.onRefreshComplete();
            // Here the flag passed to onLoadMoreComplete depends on the size of this result alone,
            // since the list was just replaced.
            if (result.size() >= 2000) {
                recordListView.onLoadMoreComplete(false);
            } else {
                recordListView.onLoadMoreComplete(true);
            }
        }

        private final IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898 getOuter() {
            return IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this;
        }
    }

    public void addSyncDisposable(Disposable disposable) {
        syncDisposables.add(disposable);
    }

    public void addReadDisposable(Disposable disposable) {
        readDisposables.add(disposable);
    }

    /**
     * clear() disposes the held subscriptions but keeps the container usable, unlike the dispose()
     * calls in onDestroy, which end it for good.
     */
    public void disposeReadRequests() {
        if (readDisposables != null) {
            readDisposables.clear();
        }
    }

    public void disposeSyncRequests() {
        if (syncDisposables != null) {
            syncDisposables.clear();
        }
    }


    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void sendInitialCommands() {
        sendBytesWithCallback(FrameCodec.appendCrcFrame(Commands.commandBytes04), this);

        // 每隔 300 毫秒依次发送后续指令
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long aLong) {
                byte[] cmd = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
                rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] cmd = FrameCodec.appendCrcFrame(Commands.commandBytes05);
                        sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
                    }
                });
            }
        });
    }

    /**
     * Steps the read-out one record down. needReadNumber is decremented first and a new read is
     * sent only while it stays at 0 or above, so with 3 remaining it allows 3 more reads and then
     * drops to -1. The list is reloaded in every case. Synchronized because the save pipelines
     * call it.
     */
    private synchronized void readNextRecord() {
        if (--needReadNumber >= 0) {
            --recordNumber;
            readRecord3(recordNumber);
        }
        // 刷新列表
        OnLoadMore();
    }

    // 焊接记录
    private List<Record_Version7> queryRecords() {
        // Loads the first page for the current machine and the chosen dates. A date that does not
        // start with "20" becomes null and is passed on as such. Any exception is printed and an
        // empty list returned.
        try {
            String startDate = startDateButton.getText().toString();
            String endDate = endDateButton.getText().toString();
            if (!startDate.startsWith("20")) {
                startDate = null;
            }
            if (!endDate.startsWith("20")) {
                endDate = null;
            }
            List<Record_Version7> result = loadRecordsFromDb(currentPage, 2000, machineNumber, startDate, endDate);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    // 读取焊接记录
    private void readRecord3(int number) {
        // Requests record number and arms the retry timer. The value stored under
        // READ_MACHINE_RECORD_NO is the recordNumber field, not the parameter, so the retry
        // compares against the field.
        int readImageMode;

        readImageMode = 1;

        Log.e(logTag3, "readRecord() readImgType:" + readImageMode);
        Log.e(logTag3, "readRecord() recordNumber:" + number);
        readRecordById(number);

        // 间隔3秒, 若仍是同一条焊接记录则再次读取
        try {
            // Clearing first leaves at most one retry timer pending. A reply frame (0x22 or 0x23)
            // clears it too, so the timer fires only when three seconds pass without a reply.
            disposeReadRequests();
            // 保存正在读取的 机器编号#记录序号
            PrefsUtil.putString("READ_MACHINE_RECORD_NO", machineNoButton.getText().toString() + "#" + recordNumber);
            Observable.timer(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                public void onSubscribe(Disposable d) {
                    addReadDisposable(d);
                }

                public void onNext(Long value) {
                    Log.e(logTag3, "readRecord()-补读-1");
                    String readMachineRecordNo_ = PrefsUtil.getString("READ_MACHINE_RECORD_NO", "");
                    Log.e(logTag3, "readRecord()-readMachineRecordNo:" + readMachineRecordNo_);
                    if (DateUtils2.hasNonBlankChar(readMachineRecordNo_)) {
                        if (readMachineRecordNo_.contains("#")) {
                            String[] recordNoArray = readMachineRecordNo_.split("#");
                            if (recordNoArray.length == 2) {
                                int indexId = DateUtils2.parseIntOrDefault(recordNoArray[1], -1);
                                Log.e(logTag3, "readRecord()-补读-2" + "  recordNumber:" + recordNumber + "  indexId:" + indexId);
                                // The retry fires only when the stored index still equals
                                // recordNumber, meaning no newer readRecord3 call has replaced it.
                                // Pending saves are cancelled first so they cannot advance the
                                // read-out in parallel with the new request.
                                if (indexId != -1 && recordNumber == indexId) {
                                    Log.e(logTag3, "readRecord()-补读-3");
                                    disposeSyncRequests();
                                    readRecord3(recordNumber);
                                }

                            }
                        }
                    }
                }

                public void onError(Throwable e) {
                }

                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames an empty payload with CRC and sends it; the 0x35 branch calls it right after the
     * machine number is stored.
     */
    public void readRecordNumber4() {
        Log.e(logTag3, "readRecordNumber()");

        byte[] source = {};
        byte[] cmd = FrameCodec.appendCrcFrame(source);
        sendBytesWithCallback(cmd, this);
    }

    public void sendReadAllCommand() {
        byte[] source = {};
        byte[] cmd = FrameCodec.appendCrcFrame(source);
        sendBytesWithCallback(cmd, this);
    }

    // 读取焊接记录信息
    public void readRecordById(int id) {

        // Nothing is sent once isActive is false, that is after onDestroy.
        Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() id_: " + id);

        if (!isActive) {
            return;
        }

        // A needReadNumber of -1 marks the read-out as finished. Instead of sending a request, the
        // latest record number and total count are stored under keys prefixed with the machine
        // number, and the 0x25 branch reads that total back as lastTotalNumber on the next
        // session.
        if (needReadNumber == -1) {
            PrefsUtil.init(this);
            String key = PrefsUtil.getString("machine_no", "");
            // 当前最新的焊接记录保存起来
            PrefsUtil.putInt(key + "machine_record_number", latestRecordNumber);
            // 当前总的焊接记录数目保存起来
            PrefsUtil.putInt(key + "machine_total_record_number", totalRecordNumber);

        } else {
            // 负的序号回绕到 3499 范围内
            if(id<0){
                // For example, after reading down past record 0, an id of -1 becomes 3498 and -5
                // becomes 3494.
                id = id + 3499;
                Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() 真实 id_:" + id);
            }
            // The id is converted to bytes with crcToBytes, appended to the empty prefix and the
            // whole frame is closed with a CRC before sending.
            byte[] source1 = {};
            byte[] source2 = FrameCodec.crcToBytes(id);
            byte[] source = FrameCodec.concatNullSafe(source1, source2);
            byte[] cmd = FrameCodec.appendCrcFrame(source);

            Log.e(logTag3, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() Utils.print(cmd):" + FrameCodec.bytesToHex(cmd));

            sendBytesWithCallback(cmd, this);
        }
    }

    /**
     * Routed to the local erase dialog, not the machine erase in onEraseAllRecordsClick.
     */
    public void onClearRecordLogsClick(View view) {
        onEraseAppRecordClick(view);
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onCreate(Bundle savedInstanceState) {
        // initView runs inside a try, but the next line uses progressView directly, so a failure
        // in initView surfaces there.
        super.onCreate(savedInstanceState);
        this.setContentView(2131493337);
        try {
            this.initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressView.setMaxProgress(100.0);
        sendInitialCommands();
    }

    public void onDatePickClick(View view) {
        // Which button is filled depends on the clicked view's id, and both ids match the date
        // buttons bound in initView.
        if (view.getId() == 2131296539) {
            this.pickDate(startDateButton);
        } else if (view.getId() == 2131296538) {
            this.pickDate(endDateButton);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isActive is cleared and the timer stopped before the containers are disposed, so a
        // callback arriving now neither sends a read request nor triggers the delayed query.
        isActive = false;
        CountdownTimer2.getInstance().stop();
        readDisposables.dispose();
        syncDisposables.dispose();
    }

    /**
     * After confirmation, sends the command frame to the machine; nothing in local storage is
     * removed here.
     */
    public void onEraseAllRecordsClick(View view) {
        (new AlertDialog(activityContext)).builder().setTitle(activityContext.getString(2131821045)).setMsg(activityContext.getString(2131820929)).setPositiveButton(activityContext.getString(2131821668), new View.OnClickListener() {
            public void onClick(View v) {
                // 擦除记录
                byte[] source = {};
                byte[] cmd = FrameCodec.appendCrcFrame(source);
                sendBytesWithCallback(cmd, IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
            }
        }).setNegativeButton(activityContext.getString(2131820768), new View.OnClickListener() {
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * After confirmation, deletes every stored record on a background thread and then posts
     * message 1 to a Handler created on the main thread, so the refresh task runs on the UI thread
     * after the deletion is done.
     */
    public void onEraseAppRecordClick(View view) {
        (new AlertDialog(activityContext)).builder().setTitle(activityContext.getString(2131821045)).setMsg(activityContext.getString(2131820928)).setPositiveButton(activityContext.getString(2131821668), new View.OnClickListener() {
            public void onClick(View v) {
                Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            refreshTask = new RefreshRecordsTask();
                            refreshTask.execute(new Void[0]);
                        }

                    }
                };
                (new Thread(new Runnable() {
                    public void run() {
                        List<Record_Version7> recordList = RecordStore.getAllRecords(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this);
                        // 清除记录
                        RecordStore.deleteRecords(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this, recordList);
                        handler.sendEmptyMessage(1);
                    }
                })).start();
            }
        }).setNegativeButton(activityContext.getString(2131820768), new View.OnClickListener() {
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Export is offered only when both dates start with "20". A non-blank count field switches to
     * exporting that many recent records with no date filter, and otherwise the date range is
     * used; the confirm text is formatted to match.
     */
    @SuppressLint({"StringFormatInvalid"})
    public void onExportClick(View view) {
        String startDate = startDateButton.getText().toString();
        String endDate = endDateButton.getText().toString();
        if (!startDate.startsWith("20")) {
            startDate = null;
        }
        if (!endDate.startsWith("20")) {
            endDate = null;
        }
        if (startDate != null && endDate != null) {
            queryRecords();

            // A count that does not parse becomes 0 through parseIntOrDefault.
            String ssp = countEdit.getText().toString();
            boolean byDate = true;
            String msg;
            if (!DateUtils2.isBlank(ssp)) {
                int exportCount = DateUtils2.parseIntOrDefault(ssp, 0);
                msg = String.format(getString(2131820963), exportCount);
                byDate = false;
            } else {
                msg = String.format(getString(2131820966), startDate, endDate);
            }

            final boolean finalByDate = byDate;
            (new AlertDialog(this)).builder().setTitle(getString(2131821045)).setMsg(msg).setPositiveButton(getString(2131821668), new View.OnClickListener() {
                public void onClick(View v) {
                    ExportExcelTask task = new ExportExcelTask(finalByDate);
                    task.execute(new String[0]);
                }
            }).setNegativeButton(getString(2131820768), new View.OnClickListener() {
                public void onClick(View v) {
                }
            }).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onSynBtnClick(View view) {
    }

    /**
     * Confirming resets pageIndex to 1 so the server download starts from the first page.
     */
    public void onSyncClick(View view) {
        AlertDialog dialog = (new AlertDialog(this)).builder();
        dialog.setTitle("" + this.getString(2131820931)).setMsg("" + this.getString(2131820932));
        dialog.setPositiveButton("" + this.getString(2131821668), new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    pageIndex = 1;
                    syncDataFromServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("" + this.getString(2131820768), new View.OnClickListener() {
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Requests one page of 1000 records for the machine number saved in preferences, at page
     * pageIndex. A successful response is parsed and stored by ParseDataTask, which asks for the
     * next page, so the calls chain until the last page. Failed responses are ignored.
     */
    private void syncDataFromServer() {
        Log.e(logTag3, "sync_data_from_Server()>>>>>>>>>");

        requestManager = RequestManager.getInstance();

        // 从服务器 获取 历史记录
        PrefsUtil.init(this);
        final String machineId = PrefsUtil.getString("machine_no", "");

        String orgBrand = "";
        String orgArea = "";

        BaseResponseListener responseListener;
        responseListener = new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpRequest, boolean success, String userToken, String response, String errorMessage, JSONBase<String> jsonBase) {
                if (success) {
                    try {
                        String jsonString = response;
                        ParseDataTask parseDataTask = new ParseDataTask(jsonString);
                        Log.e(logTag3, "parseDataTask>>>>>>>>>: " + parseDataTask);
                        parseDataTask.execute(new Void[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        HttpRequest request = MachineApi.getFusionList(getApplicationContext(), orgBrand, orgArea, machineId, pageIndex, "1000", responseListener);

        requestManager.execute(request);
    }

    /**
     * Wraps saveRecordChunk so the store work runs on the io scheduler; the emitted 1 only starts
     * the chain and does not affect the save.
     */
    public Observable<String> saveRecordAsync(final String[] splitArr, final boolean isExistBitmap) {
        return Observable.just(1).subscribeOn(Schedulers.io()).flatMap(integer -> saveRecordChunk(isExistBitmap, splitArr, integer));
    }

    /**
     * Saves one record, or buffers one image frame and saves once the image is complete. It emits
     * "true" only when a record was stored, which lets onData call readNextRecord, and "false" for
     * a partial image or an error.
     */
    private ObservableSource<String> saveRecordChunk(final boolean isExistBitmap, final String[] splitArr, Integer integer) throws Exception {
        try {
            if (!isExistBitmap) {
                // Without an image the record is parsed from the last 0x23 header with a null
                // image string.
                RecordStore.saveNewRecord(this, Record_Version7.parseData(this, recorderData, null, recordNumber));
                // 更新  进度 progress
                updateProgress();
                return Observable.fromCallable(() -> {
                    return returnTrueNoImage();
                }).subscribeOn(Schedulers.io());
            }

            final String[] values = FrameCodec.extractPayload(splitArr);
            // Tokens 6 and 7 hold the total number of image frames and this frame's index. Index 1
            // starts a new image, so frames left over from an earlier record are dropped.
            int imageSendFrameTotal = FrameCodec.hexToInt(splitArr[6]);
            int imageSendFrameIndex = FrameCodec.hexToInt(splitArr[7]);

            if (imageSendFrameIndex == 1) {
                imageDataRows.clear();
            }

            imageDataRows.add(values);
            Log.e(logTag3, ">>> isExistBitmap: " + isExistBitmap);
            Log.e(logTag3, ">>> imageTotal: " + imageSendFrameTotal);
            Log.e(logTag3, ">>> currentImageIndex: " + imageSendFrameIndex);

            // 图片的所有帧都已收到
            if (imageSendFrameTotal == imageSendFrameIndex) {
                byte[] bitmapResult = null;

                for (int outer = 0; outer < imageDataRows.size(); outer++) {
                    String[] values_ = imageDataRows.get(outer);
                    Log.e(logTag3, ">>> values.length: " + values_.length);
                    StringBuilder waveBuilder = new StringBuilder();
                    int length = values_.length;

                    for (int j = 0; j < length; ++j) {
                        String flag = values_[j];
                        waveBuilder.append(flag + " ");
                    }

                    String row = waveBuilder.toString();
                    byte[] rowBytes = FrameCodec.hexStringToBytes(row);
                    Log.e(logTag3, outer + "bytes: " + FrameCodec.bytesToHex(rowBytes));

                    bitmapResult = FrameCodec.concatNullSafe(bitmapResult, rowBytes);
                }

                Log.e(logTag3, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(bitmapResult));
                String cv = FrameCodec.bytesToHex(bitmapResult);

                Record_Version7 record = Record_Version7.parseData(this, recorderData, cv, recordNumber);

                // A loss of 1 or more is divided by 100 and rounded to two places, so 35 becomes
                // 0.35. Values below 1 are kept as they are.
                double loss = record.getLoss();

                try {
                    if (loss < 1) {

                        record.setLoss(loss);

                    } else {
                        record.setLoss(DateUtils2.roundToTwoDecimals(loss / 100.0, 0d));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RecordStore.saveNewRecord(this, record);

                // 更新  进度 progress
                updateProgress();
                return Observable.fromCallable(() -> {
                    return returnTrueWithImage();
                }).subscribeOn(Schedulers.io());
            }
        } catch (Throwable e) {
            try {
                e.printStackTrace();
            } catch (Throwable e1) {
                throw e1;
            }
            runOnUiThread(() -> readRecord3(recordNumber));
        }

        return Observable.fromCallable(() -> {
            return returnFalse();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The three helpers only give the strings that onData compares against "true".
     */
    private static String returnTrueWithImage() throws Exception {
        return "true";
    }

    private static String returnTrueNoImage() throws Exception {
        return "true";
    }

    private static String returnFalse() throws Exception {
        return "false";
    }

    /**
     * Shows read-out progress as a percentage of the machine's total while records remain. The
     * formula reduces to readCount / total * 100, so a total of 200 with 51 still to read gives
     * 150 read and 75.0. The value is rounded to two places on the UI thread before it is drawn.
     */
    private void updateProgress() {
        if (needReadNumber > 0) {
            // 已读条数：   总条数  - 待读取 + 1
            int readNumer = currentWeldingNumber - needReadNumber + 1;
            double readCount = DateUtils2.parseDoubleOrDefault("" + readNumer, 0);
            double total = DateUtils2.parseDoubleOrDefault("" + currentWeldingNumber, 0);
            double result = readCount / total / 100.0 * 100.0 * 100.0;
            final double finalResult = result;
            runIfAlive(new Runnable() {
                public void run() {
                    try {
                        double localfinalResult = DateUtils2.parseDoubleOrDefault(DateUtils2.formatTwoDecimals(finalResult, 0d), 0d);
                        progressView.setProgress(localfinalResult);
                        progressView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            Log.e(logTag3, " updateProgress readNumer: " + readNumer);
            Log.e(logTag3, " updateProgress needReadNumber: " + needReadNumber);
            Log.e(logTag3, " updateProgress unReadNumber: " + unReadNumber);
            Log.e(logTag3, " updateProgress currentWeldingNumber: " + currentWeldingNumber);
            Log.e(logTag3, " updateProgress totalTemp: " + currentWeldingNumber);
            Log.e(logTag3, " updateProgress result: " + result);
            Log.e(logTag3, " updateProgress 当前 index recordNumber: " + recordNumber);
            Log.e(logTag3, " updateProgress -------------------- END --------------------");
        }

    }


    /**
     * Exports records to an Excel file in the background and shares it. In date mode it takes up
     * to 20000 records in the chosen range, and otherwise the number typed in the count field,
     * without a date filter.
     */
    private class ExportExcelTask extends AsyncTask<String, Integer, List<Record_Version7>> {
        int pageSize;
        String startDate = "";
        String endDate = "";
        private boolean byDate;

        public ExportExcelTask(boolean byDate) {
            this.byDate = byDate;
        }

        /**
         * The inputs are read on the UI thread before the background work; pageSize is only set in
         * count mode.
         */
        protected void onPreExecute() {
            if (byDate) {
                startDate = getOuter().startDateButton.getText().toString();
                endDate = getOuter().endDateButton.getText().toString();
            } else {
                pageSize = DateUtils2.parseIntOrDefault(countEdit.getText().toString(), 0);
            }
        }

        protected List<Record_Version7> doInBackground(String... params) {
            if (byDate) {
                if (!startDate.startsWith("20")) {
                    startDate = null;
                }
                if (!endDate.startsWith("20")) {
                    endDate = null;
                }
                List<Record_Version7> records = RecordStore.queryRecords(getOuter(), 0, 20000, machineNumber,  startDate, endDate);
                // The file path goes into the static excelFilePath, which onPostExecute reads to
                // share the file.
                excelFilePath = LogExcelExporter.exportRecordList(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this, records);
                return records;
            } else {
                try {
                    List<Record_Version7> records = RecordStore.queryRecords(getOuter(), 0, pageSize, machineNumber, null, null);
                    excelFilePath = LogExcelExporter.exportRecordList(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this, records);
                    return records;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }
        }

        protected void onPostExecute(List<Record_Version7> result) {
            Log.e(logTag3, "result: " + result.size());
            if (result.size() > 0) {
                // The share name is the file path with the record directory prefix removed.
                // Nothing is shared when no records were found.
                String path = LogExcelExporter.getRecordPath();
                Log.e(logTag3, "writeExcelFileName: " + excelFilePath);
                String shareFileName = excelFilePath.replace(path, "");
                FileShareUtils.shareFile(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this, excelFilePath, shareFileName);
            }
        }

        protected void onCancelled() {
        }

        private final IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898 getOuter() {
            return IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this;
        }
    }

    public static String excelFilePath;

    /**
     * Opens the system chooser to share a fixed plain-text message.
     */
    public void shareText(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    /**
     * Parses one server page in the background: the "list" array is stored record by record, and
     * the "page" object gives currentPage and totalPage for the next request.
     */
    private class ParseDataTask extends AsyncTask<Void, Void, String> {
        private String currentPage;
        private String totalPage;
        private String pageInfoJson;
        private String jsonData;

        public ParseDataTask(String jsonData) {
            this.jsonData = jsonData;
        }

        protected String doInBackground(Void... params) {
            try {
                JSONObject dataJson = new JSONObject(jsonData);
                pageInfoJson = dataJson.getString("page");
                List<RecordListBean> recordListBeans = com.alibaba.fastjson.JSON.parseArray(dataJson.getString("list"), RecordListBean.class);
                Log.e(logTag3, "ParseDataTask >>>>>>>>> records.size(): " + recordListBeans.size());
                // 防止 该次 网络不含有 历史记录
                if (recordListBeans.size() > 0) {
                    int i;
                    for (i = 0; i < recordListBeans.size(); i++) {
                        RecordListBean recordListBean = recordListBeans.get(i);
                        RecordStore.saveRecord(IteamAct_ReadRecord_backup20221228u8bfbu53d6u7a33u5b9au8ba1u7b97u6709u591au5c11u6761u4f3cu4e4eu8fd8u6709u95eeu9898.this, recordListBean);
                    }
                }
                JSONObject pageInfo = new JSONObject(pageInfoJson);
                currentPage = pageInfo.getString("currentPage");
                totalPage = pageInfo.getString("totalPage");
                return "true";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "false";
        }

        /**
         * On success the list is reloaded on the UI thread, and the next page is requested while
         * the current page is below the total. For example, currentPage "1" of totalPage "3" sets
         * pageIndex to 2, and a total of 0 or the last page stops the chain.
         */
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("true")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        queryRecords();
                    }
                });
                try {
                    int mCurrentPage = DateUtils2.parseIntOrDefault(currentPage, 0);
                    int mTotalPage = DateUtils2.parseIntOrDefault(totalPage, 0);

                    Log.e(logTag3, "mCurrentPage: " + mCurrentPage);
                    Log.e(logTag3, "mTotalPage: " + mTotalPage);

                    if (mTotalPage == 0 || mCurrentPage >= mTotalPage) {
                        Log.e(logTag3, "数据已经下载完毕! 或者 没有数据.");
                    } else {
                        pageIndex = mCurrentPage + 1;
                        syncDataFromServer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
