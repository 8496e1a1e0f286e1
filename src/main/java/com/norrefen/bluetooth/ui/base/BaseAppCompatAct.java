/*
 * Provides the shared lifecycle, Bluetooth, permission and log-upload helpers for the app's
 * activities. onCreate fills shared state, including the progress dialog, language and version
 * statics, the request manager, the image loader and analytics, and marks the activity alive.
 * onDestroy destroys the registered Destroyable objects and recycles cached bitmaps. Outgoing
 * frames are built with FrameCodec and sent through the BleConnectionManager singleton, and
 * parseMachineResponse decodes replies into static counters and the machine number, which can
 * trigger a server count update. Permission requests take either an Rx path that reports to an
 * UpdateCallback or an AndPermission path that reports through permissionListener to the stored
 * PermissionCallback.
 */
package com.norrefen.bluetooth.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseActBase;
import com.norrefen.base.bean.NetMsgBean_V3;
import com.norrefen.base.bean.NetMsgDB;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.Destroyable;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;
import com.umeng.analytics.MobclickAgent;

import app.util2.AppUpdater;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.Commands;
import app.util2.ImageLoader2;
import app.util2.ResultHandler;
import app.util2.UpdateCallback;

import app.network.LoadingTransformer;
import app.base.ui.BooleanCallback;
import app.base.ui.PermissionCallback;
import app.callback.OneArgCallback;
import server.ApiConfig;
import app.scheduler.MainScheduler;
import app.task.ListCallback;
import app.task.RetryableTask;
import app.task.TaskListener;

import storage.FileUploader;
import prefs.PrefsUtil;
import logging.LogStore;
import language.LanguageManager;
import app.export.LogExcelExporter;
import request.RequestManager;
import com.clj.fastble.BleManager;
import com.kongzue.dialogx.dialogs.MessageDialog;
import netutils.NetworkUtils2;
import rx.schedulers.Schedulers;
import permissions.PermissionRequest;
import permissions.PermissionResult;
import api.ApiClient;
import progress.BaseProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Activity 层 - 基类
 */
public class BaseAppCompatAct extends BaseActBase {
    /**
     * True from onCreate or onResume until onPause or onDestroy.
     */
    protected boolean isForeground = false;
    /**
     * Static flag read when the 600 ms timer started by a hex 25 reply completes; it decides
     * whether pendingRecordPrompt is set.
     */
    public static boolean shouldNotifyOnCompleted;
    /**
     * The version, language, country and locale statics are shared by every activity and are
     * overwritten by whichever activity last ran onCreate.
     */
    public static String appVersionName;
    public static String appVersionCode;
    public static String languageCode;
    public static String countryCode;
    public static String localeTag;

