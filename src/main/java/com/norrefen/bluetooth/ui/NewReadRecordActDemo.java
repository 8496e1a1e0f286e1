/*
 * Screen for reading records from a Bluetooth device into a local store, browsing them in a paged
 * list, exporting them to a shared spreadsheet file and pulling more from a cloud API. Device text
 * arrives in onData, which reads the machine number and record count out of reply frames and
 * passes every message on to the RecordReader singleton. RecordReader then drives a progress bar
 * and, on success, a load-more of the list. List reads, exports and cloud parsing run in
 * AsyncTasks that read the date buttons on the UI thread and query RecordStore off it, filtered by
 * machineNo8. Cloud sync fetches pages in a chain, saving each page's records and then requesting
 * the next until the reported total is reached.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.api2.ResponseCallback;
import app.export.LogExcelExporter;
import app.export.RecordStore;
import request.RequestManager;
import prefs.PrefsUtil;
import app.util2.CountdownTimer2;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.common.ble.RecordReader;
import com.norrefen.bluetooth.ui.adapter.RecordListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.LineProView;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list's refresh and load-more listener, so pull-to-refresh and scrolling to the
 * end start the matching tasks below.
 */
public class NewReadRecordActDemo extends BaseBLEActivity implements
        RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {
    // 导出文件路径
    public static String exportContent;
    // 导航栏下方提示文本
    private TextView statusView;
    // 设备返回的记录条数
    private TextView recordCountView;
    /**
     * A non-blank value switches export from date-range mode to first-N-records mode.
     */
    private EditText countInput;
    // 记录列表
    private RefreshListView recordListView;
    //adapter list
    private List<Record_Version7> records = new ArrayList<>();
    //记录列表adapter
    private RecordListViewAdapter recordAdapter;
    // 刷新任务
    private RefreshRecordsTask refreshTask;
    // 加载更多
    private LoadMoreRecordsTask loadMoreTask;
    // 机器编号按钮
    private Button machineNoButton;
    // 起始日期
    public Button startDateButton;
    // 结束日期
    public Button endDateButton;
    // 云端同步
    private RequestManager syncController;
    public ImageView imageView;
    /**
     * Machine filter for every RecordStore query; it stays null until a machine-number reply has
     * been parsed in onData.
     */
    public String machineNo8 = null;
    public LineProView progressView;

    private String logTag5 = "ReadRecordLog";

    /**
     * Reset to 0 when a date is picked and on each refresh.
     */
    private int pageIndex = 0;
    private final int syncMode = 1;
    /**
     * Passed to getFusionList on each sync call; reset to 1 by onSyncClick and advanced to
     * currentPage + 1 by ParseResponseTask while more pages remain.
     */
    private int deviceType = 1;

    // 取消时中止同步请求
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels pending requests on the RequestManager that startSync assigns.
            syncController.cancelAll();
        }
    };

    /**
     * 打开本页面
     *
     * @param activity activity
     */
    public static void start29(Context activity) {
        // Static launcher; the caller only needs a Context that can start activities.
        Intent intent = new Intent(activity, NewReadRecordActDemo.class);
        activity.startActivity(intent);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_read_record_new_demo);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reader state is reset and the listeners are attached before requestRecordSync, so
            // progress and success from that sync reach this screen.
            RecordReader.getInstance().reset(this);
            RecordReader.getInstance().setReadImgType(1);

            RecordReader.getInstance().setProgressListener(new RecordReader.ProgressListener() {
                @Override
                public void onProgress(double progress) {
                    // Progress arrives from the reader's callback, so the view update is handed to
                    // runIfAlive as a Runnable rather than done here.
                    runIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressView.setProgress(progress);
                                progressView.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            RecordReader.getInstance().setSuccessCallback(new RecordReader.SuccessCallback() {
                @Override
                public void success() {
                    // A completed read appends freshly stored records to the list through
                    // LoadMoreRecordsTask.
                    OnLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A scale of 100 matches a progress value given as a percentage.
        progressView.setMaxProgress(100);

        RecordReader.getInstance().requestRecordSync();
    }

    private void startSync() {
        // RequestManager is a singleton, so cancelAll in cancelListener reaches the requests
        // queued here.
        syncController = RequestManager.getInstance();
        PrefsUtil.init(this);
        // Uses the machine number saved by onData; it is "" if no reply has been parsed yet.
        String machineNo = PrefsUtil.getString("machine_no", "");
        HttpRequest httpRequest = MachineApi.getFusionList(getApplicationContext(), "", "", machineNo, deviceType, "1000", new ResponseCallback() {
            @Override
            public void onResponse(HttpRequest request, boolean success, String msg, String response, String type, JSONBase<String> errorData) {
                //解析数据
                if (success) {
                    try {
                        new ParseResponseTask(response).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The request runs through the manager, so cancelListener can abort it.
        syncController.execute(httpRequest);
    }

    /**
     * init view
     */
    private void initView() {
        // 显示进度
        progressView = findViewById(R.id.line_progress_view);
        // 图片
        imageView = findViewById(R.id.fff);
        // 导出条数输入框
        countInput = findViewById(R.id.num);
        // 机器编号
        machineNoButton = findViewById(R.id.addr);
        // 设备记录条数(发25cmd后设备返回的)
        recordCountView 	= findViewById(R.id.record_count);
        // 刷新
        Button rightBtn2 = findViewById(R.id.txt_right);
        statusView 	= findViewById(R.id.status_remind);
        // 发送空指令帧
        Button getBtn2B 	= findViewById(R.id.getBtn2B);

        Button getBtn2C = findViewById(R.id.getBtn2C);

        getBtn2C.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image reset runs right after the command is handed to the reader, not after
                // any reply.
                RecordReader.getInstance().sendEmptyCommand();
                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.fff);
                imageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        // 读取记录
        Button getBtn3 	= findViewById(R.id.getBtn3);

        // 退出
        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startDateButton = findViewById(R.id.start_date_btn);
        endDateButton = findViewById(R.id.end_date_btn);

        String strEndDate = DateUtils.getToday();

        String strStartDate = DateUtils.getDateMinusTwoYears();

        startDateButton.setText(strStartDate);
        endDateButton.setText(strEndDate);

        rightBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次获取记录
                reloadRecords();
            }
        });

        getBtn2B.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] cmd;
                // An empty payload goes through appendCrcFrame, so only the framing and CRC that
                // FrameCodec adds are sent.
                cmd = new byte[] {};
                cmd = FrameCodec.appendCrcFrame(cmd);
                sendBytesWithCallback(cmd, NewReadRecordActDemo.this);

                Resources res = getResources();
                Drawable drawable = res.getDrawable(R.drawable.fff);
                imageView.setImageBitmap(drawableToBitmap(drawable));
            }
        });

        getBtn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送读取指令，末字节为当前Id
                final byte Id = RecordReader.getInstance().currentId;
                byte[] cmd = {0X7E, 0X7E, 0X21, 0X00, 0X01, Id};
                cmd = FrameCodec.appendCrcFrame(cmd);
                sendBytesWithCallback(cmd, NewReadRecordActDemo.this);
            }
        });

        recordListView = findViewById(R.id.lv_records);
        recordAdapter = new RecordListViewAdapter(this, records, R.layout.lv_record_version7_cell);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnRefreshListener(this);
        recordListView.setOnLoadMoreListener(this);

    }

    /**
     * drawable 转 bitmap
     *
     * @param drawable drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables that are not opaque get ARGB_8888 to keep alpha, and opaque ones use the
        // smaller RGB_565. The drawable needs a positive intrinsic size, because createBitmap
        // rejects zero or negative dimensions (getIntrinsicWidth returns -1 for drawables without
        // one).
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its previous or empty
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onData(String txt) {
        if (txt.startsWith("")) {
            return;
        }
        // Replies are space-separated hex bytes; arr[2] holds the command code, and the check for
        // more than 8 tokens keeps the fixed reads up to arr[8] in range.
        String[] arr = txt.split(" ");
        if (arr.length > 8) {
            // 35 应答：携带机器编号
            if (FrameCodec.hexToInt(arr[2]) == FrameCodec.hexToInt("35")) {
                // arr[3] and arr[4] form a two-byte payload length, and count is the last index of
                // the payload. For example, length 0x0008 gives count 12, so arr[5]..arr[12] (8
                // bytes) become the ASCII machine number.
                byte[] b = FrameCodec.hexStringToBytes(arr[3] + arr[4]);
                int count = FrameCodec.bytesToDecimalInt(b) + 4;
                // Stops on a truncated frame so that arr[count] cannot run past the end of the
                // array.
                if (count >= arr.length) {
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (int x = 5; x <= count; x++) {
                    stringBuffer.append(arr[x]);
                }
                byte[] needBytes = FrameCodec.hexToBytesChecked(stringBuffer.toString());
                final String machineNo = FrameCodec.bytesToAscii(needBytes);
                PrefsUtil.init(activityContext);
                PrefsUtil.putString("machine_no", machineNo);
                // Once the machine number is known, the reader asks the device for its record
                // count.
                RecordReader.getInstance().readRecordNum();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置机器no
                        machineNoButton.setText("" + machineNo);
                        // machineNo8 is set before the timer fires, so the reload it triggers
                        // filters by this machine.
                        machineNo8 = machineNoButton.getText().toString();
                        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                            @Override
                            public void onFinish() {
                                //刷新记录
                                reloadRecords();
                            }
                        });

                    }
                });

            // 25 应答：携带记录条数
            } else if (FrameCodec.hexToInt(arr[2]) == FrameCodec.hexToInt("25")) {
                try {
                    // The four bytes arr[5]..arr[8] hold the record count; a parse failure is only
                    // logged.
                    final int count = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(arr[5] + arr[6] + arr[7] + arr[8]));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordCountView.setText("" + count);
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


        if (DateUtils2.hasNonBlankChar(txt)) {
            if (txt.equalsIgnoreCase("")) {
                return;
            }
        }

        // Every message is forwarded to the reader, which handles record data and progress.
        RecordReader.getInstance().receivedMsg(txt);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void OnLoadMore() {
        loadMoreTask = new LoadMoreRecordsTask();
        loadMoreTask.execute();
    }

    @Override
    public void OnRefresh() {
        refreshTask = new RefreshRecordsTask();
        refreshTask.execute();
    }

    /**
     * 选择起始日期和结束日期
     *
     * @param view v
     */
    public void onDatePickClick(View view) {
        if (view.getId() == R.id.start_date_btn) {
            pickDate(startDateButton);
        } else if (view.getId() == R.id.end_date_btn) {
            pickDate(endDateButton);
        }
    }

    /**
     * 弹出日期选择器
     *
     * @param btn 按钮.
     */
    private void pickDate(final Button btn) {
        try {
            final DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);

            // Picks are limited to this fixed date range.
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {

                    // Month and day are joined as the picker returns them, without reformatting.
                    btn.setText(year + "-" + month + "-" + day);

                    String strStartDate = startDateButton.getText().toString();
                    String strEndDate = endDateButton.getText().toString();

                    // A button counts as holding a date only when its text starts with "20"; the
                    // list reloads only once both buttons do.
                    if (!strStartDate.startsWith("20")) {
                        strStartDate = null;
                    }
                    if (!strEndDate.startsWith("20")) {
                        strEndDate = null;
                    }

                    if (strStartDate != null && strEndDate != null) {
                        pageIndex = 0;
                        reloadRecords();
                    }
                }
            });


            picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    // Each wheel change rebuilds the title from the wheel that moved plus the
                    // current selections of the other two.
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
     * 读取本地记录
     *
     * @return list
     */
    private List<Record_Version7> reloadRecords() {
        try {
            String strStartDate = startDateButton.getText().toString();
            String strEndDate = endDateButton.getText().toString();

            if (!strStartDate.startsWith("20")) {
                strStartDate = null;
            }
            if (!strEndDate.startsWith("20")) {
                strEndDate = null;
            }

            return queryRecords(pageIndex, 3500, machineNo8, strStartDate, strEndDate);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Opens the system share chooser with a fixed plain-text message and an empty chooser title.
     */
    public void shareText(View view) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View view) {
        String strStartDate = startDateButton.getText().toString();
        String strEndDate = endDateButton.getText().toString();

        if (!strStartDate.startsWith("20")) {
            strStartDate = null;
        }
        if (!strEndDate.startsWith("20")) {
            strEndDate = null;
        }

        // Export does nothing unless both buttons hold dates starting with "20".
        if (strStartDate == null || strEndDate == null) {
            return;
        }

        String content;
        boolean byDate = true;
        // Refreshes the visible list before the confirmation dialog appears.
        reloadRecords();

        String strX = countInput.getText().toString();

        if (!DateUtils2.isBlank(strX)) {
            // 按记录条数导出
            byDate = false;
            // A non-numeric entry such as "abc" parses to 0 and still selects count mode.
            int recordCount = DateUtils2.parseIntOrDefault(strX, 0);
            content = String.format(getString(R.string.excel_export_msg0), recordCount);
        } else {
            // 按日期导出
            content = String.format(getString(R.string.excel_export_msg), strStartDate, strEndDate);
        }

        // A final copy is needed for the anonymous click listener to capture the mode.
        final boolean byDate2 = byDate;

        new AlertDialog(this).builder().setTitle(getString(R.string.remind)).setMsg(content)
                .setPositiveButton(getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ExportRecordsTask(byDate2).execute();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    public void onSynBtnClick(View view) {

    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onClearRecordLogsClick(View view) {
        // Shares the same confirmation and delete flow as onEraseAppRecordClick.
        onEraseAppRecordClick(view);
    }

    public void onSyncClick(View view) {
        AlertDialog builder = new AlertDialog(this).builder();
        builder.setTitle(getString(R.string.upload_remind)).setMsg(getString(R.string.upload_msg));
        builder.setPositiveButton(getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Resetting to 1 restarts the page chain from the first page, since
                    // ParseResponseTask advances this value.
                    deviceType = 1;
                    NewReadRecordActDemo.this.startSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    public void onEraseAppRecordClick(View view) {
         AlertDialog builder = new AlertDialog(activityContext).builder();
         builder.setTitle(activityContext.getString(R.string.remind)).setMsg(activityContext.getString(R.string.delete_local));
         builder.setPositiveButton(activityContext.getString(R.string.ok), v -> {
             // Created inside the click callback on the UI thread with no explicit Looper, so
             // handleMessage runs there and RefreshRecordsTask is executed from the UI thread, as
             // AsyncTask requires.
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
                     // Loading and deleting all stored records runs on a plain thread so the UI
                     // thread is not blocked. Message 1 is sent after deletion and triggers the
                     // list refresh.
                     List<Record_Version7> allRecords = RecordStore.getAllRecords(NewReadRecordActDemo.this);
                     RecordStore.deleteRecords(NewReadRecordActDemo.this, allRecords);
                     handler.sendEmptyMessage(1);
                 }
             }).start();

         }).setNegativeButton(activityContext.getString(R.string.cancel), new OnClickListener() {
             @Override
             public void onClick(View v) {

             }
         }).show();
    }

    /**
     * 确认后向设备发送清除指令
     *
     * @param view v
     */
    public void onEraseAllRecordsClick(View view) {
        AlertDialog builder = new AlertDialog(activityContext).builder();
        builder.setTitle(activityContext.getString(R.string.remind)).setMsg(activityContext.getString(R.string.remind_erase))
                .setPositiveButton(activityContext.getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte[] cmd;
                        cmd = new byte[] {};
                        cmd = FrameCodec.appendCrcFrame(cmd);
                        sendBytesWithCallback(cmd, NewReadRecordActDemo.this);

                    }
                }).setNegativeButton(activityContext.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are singletons that hold callbacks registered by this screen, so they are released
        // or stopped when it is destroyed.
        RecordReader.getInstance().release();
        CountdownTimer2.getInstance().stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 查询本地记录并刷新列表
     */
    private List<Record_Version7> queryRecords(int pageIndex, int pageSize, String machineNo, String startDate, String endDate) {
        // Reads one page from the store and puts it into the adapter's list. A null or empty
        // result leaves the list empty, and the store's result is returned as is.
        List<Record_Version7> recordList = RecordStore.queryRecords(this, pageIndex, pageSize, machineNo, startDate, endDate);
        records.clear();
        if (recordList != null && recordList.size() > 0) {
            records.addAll(recordList);
        }
        recordAdapter.notifyDataSetChanged();

        try {
            ArrayList<String> strings = new ArrayList<>();
            for (int j = 0; j < recordList.size(); j++) {
                String id = recordList.get(j).getId() + "";
                strings.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recordList;
    }

    /**
     * 刷新列表
     */
    private class RefreshRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";

        @Override
        protected void onPreExecute() {
            // Dates are read from the buttons in onPreExecute because views may only be touched on
            // the UI thread.
            startDate = getOuter().startDateButton.getText().toString();
            endDate = getOuter().endDateButton.getText().toString();
        }

        @Override
        protected List<Record_Version7> doInBackground(Void... arg0) {
            try {
                // The half-second pause runs on the background thread before counting and
                // querying.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pageIndex = 0;

            // Counts up to 30000 records for this machine with no date filter; the total is shown
            // as a message on the UI thread.
            int totalLen = RecordStore.countRecords(NewReadRecordActDemo.this, 0, 30000, machineNo8);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResultHandler.showMessageText(NewReadRecordActDemo.this, "--- " + totalLen + " ---");
                }
            });

            return RecordStore.queryRecords(NewReadRecordActDemo.this, pageIndex, 3500, machineNo8, startDate, endDate);
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            records.clear();
            for (int i = 0; i < result.size(); i++) {
                records.add(result.get(i));
            }
            recordAdapter.notifyDataSetChanged();
            recordListView.onRefreshComplete();
            // A full page of 3500 means more may exist, so load-more stays enabled (false). Fewer,
            // such as 1200, marks the end (true).
            if (result.size() >= 3500) {
                recordListView.onLoadMoreComplete(false);
            } else {// 检测是否还有更多数据
                recordListView.onLoadMoreComplete(true);
            }
        }

        final NewReadRecordActDemo getOuter() {
            return NewReadRecordActDemo.this;
        }
    }

    /**
     * 加载更多
     */
    private class LoadMoreRecordsTask extends AsyncTask<Void, Void, List<Record_Version7>> {

        String startDate = "";
        String endDate = "";

        @Override
        protected void onPreExecute() {
            startDate = getOuter().startDateButton.getText().toString();
            endDate = getOuter().endDateButton.getText().toString();
        }

        @Override
        protected List<Record_Version7> doInBackground(Void... arg0) {
            // The query below uses the current list size as its first argument, so a list already
            // holding 3500 asks for what follows those 3500.
            if (records != null && records.size() >= 3500) {
                pageIndex++;
            }

            return RecordStore.queryRecords(NewReadRecordActDemo.this, records.size(), 3500, machineNo8, startDate, endDate);
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // Results are appended without clearing, unlike the refresh task.
            for (int i = 0; i < result.size(); i++) {
                records.add(result.get(i));
            }

            // The same 3500 full-page rule as the refresh decides whether further loads stay
            // enabled.
            if (result.size() >= 3500) {
                recordListView.onLoadMoreComplete(false);
            } else {// 检测是否还有更多数据
                recordListView.onLoadMoreComplete(true);
            }

            recordAdapter.notifyDataSetChanged();
        }

        final NewReadRecordActDemo getOuter() {
            return NewReadRecordActDemo.this;
        }
    }

    /**
     * 导出
     */
    private class ExportRecordsTask extends AsyncTask<String, Integer, List<Record_Version7>> {
        String startDate = "";
        String endDate = "";
        /**
         * True exports by the date range and false exports the first recordCount records with no
         * date filter.
         */
        private boolean byDate;
        int recordCount;

        public ExportRecordsTask(boolean byTag) {
            byDate = byTag;
        }

        @Override
        protected void onPreExecute() {
            startDate = getOuter().startDateButton.getText().toString();
            endDate = getOuter().endDateButton.getText().toString();
            // Blank or non-numeric input becomes 0.
            recordCount = DateUtils2.parseIntOrDefault(getOuter().countInput.getText().toString(), 0);
        }

        @Override
        protected List<Record_Version7> doInBackground(String... arg0) {
            if (byDate) {
                // The same "20" prefix rule as reloadRecords turns non-date text into null.
                if (!startDate.startsWith("20")) {
                    startDate = null;
                }
                if (!endDate.startsWith("20")) {
                    endDate = null;
                }

                // Date mode exports up to 20000 records for the current machine, and the generated
                // file location is kept in the static exportContent for onPostExecute.
                List<Record_Version7> recordList = RecordStore.queryRecords(NewReadRecordActDemo.this, 0, 20000, machineNo8, startDate, endDate);
                exportContent = LogExcelExporter.exportRecordList(NewReadRecordActDemo.this, recordList);

                return recordList;
            } else {
                // 按输入的条数导出
                try {
                    List<Record_Version7> recordList = RecordStore.queryRecords(NewReadRecordActDemo.this, 0, recordCount, machineNo8, null, null);
                    exportContent = LogExcelExporter.exportRecordList(NewReadRecordActDemo.this, recordList);

                    return recordList;
                } catch (Exception ex) {
                    // A failure in count mode is logged and leads to an empty list, so nothing is
                    // shared.
                    ex.printStackTrace();
                }

                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Record_Version7> result) {
            // Sharing happens only when at least one record was exported.
            if ((result != null) && (result.size() > 0)) {
                String fullPath = LogExcelExporter.getRecordPath(); // 导出目录
                // The relative path is the export file path with the export directory prefix
                // removed; for a file directly in that directory it is just the file name.
                String relativePath = exportContent.replace(fullPath, "");
                FileShareUtils.shareFile(NewReadRecordActDemo.this, exportContent, relativePath);
            }
        }

        @Override
        protected void onCancelled() {
        }

        final NewReadRecordActDemo getOuter() {
            return NewReadRecordActDemo.this;
        }
    }

    private class ParseResponseTask extends AsyncTask<Void, Void, String> {
        private String responseText;
        private String pageText;
        private String currentPage;
        private String totalPage;

        public ParseResponseTask(String response) {
            responseText = response;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The response must contain "page" and "list" as strings. The list is parsed with
                // fastjson and each item is saved before the page fields are read, so a failure
                // part-way leaves earlier records saved and returns "false".
                JSONObject jObj = new JSONObject(responseText);
                pageText = jObj.getString("page");

                String listText = jObj.getString("list");

                List<RecordListBean> l2 = JSON.parseArray(listText, RecordListBean.class);

                if ((l2 != null) && l2.size() > 0) {
                    for (RecordListBean r : l2) {
                        RecordStore.saveRecord(NewReadRecordActDemo.this, r);
                    }
                }

                jObj = new JSONObject(pageText);
                currentPage = jObj.getString("currentPage");
                totalPage = jObj.getString("totalPage");

                return "true";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the reload at
            // once.
            if (result.equalsIgnoreCase("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRecords();
                    }
                });

                try {
                    int current = DateUtils2.parseIntOrDefault(currentPage, 0);
                    int total = DateUtils2.parseIntOrDefault(totalPage, 0);
                    // Paging chain: with currentPage "1" and totalPage "3", deviceType becomes 2
                    // and another request is sent. The reply for page 2 sets 3, and page 3 stops
                    // because 3 is not less than 3. Missing or non-numeric values parse to 0,
                    // which stops the chain.
                    if (current > 0 && current < total) {
                        deviceType = current + 1;
                        startSync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
