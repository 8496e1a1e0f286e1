/*
 * Shows the records of one machine, read from the server a page at a time, in a table whose header
 * row scrolls sideways in step with every data row, and drives a Bluetooth record sync through the
 * RecordReader singleton. Startup runs as a chain: onCreate reads the intent's machine id and
 * wires the views, loadMachines fills the machine menu, loadUsers fills the user menu, and
 * resetAndLoad asks loadRecords for page 1 of the chosen machine, user and date range.
 * Pull-to-refresh restarts at page 1 and load-more appends the next page to the shared records
 * list that MyAdapter draws and ExportRecordsTask copies. Device frames arrive in onData, which
 * saves the machine number and reported record count before forwarding each frame to RecordReader.
 * A separate local store is read through queryRecords after a server sync parsed by
 * ParseRecordsTask.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.MachineListNetResultBean;
import com.norrefen.bluetooth.bean.RecordDataNetResultBean;
import com.norrefen.bluetooth.bean.RecordDataResultBean;
import com.norrefen.bluetooth.bean.RecordListBean;
import com.norrefen.bluetooth.bean.RecordUserResultBean;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.common.ble.RecordReader;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.RecordDataListViewAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.LineProView;
import com.norrefen.bluetooth.ui.widget.MyHScrollView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.RefreshListView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.DatePicker;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import api.ApiClient;
import app.base.ui.BooleanCallback;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import helper.RecordFileHelper;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.export.LogExcelExporter;
import app.export.RecordStore;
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

import java.io.IOException;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecordListAct extends BaseBLEActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

    private String TAG16 = RecordListAct.class.getSimpleName();
    private RefreshListView refreshListView;
    /**
     * Rows read from the local RecordStore. queryRecords replaces the contents only when a query
     * returns at least one row, so an empty result leaves the earlier rows in place.
     */
    private List<Record_Version7> recordList = new ArrayList<>();
    private RecordDataListViewAdapter recordAdapter;
    private NavHeaderView navHeader;
    /**
     * The two date buttons hold the date range as their own text; loadRecords, reloadLocalRecords
     * and onExportClick all read it back from the buttons.
     */
    public Button startDateButton;
    public Button endDateButton;

    public LineProView lineProgressView;

    /**
     * Filled by loadRecords from the button text plus a fixed time of day, so the range covers
     * whole days.
     */
    private String startTime, endTime;
    private TextView summaryView;
    private TextView totalCountView;
    private TextView fusionCountView;
    /**
     * Passed to RecordStore.queryRecords as its task id argument; picking both dates sets it back
     * to 0.
     */
    private int dateMode = 0;
    /**
     * Written by ExportRecordsTask on its background thread and read in its onPostExecute, which
     * runs after the write.
     */
    public static String exportPath;
    private String syncJsonResult = "";
    private ArrayList<String> workDateList = new ArrayList<String>();
    /**
     * Set from the intent, a device frame or the machine menu. loadUsers uses it before currentMachineId
     * whenever it is not blank.
     */
    public String selectedMachineId = "";
    /**
     * Machine id from the launch intent. When it holds a non-blank character it replaces the first
     * machine returned by loadMachines.
     */
    private String initialMachineId = "";
    private int total, index;
    private byte flag;

    private List<String[]> excelList = new ArrayList<String[]>();

    private DialogInterface.OnCancelListener cancelListener10 = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            userSession.cancelAll();
        }
    };

    private boolean isFirstLoad = true;
    private TextView machineIdView, userView;
    private int readImgType = 0;
    private List<RecordDataResultBean> recordDataList = new ArrayList<>();
    /**
     * Adapter for refreshListView. It draws the records list below, the same list object, so
     * loadRecords only needs to notify it after changing the list in place.
     */
    private MyAdapter adapter;

    /**
     * Machine ids in server order. The machine menu is built from this list, so a menu index maps
     * straight back to an entry here.
     */
    private List<String> machineIds = new ArrayList<>();
    /**
     * The first entry is always the placeholder built in loadUsers, with an empty uid, followed by
     * the users returned by the server.
     */
    private List<RecordUserResultBean> users = new ArrayList<>();
    /**
     * Server rows for the current machine, user and range. Page 1 replaces the contents and later
     * pages append, so the list grows by one page per load-more.
     */
    private List<RecordDataResultBean> records = new ArrayList<>();
    /**
     * Machine whose records loadRecords requests and whose records the delete calls target.
     */
    private String currentMachineId = "";
    /**
     * User filter for loadRecords and the export screen; a null value or the placeholder sends an
     * empty uid.
     */
    private RecordUserResultBean selectedUser;
    /**
     * One-based page number for loadRecords. resetAndLoad sets it to 1 and OnLoadMore raises it by
     * one.
     */
    private int currentPage2 = 1;
    /**
     * A page holding exactly this many rows is taken to mean more rows may follow.
     */
    private int pageSize = 100;
    /**
     * Header row of the table. Its horizontal scroll view is the source that every data row
     * follows.
     */
    private RelativeLayout headerRow;

    /**
     * Opens a date picker limited to a fixed range and writes the picked year, month and day,
     * joined by dashes, into the given button. Once both buttons hold text that starts with "20",
     * dateMode is reset and page 1 is reloaded, so a pick reloads only when the other end of the
     * range is also a date.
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
                    button.setText(year + "-" + month + "-" + day);

                    final String date1 = startDateButton.getText().toString();
                    final String date2 = endDateButton.getText().toString();
                    // Button text that does not start with "20" is treated as no date, which
                    // blocks the reload below.
                    final String date_start = date1.startsWith("20") ? date1 : null;
                    final String date_end = date2.startsWith("20") ? date2 : null;

                    if (date_start != null && date_end != null) {
                        dateMode = 0;
                        resetAndLoad();
                    }
                }
            });
            // While the wheels turn, the picker title combines the wheel that moved with the
            // current selection of the other two wheels, so the title shows the full date before
            // it is confirmed.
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
     * Opens the clearing screen for the machine currently shown, passing currentMachineId as it
     * stands.
     */
    public void onClearRecordLogsClick(View sender) {
        ClearRecordsLogsAct.start10(this, currentMachineId);
    }

    /**
     * Builds one table row per RecordDataResultBean, reading from the list it was given at
     * construction, which initView makes the activity's records list.
     */
    public class MyAdapter extends BaseAdapter {
        int id_row_layout;
        List<RecordDataResultBean> recordDataResultBeans;

        LayoutInflater mInflater;
        /**
         * Every holder created in getView is added here and kept for the adapter's lifetime.
         */
        public List<ViewHolder> mHolderList = new ArrayList<>();

        /**
         * Also prepares a RecordFileHelper, whose IOException is only printed and leaves the
         * helper null, and an ImageLoader2 that uses the empty-image icon as its placeholder
         * bitmap.
         */
        public MyAdapter(Context context,
                         List<RecordDataResultBean> recordDataResultBeans, int id_row_layout) {
            this.id_row_layout = id_row_layout;
            this.recordDataResultBeans = recordDataResultBeans;

            mInflater = LayoutInflater.from(context);
            try {
                helper = new RecordFileHelper(activityContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmpManager = new ImageLoader2(activityContext, BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.icon_empty));
        }

        @Override
        public int getCount() {
            // Follows the live size of the shared list, so new rows appear after
            // notifyDataSetChanged without rebuilding the adapter.
            return recordDataResultBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView indexView, lossView, optimeView, imageView, userView, addressView;

        }

        private RecordFileHelper helper;
        private ImageLoader2 bmpManager;

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list offers no recycled view; recycled views
            // bring their holder back through the view tag.
            ViewHolder holder = null;
            // 加载每一行的布局
            if (convertView == null) {

                // Inflation and the scroll-listener registration run while holding the activity's
                // lock.
                synchronized (RecordListAct.this) {

                    convertView = mInflater.inflate(id_row_layout, null);

                    //形成索引缓冲
                    holder = new ViewHolder();

                    MyHScrollView rowScrollView = convertView.findViewById(R.id.scrollView_row);
                    holder.scrollView = rowScrollView;
                    holder.indexView = convertView.findViewById(R.id.TextView_Index);
                    holder.lossView = convertView.findViewById(R.id.TextView_Loss);
                    holder.optimeView = convertView.findViewById(R.id.TextView_OpTime);
                    holder.imageView = convertView.findViewById(R.id.TextView_Image);

                    holder.userView = convertView.findViewById(R.id.TextView_User);
                    holder.addressView = convertView.findViewById(R.id.TextView_Address);
                    try {
                        // Each new row's scroll view is registered on the header's scroll view, so
                        // a sideways scroll of the header moves every row created so far. The tag
                        // and the holder list are only updated when this registration step does
                        // not throw.
                        MyHScrollView headerHScrollView = headerRow.findViewById(R.id.scrollView_row);
                        headerHScrollView.AddOnScrollChangedListener(new ScrollSyncListener(rowScrollView));
                        convertView.setTag(holder);
                        mHolderList.add(holder);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // A recycled view keeps the scroll registration made when it was first inflated,
                // so no second listener is added.
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                final int color_backgroundEven = Color.parseColor("#ffffff");
                final int color_backgroundOdd = Color.parseColor("#f8f8f8");

                // All row fields are filled inside one try block, so a failure in any of them is
                // printed and the row is still returned.
                final RecordDataResultBean record = recordDataResultBeans.get(position);

                // Shows a one-based row number, so position 0 reads as 1.
                holder.indexView.setText("" + (position + 1));

                try {
                    String losss = "";
                    // Losses below 1.0 are formatted as they are; larger values are divided by 100
                    // first. For example, a loss of 99 becomes 0.99 and, when it formats as
                    // "0.99", the at_93 text is shown instead of the number.
                    if (record.getLoss() < 1.0) {
                        losss += DateUtils2.formatTwoDecimals(record.getLoss(), 0.0);
                    } else {
                        if (("" + DateUtils2.formatTwoDecimals((record.getLoss() / 100.0), 0.0)).equalsIgnoreCase("0.99"))
                            losss = activityContext.getString(R.string.at_93);
                        else
                            losss += DateUtils2.formatTwoDecimals((record.getLoss() / 100.0), 0.0);
                    }
                    holder.lossView.setText(losss);
                    // Also covers a value below 1.0 that formats as "0.99", which the branch above
                    // does not test.
                    if (losss.equals("0.99")) {
                        holder.lossView.setText(getText(R.string.at_93));
                    }
                    holder.optimeView.setText(record.getOptime());

                    int evenOrOdd = position % 2;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // An image value that is blank or "0" shows the empty-image icon; any other value
                // is handed to the image loader and clicking the cell opens ImageDetailAct with
                // that same value.
                if (DateUtils2.isBlank(record.getImageData()) || record.getImageData().equalsIgnoreCase("0")) {

                    holder.imageView.setBackgroundResource(R.drawable.icon_empty);
                    holder.imageView.setText("");

                } else {
                    bmpManager.displayDrawable(record.getImageData(), holder.imageView);
                    holder.imageView.setText("");
                    try {
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(TAG16, "查看原图");
                                ImageDetailAct.launch(RecordListAct.this, record.getImageData());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The user column shows the mobile number carried by the record.
                holder.userView.setText(record.getUser_mobile());
                holder.addressView.setText("");
                // A blank address is shown as an empty string, so only the coordinates, if any,
                // appear in the cell.
                String addr = record.getLocation().getAddr();
                if (DateUtils2.isBlank(addr)) {
                    addr = "";
                }
                // Both coordinates start at 0, and a getter that throws also yields 0, which the
                // check below treats as no position.
                double lat = 0d, lng = 0d;
                if (record.getLocation() != null) {
                    try {
                        lat = record.getLocation().getLat();
                    } catch (Exception e) {
                        lat = 0;
                    }
                    try {
                        lng = record.getLocation().getLng();
                    } catch (Exception e) {
                        lng = 0;
                    }
                }
                String latlng = "";
                try {
                    // Coordinates are formatted in the default locale with at most six fraction
                    // digits, rounding away from zero; for example 121.1234561 is shown as
                    // 121.123457.
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(6);
                    nf.setRoundingMode(RoundingMode.UP);

                    // Coordinates are appended only when both are non-zero, so a record with
                    // either value at 0 shows the address alone.
                    if (lng != 0 && lat != 0) {

                        String temp1 = getText(R.string.at_102) + nf.format(lng);
                        String temp2 = getText(R.string.at_121) + nf.format(lat);
                        // The coordinates go on a new line under the address, longitude first,
                        // each after its own text label, inside parentheses.
                        latlng = "\n(" + temp1 + "," + temp2 + ")";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String addrAndLatLng = addr + latlng;
                holder.addressView.setText(addrAndLatLng);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Mirrors the header's horizontal offset onto one row's scroll view with a smooth scroll,
         * so the columns of that row stay under their headings.
         */
        class ScrollSyncListener implements MyHScrollView.OnScrollChangedListener {
            MyHScrollView view;

            public ScrollSyncListener(MyHScrollView view) {
                this.view = view;
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                view.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Asks the server to delete the records of currentMachineId, showing the loading dialog while
     * the request runs. On success it calls loadRecords for whatever page currentPage2 holds: page
     * 1 replaces the list, while a later page appends its result to the rows already shown.
     */
    private void deleteAppRecords() {
        ApiClient.create(MachineApiService.class)
                .fusion_del(currentMachineId)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is handed to addDisposable2 from the base activity.
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        if (base.isOk()) {
                            try {
                                if (NoDoubleUtils.isFastDoubleClickFusionList()) {
                                    loadRecords();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; the list and labels stay as they were.
                        LogUtils.e(">>>onError:" + e.toString());

                    }
                });
    }

    private int syncType = 0;

    /**
     * Reads up to limit rows for the machine and date range from RecordStore and copies them into
     * recordList when the result is non-empty. The query result itself is returned either way, so
     * callers see an empty result even though recordList keeps its earlier rows.
     */
    private List<Record_Version7> queryRecords(int task_id, int limit, String machine_id, String date_start, String date_end) {

        List<Record_Version7> records = RecordStore.queryRecords(this, task_id,
                limit, machine_id, date_start, date_end);

        if (records != null && records.size() > 0) {
            recordList.clear();
            recordList.addAll(records);
        }
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }

        for (int i = 0; i < records.size(); i++) {
        }
        return records;
    }

    /**
     * Fetches the machine list, makes its first id current unless the launch intent named a
     * machine, and then calls loadUsers, which in turn reloads the records. loadUsers is called
     * whether or not any machine came back.
     */
    private void loadMachines() {

        ApiClient.create(MachineApiService.class)
                .fusion_machine_list()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<MachineListNetResultBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<MachineListNetResultBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        // Assumes the response always carries a data object with a list; a missing
                        // data object throws inside onNext.
                        ArrayList<MachineListNetResultBean> resultBeans = base.getData().getList();

                        List<String> machineIds = new ArrayList<>();

                        if (resultBeans != null) {
                            for (int i = 0; i < resultBeans.size(); i++) {
                                MachineListNetResultBean or = resultBeans.get(i);
                                machineIds.add(or.getMachine_id());
                            }
                        }
                        // The field list is cleared and refilled rather than replaced, since the
                        // machine menu reads from this field when it is opened.
                        RecordListAct.this.machineIds.clear();
                        RecordListAct.this.machineIds.addAll(machineIds);
                        // With no machines returned, currentMachineId and its label keep their
                        // earlier values.
                        if (RecordListAct.this.machineIds.size() > 0) {
                            currentMachineId = RecordListAct.this.machineIds.get(0);
                            machineIdView.setText(currentMachineId);
                            // The intent's machine id wins even when it is not among the ids the
                            // server returned, and it is also copied to selectedMachineId, which
                            // loadUsers checks first.
                            if (DateUtils2.hasNonBlankChar(initialMachineId)) {
                                currentMachineId = initialMachineId;
                                selectedMachineId = initialMachineId;
                                machineIdView.setText(currentMachineId);
                            }


                        }
                        loadUsers();


                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());

                    }
                });
    }

    /**
     * Requests the users of selectedMachineId when it is not blank, otherwise of currentMachineId,
     * then rebuilds the user menu with a leading all-users placeholder and reloads page 1.
     * loadRecords itself always sends currentMachineId.
     */
    private void loadUsers() {

        String machineId = DateUtils2.isBlank(selectedMachineId) ? currentMachineId : selectedMachineId;
        ApiClient.create(MachineApiService.class)
                .fusion_machine_users(machineId)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<RecordUserResultBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<RecordUserResultBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        base.isOk();
                        JSONBaseArray<RecordUserResultBean> resultBeans = base.getData();

                        // The placeholder carries an empty uid, so choosing it makes loadRecords
                        // send an empty uid filter.
                        RecordUserResultBean userAll = new RecordUserResultBean();
                        userAll.setMobile(getString(R.string.everyone));
                        userAll.setUid("");

                        users.clear();
                        users.add(userAll);
                        if (resultBeans != null) {


                            ArrayList<RecordUserResultBean> list = resultBeans.getList();
                            if (list != null) {
                                users.addAll(list);
                            }
                        }
                        // The placeholder is always in the list at this point, so every reload of
                        // users puts the filter back to all users.
                        if (users.size() > 0) {
                            selectedUser = users.get(0);//所有人
                            try {
                                if (selectedUser != null) {
                                    userView.setText(selectedUser.getMobile());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Reloads page 1 for the new machine and user, which completes the startup
                        // chain started by loadMachines.
                        resetAndLoad();

                    }

                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());

                    }
                });
    }

    /**
     * Requests one page of server records for currentMachineId, the selected user's uid, and a
     * range running from the start date at 00:00:00 to the end date at 23:59:59. Page 1 replaces
     * records and ends the pull-to-refresh indicator; later pages are appended. The list is told
     * whether more pages may exist, and any failure ends the indicator that matches the current
     * page.
     */
    private void loadRecords() {

        startTime = startDateButton.getText().toString() + " 00:00:00";
        endTime = endDateButton.getText().toString() + " 23:59:59";


        String uid = selectedUser != null ? selectedUser.getUid() : "";
        ApiClient.create(MachineApiService.class)
                .fusion_list(currentMachineId, uid, startTime, endTime, currentPage2, "" + pageSize)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<RecordDataNetResultBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<RecordDataNetResultBean> base) {
                        if (base.isOk()) {


                            try {
                                RecordDataNetResultBean nets = base.getData();

                                try {
                                    // The count labels are in their own try block, so a response
                                    // without page information still updates the list below.
                                    int totalCount2 = nets.getPage().getTotalCount();
                                    totalCountView.setText(getString(R.string.at_123, "" + totalCount2));
                                    String fusion_cnt = nets.getFusion_cnt();
                                    fusionCountView.setText(getString(R.string.at_123, "" + fusion_cnt));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A response without a list is treated as an empty page, which
                                // clears the table on page 1.
                                List<RecordDataResultBean> resultBeans = nets.getList() != null ? nets.getList() : new ArrayList<RecordDataResultBean>();
                                if (currentPage2 == 1) {
                                    records.clear();
                                    records.addAll(resultBeans);
                                    refreshListView.onRefreshComplete();
                                } else {
                                    records.addAll(resultBeans);
                                }

                                //加载更多完成
                                if (resultBeans != null && resultBeans.size() == pageSize) {
                                    //有更多
                                    refreshListView.onLoadMoreComplete(false);
                                } else {
                                    refreshListView.onLoadMoreComplete(true);


                                }
                                //刷新数据
                                if (recordAdapter != null) {
                                    recordAdapter.notifyDataSetChanged();
                                }
                                // The list was changed in place, so the adapter must be told
                                // before the table shows the new rows.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-ok reply only stops the active indicator and leaves the rows
                            // shown unchanged.
                            if (currentPage2 == 1) {
                                //刷新完成
                                refreshListView.onRefreshComplete();
                            } else {
                                //加载更多完成
                                refreshListView.onLoadMoreComplete(false);
                            }
                        }

                    }


                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                        // A network error is handled like a non-ok reply: the rows stay and only
                        // the indicator stops.
                        if (currentPage2 == 1) {
                            refreshListView.onRefreshComplete();
                        } else {
                            refreshListView.onLoadMoreComplete(false);
                        }
                    }
                });
    }

    /**
     * Copies the ids into a String array for BottomMenu, keeping their order so a menu index maps
     * back to the same position in the list.
     */
    private String[] toStringArray(List<String> ids) {
        Object[] objArray = ids.toArray();
        String[] strArray = new String[objArray.length];
        for (int i = 0; i < objArray.length; i++) {
            strArray[i] = (String) objArray[i];
        }
        return strArray;
    }

    //触摸标题滚动事件监听
    class TouchScrollListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            try {
                HorizontalScrollView headerScrollView = headerRow
                        .findViewById(R.id.scrollView_row);
                headerScrollView.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Finds the views, sets the default date range and hooks up the menus, the touch forwarding
     * and the list adapter. onCreate must call it before loadMachines, because the network
     * callbacks write to the labels, the list and the adapter set up here.
     */
    private void initView() {
        navHeader = findViewById(R.id.navHeader);
        fusionCountView = findViewById(R.id.msg_ll);
        summaryView = findViewById(R.id.fileNameTextView);
        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" menu offers two entries: index 0 opens the export screen for the
                // current machine and user, and index 1 asks for confirmation before a Bluetooth
                // sync.
                BottomMenu.show(getString(R.string.title_more), new String[]{getString(R.string.export_history), getString(R.string.sync_record)}).setCancelable(false).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        if (which == 0) {
                            String uid = selectedUser != null ? selectedUser.getUid() : "";
                            ExportingRecordsExcelAct.start16(activityContext, currentMachineId, uid);
                        } else if (which == 2) {
                            ViewExportingRecordsAct.start47(activityContext);
                        } else if (which == 1) {
                            MessageDialog.show(getString(R.string.warning), getString(R.string.sure_sync_record) + getString(R.string.sync_record) + "?", getString(R.string.confirm), getString(R.string.cancel)).setCancelable(true).setOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {
                                    // The reader is released before startBleSync resets it, and
                                    // syncState is set to 1 first so that the sync started from
                                    // this menu uses image type 1 instead of the 0 used at
                                    // startup.
                                    RecordReader.getInstance().release();
                                    syncState = 1;
                                    startBleSync();
                                    return false;
                                }
                            });
                        }
                        return false;
                    }
                });
            }
        });

        startDateButton = findViewById(R.id.start_date_button);
        endDateButton = findViewById(R.id.end_date_button);

        // The default range runs from the date given by DateUtils.getDateMinusTwoYears to today's
        // date; both become the buttons' text and so the first query range.
        final String testDay = DateUtils.getToday();
        final String testDay2 = DateUtils.getDateMinusTwoYears();

        startDateButton.setText(testDay2);
        endDateButton.setText(testDay);

        machineIdView = findViewById(R.id.TextView_MachineId);
        machineIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a machine makes it both current and selected, then loadUsers resets the
                // user filter to all users and reloads page 1.
                String[] ex = toStringArray(machineIds);
                BottomMenu.show(ex).setCancelable(false).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        machineIdView.setText(text);
                        currentMachineId = machineIds.get(which);
                        selectedMachineId = currentMachineId;
                        loadUsers();
                        return false;
                    }
                });
            }
        });
        userView = findViewById(R.id.TextView_UserName);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu labels come from users in list order, so the picked index selects the
                // same entry from users.
                String[] ex = userMobiles(users);
                BottomMenu.show(ex).setCancelable(false).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                        userView.setText(text);
                        selectedUser = users.get(which);
                        resetAndLoad();
                        return false;
                    }
                });
            }
        });
        refreshListView = findViewById(R.id.refreshListView);
        headerRow = findViewById(R.id.header_row);
        // The header must be focusable and clickable to receive the touches that
        // TouchScrollListener forwards.
        headerRow.setFocusable(true);
        headerRow.setClickable(true);
        headerRow.setOnTouchListener(new TouchScrollListener());

        refreshListView.setOnTouchListener(new TouchScrollListener());
        // The adapter gets the records list itself, not a copy, which loadRecords and
        // ExportRecordsTask both rely on.
        adapter = new MyAdapter(this, records, R.layout.row);
        refreshListView.setAdapter(adapter);

        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);


    }

    /**
     * One label per user, in list order; the placeholder's label comes first.
     */
    private String[] userMobiles(List<RecordUserResultBean> users) {
        String[] list = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            list[i] = users.get(i).getMobile();
        }
        return list;
    }

    /**
     * Reloads the local store for selectedMachineId and the button dates, with a limit of 2000
     * rows and dateMode as the task id. Button text that does not start with "20" is passed as
     * null, and any exception gives an empty list.
     */
    private List<Record_Version7> reloadLocalRecords() {

        try {
            final String date1 = startDateButton.getText().toString();
            final String date2 = endDateButton.getText().toString();
            final String date_start = date1.startsWith("20") ? date1 : null;
            final String date_end = date2.startsWith("20") ? date2 : null;

            return queryRecords(dateMode, 2000, selectedMachineId, date_start, date_end);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Goes back to page 1 and loads it only when NoDoubleUtils.isFastDoubleClickFusionList returns
     * true; when it returns false the page number is still reset but nothing is requested.
     */
    private void resetAndLoad() {
        currentPage2 = 1;
        if (NoDoubleUtils.isFastDoubleClickFusionList()) {
            loadRecords();
        }
    }

    /**
     * Launches this screen with the machine id that onCreate reads back into initialMachineId.
     */
    public static void start(Context context, String machineId) {

        Intent starter = new Intent(context, RecordListAct.class);
        starter.putExtra("EXTRA_MACHINE_ID", machineId);
        context.startActivity(starter);
    }

    /**
     * Sends a fixed plain-text message through the system share chooser.
     */
    public void shareText(View view) {

        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        textIntent.setType("text/plain");
        startActivity(Intent.createChooser(textIntent, "分享到"));
    }

    /**
     * The back key is consumed here and routed through confirmExit, so leaving during a sync can
     * be confirmed first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Asks for confirmation only when the reader reports more than one unread record, quoting that
     * number; with one or none it finishes at once. Any exception while checking also finishes the
     * screen.
     */
    private void confirmExit() {
        try {
            if (RecordReader.getInstance() != null && RecordReader.getInstance().unReadNumber > 1) {
                MessageDialog.show(activityContext.getString(R.string.warning), getString(R.string.sure_abandon_sync_record, "" + RecordReader.getInstance().unReadNumber), activityContext.getString(R.string.confirm), activityContext.getString(R.string.cancel)).setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        finish();
                        return false;
                    }
                });
                return;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void onSynBtnClick(View sender) {
    }

    @Override
    public void back(View view) {
        confirmExit();
    }


    /**
     * Requests server records for the machine number stored under machine_no, which onData saves
     * from the device, asking for currentPage2 with a page size of 1000. An ok reply is parsed and
     * saved off the UI thread by ParseRecordsTask; errors are ignored.
     */
    private void syncRecords() {
        PrefsUtil.init(this);
        String testID = PrefsUtil.getString("machine_no", "");
        ApiClient.create(MachineApiService.class)
                .fusionlist(testID, "", "", "" + currentPage2, "1000")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {

                        try {
                            if (base != null && base.isOk()) {
                                try {
                                    String results = base.getData();
                                    new ParseRecordsTask(results).execute();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onComplete() {


                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Shows a confirmation dialog and starts the server sync only when the positive button is
     * pressed.
     */
    public void onSyncClick(View view) {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle(getString(R.string.sync_record_)).setMsg(getString(R.string.confirm_to_sync_record));
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    syncRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private boolean activityAlive = true;

    /**
     * Parses a sync reply off the UI thread: the JSON object's "list" text is turned into
     * RecordListBean objects, each saved to RecordStore, and its "page" text is read for page
     * numbers. The result string "true" or "false" tells onPostExecute whether to reload the local
     * rows.
     */
    private class ParseRecordsTask extends AsyncTask<Void, Void, String> {

        private String currentPage;
        private String page;
        private String totalPage;
        private String json;

        public ParseRecordsTask(String json) {
            this.json = json;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject obj = new JSONObject(json);
                page = obj.getString("page");
                List<RecordListBean> recordsLists = JSON.parseArray(obj.getString("list"), RecordListBean.class);

                if (recordsLists != null && recordsLists.size() > 0) {
                    for (RecordListBean record_version7 : recordsLists) {
                        RecordStore.saveRecord(RecordListAct.this, record_version7);
                    }
                }
                // Records are saved before the page object is parsed, so a bad page field returns
                // "false" even though the records were already stored.
                JSONObject page2 = new JSONObject(page);
                currentPage = page2.getString("currentPage");
                totalPage = page2.getString("totalPage");
                return "true";
            } catch (Exception ex) {
                ex.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("true")) {
                // onPostExecute already runs on the UI thread, where runOnUiThread runs the reload
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadLocalRecords();
                    }
                });
                try {
                    int current_Page = DateUtils2.parseIntOrDefault(currentPage, 0);
                    int total_Page = DateUtils2.parseIntOrDefault(totalPage, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private int writeCount = 0;

    /**
     * Click handler for both date buttons; the view id chooses which button the picker writes to.
     */
    public void onDatePickClick(View v) {
        if (v.getId() == R.id.start_date_button) {
            showDatePicker(startDateButton);
        } else if (v.getId() == R.id.end_date_button) {
            showDatePicker(endDateButton);
        }
    }

    /**
     * Set once the first count frame is passed to updateMachineCount; nothing in this class clears
     * it, so later count frames in the same screen are skipped.
     */
    private boolean loadingFlag = false;
    /**
     * Image type passed to RecordReader in startBleSync: 0 for the sync started by onCreate, 1
     * after the menu sync is confirmed.
     */
    private int syncState = 0;

    /**
     * Resets the RecordReader singleton for this activity, sets its image type from syncState,
     * attaches the progress listener, and only then requests the sync, so the listener is in place
     * before any progress arrives. Exceptions are printed and the sync is not started.
     */
    public void startBleSync() {
        try {
            RecordReader.getInstance().reset(this);
            RecordReader.getInstance().setReadImgType(syncState);
            RecordReader.getInstance().setProgressListener(new RecordReader.ProgressListener() {
                @Override
                public void onProgress(double progress) {

                    // Progress updates are applied through runIfAlive, and the bar becomes visible
                    // only after progress goes above 0.
                    runIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RecordListAct.this.lineProgressView.setProgress(progress);
                                RecordListAct.this.lineProgressView.invalidate();
                                if (progress > 0.00) {
                                    RecordListAct.this.lineProgressView.setVisibility(View.VISIBLE);
                                }
                                // The server list reloads only when progress equals exactly 100.0;
                                // for example, a last report of 99.5 leaves the table unchanged.
                                if (progress == 100.0) {
                                    resetAndLoad();
                                }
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
                }
            });
            RecordReader.getInstance().requestRecordSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the screen in a fixed order: layout, intent machine id, views, the progress bar with
     * a maximum of 100, then the machine list chain and the Bluetooth sync.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        try {
            // The intent extra is read before loadMachines runs, since that callback compares
            // against it.
            initialMachineId = getIntent().getStringExtra("EXTRA_MACHINE_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();

        totalCountView = findViewById(R.id.TextView_TotalCount);
        lineProgressView = findViewById(R.id.lineProgressView);
        lineProgressView.setMaxProgress(100.0);

        FlavorUtils.isHomeSimpleMode();

        loadMachines();
        startBleSync();
    }

    /**
     * Marks the activity as gone, releases the reader and stops the shared countdown timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        activityAlive = false;

        RecordReader.getInstance().release();

        CountdownTimer2.getInstance().stop();


    }

    /**
     * Receives device frames as space-separated hex tokens. Frames that start with "7E 7E 45" are
     * dropped. For frames of more than eight tokens, token 2 picks the command: "35" saves the
     * machine number and "25" reports a record count. Frames that are not dropped are then
     * forwarded to RecordReader, including the "35" and "25" frames.
     */
    @Override
    public void onData(String n) {
        if (n.startsWith("7E 7E 45")) {
            //ignore
            return;
        }
        String[] t1 = n.split(" ");

        // Requiring more than eight tokens makes tokens 5 to 8, read by the count branch, always
        // present.
        if (t1.length > 8) {
            String c = t1[2];
            if (FrameCodec.hexToInt(c) == FrameCodec.hexToInt("35")) {
                //接收机器编号
                int length = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(t1[3] + t1[4]));
                // The payload length is tokens 3 and 4 read as one two-byte number. The payload is
                // tokens 5 through length + 4. For example, a length of 6 reads tokens 5 to 10. A
                // length beyond the frame stops this method before the frame reaches RecordReader.
                final int iterator = length + 4;
                if (iterator >= t1.length) return;
                StringBuffer mainResult = new StringBuffer();
                for (int i = 5; i <= iterator; i++) {
                    mainResult.append(t1[i]);
                }
                // The payload hex is turned into bytes and read as ASCII text, which is stored
                // under machine_no for syncRecords and the count branch, and also becomes
                // selectedMachineId.
                String hexResults2 = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(mainResult.toString()));
                PrefsUtil.init(activityContext);
                PrefsUtil.putString("machine_no", hexResults2);
                selectedMachineId = "" + hexResults2;

            } else if (FrameCodec.hexToInt(c) == FrameCodec.hexToInt("25")) {
                try {
                    // Tokens 5 to 8 are joined into eight hex digits and converted to one int, the
                    // record count.
                    String n2 = t1[5] + t1[6] + t1[7] + t1[8];
                    final int recordsCount = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(n2));
                    final String machineId = PrefsUtil.getString("machine_no", "");
                    // The count is reported only when a machine number was saved earlier, the
                    // count is positive, and no report has been sent yet.
                    if (DateUtils2.hasNonBlankChar(machineId) && recordsCount > 0 && !loadingFlag) {
                        loadingFlag = true;
                        updateMachineCount(machineId, recordsCount, new BooleanCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                if (isSuccess) {
                                    // The total label is updated only after updateMachineCount
                                    // reports success, using the count taken from the frame.
                                    totalCountView.setText(getString(R.string.at_123, "" + recordsCount));
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        // This one exact frame, compared without regard to case, is dropped instead of reaching
        // RecordReader.
        if (DateUtils2.hasNonBlankChar(n)) {
            if (n.equalsIgnoreCase("7E 7E 62 00 01 66 0D BC AA")) {
                //ignore
                return;
            }
        }
        RecordReader.getInstance().receivedMsg(n);

    }

    /**
     * Needs both buttons to hold dates; otherwise nothing happens. It refreshes the local rows,
     * then asks for confirmation using the number of server rows in records, and on confirm starts
     * ExportRecordsTask, which writes and shares those rows.
     */
    @SuppressLint("StringFormatInvalid")
    public void onExportClick(View view) {

        final String date1 = startDateButton.getText().toString();
        final String date2 = endDateButton.getText().toString();
        final String date_start = date1.startsWith("20") ? date1 : null;
        final String date_end = date2.startsWith("20") ? date2 : null;

        if (date_start != null && date_end != null) {
            //读取现时的本地记录
            reloadLocalRecords();

            //导出所有当前记录
            String count = "" + records.size();

            String msg = "";
            boolean exportWithDate = true;
            if (!DateUtils2.isBlank(count)) {
                exportWithDate = false;
                int total = DateUtils2.parseIntOrDefault(count, 0);
                msg = String.format(getString(R.string.record_count_found), total);
            } else {
                msg = String.format(getString(R.string.sure_to_export_date_range_count), date_start, date_end);
            }
            final boolean exportWithDate1 = exportWithDate;
            new AlertDialog(this).builder().setTitle(getString(R.string.warning)).setMsg(msg).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ExportRecordsTask(exportWithDate1).execute();

                }
            }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }


    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Asks for confirmation, then deleteAppRecords removes the server records of the current
     * machine.
     */
    public void onEraseAppRecordClick(View view) {
        new AlertDialog(activityContext).builder()
                .setTitle(activityContext.getString(R.string.warning))
                .setMsg(activityContext.getString(R.string.confirm_to_delete_app_record))
                .setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAppRecords();
                    }
                })
                .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * After confirmation, sends a fixed six-byte frame with a CRC added by
     * FrameCodec.appendCrcFrame to the device, then at once asks the server to delete the current
     * machine's records without waiting for the device's reply. A server success shows a message
     * and calls loadMachines, which reruns the machine, user and record chain.
     */
    public void onEraseAllRecordsClick(View view) {
        new AlertDialog(activityContext).builder()
                .setTitle(activityContext.getString(R.string.warning))
                .setMsg(activityContext.getString(R.string.confirm_to_erase_all_records, currentMachineId))
                .setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        byte[] bytes = new byte[]{0x7E, 0x7E, 0x4B, 0x00, 0x01, 0x55};
                        byte[] out2 = FrameCodec.appendCrcFrame(bytes);
                        sendBytesWithCallback(out2, RecordListAct.this);

                        ApiClient.create(MachineApiService.class)
                                .fusion_del(currentMachineId)
                                .compose(LoadingTransformer.createTransformer(progressDialog))
                                .subscribe(new Observer<JSONBase<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable2(d);
                                    }

                                    @Override
                                    public void onNext(JSONBase<String> base) {
                                        LogUtils.e(">>>base:" + base.toString());
                                        if (base.isOk()) {
                                            ResultHandler.showMessageText(activityContext, getString(R.string.erase_all_records_success));
                                            loadMachines();
                                        }


                                    }

                                    @Override
                                    public void onComplete() {


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e(">>>onError:" + e.toString());

                                    }
                                });
                    }
                })
                .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Pull-to-refresh starts again from page 1.
     */
    @Override
    public void OnRefresh() {
        resetAndLoad();
    }

    /**
     * currentPage2 is raised before the NoDoubleUtils gate is checked, so the number advances
     * whether or not a request is sent.
     */
    @Override
    public void OnLoadMore() {
        currentPage2++;
        if (NoDoubleUtils.isFastDoubleClickFusionList()) {
            loadRecords();
        }
    }

    /**
     * Writes the server rows to a spreadsheet off the UI thread and then opens the system share
     * sheet for the file.
     */
    private class ExportRecordsTask extends AsyncTask<String, Integer, List<RecordDataResultBean>> {

        private boolean withDate;

        String tempPath = "", tempName = "";

        /**
         * The copy is taken when the task is constructed on the UI thread, so pages appended to
         * records while the file is written do not change the export.
         */
        private final List<RecordDataResultBean> snapshot = new ArrayList<>(records);

        public ExportRecordsTask(boolean withDate) {
            this.withDate = withDate;
        }

        @Override
        protected List<RecordDataResultBean> doInBackground(String... params) {
            // The file is written on a background thread from a copy of the server-loaded records
            // list taken when the task is created.
            exportPath = LogExcelExporter.exportRecordResults(RecordListAct.this, snapshot);
            // The snapshot is returned so onPostExecute can skip sharing when there were no rows.
            return snapshot;
        }

        @Override
        protected void onPostExecute(List<RecordDataResultBean> result) {
            // Sharing happens only when rows were written. The file name is exportPath with the
            // exporter's base path removed, so a base directory followed by a file name yields
            // just the file name.
            if (result != null && result.size() > 0) {
                try {
                    String basePath = LogExcelExporter.getRecordPath();
                    String filename2 = exportPath.replace(basePath, "");
                    FileShareUtils.shareFile(RecordListAct.this, exportPath, filename2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }
}
