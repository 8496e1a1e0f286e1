/*
 * Lets the user view and change how a Bluetooth lock may be unlocked (once, permanently, or within
 * a custom time window with a limited or unlimited count), and unbind the machine. The current
 * setting comes from the launching Intent or from the server, and applyUnlockInfo shows it by
 * checking radio buttons. Checking a radio button runs the mode listener, which calls
 * submitUnlockMode, so the ready flag keeps these programmatic changes from being sent back. A
 * successful submit posts refresh events to two other screens, may send a fixed frame over
 * Bluetooth, and shows a dialog whose OK closes the page. Incoming Bluetooth frames of one kind
 * can also overwrite the machine number shown.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import app.network.LoadingTransformer;
import app.loadmore.LoadMoreAdapter;
import recycler.StateListener;
import app.pickerlistener.CustomLayoutListener;
import prefs.PrefsUtil;
import app.picker.TimeSelector;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.Logger;
import app.util2.ResultHandler;

import com.alibaba.fastjson.JSON;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.BindingDeviceAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.MessageDialog;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 *  绑定设备
 */
public class BindingDeviceAct extends BaseBLEActivity implements EasyPermissions.PermissionCallbacks, LoadMoreAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BindingDeviceAdapter.BindingDeviceListener {

    private Button submitButton;
    private EditText machineNoEdit;
    private EditText countEdit;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Page number for the device list; onRefresh resets it to 1 and onLoadMore increments it
     * before each further request.
     */
    private int pageIndex = 0;
    private SwipeRefreshLayout refreshLayout;
    private Context context;
    /**
     * Backing list shown by deviceAdapter; a refresh replaces its contents and a load-more appends
     * to them.
     */
    private List<BindingDevice> devices = new ArrayList<>();
    private BindingDeviceAdapter deviceAdapter;
    private StateListener loadMoreHelper;
    /**
     * startDate and endDate hold the chosen times as strings, so each date picker can check the
     * new value against the other end of the window.
     */
    private String startDate = "";
    private String endDate = "";
    private String machineNo;
    private AlertDialog alertDialog;
    /**
     * JSON text with the keys unlock_start, unlock_end and unlock_cnts, as read by
     * applyUnlockInfo.
     */
    private String lockInfo;
    private RadioButton onceRadio, permanentRadio, customTimeRadio,
            radioCountLimited, radioCountUnlimited;
    // 页面打开后的 500ms 内为 true，此时不提交开锁模式
    private boolean ready = true;
    /**
     * The mode group's listener both shows or hides the count section and submits the once and
     * permanent modes.
     */
    private RadioGroup unlockModeGroup, countModeGroup;

