/*
 * Main dashboard for a Bluetooth-connected machine. It shows a grid of feature tiles, a connection
 * label, the account phone number, the app version and a keep-screen-on toggle. onCreate builds
 * the views, starts the sync service, runs a quiet update check, registers the heartbeat receiver
 * and starts auto-connect. Connection state then arrives as bus events, some re-sent by the
 * heartbeat receiver; onBusEvent writes them into the static connected flag and the label. Tile
 * and header clicks check that flag, the saved device and login token in PrefsUtil, and the app's
 * update-active flag before opening a screen or a dialog. initView must run before any view field
 * is used, and onDestroy undoes the listener and receiver registrations made in onCreate.
 */
package com.norrefen.bluetooth.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;

import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.DischargeCorrectionAct;
import com.norrefen.bluetooth.ui.FiberTypeAct;
import com.norrefen.bluetooth.ui.HeatTimeAct;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.HintUpgradeErrorAct;
import com.norrefen.bluetooth.ui.IntellectLockAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.ReadRecordAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;

import app.util2.AppUpdater;
import app.util2.DeviceInfo;
import app.util2.ResultHandler;
import app.util2.CountdownTimer2;
import app.util2.FlavorUtils;
import com.blankj.utilcode.util.AppUtils;
import app.util2.DateUtils2;

import java.lang.reflect.Field;
import java.util.List;

import com.clj.fastble.BleManager;

import pub.devrel.easypermissions.EasyPermissions;

public class NewMainAllInOneViewAct extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {
    private String tag = NewMainAllInOneViewAct.class.getSimpleName();
    private boolean pendingState = false;
    /**
     * Static, so the value outlives this activity instance and a recreated screen starts from it.
     * Within this class it is written only in onBusEvent from a ConnecteStateEvent. It gates the
     * grid features, the upgrade path and the connect header.
     */
    public static boolean connected = false; // 蓝牙连接状态标识符
    private TextView mobileText, connectStateText, versionText, tipText, dealerText;

    private ImageView lightIcon,logoImage;
    private String firmwareFileName = "AI8_01_Main_V02(3).bin";
    /**
     * The one connecting dialog this screen tracks. showConnectingProgress replaces it, and
     * dismissProgress closes it.
     */
    private ProgressAlertDialog progressDialog4;

