/*
 * Main grid screen of a Bluetooth LE companion app. On create it builds the header controls and a
 * nine-tile grid, starts the sync service, runs a quiet app-update check, registers a heartbeat
 * broadcast receiver and tries to reconnect the last saved device. Connection state lives in the
 * static connected flag, which onBusEvent sets from ConnecteStateEvent events. The heartbeat
 * receiver and the disconnect actions post those events, so the header text and most tile gates
 * follow that one flag. Tiles that talk to the device also need a saved device in preferences and
 * no active firmware update, and some need a stored login token.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.notification.NotificationHelper;
import com.blankj.utilcode.util.AppUtils;
import app.util2.AppUpdater;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;

import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.base.rxbus.Events.ConnecteStateEvent;
import com.norrefen.bluetooth.base.rxbus.Events.EventBusRelogin;
import com.norrefen.bluetooth.base.rxbus.Events.ExitEvent;
import com.norrefen.bluetooth.base.rxbus.Events.SwitchLanguageEvent;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter_AI9;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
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

import java.util.List;

import com.clj.fastble.BleManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the EasyPermissions callback target and as a BleDeviceListener, which onCreate adds to
 * the listener hub and onDestroy removes. It is also the DataCallback that onCreate hands to
 * BleConnectionManager, so device data reaches onData.
 */
