/*
 * Edits one machine's rental configuration, which is fetched from a server and sent back after
 * changes. onCreate reads the machine id from the launching intent and binds the views. loadConfig
 * then fetches a ManageDataBean, whose config object becomes the shared state that the switches,
 * radios, count field and date picker write into. saveConfig serializes that object to JSON and
 * uploads it; on success it runs an optional callback and starts a BLE handshake through
 * BleDeviceManager. refreshMenuItemStatus keeps the rental switch and the scan, GPS and login-log
 * switches from being turned on together, and showBleWaitDialog confirms a change when a device is
 * connected.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceManager;
import com.norrefen.bluetooth.net.module.ManageDataBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.utils.ConnectedDeviceChecker;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import com.kongzue.dialogx.dialogs.MessageDialog;
import app.network.LoadingTransformer;
import app.picker.TimeSelector;
import app.pickerlistener.CustomLayoutListener;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.MessageDisplay;
import app.util2.ResultHandler;
import app.util2.SuccessCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

/**
 * 智能租借管理
 */
public class IntellectRentalManageAct extends BaseBLEActivity {
    /**
     * Intent extra key written by start24 and read by readMachineId; both must use it for the
     * machine id to arrive.
     */
    private static final String EXTRA_MACHINE_ID = "EXTRA_MACHINE_ID";

    /**
     * Four switch rows: rentItem is the rental switch, and the other three are the options that
     * block it, as isEnableRent checks.
     */
    private CustomMenuItem rentItem;
    private CustomMenuItem scanItem;
    private CustomMenuItem gpsItem;
    private CustomMenuItem loginLogItem;

    /**
     * A rent count of "0" in config means unlimited; any other number is the usage limit shown in
     * rentCountEdit.
     */
    private RadioButton limitedRadio;
    private RadioButton unlimitedRadio;
    private EditText rentCountEdit;

    /**
     * Rental start and end as date-time strings. They stay empty until loaded from config, picked,
     * or defaulted by updateRentStatus. Keeping them in fields lets the picker validate order
     * without re-reading the views.
     */
    private String rentStartDate = "";
    private String rentEndDate = "";

    private TextView rentStartView;
    private TextView rentEndView;
    private TextView createTimeView;

    private String machineId;       //租借机器ID
    /**
     * Set only by loadConfig and null until the server returns one. saveConfig sends nothing while
     * it is null, and the listeners in initView check it before writing.
     */
    private ManageDataBean.ConfigBean config;

    /**
     * Built anew by each showTimeselector call. OnClickRentalDate1/2 show it right after building,
     * and the custom layout's cancel handlers reach it through this field.
     */
    private TimeSelector dialog;

    /**
     * 当前无登录，刷卡和GPS打开才能点击租借打开
     */
    private boolean isEnableRent() {
        // True only when all three blocking switches are off; for example, GPS on by itself makes
        // it false.
        return !scanItem.isSwitchWidgetChecked() && !gpsItem.isSwitchWidgetChecked() && !loginLogItem.isSwitchWidgetChecked();
    }

