/*
 * Reads weld records from a machine over BLE through one shared instance. Commands go out through
 * the Activity held in context. Replies arrive in receivedMsg as space-separated hex strings and
 * are dispatched on their third byte: 0x25 sets the counters and the progress total, 0x49 sets
 * recordNumber and starts readRecord2, and 0x23/0x22 frames pass through startRecordRead and
 * buildRecordObservable into Record_Version7 objects that RecordStore saves. After a record is
 * saved, handleReadFinished picks the next one, and scheduleRecordReread reads the same record
 * again if recordNumber has not moved within 3 seconds. Call reset with an Activity before
 * reading; release cancels the tracked subscriptions and drops the instance.
 */
package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.clj.fastble.utils.HexUtil;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.NewReadRecordActDemo;
import com.norrefen.bluetooth.ui.RecordListAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.callback.OneArgCallback;
import app.export.RecordStore;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.LogStore;
import io.reactivex.schedulers.Schedulers;
import app.util.AppManager;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FrameCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 记录读取器（RecordReader）
 * <p>
 * 通过蓝牙向焊机下发指令，接收并解析焊接记录，存入数据库，
 * 并通过 ProgressListener 上报读取进度。
 * </p>
 */
public class RecordReader {

    /**
     * Tag shared by every Log.e call in this class.
     */
    public static final String TAG = "OOOO0";

    /** 单例实例 */
    private static volatile RecordReader instance = null;

    /** Activity 上下文 */
    private Context context = null;

    /** 当前已焊接数（读自焊机） */
    public int currentWeldingNumber = 0;

    /** 未读取的焊接记录数（读自焊机） */
    public int unReadNumber = 0;

    /** 当前记录 ID（读自焊机） */
    public byte currentId = 0;

    /** 当前正在读取的记录序号 */
    public int recordNumber = 0;

    /** 剩余需要读取的记录数 */
    public int needReadNumber = 0;

    /** Activity 是否仍在显示（为 false 时不再收发） */
    private boolean isActShow = true;

    /** 读取类型标识：0=无 ID 读取，1=按 ID 读取 */
    private int readImgType = 0;

    /** 进度计算用的需读取总数（只在为 0 时设置一次） */
    private int totalProgressMax = 0;

    // =========================================================================
    //  状态变量
    // =========================================================================

    /**
     * 焊机上报的最新记录序号，
     * 读取结束时写入 machine_record_number。
     */
    private int lastRecordNumber = 0;

    /** 最近一次读到的焊接累计总数 */
    private int lastTotalWeldingNumber = 0;

    /** 标志位：是否已开始读取 */
    private boolean isReadStarted = false;

    /** 当前读取的真实记录 ID */
    private int currentReadId = -1;

    // =========================================================================
    //  收发缓冲区
    // =========================================================================

    /** 最近一次收到的 0x23 数据帧原始 HEX 字符串 */
    private String recorderData = "";

    /**
     * 记录行数据列表：一条记录的图片数据可能跨多个 BLE 帧，
     * 收到一帧就追加一行，收齐后整合为完整记录入库。
     */
    private List<String[]> recordLines = new ArrayList<>();

    // =========================================================================
    //  接口与回调
    // =========================================================================

    /**
     * 进度上报接口
     */
    public interface ProgressListener {
        /**
         * Receives the value from getProgress: 0.0 to 100.0, rounded to whole numbers.
         */
        void onProgress(double percent);
    }

    /**
     * Invoked by handleReadFinished after each record pipeline that emits "true", whatever
     * readImgType is.
     */
    public interface SuccessCallback {
        void success();
    }

    private ProgressListener progressListener;

    private SuccessCallback successCallback;

    /** RxJava 订阅容器：读取任务的生命周期管理 */
    private final CompositeDisposable readSubscriptions = new CompositeDisposable();

    /** RxJava 订阅容器：记录解析管道订阅 */
    private final CompositeDisposable flowSubscriptions = new CompositeDisposable();

    /** RxJava 订阅容器：定时器订阅 */
    private final CompositeDisposable timerSubscriptions = new CompositeDisposable();

    // =========================================================================
    //  图片相关默认尺寸（保留）
    // =========================================================================

    /** 图片宽度（像素） */
    private int imageWidth = 640;

    /** 图片高度（像素） */
    private int imageHeight = 480;

    /**
     * Double-checked locking on the volatile field. After release sets instance to null, the next
     * call builds an object with default fields and a null context, so reset must run again before
     * any BLE traffic.
     */
    public static RecordReader getInstance() {
        if (instance == null) {
            synchronized (RecordReader.class) {
                if (instance == null) {
                    instance = new RecordReader();
                }
            }
        }
        return instance;
    }