public class NewMainGridViewAct_S9 extends BaseAppCompatAct
        implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {

    private TextView connectStateText;
    /**
     * Static, so the value survives the activity and is shared by every instance. Within this
     * class it is written only in onBusEvent, from the event's isSuccess value. initView reads it,
     * so a rebuilt screen shows the connected text straight away.
     */
    public static boolean connected;

    /**
     * Posts a re-login event with isOk true; onBusEvent shows the login prompt.
     */
    public static void needReLogin() {
        // Static, so a caller needs no reference to this activity to ask for a new login.
        EventBusRelogin.sendEvent(new EventBusRelogin("", true));
    }

    private TextView mobileText;
    /**
     * Refers to the current connecting dialog. showConnectingDialog replaces it only after
     * dismissing the old one. dismissProgress closes it on cancel, on the ten-second timeout or on
     * an auto-connect event.
     */
    private ProgressAlertDialog progressDialog5;

    /**
     * Created in the constructor, registered by registerHeartReceiver in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver heartReceiver;
    private String logTag = NewMainGridViewAct_S9.class.getSimpleName();
    private boolean autoConnectFlag = false;
    private TextView versionText;

    /** 灯开关图标 */
    private ImageView lightSwitchIcon;
    /** 灯开关文字 */
    private TextView lightStateText;
    private String firmwareFileName = "AI8_01_Main_V02(3).bin";

    public NewMainGridViewAct_S9() {
        // The receiver is built in the constructor so it already exists when onCreate registers
        // it.
        this.heartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,
                                  Intent intent) {
                // registerHeartReceiver filters on this same action, so broadcasts delivered
                // through that registration always pass this check.
                if (intent.getAction().equals(
                        "exra_action_heart")) {
                    // A missing extra counts as disconnected. The value is re-posted as a
                    // ConnecteStateEvent, and onBusEvent then updates connected and the header
                    // text.
                    boolean state = intent.getBooleanExtra("state",
                            false);
                    ConnecteStateEvent.sendEvent(new ConnecteStateEvent(state));
                }
            }

        };
    }

    /**
     * Called once from onCreate. A nonblank AUTO_CONNECTE_MACHINE id starts the auto-connect kit,
     * shows a toast and opens the connecting dialog, which closes after ten seconds or when the
     * auto-connect event arrives. A blank or missing id opens HintConnectAct instead, and no
     * connection is attempted.
     */
    private void connectLastDevice() {
        // Preferences are initialised with this context before the read, as before most PrefsUtil
        // reads in this class.
        PrefsUtil.init(this);
        String writeBleId = PrefsUtil.getString("AUTO_CONNECTE_MACHINE","");
        if (DateUtils2.hasNonBlankChar(writeBleId)){
            AutoConnectBleKit.getInstance().startAutoConnect(writeBleId,"",false);
            ResultHandler.showMessageRes(this, R.string.start_auto_connect);
            showConnectingDialog();
        }else {
            Intent goConnect = new Intent();
            goConnect.setClass(this,HintConnectAct.class);
            startActivity(goConnect);
        }
    }

    // app部分业务能用到当前有没有存储BLE设备，存储了直接弹出操作界面，没有存储则弹出设备选择界面
    private boolean checkSavedDevice(int pos, boolean isOnlyOne) {
        // Returns true only when both DEVICE_NAME and DEVICE_ADDRESS are nonblank. Otherwise it
        // returns false and, if isOnlyOne is true, opens DeviceScanActivity with EXTRAS_TO_NEXT
        // set and POSITION set to pos. Every caller here passes -1. With isOnlyOne false the
        // caller must show its own prompt.
        boolean flag = true;
        Intent i = new Intent();
        PrefsUtil.init(NewMainGridViewAct_S9.this);
        String device_name = PrefsUtil.getString("DEVICE_NAME", "");
        String device_address = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if ((!DateUtils2.isBlank(device_name))
                && (!DateUtils2.isBlank(device_address))) {
            // 直接进入功能界面
        } else {
            flag = false;
            if (isOnlyOne) {
                i.setClass(this, DeviceScanActivity.class);
                i.putExtra("EXTRAS_TO_NEXT", true);
                i.putExtra("POSITION", pos);
                startActivity(i);
            }
        }
        return flag;
    }

    /**
     * Blocked with a toast while a firmware update is active. When connected, it asks for
     * confirmation, and the message is the has_connecte_to text plus the stored name, a space, and
     * the disconnect_sure_ text. With a blank DEVICE_NAME the message is just a space followed by
     * disconnect_sure_. When not connected, it stops any scan and opens DeviceScanActivity.
     */
    private void toggleConnection() {
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (connected) {
                PrefsUtil.init(NewMainGridViewAct_S9.this);
                String string = PrefsUtil.getString("DEVICE_NAME", "");
                String cnconnectname = "";
                if(!DateUtils2.isBlank(string)) {
                    cnconnectname = getString(R.string.has_connecte_to) + string;
                }
                String content = cnconnectname + " " + activityContext.getString(R.string.disconnect_sure_);
                new AlertDialog(activityContext).builder()
                        .setTitle(activityContext.getString(R.string.hint))
                        .setMsg(content)
                        .setPositiveButton(activityContext.getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A confirmed disconnect stops the auto-connect kit, posts
                                        // a false state that onBusEvent turns into the unconnected
                                        // header text, then destroys the BleManager instance. The
                                        // cancel button only closes the dialog.
                                        AutoConnectBleKit.getInstance().startDisConnect();
                                        ConnecteStateEvent.sendEvent(new ConnecteStateEvent(
                                                false));
                                        BleManager.getInstance().destroy();
                                    }
                                })
                        .setNegativeButton(activityContext.getString(R.string.cancle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
            } else {
                try {
                    // Any exception from cancelScan is logged, and the scan screen still opens.
                    BleManager.getInstance().cancelScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setClass(this, DeviceScanActivity.class);
                // Always false here, because this branch runs only when connected is false.
                i.putExtra("extras_connecte_state", connected);
                startActivity(i);
            }
        } else {
            ResultHandler.showMessageText(this, getString(R.string.updateding_firmware_done_entrance));
        }
    }

    /**
     * Runs the same three steps as the confirmed disconnect in toggleConnection, with no dialog.
     * The connecting dialog's cancel button calls it.
     */
    private void disconnectDevice() {
        AutoConnectBleKit.getInstance().startDisConnect();
        ConnecteStateEvent.sendEvent(new ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * A null dialog or one that is not showing is skipped. Any exception from dismiss is logged
     * and swallowed, so callers such as the countdown callback never see it.
     */
    private void dismissProgress() {
        try {
            if (null != progressDialog5 && progressDialog5.isShow()) {
                progressDialog5.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every onResume and after an exit event. It reads preferences without initialising
     * them, which is fine because initView in onCreate has already done so. A nonblank MOBILE
     * value is shown as is. In the China locale one view is made visible, and elsewhere it is
     * hidden. With no stored value, or on any exception, the login/register text is shown and that
     * view's visibility is left unchanged.
     */
    private void updateMobileText() {
        try {
            String mobileCache = PrefsUtil.getString("MOBILE", "");
            if (DateUtils2.hasNonBlankChar(mobileCache)) {
                if (FlavorUtils.isChinaLocale()) {
                    if (DateUtils2.hasNonBlankChar(mobileCache)) {
                        mobileText.setText(mobileCache);
                    }
                    findViewById(2131296378).setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils2.hasNonBlankChar(mobileCache)) {
                        mobileText.setText(mobileCache);
                    }
                    findViewById(2131296378).setVisibility(View.GONE);
                }
            } else {
                mobileText.setText(getString(R.string.main_login_register));
            }
        } catch (Exception e) {
            mobileText.setText(getString(R.string.main_login_register));
            e.printStackTrace();
        }
    }

    /**
     * A nonblank Token opens PersonalCenterAct, otherwise LoginAct. The re-login dialog's button
     * also goes through here. Any exception is only logged, and nothing opens.
     */
    private void openPersonalCenter() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(NewMainGridViewAct_S9.this);
            String token_id = PrefsUtil.getString("Token", "");
            if (!DateUtils2.isBlank(token_id)) {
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
     * Cannot be cancelled, and its single button only closes it. The device tiles and
     * redirectToUpgrade show it when connected is false.
     */
    private void showNoDeviceDialog() {
        AlertDialog mAlertDialog = new AlertDialog(this).builder();
        mAlertDialog.setCancelable(false);
        mAlertDialog
                .setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.pls_connected_device_after_entrance))
                .setPositiveButton(getString(R.string.sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    /**
     * Used by the lock tile when no device is saved or none is connected. Confirming opens
     * MachinesManagerAct, and cancel only closes the dialog.
     */
    private void showMachinesManagerDialog() {
        new AlertDialog(this)
                .builder()
                .setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.disconnecte_entrance_to_manager_act))
                .setPositiveButton(getString(R.string.sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent gotoMachineManagerAct = new Intent(NewMainGridViewAct_S9.this,
                                        MachinesManagerAct.class);
                                startActivity(gotoMachineManagerAct);
                            }
                        })
                .setNegativeButton(getString(R.string.cancle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    /**
     * Opens UpdateAct only while connected, passing the flag as extra_continue_upgrade. onCreate
     * passes true when its launch intent asks to continue an upgrade, and openUpgrade passes
     * false. When not connected, the no-device dialog appears instead.
     */
    private void redirectToUpgrade(boolean isStartFlashDownload) {
        Log.e(logTag, "redirectToUpgradAct 开始进入升级模式！");
        if (NewMainGridViewAct_S9.connected) {
            Intent i = new Intent();
            i.setClass(this, UpdateAct.class);
            i.putExtra("extra_continue_upgrade", isStartFlashDownload);
            startActivity(i);
        } else {
            showNoDeviceDialog();
        }
    }

    /**
     * Any previous dialog is dismissed first, so only the newest one stays referenced and can be
     * closed later. Its button calls disconnectDevice. The ten-second countdown closes it whatever
     * the outcome, and an auto-connect ConnecteStateEvent closes it sooner.
     */
    private void showConnectingDialog() {
        dismissProgress();
        progressDialog5 = new ProgressAlertDialog(activityContext)
                .builder();
        progressDialog5.setTitle(activityContext.getString(R.string.connete_pls_wating))
                .setMsg(activityContext.getString(R.string.connete_pls_dont_cancel))
                .setPositiveButton(activityContext.getString(R.string.cancel_connecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectDevice();
                    }
                });
        progressDialog5.show();
        // 10秒后关闭连接中的对话框
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * The messages extra is set to false only on the first sync.
     * Otherwise it is left out and the service default applies.
     */
    private void startAutoSyncService() {
        try {
            Log
                    .e(logTag,
                            "--------> startSync(): 开启自动同步");
            Intent intent = new Intent(this, AutoSyncService.class);
            if (AlarmSettings.isFirstSync(this)) {
                intent.putExtra("auto_sysn_messages", false);
            }
            // Any exception while building the intent or from startService is logged, and onCreate
            // carries on.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform's unregisterReceiver throws for a receiver that is not registered. The catch
     * turns that into a log entry, for example when registration failed earlier.
     */
    private void unregisterHeartReceiver() {
        try {
            unregisterReceiver(heartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate and again through reinitView after a language switch. Each run looks
     * the views up again, sets fresh texts and listeners, builds a new grid adapter, and applies
     * the stored light_on_off preference to the window's keep-screen-on flag.
     */
    private void initView() {
        TextView mobileLabel = findViewById(2131298313);
        mobileLabel.setText(getString(R.string.login));
        TextView personal = findViewById(2131298074);
        personal.setText(getString(R.string.select_language));
        // 点击进入bluetooth开关
        connectStateText = findViewById(2131298182);
        // Starts as the unconnected text and is switched to the success text just below when the
        // static flag is already true, for example when a language switch rebuilds the view.
        connectStateText.setText(getString(R.string.un_connecte_device));
        TextView fd2Title = findViewById(2131298203);
        fd2Title.setText(getString(R.string.app_name));
        TextView upgradeText = findViewById(2131298255);
        upgradeText.setText(getString(R.string.firmware_update_));
        NotificationHelper.init(getApplicationContext());
        fd2Title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (connected) {
            connectStateText.setText(getString(R.string.connecte_success));
        }
        // 灯开关
        lightSwitchIcon = findViewById(2131297321);
        lightStateText = findViewById(2131297322);

        upgradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpgrade();
            }
        });

        connectStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnection();
            }
        });
        findViewById(2131297120).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonalCenter();
            }
        });

        // 灯开关状态，打开时保持屏幕常亮
        PrefsUtil.init(this);
        // A stored true shows the on icon and text and keeps the screen on from the start. A
        // stored false shows the off icon with empty text.
        boolean lightStatus =  PrefsUtil.getBoolean("light_on_off",false);
        if (lightStatus){
            lightSwitchIcon.setBackgroundResource(2131231477);
            lightStateText.setText(R.string.open_light);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            lightSwitchIcon.setBackgroundResource(2131231476);
            lightStateText.setText("");
            // Adding zero flags leaves the window flags unchanged.
            getWindow().addFlags(0);
        }
        lightSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again on each tap rather than using the value captured
                // when the view was built, so taps alternate. Stored false becomes true, which
                // shows the on icon and text and keeps the screen on. Stored true becomes false,
                // which clears the text and the keep-on flag.
                boolean lightStatus = PrefsUtil.getBoolean("light_on_off",false);
                if (lightStatus) {
                    PrefsUtil.putBoolean("light_on_off",false);
                    lightSwitchIcon.setBackgroundResource(2131231476);
                    lightStateText.setText("");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else {
                    PrefsUtil.putBoolean("light_on_off",true);
                    lightSwitchIcon.setBackgroundResource(2131231477);
                    lightStateText.setText(R.string.open_light);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        connectStateText = findViewById(2131298182);
        versionText = findViewById(2131298254);
        String versionName = DeviceInfo.getVersionName(this);
        // Prefixes the app version name with a space, a V and a space.
        versionText.setText(" V "+versionName);
        // 国内外版本的最后一项不同
        String[] data_content;
        Integer[] img_bg;
        // Both branches build nine labels and nine image ids in the same order. Only the last
        // entry differs: after-service in the China locale, electrode activation elsewhere. The
        // click switch below maps positions 0 to 8 to these entries, so reordering either array
        // means reordering the cases too.
        if (FlavorUtils.isChinaLocale()) {
            data_content = new String[]{getString(R.string.main_study_), getString(R.string.main_read_record_), getString(R.string.intelligent_lock), getString(R.string.heat_time),
                    getString(R.string.optical_fiber_type), getString(R.string.welding_adjust), getString(R.string.main_setting_), getString(R.string.fiber_set_light_8), getString(R.string.main_after_service_)};
            img_bg = new Integer[]{2131231255, 2131231257,
                    2131231258, 2131231259, 2131231261,
                    2131231262, 2131231263, 2131231264, 2131231265};
        } else {
            data_content = new String[]{getString(R.string.main_study_), getString(R.string.main_read_record_), getString(R.string.intelligent_lock), getString(R.string.heat_time),
                    getString(R.string.optical_fiber_type), getString(R.string.welding_adjust), getString(R.string.main_setting_), getString(R.string.fiber_set_light_8), getString(R.string.main_activation_electrodes_)};
            img_bg = new Integer[]{2131231255, 2131231257,
                    2131231258, 2131231259, 2131231261,
                    2131231262, 2131231263, 2131231264,
                    2131231332};
        }
        NewMainGridAdapter_AI9 adapter = new NewMainGridAdapter_AI9(this,
                data_content, img_bg);
        mobileText = findViewById(2131298313);
        MyGridView mGrid = findViewById(2131297005);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e(logTag, "arg2: " + position);
                Intent intent = new Intent();
                // Position 0 opens StudyAct with no checks. Positions 1 and 3 to 7 share one gate:
                // a saved device is required, or the scan screen opens; then no active firmware
                // update, or a toast; then connected, or the no-device dialog. Position 1 first
                // needs a login token. Position 2 needs a token and uses the machine manager
                // dialog instead of the scan screen. Position 7 first checks the device name, and
                // position 8 branches on locale.
                switch (position) {
                    case 0:
                        intent.setClass(NewMainGridViewAct_S9.this,StudyAct.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 避免第一次进入界面，没有登陆，并且token为null
                        PrefsUtil.init(NewMainGridViewAct_S9.this);
                        if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                            final Context context = NewMainGridViewAct_S9.this;
                            new AlertDialog(context)
                                    .builder()
                                    .setTitle(context.getString(R.string.hint))
                                    .setMsg(
                                            context
                                                    .getString(R.string.pls_login_after_enter))
                                    .setPositiveButton(context
                                                    .getString(R.string.sure),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent login = new Intent(
                                                            context,
                                                            LoginAct.class);
                                                    context.startActivity(login);
                                                }
                                            })
                                    .setNegativeButton(
                                            context.getString(R.string.cancle),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                            // Leaves the switch right after the login prompt, so none of the
                            // device checks run.
                            break;
                        }
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_S9.this,ReadRecordAct.class);
                                    startActivity(intent);
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(
                                        NewMainGridViewAct_S9.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 2:
                        PrefsUtil.init(NewMainGridViewAct_S9.this);
                        if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                            final Context context = NewMainGridViewAct_S9.this;
                            new AlertDialog(context)
                                    .builder()
                                    .setTitle(context.getString(R.string.hint))
                                    .setMsg(
                                            context
                                                    .getString(R.string.pls_login_after_entrance))
                                    .setPositiveButton(context
                                                    .getString(R.string.sure),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent login = new Intent(
                                                            context,
                                                            LoginAct.class);
                                                    context.startActivity(login);
                                                }
                                            })
                                    .setNegativeButton(
                                            context.getString(R.string.cancle),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                        } else {
                            // With isOnlyOne false no scan screen opens here. An unsaved device
                            // falls through to showMachinesManagerDialog below.
                            if (checkSavedDevice(-1, false)) {
                                if (!AppContext.getAppInstance().isUpdateActive()) {
                                    if (connected) {
                                        intent.setClass(NewMainGridViewAct_S9.this,IntellectLockAct.class);
                                        startActivity(intent);
                                    } else {
                                        showMachinesManagerDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainGridViewAct_S9.this, getString(R.string.updateding_firmware_done_entrance));
                                }
                            } else {
                                showMachinesManagerDialog();
                            }
                        }
                        break;
                    case 3:
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_S9.this,HeatTimeAct.class);
                                    startActivity(intent);
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(
                                        NewMainGridViewAct_S9.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 4:
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_S9.this,FiberTypeAct.class);
                                    startActivity(intent);
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(
                                        NewMainGridViewAct_S9.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 5:
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    // 复位前先提示
                                    new AlertDialog(activityContext)
                                            .builder()
                                            .setTitle(
                                                    activityContext
                                                            .getString(R.string.hint))
                                            .setMsg(
                                                    activityContext
                                                            .getString(R.string.simple_hint_discharge_correction_mode))
                                            .setPositiveButton(
                                                    activityContext
                                                            .getString(R.string.sure),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                            // This local intent shadows the outer one and opens
                                                            // DischargeCorrectionAct only after the user
                                                            // confirms the prompt.
                                                            Intent intent = new Intent(
                                                                    activityContext,
                                                                    DischargeCorrectionAct.class);
                                                            startActivity(intent);
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    activityContext
                                                            .getString(R.string.cancle),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                        }
                                                    }).show();
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(
                                        NewMainGridViewAct_S9.this,
                                        getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 6:
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_S9.this,SettingAct.class);
                                    startActivity(intent);
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler
                                        .showMessageText(
                                                NewMainGridViewAct_S9.this,
                                                getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 7:
                        // DEVICE_NAME defaults to empty, which matches none of the four prefixes.
                        // With no saved device, the unsupported message therefore appears before
                        // checkSavedDevice could open the scan screen. Matching is case-sensitive,
                        // so a name whose case differs from all four listed forms is rejected.
                        String device_name = PrefsUtil.getString(
                                "DEVICE_NAME", "");
                        Log.e(logTag, "device_name: " + device_name);
                        if (!(device_name.startsWith("AI-9")
                                || device_name.startsWith("ai-9")
                                || device_name.startsWith("S9") || device_name
                                .startsWith("s9"))) {
                            ResultHandler.showMessageText(NewMainGridViewAct_S9.this,
                                    getString(R.string.machine_not_supported));
                            // Returning here has the same effect as break, since nothing follows
                            // the switch.
                            return;
                        }
                        if (checkSavedDevice(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (connected) {
                                    intent.setClass(NewMainGridViewAct_S9.this, FiberLightAct.class);
                                    startActivity(intent);
                                } else {
                                    showNoDeviceDialog();
                                }
                            } else {
                                ResultHandler
                                        .showMessageText(
                                                NewMainGridViewAct_S9.this,
                                                getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                        break;
                    case 8:
                        // data_content is captured from initView and always holds nine entries, so
                        // both checks pass. The branch is then chosen by the locale at click time.
                        if (data_content == null) {
                            return;
                        }
                        if (data_content.length >= 4) {
                            // Outside the China locale a token is required first, then a
                            // connection, before ReplaceElectrodeAct opens. Without a connection a
                            // non-cancellable dialog with the same text as showNoDeviceDialog
                            // appears. In the China locale AfterServiceAct opens with the
                            // connection state as an extra and no other checks.
                            if (!FlavorUtils.isChinaLocale()) {
                                // 避免第一次进入界面，没有登陆，并且token为null
                                PrefsUtil.init(NewMainGridViewAct_S9.this);
                                if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                                    final Context context = NewMainGridViewAct_S9.this;
                                    new AlertDialog(context).builder().setTitle(context.getString(R.string.hint))
                                            .setMsg(context.getString(R.string.pls_login_after_activate))
                                            .setPositiveButton(context.getString(R.string.sure),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent login = new Intent(context, LoginAct.class);
                                                            context.startActivity(login);
                                                        }
                                                    })
                                            .setNegativeButton(context.getString(R.string.cancle),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                        }
                                                    }).show();
                                    break;
                                }
                                try {
                                    if (connected) {// 如果有连接蓝牙才能进入页面
                                        intent.setClass(NewMainGridViewAct_S9.this, ReplaceElectrodeAct.class);
                                        startActivity(intent);
                                    } else { // 没有连接蓝牙提示用户
                                        final Context context = NewMainGridViewAct_S9.this;
                                        AlertDialog mAlertDialog = new AlertDialog(context).builder();
                                        mAlertDialog.setCancelable(false);
                                        mAlertDialog.setTitle(context.getString(R.string.hint))
                                                .setMsg(context.getString(R.string.pls_connected_device_after_entrance))
                                                .setPositiveButton(context.getString(R.string.sure),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        })
                                                .show();
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                intent.setClass(NewMainGridViewAct_S9.this, AfterServiceAct.class);
                                intent.putExtra("extras_connecte_state", connected);
                                startActivity(intent);
                            }
                        }
                        break;
                }
            }
        });
    }

    private boolean supportsBle() {
        // Asks the package manager for the BLE system feature. onCreate only logs a false result
        // and keeps going.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    @Override
    public void onData(String hexeData) {
        // Frames whose text starts with this space-separated hex prefix are dropped. Every other
        // frame goes to parseMachineResponse.
        if(hexeData.startsWith("7E 7E 45")){// 以 7E 7E 45 开头的数据不处理
            return;
        }
        parseMachineResponse(hexeData);
    }

    @Override
    public void onStart2() {
    }


    @Override
    public void onBusEvent(Object event) {
        if (event instanceof ConnecteStateEvent) {
            ConnecteStateEvent evt = (ConnecteStateEvent) event;
            if (evt != null) {
                // The static flag is set before the UI changes, so any later tile click sees the
                // new state. A successful event also re-initialises FlavorUtils and calls
                // connectBleDevice with this activity.
                connected = evt.isSuccess();
                if (evt.isAutoConnext()) {
                    // An auto-connect event closes the connecting dialog before its ten-second
                    // countdown ends.
                    dismissProgress();//自动重连不弹对话框
                    ResultHandler.showMessageRes(this, R.string.auto_connect_success);
                }
                if (connected) {
                    connectStateText.setText(getString(R.string.connecte_success));
                    FlavorUtils.init(NewMainGridViewAct_S9.this);
                    connectBleDevice(this);
                } else {
                    connectStateText.setText(getString(R.string.un_connecte_device));
                }
            }
        } else if (event instanceof ExitEvent) {
            ExitEvent evt = (ExitEvent) event;
            if (evt != null) {
                if (evt.isExit()) {
                    // A false isExit leaves the header unchanged.
                    updateMobileText();
                }
            }
        } else if (event instanceof SwitchLanguageEvent) {
            SwitchLanguageEvent swl = (SwitchLanguageEvent) event;
            if (swl != null) {
                String tag = swl.value;
                // Only refresh_language triggers work. Any other tag, or a blank one, is ignored.
                if (DateUtils2.hasNonBlankChar(tag)) {
                    switch (tag) {
                        case "refresh_language":
                            // 1.重新初始化国际化语言
                            // 2.重新创建界面initView方法
                            initLanguage();
                            reinitView();
                            break;
                    }
                }
            }

        } else if (event instanceof EventBusRelogin) {
            EventBusRelogin ebr = (EventBusRelogin) event;
            if (ebr != null) {
                // A false isOk is ignored. needReLogin always posts true.
                if (ebr.isOk()) {
                    // The relogin dialog is built on the UI thread. It is skipped while the
                    // app is in the background. The dialog cannot be cancelled. Its
                    // single button goes through openPersonalCenter, which sends the user to login
                    // when no token is stored. Any exception while showing it is only logged.
                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          if (!AppUtils.isAppForeground()) {
                                              return;
                                          }
                                          try {
                                              Context context = NewMainGridViewAct_S9.this;
                                              androidx.appcompat.app.AlertDialog.Builder builder =
                                                      new androidx.appcompat.app.AlertDialog.Builder(context);
                                              builder.setCancelable(false);
                                              builder.setTitle(context.getString(R.string.hint));
                                              builder.setMessage(context.getString(R.string.pls_re_login));
                                              builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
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
                                  }
                    );
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onDeviceConnected(BleDevice d) {
        // Only logs. The screen's connection state comes from ConnecteStateEvent rather than from
        // this callback.
        Log.e(logTag, "DEVICE: " + d);

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * The View argument is not used, and onClick passes null.
     */
    public void OnClickLanguageSwitch(View v) {
        Intent languageSwitchIntent = new Intent(this, LanguageSwitchAct.class);
        startActivity(languageSwitchIntent);
    }

    public void openUpgrade() {
        // Needs a saved device, or the scan screen opens. redirectToUpgrade then checks connected.
        // Unlike the tiles, this path does not check isUpdateActive.
        if (checkSavedDevice(-1, true)) {
            redirectToUpgrade(false);
        }
    }

    public void reinitView() {
        // Rebuilds the whole view. setOnClickListener replaces earlier listeners, so repeated
        // rebuilds do not stack click handlers.
        initView();
    }

    protected void registerHeartReceiver() {
        try {
            // Matches the action the receiver checks. The catch logs any registration failure, and
            // onCreate continues.
            IntentFilter intentFilter = new IntentFilter("exra_action_heart");
            registerReceiver(heartReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onClick(View v) {
        // Handles three view ids: one starts the upgrade path, one repeats toggleConnection's
        // logic inline, and one opens the language screen. Other ids do nothing. The inline copy
        // and toggleConnection must be changed together to stay alike.
        switch (v.getId()) {
            case 2131297343: {
                openUpgrade();
                break;
            }
            case 2131297122: {
                Intent i;
                if (!AppContext.getAppInstance().isUpdateActive()) {
                    if (connected) {
                        PrefsUtil.init(NewMainGridViewAct_S9.this);
                        String string = PrefsUtil.getString("DEVICE_NAME", "");
                        String cnconnectname = "";
                        if(!DateUtils2.isBlank(string)) {
                            cnconnectname = getString(R.string.has_connecte_to) + string;
                        }
                        String content = cnconnectname + " " + activityContext.getString(R.string.disconnect_sure_);
                        new AlertDialog(activityContext).builder()
                                .setTitle(activityContext.getString(R.string.hint))
                                .setMsg(content)
                                .setPositiveButton(activityContext.getString(R.string.sure),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AutoConnectBleKit.getInstance().startDisConnect();
                                                ConnecteStateEvent.sendEvent(new ConnecteStateEvent(false));
                                                BleManager.getInstance().destroy();
                                            }
                                        })
                                .setNegativeButton(activityContext.getString(R.string.cancle),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).show();
                    } else {
                        try {
                            BleManager.getInstance().cancelScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i = new Intent();
                        i.setClass(this, DeviceScanActivity.class);
                        i.putExtra("extras_connecte_state", connected);
                        startActivity(i);
                    }
                } else {
                    // Same toast as the tiles while a firmware update is running, so no connect or
                    // disconnect happens.
                    ResultHandler.showMessageText(this, getString(R.string.updateding_firmware_done_entrance));
                }
            }
            break;
            case 2131297121: {
                OnClickLanguageSwitch(null);
            }
            break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must run before anything that can post a ConnecteStateEvent,
        // because onBusEvent writes to connectStateText. The receiver and hub listener are in
        // place before connectLastDevice starts connecting. The data callback is set last.
        super.onCreate(savedInstanceState);
        setContentView(2131493296);
        initView();
        // A missing BLE feature is only logged, and the rest of onCreate still runs.
        if (!supportsBle()) {
            Log.e(logTag, "This device do not support BLE");
        }
        Intent launchIntent;
        try {
            launchIntent = getIntent();
            // 需要继续升级时直接进入升级界面
            boolean isStartFlashDownload = launchIntent.getBooleanExtra("extra_continue_upgrade", false);
            // When true, UpdateAct opens at once if connected, and otherwise the no-device dialog
            // appears.
            if (isStartFlashDownload) {
                redirectToUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoSyncService();
        // Passes null because the view is unused. The check runs in the updater's quiet mode.
        onUpdateSoftClick(null);
        registerHeartReceiver();
        BleDeviceListenerHub.getInstance().addListener(this);
        //自动连接上次连接的设备
        connectLastDevice();
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The heartbeat receiver and the listener hub entry are released here.
        super.onDestroy();
        // The static connected flag and any BLE connection are left as they are. Only the listener
        // registration and the receiver are released.
        BleDeviceListenerHub.getInstance().removeListener(this);
        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: ResultHandler.showLogoutConfirm runs instead, and returning true stops
        // the default back handling. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Forwards results to EasyPermissions, which calls this activity's onPermissionsGranted or
        // onPermissionsDenied. Both are empty.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header each time the screen returns, so a login finished elsewhere shows
        // up here.
        updateMobileText();

        PrefsUtil.init(activityContext);
        boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
        // When the stored flag is true, HintUpgradeErrorAct.launchIfDue decides whether to open
        // anything. When it is false or missing, nothing opens.
        if (isShowOneHintAct) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, and any results come back through
        // onRequestPermissionsResult.
        requestDefaultPermissions();
    }

    public void onUpdateSoftClick(View view) {
        // Runs once from onCreate with a null view. Any prompt or result comes from AppUpdater
        // itself.
        AppUpdater.getInstance().checkUpdateQuietly(this);

    }

}
