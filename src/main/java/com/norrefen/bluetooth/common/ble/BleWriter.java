/*
 * Sends byte frames to the connected BLE device through the FastBle BleManager, with one writer
 * shared through getInstance. Producers call enqueueData or writeWithCallback. A WriteRunnable on
 * the single-thread executor drains the shared queue and calls writeBytes for each frame.
 * writeBytes picks the interval between packets from the MTU, a stored preference and the writing
 * flag. writeBytes passes the Application stored by init to PrefsUtil.init, so init should run
 * before the first frame is written.
 */
package com.norrefen.bluetooth.common.ble;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.base.bean.TransmitDataBean;
import com.norrefen.bluetooth.base.rxbus.Events;

import app.util.AppManager;
import prefs.PrefsUtil;
import logging.LogStore;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues outgoing frames (at most 100) and writes them in order from one thread; each frame
 * handed to writeBytes is also recorded as a sent entry.
 */
public class BleWriter {

    public static final String logTag = "OOO0O";

    /**
     * Target device for every write; writeBytes reads it when each frame is sent.
     */
    protected static BleDevice bleDevice;
    protected static int maxWriteAttempts = 3;
    private static volatile BleWriter instance;

    /**
     * Service and characteristic UUID strings passed to BleManager.write for every frame.
     */
    protected String serviceUuid = "0000ffe0-0000-1000-8000-00805f9b34fb";
    protected String characteristicUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    protected static final UUID writeCharUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    protected static int sendCount;
    protected BleErrorCallback errorCallback;

    protected DataCallback sendCallback;
    protected DataCallback callback;

    protected DataCallback stateCallback;
    protected DataCallback resultCallback;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Application application;

    private final int queueCapacity = 100; // 队列长度设定为100
    /**
     * Shared between enqueueData, the producer on the caller's thread, and WriteRunnable, the
     * consumer on the executor thread; ArrayBlockingQueue handles the cross-thread access.
     */
    private ArrayBlockingQueue<byte[]> dataQueue = new ArrayBlockingQueue<>(queueCapacity);

    /**
     * When true, writeBytes uses an interval of 20 whatever the MTU or preference; resetWriter
     * sets it back to false.
     */
    protected boolean writing = false;

    public BleWriter() {
    }

