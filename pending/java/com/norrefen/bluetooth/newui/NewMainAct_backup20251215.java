/*
 * Runs the home screen of a Bluetooth LE device app. It shows a grid of feature tiles, tracks the
 * connection state and opens the screen behind each tile once the login, device-selection and
 * connection checks pass. Connection changes arrive as bus events, including ones relayed from a
 * heartbeat broadcast. On connect it either sends the stored machine number and queries the
 * device, or gets a location fix and asks the server whether this login may use the machine. Raw
 * frames from the device arrive in onData, which tracks the busy flag and may open an
 * emergency-plan screen.
 */
package com.norrefen.bluetooth.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import com.norrefen.bluetooth.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OOO0OOO_2;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.MainItem;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.BleDeviceManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.net.module.ApplyAuthMsgBean;
import com.norrefen.bluetooth.net.module.MallConfigBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.newui.adapter.NewMainItemAdapter;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.AllInOneFuzhuAct;
import com.norrefen.bluetooth.ui.AutoKnifeSetAct;
import com.norrefen.bluetooth.ui.CutterSettingAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.EnterEmergencyPlanAct;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.FiberTypeAct;
import com.norrefen.bluetooth.ui.HeatTimeAct;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.HintUpgradeErrorAct;
import com.norrefen.bluetooth.ui.HotProductsAct;
import com.norrefen.bluetooth.ui.IntellectLockAct;
import com.norrefen.bluetooth.ui.IntellectManageAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LocationActTest;
import com.norrefen.bluetooth.ui.LocationAddressMapAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.ui.NewDischargeCorrectionAct;
import com.norrefen.bluetooth.ui.NewReadRecordActDemo;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.QualityControlAct;
import com.norrefen.bluetooth.ui.ReadRecordAct;
import com.norrefen.bluetooth.ui.RecordListAct;
import com.norrefen.bluetooth.ui.RemoteDebugAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SaleServiceENAct;
import com.norrefen.bluetooth.ui.SaleServiceListAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.ShowAuthMsgDialogAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;
import com.norrefen.bluetooth.utils.QrCodeFailureState;
import com.norrefen.bluetooth.utils.ThrottleClickListener;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.callback.OneArgCallback;
import api.ApiClient;
import app.base.ui.BooleanCallback;
import app.base.ui.PermissionCallback;
import camera.CameraHelper;
import dialogs.ChoiceDialog;
import dialogs.CustomDialog2;
import dialogs.DataStore;
import dialogs.HintDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.scheduler.MainScheduler;
import app.location.LocationCallback;
import app.location.LocationHelper;
import io.reactivex.schedulers.Schedulers;
import prefs.PrefsUtil;
import com.clj.fastble.BleManager;
import app.util2.AppUpdater;
import app.util2.BleSender;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import toolkit.SessionGuard;
import app.util2.UrlParams;
import app.network.LoadingTransformer;

import io.agora.rtmtutorial.RtmCommandUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Passed to BleDeviceListenerHub.addListener and BleConnectionManager.setCallback in onCreate, so
 * device frames reach onData; permission results come back through onRequestPermissionsResult.
 */
public class NewMainAct_backup20251215 extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {
    /**
     * Static, so it outlives this activity. Only a HavePermissionDeviceEvent carrying true sets
     * it, and a disconnect clears it. On connect it decides between going straight to
     * connectAfterSync and the location-and-login path.
     */
    public static boolean hasDevicePermission = false;
    /**
     * connectAfterSync sends only the second colon-separated part, so "AB:1234" yields the payload
     * "1234" and a value without a colon sends no frame. Written by HavePermissionDeviceEvent and
     * by afterLogin.
     */
    public static String machineNo4 = "";
    /**
     * Last threshold passed to showEmergencyPlan; reset to 0 on create, on destroy and on
     * disconnect.
     */
    public static int emergencyPlanTimes = 0;
    private String logTag = NewMainAct_backup20251215.class.getSimpleName();

    /**
     * Connecting progress dialog; at most one is kept, because showConnectingDialog dismisses the
     * previous one before building a new one.
     */
    private ProgressAlertDialog progressSweet;

    /**
     * Keeps the session-lost dialog from stacking: set when that dialog is shown, cleared when its
     * button is tapped.
     */
    private boolean isLossSession = false;
    /**
     * Mirrors the last state passed to getConnectStateText; buildMainItems reads it to choose
     * between the connected and disconnected tile sets.
     */
    private boolean isSpecialMode = false;
    private boolean isFirst = false;

    private final String Bluetooth_scan_go = "android.permission.BLUETOOTH_SCAN";

    private final String Bluetooth_connect_go = "android.permission.BLUETOOTH_CONNECT";

    /**
     * Both Bluetooth runtime permissions. They are requested with request code 2 on API 31 when
     * CONNECT is missing, and on any higher API.
     */
    private String[] Bluetoothgo_Android12 = new String[]{Bluetooth_connect_go, Bluetooth_scan_go};

    /**
     * Used on API 31 when only the scan permission is missing.
     */
    private String[] Bluetoothgo_Android12_Single = new String[]{Bluetooth_scan_go};

    /**
     * 1 when connectToDevice was started from a scan, 0 otherwise; a ConnecteStateEvent flagged as
     * auto-connect shows its toast only while this is 0.
     */
    private int isAutoCutConnect = 0;
    private ImageView mainTopLeftImageView;

    private MyGridView gridview;

    private TextView txtNotConnected;

    private TextView txtConnected;

    private TextView txtVersionDot;
    private TextView txtNumber;
    MallConfigBean mallConfig;
    /**
     * Created in initView only after the first refreshMainItems call, which is why
     * refreshMainItems null-checks it.
     */
    private NewMainItemAdapter dragGridAdapter;
    private ImageView togglelight;
    private TextView lightHint;

    private TextView tv_light;

    /**
     * Holds the polling subscription from waitForRecordReady, so a later wait or onDestroy can
     * dispose it through disposeTimer.
     */
    private Disposable disposable;

    /**
     * Index chosen in the QR test choice dialog; reset to -1 each time that dialog opens.
     */
    int selected;

    String updateTagUrl = "http://client.waimai.baidu.com/message/updatetag";
    String apkUrl = "http://mobile.ac.qq.com/qqcomic_android.apk";

    /**
     * handleScanResult starts a scan connection only while both this flag and isScanConnecting are
     * false.
     */
    private boolean isAutoConnecting = false;
    private boolean isScanConnecting = false;

    // Set to true while the machine reports it is working
    private boolean isBusyState = false;

    /**
     * Backing model for the tile grid. buildMainItems clears and refills it in place, and it is
     * handed to the adapter's refresh after each change.
     */
    private ArrayList<MainItem> list = new ArrayList<>();
    /**
     * Turns the heartbeat broadcast into a ConnecteStateEvent carrying its state extra (false when
     * absent), so a lost heartbeat takes the same path through onBusEvent as any other disconnect.
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver heartReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exra_action_heart")) {
                boolean state = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(state));
            }
        }
    };
    private String firmwareFileName = "AI8_01_Main_V02(3).bin";

    /**
     * Any running BLE scan is cancelled first, with failures printed and ignored, so the scan
     * screen does not start while a scan is still running. The current connection flag travels as
     * an extra.
     */
    private void openDeviceSelector() {
        try {
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceScanActivity.class);
        intent.putExtra("extras_connecte_state", BaseAppCompatAct.mConnected);
        startActivity(intent);
    }

    /**
     * Returns true when both a saved device name and a saved address exist. Otherwise it returns
     * false and, only when saveList is true, opens the scan screen with EXTRAS_TO_NEXT and the
     * given position; every caller here passes -1. onCreate blanks DEVICE_NAME, so this stays
     * false until a name is saved again.
     */
    private boolean ensureDeviceSelected(int position, boolean saveList) {
        Intent intent = new Intent();

        PrefsUtil.init(this);
        String name_temp = PrefsUtil.getString("DEVICE_NAME", "");
        String addr_temp = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (!DateUtils2.isBlank(name_temp) && !DateUtils2.isBlank(addr_temp)) {
            return true;
        }
        if (saveList) {
            intent.setClass(this, DeviceScanActivity.class);
            intent.putExtra("EXTRAS_TO_NEXT", true);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }
        return false;
    }

