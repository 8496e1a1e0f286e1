/*
 * Singleton that runs one BLE link on top of the inherited writer state (device, callbacks, retry
 * count, UUIDs): it subscribes to notifications, rebuilds device frames from notification bytes,
 * dispatches each frame, and runs the unlock and query sequence after connecting. Control starts
 * at watchCharacteristic, whose delayed timer calls startNotify; startNotify retries on failure
 * and, on success, calls connectDevice, which unlocks, may hand-shake, then sends the query chain.
 * Incoming bytes go through receiveBytes, assembleFrames, splitFrames and cutFrame to
 * handleReceived, and receiveBuffer carries any incomplete tail from one notification to the next.
 * Writes go through enqueueBytes; the write variants first install the callback that
 * handleReceived later feeds, and reset tears the link down.
 */
package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.base.bean.TransmitDataBean;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util.AppManager;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

import prefs.PrefsUtil;
import logging.LogStore;
import io.agora.rtmtutorial.RtmCommandUtils;

import delegate.NotifyCallbackDelegate;

import com.clj.fastble.BleManager;

import com.clj.fastble.callback.BleNotifyCallback;

import rx.Observable;
import rx.Subscription;

import rx.schedulers.Schedulers;

import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 管理蓝牙连接，连接，消息收发，断开重连
 */
public class BleConnectionManager extends BleWriter {
    public static final String TAG = "OOOOO0";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BleConnectionManager instance;
    /**
     * Unsubscribed by cancelSchedule, which reset calls.
     */
    private final CompositeSubscription scheduleSubscription = new CompositeSubscription();
    /**
     * Starts true; disableAutoReconnect clears it, and enableAutoReconnect or a successful notify
     * sets it again. While true, removeBleDevice calls onStart2 and onDisconnected broadcasts the
     * lost state.
     */
    private boolean autoReconnect = true;
    private Application application;
    private NotifyCallbackDelegate connectCallback;
    /**
     * Holds unspaced hex characters of data that has not yet formed a whole frame, shared across
     * notifications so that a frame split over several packets can be rebuilt.
     */
    private StringBuffer receiveBuffer = new StringBuffer();
    /**
     * Pending 600 ms timer from watchCharacteristic; startNotify cancels it through cancelQuery.
     */
    private Subscription characteristicSubscription;
    /**
     * Pending 600 ms notify retry timer; cancelled on notify success, on any incoming data and by
     * cancelReconnect.
     */
    private Subscription reconnectSubscription;
    String lastParsed="";

