/*
 * Runs a Bluetooth LE firmware upgrade screen. It asks the connected device for its module
 * versions, compares them with versions fetched from the server, downloads the chosen image and
 * streams it frame by frame, showing progress in a bar and a notification. Device replies arrive
 * through onData as hex strings. handleReceivedMsg dispatches on their command token, which leads
 * through fetchFirmwareInfo, parseNetFirmware, checkFirmwareUpdate and downloadFile2 to
 * startUpgrade. For new-generation devices the link is dropped after download and re-established
 * by autoReconnect, and the activity relaunches itself with the key_data extra so the new instance
 * starts the handshake; static fields carry the task type and file name across that restart. Two
 * RxJava timers guard the transfer: a repeating handshake timer that gives up after several
 * retries, and a one-shot per-frame timer that resends the current frame.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import api.ApiClient;
import com.clj.fastble.BleManager;
import delegate.NotifyCallbackDelegate;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;

import com.alibaba.fastjson.JSON;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.bean.FirmwareBean;
import com.norrefen.bluetooth.bean.FirmwareCutterBean;
import com.norrefen.bluetooth.bean.IsCanUpdateBean;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleErrorCallback;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;
import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;
import com.norrefen.bluetooth.ui.task.UpgradeFirmwareTaskType;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.DownloadingDialog;
import com.norrefen.bluetooth.ui.widget.dialog.SingleChooseAlertDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;
import com.umeng.analytics.MobclickAgent;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import app.network.LoadingTransformer;
import app.notification.NotificationHelper;
import prefs.PrefsUtil;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;
import app.callback.OneArgCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.AppUpdater;
import app.util2.BleSender;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import util.DelayTimer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

/**
 * Inherits sendBytes, sendBytesWithCallback, uploadSoftUpdateLog, progressDialog, activityContext
 * and addDisposable2 from BaseBLEActivity. Device traffic arrives through the onData, onStart2 and
 * onFinish overrides. This instance registers itself as the BleConnectionManager callback in
 * onResume and before each upgrade, so replies reach the instance on screen.
 */
public class UpdateAct extends BaseBLEActivity {

    String TAG24 = UpdateAct.class.getSimpleName();

    /**
     * Index of the last frame the device acknowledged. The frame watchdog resends this index, and
     * reaching chunkCount - 1 counts as a finished transfer in both the progress handler and
     * onStart2.
     */
    private int currentFrame = 0;
    /**
     * Set by resetUpgradeState. Once true, onData drops every incoming message, so a finished or
     * abandoned session ignores late replies from the device.
     */
    private boolean upgradeDone = false;
    /**
     * Checked by confirmExit together with the app-wide busy flag to decide whether leaving needs
     * confirmation. resetUpgradeState clears it.
     */
    private boolean exitLocked = false;
    private RadioButton radioMain;
    private RadioButton radioCtrl;
    private RadioButton radioLogic;
    private RadioButton radioCutter;

