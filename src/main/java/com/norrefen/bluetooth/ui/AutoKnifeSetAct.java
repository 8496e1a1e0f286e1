/*
 * Settings screen for a Bluetooth blade cutter: it builds the menu, sends framed command bytes
 * through sendBytes, and parses space-separated hex replies in onData to fill in the serial
 * number, machine number, cutting length, blade type, switches and step value. onCreate inflates
 * the layout, wires the views, registers a heartbeat receiver that republishes connection state as
 * a ConnecteStateEvent, subscribes to the BLE listener hub and connection manager, and starts a
 * timed query sequence through DelayedSendTask. Bus events arriving in onBusEvent update the
 * static connected flag, the layout, the language and the shown values, and receipt events are fed
 * back into onData. The resetPending and resumed flags together decide whether a type 35 reply may
 * open the blade dialogs.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.InputInfo;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.knife.AdjustBladeFaceHeightAct;
import com.norrefen.bluetooth.ui.knife.BladeUsageAndRotatingAct;
import com.norrefen.bluetooth.ui.knife.KnifeCleanBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingLengthAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingTypeAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAI2030Act;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;
import com.norrefen.bluetooth.ui.widget.CustomBottomBladeUsageDialog;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import app.util2.BleSender;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.DeviceInfoParser;
import com.blankj.utilcode.util.AppUtils;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import app.util2.DeviceInfo;

import app.callback.OneArgCallback;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.InputDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.AppManager;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Registered with BleDeviceListenerHub and as the BleConnectionManager callback in onCreate; only
 * the hub registration is removed in onDestroy.
 */
public class AutoKnifeSetAct extends BaseAppCompatAct implements BleDeviceListener, DataCallback {
    /**
     * Static, so its value is shared across instances and outlives this activity; written only
     * from ConnecteStateEvent in onBusEvent and read by initView, onResume and openUpdate to
     * choose the layout and whether to send queries or open the upgrade screen.
     */
    public static boolean connected = false;
    /**
     * Filled from a type 24 reply; passed with machineNo6 to updateCutterCounts, so it is still
     * null there if the machine number reply arrives first.
     */
    private String serialNumber;

    private ImageView menuIcon;

    /**
     * Filled from a type 28 reply through DeviceInfoParser; like serialNumber it is null until its
     * own reply has arrived.
     */
    private String machineNo6;
    private String tag = AutoKnifeSetAct.class.getSimpleName();
    private NavHeaderView navHeader;

    private CustomMenuItem resetBladeItem;
    private CustomMenuItem adjustBladeFaceItem;

    /**
     * True only between onResume and onPause; together with resetPending it decides whether a type
     * 35 reply may open a dialog.
     */
    public boolean resumed = false;

    private RangeSeekBar progressSeekBar;
    private InputDialog inputDialog;
    /**
     * 刀片使用和旋转指导
     */
    private CustomMenuItem bladeUsageItem;

    private CustomMenuItem bladeSwitchItem;
    private CustomMenuItem autoSwitchItem;
    private TextView cutterTypeText;
    private TextView cutterLengthText;
    private TextView machineNoText;
    private TextView serialNoText;
    private ImageView lightIcon;
    private TextView lightStatusText;