    /** 监听开锁模式的单选按钮变化 */
    private RadioGroup.OnCheckedChangeListener unlockModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Once and permanent are submitted as soon as they are checked; custom time only
            // reveals the count section and waits for the submit button.
            switch (checkedId) {
                case R.id.radio_once:
                    findViewById(R.id.cl_counts).setVisibility(View.GONE);
                    submitUnlockMode(0);
                    break;
                case R.id.radio_permanent:
                    findViewById(R.id.cl_counts).setVisibility(View.GONE);
                    submitUnlockMode(1);
                    break;
                case R.id.radio_custom_time:
                    findViewById(R.id.cl_counts).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    // 开锁次数有限/无限
    private RadioGroup.OnCheckedChangeListener countModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unlimited disables the count field and greys its text, and limited re-enables it;
            // submitUnlockMode reads the field only when limited is checked.
            switch (checkedId) {
                case R.id.radio_count_limited:
                    countEdit.setEnabled(true);
                    countEdit.setTextColor(Color.BLACK);
                    break;
                case R.id.radio_count_unlimited:
                    countEdit.setEnabled(false);
                    countEdit.setTextColor(Color.GRAY);
                    break;
            }
        }
    };

    private TimeSelector timePicker;

    /**
     * 获取蓝牙锁信息
     */
    private void loadUnlockInfo() {
        // Used when no lock info came with the Intent; the loading transformer shows
        // progressDialog while the request runs.
        MachineApiService api = ApiClient.create(MachineApiService.class);
        api.get_unlock_info(machineNo)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            lockInfo = response.getData();
                            // ready is raised while applyUnlockInfo checks radio buttons, so the
                            // listener calls it triggers return early in submitUnlockMode instead
                            // of re-submitting the loaded setting.
                            ready = true;
                            applyUnlockInfo(lockInfo);
                            ready = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
     * 显示日期选择器
     *
     * @param textView 呈现日期的文本框
     * @param type     日期类型(开始日期/结束日期)
     */
    private void showDatePicker(final TextView textView, final int type) {
        // The picker is built only when the start field has text; it is rebuilt on every call,
        // replacing the previous timePicker.
        if (DateUtils2.isBlank(startDateText.getText().toString())) return;
        Calendar selectedDate = Calendar.getInstance();
        Calendar rangeStart = Calendar.getInstance();// 起始时间
        Calendar rangeEnd = Calendar.getInstance();// 结束时间
        // The selectable range runs from now to a fixed day; Calendar months are zero-based, so
        // the month argument 1 is the second month.
        rangeEnd.set(2030, 1, 1);

        // 时间选择器 ，自定义布局
        timePicker = new TimeSelector.Builder(BindingDeviceAct.this, new TimeSelector.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtils2.toDateTimeString(DateUtils2.formatDate(date));
                // Type 1 edits the start and type 2 the end; if compareDateTime shows the new time
                // on the wrong side of the other end, a message is shown and neither the field nor
                // the stored value changes.
                if (type == 1) {
                    if (!DateUtils2.isBlank(endDate) && DateUtils2.compareDateTime(endDate, time) < 0) {
                        ResultHandler.showMessageText(context, getString(R.string.toast_prompt_start_date_after_end_date));
                        return;
                    }
                    startDate = time;
                } else if (type == 2) {
                    if (!DateUtils2.isBlank(startDate) && DateUtils2.compareDateTime(startDate, time) > 0) {
                        ResultHandler.showMessageText(context, getString(R.string.toast_prompt_end_date_before_start_date));
                        return;
                    }
                    endDate = time;
                }
                // Only reached when the value passed the check, so the text field and startDate or
                // endDate stay in step.
                textView.setText(time);
            }
        })
                .setCancelText("Cancel")
                .setSubmitText("Sure")
                .setDate(selectedDate)
                .setRangeDate(rangeStart, rangeEnd)
                .setLayoutRes(R.layout.layout_time_picker2, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_time_show);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel value to onTimeSelect above before
                                // the picker closes; the cancel icon only dismisses.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(16)
                .setType(new boolean[]{true, true, true, true, true, true})
                .setLabel(getString(R.string.pickerview_year), getString(R.string.pickerview_month), getString(R.string.pickerview_day), getString(R.string.pickerview_time), getString(R.string.pickerview_minutes), getString(R.string.pickerview_seconds))
                .setLineSpacingMultiplier(1.2F)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * 根据JSON数据呈现开锁方式
     */
    private void applyUnlockInfo(String jsonData) {
        try {
            // getString throws when a key is missing, so a partial record is caught below and
            // leaves the radio buttons unchanged.
            JSONObject obj = new JSONObject(jsonData);
            String unlockStart = obj.getString("unlock_start");
            String unlockEnd = obj.getString("unlock_end");
            String unlockCnts = obj.getString("unlock_cnts");
            if (unlockCnts.equalsIgnoreCase("0")
                    && DateUtils2.isBlank(unlockStart)
                    && DateUtils2.isBlank(unlockEnd)) {
                // 如果次数是0和时间都是空白时，就是永久。
                onceRadio.setChecked(false);
                // Same encoding submitUnlockMode uses for permanent: count "0" with both dates
                // blank.
                permanentRadio.setChecked(true);
                customTimeRadio.setChecked(false);
            } else if (DateUtils2.hasNonBlankChar(unlockStart) && DateUtils2.hasNonBlankChar(unlockEnd)
                    && unlockStart.equals(unlockEnd) && unlockCnts.equals("1")) {
                // 如果只有一次，并且时间一样时，就是一次性
                onceRadio.setChecked(true);
                // Same encoding submitUnlockMode uses for once: equal non-blank start and end with
                // count "1".
                permanentRadio.setChecked(false);
                customTimeRadio.setChecked(false);
            } else {
                onceRadio.setChecked(false);
                permanentRadio.setChecked(false);
                customTimeRadio.setChecked(true);

                // Any other combination is a custom window, e.g. different start and end with
                // count "5" checks custom time, then limited, and puts 5 in the count field; count
                // "0" selects unlimited instead.
                startDate = unlockStart;
                endDate = unlockEnd;
                startDateText.setText(unlockStart);
                endDateText.setText(unlockEnd);

                if (unlockCnts.equals("0")) {
                    radioCountUnlimited.setChecked(true);
                } else {
                    radioCountLimited.setChecked(true);
                    countEdit.setText(unlockCnts);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * requestType 2 is a refresh that replaces the list; any other value is a load-more that
     * appends. A failed response only stops the refresh spinner.
     */
    private void handleDeviceList(boolean isSuccess, String response, int page, int requestType, String responseMsg) {
        try {
            if (isSuccess) {
                JSONObject jsonObject2 = new JSONObject(response);
                List<BindingDevice> list = JSON.parseArray(jsonObject2.getString("list"), BindingDevice.class);
                // On refresh an empty page leaves the old items on screen, but the footer is still
                // updated below.
                if (requestType == 2) {
                    if (list != null && list.size() > 0) {
                        devices.clear();
                        devices.addAll(list);
                        deviceAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                    // parseIntOrDefault("20", 0) yields 20, the page size; a page with fewer
                    // items, e.g. 12, means the last page, so loading more is switched off.
                    if (list.size() < DateUtils2.parseIntOrDefault("20", 0)) {
                        loadMoreHelper.setLoadMoreView(true, null, 2131492980);// 没有更多数据
                        loadMoreHelper.setHasMore(false);// 不准加载更多数据
                    } else {
                        loadMoreHelper.setLoadMoreView(true, this, 2131492980);
                    }
                } else {// 加载更多
                    // An empty load-more page stops the spinner and returns without touching the
                    // footer or the loading state.
                    if (list.size() == 0) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    devices.addAll(list);
                    deviceAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // A short final page clears the footer listener and turns off hasMore, so
                    // onLoadMore is not called again until onRefresh sets hasMore back to true.
                    if (list.size() < DateUtils2.parseIntOrDefault("20", 0)) {
                        loadMoreHelper.setLoading(false);
                        loadMoreHelper.footer.setLoadMoreListener(null);// 清掉监听器，防止再次加载数据
                        loadMoreHelper.setHasMore(false);
                    } else {
                        loadMoreHelper.setLoadMoreView(true, this, 2131492980);
                        loadMoreHelper.setLoading(false);
                    }
                }
            } else {
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定
     */
    private void unbindDevice() {
        try {
            ApiClient.create(MachineApiService.class).user_machine_unbind(machineNo)
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> response) {
                            try {
                                // A null or not-ok response shows the unbind-failed toast and
                                // keeps the page open.
                                if (null == response || !response.isOk()) {
                                    ResultHandler.showToast(getString(R.string.toast_prompt_unbind_failed));
                                    return;
                                }

                                try {
                                    // Both list screens are told to refresh before this page
                                    // closes, so they drop the unbound machine.
                                    MachinesManagerAct.sendRefreshEvent();
                                    IntellectLockAct.postRefreshEvent();
                                    finish();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提交开门模式到接口
     */
    private void submitUnlockInfo(int type, String machineNo, String unLockNumCode, String date1, String date2) {
        // Sends the mode built by submitUnlockMode to the server; the Bluetooth frame, refresh
        // events and success dialog follow only after the server accepts it.
        ApiClient.create(MachineApiService.class).upd_unlock_info(machineNo, unLockNumCode, date1, date2)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            // On rejection the server message is shown and nothing is sent to the
                            // lock.
                            if (null == response || !response.isOk()) {
                                try {
                                    PopTip.show(ResultHandler.formatMessage(response));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            }

                            try {

                                byte[] onceFrame = new byte[]{0x7e, 0x7e, 0x4f, 0x00, 0x0d, (byte) 0x9a, 0x12, 0x01, 0x01, 0x01, 0x01, 0x12, 0x02, 0x02, 0x02, 0x02, 0x00, 0x01, 0x38, 0x63, (byte) 0xaa};
                                byte[] permanentFrame = new byte[]{0x7e, 0x7e, 0x4f, 0x00, 0x0d, (byte) 0xa9, 0x12, 0x01, 0x01, 0x01, 0x01, 0x12, 0x02, 0x02, 0x02, 0x02, 0x00, 0x00, (byte) 0xcb, (byte) 0xe6, (byte) 0xaa};
                                // Only once (0) and permanent (1) have a fixed frame here; a
                                // custom window (2) is saved on the server only.
                                if (type == 0) {// 一次性
                                    sendBytes(onceFrame);
                                } else if (type == 1) {// 永久
                                    sendBytes(permanentFrame);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The refresh events are posted even if sending the frame threw, since
                            // that exception is caught above.
                            MachinesManagerAct.sendRefreshEvent();
                            IntellectLockAct.postRefreshEvent();
                            // Only the permanent mode goes on to uploadRecentUnlocks.
                            if (type == 1) {
                                uploadRecentUnlocks();
                            }

                            // The dialog is stored in alertDialog so finishIfDialogHidden can see
                            // it is showing; it cannot be cancelled, and only its OK button closes
                            // the page.
                            alertDialog = new AlertDialog(context).builder();
                            alertDialog.setCancelable(false);
                            alertDialog.setTitle(context.getString(R.string.hint_prompt)).setMsg(context.getString(R.string.toast_prompt_setting_success)).setPositiveButton(context.getString(R.string.hint_okay), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            PopTip.show(e.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the three values the server expects for each mode: a count string ("0" meaning
     * unlimited) and start and end dates, blank for permanent.
     */
    private void submitUnlockMode(int type) {
        // Skipped while ready is true, i.e. during the first 500 ms and while loadUnlockInfo
        // applies server data.
        if (ready) return;

        String machineNo = this.machineNo;

        String unLockNumCode = "";
        String date1 = "";
        String date2 = "";

        switch (type) {
            // Once is encoded as the same fixed timestamp for both dates with a count of 1, the
            // pattern applyUnlockInfo recognises as once.
            case 0:// 一次性
                date1 = "2018-01-01 23:59:59";
                date2 = "2018-01-01 23:59:59";
                unLockNumCode = "1";
                break;
            // Permanent leaves both dates blank with count "0", the pattern applyUnlockInfo
            // recognises as permanent.
            case 1:// 永久
                unLockNumCode = "0";
                break;
            case 2:// 指定时间
                // Unlimited sends "0" whatever the count field holds; limited sends the field text
                // unchanged.
                if (radioCountUnlimited.isChecked()) {
                    unLockNumCode = "0";
                } else {
                    unLockNumCode = countEdit.getText().toString();
                }

                // Dates are read from the text fields, not from startDate and endDate. With
                // limited checked, a count of "0" or "abc" parses to 0 and is rejected with the
                // enter-counts prompt.
                date1 = startDateText.getText().toString();
                date2 = endDateText.getText().toString();
                if (DateUtils2.isBlank(date1)) {
                    ResultHandler.showMessageText(context, getString(R.string.toast_prompt_select_an_start_date));
                    return;
                } else if (DateUtils2.isBlank(date2)) {
                    ResultHandler.showMessageText(context, getString(R.string.toast_prompt_select_an_end_date));
                    return;
                } else if (radioCountLimited.isChecked() && DateUtils2.parseIntOrDefault(unLockNumCode, 0) <= 0) {
                    ResultHandler.showMessageText(context, getString(R.string.toast_prompt_enter_counts));
                    return;
                }
                break;
        }
        submitUnlockInfo(type, machineNo, unLockNumCode, date1, date2);
    }

    /**
     * The extra keys match those read in onCreate; when lockInfo is blank the page fetches the
     * setting from the server.
     */
    public static void start9(Context context,
                              String machineNo,// 设备编号
                              String lockInfo) {
        Intent starter = new Intent(context, BindingDeviceAct.class);
        starter.putExtra("machineNo", machineNo);
        starter.putExtra("lockInfo", lockInfo);
        context.startActivity(starter);
    }

    private void uploadRecentUnlocks() {
        try {
            // Measures the days from a fixed reference timestamp to now and calls
            // syncPendingData(false, false) only while that gap is at most 6.
            String today = DateUtils2.getCurrentDateTime();
            int difs = DateUtils2.getDaysBetween("2024-04-10 00:00:01", today);
            if (difs <= 6) {
                Log.e(TAG, "-------> difs:" + difs + " 在6天内才上传");
                syncPendingData(false, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static final String TAG = "BindingDeviceAct";

    @Override
    public void onData(String data) {
        // data is a space-separated hex dump of a received frame; frames starting with 7E 7E 45
        // are ignored.
        if (data.startsWith("7E 7E 45")) return;
        String[] array = data.split(" ");
        if (array.length > 8) {
            // Only frames whose third byte is 0x35 carry a machine number; frames of 8 tokens or
            // fewer are skipped.
            int keyInt = FrameCodec.hexToInt(array[2]);
            if (keyInt == FrameCodec.hexToInt("35")) {
                String lengthHex = array[3] + array[4];
                // The two bytes after the key give the payload length, and adding 4 gives the last
                // payload index: if they decode to 10, dlength is 14 and tokens 5 to 14 are
                // copied.
                int dlength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(lengthHex)) + 4;
                // Returns when the stated length reaches past the received tokens, so the copy
                // loop never indexes beyond the array.
                if (dlength >= array.length) return;
                StringBuffer buf = new StringBuffer();
                for (int i = 5; i <= dlength; i++) {
                    buf.append(array[i]);
                }
                // The payload bytes are read as ASCII and replace both the stored machine number
                // and the shown one, so later submits and unbinds use it.
                String s = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(buf.toString()));
                machineNo = s;
                machineNoEdit.setText(s);
            }
        }
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onItemSwipe(int position, SwipeLayout layout) {

    }

    private void showMessage(int stringResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onStart2() {
        showMessage(R.string.str_stop_refresh);
    }

    @Override
    public void onFinish() {
        showMessage(R.string.toast_refresh_complete);
    }

    // 接收eventbus 通知在此进行处理
    @Override
    public void onBusEvent(Object e) {
        if (e instanceof Events.MessageEvent) {
            Events.MessageEvent event = (Events.MessageEvent) e;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        try {
            // Missing extras throw here and are caught, leaving machineNo and lockInfo null.
            Bundle extras = getIntent().getExtras();
            machineNo = extras.getString("machineNo");
            lockInfo = extras.getString("lockInfo");
            Logger.log(context, " >>>>> lockInfo: " + lockInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.activity_binding_device);
        initView();

        NavHeaderView headerView = findViewById(R.id.header_view);
        headerView.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBinding(v);
            }
        });

        // The start field defaults to the current time, and startDate is set with it so the end
        // picker can check against it at once.
        startDate = DateUtils2.getCurrentDateTime();
        startDateText.setText(startDate);

        machineNoEdit.setText(machineNo);

        // The background thread clears ready after 500 ms, so radio changes made during setup do
        // not submit, while later user taps do.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    ready = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

        // Shown synchronously while ready is still true, so the check changes it makes are not
        // submitted.
        if (DateUtils2.isBlank(lockInfo)) {
            loadUnlockInfo();
        } else {
            applyUnlockInfo(lockInfo);
        }
    }

    private void initView() {
        context = this;
        machineNoEdit = findViewById(R.id.et_machine_no);
        countEdit = findViewById(R.id.et_counts);
        startDateText = findViewById(R.id.tv_date1);
        endDateText = findViewById(R.id.tv_date2);
        submitButton = findViewById(R.id.btn_submit);

        onceRadio = findViewById(R.id.radio_once);
        permanentRadio = findViewById(R.id.radio_permanent);
        customTimeRadio = findViewById(R.id.radio_custom_time);
        unlockModeGroup = findViewById(R.id.radio_group_unlock_mode);
        countModeGroup = findViewById(R.id.radio_group_count_mode);
        radioCountLimited = findViewById(R.id.radio_count_limited);
        radioCountUnlimited = findViewById(R.id.radio_count_unlimited);

        // Listeners are attached before any radio is checked, so applyUnlockInfo's later checks
        // run them and show or hide the count section.
        unlockModeGroup.setOnCheckedChangeListener(unlockModeListener);
        countModeGroup.setOnCheckedChangeListener(countModeListener);
        // The count section starts hidden and becomes visible only when custom time is checked.
        findViewById(R.id.cl_counts).setVisibility(View.GONE);
        if (radioCountUnlimited.isChecked()) {
            countEdit.setEnabled(false);
        } else {
            countEdit.setEnabled(true);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUnlockMode(2);
            }
        });
    }

    public void loadDevices(final int page, final int requestType) {
        addDestroyable(userSession);
        PrefsUtil.init(context);
        // The refresh spinner is stopped before parsing, so it also stops when handleDeviceList
        // returns early.
        ApiClient.create(MachineApiService.class).user_machine_list(page)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {
                        try {
                            refreshLayout.setRefreshing(false);
                            handleDeviceList(response.isOk(), response.getData(), page, requestType, response.getMsg());
                        } catch (Exception ex) {
                            ex.printStackTrace();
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按返回键时，仅在提示对话框未显示时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; other keys get the default handling. Back closes
        // the page only when no alert dialog is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishIfDialogHidden();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets the success dialog stay up on back: the page closes only when no alert dialog exists or
     * it is not showing.
     */
    public void finishIfDialogHidden() {
        if (alertDialog == null || !alertDialog.isShow()) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1; // 重置成默认值，刷新第一页
        // Re-enables loading more, which a short last page had turned off.
        loadMoreHelper.setHasMore(true);
        refreshDevices();
    }

    public void refreshDevices() {
        loadDevices(pageIndex, 2);
    }

    @Override
    public void onLoadMore() {
        loadMoreHelper.onLoadStart();
        // onLoadStart runs first, but with no items yet the page number is not advanced and no
        // request is made.
        if (devices.isEmpty()) return;
        ++pageIndex;

        loadDevices(pageIndex, 3);
    }

    public void onTestClick(View v) {
    }

    public void OnClickDate1(View view) {
        // showDatePicker may return without building a picker, in which case the picker from an
        // earlier call is shown.
        showDatePicker(startDateText, 1);
        timePicker.show();
    }

    public void OnClickDate2(View view) {
        showDatePicker(endDateText, 2);
        timePicker.show();
    }

    public void unBinding(final View v) {
        // Asks for confirmation first; the dialog cannot be cancelled, and only its OK button
        // calls unbindDevice.
        MessageDialog dialog = MessageDialog.show(
                getString(R.string.hint_prompt),
                getString(R.string.str_unlock_right_now),
                getString(R.string.hint_okay),
                getString(R.string.str_cancel))
                .setCancelable(false);
        dialog.setOkButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog dia, View view) {
                unbindDevice();
                return false;
            }
        });
    }
}