    /**
     * 按 MTU 和设置计算包间隔后，将字节数据写入当前设备
     *
     * @param bytes 要写入的字节数据
     */
    private void writeBytes(final byte[] bytes) {
        long timeout;
        int MTU = BaseApp.getInstance().getMtu();
        // The interval starts at 5 when the MTU is 23 or less and at 2 otherwise.
        if (MTU <= 23) {
            timeout = 5;
        } else {
            timeout = 2;
        }
        PrefsUtil.init(application);
        boolean hasWaited4Sec = PrefsUtil.getBoolean("ble_update_waiting_times", false);
        // With the preference set, both starting values end at 10: 2 becomes 5 × 2 = 10 and 5
        // becomes 2 × 5 = 10.
        if (hasWaited4Sec) {
            if (timeout == 2)
                timeout = 5 * timeout;
            else if (timeout == 5)
                timeout = 2 * timeout;
            else
                timeout = 10;
        }
        // Caps the interval at 10 before the writing override.
        if (timeout >= 10) {
            timeout = 10;
        }
        // The writing flag overrides everything above; for example, MTU 185, preference false and
        // writing true gives 20 rather than 2.
        if (writing) {
            timeout = 20;
        }
        Log.e(logTag, "startWriteBytes: currentThread:" + Thread.currentThread());
        // With splitting on, the frame goes out as MTU-sized packets, and each is sent after the
        // previous one succeeds, spaced by the interval; results arrive through the callback
        // below.
        BleManager.getInstance().write(
                bleDevice,
                serviceUuid,
                characteristicUuid,
                bytes,
                true,
                true,
                timeout,
                new BleWriteCallback() {

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.e(logTag, "onWriteFailure exception:" + exception.toString());
                        if (errorCallback != null) {
                            errorCallback.onWriteFailure(exception);
                        }
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // current equals total only after the last split packet, so the success
                        // log appears once per frame.
                        if (current == total) {
                            if (BaseApp.getBaseInstance().isStaffX())
                                Log.e(logTag, "--->write success bytes:" + com.clj.fastble.utils.HexUtil.formatHexString(bytes, true).toUpperCase());

                        }
                    }
                });
    }

    /**
     * 获取单例实例
     *
     * @return BleWriter的单例实例
     */
    public static BleWriter getInstance() {
        // Double-checked locking; instance is volatile, so other threads see a fully constructed
        // writer.
        if (instance == null) {
            synchronized (BleWriter.class) {
                if (instance == null) {
                    instance = new BleWriter();
                }
            }
        }
        return instance;
    }

    /**
     * Null data is ignored. When RTM_SERVICE_TYEP is 2, the frame is also forwarded as hex JSON.
     * Each call submits a new runnable; they run one after another on the writer thread.
     */
    public void enqueueData(byte[] data) {
        if (data == null) return;
        try {
            if (PrefsUtil.getInt("RTM_SERVICE_TYEP", 0) == 2) {
                TransmitDataBean transmitDataBean = new TransmitDataBean();
                transmitDataBean.setMsgType(0);
                transmitDataBean.setMsg(FrameCodec.bytesToHex(data));
                String videoJson = JSON.toJSONString(transmitDataBean);

                BaseApp.getInstance().isStaffX();
                Events.RTMEvent.sendEvent(videoJson);
            }
            // A full queue (100 items) makes offer return false, and the frame is dropped.
            dataQueue.offer(data);
            dataQueue.size();
            // The first runnable to run drains the whole queue, so later runnables usually find it
            // empty and return at once.
            executor.submit(new BleWriter.WriteRunnable(this));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void init(Application application) {
        // Only the first non-null Application is kept; later calls leave it unchanged.
        if (this.application == null && application != null) {
            this.application = application;
        }
    }

    /**
     * Drops the frames still waiting in the queue and leaves the writing mode that
     * sendBytesFlag(data, true) set.
     */
    public void resetWriter() {
        // A runnable already inside its loop stops after its current frame, because its next size
        // check finds the queue empty.
        dataQueue.clear();
        writing = false;
    }

    // 设置回调接口
    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }


    /**
     * 异步写入数据并设置回调。
     *
     * @param bytes 要写入的数据字节数组。
     * @param cb    回调接口，为 null 时保留原回调。
     */
    public void writeWithCallback(byte[] bytes, DataCallback cb) {
        if (cb != null) {
            this.callback = cb;
        }
        enqueueData(bytes);
    }

    /**
     * Holds the writer weakly and drains its queue until empty; the executor is single-threaded,
     * so frames are written in queue order.
     */
    private class WriteRunnable implements Runnable {
        private WeakReference<BleWriter> BleWriter;

        public WriteRunnable(BleWriter activity) {
            BleWriter = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            BleWriter activity = BleWriter.get();
            while (activity.dataQueue != null && activity.dataQueue.size() > 0) {
                byte[] theString;
                try {
                    // A frame whose write throws is skipped and not recorded.
                    theString = activity.dataQueue.remove();
                    writeBytes(theString);
                } catch (NoSuchElementException e) {
                    e.printStackTrace();
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                try {
                    // Logging follows the writeBytes call and does not wait for onWriteSuccess, so
                    // a frame later reported to onWriteFailure is still stored as sent.
                    String str = DateUtils2.bytesToHex(theString).toUpperCase();
                    ReceiveSendBean_V1 receiveSendBean = new ReceiveSendBean_V1();
                    receiveSendBean.setData("" + str);
                    receiveSendBean.setDate(DateUtils2.getCurrentDateTimeMillis());
                    receiveSendBean.setType("发送");
                    receiveSendBean.setJavaClass(AppManager.getInstance().getTopActivityName());
                    LogStore.getInstance().save(receiveSendBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