    /**
     * Shows or hides the date block to match the rental switch. When rental is on, it fills in
     * missing dates: a blank start becomes the current date-time and a blank end becomes start
     * plus one month, and both are written to the views and to config. Dates that are already set
     * are left as they are.
     */
    private void updateRentStatus() {
        boolean enableRent = this.rentItem.isSwitchWidgetChecked();
        // Runs before the date defaults, so switch enablement is updated even when rental is off
        // and nothing else happens.
        refreshMenuItemStatus();
        if (enableRent) {
            findViewById(R.id.rent_date_layout).setVisibility(View.VISIBLE);
            if (DateUtils2.isBlank(rentStartDate)) {
                rentStartDate = DateUtils2.getCurrentDateTime();
                rentStartView.setText(rentStartDate);
                config.setRent_start(rentStartDate);
            }
            if (DateUtils2.isBlank(rentEndDate)) {
                // Computed from the start date just filled or loaded, so a new rental defaults to
                // a one-month window beginning at the start.
                rentEndDate = DateUtils2.addMonths(rentStartDate, 1);
                rentEndView.setText(rentEndDate);
                config.setRent_end(rentEndDate);
            }
        } else {
            findViewById(R.id.rent_date_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Three cases. If no blocker is on and rental is on, only the rental switch stays clickable.
     * If no blocker is on and rental is off, every switch is clickable. If any blocker is on,
     * rental is disabled and the blockers stay clickable. So rental and the other options cannot
     * both be switched on from this screen.
     */
    private void refreshMenuItemStatus() {
        if (isEnableRent()) {
            if (rentItem.isSwitchWidgetChecked()) {
                rentItem.setDefaultEnalbleClickble(true);
                scanItem.setDefaultEnalbleClickble(false);
                gpsItem.setDefaultEnalbleClickble(false);
                loginLogItem.setDefaultEnalbleClickble(false);
            } else {
                rentItem.setDefaultEnalbleClickble(true);
                scanItem.setDefaultEnalbleClickble(true);
                gpsItem.setDefaultEnalbleClickble(true);
                loginLogItem.setDefaultEnalbleClickble(true);
            }
        } else {
            rentItem.setDefaultEnalbleClickble(false);
            scanItem.setDefaultEnalbleClickble(true);
            gpsItem.setDefaultEnalbleClickble(true);
            loginLogItem.setDefaultEnalbleClickble(true);
        }
    }

    @Override
    public void sendBytes(byte[] byteArray) {
        // Forwards outgoing frames to the shared BLE connection singleton.
        BleConnectionManager.getInstance().sendBytes(byteArray);
    }

    /**
     * Entry point used by other screens. The id passed here is the one used by loadConfig,
     * saveConfig, deletion and the history screen.
     */
    public static void start24(Context context, String machine_id) {
        Intent intent = new Intent(context, IntellectRentalManageAct.class);
        intent.putExtra(EXTRA_MACHINE_ID, machine_id);
        context.startActivity(intent);
    }

    // 时间选择
    private void showTimeselector(TextView tvTime, int type) {
        // Builds the picker but does not show it. Type 1 edits the start and type 2 the end;
        // tvTime is the view updated after a valid pick. If the start view is blank, nothing is
        // built and dialog keeps its previous value.
        String startDate = rentStartView.getText().toString();
        if (DateUtils2.isBlank(startDate)) {
            return;
        }

        // The range starts at the current moment, so past times cannot be picked; the initial
        // selection is also the current moment.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate2 = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Fixed upper bound of the picker range.
        endDate.set(2030, 1, 1);


        dialog = new TimeSelector.Builder(this, new TimeSelector.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is formatted and then normalized before it is compared with, and
                // stored as, the rental dates.
                String dateStr = DateUtils2.formatDate(date);
                dateStr = DateUtils2.normalizeDateTime(dateStr);
                if (type == 1) {
                    //必须 结束日期>=开始日期
                    if (!DateUtils2.isBlank(rentEndDate)) {
                        // If the picked start is later than the current end, the comparison is
                        // negative and the pick is rejected with a message; the field, view and
                        // config stay unchanged. Equal dates are accepted.
                        int compare = DateUtils2.compareDateTime(rentEndDate, dateStr);
                        if (compare < 0) {
                            ResultHandler.showMessageText(activityContext, getString(R.string.err_start_date));
                            return;
                        }
                    }
                    rentStartDate = dateStr;
                    config.setRent_start(rentStartDate);
                } else if (type == 2) {
                    //必须 结束日期>=开始日期
                    if (!DateUtils2.isBlank(rentStartDate)) {
                        // Mirror of the start check: an end earlier than the start gives a
                        // positive comparison and is rejected, while an end equal to the start is
                        // accepted.
                        int compare = DateUtils2.compareDateTime(rentStartDate, dateStr);
                        if (compare > 0) {
                            ResultHandler.showMessageText(activityContext, getString(R.string.err_end_date));
                            return;
                        }
                    }
                    rentEndDate = dateStr;
                    config.setRent_end(rentEndDate);
                }
                // Reached only after validation passes. The new date lives in config locally until
                // saveConfig uploads it, for example from the Save button.
                tvTime.setText(dateStr);
            }
        })
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Sure")//确认按钮文字
                .setDate(selectedDate)//设置选中时间
                //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
                .setRangeDate(startDate2, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The text button calls returnData before dismissing, whereas the
                                // icon button below only dismisses.
                                dialog.returnData();
                                dialog.dismiss();//销毁弹出框
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();//销毁弹出框
                            }
                        });
                    }
                })
                .setContentTextSize(16)
                .setType(new boolean[]{true, true, true, true, true, true}) // 默认全部显示
                .setLabel(getString(R.string.year), getString(R.string.month),
                        getString(R.string.day), getString(R.string.hours),
                        getString(R.string.minutes), getString(R.string.seconds))
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(-14373475)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intellect_manage_layout2);
        // Order matters: machineId must be read before loadConfig uses it, and initView must bind
        // the views before loadConfig's callback writes to them.
        readMachineId();
        initExtraView();
        initView();
        loadConfig(machineId);
    }

    public void initExtraView(){
        TextView mTitleTextView = findViewById(R.id.ac_title_action_bar);
    }

    /**
     * Binds the views and installs all listeners. config is normally still null at this point,
     * which is why the handlers that write to it check for null first.
     */
    private void initView() {
        this.rentItem = findViewById(R.id.menu_rent);
        this.scanItem = findViewById(R.id.menu_scan);
        this.gpsItem = findViewById(R.id.menu_gps);
        this.loginLogItem = findViewById(R.id.menu_data_log);

        rentStartView = findViewById(R.id.rent_start_view);
        rentEndView = findViewById(R.id.rent_end_view);
        this.createTimeView = findViewById(R.id.rent_createtime_view);

        limitedRadio = findViewById(R.id.rent_limited_radio);
        unlimitedRadio = findViewById(R.id.rent_unlimited_radio);

        rentCountEdit = findViewById(R.id.rent_count_view);

        rentCountEdit.addTextChangedListener(new TextWatcher() {

            // Any non-blank text is copied into config as the rent count and forces the limited
            // radio on. Clearing the field changes nothing. Text set by loadConfig also passes
            // through here.
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                String val = cs.toString();
                if (DateUtils2.hasNonBlankChar(val)) {
                    if (config != null) {
                        config.setRent_cnts(val);
                    }
                    limitedRadio.setChecked(true);
                    unlimitedRadio.setChecked(false);
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            public void afterTextChanged(Editable editable) {


            }
        });

        // Sets the initial date-block visibility and switch enablement before any data arrives.
        updateRentStatus();
        // Applies only if config already exists. loadConfig separately selects the unlimited radio
        // when the loaded count is blank or zero.
        if (!this.limitedRadio.isChecked()) {
            if (config != null) {
                config.setRent_cnts("0");   //默认无限制
            }
        }
        this.rentItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                // The switch listeners do nothing until loadConfig has set config.
                if (config == null) {
                    return;
                }
                // Fills in default dates first, so that switching rental on uploads a config that
                // has a start and an end.
                updateRentStatus();

                config.setIs_rent(isChecked);
                // No callback is passed, so the refresh and wait dialog below run at once without
                // waiting for the upload result. The other three switches handle this differently.
                saveConfig();

                refreshMenuItemStatus();
                showBleWaitDialog();
            }
        });

        this.unlimitedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the transition to checked writes "0" and uploads. Choosing the limited
                // radio uploads nothing by itself; the count comes from the text field and is sent
                // on the next save.
                if (isChecked && config != null) {
                    config.setRent_cnts("0");
                    saveConfig();
                }
            }
        });

        this.scanItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (config == null) {
                    return;
                }
                // For the scan switch, the enablement refresh, the manage-list refresh event and
                // the wait dialog all wait for a successful upload.
                config.setIs_scan_use(isChecked);
                saveConfig(new SuccessCallback() {
                    @Override
                    public void success() {
                        refreshMenuItemStatus();
                        Events.RefreshManageFragmentEvent.sendRefreshEvent(true);

                        /**
                         * 配置成功
                         */
                        showBleWaitDialog();
                    }
                });
            }
        });

        this.gpsItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (config == null) {
                    return;
                }
                // Unlike scan, the GPS and login-log switches refresh enablement immediately, and
                // only the wait dialog waits for the upload to succeed.
                config.setIs_gps(isChecked);
                refreshMenuItemStatus();
                saveConfig(new SuccessCallback() {
                    @Override
                    public void success() {
                        /**
                         * 配置成功
                         */
                        showBleWaitDialog();
                    }
                });
            }
        });

        this.loginLogItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (config == null) {
                    return;
                }
                config.setIs_login_log(isChecked);
                refreshMenuItemStatus();
                saveConfig(new SuccessCallback() {
                    @Override
                    public void success() {
                        /**
                         * 配置成功
                         */
                        showBleWaitDialog();
                    }
                });
            }
        });


        //设备历史记录
        View deviceLogBtn = findViewById(R.id.device_log_bt);
        deviceLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history screen for the same machine id.
                IntellectRentalHistoryAct.start24(IntellectRentalManageAct.this, machineId);
            }
        });

        //删除设备
        View delBtn = findViewById(R.id.del_layout);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = getString(R.string.itlg_confirm_del_machine);
                // The dialog text is the confirmation message and the recovery notice, filled with
                // the max-period string, on separate lines.
                String end = getString(R.string.it_recovery_tips2, getString(R.string.itlg_detail_max_period));
                msg = msg + "\n" + end;


                MessageDialog.show(getString(R.string.itlg_confirm_del_tips), msg,
                        getString(R.string.itlg_confirm_del), getString(R.string.cancel)).setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The delete request runs only when OK is pressed. On success, the manage
                        // list is told to refresh and this screen closes.
                        ApiClient.create(MachineApiService.class)
                                .device_adm_del(machineId)
                                .compose(LoadingTransformer.createTransformer(progressDialog))
                                .subscribe(new Observer<JSONBase<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // Subscriptions are registered with the activity through
                                        // addDisposable2, as in every request in this class.
                                        addDisposable2(d);
                                    }

                                    @Override
                                    public void onNext(JSONBase<String> base) {
                                        ResultHandler.showResultThenCallback(IntellectRentalManageAct.this, base, 0, new SuccessCallback() {
                                            @Override
                                            public void success() {
                                                Events.RefreshManageFragmentEvent.sendRefreshEvent(true);
                                                IntellectRentalManageAct.this.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        MessageDisplay.showText(e.toString());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // Returning false lets DialogX close the confirmation dialog after the
                        // click.
                        return false;
                    }
                });
            }
        });

        //保存
        View saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads config as it currently stands, with no callback.
                saveConfig();
            }
        });
    }

    /**
     * 加载配置
     *
     * @param machineId
     */
    public void loadConfig(String machineId) {
        // Fetches the config through the loading transformer and copies each field into the views.
        // If the data or its config is null, nothing is applied and config stays null, so the
        // switch handlers keep returning early.
        ApiClient.create(MachineApiService.class)
                .device_cfg_get(machineId)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<ManageDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<ManageDataBean> base) {
                        com.blankj.utilcode.util.LogUtils.e(">>> base:" + base.toString());
                        ManageDataBean manageBean = base.getData();
                        if (manageBean != null) {
                            config = manageBean.getConfig();

                            if (config != null) {
                                // is_rent is applied unconditionally. The other three flags are
                                // Boolean and are applied only when non-null, so a missing value
                                // leaves that switch as it was.
                                boolean isRent = config.getIs_rent();
                                // 计费信息
                                rentItem.setSwitchWidgetChecked(isRent);

                                //刷卡
                                Boolean isOpenScan = config.getIs_scan_use();
                                if (isOpenScan != null) {
                                    scanItem.setSwitchWidgetChecked(isOpenScan);
                                }
                                //GPS
                                Boolean isGps = config.getIs_gps();
                                if (isGps != null) {
                                    gpsItem.setSwitchWidgetChecked(isGps);
                                }


                                //数据登录
                                Boolean isLoginLog = config.getIs_login_log();
                                if (isLoginLog != null) {
                                    loginLogItem.setSwitchWidgetChecked(isLoginLog);
                                }

                                config.getIs_hint();

                                String limite = config.getRent_cnts(); //使用次数
                                if (DateUtils2.hasNonBlankChar(limite)) {
                                    // For example, "5" selects the limited radio and shows 5 in
                                    // the field, while "0" selects unlimited. 0 is also the
                                    // fallback value passed to the parser.
                                    int rent_cnts = DateUtils2.parseIntOrDefault(limite, 0);
                                    if (rent_cnts == 0) {
                                        unlimitedRadio.setChecked(true);
                                    } else {
                                        limitedRadio.setChecked(true);
                                        // Setting this text fires the TextWatcher, which writes
                                        // the same count back into config and checks the limited
                                        // radio again.
                                        rentCountEdit.setText("" + rent_cnts);
                                    }

                                } else {
                                    unlimitedRadio.setChecked(true);
                                }
                                String rstart = config.getRent_start(); //租借开始日期
                                String rend = config.getRent_end();   //租借结束日期
                                // Blank server dates leave the fields empty, so updateRentStatus
                                // below can fill in defaults if rental is on.
                                if (DateUtils2.hasNonBlankChar(rstart)) {
                                    rentStartDate = rstart;
                                    rentStartView.setText(rentStartDate);
                                }
                                if (DateUtils2.hasNonBlankChar(rend)) {
                                    rentEndDate = rend;
                                    rentEndView.setText(rentEndDate);
                                }

                                String createtime = manageBean.getCreatetime();
                                if (DateUtils2.hasNonBlankChar(createtime)) {
                                    createTimeView.setText(getText(R.string.createtime) + ": " + createtime);
                                }

                                // Runs last so that visibility and enablement reflect every loaded
                                // switch state.
                                updateRentStatus();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageDisplay.showText(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads config as JSON, but only when machineId is non-blank and config has been loaded;
     * otherwise it does nothing. Only the first callback in the varargs is used, and only when the
     * response reports ok. After that callback, the device manager's config-done flag is cleared,
     * a handshake is started and a listener is set. A response that is not ok shows a result
     * dialog, and a transport error shows its text.
     */
    public void saveConfig(SuccessCallback... callbacks) {
        if (DateUtils2.hasNonBlankChar(machineId) && config != null) {
            String json = JSON.toJSONString(config);


            ApiClient.create(MachineApiService.class)
                    .device_cfg_upd(machineId, json)
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            com.blankj.utilcode.util.LogUtils.e(">>> base:" + base.toString());
                            if (base.isOk()) {
                                if (callbacks != null && callbacks.length > 0) {
                                    SuccessCallback callback = callbacks[0];
                                    if (callback != null) {
                                        callback.success();
                                    }
                                }
                                BleDeviceManager.getInstance().setConfigDone(false);
                                BleDeviceManager.getInstance().startHandshake();

                                BleDeviceManager.getInstance().setListener(new BleDeviceManager.ResultListener() {
                                    @Override
                                    public void onResult(boolean success) {
                                    }
                                });
                            } else {
                                ResultHandler.showResultDialog(IntellectRentalManageAct.this, base);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            MessageDisplay.showText(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the BLE callback each time it comes to the foreground, so
        // onData receives frames while the screen is visible.
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    public void onData(String data) {
        // 忽略以 7E 7E 45 开头的帧
        if (data.startsWith("7E 7E 45")) {
            return;
        }

        // Frames arrive as space-separated hex bytes. Only frames with more than 8 bytes are
        // examined, and the byte at index 2 is taken as the command.
        String[] dataSet = data.split(" ");
        if (dataSet.length > 8) {
            // 命令
            String cmd = dataSet[2];
            FrameCodec.hexToInt(cmd);

            FrameCodec.hexToInt("100");
        }
    }


    @Override
    public void onFinish() {
    }


    public void OnClickConnecteDevices(View view) {
    }

    /**
     * If a device is connected, shows a non-cancellable wait dialog and dismisses it after 1800
     * ms; otherwise shows a device-offline message.
     */
    private void showBleWaitDialog() {
        boolean isConnected = ConnectedDeviceChecker.isDeviceConnected();
        if (isConnected) {
            WaitDialog.show(getString(R.string.itlg_pop_config_end)).setCancelable(false).setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
                @Override
                public boolean onBackPressed(WaitDialog dialog) {
                    return false;
                }
            });
            // Delays through the base activity's postDelayed2 helper.
            IntellectRentalManageAct.this.postDelayed2(new Runnable() {

                @Override
                public void run() {
                    WaitDialog.dismiss();
                }
            }, 1800L);
        } else {
            String msg = getString(R.string.devices_is_offline);
            MessageDisplay.showText(msg);
        }
    }

    /**
     * Builds the start-date picker and shows it immediately. The show call depends on
     * showTimeselector having assigned dialog.
     */
    public void OnClickRentalDate1(View view) {
        showTimeselector(rentStartView, 1);
        dialog.show();
    }

    public void OnClickRentalDate2(View view) {
        showTimeselector(rentEndView, 2);
        dialog.show();
    }

    public void readMachineId() {
        try {
            // Null if the extra is missing; saveConfig then does nothing because of its blank
            // check.
            machineId = getIntent().getStringExtra(EXTRA_MACHINE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void back(View view) {
        // Handler for the layout's back control; it closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