    /**
     * 重置读取状态
     *
     * @param beConTxt 所属的 Activity 上下文，用于 UI 更新和资源引用
     */
    public void reset(Context beConTxt) {
        // context decides which Activity sendBleMessage writes through and what getMachineNo
        // returns. recordLines, readImgType, currentReadId, isReadStarted and the subscription
        // containers are left untouched here.
        context = beConTxt;
        currentWeldingNumber = 0;
        unReadNumber = 0;
        currentId = 0;
        recorderData = "";
        recordNumber = 0;
        needReadNumber = 0;
        lastRecordNumber = 0;
        lastTotalWeldingNumber = 0;
        isActShow = true;
        // Cleared so that the next 0x25 reply can set the progress total again through
        // setTotalProgressMax.
        totalProgressMax = 0;
        // Clears only the persisted error-command text and its counter; the persisted per-ID retry
        // keys keep their values.
        clearReadErrorRecord();
    }

    /**
     * Sends the commandBytes05 frame at once and the commandBytes03 frame 300 ms later. The
     * timer's disposable goes into readSubscriptions, so release before the delay ends cancels the
     * second send.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void requestRecordSync() {
        sendBleMessage(FrameCodec.appendCrcFrame(Commands.commandBytes05));
        // 延迟 300ms 发送第二条指令
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked here so that disposeReadSubscriptions and release can cancel the
                        // delayed second command.
                        addReadSubscription(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        byte[] cmdBytes03 = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                        sendBleMessage(cmdBytes03);
                    }

                    // Errors are swallowed, so if the timer fails the second command is never sent
                    // and nothing is reported.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 添加记录解析管道订阅
     *
     * @param d RxJava Disposable
     */
    public void addFlowSubscription(Disposable d) {
        // Holds the record pipelines that startRecordRead creates. The reread timer clears them
        // before starting a new read, so a stale pipeline cannot finish and advance the read.
        flowSubscriptions.add(d);
    }

    /**
     * 释放记录解析管道订阅
     */
    public void disposeFlowSubscriptions() {
        if (flowSubscriptions != null) {
            // clear disposes the current members but leaves the container usable, so later reads
            // can add to it again after release.
            flowSubscriptions.clear();
        }
    }

    /**
     * 添加读取任务订阅
     *
     * @param d RxJava Disposable
     */
    public void addReadSubscription(Disposable d) {
        readSubscriptions.add(d);
    }

    /**
     * 释放读取任务订阅
     */
    public void disposeReadSubscriptions() {
        if (readSubscriptions != null) {
            readSubscriptions.clear();
        }
    }

    /**
     * 添加定时器订阅（用于补读超时控制）
     *
     * @param d RxJava Disposable
     */
    public void addTimerSubscription(Disposable d) {
        // Holds the single reread timer that scheduleRecordReread manages; clearing it stops a
        // pending reread.
        timerSubscriptions.add(d);
    }

    /**
     * 释放定时器订阅
     */
    public void disposeTimerSubscriptions() {
        if (timerSubscriptions != null) {
            timerSubscriptions.clear();
        }
    }

    /**
     * 释放所有订阅资源（Activity 销毁时调用）
     */
    public void release() {
        // With isActShow false, sendBleMessage, receivedMsg and readRecordById all return early.
        // This still applies to callbacks already in flight that reach this object.
        isActShow = false;
        isReadStarted = false;

        disposeReadSubscriptions();
        disposeFlowSubscriptions();
        disposeTimerSubscriptions();

        // Only the next getInstance call builds a new object; code that still holds this reference
        // keeps the released instance.
        instance = null;
    }

