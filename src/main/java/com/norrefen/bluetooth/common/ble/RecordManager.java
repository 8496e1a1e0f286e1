/*
 * Reads stored records from a connected device over BLE and saves them locally. Outgoing commands
 * get a CRC frame and go out through BleConnectionManager. Incoming replies reach onData as
 * space-separated hex tokens and are dispatched on the command byte at index 2. Some branches
 * update shared fields: machine number, record counters, last raw frame and status. Others hand
 * the frame to ReadRecordTask, which runs on the serial AsyncTask executor, builds a
 * Record_Version7 and stores it through RecordStore, then polls again while unReadNumber stays
 * positive.
 */
package com.norrefen.bluetooth.common.ble;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import app.callback.OneArgCallback;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;
import app.export.RecordStore;
import app.util2.DateUtils2;
import app.util2.Commands;
import app.util2.FrameCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One shared instance both sends commands and receives replies, because it passes itself as the
 * DataCallback to every write.
 */
public class RecordManager implements DataCallback {
    public static final String TAG = "OO";
    /**
     * volatile lets getInstance's double-checked lock publish a fully built instance to other
     * threads.
     */
    private static volatile RecordManager instance = null;
    private Context context;
    /**
     * Cleared by stop(); once false, onData ignores every incoming frame.
     */
    public  boolean running = true;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Only logged by ReadRecordTask; nothing in this class changes it from 0.
     */
    private int needReadNumber = 0;
    /**
     * Set from a 0x49 reply and read later by ReadRecordTask as the record number passed to
     * Record_Version7.parseData.
     */
    private int latestRecordNumber;
    private int lastRecordNumber = 0;
    private final int mode;
    private int pendingRecords = 0;
    private boolean ready = true;
    private boolean active = true;
    private String machineNo = null;
    private int currentWeldingNumber = 0;
    private int unReadNumber = 0;
    /**
     * Holds the status token of the latest 0x23 frame.
     */
    private byte lastStatus = 0;
    /**
     * The whole 0x23 frame; ReadRecordTask parses it when the task runs, so it must be set before
     * the task that uses it executes.
     */
    private String lastRawMessage = "";
    /**
     * Hex payloads of image chunks collected across several 0x22 frames until the last chunk
     * arrives.
     */
    private List<String[]> pendingChunks = new ArrayList<>();