    /**
     * Turns each "exra_action_heart" broadcast into a ConnecteStateEvent carrying the "state"
     * extra, which defaults to false when absent. A heartbeat therefore updates the connected flag
     * and label through the same onBusEvent path as a real connect or disconnect. It is registered
     * in registerHeartReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver heartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exra_action_heart")) {
                boolean state = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(state));
            }
        }
    };

    /**
     * Called once from onCreate. If a MAC was saved under AUTO_CONNECTE_MACHINE, it starts the
     * auto-connect kit with that address, shows a toast and the connecting dialog. With no saved
     * MAC, it opens HintConnectAct instead and no connection is attempted.
     */
    private void autoConnect() {
        PrefsUtil.init(this);
        String mac = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");
        if (DateUtils2.isNotEmpty(mac)) {
            AutoConnectBleKit.getInstance().startAutoConnect(mac, "", false);
            ResultHandler.showMessageRes(this, R.string.open_bluethooch);
            // The dialog is closed either by the countdown started inside showConnectingProgress
            // or by an auto-connect event in onBusEvent, whichever comes first.
            showConnectingProgress();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HintConnectAct.class);
            startActivity(intent);
        }
    }

    /**
     * 检查保存的机器信息
     *
     * @param position 位置
     */
    private boolean checkSavedDevice(int position,boolean isNext) {
        // Used only on the no-device branch. On the true branch it is discarded.
        Intent intent = new Intent();
        PrefsUtil.init(this);
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String deviceAddress = PrefsUtil.getString("DEVICE_ADDRESS", "");
        // 没有保存机器信息
        if (DateUtils2.isEmpty(deviceName) || DateUtils2.isEmpty(deviceAddress)) {
            if(isNext){
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
            return false;
        }else{
            return true;
        }

    }

    /**
     * Broadcasts a false state so onBusEvent clears the flag and the label at once, before the
     * BleManager is destroyed. The disconnect confirmation in onClick runs the same three steps
     * inline.
     */
    private void disconnectDevice() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Checks for null and for a showing dialog, and logs any exception from dismiss. The countdown
     * and a connect event can therefore both call it without error.
     */
    private void dismissProgress() {
        try {
            if (progressDialog4 != null && progressDialog4.isShow()) {
                progressDialog4.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Shows the stored MOBILE value, or the personal_center1 text when it is empty or when
     * anything throws. The vender_layout row is shown in the China locale and hidden otherwise.
     * With an empty value the row's visibility is left as it was. It reads PrefsUtil without
     * calling init, so it relies on an earlier init; initView runs one during onCreate before
     * onResume calls this.
     */
    private void updateMobileText() {
        try {
            String mobileValue = PrefsUtil.getString("MOBILE", "");
            if (DateUtils2.isNotEmpty(mobileValue)) {
                if (FlavorUtils.isChinaLocale()) {
                    // 经销商
                    if (DateUtils2.isNotEmpty(mobileValue)) {
                        this.mobileText.setText(mobileValue);
                    }
                    this.findViewById(R.id.vender_layout).setVisibility(View.VISIBLE);

                } else {
                    if (DateUtils2.isNotEmpty(mobileValue)) {
                        this.mobileText.setText(mobileValue);
                    }
                    this.findViewById(R.id.vender_layout).setVisibility(View.GONE);
                }

            } else {
                this.mobileText.setText(this.getString(R.string.personal_center1));
            }
        } catch (Exception e) {
            this.mobileText.setText(this.getString(R.string.personal_center1));
            e.printStackTrace();
        }
    }


    /**
     * A non-empty Token opens PersonalCenterAct, and an empty one opens LoginAct. Used by the
     * person header and by the confirm button of the re-login dialog.
     */
    private void openPersonalCenter() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(this);
            String tokenValue = PrefsUtil.getString("Token", "");
            //判断是否是第一次登陆
            if (!DateUtils2.isEmpty(tokenValue)) {
                intent.setClass(this, PersonalCenterAct.class);
                startActivity(intent);
            } else {
                intent.setClass(this, LoginAct.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 警告对话框
     */
    private void showWarningDialog() {
        // Cannot be cancelled by back or an outside tap, and its only button just closes it. Shown
        // whenever a feature needs the machine but connected is false.
        AlertDialog dialog = new AlertDialog(NewMainAllInOneViewAct.this).builder();
        dialog.setCancelable(false);
        dialog.setTitle(NewMainAllInOneViewAct.this.getString(R.string.App_bar_title))
                .setMsg(NewMainAllInOneViewAct.this.getString(R.string.please_ensure_machine_is_on))
                .setPositiveButton(NewMainAllInOneViewAct.this.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
    /**
     * 对话框 - 选择机型
     */
    private void showMachinesDialog() {
        // Confirm opens MachinesManagerAct, and cancel only closes the dialog. Used by the lock
        // tile both when no device is saved and when it is not connected.
        new AlertDialog(this).builder()
                .setTitle(getString(R.string.App_bar_title))
                .setMsg(getString(R.string.please_select_machine))
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewMainAllInOneViewAct.this, MachinesManagerAct.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Opens UpdateAct through its launch helper only while connected; otherwise it shows the
     * machine-on warning. Reached from the power header and from onCreate when the intent asks to
     * continue an upgrade.
     */
    private void redirectToUpgrade(boolean continueUpgrade) {
        Log.e(tag, "redirectToUpgradAct 开始进入升级模式！");
        if (connected) {
            UpdateAct.launch(this);
        } else {
            showWarningDialog();
        }
    }

    // 显示连接中的进度条
    private void showConnectingProgress() {
        // The previous dialog is closed first, so a repeated call does not leave an untracked
        // dialog on screen once the field is overwritten.
        dismissProgress();
        progressDialog4 = new ProgressAlertDialog(activityContext).builder();
        progressDialog4.setTitle(activityContext.getString(R.string.connete_pls_wating))
                .setMsg(activityContext.getString(R.string.connect_bluetooch))
                .setPositiveButton(activityContext.getString(R.string.cancel_connecte),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling runs the full disconnect, which also sends a false
                                // state event.
                                disconnectDevice();
                            }
                        });
        progressDialog4.show();
        // When the countdown ends, the dialog closes even if no connection event arrived. The
        // connection attempt itself is not stopped here.
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    private void startAutoSync() {
        // Any failure in starting the service is logged, and onCreate goes on.
        try {
            Log.e(tag, "--------> startSync(): 开启自动同步");
            Intent intent = new Intent(this, AutoSyncService.class);
            // On the first sync, the service is started with auto_sysn_messages set
            // to false. Otherwise the extra is absent.
            if (AlarmSettings.isFirstSync(this)) {
                intent.putExtra("auto_sysn_messages", false);
            }
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs every public field of android.os.Build. Each is a static field, so the argument passed
     * to get is ignored by reflection. An access failure on one field is logged and the loop
     * continues with the next.
     */
    private void logBuildFields() {
        Log.e(tag, "testGet() ");
        for (Field field : Build.class.getFields()) {
            try {
                String key = field.getName();
                Object value = field.get(key);
                Log.e(tag, "testGet() key:" + key + ":value:" + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterHeartReceiver() {
        // An exception from unregistering, for example when registration had failed earlier, is
        // logged rather than thrown.
        try {
            this.unregisterReceiver(heartReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the static texts, the light toggle, the version and the feature grid. It runs from
     * onCreate and again from refreshView after a language switch. A rerun therefore re-reads
     * strings in the new language, builds a new adapter and replaces the click listeners.
     */
    private void initView() {
        ((TextView) findViewById(R.id.mobile)).setText(getString(R.string.login));
        ((TextView) findViewById(R.id.tab_online)).setText(getString(R.string.tab_online));
        ((TextView) findViewById(R.id.menu_updatesoft)).setText(getString(R.string.activity_bootloader_check));
        ((TextView) findViewById(R.id.connect_state)).setText(getString(R.string.connect_bluetooch0));
        ((TextView) findViewById(R.id.App_bar_title)).setText(getString(R.string.app_name));
        ((TextView) findViewById(2131298255)).setText(getString(R.string.activity_version));
        // These must be found before the locale and light branches below write to them.
        tipText = findViewById(R.id.light_tip);
        dealerText = findViewById(R.id.light_dealer);
        // connected is static, so a screen rebuilt while a machine is linked shows the connected
        // text at once.
        if (connected) {
            ((TextView) findViewById(R.id.connect_state)).setText(getString(R.string.connect_bluetooch1));
        }
        lightIcon = findViewById(R.id.light_icon);
        PrefsUtil.init(this);
        // Persisted across launches. A false value keeps the screen-timeout behaviour unchanged.
        boolean isOn = PrefsUtil.getBoolean("light_on_off", false); // 默认关闭（false）
        // In the Polish locale an extra dealer line is shown. The tip line then always holds the
        // fixed distributor text, and the dealer line carries the keep-screen hint when the light
        // is on. In other locales the dealer line is hidden.
        if(FlavorUtils.isPolishLocale()){
            dealerText.setVisibility(View.VISIBLE);
            tipText.setText("ACME - oficjalny dystrybutor spawarek Przyklad w Polsce");
            dealerText.setText("");
            Log.e(tag, "----->device_name: 如果是波兰语言");
        }else{
            dealerText.setVisibility(View.GONE);

        }

        // With the light on, the window gets FLAG_KEEP_SCREEN_ON while this screen is visible.
        if (isOn) {
            lightIcon.setBackgroundResource(R.drawable.seekbar_value_9);
            tipText.setText(R.string.keep_screen);
            // 开灯时保持唤醒
            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(FlavorUtils.isPolishLocale()){
                dealerText.setText(R.string.keep_screen);
                tipText.setText("ACME - oficjalny dystrybutor spawarek Przyklad w Polsce");
            }
        } else {
            lightIcon.setBackgroundResource(R.drawable.seekbar_value_8);
            tipText.setText("");
            this.getWindow().addFlags(0);
            if(FlavorUtils.isPolishLocale()){
                dealerText.setText("");
                tipText.setText("ACME - oficjalny dystrybutor spawarek Przyklad w Polsce");
            }
        }

        // Reads the current state from prefs rather than from a field, so the toggle follows the
        // persisted value. It flips that value and updates the icon, texts and window flag to
        // match. Turning off clears FLAG_KEEP_SCREEN_ON, and turning on adds it.
        lightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean current = PrefsUtil.getBoolean("light_on_off", false);
                if (current) {
                    // 关闭
                    PrefsUtil.putBoolean("light_on_off", false);
                    lightIcon.setBackgroundResource(R.drawable.seekbar_value_8);
                    tipText.setText("");
                    NewMainAllInOneViewAct.this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(FlavorUtils.isPolishLocale()){
                        dealerText.setText("");
                        tipText.setText("ACME - oficjalny dystrybutor spawarek Przyklad w Polsce");
                    }
                } else {
                    // 开启
                    PrefsUtil.putBoolean("light_on_off", true);
                    lightIcon.setBackgroundResource(R.drawable.seekbar_value_9);
                    tipText.setText(R.string.keep_screen);
                    NewMainAllInOneViewAct.this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(FlavorUtils.isPolishLocale()){
                        dealerText.setText(R.string.keep_screen);
                        tipText.setText("ACME - oficjalny dystrybutor spawarek Przyklad w Polsce");
                    }
                }
            }
        });


        logoImage = findViewById(R.id.logo);
        connectStateText = findViewById(R.id.connect_state);
        versionText = findViewById(R.id.act_version);
        String appVersion = DeviceInfo.getVersionName(this);
        // For example, a version name of 1.2 gives " V 1.2".
        versionText.setText(" V " + appVersion);
        // 初始化主界面表格
        String[] items;
        // items and images are indexed in parallel and must have the same length. The click
        // listener's position is an index into both.
        Integer[] images;

        // The Chinese locale gets 11 tiles with main_after_service_ at index 9, so the fiber
        // heater tile moves from 9 to 10. Other locales get 10 tiles. Indices 0 to 8 carry the
        // same features in both.
        if(FlavorUtils.isChineseLocale(languageCode)){
            items = new String[]{
                    getString(R.string.go_study),//电焊机学习
                    getString(R.string.read_machine),//读取记录
                    getString(R.string.unlock),//开启和取消智能锁机
                    getString(R.string.controll_temper),//控制温度
                    getString(R.string.arc_selection),//电弧和熔接方案选择
                    getString(R.string.electrodes_disch),//电极放电动作校正
                    getString(R.string.electrodes_replace),//更换电极
                    getString(R.string.m_setting),//设置
                    getString(R.string.after_service),
                    getString(R.string.main_after_service_),
                    getString(R.string.tool_fiber_heater)
            };

            images = new Integer[]{
                    R.mipmap.grid_studys,
                    R.mipmap.grid_read,
                    R.mipmap.grid_lock,
                    R.mipmap.grid_heats,
                    R.mipmap.fiber_type_icon,
                    R.mipmap.correction_icon,
                    R.mipmap.machine_replace,
                    R.mipmap.grid_setting,
                    2131231429,
                    2131231428,
                    R.mipmap.del_device
            };
        }else{
            items = new String[]{
                    getString(R.string.go_study),//电焊机学习
                    getString(R.string.read_machine),//读取记录
                    getString(R.string.unlock),//开启和取消智能锁机
                    getString(R.string.controll_temper),//控制温度
                    getString(R.string.arc_selection),//电弧和熔接方案选择
                    getString(R.string.electrodes_disch),//电极放电动作校正
                    getString(R.string.electrodes_replace),//更换电极
                    getString(R.string.m_setting),//设置
                    getString(R.string.after_service),
                    getString(R.string.tool_fiber_heater)
            };

            images = new Integer[]{
                    R.mipmap.grid_studys,
                    R.mipmap.grid_read,
                    R.mipmap.grid_lock,
                    R.mipmap.grid_heats,
                    R.mipmap.fiber_type_icon,
                    R.mipmap.correction_icon,
                    R.mipmap.machine_replace,
                    R.mipmap.grid_setting,
                    2131231429,
                    R.mipmap.del_device
            };

        }

        // The adapter receives both arrays. The tile order here defines the positions handled in
        // the switch below.
        NewMainGridAdapter adapter = new NewMainGridAdapter(this, items, images);
        mobileText = findViewById(R.id.mobile);

        // 获取MyGridView的实例化对象
        MyGridView gridview = findViewById(R.id.my_gridview);

        // 给gridview设置适配器
        gridview.setAdapter(adapter);

        // Most device tiles share one gate in order: a saved device (or the scan screen opens),
        // then a busy toast if an update is active, then the feature screen if connected, or else
        // the warning dialog. In non-Chinese locales, positions 8 and 9 reach cases that only act
        // under the Chinese locale, so tapping them does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e(tag, "arg2: " + position);
                Intent intent = new Intent();
                switch (position) {
                    case 0://电焊机学习
                        intent.setClass(NewMainAllInOneViewAct.this, StudyAct.class);
                        startActivity(intent);
                        break;

                    // Reading records needs a login first. With no token, a dialog offers to open
                    // LoginAct and the device checks are skipped.
                    case 1://读取记录
                        // 判断是否是未登陆
                        PrefsUtil.init(NewMainAllInOneViewAct.this);
                        String tokenValue = PrefsUtil.getString("Token", null);
                        if (DateUtils2.isEmpty(tokenValue)) {
                            Context ctx = NewMainAllInOneViewAct.this;
                            new AlertDialog(ctx).builder()
                                    .setTitle(ctx.getString(R.string.App_bar_title))
                                    .setMsg(ctx.getString(R.string.after_login))
                                    .setPositiveButton(ctx.getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ctx, LoginAct.class);
                                            ctx.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        } else {

                            // 检查是否有BLE忙
                            if (checkSavedDevice(-1, true)) {
                                if (AppContext.getAppInstance().isUpdateActive()) {
                                    ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                                } else {
                                    if (connected) {
                                        intent.setClass(NewMainAllInOneViewAct.this, ReadRecordAct.class);
                                        startActivity(intent);
                                    } else {
                                        showWarningDialog();
                                    }

                                }
                            }

                        }
                        break;
                    // The lock tile also needs a login. It differs from the others:
                    // checkSavedDevice is called with isNext false, so no scan screen opens. Both
                    // a missing device and a lost connection show the machine-selection dialog
                    // instead of the warning.
                    case 2://开启和取消智能锁机
                        // 判断是否是未登陆
                        PrefsUtil.init(NewMainAllInOneViewAct.this);
                        String tokenValue2 = PrefsUtil.getString("Token", null);
                        if (DateUtils2.isEmpty(tokenValue2)) {
                            Context ctx = NewMainAllInOneViewAct.this;
                            new AlertDialog(ctx).builder()
                                    .setTitle(ctx.getString(R.string.App_bar_title))
                                    .setMsg(ctx.getString(R.string.unlock_login))
                                    .setPositiveButton(ctx.getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ctx, LoginAct.class);
                                            ctx.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        } else {
                            // 检查是否有BLE忙
                            if (checkSavedDevice(-1,false)) {
                                if (AppContext.getAppInstance().isUpdateActive()) {
                                    ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                                } else {
                                    if (connected) {
                                        intent.setClass(NewMainAllInOneViewAct.this, IntellectLockAct.class);
                                        startActivity(intent);
                                    } else {
                                        showMachinesDialog();
                                    }
                                }
                            }else{
                                showMachinesDialog();
                            }
                        }
                        break;
                    // Heating control uses the shared gate with no login check.
                    case 3://控制温度
                        if  (checkSavedDevice(-1,true)){
                            if (AppContext.getAppInstance().isUpdateActive()) {
                                ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                            } else {
                                if (connected) {
                                    intent.setClass(NewMainAllInOneViewAct.this, HeatTimeAct.class);
                                    startActivity(intent);
                                } else {
                                    showWarningDialog();
                                }
                            }
                        }



                        break;
                    case 4://电弧和熔接方案选择
                        if (checkSavedDevice(-1,true)) {
                            if (AppContext.getAppInstance().isUpdateActive()) {
                                ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                            } else {
                                if (connected) {
                                    intent.setClass(NewMainAllInOneViewAct.this, FiberTypeAct.class);
                                    startActivity(intent);
                                } else {
                                    showWarningDialog();
                                }
                            }
                        }
                        break;
                    // When connected, this adds a confirmation with the discharge prompt before
                    // DischargeCorrectionAct opens. Cancel leaves the user on this screen.
                    case 5://电极放电动作校正

                        if (checkSavedDevice(-1,true)) {
                            if (AppContext.getAppInstance().isUpdateActive()) {
                                ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                            } else {
                                // 判断蓝牙是否连接
                                if (connected) {
                                    // The context comes from activityContext, which is inherited
                                    // from the base activity, while startActivity is still called
                                    // on this activity.
                                    final Context ctx = activityContext;
                                    new AlertDialog(ctx).builder()
                                            .setTitle(ctx.getString(R.string.App_bar_title))
                                            .setMsg(ctx.getString(R.string.discharge_prompt))
                                            .setPositiveButton(ctx.getString(R.string.confirm), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(ctx, DischargeCorrectionAct.class);
                                                    startActivity(intent);

                                                }
                                            })
                                            .setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                } else {
                                    showWarningDialog();
                                }
                            }
                        }

                        break;

                    // Cases 6 and 7 share the gate, and the ternary picks ReplaceElectrodeAct for
                    // 6 and SettingAct for 7.
                    case 6://更换电极
                    case 7://设置
                        if (checkSavedDevice(-1,true)) {
                            if (AppContext.getAppInstance().isUpdateActive()) {
                                ResultHandler.showMessageText(NewMainAllInOneViewAct.this,getString(R.string.app_busy));
                            } else {
                                if (connected) {
                                    intent.setClass(NewMainAllInOneViewAct.this, position == 6 ? ReplaceElectrodeAct.class : SettingAct.class);
                                    startActivity(intent);
                                } else {
                                    showWarningDialog();
                                }

                            }
                        }
                        break;
                    // In the Chinese locale this tile needs a login. It then opens
                    // ReplaceElectrodeAct if connected, or otherwise shows a non-cancelable
                    // machine-on warning. It skips the saved-device and update-active checks that
                    // the other device tiles use.
                    case 8:
                        if(FlavorUtils.isChineseLocale(languageCode)){
                            PrefsUtil.init(NewMainAllInOneViewAct.this);
                            String tokenValue3 = PrefsUtil.getString("Token", null);
                            if (DateUtils2.isEmpty(tokenValue3)) {
                                Context ctx = NewMainAllInOneViewAct.this;
                                new AlertDialog(ctx).builder()
                                        .setTitle(ctx.getString(R.string.App_bar_title))
                                        .setMsg(ctx.getString(R.string.devicefenlei))
                                        .setPositiveButton(ctx.getString(R.string.confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(ctx, LoginAct.class);
                                                ctx.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                                // This break leaves the whole switch, so the connection check
                                // below does not run for a logged-out user.
                                break;
                            }
                            try {
                                if (connected) {
                                    intent.setClass(NewMainAllInOneViewAct.this, ReplaceElectrodeAct.class);
                                    startActivity(intent);
                                    // This break also leaves the switch, so the warning dialog is
                                    // built only when not connected.
                                    break;
                                }
                                Context ctx = NewMainAllInOneViewAct.this;

                                AlertDialog dialog = new AlertDialog(ctx).builder();
                                dialog.setCancelable(false);
                                dialog.setTitle(ctx.getString(R.string.App_bar_title))
                                        .setMsg(ctx.getString(R.string.please_ensure_machine_is_on))
                                        .setPositiveButton(ctx.getString(R.string.confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;

                    // In the Chinese locale this opens AfterServiceAct and passes the current
                    // connected value as extras_connecte_state. It makes no login or device check.
                    case 9:

                        if(FlavorUtils.isChineseLocale(languageCode)){
                            intent.setClass(NewMainAllInOneViewAct.this, AfterServiceAct.class);
                            intent.putExtra("extras_connecte_state", connected);
                            startActivity(intent);
                        }

                        break;
                    case 10:
                        FlavorUtils.isChineseLocale(languageCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Asks the package manager for the BLE system feature. onCreate only logs a false result and
     * continues startup either way.
     */
    private boolean isBleSupported() {
        // 首先检查系统是否支持BLE
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }


    /**
     * Receives machine data from BleConnectionManager once onCreate has set this activity as the
     * callback. Lines starting with the "7E 7E 45" prefix are dropped here. Every other line goes
     * to parseMachineResponse.
     */
    @Override
    public void onData(String data) {
        if (data.startsWith("7E 7E 45")) return;
        parseMachineResponse(data);
    }

    @Override
    public void onStart2() {
    }

    /**
     * Dispatches bus events by type: connection state, exit, language switch and re-login. Other
     * event types are ignored.
     */
    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent connecteStateEvent = (Events.ConnecteStateEvent) event;
            if (connecteStateEvent != null) {
                // The flag is set before the label, so any click handled after this event sees the
                // new state.
                connected = connecteStateEvent.isSuccess();
                // For an auto-connect event, the connecting dialog closes and the success toast
                // shows. This happens before and regardless of the isSuccess check below.
                if (connecteStateEvent.isAutoConnext()) {
                    dismissProgress();
                    ResultHandler.showMessageRes(this, R.string.connet_success);
                }
                if (connected) {
                    connectStateText.setText(getString(R.string.connect_bluetooch1));
                    FlavorUtils.init(this);

                    // Runs only on a successful connection, after FlavorUtils.init.
                    connectBleDevice(this);
                } else {
                    connectStateText.setText(getString(R.string.connect_bluetooch0));
                }
            }
        } else if (event instanceof Events.ExitEvent) {
            Events.ExitEvent exitEvent = (Events.ExitEvent) event;
            if (exitEvent != null && exitEvent.isExit()) {
                // An exit event with isExit set refreshes the phone text, for example showing the
                // personal_center1 text after logout clears MOBILE.
                updateMobileText();
            }
        } else if(event instanceof Events.SwitchLanguageEvent){
            Events.SwitchLanguageEvent exitEvent = (Events.SwitchLanguageEvent) event;
            if (exitEvent != null) {
                String valueStr = exitEvent.value;
                if(DateUtils2.isNotEmpty(valueStr)){
                    // Only the "refresh_language" value acts. It runs initLanguage and then
                    // rebuilds the views through refreshView. Any other value is ignored.
                    switch (valueStr) {

                        case "refresh_language":
                            // 刷新Activity的视图
                            initLanguage();
                            refreshView();
                            break;
                    }
                }
            }

        }else if (event instanceof Events.EventBusRelogin) {
            // A re-login event with isOk set posts the prompt to the UI thread, because the event
            // may be delivered on another thread.
            final Events.EventBusRelogin exitEvent = (Events.EventBusRelogin) event;
            if (exitEvent != null && exitEvent.isOk()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, not when the event arrives. If the app is
                        // in the background, no dialog appears.
                        if (!AppUtils.isAppForeground()) {
                            return;
                        }
                        try {
                            Context ctx = NewMainAllInOneViewAct.this;
                            // The dialog cannot be cancelled. Its only button calls
                            // openPersonalCenter, which opens LoginAct when the token is empty and
                            // PersonalCenterAct otherwise.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);//获取dialog构建器
                            builder.setCancelable(false);
                            builder.setTitle(ctx.getString(R.string.App_bar_title));//添加提示标题
                            builder.setMessage(ctx.getString(R.string.re_login));//添加提示内容
                            builder.setPositiveButton(ctx.getString(R.string.confirm), new DialogInterface.OnClickListener() { // 添加确定 点击事件
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openPersonalCenter();
                                }
                            });

                            //创建并显示alertDialog
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Only logs the device. The flag and label change only through ConnecteStateEvent in
     * onBusEvent.
     */
    @Override
    public void onDeviceConnected(BleDevice device) {
        Log.e(tag, "DEVICE: " + device);
    }


    @Override
    public void onFinish() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    // 指定语言切换页
    public void OnClickLanguageSwitch(View view) {
        startActivity(new Intent(this, LanguageSwitchAct.class));
    }

    /**
     * With no saved device, the scan screen opens and upgrade is skipped. Otherwise it enters the
     * upgrade path, which needs a live connection.
     */
    public void onPowerClick() {
        if(checkSavedDevice(-1,true)){
            redirectToUpgrade(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main_alloneview);
        // Views must exist before anything below uses them. FlavorUtils.setBackgroundA reads logoImage,
        // and later events write connectStateText.
        initView();

        if (!isBleSupported()) {
            Log.e(tag, "This device do not support BLE");
        }
        // When the launch intent carries extra_continue_upgrade, the upgrade path runs right away.
        // It opens UpdateAct only if the static connected flag is already true; otherwise the
        // warning shows.
        try {
            Intent intent = getIntent();
            boolean continueUpgrade = intent.getBooleanExtra("extra_continue_upgrade", false);
            if (continueUpgrade) {
                redirectToUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoSync();
        // Runs the same quiet update check as the update button. The view argument is not read, so
        // null is accepted.
        onUpdateSoftClick(null);
        registerHeartReceiver();
        FlavorUtils.setBackgroundA(logoImage);
        // This activity is added to the listener hub here and removed in onDestroy.
        BleDeviceListenerHub.getInstance().addListener(this);

        autoConnect();
        // onData receives data only after this callback is set, which happens after auto-connect
        // has already started.
        BleConnectionManager.getInstance().setCallback(this);
        logBuildFields();
    }

    /**
     * update soft
     *
     * @param view v
     */
    public void onUpdateSoftClick(View view) {
        // Delegates to AppUpdater's quiet check. The view parameter only lets this method serve as
        // a click handler.
        AppUpdater.getInstance().checkUpdateQuietly(this);
    }


    /**
     * Reruns initView in full, so texts, grid and listeners are rebuilt with the current language.
     */
    public void refreshView() {

        initView();

    }

    protected void registerHeartReceiver() {
        // A registration failure is logged. Heartbeat broadcasts then never reach this screen, but
        // startup continues.
        try {
            IntentFilter heart_filter = new IntentFilter("exra_action_heart");
            this.registerReceiver(heartReceiver, heart_filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the header areas by view id. Connect, language, power and person each route to their
     * own flow, and other ids do nothing.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.connectLayout:
                // While an update is active, the connect area only shows the busy toast, so a
                // running update's connection is not touched.
                if (AppContext.getAppInstance().isUpdateActive()) {
                    ResultHandler.showMessageText(this,getString(R.string.app_busy));
                } else {
                    if (connected) {
                        Context cc = this.activityContext;
                        PrefsUtil.init(this);
                        String machineName = PrefsUtil.getString("DEVICE_NAME", "");
                        String tip = "";
                        // For example, a saved name "M1" gives the message machine_type_is + "M1",
                        // a space, then disconnect_bluetooth. An empty name leaves only a leading
                        // space before the question.
                        if (!DateUtils2.isEmpty(machineName)) {
                            tip = getString(R.string.machine_type_is) + machineName;
                        } else {
                            tip = "";
                        }
                        new AlertDialog(cc).builder()
                                .setTitle(cc.getString(R.string.App_bar_title))
                                .setMsg(tip + " " + cc.getString(R.string.disconnect_bluetooth))
                                .setPositiveButton(cc.getString(R.string.confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same order as disconnectDevice: stop the kit, broadcast
                                        // a false state so the flag and label update, then destroy
                                        // the BleManager.
                                        AutoConnectBleKit.getInstance().startDisConnect();
                                        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                                        BleManager.getInstance().destroy();
                                    }
                                })
                                .setNegativeButton(cc.getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        // When not connected, the BleManager is torn down before scanning. A
                        // failure there is logged, so the scan screen still opens.
                        try {
                            BleManager.getInstance().destroy();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }


                        intent.setClass(this, DeviceScanActivity.class);
                        // Here connected is always false, because this is the not-connected
                        // branch.
                        intent.putExtra("extras_connecte_state", connected);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.world_layout:
                OnClickLanguageSwitch(null);
                break;
            case R.id.updatePwwerLayout:
                onPowerClick();
                break;
            case R.id.personLayout:
                openPersonalCenter();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied. Both are empty here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the hub listener added in onCreate, so a destroyed screen receives no device
        // callbacks from the hub.
        BleDeviceListenerHub.getInstance().removeListener(this);
        try {
            this.unregisterHeartReceiver();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回键弹出退出提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the logout confirmation instead of closing the screen. All
        // other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done on another screen shows here on return.
        updateMobileText();
        PrefsUtil.init(activityContext);
        boolean isShowKeyOneLimitAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
        // When isShowOneHintAct is set, HintUpgradeErrorAct.launchIfDue decides whether its screen
        // actually opens.
        if (isShowKeyOneLimitAct) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, using the base activity's
        // default permission request.
        requestDefaultPermissions();

    }


}