    /**
     * 设置进度回调
     *
     * @param listener 进度监听器
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setSuccessCallback(SuccessCallback callback) {
        successCallback = callback;
    }

    public void setReadImgType(int type) {
        this.readImgType = type;
    }

    /**
     * Percentage done = (totalProgressMax - needReadNumber + 1) / totalProgressMax × 100, rounded
     * and capped at 100. Example: total 10 and needReadNumber 7 give 4 / 10 = 40.0. needReadNumber
     * 0 gives 11 / 10 = 110, which returns as 100. A total of zero or less returns 0.0 before any
     * logging.
     */
    public double getProgress() {
        Log.e(TAG, ">>>>>>>>>>>>receivedMsg() updateProgress() currentProgressMaxNumber:"
                + RecordReader.getInstance().getTotalProgressMax());

        if (totalProgressMax <= 0) {
            return 0.0;
        }

        int readNumer = totalProgressMax
                - RecordReader.getInstance().needReadNumber + 1;
        // The chain "/ 100 * 100 * 100" reduces to multiplying the ratio by 100.
        double setProgress = (DateUtils2.parseDouble(readNumer + "", 0) /
                DateUtils2.parseDouble(totalProgressMax + "", 0)) / 100 * 100 * 100;

        Log.e(TAG, " updateProgress readNumer: " + readNumer);
        Log.e(TAG, " updateProgress needReadNumber: " + RecordReader.getInstance().needReadNumber);
        Log.e(TAG, " updateProgress unReadNumber: " + RecordReader.getInstance().unReadNumber);
        Log.e(TAG, " updateProgress currentWeldingNumber: " + RecordReader.getInstance().currentWeldingNumber);
        Log.e(TAG, " updateProgress totalTemp: " + totalProgressMax);
        Log.e(TAG, " updateProgress setProgress 1: " + setProgress);
        Log.e(TAG, " updateProgress setProgress 2: " + DateUtils2.round(setProgress, 0));
        Log.e(TAG, " updateProgress 当前 index recordNumber: "
                + RecordReader.getInstance().recordNumber);
        Log.e(TAG, " updateProgress currentProgressMaxNumber: "
                + RecordReader.getInstance().getTotalProgressMax());
        Log.e(TAG, " updateProgress -------------------- END --------------------");

        try {
            // Only decides whether the log text ends in 100.0 or 0.0; it does not affect the
            // returned value.
            boolean isFinalComplete = (DateUtils2.round(setProgress, 0) >= 100);
            String log = " currentProgressMaxNumber:" + totalProgressMax
                    + " readNumer:" + readNumer
                    + " needReadNumber:" + RecordReader.getInstance().needReadNumber
                    + " unReadNumber:" + RecordReader.getInstance().unReadNumber
                    + " currentWeldingNumber:" + RecordReader.getInstance().currentWeldingNumber
                    + " totalTemp:" + totalProgressMax
                    + " setProgress1:" + setProgress
                    + " setProgress2:" + DateUtils2.round(setProgress, 0)
                    + " 当前 index recordNumber:" + recordNumber
                    + " currentProgressMaxNumber:" + totalProgressMax
                    + "" + (isFinalComplete ? 100.0 : 0.0);
            // Stores a summary in LogStore, tagged "Log" with the top Activity's name. Any failure
            // there is printed and does not stop the return below.
            ReceiveSendBean_V1 receiveSendBean = new ReceiveSendBean_V1();
            receiveSendBean.setData(log + "");
            receiveSendBean.setDate(DateUtils2.getDate());
            receiveSendBean.setType("Log");
            receiveSendBean.setJavaClass(AppManager.getInstance().getTopActivityName());
            LogStore.getInstance().save(receiveSendBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rounded to 0 decimal places, then capped so that the +1 in readNumer cannot push the
            // result past 100.
            setProgress = DateUtils2.round(setProgress, 0);
            if (setProgress >= 100) {
                setProgress = 100;
            }
            return setProgress;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    public int getTotalProgressMax() {
        return totalProgressMax;
    }

    /**
     * 设置总进度最大值（仅在尚未设置时生效）
     */
    public void setTotalProgressMax(int tm) {
        // Only the first non-zero value sticks, so later 0x25 replies cannot move the denominator
        // until reset. A call with 0 leaves it unset, and a later call can still set it.
        if (totalProgressMax == 0) {
            totalProgressMax = tm;
        }
    }

    /**
     * Sends a CRC frame with an empty payload. The polling timer and the 0x25 handler use it.
     */
    public void sendEmptyCommand() {
        byte[] bytes = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(bytes);
        sendBleMessage(cmd);
    }

    /**
     * 发送空负载指令帧
     */
    private void sendResetCommand() {
        // Same empty-payload frame as sendEmptyCommand; startReadStatePolling uses it for its
        // first send.
        byte[] bytes = new byte[]{};
        byte[] cmd = FrameCodec.appendCrcFrame(bytes);
        sendBleMessage(cmd);
    }

    /**
     * 发送 BLE 蓝牙指令帧
     * <p>
     * 通过所属 Activity 将字节数组写入 BLE；Activity 已不显示时直接跳过。
     * 同时输出大写 HEX 日志。
     * </p>
     *
     * @param msg 待发送的指令帧字节
     */
    public void sendBleMessage(byte[] msg) {
        // Once the Activity is gone, nothing is written and nothing is logged.
        if (!isActShow) return;

        // Only these two Activity types perform the write. For any other context the frame is not
        // sent, but the hex log below is still printed.
        if (context instanceof NewReadRecordActDemo) {
            NewReadRecordActDemo activity = (NewReadRecordActDemo) context;
            activity.sendBleData(msg, activity);
        }
        if (context instanceof RecordListAct) {
            RecordListAct activity = (RecordListAct) context;
            activity.sendBleData(msg, activity);
        }
        Log.e(TAG, "--->sendBleMsg() bytes:" + HexUtil.formatHexString(msg, true).toUpperCase());
    }

    /**
     * 在主线程执行 Runnable
     *
     * @param action 要执行的回调
     */
    public void runOnUiThread2(Runnable action) {
        // If context is not a BaseAppCompatAct, the action is dropped and never runs.
        if (context instanceof BaseAppCompatAct) {
            BaseAppCompatAct activity = (BaseAppCompatAct) context;
            activity.runOnUiThread(action);
        }
    }

    /**
     * 返回所属 Activity 中的焊机编号，没有时返回空字符串
     */
    public String getMachineNo() {
        String machineNo = context instanceof NewReadRecordActDemo ? ((NewReadRecordActDemo) context).machineNo : "";
        // RecordListAct is checked last, so it wins over the NewReadRecordActDemo value. Any other
        // context yields "".
        return context instanceof RecordListAct ? ((RecordListAct) context).machineNo : machineNo;
    }

    /**
     * Supplies the "true" that startRecordRead's observer treats as a finished record.
     */
    private static String emitTrueOnRetry() throws Exception { return "true"; }

    /**
     * 解析收到的记录数据并根据结果继续：
     * 成功时进入下一步读取，否则启动补读定时器。
     */
    public void startRecordRead(List<String[]> ownerRecordLines, String[] splitArr, String recorderData, int recordNumber, boolean isExistBitmap) {
        // The parse runs on the single scheduler, so frames are processed one at a time. The
        // result is observed on the main thread. "true" moves the read on; anything else restarts
        // the 3-second reread timer. onError is empty, so a failed pipeline triggers neither
        // branch.
        buildRecordObservable(ownerRecordLines, splitArr, recorderData, recordNumber, isExistBitmap)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in flowSubscriptions so that the reread timer can cancel this
                        // pipeline before it reads the record again.
                        addFlowSubscription(d);
                    }

                    @Override
                    public void onNext(String result) {
                        if (DateUtils2.isNotEmpty(result) && result.equals("true")) {
                            handleReadFinished();
                        } else {
                            scheduleRecordReread();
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
     * 构建记录接收管道（Observable）
     *
     * @param ownerRecordLines 待填充的记录行列表
     * @param splitArr         BLE 帧按空格分割后的字符串数组
     * @param recorderData     此次接收的原始数据
     * @param recordNumber     当前记录序号
     * @param isExistBitmap    是否有图像数据
     * @return 记录已保存时发出 "true"，否则发出 "false"
     */
    public Observable<String> buildRecordObservable(
            List<String[]> ownerRecordLines,
            String[] splitArr,
            String recorderData,
            int recordNumber,
            boolean isExistBitmap
    ) {

        // just(1) defers the work onto the single scheduler; the emitted 1 is passed through as
        // handleReceivedRecord's last argument.
        return Observable.just(1)
                .subscribeOn(Schedulers.single())
                .flatMap(ignored -> handleReceivedRecord(
                        isExistBitmap,
                        splitArr,
                        ownerRecordLines,
                        recorderData,
                        recordNumber,
                        ignored
                ));
    }

    /**
     * Works in one of two modes. A record without image data (isLargePacket false) is parsed from
     * recorderData alone. Image frames are gathered in ownerRecordLines until the last one
     * arrives, then parsed together with recorderData. The result is "true" once a record has been
     * handled. It is "false" for each image frame that is not the last, and for any exception. In
     * startRecordRead, every "false" restarts the 3-second reread watchdog, so steadily arriving
     * frames keep pushing the reread back.
     */
    private ObservableSource handleReceivedRecord(
            boolean isLargePacket,
            String[] splitArr,
            List<String[]> ownerRecordLines,
            String recorderData,
            int recordNumber,
            Integer integer) throws Exception {

        try {

            if (!isLargePacket) {
                Record_Version7 p = Record_Version7.parseData(context, recorderData, null, recordNumber);
                // "true" is emitted below even if parsing returns null and nothing is saved, so
                // the read still moves on to the next record.
                if (p != null) {
                    RecordStore.saveNewRecord(context, p);
                }

                if (progressListener != null) {
                    double setProgress = getInstance().getProgress();
                    progressListener.onProgress(setProgress);
                }
                return Observable
                        .fromCallable(() -> emitTrueOnRetry())
                        .subscribeOn(Schedulers.io());
            }

            String[] dataArr = FrameCodec.extractPayload(splitArr);

            // Tokens 6 and 7 of the frame hold the total image-frame count and this frame's
            // 1-based index.
            int imageTotal = FrameCodec.hexToInt(splitArr[6]);
            int currentImageIndex = FrameCodec.hexToInt(splitArr[7]);
            // Index 1 starts a new image. Lines left over from an earlier, incomplete sequence are
            // discarded here.
            if (currentImageIndex == 1) {
                ownerRecordLines.clear();
            }
            ownerRecordLines.add(dataArr);

            Log.e(TAG, ">>> isExistBitmap: " + isLargePacket);
            Log.e(TAG, ">>> imageTotal: " + imageTotal);
            Log.e(TAG, ">>> currentImageIndex: " + currentImageIndex);

            // Assembly starts when the index equals the total, and it uses whatever lines have
            // built up since the last index-1 frame. Example: total 3 with frames 1, 2, 3 joins
            // three lines.
            if (imageTotal == currentImageIndex) {

                byte[] allInBytes = null;

                for (int i = 0; i < ownerRecordLines.size(); i++) {
                    String[] values = ownerRecordLines.get(i);
                    Log.e(TAG, ">>> values.length: " + values.length);

                    // Each line's tokens are joined with trailing spaces, turned back into bytes
                    // and appended to allInBytes, which starts as null for concatNullSafe.
                    StringBuffer sb = new StringBuffer();
                    for (String mStrValue : values) {
                        sb.append(mStrValue + " ");
                    }

                    byte[] mBufferRX = FrameCodec.hexStringToBytes(sb.toString());
                    Log.e(TAG, "" + i + "bytes: " + FrameCodec.bytesToHex(mBufferRX));
                    allInBytes = FrameCodec.concatNullSafe(allInBytes, mBufferRX);
                }

                Log.e(TAG, ">>>>>>>>> allInBytes: " + FrameCodec.bytesToHex(allInBytes));

                Record_Version7 p = Record_Version7.parseData(
                        context,
                        recorderData,
                        FrameCodec.bytesToHex(allInBytes),
                        recordNumber
                );

                if (p != null) {
                    double recordLoss = p.getLoss();
                    try {
                        // Loss values below 1 are kept as they are. Larger values are divided by
                        // 100 and rounded to 0 decimals; for example, 300 becomes 3.
                        if (recordLoss < 1) {
                            p.setLoss(recordLoss);
                        } else {
                            p.setLoss(DateUtils2.round(recordLoss / 100, 0));
                        }
                        // Any exception while saving or reporting progress is only printed, and
                        // the final-frame "true" below is still emitted.
                        RecordStore.saveNewRecord(context, p);
                        if (progressListener != null) {
                            double setProgress = getInstance().getProgress();
                            progressListener.onProgress(setProgress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return Observable.fromCallable(() -> emitTrue()).subscribeOn(Schedulers.io());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for image frames that are not the last, and after any exception above.
        return Observable.fromCallable(() -> returnFalse()).subscribeOn(Schedulers.io());
    }

    private static String emitTrue() throws Exception { return "true"; }

    private static String returnFalse() throws Exception { return "false"; }

    /**
     * 一条记录处理完成：按 readImgType 继续读取，并通知 successCallback
     */
    private synchronized void handleReadFinished() {
        // readImgType 0: polling starts only while the machine reported unread records.
        if (readImgType == 0) {
            if (unReadNumber > 0) {
                startReadStatePolling();
            }
        } else if (readImgType == 1 && --needReadNumber >= 0) {
            // recordNumber can go negative here; readRecordById maps a negative ID by adding 3499,
            // so -1 becomes 3498.
            recordNumber--;
            getInstance().readRecord2(recordNumber);
        } else if (readImgType == 1 && needReadNumber == -1) {
            readRecordById(recordNumber);
        }
        if (successCallback != null) {
            successCallback.success();
        }
    }

    // =========================================================================
    //  历史记录读取
    // =========================================================================

    /**
     * 读取一条历史记录
     * <p>
     * 清空记录行列表，然后根据 readImgType 下发不同指令：
     * <ul>
     *   <li>readImgType=0：调用 readRecordWithNoId</li>
     *   <li>readImgType=1：调用 readRecordById 按序号读取</li>
     * </ul>
     * 最后启动补读定时器。
     * </p>
     */
    public void readRecord2(int recordNumber) {
        // In mode 0 the recordNumber argument is ignored. In mode 1 it is passed on as the ID. For
        // any other readImgType, only the reread timer starts.
        Log.e(TAG, "readRecord() readImgType:" + readImgType);
        Log.e(TAG, "readRecord() recordNumber:" + recordNumber);
        // Image lines from a previous or failed attempt are dropped, so a reread assembles from
        // scratch.
        recordLines.clear();

        if (readImgType == 0) {
            readRecordWithNoId();
        } else if (readImgType == 1) {
            readRecordById(recordNumber);
        }
        try {
            // Every request arms the 3-second watchdog. It compares the recordNumber field, not
            // the argument, when deciding whether to reread.
            scheduleRecordReread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无 ID 模式读取历史记录（readImgType=0 时使用），发送空负载指令帧
     */
    private void readRecordWithNoId() {
        Log.e(TAG, "readRecordWithNoID()");
        byte[] emptyBytes = new byte[]{};
        // CRC frame with an empty payload; no record ID is included.
        byte[] cmd = FrameCodec.appendCrcFrame(emptyBytes);
        sendBleMessage(cmd);
    }

    /**
     * 按记录 ID 读取焊接历史记录（readImgType=1 时使用）
     * <p>
     * needReadNumber 为 -1 时不再读取，只保存最新记录序号。
     * </p>
     *
     * @param id 记录 ID（负数先换算为真实 ID）
     */
    public void readRecordById(int id) {
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() id_: " + id);
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() isActShow: " + isActShow);
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() needReadNumber: " + needReadNumber);

        if (!isActShow) {
            return;
        }
        // Reaching -1 means the ID-based read has finished. The newest record number from the 0x49
        // reply is stored under the saved machine_no value followed by "machine_record_number",
        // and no frame is sent.
        if (needReadNumber == -1) {
            PrefsUtil.init(context);
            PrefsUtil.putInt(PrefsUtil.getString("machine_no", "") + "machine_record_number", lastRecordNumber);
            return;
        }

        // Negative IDs produced by the countdown in handleReadFinished are shifted up by 3499, so
        // -2 becomes 3497.
        if (id < 0) {
            id = id + 3499;
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() 真实 id_:" + id);
        }

        // Remembered so that isReadNormally2 can count repeated failures for this ID.
        currentReadId = id;
        byte[] idBytes = FrameCodec.crcToBytes(id);
        byte[] emptyBytes = new byte[]{};
        // Concatenating with an empty array leaves just the ID bytes as the payload.
        byte[] paramBytes = FrameCodec.concatNullSafe(emptyBytes, idBytes);
        byte[] cmd = FrameCodec.appendCrcFrame(paramBytes);
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>> readRecordByID() Utils.print(cmd):" + FrameCodec.bytesToHex(cmd));
        sendBleMessage(cmd);
    }

    /**
     * 记录当前记录 ID 与错误指令的重试次数。
     *
     * @param cmd 焊机返回的指令帧
     * @return true=未超过重试上限，需重新读取；false=重试超过上限，清除错误记录，不再重读
     */
    private boolean isReadNormally2(String cmd) {

        // Two persisted counters drive the decision: failures for the same currentReadId and
        // repeats of the same bad frame text. A different ID resets the ID counter to 0; a
        // different frame text resets the frame counter to 1.
        int READ_RECORD_REAL_ID = PrefsUtil.getInt("READ_RECORD_REAL_ID", -1);
        int READ_RECORD_REAL_ID_READ_COUNT = PrefsUtil.getInt("READ_RECORD_REAL_ID_READ_COUNT", 0);

        Log.e(TAG, ">>>>>>>>>>>>isReadNormally() readRecordRealID:" + READ_RECORD_REAL_ID);
        Log.e(TAG, ">>>>>>>>>>>>isReadNormally() readRecordRealIDReadCount:" + READ_RECORD_REAL_ID_READ_COUNT);

        if (READ_RECORD_REAL_ID == currentReadId) {
            READ_RECORD_REAL_ID_READ_COUNT++;
            PrefsUtil.putInt("READ_RECORD_REAL_ID_READ_COUNT", READ_RECORD_REAL_ID_READ_COUNT);
        } else {
            PrefsUtil.putInt("READ_RECORD_REAL_ID", currentReadId);
            PrefsUtil.putInt("READ_RECORD_REAL_ID_READ_COUNT", 0);
        }

        String READ_RECORD_ERROR_CMD = PrefsUtil.getString("READ_RECORD_ERROR_CMD", "");
        Log.e(TAG, ">>>>>>>>>>>>isReadNormally() readRecordErrorCMD:" + READ_RECORD_ERROR_CMD);
        int READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT = PrefsUtil.getInt("READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT", 0);
        Log.e(TAG, ">>>>>>>>>>>>isReadNormally() reReadTimes:" + READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT);
        // The frame counter is checked before this call adds to it. The same bad frame therefore
        // returns true on calls one through five, storing counts 1 to 5, and false on the sixth.
        // The ID counter is checked after its increment.
        if (READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT >= 5 || READ_RECORD_REAL_ID_READ_COUNT >= 30) {
            // 清理此次错误过的记录
            clearReadErrorRecord();
            Log.e(TAG, ">>>>>>>>>>>>isReadNormally() 读取错误重试 5 次，直接读取下一条");
            return false;
        } else {
            // Frame text is compared ignoring case. An empty stored value always counts as a new
            // frame.
            if (DateUtils2.isNotEmpty(READ_RECORD_ERROR_CMD) && READ_RECORD_ERROR_CMD.equalsIgnoreCase(cmd)) {
                READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT = PrefsUtil.getInt("READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT", 0);
                READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT++;
                PrefsUtil.putInt("READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT", READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT);
            } else {
                PrefsUtil.putString("READ_RECORD_ERROR_CMD", cmd);
                PrefsUtil.putInt("READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT", 1);
            }
            return true;
        }
    }

    /**
     * 清除错误指令及其重试次数
     */
    private void clearReadErrorRecord() {
        // Also called from reset, so each new read session starts with no remembered bad frame.
        PrefsUtil.putString("READ_RECORD_ERROR_CMD", "");
        PrefsUtil.putInt("READ_RECORD_ERROR_CMD_TOTAL_READ_COUNT", 0);
    }

    /**
     * 启动状态轮询（readImgType=0 时使用）
     * <p>
     * 先发送一次空指令帧，再由定时器发送空指令帧；
     * readImgType=0 时每次递减 needReadNumber 并上报进度。
     * </p>
     */
    private void startReadStatePolling() {
        // Sends one empty frame now and another 500 ms later; there is no repeating loop. This
        // uses the rx.Observable timer on MainScheduler, and its subscription is not added to any
        // container here, so release does not cancel it.
        sendResetCommand();

        rx.Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (readImgType == 0) {
                            sendEmptyCommand();
                            // Mode 0 counts one record per poll, never going below 0, then reports
                            // the new progress.
                            needReadNumber--;
                            if (needReadNumber <= 0) {
                                needReadNumber = 0;
                            }
                            if (progressListener != null) {
                                double setProgress = getInstance().getProgress();
                                progressListener.onProgress(setProgress);
                            }
                        } else if (readImgType == 1) {
                            sendEmptyCommand();
                        }
                    }
                });
    }

    /**
     * 发送空指令帧，请求焊机记录序号
     */
    public void readRecordNum() {
        Log.e(TAG, "readRecordNumber()");
        // Empty-payload frame. The 0x25 handler sends it 100 ms after an ID-mode count reply.
        sendBleMessage(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    /**
     * 补读定时器
     * <p>
     * 保存当前焊机编号与记录序号，3 秒后若记录序号仍未变化，则重新读取该记录。
     * </p>
     */
    public void scheduleRecordReread() {
        // Cancels any earlier timer so that only one reread check is pending.
        disposeTimerSubscriptions();
        try {
            // Stored as "machineNo#recordNumber", for example "M1#120". A machine number that
            // itself contains '#' splits into more than two parts, and the check below then never
            // rereads.
            PrefsUtil.putString("READ_MACHINE_RECORD_NO", getMachineNo() + "#" + recordNumber);
            Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addTimerSubscription(d);
                        }

                        @Override
                        public void onNext(Long aLong) {
                            Log.e(TAG, "readRecord()-补读-1");
                            String readMachineRecordNo = PrefsUtil.getString("READ_MACHINE_RECORD_NO", "");
                            Log.e(TAG, "readRecord()-readMachineRecordNo:" + readMachineRecordNo);
                            if (DateUtils2.isNotEmpty(readMachineRecordNo) && readMachineRecordNo.contains("#")) {
                                String[] readData = readMachineRecordNo.split("#");
                                if (readData.length == 2) {
                                    int oldMcId = DateUtils2.parseInt(readData[1], -1);
                                    Log.e(TAG, "readRecord()-补读-2" + "  recordNumber:" + RecordReader.this.recordNumber + "  indexId:" + oldMcId);
                                    // If recordNumber still equals the stored value after 3
                                    // seconds, the record has not moved on. The stale pipeline is
                                    // cancelled and the same record is requested again, which
                                    // re-arms this timer, so the loop repeats until recordNumber
                                    // changes or the timer is disposed.
                                    if (oldMcId != -1 && RecordReader.this.recordNumber == oldMcId) {
                                        Log.e(TAG, "readRecord()-补读-3");
                                        getInstance().disposeFlowSubscriptions();
                                        getInstance().readRecord2(RecordReader.this.recordNumber);
                                    }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理焊机回传的数据帧（按空格分隔的 HEX 字符串），根据第 3 个字节的指令码分发
     *
     * @param msg 焊机回传的 HEX 字符串
     */
    public void receivedMsg(String msg) {
        // Frames with 8 tokens or fewer are ignored. The third token is the command code.
        if (!isActShow) {
            return;
        }
        Log.e(TAG, "receivedMsg: " + msg);
        String[] splitArr = msg.split(" ");
        if (splitArr.length > 8) {
            int cmdCode = FrameCodec.hexToInt(splitArr[2]);
            if (cmdCode == FrameCodec.hexToInt("22")) {
                Log.e(TAG, "splitArr.length: " + splitArr.length);
                Log.e(TAG, "recorderData: " + recorderData);
                // 上一条 0x23 帧不完整（未以 AA 结尾）
                if (DateUtils2.isNotEmpty(recorderData) && !recorderData.endsWith("AA")) {
                    Log.e(TAG, "");
                    if (isReadNormally2(msg)) {
                        getInstance().readRecord2(recordNumber);
                    } else {
                        getInstance().startRecordRead(recordLines, splitArr, recorderData, recordNumber, true);
                    }
                    return;
                }
                // Frame accepted, so the pending reread is cancelled; after a non-final image
                // frame, the pipeline's "false" arms it again.
                getInstance().disposeTimerSubscriptions();
                getInstance().startRecordRead(recordLines, splitArr, recorderData, recordNumber, true);
            } else if (cmdCode == FrameCodec.hexToInt("23")) {
                // Kept so that later 0x22 frames can check completeness and so that the parser
                // receives the header.
                recorderData = msg;
                // A header that does not end in "AA" is treated as incomplete, and the same
                // retry-or-give-up decision applies as for image frames.
                if (DateUtils2.isNotEmpty(msg) && !recorderData.endsWith("AA")) {
                    Log.e(TAG, "");
                    if (isReadNormally2(msg)) {
                        getInstance().readRecord2(recordNumber);
                    } else {
                        getInstance().startRecordRead(recordLines, splitArr, recorderData, recordNumber, false);
                    }
                    return;
                }
                // Tokens 3 and 4 give the payload length. The image flag sits at token length+3
                // and the record ID at the next token. Example: a length of 16 puts the flag at
                // token 19 and the ID at token 20.
                int dataLength = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                int dataEnd = dataLength + 3;
                currentId = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[dataEnd + 1]));
                byte existBitmap = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[dataEnd]));
                Log.e(TAG, ">>>>>>>>>>>>receivedMsg() 0x23 recorderData:" + recorderData);
                Log.e(TAG, ">>>>>>>>>>>>receivedMsg() 0x23 dataLength:" + dataLength);
                Log.e(TAG, ">>>>>>>>>>>>receivedMsg() 0x23 currentId:" + (int) currentId);
                Log.e(TAG, ">>>>>>>>>>>>receivedMsg() 0x23 existBitmap:" + (int) existBitmap);
                getInstance().disposeTimerSubscriptions();
                // Without image data the record is parsed now. With image data, parsing waits for
                // the 0x22 frames, and the reread timer stays off until the first one is handled.
                if (existBitmap == 0) {
                    Log.e(TAG, "");
                    getInstance().startRecordRead(recordLines, splitArr, recorderData, recordNumber, false);
                }
            } else if (cmdCode == FrameCodec.hexToInt("25")) {
                try {
                    // Tokens 5–8 give the welding count and tokens 9–12 the unread count. A frame
                    // with fewer than 13 tokens throws, and the catch below swallows it.
                    currentWeldingNumber = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8]));
                    unReadNumber = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12]));
                    Log.e(TAG, ">>>>>>>>>>>>receivedMsg() currentWeldingNumber: " + currentWeldingNumber);
                    Log.e(TAG, ">>>>>>>>>>>>receivedMsg()         unReadNumber: " + unReadNumber);
                    Log.e(TAG, ">>>>>>>>>>>>receivedMsg()          readImgType: " + readImgType);
                    int type = readImgType;
                    // Mode 0: the unread count becomes the number still to read, and reading
                    // starts at once; the -1 argument is ignored in this mode.
                    if (type == 0) {
                        if (unReadNumber > 0) {
                            getInstance().readRecord2(-1);
                        }
                        needReadNumber = unReadNumber;
                    } else if (type == 1) {
                        if (unReadNumber >= 2000) {
                            String machineNo = getMachineNo();
                            // Example: 2100 stored records give (2100 + 3499) % 3499 = 2100, which
                            // sends the extra empty frame; 3600 records give 101, which does not.
                            if ((RecordStore.countRecords(context, 0, 30000, machineNo) + 3499) % 3499 >= 2000) {
                                sendBleMessage(FrameCodec.appendCrcFrame(new byte[]{}));
                            }
                        }
                        PrefsUtil.init(context);
                        PrefsUtil.getString("machine_no", "");
                        lastTotalWeldingNumber = currentWeldingNumber;
                        Log.e(TAG, ">>>>>>>>>>>>receivedMsg() wattinglastTotalWledingNumber: " + lastTotalWeldingNumber);
                        Log.e(TAG, ">>>>>>>>>>>>receivedMsg()          currentWeldingNumber: " + currentWeldingNumber);
                        Log.e(TAG, ">>>>>>>>>>>>receivedMsg()                needReadNumber: " + needReadNumber);
                        // Mode 1 counts down from the machine's welding total, capped at 3500. The
                        // record-number request follows after 100 ms.
                        needReadNumber = lastTotalWeldingNumber;
                        if (needReadNumber == 0) {
                            needReadNumber = currentWeldingNumber;
                        }
                        if (needReadNumber >= 3500) {
                            needReadNumber = 3500;
                        }
                        Log.e(TAG, ">>>>>>>>>>>>receivedMsg()                needReadNumber: " + needReadNumber);
                        Log.e(TAG, ">>>>>>>>>>>>receivedMsg()                 isReadStarted:" + isReadStarted);
                        if (needReadNumber > 0) {
                            Observable.timer(100L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Long>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            // Tracked in readSubscriptions so that release cancels
                                            // the delayed request.
                                            addReadSubscription(d);
                                        }

                                        @Override
                                        public void onNext(Long aLong) {
                                            readRecordNum();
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
                    Log.e(TAG, ">>>>>>>>>>>>receivedMsg() needReadNumber: " + needReadNumber);
                    // Sets the progress denominator only if none is set yet; otherwise it is
                    // ignored until reset.
                    setTotalProgressMax(needReadNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (cmdCode == FrameCodec.hexToInt("27")) {
                // Tokens 5–8 of a 0x27 frame are only logged; no field changes.
                String valueTmp = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                Log.e(TAG, "value_tmp: " + valueTmp);
                FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(valueTmp));
            } else if (cmdCode == FrameCodec.hexToInt("49")) {
                // Tokens 5 and 6 give the machine's newest record number. It becomes the starting
                // point for the read and is later stored by readRecordById when the countdown
                // ends.
                recordNumber = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(splitArr[5] + splitArr[6]));
                Log.e(TAG, " 熔接机当前最新的熔接记录序号 recordNumber: " + recordNumber);
                lastRecordNumber = recordNumber;
                if (lastRecordNumber >= 0) {
                    // readRecord2 runs on the UI thread and uses the recordNumber field as it
                    // stands when the Runnable runs. If context is not a BaseAppCompatAct, the
                    // read never starts.
                    runOnUiThread2(new Runnable() {
                        @Override
                        public void run() {
                            isReadStarted = true;
                            getInstance().readRecord2(RecordReader.this.recordNumber);
                        }
                    });
                }
            }
        }
    }
}
