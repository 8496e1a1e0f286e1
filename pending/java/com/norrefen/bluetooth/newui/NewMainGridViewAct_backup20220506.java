/*
 * Runs the app's main menu screen: a grid of tiles that open device screens, plus a connection
 * status area, a screen-light toggle, a version label and a phone-number or login hint. Tile
 * titles and icons are picked by the FlavorUtils flavor and locale checks, and each tap is gated
 * in order by login token, saved device binding, the busy checker and the static connected flag.
 * Connection state arrives from a heartbeat broadcast and from bus events; both end in onBusEvent,
 * which updates the flag and the status label. onCreate builds the views, starts the sync service,
 * registers the bus, the receiver and the BLE listeners, then tries to auto-connect to a saved
 * address. State is shared through PrefsUtil keys such as Token, DEVICE_NAME, DEVICE_ADDRESS,
 * MOBILE and light_on_off.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.AllInOneFuzhuAct;
import com.norrefen.bluetooth.ui.CutterSettingAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.DischargeCorrectionAct;
import com.norrefen.bluetooth.ui.FiberLightAct;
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

import prefs.PrefsUtil;
import utils.AppState;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import java.lang.reflect.Field;
import java.util.List;

import com.clj.fastble.BleManager;

/**
 * Implements the permission callback interface, the BLE device listener and the data callback, so
 * this one activity instance receives permission results, connection notices and incoming data
 * strings, each registered from onCreate or onRequestPermissionsResult.
 */
