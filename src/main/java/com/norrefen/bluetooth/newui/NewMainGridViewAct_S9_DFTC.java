/*
 * Main menu screen for a Bluetooth-linked machine. It builds a grid of feature tiles, and which
 * tiles appear depends on FlavorUtils checks. Each tap on a tile passes through checks for a login
 * token, a saved device, an update in progress and the static connected flag before another screen
 * opens. Connection state reaches the screen as ConnecteStateEvent posts from the heartbeat
 * receiver and the disconnect actions, and onBusEvent turns each post into the flag, the status
 * label and preference updates. onCreate sets things up in this order: views, the optional jump
 * into an upgrade, the sync service, the quiet update check, the receiver, the BLE listener,
 * auto-connect and the data callback.
 */
package com.norrefen.bluetooth.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import com.norrefen.bluetooth.app.AppContext;

import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter_AI9;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.DeviceManager_Act_DFTC;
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
import com.norrefen.bluetooth.ui.NetLocationListAct_DFTC;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.RecordListAct_DFTC;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;

import app.notification.NotificationHelper;

import prefs.PrefsUtil;

import com.clj.fastble.BleManager;

import app.util2.AppUpdater;
import app.util2.CountdownTimer2;
import app.util2.DeviceInfo;
import com.blankj.utilcode.util.AppUtils;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;
import app.util2.DateUtils2;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * As a BleDeviceListener this instance is added to BleDeviceListenerHub in onCreate and removed in
 * onDestroy. As a DataCallback it receives frames through onData after onCreate passes it to
 * BleConnectionManager.
 */
public class NewMainGridViewAct_S9_DFTC extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {

    private ImageView lightButton;
    private TextView lightText;
    private TextView versionText;
    /**
     * Assigned inside initView, after the grid arrays are built, so updateMobileText works only
     * once initView has run; onResume follows onCreate, which meets that order.
     */
    private TextView mobileText;

    /**
     * Log tag for every Log.e call in this class.
     */
    private String tag = NewMainGridViewAct_S9_DFTC.class.getSimpleName();
    private boolean pendingFlag = false;
    /**
     * The one connecting dialog this screen tracks. showConnectingDialog dismisses the previous
     * one before replacing it, and dismissProgress closes it from the timer, the auto-connect
     * event or the cancel path.
     */
    private ProgressAlertDialog progressDialog6;

    private String firmwareFileName = "AI8_01_Main_V02(3).bin";

    /**
     * Static, so it is shared by every instance and read by other code as
     * NewMainGridViewAct_S9_DFTC.connected. It starts false, is written in onBusEvent, and keeps
     * its value when the activity is recreated in the same process, which is why initView checks
     * it to restore the status label.
     */
    public static boolean connected = false;

    private TextView connectStateText;

    /**
     * Decides between reconnecting and asking the user. If the AUTO_CONNECTE_MACHINE preference
     * passes DateUtils2.hasNonBlankChar, it starts an auto-connect to that name, shows a toast and
     * opens the connecting dialog. Otherwise it opens HintConnectAct, for example when the stored
     * value is the default "".
     */
    private void tryAutoConnect() {
        final Intent mIntent = new Intent();
        // PrefsUtil.init is called before preference reads here and in most methods of this class.
        PrefsUtil.init(this);
        String lastName = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");

        if (DateUtils2.hasNonBlankChar(lastName)) {
            AutoConnectBleKit.getInstance().startAutoConnect(lastName, "", false);
            ResultHandler.showMessageRes(this, R.string.start_auto_connect);
            showConnectingDialog();
        } else {
            mIntent.setClass(this, HintConnectAct.class);
            startActivity(mIntent);
        }

    }