    public Context activityContext;
    /**
     * Last positive count decoded from fields 5 to 8 of a hex 25 reply; a zero or negative value
     * leaves it unchanged.
     */
    public static int totalTimes;
    public static boolean bleConnected;
    /**
     * Holds "today-recent" record counts written by syncPendingData, for example "12-340", and
     * appended to the upload success dialog.
     */
    String todayCountSummary;
    protected AppContext appContext;
    /**
     * onCreate replaces this with NetworkUtils2.getPermissions(), so this initializer only holds
     * until then.
     */
    protected String[] permissionList = {"android.permission.READ_PHONE_STATE",
            FlavorUtils.isAppStoreBuild() ? "" : "android.permission.REQUEST_INSTALL_PACKAGES"};
    public boolean pendingRecordPrompt;
    /**
     * Set in onCreate and cleared by either outcome of permissionListener.
     */
    public boolean loading = false;
    /**
     * Filled from a hex 35 reply and persisted under "machine_no"; parseMachineResponse needs it
     * non-blank before it reports counts to the server.
     */
    public String machineNo;
    /**
     * Gates runIfAlive; onCreate sets it and onDestroy clears it.
     */
    public boolean alive = false;
    /**
     * Static value decoded from fields 5 to 8 of a hex 27 reply.
     */
    protected static int machineCode;
    /**
     * Created in onCreate and nulled in onDestroy; outside that window addDestroyable drops
     * whatever it is given.
     */
    private LinkedList<Destroyable> destroyables;
    /**
     * Set before the first count upload from parseMachineResponse, so each instance sends at most
     * one update from there, even if that request fails.
     */
    public boolean machineUpdateSent;
    /**
     * One-shot flag: the next hex 25 reply clears it and may then show the update dialog.
     */
    protected boolean needsMachineUpdate;
    private static String TAG2 = "BaseAppCompatAct";
    /**
     * Stored only by requestBluetoothPermissions; permissionListener reports to whatever callback
     * was stored last.
     */
    private PermissionCallback permissionCallback;
    protected ImageLoader2 bitmapHelper;
    private final String analyticsPage = "AnalyticsHome";
    /**
     * Cancelling a dialog that uses this listener cancels every request held by userSession, which
     * is assigned in onCreate.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            userSession.cancelAll();
        }
    };
    public BaseProgressDialog progressDialog;
    protected RequestManager userSession;
    /**
     * Bitmaps put here are recycled in onDestroy.
     */
    private List<Bitmap> bitmapCache = new ArrayList<Bitmap>();
    /**
     * Static, so one rationale dialog is shared across activities; permissionListener resets it to
     * null so that the next rationale builds a new one.
     */
    public static com.yanzhenjie.permission.RationaleDialog permissionDialog;
    /**
     * Static; onCreate resets it to null.
     */
    private static com.yanzhenjie.permission.SettingDialog settingDialog;
    /**
     * Set only from results for request code 1.
     */
    boolean permissionGranted;