    public static BleConnectionManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理有效消息
     *
     * @param mData
     */
    private void handleReceived(String mData) {
        Log.e(TAG, ">>> callReceivedMsg# mData: " + mData);
        if (DateUtils2.hasNonBlankChar(mData)) {
            // The comparisons below need the spaced, upper-case form that splitFrames produces.
            String start = "7E 7E 45 00 01 66 B9 B6 AA";
            if (mData.equalsIgnoreCase(start)) {
            }
        }

        if (DateUtils2.hasNonBlankChar(mData)) {
            String cmd_60 = "7E 7E 62 00 01 D0 BB 3D AA";
            if (mData.equalsIgnoreCase(cmd_60)) {
                // Answers that one exact frame at once with a fixed reply, FrameCodec appending
                // the CRC, before the frame is even validated.
                byte[] bytes = FrameCodec.appendCrcFrame(new byte[]{126, 126, 98, 0, 1, -47});
                enqueueBytes(bytes);
            }
        }
        if (DateUtils2.hasNonBlankChar(mData)) {
            // Blank strings from splitFrames and frames that fail FrameCodec validation stop here,
            // so no listener, log or state change sees them.
            if (!FrameCodec.isValidFrame(mData)) {
                return;
            }
        } else {
            return;
        }
        try {
            Events.ReceiptCMDEvent.sendEvent(mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each listener that is set gets the same frame; the RTM forward happens only while the
        // main callback is set and the stored service type is 1.
        if (callback != null) {
            callback.onData(mData);
            //缓存串口数据
            int sType = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);
            if (sType == 1) {
                TransmitDataBean dataBean = new TransmitDataBean();
                dataBean.setMsgType(1);
                dataBean.setMsg(mData);
                String s = com.alibaba.fastjson.JSON.toJSONString(dataBean);
                RtmCommandUtils.getInstance().processSendCommand(s);
            }
        }
        if (sendCallback != null) {
            sendCallback.onData(mData);
        }
        if (stateCallback != null) {
            stateCallback.onData(mData);
        }
        if (resultCallback != null) {
            resultCallback.onData(mData);
        }

        try {
            // A failure while saving the receive log is caught so that the state parsing below
            // still runs.
            ReceiveSendBean_V1 bean = new ReceiveSendBean_V1();
            bean.setData("" + mData);
            bean.setDate(DateUtils2.getCurrentDateTimeMillis());
            bean.setType("接收");
            bean.setJavaClass(AppManager.getInstance().getTopActivityName());
            LogStore.getInstance().save(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Tokens are two-character hex bytes: token 2 is the command and data starts at token
            // 5, so for a 9-token frame such as the reply above token 5 is its single data byte.
            String[] mm = mData.split(" ");
            if (mm.length > 5) {
                int mCmd = FrameCodec.hexToInt(mm[2]);
                if (mCmd == FrameCodec.hexToInt("37")) {
                    int velue = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(mm[5]));
                    // For command 37 a data byte of 0 means logged in, and the flag is written
                    // only while the app is not already logged in.
                    boolean mIsLogin = (velue == 0);
                    if (!AppContext.getAppInstance().isLoggedIn()) {
                        AppContext.getAppInstance().setLoggedIn(mIsLogin);
                        Events.RefreshMainGridEvent.sendEvent(true);
                    }
                } else {
                    if (mm.length > 8 && mCmd == FrameCodec.hexToInt("44")) {
                        // Tokens 5 to 10 are read, but the FlavorUtils checks use only the first
                        // two. Debug, push, upgrading and logged-in are only ever set to true
                        // here, while the GPS flag is overwritten either way.
                        int ms1 = FrameCodec.hexToInt(mm[5]);
                        int ms2 = FrameCodec.hexToInt(mm[6]);
                        int ms3 = FrameCodec.hexToInt(mm[7]);
                        int ms4 = FrameCodec.hexToInt(mm[8]);
                        int ms5 = FrameCodec.hexToInt(mm[9]);
                        int ms6 = FrameCodec.hexToInt(mm[10]);
                        boolean mIsDebug = FlavorUtils.isLegacyCodeSupported(ms1, ms2);
                        if (mIsDebug) {
                            AppContext.getAppInstance().setDebug(true);
                        }
                        boolean mIsGps = FlavorUtils.isAiSeriesCode(ms1);
                        if (mIsGps) {
                            AppContext.getAppInstance().setPushEnabled(true);
                        }
                        boolean mIsUpgrade = FlavorUtils.isLegacyDeviceCode(ms1);
                        if (mIsUpgrade) {
                            AppContext.getAppInstance().setUpgrading(true);
                        }
                        boolean mIsLogin = FlavorUtils.isSupportedCode(ms1);
                        if (mIsLogin) {
                            AppContext.getAppInstance().setLoggedIn(true);
                        }
                        boolean mGPS = FlavorUtils.isSpecialCode(ms1);
                        AppContext.getAppInstance().setGpsEnabled(mGPS);
                        Events.RefreshMainGridEvent.sendEvent(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.currentTimeMillis();
        mData.equalsIgnoreCase("7E 7E 45 00 01 66 B9 B6 AA");

        // Voice playback is skipped only for the H feature flavor.
        if (!FlavorUtils.isFeatureH()) {
            BaseBLEActivity.playVoice2(application, mData);
        }
    }

    @Override
    public void init(Application application) {
        super.init(application);
        // Keeps the first non-null Application; later calls never replace it.
        if (this.application == null && application != null)
            this.application = application;
    }

    /**
     * 取消重新连接
     */
    public void cancelReconnect() {
        if (reconnectSubscription != null && !reconnectSubscription.isUnsubscribed()) {
            reconnectSubscription.unsubscribe();
        }
    }

    /**
     * Does nothing for a null device or in the B flavor. Otherwise it begins an unlock session
     * and, once the unlock reports, runs the query chain, first going through the device handshake
     * when the debug flag from a command 44 frame is set. Record upload starts in both cases. The
     * unlock result itself is not checked.
     */
    public void connectDevice(final BleDevice device) {
        if (device != null) {
            try {
                device.getName();
                if (!FlavorUtils.isFeatureB()) {
                    BleLockManager.getInstance().setOfflineUpdated(false);
                    BleLockManager.getInstance().startUnlockSession();
                    BleLockManager.getInstance().setUnlockCallback(new BleLockManager.UnlockCallback() {
                        @Override
                        public void onUnlockResult(boolean success) {
                            if (AppContext.getAppInstance().isDebug()) {
                                BleDeviceManager.getInstance().setConfigDone(false);
                                BleDeviceManager.getInstance().startHandshake();
                                BleDeviceManager.getInstance().setListener(new BleDeviceManager.ResultListener() {
                                    @Override
                                    public void onResult(boolean success) {
                                        startQueryAndReset();
                                    }
                                });
                            } else {
                                startQueryAndReset();
                            }
                            initRecordUpload();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBleDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            // Fails fast so that later BleManager calls never run with a null device.
            throw new NullPointerException("BleGlobalKit必须先初始化");
        }
        this.bleDevice = bleDevice;
    }

    public void removeBleDevice(BleDevice bleDevice) {
        Log.e(TAG, "removeBleDevice()");
        // Tells the main callback a device was removed only while auto reconnect is on.
        if (autoReconnect) {
            if (callback != null) {
                callback.onStart2();
            }
        }
        // Compares references, so only the exact BleDevice object now in use triggers the
        // teardown.
        if (bleDevice == this.bleDevice) {
            this.bleDevice = null;
            reset();
        }
    }

    public void enableAutoReconnect() {
        autoReconnect = true;
    }

    /**
     * Skipped in the B flavor.
     */
    public void initRecordUpload() {
        if (!FlavorUtils.isFeatureB()) {
            RecordUploadManager.getInstance().init(application);
        }
    }

    public void cancelAll() {
        cancelQuery();
        cancelReconnect();
    }

    public void writeBytesWithStateCallback(byte[] data, DataCallback delegate) {
        // Replaces any earlier state callback; handleReceived feeds every later valid frame to it,
        // not only the reply to this write.
        this.stateCallback = delegate;
        enqueueBytes(data);
    }

    public void startQueryAndReset() {
        if (!FlavorUtils.isFeatureB()) {
            startQueryChain();
            // Clearing the unlock callback stops a later unlock result from starting the query
            // chain a second time.
            BleLockManager.getInstance().setUnlockCallback(null);
        }
    }

    public void clearSendCallback() {
        this.sendCallback = null;
    }

    public void clearResultCallback() {
        this.resultCallback = null;
    }

    /**
     * 处理分片及异常数据包
     *
     * @param data
     * @return
     */
    public synchronized  ArrayList<String> assembleFrames(byte[] data) {
        // Data arrives as unspaced hex, two characters per byte; the buffer keeps any tail left by
        // earlier calls.
        String curData = com.clj.fastble.utils.HexUtil.formatHexString(data);
        // 追加后转大写，用于后续解析和判断
        receiveBuffer.append(curData);
        String receiveDataStr = receiveBuffer.toString();
        receiveDataStr = receiveDataStr.toUpperCase();

        lastParsed= "";
        // Runs once: a buffer that does not start with the frame head 7E7E, or that holds 10
        // characters or fewer, is thrown away, and null means nothing to dispatch.
        do {
            // 检查数据是否包含起始字节，并且长度是否大于10 (至少包含基本协议开销)
            if (receiveDataStr.startsWith("7E7E")) {
                if (receiveDataStr.length() > 10) {
                    // Ten characters cover the head and the length field that cutFrame reads.
                    ArrayList<String> listData = splitFrames(receiveDataStr);
                    if (listData != null && listData.size() > 0) {
                        return listData;
                    }
                } else {
                    receiveBuffer.setLength(0);
                }
            } else {
                receiveBuffer.setLength(0);
            }
        } while (false);
        return null;
    }

    /**
     * 重置所有内容
     */
    public void reset() {
        // Cancels the timers and buffered data before disconnecting, so no retry or stale bytes
        // act on the link after teardown. sendCount goes back to 0 so a new link gets the full
        // number of notify retries.
        cancelAll();
        clearReceiveBuffer();
        BleManager.getInstance().disconnect(bleDevice);
        BleManager.getInstance().clearCharacterCallback(bleDevice);
        this.bleDevice = null;
        this.callback = null;
        this.sendCount = 0;
        try {
            cancelSchedule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeBytesWithSendCallback(byte[] data, DataCallback delegate) {
        this.sendCallback = delegate;
        enqueueBytes(data);
    }

    public void writeBytesWithResultCallback(byte[] data, DataCallback delegate) {
        this.resultCallback = delegate;
        enqueueBytes(data);
    }

    /**
     * 取消订阅
     */
    public void cancelSchedule() {
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
            scheduleSubscription.unsubscribe();
        }
    }

    /**
     * Recording is stopped even when auto reconnect is off; errors there are logged so the state
     * broadcast still happens.
     */
    public void onDisconnected() {
        Log.e(TAG, "onDisConnected()");
        try {
            RecordManager.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (autoReconnect) {
            int depth = AppManager.getInstance().getActivityDepth(DeviceScanActivity.class);
            // A negative depth means DeviceScanActivity is not in the activity stack, so
            // FlavorUtils navigates before the lost state is broadcast.
            if (depth < 0) {
                FlavorUtils.gotoReplaceBlade();
            }
            notifyConnectState(false);
        }
    }

    public void sendBytesFlag(byte[] data, boolean flag) {
        // Sets the inherited writing flag before queueing the bytes.
        writing = flag;
        enqueueBytes(data);
    }

    public void enqueueBytes(byte[] bytes) {
        enqueueData(bytes);
    }

    public void sendBytes(byte[] bytes) {
        // Queues with the writing flag cleared; the hex dump is logged only for staff builds.
        sendBytesFlag(bytes, false);
        try {
            boolean isStaffX = BaseApp.getBaseInstance().isStaffX();
            if (isStaffX) {
                Log.e(TAG, "---->sendMsgWithBytes:" + FrameCodec.bytesToHex(bytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void writeBytesWithErrorCallback(byte[] data, BleErrorCallback delegate) {
        // The error callback is stored after the bytes are queued.
        enqueueBytes(data);
        this.errorCallback = delegate;
    }

    public void disableAutoReconnect() {
        autoReconnect = false;
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void watchCharacteristic(NotifyCallbackDelegate delegate) {
        this.connectCallback = delegate;
        // Without a device there is no GATT to search, so the delegate is stored but nothing is
        // scheduled.
        if (bleDevice == null) {
            Log.e(TAG, "BleGlobalKit必须先初始化");
            return;
        }
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            for (BluetoothGattCharacteristic character : service.getCharacteristics()) {
                // Notify is set up only when the GATT lists the write characteristic UUID, and it
                // starts 600 ms later on an io thread.
                if (character.getUuid().equals(writeCharUuid)) {
                    characteristicSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new OneArgCallback<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    startNotify();

                                }
                            });

                }
            }
        }
    }

    /**
     * 取消特征订阅
     */
    public void cancelQuery() {
        if (characteristicSubscription != null && !characteristicSubscription.isUnsubscribed()) {
            characteristicSubscription.unsubscribe();
        }
    }

    public void startNotify() {
        // Drops the pending watch timer so a direct call and the timer do not both start a notify.
        cancelQuery();
        //notify data from device.
        BleManager.getInstance().notify(bleDevice, serviceUuid, characteristicUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Log.e(TAG, "onNotifySuccess()");
                // A fresh subscription starts with an empty buffer so leftover bytes from an
                // earlier link cannot prefix the first frame.
                clearReceiveBuffer();
                PrefsUtil.init(application);
                PrefsUtil.putBoolean("isShowOneHintAct", false);
                enableAutoReconnect();
                cancelReconnect();
                if (connectCallback != null) {
                    connectCallback.onNotifySuccess();
                }
                if (!AutoConnectBleKit.getInstance().isUpgrade()) {
                    // connectDevice runs on a new thread after 50 ms, and not at all while
                    // AutoConnectBleKit reports an upgrade.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(50);
                                connectDevice(bleDevice);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
            public void onNotifyFailure(BleException exception) {
                Log.e(TAG, "onNotifyFailure() :" + exception.toString());
                clearReceiveBuffer();
                // sendCount counts retries across calls: with maxWriteAttempts of 3, failures
                // retry until sendCount reaches 4, and the next failure reports to the delegate
                // and stops.
                if (sendCount > maxWriteAttempts) {
                    Log.e(TAG, "连接错误！");
                    cancelReconnect();
                    if (connectCallback != null) {
                        connectCallback.onNotifyFailure(exception);
                    }
                    return;
                }
                reconnectSubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                sendCount++;
                                startNotify();
                            }
                        });
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Log.e(TAG, "onCharacteristicChanged()");
                // Data arriving means the link works, so any pending retry is dropped.
                cancelReconnect();
                receiveBytes(data);
            }
        });
    }

    private void receiveBytes(byte[] data) {
        if (data != null && data.length > 0) {
            // One notification can yield several frames, which are handled in order.
            ArrayList<String> listData = assembleFrames(data);
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    handleReceived(listData.get(i));
                }
            }
        }
    }

    /**
     * Returns the first whole frame in str and leaves the rest of str in receiveBuffer, or returns
     * an empty string and leaves the buffer as it was when str is too short. The frame length is 5
     * head bytes plus the data length plus 3 tail bytes, doubled for hex characters: length field
     * 0001 gives 1 data byte, 9 bytes and 18 characters.
     */
    private String cutFrame(String str) {
        try {
            if (DateUtils2.hasNonBlankChar(str)) {
                if (str.length() > 10) {
                    String head = str.substring(0, 6);
                    String length = str.substring(6, 10);
                    int dataLength = FrameCodec.hexToInt(length);
                    int totalLength = 5 + dataLength + 3;
                    int socketLength = totalLength * 2;
                    if (str.length() >= socketLength) {
                        String finalStr = str.substring(0, socketLength);
                        String remaining = str.substring(socketLength, str.length());
                        receiveBuffer.setLength(0);
                        receiveBuffer.append(remaining);
                        return finalStr;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With no AA7E7E boundary the value is treated as one frame. An incomplete frame still adds an
     * empty string to the list, which handleReceived ignores.
     */
    private ArrayList<String> splitFrames(String value) {
        ArrayList<String> list = new ArrayList<>();
        // Splitting on "AA7E7E" removes the trailing AA of one frame and the header of the next.
        // The loop below restores the head on every piece after the first and the tail on every
        // piece before the last.
        if (DateUtils2.hasNonBlankChar(value) && value.toUpperCase().contains("AA7E7E")) {
            String[] duocuo= value.toUpperCase().split("AA7E7E");
            for (int i = 0; i <duocuo.length ; i++) {
                String str=duocuo[i];
                if(DateUtils2.hasNonBlankChar(str)){
                    if(str.startsWith("7E7E") && !str.endsWith("AA")){
                        duocuo[i]=str+"AA";
                    }
                    if(str.endsWith("AA") && !str.startsWith("7E7E")){
                        duocuo[i]="7E7E"+str;
                    }
                    // Pieces between two boundaries lost both their head and their tail, so both
                    // are restored. For example, 7E7E01AA7E7E02AA splits into 7E7E01 and 02AA,
                    // which become 7E7E01AA and 7E7E02AA.
                    if(i > 0 && i < duocuo.length - 1){
                        duocuo[i]="7E7E"+str+"AA";
                    } else if(i > 0 && !duocuo[i].startsWith("7E7E")){
                        duocuo[i]="7E7E"+str;
                    }
                }
            }
            for (int i = 0; i <duocuo.length ; i++) {
                String str=duocuo[i];
                if(DateUtils2.hasNonBlankChar(str)){
                    String finalStr = cutFrame(str);
                    // An incomplete last piece replaces the buffer so that the next notification
                    // can complete it.
                    if (!DateUtils2.hasNonBlankChar(finalStr) && i == duocuo.length - 1) {
                        receiveBuffer.setLength(0);
                        receiveBuffer.append(str);
                    }
                    finalStr = spaceHex(finalStr);
                    list.add(finalStr);
                }
            }
            // split drops an empty last piece, so a next frame that has only its head so far is kept here.
            if (value.toUpperCase().endsWith("AA7E7E")) {
                receiveBuffer.setLength(0);
                receiveBuffer.append("7E7E");
            }

        } else {
            String finalStr = cutFrame(value);
            finalStr = spaceHex(finalStr);
            list.add(finalStr);
        }
        return list;
    }

    /**
     * Inserts a space before every byte but the first, working from the end: 7E7EAA becomes 7E 7E
     * AA. An empty string comes back unchanged.
     */
    private static String spaceHex(String finalStr) {
        StringBuffer stringBuffer = new StringBuffer(finalStr);
        for (int i = stringBuffer.length() - 2; i >= 2; i -= 2) {
            stringBuffer.insert(i, " ");
        }
        finalStr = stringBuffer.toString();
        return finalStr;
    }

    private void clearReceiveBuffer() {
        // 清空接收缓冲区
        receiveBuffer.setLength(0);
    }

    private void notifyConnectState(boolean state) {
        //更新最后心跳返回时间
        PrefsUtil.putLong("heart_stop_time", System.currentTimeMillis());
        Intent intent = new Intent("exra_action_heart");
        intent.putExtra("state", state);
        intent.putExtra("message", "收到广播");
        if (application != null) {
            application.sendBroadcast(intent);
        }
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(state));
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void startQueryChain() {
        // The first query is sent at once and the next two follow 300 ms apart on the main
        // scheduler. Each uses the main callback as the state callback. These timers are not held,
        // so cancelSchedule and cancelAll do not stop them.
        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes04);
        BleConnectionManager.getInstance().writeBytesWithStateCallback(bytes, callback);
        Log.e(TAG, "startQuery");

        // 每隔 300 毫秒依次发送后续查询指令
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                        BleConnectionManager.getInstance().writeBytesWithStateCallback(bytes, callback);
                        Log.e(TAG, "0x25");
                        Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        Log.e(TAG, "0x35");
                                        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes05);
                                        BleConnectionManager.getInstance().writeBytesWithStateCallback(bytes, callback);
                                    }
                                });

                    }
                });


    }
}