    TextView titleView = null;
    private Subscription connectSubscription;
    private DownloadingDialog downloadingDialog;
    private DialogInterface.OnCancelListener cancelListener14 =  new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // 取消时的回调
            userSession.cancelAll();
        }
    };
    /**
     * Selects the flow. With 0, the device reconnects and the activity relaunches before the
     * handshake, and getFwInfo is queried. With 1, the handshake runs in place with a five-times
     * longer frame timeout, and getFwCutterVer is queried.
     */
    private int deviceType = 0;    //0新设备  1 老设备
    private TextView machineInfoView;    // 信息显示
    private TextView machineNoView;
    int pendingCount = 0;
    private InputDialog tipDialog;
    /**
     * Local path of the last downloaded image, assigned 500 ms after the download finishes.
     * startSend checks it for a .bin extension, and restartForUpgrade copies it into the static
     * firmwareFileName.
     */
    private String firmwarePath = "";
    /**
     * Set by some replies handled in handleReceivedMsg. Makes startUpgrade reset the writer
     * instead of logging a start, is sent as the cutter flag in the upgrade log, and makes
     * parseNetFirmware require a valid raw model token.
     */
    private boolean cutterUpgrade = false;
    /**
     * One-shot 8-second delay armed when the device reports that it entered upgrade mode. Its
     * callback unsubscribes it and then calls autoReconnect.
     */
    private Subscription restartSubscription;
    /**
     * Set when a reconnect re-enables notifications and cleared in downloadFile2 before the link
     * is dropped. autoReconnect logs it.
     */
    boolean reConnectSuccess = false;
    /**
     * True once startSend has passed its null check and written the prepare packet. onStart2 uses
     * it to tell a drop during a transfer, which shows the failure hint, from an idle disconnect.
     */
    private boolean upgradeActive = false;
    private boolean upgradeFailed = false;
    /**
     * Whole-machine version code sent with every server query and upgrade log. It comes from the
     * model token of the version report, or from FlavorUtils.buildUpdateBean when that token is
     * empty or "00".
     */
    private String verMachine = "";
    /**
     * Raw model token from the last version report. It keeps the device's own value even when
     * verMachine is replaced by the flavor bean. parseNetFirmware checks it during cutter
     * sessions.
     */
    private String cutterVersionRaw = null;
    /**
     * Model code used to pick the new logic-image format and compared with the server's machine
     * version in parseNetFirmware. A mismatch blocks the update offer.
     */
    private String machineModel = "";
    /**
     * Module versions last reported by the device: command 44 fills main, ctrl, logic, cutter-app
     * and heater, and command 32 fills cutterVersion. They stay 0 until a report arrives, so
     * before that any positive server version compares as newer.
     */
    private int mainVersion = 0;
    private int ctrlVersion = 0;
    private int logicVersion = 0;
    private int cutterAppVersion = 0;
    private int cutterVersion = 0;
    private int heaterVersion = 0;
    private FlikerProgressBar progressBar;
    private TextView progressText;
    private TextView hexView;
    /**
     * Repeating handshake retry timer from startHandshakeTimer. Replies that move the session
     * forward stop it through cancelTimeoutTimer.
     */
    private Subscription timeoutSubscription;

    /**
     * Per-frame watchdog armed in writeBytes. Each new frame replaces it, and cancelFrameTimer
     * stops it.
     */
    private Subscription frameSubscription;

    /**
     * Receives the Float percentage posted by the frame-acknowledgement branch and applies it on
     * the thread this Handler was created on. The no-argument constructor binds to the creating
     * thread's looper, and an activity's fields are initialised on the main thread.
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj must be a Float. Any other payload throws ClassCastException, which the
                // catch below prints and ignores.
                float progress = (float) msg.obj;    //显示的实际进度
                progressBar.setProgress(progress);
                int chunkCount  = BleUpgradeUtils.getInstance().getChunkCount();
                // chunkCount - 1 is the last zero-based frame index: with 200 chunks the last
                // frame is 199. Reaching it clears upgrading, so the back key then finishes
                // without the confirmExit prompt.
                if (currentFrame == chunkCount - 1) {
                    upgrading = false;
                }
                showUpdateProgress(progress);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private String lastHexMsg;
    private SingleChooseAlertDialog chooseDialog;
    /**
     * Initial small icon for the failure notification. showUpdateProgress replaces it with the
     * flavor icon before each progress update.
     */
    private int notifyIconId = R.drawable.notification_icon_normal;
    /**
     * Created lazily by showNotification on Android O and later, then reused so later calls only
     * change the text and progress.
     */
    private NotificationCompat.Builder notifyBuilder;
    /**
     * Static so the value chosen by startUpgrade survives restartForUpgrade, where a new instance
     * runs startSend. startSend sends nothing while it is null.
     */
    private static UpgradeFirmwareTaskType upgradeTaskType;

    /**
     * Static flag, true while a transfer is running. onKeyDown uses it to choose between finishing
     * and confirmExit, and the progress handler, onStart2 and resetUpgradeState clear it.
     */
    public static boolean upgrading = false;
    /**
     * Static path handed to BleUpgradeUtils.setFileName. It is copied from firmwarePath before a
     * restart so the relaunched instance loads the same file.
     */
    public static String firmwareFileName = "";

    /**
     * Resets the frame index to 0 and writes the prepare-upgrade packet that BleUpgradeUtils
     * builds for the current task type. startHandshakeTimer calls it once and then on every retry,
     * so each retry starts the transfer again from frame 0.
     */
    private void startSend() {
        currentFrame = 0;
        Log.e(TAG24, "shake() type: " + upgradeTaskType);
        // Without a task type nothing is written and upgradeActive is left unchanged, so a later
        // disconnect is not counted as a failed transfer.
        if (upgradeTaskType == null) {
            Log.e(TAG24, "shake() error>>>>>>>>>>>>>>>>>>>: end");
            return;
        }
        if (upgradeTaskType != null) {
            // Each task type maps one-to-one onto a BleUpgradeUtils.TYPE. An exception while
            // preparing or writing is printed, and the method still marks the upgrade active
            // below.
            if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_BIN_1) {    // 1：主机 Main
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_MAIN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_BIN_2) {    // 2：肢体 Ctrl
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_CTRL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_FPGA) {    // 3：逻辑 Logic
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_FPGA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_FPGA_NEW) {    // 3：逻辑 Logic
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_FPGA_NEW));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_AI10X_CUTTER) {
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_AI10X_CUTTER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_CUTTER) {
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_CUTTER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_HEATER) {     // 加热
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_HEATER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (radioMain.isChecked()) {
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_MAIN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (radioCtrl.isChecked()) {
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_CTRL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (radioLogic.isChecked()) {
                try {
                    BleUpgradeUtils.TYPE upgradeType = BleUpgradeUtils.TYPE.TYEP_FPGA;
                    if (DateUtils2.isNotEmpty(firmwarePath) && firmwarePath.toLowerCase().endsWith(".bin")) {
                        upgradeType = BleUpgradeUtils.TYPE.TYEP_FPGA_NEW;
                    }
                    String realMachineModel = machineModel;
                    if (DateUtils2.isEmpty(realMachineModel) && DateUtils2.isNotEmpty(verMachine)) {
                        realMachineModel = verMachine;
                    }
                    if (DateUtils2.isNotEmpty(realMachineModel)) {
                        if (realMachineModel.equalsIgnoreCase("33")
                                || realMachineModel.equalsIgnoreCase("34")
                                || realMachineModel.equalsIgnoreCase("35")
                                || realMachineModel.equalsIgnoreCase("36")
                                || realMachineModel.equalsIgnoreCase("37")
                                || realMachineModel.equalsIgnoreCase("38")
                                || realMachineModel.equalsIgnoreCase("39")
                                || realMachineModel.equalsIgnoreCase("")
                                || realMachineModel.equalsIgnoreCase("")
                                || realMachineModel.equalsIgnoreCase("")
                                || realMachineModel.equalsIgnoreCase("")
                                || realMachineModel.equalsIgnoreCase("")
                                || realMachineModel.equalsIgnoreCase("")) {
                            upgradeType = BleUpgradeUtils.TYPE.TYEP_FPGA_NEW;
                        }
                        if (realMachineModel.equalsIgnoreCase("20") || realMachineModel.equalsIgnoreCase("22")) {
                            upgradeType = BleUpgradeUtils.TYPE.TYEP_FPGA_NEW;
                        }
                    }
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(upgradeType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (radioCutter.isChecked()) {
                try {
                    writeBytes(BleUpgradeUtils.getInstance().prepareUpgrade(BleUpgradeUtils.TYPE.TYEP_CUTTER));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Marks that a prepare packet has gone out. onStart2 reads this to decide whether a
        // disconnect interrupted a transfer.
        upgradeActive = true;
    }

    /**
     * Sends the prepare packet now and again every 3 s. The interval's fifth tick (index 4, about
     * 15 s in) resends once more and then gives up through onUpgradeTimeout. The device therefore
     * gets six prepare packets unless a reply calls cancelTimeoutTimer first.
     */
    private void startHandshakeTimer() {
        // Cleared first so the flag reflects only this attempt. startSend sets it again once a
        // packet is written.
        upgradeActive = false;
        startSend();
        // The interval runs on the io scheduler and its callbacks are delivered on MainScheduler's
        // scheduler, the same one the other timers in this class use.
        timeoutSubscription = Observable.interval(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler()).subscribe(new rx.Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG24, "---> onCompleted() ");
                        cancelTimeoutTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from the interval is handled like an exhausted retry count: the
                        // timer stops and the timeout path runs.
                        Log.e(TAG24, "---> onError() e:" + e.toString());
                        cancelTimeoutTimer();
                        onUpgradeTimeout();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e(TAG24, "---> onNext() aLong:" + aLong);
                        Log.e(TAG24, " handshake() 超时，再次执行 handshake(); 方法。 aLong： " + aLong);
                        startSend();
                        // aLong counts ticks from 0. Ticks 0 to 3 only resend; tick 4, at roughly
                        // 15 s, resends and then stops the timer and reports the timeout.
                        if (aLong > 3) {
                            Log.e(TAG24, "");
                            cancelTimeoutTimer();
                            onUpgradeTimeout();
                        }
                    }
                });
    }

    /**
     * Starts the screen without the key_data extra, so onCreate only queries the device for its
     * versions and does not begin a handshake.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, UpdateAct.class);
        context.startActivity(intent);
    }

    // 显示下载中的对话框
    private void showDownloadingDialog() {
        // The dialog is created on first use and reused afterwards. Exceptions from show are
        // printed, so a dialog error does not propagate into the download subscriber that calls
        // this.
        try {
            if (null == downloadingDialog) {
                downloadingDialog = new DownloadingDialog(this);
            }
            downloadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the interrupted-upgrade notification under id 1001, the same id the progress
     * notification uses, so it replaces that notification; values of 100 or more post nothing. On
     * Android O and later the passed text only matters if the shared builder does not exist yet,
     * because showNotification overwrites the content text.
     */
    private void showFailureProgress(float progress) {
        if (!(progress >= 100)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification(1001, notifyIconId, getString(R.string.title_activity_cutter_update), (int) progress, 100);
            } else {
                NotificationHelper.createNotification(1001, notifyIconId, getString(R.string.title_activity_cutter_update), (int) progress, 100).show();
            }
        }
    }

    // 显示更新进度通知
    private void showUpdateProgress(float progress) {
        // The icon is re-read on each call and stored in the field, so a later showFailureProgress
        // reuses it. Before the first progress update, that method uses the field's initial
        // drawable.
        notifyIconId = FlavorUtils.getIconRes();
        // Notification id 1001 is shared with the failure notification. At 100 the text switches
        // to the completion string, below it the in-progress string. Android O and later go
        // through showNotification; older versions use NotificationHelper.
        if (progress >= 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification(1001, notifyIconId, getString(R.string.update_complete), 100, 100);
            } else {
                NotificationHelper.createNotification(1001, notifyIconId, getString(R.string.update_complete), 100, 100).show();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification(1001, notifyIconId, getString(R.string.update_process), (int) progress, 100);
            } else {
                NotificationHelper.createNotification(1001, notifyIconId, getString(R.string.update_process), (int) progress, 100).show();
            }
        }
    }

    private void openKnifeParameter() {
        KnifeSystemParameterAct.show(this);
    }

    /**
     * Relaunches this activity on its own intent with key_data set to true and without transition
     * animations, so the new instance's onCreate starts the handshake. overridePendingTransition
     * is called around finish() so neither the exit nor the enter animation plays.
     */
    private void restartForUpgrade() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        intent.putExtra("key_data", true);
        startActivity(intent);
        BleConnectionManager.getInstance().setCallback(this);
        // The new activity's onCreate runs later on the main looper, after this method returns.
        // The static path is therefore already set when that instance calls setFileName.
        firmwareFileName = firmwarePath;
        progressBar.reset();
    }

    /**
     * Chooses the upgrade task type from substrings of the downloaded path. It then either
     * reconnects first (deviceType 0) or starts the handshake at once on the existing link
     * (deviceType 1). downloadFile2 calls it 500 ms after the file arrives, after it has already
     * sent the mode-switch frame and, for new devices, dropped the link.
     */
    private void startUpgrade(String path) {
        Log.e(TAG24, "startUpgrad()");

        ResultHandler.showMessageText(this, getString(R.string.device_cutter_loading));

        PrefsUtil.getBoolean("hardware_main_need_update", false);
        PrefsUtil.getBoolean("hardware_ctrl_need_update", false);
        PrefsUtil.getBoolean("hardware_logic_need_update", false);
        PrefsUtil.getBoolean("hardware_cutter_need_update", false);
        PrefsUtil.getBoolean("hardware_cutter_ai10x_need_update", false);
        PrefsUtil.getBoolean("hardware_heater_need_update", false);

        // Tests run in order and the first match wins. AI10XCutter is tested before Cutter because
        // every path containing the former also contains the latter.
        if (path.contains("Main")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_BIN_1;
        } else if (path.contains("")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_BIN_2;
        } else if (path.contains("Logic")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_FPGA;
            // When no model is known yet and the device reported nothing or "00", the model code
            // is taken from the flavor's update bean, but only if that bean allows updates.
            if (DateUtils2.isEmpty(machineModel) && (DateUtils2.isEmpty(verMachine) || (DateUtils2.isNotEmpty(verMachine) && verMachine.equals("00")))) {
                IsCanUpdateBean canUpdateBean = FlavorUtils.buildUpdateBean();
                if (null != canUpdateBean && canUpdateBean.isCan()) {
                    verMachine = canUpdateBean.getVer_machine();
                }
            }
            if (DateUtils2.isEmpty(machineModel) && DateUtils2.isNotEmpty(verMachine)) {
                machineModel = verMachine;
            }
            // Model codes 33 to 39, 20 and 22 use the new logic format. For example, a device
            // reporting "35" gets TYEP_FPGA_NEW even for a non-.bin file.
            if (DateUtils2.isNotEmpty(machineModel)) {
                if (machineModel.equalsIgnoreCase("33")
                        || machineModel.equalsIgnoreCase("34")
                        || machineModel.equalsIgnoreCase("35")
                        || machineModel.equalsIgnoreCase("36")
                        || machineModel.equalsIgnoreCase("37")
                        || machineModel.equalsIgnoreCase("38")
                        || machineModel.equalsIgnoreCase("39")
                        || machineModel.equalsIgnoreCase("")
                        || machineModel.equalsIgnoreCase("")
                        || machineModel.equalsIgnoreCase("")
                        || machineModel.equalsIgnoreCase("")
                        || machineModel.equalsIgnoreCase("")
                        || machineModel.equalsIgnoreCase("")) {
                    upgradeTaskType = UpgradeFirmwareTaskType.TYEP_FPGA_NEW;
                }
                if (machineModel.equals("20") || machineModel.equals("22")) {
                    upgradeTaskType = UpgradeFirmwareTaskType.TYEP_FPGA_NEW;
                }
            }
            // A .bin file forces the new logic format whatever the model. The path is lowercased
            // first, so ".BIN" matches as well.
            if (path.toLowerCase().endsWith(".bin")) {
                upgradeTaskType = UpgradeFirmwareTaskType.TYEP_FPGA_NEW;
            }
        } else if (path.contains("AI10XCutter")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_AI10X_CUTTER;
        } else if (path.contains("Heater")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_HEATER;
        } else if (path.contains("Cutter")) {
            upgradeTaskType = UpgradeFirmwareTaskType.TYEP_CUTTER;
        }

        Log.e(TAG24, "type.toString(): " + upgradeTaskType.toString());
        // A cutter session only resets the connection manager's writer. Other sessions log an
        // upgrade start (reason 0) to the server first.
        if (cutterUpgrade) {
            Log.e(TAG24, "");
            BleConnectionManager.getInstance().resetWriter();
        } else {
            Log.e(TAG24, "");
            reportUpgradeResult(0);
        }
        Log.e(TAG24, "AutoReConnect() DeviceType:" + deviceType);
        // New devices must reconnect after the mode switch: autoReconnect ends in
        // restartForUpgrade, whose new instance calls startHandshakeTimer. Old devices start here,
        // with the static file name set before the handshake reads it.
        if (deviceType == 0) {
            autoReconnect();
        } else {
            Log.e(TAG24, "startUpgrad() 切刀:");
            BleConnectionManager.getInstance().setCallback(this);
            firmwareFileName = firmwarePath;
            progressBar.reset();
            progressBar.setStop(false);
            BleUpgradeUtils.getInstance().setFileName(firmwareFileName);
            startHandshakeTimer();
            upgrading = true;
        }
    }

    /**
     * Sends one upgrade packet. When the packet carries 0xF0 at offset 2, it also arms a one-shot
     * watchdog that resends the frame at currentFrame if no acknowledgement arrives in time.
     * Cutter tasks use the flagged send path. All other tasks write with an error callback that,
     * on a generic BLE failure, looks up the connected device by its stored address for logging.
     */
    private void writeBytes(byte[] bytes) {
        Log.e(TAG24, "---> startWriteBytes： " + FrameCodec.bytesToHex(bytes));
        // The hex view is cleared on the UI thread because writeBytes is also called from timer
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hexView.setText("");
            }
        });

        Log.e(TAG24, "---> startWriteBytes() type：" + upgradeTaskType);
        if (upgradeTaskType == UpgradeFirmwareTaskType.TYEP_CUTTER) {
            BleConnectionManager.getInstance().sendBytesFlag(bytes, true);
        } else {
            BleConnectionManager.getInstance().writeBytesWithErrorCallback(bytes, new BleErrorCallback() {
                @Override
                public void onWriteFailure(BleException msg) {
                    Log.e(TAG24, "---> startWriteBytes() msg：" + msg);
                    // Only ERROR_CODE_OTHER triggers the lookup of the address saved under
                    // DEVICE_ADDRESS among connected devices. The device found is only written to
                    // the log.
                    if (null != msg && msg.getCode() == BleException.ERROR_CODE_OTHER) {
                        Log.e(TAG24, "---> startWriteBytes # 发送升级数据异常");
                        String action_mac = PrefsUtil.getString("DEVICE_ADDRESS", "");
                        Log.e(TAG24, "mac:" + action_mac);
                        BleDevice bleDevice = findConnectedDevice(action_mac);
                        if (null != bleDevice) {
                            bleDevice.getKey();
                            Log.e(TAG24, "---> startWriteBytes # 发送升级数据异常 bleDevice:" + bleDevice + " mac:" + action_mac);
                        }
                    }
                }
            });
        }
        try {
            // bytes.length > 3 guards the index read. Only packets marked 0xF0 at offset 2 get a
            // watchdog, and the previous watchdog is cancelled first, so each new frame replaces
            // the pending one.
            if (bytes.length > 3 && bytes[2] == (byte) 0xF0) {

                cancelFrameTimer();
                String systemModel = "";
                String deviceBrand = "";
                try {
                    systemModel = DeviceInfo.getModel();
                    deviceBrand = DeviceInfo.getBrand();
                    Log.e(TAG24, "---> systemModel:" + systemModel);
                    Log.e(TAG24, "---> deviceBrand:" + deviceBrand);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PrefsUtil.init(this);
                // The timeout is the stored retry setting × 1000 ms. The default of 1 gives 1000
                // ms; after a failed result stores 2 it becomes 2000 ms. Values below 1 keep 1000
                // ms.
                int frameRetryTmeout = PrefsUtil.getInt("ble_update_retry_times", 1);
                int frameTmeout = 1000;
                if (frameRetryTmeout >= 1) {
                    frameTmeout = frameRetryTmeout * 1000;
                }
                // Phones whose model or brand string contains one particular vendor name get three
                // times the timeout, for example 2000 ms becomes 6000 ms.
                if (systemModel.contains("Letv") || deviceBrand.contains("Letv")) {
                    frameTmeout = 3 * frameTmeout;
                }
                // Old devices (deviceType != 0) wait five times longer, so 1000 ms becomes 5000
                // ms. On expiry the packet for currentFrame is rebuilt and sent through writeBytes
                // again. Resends therefore repeat until an acknowledgement sends a newer frame, or
                // a result reply or resetUpgradeState cancels the timer.
                frameSubscription =
                        Observable.timer(deviceType != 0 ? frameTmeout * 5 : frameTmeout, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        Log.e(TAG24, "---> subscribe() sendUpGrade currentFrame ");
                                        writeBytes(BleUpgradeUtils.getInstance().buildPacket(currentFrame));
                                    }
                                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads an upgrade log entry and copies the same fields into HintUpgradeErrorAct's static
     * fields for its error screen. Callers pass 0 when an upgrade starts, 1 and 2 for outcomes
     * reported by the device, and 3 when the user tries to leave while busy. Any exception is
     * printed and the log is skipped.
     */
    private void reportUpgradeResult(int failureReason) {
        try {
            PrefsUtil.init(activityContext);
            String deviceAddress = PrefsUtil.getString("machine_no", "MachineNumIsNull");    //设备序列号

            // The main and ctrl versions are joined without a separator. With main 3, ctrl 4,
            // logic 5, cutter 0 and heater 0 the text is "main 34 logic 5 cutter 0 heater 0".
            String serialNumber = "main " + mainVersion + "" + ctrlVersion + " logic " + logicVersion + " cutter " + cutterVersion + " heater " + heaterVersion;        //升级的硬件信息
            // The flavor's update bean fills in the machine version only when the device has not
            // reported one, and only if the bean allows updates.
            if (DateUtils2.isEmpty(verMachine)) {
                IsCanUpdateBean canUpdateBean = FlavorUtils.buildUpdateBean();
                if (null != canUpdateBean && canUpdateBean.isCan()) {
                    verMachine = canUpdateBean.getVer_machine();
                }
            }
            // The device type goes out as "1" for new and "2" for old devices, and the cutter flag
            // as 1 or 0.
            uploadSoftUpdateLog(deviceAddress, verMachine, serialNumber,
                    deviceType == 0 ? "1" : "2", failureReason, cutterUpgrade ? 1 : 0);
            HintUpgradeErrorAct.deviceAddress = deviceAddress;
            HintUpgradeErrorAct.deviceName = verMachine;
            HintUpgradeErrorAct.serialNumber = serialNumber;
            HintUpgradeErrorAct.upgradeType = deviceType;
            HintUpgradeErrorAct.upgradeFlag = cutterUpgrade;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetHint() {
    }

    /**
     * Parses one device reply, given as hex tokens separated by single spaces, and dispatches on
     * the command token at index 2. Token 5 is read as a result or subcommand byte. Replies of 20
     * characters or fewer are ignored: with two-digit tokens, 20 characters is exactly seven
     * tokens, so at least eight are needed.
     */
    private void handleReceivedMsg(String chars) {
        String[] msgs = chars.split(" ");

        // The raw hex is shown on the UI thread before parsing, so the debug view updates even for
        // replies that are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hexView.setText("hex: " + lastHexMsg);
            }
        });

        Log.e(TAG24, "upgradeSendMsg # msgs:" + chars);

        if (chars.length() > 20) {
            int cmd = FrameCodec.hexToInt(msgs[2]);
            int result = FrameCodec.hexToInt(msgs[5]);
            FrameCodec.hexToInt("24");

            if (chars.trim().equalsIgnoreCase("")) return;

            // Command 00 ends the cutter session. resetUpgradeState sets upgradeDone, so onData
            // ignores every reply after this one.
            if (cmd == FrameCodec.hexToInt("00")) {

                Log.e(TAG24, "--->切刀升级完成。");
                resetUpgradeState();

            } else if (cmd == FrameCodec.hexToInt("32")) {
                // Command 32 carries the cutter version in token 6. It is stored in the field and
                // in preferences, and the server is queried again so parseNetFirmware compares
                // against the new value.
                cutterVersion = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(msgs[6]));
                PrefsUtil.init(this);
                PrefsUtil.putInt("hardware_version_Cutter", cutterVersion);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchFirmwareInfo();
                    }
                });

            } else if (cmd == FrameCodec.hexToInt("34")) {
                // A command 34 reply stops the handshake retries before token 5 picks the
                // follow-up action.
                cancelTimeoutTimer();

                int subcommand = FrameCodec.hexToInt(msgs[5]);
                if (subcommand == FrameCodec.hexToInt("")) {
                    cutterUpgrade = true;
                    fetchFirmwareInfo();
                } else if (subcommand == FrameCodec.hexToInt("")) {
                    sendBytes(FrameCodec.buildFrame(Commands.commandBytesAlt));
                }
            } else if (cmd == FrameCodec.hexToInt("")) {
                // This reply stops the handshake retries and begins the transfer at frame 0.
                // writeBytes arms the watchdog for it.
                cancelTimeoutTimer();
                currentFrame = 0;
                writeBytes(BleUpgradeUtils.getInstance().buildPacket(currentFrame));
            } else if (msgs.length > 3 &&
                    cmd == FrameCodec.hexToInt("")) {
                try {
                    // The acknowledged frame index is the two bytes in tokens 5 and 6 taken
                    // together. The next frame sent is that index plus one.
                    int frameIndex = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(msgs[5] + msgs[6]));
                    currentFrame = frameIndex;
                    int chunkCount = BleUpgradeUtils.getInstance().getChunkCount();
                    String msg = "current:" + frameIndex + "/total:" + chunkCount;

                    progressText.setText(msg);

                    writeBytes(BleUpgradeUtils.getInstance().buildPacket(frameIndex + 1));
                    // Progress counts the acknowledged frame: frame 49 of 200 gives 50 / 200 =
                    // 0.25, formatted as "25.00" and posted as 25.0.
                    Double ratio = Double.parseDouble(frameIndex + 1 + "") / Double.parseDouble(chunkCount + "");

                    // The last frame clears the interrupted-upgrade hint flag, so a disconnect
                    // after this point does not show the error screen.
                    if (currentFrame == chunkCount - 1) {     //升级完成
                        PrefsUtil.init(activityContext);
                        PrefsUtil.putBoolean("isShowOneHintAct", false);
                    }
                    if (ratio > 0) {
                        DecimalFormat df = new DecimalFormat("#0.00");
                        String progressShow = df.format(ratio * 100);
                        // DecimalFormat follows the default locale, which may use a comma
                        // separator ("25,00"). It is switched to a dot so Float.parseFloat accepts
                        // it.
                        progressShow = progressShow.replace(",", ".");

                        float showProgress = Float.parseFloat(progressShow);

                        Message temp = progressHandler.obtainMessage();
                        temp.obj = showProgress;

                        // Posted through progressHandler so the bar and the notification update on
                        // the main thread.
                        progressHandler.sendMessage(temp);
                        Log.e(TAG24, "--->progress:progressShow:" + showProgress);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (cmd == FrameCodec.hexToInt("")) {
                // The final result reply stops the handshake timer, the frame watchdog and the
                // reconnect delay, and takes auto-connect out of upgrade mode before the outcome
                // is recorded.
                cancelTimeoutTimer();
                cancelFrameTimer();
                unsubscribeAll();
                try {
                    AutoConnectBleKit.getInstance().setUpgrade(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                // Result byte 66 is recorded as success and 44 as failure. A failure raises the
                // stored retry setting to 2, which doubles every later frame timeout to 2000 ms.
                if (result == FrameCodec.hexToInt("66")) {
                    Log.e(TAG24, "");
                    map.put("isSuccess", "true");
                    PrefsUtil.getString("machine_no", "");
                } else if (result == FrameCodec.hexToInt("44")) {
                    Log.e(TAG24, "");
                    map.put("isSuccess", "false");

                    PrefsUtil.init(this);
                    PrefsUtil.putInt("ble_update_retry_times", 2);
                    PrefsUtil.putBoolean("ble_update_waiting_times", true);
                    PrefsUtil.getString("machine_no", "");
                }
                String systemModel = "";
                String deviceBrand = "";
                String systemVersion = "";
                // Phone model, brand and OS version go into the analytics map. If filling the map
                // throws, an error marker is added instead.
                try {
                    try {
                        systemModel = DeviceInfo.getModel();
                        deviceBrand = DeviceInfo.getBrand();
                        systemVersion = DeviceInfo.getOsVersion();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Log.e(TAG24, "---> systemModel:" + systemModel);
                    Log.e(TAG24, "---> deviceBrand:" + deviceBrand);
                    Log.e(TAG24, "---> systemVersion:" + systemVersion);
                    map.put("systemModel", systemModel);
                    map.put("deviceBrand", deviceBrand);
                    map.put("systemVersion", systemVersion);
                } catch (Exception ex) {
                    map.put("error", "true");
                    ex.printStackTrace();
                }
                if (chars.equalsIgnoreCase("")) {
                    Log.e(TAG24, "已经成功接收到机器返回的 接受完命令 并且固件验证成功");
                    MobclickAgent.onEvent(activityContext, "event_is_ok", map);
                    reportUpgradeResult(1);
                } else if (chars.equalsIgnoreCase("")) {
                    reportUpgradeResult(2);
                } else {
                    Log.e(TAG24, "已经成功接收到机器返回的 接受完命令 并且固件验证失败");
                    // The bar switches to its error state and stops loading, and a failure event
                    // with the device map is sent through MobclickAgent.
                    progressBar.setProgressError();
                    progressBar.finishLoad();
                    MobclickAgent.onEvent(activityContext, "event_is_faile", map);
                }
            } else if (cmd == FrameCodec.hexToInt("46")) {
                // Command 46 reports that the device entered upgrade mode. After an 8-second delay
                // the one-shot subscription unsubscribes itself and calls autoReconnect, which
                // relaunches this screen once notifications are back.
                Log.e(TAG24, ">>>>>> 已经进入升级模式");
                restartSubscription = Observable.timer(8000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                Log.e(TAG24, ">>>>>> 开始重新连接。");
                                if (restartSubscription != null && !restartSubscription.isUnsubscribed()) {
                                    restartSubscription.unsubscribe();
                                }
                                Log.e(TAG24, "AutoReConnect() 已经进入升级模式");
                                autoReconnect();
                            }
                        });
            } else if (cmd == FrameCodec.hexToInt("44")) {

                // Command 44 is the version report. Token 5 is the machine model, kept as text.
                // Tokens 6 to 11 are the main, ctrl, logic, main boot, ctrl boot and cutter-app
                // versions, and token 12 is the heater version.
                Log.e(TAG24, ">>>>>> cmd bytes[5]: " + msgs[5]);

                String version_1 = msgs[5];
                int version_2 = FrameCodec.hexToInt(msgs[6]);
                int version_3 = FrameCodec.hexToInt(msgs[7]);
                int version_4 = FrameCodec.hexToInt(msgs[8]);
                int version_5 = FrameCodec.hexToInt(msgs[9]);
                int version_6 = FrameCodec.hexToInt(msgs[10]);
                int version_7 = FrameCodec.hexToInt(msgs[11]);
                int version_8 = 0;
                // Token 4 is read as the payload length. The heater version stays 0 unless that
                // length is at least 8 and a thirteenth token exists.
                if (FrameCodec.hexToInt(msgs[4]) >= 8 && msgs.length > 12) {    //兼容旧的返回数据长度
                    version_8 = FrameCodec.hexToInt(msgs[12]);
                }
                machineModel = version_1;
                mainVersion = version_2;
                ctrlVersion = version_3;
                logicVersion = version_4;
                cutterAppVersion = version_7;
                heaterVersion = version_8;

                // All values are kept both in fields, used for the server comparison, and under
                // fixed preference keys.
                PrefsUtil.init(this);
                PrefsUtil.putString("hardware_machine", version_1 + "");
                PrefsUtil.putInt("hardware_version_Main", version_2);
                PrefsUtil.putInt("hardware_version_Ctrl", version_3);
                PrefsUtil.putInt("hardware_version_Logic", version_4);
                PrefsUtil.putInt("hardware_version_MainBoot", version_5);
                PrefsUtil.putInt("hardware_version_CtrlBoot", version_6);
                PrefsUtil.putInt("HARDWARE_VERSION_CUTTER_APP", version_7);
                PrefsUtil.putInt("hardware_version_Heater", version_8);

                Log.e(TAG24, ">>>>> version_1: " + version_1);
                Log.e(TAG24, ">>>>> version_2: " + version_2);
                Log.e(TAG24, ">>>>> version_3: " + version_3);
                Log.e(TAG24, ">>>>> version_4: " + version_4);
                Log.e(TAG24, ">>>>> version_5: " + version_5);
                Log.e(TAG24, ">>>>> version_6: " + version_6);
                Log.e(TAG24, ">>>>> version_7 cutter: " + version_7);
                Log.e(TAG24, ">>>>> version_8 heater: " + version_8);

                verMachine = version_1 + "";
                Log.e(TAG24, ">>>>> 整机版本号 ver_machine: " + verMachine);

                verMachine = version_1 + "";
                // cutterVersionRaw keeps the device's own token even if verMachine is replaced
                // below. parseNetFirmware checks it during cutter sessions.
                cutterVersionRaw = version_1;

                // A model token of "00", or no token, is replaced by the flavor's update bean when
                // it allows updates. A device reporting "00" then uses the bean's ver_machine for
                // both verMachine and machineModel.
                if (DateUtils2.isEmpty(verMachine) || (DateUtils2.isNotEmpty(verMachine) && verMachine.equals("00"))) {    //如果是新设备
                    IsCanUpdateBean canUpdateBean = FlavorUtils.buildUpdateBean();
                    if (null != canUpdateBean && canUpdateBean.isCan()) {
                        verMachine = canUpdateBean.getVer_machine();
                        machineModel = verMachine;
                    }
                }

                // The header text joins main and ctrl without a separator, the same way
                // reportUpgradeResult does.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            machineInfoView.setText(
                                    "Machine:" + machineModel
                                            + " main:" + mainVersion + "" + ctrlVersion
                                            + " logic:" + logicVersion
                                            + " cutter:" + cutterAppVersion
                                            + " heater:" + heaterVersion);
                            machineNoView.setText("" + PrefsUtil.getString("machine_no", ""));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Posted after the label update. Runnables run in the order they are posted, so
                // fetchFirmwareInfo sees the verMachine settled above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchFirmwareInfo();
                    }
                });

            } else if (cmd == FrameCodec.hexToInt("45")
                    && FrameCodec.hexToInt(msgs[5]) == FrameCodec.hexToInt("")) {
                Log.e(TAG24, "");
                // This reply starts a cutter session and asks whether the device is in soft mode.
                // If it is, a chooser lets the user pick a module. If not, a confirmation
                // downloads the main image through downloadChosenFirmware's -1 path.
                cutterUpgrade = true;
                BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                    @Override
                    public void onResult(boolean aBoolean) {
                        Log.e(TAG24, ">>>>> callOnNext aBoolean:" + aBoolean + " currentThread:" + Thread.currentThread());
                        if (aBoolean) {
                            // The chooser is built once and reused. Its negative button clears the
                            // reference, so the next request builds a new one. The cutter option
                            // appears only for supported families, and the heater option only on
                            // devices where FlavorUtils.isDeviceAiX2 returns true.
                            if (null == chooseDialog) {
                                boolean isShowFlag = FlavorUtils.isSupportedFamily();
                                chooseDialog = new SingleChooseAlertDialog(UpdateAct.this).builder();
                                chooseDialog.setTitle(UpdateAct.this.getString(R.string.str_title_text))
                                        .setCancelable(false)
                                        .setCutter(isShowFlag)
                                        .setHeater(FlavorUtils.isDeviceAiX2())
                                        .setMsg(UpdateAct.this.getString(R.string.select_update_device))
                                        .setPositiveButton(UpdateAct.this.getString(R.string.yes_text), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // getChooseValue indexes the modules as 0 main, 1
                                                // ctrl, 2 logic, 3 AI10X cutter and 4 heater,
                                                // matching the branches in downloadChosenFirmware.
                                                int which = chooseDialog.getChooseValue();
                                                downloadChosenFirmware(which);
                                            }
                                        }).setNegativeButton(UpdateAct.this.getString(R.string.no_text), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                chooseDialog = null;
                                            }
                                        }).show();
                            } else {
                                try {
                                    chooseDialog.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                MessageDialog.show(UpdateAct.this.getString(R.string.str_title_text), UpdateAct.this.getString(R.string.device_cutter_not_support), UpdateAct.this.getString(R.string.yes_text), getString(R.string.no_text)
                                ).setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {

                                    @Override
                                    public boolean onClick(BaseDialog dialog, View v) {
                                        downloadChosenFirmware(-1);
                                        return false;
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        }
    }


    private void initView() {
        // Binds the progress bar and the manual controls. Tapping the bar repeats the version
        // query through onProgressClick. The machine_debug_id panel is hidden in simple home mode.
        if (FlavorUtils.isHomeSimpleMode()) {
            findViewById(R.id.machine_debug_id).setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.title_text_view);
        if (FlavorUtils.isFeatureB()) {
            titleView.setText(R.string.title_retry_update);
        }
        progressBar = findViewById(R.id.bat_pro);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProgressClick();
            }
        });
        progressText = findViewById(R.id.progress_text);
        hexView = findViewById(R.id.hex_text);
        radioMain = findViewById(R.id.radio_main);
        radioCtrl = findViewById(R.id.radio_ctrl);
        radioLogic = findViewById(R.id.radio_logic);
        radioCutter = findViewById(R.id.radio_cutter);
        findViewById(R.id.send_cutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a fixed file name and sends the prepare packet directly, without the
                // handshake retry timer.
                firmwareFileName = "cutter.bin";
                BleUpgradeUtils.getInstance().setFileName(firmwareFileName);
                startSend();

                frameSubscription =
                        Observable.timer(500L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                    }
                                });
            }
        });
        findViewById(R.id.rebuild_cutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.upgrade_cutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the prepare packet for the current task type once, without retries.
                startSend();
            }
        });
        findViewById(R.id.stop_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a frame built from an empty payload through writeBytes, so the hex view is
                // cleared and the watchdog rule applies as for any packet.
                byte[] bytes = FrameCodec.buildFrame(new byte[]{});
                Log.e(TAG24, "" + FrameCodec.bytesToHex(bytes));
                writeBytes(bytes);
            }
        });
        findViewById(R.id.debug_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a full handshake with retries against a fixed file name.
                BleUpgradeUtils.getInstance().setFileName("AI8_01_Main_V20.bin");
                startHandshakeTimer();
            }
        });
        findViewById(R.id.knife_parameter_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //关闭下载中的对话框
    private void dismissDownloadingDialog() {
        try {
            // Does nothing if no dialog was ever shown. Dismiss errors are printed.
            if (null != downloadingDialog) {
                downloadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reconnects to the address saved under DEVICE_ADDRESS only when it is not already connected.
     * Once notifications are enabled again, it waits 600 ms and calls restartForUpgrade, whose new
     * instance starts the handshake. If the device is still connected nothing happens, so the link
     * must be dropped first, as downloadFile2 does 300 ms after the mode-switch frame.
     */
    private void autoReconnect() {
        Log.e(TAG24, "AutoReConnect()");
        PrefsUtil.init(this);
        String action_mac = PrefsUtil.getString("DEVICE_ADDRESS", "");
        Log.e(TAG24, "mac:" + action_mac);
        boolean isConnected = isDeviceConnected2(action_mac);
        Log.e(TAG24, "AutoReConnect() isConnected:" + isConnected + "  isReConnectSuccess:" + reConnectSuccess);
        if (!isConnected) {
            AutoConnectBleKit.getInstance().startAutoConnect(action_mac, "", true);
            AutoConnectBleKit.getInstance().setNotifyCallBackDelegate(new NotifyCallbackDelegate() {
                @Override
                public void onNotifySuccess() {
                    Log.e(TAG24, "AutoReConnect onNotifySuccess() ");
                    reConnectSuccess = true;
                    connectSubscription =
                            Observable.timer(600L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(MainScheduler.getScheduler())
                                    .subscribe(new OneArgCallback<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            // The one-shot delay is unsubscribed explicitly before
                                            // the restart, so unsubscribeAll finds nothing left to
                                            // cancel.
                                            connectSubscription.unsubscribe();

                                            restartForUpgrade();
                                        }
                                    });
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                    Log.e(TAG24, "onNotifyFailure() exception: " + exception.toString());
                }
            });
        }
    }

    /**
     * Picks the first module whose need-update flag, set by parseNetFirmware, is true and whose
     * server bean is cached in preferences, in the order main, ctrl, logic, AI10X cutter, cutter,
     * heater. It then asks the user to download that module. Only one module is offered per call,
     * and a parse error offers nothing.
     */
    private void checkFirmwareUpdate() {
        PrefsUtil.init(this);
        boolean mainNeedUpdate = PrefsUtil.getBoolean("hardware_main_need_update", false);
        boolean ctrlNeedUpdate = PrefsUtil.getBoolean("hardware_ctrl_need_update", false);
        boolean logicNeedUpdate = PrefsUtil.getBoolean("hardware_logic_need_update", false);
        boolean cutterNeedUpdate = PrefsUtil.getBoolean("hardware_cutter_need_update", false);
        boolean cutterAI10XNeedUpdate = PrefsUtil.getBoolean("hardware_cutter_ai10x_need_update", false);
        boolean heaterNeedUpdate = PrefsUtil.getBoolean("hardware_heater_need_update", false);
        Log.e(TAG24, "main: " + mainNeedUpdate);
        Log.e(TAG24, "" + ctrlNeedUpdate);
        Log.e(TAG24, "logic: " + logicNeedUpdate);
        Log.e(TAG24, "cutter: " + cutterNeedUpdate);
        Log.e(TAG24, "" + cutterAI10XNeedUpdate);
        Log.e(TAG24, "heater: " + heaterNeedUpdate);
        String firmwareBean_1 = PrefsUtil.getString("hardware_version_bean_1", null);
        String firmwareBean_2 = PrefsUtil.getString("hardware_version_bean_2", null);
        String firmwareBean_3 = PrefsUtil.getString("hardware_version_bean_3", null);
        String firmwareBean_4 = PrefsUtil.getString("hardware_version_bean_4", null);
        String firmwareBean_5 = PrefsUtil.getString("hardware_version_bean_4_cutter", null);
        String firmwareBean_6 = PrefsUtil.getString("hardware_version_bean_5_heater", null);
        try {
            if ((!DateUtils2.isEmpty(firmwareBean_1)) && mainNeedUpdate) {
                FirmwareBean firmwareBean = JSON.parseObject(firmwareBean_1, FirmwareBean.class);
                confirmAndDownload("Main", firmwareBean.getUri(), firmwareBean.getVer_machine());
            } else if (!DateUtils2.isEmpty(firmwareBean_2) && ctrlNeedUpdate) {
                FirmwareBean firmwareBean = JSON.parseObject(firmwareBean_2, FirmwareBean.class);
                confirmAndDownload("", firmwareBean.getUri(), firmwareBean.getVer_machine());
            } else if (!DateUtils2.isEmpty(firmwareBean_3) && logicNeedUpdate) {
                FirmwareBean firmwareBean = JSON.parseObject(firmwareBean_3, FirmwareBean.class);
                confirmAndDownload("Logic", firmwareBean.getUri(), firmwareBean.getVer_machine());
            } else if (!DateUtils2.isEmpty(firmwareBean_5) && cutterAI10XNeedUpdate) {
                FirmwareBean firmwareBean = JSON.parseObject(firmwareBean_5, FirmwareBean.class);
                confirmAndDownload("AI10XCutter", firmwareBean.getUri(), firmwareBean.getVer_machine());

            } else if (!DateUtils2.isEmpty(firmwareBean_4) && cutterNeedUpdate) {
                // The cutter entry is cached as a FirmwareCutterBean, so its version comes from
                // getVer rather than getVer_machine.
                FirmwareCutterBean firmwareBean = JSON.parseObject(firmwareBean_4, FirmwareCutterBean.class);
                confirmAndDownload("Cutter", firmwareBean.getUri(), firmwareBean.getVer());
            } else if (!DateUtils2.isEmpty(firmwareBean_6) && heaterNeedUpdate) {
                FirmwareBean firmwareBean = JSON.parseObject(firmwareBean_6, FirmwareBean.class);
                confirmAndDownload("Heater", firmwareBean.getUri(), firmwareBean.getVer_machine());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the firmware list for verMachine and downloads the module at pressedChoice, or the
     * main image when pressedChoice is -1. The flavor's update bean gates the request: if it is
     * absent or disallows updates, a no-firmware dialog is shown and nothing is fetched. An
     * exception while reading the bean is printed and the request goes ahead with the current
     * verMachine.
     */
    private void downloadChosenFirmware(int pressedChoice) {
        try {
            Log.e(TAG24, ">> Qiang # ver_machine: " + verMachine);
            IsCanUpdateBean canUpdateBean = FlavorUtils.buildUpdateBean();
            if (null == canUpdateBean || !canUpdateBean.isCan()) {
                MessageDialog.show(activityContext.getString(R.string.str_title_text),
                        activityContext.getString(R.string.not_firmware_update_hint),
                        activityContext.getString(R.string.yes_text))
                        .setOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                return false;
                            }
                        });
                return;
            } else {
                verMachine = canUpdateBean.getVer_machine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ApiClient.create(UserApiService.class).getFwInfo(verMachine)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the inherited disposable list so the request is tracked
                        // together with the activity's other subscriptions.
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> jsonBase) {
                        try {
                            // A null or non-OK response shows the server error and stops.
                            if (null == jsonBase || !jsonBase.isOk()) {
                                ResultHandler.showErrorToast(jsonBase);
                                return;
                            }
                            String json_msg = jsonBase.getData();
                            if (DateUtils2.isNotEmpty(json_msg)) {
                                // The literal text "{}" from the server means no firmware is
                                // available for this machine, and the no-firmware dialog is shown.
                                if (json_msg.equals("{}")) {
                                    MessageDialog.show(activityContext.getString(R.string.str_title_text),
                                            activityContext.getString(R.string.not_firmware_update_hint),
                                            activityContext.getString(R.string.yes_text))
                                            .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog dialog, View v) {
                                                    return false;
                                                }
                                            });
                                    return;
                                }
                            }

                            Log.e(TAG24, "chooseIndex::" + pressedChoice);
                            // Each module entry is parsed on its own, so a malformed entry only
                            // leaves its bean null. A chosen module without a URI gets the
                            // no-firmware dialog instead of a download.
                            if (pressedChoice != -1) {
                                JSONObject jsonObject = new JSONObject(json_msg);
                                String firmwareInfo_1 = "";
                                String firmwareInfo_2 = "";
                                String firmwareInfo_3 = "";
                                String firmwareInfo_4 = "";
                                String firmwareInfo_5 = "";
                                if (json_msg.contains("")) {
                                    firmwareInfo_1 = jsonObject.getString("");
                                }
                                if (json_msg.contains("")) {
                                    firmwareInfo_2 = jsonObject.getString("");
                                }
                                if (json_msg.contains("")) {
                                    firmwareInfo_3 = jsonObject.getString("");
                                }
                                if (json_msg.contains("cutter")) {
                                    firmwareInfo_4 = jsonObject.getString("cutter");
                                }
                                if (json_msg.contains("heater")) {
                                    firmwareInfo_5 = jsonObject.getString("heater");
                                }
                                FirmwareBean firmwareBean_1 = null;
                                FirmwareBean firmwareBean_2 = null;
                                FirmwareBean firmwareBean_3 = null;
                                FirmwareBean firmwareBean_4 = null;
                                FirmwareBean firmwareBean_5 = null;

                                try {
                                    if (DateUtils2.isNotEmpty(firmwareInfo_1)) {
                                        firmwareBean_1 = JSON.parseObject(firmwareInfo_1, FirmwareBean.class);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (DateUtils2.isNotEmpty(firmwareInfo_2)) {
                                        firmwareBean_2 = JSON.parseObject(firmwareInfo_2, FirmwareBean.class);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (DateUtils2.isNotEmpty(firmwareInfo_3)) {
                                        firmwareBean_3 = JSON.parseObject(firmwareInfo_3, FirmwareBean.class);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (DateUtils2.isNotEmpty(firmwareInfo_4)) {
                                        firmwareBean_4 = JSON.parseObject(firmwareInfo_4, FirmwareBean.class);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (DateUtils2.isNotEmpty(firmwareInfo_5)) {
                                        firmwareBean_5 = JSON.parseObject(firmwareInfo_5, FirmwareBean.class);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                String uriPath_1 = "";
                                String uriPath_2 = "";
                                String uriPath_3 = "";
                                String uriPath_4 = "";
                                String uriPath_5 = "";
                                if (null != firmwareBean_1) {
                                    uriPath_1 = firmwareBean_1.getUri();
                                }
                                if (null != firmwareBean_2) {
                                    uriPath_2 = firmwareBean_2.getUri();
                                }
                                if (null != firmwareBean_3) {
                                    uriPath_3 = firmwareBean_3.getUri();
                                }
                                if (null != firmwareBean_4) {
                                    uriPath_4 = firmwareBean_4.getUri();
                                }
                                if (null != firmwareBean_5) {
                                    uriPath_5 = firmwareBean_5.getUri();
                                }
                                if (!DateUtils2.isNotEmpty(uriPath_1) && !DateUtils2.isNotEmpty(uriPath_2) && !DateUtils2.isNotEmpty(uriPath_3)) {
                                    DateUtils2.isNotEmpty(uriPath_4);
                                }
                                if (pressedChoice == 0) {       //Main
                                    Log.e(TAG24, "uriPath_1: " + uriPath_1);
                                    if (DateUtils2.isEmpty(uriPath_1)) {
                                        showNoFirmwareDialog();
                                        return;
                                    }
                                    // Flags the module in preferences the same way
                                    // parseNetFirmware would, then downloads under the type
                                    // "Main", which startUpgrade maps to TYEP_BIN_1.
                                    PrefsUtil.putBoolean("hardware_main_need_update", true);
                                    downloadFile2("Main", firmwareBean_1.getUri(), firmwareBean_1.getVer_machine());
                                } else if (pressedChoice == 1) {      //肢体Ctrl
                                    Log.e(TAG24, "uriPath_2: " + uriPath_2);
                                    if (DateUtils2.isEmpty(uriPath_2)) {
                                        showNoFirmwareDialog();
                                        return;
                                    }
                                    PrefsUtil.putBoolean("hardware_ctrl_need_update", true);
                                    downloadFile2("", firmwareBean_2.getUri(), firmwareBean_2.getVer_machine());
                                } else if (pressedChoice == 2) {    //逻辑Logic
                                    Log.e(TAG24, "uriPath_3: " + uriPath_3);
                                    if (DateUtils2.isEmpty(uriPath_3)) {
                                        showNoFirmwareDialog();
                                        return;
                                    }
                                    PrefsUtil.putBoolean("hardware_logic_need_update", true);
                                    // Downloaded under the type "Logic", so startUpgrade chooses
                                    // between the old and new logic formats using the model code
                                    // and the file extension.
                                    downloadFile2("Logic", firmwareBean_3.getUri(), firmwareBean_3.getVer_machine());
                                } else if (pressedChoice == 3) {      //刀片Cutter
                                    Log.e(TAG24, "uriPath_4: " + uriPath_4);
                                    if (DateUtils2.isEmpty(uriPath_4)) {
                                        showNoFirmwareDialog();
                                        return;
                                    }
                                    PrefsUtil.putBoolean("hardware_cutter_ai10x_need_update", true);
                                    // Choice 3 is flagged as the AI10X cutter and downloaded under
                                    // that type, which startUpgrade maps to TYEP_AI10X_CUTTER.
                                    downloadFile2("AI10XCutter", firmwareBean_4.getUri(), firmwareBean_4.getVer_machine());
                                } else if (pressedChoice == 4) {      //加热Heater
                                    Log.e(TAG24, "uriPath_5: " + uriPath_5);
                                    if (DateUtils2.isEmpty(uriPath_5)) {
                                        showNoFirmwareDialog();
                                        return;
                                    }
                                    PrefsUtil.putBoolean("hardware_heater_need_update", true);
                                    // Choice 4 downloads under "Heater", which startUpgrade maps
                                    // to TYEP_HEATER.
                                    downloadFile2("Heater", firmwareBean_5.getUri(), firmwareBean_5.getVer_machine());
                                }
                                progressBar.setStop(false);
                            } else {
                                // With choice -1 the main entry is downloaded directly, without
                                // the per-module URI check the chooser path uses.
                                JSONObject jsonObject = new JSONObject(json_msg);
                                String firmwareInfo_1 = jsonObject.getString("");
                                FirmwareBean firmwareBean_1 = JSON.parseObject(firmwareInfo_1, FirmwareBean.class);
                                String uriPath_1 = firmwareBean_1.getUri();
                                Log.e(TAG24, "uriPath_1: " + uriPath_1);
                                PrefsUtil.putBoolean("hardware_main_need_update", true);
                                downloadFile2("Main", firmwareBean_1.getUri(), firmwareBean_1.getVer_machine());
                                progressBar.setStop(false);
                            }
                            // Reached only after a download has been requested. The early returns
                            // for missing firmware skip this start log.
                            reportUpgradeResult(0);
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
     * Turns the module type into a board label (both cutter types show as Cutter) and puts that
     * label in front of the new-version prompt. On confirmation it starts downloadFile2 with the
     * original type, URL and version. The dialog is not cancelable, so the user must answer one of
     * the buttons.
     */
    private void confirmAndDownload(String type, String downloadUrl, String newVersion) {
        String boardType = "";
        if (DateUtils2.isNotEmpty(type)) {
            if (type.equals("Main")) {
                boardType = "Main";
            } else if (type.equals("")) {
                boardType = "";
            } else if (type.equals("Logic")) {
                boardType = "Logic";
            } else if (type.equals("Cutter") || type.equals("AI10XCutter")) {
                boardType = "Cutter";
            } else if (type.equals("Heater")) {
                boardType = "Heater";
            } else {
                boardType = "";
            }
        }
        String typeHint_1 = "";
        if (DateUtils2.isNotEmpty(boardType)) {
            typeHint_1 = "" + boardType + "";
        }
        MessageDialog.show(getString(R.string.str_title_text), typeHint_1 + getString(R.string.find_new_version_hint)
                , getString(R.string.yes_text), getString(R.string.no_text)).setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {

            @Override
            public boolean onClick(BaseDialog dialog, View v) {
                resetHint();
                progressBar.setStop(false);
                downloadFile2(type, downloadUrl, newVersion);
                return false;
            }
        });

    }

    /**
     * Queries the server with verMachine, using getFwInfo for new devices and getFwCutterVer for
     * old ones, and passes the data string to parseNetFirmware. Non-OK replies show an error
     * toast. Network errors reach an empty onError and leave the screen unchanged.
     */
    private void fetchFirmwareInfo() {
        Log.e(TAG24, "11ver_machine: " + verMachine);
        if (deviceType == 0) {
            ApiClient.create(UserApiService.class).getFwInfo(verMachine)
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> jsonBase) {
                            try {
                                if (null == jsonBase || !jsonBase.isOk()) {
                                    ResultHandler.showErrorToast(jsonBase);
                                    return;
                                }
                                String firmWareInfo = jsonBase.getData();
                                parseNetFirmware(firmWareInfo);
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
        } else {
            ApiClient.create(UserApiService.class).getFwCutterVer(verMachine)
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> jsonBase) {
                            try {
                                if (null == jsonBase || !jsonBase.isOk()) {
                                    ResultHandler.showErrorToast(jsonBase);
                                    return;
                                }
                                String firmWareInfo = jsonBase.getData();
                                parseNetFirmware(firmWareInfo);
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
    }

    private void checkAndUpgrade() {
        // Goes ahead only while the app-wide update flag is off. Otherwise the user is told the
        // device is busy and nothing is offered.
        boolean isUpdateFlag = AppContext.getAppInstance().isUpdateActive();
        if (!isUpdateFlag) {
            startUpgradeFlow();
        } else {
            ResultHandler.showMessageText(this, getString(R.string.device_busy_hint));
        }
    }

    private void showNoFirmwareDialog() {
        // Shared dialog for "no firmware available". It has a single OK button whose handler does
        // nothing further.
        MessageDialog.show(activityContext.getString(R.string.str_title_text),
                activityContext.getString(R.string.not_firmware_update_hint),
                activityContext.getString(R.string.yes_text))
                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        return false;
                    }
                });
    }

    private void startUpgradeFlow() {
        // checkFirmwareUpdate runs only when NoDoubleUtils.isFastDoubleClickNeedUpgradDialog
        // returns true.
        if (NoDoubleUtils.isFastDoubleClickNeedUpgradDialog()) {
            checkFirmwareUpdate();
        }
    }

    /**
     * Parses the server's firmware JSON into one bean per module and caches each bean as JSON in
     * preferences for checkFirmwareUpdate. It then compares server module versions with the
     * versions the device reported and flags at most one module for update. All six need-update
     * flags are cleared first, and the else-if chain sets only the first module found newer, in
     * the order main, ctrl, logic, AI10X cutter, cutter, heater.
     */
    private void parseNetFirmware(String firmWareInfo) {
        try {
            Log.e(TAG24, "parseNetFirmware data: " + firmWareInfo);
            JSONObject jsonObject = new JSONObject(firmWareInfo);
            String firmwareInfo_1 = "";
            String firmwareInfo_2 = "";
            String firmwareInfo_3 = "";
            String firmwareInfo_4 = "";
            String firmwareInfo_5 = "";
            if (firmWareInfo.contains("")) {
                firmwareInfo_1 = jsonObject.getString("");
            }
            if (firmWareInfo.contains("")) {
                firmwareInfo_2 = jsonObject.getString("");
            }
            if (firmWareInfo.contains("")) {
                firmwareInfo_3 = jsonObject.getString("");
            }
            // Each key is probed with a substring test on the raw text before getString, because
            // org.json's getString throws JSONException for a missing key.
            if (firmWareInfo.contains("cutter")) {
                firmwareInfo_4 = jsonObject.getString("cutter");
            }
            if (firmWareInfo.contains("heater")) {
                firmwareInfo_5 = jsonObject.getString("heater");
            }
            FirmwareBean firmwareBean_1 = null;
            FirmwareBean firmwareBean_2 = null;
            FirmwareBean firmwareBean_3 = null;
            FirmwareBean firmwareBean_4 = null;
            FirmwareCutterBean firmwareCutterBean = null;
            FirmwareBean firmwareBean_6 = null;
            try {
                if (DateUtils2.isNotEmpty(firmwareInfo_1)) {
                    firmwareBean_1 = JSON.parseObject(firmwareInfo_1, FirmwareBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (DateUtils2.isNotEmpty(firmwareInfo_2)) {
                    firmwareBean_2 = JSON.parseObject(firmwareInfo_2, FirmwareBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (DateUtils2.isNotEmpty(firmwareInfo_3)) {
                    firmwareBean_3 = JSON.parseObject(firmwareInfo_3, FirmwareBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (DateUtils2.isNotEmpty(firmwareInfo_4)) {
                    firmwareBean_4 = JSON.parseObject(firmwareInfo_4, FirmwareBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (DateUtils2.isNotEmpty(firmwareInfo_5)) {
                    firmwareBean_6 = JSON.parseObject(firmwareInfo_5, FirmwareBean.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Old devices get a flat cutter bean parsed from the whole response instead of a
                // nested entry.
                if (deviceType != 0) {
                    if (DateUtils2.isNotEmpty(firmWareInfo)) {
                        firmwareCutterBean = JSON.parseObject(firmWareInfo, FirmwareCutterBean.class);
                        Log.e(TAG24, "parseNetFirmware mCutterBean: " + firmwareCutterBean);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            PrefsUtil.init(this);


            // Each bean is cached in its own try block, so a serialisation failure for one module
            // does not stop the others from being stored.
            try {
                PrefsUtil.putString("hardware_version_bean_1", JSON.toJSONString(firmwareBean_1));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                PrefsUtil.putString("hardware_version_bean_2", JSON.toJSONString(firmwareBean_2));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                PrefsUtil.putString("hardware_version_bean_3", JSON.toJSONString(firmwareBean_3));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                PrefsUtil.putString("hardware_version_bean_4_cutter", JSON.toJSONString(firmwareBean_4));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                PrefsUtil.putString("hardware_version_bean_4", JSON.toJSONString(firmwareCutterBean));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                PrefsUtil.putString("hardware_version_bean_5_heater", JSON.toJSONString(firmwareBean_6));
            }  catch (Exception ex) {
                ex.printStackTrace();
            }

            String verMachineNet = "";
            String uriPath_1 = "";
            String uriPath_2 = "";
            String uriPath_3 = "";
            String uriPath_4_cutter = "";
            String uriPath_cutter = "";
            String uriPath_5_heater = "";
            String verModule_1 = "";
            String verModule_2 = "";
            String verModule_3 = "";
            String verModule_4 = "";
            String verCutterApp = "";
            String verModule_5 = "";
            if (null != firmwareBean_1) {
                verMachineNet = firmwareBean_1.getVer_machine();
                uriPath_1 = firmwareBean_1.getUri();
                verModule_1 = firmwareBean_1.getVer_module();
            }
            if (null != firmwareBean_2) {
                uriPath_2 = firmwareBean_2.getUri();
                verModule_2 = firmwareBean_2.getVer_module();
            }
            if (null != firmwareBean_3) {
                uriPath_3 = firmwareBean_3.getUri();
                verModule_3 = firmwareBean_3.getVer_module();
            }
            if (null != firmwareBean_4) {
                uriPath_4_cutter = firmwareBean_4.getUri();
                verModule_4 = firmwareBean_4.getVer_module();
            }
            if (null != firmwareCutterBean) {
                uriPath_cutter = firmwareCutterBean.getUri();
                verCutterApp = firmwareCutterBean.getVer();
            }
            if (null != firmwareBean_6) {
                uriPath_5_heater = firmwareBean_6.getUri();
                verModule_5 = firmwareBean_6.getVer_module();
            }
            Log.e(TAG24, "uriPath_1: " + uriPath_1);
            Log.e(TAG24, "uriPath_2: " + uriPath_2);
            Log.e(TAG24, "uriPath_3: " + uriPath_3);
            Log.e(TAG24, "uriPath_4_cutter: " + uriPath_4_cutter);
            Log.e(TAG24, "uriPath_cutter: " + uriPath_cutter);
            Log.e(TAG24, "uriPath_5_heater: " + uriPath_5_heater);

            // Version strings become ints, with 0 passed as the default. A module the server does
            // not list therefore compares as version 0.
            int netVersion_1 = DateUtils2.toInt(verModule_1, 0);
            int netVersion_2 = DateUtils2.toInt(verModule_2, 0);
            int netVersion_3 = DateUtils2.toInt(verModule_3, 0);
            int netVersion_4_cutterH = DateUtils2.toInt(verCutterApp, 0);
            int netVersion_4_cutterX10 = DateUtils2.toInt(verModule_4, 0);
            int netVersion_5 = DateUtils2.toInt(verModule_5, 0);
            Log.e(TAG24, "" + machineModel);
            Log.e(TAG24, "" + netVersion_1);
            Log.e(TAG24, "" + netVersion_2);
            Log.e(TAG24, "" + netVersion_3);
            Log.e(TAG24, "" + netVersion_4_cutterH);
            Log.e(TAG24, " cutterX10: " + netVersion_4_cutterX10);
            Log.e(TAG24, " heater: " + netVersion_5);

            Log.e(TAG24, "" + machineModel);
            Log.e(TAG24, "" + mainVersion);
            Log.e(TAG24, "" + ctrlVersion);
            Log.e(TAG24, "" + logicVersion);
            Log.e(TAG24, "" + cutterVersion);

            boolean isNeedUpdate = false;

            PrefsUtil.putBoolean("hardware_main_need_update", false);
            PrefsUtil.putBoolean("hardware_ctrl_need_update", false);
            PrefsUtil.putBoolean("hardware_logic_need_update", false);
            PrefsUtil.putBoolean("hardware_cutter_ai10x_need_update", false);
            PrefsUtil.putBoolean("hardware_cutter_need_update", false);
            PrefsUtil.putBoolean("hardware_heater_need_update", false);
            // Example: server main 5 against device 5 is not newer, but server ctrl 7 against
            // device 6 is. Only hardware_ctrl_need_update is set, even if logic is also behind.
            if (netVersion_1 > mainVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_main_need_update", true);
            } else if (netVersion_2 > ctrlVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_ctrl_need_update", true);
            } else if (netVersion_3 > logicVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_logic_need_update", true);
            } else if (netVersion_4_cutterX10 > cutterAppVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_cutter_ai10x_need_update", true);
            } else if (netVersion_4_cutterH > cutterVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_cutter_need_update", true);
            } else if (netVersion_5 > heaterVersion) {
                isNeedUpdate = true;
                PrefsUtil.putBoolean("hardware_heater_need_update", true);
            }

            // 刀片升级时，只有整机版本号有效才继续判断
            if (!cutterUpgrade || (DateUtils2.isNotEmpty(cutterVersionRaw) && !cutterVersionRaw.equals("00"))) {
                // A mismatch between the server's machine version and the device model blocks the
                // offer. Server "35" against model "33" shows the no-firmware dialog even when a
                // module is newer.
                if (DateUtils2.isNotEmpty(verMachineNet) && DateUtils2.isNotEmpty(machineModel) && !verMachineNet.equals(machineModel)) {
                    showNoFirmwareDialog();
                } else if (isNeedUpdate) {
                    // An update is due: checkAndUpgrade re-checks the busy flag and leads to the
                    // download prompt in checkFirmwareUpdate.
                    checkAndUpgrade();
                } else {
                    showNoFirmwareDialog();
                    // When nothing is due, the interrupted-upgrade hint flag is cleared along with
                    // showing the no-firmware dialog.
                    PrefsUtil.init(activityContext);
                    PrefsUtil.putBoolean("isShowOneHintAct", false);
                    boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
                    Log.e(TAG24, " --->isShowOneHintAct: " + isShowOneHintAct);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the device for its versions unless the app-wide update flag is set. New devices get the
     * test frame and, 50 ms later, a second frame built from an empty payload, with this activity
     * as the callback. Old devices get the commandBytes41 frame. onCreate calls this at the end,
     * so opening the screen sends the query.
     */
    private void onProgressClick() {
        // Tapping the bar clears the interrupted-upgrade hint flag, even when the busy check below
        // stops the query.
        PrefsUtil.putBoolean("isShowOneHintAct", false);
        boolean isUpdateFlag = AppContext.getAppInstance().isUpdateActive();
        if (!isUpdateFlag) {
            if (deviceType == 0) {
                onTestClick(null);
                byte[] bytes = FrameCodec.buildFrame(new byte[]{});
                Log.e(TAG24, "" + FrameCodec.bytesToHex(bytes));
                Observable.timer(50L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                UpdateAct.this.sendBytesWithCallback(bytes, UpdateAct.this);
                            }
                        });
            } else {
                byte[] bytes = FrameCodec.buildFrame(Commands.commandBytes41);
                Log.e(TAG24, "" + FrameCodec.bytesToHex(bytes));
                sendBytes(bytes);
            }
        }
    }

    /**
     * Ends the session locally. It clears exitLocked and the static upgrading flag, and sets
     * upgradeDone so onData ignores further replies. It also cancels the delay timer, any BLE
     * scan, the reconnect delay, the handshake timer and the frame watchdog. An exception part-way
     * through skips the remaining cancellations.
     */
    private void resetUpgradeState() {
        exitLocked = false;
        upgrading = false;
        try {
            upgradeDone = true;
            DelayTimer.getInstance().cancel();
            BleManager.getInstance().cancelScan();
            unsubscribeAll();
            cancelTimeoutTimer();
            cancelFrameTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tears down the BLE session before finishing: auto-connect subscriptions, the connection
     * manager state and the connection itself, then every connected device. Reached from the
     * confirmExit dialog.
     */
    public void exitUpgrade() {
        AutoConnectBleKit.getInstance().releaseAllSubscription();
        BleConnectionManager.getInstance().reset();
        AutoConnectBleKit.getInstance().startDisConnect();
        resetUpgradeState();
        BleManager.getInstance().disconnectAllDevice();
        finish();
        upgrading = false;
    }

    @Override
    public void onData(String receivedMsg) {
        // Entry point for device replies. Null messages, and every message after upgradeDone is
        // set, are dropped before parsing.
        Log.e(TAG24, "receivedMsg: " + receivedMsg);
        if (null != receivedMsg) {
            if (upgradeDone) {
                return;
            }
            handleReceivedMsg(receivedMsg);
        }
    }

    @Override
    public void onStart2() {
        Log.e(TAG24, "disconnected()");
        int chunkCount  = BleUpgradeUtils.getInstance().getChunkCount();
        PrefsUtil.init(activityContext);
        if (upgradeActive) {
            if (currentFrame == chunkCount - 1) {     //升级完成
                PrefsUtil.putBoolean("isShowOneHintAct", false);
            } else {
                PrefsUtil.putBoolean("isShowOneHintAct", true);
                HintUpgradeErrorAct.launchIfDue(activityContext);
                showFailureProgress(Math.round(Double.parseDouble("" + currentFrame) / Double.parseDouble("" + chunkCount) * 100));
                boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
                Log.e(TAG24, " --->isShowOneHintAct: " + isShowOneHintAct);
            }
        } else {
            PrefsUtil.putBoolean("isShowOneHintAct", false);
        }
        BleUpgradeUtils.getInstance().setSkipUpgrade(true);
        upgrading = false;
    }

    @Override
    public void onFinish() {
        Log.e(TAG24, "connected()");
    }

    @Override
    public void unsubscribeAll() {
        Subscription[] subscriptions = {connectSubscription};
        for (Subscription sub : subscriptions) {
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }

    @Override
    public void back(View v) {
        confirmExit();
    }

    /**
     * On Android O and later, builds the progress notification once on the
     * notify_id_update_firmware channel and updates its text and bar on each call. Below O it
     * posts nothing, which is why the callers use NotificationHelper.createNotification there. The
     * text is the notify_main_content string plus the percentage, so progress 42 adds " 42 %". At
     * 100, or at max, it switches to the finished text.
     */
    public void showNotification(int id, int notifyIconId, CharSequence tickerText, int progress, int max) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notifyBuilder == null) {
                // The builder is silent, with a zero vibration pattern and no sound, and
                // auto-cancels when tapped. tickerText is used only here, as the first content
                // text.
                notifyBuilder = new NotificationCompat.Builder(this, "notify_id_update_firmware")
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(tickerText.toString())
                        .setProgress(100, progress, false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(notifyIconId)
                        .setNumber(progress)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), notifyIconId))
                        .setAutoCancel(true)
                        .setVibrate(new long[]{0})
                        .setSound(null);
            }
            notifyBuilder.setContentText(getString(R.string.notify_main_content) + " " + progress + " %");
            notifyBuilder.setProgress(100, progress, false);

            if (progress == 100 || progress == max) {
                notifyBuilder.setContentText(getString(R.string.notify_update_finished));
            }
            NotificationHelper.showNotification(id, notifyBuilder.build());
        }
    }

    /**
     * Stops the pending frame watchdog so no resend fires. Does nothing when none is pending or it
     * has already run.
     */
    public void cancelFrameTimer() {
        if (frameSubscription != null && !frameSubscription.isUnsubscribed()) {
            frameSubscription.unsubscribe();
        }
    }

    /**
     * Stops the handshake retry interval. Does nothing when it was never started or is already
     * unsubscribed.
     */
    public void cancelTimeoutTimer() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }

    /**
     * Gives up after the handshake retries run out or the interval fails. It runs the disconnect
     * handling of onStart2, drops all BLE connections, posts false through AutoConnectBleKit's
     * event bus, and resets the session so later replies are ignored.
     */
    public void onUpgradeTimeout() {
        if (!upgradeFailed) {
            upgradeFailed = true;
        }
        onStart2();
        BleManager.getInstance().disconnectAllDevice();
        AutoConnectBleKit.postEventBus(false);
        unsubscribeAll();
        resetUpgradeState();
    }
    /**
     * Downloads the image at mDescription, the URL passed by callers, under the module type and
     * version, then prepares the device and schedules startUpgrade. New devices get a frame built
     * from an empty payload, and 300 ms later every connection is dropped so autoReconnect can
     * bring the device back. Old devices get the commandBytes42 frame on the existing link.
     */
    public void downloadFile2(String mType,String mDescription,String mNewVersion) {

        Log.e(TAG24, "downloadFile() # start");
        Log.e(TAG24, "downloadFile() # name:" + mType);
        Log.e(TAG24, "downloadFile() # mNewVersion:" + mNewVersion);
        Log.e(TAG24, "downloadFile() # mApkUrl:" + mDescription);

        cn.bingoogolapple.update.BGAUpgradeUtil.downloadFile(mType, mDescription, mNewVersion)
                .subscribe(new rx.Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        Log.e(TAG24, "downloadFile() # onCompleted()");
                        dismissDownloadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download only closes the progress dialog. No message is shown
                        // and no upgrade starts.
                        dismissDownloadingDialog();
                    }

                    @Override
                    public void onNext(final File file) {
                        if (null != file) {
                            dismissDownloadingDialog();
                            Log.e(TAG24, "下载完成。是否安装" + file.toString());
                            final String path = file.toString();
                            // The writer is reset before the mode-switch frame, so queued upgrade
                            // writes from an earlier attempt are not mixed in.
                            BleConnectionManager.getInstance().resetWriter();
                            if (deviceType == 0) {
                                byte[] bytes = FrameCodec.buildFrame(new byte[]{});
                                sendBytesWithCallback(bytes, UpdateAct.this);

                                Log.e(TAG24, "自动进入升级模式 " + FrameCodec.bytesToHex(bytes));

                                Observable.timer(300L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(MainScheduler.getScheduler())
                                        .subscribe(new OneArgCallback<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                Log.e(TAG24, "");
                                                BleManager.getInstance().disconnectAllDevice();
                                            }
                                        });
                                // Cleared before the 300 ms disconnect takes effect, so it
                                // reflects only the reconnect that follows.
                                reConnectSuccess = false;
                            } else {
                                Observable.timer(300L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(MainScheduler.getScheduler())
                                        .subscribe(new OneArgCallback<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                Log.e(TAG24, " ");
                                            }
                                        });
                                byte[] bytes = FrameCodec.buildFrame(Commands.commandBytes42);
                                Log.e(TAG24, "" + FrameCodec.bytesToHex(bytes));
                                sendBytes(bytes);
                            }
                            // startUpgrade runs 500 ms after the file arrives, after the 300 ms
                            // disconnect, so autoReconnect finds the device disconnected and
                            // starts a new connection.
                            Observable.timer(500L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(MainScheduler.getScheduler())
                                    .subscribe(new OneArgCallback<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            firmwarePath = path;
                                            startUpgrade(path);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.e(TAG24, "downloadFile() # onStart()");
                        showDownloadingDialog();
                    }
                });
    }

    @Override
    public void onBackClick(View v) {
        confirmExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG24, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knife_upgrade);
        machineInfoView = findViewById(R.id.machine_info_text_id);
        machineNoView = findViewById(R.id.machine_no_text_id);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String action_mac = PrefsUtil.getString("DEVICE_NAME", "");

        Log.e(TAG24, "AutoReConnect() deviceName:" + action_mac);
        if (FlavorUtils.isNewGenDevice()) {    //判断新老设备
            deviceType = 0;
        } else {     //老型切刀
            deviceType = 1;
            NavHeaderView navHeaderView = findViewById(R.id.nav_header_view);
            navHeaderView.setTitleRight(getString(R.string.str_solved_manually_title));
            navHeaderView.setTitleRightShow(View.VISIBLE);
            navHeaderView.setTitleRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = UpdateAct.this;
                    tipDialog = InputDialog.show(UpdateAct.this.getString(R.string.tip_text), UpdateAct.this.getString(R.string.tip_hint_text), UpdateAct.this.getString(R.string.yes_text));
                    // Input is limited to 10 characters with password-style masking. A matching
                    // entry closes the dialog and opens the parameter screen; anything else shows
                    // an error message.
                    tipDialog.setInputInfo(new com.kongzue.dialogx.util.InputInfo().setMAX_LENGTH(10).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            if (dialog.getInputText().equals("123456")) {
                                dialog.dismiss();
                                openKnifeParameter();
                            } else {
                                ResultHandler.showMessageText(context, UpdateAct.this.getString(R.string.tip_error_text));
                            }
                            return false;
                        }
                    });

                    try {
                        // 80 ms after the dialog appears, the device is asked whether it is in
                        // soft mode. If it is, the parameter screen opens and the code dialog is
                        // dismissed, so no code is needed.
                        io.reactivex.Observable.timer(80L, TimeUnit.MILLISECONDS)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                               @Override
                                               public void onNext(Long aLong) {
                                                   BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                                                       @Override
                                                       public void onResult(boolean inSoftMode) {
                                                           if (inSoftMode) {
                                                               openKnifeParameter();
                                                               if (tipDialog != null) {
                                                                   tipDialog.dismiss();
                                                               }
                                                           }
                                                       }
                                                   });
                                               }

                                               @Override
                                               public void onSubscribe(Disposable d) {
                                                   addDisposable2(d);
                                               }

                                               @Override
                                               public void onError(Throwable e) {

                                               }

                                               @Override
                                               public void onComplete() {

                                               }
                                           }
                                );
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean b) {

                }
            });
        }
        initView();
        try {
            // launch() passes no extras, so getExtras returns null and the empty catch swallows
            // the resulting exception. Only the intent from restartForUpgrade reaches the
            // handshake here.
            Bundle bundle = getIntent().getExtras();
            boolean isStartUpgrade = bundle.getBoolean("key_data");
            Log.e(TAG24, "onCreate() isStartUpgrade:" + isStartUpgrade);
            Log.e(TAG24, "onCreate() isUpgradeFlag:" + upgrading);

            if (isStartUpgrade) {
                progressBar.setStop(false);
                BleUpgradeUtils.getInstance().setFileName(UpdateAct.firmwareFileName);
                startHandshakeTimer();
                upgrading = true;
            }
        } catch (Exception ex) {
        }
        // Runs on every creation, including the relaunch, unless onProgressClick finds the
        // app-wide update flag set.
        onProgressClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsUtil.init(this);
        boolean lightOnOrOff = PrefsUtil.getBoolean("light_on_off", false);
        if (!lightOnOrOff) {
            getWindow().addFlags(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once when no transfer is running. During a transfer it goes through
        // confirmExit, which may warn and log reason 3. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!upgrading) {
                finish();
                return true;
            } else {
                confirmExit();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause and resume is reported as an id_update_error analytics event, keyed by the
        // lifecycle method name.
        Map<String, String> map = new HashMap<>();
        map.put("onPause()", "");
        MobclickAgent.onEvent(activityContext, "id_update_error", map);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this instance as the connection callback. After restartForUpgrade, the
        // finishing instance was the last one to register itself.
        BleConnectionManager.getInstance().setCallback(this);

        Map<String, String> map = new HashMap<>();
        map.put("onResume()", "");
        MobclickAgent.onEvent(activityContext, "id_update_error", map);
    }


    public void onTestClick(View view) {
        // Sends a frame built from an empty payload with this activity as the result callback.
        // onProgressClick also uses it as the first of its two query frames.
        byte[] bytes = FrameCodec.buildFrame(new byte[]{});
        Log.e(TAG24, "" + FrameCodec.bytesToHex(bytes));

        sendBytesWithCallback(bytes, this);
    }

    public void onUpdateSoftClick(View view) {
        // Checks for an app update, not a firmware update, passing true as the second argument.
        AppUpdater.getInstance().checkUpdate(this, true);
    }


    public void sendData(View view) {
    }


    /**
     * 判断设备的连接状态
     */
    public boolean isDeviceConnected2(String action_mac) {
        // Linear scan of fastble's connected devices for an exact MAC match. An empty address
        // never matches, and any exception during the scan yields false.
        boolean isConnected = false;
        try {
            List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < bleDeviceList.size(); i++) {
                BleDevice bleDevice = bleDeviceList.get(i);
                String currentDeviceAddress = bleDevice.getMac();    // MAC
                if (DateUtils2.isNotEmpty(action_mac) && DateUtils2.isNotEmpty(currentDeviceAddress) && action_mac.equals(currentDeviceAddress)) {
                    isConnected = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isConnected;
    }

    public BleDevice findConnectedDevice(String action_mac) {
        // Same scan as isDeviceConnected2, but returns the matching device. It returns null when
        // nothing matches, when the address is empty, or when the lookup throws.
        BleDevice bleDeviceTarget = null;
        try {
            List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < bleDeviceList.size(); i++) {
                BleDevice bleDevice = bleDeviceList.get(i);
                String currentDeviceAddress = bleDevice.getMac();    // MAC
                if (DateUtils2.isNotEmpty(action_mac) && DateUtils2.isNotEmpty(currentDeviceAddress) && action_mac.equals(currentDeviceAddress)) {
                    bleDeviceTarget = bleDevice;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bleDeviceTarget;
    }

    public boolean confirmExit() {
        // Leaving while the app-wide update flag or exitLocked is set logs reason 3 and asks
        // first. Confirming runs exitUpgrade, which disconnects before finishing. Returns true
        // only when the activity finished straight away.
        if (AppContext.getAppInstance().isUpdateActive() || exitLocked) {   //设备正忙
            reportUpgradeResult(3);
            MessageDialog.show(getString(R.string.str_title_text),
                    getString(R.string.update_can_not_lock_screen),
                    getString(R.string.yes_text), getString(R.string.no_text))
                    .setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            exitUpgrade();
                            return false;
                        }
                    });
            return false;
        } else {
            finish();
            return true;
        }
    }
}
