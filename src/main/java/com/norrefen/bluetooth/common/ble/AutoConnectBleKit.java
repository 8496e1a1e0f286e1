/*
 * Runs a scan-then-connect sequence for one BLE device, found by MAC or advertised name, on
 * FastBle's BleManager. startAutoConnect tears down existing connections, installs a scan rule and
 * scans. A match cancels the scan and calls connect, whose ConnectCallback requests an MTU via
 * setMtu, whose MtuCallback then starts notifications through NotifyCallback. Those callbacks read
 * this singleton's fields directly and share its static retry counter. Pending retry timers are
 * kept in the subscription fields so a new session can cancel them.
 */
package com.norrefen.bluetooth.common.ble;

import android.app.Application;

import app.callback.OneArgCallback;
import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.base.rxbus.Events;

import app.util2.DateUtils2;
import delegate.NotifyCallbackDelegate;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.scan.BleScanRuleConfig;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

public class AutoConnectBleKit {
    public static final String TAG = AutoConnectBleKit.class.getSimpleName();
    private static volatile AutoConnectBleKit _instance;
    private String deviceName;
    String mac ;
    /**
     * Shared by ConnectCallback and MtuCallback: a failure is retried while the count is at most
     * retryTimesMax, and each retry action increments the count first. Starting from 0, failures
     * seen at 0, 1, 2 and 3 schedule retries, and the failure seen at 4 gives up via
     * startDisConnect, so one attempt gets four retries.
     */
    static int retryTimesIndex = 0; //重试次数
    static int retryTimesMax = 3;//重试次数上限
    static int MTU_SIZE_EXPECT = 300;
    NotifyCallbackDelegate notifyCallBackDelegate;
    boolean isUpgrade;
    Application context;
    /**
     * Cleared by startDisConnectWithSeconds for a grace period; while it is false, ConnectCallback
     * does not forward passive disconnects to OfflineDisconnectManager.
     */
    boolean isCallBack = true;
    public AutoConnectBleKit() {

    }

    public static AutoConnectBleKit getInstance() {
        if (_instance == null) {
            synchronized (AutoConnectBleKit.class) {
                if (_instance == null) {
                    _instance = new AutoConnectBleKit();
                }
            }
        }
        return _instance;
    }

    Subscription connectionSubscription;
    Subscription mtuSubscription;
    Subscription disConnectSubscription;


    /**
     * Cancels pending MTU and reconnect retry timers; the disconnect grace timer is left running.
     */
    public void releaseAllSubscription() {
        clearMtuSubscription();
        clearConnectionSubscription();
    }


    public void clearConnectionSubscription() {
        if (connectionSubscription != null && !connectionSubscription.isUnsubscribed()) {
            connectionSubscription.unsubscribe();
        }
    }

    public void clearMtuSubscription() {
        if (mtuSubscription != null && !mtuSubscription.isUnsubscribed()) {
            mtuSubscription.unsubscribe();
        }
    }

    /**
     * Each call makes a new MtuCallback holding this kit, the device and the size, so a retry
     * repeats the request with the same values.
     */
    final void setMtu(final BleDevice bleDevice, int mtu) {
        LogUtils.e("setMtu(): " + mtu);
        BleManager.getInstance().setMtu(bleDevice, mtu, new MtuCallback(this, bleDevice, mtu));
    }

