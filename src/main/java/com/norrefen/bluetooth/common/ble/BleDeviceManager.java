/*
 * Runs the app side of a BLE device setup exchange, driven by the device's replies: onData reads
 * each incoming frame as space-separated hex tokens and branches on the type token. It then
 * fetches the device's config from a backend with RxJava, turns it into a settings frame and
 * writes it through BleConnectionManager. Depending on the replies, it either sends the stored
 * settings or streams a QR image in 512-byte chunks with timed resends, and then syncs the device
 * clock and rental window in TimeSyncTask. The singleton keeps shared state in instance fields
 * (machineId, deviceId, writeBytes, bindingDevice, qrBytes, sendCount) and in public static rental
 * fields filled from 0x50 frames and read by updateDeviceStatus. Call init first, then
 * startHandshake to begin each session; every timer and request goes into one CompositeDisposable
 * that disposeAll clears, and outcomes reach the ResultListener through notifyResult.
 */
package com.norrefen.bluetooth.common.ble;

import app.network.LoadingTransformer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppManager;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.QrCodeUtils;
import com.blankj.utilcode.util.ImageUtils;

import com.alibaba.fastjson.JSON;
import com.clj.fastble.utils.HexUtil;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.common.BleUpgradeQRCodeUtils;
import com.norrefen.bluetooth.net.module.ManageDataBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.QrcodeHintDialogAct;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.bluetooth.utils.QrCodeFailureState;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.kongzue.dialogx.dialogs.MessageDialog;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import listener.LockStateListener;
import io.reactivex.schedulers.Schedulers;
import app.util2.DateUtils2;
import prefs.PrefsUtil;
import queue.SendQueue;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements DataCallback so that it can hand itself to writeBytesTo as the callback for every
 * frame it writes; onData is where replies are processed, and onStart2 and onFinish are empty.
 */
public class BleDeviceManager implements DataCallback {
    public static final String logTag = "";

    /**
     * Set only by init and null until then; it supplies the context for the QR bitmap and the
     * dialog strings, and it is the context sendPendingData passes to updateDeviceStatus.
     */
    private Application application;
    /**
     * Device number decoded from the latest 0x35 frame; uploadCallback sends it to the backend,
     * loadDefaultConfig stamps it into the default config, and sendPendingData passes it to
     * updateDeviceStatus.
     */
    private String machineId;
    /**
     * Holds the subscriptions registered through addDisposable, so that disposeAll can cancel them
     * together; it is used with clear rather than dispose, so it keeps accepting new subscriptions
     * afterwards.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private boolean isActive = true;
    /**
     * Static rental snapshot: onData writes these for 0x50 frames, startHandshake resets them to
     * empty strings, and updateDeviceStatus copies them into a BindingDevice when that binding's
     * write flag is "0".
     */
    public static String lockedFlag;
    /**
     * unlockStart and unlockEnd hold strings shaped "20yy-MM-dd HH:mm:01", built from the frame
     * bytes with padTwoDigits.
     */
    public static String unlockEnd = "";
    public static String unlockStart = "";
    /**
     * unlockCount comes from tokens 16–17 and unlockUsed from tokens 18–19 of a 0x50 frame, both
     * as decimal strings; updateDeviceStatus copies only unlockUsed.
     */
    public static String unlockCount;
    public static String unlockUsed;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BleDeviceManager instance;
    /**
     * Filled from the uploadOfflineOld response. firstStatus picks the argument for
     * sendLockCommand and secondStatus the argument for sendUnlockCommand: empty or 0 gives false,
     * anything else gives true.
     */
    private String firstStatus, secondStatus;
    /**
     * Set once uploadOfflineOld has read its response, or through setConfigDone; while it is true,
     * 0x35 frames on the feature-J flavor do not request the config again.
     */
    private boolean isConfigDone = false;
    /**
     * One-shot gate for the config request in each handshake: onData clears it just before calling
     * the backend, and startHandshake sets it back.
     */
    private boolean canSend = true;
    /**
     * Created on the first sendQrcode call and kept; later calls reuse this bitmap whatever id
     * they are given.
     */
    private Bitmap qrBitmap;
    /**
     * Unlock code from the uploadOfflineOld response; when it has exactly three characters, each
     * one is passed to sendRentParams.
     */
    private String unlockCode;
    /**
     * Machine id last given to applyConfig; the 0x60 branch encodes it into the QR image.
     */
    private String deviceId;
    /**
     * Copied from the config's rent flag by applyConfig and read by TimeSyncTask when it builds
     * the rental frame.
     */
    private boolean isRent;
    private String lastPayload = "";
    private final SendQueue sendQueue = new SendQueue();