    /**
     * Returns true only when both DEVICE_NAME and DEVICE_ADDRESS pass DateUtils2.isBlank as not
     * blank. When either is blank and showDialog is true, it also opens DeviceScanActivity with
     * EXTRAS_TO_NEXT true and POSITION set to viewId. Every caller here passes -1. Because
     * onBusEvent clears DEVICE_NAME on disconnect, this returns false after any disconnect event
     * even though DEVICE_ADDRESS stays stored.
     */
    private boolean hasSavedDevice(int viewId, boolean showDialog) {
        Intent intent = new Intent();
        PrefsUtil.init(this);
        String oldDeviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String oldMacAddr = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (DateUtils2.isBlank(oldDeviceName) || DateUtils2.isBlank(oldMacAddr)) {
            if (showDialog) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", viewId);
                startActivity(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Three-way switch on state. While AppContext reports an update as active, it only shows the
     * busy message. When connected, it asks before disconnecting. Otherwise it tears down
     * BleManager and opens the scan screen.
     */
    private void toggleConnection() {
        if (AppContext.getAppInstance().isUpdateActive()) {
            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
        } else if (connected) {
            PrefsUtil.init(this);
            String oldDeviceName = PrefsUtil.getString("DEVICE_NAME", "");
            String deviceName = "";
            if (!DateUtils2.isBlank(oldDeviceName)) {
                // Example: stored name "S9-01" gives the title_device_name text followed by
                // "S9-01"; a blank name leaves deviceName "", so the message starts with a single
                // space.
                deviceName = getString(R.string.title_device_name) + oldDeviceName;
            }
            AlertDialog dialog = new AlertDialog(NewMainGridViewAct_S9_DFTC.this.activityContext).builder().
                    setTitle(activityContext.getString(R.string.app_prompt)).
                    setMsg(deviceName + " " + activityContext.getString(R.string.disconnect_or_not));
            dialog.setPositiveButton(activityContext.getString(R.string.ok), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same three steps as disconnectDevice. The false event makes onBusEvent clear
                    // the flag, the label, DEVICE_NAME and DEVICE_LOCATION_ADDRESS before
                    // BleManager is destroyed.
                    AutoConnectBleKit.getInstance().startDisConnect();
                    Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                    BleManager.getInstance().destroy();
                }
            });
            dialog.setNegativeButton(activityContext.getString(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            dialog.show();
        } else {
            // Any exception from destroy is printed, and the scan screen still opens.
            try {
                BleManager.getInstance().destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent2 = new Intent();
            intent2.setClass(this, DeviceScanActivity.class);
            // This branch is reached only when connected is false, so the extra is always false
            // here.
            intent2.putExtra("extras_connecte_state", connected);
            startActivity(intent2);
        }
    }

    /**
     * Called by the cancel button of the connecting dialog; it performs the same steps as the
     * confirm button in toggleConnection.
     */
    private void disconnectDevice() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Closes the dialog only if one exists and is showing. Exceptions are printed rather than
     * thrown, so the countdown callback and bus events can call it at any time.
     */
    private void dismissProgress() {
        try {
            if (progressDialog6 != null && progressDialog6.isShow()) {
                progressDialog6.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored MOBILE value, or the log_in text when that value fails hasNonBlankChar or
     * when reading throws. It makes no PrefsUtil.init call of its own; in onResume it runs before
     * the init there and relies on an earlier init, such as the one in initView.
     */
    private void updateMobileText() {
        String moblie = "";
        try {
            moblie = PrefsUtil.getString("MOBILE", "");
            if (DateUtils2.hasNonBlankChar(moblie)) {
                if (FlavorUtils.isChinaLocale()) {
                    if (DateUtils2.hasNonBlankChar(moblie)) {
                        mobileText.setText(moblie);
                    }
                    // The view with this numeric id is made visible only when
                    // FlavorUtils.isChinaLocale() is true and a mobile value is stored; the else
                    // branch hides it.
                    findViewById(2131296378).setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils2.hasNonBlankChar(moblie)) {
                        mobileText.setText(moblie);
                    }
                    findViewById(2131296378).setVisibility(View.GONE);
                }
            } else {
                // With no stored mobile value, the visibility of the numeric-id view is left as it
                // was.
                mobileText.setText(getString(R.string.log_in));
            }

        } catch (Exception e) {
            mobileText.setText(getString(R.string.log_in));
            e.printStackTrace();
        }
    }

    /**
     * A non-blank Token preference opens PersonalCenterAct; otherwise LoginAct opens. Failures are
     * printed and no screen opens.
     */
    private void openPersonalCenter() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(this);
            String token = PrefsUtil.getString("Token", "");
            if (!DateUtils2.isBlank(token)) {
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
     * Static, so code without a reference to this screen can ask for a re-login. onBusEvent
     * receives the event and, when isOk is true, shows a non-cancelable prompt whose OK button
     * calls openPersonalCenter.
     */
    public static void requestRelogin() {
        Events.EventBusRelogin.sendEvent(new Events.EventBusRelogin("", true));
    }

    /**
     * Non-cancelable, so the user must press OK, and OK only closes the dialog.
     */
    private void showNotConnectedDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setCancelable(false);
        dialog.setTitle(this.getString(R.string.app_prompt)).
                setMsg(this.getString(R.string.err_no_connected_device)).setPositiveButton(getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Used by the instrument-lock tile when there is no saved device or no connection; OK opens
     * MachinesManagerAct and cancel does nothing.
     */
    private void showBindMachineDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle(getString(R.string.app_prompt)).
                setMsg(getString(R.string.bind_machine_hint)).setPositiveButton(getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(NewMainGridViewAct_S9_DFTC.this, MachinesManagerAct.class);
                startActivity(mIntent);
            }
        }).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Opens UpdateAct only while connected and passes continue_upgrade as extra_continue_upgrade.
     * Example: onCreate passes true, but on a fresh process connected is still false, so the user
     * sees the not-connected dialog instead.
     */
    private void redirectToUpgrade(boolean continue_upgrade) {
        Log.e(tag, "redirectToUpgradAct 开始进入升级模式！");
        if (connected) {
            Intent intent3 = new Intent();
            intent3.setClass(NewMainGridViewAct_S9_DFTC.this, UpdateAct.class);
            intent3.putExtra("extra_continue_upgrade", continue_upgrade);
            startActivity(intent3);
        } else {
            showNotConnectedDialog();
        }
    }

    /**
     * Closing any earlier dialog first keeps progressDialog6 pointing at the only visible one, so
     * later dismissProgress calls reach it.
     */
    private void showConnectingDialog() {
        dismissProgress();
        progressDialog6 = new ProgressAlertDialog(activityContext).builder();
        progressDialog6.setTitle(activityContext.getString(R.string.connecting))
                .setMsg(activityContext.getString(R.string.do_not_operate_scan_prompt))
                .setPositiveButton(activityContext.getString(R.string.cancel_connecte), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewMainGridViewAct_S9_DFTC.this.disconnectDevice();
                    }
                });
        progressDialog6.show();
        // close the connecting dialog after 10 seconds
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * Adds no intent flags, so the caller's context must be able to start an activity directly.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewMainGridViewAct_S9_DFTC.class);
        context.startActivity(intent);
    }

    private void onConnectedHook() {
    }

    /**
     * Starts AutoSyncService. When AlarmSettings.isFirstSync returns true it adds
     * auto_sysn_messages=false; otherwise no extra is added. Exceptions are printed and onCreate
     * goes on.
     */
    private void startAutoSync() {
        try {
            Log.e(tag, "--------> startSync(): 开启自动同步");
            Intent intent = new Intent(NewMainGridViewAct_S9_DFTC.this, AutoSyncService.class);
            boolean isFullSyncFinished = AlarmSettings.isFirstSync(this);
            if (isFullSyncFinished) {
                intent.putExtra("auto_sysn_messages", false);
            }
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanupSync() {
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that case is caught and printed.
     */
    private void unregisterHeartReceiver() {
        try {
            unregisterReceiver(heartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs from onCreate and again from reloadViews after a language change. It re-reads every
     * string resource, re-applies the stored screen-on flag, rebuilds the grid adapter and
     * re-attaches the click listeners, so texts follow the new locale.
     */
    private void initView() {
        ((TextView) this.findViewById(R.id.mobile)).setText(getString(R.string.login));
        ((TextView) this.findViewById(R.id.company)).setText(getString(R.string.company));
        ((TextView) this.findViewById(R.id.connectState)).setText(getString(R.string.ble_disconnected));
        ((TextView) this.findViewById(R.id.softName)).setText(getString(R.string.app_name));
        ((TextView) this.findViewById(R.id.version)).setText(getString(R.string.upgrade_inspection));
        // Initialised again on every initView call, including reloads.
        NotificationHelper.init(getApplicationContext());
        findViewById(R.id.softName).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Restores the connected label from the static flag, because a rebuild resets the label to
        // the disconnected text just above.
        if (connected) {
            ((TextView) this.findViewById(R.id.connectState)).setText(getString(R.string.status_connected));
        }
        lightButton = findViewById(R.id.light_button);
        lightText = findViewById(R.id.light_text);

        this.findViewById(R.id.version).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeClick();
            }
        });
        this.findViewById(R.id.connectState).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleConnection();
            }
        });
        this.findViewById(R.id.personal_center).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalCenter();
            }
        });
        //屏幕常亮开关
        PrefsUtil.init(this);
        // Applies the saved choice to the window when the view is built: true adds
        // FLAG_KEEP_SCREEN_ON, and false clears it and leaves the label empty.
        boolean light = PrefsUtil.getBoolean("light_on_off", false);
        if (light) {
            lightButton.setBackgroundResource(R.drawable.light_on);
            lightText.setText(R.string.light_on);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            lightButton.setBackgroundResource(R.drawable.light_off);
            lightText.setText("");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//取消屏幕常亮
        }
        // Flips the stored value rather than reading the icon state. Example: stored false becomes
        // true, the light_on icon and text are shown and FLAG_KEEP_SCREEN_ON is added; the next
        // tap reverses each step.
        lightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean light = PrefsUtil.getBoolean("light_on_off", false);
                if (light) {//开启-->关闭
                    PrefsUtil.putBoolean("light_on_off", false);
                    lightButton.setBackgroundResource(R.drawable.light_off);
                    lightText.setText("");
                    //取消屏幕常亮
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {//关闭-->开启
                    PrefsUtil.putBoolean("light_on_off", true);
                    lightButton.setBackgroundResource(R.drawable.light_on);
                    lightText.setText(R.string.light_on);
                    //设置屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        connectStateText = this.findViewById(R.id.connectState);
        // The view with this numeric id shows the app version name.
        versionText = this.findViewById(2131298254);
        String version = DeviceInfo.getVersionName(this);
        // Example: a version name of "2.1.0" is shown as " V 2.1.0".
        versionText.setText(" V " + version);
        // labels and ids are parallel arrays, so icon i belongs with label i and both must keep
        // the same length and order. The click handler routes by comparing label text with
        // resource strings, not by position, so reordering tiles is harmless but each label must
        // equal the string its branch checks.
        final String[] labels;
        final Integer[] ids;
        // Checked before the locale, so a full-menu flavor gets these 12 tiles even in China
        // locale, including record_list, after_service, replace_electrode and
        // device_manager_title.
        if (FlavorUtils.isFullMenuFlavor()) {
            labels = new String[]{
                    getString(R.string.study),
                    getString(R.string.record_list),
                    getString(R.string.instrument_locking),
                    getString(R.string.heating_time),
                    getString(R.string.fiber_parameter),
                    getString(R.string.discharge_calibration),
                    getString(R.string.setting),
                    getString(R.string.opt_hold_title),
                    getString(R.string.after_service),
                    getString(R.string.replace_electrode),
                    getString(R.string.location_item_title),
                    getString(R.string.device_manager_title),

            };
            ids = new Integer[]{
                    R.drawable.study,
                    R.drawable.calendar,
                    R.drawable.lock,
                    R.drawable.heat,
                    R.drawable.pipe_fiber_set,
                    R.drawable.correction,
                    R.drawable.setting,
                    R.drawable.shoubingchuli,
                    R.drawable.customer_service,
                    R.drawable.replace_electrode,
                    R.drawable.fiber,
                    R.drawable.device_manager,
            };
        } else if (FlavorUtils.isChinaLocale()) {
            // China-locale list of 10 tiles: it uses main_read_record_ for records and includes
            // after_service but not replace_electrode or device management.
            labels = new String[]{
                    getString(R.string.study),
                    getString(R.string.main_read_record_),
                    getString(R.string.instrument_locking),
                    getString(R.string.heating_time),
                    getString(R.string.fiber_parameter),
                    getString(R.string.discharge_calibration),
                    getString(R.string.setting),
                    getString(R.string.opt_hold_title),
                    getString(R.string.after_service),
                    getString(R.string.location_item_title),
            };
            ids = new Integer[]{
                    R.drawable.study,
                    R.drawable.calendar,
                    R.drawable.lock,
                    R.drawable.heat,
                    R.drawable.pipe_fiber_set,
                    R.drawable.correction,
                    R.drawable.setting,
                    R.drawable.shoubingchuli,
                    R.drawable.customer_service,
                    R.drawable.fiber,
            };
        } else {
            // Default list of 10 tiles: replace_electrode takes the place that after_service has
            // in the China list.
            labels = new String[]{
                    getString(R.string.study),
                    getString(R.string.main_read_record_),
                    getString(R.string.instrument_locking),
                    getString(R.string.heating_time),
                    getString(R.string.fiber_parameter),
                    getString(R.string.discharge_calibration),
                    getString(R.string.setting),
                    getString(R.string.opt_hold_title),
                    getString(R.string.replace_electrode),
                    getString(R.string.location_item_title),
            };
            ids = new Integer[]{
                    R.drawable.study,
                    R.drawable.calendar,

                    R.drawable.lock,
                    R.drawable.heat,
                    R.drawable.pipe_fiber_set,
                    R.drawable.correction,
                    R.drawable.setting,
                    R.drawable.shoubingchuli,
                    R.drawable.replace_electrode,
                    R.drawable.fiber,

            };
        }
        // The adapter receives both arrays and draws one tile per label with the icon at the same
        // index.
        final NewMainGridAdapter_AI9 gridAdapter =
                new NewMainGridAdapter_AI9(this, labels, ids);
        // mobileText becomes usable here, after the grid arrays are built.
        mobileText = this.findViewById(R.id.mobile);
        MyGridView gridView = this.findViewById(R.id.gridview);
        gridView.setAdapter(gridAdapter);


        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(tag, "postion: " + position);
                Log.e(tag, "postion:" + position);
                final Intent intent = new Intent();
                String title = "";
                // An out-of-range position throws inside the try and leaves title as "", which
                // fails every branch test below, so the tap does nothing.
                try {
                    title = labels[position];
                    Log.e(tag, "title:" + title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.study))) {
                    //学习教程
                    intent.setClass(NewMainGridViewAct_S9_DFTC.this, StudyAct.class);
                    startActivity(intent);
                }
                //记录列表
                else if (DateUtils2.hasNonBlankChar(title) && (title.equals(getString(R.string.record_list)) || title.equals(getString(R.string.main_read_record_)))) {
                    PrefsUtil.init(NewMainGridViewAct_S9_DFTC.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {
                        final Context context = NewMainGridViewAct_S9_DFTC.this;
                        AlertDialog dialog = new AlertDialog(context).builder();
                        dialog.setTitle(context.getString(R.string.app_prompt)).
                                setMsg(context.getString(R.string.login_first)).setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context, LoginAct.class);
                                context.startActivity(mIntent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                    } else {
                        intent.setClass(NewMainGridViewAct_S9_DFTC.this, RecordListAct_DFTC.class);
                        startActivity(intent);

                    }

                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.instrument_locking))) {
                    //智能开机锁

                    PrefsUtil.init(NewMainGridViewAct_S9_DFTC.this);
                    // This tile checks in order: token, then saved device without opening the scan
                    // screen, then the update-busy state, then connection. A missing device or a
                    // lost connection both lead to the bind-machine dialog, not the not-connected
                    // dialog the other device tiles use.
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {
                        final Context context = NewMainGridViewAct_S9_DFTC.this;
                        AlertDialog dialog = new AlertDialog(context).builder();
                        dialog.setTitle(context.getString(R.string.app_prompt)).
                                setMsg(context.getString(R.string.pls_login_after_entrance)).setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context, LoginAct.class);
                                context.startActivity(mIntent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        //检查是否已绑定
                        if (hasSavedDevice(-1, false)) {
                            if (AppContext.getAppInstance().isUpdateActive()) {
                                ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                            } else {
                                if (NewMainGridViewAct_S9_DFTC.connected) {
                                    intent.setClass(NewMainGridViewAct_S9_DFTC.this, IntellectLockAct.class);
                                    startActivity(intent);
                                } else {
                                    showBindMachineDialog();
                                }
                            }
                        } else {
                            showBindMachineDialog();
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.heating_time))) {
                    //检查是否已绑定
                    if (hasSavedDevice(-1, true)) {
                        if (AppContext.getAppInstance().isUpdateActive()) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                        } else {
                            if (NewMainGridViewAct_S9_DFTC.connected) {
                                intent.setClass(NewMainGridViewAct_S9_DFTC.this, HeatTimeAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.fiber_parameter))) {
                    //检查是否已绑定
                    if (hasSavedDevice(-1, true)) {
                        if (AppContext.getAppInstance().isUpdateActive()) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                        } else {
                            if (NewMainGridViewAct_S9_DFTC.connected) {
                                intent.setClass(NewMainGridViewAct_S9_DFTC.this, FiberTypeAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.discharge_calibration))) {
                    //检查是否已绑定
                    if (hasSavedDevice(-1, true)) {
                        if (AppContext.getAppInstance().isUpdateActive()) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                        } else {
                            // Calibration asks for confirmation first; only OK opens
                            // DischargeCorrectionAct, and it uses a new intent rather than the
                            // shared one.
                            if (connected) {
                                Context context = NewMainGridViewAct_S9_DFTC.this.activityContext;
                                new AlertDialog(context).builder().
                                        setTitle(activityContext.getString(R.string.app_prompt)).
                                        setMsg(activityContext.getString(R.string.sure_correct)).
                                        setPositiveButton(activityContext.getString(R.string.ok), new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(NewMainGridViewAct_S9_DFTC.this.activityContext, DischargeCorrectionAct.class);
                                                startActivity(intent);
                                            }
                                        }).
                                        setNegativeButton(activityContext.getString(R.string.cancel), new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).show();
                            } else {
                                showNotConnectedDialog();
                            }
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.setting))) {
                    //系统设置
                    //检查是否已绑定
                    if (hasSavedDevice(-1, true)) {
                        if (AppContext.getAppInstance().isUpdateActive()) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                        } else {
                            if (NewMainGridViewAct_S9_DFTC.connected) {
                                intent.setClass(NewMainGridViewAct_S9_DFTC.this, SettingAct.class);
                                startActivity(intent);
                            } else {
                                showNotConnectedDialog();
                            }
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.fiber_set_icon_cutter))) {
                    // this entry has no action here
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.opt_hold_title))) {
                    //检查是否已绑定
                    if (hasSavedDevice(-1, true)) {
                        if (AppContext.getAppInstance().isUpdateActive()) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                        } else {
                            if (NewMainGridViewAct_S9_DFTC.connected) {

                                // The stored device name decides support. A name starting with
                                // AI-9, S9 or A6, in exactly the upper- or lower-case forms
                                // listed, opens FiberLightAct. Example: "S9-123" opens it, while
                                // "AI9X" or "Ai-9" shows the not-supported message. A blank name
                                // shows nothing.
                                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                                Log.e(tag, "device_name: " + deviceName);
                                if (DateUtils2.hasNonBlankChar(deviceName)) {
                                    if (deviceName.startsWith("AI-9") ||
                                            deviceName.startsWith("ai-9") ||
                                            deviceName.startsWith("S9") ||
                                            deviceName.startsWith("s9") || deviceName.startsWith("A6") ||
                                            deviceName.startsWith("a6")) {
                                        intent.setClass(NewMainGridViewAct_S9_DFTC.this, FiberLightAct.class);
                                        startActivity(intent);
                                    } else {
                                        ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.not_support_for_this_machine));
                                    }
                                }
                            } else {
                                showNotConnectedDialog();
                            }
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.replace_electrode))) {
                    //更换电极
                    PrefsUtil.init(NewMainGridViewAct_S9_DFTC.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {
                        final Context context = NewMainGridViewAct_S9_DFTC.this;
                        AlertDialog dialog = new AlertDialog(context).builder();
                        dialog.setTitle(context.getString(R.string.app_prompt)).
                                setMsg(context.getString(R.string.log_in_to_continue)).setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context, LoginAct.class);
                                context.startActivity(mIntent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        try {
                            if (NewMainGridViewAct_S9_DFTC.connected) {
                                intent.setClass(NewMainGridViewAct_S9_DFTC.this, ReplaceElectrodeAct.class);
                                startActivity(intent);
                            } else {
                                final Context context = NewMainGridViewAct_S9_DFTC.this;
                                AlertDialog dialog = new AlertDialog(context).builder();
                                dialog.setCancelable(false);
                                // This dialog shows the same content as showNotConnectedDialog but
                                // is built inline.
                                dialog.setTitle(context.getString(R.string.app_prompt)).setMsg(context.getString(R.string.err_no_connected_device)).setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.after_service))) {

                    // The only tile with no gate; it passes the current connection flag to
                    // AfterServiceAct.
                    intent.setClass(NewMainGridViewAct_S9_DFTC.this, AfterServiceAct.class);
                    intent.putExtra("extras_connecte_state", connected);
                    startActivity(intent);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.location_item_title))) {
                    // Location requires a non-blank Token; with one, NetLocationListAct_DFTC opens
                    // through its own start helper.
                    PrefsUtil.init(NewMainGridViewAct_S9_DFTC.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {

                        final Context context = NewMainGridViewAct_S9_DFTC.this;
                        AlertDialog dialog = new AlertDialog(context).builder();
                        dialog.setTitle(context.getString(R.string.app_prompt)).
                                setMsg("请登录后进入定位功能").setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context, LoginAct.class);
                                context.startActivity(mIntent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        NetLocationListAct_DFTC.start(NewMainGridViewAct_S9_DFTC.this);
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(R.string.device_manager_title))) {
                    // Device management uses the same token check, then opens
                    // DeviceManager_Act_DFTC through start14.
                    PrefsUtil.init(NewMainGridViewAct_S9_DFTC.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isBlank(token)) {
                        final Context context = NewMainGridViewAct_S9_DFTC.this;
                        AlertDialog dialog = new AlertDialog(context).builder();
                        dialog.setTitle(context.getString(R.string.app_prompt)).
                                setMsg("请登录后进入").setPositiveButton(context.getString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent mIntent = new Intent(context, LoginAct.class);
                                context.startActivity(mIntent);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    } else {
                        DeviceManager_Act_DFTC.start14(NewMainGridViewAct_S9_DFTC.this);
                    }
                }

            }
        });
    }

    @Override
    public void onData(String data) {
        // Data arrives as spaced hex text, and the test is a plain prefix match on that text.
        // Frames beginning "7E 7E 45" never reach parseMachineResponse. A frame written without spaces or
        // in lower case would not match and would be passed on.
        if (data.startsWith("7E 7E 45")) {
            return;
        }
        parseMachineResponse(data);
    }

    @Override
    public void onStart2() {

    }

    /**
     * Reports whether the package manager lists FEATURE_BLUETOOTH_LE. onCreate only logs a false
     * result and carries on with setup.
     */
    private boolean supportsBle() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches bus events by type. ConnecteStateEvent drives the connection state, ExitEvent
     * refreshes the login text, SwitchLanguageEvent rebuilds the views and EventBusRelogin prompts
     * for login. Other types are ignored.
     */
    @Override
    public void onBusEvent(Object event) {

        if (event instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent evt = (Events.ConnecteStateEvent) event;
            if (evt != null) {
                // Every state post overwrites the static flag, including the repeated ones from
                // the heartbeat receiver.
                connected = ((Events.ConnecteStateEvent) event).isSuccess();
                // Runs before the success test, so an auto-connect result closes the connecting
                // dialog and shows the same toast whether it succeeded or failed.
                if (evt.isAutoConnext()) {
                    dismissProgress();
                    ResultHandler.showMessageRes(this, R.string.sunc_success);
                }

                if (connected) {

                    connectStateText.setText(getString(R.string.status_connected));

                    // On each connected event, FlavorUtils is initialised and connectBleDevice is
                    // called with this activity before the hook runs on the UI thread.
                    FlavorUtils.init(NewMainGridViewAct_S9_DFTC.this);

                    connectBleDevice(NewMainGridViewAct_S9_DFTC.this);

                    Thread.currentThread();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onConnectedHook();
                        }
                    });

                } else {
                    // Disconnecting clears DEVICE_NAME and DEVICE_LOCATION_ADDRESS but keeps
                    // DEVICE_ADDRESS. The blank name then makes hasSavedDevice return false, so
                    // device tiles route to the scan screen.
                    connectStateText.setText(getString(R.string.ble_disconnected));
                    PrefsUtil.putString("DEVICE_NAME", "");
                    PrefsUtil.putString("DEVICE_LOCATION_ADDRESS", "");
                }
            }
        } else if (event instanceof Events.ExitEvent) {
            Events.ExitEvent evt = (Events.ExitEvent) event;
            if (evt != null) {
                // Only an exit event with isExit true refreshes the mobile or login text; the
                // stored MOBILE value decides what is shown.
                if (evt.isExit()) {
                    updateMobileText();
                }
            }
        } else if (event instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent evt = (Events.SwitchLanguageEvent) event;
            if (evt != null) {
                String str = evt.value;
                if (DateUtils2.hasNonBlankChar(str)) {
                    // Only the value "refresh_language" is acted on: initLanguage runs first, then
                    // reloadViews rebuilds all texts and the grid in the new language.
                    switch (str) {
                        case "refresh_language": {
                            initLanguage();
                            reloadViews();
                            break;
                        }
                    }
                }
            }
        } else if (event instanceof Events.EventBusRelogin) {
            Events.EventBusRelogin evt = (Events.EventBusRelogin) event;
            if (evt != null) {
                // The dialog is built on the UI thread because the event may come from another
                // thread.
                if (evt.isOk()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While the app is in the background, the re-login prompt is skipped.
                            // The event is not queued.
                            if (!AppUtils.isAppForeground()) {
                                return;
                            }
                            try {
                                final Context context = NewMainGridViewAct_S9_DFTC.this;
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                builder.setCancelable(false);
                                builder.setTitle(context.getString(R.string.app_prompt));
                                builder.setMessage(context.getString(R.string.connect_after_log_in));
                                builder.setPositiveButton(context.getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openPersonalCenter();

                                            }
                                        });
                                androidx.appcompat.app.AlertDialog dialog = builder.create();
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Logs the device and does nothing else; connection state is handled through
     * ConnecteStateEvent instead.
     */
    @Override
    public void onDeviceConnected(BleDevice dev) {
        Log.e(tag, "DEVICE: " + dev);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Turns each heartbeat broadcast into a ConnecteStateEvent, so connection state always goes
     * through onBusEvent. A missing "state" extra counts as false and clears the stored device
     * name. The local connected variable shadows the static field, which this receiver does not
     * write.
     */
    private BroadcastReceiver heartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("exra_action_heart")) {
                //接收广播：心跳包检测机器连接状态
                boolean connected = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(connected));
            }
        }
    };

    /**
     * Does nothing when FlavorUtils.isLanguageSwitchDisabled() is true. The view argument is not
     * read, so onClick passes null.
     */
    public void OnClickLanguageSwitch(View view) {
        if (FlavorUtils.isLanguageSwitchDisabled()) {
            return;
        }
        Intent intent = new Intent(NewMainGridViewAct_S9_DFTC.this, LanguageSwitchAct.class);
        startActivity(intent);

    }

    /**
     * With no saved device, hasSavedDevice opens the scan screen and the upgrade is skipped.
     * Otherwise redirectToUpgrade(false) runs, and it still requires the connected flag.
     */
    public void onUpgradeClick() {
        //检查是否已绑定
        if (hasSavedDevice(-1, true)) {
            redirectToUpgrade(false);
        }
    }

    /**
     * Rebuilds the whole screen through initView, which also re-attaches every listener.
     */
    public void reloadViews() {
        initView();

    }

    /**
     * Registered once in onCreate and paired with unregisterHeartReceiver in onDestroy;
     * registration errors are printed, and setup continues.
     */
    protected void registerHeartReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("exra_action_heart");
            registerReceiver(heartReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes view clicks by id. The first numeric-id case repeats the steps of toggleConnection,
     * the second runs onUpgradeClick and language_switch opens the language screen.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case 2131297122: {
                if (AppContext.getAppInstance().isUpdateActive()) {
                    ResultHandler.showMessageText(NewMainGridViewAct_S9_DFTC.this, getString(R.string.devious_busy_msg));
                } else if (connected) {
                    PrefsUtil.init(this);
                    String oldDeviceName = PrefsUtil.getString("DEVICE_NAME", "");
                    String deviceName = "";
                    if (!DateUtils2.isBlank(oldDeviceName)) {
                        deviceName = getString(R.string.title_device_name) + oldDeviceName;
                    }
                    AlertDialog dialog = new AlertDialog(NewMainGridViewAct_S9_DFTC.this.activityContext).builder().
                            setTitle(activityContext.getString(R.string.app_prompt)).
                            setMsg(deviceName + " " + activityContext.getString(R.string.disconnect_or_not));
                    dialog.setPositiveButton(activityContext.getString(R.string.ok), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AutoConnectBleKit.getInstance().startDisConnect();
                            Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                            BleManager.getInstance().destroy();
                        }
                    });
                    dialog.setNegativeButton(activityContext.getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dialog.show();
                } else {
                    try {
                        BleManager.getInstance().destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent = new Intent();
                    intent.setClass(this, DeviceScanActivity.class); //跳到设备选择界面
                    intent.putExtra("extras_connecte_state", connected);
                    startActivity(intent);
                }
                break;
            }
            case 2131297343: {
                onUpgradeClick();
                break;
            }
            case R.id.language_switch: {
                OnClickLanguageSwitch(null);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which finds every view by id.
        setContentView(R.layout.activity_grid_new_ai9_dftc);
        initView();
        if (!supportsBle()) {
            Log.e(tag, "This device do not support BLE");
        }
        try {
            Intent intent = getIntent();
            // When the launching intent asks to continue an upgrade, redirectToUpgrade(true) is
            // called, which only proceeds if the static flag already shows a connection.
            boolean continue_upgrade = intent.getBooleanExtra("extra_continue_upgrade", false);
            if (continue_upgrade) {
                redirectToUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startAutoSync();
        // Runs a quiet app-update check on each creation; the null view argument is not used.
        onUpdateSoftClick(null);
        registerHeartReceiver();

        // The listener is added to the hub before tryAutoConnect starts a connection attempt, and
        // the data callback is set after it.
        BleDeviceListenerHub.getInstance().addListener(this);
        tryAutoConnect();
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the hub listener and the heartbeat receiver added in onCreate; each cleanup step
        // has its own try, so one failure does not stop the next.
        super.onDestroy();
        BleDeviceListenerHub.getInstance().removeListener(this);
        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cleanupSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it shows the logout confirmation and returns true, so the default back
        // handling does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The login text is refreshed on each return to the screen so it reflects logins and logouts
     * made elsewhere. When the isShowOneHintAct preference is true,
     * HintUpgradeErrorAct.launchIfDue decides whether to open its screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMobileText();
        PrefsUtil.init(activityContext);
        if (PrefsUtil.getBoolean("isShowOneHintAct", false)) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Default permissions are requested on every start, not only on creation; results come
        // back through onRequestPermissionsResult to EasyPermissions.
        requestDefaultPermissions();
    }

    public void onUpdateSoftClick(View view) {
        // Called from onCreate with a null view; the check runs quietly through AppUpdater's
        // single instance.
        AppUpdater.getInstance()
                .checkUpdateQuietly(this);
    }
}
