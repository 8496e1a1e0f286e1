/*
 * An Android screen that lists measurement records from a server for a chosen machine, user and
 * date range, and also exchanges framed commands with a connected device through the BLE base
 * activity. Startup is a chain of requests: onCreate reads the machine extra and builds the views,
 * loadMachineList picks a machine, its response calls loadUserList, and that response calls
 * resetAndLoad, which fetches page 1 through loadRecordPage. Device replies reach onData as
 * space-separated hex tokens and are dispatched by command code. Record frames go to
 * RecordParseTask, which joins multi-part payloads in frameParts, stores the record through
 * RecordStore and reloads the local records. Export, sync and delete actions are button handlers
 * that first ask for confirmation in an AlertDialog, and the records list is shared with
 * MyAdapter, so every change to it is what the list shows.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norrefen.bluetooth.R;

import com.alibaba.fastjson.JSON;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.norrefen.bluetooth.bean.RecordDataNetResultBean.PageBean;
import com.norrefen.bluetooth.bean.RecordDataResultBean;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.RecordUserResultBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.RecordDataListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.MyHScrollView;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.netwok.model.JSONBase;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.callback.OneArgCallback;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.kongzue.dialogx.dialogs.PopTip;
import api.ApiClient;
import prefs.PrefsUtil;
import app.export.LogExcelExporter;
import app.export.RecordStore;
import app.scheduler.MainScheduler;
import helper.RecordFileHelper;
import app.network.LoadingTransformer;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FileShareUtils;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ImageLoader2;
import app.util2.ResultHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;

public class RecordListAct_DFTC extends BaseBLEActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
    /**
     * Set by ExportTask.doInBackground and read back in its onPostExecute. It is static, so the
     * last export path is shared by every instance of this screen.
     */
    public static String exportFilePath;
    /**
     * Gates the device-side steps: startRealtimeSync in onCreate, the single-frame parse for
     * command 0x23, and the follow-up queries for 0x25 and 0x49 in onData run only when this is
     * true.
     */
    private static boolean shouldRun;
    /**
     * The text of these two buttons is the date filter. Any text that does not start with "20"
     * counts as no date wherever the dates are read back.
     */
    public Button startDateButton;
    public Button endDateButton;
    private String startDate;
    private String endDate;
    private final int defaultMode = 0;
    private List<RecordDataResultBean> dataList = new ArrayList<>();
    private List<String> machineList = new ArrayList<>();
    private List<RecordUserResultBean> userList = new ArrayList<>();
    /**
     * Backing list of MyAdapter, passed by reference in initViews. loadRecordPage clears it for
     * page 1 and appends for later pages, so clearing or adding here directly changes the rows on
     * screen.
     */
    private List<RecordDataResultBean> records = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Rows from the local RecordStore. loadRecords replaces its contents only when a query returns
     * at least one row, so an empty result keeps the previous rows.
     */
    private List<Record_Version7> recordEntities = new ArrayList<Record_Version7>();
    private TextView machineSpinnerView;
    private TextView userSpinnerView;
    /**
     * Machine filter for the server requests. It is set from the first machine in the list, from
     * the intent extra, or from the machine menu.
     */
    private String machineId = "";
    /**
     * 1-based server page. resetAndLoad puts it back to 1 and OnLoadMore increments it before
     * fetching. loadRecordPage uses it to choose between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * Rows requested per page. loadRecordPage also compares the returned count with it to tell the
     * list whether more pages may follow.
     */
    private int pageSize = 20;
    private RelativeLayout headerLayout;
    private TextView countView;
    private TextView titleView;
    private RefreshListView listView;
    private RecordUserResultBean selectedUser;

    /**
     * Offset for the local query in reloadRecords. The date picker resets it to 0 before
     * reloading.
     */
    private int pageStart = 0;
    private int startIndex = 0;
    private int lastIndex = 0;
    private ArrayList<String> logLines = new ArrayList<>();
    /**
     * Machine number used for the local record query and, when not blank, for the user list
     * request. It is filled from initialMachineId or from the device's 0x35 reply.
     */
    private String machineNo = "";
    /**
     * Value of the "machineId" intent extra, read in onCreate. It may be null when the caller
     * passed none.
     */
    private String initialMachineId = "";
    /**
     * Both counts are decoded from the device's 0x25 reply. A pendingUpload above zero makes a
     * saved record trigger scheduleDelayedUpload.
     */
    private int recordTotal = 0;
    private int pendingUpload = 0;
    /**
     * Byte taken from a 0x23 frame, just after the flag byte that follows the payload.
     */
    private byte frameType = 0;
    /**
     * Payload parts of a multi-part 0x22 record, in arrival order. Only RecordParseTask touches
     * it, and it runs on the serial executor, so parts are added one at a time.
     */
    private List<String[]> frameParts = new ArrayList<String[]>();
    /**
     * Full text of the latest 0x23 frame, handed to Record_Version7.parseData together with any
     * assembled payload.
     */
    private String lastRawFrame = "";
    private boolean alive = true;
    private boolean pollEnabled = true;
    private Button machineNoButton;
    private RecordDataListViewAdapter listAdapter;
    private String TAG = RecordListAct_DFTC.class.getSimpleName();
    private int sentCount = 0;
    /**
     * When a dialog using this listener is cancelled, every request queued on userSession is
     * cancelled too.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            userSession.cancelAll();
        }
    };

    /**
     * Shows a year-month-day wheel picker limited to a fixed range and writes the picked date into
     * the given button. Any exception while building or showing the picker is printed and
     * swallowed, so no picker appears.
     */
    private void showDatePicker(final Button target) {
        try {
            DatePicker picker = new DatePicker(this);
            picker.setTopPadding(2);
            picker.setRangeStart(2016, 8, 29);
            picker.setRangeEnd(2111, 1, 11);

            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // Written as year-month-day exactly as the picker supplies the parts. The "20"
                    // prefix check below then decides whether the date counts as set.
                    target.setText(year + "-" + month + "-" + day);

                    String start = startDateButton.getText().toString();
                    String end = endDateButton.getText().toString();

                    // The page is reloaded only when both buttons hold a date starting with "20".
                    // For example, "2023-05-01" and "2024-05-01" reload from page 1, but a
                    // placeholder in either button does not.
                    if (!start.startsWith("20")) {
                        start = null;
                    }
                    if (!end.startsWith("20")) {
                        end = null;
                    }
                    if (start != null && end != null) {
                        pageStart = 0;
                        resetAndLoad();
                    }
                }
            });
            // Keeps the picker title in step with the wheels while the user scrolls, before any
            // date is confirmed.
            picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    picker.setTitleText(year + "-" + picker.getSelectedMonth()
                            + "-" + picker.getSelectedDay());
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    picker.setTitleText(picker.getSelectedYear() + "-" + month
                            + "-" + picker.getSelectedDay());
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    picker.setTitleText(picker.getSelectedYear() + "-"
                            + picker.getSelectedMonth() + "-" + day);
                }
            });
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to delete the records of the current machineId. On success the current page
     * is fetched again without resetting pageNo, and on failure the response goes to
     * ResultHandler.
     */
    private void deleteAppRecords() {
        HttpRequest request = MachineApi.deleteFusionList(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String statusCodeString, String responseString, String requestUrl, JSONBase<String> jsonBase) {
                // Closes the shared progress dialog before checking the outcome, so it closes on
                // failure too.
                CustomProgressDialog.finish();
                if (isSuccess) {
                    try {
                        loadRecordPage();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    ResultHandler.handleResult(RecordListAct_DFTC.this.getApplicationContext(), jsonBase);

                }

            }
        });
        userSession.execute(request);
    }
    /**
     * Queries the local store for at most count rows from startIndex, filtered by machine name and
     * optional dates, and notifies listAdapter when it exists. The list from the store is returned
     * unchanged, even when recordEntities was left as it was.
     */
    private List<Record_Version7> loadRecords(int startIndex, int count, String name, String start, String end) {
        List<Record_Version7> list = RecordStore.queryRecords(this, startIndex, count, name, start, end);
        if (list != null && list.size() > 0) {
            recordEntities.clear();
            recordEntities.addAll(list);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < list.size(); i++) {
        }
        return list;
    }
    /**
     * Fetches the machine table. The response's "list" field is a JSON array of machine id
     * strings, parsed with fastjson. It selects a machine and then chains to loadUserList.
     */
    private void loadMachineList() {
        HttpRequest request = MachineApi.getFusionMachineTable(getApplicationContext(), new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String statusCodeString, String responseString, String requestUrl, JSONBase<String> jsonBase) {
                Log.e(TAG, "fusionlist_machine_tb data:" + responseString);
                CustomProgressDialog.finish();
                if (isSuccess) {
                    try {
                        JSONObject jo = new JSONObject(responseString);
                        // A missing "list" field throws inside the try, so the exception is
                        // printed and loadUserList is not reached for this response.
                        String data = jo.getString("list");
                        List<String> list2 = JSON.parseArray(data, String.class);
                        machineList.clear();
                        machineList.addAll(list2);
                        if (machineList.size() > 0) {
                            machineId = machineList.get(0);
                            machineSpinnerView.setText(machineId);
                            // a machine passed in by the caller takes precedence over the first one
                            if (DateUtils2.isNotBlank(initialMachineId)) {
                                machineId = initialMachineId;
                                machineNo = initialMachineId;
                                machineSpinnerView.setText(machineId);
                            }
                        }
                        // Runs even when the machine list came back empty, so the user and record
                        // requests then use whatever machineId already held.
                        loadUserList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ResultHandler.handleResult(RecordListAct_DFTC.this.getApplicationContext(), jsonBase);

                }

            }
        });
        userSession.execute(request);
    }
    /**
     * Binds the views and their listeners. It must run before loadMachineList, because those
     * responses write into machineSpinnerView, userSpinnerView and countView.
     */
    private void initViews() {
        this.countView = findViewById(R.id.countView);
        titleView = findViewById(R.id.titleView);
        TextView cancelButton = findViewById(R.id.cancelButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        startDateButton = findViewById(R.id.startDateButton);
        endDateButton = findViewById(R.id.endDateButton);

        String today = DateUtils.getToday();
        // The default range runs from two years before today up to today, so the first fetch uses
        // a bounded date filter.
        String startDefault = DateUtils.getDateMinusTwoYears();

        startDateButton.setText(startDefault);
        endDateButton.setText(today);
        machineSpinnerView = ((TextView) findViewById(R.id.machineSpinnerView));
        machineSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toStringArray keeps list order, so the menu index picked below is also the index
                // into machineList.
                PopMenu.show(machineSpinnerView, toStringArray(machineList)).setOverlayBaseView(false)
                        .setOnMenuItemClickListener(new OnMenuItemClickListener<PopMenu>() {
                            @Override
                            public boolean onClick(PopMenu menu, CharSequence text, int index) {

                                machineSpinnerView.setText(text);
                                // Changing the machine reloads from page 1 but does not reload the
                                // user list.
                                machineId = machineList.get(index);
                                resetAndLoad();

                                return false;
                            }
                        });

            }
        });

        userSpinnerView = ((TextView) findViewById(R.id.userSpinnerView));
        userSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu shows each user's mobile in list order, so index 0 is the blank entry
                // that loadUserList puts first.
                PopMenu.show(userSpinnerView, userMobiles(userList)).setOverlayBaseView(false)
                        .setOnMenuItemClickListener(new OnMenuItemClickListener<PopMenu>() {
                            @Override
                            public boolean onClick(PopMenu menu, CharSequence text, int index) {

                                userSpinnerView.setText(text);
                                // Choosing the blank entry sends an empty uid in loadRecordPage.
                                selectedUser = userList.get(index);
                                resetAndLoad();

                                return false;
                            }
                        });
            }
        });

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setFocusable(true);
        headerLayout.setClickable(true);
        // Touches on the header and on the list are both forwarded to the header's horizontal
        // scroll view. Each row follows that view through ScrollSyncListener.
        headerLayout.setOnTouchListener(new TouchPassThroughListener());
        listView = findViewById(R.id.listView);
        listView.setOnTouchListener(new TouchPassThroughListener());
        // The adapter holds this records list itself, so loadRecordPage only has to change records
        // and call notifyDataSetChanged.
        adapter = new MyAdapter(this, records, R.layout.list_item_record);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

    }
    /**
     * Copies the strings into an array of the same size and order. An empty list gives an empty
     * array.
     */
    private String[] toStringArray(List<String> list) {
        Object[] objects = list.toArray();
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            strings[i] = (String) objects[i];
        }
        return strings;
    }

    /**
     * Builds the menu labels from each user's mobile, at the same index as in the user list.
     */
    private String[] userMobiles(List<RecordUserResultBean> list) {
        String[] mobiles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            RecordUserResultBean user = list.get(i);
            mobiles[i] = user.getMobile();
        }
        return mobiles;
    }
    /**
     * Passes the payload through FrameCodec.appendCrcFrame and sends it with this activity as the
     * callback. scheduleDelayedUpload calls it just before the delayed status command.
     */
    private void sendInitCommand() {

        byte[] data = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(data);
        sendBytesWithCallback(cmd, this);
    }
    /**
     * Reloads the local records for machineNo within the button dates, treating text without the
     * "20" prefix as no bound. It reads up to 2000 rows starting at pageStart, and returns an
     * empty list if anything throws.
     */
    private List<Record_Version7> reloadRecords() {
        try {
            String start = startDateButton.getText().toString();
            String end = endDateButton.getText().toString();
            if (!start.startsWith("20")) {
                start = null;
            }
            if (!end.startsWith("20")) {
                end = null;
            }
            return loadRecords(pageStart, 2000, machineNo, start, end);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Fetches the users of a machine, using machineNo when it is not blank and machineId
     * otherwise. The result becomes userList, with one blank entry first.
     */
    private void loadUserList() {
        String machine = machineNo;
        if (DateUtils2.isBlank(machineNo)) {
            machine = machineId;
        }
        HttpRequest request = MachineApi.getFusionMachineUsersTable(getApplicationContext(), machine, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String statusCodeString, String responseString, String requestUrl, JSONBase<String> jsonBase) {
                CustomProgressDialog.finish();
                if (isSuccess) {
                    try {
                        JSONObject jo = new JSONObject(responseString);
                        String data = jo.getString("list");
                        List<RecordUserResultBean> list2 = JSON.parseArray(data, RecordUserResultBean.class);
                        // empty entry first so that "all users" can be selected
                        RecordUserResultBean fbean2 = new RecordUserResultBean();
                        // A blank mobile and uid make this entry show as empty and filter on no
                        // user.
                        fbean2.setMobile("");
                        fbean2.setUid("");
                        userList.clear();
                        userList.add(fbean2);
                        userList.addAll(list2);
                        // After the blank entry is added the list always has at least one element,
                        // so the blank entry is always the one selected here.
                        if (userList.size() > 0) {
                            selectedUser = userList.get(0);
                            try {
                                if (selectedUser != null) {
                                    userSpinnerView.setText(selectedUser.getMobile());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Finishes the startup chain by fetching page 1 of records for the chosen
                        // machine and user.
                        resetAndLoad();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    ResultHandler.handleResult(RecordListAct_DFTC.this.getApplicationContext(), jsonBase);

                }

            }
        });
        userSession.execute(request);
    }
    /**
     * The count argument is not used. Every call sends the query command, whether it comes from
     * the 0x25 branch with -1 or from the 0x49 branch with the received index.
     */
    private void onCountReceived(int count) {

        sendQueryCommand();

    }
    /**
     * Framed the same way as the other commands and sent with this activity as the callback.
     */
    private void sendQueryCommand() {

        byte[] data = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(data);
        sendBytesWithCallback(cmd, this);
    }
    /**
     * Sets pageNo back to 1 before fetching, so loadRecordPage replaces the records instead of
     * appending to them.
     */
    private void resetAndLoad() {
        pageNo = 1;

        loadRecordPage();
    }
    /**
     * Sends the init command at once and the status command when the shared CountdownTimer2
     * finishes. RecordParseTask calls it from its background work after a record is saved while
     * uploads are pending.
     */
    private void scheduleDelayedUpload() {
        sendInitCommand();
        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                sendStatusCommand();
            }
        });
    }

    /**
     * Starts this screen. The machine id travels as the "machineId" extra, which onCreate stores
     * as initialMachineId.
     */
    public static void start(Context context, String machineId) {
        Intent intent = new Intent(context, RecordListAct_DFTC.class);
        intent.putExtra("machineId", machineId);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        try {
            Intent intent = getIntent();
            // A missing extra leaves initialMachineId null. loadMachineList checks it with
            // isNotBlank before using it.
            initialMachineId = intent.getStringExtra("machineId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        boolean homeSimple = FlavorUtils.isHomeSimpleMode();
        if (shouldRun) {
            startRealtimeSync();
        }
        // Starts the request chain of machines, then users, then records. Each later step runs
        // only from the successful response of the one before it.
        loadMachineList();
    }

    // sends three commands to the machine, 300 ms apart
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void startRealtimeSync() {
        // The second timer is created inside the first timer's callback, so each 300 ms delay
        // counts from the previous send. The sends run on MainScheduler.
        byte[] first = Commands.commandBytes04;
        sendBytesWithCallback(FrameCodec.appendCrcFrame(first), this);
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] second = Commands.commandBytes03;
                        sendBytesWithCallback(FrameCodec.appendCrcFrame(second), RecordListAct_DFTC.this);
                        Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        byte[] third = Commands.commandBytes05;
                                        sendBytesWithCallback(FrameCodec.appendCrcFrame(third), RecordListAct_DFTC.this);
                                    }
                                });
                    }
                });
    }

    /**
     * Fetches one page of server records for machineId, the selected user's uid and the button
     * dates, with pageNo and pageSize. The response's "page" object supplies the total count and
     * its "list" array supplies the rows.
     */
    private void loadRecordPage() {
        startDate = startDateButton.getText().toString() + "";
        endDate = endDateButton.getText().toString() + "";

        // With no selected user an empty uid is sent, and the page size goes as a string.
        HttpRequest request = MachineApi.getFusionListTable(getApplicationContext(), machineId, selectedUser == null ? "" : selectedUser.getUid(), startDate, endDate, pageNo, "" + pageSize, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String statusCodeString, String responseString, String requestUrl, JSONBase<String> jsonBase) {
                CustomProgressDialog.finish();
                if (isSuccess) {
                    try {
                        JSONObject jo = new JSONObject(responseString);
                        String page = jo.getString("page");
                        // The page object is parsed in its own try, so a bad or missing total does
                        // not stop the rows from being shown.
                        try {
                            PageBean pageData = JSON.parseObject(page, PageBean.class);
                            int total = pageData.getTotalCount();
                            countView.setText("" + total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String data = jo.getString("list");
                        List<RecordDataResultBean> list2 = JSON.parseArray(data, RecordDataResultBean.class);
                        // Page 1 replaces the rows and ends the pull-to-refresh state. Later pages
                        // from OnLoadMore are appended.
                        if (pageNo == 1) {
                            records.clear();
                            records.addAll(list2);
                            listView.onRefreshComplete();
                        } else {
                            records.addAll(list2);
                        }
                        // a full page means more data may follow
                        if (list2 != null && list2.size() == pageSize) {
                            // For example, with pageSize 20, a reply of 20 rows passes false so
                            // loading more stays possible, while 7 rows passes true.
                            listView.onLoadMoreComplete(false);
                        } else {
                            listView.onLoadMoreComplete(true);
                        }
                        if (null != listAdapter)
                            listAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        PopTip.show("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // On failure the list's refresh or load-more state is still ended, matching
                    // the page that was requested, and pageNo is left as it was.
                    ResultHandler.handleResult(RecordListAct_DFTC.this.getApplicationContext(), jsonBase);
                    if (pageNo == 1) {
                        listView.onRefreshComplete();
                    } else {
                        listView.onLoadMoreComplete(false);
                    }
                }

            }
        });
        userSession.execute(request);
    }

    @Override
    public void onData(String result) {
        if (result.startsWith("")) {
            return;
        }
        // space separated hex bytes; ss[2] holds the command code
        String[] ss = result.split(" ");
        // At least nine tokens are needed because the branches read through ss[8]. The 0x25 branch
        // reads through ss[12] inside its own try.
        if (ss.length > 8) {
            int cmd = FrameCodec.hexToInt(ss[2]);
            if (cmd == FrameCodec.hexToInt("22")) {
                // Part of a multi-part record. SERIAL_EXECUTOR runs these tasks one at a time in
                // arrival order, which keeps frameParts in the order the parts arrived.
                new RecordParseTask(ss, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            } else if (cmd == FrameCodec.hexToInt("23")) {
                lastRawFrame = result;
                // The length counts the payload tokens after the header. For example, a length of
                // 10 puts the flag byte at ss[13] and frameType at ss[14].
                int lengthInt = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[3] + ss[4]));
                frameType = FrameCodec.intToByte(FrameCodec.hexToInt(ss[3 + lengthInt + 1]));
                // A single-frame record is parsed only when the flag byte is zero and shouldRun is
                // set.
                if (FrameCodec.intToByte(FrameCodec.hexToInt(ss[3 + lengthInt])) == 0) {
                    if (shouldRun) {
                        new RecordParseTask(ss, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                    }
                }
            } else if (cmd == FrameCodec.hexToInt("25")) {
                try {
                    // The four tokens ss[5] to ss[8] form recordTotal and ss[9] to ss[12] form
                    // pendingUpload, joined into one hex string before conversion.
                    this.recordTotal = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[5] + ss[6] + ss[7] + ss[8]));
                    this.pendingUpload = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[9] + ss[10] + ss[11] + ss[12]));
                    // The view is updated through runOnUiThread, and the field is read when the
                    // runnable runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            countView.setText("" + recordTotal);
                        }
                    });
                    if (shouldRun) {
                        if (this.pendingUpload > 0) {

                            onCountReceived(-1);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (cmd == FrameCodec.hexToInt("27")) {
                int indexStart = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[5] + ss[6] + ss[7] + ss[8]));
            } else if (cmd == FrameCodec.hexToInt("35")) {
                // The payload sits at ss[5] through ss[length + 4]. For example, a length of 6
                // gives ss[5] to ss[10]. The branch returns when that last index is not inside the
                // frame.
                int dataLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[3] + ss[4]));
                int dataEnd = dataLength + 4;
                if (dataEnd >= ss.length) {
                    return;
                }
                StringBuffer payloadStringBuilder = new StringBuffer();
                for (int i = 5; i <= dataEnd; i++) {
                    payloadStringBuilder.append(ss[i]);
                }
                // The payload bytes are read as ASCII text and saved under "machine_no", which
                // syncMachineRecords reads back later.
                final String machineNo = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(payloadStringBuilder.toString()));
                PrefsUtil.init(this);
                PrefsUtil.putString("machine_no", machineNo);
                // The end command goes out before the UI update, straight from onData.
                sendEndCommand();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        machineNoButton.setText("" + machineNo);
                        // The local machineNo hides the field here, so the field is written
                        // through RecordListAct_DFTC.this. It takes the button's text rather than
                        // the decoded value.
                        RecordListAct_DFTC.this.machineNo = machineNoButton.getText().toString();
                        // The local reload waits for the shared CountdownTimer2, which onDestroy
                        // stops.
                        CountdownTimer2.getInstance().start(1, new CountdownTimer2.FinishListener() {
                            @Override
                            public void onFinish() {
                                reloadRecords();
                            }
                        });
                    }
                });
            } else if (cmd == FrameCodec.hexToInt("49")) {
                // ss[5] and ss[6] form a two-byte index. It becomes recordIndex, which the next
                // parsed record uses, and lastIndex.
                int idx = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(ss[5] + ss[6]));
                this.recordIndex = idx;
                lastIndex = idx;
                if (shouldRun && idx >= 0) {

                    // The index is read from the field when the runnable runs on the UI thread,
                    // not when this frame arrived.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            onCountReceived(recordIndex);
                        }
                    });
                }
            }
        }
    }

    /**
     * Index given to Record_Version7.parseData for each parsed record. onData writes it and
     * RecordParseTask reads it on its background thread.
     */
    private int recordIndex;

    /**
     * Builds a Record_Version7 from device frames off the main thread and saves it. It is a
     * multi-part 0x22 part when isFrame is true and a single 0x23 frame otherwise. After the work,
     * onPostExecute always reloads the local records.
     */
    private class RecordParseTask extends AsyncTask<String, Integer, String> {
        private String[] ss;
        private boolean isFrame;

        public RecordParseTask(String[] ss, boolean isFrame) {
            this.ss = ss;
            this.isFrame = isFrame;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                if (isFrame) {
                    // multi-part frame: ss[6] is the part count, ss[7] the current part
                    String[] parts = FrameCodec.extractPayload(ss);
                    int total = FrameCodec.hexToInt(ss[6]);
                    int index = FrameCodec.hexToInt(ss[7]);
                    // Part 1 starts a new record, so any parts left from an unfinished earlier
                    // record are dropped.
                    if (index == 1) {
                        RecordListAct_DFTC.this.frameParts.clear();
                    }
                    RecordListAct_DFTC.this.frameParts.add(parts);
                    // Only the last part, where the index equals the count, assembles and saves
                    // the record. Earlier parts are only stored.
                    if (total == index) {
                        byte[] payload = null;
                        for (int x = 0; x < frameParts.size(); x++) {
                            String[] part = frameParts.get(x);
                            StringBuilder partBuilder = new StringBuilder();
                            for (String e : part) {
                                partBuilder.append(e + " ");
                            }
                            // Each part's tokens are joined with spaces and converted to bytes,
                            // then appended to the running payload, which starts as null. For
                            // example, three parts of 16 bytes each give a 48-byte payload.
                            payload = FrameCodec.concatNullSafe(payload, FrameCodec.hexStringToBytes(partBuilder.toString()));
                        }
                        String payloadHex = FrameCodec.bytesToHex(payload);
                        Record_Version7 recordEntity = Record_Version7.parseData(RecordListAct_DFTC.this, lastRawFrame, payloadHex, recordIndex);
                        double newData = recordEntity.getLoss();
                        try {
                            // Values below 1 are kept as they are. Larger values are divided by
                            // 100 before DateUtils2.roundToTwoDecimals, so 87 becomes 0.87.
                            if (newData < 1) {
                                recordEntity.setLoss(newData);
                            } else {
                                recordEntity.setLoss(DateUtils2.roundToTwoDecimals(newData / 100.0, 0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean saved = RecordStore.saveNewRecord(RecordListAct_DFTC.this, recordEntity);
                        // A record that is saved while the device reported pending uploads asks
                        // for the next one through scheduleDelayedUpload. That call is made from
                        // this background thread.
                        if (saved) {
                            if (RecordListAct_DFTC.this.pendingUpload > 0) {
                                scheduleDelayedUpload();
                            }
                        }
                    }
                } else {
                    // A single frame has no separate payload, so parseData gets only the raw frame
                    // and the current index.
                    Record_Version7 entity = Record_Version7.parseData(RecordListAct_DFTC.this, lastRawFrame, null, recordIndex);
                    boolean saved = RecordStore.saveNewRecord(RecordListAct_DFTC.this, entity);
                    if (saved) {
                        if (RecordListAct_DFTC.this.pendingUpload > 0) {
                            scheduleDelayedUpload();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * onPostExecute already runs on the main thread, so the posted runnable runs at once. The
         * reload happens even when parsing failed, because doInBackground always returns null.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            RecordListAct_DFTC.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadRecords();
                }
            });
        }
    }

    /**
     * Moves to the next server page. loadRecordPage appends its rows because pageNo is above 1.
     */
    @Override
    public void OnLoadMore() {
        pageNo++;

        loadRecordPage();
    }

    /**
     * Pull-to-refresh starts again from page 1.
     */
    @Override
    public void OnRefresh() {
        resetAndLoad();
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Clears alive and stops the shared CountdownTimer2 instance that scheduleDelayedUpload and
     * the 0x35 branch start.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.alive = false;
        CountdownTimer2.getInstance().stop();
    }

    /**
     * Opens the picker for whichever date button was tapped. Taps from other views are ignored.
     */
    public void onDatePickClick(View view) {
        if (view.getId() == R.id.startDateButton) {
            showDatePicker(this.startDateButton);
        } else if (view.getId() == R.id.endDateButton) {
            showDatePicker(this.endDateButton);
        }
    }

    /**
     * After confirmation, sends a framed command to the device with this activity as the callback.
     * The cancel button does no work.
     */
    public void onEraseAllRecordsClick(View v) {
        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.text_tip)).setMsg(activityContext.getString(R.string.text_erase_all_record_tip)).setPositiveButton(activityContext.getString(R.string.text_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] data = new byte[]{};
                byte[] request = FrameCodec.appendCrcFrame(data);
                sendBytesWithCallback(request, RecordListAct_DFTC.this);
            }
        }).setNegativeButton(activityContext.getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * After confirmation, deletes this machine's records on the server through deleteAppRecords,
     * which then fetches the page again.
     */
    public void onEraseAppRecordClick(View v) {
        new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.text_tip)).setMsg(activityContext.getString(R.string.text_delete_app_record_tip)).setPositiveButton(activityContext.getString(R.string.text_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAppRecords();
            }
        }).setNegativeButton(activityContext.getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Export needs both date buttons to hold a date starting with "20". Otherwise it returns
     * without a dialog. The number in the tip is the size of records, the same list that
     * ExportTask writes.
     */
    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View v) {
        String start = startDateButton.getText().toString();
        String end = endDateButton.getText().toString();

        if (!start.startsWith("20")) {
            start = null;
        }
        if (!end.startsWith("20")) {
            end = null;
        }
        if (start != null && end != null) {
            // This reloads the local RecordStore rows. The dialog and the export below use the
            // server-backed records list.
            reloadRecords();
        } else {
            return;
        }

        String countText = "" + records.size();

        boolean is2 = false;
        String tipFormat = "";
        String tip = "";

        if (!DateUtils2.isBlank(countText)) {
            int count = DateUtils2.parseIntOrDefault(countText, 0);
            tipFormat = getString(R.string.text_export_tip);
            tip = String.format(tipFormat, count);
            is2 = false;
        } else {

            tipFormat = getString(R.string.text_export_range_tip);
            tip = String.format(tipFormat, start, end);
            is2 = true;
        }
        // The flag is passed to the ExportTask constructor and stored there as has_imei.
        final boolean exportFlag = is2;

        new AlertDialog(RecordListAct_DFTC.this).builder().setTitle(getString(R.string.text_tip)).setMsg(tip).setPositiveButton(getString(R.string.text_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExportTask(exportFlag).execute();
            }
        }).setNegativeButton(getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void onSynBtnClick(View v) {

    }

    /**
     * After confirmation, downloads the device's records from the server into the local store
     * through syncMachineRecords. Any exception it throws is printed and swallowed.
     */
    public void onSyncClick(View v) {

        AlertDialog dialog = new AlertDialog(RecordListAct_DFTC.this).builder();
        dialog.setTitle(getString(R.string.text_warning)).setMsg(getString(R.string.text_sync_tip));

        dialog.setPositiveButton(getString(R.string.text_continue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    syncMachineRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    /**
     * Sent from the 0x35 branch of onData right after the machine number is stored.
     */
    public void sendEndCommand() {

        byte[] data = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(data);
        sendBytesWithCallback(cmd, this);
    }
    /**
     * Sent by scheduleDelayedUpload when its CountdownTimer2 finishes.
     */
    public void sendStatusCommand() {

        byte[] data = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(data);
        sendBytesWithCallback(cmd, this);
    }

    /**
     * Requests up to 1000 rows for the current pageNo, using the machine number saved by the 0x35
     * branch, or an empty one if none was saved. LoadingTransformer ties the request to
     * progressDialog, and an OK response's data goes to ParseListTask.
     */
    private void syncMachineRecords() {
        PrefsUtil.init(this);
        String machineNo = PrefsUtil.getString("machine_no", "");
        ApiClient.create(MachineApiService.class).fusionlist(machineNo, "", "", "" + pageNo, "" + 1000).compose(LoadingTransformer.<JSONBase<String>>createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering the disposable with the base activity lets the base activity dispose
                // the subscription.
                addDisposable(disposable);
            }

            @Override
            public void onNext(JSONBase<String> jsonBase) {
                try {
                    if (jsonBase != null && jsonBase.isOk()) {

                        try {
                            String userData = jsonBase.getData();
                            new ParseListTask(userData).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }


    /**
     * Parses a server page of records off the main thread and saves each row to the local store.
     * It reports success as the string "true" or "false" for onPostExecute.
     */
    private class ParseListTask extends AsyncTask<Void, Void, String> {

        private String json;
        private String pageJson;
        private String currentPage;
        private String totalPage;

        public ParseListTask(String json) {
            this.json = json;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                JSONObject jo = new JSONObject(json);
                pageJson = jo.getString("page");

                // Rows are saved one by one, so an exception part way through keeps the rows
                // already saved but returns "false".
                List<RecordListBean> list2 = JSON.parseArray(jo.getString("list"), RecordListBean.class);
                if (null != list2 && list2.size() > 0) {
                    for (RecordListBean userInfoBean : list2) {
                        RecordStore.saveRecord(RecordListAct_DFTC.this, userInfoBean);
                    }
                }

                // currentPage and totalPage are read only after the rows are saved, from the page
                // object read at the start.
                JSONObject jo2 = new JSONObject(pageJson);
                currentPage = jo2.getString("currentPage");
                totalPage = jo2.getString("totalPage");
                return "true";
            } catch (Exception e) {
                e.printStackTrace();
                return "false";
            }

        }

        @Override
        protected void onPostExecute(final String result) {

            // Only a successful parse reloads the local records on the UI thread.
            if (result.equalsIgnoreCase("true")) {

                RecordListAct_DFTC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRecords();

                    }
                });
                try {
                    int curPage = DateUtils2.parseIntOrDefault(currentPage, 0);
                    int total = DateUtils2.parseIntOrDefault(totalPage, 0);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        }

    }

    /**
     * Binds rows of the records list to the list_item_record layout. Every new row's horizontal
     * scroll view is made to follow the header's scroll view. Positions index straight into the
     * list, because getItem returns null and getItemId returns 0.
     */
    public class MyAdapter extends BaseAdapter {

        List<RecordDataResultBean> recordDataResultBeans;
        LayoutInflater mInflater;
        int id_row_layout;
        /**
         * Every holder created by getView is added here and never removed.
         */
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();

        public MyAdapter(Context context, List<RecordDataResultBean> recordDataResultBeans, int id_row_layout) {
            this.id_row_layout = id_row_layout;

            this.recordDataResultBeans = recordDataResultBeans;
            mInflater = LayoutInflater.from(context);
            try {
                // If RecordFileHelper throws IOException, the exception is printed and helper
                // stays null.
                helper = new RecordFileHelper(activityContext);
            } catch (IOException e) {
                e.printStackTrace();

            }
            // The loader gets the decoded default_failure_image bitmap along with the activity
            // context.
            bmpManager = new ImageLoader2(activityContext, BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.default_failure_image));
        }

        @Override
        public int getCount() {
            return recordDataResultBeans.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private ImageLoader2 bmpManager;

        class ViewHolder {
            TextView colA;
            TextView colB;
            TextView colE;
            TextView colC;
            TextView colD;
            HorizontalScrollView scrollView;
            TextView colF;
        }

        private RecordFileHelper helper;

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when no view is recycled. A recycled view brings its
            // holder back through setTag/getTag.
            if (convertView == null) {
                synchronized (RecordListAct_DFTC.this) {
                    convertView = mInflater.inflate(id_row_layout, null);
                    holder = new ViewHolder();
                    MyHScrollView rowScrollView = convertView.findViewById(R.id.horizontalScrollView1);
                    holder.scrollView = rowScrollView;
                    holder.colA = convertView.findViewById(R.id.columnA);
                    holder.colB = convertView.findViewById(R.id.columnB);
                    holder.colC = convertView.findViewById(R.id.columnC);
                    holder.colD = convertView.findViewById(R.id.columnD);
                    holder.colE = convertView.findViewById(R.id.columnE);
                    holder.colF = convertView.findViewById(R.id.columnF);
                    try {
                        // keep the row scrolled in step with the header
                        MyHScrollView headerView = headerLayout.findViewById(R.id.horizontalScrollView1);
                        // Each newly inflated row adds one listener to the header, and recycled
                        // rows keep the one they already added.
                        headerView.AddOnScrollChangedListener(new ScrollSyncListener(rowScrollView));
                        convertView.setTag(holder);
                        mHolderList.add(holder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.colA.setTextColor(R.color.gray);
                holder.colB.setTextColor(R.color.gray);
                holder.colC.setTextColor(R.color.gray);
                holder.colD.setTextColor(R.color.gray);
                holder.colE.setTextColor(R.color.gray);
                holder.colF.setTextColor(R.color.gray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int evenColor = Color.parseColor("");
                int oddColor = Color.parseColor("");
                RecordDataResultBean recordDataResultBean = recordDataResultBeans.get(position);
                // Row numbers are 1-based, so position 0 shows "1".
                holder.colA.setText("" + (position + 1));
                try {
                    String lbcount = "";
                    // Uses the same scaling as RecordParseTask: values below 1 are formatted as
                    // they are, and larger ones are divided by 100 first, so 87 shows as "0.87".
                    if (recordDataResultBean.getLoss() < 1) {
                        lbcount = "" + DateUtils2.formatTwoDecimals(recordDataResultBean.getLoss(), 0);
                    } else {
                        String newData = "" + DateUtils2.formatTwoDecimals(recordDataResultBean.getLoss() / 100, 0);
                        // A value that formats to "0.99" shows the text_lbcount_99 string instead
                        // of the number.
                        if (newData.equalsIgnoreCase("0.99")) {
                            lbcount = activityContext.getString(R.string.text_lbcount_99);
                        } else {
                            lbcount = "" + DateUtils2.formatTwoDecimals(recordDataResultBean.getLoss() / 100, 0);
                        }
                    }

                    holder.colB.setText(lbcount);
                    // In home simple mode, a value still shown as exactly "0.99" is cleared.
                    if (FlavorUtils.isHomeSimpleMode()) {
                        if (lbcount.equals("0.99")) {
                            holder.colB.setText("");
                        }
                    }
                    holder.colC.setText(recordDataResultBean.getOptime());
                    int parity = position % 2;
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // A blank image value or "0" means no image, so the default failure image is set
                // as the cell background. Otherwise ImageLoader2 loads the value into the cell.
                if (DateUtils2.isBlank(recordDataResultBean.getImageData()) || recordDataResultBean.getImageData().equalsIgnoreCase("0")) {
                    holder.colD.setBackgroundResource(R.mipmap.default_failure_image);
                    holder.colD.setText("");
                } else {
                    bmpManager.displayDrawable(recordDataResultBean.getImageData(), holder.colD);
                    holder.colD.setText("");
                }
                holder.colE.setText(recordDataResultBean.getUser_mobile());

                holder.colF.setText("");
                String addr = recordDataResultBean.getLocation().getAddr();
                double lat = recordDataResultBean.getLocation().getLat();
                double lng = recordDataResultBean.getLocation().getLng();
                String locStr = "";
                try {
                    // The default-locale format keeps at most 4 fraction digits and rounds UP,
                    // away from zero. For example, 12.34501 becomes "12.3451", and the pair is
                    // shown as "(lng,lat)" on a new line after the address.
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(4);
                    nf.setRoundingMode(RoundingMode.UP);
                    String lat_str = "" + nf.format(lat);
                    String lng_str = "" + nf.format(lng);
                    locStr = "\n(" + lng_str + "," + lat_str + ")";
                } catch (Exception e) {
                    e.printStackTrace();

                }
                String showStr = addr + locStr;

                holder.colF.setText(showStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Moves one row's scroll view to the offsets the header scroll view reports, so the
         * columns stay lined up while the header scrolls.
         */
        class ScrollSyncListener implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView scrollView;

            public ScrollSyncListener(MyHScrollView scrollView) {
                this.scrollView = scrollView;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                this.scrollView.smoothScrollTo(l, t);
            }

        }

    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND with a fixed message.
     */
    public void shareText(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Passes every touch on the list or the header to the header's horizontal scroll view. It
     * returns false, so the touched view still handles the event.
     */
    class TouchPassThroughListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {

                HorizontalScrollView topScrollView = headerLayout.findViewById(R.id.horizontalScrollView1);
                topScrollView.onTouchEvent(event);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Writes the records list to a spreadsheet through LogExcelExporter in the background, then
     * offers the file through a share chooser. Nothing is shared when the list is empty.
     */
    private class ExportTask extends AsyncTask<String, Integer, List<RecordDataResultBean>> {
        String labelText = "";
        String pathText = "";
        private boolean has_imei;

        public ExportTask(boolean has_imei) {
            this.has_imei = has_imei;
        }

        @Override
        protected List<RecordDataResultBean> doInBackground(String... params) {
            // The path is kept in the static field because onPostExecute needs it. The list is
            // returned so onPostExecute can check that it is not empty.
            exportFilePath = LogExcelExporter.exportRecordResults(RecordListAct_DFTC.this, records);

            return records;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(List<RecordDataResultBean> result) {
            if (null != result && result.size() > 0) {


                try {
                    String pathSkip = LogExcelExporter.getRecordPath();
                    File emailFile = new File(exportFilePath);
                    FileShareUtils.getMediaUri(RecordListAct_DFTC.this, emailFile);
                    final Uri uri = Uri.fromFile(emailFile);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // This stream extra is replaced just below by the Uri chosen for the platform
                    // version.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(RecordListAct_DFTC.this, "com.norrefen.bluetooth.app.fileprovider", emailFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(emailFile));
                    }
                    intent.setType("*/*");
                    intent.setDataAndType((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM),
                            "application/xls");

                    // The chooser title is the export path with the
                    // LogExcelExporter.getRecordPath() prefix removed.
                    String title = exportFilePath.replace(pathSkip, "");

                    startActivity(Intent.createChooser(intent, title));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

}