    final void connect(final BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new ConnectCallback(this, bleDevice));
    }

    /**
     * The same flag is passed to setAutoConnext, so connected events are flagged and disconnected
     * ones are not.
     */
    public static void postEventBus(boolean connected) {
        Events.ConnecteStateEvent bleStateEvent = new Events.ConnecteStateEvent(connected);
        bleStateEvent.setAutoConnext(connected);
        Events.ConnecteStateEvent.sendEvent(bleStateEvent);
    }

    /**********************************************
     * 自动连接逻辑
     **********************************************/
    private void setScanRule(String mac, String name) {
        // A non-empty MAC wins: the rule then filters only by address and the name is ignored;
        // otherwise it filters by advertised name. Both rules scan for 15000 ms and leave
        // FastBle's own auto-connect off.
        BleScanRuleConfig scanRule;
        if (DateUtils2.isNotEmpty(mac)) {
            scanRule = new BleScanRuleConfig.Builder()
                    .setDeviceMac(mac)                        // 只扫描指定mac的设备
                    .setAutoConnect(false)
                    .setScanTimeOut(15000)          // 扫描超时时间
                    .build()
            ;
        } else {
            scanRule = new BleScanRuleConfig.Builder()
                    .setDeviceName(true, name)          // 只扫描指定广播名的设备
                    .setAutoConnect(false)
                    .setScanTimeOut(15000)          // 扫描超时时间
                    .build()
            ;

        }
        BleManager.getInstance().initScanRule(scanRule);
    }

    private void startScan(final String targetMac, final String targetName) {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtils.e(">onScanStarted success: " + success + "  storeMac:" + targetMac);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtils.e(">onScanning bleDevice: " + bleDevice);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                String mac = bleDevice.getMac();
                String name = bleDevice.getName();
                // Matching by MAC is tried first, then by name. On a match the retry counter
                // restarts at zero, so the new device gets the full retry budget.
                if (DateUtils2.isNotEmpty(mac) && DateUtils2.isNotEmpty(targetMac) && mac.equals(targetMac)) {
                    //找到此设备、停止扫描、开始连接此设备
                    BleManager.getInstance().cancelScan();
                    retryTimesIndex = 0;//重试次数
                    connect(bleDevice);
                } else if (DateUtils2.isNotEmpty(name) && DateUtils2.isNotEmpty(targetName) && name.equals(targetName)) {
                    //找到此设备、停止扫描、开始连接此设备
                    BleManager.getInstance().cancelScan();
                    retryTimesIndex = 0;//重试次数
                    connect(bleDevice);
                }
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> ar) {
                LogUtils.e(">onScanFinished onScanFinished: " + ar + "  isUpgrade:" + isUpgrade);
                // isUpgrade is read when the scan finishes, so setUpgrade(false) stops the loop.
                // During an upgrade, a null or empty result starts another scan with the same
                // targets, with no limit on repeats.
                if (isUpgrade) {
                    //如果是升级状态、需要重新扫描，直到能扫描到为止
                    if (ar == null || ar.size() == 0) {
                        startScan(targetMac, targetName);
                    }
                }
            }
        });
    }

    /**********************************************
     * 取消扫描
     **********************************************/
    public void cancelScan() {
        BleManager.getInstance().cancelScan();
    }

    /**********************************************
     * 初始化上下文
     **********************************************/
    public void init(Application context) {
        // Only the first non-null Application is kept and later calls are ignored. ConnectCallback
        // and NotifyCallback pass it to PrefsUtil.init, so init must run before a connection
        // succeeds.
        if (this.context == null) {
            if (context != null) {
                this.context = context;
            }
        }
    }


    /**********************************************
     *  开始扫描并自动连接
     * @param mac         mac
     * @param name        设备名
     * @param isUpgrade   是否是升级的连接
     **********************************************/
    public void startAutoConnect(String mac, String name, boolean isUpgrade) {
        this.mac = mac;
        this.deviceName = name;
        this.isUpgrade = isUpgrade;
        retryTimesIndex = 0;//重试次数

        // Auto-reconnect is turned off before the teardown; ConnectCallback turns it back on only
        // for non-upgrade connections.
        BleConnectionManager.getInstance().disableAutoReconnect();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();


        setScanRule(mac, name);
        startScan(mac, name);
        // Runs after the scan starts and cancels pending retry timers from an earlier attempt, so
        // they cannot reconnect or re-request the MTU on the old device.
        releaseAllSubscription();
    }


    /**********************************************
     * 断线
     **********************************************/
    public void startDisConnect() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        retryTimesIndex = 0;//重试次数
        // Dropping the delegate means NotifyCallback stops forwarding results until
        // setNotifyCallBackDelegate is called again. Retry timers are not cancelled here.
        notifyCallBackDelegate = null;
    }

    public void startDisConnectWithSeconds(int seconds) {
        isCallBack = false;
        startDisConnect();
        if (disConnectSubscription != null && !disConnectSubscription.isUnsubscribed()) {
            disConnectSubscription.unsubscribe();
        }
        // The argument is used as milliseconds: startDisConnectWithSeconds(2000) keeps isCallBack
        // false for about two seconds. A previous grace timer is unsubscribed first, so an older
        // one cannot re-enable callbacks early.
        disConnectSubscription = rx.Observable.timer(seconds, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long aLong) {
                isCallBack = true;
            }
        });
    }

    /**********************************************
     * set get
     **********************************************/
    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }

    public void setNotifyCallBackDelegate(NotifyCallbackDelegate notifyCallBackDelegate) {
        this.notifyCallBackDelegate = notifyCallBackDelegate;
    }


}