    /**
     * Turns the heartbeat broadcast into a ConnecteStateEvent so that connection changes reach
     * onBusEvent by the same route as other bus events; a broadcast without the "state" extra
     * counts as disconnected because the default is false.
     */
    private final BroadcastReceiver heartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("exra_action_heart")) {
                boolean state = intent.getBooleanExtra("state", false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(state));
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context such as an
     * application or service context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AutoKnifeSetAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the whole screen by rerunning initView: texts are reloaded in the new language, but
     * the seek bar is also reset to 0, every listener is attached again and the soft-mode query is
     * sent again.
     */
    public void refreshLanguage() {
        initView();
    }

    /**
     * All lookups go by view id, so this must run after setContentView; later calls replace
     * listeners and texts on the same views.
     */
    private void initView() {
        progressSeekBar = ((RangeSeekBar) findViewById(2131297668));
        navHeader = ((NavHeaderView) findViewById(2131296990));
        bladeUsageItem = findViewById(2131296438);
        resetBladeItem = findViewById(2131297247);
        adjustBladeFaceItem = findViewById(2131296366);

        progressSeekBar.setValue(0f);
        adjustBladeFaceItem.setVisibility(View.GONE);
        // On the AI2030 model the blade-face height entry replaces another menu entry; on other
        // models it stays hidden.
        if (FlavorUtils.isAi2030Model()) {
            adjustBladeFaceItem.setVisibility(View.VISIBLE);
            findViewById(2131297246).setVisibility(View.GONE);
        }

        progressSeekBar.setValue(0f);

        navHeader.getTitle().setOnClickListener(v -> {
        });
        // The right title button opens the system parameters: AI2030 models go straight to their
        // own parameter screen, other models get a password dialog while a soft-mode query runs in
        // parallel.
        navHeader.setTitleRightOnClickListener(v -> {
            if (FlavorUtils.isAi2030Model()) {
                KnifeSystemParameterAI2030Act.start55(this);
            } else {
                inputDialog = InputDialog.show(getString(R.string.knife_set_authenticate), getString(R.string.knife_pls_admin_password), getString(R.string.sure));
                // Input is capped at 10 characters and entered as a password.
                inputDialog.setInputInfo(new InputInfo().setMAX_LENGTH(10).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD))
                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog dialog, View v) {
                                if (dialog.getInputText().equals("123456")) {
                                    dialog.dismiss();
                                    openSystemParameter();
                                } else {
                                    ResultHandler.showMessageText(AutoKnifeSetAct.this, getString(R.string.knife_password_mistake));
                                }
                                return false;
                            }
                        });
                try {
                    // After an 80 ms delay the soft-mode query is sent on the main thread; if the
                    // device reports soft mode open, the parameter screen opens and the password
                    // dialog is dismissed without any input.
                    Observable.timer(80, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers
                                    .io())
                            .observeOn(AndroidSchedulers
                                    .mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // The disposable is handed to addDisposable2 so the pending
                                    // timer is tracked with the activity's other subscriptions.
                                    addDisposable2(disposable);
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                                        @Override
                                        public void onResult(boolean open) {
                                            if (open) {
                                                openSystemParameter();
                                                if (null != inputDialog) {
                                                    inputDialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progressSeekBar.getValue();
        progressSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue,
                                       boolean isFromUser) {

                // The label shows the truncated integer percent while dragging, for example 37.8
                // becomes "37%".
                progressSeekBar.setProgressDescription((int) leftValue + "%");
            }

            @Override
            public void onRangeChangedTouchUpEvent(RangeSeekBar view, float leftValue,
                                                   float rightValue, boolean isFromUser) {

                // Only the touch-up sends a command, so one frame is sent per drag gesture rather
                // than one per intermediate value.
                progressSeekBar.setProgressDescription((int) leftValue + "%");

                byte[] content = new byte[2];
                content[0] = (byte) 0x04;
                // Math.rint rounds to the nearest integer with ties to even, so 37.5 is sent as 38
                // and 36.5 as 36.
                content[1] = FrameCodec.intToByte((int) Math.rint(leftValue));


                // The payload is commandBytes16 followed by the two content bytes (0x04, then the
                // rounded value), and buildFrame wraps it into one frame.
                byte[] lldata = FrameCodec.buildFrame(FrameCodec.concat(Commands.commandBytes16,
                        content));
                sendBytes(lldata);
            }
        });

        bladeSwitchItem = ((CustomMenuItem) findViewById(2131296813));
        autoSwitchItem = ((CustomMenuItem) findViewById(2131296812));

        cutterTypeText = ((TextView) findViewById(2131297256));

        // Starts checked; the real state replaces this once a type 26 or type 28 reply is parsed.
        autoSwitchItem.setSwitchWidgetChecked(true);
        autoSwitchItem.isSwitchWidgetChecked();

        // 背景颜色
        bladeSwitchItem.setItemBackground(R.color.white);
        autoSwitchItem.setItemBackground(R.color.white);
        bladeUsageItem.setItemBackground(R.color.white);
        resetBladeItem.setItemBackground(R.color.white);
        adjustBladeFaceItem.setItemBackground(R.color.white);

        autoSwitchItem.setItemTitleLeft(10f);
        autoSwitchItem.setItemDescribeLeft(10f);

        bladeSwitchItem.setItemTitleLeft(10f);
        bladeUsageItem.setItemTitleLeft(10f);
        resetBladeItem.setItemTitleLeft(10f);
        adjustBladeFaceItem.setItemTitleLeft(10f);

        bladeUsageItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                Log.e(tag, "");
                BladeUsageAndRotatingAct.launch(getBaseContext());
            }
        });

        // Opens the length editor with the current value stripped of its unit, for example
        // "12.5mm" is passed as "12.5"; an empty text is passed unchanged.
        findViewById(2131297217).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cutterLengthText is assigned further down in initView; this works because the
                // listener runs only on a later click.
                String value = cutterLengthText.getText().toString();
                Log.e(tag, "value:" + value);
                if (DateUtils2.isNotEmpty(value)) {
                    value = value.replace("mm", "");
                }
                KnifeCuttingLengthAct.startWithLength(AutoKnifeSetAct.this, value);
            }
        });

        findViewById(2131297224).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeCuttingTypeAct.start53(AutoKnifeSetAct.this);
            }
        });

        // resetPending is set before the empty frame is sent so that the device's type 35 reply is
        // handled by onData.
        resetBladeItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                resetPending = true;
                sendEmptyCommand2();
            }
        });

        adjustBladeFaceItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                AdjustBladeFaceHeightAct.launch(AutoKnifeSetAct.this);
            }
        });

        findViewById(2131297253).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(2131297246).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bundled asset page is chosen by locale: the Chinese page for China locales,
                // the English one otherwise.
                String URL = FlavorUtils.isChinaLocale() ? "file:android_asset/cutter-cn.html" : "file:android_asset/cutter-en.html";
                WebViewAct.start49(AutoKnifeSetAct.this, getString(R.string.knife_cutting_problems_and_solutions), URL);

            }
        });

        findViewById(2131297214).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnifeCleanBladeAct.start(AutoKnifeSetAct.this);
            }
        });

        // On Android Q and later the system parameter entry is revealed asynchronously from the
        // soft-mode query callback and never on AI2030 models; on older versions
        // BleSender.isSoftMode is read immediately and checked again on every click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean open) {
                    if (FlavorUtils.isAi2030Model()) {
                        return;
                    }
                    if (open) {
                        findViewById(2131297236).setVisibility(View.VISIBLE);
                        findViewById(2131297236).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSystemParameter();
                            }
                        });
                    }
                }
            });
        } else {
            if (BleSender.isSoftMode()) {
                findViewById(2131297236).setVisibility(View.VISIBLE);
                findViewById(2131297236).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BleSender.isSoftMode()) {
                            openSystemParameter();
                        }
                    }
                });
            }
        }

        findViewById(2131296527).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends commandBytes19, then sendDelayedBytes sends whatever follow-up the base
                // class schedules; the reset button below uses the same pattern with
                // commandBytes18.
                byte[] data = FrameCodec.buildFrame(Commands.commandBytes19);
                sendBytes(data);
                sendDelayedBytes();
            }
        });

        FlavorUtils.isChinaLocale();

        findViewById(2131296595).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] data = FrameCodec.buildFrame(Commands.commandBytes18);
                sendBytes(data);
                sendDelayedBytes();
            }
        });

        // These three text views are also written by onData and onBusEvent, so a reply arriving
        // before initView has run would find them null.
        cutterLengthText = ((TextView) findViewById(2131297239));
        machineNoText = ((TextView) findViewById(2131297230));
        serialNoText = ((TextView) findViewById(2131297219));

        ((TextView) findViewById(2131297238)).setText(getString(R.string.knife_cutting_length));
        ((TextView) findViewById(2131297255)).setText(getString(R.string.knife_cutting_type));
        resetBladeItem.setTitle(getString(R.string.knife_replace_blade));
        ((TextView) findViewById(2131297304)).setText(getString(R.string.knife_led_brightness_control));
        ((TextView) findViewById(2131297254)).setText(getString(R.string.knife_cutting_tutorial));
        ((TextView) findViewById(2131297220)).setText(getString(R.string.knife_cutting_problems_and_solutions));
        ((TextView) findViewById(2131297215)).setText(getString(R.string.knife_cutting_clean_knife));
        bladeSwitchItem.setTitle(getString(R.string.knife_auto_cutting));
        autoSwitchItem.setTitle(getString(R.string.knife_tension_automatic_correctionh));
        autoSwitchItem.setDescribe(getString(R.string.knife_detail));
        ((TextView) findViewById(2131297234)).setText(getString(R.string.knife_factory_set));
        ((TextView) findViewById(2131297229)).setText(getString(R.string.knife_device_serial_number_symbol));
        ((TextView) findViewById(2131297218)).setText(getString(R.string.knife_cutting_number_symbol));
        ((TextView) findViewById(2131296595)).setText(getString(R.string.knife_device_reset));
        ((TextView) findViewById(2131296527)).setText(getString(R.string.knife_cutting_fiber));
        ((TextView) findViewById(2131296532)).setText(getString(R.string.un_connecte_device));

        // The static connected flag picks which of the two complementary layouts is shown when the
        // screen is built or rebuilt.
        if (connected) {
            showConnectedLayout();
        } else {
            showDisconnectedLayout();
        }

        lightIcon = ((ImageView) findViewById(2131297321));
        lightStatusText = ((TextView) findViewById(2131297322));
        // The "light_on_off" preference is persisted, so the keep-screen-on state and its icon
        // survive restarts and are reapplied each time initView runs.
        PrefsUtil.init(this);
        if (PrefsUtil.getBoolean("light_on_off", false)) {
            lightIcon.setBackgroundResource(2131231477);
            lightStatusText.setText(R.string.open_light);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            lightIcon.setBackgroundResource(2131231476);
            lightStatusText.setText("");
            getWindow().addFlags(0);
        }

        // Each tap flips the stored preference and applies the matching icon, label and
        // FLAG_KEEP_SCREEN_ON state straight away.
        lightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtil.getBoolean("light_on_off", false)) {
                    PrefsUtil.putBoolean("light_on_off", false);
                    lightIcon.setBackgroundResource(2131231476);
                    lightStatusText.setText("");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    PrefsUtil.putBoolean("light_on_off", true);
                    lightIcon.setBackgroundResource(2131231477);
                    lightStatusText.setText(R.string.open_light);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

        menuIcon = ((ImageView) findViewById(2131296635));

        DeviceInfo.getVersionName(this);

        // AI2030 models hide the menu entries used only by other models; other models hide a
        // single entry instead.
        if (FlavorUtils.isAi2030Model()) {
            hideViews(2131297217, 2131297224, 2131296813, 2131296812, 2131297253, 2131297214, 2131297236, 2131297209, 2131296454);
        } else {
            hideViews(2131297374);
        }

    }

    /**
     * Hides each given view; a null varargs array returns at once, and an id whose view is absent
     * throws inside the loop, is logged, and the remaining ids are still processed.
     */
    private void hideViews(int... ids) {
        if (null == ids) {
            return;
        }
        for (int id : ids) {
            try {
                findViewById(id).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown only while this activity is the top of the AppManager stack, so a type 35 reply
     * arriving while another screen is in front opens nothing.
     */
    private void showCutterNotice() {
        try {
            if (AppManager.getInstance().getTopActivity() instanceof AutoKnifeSetAct) {
                Log.e(tag, "");

                new CustomBottomBladeUsageDialog(AutoKnifeSetAct.this)
                        .setMessage("")
                        .setCancelText("")
                        .setConfirmText("")
                        .setOnButtonClickListener(new CustomBottomBladeUsageDialog.OnButtonClickListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming waits 800 ms and then sends the same empty frame as
                                // the replace-blade item, so the device's next type 35 reply is
                                // evaluated again.
                                Observable.timer(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        addDisposable2(disposable);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        sendEmptyCommand2();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSystemParameter() {
        KnifeSystemParameterAct.show(this);
    }

    /**
     * Builds a frame with an empty payload; used by the replace-blade item and after the blade
     * notice is confirmed.
     */
    private void sendEmptyCommand2() {
        byte[] data = FrameCodec.buildFrame(new byte[]{});
        sendBytes(data);
    }

    /**
     * Feature B flavors send an empty-payload frame here; all other flavors send commandBytes23.
     */
    private void sendInitCommand() {
        if (FlavorUtils.isFeatureB()) {
            sendBytes(FrameCodec.buildFrame(new byte[]{}));
        } else {
            sendBytes(FrameCodec.buildFrame(Commands.commandBytes23));
        }
    }

    /**
     * Sends the init command first and opens the replace-blade screen 300 ms later on the main
     * scheduler, giving the device time to receive the frame before the screen changes.
     */
    private void replaceBlade() {

        sendInitCommand();
        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        KnifeReplaceBladeAct.start(AutoKnifeSetAct.this);
                    }
                }));
    }

    /**
     * Only AI2030 models get this dialog; on other models the call does nothing. The dialog cannot
     * be dismissed by tapping outside, and only OK goes on to replaceBlade.
     */
    public void showExitConfirm() {
        if (FlavorUtils.isAi2030Model()) {
            MessageDialog.show(this.getString(R.string.hint), this.getString(R.string.knife_replace_switch_replace_model_hint_clear_number), this.getString(R.string.sure), this.getString(R.string.cancle))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            replaceBlade();
                            return false;
                        }
                    })
                    .setCancelButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            return false;
                        }
                    });

        }
    }

    /**
     * Returns true when both a device name and address are stored in preferences; otherwise
     * returns false and, when next is true, opens DeviceScanActivity with EXTRAS_TO_NEXT and the
     * given position.
     */
    private boolean ensureDeviceSelected(int pos, boolean next) {
        Intent intent = new Intent();
        //判断是否已经记住了设备
        PrefsUtil.init(this);
        String savedName = PrefsUtil.getString("DEVICE_NAME", "");
        String savedAddr = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (!DateUtils2.isEmpty(savedName)
                && !DateUtils2.isEmpty(savedAddr)) {
            return true;
        } else {
            if (next) {
                intent.setClass(AutoKnifeSetAct.this, DeviceScanActivity.class);// 用来扫描蓝牙设备
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", pos);
                startActivity(intent);
            }
        }
        return false;
    }


    public void OnClickLanguageSwitch(View view) {
        Intent intent = new Intent(this, LanguageSwitchAct.class);
        startActivity(intent);
    }

    /**
     * Passes -1 as the position, so the scan screen gets no menu position to return to; the
     * upgrade opens only when a device is already stored.
     */
    public void checkDeviceAndUpgrade() {
        if (ensureDeviceSelected(-1, true)) {
            openUpdate(false);
        }
    }

    /**
     * The flag is forwarded as "extra_continue_upgrade", the same key onCreate reads to resume an
     * upgrade; when not connected a notice appears instead.
     */
    private void openUpdate(boolean flag) {
        if (connected) {
            Intent it = new Intent();
            it.setClass(this, UpdateAct.class);
            it.putExtra("extra_continue_upgrade", flag);
            startActivity(it);
        } else {
            showNotConnectedDialog();
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside, and its only button does nothing beyond
     * the dialog's own handling, so it only informs.
     */
    private void showNotConnectedDialog() {
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.hint))
                .setMsg(getString(R.string.pls_connected_device_after_entrance))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Registration errors are caught and logged so onCreate goes on to register the BLE listeners
     * even if the receiver fails.
     */
    @SuppressLint("WrongConstant")
    protected void registerHeartReceiver() {
        try {
            final IntentFilter filter = new IntentFilter("exra_action_heart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(heartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(heartReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures, for example when the receiver was never registered because registration threw, are
     * caught and logged.
     */
    private void unregisterHeartReceiver() {
        try {
            unregisterReceiver(heartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the layout must be set before initView looks up views, and the listeners are
     * registered before startDataSync so replies to its queries reach onData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493167);
        initView();

        checkBleSupport();
        try {
            // When started with "extra_continue_upgrade" set, the upgrade screen opens
            // immediately, or the not-connected notice if the static connected flag is false.
            boolean autoOpenUpgrade = getIntent().getBooleanExtra("extra_continue_upgrade", false);
            if (autoOpenUpgrade) {
                openUpdate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerHeartReceiver();

        BleDeviceListenerHub.getInstance().addListener(this);
        BleConnectionManager.getInstance().setCallback(this);

        startDataSync();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the listener hub; the receiver is unregistered afterwards
        // inside its own catch, so an error there cannot stop the hub removal.
        super.onDestroy();
        BleDeviceListenerHub.getInstance().removeListener(this);

        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Only the upgrade view's id is handled; clicks from any other view routed here are ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131297343) {
            checkDeviceAndUpgrade();
        }
    }

    @Override
    protected void onResume() {
        // resumed is set before anything else so type 35 replies arriving from here on can open
        // dialogs.
        super.onResume();
        resumed = true;
        sendMobileNumber();

        PrefsUtil.init(activityContext);
        // The upgrade-error hint is considered only while the "isShowOneHintAct" preference is
        // true; HintUpgradeErrorAct.launchIfDue decides whether it actually opens.
        if (PrefsUtil.getBoolean("isShowOneHintAct", false)) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }

        // Registers this activity as the connection callback again each time it comes to the
        // front, so replies are delivered to its onData.
        BleConnectionManager.getInstance().setCallback(this);

        // When connected, sends the commandBytes08 frame, the same first query startDataSync
        // sends, to refresh the shown values.
        if (connected) {
            sendBytes(FrameCodec.buildFrame(Commands.commandBytes08));
        }
    }

    private void sendMobileNumber() {
        try {
            String mobile = PrefsUtil.getString("MOBILE", "");
            DateUtils2.isNotEmpty(mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Connected layout: shows the fiber-cut and device-reset buttons and hides the two
     * not-connected views; showDisconnectedLayout sets exactly the opposite visibility.
     */
    private void showConnectedLayout() {
        findViewById(2131296527).setVisibility(View.VISIBLE);
        findViewById(2131296595).setVisibility(View.VISIBLE);
        findViewById(2131296532).setVisibility(View.GONE);
        findViewById(2131296422).setVisibility(View.GONE);
    }

    private void showDisconnectedLayout() {
        findViewById(2131296527).setVisibility(View.GONE);
        findViewById(2131296595).setVisibility(View.GONE);
        findViewById(2131296532).setVisibility(View.VISIBLE);
        findViewById(2131296422).setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the platform reports Bluetooth Low Energy support.
     */
    private boolean checkBleSupport() {// 检测设备是否支持蓝牙功能
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    @Override
    public void onStart2() {
    }

    /**
     * Shows the connected layout without checking the connected flag, then queries the device:
     * commandBytes08 at once, commandBytes10 at 300 ms, commandBytes09 at 600 ms and
     * commandBytes10 again at 900 ms, each 300 ms step scheduled by the previous task in the
     * DelayedSendTask chain.
     */
    private void startDataSync() {
        showConnectedLayout();
        FlavorUtils.init(this);
        BleConnectionManager.getInstance().setCallback(this);
        byte[] cmd1 = FrameCodec.buildFrame(Commands.commandBytes10);
        byte[] cmd = FrameCodec.buildFrame(Commands.commandBytes08);
        byte[] steCmd = FrameCodec.buildFrame(Commands.commandBytes09);

        sendBytes(cmd);

        // 每隔 300ms 依次发送 cmd1、steCmd、cmd1
        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new DelayedSendTask(this, cmd1, steCmd)));
    }

    /**
     * Replies are space-separated hex bytes with the type at index 2; a message of at least 26
     * characters made of two-character tokens has at least 9 tokens (9 × 2 + 8 spaces = 26), which
     * covers the highest index, 8, read below.
     */
    @Override
    public void onData(String receivedMsg) {
        Log.e(tag, "receivedMsg: " + receivedMsg);
        boolean renshu = false;
        if (DateUtils2.isNotEmpty(receivedMsg)) {
            if (receivedMsg.startsWith("")) {
                renshu = true;
                receivedMsg = receivedMsg.replace("", "");
            }
        }


        String[] list = receivedMsg.split(" ");

        if (receivedMsg.length() >= 26) {
            int type = FrameCodec.hexToInt(list[2]);
            if (renshu) {
                type = FrameCodec.hexToInt(list[4]);
            }

            if (type == FrameCodec.hexToInt("24")) {        // 序列号
                // The four serial bytes are concatenated highest index first; for example
                // list[5..8] of "10", "27", "00", "00" gives the hex string "00002710" before
                // conversion to a decimal number.
                serialNumber = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(list[8] + list[7] + list[6] + list[5])) + "";
                serialNoText.setText(serialNumber);

                // Called on both serial and machine replies, so whichever arrives second passes
                // both values and the first call still carries a null.
                updateCutterCounts(machineNo6, serialNumber);

            } else if (type == FrameCodec.hexToInt("28")) { // 机器编号
                machineNo6 = DeviceInfoParser.parseDeviceInfo(list).getP9_20_machine_No();
                machineNoText.setText(machineNo6);
                Log.e(tag, "machineNo: " + machineNo6);

                updateCutterCounts(machineNo6, serialNumber);

            } else if (type == FrameCodec.hexToInt("26")) { // 长度、高级功能、刀片类型、最小步长值
                try {
                    applyParamsType26(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (list[2].equals("")) {
                try {
                    applyParamsType28(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == FrameCodec.hexToInt("35")) {

                // A type 35 reply is acted on only after the replace-blade item was tapped and
                // while this screen is resumed; bit 4 of list[5] then chooses the dialog.
                if (resetPending && resumed) { // 只有在重置操作过才处理
                    int cutterCapState = FrameCodec.bitAt(list[5], 4);
                    Log.e(tag, "cutterCapState:" + cutterCapState);
                    // The dialogs open only when NoDoubleUtils.isFastDoubleClick() returns true; a
                    // cap state of 1 leads to the replace confirmation, any other value to the
                    // blade notice.
                    if (NoDoubleUtils.isFastDoubleClick()) {
                        if (cutterCapState == 1) {
                            showExitConfirm();
                        } else {
                            showCutterNotice();
                        }
                    }
                }

            }
        }
    }

    /**
     * Set to true by the replace-blade item and read when a type 35 reply arrives.
     */
    boolean resetPending = false;

    /**
     * Parses a type 26 reply: list[4] must exceed 1, then the length is in list[5..6] low byte
     * first, auto correction in list[7], blade type in list[8], the advanced switch in list[9] and
     * the step value in list[10].
     */
    private void applyParamsType26(String[] list) {
        if (FrameCodec.hexToInt(list[4]) > 1) { // 大于 ”0x01“ 才有切刀长度值

            if (list.length > 7) {
                int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(list[6]
                        + list[5]));
                try {
                    // The device sends length in tenths of a millimetre: list[5] "7D" and list[6]
                    // "00" make "007D", and if that converts to 125 the text becomes 12.5mm;
                    // values beyond the editor's limits show the limit instead.
                    float cutterLength = (float) value / 10;
                    // 最大值与最小值
                    if (cutterLength >= KnifeCuttingLengthAct.maxLength) {
                        cutterLengthText.setText(KnifeCuttingLengthAct.maxLength + "mm");
                    } else if (cutterLength <= KnifeCuttingLengthAct.minLength) {
                        cutterLengthText.setText(KnifeCuttingLengthAct.minLength + "mm");
                    } else {
                        cutterLengthText.setText(cutterLength + "mm");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (list.length > 7) {
                int autoState = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                        (list[7]));
                if (autoState == 1) { // 自动调节开关
                    autoSwitchItem.setSwitchWidgetChecked(true);
                } else {
                    autoSwitchItem.setSwitchWidgetChecked(false);
                }
            }

            // The switch listeners are attached here rather than in initView, so the switches send
            // nothing until the first parameter reply arrives; each reply replaces the previous
            // listener. Checking sends commandBytes32 and unchecking sends commandBytes33.
            autoSwitchItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
                @Override
                public void onCall(boolean isChecked) {
                    // 开关数据发送
                    if (isChecked) {
                        byte[] data = FrameCodec.buildFrame(Commands.commandBytes32);
                        sendBytes(data);
                    } else {
                        byte[] data = FrameCodec.buildFrame(Commands.commandBytes33);
                        sendBytes(data);
                    }
                }
            });


            if (list.length > 8) {
                int cutterType = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                        (list[8]));
                // Blade types 0 to 4 map to custom, auto, bare fibre, skin line and jump line; any
                // other value leaves the previous text in place.
                if (cutterType == 0) { // 刀型
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_custom));
                } else if (cutterType == 1) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_auto));
                } else if (cutterType == 2) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_bare_fiber));
                } else if (cutterType == 3) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_skin_line));
                } else if (cutterType == 4) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_jump_line));
                }
            }

            try {
                if (list.length > 9) {
                    int adVanced = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                            (list[9]));
                    if (adVanced == 1) { // 高级设置开关
                        bladeSwitchItem.setSwitchWidgetChecked(true);
                    } else {
                        bladeSwitchItem.setSwitchWidgetChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (list.length > 10) {
                    int stepValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                            (list[10]));
                    // The step byte is applied to the seek bar directly as its value.
                    progressSeekBar.setValue(stepValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checking the advanced switch sends commandBytes50 and unchecking it sends
            // commandBytes51.
            bladeSwitchItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
                @Override
                public void onCall(boolean isChecked) {
                    byte[] data = Commands.commandBytes01;

                    byte[] lldata;
                    if (isChecked) {
                        lldata = FrameCodec.buildFrame(Commands.commandBytes50);
                    } else {
                        lldata = FrameCodec.buildFrame(Commands.commandBytes51);
                    }
                    sendBytes(lldata);
                }
            });
        }

    }

    /**
     * Same fields as applyParamsType26 shifted one index later (length in list[6..7] through step
     * in list[11]), accepted only when list[4] is at least 7; this variant also shows the parsed
     * length as a message each time.
     */
    private void applyParamsType28(String[] list) {
        if (FrameCodec.hexToInt(list[4]) >= 7) {
            if (list.length > 7) {
                int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(list[7] + list[6]));

                try {
                    float cutterLength = (float) value / 10;
                    // 最大值与最小值
                    if (cutterLength >= KnifeCuttingLengthAct.maxLength) {
                        cutterLengthText.setText(KnifeCuttingLengthAct.maxLength + "mm");
                    } else if (cutterLength <= KnifeCuttingLengthAct.minLength) {
                        cutterLengthText.setText(KnifeCuttingLengthAct.minLength + "mm");
                    } else {
                        cutterLengthText.setText(cutterLength + "mm");
                    }
                    // Shows the raw parsed length, so a clamped value still appears unclamped in
                    // this message.
                    ResultHandler.showMessageText(this, cutterLength + "mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (list.length > 8) {
                int autoState = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(list[8]));
                if (autoState == 1) { // 自动调节开关
                    autoSwitchItem.setSwitchWidgetChecked(true);
                } else {
                    autoSwitchItem.setSwitchWidgetChecked(false);
                }
            }

            autoSwitchItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
                @Override
                public void onCall(boolean isChecked) {
                    // 开关数据发送
                    if (isChecked) {
                        byte[] data = FrameCodec.buildFrame(Commands.commandBytes32);
                        sendBytes(data);
                    } else {
                        byte[] data = FrameCodec.buildFrame(Commands.commandBytes33);
                        sendBytes(data);
                    }
                }
            });

            if (list.length > 9) {
                int cutterType = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                        (list[9]));
                if (cutterType == 0) { // 刀型
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_custom));
                } else if (cutterType == 1) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_auto));
                } else if (cutterType == 2) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_bare_fiber));
                } else if (cutterType == 3) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_skin_line));
                } else if (cutterType == 4) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_jump_line));
                }
            }

            try {
                if (list.length > 10) {
                    int adVanced = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                            (list[10]));
                    if (adVanced == 1) { // 高级设置开关
                        bladeSwitchItem.setSwitchWidgetChecked(true);
                    } else {
                        bladeSwitchItem.setSwitchWidgetChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (list.length > 11) {
                    int stepValue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes
                            (list[11]));
                    progressSeekBar.setValue(stepValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bladeSwitchItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
                @Override
                public void onCall(boolean isChecked) {
                    byte[] data = Commands.commandBytes01;

                    byte[] lldata;
                    if (isChecked) {
                        lldata = FrameCodec.buildFrame(Commands.commandBytes50);
                    } else {
                        lldata = FrameCodec.buildFrame(Commands.commandBytes51);
                    }
                    sendBytes(lldata);
                }
            });
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDeviceConnected(BleDevice bleDevice) {

    }

    /**
     * Dispatches bus events by type; unknown event types are ignored.
     */
    @Override
    public void onBusEvent(Object eventBusBean) {
        if (eventBusBean instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent event = ((Events.ConnecteStateEvent) eventBusBean);
            if (event != null) {
                boolean success = event.isSuccess();
                // The static connected flag follows each event, but only a disconnect changes the
                // layout here; the connected layout comes back through initView or startDataSync.
                connected = success;
                if (!connected) {

                    showDisconnectedLayout();

                }
            }
        } else if (eventBusBean instanceof Events.ExitEvent) {
            Events.ExitEvent exitEvent = ((Events.ExitEvent) eventBusBean);
            if (exitEvent != null) {
                if (exitEvent.isExit()) {
                    sendMobileNumber();
                }
            }
        } else if (eventBusBean instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent switchLanguageEvent = ((Events.SwitchLanguageEvent) eventBusBean);
            if (switchLanguageEvent != null) {
                String value = switchLanguageEvent.value;
                if (DateUtils2.isNotEmpty(value)) {
                    switch (value) {
                        case "refresh_language":
                            // initLanguage runs first so refreshLanguage reloads every text in the
                            // newly selected language.
                            initLanguage();
                            refreshLanguage();
                            break;
                    }
                }
            }

        } else if (eventBusBean instanceof Events.EventBusRelogin) {
            Events.EventBusRelogin relogin = ((Events.EventBusRelogin) eventBusBean);
            if (relogin != null) {
                if (relogin.isOk()) {
                    // The relogin notice is built on the UI thread and is skipped entirely when
                    // AppUtils reports the app is not in the foreground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppUtils.isAppForeground()) {
                                return;
                            }
                            try {
                                androidx.appcompat.app.AlertDialog.Builder normalDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(AutoKnifeSetAct.this);
                                normalDialogBuilder.setCancelable(false);
                                normalDialogBuilder.setTitle(getString(R.string.hint));
                                normalDialogBuilder.setMessage(getString(R.string.pls_re_login));
                                normalDialogBuilder.setPositiveButton(
                                        getString(R.string.sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });

                                normalDialogBuilder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } else if (eventBusBean instanceof Events.CutterLenthEvent) {
            Events.CutterLenthEvent event = ((Events.CutterLenthEvent) eventBusBean);
            if (event != null) {
                // The event length is divided by 10 and clamped to the same limits as a parsed
                // reply, so the edited length shows up in the same form.
                float cutterLength = event.length / 10;
                // 最大值与最小值
                if (cutterLength >= KnifeCuttingLengthAct.maxLength) {
                    cutterLengthText.setText(KnifeCuttingLengthAct.maxLength + "mm");
                } else if (cutterLength <= KnifeCuttingLengthAct.minLength) {
                    cutterLengthText.setText(KnifeCuttingLengthAct.minLength + "mm");
                } else {
                    cutterLengthText.setText(cutterLength + "mm");
                }
            }
        } else if (eventBusBean instanceof Events.CutterTypeEvent) {
            Events.CutterTypeEvent event = ((Events.CutterTypeEvent) eventBusBean);
            if (event != null) {
                int type = event.type;
                // Uses the same 0 to 4 blade-type mapping as the reply parsers; other values leave
                // the text unchanged.
                if (type == 0) { // 刀型
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_custom));
                } else if (type == 1) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_auto));
                } else if (type == 2) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_bare_fiber));
                } else if (type == 3) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_skin_line));
                } else if (type == 4) {
                    cutterTypeText.setText(AutoKnifeSetAct.this.getString(R.string.knife_cutting_type_jump_line));
                }
            }
        } else if (eventBusBean instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent event = ((Events.ReceiptCMDEvent) eventBusBean);
            if (event != null) {
                String receiptCMD = event.msg;
                if (DateUtils2.isNotEmpty(receiptCMD)) {
                    // Receipts from the bus are parsed exactly like replies delivered directly to
                    // onData, once their text is non-empty.
                    onData(receiptCMD);
                }
            }
        }
    }
}
