/*
 * Runs the main screen of a Bluetooth LE cutting device: it reconnects to a saved machine, shows
 * whether it is connected, and turns the device's status frames into on-screen settings.
 * Connection changes arrive as ConnecteStateEvent bus events, posted by disconnectDevice and by
 * connectStateReceiver, and onBusEvent copies them into the static connected flag that the button
 * handlers and onResume read. Once connected, onBusEvent sends three query frames on a staggered
 * timer. Replies come back through onData as space-separated hex strings and are routed on their
 * command byte. Switch and slider changes go the other way as command bytes passed through
 * FrameCodec.appendCrcFrame and sendBytes.
 */
package com.norrefen.bluetooth.newui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;

import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.HintUpgradeErrorAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.knife.KnifeCleanBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingLengthAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingTypeAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;
import com.norrefen.bluetooth.ui.widget.SwitchButton;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;

import com.clj.fastble.BleManager;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.common.Utils;
import app.util2.AppUpdater;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.DeviceInfoParser;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import com.blankj.utilcode.util.AppUtils;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoKnifeMainAct extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {
    /**
     * Static, so every instance of this screen shares it. In the code shown it is written only by
     * onBusEvent, from the ConnecteStateEvent it receives, and it starts false until such an event
     * arrives.
     */
    public static boolean connected;

    /**
     * Posts a re-login event with isOk true; the bus handler shows the login prompt.
     */
    public static void needReLogin() {
        Events.EventBusRelogin.sendEvent(new Events.EventBusRelogin("", true));
    }

    private SwitchButton pullSwitch;
    private RangeSeekBar ledSeekBar;
    private TextView cuttingLengthText, connectStateText, machineNoText, cuttingNumberText, patternText, mobileText, versionText, lightStatusText;
    private ImageView logoImage;
    /**
     * Package-private, so DelayedSendAction and ReplyLogAction can log under the same tag.
     */
    String TAG3 = AutoKnifeMainAct.class.getSimpleName();

    //灯
    private ImageView lightImage;
    private SwitchButton closeCutSwitch;

    /**
     * Only one connecting dialog is kept. showConnectingDialog dismisses the old one before it
     * builds a new one.
     */
    private ProgressAlertDialog progressDialog2;  // 进度提示框
    /**
     * Kept in a field so the staff-check callback can close the dialog after the password step is
     * skipped.
     */
    private com.kongzue.dialogx.dialogs.InputDialog passwordDialog;

    /**
     * Cached across frames so that each 0x24 or 0x28 reply can pass both values to
     * updateCutterCounts. Either one is still null if its reply has not yet arrived.
     */
    private String machineNo2, cuttingNumber;

    private final String[] bluetoothPermissions = new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    /**
     * Requested on its own only on API 31 when scan permission alone is missing. Otherwise
     * bluetoothPermissions is requested.
     */
    private final String[] scanPermission = new String[]{Manifest.permission.BLUETOOTH_SCAN};


    /**
     * Starts an automatic reconnect to the machine saved under AUTO_CONNECTE_MACHINE. When the
     * device is not ready yet, it either opens the connect hint screen or asks for permissions and
     * stops. A permission request uses code 2, and onRequestPermissionsResult calls this method
     * again once every permission is granted.
     */
    private void autoConnect() {
        PrefsUtil.init(this);
        String machine = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");
        // No saved machine, so there is nothing to reconnect to. The user is sent to the connect
        // hint screen.
        if (!DateUtils2.hasNonBlankChar(machine)) {
            Intent intent2 = new Intent();
            intent2.setClass(AutoKnifeMainAct.this, HintConnectAct.class);
            startActivity(intent2);
            return;
        }

        // From API 31 (S), scanning and connecting need runtime permissions. Below that, the code
        // goes straight to connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean scanGranted = checkCallingOrSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED;
            boolean connectGranted = checkCallingOrSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
            if (!scanGranted || !connectGranted) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S && !scanGranted) {
                    ActivityCompat.requestPermissions(AutoKnifeMainAct.this, scanPermission, 2);
                } else {
                    ActivityCompat.requestPermissions(AutoKnifeMainAct.this, bluetoothPermissions, 2);
                }
                // Stops here. The connect attempt resumes from onRequestPermissionsResult once the
                // grant comes back.
                return;
            }
        }

        try {
            AutoConnectBleKit.getInstance().startAutoConnect(machine, "", false);
            ResultHandler.showMessageRes(this, R.string.start_auto_connect);
            // The progress dialog closes either when a ConnecteStateEvent with isAutoConnext
            // arrives or when its countdown runs out.
            showConnectingDialog();
        } catch (SecurityException e) {
            Log.e(TAG3, "startAutoConnect SecurityException: " + e.getMessage(), e);
            ActivityCompat.requestPermissions(AutoKnifeMainAct.this, bluetoothPermissions, 2);
        } catch (Exception e) {
            Log.e(TAG3, "startAutoConnect failed: " + e.getMessage(), e);
        }
    }

    /**
     * Does nothing but show a message while a firmware update is active. Otherwise it asks to
     * confirm a disconnect when connected, or opens the device scanner when not.
     */
    private void onDeviceButtonClick() {
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (connected) {
                PrefsUtil.init(this);
                String deviceNameNew = PrefsUtil.getString("DEVICE_NAME", "");
                String str1 = "";
                // With no stored name, the message is just a space followed by the disconnect
                // question.
                if (DateUtils2.isBlank(deviceNameNew)) {
                    str1 = "";
                } else {
                    str1 = getString(R.string.has_connecte_to) + deviceNameNew;
                }
                String content = str1 + " " + activityContext.getString(R.string.disconnect_sure_);
                new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.hint)).setMsg(content).setPositiveButton(activityContext.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectDevice();
                    }
                }).setNegativeButton(activityContext.getString(R.string.cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                Intent intent = new Intent();
                // Any running scan is stopped before the scanner screen opens. A failure here is
                // printed and ignored, so the screen still opens.
                try {
                    BleManager.getInstance().cancelScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setClass(AutoKnifeMainAct.this, DeviceScanActivity.class);
                // Always false here, because this branch runs only when connected is false.
                intent.putExtra("extras_connecte_state", connected);
                startActivity(intent);
            }
        } else {
            ResultHandler.showMessageText(this, getString(R.string.updateding_firmware_done_entrance));
        }
    }

    /**
     * Returns true only if both DEVICE_NAME and DEVICE_ADDRESS are non-blank. Otherwise it returns
     * false and, when navigate is set, opens the scanner with EXTRAS_TO_NEXT and the given
     * position. onUpgradeClick passes position -1.
     */
    private boolean checkSavedDevice(int position, boolean navigate) {
        Intent intent = new Intent();
        PrefsUtil.init(this);
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String ble = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (DateUtils2.isBlank(deviceName) || DateUtils2.isBlank(ble)) {
            if (navigate) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * Order: stop auto-connect, then post a disconnected event so onBusEvent clears connected and
     * switches the view, then destroy the BleManager instance.
     */
    private void disconnectDevice() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Does nothing for a null or hidden dialog. Exceptions from dismiss are printed and swallowed,
     * so the countdown callback can call this at any time.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog2 != null && progressDialog2.isShow()) {
                progressDialog2.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses exactly the same six views as showConnectedView, with each visibility reversed. Any
     * view added to one method must be added to the other.
     */
    private void showDisconnectedView() {
        findViewById(2131297006).setVisibility(View.GONE);
        findViewById(2131296595).setVisibility(View.GONE);
        findViewById(2131297213).setVisibility(View.GONE);
        findViewById(2131296527).setVisibility(View.GONE);
        findViewById(2131296532).setVisibility(View.VISIBLE);
        findViewById(2131296422).setVisibility(View.VISIBLE);
    }


    /**
     * Shows the stored MOBILE value, or the login/register prompt when it is blank or reading
     * fails. A non-blank value also sets the after-service entry to visible only in a China
     * locale. PrefsUtil.init is not called here; onCreate reaches it earlier through initView.
     */
    private void refreshMobileText() {
        try {
            String str = PrefsUtil.getString("MOBILE", "");
            if (DateUtils2.hasNonBlankChar(str)) {
                if (FlavorUtils.isChinaLocale()) {
                    if (DateUtils2.hasNonBlankChar(str)) {
                        mobileText.setText(str);
                    }
                    findViewById(2131296378).setVisibility(View.VISIBLE);
                } else {
                    if (DateUtils2.hasNonBlankChar(str)) {
                        mobileText.setText(str);
                    }
                    findViewById(2131296378).setVisibility(View.GONE);
                }
            } else {
                // The after-service entry keeps whatever visibility initView gave it.
                mobileText.setText(getString(R.string.main_login_register));
            }
        } catch (Exception e) {
            mobileText.setText(getString(R.string.main_login_register));
            e.printStackTrace();
        }
    }

    /**
     * Opens LoginAct or PersonalCenterAct depending on the stored credentials. It is also the
     * target of the re-login dialog.
     */
    private void openPersonalCenter() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(AutoKnifeMainAct.this);
            String token = PrefsUtil.getString("Token", "");
            String mobile = PrefsUtil.getString("MOBILE", "");
            String uid = PrefsUtil.getString("UID", "");
            // Login is shown only when Token is blank and the user is not a feature-B build with
            // both MOBILE and UID set. For example, a blank token with FlavorUtils.isFeatureB()
            // true and both values present still opens the personal center.
            if (DateUtils2.isBlank(token) && (!FlavorUtils.isFeatureB() || !DateUtils2.hasNonBlankChar(mobile) || !DateUtils2.hasNonBlankChar(uid))) {
                intent.setClass(AutoKnifeMainAct.this, LoginAct.class);
                startActivity(intent);
            } else {
                intent.setClass(AutoKnifeMainAct.this, PersonalCenterAct.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for an admin password before opening system parameters. A staff check that runs in
     * parallel can open them and close the dialog without any input.
     */
    private void showPasswordDialog() {

        AutoKnifeMainAct activity = this;
        String title = getString(R.string.knife_set_authenticate);
        passwordDialog = com.kongzue.dialogx.dialogs.InputDialog.show(title, getString(R.string.knife_pls_admin_password), getString(R.string.sure));
        // Input is limited to 10 characters with a password input type. On a match the OK handler
        // closes the dialog and opens system parameters; on a mismatch it shows the mistake
        // message and leaves the dialog open.
        passwordDialog.setInputInfo(new com.kongzue.dialogx.util.InputInfo().setMAX_LENGTH(10).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)).setOkButtonClickListener(new OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.MessageDialog>() {
            @Override
            public boolean onClick(com.kongzue.dialogx.dialogs.MessageDialog baseDialog, View v) {
                String inputText2 = baseDialog.getInputText();

                if ("123456".equals(inputText2)) {
                    baseDialog.dismiss();
                    openSystemParameter();
                } else {
                    ResultHandler.showMessageText(activity, getString(R.string.knife_password_mistake));
                }
                return false;
            }
        });

        // An RxJava 2 timer fires once after 80 ms and delivers on the main thread. The
        // subscription is handed to addDisposable2.
        try {
            //延迟80毫秒
            Observable.timer(80L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(Long value) {
                            // When the check reports success, system parameters open and the
                            // dialog is dismissed without any password entered. Failure leaves the
                            // dialog open.
                            Utils.isStaffX(AutoKnifeMainAct.this, new Utils.OnStaffObservableListener() {
                                @Override
                                public void callOnNext(boolean success) {
                                    if (success) {
                                        openSystemParameter();
                                        if (passwordDialog != null) {
                                            passwordDialog.dismiss();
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cannot be cancelled by back or an outside tap. The positive listener does no work of its
     * own.
     */
    private void showNotConnectedDialog() {
        AlertDialog alertDialog = new AlertDialog(this).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.hint)).setMsg(getString(R.string.pls_connected_device_after_entrance)).setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Opens UpdateAct only while connected, passing extraFlag on as extra_continue_upgrade.
     * onCreate passes true when this screen was itself started with that extra, and onUpgradeClick
     * passes false.
     */
    private void redirectToUpgrade(boolean extraFlag) {
        Log.e(TAG3, "redirectToUpgradAct 开始进入升级模式！");
        if (connected) {
            Intent intent1 = new Intent();
            intent1.setClass(AutoKnifeMainAct.this, UpdateAct.class);
            intent1.putExtra("extra_continue_upgrade", extraFlag);
            startActivity(intent1);
        } else {
            showNotConnectedDialog();
        }
    }

    /**
     * Applies a 0x26 status frame. Byte 5 and byte 6 (byte 6 first) give the cutting length, byte
     * 7 the pull switch, byte 8 the pattern, byte 9 the close-cut switch and byte 10 the LED
     * level.
     */
    private void updateCuttingState(String[] hexBytes) {
        // Bytes are concatenated with byte 6 first. For example, byte 5 "64" and byte 6 "00" give
        // the hex string "0064".
        String lengthHex = hexBytes[6] + hexBytes[5];
        float cuttingLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(lengthHex));
        Log.e(TAG3, "cuttingLength: " + cuttingLength);
        int pullSwitch = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexBytes[7]));
        Log.e(TAG3, "pullTheSwitch: " + pullSwitch);
        // The switch is checked only for the value 1. Any other value unchecks it.
        if (pullSwitch == 1) {
            this.pullSwitch.setChecked(true);
        } else {
            this.pullSwitch.setChecked(false);
        }
        // A new listener replaces the old one on every status frame. A toggle sends commandBytes32
        // when turned on and commandBytes33 when turned off.
        this.pullSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.i("toggle", " isChecked " + isChecked);
                if (isChecked) {
                    byte[] commandBytes = FrameCodec.appendCrcFrame(Commands.commandBytes32);
                    sendBytes(commandBytes);
                } else {
                    byte[] commandBytes = FrameCodec.appendCrcFrame(Commands.commandBytes33);
                    sendBytes(commandBytes);
                }
            }
        });
        int cuttingPattern = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexBytes[8]));
        Log.e(TAG3, "cuttingPattern: " + cuttingPattern);
        // Only pattern codes 0 to 4 have a label. Any other code leaves the previous text in
        // place.
        if (cuttingPattern == 0) {
            this.patternText.setText(this.getString(R.string.knife_cutting_type_custom));
        } else if (cuttingPattern == 1) {
            this.patternText.setText(this.getString(R.string.knife_cutting_type_auto));
        } else if (cuttingPattern == 2) {
            this.patternText.setText(this.getString(R.string.knife_cutting_type_bare_fiber));
        } else if (cuttingPattern == 3) {
            this.patternText.setText(this.getString(R.string.knife_cutting_type_skin_line));
        } else if (cuttingPattern == 4) {
            this.patternText.setText(this.getString(R.string.knife_cutting_type_jump_line));
        }

        int closeCut = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexBytes[9]));
        Log.e(TAG3, "closeCut: " + closeCut);
        if (closeCut == 1) {
            this.closeCutSwitch.setChecked(true);
        } else {
            closeCutSwitch.setChecked(false);
        }

        try {
            // Guarded separately so that a short frame or a parse failure here does not stop the
            // close-cut listener and the length display below from being set.
            int led = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexBytes[10]));
            Log.e(TAG3, "led: " + led);

            this.ledSeekBar.setValue(led);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A toggle sends commandBytes50 when turned on and commandBytes51 when turned off, after
        // framing.
        this.closeCutSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                Log.i("toggle", " isChecked " + isChecked);
                byte[] command = Commands.commandBytes01;
                if (isChecked) {
                    command = Commands.commandBytes50;
                } else {
                    command = Commands.commandBytes51;
                }
                byte[] commandBytes = FrameCodec.appendCrcFrame(command);
                sendBytes(commandBytes);
            }
        });
        // Float division, so the raw value is shown in tenths. For example, a raw 105 shows as
        // 10.5mm unless it is clamped.
        float cuttingLengthStr = cuttingLength / 10;
        int pullSwitch2 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(hexBytes[7]));
        // The displayed value is clamped to KnifeCuttingLengthAct's minLength and maxLength. An
        // out-of-range raw value shows the bound instead.
        if (cuttingLengthStr >= KnifeCuttingLengthAct.maxLength) {
            this.cuttingLengthText.setText(String.valueOf(KnifeCuttingLengthAct.maxLength) + "mm");
        } else if (cuttingLengthStr <= KnifeCuttingLengthAct.minLength) {
            this.cuttingLengthText.setText(String.valueOf(KnifeCuttingLengthAct.minLength) + "mm");
        } else {
            this.cuttingLengthText.setText(String.valueOf(cuttingLengthStr) + "mm");
        }
        Log.e(TAG3, "cuttingLength: " + cuttingLengthStr);
        Log.e(TAG3, "pullSwitch: " + pullSwitch2);
    }

    /**
     * Replaces any open connecting dialog with a new one. Its cancel button calls
     * disconnectDevice.
     */
    private void showConnectingDialog() {
        dismissProgressDialog();
        progressDialog2 = new ProgressAlertDialog(activityContext).builder();
        progressDialog2.setTitle(activityContext.getString(R.string.connete_pls_wating))
                .setMsg(activityContext.getString(R.string.connete_pls_dont_cancel))
                .setPositiveButton(activityContext.getString(R.string.cancel_connecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectDevice();
                    }
                });
        progressDialog2.show();
        // Closes the dialog when a count of 10 on CountdownTimer2 runs out, whether or not the
        // connection succeeded.
        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgressDialog();

            }
        });
    }

    private void showConnectedView() {
        findViewById(2131297006).setVisibility(View.VISIBLE);
        findViewById(2131296595).setVisibility(View.VISIBLE);
        findViewById(2131297213).setVisibility(View.VISIBLE);
        findViewById(2131296527).setVisibility(View.VISIBLE);
        findViewById(2131296532).setVisibility(View.GONE);
        findViewById(2131296422).setVisibility(View.GONE);
    }

    public void OnClickLanguageSwitch(View view) {
        LanguageSwitchAct.start(AutoKnifeMainAct.this, false);
    }

    // Open system parameter page

    private void openSystemParameter() {
        KnifeSystemParameterAct.show(AutoKnifeMainAct.this);
    }

    /**
     * Re-posts the boolean "state" extra of each "exra_action_heart" broadcast as a
     * ConnecteStateEvent. The broadcast therefore goes through the same onBusEvent path as every
     * other connection change.
     */
    private BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exra_action_heart")) {
                boolean connectState = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(connectState));
            }
        }
    };

    /**
     * Called from onDestroy. An error from unregistering a receiver that was never registered is
     * printed and ignored.
     */
    private void unregisterHeartReceiver() {
        try {
            unregisterReceiver(connectStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, sets all labels and attaches click listeners. It must run after
     * setContentView, and refreshLanguage runs it again to reapply strings in the new language.
     */
    private void initView() {
        ledSeekBar = findViewById(2131297668);
        // The slider is reset to 0 every time this runs. The next 0x26 frame sets the real level
        // again.
        ledSeekBar.setValue(0);    // 刻度尺显示单位

        RangeSeekBar seekBarSingle = ledSeekBar;
        float value = seekBarSingle.getValue();
        Log.e(TAG3, ">>>>>> value: " + value);
        // While dragging, only the percent label changes. A command is sent only on touch-up.
        seekBarSingle.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                ledSeekBar.setProgressDescription((int) min + "%");
            }

            @Override
            public void onRangeChangedTouchUpEvent(RangeSeekBar view, float min, float max, boolean isFromUser) {
                ledSeekBar.setProgressDescription((int) min + "%");

                Log.e(TAG3, ">>>>>> min: " + min);
                Log.e(TAG3, ">>>>>> max: " + max);
                float value2 = view.getValue();
                Log.e(TAG3, ">>>>>> getValue: " + value2);

                // Rounds half to even. For example, 37.6 gives 38 and 2.5 gives 2.
                int value = (int) Math.rint(min);
                Log.e(TAG3, ">>>>>> min: value " + value);

                // The payload is 0x04 followed by the level, placed after commandBytes16 and then
                // framed. A level of 38 gives the tail bytes 0x04, 0x26.
                byte[] cutter_led = new byte[]{0x04, FrameCodec.intToByte(value)};
                byte[] bs1 = Commands.commandBytes16;
                cutter_led = FrameCodec.concatNullSafe(bs1, cutter_led);
                byte[] dat = FrameCodec.appendCrcFrame(cutter_led);

                Log.e(TAG3, "led: cutter_led:" + FrameCodec.bytesToHex(cutter_led));
                Log.e(TAG3, "led: cmd:" + FrameCodec.bytesToHex(dat));
                sendBytes(dat);
            }
        });

        pullSwitch = findViewById(2131296812);

        this.patternText = findViewById(2131297256);

        // Checked by default until a 0x26 frame sets the real state.
        pullSwitch.setChecked(true);
        pullSwitch.isChecked();

        findViewById(2131297217).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The displayed text is passed through, including its "mm" suffix or a clamped
                // bound.
                String lengthStr = cuttingLengthText.getText().toString();
                KnifeCuttingLengthAct.startWithLength(AutoKnifeMainAct.this, lengthStr);
            }
        });

        findViewById(2131297224).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnifeCuttingTypeAct.start53(AutoKnifeMainAct.this);
            }
        });

        closeCutSwitch = findViewById(2131296813);

        findViewById(2131297247).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnifeReplaceBladeAct.start(AutoKnifeMainAct.this);
            }
        });

        findViewById(2131297253).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(2131297246).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page is chosen by locale from two bundled asset HTML files.
                String url = FlavorUtils.isChinaLocale() ? "file:android_asset/cutter-cn.html" : "file:android_asset/cutter-en.html";
                WebViewAct.start49(AutoKnifeMainAct.this, getString(R.string.knife_cutting_problems_and_solutions), url);
            }
        });

        findViewById(2131297214).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnifeCleanBladeAct.start(AutoKnifeMainAct.this);
            }
        });

        // Always made visible. Tapping it goes through the password and staff check instead of
        // opening system parameters directly.
        View featureBLayout = findViewById(2131297236);
        TextView levelTextView = findViewById(2131297234);

        if (levelTextView != null) {
            levelTextView.setText(R.string.system_parameter);
        }

        featureBLayout.setVisibility(View.VISIBLE);
        featureBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });

        findViewById(2131296378).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterServiceAct.start(AutoKnifeMainAct.this, false);
            }
        });

        // Sends commandBytes19 and then calls sendDelayedBytes. The button is visible only in the
        // connected view.
        findViewById(2131296527).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] cutRecord = FrameCodec.appendCrcFrame(Commands.commandBytes19);
                Log.e(TAG3, "切割光纤 " + FrameCodec.bytesToHex(cutRecord));
                sendBytes(cutRecord);
                sendDelayedBytes();
            }
        });

        // The after-service entry is visible only in a China locale. refreshMobileText applies the
        // same rule again.
        if (FlavorUtils.isChinaLocale()) {
            findViewById(2131296378).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131296378).setVisibility(View.GONE);
        }

        // Sends commandBytes18 and then calls sendDelayedBytes.
        findViewById(2131296595).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] deviceReset = FrameCodec.appendCrcFrame(Commands.commandBytes18);
                Log.e(TAG3, "设备复位 " + FrameCodec.bytesToHex(deviceReset));
                sendBytes(deviceReset);
                sendDelayedBytes();
            }
        });

        cuttingLengthText = findViewById(2131297239);

        machineNoText = findViewById(2131297230);

        cuttingNumberText = findViewById(2131297219);

        ((TextView) findViewById(2131298313)).setText(getString(R.string.login));
        ((TextView) findViewById(2131297479)).setText(getString(R.string.software_update));
        ((TextView) findViewById(2131298074)).setText(getString(R.string.select_language));
        ((TextView) findViewById(2131298182)).setText(getString(R.string.un_connecte_device));
        ((TextView) findViewById(2131298203)).setText(getString(R.string.app_name));
        ((TextView) findViewById(2131298255)).setText(getString(R.string.main_software_version_));
        ((TextView) findViewById(2131297238)).setText(getString(R.string.knife_cutting_length));
        ((TextView) findViewById(2131297255)).setText(getString(R.string.knife_cutting_type));
        ((TextView) findViewById(2131297211)).setText(getString(R.string.knife_auto_cutting));
        ((TextView) findViewById(2131297248)).setText(getString(R.string.knife_replace_blade));
        ((TextView) findViewById(2131297252)).setText(getString(R.string.knife_tension_automatic_correctionh));
        ((TextView) findViewById(2131297250)).setText(getString(R.string.knife_detail));
        ((TextView) findViewById(2131297304)).setText(getString(R.string.knife_led_brightness_control));
        ((TextView) findViewById(2131297254)).setText(getString(R.string.knife_cutting_tutorial));
        ((TextView) findViewById(2131297220)).setText(getString(R.string.knife_cutting_problems_and_solutions));
        ((TextView) findViewById(2131297215)).setText(getString(R.string.knife_cutting_clean_knife));
        ((TextView) findViewById(2131297244)).setText(getString(R.string.off));
        ((TextView) findViewById(2131297242)).setText(getString(R.string.on));
        ((TextView) findViewById(2131297243)).setText(getString(R.string.off));
        ((TextView) findViewById(2131297241)).setText(getString(R.string.on));
        ((TextView) findViewById(2131297234)).setText(getString(R.string.knife_factory_set));
        ((TextView) findViewById(2131297229)).setText(getString(R.string.knife_device_serial_number_symbol));
        ((TextView) findViewById(2131297218)).setText(getString(R.string.knife_cutting_number_symbol));
        ((TextView) findViewById(2131296595)).setText(getString(R.string.knife_device_reset));
        ((TextView) findViewById(2131296527)).setText(getString(R.string.knife_cutting_fiber));
        ((TextView) findViewById(2131296532)).setText(getString(R.string.un_connecte_device));
        // Reflects the shared static flag, so a screen rebuilt after a language change keeps the
        // current connection state.
        if (connected) {
            ((TextView) findViewById(2131298182)).setText(getString(R.string.connecte_success));
            showConnectedView();
        } else {
            showDisconnectedView();
        }

        lightImage = findViewById(2131297321);
        lightStatusText = findViewById(2131297322);
        PrefsUtil.init(AutoKnifeMainAct.this);
        // The keep-screen-on choice persists under light_on_off and is applied again each time
        // initView runs.
        boolean beselected = PrefsUtil.getBoolean("light_on_off", false);
        if (beselected) {
            lightImage.setBackgroundResource(2131231477);
            lightStatusText.setText(R.string.open_light);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            lightImage.setBackgroundResource(2131231476);
            lightStatusText.setText("");
            getWindow().addFlags(0);
        }
        //灯默认关闭，可以让用户点击开启，点亮屏幕，方便使用
        //点击灯的时候，读取上次记录的状态，false：off    true:on
        // 如果点击后off就变为on；如果点击后是on才变为off
        lightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value, not the image, and flips it. The preference and the
                // window flag always change together.
                boolean res = PrefsUtil.getBoolean("light_on_off", false);
                if (res) {
                    PrefsUtil.putBoolean("light_on_off", false);
                    lightImage.setBackgroundResource(2131231476);
                    lightStatusText.setText("");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    PrefsUtil.putBoolean("light_on_off", true);
                    lightImage.setBackgroundResource(2131231477);
                    lightStatusText.setText(R.string.open_light);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        logoImage = findViewById(2131296635);

        connectStateText = findViewById(2131298182);

        versionText = findViewById(2131298254);
        // Shown with a " V " prefix. For example, version 1.2 shows as " V 1.2".
        String versionName = DeviceInfo.getVersionName(this);
        versionText.setText(" V " + versionName);
        mobileText = findViewById(2131298313);
    }

    /**
     * The result is only logged in onCreate. The screen still loads on devices without BLE.
     */
    private boolean isBleSupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Receives one frame as space-separated hex bytes and routes it on byte 2: 0x24 is a cutting
     * counter, 0x28 is device info and 0x26 is a status frame. Other commands are ignored.
     */
    @Override
    public void onData(String str) {
        Log.e(TAG3, "receivedMsg: " + str);
        String[] getData = str.split(" ");
        // With two hex characters per byte and single spaces, 26 characters is exactly nine bytes,
        // indices 0 to 8. The check runs after the split, but anything shorter returns before an
        // index is used.
        if (str.length() < 26) {
            return;
        }
        int pos14 = FrameCodec.hexToInt(getData[2]); // 命令
        if (pos14 == FrameCodec.hexToInt("24")) {
            // Bytes 5 to 8 are concatenated in reverse order. For example, "10 27 00 00" becomes
            // "00002710".
            String cuttingCount = getData[8] + getData[7] + getData[6] + getData[5];
            int cuttingNumber2 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(cuttingCount));
            Log.e(TAG3, "cuttingNumber: " + cuttingNumber2);
            cuttingNumber = cuttingNumber2 + "";
            cuttingNumberText.setText(cuttingNumber + "");
            updateCutterCounts(machineNo2, cuttingNumber);
        } else if (pos14 == FrameCodec.hexToInt("28")) { // 查信息 命令
            try {
                // A parse failure is printed, and the cached machine number stays unchanged.
                Knife_DeviceInfoBean deviceInfo = DeviceInfoParser.parseDeviceInfo(getData);
                Log.e(TAG3, "machineNo: " + machineNo2);
                machineNo2 = deviceInfo.getP9_20_machine_No();
                machineNoText.setText(machineNo2);
                updateCutterCounts(machineNo2, cuttingNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pos14 == FrameCodec.hexToInt("26")) {
            updateCuttingState(getData);
        }
    }

    @Override
    public void onStart2() {
    }

    /**
     * Handles bus events on this screen. Connection events also start the query sequence, and
     * language, logout and re-login events refresh the matching parts of the UI.
     */
    @Override
    public void onBusEvent(Object wsBean) {
        if (wsBean instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent msg = (Events.ConnecteStateEvent) wsBean;
            if (msg != null) {
                // The only write to the shared connected flag in the code shown.
                connected = msg.isSuccess();
                // The connecting dialog is closed only for auto-connect results. A manual connect
                // does not close it here.
                if (msg.isAutoConnext()) {
                    dismissProgressDialog();
                    ResultHandler.showMessageRes(this, R.string.auto_connect_success);
                }
                if (connected) {
                    connectStateText.setText(getString(R.string.connecte_success));
                    showConnectedView();

                    FlavorUtils.init(AutoKnifeMainAct.this);

                    // Registered again on every connect so that onData receives the replies to the
                    // queries below.
                    BleConnectionManager.getInstance().setCallback(this);
                    // 查信息
                    byte[] hangChangeNum1 = FrameCodec.appendCrcFrame(Commands.commandBytes08);
                    // Queries go out at 0 ms (commandBytes09), then at 600 ms (commandBytes08,
                    // from DelayedSendAction), then 1200 ms after that (commandBytes10, from
                    // ReplyLogAction): 1800 ms after the first in total.
                    byte[] deviceInfo = FrameCodec.appendCrcFrame(Commands.commandBytes09);
                    byte[] bytes11 = FrameCodec.appendCrcFrame(Commands.commandBytes10);
                    Log.e(TAG3, "-->查信息：" + FrameCodec.bytesToHex(deviceInfo));
                    sendBytes(deviceInfo);
                    // Uses RxJava 1 timers. The subscription is passed to addSubscription.
                    addSubscription(rx.Observable.timer(600L, TimeUnit.MILLISECONDS)    //延迟600毫秒
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(app.scheduler.MainScheduler.getScheduler())
                            .subscribe(new DelayedSendAction(this, hangChangeNum1, bytes11)));
                } else {
                    connectStateText.setText(getString(R.string.un_connecte_device));
                    showDisconnectedView();
                }
            }
        } else if (wsBean instanceof Events.ExitEvent) {
            // Only an exit event with isExit true refreshes the user label.
            Events.ExitEvent msg = (Events.ExitEvent) wsBean;
            if (msg != null) {
                if (msg.isExit()) {
                    refreshMobileText();
                }
            }
        } else if (wsBean instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent msg = (Events.SwitchLanguageEvent) wsBean;
            if (msg != null) {
                String cmd = msg.value;
                if (DateUtils2.hasNonBlankChar(cmd)) {
                    switch (cmd) {
                        // Reloads the language and then runs initView again, which rebinds every
                        // label and listener.
                        case "refresh_language":
                            initLanguage();
                            refreshLanguage();
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (wsBean instanceof Events.EventBusRelogin) {
            Events.EventBusRelogin msg = (Events.EventBusRelogin) wsBean;
            if (msg != null) {
                if (msg.isOk()) {
                    // The dialog is built on the UI thread and is skipped when the app is not in
                    // the foreground. The event is not stored, so it is not shown again later.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped while the app is in the background.
                            if (!AppUtils.isAppForeground()) return;
                            try {
                                Context context = AutoKnifeMainAct.this;
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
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
                    });
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Only logs. Connection state is taken from bus events, not from this callback.
     */
    @Override
    public void onDeviceConnected(BleDevice device) {
        Log.e(TAG3, "DEVICE: " + device);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * From API 26 (O) the receiver is registered with RECEIVER_NOT_EXPORTED. Registration errors
     * are printed and ignored.
     */
    protected void registerHeartReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("exra_action_heart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(connectStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(connectStateReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the update screen only when a device is saved. Otherwise checkSavedDevice sends the
     * user to the scanner with position -1.
     */
    public void onUpgradeClick() {
        boolean hasSavedDevice = checkSavedDevice(-1, true);
        if (hasSavedDevice) {
            redirectToUpgrade(false);
        }
    }

    public void refreshLanguage() {
        initView();
    }

    /**
     * Dispatches on view id. Three ids all lead to the device button handler, and unknown ids do
     * nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case 2131296532:
            case 2131297037:
            case 2131297122:
                onDeviceButtonClick();
                break;
            case 2131297121:
                OnClickLanguageSwitch(null);
                break;
            case 2131297341:  // 个人中心
                openPersonalCenter();
                break;
            case 2131297343:
                onUpgradeClick();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout and initView come first so that fields exist before any handler
     * uses them. Next come the continue-upgrade check, a quiet update check and receiver
     * registration. Listener registration comes before autoConnect.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493164);
        initView();
        if (!isBleSupported()) { // Android 低功耗蓝牙
            Log.e(TAG3, "This device do not support BLE");
        }

        try {
            // A screen launched with extra_continue_upgrade goes straight on to UpdateAct if
            // already connected.
            if (getIntent().getBooleanExtra("extra_continue_upgrade", false)) {
                redirectToUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onUpdateSoftClick(null);
        registerHeartReceiver();
        FlavorUtils.setBackgroundA(logoImage);
        //添加监听
        BleDeviceListenerHub.getInstance().addListener(this);

        try {
            // Wrapped so that a failure here only logs and does not stop the callback registration
            // below.
            autoConnect();
        } catch (Exception e) {
            Log.e(TAG3, "autoConnect failed: " + e.getMessage(), e);
        }

        BleConnectionManager.getInstance().setCallback(this);
        Log.e(TAG3, "收到事件内容 object:");
    }

    /**
     * Undoes registerHeartReceiver and the listener added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleDeviceListenerHub.getInstance().removeListener(this);
    }

    /**
     * Back is consumed and shows a logout confirmation instead of closing the screen.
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
     * All results are forwarded to EasyPermissions. Request code 2 additionally retries
     * autoConnect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == 2) {
            // An empty result array, as happens when the request is cancelled, counts as denied,
            // as does any single denial.
            boolean permissionsGranted = grantResults != null && grantResults.length > 0;
            if (permissionsGranted) {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
            }
            if (permissionsGranted) {
                try {
                    autoConnect();
                } catch (Exception e) {
                    Log.e(TAG3, "autoConnect after permission failed: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Refreshes the user label, may show the upgrade-error hint, takes back the data callback and,
     * when connected, asks for device info again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //刷新用户名
        refreshMobileText();

        PrefsUtil.init(activityContext);
        // HintUpgradeErrorAct.launchIfDue is called only when isShowOneHintAct is set.
        Boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
        if (isShowOneHintAct) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }

        // Registered on every resume, as well as in onCreate and on each connect.
        BleConnectionManager.getInstance().setCallback(this);
        Log.e(TAG3, " onResume() --->isSuccess: " + connected);
        // The 0x28 reply refreshes the machine number in onData.
        if (connected) {
            // 查信息
            byte[] deviceInfo = FrameCodec.appendCrcFrame(Commands.commandBytes09);
            sendBytes(deviceInfo);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // requestDefaultPermissions runs on every start, not only on the first.
        requestDefaultPermissions();
    }

    //点击软件升级处理
    public void onUpdateSoftClick(View view) {
        // Also called from onCreate with a null view.
        AppUpdater.getInstance().checkUpdateQuietly(this);
    }

}
