/*
 * Every call here acts at once on SimulatedDevice.get(); connectOverTime and operateTimeout are
 * stored but never applied, unlike FastBle, which uses them to time out connects and operations.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.sim.SimulatedDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle's com.clj.fastble.BleManager (FastBle is not served by any registry): the
 * members the app calls, over the one simulated splicer/cleaver of
 * {@link com.clj.fastble.sim.SimulatedDevice} instead of the phone's Bluetooth stack. Scan, connect,
 * MTU, notify and write behave as FastBle's do, and every callback is delivered on the main looper.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final int DEFAULT_MTU = 23;
    private static final int SPLIT_WRITE_NUM = 20;
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private boolean enableLog;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private Runnable scanTimeout;

    private final Map<String, Connection> connections = new LinkedHashMap<>();

    /** One connected device. */
    private static class Connection {
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
        int mtu = DEFAULT_MTU;
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        // Only the first non-null context is kept, for connectGatt; FastBle's init also fetches
        // the BluetoothAdapter.
        if (context == null && app != null) {
            context = app;
        }
    }

    public BleManager enableLog(boolean enable) {
        enableLog = enable;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int count) {
        operateTimeout = count;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void log(String msg) {
        if (enableLog) {
            Log.i(TAG, msg);
        }
    }

    // ---------------------------------------------------------------- scan

    public void scan(final BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        synchronized (this) {
            if (scanCallback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanStarted(false);
                    }
                });
                return;
            }
            scanCallback = callback;
            scanResults.clear();
        }
        log("scan started");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                SimulatedDevice sim = SimulatedDevice.get();
                if (sim.isPoweredOn() && matches(sim)) {
                    BleDevice found = new BleDevice(remoteDevice(sim.getMac()), sim.getName(), sim.getMac(), sim.getRssi());
                    synchronized (BleManager.this) {
                        if (scanCallback != callback) {
                            return;
                        }
                        scanResults.add(found);
                    }
                    callback.onLeScan(found);
                    synchronized (BleManager.this) {
                        if (scanCallback != callback) {
                            return;
                        }
                    }
                    callback.onScanning(found);
                }
            }
        });
        long timeOut = scanRuleConfig.getScanTimeOut();
        if (timeOut > 0) {
            scanTimeout = new Runnable() {
                @Override
                public void run() {
                    cancelScan();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(scanTimeout, timeOut);
        }
    }

    /**
     * Only the address and names are checked; the rule's service uuids and autoConnect are
     * ignored, whereas FastBle filters its scan by service uuids.
     */
    private boolean matches(SimulatedDevice sim) {
        String mac = scanRuleConfig.getDeviceMac();
        if (mac != null && mac.length() > 0 && !mac.equalsIgnoreCase(sim.getMac())) {
            return false;
        }
        String[] names = scanRuleConfig.getDeviceNames();
        if (names != null && names.length > 0) {
            for (String name : names) {
                if (name == null) {
                    continue;
                }
                if (scanRuleConfig.isFuzzy() ? sim.getName().contains(name) : sim.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Stops a running scan; its callback gets onScanFinished with what was found. */
    public void cancelScan() {
        final BleScanCallback callback;
        final List<BleDevice> results;
        synchronized (this) {
            callback = scanCallback;
            scanCallback = null;
            results = new ArrayList<>(scanResults);
        }
        if (scanTimeout != null) {
            new Handler(Looper.getMainLooper()).removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        if (callback != null) {
            log("scan finished: " + results.size());
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFinished(results);
                }
            });
        }
    }

    private static BluetoothDevice remoteDevice(String mac) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
                return adapter.getRemoteDevice(mac);
            }
        } catch (Exception e) {
            Log.w(TAG, "no BluetoothDevice for " + mac + ": " + e);
        }
        return null;
    }

    // ---------------------------------------------------------------- connect

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        final SimulatedDevice sim = SimulatedDevice.get();
        // Any device but the powered-on simulated one fails at once with a gatt error; FastBle
        // tries a real connection and fails only on its GATT callback or timeout.
        if (bleDevice == null || bleDevice.getMac() == null || !sim.isPoweredOn()
                || !bleDevice.getMac().equalsIgnoreCase(sim.getMac())) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! "));
                }
            });
            return null;
        }
        final Connection c = new Connection();
        c.device = bleDevice;
        c.gattCallback = callback;
        // With no BluetoothDevice (no adapter or an invalid address) gatt stays null, yet
        // onConnectSuccess still follows.
        c.gatt = openGatt(bleDevice.getDevice());
        synchronized (this) {
            connections.put(bleDevice.getKey(), c);
        }
        log("connected " + bleDevice);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectSuccess(bleDevice, c.gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return c.gatt;
    }

    /**
     * A BluetoothGatt of the host showing the device's service 0000ffe0 with its characteristic
     * 0000ffe1 (notify and write). Under Robolectric the service is offered through the shadow.
     */
    private BluetoothGatt openGatt(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        try {
            BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            });
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(SimulatedDevice.SERVICE_UUID),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(SimulatedDevice.CHARACTERISTIC_UUID),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
            try {
                Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                        .getMethod("extract", Object.class).invoke(null, gatt);
                shadow.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(shadow, service);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "services are offered only under Robolectric");
            }
            gatt.discoverServices();
            return gatt;
        } catch (Exception e) {
            Log.w(TAG, "no BluetoothGatt: " + e);
            return null;
        }
    }

    private synchronized Connection connection(BleDevice device) {
        return device == null ? null : connections.get(device.getKey());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c == null ? null : c.gatt;
    }

    public synchronized List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection c : connections.values()) {
            list.add(c.device);
        }
        return list;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connection(bleDevice) != null;
    }

    // ---------------------------------------------------------------- mtu, notify, write

    public void setMtu(BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleMtuChangedCallback can not be Null!");
        }
        final Connection c = connection(bleDevice);
        final BleException error;
        if (mtu > 512) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should lower than 512 !");
        } else if (mtu < 23) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should higher than 23 !");
        } else if (c == null) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
        } else {
            error = null;
            // The requested MTU is taken as is, where FastBle reports what the peer negotiates; it
            // sizes notify packets only if set before notify, which passes c.mtu to attach.
            c.mtu = mtu;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onSetMTUFailure(error);
                } else {
                    callback.onMtuChanged(mtu);
                }
            }
        });
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        }
        final Connection c = connection(bleDevice);
        // Only the simulated service and characteristic uuids are accepted; FastBle checks the
        // characteristic's properties on the gatt instead.
        if (c == null || !SimulatedDevice.SERVICE_UUID.equalsIgnoreCase(uuidService)
                || !SimulatedDevice.CHARACTERISTIC_UUID.equalsIgnoreCase(uuidNotify)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
                }
            });
            return;
        }
        c.notifyCallback = callback;
        SimulatedDevice.get().attach(new SimulatedDevice.Link() {
            @Override
            public void onNotify(final byte[] packet) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (c.notifyCallback == callback && connection(c.device) == c) {
                            callback.onCharacteristicChanged(packet);
                        }
                    }
                });
            }
        }, c.mtu);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifySuccess();
            }
        });
    }

    /**
     * Splits the data into packages of 20 bytes and hands them to the device in order; each
     * package is reported with onWriteSuccess(current, total, package).
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, final BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        final Connection c = connection(bleDevice);
        final BleException error;
        if (data == null || data.length == 0) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty");
        } else if (c == null || !SimulatedDevice.get().isPoweredOn()) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
        } else if (!SimulatedDevice.SERVICE_UUID.equalsIgnoreCase(uuidService)
                || !SimulatedDevice.CHARACTERISTIC_UUID.equalsIgnoreCase(uuidWrite)) {
            error = new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!");
        } else {
            error = null;
        }
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(error);
                }
            });
            return;
        }
        // sendNextWhenLastSuccess and intervalBetweenTwoPackage are ignored: every package goes to
        // the device at once and endOfWrite then parses the whole write, while FastBle paces
        // packages by them. Example: 45 bytes split gives total (45 + 19) / 20 = 3 packages of 20,
        // 20 and 5 bytes.
        int size = split ? SPLIT_WRITE_NUM : data.length;
        final int total = (data.length + size - 1) / size;
        SimulatedDevice sim = SimulatedDevice.get();
        synchronized (sim) {
            for (int i = 0; i < total; i++) {
                int off = i * size;
                final byte[] pack = new byte[Math.min(size, data.length - off)];
                System.arraycopy(data, off, pack, 0, pack.length);
                sim.receive(pack);
                final int current = i + 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWriteSuccess(current, total, pack);
                    }
                });
            }
            sim.endOfWrite();
        }
    }

    // ---------------------------------------------------------------- disconnect

    public void disconnect(BleDevice bleDevice) {
        final Connection c;
        synchronized (this) {
            c = bleDevice == null ? null : connections.remove(bleDevice.getKey());
        }
        if (c != null) {
            closeLink(c, true);
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection c : all) {
            closeLink(c, true);
        }
    }

    /** Drops the notify callback held for the device. */
    public void clearCharacterCallback(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null) {
            c.notifyCallback = null;
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    /**
     * The device has gone away (switched off or out of range): each link to it is reported with
     * onDisConnected(false, ...) as a passive disconnect.
     */
    public void onDeviceLost() {
        disconnectAllPassive();
    }

    private void disconnectAllPassive() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (Connection c : all) {
            closeLink(c, false);
        }
    }

    private void closeLink(final Connection c, final boolean active) {
        // Any disconnect detaches the device's single link and clears its write buffer, whichever
        // device it was.
        SimulatedDevice.get().attach(null, DEFAULT_MTU);
        c.notifyCallback = null;
        log("disconnected " + c.device + " active=" + active);
        post(new Runnable() {
            @Override
            public void run() {
                // The status is fixed, 0 for an active and 8 for a passive disconnect; FastBle
                // passes the status of the GATT callback.
                c.gattCallback.onDisConnected(active, c.device, c.gatt, active ? 0 : 8);
            }
        });
    }
}