public class NewMainGridViewAct_backup20220506 extends BaseAppCompatAct
        implements pub.devrel.easypermissions.O_2.O0_2, BleDeviceListener, DataCallback {
    /**
     * Tag used by every Log.e call in this class; it is the simple class name.
     */
    private String logTag = NewMainGridViewAct_backup20220506.class.getSimpleName();
    private boolean upgradeStarted = false;
    private String firmwareFileName = "AI8_01_Main_V02(3).bin";
    String updateTagUrl = "http://client.waimai.baidu.com/message/updatetag";
    String apkDownloadUrl = "http://mobile.ac.qq.com/qqcomic_android.apk";
    NewMainGridAdapter gridAdapter;
    Integer[] iconResIds;
    String[] titles;
    /**
     * Static, so the value outlives a single activity instance and survives recreation within the
     * process. Inside this class it is written only in onBusEvent from a ConnecteStateEvent, and
     * every device tile reads it before opening its screen.
     */
    public static boolean connected;
    private TextView statusText;
    private TextView extraText;
    private TextView promoText;
    private TextView mobileText;//手机号码
    private TextView versionText;
    private ImageView lightToggle;
    private ImageView headerImage;
    /**
     * Connecting dialog shown by showConnectingDialog; null until the first auto-connect attempt,
     * which is why dismissProgress checks for null before dismissing.
     */
    private ProgressAlertDialog progressDialog7;

    @Override
    public void onStart2() {

    }
    /**
     * Unregisters the heartbeat receiver that onCreate registered; the call sits after
     * super.onDestroy and any exception is only printed, so teardown continues even if
     * registration had failed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterHeartbeat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Logs at error level the name and value of every public field of android.os.Build by
     * reflection. For static fields Field.get ignores its argument, so passing the name string
     * still returns the value. Each IllegalAccessException is caught inside the loop, so one
     * unreadable field does not stop the rest from being logged.
     */
    private void dumpBuildFields() {
        Log.e(logTag, "testGet() ");
        for (Field f : Build.class.getFields()) {
            try {
                String key = f.getName();
                Object value = f.get(key);
                Log.e(logTag, "testGet() key:" + key + ":value:" + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved auto-connect address from AUTO_CONNECTE_MACHINE, defaulting to an empty
     * string. When DateUtils2.hasNonBlankChar reports true for it, the AutoConnectBleKit singleton
     * starts connecting and the connecting dialog is shown; otherwise HintConnectAct opens so the
     * user can connect by hand. Called once from onCreate, after the bus and listeners are
     * registered, so the resulting state event reaches onBusEvent.
     */
    private void tryAutoConnect() {
        PrefsUtil.init(this);
        String device_address = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");
        boolean blank = DateUtils2.hasNonBlankChar(device_address);
        if (blank) {
            AutoConnectBleKit.getInstance().startAutoConnect(device_address, "", false);
            ResultHandler.showMessage(this, R.string.auto_connectbackup20220216xx);
            // The dialog stays up until its countdown ends, the user cancels, or an auto-connect
            // ConnecteStateEvent arrives in onBusEvent and dismisses it.
            showConnectingDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HintConnectAct.class);
            startActivity(intent);
        }
    }

    // 检查是否已绑定设备，未绑定时按需进入扫描界面
    private boolean ensureDeviceBound(int position, boolean next) {
        // The intent is built on every call but is only started on the unbound path when next is
        // true.
        Intent intent = new Intent();
        boolean boundOk = true;
        PrefsUtil.init(this);
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String deviceAddr = PrefsUtil.getString("DEVICE_ADDRESS", "");
        // Both DEVICE_NAME and DEVICE_ADDRESS must be non-blank to count as bound; either one
        // blank gives false. Example: name "S9-01" with a blank address returns false, and with
        // next false no scan screen opens, so the caller decides what to show. With next true,
        // DeviceScanActivity gets EXTRAS_TO_NEXT true and POSITION, which every caller in this
        // class passes as -1.
        if (DateUtils2.isBlank(deviceName) || DateUtils2.isBlank(deviceAddr)) {
            // 没有绑定过，需要进入扫描界面
            boundOk = false;
            // 如果不是马上进行下一步则直接跳过
            if (next) {
                intent.setClass(NewMainGridViewAct_backup20220506.this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
            return boundOk;
        }
        return boundOk;
    }

    //断开设备连接
    private void disconnectDevice() {
        // Order matters: the auto-connect kit stops first, then a disconnected event is posted so
        // onBusEvent clears the connected flag and resets the status label, and only then is the
        // BleManager singleton torn down. The connect_layout dialog repeats the same three steps
        // inline.
        AutoConnectBleKit.getInstance().startDisConnect(); // 断开设备
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    // 关闭进度框
    private void dismissProgress() {
        // Any exception while dismissing is printed and swallowed, so the countdown finish
        // callback, the bus handler and showConnectingDialog can all call this whether or not the
        // dialog is still attached.
        try {
            if (progressDialog7 != null && progressDialog7.isShow()) {
                progressDialog7.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the saved MOBILE number when DateUtils2.hasNonBlankChar reports true for it, and shows
     * the login hint otherwise or on any exception. With a number saved, switch_layout is shown
     * for the China locale and hidden elsewhere. PrefsUtil is not initialised here, so this relies
     * on initView or onResume having done it, and mobileText must already be assigned by initView.
     */
    private void updateMobileText() {
        try {
            String PMobileNumbe = PrefsUtil.getString("MOBILE", "");
            boolean blank = DateUtils2.hasNonBlankChar(PMobileNumbe);
            if (blank) {
                if (FlavorUtils.isChinaLocale()) {
                    if (DateUtils2.hasNonBlankChar(PMobileNumbe)) {
                        mobileText.setText(PMobileNumbe);
                    }
                    (this.findViewById(R.id.switch_layout)).setVisibility(View.VISIBLE);
                }else{
                    if (DateUtils2.hasNonBlankChar(PMobileNumbe)) {
                        mobileText.setText(PMobileNumbe);
                    }
                    (this.findViewById(R.id.switch_layout)).setVisibility(View.GONE);
                }
            } else {
                mobileText.setText(getString(R.string.hintLogin));
            }
        } catch (Exception e) {
            mobileText.setText(getString(R.string.hintLogin));
            e.printStackTrace();

        }
    }

    /**
     * Sends the user to LoginAct when the stored Token is blank, otherwise to PersonalCenterAct.
     * Used by the addr_query click and by the token-expired dialog in onBusEvent, so an expired
     * session can lead back to login.
     */
    private void openPersonalCenter() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(this);
            String token = PrefsUtil.getString("Token", "");
            if (DateUtils2.isBlank(token)) {
                intent.setClass(this, LoginAct.class);
                this.startActivity(intent);
            } else {
                intent.setClass(this, PersonalCenterAct.class);
                this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable notice that a connection is needed first; its only button has an empty
     * listener, so it just closes the notice without starting anything.
     */
    private void showNotConnectedDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.hintHINT)).setMsg(getString(R.string.please_connect_first))
                .setPositiveButton(getString(R.string.hintYES), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Same gate chain as most device tiles: bound device, then not busy, then connected. When
     * unbound, ensureDeviceBound has already opened the scan screen, so nothing else is shown. A
     * busy device shows device_work_now, and a disconnected one shows the not-connected dialog.
     */
    private void openAllInOne() {
        boolean isbound = ensureDeviceBound(-1, true);
        if (isbound) {
            boolean busy = busyChecker.isBusy();
            if (!busy) {
                if (connected) {
                    Intent intent = new Intent();
                    intent.setClass(NewMainGridViewAct_backup20220506.this, AllInOneFuzhuAct.class);
                    startActivity(intent);
                    return;
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(this, getString(R.string.device_work_now));
            }
        }
    }

    /**
     * Opens cutter settings through the same bound, busy and connected gates as openAllInOne;
     * reached from tile 7 on the flavor where FlavorUtils.isAiX is true.
     */
    private void openCutterSetting() {
        boolean isbound = ensureDeviceBound(-1, true);
        if (isbound) {
            boolean busy = busyChecker.isBusy();
            if (!busy) {
                if (connected) {
                    Intent intent = new Intent();
                    intent.setClass(NewMainGridViewAct_backup20220506.this, CutterSettingAct.class);
                    startActivity(intent);
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(this, getString(R.string.device_work_now));
            }
        }
    }

    /**
     * Yes opens MachinesManagerAct so the user can pick a machine; no has an empty listener. Tile
     * 2 shows this both when no device is bound and when one is bound but not connected.
     */
    private void showMachinesManagerDialog() {
        new AlertDialog(this).builder().setTitle(getString(R.string.hintHINT))
                .setMsg(getString(R.string.need_select_device_first))
                .setPositiveButton(getString(R.string.hintYES), new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(NewMainGridViewAct_backup20220506.this, MachinesManagerAct.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.hintNO), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Launches the upgrade screen only while the static connected flag is true, otherwise shows
     * the not-connected dialog. Reached from onCreate when the extra_continue_upgrade extra is
     * set, and from onUpgradeClick after the binding check.
     */
    private void redirectToUpgrade(boolean next) {
        Log.e(logTag, "redirectToUpgradAct 开始进入升级模式！");
        if (connected) {
            UpdateAct.launch(NewMainGridViewAct_backup20220506.this);
        } else {
            showNotConnectedDialog();
        }
    }

    /**
     * Fills titles and iconResIds, which the adapter pairs index by index, so both arrays must
     * keep the same length and order. The grid click handler in initView dispatches by position.
     * Counts: 11 entries for the isAiX flavor with a Chinese languageCode, 10 for isAiX otherwise,
     * and 9 for each of the two other layouts. Adding or removing an entry shifts every later
     * position in that handler.
     */
    private void initMenuItems() {

        if (FlavorUtils.isAiX()) {
            if (FlavorUtils.isChineseLocale(languageCode)) {
                titles = new String[]{getString(R.string.main_menu_studybackup20220322xx), getString(R.string.main_menu_records_querybackup20220322xx), getString(R.string.main_menu_off_linebackup20220322xx), getString(R.string.main_menu_settingbackup20220322xx), getString(R.string.main_menu_work_typebackup20220322xx), getString(R.string.main_menu_work_timebackup20220322xx), getString(R.string.main_menu_hardware_settingbackup20220322xx), getString(R.string.main_menu_modify_electrodebackup20220322xx), getString(R.string.main_menu_after_salesbackup20220322xx), getString(R.string.main_menu_accuracybackup20220607), getString(R.string.action_languagebackup20220614)};
                iconResIds = new Integer[]{R.drawable.icon1_eng, R.drawable.icon2_eng, R.drawable.icon3_eng, R.drawable.icon4_eng, R.drawable.icon5_eng, R.drawable.icon6_eng, R.drawable.icon7_eng, R.drawable.icon8_eng, R.drawable.icon9_eng, R.drawable.icon10_eng, R.drawable.icon11_eng};
            } else {
                titles = new String[]{getString(R.string.main_menu_studybackup20220322xx), getString(R.string.main_menu_records_querybackup20220322xx), getString(R.string.main_menu_off_linebackup20220322xx), getString(R.string.main_menu_settingbackup20220322xx), getString(R.string.main_menu_work_typebackup20220322xx), getString(R.string.main_menu_work_timebackup20220322xx), getString(R.string.main_menu_hardware_settingbackup20220322xx), getString(R.string.main_menu_modify_electrodebackup20220322xx), getString(R.string.main_menu_after_salesbackup20220322xx), getString(R.string.action_languagebackup20220614)};
                iconResIds = new Integer[]{R.drawable.icon1_eng, R.drawable.icon2_eng, R.drawable.icon3_eng, R.drawable.icon4_eng, R.drawable.icon5_eng, R.drawable.icon6_eng, R.drawable.icon7_eng, R.drawable.icon8_eng, R.drawable.icon9_eng, R.drawable.icon11_eng};
            }
        } else {
            if (FlavorUtils.isChineseLocale(languageCode)) {
                titles = new String[]{getString(R.string.main_menu_studybackup20220322xx), getString(R.string.main_menu_records_querybackup20220322xx), getString(R.string.main_menu_off_linebackup20220322xx), getString(R.string.main_menu_settingbackup20220322xx), getString(R.string.main_menu_work_typebackup20220322xx), getString(R.string.main_menu_work_timebackup20220322xx), getString(R.string.main_menu_hardware_settingbackup20220322xx), getString(R.string.main_menu_fiber_light), getString(R.string.main_menu_accuracybackup20220607)};
                iconResIds = new Integer[]{R.drawable.icon1_eng, R.drawable.icon2_eng, R.drawable.icon3_eng, R.drawable.icon4_eng, R.drawable.icon5_eng, R.drawable.icon6_eng, R.drawable.icon7_eng, R.drawable.icon8_1_eng, R.drawable.icon10_eng};
            } else{
                titles = new String[]{getString(R.string.main_menu_studybackup20220322xx), getString(R.string.main_menu_records_querybackup20220322xx), getString(R.string.main_menu_off_linebackup20220322xx), getString(R.string.main_menu_settingbackup20220322xx), getString(R.string.main_menu_work_typebackup20220322xx), getString(R.string.main_menu_work_timebackup20220322xx), getString(R.string.main_menu_hardware_settingbackup20220322xx), getString(R.string.main_menu_fiber_light), getString(R.string.main_menu_after_salesbackup20220322xx)};
                iconResIds = new Integer[]{R.drawable.icon1_eng, R.drawable.icon2_eng, R.drawable.icon3_eng, R.drawable.icon4_eng, R.drawable.icon5_eng, R.drawable.icon6_eng, R.drawable.icon7_eng, R.drawable.icon8_1_eng, R.drawable.icon9_eng};

            }
        }

    }

    // 对连接的提示
    private void showConnectingDialog() {
        dismissProgress();
        progressDialog7 = new ProgressAlertDialog(activityContext).builder(); // 弹出的提示框
        progressDialog7.setTitle(activityContext.getString(R.string.hint))
                .setMsg(activityContext.getString(R.string.auto_connecting_backup20220216xx))
                .setPositiveButton(
                        activityContext.getString(R.string.cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disconnectDevice();
                            }
                        });
        progressDialog7.show();
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    // 开启自动同步
    private void startAutoSyncService() {
        try {
            Log.e(logTag, "--------> startSync(): 开启自动同步");
            Intent intent = new Intent(this, AutoSyncService.class);
            if (AlarmSettings.isFirstSync(this)) {
                intent.putExtra("auto_sysn_messages", false);
            }
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so the exception is caught and
     * printed to keep onDestroy from failing.
     */
    private void unregisterHeartbeat() {
        try {
            unregisterReceiver(heartbeatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone label is refreshed on every resume, so returning from the login screen shows the
     * new number without a restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMobileText();
        // PrefsUtil is initialised with the activity context before the upgrade flag is read;
        // HintUpgradeErrorAct.launchIfDue then decides whether to reopen its hint.
        PrefsUtil.init(activityContext);
        if (PrefsUtil.getBoolean("isShowOneHintAct", false)) {//如果正在升级中，在升级时如果用户点了回到主页面，再次打开
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
    }

    /**
     * Permissions are checked on every start, not just on first creation, so a permission revoked
     * while the app was in the background is requested again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkDefaultPermissions();
    }

    /**
     * Called through refreshViews from onCreate and again after a refresh_language bus event, so
     * every label is set from string resources in code and the adapter is rebuilt; this is how a
     * language change reaches text fixed in the layout.
     */
    private void initView() {
        ((TextView) findViewById(R.id.test_text_view)).setText(getString(R.string.main_pin_hinttse20220518xx));
        ((TextView) findViewById(R.id.test_text_view2)).setText(getString(R.string.hint_login_mainxx));
        ((TextView) findViewById(R.id.test_text_view3)).setText(getString(R.string.main_hint_off_linexx));
        ((TextView) findViewById(R.id.status_text)).setText(getString(R.string.status_not_connect));
        ((TextView) findViewById(R.id.test_text_view4)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.version_label)).setText(getString(R.string.main_menu_records_queryxx));

        // The status label names the action available: when already connected it shows
        // disconnect_btn instead of status_not_connect.
        if (connected) {
            ((TextView) findViewById(R.id.status_text)).setText(getString(R.string.disconnect_btn));
        }

        lightToggle = (ImageView) findViewById(R.id.lightToggle);
        promoText = findViewById(R.id.tv_fragment_two_promo);
        extraText = findViewById(R.id.tv_fragment_two_nameen);
        // Initialises PrefsUtil before the light state is read; the click listener below and the
        // later preference reads in this class rely on this call.
        PrefsUtil.init(this);
        boolean levelON = PrefsUtil.getBoolean("light_on_off", false);
        // Only for the Polish locale, the second line is made visible and the promo line gets a
        // fixed text; the lighting hint then moves to the second line in every branch below.
        if (FlavorUtils.isPolishLocale()) {
            extraText.setVisibility(View.VISIBLE);
            promoText.setText("ACME - oficjalny dystrybutor spawarek Example w Polsce");
            extraText.setText("");
            Log.e(logTag, "----->device_name: " + "如果是波兰语言");
        } else {
            extraText.setVisibility(View.GONE);
        }

        // Restores the saved light state when the view is built: on means the lit background, the
        // lighting hint, and FLAG_KEEP_SCREEN_ON on the window so the display stays awake.
        if (levelON) {
            lightToggle.setBackgroundResource(R.drawable.light_on_bg);
            promoText.setText(R.string.hint_when_lightingxx);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (FlavorUtils.isPolishLocale()) {
                extraText.setText(R.string.hint_when_lightingxx);
                promoText.setText("ACME - oficjalny dystrybutor spawarek Example w Polsce");
            }
        } else {
            lightToggle.setBackgroundResource(R.drawable.light_off_bg);
            promoText.setText("");
            getWindow().addFlags(0);

            if (FlavorUtils.isPolishLocale()){
                extraText.setText("");
                promoText.setText("ACME - oficjalny dystrybutor spawarek Example w Polsce");
            }
        }
        // Each tap flips light_on_off and applies the same three effects as the restore code.
        // Turning off uses clearFlags, which lets the screen time out again. Because the value is
        // saved, the state survives initView being rerun after a language switch.
        lightToggle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean levelON = PrefsUtil.getBoolean("light_on_off", false);
                if (levelON) {
                    PrefsUtil.putBoolean("light_on_off", false);
                    lightToggle.setBackgroundResource(R.drawable.light_off_bg);
                    promoText.setText("");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    if (FlavorUtils.isPolishLocale()){
                        extraText.setText("");
                        promoText.setText("ACME - oficjalny dystrybutor spawarek Example w Polsce");
                    }
                } else {
                    PrefsUtil.putBoolean("light_on_off", true);
                    lightToggle.setBackgroundResource(R.drawable.light_on_bg);
                    promoText.setText(R.string.hint_when_lightingxx);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    if (FlavorUtils.isPolishLocale()) {
                        extraText.setText(R.string.hint_when_lightingxx);
                        promoText.setText("ACME - oficjalny dystrybutor spawarek Example w Polsce");
                    }
                }
            }
        });
        headerImage = (ImageView) findViewById(R.id.header_image);
        statusText = (TextView) findViewById(R.id.status_text);
        versionText = (TextView) findViewById(R.id.version_text);
        String version = DeviceInfo.getVersionName(this);
        // Example: a version name of "1.2.3" is shown as " V 1.2.3", with the leading space kept.
        versionText.setText(" V " + version);
        // initMenuItems must run before the adapter is created, since the adapter receives the
        // arrays it fills.
        initMenuItems();
        gridAdapter = new NewMainGridAdapter(this,titles, iconResIds);


        // mobileText is the same test_text_view that got the pin hint above, so updateMobileText,
        // which runs right after initView in refreshViews, overwrites that hint with the number or
        // the login hint.
        mobileText = (TextView) findViewById(R.id.test_text_view);
        MyGridView gridView = (MyGridView) findViewById(R.id.lv_function);


        gridView.setAdapter(gridAdapter);

        // Dispatches on the tapped position alone, so each branch must match the order of the
        // arrays built in initMenuItems. A position with no matching branch does nothing.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {//主界面模块点击
                Log.e(logTag, "arg2: " + position);
                Intent intent = new Intent();
                // Position 0 opens StudyAct with no login, binding or connection check.
                if (position == 0) {
                    intent.setClass(NewMainGridViewAct_backup20220506.this, StudyAct.class);
                    startActivity(intent);
                } else if (position == 1) {//登录才能查记录
                    PrefsUtil.init(NewMainGridViewAct_backup20220506.this);
                    // The token is read with a null default. When DateUtils2.isBlank reports it
                    // blank, a dialog offers the login screen, and the return ends the handler
                    // without touching the device checks.
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {//如果还没有登录，直接前往登录界面
                        final Context context = NewMainGridViewAct_backup20220506.this;
                        new AlertDialog(context).builder()
                                .setTitle(context.getString(R.string.hintHINT))
                                .setMsg(context.getString(R.string.hint_login_main))
                                .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(context, LoginAct.class);
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton(context.getString(R.string.hintNO), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    } else {
                        // Logged in: the usual chain of bound device, then not busy, then
                        // connected leads to ReadRecordAct; an unbound device has already been
                        // sent to the scan screen by ensureDeviceBound.
                        boolean isbound = ensureDeviceBound(-1, true);
                        if (isbound) {
                            boolean busy = busyChecker.isBusy();
                            if (!busy) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_backup20220506.this, ReadRecordAct.class);
                                    startActivity(intent);
                                } else {
                                    showNotConnectedDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                            }
                        }
                    }
                } else if (position == 2) {
                    PrefsUtil.init(NewMainGridViewAct_backup20220506.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {//如果还没有登录，直接前往登录界面
                        final Context context = NewMainGridViewAct_backup20220506.this;
                        new AlertDialog(context).builder()
                                .setTitle(context.getString(R.string.hintHINT))
                                .setMsg(context.getString(R.string.hint_login_main3))
                                .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(context, LoginAct.class);
                                        context.startActivity(intent);
                                    }
                                }).setNegativeButton(context.getString(R.string.hintNO), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                        return;
                    } else {
                        boolean isbound = ensureDeviceBound(-1, false);//false只有一个扫描界面
                        // Unlike the other tiles, both an unbound device and a bound but
                        // disconnected one lead to the machines manager dialog rather than the
                        // scan screen or the not-connected notice.
                        if (isbound) {
                            boolean busy = busyChecker.isBusy();
                            if (!busy) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_backup20220506.this, IntellectLockAct.class);
                                    startActivity(intent);
                                } else {
                                    showMachinesManagerDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                            }
                        } else {
                            showMachinesManagerDialog();
                        }
                    }
                } else if (position == 3) {
                    // Positions 3, 4 and 6 use the same gate chain and differ only in the target
                    // screen: HeatTimeAct, FiberTypeAct and SettingAct.
                    boolean isbound = ensureDeviceBound(-1, true);
                    if (isbound) {
                        boolean busy = busyChecker.isBusy();
                        if (!busy) {
                            if (connected) {
                                intent.setClass(NewMainGridViewAct_backup20220506.this, HeatTimeAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                        }
                    }
                } else if (position == 4) {
                    boolean isbound = ensureDeviceBound(-1, true);
                    if (isbound) {
                        boolean busy = busyChecker.isBusy();
                        if (!busy) {
                            if (connected) {
                                intent.setClass(NewMainGridViewAct_backup20220506.this, FiberTypeAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                        }
                    }
                } else if (position == 5) {
                    boolean isbound = ensureDeviceBound(-1, true);
                    if (isbound) {
                        boolean busy = busyChecker.isBusy();
                        if (!busy) {
                            if (connected) {
                                // An extra confirmation comes before DischargeCorrectionAct. The
                                // connection was checked when the dialog opened, not when yes is
                                // pressed.
                                new AlertDialog(activityContext).builder()
                                        .setTitle(activityContext.getString(R.string.hintHINT))
                                        .setMsg(activityContext.getString(R.string.discharge_correction_hintxx))
                                        .setPositiveButton(activityContext.getString(R.string.hintYES), new OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(activityContext, DischargeCorrectionAct.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton(activityContext.getString(R.string.hintNO), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                        }
                    }

                } else if (position == 6) {
                    boolean isbound = ensureDeviceBound(-1, true);
                    if (isbound) {
                        boolean busy = busyChecker.isBusy();
                        if (!busy) {
                            if (connected) {
                                intent.setClass(NewMainGridViewAct_backup20220506.this, SettingAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                        }
                    }
                } else if (position == 7) {
                    // With the isAiX flavor this tile opens cutter settings; otherwise it opens
                    // the fiber light screen, but only for supported device names.
                    if (FlavorUtils.isAiX()) {
                        openCutterSetting();
                    } else {
                        String device_name = PrefsUtil.getString("DEVICE_NAME", "");
                        Log.e(logTag, "device_name: " + device_name);
                        // The saved name must start with one of the four prefixes, matched
                        // case-sensitively. Example: "S9-120" passes and "ai-9x" passes, but
                        // "Ai-9" and an empty name fail. Because this check comes before
                        // ensureDeviceBound, a phone with no saved device gets the
                        // device_info_msg3 message instead of the scan screen.
                        boolean supportTO = device_name.startsWith("AI-9") || device_name.startsWith("ai-9") || device_name.startsWith("S9") || device_name.startsWith("s9");
                        if (supportTO) {
                            boolean isbound = ensureDeviceBound(-1, true);
                            if (isbound) {
                                boolean busy = busyChecker.isBusy();
                                if (!busy) {
                                    if (connected) {
                                        intent.setClass(NewMainGridViewAct_backup20220506.this, FiberLightAct.class);
                                        startActivity(intent);
                                    } else {
                                        showNotConnectedDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_work_now));
                                }
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainGridViewAct_backup20220506.this, getString(R.string.device_info_msg3));
                        }
                    }
                } else if (position == 8) {
                    // For the isAiX flavor with a Chinese languageCode, a logged-in user reaches
                    // ReplaceElectrodeAct when connected; the inline dialog when disconnected
                    // matches showNotConnectedDialog. A blank token offers the login screen
                    // instead.
                    if (FlavorUtils.isAiX()) {
                        if (FlavorUtils.isChineseLocale(languageCode)) {
                            PrefsUtil.init(NewMainGridViewAct_backup20220506.this);
                            String token = PrefsUtil.getString("Token", null);
                            final Context context = NewMainGridViewAct_backup20220506.this;
                            if (DateUtils2.isBlank(token)) {
                                new AlertDialog(context).builder()
                                        .setTitle(context.getString(R.string.hintHINT))
                                        .setMsg(context.getString(R.string.hint_login_main2))
                                        .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                Intent intent = new Intent(context, LoginAct.class);
                                                context.startActivity(intent);
                                            }
                                        }).setNegativeButton(context.getString(R.string.hintNO), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                try {
                                    if (connected) {
                                        intent.setClass(NewMainGridViewAct_backup20220506.this, ReplaceElectrodeAct.class);
                                        startActivity(intent);
                                    } else {
                                        AlertDialog dialog = new AlertDialog(context).builder();
                                        dialog.setCancelable(false);
                                        dialog.setTitle(context.getString(R.string.hintHINT)).setMsg(context.getString(R.string.please_connect_first))
                                                .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Without the isAiX flavor, FlavorUtils.isChinaLocale, which differs from
                        // the languageCode check used elsewhere, picks between AfterServiceAct
                        // without a login check and the login-gated electrode path below.
                        if (titles != null && titles.length >= 4) {
                            if (FlavorUtils.isChinaLocale()) {
                                intent.setClass(NewMainGridViewAct_backup20220506.this, AfterServiceAct.class);
                                // The current connected value is passed as an extra, so the opened
                                // screen gets the state as it was at tap time.
                                intent.putExtra("extras_connecte_state", connected);
                                startActivity(intent);
                            } else {
                                PrefsUtil.init(NewMainGridViewAct_backup20220506.this);
                                String token = PrefsUtil.getString("Token", null);
                                final Context context = NewMainGridViewAct_backup20220506.this;
                                if (DateUtils2.isBlank(token)) {
                                    new AlertDialog(context).builder()
                                            .setTitle(context.getString(R.string.hintHINT))
                                            .setMsg(context.getString(R.string.hint_login_main2))
                                            .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                                @Override
                                                public void onClick(View arg0) {
                                                    Intent intent = new Intent(context, LoginAct.class);
                                                    context.startActivity(intent);
                                                }
                                            }).setNegativeButton(context.getString(R.string.hintNO), new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                                } else {
                                    try {
                                        if (connected) {
                                            intent.setClass(NewMainGridViewAct_backup20220506.this, ReplaceElectrodeAct.class);
                                            startActivity(intent);
                                        } else {
                                            AlertDialog dialog = new AlertDialog(context).builder();
                                            dialog.setCancelable(false);
                                            dialog.setTitle(context.getString(R.string.hintHINT)).setMsg(context.getString(R.string.please_connect_first))
                                                    .setPositiveButton(context.getString(R.string.hintYES), new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else if (position == 9) {
                    // With a Chinese languageCode position 9 opens the after-sales screen,
                    // otherwise it runs the all-in-one gate chain.
                    if (FlavorUtils.isChineseLocale(languageCode)) {
                        intent.setClass(NewMainGridViewAct_backup20220506.this, AfterServiceAct.class);
                        intent.putExtra("extras_connecte_state", connected);
                        startActivity(intent);
                    } else {
                        // all in one
                        openAllInOne();
                    }
                } else if (position == 10) {
                    // Position 10 acts only with a Chinese languageCode, the only layout with 11
                    // entries; otherwise a tap does nothing.
                    if (FlavorUtils.isChineseLocale(languageCode)) {
                        //all in one
                        openAllInOne();
                    }
                }

            }
        });


    }

    /**
     * The View argument is not read, which is why onClick can call this with null.
     */
    public void OnClickLanguageSwitch(View view) {
        startActivity(new Intent(this, LanguageSwitchAct.class));
    }

    /**
     * Handles four bus event types: connection state, exit, language switch and relogin. Every
     * other object is ignored, and each branch checks its cast event for null before use.
     */
    @Override
    public void onBusEvent(Object result) {
        if (result instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent event = (Events.ConnecteStateEvent) result;
            if (event != null) {
                // The static flag takes the event's success value first, so all later tile taps
                // see the new state even when no auto-connect dialog was open.
                connected = event.isSuccess();
                // Auto-connect events close the connecting dialog that tryAutoConnect opened
                // before the status label is updated.
                if (event.isAutoConnext()) {
                    dismissProgress();
                    ResultHandler.showMessage(this, R.string.connecte_successxx);
                }
                // On a successful connection the label switches to disconnect_btn, FlavorUtils is
                // initialised with this activity, and connectBleDevice is called with it; on
                // failure only the label changes.
                if (connected) {
                    statusText.setText(getString(R.string.disconnect_btn));
                    FlavorUtils.init(this);
                    connectBleDevice(this);
                } else {
                    statusText.setText(getString(R.string.status_not_connect));
                }
            }
        } else if (result instanceof Events.ExitEvent) {
            Events.ExitEvent event = (Events.ExitEvent) result;
            // An exit event with isExit true refreshes the phone label, so a cleared MOBILE value
            // turns it back into the login hint.
            if (event != null && event.isExit()) {
                updateMobileText();
            }
        } else if (result instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent event = (Events.SwitchLanguageEvent) result;
            if (event != null) {
                String value = event.value;
                if (DateUtils2.hasNonBlankChar(value)) {
                    // Only the refresh_language value acts: initLanguage runs first, then
                    // refreshViews rebuilds every label and the grid with the new strings. Other
                    // values are ignored.
                    switch (value) {
                        case "refresh_language":
                            initLanguage();
                            refreshViews();
                            break;
                    }
                }
            }
        } else if (result instanceof Events.EventBusRelogin) {
            Events.EventBusRelogin event = (Events.EventBusRelogin) result;
            if (event != null && event.isOk()) {
                // The dialog is built inside runOnUiThread, since it touches views. When
                // AppState.shouldSkipReloginPrompt reports true nothing is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean blocking = AppState.shouldSkipReloginPrompt();
                        if (blocking) {
                            return;
                        }
                        try {
                            // Non-cancelable, so the user must press yes, which calls
                            // openPersonalCenter; with a blank token that leads to LoginAct.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NewMainGridViewAct_backup20220506.this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.hintHINT));
                            builder.setMessage(getString(R.string.token_expired));
                            builder.setPositiveButton(getString(R.string.hintYES), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openPersonalCenter();
                                }
                            });
                            builder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    /**
     * Reports whether the package manager lists Bluetooth LE; onCreate only logs a false result
     * and carries on.
     */
    private boolean isBleSupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Handles clicks for the language entry, upgrade button, personal center entry and connection
     * area by view id; other ids fall through to default and do nothing.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_language:
                OnClickLanguageSwitch(null);
                break;
            case R.id.btn_upgrade: {
                onUpgradeClick();
                break;
            }
            case R.id.addr_query:
                openPersonalCenter();
                break;
            case R.id.connect_layout: {//连接状态
                // The busy check runs before anything else, so a working device can be neither
                // disconnected nor rescanned from here.
                if (busyChecker.isBusy()) {
                    ResultHandler.showMessageText(this, getString(R.string.device_work_now));
                    return;
                }
                if (connected) {
                    PrefsUtil.init(this);
                    String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                    String devicePrefix = "";
                    boolean blank = DateUtils2.isBlank(deviceName);
                    // Example: for a saved name "S9-01" the message is the device_prefix string,
                    // then "S9-01", a space and connected_name; with a blank name the message
                    // starts with just the space.
                    if (!blank) {
                        devicePrefix = getString(R.string.device_prefix) + deviceName;
                    }
                    new AlertDialog(activityContext).builder()
                            .setTitle(activityContext.getString(R.string.hintHINT))
                            .setMsg(devicePrefix + " " + activityContext.getString(R.string.connected_name))
                            .setPositiveButton(activityContext.getString(R.string.hintYES), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same three steps as disconnectDevice: stop the auto-connect
                                    // kit, post a disconnected event so the flag and label reset,
                                    // then destroy the BleManager singleton.
                                    AutoConnectBleKit.getInstance().startDisConnect(); // 断开设备
                                    Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                                    BleManager.getInstance().destroy();
                                }
                            }).setNegativeButton(activityContext.getString(R.string.hintNO), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }

                    }).show();
                } else {
                    try {
                        // BleManager is destroyed before the scan screen opens, and any exception
                        // is printed and swallowed so the scan screen still opens.
                        BleManager.getInstance().destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setClass(this, DeviceScanActivity.class);
                    // The extra here is always false, since this branch only runs when the device
                    // is not connected.
                    intent.putExtra("extras_connecte_state", connected);
                    startActivity(intent);
                }
                break;

            }
            default:
                break;
        }
    }

    // This method will be called when a message is received
    @Override
    public void onData(String srcHex) {
        // Data text starting with the exact prefix "7E 7E 45" is dropped; everything else goes to
        // parseMachineResponse.
        if(srcHex.startsWith("7E 7E 45")) {
            return;
        }

        parseMachineResponse(srcHex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before refreshViews, because initView finds every view by id in
        // this layout.
        setContentView(R.layout.main_grid_view);
        refreshViews();
        //判断是否支持蓝牙
        if (!isBleSupported()) {
            Log.e(logTag, "This device do not support BLE");
        }
        try {
            // When the launching intent asks to continue an upgrade, the upgrade screen opens at
            // once if the static connected flag, which can still be true from an earlier instance,
            // allows it.
            if (getIntent().getBooleanExtra("extra_continue_upgrade", false)) {
                redirectToUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoSyncService(); // 开启同步

        // The bus is registered before tryAutoConnect, so the connection event caused by
        // auto-connect reaches onBusEvent; the heartbeat receiver is registered right after it.
        registerEventBus();
        registerHeartbeatReceiver();

        // headerImage is assigned inside initView, so this call depends on refreshViews having run
        // earlier in onCreate.
        FlavorUtils.setBackgroundA(headerImage);
        BleDeviceListenerHub.getInstance().addListener(this);
        tryAutoConnect();
        // Makes this activity the data callback of the BLE connection manager singleton, so
        // incoming data reaches onData.
        com.norrefen.bluetooth.common.ble.BleConnectionManager.getInstance().setCallback(this); // 注册数据监听
        dumpBuildFields();
    }


    // 注册通讯跟新广播
    protected void registerHeartbeatReceiver() {
        try {
            IntentFilter heartbeatFilter = new IntentFilter("exra_action_heart");
            registerReceiver(heartbeatReceiver, heartbeatFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls registerEventBus and does not read the View argument.
     */
    public void onUpdateSoftClick(View view) {
        registerEventBus();
    }

    /**
     * Turns each heartbeat broadcast into a ConnecteStateEvent carrying the state extra, which
     * defaults to false. Example: a broadcast with state true sets connected, shows disconnect_btn
     * and calls connectBleDevice through onBusEvent.
     */
    private BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exra_action_heart")) {
                boolean state = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(state));
            }
        }
    };

    /**
     * initView runs before updateMobileText because it assigns mobileText and initialises
     * PrefsUtil; in the other order the label update would fall into its exception path.
     */
    public void refreshViews() {
        initView();
        updateMobileText();
    }

    /**
     * Back is consumed: ResultHandler.showLogoutConfirm is shown instead of the default behaviour,
     * and returning true stops the system from closing the activity. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binding is checked with next set to true, so an unbound device is sent to the scan screen;
     * only a bound device goes on to the upgrade screen's connection check.
     */
    public void onUpgradeClick() {
        boolean isbound = ensureDeviceBound(-1, true); // true进入后续步骤
        if (isbound) {
            redirectToUpgrade(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the raw permission result to the permissions library helper, passing this
        // activity so the interface callbacks below receive the outcome.
        pub.devrel.easypermissions.O_2.O0OO(requestCode, permissions, grantResults, this);
    }

    @Override
    public void OO(int requestCode, List<String> perms) {

    }

    @Override
    public void OOOO0(int requestCode, List<String> perms) {

    }

    @Override
    public void onFinish() {
    }

    /**
     * Only logs the device; connection state on this screen changes through onBusEvent, not
     * through this callback.
     */
    @Override
    public void onDeviceConnected(BleDevice device) {
        Log.e(logTag,"DEVICE: "+device);
    }
}