    /**
     * While an update is active only a message is shown. When connected, a dialog names the saved
     * device (if one is stored) and its click listener disconnects. When disconnected, the device
     * selector opens.
     */
    private void onConnectClick() {
        if (!appContext.isUpdateActive()) {

            if (BaseAppCompatAct.mConnected) {
                PrefsUtil.init(this);
                String name_temp = PrefsUtil.getString("DEVICE_NAME", "");
                String connected_hint = "";
                if (!DateUtils2.isBlank(name_temp)) {
                    connected_hint = getString(2131821028) + name_temp;
                }

                try {
                    FlavorUtils.showDialog(this, getString(2131821045), connected_hint + " " + activityContext.getString(2131820924), getString(2131821668), getString(2131820768), false, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {

                            disconnectFromDialog();
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                openDeviceSelector();
            }
        } else {
            ResultHandler.showMessageText(this, getString(2131821746));
        }
    }

    /**
     * Counts down once per second for countdownSeconds ticks and writes the remaining seconds into
     * the button. With 3, ticks 0, 1 and 2 show "2s", "1s" and "0s". On tick 2 the check 3 == 2 +
     * 1 holds, so the dialog's c0 is called when a dialog was given. The subscription is tracked
     * by addDisposable2; errors and completion are ignored.
     */
    final void startCountdown(int countdownSeconds, TextView btnSendComments, CustomDialog customDialog) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Observable.timer(1000L, unit);
        Observable.interval(1000L, unit).take(countdownSeconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Long remaining = countdownSeconds - (aLong + 1L);
                        btnSendComments.setText(remaining + "s");
                        if (countdownSeconds == aLong.longValue() + 1L) {
                            if (customDialog != null) {
                                customDialog.c0();
                            }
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
     * Adds the account-count and remote-debug tiles once a mobile number is saved, skipping any
     * tile whose title is already present. The list is re-filtered and the adapter refreshed only
     * when the count tile was newly added.
     */
    private void addAccountItems() {
        String user_name_temp = PrefsUtil.getString("MOBILE", "");
        boolean mobile_flag = DateUtils2.hasNonBlankChar(user_name_temp);
        if (mobile_flag) {
            MainItem item_count = new MainItem(getString(2131821755), 2131231659);
            MainItem item_remote = new MainItem(getString(2131821551), R.drawable.remote_debug);
            boolean value = containsItem(list, item_count);
            boolean value_remote = containsItem(list, item_remote);
            if (!value) {
                list.add(item_count);
            }

            if (!value_remote) {
                list.add(item_remote);
            }
            if (!value) {
                ArrayList<MainItem> list2 = filterValidItems(list);
                list.clear();
                list.addAll(list2);
                dragGridAdapter.refresh(list);
            }
        }
    }

    /**
     * Stops auto-connect, then posts a disconnected ConnecteStateEvent so onBusEvent resets the
     * labels and per-connection flags, and finally destroys the BleManager instance.
     */
    private void disconnectFromDialog() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Same three steps as disconnectFromDialog; used by the cancel button of the connecting
     * dialog.
     */
    private void disconnectFromProgress() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; exceptions during dismissal are
     * printed and ignored, so it can be called from any path.
     */
    private void dismissProgressDialog() {
        try {
            if (progressSweet != null && progressSweet.isShow()) {
                progressSweet.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry point for bus events; each branch matches one event type. Most branches wrap
     * their work in try/catch, so a failing handler only prints its stack trace.
     */
    @Override
    public void onBusEvent(Object evt) {
        if (evt instanceof Events.RefreshMainGridEvent) {
            Events.RefreshMainGridEvent baseEvent = (Events.RefreshMainGridEvent) evt;
            if (baseEvent != null && baseEvent.success) {
                refreshMainItems();
            }
        } else if (evt instanceof Events.ConnecteStateEvent) {
            try {
                Events.ConnecteStateEvent connecteStateEvent = (Events.ConnecteStateEvent) evt;

                // The shared static flag is updated first, because every later check in this
                // branch, and the tile clicks elsewhere, read it.
                BaseAppCompatAct.mConnected = connecteStateEvent.isSuccess();

                // Auto-connect results close the connecting dialog; the toast is skipped for
                // connections started from a scan (isAutoCutConnect 1).
                if (connecteStateEvent.isAutoConnext()) {
                    dismissProgressDialog();
                    if (isAutoCutConnect == 0) {
                        ResultHandler.showMessage(this, 2131820712);
                    }
                }
                // On connect, startHeardTimer sets isRecord about 4.2 s later if the link is still
                // up. On disconnect, machineCode, isRecord and isWriteSoftCode are cleared at
                // once, so record-dependent screens must wait again after the next connect.
                hasMachineCode = BaseAppCompatAct.mConnected;
                if (hasMachineCode) {
                    startHeardTimer();
                } else {
                    BaseAppCompatAct.machineCode = 0;
                    isRecord = false;
                    isWriteSoftCode = false;
                }
                // Three outcomes. Connected with device permission: the machine number is sent and
                // the device queried. Connected without it: labels are updated, views rebuilt,
                // device info checked and location login started. Disconnected: labels and
                // per-connection state are reset.
                boolean connected = BaseAppCompatAct.mConnected;
                if (connected && hasDevicePermission) {
                    connectAfterSync();
                } else if (connected) {
                    // getConnectStateText(true) also sets isSpecialMode, which initAndRefresh then
                    // reads when it rebuilds the tiles.
                    txtNotConnected.setText(getConnectStateText(true));
                    txtConnected.setText(getConnectStateText(true));
                    try {
                        initAndRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FlavorUtils.init(this);
                        checkDeviceInfo(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Login is skipped while an upgrade runs or when no device name is saved. It
                    // passes fromScan false, so a passing login leads to connectAfterSync rather
                    // than a new connection.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AutoConnectBleKit.getInstance().isUpgrade()) {
                                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                                if (DateUtils2.hasNonBlankChar(deviceName)) {
                                    locateAndLogin(deviceName, false);
                                }
                            }
                        }
                    });
                } else {
                    txtNotConnected.setText(getConnectStateText(false));
                    txtConnected.setText(getConnectStateText(false));
                    isBusyState = false;
                    hasDevicePermission = false;
                    emergencyPlanTimes = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.ExitEvent) {
            try {
                Events.ExitEvent exitEvent = (Events.ExitEvent) evt;
                // An ExitEvent with exit set reloads the account label, which falls back to the
                // default text once the mobile number is gone.
                if (exitEvent.isExit()) {
                    refreshAccountLabel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (evt instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent baseEvent = (Events.SwitchLanguageEvent) evt;
            if (baseEvent != null) {
                final String msg = baseEvent.value;
                if (DateUtils2.hasNonBlankChar(msg)) {
                    switch (msg) {
                        case "refresh_language":
                            initLanguage();
                            initAndRefresh();
                            break;
                    }
                }
            }
        } else if (evt instanceof Events.HavePermissionDeviceEvent) {
            try {
                Events.HavePermissionDeviceEvent homeEvent = (Events.HavePermissionDeviceEvent) evt;
                if (homeEvent != null) {
                    boolean permissionTemp = homeEvent.permission;
                    if (permissionTemp) {
                        hasDevicePermission = permissionTemp;
                    }
                    machineNo4 = homeEvent.machineNo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.EventBusRelogin) {
            try {
                Events.EventBusRelogin baseEvent = (Events.EventBusRelogin) evt;
                if (baseEvent != null && baseEvent.isOk()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SessionGuard.isActive()) {
                                return;
                            }
                            try {
                                if (!PrefsUtil.getBoolean("IS_FIRST_HINT_LOGIN", false)) {
                                    PrefsUtil.putBoolean("IS_FIRST_HINT_LOGIN", true);
                                    rx.Observable.timer(60L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (!isLossSession) {

                                                isLossSession = true;
                                                FlavorUtils.showConfirmDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821474),
                                                        getString(2131821668), new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog v, View view) {
                                                                isLossSession = false;
                                                                openPersonalCenter();

                                                                return false;
                                                            }
                                                        });
                                            }

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.EventEntranceReadRecord) {
            try {
                Events.EventEntranceReadRecord baseEvent = (Events.EventEntranceReadRecord) evt;
                if (baseEvent != null && baseEvent.permission) {
                    // Goes through openRecordByTitle, which still checks login and waits for
                    // isRecord before opening the record list.
                    openRecordByTitle(getString(2131821298));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.SetEvent) {
            try {
                Events.SetEvent setEvent = (Events.SetEvent) evt;
                if (setEvent != null && setEvent.success) {
                    sendResetCommand();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.RefreshQrcodeWriteFailedEvent) {
            try {
                Events.RefreshQrcodeWriteFailedEvent baseEvent = (Events.RefreshQrcodeWriteFailedEvent) evt;
                if (baseEvent != null && baseEvent.success) {
                    // Re-evaluates the QR failure banner, whose visibility is only changed while
                    // connected.
                    updateDebugBanner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (evt instanceof Events.SaleServiceListRefreshEvent) {
            Events.SaleServiceListRefreshEvent baseEvent = (Events.SaleServiceListRefreshEvent) evt;
            if (baseEvent != null && baseEvent.isRefresh) {
                Log.e(logTag, "rxBusEventsAccept baseEvent.isRefresh:" + baseEvent.isRefresh);
            }
        } else if (evt instanceof Events.SendJsonToRmoteEvent) {
            // Both remote-command events forward a non-blank message to RtmCommandUtils: this one
            // uses msg, RTMEvent uses bytesMsg.
            Events.SendJsonToRmoteEvent baseEvent = (Events.SendJsonToRmoteEvent) evt;
            if (baseEvent != null) {
                try {
                    if (DateUtils2.hasNonBlankChar(baseEvent.msg)) {
                        RtmCommandUtils.getInstance().processSendCommand(baseEvent.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (evt instanceof Events.RTMEvent) {
            Events.RTMEvent baseEvent = (Events.RTMEvent) evt;
            if (baseEvent != null) {
                try {
                    if (DateUtils2.hasNonBlankChar(baseEvent.bytesMsg)) {
                        RtmCommandUtils.getInstance().processSendCommand(baseEvent.bytesMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (evt instanceof Events.HintMsgEvent) {
            Events.HintMsgEvent baseEvent = (Events.HintMsgEvent) evt;
            try {
                final String hintMsg = baseEvent.hintMsg;
                int type = baseEvent.hintType;
                // A non-blank hint shows a toast first and then a HintDialog whose OK listener
                // returns false.
                if (DateUtils2.hasNonBlankChar(hintMsg)) {
                    ResultHandler.showMessageText(this, "收到消息 Events.HintMsgEvent");
                    HintDialog.show(getString(2131821045), hintMsg, getString(2131821668), getString(2131820768)).setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the machine-number frame when machineNo4 has a non-blank second colon-separated part,
     * then schedules the device queries. A parse or send failure is printed, and the queries still
     * run because they sit outside the try block.
     */
    private void connectAfterSync() {
        if (DateUtils2.hasNonBlankChar(machineNo4)) {
            try {
                String[] b = machineNo4.split(":");
                if (b.length > 1) {
                    String machineNoTemp = b[1];
                    if (DateUtils2.hasNonBlankChar(machineNoTemp)) {
                        // Frame: 7E 7E 63, payload length, machine number bytes, then CRC
                        byte[] machineNoTempBytes = FrameCodec.hexStringToBytes(FrameCodec.toRadixString(machineNoTemp.getBytes(), 16));
                        // The payload bytes are rendered as a hex string and parsed back to bytes
                        // before framing, and their count goes to crcToBytes for the length field;
                        // for "1234" that count is 4.
                        byte[] machineNoTempBytesCrc = FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(FrameCodec.concatNullSafe(new byte[]{126, 126, 99}, FrameCodec.crcToBytes(machineNoTempBytes.length)), machineNoTempBytes));
                        sendBytes(machineNoTempBytesCrc);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Query the device three times, 100 ms apart
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each next timer is created only inside the previous onNext, so the calls
                        // run about 100, 200 and 300 ms after the frame: two getSetParameter
                        // calls, then getDeviceCode.
                        getSetParameter();
                        Observable.timer(100L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable2(d);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        getSetParameter();
                                        Observable.timer(100L, TimeUnit.MILLISECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<Long>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        addDisposable2(d);
                                                    }

                                                    @Override
                                                    public void onNext(Long aLong) {
                                                        getDeviceCode();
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
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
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
     * Leaves the label untouched when a token exists but no mobile number is saved; otherwise
     * shows the number or the default text. Any exception also falls back to the default label.
     */
    private void refreshAccountLabel() {
        try {
            String user_name = PrefsUtil.getString("MOBILE", "");
            String token = PrefsUtil.getString("Token", "");
            if (DateUtils2.isBlank(user_name) && DateUtils2.hasNonBlankChar(token)) {
                return;
            }
            showPhoneNumber();
        } catch (Exception e) {
            txtNumber.setText(getString(2131821296));
            e.printStackTrace();
        }
    }

    /**
     * Both locale branches set the same saved number; a blank number shows the default text
     * instead.
     */
    private void showPhoneNumber() {
        String user_name_temp = PrefsUtil.getString("MOBILE", "");
        if (DateUtils2.hasNonBlankChar(user_name_temp)) {
            if (FlavorUtils.isChinaLocale()) {
                if (DateUtils2.hasNonBlankChar(user_name_temp)) {
                    txtNumber.setText(user_name_temp);
                }
            } else if (DateUtils2.hasNonBlankChar(user_name_temp)) {
                txtNumber.setText(user_name_temp);
            }
        } else {
            txtNumber.setText(getString(2131821296));
        }
    }

    /**
     * Flips the persisted light_on_off preference and applies it. On sets the lit icon, the hint
     * and FLAG_KEEP_SCREEN_ON; off restores the plain icon, clears the hint and removes the flag.
     * In the Polish locale the hint moves into tv_light and lightHint shows a fixed text.
     */
    private void toggleLight() {
        if (PrefsUtil.getBoolean("light_on_off", false)) {
            PrefsUtil.putBoolean("light_on_off", false);
            togglelight.setBackgroundResource(2131231476);
            lightHint.setText("");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (FlavorUtils.isPolishLocale()) {
                tv_light.setText("");
                lightHint.setText("ACME - oficjalny dystrybutor spawarek Exemplar w Polsce");
            }
        } else {
            PrefsUtil.putBoolean("light_on_off", true);
            togglelight.setBackgroundResource(2131231477);
            lightHint.setText(2131821418);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (FlavorUtils.isPolishLocale()) {
                tv_light.setText(2131821418);
                lightHint.setText("ACME - oficjalny dystrybutor spawarek Exemplar w Polsce");
            }
        }
    }

    /**
     * Matches by title only, and only against items that survive filterValidItems, so a hidden
     * tile with an empty title never counts as present.
     */
    private boolean containsItem(ArrayList<MainItem> list, MainItem item) {
        ArrayList<MainItem> list_main2 = filterValidItems(list);
        for (int i = 0; i < list_main2.size(); i++) {
            String mainTitle = list_main2.get(i).getText();
            String mainTitle2 = item.getText();
            if (DateUtils2.hasNonBlankChar(mainTitle) && DateUtils2.hasNonBlankChar(mainTitle) && mainTitle.equals(mainTitle2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the personal center when a token is saved, otherwise the login screen; exceptions are
     * printed and ignored.
     */
    private void openPersonalCenter() {
        try {
            PrefsUtil.init(this);
            if (!DateUtils2.isBlank(PrefsUtil.getString("Token", ""))) {
                PersonalCenterAct.launch(this);
            } else {
                LoginAct.launch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OO(int requestCode, List<String> perms) {

    }

    @Override
    public void OOOO0(int requestCode, List<String> perms) {

    }

    /**
     * Asks the server for pending login applications and opens ShowAuthMsgDialogAct when the
     * returned list is non-empty; errors are only logged.
     */
    private void loadLoginApplyList() {
        ApiClient.create(MachineApiService.class)
                .login_apply_list()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<JSONBaseArray<ApplyAuthMsgBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ApplyAuthMsgBean>> base) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onNext base:" + base.toString());
                        ArrayList list = base.getData().getList();
                        if (list != null && list.size() > 0) {
                            com.blankj.utilcode.util.LogUtils.e(">>>base:authMsgBeanTemp.size:" + list.size());
                            ShowAuthMsgDialogAct.launch(NewMainAct_backup20251215.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        com.blankj.utilcode.util.LogUtils.e(">>>onComplete:");
                    }
                });
    }

    /**
     * The result is handled by the static BackupMallConfigObserver, which holds this activity only
     * weakly.
     */
    private void loadMallConfig() {
        ApiClient.create(UserApiService.class)
                .mall_config()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new BackupMallConfigObserver(this));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDeviceConnected(BleDevice device) {

    }

    @Override
    public void onStart2() {

    }

    /**
     * Shared by every tile that needs a connection; its confirm button opens the device selector.
     */
    private void showNotConnectedDialog() {
        FlavorUtils.showConfirmDialog(this, getString(2131821045), getString(2131821463),
                getString(2131821668), new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog customDialog, View view) {
                        openDeviceSelector();
                        return false;
                    }
                });
    }

    /**
     * Login is checked first. The record-list title skips the device checks and opens at once when
     * isRecord is set, otherwise after waitForRecordReady. The read-record title must pass device
     * selection, the update check and the connection check. Any other title opens nothing once
     * those checks pass.
     */
    private void openRecordByTitle(String mainTitle) {
        PrefsUtil.init(this);
        if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
            FlavorUtils.showDialog(this, getString(2131821045), getString(2131821469), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(activityContext);
                    return false;
                }
            });
        } else {
            if (mainTitle.equals(getString(2131821298))) {
                String machineNo = PrefsUtil.getString("machine_no", "");
                if (isRecord) {
                    RecordListAct.launch(this, machineNo);
                } else {
                    Log.e(logTag, "点击太快，请稍侯在试...");
                    waitForRecordReady(new ActionCallback() {
                        @Override
                        public void onAction() {
                            RecordListAct.launch(NewMainAct_backup20251215.this, machineNo);
                        }
                    });
                }
                return;
            }
            if (ensureDeviceSelected(-1, true)) {
                if (!appContext.isUpdateActive()) {
                    if (BaseAppCompatAct.mConnected) {
                        if (mainTitle.equals(getString(2131821304))) {
                            ReadRecordAct.launch(this);
                        }
                    } else {
                        showNotConnectedDialog();
                    }
                } else {
                    ResultHandler.showMessageText(this, getString(2131821746));
                }
            }
        }
    }

    /**
     * Same gate as the grid tiles: a saved device, no active update and a live connection; a
     * failed check shows a message or the not-connected dialog instead.
     */
    private void openAllInOne() {
        if (ensureDeviceSelected(-1, true)) {
            if (!appContext.isUpdateActive()) {
                if (BaseAppCompatAct.mConnected) {
                    Intent intent = new Intent();
                    intent.setClass(this, AllInOneFuzhuAct.class);
                    startActivity(intent);
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(this, getString(2131821746));
            }
        }
    }

    /**
     * Uses the same device, update and connection gate as openAllInOne before opening
     * CutterSettingAct.
     */
    private void openCutterSetting() {
        if (ensureDeviceSelected(-1, true)) {
            if (!appContext.isUpdateActive()) {
                if (BaseAppCompatAct.mConnected) {
                    CutterSettingAct.launch(this);
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(this, getString(2131821746));
            }
        }
    }

    /**
     * Asks for confirmation before opening MachinesManagerAct; used when the lock tile cannot
     * reach a connected device.
     */
    private void openMachinesManager() {
        FlavorUtils.showDialog(this, getString(2131821045), getString(2131820925), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog dialog, View v) {
                MachinesManagerAct.launch(NewMainAct_backup20251215.this);
                return false;
            }
        });
    }

    /**
     * Gets a location fix, stores it on the app context, and passes longitude, latitude and
     * address to loginApply as strings. Exceptions thrown while handling the fix are printed and
     * ignored.
     */
    public void locateAndLogin(String machineNoTemp, boolean fromScan) {
        LocationHelper.getInstance().getLocation(this, new LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocated(Gps gps) {
                try {
                    AppContext.getAppInstance().setGps(gps);
                    loginApply(machineNoTemp, "" + gps.getWgLon(), "" + gps.getWgLat(), "" + gps.getAddrs(), fromScan);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The server decides whether this account may use the machine. If is_pass is true, the flow
     * continues through afterLogin. If is_pass is false and is_token false, the login prompt is
     * shown and the flow still continues. If is_pass is false and is_token true, a notice is shown
     * and the device is disconnected. A non-ok response is ignored.
     */
    private void loginApply(String machineNoTemp, final String lount, final String lait,
                            final String address, boolean fromScan) {
        ApiClient.create(MachineApiService.class)
                .login_apply(machineNoTemp, lount, lait, address)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        if (base.isOk()) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(base.getData());
                                // fastjson's getBoolean returns a Boolean; when is_pass is absent,
                                // unboxing throws and the outer catch ends the handling with no
                                // dialog.
                                boolean pass = jsonObject.getBoolean("is_pass");
                                boolean is_token = false;
                                try {
                                    is_token = jsonObject.getBoolean("is_token");
                                } catch (Exception e) {
                                    // "is_token" may be missing from the response
                                }
                                if (pass) {
                                    afterLogin(fromScan, machineNoTemp);
                                } else if (!is_token) {
                                    FlavorUtils.showDialog(NewMainAct_backup20251215.this, NewMainAct_backup20251215.this.getString(2131821045), getString(2131821469), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog dialog, View v) {
                                            LoginAct.launch(activityContext);
                                            return false;
                                        }
                                    });
                                    afterLogin(fromScan, machineNoTemp);
                                } else {
                                    FlavorUtils.showConfirmDialog(NewMainAct_backup20251215.this, NewMainAct_backup20251215.this.getString(2131821045), getString(2131821401), getString(2131821668), new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog dialog, View v) {
                                            return false;
                                        }
                                    });
                                    disconnectFromDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deferred action run once isRecord becomes true.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Shows a wait dialog that is closed after 3 s in any case, and polls isRecord every 500 ms.
     * Subscribing disposes any earlier poll, so only the latest callback can run. When isRecord
     * turns true the poll is disposed, the callback runs once and the wait dialog closes. The
     * interval never ends by itself, so without isRecord it keeps polling until disposeTimer runs.
     */
    public void waitForRecordReady(ActionCallback callback) {
        WaitDialog.P0(getString(2131821278)).H0(false).J0(new com.kongzue.dialogx.interfaces.OOOO0O_2<WaitDialog>() {
            @Override
            public boolean O(WaitDialog waitDialog) {
                return false;
            }
        });

        postDelayed2(new Runnable() {
            @Override
            public void run() {
                WaitDialog.v0();
            }
        }, 3000L);

        TimeUnit unit = TimeUnit.MILLISECONDS;
        Observable.timer(500L, unit);
        // Poll until the record state is ready, then run the callback once
        Observable.interval(500L, unit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposeTimer();
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (isRecord) {
                            disposeTimer();
                            if (callback != null) {
                                callback.onAction();
                            }

                            WaitDialog.v0();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeTimer();
                    }

                    @Override
                    public void onComplete() {
                        disposeTimer();
                    }
                });
    }

    /**
     * Records the machine number, then either starts a connection to it (scan flow) or sends it to
     * the already connected device through connectAfterSync.
     */
    public void afterLogin(boolean fromScan, String machineNoTemp) {
        machineNo4 = machineNoTemp;
        if (fromScan) {
            connectToDevice(machineNoTemp, true);
        } else {
            connectAfterSync();
        }
    }

    /**
     * Disposes only the waitForRecordReady poll; other subscriptions are tracked through
     * addDisposable2.
     */
    public void disposeTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Rebuilds the tiles and pushes them to the adapter when it already exists.
     */
    private void refreshMainItems() {
        buildMainItems();
        if (dragGridAdapter != null) {
            dragGridAdapter.refresh(list);
        }
    }

    /**
     * Rebuilds the tile list from scratch: nine fixed tiles, then feature tiles, tiles shaped by
     * isSpecialMode, a service tile and, for feature C or G in the China locale, a shop tile.
     * Staff tiles arrive later from an asynchronous soft-mode query. When useAltTheme is true the
     * icons come from the second icon set.
     */
    private void buildMainItems() {
        list.clear();
        boolean isDebug = AppContext.getAppInstance().isDebug();
        boolean isLogin = AppContext.getAppInstance().isLoggedIn();
        list.add(new MainItem(getString(2131821302), FlavorUtils.useAltTheme() ? 2131231255 : 2131231418));
        list.add(new MainItem(getString(2131821298), FlavorUtils.useAltTheme() ? 2131231257 : 2131231421));
        list.add(new MainItem(getString(2131821043), FlavorUtils.useAltTheme() ? 2131231259 : 2131231423));
        list.add(new MainItem(getString(2131821300), FlavorUtils.useAltTheme() ? 2131231263 : 2131231426));
        list.add(new MainItem(getString(2131821423), FlavorUtils.useAltTheme() ? 2131231261 : 2131231424));
        list.add(new MainItem(getString(2131821779), FlavorUtils.useAltTheme() ? 2131231262 : 2131231425));
        list.add(new MainItem(getString(2131821288), FlavorUtils.useAltTheme() ? 2131231332 : 2131231429));
        list.add(new MainItem(getString(2131821303), FlavorUtils.useAltTheme() ? 2131231335 : 2131231317));
        list.add(new MainItem(getString(2131821233), FlavorUtils.useAltTheme() ? 2131231333 : 2131231316));

        if (FlavorUtils.isFeatureF()) {
            list.add(new MainItem(getString(2131820974), 2131231431));
        }
        if (FlavorUtils.isFeatureD()) {
            list.add(new MainItem(getString(2131820997), 2131231431));
            list.add(new MainItem(getString(2131820640), 2131231430));
        }
        // When connected (isSpecialMode) a single tile is added whose title and icon follow the
        // debug flag; when disconnected both tiles are added.
        if (isSpecialMode) {
            list.add(new MainItem(isDebug ? getString(2131821295) : getString(2131821113), FlavorUtils.useAltTheme() ? (isDebug ? 2131231334 : 2131231258) : (isDebug ? 2131231315 : 2131231422)));
        } else {
            list.add(new MainItem(getString(2131821113), !FlavorUtils.useAltTheme() ? 2131231422 : 2131231258));
            list.add(new MainItem(getString(2131821295), !FlavorUtils.useAltTheme() ? 2131231315 : 2131231334));
        }

        // While connected the item is hidden (empty title, icon -1) unless logged in
        if (isSpecialMode) {
            // The empty title, not the -1 icon, is what filterValidItems drops, since that filter
            // rejects only a null icon.
            list.add(new MainItem(isLogin ? getString(2131820998) : "", FlavorUtils.useAltTheme() ? (isLogin ? 2131231264 : -1) : (isLogin ? 2131231427 : -1)));
        } else {
            list.add(new MainItem(getString(2131820998), !FlavorUtils.useAltTheme() ? 2131231427 : 2131231264));
        }
        list.add(new MainItem(getString(2131821289), FlavorUtils.useAltTheme() ? 2131231265 : 2131231428));
        if ((FlavorUtils.isFeatureC() || FlavorUtils.isFeatureG()) && FlavorUtils.isChinaLocale()) {
            list.add(new MainItem(getString(2131821294), 2131231420));
        }
        FlavorUtils.useAltTheme();

        try {
            String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
            if (DateUtils2.hasNonBlankChar(deviceName) && !deviceName.trim().startsWith("S9")) {
                deviceName.trim().startsWith("AI-9");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            Observable.timer(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        // Runs about 100 ms after the list is built, after the final filter below
                        // has already run, so tiles added here get their own filter pass and
                        // adapter refresh.
                        @Override
                        public void onNext(Long aLong) {
                            // Staff devices get the extra service items
                            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                                @Override
                                public void onResult(boolean success) {
                                    // On success the staff flag is stored. With a saved mobile
                                    // number, the count, remote-debug and quality tiles are added
                                    // when missing, and any addition triggers one filter and one
                                    // refresh.
                                    if (success) {
                                        BaseApp.getBaseInstance().setStaffX(success);
                                        PrefsUtil.getString("USER_NAME", "");
                                        String user_name_temp = PrefsUtil.getString("MOBILE", "");
                                        if (DateUtils2.hasNonBlankChar(user_name_temp)) {
                                            MainItem item_count = new MainItem(getString(2131821755), 2131231659);
                                            MainItem item_remote = new MainItem(getString(2131821551), R.drawable.remote_debug);
                                            MainItem item_php = new MainItem("质检", 2131231226);
                                            boolean value = containsItem(list, item_count);
                                            boolean value_remote = containsItem(list, item_remote);
                                            boolean phpContins = containsItem(list, item_php);
                                            if (!value) {
                                                list.add(item_count);
                                            }

                                            if (!value_remote) {
                                                list.add(item_remote);
                                            }
                                            if (!phpContins) {
                                                list.add(item_php);
                                            }
                                            if (!value || !value_remote || !phpContins) {
                                                ArrayList<MainItem> list2 = filterValidItems(list);
                                                list.clear();
                                                list.addAll(list2);
                                                dragGridAdapter.refresh(list);
                                            }
                                        }
                                    }

                                }
                            });

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Drops placeholder items such as the hidden light tile, whose title is empty when not
        // logged in.
        ArrayList<MainItem> list2 = filterValidItems(list);
        list.clear();
        list.addAll(list2);
    }

    /**
     * Returns a new list of the items with a non-blank title and a non-null icon, in their
     * original order; the input list is left as it was.
     */
    private ArrayList<MainItem> filterValidItems(ArrayList<MainItem> list) {
        ArrayList<MainItem> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MainItem item = list.get(i);
            String title = item.getText();
            Integer iconId = item.getImgIcon();
            if (DateUtils2.hasNonBlankChar(title) && iconId != null) {
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * Has side effects: it records the state in isSpecialMode and refreshes the QR banner. When
     * disconnected it also hides the banner and rebuilds the tiles, so callers that set both
     * labels rebuild twice. Returns the connected text plus the saved device name when present, or
     * the disconnected text; an exception yields an empty string.
     */
    private String getConnectStateText(boolean connected) {
        isSpecialMode = connected;
        try {
            updateDebugBanner();
            if (connected) {
                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                if (DateUtils2.hasNonBlankChar(deviceName)) {
                    return getString(2131820870) + " " + deviceName;
                }
                return getString(2131820870);
            }
            findViewById(2131298251).setVisibility(View.GONE);
            refreshMainItems();
            return getString(2131821713);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Binds views, labels and listeners and builds a new adapter on every call; it runs from
     * onCreate and again on connect and on language change through initAndRefresh.
     */
    private void initView() {
        txtNotConnected = (TextView) findViewById(2131298182);
        txtConnected = (TextView) findViewById(2131298183);
        // The banner's dialog clears config-done, restarts the handshake and refreshes the banner
        // when the manager reports a result.
        findViewById(2131298251).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorUtils.showDialog(NewMainAct_backup20251215.this, NewMainAct_backup20251215.this.getString(2131821045), getString(2131821560), getString(2131821668), getString(2131821700), true, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v1) {
                        BleDeviceManager.getInstance().setConfigDone(false);
                        BleDeviceManager.getInstance().startHandshake();
                        BleDeviceManager.getInstance().setListener(new BleDeviceManager.ResultListener() {
                            @Override
                            public void onResult(boolean ok) {
                                updateDebugBanner();
                            }
                        });
                        return false;
                    }
                });
            }
        });
        ((TextView) findViewById(2131298313)).setText(getString(2131821269));
        ((TextView) findViewById(2131297806)).setText(getString(2131821299));
        // Labels start as disconnected and switch to connected below when the static flag says so;
        // each call also updates isSpecialMode.
        txtNotConnected.setText(getConnectStateText(false));
        txtConnected.setText(getConnectStateText(false));
        ((TextView) findViewById(2131298203)).setText(getString(R.string.app_name));
        ((TextView) findViewById(2131298255)).setText(getString(2131821301));

        if (BaseAppCompatAct.mConnected) {
            txtNotConnected.setText(getConnectStateText(true));
            txtConnected.setText(getConnectStateText(true));
        }
        togglelight = (ImageView) findViewById(2131297321);
        lightHint = (TextView) findViewById(2131297322);
        tv_light = (TextView) findViewById(2131297077);

        PrefsUtil.init(this);
        boolean flag = PrefsUtil.getBoolean("light_on_off", false);

        if (FlavorUtils.isPolishLocale()) {
            tv_light.setVisibility(View.VISIBLE);
            lightHint.setText("ACME - oficjalny dystrybutor spawarek Exemplar w Polsce");
            tv_light.setText("");
        } else {
            tv_light.setVisibility(View.GONE);
        }

        // Applies the saved light state on start without flipping it, unlike toggleLight.
        if (flag) {
            togglelight.setBackgroundResource(2131231477);
            lightHint.setText(2131821418);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (FlavorUtils.isPolishLocale()) {
                tv_light.setText(2131821418);
                lightHint.setText("ACME - oficjalny dystrybutor spawarek Exemplar w Polsce");
            }
        } else {
            togglelight.setBackgroundResource(2131231476);
            lightHint.setText("");
            getWindow().addFlags(0);
            if (FlavorUtils.isPolishLocale()) {
                tv_light.setText("");
                lightHint.setText("ACME - oficjalny dystrybutor spawarek Exemplar w Polsce");
            }
        }
        // ThrottleClickListener(5, 950) separates a single tap, which toggles the light, from a
        // multi-tap, which adds the account tiles.
        togglelight.setOnClickListener(new ThrottleClickListener(5, 950) {
            @Override
            protected void onMultiClick(View v) {
                addAccountItems();
            }

            @Override
            protected void onSingleClick(View v) {
                toggleLight();
            }
        });

        mainTopLeftImageView = (ImageView) findViewById(2131296635);
        txtVersionDot = (TextView) findViewById(2131298254);

        String versionName = DeviceInfo.getVersionName(this);
        txtVersionDot.setText(" V " + versionName);
        try {
            ((TextView) findViewById(2131298257)).setText(" V " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is built before the adapter exists, so the adapter starts with the already
        // filtered tiles.
        refreshMainItems();

        dragGridAdapter = new NewMainItemAdapter(this, list);

        txtNumber = (TextView) findViewById(2131298313);

        gridview = (MyGridView) findViewById(2131297005);
        gridview.setAdapter(dragGridAdapter);
        // Dispatches by the tapped tile's localized title, so these titles must match the strings
        // used in buildMainItems. A position out of range leaves the title empty and nothing
        // opens.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When the remote-service login flag is saved, several tiles open directly and
                // skip the device checks below.
                boolean mConnectedTemp = PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
                String ad_idx_top = "";
                String title;
                try {
                    title = list.get(position).getText();
                } catch (Exception e) {
                    e.printStackTrace();
                    title = "";
                }
                if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821302))) {
                    StudyAct.launch(NewMainAct_backup20251215.this);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("读取记录新方法")) {
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                NewReadRecordActDemo.launch(NewMainAct_backup20251215.this);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && (title.equals(getString(2131821304)) || title.equals(getString(2131821298)))) {
                    openRecordByTitle(title);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821113))) {
                    PrefsUtil.init(NewMainAct_backup20251215.this);
                    if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                        FlavorUtils.showDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821470), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(NewMainAct_backup20251215.this);
                                return false;
                            }
                        });
                    } else if (ensureDeviceSelected(-1, false)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                IntellectLockAct.launch(NewMainAct_backup20251215.this);
                            } else {
                                openMachinesManager();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    } else {
                        openMachinesManager();
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821043))) {
                    if (mConnectedTemp) {
                        HeatTimeAct.launch(NewMainAct_backup20251215.this);
                        return;
                    }
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                HeatTimeAct.launch(NewMainAct_backup20251215.this);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821423))) {
                    if (mConnectedTemp) {
                        FiberTypeAct.launch(NewMainAct_backup20251215.this);
                        return;
                    }
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                FiberTypeAct.launch(NewMainAct_backup20251215.this);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821779))) {
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                FlavorUtils.showDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821624), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog dialog, View v) {
                                        NewDischargeCorrectionAct.launch(activityContext);
                                        return false;
                                    }
                                });
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821300))) {
                    if (mConnectedTemp) {
                        SettingAct.launch(NewMainAct_backup20251215.this);
                        return;
                    }
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                SettingAct.launch(activityContext);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131820997))) {
                    if (mConnectedTemp) {
                        openCutterSetting();
                        return;
                    }
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                openCutterSetting();
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131820998))) {
                    PrefsUtil.getString("DEVICE_NAME", "");
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                FiberLightAct.launch(activityContext);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821288))) {
                    PrefsUtil.init(NewMainAct_backup20251215.this);
                    if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                        FlavorUtils.showDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821468), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                        return;
                    }
                    try {
                        if (BaseAppCompatAct.mConnected) {
                            ReplaceElectrodeAct.launch(activityContext);
                        } else {
                            showNotConnectedDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821289))) {
                    if (FlavorUtils.isFeatureD()) {
                        openAllInOne();
                    } else if (FlavorUtils.isChineseLocale(BaseAppCompatAct.languageCode)) {
                        AfterServiceAct.launch(NewMainAct_backup20251215.this, BaseAppCompatAct.mConnected);
                    } else {
                        SaleServiceENAct.launch(NewMainAct_backup20251215.this);
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821294))) {
                    try {
                        // Before the mall config has loaded, mallConfig is null; the exception is
                        // caught and an empty image path is passed on.
                        ad_idx_top = mallConfig.getAd_idx_top().getImg_uri();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HotProductsAct.launch(NewMainAct_backup20251215.this, ad_idx_top);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("申请售后")) {
                    SaleServiceListAct.launch(NewMainAct_backup20251215.this);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821297))) {
                    PrefsUtil.init(NewMainAct_backup20251215.this);
                    if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                        FlavorUtils.showDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821471), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                    } else {
                        LocationAddressMapAct.launch(NewMainAct_backup20251215.this);
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821233))) {
                    OnClickLanguageSwitch(null);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821303))) {
                    openUpdateCheck();
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821295))) {
                    if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
                        FlavorUtils.showDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821469), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                        return;
                    }
                    IntellectManageAct.launch(NewMainAct_backup20251215.this);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131820974))) {
                    if (mConnectedTemp) {
                        AutoKnifeSetAct.launch(activityContext);
                        return;
                    }
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                AutoKnifeSetAct.launch(activityContext);
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131820640))) {
                    if (FlavorUtils.isChineseLocale(BaseAppCompatAct.languageCode)) {
                        openAllInOne();
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821755))) {
                    // Count tile: runs the pending data sync with both flags set to true.
                    syncPendingData(true, true);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821684))) {
                    // An empty address makes connectToDevice fall back to the saved
                    // AUTO_CONNECTE_MACHINE name, or to the hint screen when none is saved.
                    connectToDevice("", false);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals(getString(2131821551))) {
                    RemoteDebugAct.launch(activityContext);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("测试")) {
                    Events.SaleServiceListRefreshEvent.sendEvent(true);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("质检")) {
                    if (ensureDeviceSelected(-1, true)) {
                        if (!appContext.isUpdateActive()) {
                            if (BaseAppCompatAct.mConnected) {
                                if (isRecord) {
                                    QualityControlAct.launch(activityContext);
                                } else {
                                    Log.e(logTag, "点击太快，请稍侯在试...");
                                    waitForRecordReady(new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            QualityControlAct.launch(activityContext);
                                        }
                                    });
                                }
                            } else {
                                showNotConnectedDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct_backup20251215.this, getString(2131821746));
                        }
                    }
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("二维码测试")) {
                    String[] singleChoices = {"清空二维码", "重写二维码", "取消扫码开机"};
                    selected = -1;
                    ChoiceDialog.show(singleChoices)
                            .setMessage("这里是权限确认的文本说明，这是一个演示菜单")
                            .setTitle("获得权限标题").setOnSelectListener(new OOO0OOO_2<ChoiceDialog>() {
                                @Override
                                public void OO(ChoiceDialog dialog, CharSequence text, int which, boolean select) {
                                    selected = which;
                                    DataStore.showToast("已选择：" + singleChoices[selected]);

                                    BleDeviceManager.getInstance().setConfigDone(false);
                                    if (which == 0) {
                                        BleDeviceManager.getInstance().sendStaffCommand();
                                    } else if (which == 1 || which == 2) {
                                        BleDeviceManager.getInstance().startConfigSync(which);
                                    }
                                }
                            }).setCancelButton("关闭", new OnDialogButtonClickListener<CustomDialog2>() {
                                @Override
                                public boolean onClick(CustomDialog2 dialog, View v) {
                                    return false;
                                }
                            })
                            .setSelected(selected);
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("网络测试")) {
                    // Network test tile: sends fixed values to resetpwd and shows the server error
                    // when the result is not ok.
                    ApiClient.create(UserApiService.class)
                            .resetpwd("111", "222", "333")
                            .compose(LoadingTransformer.createTransformer())
                            .subscribe(new Observer<JSONBase<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable2(d);
                                }

                                @Override
                                public void onNext(JSONBase<String> base) {
                                    try {
                                        Log.e(logTag, "base:" + base.toString());
                                        if (!base.isOk()) {
                                            ResultHandler.showErrorToast(base);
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
                } else if (DateUtils2.hasNonBlankChar(title) && title.equals("Location")) {
                    Log.e(logTag, "----->Location");
                    LocationActTest.launch(NewMainAct_backup20251215.this);
                }
            }
        });
    }

    /**
     * For a URL, the first machineId query entry with a non-blank key and value starts a
     * connection (unless a connect flag is set) and ends handling; a URL without a query shows an
     * error dialog; a URL with a query but no machineId does nothing. A non-URL result of exactly
     * 10 characters is shown as a toast and posted as a MessageEvent; any other result is ignored.
     */
    public void handleScanResult(String result) {
        Log.i(logTag, "result:" + result);
        if (DateUtils2.hasNonBlankChar(result) && (result.startsWith("http://") || result.startsWith("https://"))) {
            Map<String, String> query = UrlParams.parseQuery(result);
            if (query != null && query.size() > 0) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (DateUtils2.hasNonBlankChar(key) && key.equals("machineId") && DateUtils2.hasNonBlankChar(value)) {
                        if (!isScanConnecting && !isAutoConnecting) {
                            connectToDevice(value, true);
                        }
                        return;
                    }
                }
            } else {
                FlavorUtils.showConfirmDialog(NewMainAct_backup20251215.this, getString(2131821045), getString(2131821593), getString(2131821668), new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        return false;
                    }
                });
            }
            return;
        }
        // A 10 character code is forwarded to listeners via the event bus
        if (DateUtils2.hasNonBlankChar(result) && result.length() == 10) {
            NewMainAct_backup20251215.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewMainAct_backup20251215.this, result, Toast.LENGTH_SHORT).show();
                    Events.MessageEvent.sendEvent(new Events.MessageEvent(result));
                }
            });
        }
    }

    /**
     * Opens the update flow only when a device is saved; otherwise the scan screen opens.
     */
    public void openUpdateCheck() {
        if (ensureDeviceSelected(-1, true)) {
            openUpdateAct(false);
        }
    }

    /**
     * Requires a connection; before isRecord is set, the launch waits in waitForRecordReady.
     */
    private void openUpdateAct(boolean neededDownloadUpgradeFile) {
        if (BaseAppCompatAct.mConnected) {
            if (isRecord) {
                UpdateAct.launch(this);
            } else {
                Log.e(logTag, "点击太快，请稍侯在试...");
                waitForRecordReady(new ActionCallback() {
                    @Override
                    public void onAction() {
                        UpdateAct.launch(NewMainAct_backup20251215.this);
                    }
                });
            }
        } else {
            showNotConnectedDialog();
        }
    }

    public void OnClickLanguageSwitch(View view) {
        LanguageSwitchAct.launch(this, BaseAppCompatAct.mConnected);
    }

    /**
     * initView must run first, because it assigns txtNumber, which refreshAccountLabel writes.
     */
    public void initAndRefresh() {
        initView();
        refreshAccountLabel();
    }

    /**
     * The extra is set to false only on the first sync; otherwise it is left out. A failed
     * start is logged and startup continues.
     */
    private void startAutoSyncService() {
        try {
            Intent autoSynIntent = new Intent(this, AutoSyncService.class);
            if (AlarmSettings.isFirstSync(this)) {
                autoSynIntent.putExtra("auto_sysn_messages", false);
            }

            startService(autoSynIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for the heartbeat action; errors are printed, not thrown.
     */
    protected void registerHeartReceiver() {
        try {
            IntentFilter filter2 = new IntentFilter("exra_action_heart");
            registerReceiver(heartReceive, filter2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the China region is enabled: it records the threshold and opens the emergency
     * screen with the current busy state.
     */
    public void showEmergencyPlan(int timesType) {
        if (FlavorUtils.isChinaRegionEnabled()) {
            emergencyPlanTimes = timesType;
            EnterEmergencyPlanAct.launch(activityContext, timesType, isBusyState);
        }
    }

    /**
     * After 4.2 s, isRecord is set only if the connection is still up at that moment; the
     * subscription is tracked through addSubscription.
     */
    private void startHeardTimer() {
        addSubscription(rx.Observable.timer(4200L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(MainScheduler.getScheduler()).subscribe(new rx.Subscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onCompleted() {
                if (BaseAppCompatAct.mConnected) {
                    isRecord = true;
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }));
    }

    /**
     * Requires a saved token, otherwise shows the login prompt; scans start as type 2.
     */
    private void startScanIfLoggedIn() {
        PrefsUtil.init(this);
        if (DateUtils2.isBlank(PrefsUtil.getString("Token", null))) {
            FlavorUtils.showDialog(this, getString(2131821045), getString(2131821468), getString(2131821668), getString(2131820768), true, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(activityContext);
                    return false;
                }
            });
        } else {
            startQrScan(2);
        }
    }

    /**
     * Nothing happens unless CameraHelper reports the camera ready. Types 1 and 2 pick their
     * title; any other type leaves it empty. A result of type 1 goes to handleScanResult, and any
     * other result type restarts the scan as type 2.
     */
    private void startQrScan(int type) {
        if (!CameraHelper.isReady(this)) {
            return;
        }
        String title = type == 1 ? getString(2131821592) : type == 2 ? getString(2131821299) : "";
        QrConfig config = new QrConfig.Builder().setDesText(getString(2131821498)).setShowDes(true).setShowLight(true)
                .setShowTitle(true).setShowAlbum(true).setNeedCrop(true).setCornerColor(Color.parseColor("#33FFFFFF"))
                .setLineColor(Color.parseColor("#303F9F")).setLineSpeed(2000).setScanType(1).setScanViewType(1)
                .setCustombarcodeformat(57).setPlaySound(true).setDingPath(R.raw.qrscantest).setIsOnlyCenter(true)
                .setTitleText(title).setTitleBackgroudColor(Color.parseColor("#262020")).setTitleTextColor(-1)
                .setShowZoom(true).setAutoZoom(false).setFingerZoom(true).setDoubleEngine(false).setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片").setLooperScan(false)
                .setLooperWaitTime(5000).setScanLineStyle(1).setAutoLight(false).setShowVibrator(true).create();
        QrManager.getInstance().init(config).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onDenied(List<String> permissions, List<String> permanentlyDenied) {
                Log.e(logTag, "摄像头权限被拒绝！");
            }

            @Override
            public void onScanSuccess(ScanResult result) {
                if (result.getType() == 1) {
                    handleScanResult(result.getContent());
                } else {
                    startQrScan(2);
                }
            }
        });
    }

    /**
     * Checks the platform feature flag for Bluetooth LE; onCreate only logs when it is missing.
     */
    private boolean isBleSupported() {
        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        return true;
    }

    /**
     * Reads every public field of android.os.Build by reflection. For static fields the object
     * passed to get is ignored, and the values read are not kept.
     */
    private void logBuildFields() {
        Log.e(logTag, "testGet()");
        for (Field field : Build.class.getFields()) {
            try {
                field.get(field.getName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void unregisterHeartReceiver() {
        try {
            unregisterReceiver(heartReceive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames arrive as space-separated hex text. Those starting with 7E 7E 45 are dropped before
     * parsing; the rest go to parseMachineResponse. Frames with more than eight tokens are then
     * checked by their command byte m[2]: 0x27 is skipped, 0x70 sets or clears isBusyState from
     * m[5], and 0x33 reads a count from m[5] to m[8].
     */
    @Override
    public void onData(String dataHex) {
        if (dataHex.startsWith("7E 7E 45")) {
            return;
        }
        parseMachineResponse(dataHex);
        String[] m = dataHex.split(" ");
        if (m.length > 8) {
            int commandCodeBh = FrameCodec.hexToInt(m[2]);
            if (commandCodeBh != FrameCodec.hexToInt("27")) {
                if (commandCodeBh == FrameCodec.hexToInt("70")) {
                    int errorCodeBh = FrameCodec.hexToInt(m[5]);
                    if (errorCodeBh == FrameCodec.hexToInt("66")) {
                        isBusyState = false;
                    } else if (errorCodeBh == FrameCodec.hexToInt("67")) {
                        isBusyState = true;
                    }
                } else if (commandCodeBh == FrameCodec.hexToInt("33")) {
                    // The four hex tokens are joined before conversion, so "00 00 0B B8" becomes
                    // "00000BB8".
                    int totleTimesType = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(m[5] + m[6] + m[7] + m[8]));
                    Log.e(logTag, "totleTimesType: " + totleTimesType);
                    // Only the counts 3000 and 4000 act; each opens the emergency plan when
                    // machineCode has reached that count and the activity is in the foreground.
                    // For example, machineCode 3500 opens it for count 3000 but not for count
                    // 4000.
                    if (totleTimesType == 3000) {
                        if (BaseAppCompatAct.machineCode >= totleTimesType && isForeground) {
                            showEmergencyPlan(totleTimesType);
                        }
                    } else if (totleTimesType == 4000 && BaseAppCompatAct.machineCode >= totleTimesType && isForeground) {
                        showEmergencyPlan(totleTimesType);
                    }
                    if (Build.VERSION.SDK_INT >= 17 && !isFinishing()) {
                        isDestroyed();
                    }
                }
            }
        }
    }

    /**
     * Picks the target: an explicit address, else the saved AUTO_CONNECTE_MACHINE name, else the
     * connection hint screen. With a target and a denied Bluetooth permission on API 31 or higher,
     * permissions are requested with code 2 and the method returns without connecting.
     */
    private void connectToDevice(String devicesAddress, boolean showScan) {
        if (showScan) {
            isAutoCutConnect = 1;
        } else {
            isAutoCutConnect = 0;
        }
        PrefsUtil.init(this);
        String name_temp = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");

        int permissionBluetoothScan = checkCallingOrSelfPermission("android.permission.BLUETOOTH_SCAN");
        int permissionBluetoothConnect = checkCallingOrSelfPermission("android.permission.BLUETOOTH_CONNECT");
        // -1 is PackageManager.PERMISSION_DENIED. With neither an address nor a saved name the
        // permission step is skipped, because the hint screen opens instead.
        if ((DateUtils2.hasNonBlankChar(devicesAddress) || DateUtils2.hasNonBlankChar(name_temp)) && (permissionBluetoothScan == -1 || permissionBluetoothConnect == -1)) {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 31 asks for both when CONNECT is missing, otherwise only for BLUETOOTH_SCAN.
            // Above 31 both are requested. Below 31 the check results are not acted on and
            // connecting proceeds.
            if (sdkInt == 31) {
                if (permissionBluetoothConnect == -1) {
                    ActivityCompat.requestPermissions(this, this.Bluetoothgo_Android12, 2);
                } else if (permissionBluetoothScan == -1) {
                    ActivityCompat.requestPermissions(this, this.Bluetoothgo_Android12_Single, 2);
                }
                return;
            }
            if (sdkInt > 31) {
                ActivityCompat.requestPermissions(this, this.Bluetoothgo_Android12, 2);
                return;
            }
        }

        Log.e(logTag, "permissionBluetoothScan:" + permissionBluetoothScan);
        Log.e(logTag, "permissionBluetoothConnect:" + permissionBluetoothConnect);

        if (DateUtils2.hasNonBlankChar(devicesAddress)) {
            AutoConnectBleKit.getInstance().startAutoConnect("", devicesAddress, false);
            ResultHandler.showMessage(this, 2131821654);
            showConnectingDialog();
        } else if (DateUtils2.hasNonBlankChar(name_temp)) {
            // Reconnect to the most recent device
            AutoConnectBleKit.getInstance().startAutoConnect(name_temp, "", false);
            ResultHandler.showMessage(this, 2131821654);
            showConnectingDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HintConnectAct.class);
            startActivity(intent);
        }
    }

    /**
     * The dialog's button stops the attempt through disconnectFromProgress. The dialog closes
     * after the 10 s countdown whether or not the connection finished; an auto-connect state event
     * closes it sooner.
     */
    private void showConnectingDialog() {
        dismissProgressDialog();

        progressSweet = new ProgressAlertDialog(activityContext).builder();
        progressSweet.setTitle(activityContext.getString(2131820874))
                .setMsg(activityContext.getString(2131820873))
                .setPositiveButton(activityContext.getString(2131820766), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectFromProgress();
                    }
                });
        progressSweet.show();

        // Close the dialog after 10 seconds
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Layout click handler: the two connection views share one action, one id opens the personal
     * center and another starts a QR scan.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131297122:
            case 2131298183:
                onConnectClick();
                break;
            case 2131297341:
                openPersonalCenter();
                break;
            // For feature C without location permission, a dialog first explains the need; its OK
            // requests both location permissions, then scans on grant or shows a tip on denial.
            // All other cases scan directly, still subject to the login check.
            case 2131297342: {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("android.permission.ACCESS_COARSE_LOCATION");
                permissions.add("android.permission.ACCESS_FINE_LOCATION");
                boolean granted = com.yanzhenjie.permission.AndPermission.O0(this, permissions);
                if (FlavorUtils.isFeatureC() && !granted) {
                    HintDialog.show(getString(2131821045), getString(2131821760), getString(2131821668),
                            getString(2131820768)).setCancelable(false).setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            requestRuntimePermissions(permissions, new PermissionCallback() {
                                @Override
                                public void onGranted(int code) {
                                    startScanIfLoggedIn();
                                }

                                @Override
                                public void onDenied() {
                                    FlavorUtils.showTip(NewMainAct_backup20251215.this, NewMainAct_backup20251215.this.getString(2131821419));
                                }
                            });
                            return false;
                        }
                    }).setCancelButton(new OnDialogButtonClickListener<HintDialog>() {
                        @Override
                        public boolean onClick(HintDialog dialog, View v) {
                            return false;
                        }
                    });
                    return;
                }
                startScanIfLoggedIn();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the per-screen flags, then builds the layout. DEVICE_NAME is blanked, so
     * ensureDeviceSelected fails until a name is saved again. It then starts the sync service, the
     * update check, the heartbeat receiver and the BLE listeners, and tries to reconnect to the
     * saved machine.
     */
    @Override
    public void onCreate(Bundle bundle) {
        isLossSession = false;
        hasMachineCode = false;
        emergencyPlanTimes = 0;
        setContentView(2131493293);
        super.onCreate(bundle);
        QrManager.getInstance()
                .setResID(new String[]{getString(2131821260), getString(2131821500), getString(2131821502),
                        getString(2131821501)});
        PrefsUtil.putString("DEVICE_NAME", "");
        findViewById(2131296986).setVisibility(View.VISIBLE);
        findViewById(2131296987).setVisibility(View.GONE);
        if (FlavorUtils.useAltTheme()) {
            findViewById(2131297006).setBackgroundResource(2131100125);
            findViewById(2131297826).setBackgroundResource(2131100125);
            findViewById(2131297320).setBackgroundResource(2131100125);
            findViewById(2131296357).setBackgroundResource(2131100124);
            findViewById(2131296986).setVisibility(View.GONE);
            findViewById(2131297340).setVisibility(View.GONE);
            findViewById(2131296987).setVisibility(View.VISIBLE);
            findViewById(2131298256).setVisibility(View.GONE);
            findViewById(2131298256).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUpdateCheck();
                }
            });
        }
        initAndRefresh();
        if (!isBleSupported()) {
            Log.e(logTag, "This device do not support BLE");
        }
        try {
            // A launch with extra_continue_upgrade reopens the update flow, which still needs a
            // connection.
            if (getIntent().getBooleanExtra("extra_continue_upgrade", false)) {
                openUpdateAct(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoSyncService();
        checkAppUpdate();
        registerHeartReceiver();
        FlavorUtils.setBackgroundA(mainTopLeftImageView);
        BleDeviceListenerHub.getInstance().addListener(this);
        // Runs after the listeners are registered; with an empty address it reconnects to the
        // saved AUTO_CONNECTE_MACHINE name, or shows the hint screen when none is saved.
        connectToDevice("", false);
        BleConnectionManager.getInstance().setCallback(this);
        logBuildFields();
        loadLoginApplyList();
        try {
            checkLoginState(new BooleanCallback() {
                @Override
                public void onResult(boolean loggedIn) {
                    if (loggedIn) {
                        showPhoneNumber();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mall config loads 1.2 s after creation, only for feature C or G in the China locale;
        // the shop tile reads its banner image from it.
        if ((FlavorUtils.isFeatureC() || FlavorUtils.isFeatureG()) && FlavorUtils.isChinaLocale()) {
            Observable.timer(1200L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            loadMallConfig();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }
    }

    /**
     * Clears the static machine code and emergency counter and the connection flag, unregisters
     * the heartbeat receiver and stops any record poll.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseAppCompatAct.machineCode = 0;
        emergencyPlanTimes = 0;
        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            disposeTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasMachineCode = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to ResultHandler.handleBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.handleBackPress(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results, including request code 2 from connectToDevice, to EasyPermissions,
        // which reports back through this activity's permission callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Each resume reopens a pending update dialog, reloads the account label, shows
     * HintUpgradeErrorAct while isShowOneHintAct is set, and refreshes the QR banner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUpdater.getInstance().resumeUpdateDialog();
        refreshAccountLabel();
        PrefsUtil.init(activityContext);
        if (PrefsUtil.getBoolean("isShowOneHintAct", false)) {
            HintUpgradeErrorAct.launch(activityContext);
        }
        updateDebugBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestDefaultPermissions();
    }

    public void onUpdateSoftClick(View view) {
        checkAppUpdate();
    }

    /**
     * Changes visibility only while connected; for the disconnected state, getConnectStateText
     * hides the banner.
     */
    private void updateDebugBanner() {
        if (BaseAppCompatAct.mConnected) {
            if (QrCodeFailureState.isQrCodeFailed()) {
                findViewById(2131298251).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131298251).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so an in-flight request does not
     * keep a destroyed activity reachable; each callback returns early once the activity has been
     * collected.
     */
    public static class BackupMallConfigObserver implements Observer<JSONBase<MallConfigBean>> {
        private final WeakReference<NewMainAct_backup20251215> host;

        BackupMallConfigObserver(NewMainAct_backup20251215 activity) {
            host = new WeakReference<>(activity);
        }

        @Override
        public void onSubscribe(Disposable d) {
            NewMainAct_backup20251215 owner = host.get();
            if (owner == null) return;
            owner.addDisposable2(d);
        }

        /**
         * A successful, non-null payload replaces mallConfig; a non-ok response shows the error
         * toast instead.
         */
        @Override
        public void onNext(JSONBase<MallConfigBean> base) {
            NewMainAct_backup20251215 owner = host.get();
            if (owner == null) return;
            try {
                if (base.isOk()) {
                    MallConfigBean data = base.getData();
                    if (data != null) {
                        owner.mallConfig = data;
                    }
                } else {
                    ResultHandler.showErrorToast(base);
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
    }
}