    /**
     * Counts the timed resends of the current QR chunk. It is reset to 0 when a QR transfer starts
     * and when a 0x68 acknowledgement moves on to the next chunk.
     */
    private int sendCount = 0;
    /**
     * Resend limit: at sendCount 9 a one-second check is armed, and it marks the QR write failed
     * if the count has reached 10 by then.
     */
    private int maxSendCount = 10;
    /**
     * Handle to the single pending resend timer, replaced on each scheduleQrcodeTimeout call; it
     * is kept outside compositeDisposable, so disposeAll does not cancel it.
     */
    private Disposable timerDisposable;
    /**
     * Set by a 0x68 acknowledgement, so a resend timer that fires afterwards does nothing;
     * sendQrcodeChunk clears it when it sends a chunk.
     */
    private boolean isStopped = false;
    /**
     * Reports the final outcome, but only when NoDoubleUtils.isFastDoubleClickLockBleDone returns
     * true. It then resets the BLE connection, and 200 ms later on the main thread it calls the
     * listener. After that, disposeAll cancels every tracked timer and request, including ones
     * started by other methods that are still pending.
     */
    private void notifyResult(boolean result) {
        if (NoDoubleUtils.isFastDoubleClickLockBleDone()) {
            BleConnectionManager.getInstance().reset();
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error in the timer still delivers the result, so the listener
                            // hears back either way.
                            if (callback != null) {
                                callback.onResult(result);
                            }
                            disposeAll();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows onNext for a timer, so the composite is cleared
                            // only after the listener has been called.
                            disposeAll();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                    });

        }
    }

    /**
     * Lazy singleton using double-checked locking; it can be used before init, but methods that
     * need the Application then see null.
     */
    public static BleDeviceManager getInstance() {
        if (instance == null) {
            synchronized (BleDeviceManager.class) {
                if (instance == null) {
                    instance = new BleDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call this before sendQrcode, sendRentParams or the status update in sendPendingData, because
     * those read application.
     */
    public void init(Application application) {
        // Only the first non-null Application is kept.
        if (this.application == null && application != null) {
            this.application = application;
        }
    }

    /**
     * Builds a BindingDevice from the rent start, end and count, and goes on to applyConfig only
     * when is_write is true. write_flag is the boolean rendered as "true" or "false", so the
     * second check decides: "false" reports failure through notifyResult and nothing is written.
     */
    private void handleConfig(ManageDataBean.ConfigBean configBean, ManageDataBean deviceConfigBean) {
        String rentAllow = configBean.getRent_start();
        String rentCount = configBean.getRent_end();
        String rentCountsNum = configBean.getRent_cnts();

        String machine_id = deviceConfigBean.getMachine_id();
        String write_flag = deviceConfigBean.isIs_write() + "";
        // The binding is created before the checks, but it is kept only when applyConfig runs.
        BindingDevice bindingDevice = new BindingDevice(rentAllow, rentCount, rentCountsNum, "",
                machine_id, write_flag, false);//绑定设备
        if (DateUtils2.isEmpty(write_flag)) {
            notifyResult(false);
            return;
        }
        if (DateUtils2.isNotEmpty(write_flag)) {
            if (write_flag.equals("false")) {
                notifyResult(false);
                return;
            }
        }
        applyConfig(deviceConfigBean.getMachine_id(), configBean, bindingDevice);
    }

    /**
     * Left-pads a value to two characters for the date strings: 7 becomes "07" and 12 stays "12";
     * a value with two or more characters is returned unchanged.
     */
    private String padTwoDigits(int value) {
        String s = value + "";
        if (DateUtils2.isNotEmpty(s)) {
            int length = s.length();
            if (length == 1) {
                s = "0" + s;
            }
        }
        return s;
    }

    /**
     * Starts a QR transfer: it builds the bitmap for machineId if there is none, stores the
     * encoded image bytes in qrBytes for sendQrcodeChunk, and writes a header frame holding the
     * total length and a checksum. A later 0x67 frame from the device starts chunk 0.
     */
    private void sendQrcode(String machineId) {
        DateUtils2.isNotEmpty(machineId);
        if (qrBitmap == null) qrBitmap = QrCodeUtils.createQrBitmap(application, machineId);
        // qrBytes is rebuilt from the bitmap on every call, and it is the buffer that
        // sendQrcodeChunk slices.
        qrBytes = ImageUtils.bitmap2Bytes(qrBitmap);

        try {
            // The checksum is computed over the whole image, not per chunk.
            byte crc = BleUpgradeQRCodeUtils.getInstance().checksum(qrBytes);
            byte[] bytes = new byte[]{};
            byte[] lenBytes = FrameCodec.intToBytes(6);
            byte[] indexBytes = FrameCodec.lengthToBytes(qrBytes.length);
            byte[] qrCodeLenBytes = new byte[]{};
            byte[] crcBytes = new byte[]{crc};
            // The header payload is intToBytes(6), then lengthToBytes of the image size, then the
            // checksum byte, in that order; the two empty arrays add no bytes.
            bytes = FrameCodec.concat(bytes, lenBytes, indexBytes, qrCodeLenBytes, crcBytes);
            byte[] sendData = FrameCodec.buildFrame(bytes);
            writeBytesTo(sendData, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Config path for the feature-J flavor. It fetches the device's stored statuses and unlock
     * code, then sends three commands 300 ms apart: a lock command chosen by firstStatus, an
     * unlock command chosen by secondStatus, and, when the code has exactly three characters, the
     * rent parameters. A not-ok reply or a request error sends nothing.
     */
    private void uploadOfflineOld(String machineId) {
        MachineApiService machineApiService = ApiClient.create(MachineApiService.class);
        machineApiService.device_offline_upd_old(machineId)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        try {
                            if (base != null) {
                                if (base.isOk()) {
                                    try {
                                        String data = base.getData();
                                        // data must be a JSON object string. A missing key makes
                                        // getString or getInt throw JSONException; the catch below
                                        // logs it, no command is sent, and isConfigDone stays
                                        // false.
                                        JSONObject jsonObject = new JSONObject(data);
                                        firstStatus = jsonObject.getString("");
                                        secondStatus = jsonObject.getString("");
                                        unlockCode = jsonObject.getString("");
                                        writeFlag = jsonObject.getInt("is_write");
                                        // Set before the commands go out, so further 0x35 frames
                                        // on this flavor skip the request even while the sequence
                                        // is still running.
                                        isConfigDone = true;
                                        // Each step is started inside the previous timer's onNext,
                                        // which keeps the order lock, unlock, rent parameters with
                                        // 300 ms between writes.
                                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<Long>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        addDisposable(d);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {

                                                    }

                                                    @Override
                                                    public void onComplete() {

                                                    }

                                                    @Override
                                                    public void onNext(Long aLong) {
                                                        if (DateUtils2.isEmpty(firstStatus)) {
                                                            sendLockCommand(false);
                                                        } else {
                                                            // Any status other than 0 sends true; for example
                                                            // "0" gives false, and "2" or a value toInt turns
                                                            // into -1 gives true.
                                                            int status = DateUtils2.toInt(firstStatus, -1);
                                                            if (status == 0) {
                                                                sendLockCommand(false);
                                                            } else {
                                                                sendLockCommand(true);
                                                            }
                                                        }
                                                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Observer<Long>() {
                                                                    @Override
                                                                    public void onSubscribe(Disposable d) {
                                                                        addDisposable(d);
                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {

                                                                    }

                                                                    @Override
                                                                    public void onComplete() {

                                                                    }

                                                                    @Override
                                                                    public void onNext(Long aLong) {
                                                                        // Same rule for the unlock command: an empty status
                                                                        // or 0 sends false, anything else sends true.
                                                                        if (DateUtils2.isEmpty(secondStatus)) {
                                                                            sendUnlockCommand(false);
                                                                        } else {
                                                                            int status = DateUtils2.toInt(secondStatus, -1);
                                                                            if (status == 0)
                                                                                sendUnlockCommand(false);
                                                                            else
                                                                                sendUnlockCommand(true);
                                                                        }
                                                                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(new Observer<Long>() {
                                                                                    @Override
                                                                                    public void onSubscribe(Disposable d) {
                                                                                        addDisposable(d);
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(Throwable e) {

                                                                                    }

                                                                                    @Override
                                                                                    public void onComplete() {

                                                                                    }

                                                                                    @Override
                                                                                    public void onNext(Long aLong) {
                                                                                        if (DateUtils2.isNotEmpty(unlockCode)) {
                                                                                            // Only a three-character code is used, one character
                                                                                            // per argument; for example "407" becomes "4", "0"
                                                                                            // and "7". Any other length sends nothing.
                                                                                            if (unlockCode.length() == 3) {
                                                                                                char c0 = unlockCode.charAt(0);
                                                                                                char c1 = unlockCode.charAt(1);
                                                                                                char c2 = unlockCode.charAt(2);
                                                                                                sendRentParams(c0 + "", c1 + "", c2 + "");
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                                    }
                                                                });
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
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
    }

    /**
     * Arms the resend timer for chunk finalI. After 680 ms, unless a 0x68 acknowledgement has set
     * isStopped, the same chunk is sent again, and that send rearms this timer. Trace: the first
     * send leaves sendCount at 0; resends happen at counts 0 to 9; at count 10 the loop stops.
     * That makes ten resends after the first send, unless an acknowledgement resets the count.
     */
    private void scheduleQrcodeTimeout(int finalI) {
        // Disposing the previous timer keeps only one resend loop alive, even when a new chunk
        // starts while an older timer is pending.
        if (timerDisposable != null && !timerDisposable.isDisposed()) timerDisposable.dispose();
        Observable.timer(680, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A 0x68 acknowledgement that arrived during the wait cancels this resend.
                        if (isStopped) return;
                        if (sendCount < maxSendCount) {
                            com.blankj.utilcode.util.LogUtils.e("发送二维码第:" + finalI + ("" + sendCount + ""));
                            sendQrcodeChunk(finalI);
                            // At the tenth resend (sendCount 9) a one-second check is armed. If no
                            // acknowledgement has reset sendCount by then, it is 10 or more, so
                            // the QR write is marked failed and the hint screen is closed.
                            if (sendCount == 9) {
                                Observable.timer(1000, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                addDisposable(d);
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                try {
                                                    if (sendCount >= maxSendCount) {
                                                        QrCodeFailureState.markQrCodeFailed();
                                                        AppManager.getInstance().finishActivity
                                                                (QrcodeHintDialogAct.class);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                            // Incremented after the send; the timer that sendQrcodeChunk has just
                            // rearmed fires 680 ms later and sees the new count.
                            sendCount++;
                        } else {
                            // Past the limit the loop ends here: no chunk is sent and no timer is
                            // rearmed.
                            sendCount++;
                            return;
                        }
                    }
                });
    }

    /**
     * Tells the backend that the device finished its write for the current machineId. An ok reply
     * clears the QR failure mark and reports success through notifyResult; a not-ok reply or an
     * error reports nothing.
     */
    private void uploadCallback() {
        MachineApiService machineApiService = ApiClient.create(MachineApiService.class);
        machineApiService.device_offline_upd_cb(machineId)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        com.blankj.utilcode.util.LogUtils.e(">>>base:" + base.toString());
                        if (base.isOk()) {
                            QrCodeFailureState.clearQrCodeFailure();
                            notifyResult(true);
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
     * Sends chunk finalI of qrBytes, split into 512-byte pieces, framed as the length of index
     * plus data, then the chunk index, then the data; it then arms the resend timer for that
     * chunk. An index at or beyond the chunk count sends nothing and arms no timer.
     */
    private void sendQrcodeChunk(int finalI) {
        // Clearing isStopped allows resends again for the chunk about to be sent.
        isStopped = false;
        ArrayList<byte[]> subcontractor = FrameCodec.splitPackets(qrBytes, 512);
        if (subcontractor != null) {
            if (finalI < subcontractor.size()) {
                byte[] tcpData = subcontractor.get(finalI);//获取分包
                byte[] subData = FrameCodec.intToBytes(finalI);//二维码包序

                // The length field counts the index bytes plus the chunk data, but not its own
                // bytes.
                byte[] payloadLen = FrameCodec.intToBytes(subData.length + tcpData.length);//总长度

                byte[] bytes = new byte[]{};
                bytes = FrameCodec.concat(bytes, payloadLen, subData, tcpData);
                byte[] sendData = FrameCodec.buildFrame(bytes);
                Log.e(logTag, "qrcode:" + finalI + " sendData:" + FrameCodec.toHexString(sendData));
                writeBytesTo(sendData, this);

                scheduleQrcodeTimeout(finalI);
            }
        }
    }

    private byte[] qrBytes;
    private boolean needsConfig;

    /**
     * Main config path: it asks the backend for the device's config by machine id. When a config
     * is present it goes through handleConfig, and when none is present the built-in default is
     * applied. The QR failure mark follows is_write: true marks it failed and false clears it. A
     * refresh event is posted afterwards; a request error reports failure, while a not-ok reply
     * does nothing.
     */
    private void fetchDeviceConfig(String machineId) {
        MachineApiService machineApiService = ApiClient.create(MachineApiService.class);
        machineApiService.device_offline_upd(machineId)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<ManageDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(JSONBase<ManageDataBean> base) {
                        com.blankj.utilcode.util.LogUtils.e(">>>base:" + base.toString());
                        if (base.isOk()) {
                            try {
                                // Cleared so that a later 0x60 frame is decided by its own flag
                                // token instead of always taking the QR path.
                                needsConfig = false;
                                ManageDataBean deviceConfigBean = base.getData();
                                com.blankj.utilcode.util.LogUtils.e(">>>deviceConfigBean:" + deviceConfigBean);
                                if (deviceConfigBean != null) {
                                    ManageDataBean.ConfigBean configBean = deviceConfigBean.getConfig();
                                    if (configBean == null) {
                                        if (DateUtils2.isEmpty(deviceConfigBean.getMachine_id())) {
                                            QrCodeFailureState.clearQrCodeFailure();
                                        }
                                    }
                                    // This sets the failure mark from is_write whatever the block
                                    // above did, because both write the same mark.
                                    if (deviceConfigBean.isIs_write()) {
                                        QrCodeFailureState.markQrCodeFailed();
                                    } else {
                                        QrCodeFailureState.clearQrCodeFailure();
                                    }
                                    com.blankj.utilcode.util.LogUtils.e(">>>configBean:" + configBean);
                                    if (configBean != null) {
                                        handleConfig(configBean, deviceConfigBean);
                                    } else {
                                        loadDefaultConfig();
                                    }
                                } else {
                                    QrCodeFailureState.clearQrCodeFailure();
                                }
                                // Posted for every ok reply, even when the data is null; an
                                // exception thrown above skips it.
                                Events.RefreshQrcodeWriteFailedEvent.sendEvent(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onError:" + e.toString());
                        notifyResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Settings frame built by applyConfig and written by sendPendingData; it stays set across
     * handshakes until the next applyConfig replaces it.
     */
    private byte[] writeBytes;
    /**
     * Single listener set through setListener; it may be null, in which case results are dropped.
     */
    private ResultListener callback;
    private boolean isGps, isScanUse;

    /**
     * Binding from the last applied config; when it is set, sendPendingData follows the settings
     * write with updateDeviceStatus.
     */
    private BindingDevice bindingDevice;
    private int writeFlag;


    /**
     * Writes the stored settings frame 100 ms later. When a binding exists, it also refreshes the
     * device status 300 ms later with no views and no listener, which starts the time and rental
     * sync. It is reached from applyConfig when scan and GPS are both off, and from the 0x60 and
     * 0x68 replies.
     */
    private void sendPendingData() {
        TimeUnit milliseconds = TimeUnit.MILLISECONDS;
        Observable.timer(100, milliseconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            // Nothing is written before applyConfig has built a frame.
                            if (writeBytes != null && writeBytes.length > 0) {
                                if (BaseApp.getBaseInstance().isStaffX()) {
                                    Log.e(logTag, "--->write success bytes:" + HexUtil.formatHexString(writeBytes, true).toUpperCase());
                                }
                                writeBytesTo(writeBytes, BleDeviceManager.this);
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
        checkStaff();
        if (bindingDevice != null) {
            Observable.timer(300, milliseconds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            try {
                                // application and the current machineId stand in for the view's
                                // context and id; exceptions from updateDeviceStatus, which is
                                // declared to throw, are logged and dropped.
                                updateDeviceStatus(application, machineId, null, null, bindingDevice, null);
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
        }
    }

    /**
     * Runs TimeSyncTask through AsyncTask.execute: the server time is read on a background thread,
     * and the frames are built and written on the main thread in onPostExecute.
     */
    private void startTimeSync(Context context, boolean lockOff, String rentAllow, String rentCount, String rentCountsNum, boolean isUpDate) {
        TimeSyncTask task = new TimeSyncTask(context, lockOff, rentAllow, rentCount, rentCountsNum, isUpDate, this);
        task.execute();
    }

    /**
     * Fallback used when the backend has no config. It parses a fixed default with writes enabled,
     * scan, GPS, rent and logging off, a rent count of "0" and empty dates, stamps it with the
     * current machineId, and applies it without handleConfig's write-flag check. Because scan and
     * GPS are off, applyConfig goes straight to sendPendingData.
     */
    private void loadDefaultConfig() {
        try {
            String defConfig = "{\"is_write\":true,\"config\":{\"rent_cnts\":\"0\",\"is_hint\":false,\"rent_end\":\"\",\"is_gps\":false,\"is_scan_use\":false,\"is_login_log\":false,\"is_rent\":false,\"rent_start\":\"\"},\"machine_id\":\"\"}";
            ManageDataBean deviceConfigBean = JSON.parseObject(defConfig, ManageDataBean.class);
            if (deviceConfigBean != null) {
                ManageDataBean.ConfigBean configBean = deviceConfigBean.getConfig();
                String rentAllow = configBean.getRent_start();
                String rentCount = configBean.getRent_end();
                String rentCountsNum = configBean.getRent_cnts();

                deviceConfigBean.setMachine_id(machineId);
                String machine_id = deviceConfigBean.getMachine_id();
                String write_flag = deviceConfigBean.isIs_write() + "";
                BindingDevice bindingDevice = new BindingDevice(rentAllow, rentCount, rentCountsNum, "",
                        machine_id, write_flag, false);//绑定设备
                applyConfig(machine_id, configBean, bindingDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a connection to url and formats its Date response header as "yyyy-MM-dd HH:mm:ss" in
     * the default time zone. A bad URL or an I/O error returns ""; a missing header makes getDate
     * return 0, which formats as the epoch. It does blocking network I/O, so Android requires it
     * to run off the main thread, as TimeSyncTask does.
     */
    public static String fetchServerTime(String url) {
        try {
            URL url1 = new URL(url);
            URLConnection uc = url1.openConnection();
            uc.connect();
            long ld = uc.getDate();
            Date date = new Date(ld);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Syncs the device clock and rental window. It fetches the server time in the background, then
     * on the main thread writes a time frame holding the two-digit year, month, day, hour, minute
     * and second. When shouldSend is true, a second frame follows 300 ms later with the start and
     * end times (year to minute) and the rent count.
     */
    private class TimeSyncTask extends AsyncTask<String, Integer, String> {
        boolean locked;
        String rentStart;
        String rentEnd;
        String rentCnts;
        /**
         * Receives isPending from updateDeviceStatus; it decides whether the rental frame follows
         * the time frame.
         */
        boolean shouldSend;
        Context context;
        /**
         * DataCallback given to writeBytesTo for both frames; updateDeviceStatus passes this
         * manager.
         */
        DataCallback sender;

        public TimeSyncTask(Context context, boolean lockOff, String rentAllow, String rentCount, String rentCountsNum, boolean isUpDate, DataCallback callback) {
            this.context = context;
            locked = lockOff;
            rentStart = rentAllow;
            rentEnd = rentCount;
            rentCnts = rentCountsNum;
            shouldSend = isUpDate;
            sender = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the Date header of the response to this request is used.
            String url = server.ApiConfig.url("https://www.baidu.com");
            return fetchServerTime(url);
        }

        @Override
        protected void onPostExecute(String serverTime) {
            super.onPostExecute(serverTime);
            Calendar start = DateUtils2.toCalendar(rentStart);
            Calendar end = DateUtils2.toCalendar(rentEnd);
            // Uses the phone's clock when the server time could not be read, which fetchServerTime
            // signals with "".
            Calendar now = DateUtils2.toCalendar(DateUtils2.isEmpty(serverTime) ? DateUtils2.getNowTime() : serverTime);
            // A null start or end ends the task here, before any frame, including the time frame,
            // is written.
            if (start == null || end == null) return;
            String snowY = now.get(Calendar.YEAR) + "";
            // Calendar months are 0-based, so adding 1 gives 1–12 for the device.
            int snowM = now.get(Calendar.MONTH) + 1;
            int snowD = now.get(Calendar.DAY_OF_MONTH);
            int snowH = now.get(Calendar.HOUR_OF_DAY);
            int snowMin = now.get(Calendar.MINUTE);
            int snowS = now.get(Calendar.SECOND);

            String sstartY = start.get(Calendar.YEAR) + "";
            int sstartM = start.get(Calendar.MONTH) + 1;
            int sstartD = start.get(Calendar.DAY_OF_MONTH);
            int sstartH = start.get(Calendar.HOUR_OF_DAY);
            int sstartMin = start.get(Calendar.MINUTE);
            int sstartS = start.get(Calendar.SECOND);

            String sendtY = end.get(Calendar.YEAR) + "";
            int sendtM = end.get(Calendar.MONTH) + 1;
            int sendtD = end.get(Calendar.DAY_OF_MONTH);
            int sendtH = end.get(Calendar.HOUR_OF_DAY);
            int sendtMin = end.get(Calendar.MINUTE);
            int sendtS = end.get(Calendar.SECOND);

            // Keeps only the last two digits of a four-digit year, so 2099 becomes "99" and is
            // sent as byte 99 (0x63).
            if (snowY.length() == 4) {
                snowY = snowY.substring(2, 4);
            }
            if (sstartY.length() == 4) {
                sstartY = sstartY.substring(2, 4);
            }
            if (sendtY.length() == 4) {
                sendtY = sendtY.substring(2, 4);
            }
            byte nowYb = FrameCodec.intToByte(DateUtils2.toInt(snowY, 0));
            byte nowMb = FrameCodec.intToByte(snowM);
            byte nowDb = FrameCodec.intToByte(snowD);
            byte nowHb = FrameCodec.intToByte(snowH);
            byte nowMinb = FrameCodec.intToByte(snowMin);
            byte nowSb = FrameCodec.intToByte(snowS);

            byte sstartYb = FrameCodec.intToByte(DateUtils2.toInt(sstartY, 0));
            byte sstartMb = FrameCodec.intToByte(sstartM);
            byte sstartDb = FrameCodec.intToByte(sstartD);
            byte sstartHb = FrameCodec.intToByte(sstartH);
            byte sstartMinb = FrameCodec.intToByte(sstartMin);

            byte sendtYb = FrameCodec.intToByte(DateUtils2.toInt(sendtY, 0));
            byte sendtMb = FrameCodec.intToByte(sendtM);
            byte sendtDb = FrameCodec.intToByte(sendtD);
            byte sendtHb = FrameCodec.intToByte(sendtH);
            byte sendtMinb = FrameCodec.intToByte(sendtMin);

            //对收发器时间的同步
            try {
                // Time frame: a fixed prefix ending in the length 0x00 0x06, which matches the six
                // time bytes after it; it is written at once.
                byte[] bts = new byte[]{0x7E, 0x7E, 0x51, 0x00, 0x06, nowYb, nowMb, nowDb, nowHb, nowMinb, nowSb};

                writeBytesTo(FrameCodec.buildFrame(bts), sender);

                byte funId = -0x57;//0xa9

                if (isRent) {
                    funId = -0x66;//0x9a
                }


                // Start and end are five bytes each, with no seconds, followed by the rent count
                // from intToBytes; parseInt falls back to 0.
                byte[] b1 = new byte[]{sstartYb, sstartMb, sstartDb, sstartHb, sstartMinb};
                byte[] b2 = new byte[]{sendtYb, sendtMb, sendtDb, sendtHb, sendtMinb};

                byte[] pay = new byte[]{};
                pay = FrameCodec.merge(pay, FrameCodec.merge(b1, b2));
                pay = FrameCodec.merge(pay, FrameCodec.intToBytes(DateUtils2.parseInt(rentCnts, 0)));

                // The rental frame goes out 300 ms after the time frame, and only when the caller
                // asked for it.
                if (shouldSend) {
                    // pay is reassigned above, so it is copied into an effectively final local
                    // before the anonymous observer can capture it.
                    byte[] finalPay = pay;
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onNext(Long aLong) {
                                    writeBytesTo(FrameCodec.buildFrame(finalPay), sender);
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the settings frame from a config: intToBytes(8) followed by eight flag bytes. The
     * scan, GPS and login-log flags are inverted, so 1 means off, and the remaining five bytes are
     * zero. The frame and the binding are stored. When scan and GPS are both off, the frame is
     * sent at once through sendPendingData; otherwise a different empty-payload frame is written,
     * and writeBytes waits for a later 0x60 or 0x68 reply.
     */
    private void applyConfig(String machine_id, ManageDataBean.ConfigBean configBean, BindingDevice bindingDevice) {
        try {
            this.deviceId = machine_id;
            isRent = configBean.getIs_rent();
            int isScan = configBean.getIs_scan_use() ? 1 : 0;
            int isGps = configBean.getIs_gps() ? 1 : 0;
            boolean isLoginLog = configBean.getIs_login_log();
            int rentType = 0x00;
            int autoVerifis = 0x00;
            int isUnlockAlert = 0x00;

            byte[] functionData = {};
            // XOR with 1 flips the flag: scan on (1) sends 0, and scan off (0) sends 1.
            int _ibs = isScan ^ 1;
            int _igs = isGps ^ 1;
            int _ifl = !isLoginLog ? 1 : 0;
            int _rt = rentType;
            int _avf = autoVerifis;
            int _iua = isUnlockAlert;
            byte b2 = 0x00;
            byte b3 = 0x00;
            byte[] bts = {(byte) _ibs, (byte) _igs, (byte) _ifl, (byte) _rt, (byte) _avf, (byte) _iua, b2, b3};
            // The payload is the count of flag bytes (8) followed by the flags themselves.
            functionData = FrameCodec.join(functionData, FrameCodec.intToBytes(bts.length), bts);
            writeBytes = FrameCodec.buildFrame(functionData);
            this.bindingDevice = bindingDevice;//绑定设备
            this.isScanUse = isScan != 0;
            this.isGps = isGps != 0;
            // Example: a config with scan on and GPS off gives isScan 1, so the else branch runs
            // and the settings wait.
            if (isScan == 0 && isGps == 0) {
                sendPendingData();
            } else {
                byte[] sendData = FrameCodec.buildFrame(new byte[]{});
                writeBytesTo(sendData, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes device replies as hex byte tokens separated by spaces. Token 2 is the frame type, and
     * frames with 8 or fewer tokens are ignored. Each handled type either starts a backend call,
     * updates the rental snapshot or moves the QR transfer forward.
     */
    @Override
    public void onData(String data) {
        if (data.startsWith("")) {
            return;
        }
        String[] split = data.split(" ");
        if (split.length > 8) {
            // The type is the third token; for example, in "7E 7E 35 ..." it is 0x35.
            int type = FrameCodec.hexToInt(split[2]);
            if (type == FrameCodec.hexToInt("25")) {
            } else if (type == FrameCodec.hexToInt("35")) {
                // 0x35 carries the device number: a two-byte length in tokens 3–4, then that many
                // data tokens from index 5. For example, length 3 reads tokens 5, 6 and 7, and a
                // length that would run past the last token drops the frame.
                String s1 = split[3] + split[4];
                int dataLen = FrameCodec.bytesToInt(FrameCodec.hexToBytes(s1));
                int endIndex = 4 + dataLen;
                if (dataLen < 0 || endIndex >= split.length) {
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                int start = 5;
                for (int i = start; i <= endIndex; i++) {
                    stringBuffer.append(split[i]);
                }
                String s = stringBuffer.toString();
                String localNum = FrameCodec.bytesToString(FrameCodec.decodeHex(s));
                machineId = localNum;
                // The feature-J flavor uses the uploadOfflineOld request, and only while
                // isConfigDone is false; other flavors call fetchDeviceConfig. canSend limits
                // either path to one request per handshake.
                if (FlavorUtils.isFeatureJ()) {
                    if (DateUtils2.isNotEmpty(localNum)) {
                        if (!isConfigDone && canSend) {
                            canSend = false;
                            uploadOfflineOld(localNum);
                        }
                    }
                } else {
                    if (canSend) {
                        canSend = false;
                        fetchDeviceConfig(localNum);
                    }
                }
            } else if (type == FrameCodec.hexToInt("")) {
                uploadCallback();
            } else if (type == FrameCodec.hexToInt("50")) {
                // 0x50 reports the rental window: status in token 5 (not used), start Y M D H min
                // in tokens 6–10, end in tokens 11–15, two-byte counts in 16–17 and 18–19, and the
                // locked flag in 20. A frame too short for this throws
                // ArrayIndexOutOfBoundsException, which is caught, but fields assigned before the
                // throw keep their new values.
                try {
                    String stat = split[5];
                    int sstartY = FrameCodec.hexToInt(split[6]);
                    int sstartM = FrameCodec.hexToInt(split[7]);
                    int sstartD = FrameCodec.hexToInt(split[8]);
                    int sstartH = FrameCodec.hexToInt(split[9]);
                    int sstartMin = FrameCodec.hexToInt(split[10]);

                    int sendtY = FrameCodec.hexToInt(split[11]);
                    int sendtM = FrameCodec.hexToInt(split[12]);
                    int sendtD = FrameCodec.hexToInt(split[13]);
                    int sendtH = FrameCodec.hexToInt(split[14]);
                    int sendtMin = FrameCodec.hexToInt(split[15]);

                    // For example, tokens 63 03 07 08 1E give "2099-03-07 08:30:01"; the seconds
                    // are always written as 01.
                    unlockStart = "20" + sstartY + "-" + padTwoDigits(sstartM) + "-" + padTwoDigits(sstartD) + " " + padTwoDigits(sstartH) + ":" + padTwoDigits(sstartMin) + ":01";
                    unlockEnd = "20" + sendtY + "-" + padTwoDigits(sendtM) + "-" + padTwoDigits(sendtD) + " " + padTwoDigits(sendtH) + ":" + padTwoDigits(sendtMin) + ":01";

                    // Each count is two bytes; for example "00 05" becomes 5, stored as the string
                    // "5".
                    String sn = split[16] + split[17];
                    int ibn = FrameCodec.bytesToInt(FrameCodec.hexToBytes(sn));
                    String s1 = split[18] + split[19];
                    int leng = FrameCodec.bytesToInt(FrameCodec.hexToBytes(s1));

                    unlockCount = ibn + "";
                    unlockUsed = leng + "";
                    lockedFlag = FrameCodec.hexToInt(split[20]) + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == FrameCodec.hexToInt("44") || type == FrameCodec.hexToInt("51")) {
            } else if (type == FrameCodec.hexToInt("60")) {
                // 0x60 decides whether the device needs a QR image, using the flag in token 12. A
                // flag of 0 sends the stored settings and clears the failure mark; any other
                // value, or needsConfig set by startConfigSync, starts a QR transfer and opens the
                // hint screen.
                if (split.length <= 12) {
                    return;
                }
                int type60 = FrameCodec.hexToInt(split[12]);
                if (needsConfig) type60 = 1;
                if (type60 == 0) {
                    sendPendingData();
                    QrCodeFailureState.clearQrCodeFailure();
                } else {
                    //给收发器发送二维码
                    sendCount = 0;
                    // sendCount has just been reset, so the new transfer starts with the full
                    // resend budget.
                    sendQrcode(deviceId);
                    QrcodeHintDialogAct.launch(BaseApp.getBaseInstance().getBaseContext());
                }
            } else if (type == FrameCodec.hexToInt("61")) {
            } else if (type == FrameCodec.hexToInt("67")) {
                // 0x67 answers the QR header, so the transfer begins with chunk 0.
                sendQrcodeChunk(0);
            } else if (type == FrameCodec.hexToInt("68")) {
                // 0x68 acknowledges a chunk, and isStopped cancels the pending resend. A token 6
                // of 0 or 1 sends chunk 1 or 2 with a fresh count; any other value sends no
                // further chunk and leaves resends stopped. Tokens 6–7 equal to FF 66 end the
                // transfer: the failure mark is cleared, the hint screen is closed, and the
                // settings frame is sent.
                isStopped = true;
                int i1 = FrameCodec.hexToInt(split[6]);
                if (i1 == 0 || i1 == 1) {
                    sendCount = 0;
                    sendQrcodeChunk(i1 + 1);
                }
                if (FrameCodec.hexToInt(split[6]) == FrameCodec.hexToInt("FF") && FrameCodec.hexToInt(split[7]) == FrameCodec.hexToInt("66")) {
                    try {
                        QrCodeFailureState.clearQrCodeFailure();
                        AppManager.getInstance().finishActivity(QrcodeHintDialogAct.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendPendingData();
                }

            }
        }

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Applies a locally built config without asking the backend: writes enabled, rent, GPS and
     * logging off, scan on only when result is 1, and the machine id from the saved DEVICE_NAME
     * preference. needsConfig makes the next 0x60 reply take the QR path. With result 1,
     * applyConfig writes the alternate frame and waits; with any other value it sends the settings
     * at once.
     */
    public void startConfigSync(int result) {
        ManageDataBean.ConfigBean configBean = new ManageDataBean.ConfigBean();
        configBean.setIs_gps(false);
        configBean.setIs_hint(null);
        configBean.setIs_login_log(false);
        configBean.setIs_rent(false);
        needsConfig = true;
        configBean.setIs_scan_use(false);
        if (result == 1) {
            configBean.setIs_scan_use(true);
        }
        if (result == 2) {
            configBean.setIs_scan_use(false);
        }
        configBean.setRent_cnts("0");
        configBean.setRent_start(null);
        configBean.setRent_end(null);

        ManageDataBean deviceConfigBean = new ManageDataBean();
        deviceConfigBean.setCreatetime(null);
        deviceConfigBean.setIs_write(true);
        deviceConfigBean.setConfig(configBean);
        deviceConfigBean.setMachine_id(PrefsUtil.getString("DEVICE_NAME", ""));

        com.blankj.utilcode.util.LogUtils.e(">>>deviceConfigBean:" + deviceConfigBean);
        ManageDataBean.ConfigBean config = deviceConfigBean.getConfig();
        // config was set a few lines above, so handleConfig is always the branch taken here.
        if (config != null) {
            handleConfig(config, deviceConfigBean);
        } else {
            loadDefaultConfig();
        }
    }

    /**
     * Writes an empty-payload frame only when BaseApp.getInstance().isStaffX() returns true.
     */
    public void sendStaffCommand() {
        if (BaseApp.getInstance().isStaffX()) {
            byte[] sendData = FrameCodec.buildFrame(new byte[]{});
            writeBytesTo(sendData, this);
        }
    }

    public void sendLockCommand(boolean isLock) {
        if (isLock) {
            byte[] sendData = FrameCodec.buildFrame(new byte[]{});
            writeBytesTo(sendData, this);
        } else {
            byte[] sendData = FrameCodec.buildFrame(new byte[]{});
            writeBytesTo(sendData, this);
        }
    }

    /**
     * Begins a new session. It cancels tracked timers and requests, reopens the config gate,
     * clears the static rental snapshot and sets isPending. It then writes Commands.commandBytes05
     * as it is, and 10 ms later commandBytes01 wrapped by buildFrame; the device's replies then
     * drive onData.
     */
    public void startHandshake() {
        // This does not cancel a running QR resend loop, whose timer is held in timerDisposable
        // rather than in the composite.
        disposeAll();
        canSend = true;
        //清除上一次的状态
        unlockStart = "";
        unlockEnd = "";
        unlockCount = "";
        unlockUsed = "";
        lockedFlag = "";
        isPending = true;
        writeBytesTo(Commands.commandBytes05, this);
        Observable.timer(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        writeBytesTo(FrameCodec.buildFrame(Commands.commandBytes01), BleDeviceManager.this);
                    }
                });
    }


    /**
     * Uses clear rather than dispose, so later addDisposable calls still track their
     * subscriptions.
     */
    public void disposeAll() {
        if (compositeDisposable != null) compositeDisposable.clear();
    }

    /**
     * Setting false lets the next 0x35 frame on feature-J builds request the config again,
     * provided canSend is still true; setting true blocks that request.
     */
    public void setConfigDone(boolean b) {
        isConfigDone = b;
    }

    /**
     * Receives the outcome from notifyResult on the main thread: true after the backend confirms
     * the write, false when the config fetch fails or is_write is false.
     */
    public interface ResultListener {
        void onResult(boolean success);
    }

    public void checkStaff() {
        BaseApp.getInstance().isStaffX();
    }

    /**
     * Every write goes through the BleConnectionManager singleton together with the DataCallback
     * given here; within this class that is always this manager.
     */
    public void writeBytesTo(byte[] bts, DataCallback context) {
        BleConnectionManager.getInstance().writeWithCallback(bts, context);
    }

    /**
     * Replaces the single listener; passing null stops notifications.
     */
    public void setListener(ResultListener listener) {
        callback = listener;
    }

    public void sendUnlockCommand(boolean payDone) {
        if (payDone) {
            byte[] sendData = FrameCodec.buildFrame(new byte[]{});
            writeBytesTo(sendData, this);
        } else {
            byte[] sendData = FrameCodec.buildFrame(new byte[]{});
            writeBytesTo(sendData, this);
        }
    }

    /**
     * Sends the three-digit code as three bytes after a fixed header whose length 0x00 0x03
     * matches them; for example, "4", "0" and "7" send 4, 0 and 7. When all three become 0 (toInt
     * falls back to 0), nothing is sent and a dialog asks the user to contact billing. application
     * must already be set by init.
     */
    public void sendRentParams(String rt, String cnts, String code) {
        int year = DateUtils2.toInt(rt, 0);
        int month = DateUtils2.toInt(cnts, 0);
        int day = DateUtils2.toInt(code, 0);

        if (year == 0 && month == 0 && day == 0) {
            MessageDialog.show(application.getString(R.string.alter_title_bar), application.getString(R.string.please_contact_billing_service), application.getString(R.string.known)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog messageDialog, View view) {
                    // Returning false lets DialogX dismiss the dialog as usual after the button is
                    // pressed.
                    return false;
                }
            });
            return;
        }
        byte[] payload = new byte[]{
                0x7E, 0x7E, (byte) 0xB0, 0x00, 0x03,
                FrameCodec.intToByte(year),
                FrameCodec.intToByte(month),
                FrameCodec.intToByte(day),
        };
        byte[] bts = FrameCodec.buildFrame(payload);
        writeBytesTo(bts, this);
    }

    /**
     * Static flag given to TimeSyncTask as shouldSend. startHandshake and updateDeviceStatus set
     * it true, and updateDeviceStatus clears it only when the binding's write flag is "0".
     */
    private static boolean isPending;

    /**
     * Copies the latest 0x50 snapshot into the binding, then picks one of three cases. No window
     * with count "0" shows the locked text. Equal start and end with count "1" shows the
     * active-today text and reports locked. Otherwise it reports unlocked and syncs the window,
     * moving the start to now once now is past it. Each case starts TimeSyncTask, which sends the
     * window only while isPending is true.
     */
    public void updateDeviceStatus(Context context, String machineId, TextView canUseTime, ImageView indicator,
                                   BindingDevice bindingDevice, LockStateListener listener) throws Exception {
        isPending = true;
        // With write flag "0" the rental frame is not sent later, since isPending becomes false;
        // any other flag keeps it true.
        String write_flag = bindingDevice.getIs_write();
        String machine_id = bindingDevice.getMachine_id();
        if (DateUtils2.isNotEmpty(write_flag)) {
            if (write_flag.equalsIgnoreCase("0")) {
                isPending = false;
                // machineId must be non-null once the write flag is "0", because equalsIgnoreCase
                // is called on it; the snapshot is copied only when the ids match, ignoring case.
                if (machineId.equalsIgnoreCase(machine_id)) {//确定同一设备
                    if (DateUtils2.isNotEmpty(unlockStart)) {
                        bindingDevice.setUnlock_start(unlockStart);
                    }
                    if (DateUtils2.isNotEmpty(unlockEnd)) {
                        bindingDevice.setUnlock_end(unlockEnd);
                    }
                    if (DateUtils2.isNotEmpty(unlockUsed)) {
                        bindingDevice.setUnlock_cnts(unlockUsed);
                    }
                    if (DateUtils2.isNotEmpty(lockedFlag)) {
                        // Only "1" sets the binding locked; any other flag leaves its current
                        // value, and this never clears it.
                        if (lockedFlag.equalsIgnoreCase("1")) {
                            bindingDevice.setLocked(true);
                        }
                    }
                }
            }
        }

        String unlock_start = bindingDevice.getUnlock_start();
        String unlock_end = bindingDevice.getUnlock_end();
        String unlock_cnts = bindingDevice.getUnlock_cnts();
        boolean locked = bindingDevice.isLocked();

        // unlock_cnts must be non-null, or equalsIgnoreCase throws out of this method.
        if (unlock_cnts.equalsIgnoreCase("0") && DateUtils2.isEmpty(unlock_start) && DateUtils2.isEmpty(unlock_end)) {
            if (canUseTime != null) {
                canUseTime.setText(context.getString(R.string.today_is_locked));
            }

            startTimeSync(context, false, "", "", unlock_cnts, isPending);

            if (listener != null) {
                if (locked) {
                    listener.onLockState(true, canUseTime, indicator);
                } else {
                    listener.onLockState(false, canUseTime, indicator);
                }
            }
        } else if (DateUtils2.isNotEmpty(unlock_start) && DateUtils2.isNotEmpty(unlock_end) &&
                unlock_start.equals(unlock_end) && unlock_cnts.equals("1")) {
            if (canUseTime != null) {
                canUseTime.setText(context.getString(R.string.device_active_today));
            }
            if (listener != null) {
                listener.onLockState(true, canUseTime, indicator);
            }
            startTimeSync(context, true, "", "", unlock_cnts, isPending);
        } else {
            if (listener != null) {
                listener.onLockState(false, canUseTime, indicator);
            }
            String time = DateUtils2.getNowTime();
            // When compareTime(now, end) is 1 or more, the stored window is sent unchanged.
            // Otherwise, when compareTime(now, start) is 1 or more, the start is replaced by the
            // current time. In any other case the stored window is sent as it is.
            int result1 = DateUtils2.compareTime(time, unlock_end);
            int result0 = DateUtils2.compareTime(time, unlock_start);
            if (result1 >= 1) {
                startTimeSync(context, true, unlock_start, unlock_end, unlock_cnts, isPending);
            } else {
                if (result0 >= 1) {
                    startTimeSync(context, true, time, unlock_end, unlock_cnts, isPending);
                } else {
                    startTimeSync(context, true, unlock_start, unlock_end, unlock_cnts, isPending);
                }
            }
        }
    }
}