    /**
     * Builds the dialog only when none exists, then shows it. The positive button, labelled
     * cancel, only dismisses the dialog, and the negative button, labelled exit, finishes this
     * activity.
     */
    private void showRationaleDialog(final RetryableTask retryableTask) {
        if (BaseAppCompatAct.permissionDialog == null) {
            BaseAppCompatAct.permissionDialog = com.yanzhenjie.permission.AndPermission.rationaleDialog(this, retryableTask);
            BaseAppCompatAct.permissionDialog.setPositiveButton(this.activityContext.getString(R.string.base_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
            BaseAppCompatAct.permissionDialog.setNegativeButton(this.activityContext.getString(R.string.base_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            BaseAppCompatAct.this.finish();
                        }
                    });
        }
        BaseAppCompatAct.permissionDialog.show();
    }

    /**
     * Shows the settings dialog, with request code 300, only when some permission in the list is
     * permanently denied; otherwise the denial produces no dialog.
     */
    private void showPermissionDeniedDialog(final List<String> list) {
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, list)) {
            BaseAppCompatAct.settingDialog = com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this, 300);
            BaseAppCompatAct.settingDialog.setPositiveButton(this.activityContext.getString(R.string.base_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
            BaseAppCompatAct.settingDialog.setNegativeButton(this.activityContext.getString(R.string.base_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            BaseAppCompatAct.this.finish();
                        }
                    });
            BaseAppCompatAct.settingDialog.show();
        }
    }

    /**
     * Runs on a new thread, so the export and the blocking upload stay off the caller's thread.
     * Any failure is printed and swallowed, and the caller is never told about it.
     */
    private void uploadMessageLogs(final List<NetMsgBean_V3> msgList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mobile = "";
                    try {
                        // The stored mobile number is used only when it has a non-blank character;
                        // otherwise the export gets "".
                        String savedMobile = PrefsUtil.getString("MOBILE", "");
                        if (DateUtils2.hasNonBlankChar(savedMobile)) {
                            mobile = savedMobile;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String net_logfiles = LogExcelExporter.exportNetMsgLog(mobile, msgList);
                    File logFile = new File(net_logfiles);
                    String punchUrl = ApiConfig.BASE_URL + "user/upload_logfile";
                    // Nothing is uploaded when the exporter did not produce the file.
                    if (logFile.exists()) {
                        FileUploader.uploadFile(logFile, punchUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reports success only when the permission was granted; both the rationale case and the
     * permanently-denied case go to onError. A null callback makes this only log.
     */
    private static void handlePermissionResult(UpdateCallback callback, final String[] permissions, final PermissionResult permission) throws Exception {
        com.blankj.utilcode.util.LogUtils.d("requestPermission: " + permission.toString(), permission.name);
        if (permission.granted) {
            if (callback != null) {
                callback.success();
            }
        } else if (permission.shouldShowRationale) {
            if (callback != null) {
                callback.onError(permissions.toString());
            }
        } else if (callback != null) {
            callback.onError(permissions.toString());
        }
    }

    /**
     * Adds the object only when the list exists and does not already contain an equal object.
     * Duplicates are skipped, and calls made before onCreate or after onDestroy are ignored.
     */
    public void addDestroyable(final Destroyable destroyable) {
        if (this.destroyables == null || !this.destroyables.contains(destroyable)) {
            if (this.destroyables != null) {
                this.destroyables.add(destroyable);
            }
        }
    }

    public void requestPermissions(final UpdateCallback callback, final String... permissions) {
        // The subscription goes through addDisposable2, so it is disposed together with the base
        // class's other disposables; the handler runs once for each emitted PermissionResult.
        this.addDisposable2(new PermissionRequest(this).request(permissions).subscribe(permission -> {
            handlePermissionResult(callback, permissions, permission);
        }));
    }

    /**
     * Matches the key against the advertised name of each connected BLE device, not its address. A
     * blank key or a blank name never matches, and any exception yields false.
     */
    public boolean isDeviceConnected(final String key) {
        try {
            final List connectedDevices = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < connectedDevices.size(); ++i) {
                final String deviceKey = ((BleDevice) connectedDevices.get(i)).getName();
                if (DateUtils2.hasNonBlankChar(key) && DateUtils2.hasNonBlankChar(deviceKey) && key.equals(deviceKey)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void runIfAlive(final Runnable runnable) {
        // alive is checked when this is called, not when the runnable later executes on the UI
        // thread.
        if (this.alive) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Forces focus even on an EditText that was made non-focusable, and asks the window to keep
     * the soft keyboard visible.
     */
    public static void focusEditText(final Activity activity, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onBusEvent(Object busEvent) {
        super.onBusEvent(busEvent);
        // A null event is ignored after the superclass has seen it.
        if (busEvent == null) {
            return;
        }
        if (busEvent instanceof Events.SendCMDEvent) {
        }
    }

    public void initLanguage() {
        // This value is overwritten a few lines later by the app locale's language.
        BaseAppCompatAct.languageCode = DeviceInfo.getLanguage(this);
        final Locale locale = LanguageManager.getAppLanguage(this);
        LanguageManager.getSystemLanguage();
        BaseAppCompatAct.languageCode = locale.getLanguage();
        BaseAppCompatAct.countryCode = locale.getCountry();
        // localeTag is the normalized form of the full locale string, for example built from
        // "zh_CN", while languageCode and countryCode keep its separate parts.
        BaseAppCompatAct.localeTag = FlavorUtils.normalizeLocale(locale.toString());
        try {
            if (DateUtils2.isEmpty(BaseAppCompatAct.languageCode)) {
                BaseAppCompatAct.languageCode = "";
            }
            if (DateUtils2.isEmpty(BaseAppCompatAct.localeTag)) {
                BaseAppCompatAct.localeTag = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(BaseAppCompatAct.TAG2, "--->>> Language:" + BaseAppCompatAct.languageCode);
        Log.e(BaseAppCompatAct.TAG2, "--->>> LANG:" + BaseAppCompatAct.localeTag);
        // The shared device info map gets the normalized current locale under "lang", for use
        // outside this class.
        AppContext.deviceInfo.put("lang", FlavorUtils.normalizeCurrentLocale());
    }

    public void postDelayed2(final Runnable runnable, final long delayMillis) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        }, delayMillis);
    }

    /**
     * The caller's list is cleared and refilled, so its previous contents are discarded. On API 31
     * (S) and up it holds five permissions: scan, advertise, connect and both location
     * permissions. Below that it holds only the two location permissions.
     */
    public void requestBluetoothPermissions(final List<String> permissions, final PermissionCallback permissionCallback) {
        // Stored so that permissionListener can report the asynchronous result to this callback.
        this.permissionCallback = permissionCallback;
        Log.e(BaseAppCompatAct.TAG2, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        permissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add("android.permission.BLUETOOTH_SCAN");
            permissions.add("android.permission.BLUETOOTH_ADVERTISE");
            permissions.add("android.permission.BLUETOOTH_CONNECT");
        }
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        // Always true here, because the location permissions are added on every API level.
        if (permissions.size() > 0) {
            this.requestPermissionsWithCallback(permissions.toArray(new String[permissions.size()]), permissionCallback);
        }
    }

    protected void fetchUserInfo(final BooleanCallback callback) {
        try {
            // NoDoubleUtils throttles this call; when it returns false the request is skipped and
            // the callback is never invoked.
            if (!NoDoubleUtils.isFastDoubleClickGetInfo()) {
                return;
            }
            ApiClient.create(UserApiService.class).getinfo().compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(final Disposable disposable) {
                    BaseAppCompatAct.this.addDisposable2(disposable);
                }

                @Override
                public void onNext(final JSONBase<String> jsonBase) {
                    try {
                        Log.e(BaseAppCompatAct.TAG2, "base:" + jsonBase);
                        // Only an ok response is handed to handleLoginData, but the callback
                        // receives isOk() either way.
                        if (jsonBase != null && jsonBase.isOk()) {
                            AppContext.getAppInstance().handleLoginData(jsonBase.getData());
                        }
                        if (callback != null) {
                            callback.onResult(jsonBase.isOk());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network errors are ignored, so the callback is never called on failure.
                @Override
                public void onError(final Throwable th) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermissionsWithCallback(final String[] array, final PermissionCallback permissionCallback) {
        // When everything is already granted, the passed callback gets onGranted(101) right away.
        // Otherwise the result arrives through permissionListener, which uses the stored
        // permissionCallback field, not this argument. A rationale request opens
        // showRationaleDialog.
        if (!com.yanzhenjie.permission.AndPermission.hasPermission(this, array)) {
            com.yanzhenjie.permission.AndPermission.with(this).requestCode(101).permission(array).callback(this.permissionListener).rationale(new TaskListener() {
                @Override
                public void onTaskResult(final int n, final RetryableTask retryableTask) {
                    BaseAppCompatAct.this.showRationaleDialog(retryableTask);
                }
            }).start();
        } else if (permissionCallback != null) {
            permissionCallback.onGranted(101);
        }
    }

    /* 解锁屏幕方向 */
    @SuppressLint("WrongConstant")
    protected boolean unlockScreenOrientation() {
        try {
            final Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
            declaredField.setAccessible(true);
            ((ActivityInfo) declaredField.get(this)).screenOrientation = -1;
            declaredField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Results are only logged; this asks for permissionList, which onCreate has replaced.
     */
    public void requestDefaultPermissions() {
        this.requestPermissions(new UpdateCallback() {
            @Override
            public void onError(final String s) {
                LogUtils.i("failed: " + s);
            }

            @Override
            public void success() {
                LogUtils.i("success: ");
            }
        }, this.permissionList);
    }

    /**
     * Only starts a quiet update check through AppUpdater; nothing else is registered here.
     */
    public void registerEventBus() {
        AppUpdater.getInstance().checkUpdateQuietly(this);
    }

    protected void connectBleDevice(final com.norrefen.bluetooth.common.ble.DataCallback dataCallback) {
        PrefsUtil.init(this);
        // The stored flag is read but its value is discarded.
        PrefsUtil.getBoolean("first_connecte_every_open_app", true).booleanValue();
        // Sends the commandBytes04 frame with a CRC and routes its reply to dataCallback. The
        // commandBytes05 frame follows 300 ms later on the main scheduler, so the two writes are
        // never issued back to back.
        final byte[] appendCrcFrame = FrameCodec.appendCrcFrame(Commands.commandBytes04);
        this.sendBytesWithCallback(appendCrcFrame, dataCallback);
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(final Long n) {
                BaseAppCompatAct.this.sendBytesWithCallback(FrameCodec.appendCrcFrame(Commands.commandBytes05), dataCallback);
            }
        });
    }

    public void updateMachineCount(final String s, final int n, final BooleanCallback callback) {
        // The count is sent as its decimal string, for example 1234 becomes "1234".
        ApiClient.create(MachineApiService.class).machineUpdateCnt(s, new StringBuilder().append(n).toString()).compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onSubscribe(final Disposable disposable) {
                BaseAppCompatAct.this.addDisposable2(disposable);
            }

            @Override
            public void onNext(final JSONBase<String> jsonBase) {
                try {
                    // The data is parsed before the callback runs, so a reply whose data is not
                    // JSON throws into the catch and the callback is never invoked.
                    final JSONObject jsonObject = new JSONObject(jsonBase.getData());
                    if (callback != null) {
                        callback.onResult(jsonBase.isOk());
                    }
                    if (!jsonBase.isOk()) {
                        return;
                    }
                    if (jsonObject.getInt("") == 1) {
                        BaseAppCompatAct.this.sendResetCommand();
                    }
                    // A reply that is ok with code "0" clears the first-connect flag that
                    // connectBleDevice reads.
                    if (jsonBase.isOk() && jsonBase.getCode().equals("0")) {
                        PrefsUtil.putBoolean("first_connecte_every_open_app", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final Throwable th) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    protected void sendDelayedBytes() {
        // The frame is built immediately and sent 600 ms later on the main scheduler;
        // addSubscription tracks the timer subscription.
        final byte[] appendCrcFrame = FrameCodec.appendCrcFrame(Commands.commandBytes17);
        this.addSubscription(rx.Observable.timer(600L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(final Long n) {
                BaseAppCompatAct.this.sendBytes(appendCrcFrame);
            }
        }));
    }

    /**
     * Reads the internal Window styleable through reflection and passes it to the hidden
     * ActivityInfo.isTranslucentOrFloating. Any reflection failure returns false.
     */
    protected boolean isWindowTranslucent() {
        boolean booleanValue = false;
        try {
            final TypedArray obtainStyledAttributes = this.obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            final Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            booleanValue = (boolean) method.invoke(null, obtainStyledAttributes);
            method.setAccessible(false);
            return booleanValue;
        } catch (Exception e) {
            e.printStackTrace();
            return booleanValue;
        }
    }

    protected void sendEmptyCommand() {
        // Sends a CRC frame around an empty payload.
        this.sendBytes(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    protected void sendPollCommand() {
        // The payload is the big-endian encoding of 0 appended to an empty array, wrapped with a
        // CRC.
        this.sendBytes(FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(new byte[0], FrameCodec.intToBigEndianBytes(0))));
    }

    @Override
    public void back(final View view) {
        this.finish();
    }

    /**
     * Both send methods delegate to the BleConnectionManager singleton; only the second one routes
     * the device's reply to a callback.
     */
    public void sendBytes(final byte[] bAry) {
        com.norrefen.bluetooth.common.ble.BleConnectionManager.getInstance().sendBytes(bAry);
    }

    public void sendBytesWithCallback(final byte[] bAry, final com.norrefen.bluetooth.common.ble.DataCallback dataCallback) {
        com.norrefen.bluetooth.common.ble.BleConnectionManager.getInstance().writeWithCallback(bAry, dataCallback);
    }

    /**
     * Sends the same array immediately and again 500 ms later, from a plain thread, so the second
     * send does not run on the UI thread.
     */
    public void sendResetCommand() {
        final byte[] bAry = {};
        this.sendBytes(bAry);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500L);
                    BaseAppCompatAct.this.sendBytes(bAry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void updateCutterCounts(final String s, final String s2) {
        try {
            if (!NoDoubleUtils.isFastDoubleClickLockDoneX2()) {
                return;
            }
            if (!DateUtils2.hasNonBlankChar(s2)) {
                return;
            }
            if (!DateUtils2.hasNonBlankChar(s)) {
                return;
            }
            ApiClient.create(MachineApiService.class).upd_cutter_cnts(s, s2).compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(final Disposable disposable) {
                    BaseAppCompatAct.this.addDisposable2(disposable);
                }

                @Override
                public void onNext(final JSONBase<String> jsonBase) {
                    try {
                        if (jsonBase == null || !jsonBase.isOk()) {
                            ResultHandler.showErrorToast(jsonBase);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final Throwable th) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseMachineResponse(final String response) {
        // fields are space-separated hex bytes; the third one is the command code
        final String[] split = response.split(" ");
        // Both the hex 27 and the hex 25 branches read fields up to index 8, so they need more
        // than 8 fields. For "AA 55 25 00 08 00 00 01 F4 00 00 00 32", fields 5 to 8 join into
        // "000001F4" and fields 9 to 12 into "00000032".
        if (split.length > 8) {
            final int hexToInt = FrameCodec.hexToInt(split[2]);
            final int hexToInt2 = FrameCodec.hexToInt("27");
            if (hexToInt == hexToInt2) {
                BaseAppCompatAct.machineCode = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(split[5] + split[6] + split[7] + split[8]));
            } else if (hexToInt == FrameCodec.hexToInt("25")) {
                // shouldNotifyOnCompleted is read when the 600 ms timer completes, not when it is
                // scheduled.
                this.addSubscription(rx.Observable.timer(600L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(MainScheduler.getScheduler()).subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        if (BaseAppCompatAct.shouldNotifyOnCompleted) {
                            BaseAppCompatAct.this.pendingRecordPrompt = true;
                        }
                    }

                    @Override
                    public void onError(final Throwable t) {
                    }

                    @Override
                    public void onNext(final Long n) {
                    }
                }));
                final int bytesToDecimalInt = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(split[5] + split[6] + split[7] + split[8]));
                // The second value is read only when there are more than 12 fields; otherwise it
                // is 0, and the dialog below can never show.
                final int bytesToDecimalInt2 = split.length > 12
                        ? FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(split[9] + split[10] + split[11] + split[12]))
                        : 0;
                if (bytesToDecimalInt > 0) {
                    BaseAppCompatAct.totalTimes = bytesToDecimalInt;
                }
                Log.e(BaseAppCompatAct.TAG2, "machineNo_:" + this.machineNo);
                Log.e(BaseAppCompatAct.TAG2, "currentTotalTimes:" + BaseAppCompatAct.totalTimes);
                // The count goes to the server only once the machine number is known from an
                // earlier hex 35 reply.
                if (DateUtils2.hasNonBlankChar(this.machineNo) && BaseAppCompatAct.totalTimes > 0 && !this.machineUpdateSent) {
                    this.machineUpdateSent = true;
                    this.updateMachineCount(this.machineNo, BaseAppCompatAct.totalTimes, null);
                }
                if (!this.needsMachineUpdate) {
                    return;
                }
                this.needsMachineUpdate = false;
                // The dialog needs three things: no app update in progress, a second value of at
                // least 50, and a build without feature B.
                if (!AppContext.getAppInstance().isUpdateActive() && bytesToDecimalInt2 >= 50 && !FlavorUtils.isFeatureB()) {
                    MessageDialog.show(this.getString(R.string.base_hint), this.getString(R.string.base_machine_number_needs_update, new Object[]{new StringBuilder().append(bytesToDecimalInt2).toString()}), this.getString(R.string.base_approval), this.getString(R.string.base_exit)).setCancelable(true).setOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(final BaseDialog baseDialog, final View view) {
                            // OK posts EventEntranceReadRecord(true); returning false lets DialogX
                            // close the dialog.
                            Events.EventEntranceReadRecord.sendEvent(true);
                            return false;
                        }
                    });
                }
            } else if (hexToInt == FrameCodec.hexToInt("35")) {
                // Fields 3 and 4 give the length of the name. The guard keeps indices 5 through
                // length + 4 inside the array; with 12 fields, the largest length accepted is 7,
                // which reads fields 5 to 11.
                final int bytesToDecimalInt3 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(split[3] + split[4]));
                if (bytesToDecimalInt3 < 0 || bytesToDecimalInt3 > split.length - 5) {
                    return;
                }
                final StringBuffer sb = new StringBuffer();
                for (int i = 5; i <= bytesToDecimalInt3 + 4; ++i) {
                    sb.append(split[i]);
                }
                // The collected hex is turned into ASCII, and the result is persisted so that it
                // survives a restart.
                this.machineNo = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(sb.toString()));
                PrefsUtil.init(this.activityContext);
                PrefsUtil.putString("machine_no", machineNo);
            }
        }
    }

    public void hideSoftKeyboard(final View view) {
        // A null view is ignored; any failure to get the input method manager is printed and
        // swallowed.
        if (view == null) {
            return;
        }
        try {
            ((InputMethodManager) this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(final View view) {
        this.finish();
    }

    protected void syncPendingData(final boolean b, final boolean b2) {
        // When the second argument is true, a toast appears and the upload task later shows a
        // success dialog.
        if (b2) {
            ResultHandler.showToast(this.getString(R.string.base_exchange_data) + "...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on a new thread: it reads at most 1000 of today's message records and
                // 10000 recent command records.
                final List queryToday = NetMsgDB.getInstance().queryToday(1000);
                final List queryRecent = LogStore.getInstance().queryRecent(10000);
                // The summary is written before the uploads start, so the success dialog can show
                // it, for example "12-340".
                BaseAppCompatAct.this.todayCountSummary = queryToday.size() + "-" + queryRecent.size();
                BaseAppCompatAct.this.uploadReceiveRecords(b2, queryRecent);
                BaseAppCompatAct.this.uploadMessageLogs(queryToday);
            }
        }).start();
    }

    /**
     * Passes the flag on as UploadLogTask's showDialog.
     */
    private void uploadReceiveRecords(final boolean b, final List<ReceiveSendBean_V1> list) {
        new Thread(new UploadLogTask(this, list, b)).start();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // These fields are set before super.onCreate, so they are ready for anything the
        // superclass calls during creation.
        this.progressDialog = new CustomProgressDialog(this, false);
        this.permissionList = NetworkUtils2.getPermissions();
        settingDialog = null;
        this.loading = true;
        this.alive = true;
        this.isForeground = true;
        try {
            // On Android 8.0, an activity that is translucent or floating and requests a fixed
            // orientation can fail in Activity.onCreate, so the orientation is unset before
            // super.onCreate runs.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && this.isWindowTranslucent()) {
                this.unlockScreenOrientation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
        this.appContext = (AppContext) this.getApplicationContext();
        this.initLanguage();
        this.userSession = RequestManager.getInstance();
        // addDestroyable has no effect until this list exists.
        this.destroyables = new LinkedList<Destroyable>();
        this.activityContext = this;
        // The image loader gets R.drawable.default_image as its default bitmap.
        this.bitmapHelper = new ImageLoader2(this.getApplicationContext(), BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.default_image));
        // Analytics are configured only when FlavorUtils.isPrivateHintNeeded returns false;
        // onResume and onPause apply the same check.
        if (!FlavorUtils.isPrivateHintNeeded(this.getApplicationContext())) {
            MobclickAgent.setSessionContinueMillis(30000L);
            MobclickAgent.openActivityDurationTrack(true);
            MobclickAgent.setScenarioType(this.activityContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
        System.currentTimeMillis();
        BaseAppCompatAct.appVersionName = DeviceInfo.getVersionName(this);
        System.currentTimeMillis();
        // A failure leaves the previous static version code in place.
        try { BaseAppCompatAct.appVersionCode = String.valueOf(DeviceInfo.getVersionCode(this)); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // alive is cleared first, so runIfAlive stops scheduling work for this instance.
        this.alive = false;
        this.isForeground = false;
        try {
            // An exception from one destroy() skips the remaining entries, but finally still nulls
            // the list.
            final Iterator<Destroyable> iterator = this.destroyables.iterator();
            while (iterator.hasNext()) {
                iterator.next().destroy();
            }
            final LinkedList<Destroyable> list = this.destroyables;
            if (list != null) {
                list.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.destroyables = null;
        }
        // Already recycled or null entries are skipped.
        for (int i = 0; i < this.bitmapCache.size(); ++i) {
            final Bitmap bitmap = this.bitmapCache.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isForeground = false;
        if (!FlavorUtils.isPrivateHintNeeded(this.getApplicationContext())) {
            MobclickAgent.onPageEnd(this.analyticsPage);
            MobclickAgent.onPause(this.activityContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        super.onRequestPermissionsResult(n, array, array2);
        // Results for request code 1 are the only ones recorded here; a first result of 0 means
        // PackageManager.PERMISSION_GRANTED.
        if (n == 1 && array2.length > 0) {
            this.permissionGranted = (array2[0] == 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isForeground = true;
        if (!FlavorUtils.isPrivateHintNeeded(this.getApplicationContext())) {
            MobclickAgent.onPageStart(this.analyticsPage);
            MobclickAgent.onResume(this.activityContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the results of requests started by requestPermissionsWithCallback. Both outcomes
     * clear the shared rationale dialog and the loading flag before calling the stored
     * permissionCallback.
     */
    private final ListCallback permissionListener = new ListCallback() {
        @Override
        public void onSuccess(final int n, final List<String> list) {
            BaseAppCompatAct.permissionDialog = null;
            BaseAppCompatAct.this.loading = false;
            for (int i = 0; i < list.size(); ++i) ;
            if (BaseAppCompatAct.this.permissionCallback != null) {
                BaseAppCompatAct.this.permissionCallback.onGranted(n);
            }
        }

        @Override
        public void onFailure(final int n, final List<String> list) {
            BaseAppCompatAct.permissionDialog = null;
            BaseAppCompatAct.this.loading = false;
            if (BaseAppCompatAct.this.permissionCallback != null) {
                BaseAppCompatAct.this.permissionCallback.onDenied();
            }
            // The settings dialog appears only when some permission in the list is permanently
            // denied.
            BaseAppCompatAct.this.showPermissionDeniedDialog(list);
        }
    };

    /**
     * Reports a software update result to the server. The record adds the app version code, the OS
     * version, the device brand and model, and the stored mobile number, combined as "mobile brand
     * model".
     */
    protected void uploadSoftUpdateLog(String filename, String filever, String filemd5, String filedir, int fileupdate, int logstatus) {
        String appver = "";
        try { appver = String.valueOf(DeviceInfo.getVersionCode(this)); } catch (Exception e) { e.printStackTrace(); }
        String osver = DeviceInfo.getOsVersion();
        String mob_brand = DeviceInfo.getBrand() + " " + DeviceInfo.getModel();
        com.blankj.utilcode.util.LogUtils.e("" + osver);
        com.blankj.utilcode.util.LogUtils.e("---> mob_brand:" + mob_brand);
        String mobile = "";
        try {
            mobile = PrefsUtil.getString("MOBILE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String mob_record = mobile + " " + mob_brand;
        String md5filename = "";
        ApiClient.create(UserApiService.class).add_soft_upd_log(filename, filever, filemd5, md5filename, filedir, appver, fileupdate, logstatus, mob_record, osver)
                .compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onSubscribe(final Disposable disposable) {
                BaseAppCompatAct.this.addDisposable2(disposable);
            }

            @Override
            public void onNext(final JSONBase<String> jsonBase) {
                try {
                    final String root = jsonBase.getData();
                    JSONObject jsonObject = new JSONObject(root);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final Throwable th) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