    /**
     * Sends a poll frame right away, then resendRecordRequest 300 ms later on the MainScheduler
     * thread. This is how the next record is requested after one is saved.
     */
    private void scheduleRecordRead() {
        sendPollCommand();
        rx.Observable.timer((long)300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        resendRecordRequest();
                    }
                });
    }


    private void sendPollCommand() {
        // Sends a CRC frame built from an empty payload.
        byte[] payload = new byte[]{};
        byte[] frame = FrameCodec.appendCrcFrame(payload);
        sendCommand(frame, this);
    }

    /**
     * Double-checked locking: only the first caller that finds instance null inside the lock
     * creates it.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    private void sendHeartbeat() {
        byte[] payload = new byte[]{};
        byte[] frame = FrameCodec.appendCrcFrame(payload);
        this.sendCommand(frame, this);
    }
    /**
     * The Context argument goes straight to RecordUploadManager's backup start.
     */
    private void bindContext(Context context) {
        RecordUploadManager.getInstance().startBackup(context);
    }
    /**
     * Always sends the heartbeat frame, whatever recordNumber is; callers pass -1 or
     * latestRecordNumber.
     */
    private void requestRecord(int recordNumber) {
        this.sendHeartbeat();
    }
    public RecordManager() {
        mode = 0;
        // Uses the application context rather than a caller's context, so the singleton does not
        // hold an activity.
        context = AppContext.getAppInstance();
        machineNo = null;
        currentWeldingNumber = 0;
        unReadNumber = 0;
        lastStatus = 0;
        lastRawMessage = "";
        pendingChunks = new ArrayList<>();
    }
    @Override
    public void onData(String lockMsg) {
        String receivedlockMsg = lockMsg;
        Log.e(TAG, "receivedlockMsg:" + receivedlockMsg);
        // Once stop() has run, every frame is dropped here before any parsing.
        if (!running) {
            return;
        }
        if (receivedlockMsg.startsWith("")) {
            return;
        }
        if (AppContext.getAppInstance().isUpdateActive()) {
            return;
        }
        String xRx = receivedlockMsg;
        // Frames arrive as hex byte tokens separated by single spaces, so splitArr[n] is byte n of
        // the frame.
        String[] splitArr = xRx.split(" ");
        // Frames of 8 tokens or fewer are ignored. Longer ones are dispatched on byte 2: 0x22,
        // 0x23, 0x25, 0x27, 0x35 or 0x49.
        if (splitArr.length > 8) {
            int i = FrameCodec.hexToInt(splitArr[2]);
            int b = FrameCodec.hexToInt("22");
            if (i == b) {
                Log.e(TAG, "splitArr.length: " + splitArr.length);
                // 0x22 frames carry image chunks; the serial executor runs these tasks one at a
                // time in arrival order, so pendingChunks is filled in sequence.
                ReadRecordTask readRecord = new ReadRecordTask(splitArr, true);
                readRecord.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
            } else {
                if (i == FrameCodec.hexToInt("23")) {
                    // Stored before the length check so ReadRecordTask can re-parse this frame
                    // later.
                    lastRawMessage = xRx;
                    // Bytes 3 and 4 give the data length. The flag token sits at dataLen + 3 and
                    // the status token one place after it. For example, dataLen 10 puts the flag
                    // at index 13 and the status at 14, so at least 15 tokens are needed.
                    int dataLen = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(splitArr[3] + splitArr[4]));
                    int lastDataLen = dataLen + 3;
                    if (lastDataLen + 1 >= splitArr.length) {
                        return;
                    }
                    int codeStatus = FrameCodec.hexToInt(splitArr[lastDataLen + 1]);
                    lastStatus = FrameCodec.intToByte(codeStatus);
                    byte hexByte;
                    hexByte = FrameCodec.intToByte(FrameCodec.hexToInt(splitArr[lastDataLen]));
                    // A zero flag means the record is saved straight away with no image data
                    // (existBitmap false).
                    if (hexByte == 0) {
                        Log.e(TAG, "");
                        ReadRecordTask readRecordTask = new ReadRecordTask(splitArr, false);
                        readRecordTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                    }
                }
                else {
                    int command25 = FrameCodec.hexToInt("25");
                    if (i == command25 ) {
                        try {
                            // Bytes 5 to 8 form currentWeldingNumber and bytes 9 to 12 form
                            // unReadNumber, each as a four-byte value. A frame shorter than 13
                            // tokens throws here and is caught below.
                            String weldingHex = splitArr[5] + splitArr[6] + splitArr[7] + splitArr[8];
                            byte[] weldingBytes = FrameCodec.hexStringToBytes(weldingHex);
                            currentWeldingNumber = FrameCodec.bytesToDecimalInt(weldingBytes);
                            String value_tmp = splitArr[9] + splitArr[10] + splitArr[11] + splitArr[12];
                            byte[] valueBytes = FrameCodec.hexStringToBytes(value_tmp);
                            unReadNumber = FrameCodec.bytesToDecimalInt(valueBytes);
                            Log.e(TAG, "currentWeldingNumber:" + currentWeldingNumber);
                            Log.e(TAG, "unReadNumber:" + unReadNumber);
                            // Any unread records start the read chain with a request. Later reads
                            // follow from ReadRecordTask through scheduleRecordRead.
                            if (unReadNumber > 0) {
                                requestRecord(-1);
                            }
                            // Five seconds after each 0x25 reply, a backup may start.
                            // ThrottleGuard lets at most one through per 10 s.
                            // NoDoubleUtils.isFastDoubleClickUpfusionBatch must also return true.
                            rx.Observable.timer((long)5000, TimeUnit.MILLISECONDS)
                                    .observeOn(MainScheduler.getScheduler())
                                    .subscribe(new OneArgCallback<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (ThrottleGuard.isThrottled()){
                                                return;
                                            }
                                            try {
                                                if (NoDoubleUtils.isFastDoubleClickUpfusionBatch()) {
                                                    bindContext(context);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        if (i == FrameCodec.hexToInt("27")) {
                            StringBuilder valueBuilder = new StringBuilder();
                            // Bytes 5 to 8 are joined into one hex string, which is logged.
                            valueBuilder.append(splitArr[5]);
                            valueBuilder.append(splitArr[6]);
                            valueBuilder.append(splitArr[7]);
                            valueBuilder.append(splitArr[8]);
                            String value27 = valueBuilder.toString();
                            Log.e(TAG, "value_tmp: " + value27);
                            byte[] bytes27 = FrameCodec.hexStringToBytes(value27);
                            FrameCodec.bytesToDecimalInt(bytes27);
                        }
                        else {
                            if (i == FrameCodec.hexToInt("35") ) {
                                String lengthHex = splitArr[3] + splitArr[4];
                                // Bytes 3 and 4 give the text length n, and the text takes indices
                                // 5 to n + 4. For example, n = 8 reads tokens 5 to 12 and needs at
                                // least 13 tokens.
                                int lengthDec = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(lengthHex));
                                int endIndex = lengthDec + 4;
                                if (endIndex >= splitArr.length) {
                                    return;
                                }
                                StringBuffer textBuffer = new StringBuffer();
                                for (int idx = 5; idx <= endIndex; idx++) {
                                    textBuffer.append(splitArr[idx]);
                                }
                                String builtHex = textBuffer.toString();
                                byte[] byteText = FrameCodec.hexToBytesChecked(builtHex);
                                String machineNoValue = FrameCodec.bytesToAscii(byteText);
                                Log.e(TAG, "machineNo: " + machineNoValue);
                                // The decoded ASCII machine number is saved in preferences under
                                // machine_no before the record-number request goes out. The field
                                // is set only after that.
                                PrefsUtil.put("machine_no", machineNoValue);
                                this.requestRecordNumber();
                                machineNo = machineNoValue;
                            }
                            else {
                                if (i == FrameCodec.hexToInt("49") ) {
                                    // Bytes 5 and 6 form the latest record number as a two-byte
                                    // value.
                                    String recordHex = splitArr[5] + splitArr[6];
                                    byte[] recordBytes = FrameCodec.hexStringToBytes(recordHex);
                                    latestRecordNumber = FrameCodec.bytesToDecimalInt(recordBytes);
                                    Log.e(TAG, " 熔接机当前最新的熔接记录序号 recordNumber: " + latestRecordNumber);
                                    lastRecordNumber = latestRecordNumber;
                                    if (lastRecordNumber >= 0) {
                                        // The request is posted to the UI thread, so it runs after
                                        // onData returns.
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestRecord(latestRecordNumber);
                                            }
                                        });
                                    }
                                    else {
                                        FrameCodec.hexToInt("48");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onStart2() {
    }
    /**
     * Sends Commands.commandBytes03 with a CRC frame; scheduleRecordRead calls it 300 ms after
     * each poll.
     */
    public void resendRecordRequest() {
        byte[] cmdBytes = Commands.commandBytes03;
        byte[] crcFrame = FrameCodec.appendCrcFrame(cmdBytes);
        this.sendCommand(crcFrame, this);
    }
    @Override
    public void onFinish() {
    }
    /**
     * Sends the raw bytes to BleConnectionManager together with the given DataCallback.
     */
    public void sendCommand(byte[] command, DataCallback ruleEvaluator) {
        byte[] bytes = command;
        String hexString = FrameCodec.bytesToHex(bytes);
        BleConnectionManager.getInstance().writeWithCallback(bytes, ruleEvaluator);
    }
    /**
     * Clears subscriptions and then blocks onData. The instance stays the singleton, and nothing
     * shown sets running back to true.
     */
    public void stop() {
        dispose();
        this.running = false;
    }
    /**
     * clear() disposes the held subscriptions but leaves the container usable, unlike dispose().
     */
    public void dispose() {
        io.reactivex.disposables.CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
    public void requestRecordNumber() {
        // Called after a machine number is received; the 0x49 reply then fills latestRecordNumber.
        Log.e(TAG, "readRecordNumber()");
        byte[] payload = new byte[]{};
        byte[] frame = FrameCodec.appendCrcFrame(payload);
        sendCommand(frame,this);
    }

    /**
     * Turns one received frame into a saved record on the serial executor. The image path buffers
     * chunks and only parses once the last one arrives; the plain path parses lastRawMessage at
     * once.
     */
    private class ReadRecordTask extends AsyncTask<String, Integer, String> {
        private String[] splitArr;
        /**
         * True for 0x22 image-chunk frames, false for a 0x23 frame whose flag is zero.
         */
        private boolean existBitmap;

        public ReadRecordTask(String[] splitArr, boolean existBitmap) {
            this.splitArr = splitArr;
            this.existBitmap = existBitmap;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //接收完整数据再保存数据库
                if (existBitmap) {
                    String[] payload = FrameCodec.extractPayload(splitArr);
                    // Byte 6 gives the total chunk count and byte 7 the 1-based index of this
                    // chunk.
                    int imageTotal = FrameCodec.hexToInt(splitArr[6]);
                    int currentImageIndex = FrameCodec.hexToInt(splitArr[7]);
                    // Chunk 1 clears the buffer, so a new image never mixes with leftovers. If
                    // chunk 1 is lost, older chunks stay in the buffer, and a repeated chunk is
                    // appended twice.
                    if (currentImageIndex == 1) {
                        pendingChunks.clear();
                    }
                    pendingChunks.add(payload);
                    Log.e(TAG, ">>> isExistBitmap: " + existBitmap);
                    StringBuilder line1 = new StringBuilder();
                    line1.append(">>> imageTotal: ");
                    line1.append(imageTotal);
                    Log.e(TAG, line1.toString());
                    StringBuilder line2 = new StringBuilder();
                    line2.append(">>> currentImageIndex: ");
                    line2.append(currentImageIndex);
                    Log.e(TAG, line2.toString());
                    // Assembly happens only when the index equals the total. With a total of 3 and
                    // chunks 1, 2, 3, the third frame joins all three payloads in arrival order.
                    if (imageTotal == currentImageIndex) {
                        byte[] allBytes = null;
                        int i = 0;
                        while (i < pendingChunks.size()) {
                            String[] chunk = pendingChunks.get(i);
                            StringBuilder lengthLine = new StringBuilder();
                            lengthLine.append(">>> values.length: ");
                            int chunkLength = chunk.length;
                            lengthLine.append(chunkLength);
                            Log.e(TAG, lengthLine.toString());
                            StringBuilder joined = new StringBuilder();
                            for (int j = 0; j < chunkLength; j++) {
                                String value = chunk[j];
                                // Tokens are rejoined with spaces so hexStringToBytes sees the
                                // same spaced form as the incoming frame.
                                joined.append(value + " ");
                            }
                            String values = joined.toString();
                            byte[] data = FrameCodec.hexStringToBytes(values);
                            StringBuilder sb = new StringBuilder();
                            sb.append(i);
                            sb.append("bytes: ");
                            String dataHex = FrameCodec.bytesToHex(data);
                            sb.append(dataHex);
                            Log.e(TAG, sb.toString());
                            allBytes = FrameCodec.concatBytes(allBytes, data);
                            i++;
                        }
                        StringBuilder allLine = new StringBuilder();
                        allLine.append(">>>>>>>>> allInBytes: ");
                        String bytesHex = FrameCodec.bytesToHex(allBytes);
                        allLine.append(bytesHex);
                        Log.e(TAG, allLine.toString());
                        int stringNum = latestRecordNumber;
                        // Combines the stored 0x23 frame with the assembled image hex and the
                        // record number from the last 0x49 reply.
                        Record_Version7 record = Record_Version7.parseData(context,lastRawMessage,bytesHex,stringNum);
                        // 损耗值不小于 1 时按百分比换算
                        try {
                            double loss = record.getLoss();
                            // Losses below 1 are kept as they are. Larger values are treated as
                            // percentages: 35 becomes 35 / 100 = 0.35, passed to DateUtils2.add
                            // with 0.0.
                            if (loss < 1.0) {
                                record.setLoss(loss);
                            } else {
                                record.setLoss(DateUtils2.add(loss / 100.0, 0.0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, " ReadRecorderAsyncTask mRecord_Version2 : " + record);
                        boolean isOK2 = RecordStore.saveNewRecord(context, record);
                        Log.e(TAG, " ReadRecorderAsyncTask isOk : " + isOK2);
                        Log.e(TAG, " ReadRecorderAsyncTask needReadNumber : " + needReadNumber);
                        Log.e(TAG, " ReadRecorderAsyncTask unReadNumber: " + unReadNumber);
                        // unReadNumber changes only when a 0x25 frame arrives, so the chain
                        // continues for as long as the last reported count is positive.
                        if (unReadNumber > 0) {
                            scheduleRecordRead();
                        }
                    }
                }
                else {
                    int stringNum = latestRecordNumber;
                    // A null image argument marks a record without image data.
                    Record_Version7 record = Record_Version7.parseData(context,lastRawMessage,null,stringNum);
                    boolean isOK = RecordStore.saveNewRecord(context, record);
                    Log.e(TAG, " ReadRecorderAsyncTask isOk : " + isOK);
                    Log.e(TAG, " ReadRecorderAsyncTask unReadNumber: " + unReadNumber);
                    if (unReadNumber > 0) {
                        scheduleRecordRead();
                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or saving is printed and the task still returns null, so
                // onPostExecute always runs with a null result.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, result + "execute finish at " + System.currentTimeMillis());
            Log.e(TAG, result + "execute finish at 刷新 ");
        }
    }
    /**
     * Static process-wide cooldown shared by every caller. The first call after start passes
     * because lastCallTime starts at 0.
     */
    public static class ThrottleGuard {
        // 上次调用上传的时间（毫秒）
        private static long lastCallTime = 0;
        // 两次调用之间允许的最小时间间隔（毫秒）
        private static final long INTERVAL = 10000;

        /**
         * 检查是否在 10 秒内
         * @return true 表示在 10 秒内调用过，被拦截；false 表示已过冷却时间，可以调用
         */
        public static boolean isThrottled() {
            long now = System.currentTimeMillis();
            // Blocked calls do not move lastCallTime forward. For example, calls at t, t + 4000
            // and t + 10000 ms return false, true, false. The check and update are not
            // synchronized.
            if (now - lastCallTime < INTERVAL) {
                // 还在冷却期内，阻止执行
                return true;
            }
            // 通过检查后更新最后调用时间
            lastCallTime = now;
            return false;
        }
    }
}
