/*
 * Runs a Bluetooth lock session. onData splits each incoming space-separated hex frame and reads
 * from it the machine id, the stored unlock window, counters and result codes. A machine-id frame
 * then starts one of two paths, depending on the flavor. One is a one-off offline upload that
 * replays unlock, lock and password commands. The other is a user query followed by an unlock-info
 * fetch that ends in updateUnlockView. updateUnlockView picks a time window and passes it to
 * TimeSyncTask, which writes a clock frame and, when a write is pending, a window frame. The
 * singleton, the static window fields filled from frames and the static writePending flag are
 * shared by these steps.
 */
package com.norrefen.bluetooth.common.ble;

import app.network.LoadingTransformer;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.kongzue.dialogx.dialogs.MessageDialog;
import listener.LockStateListener;
import prefs.PrefsUtil;
import api.ApiClient;
import app.util2.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 蓝牙锁业务层：解析帧、组建下发指令、调用后端接口更新状态
 */
public class BleLockManager implements DataCallback {
    public static final String TAG = "";
    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so that
     * another thread never sees a partly built instance.
     */
    private static volatile BleLockManager instance;
    private boolean initialized = true;
    /**
     * This static flag is shared by every call. updateUnlockView sets it true and clears it only
     * when is_write is "0", and resetLockState sets it true. Its value becomes TimeSyncTask's
     * delayed flag, which decides whether the window frame follows the clock frame.
     */
    private static boolean writePending = false;
    private Application app;
    /**
     * These three fields are filled from the offline-update response and read by that method's 300
     * ms timer chain. A blank value, or one that parses to 0, selects the false branch of the
     * matching command.
     */
    private String keepOnFlag;
    private String unlockFlag;
    private String passwordCode;
    /**
     * onData decodes this from the machine-id frame, and every later API call in this class uses
     * it as the machine id.
     */
    private String machineId;
    private String machineState;
    private String userId;
    /**
     * These are static caches of the last window frame read in onData. updateUnlockView copies
     * their non-blank values into the device when is_write is "0", and resetLockState blanks them.
     */
    public static String unlockStart = "";
    public static String unlockEnd = "";
    public static String unlockLimit;
    public static String unlockCounts;
    public static String lockFlag;
    private int writeMode;
    /**
     * This is set true after a successful offline upload, so later machine-id frames skip
     * uploadDeviceOffline until setOfflineUpdated(false) rearms it.
     */
    private boolean offlineUpdated = false;

    /**
     * This holds the 800 ms resend timer from startUnlockSession. cancelBleSubscription clears it,
     * and so does a frame of type 44, so a status reply that arrives in time stops the resend.
     * clear() disposes the contents but keeps the container usable.
     */
    private final CompositeDisposable bleSubscriptions = new CompositeDisposable();
    /**
     * This holds the network requests registered through addTimerSubscription. Clearing it in
     * notifyUnlockResult disposes any request still pending once a result is reported.
     */
    private final CompositeDisposable timerSubscriptions = new CompositeDisposable();

    /**
     * This is the raw data string of the last successful unlock-info response, stored before it is
     * parsed.
     */
    private String unlockInfo = "";

    private UnlockCallback unlockCallback;

    /**
     * notifyUnlockResult delivers the session outcome here, through MainScheduler, 500 ms after
     * the result passes its debounce check.
     */
    public interface UnlockCallback {
        void onUnlockResult(boolean success);
    }

    // 锁定/解锁结果通知
    private void notifyUnlockResult(boolean isLocked) {
        // 防抖：锁操作
        if (NoDoubleUtils.isFastDoubleClickLockDoneX1()) {
            // 3s后释放连接
            try {
                // The body runs only when NoDoubleUtils.isFastDoubleClickLockDoneX1() returns
                // true; otherwise the result is dropped. The 3000 ms timer resets the
                // BleConnectionManager connection, and the 500 ms timer passes isLocked to
                // unlockCallback. Both are RxJava 1 timers that are not held in either
                // CompositeDisposable, so the cancel call below does not stop them.
                rx.Observable.timer(3000L, TimeUnit.MILLISECONDS)
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long o) {
                                BleConnectionManager.getInstance().reset();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rx.Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new OneArgCallback<Long>() {
                        @Override
                        public void call(Long o) {
                            // A result that arrives before setUnlockCallback has been called, or
                            // after it was set to null, is dropped here.
                            if (null != unlockCallback) {
                                unlockCallback.onUnlockResult(isLocked);
                            }
                        }
                    });
            // This disposes only the pending API requests registered through addTimerSubscription.
            // The two timers above still fire.
            cancelTimerSubscriptions();
        }
    }

    /**
     * The method reads the Date header of the response through URLConnection.getDate, which gives
     * milliseconds since the epoch, and formats it as yyyy-MM-dd HH:mm:ss in the device's default
     * time zone. A malformed address or an I/O failure is printed and returns an empty string,
     * which TimeSyncTask treats as a signal to use device time. The call does blocking network I/O
     * and is called only from doInBackground.
     */
    public static String fetchNetworkTime(String webUrl) {
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect();// 发出连接
            long ld = uc.getDate();// 取得网站日期时间
            Date date = new Date(ld);// 转换为标准时间对象
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return "";
    }

    /**
     * This is a one-shot background task. doInBackground fetches network time off the main thread,
     * and onPostExecute turns that time and the given window into BLE frames. An AsyncTask
     * instance can run only once, so startTimeSyncTask builds a new one for each call.
     */
    private class TimeSyncTask extends AsyncTask<String, Integer, String> {
        boolean writeFlag;
        /**
         * When delayed is false, only the clock frame is sent and the window frame is skipped.
         */
        boolean delayed;
        String startTime;
        String endTime;
        DataCallback bleCallback;
        Context context;
        String unlockCount;

        public TimeSyncTask(Context context, boolean write, String start, String end, String cnts, boolean delay, DataCallback callback) {
            this.context = context;
            this.writeFlag = write;
            this.startTime = start;
            this.endTime = end;
            this.unlockCount = cnts;
            this.delayed = delay;
            this.bleCallback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            // The address passes through ApiConfig.url before it is fetched. A blank result makes
            // onPostExecute fall back to the device clock.
            return BleLockManager.fetchNetworkTime(server.ApiConfig.url("https://www.baidu.com"));
        }

        @Override
        protected void onPostExecute(String result) {
            Calendar startCalendar;
            super.onPostExecute(result);
            startCalendar = DateUtils2.parseCalendar(this.startTime);
            Calendar endCalendar = DateUtils2.parseCalendar(this.endTime);
            // Blank network time falls back to DateUtils2.getCurrentDateTime, so a clock frame is
            // still built when the fetch fails.
            Calendar nowCalendar = DateUtils2.parseCalendar(DateUtils2.isBlank(result) ? DateUtils2.getCurrentDateTime() : result);
            // If the start or end cannot be parsed, nothing is sent, not even the clock frame.
            if (startCalendar == null || endCalendar == null) return;
            // The numeric Calendar fields are YEAR=1, MONTH=2, DAY_OF_MONTH=5, HOUR_OF_DAY=11,
            // MINUTE=12 and SECOND=13.
            String currentYear = nowCalendar.get(1) + "";
            // Calendar.MONTH 0开始
            int currentMonth = nowCalendar.get(2) + 1;
            int currentDay = nowCalendar.get(5);
            int currentHour = nowCalendar.get(11);
            int currentMinute = nowCalendar.get(12);
            int currentSecond = nowCalendar.get(13);
            String startYear = startCalendar.get(1) + "";
            int startMonth = startCalendar.get(2) + 1;
            int startDay = startCalendar.get(5);
            int startHour = startCalendar.get(11);
            int startMinute = startCalendar.get(12);
            int startSecond = startCalendar.get(13);
            String endYear = endCalendar.get(1) + "";
            int endMonth = endCalendar.get(2) + 1;
            int endDay = endCalendar.get(5);
            int endHour = endCalendar.get(11);
            int endMinute = endCalendar.get(12);
            int endSecond = endCalendar.get(13);
            // Each frame holds one byte per year, so a four-digit year keeps only its last two
            // digits. For example, a year ending in 31 becomes "31", which parses to the byte 31.
            if (currentYear.length() == 4) {
                currentYear = currentYear.substring(2, 4);
            }
            if (startYear.length() == 4) {
                startYear = startYear.substring(2, 4);
            }
            if (endYear.length() == 4) {
                endYear = endYear.substring(2, 4);
            }
            byte byte_currentYear = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(currentYear, 0));
            byte byte_currentMonth = FrameCodec.intToByte(currentMonth);
            byte byte_currentDay = FrameCodec.intToByte(currentDay);
            byte byte_currentHour = FrameCodec.intToByte(currentHour);
            byte byte_currentMinute = FrameCodec.intToByte(currentMinute);
            byte byte_currentSecond = FrameCodec.intToByte(currentSecond);
            byte byte_endYear = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(endYear, 0));
            byte byte_endMonth = FrameCodec.intToByte(endMonth);
            byte byte_endDay = FrameCodec.intToByte(endDay);
            byte byte_endHour = FrameCodec.intToByte(endHour);
            byte byte_endMinute = FrameCodec.intToByte(endMinute);
            byte byte_startYear = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(startYear, 0));
            byte byte_startMonth = FrameCodec.intToByte(startMonth);
            byte byte_startDay = FrameCodec.intToByte(startDay);
            byte byte_startHour = FrameCodec.intToByte(startHour);
            byte byte_startMinute = FrameCodec.intToByte(startMinute);
            try {
                // The clock frame is a fixed five-byte header followed by the current year, month,
                // day, hour, minute and second, and appendCrcFrame adds the check bytes. For
                // example, 9:05:30 contributes the bytes 9, 5, 30.
                byte[] SetUnlockCmd_Date = new byte[]{126, 126, 81, 0, 6, byte_currentYear, byte_currentMonth, byte_currentDay, byte_currentHour, byte_currentMinute, byte_currentSecond};
                Log.e(TAG, byte_endYear + "-" + byte_endMonth + "-" + byte_endDay + " " + byte_endHour + ":" + byte_endMinute + ":" + byte_currentSecond);
                BleLockManager.this.sendBleBytes(FrameCodec.appendCrcFrame(SetUnlockCmd_Date), bleCallback);
                int MODE = this.writeFlag ? -102 : -87;
                // The window body is ten bytes: start year to minute, then end year to minute,
                // with no seconds. The unlock count converted by crcToBytes follows, and the whole
                // body gets its CRC frame when it is sent.
                byte[] MODEX_Time = FrameCodec.concatNullSafe(new byte[]{byte_startYear, byte_startMonth, byte_startDay, byte_startHour, byte_startMinute}, new byte[]{byte_endYear, byte_endMonth, byte_endDay, byte_endHour, byte_endMinute});
                byte[] SetUnlockCmd_TimeX = FrameCodec.concatNullSafe(FrameCodec.concatNullSafe(new byte[]{}, MODEX_Time), FrameCodec.crcToBytes(DateUtils2.toInt(unlockCount, 0)));
                // The window frame is sent only when a write is pending, and it goes out 300 ms
                // after the clock frame.
                if (this.delayed) {
                    rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                            .observeOn(MainScheduler.getScheduler())
                            .subscribe(new OneArgCallback<Long>() {
                                @Override
                                public void call(Long o) {
                                    BleLockManager.this.sendBleBytes(FrameCodec.appendCrcFrame(SetUnlockCmd_TimeX), TimeSyncTask.this.bleCallback);
                                }
                            });
                }
            } catch (Exception e) {
                // Any failure while building or sending the frames is printed and ignored, so the
                // caller gets no error.
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call creates the shared manager. The inner null check under the class lock stops
     * two threads that both saw null from each building an instance.
     */
    public static BleLockManager getInstance() {
        if (BleLockManager.instance == null) {
            synchronized (BleLockManager.class) {
                if (BleLockManager.instance == null) {
                    BleLockManager.instance = new BleLockManager();
                }
            }
        }
        return BleLockManager.instance;
    }

    /**
     * Later calls, or a null argument, leave the stored Application unchanged. fetchUnlockInfo
     * passes it to updateUnlockView as the Context, and queryUserMachine passes it to
     * PrefsUtil.getToken.
     */
    public void init(Application application) {
        // Only the first non-null Application is kept.
        if (this.app == null && application != null) {
            this.app = application;
        }
    }

    // 格式化为两位
    private String padTwoDigits(int num) {
        // A one-character result gets a leading zero, so 7 gives "07" while 12 stays "12". A
        // negative digit such as -5 already has two characters and stays "-5".
        String s = "" + num;
        if (DateUtils2.hasNonBlankChar(s)) {
            if (s.length() == 1) {
                return "0" + s;
            }
        }
        return s;
    }

    /**
     * This runs in the home simple flavor. It posts the machine id and, on an ok response, reads
     * the keep-on flag, unlock flag, password code and write mode, then marks offlineUpdated. It
     * then replays these to the lock as three steps 300 ms apart: unlock command, lock command,
     * then password. Each step is nested in the previous timer, which fixes the order. Request
     * errors reach an empty onError.
     */
    private void uploadDeviceOffline(String machine_id) {
        ApiClient.create(MachineApiService.class)
                .device_offline_upd_old(machine_id)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the request here lets notifyUnlockResult cancel it through
                        // cancelTimerSubscriptions.
                        addTimerSubscription(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        try {
                            if (base != null && base.isOk()) {
                                try {
                                    String data = base.getData();
                                    JSONObject result = new JSONObject(data);
                                    keepOnFlag = result.getString("");
                                    unlockFlag = result.getString("");
                                    passwordCode = result.getString("");
                                    writeMode = result.getInt("is_write");
                                    Log.e(TAG, "is_keep_on:" + keepOnFlag);
                                    Log.e(TAG, unlockFlag + "");
                                    offlineUpdated = true;
                                    rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                            .observeOn(MainScheduler.getScheduler())
                                            .subscribe(new OneArgCallback<Long>() {
                                                @Override
                                                public void call(Long o) {
                                                    // A blank value or 0 gives false, and any other
                                                    // number gives true. A non-numeric value parses to
                                                    // the default -1, which also gives true.
                                                    if (DateUtils2.isBlank(keepOnFlag) || DateUtils2.parseIntOrDefault(keepOnFlag, -1) == 0) {
                                                        sendUnlockCommand(false);
                                                    } else {
                                                        sendUnlockCommand(true);
                                                    }

                                                    rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                                            .observeOn(MainScheduler.getScheduler())
                                                            .subscribe(new OneArgCallback<Long>() {
                                                                @Override
                                                                public void call(Long o) {
                                                                    // The same rule applies to unlockFlag: blank or 0
                                                                    // sends false, and anything else sends true.
                                                                    if (DateUtils2.isBlank(unlockFlag) || DateUtils2.parseIntOrDefault(unlockFlag, -1) == 0) {
                                                                        sendLockCommand(false);
                                                                    } else {
                                                                        sendLockCommand(true);
                                                                    }

                                                                    rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                                                            .observeOn(MainScheduler.getScheduler())
                                                                            .subscribe(new OneArgCallback<Long>() {
                                                                                @Override
                                                                                public void call(Long o) {
                                                                                    // The password is sent only when it has exactly
                                                                                    // three characters. Each character becomes one digit
                                                                                    // string, so "123" calls setLockPassword("1", "2",
                                                                                    // "3").
                                                                                    if (DateUtils2.hasNonBlankChar(passwordCode) && passwordCode.length() == 3) {
                                                                                        char c1 = passwordCode.charAt(0);
                                                                                        char c2 = passwordCode.charAt(1);
                                                                                        char c3 = passwordCode.charAt(2);
                                                                                        setLockPassword("" + c1, "" + c2, "" + c3);
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            });
                                                }
                                            });
                                } catch (Exception e2) {
                                    // If a key is missing from the response, getString throws
                                    // before offlineUpdated is set, so the next machine-id frame
                                    // starts the upload again.
                                    e2.printStackTrace();
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The task is wrapped with this manager as the frame callback. execute gets no parameters
     * because doInBackground ignores them.
     */
    private void startTimeSyncTask(Context context, boolean writeFlag, String startTime, String endTime, String unlockCounts, boolean delayed) {
        TimeSyncTask task = new TimeSyncTask(context, writeFlag, startTime, endTime, unlockCounts, delayed, this);
        task.execute(new String[0]);
    }

    /**
     * The method fetches the stored window for machineId. A blank is_write, or the string "false",
     * ends the session as not locked. Any other value builds a BindingDevice from the response and
     * passes it to updateUnlockView with the saved Application and no views or listener, so only
     * the frame writes take effect.
     */
    private void fetchUnlockInfo() {
        ApiClient.create(MachineApiService.class)
                .get_unlock_info(machineId)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addTimerSubscription(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        try {
                            if (base != null && base.isOk()) {
                                String data = base.getData();
                                unlockInfo = data;
                                JSONObject dataJson = new JSONObject(data);
                                String unlock_start = dataJson.getString("unlock_start");
                                String unlock_end = dataJson.getString("unlock_end");
                                String unlock_cnts = dataJson.getString("unlock_cnts");
                                String machine_id = machineId;
                                String is_write = dataJson.getString("is_write");
                                // The device's id is machineId itself. So when is_write is "0",
                                // the id check in updateUnlockView always matches, and cached
                                // frame values override the server window.
                                BindingDevice device = new BindingDevice(unlock_start, unlock_end, unlock_cnts, "", machine_id, is_write, false);
                                if (DateUtils2.isBlank(is_write)) {
                                    notifyUnlockResult(false);
                                    return;
                                }
                                if (DateUtils2.hasNonBlankChar(is_write) && is_write.equals("false")) {
                                    notifyUnlockResult(false);
                                    return;
                                }
                                updateUnlockView(app, machineId, null, null, device, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The method reports to the backend that the lock was written for machineId. The response is
     * checked only with isOk, and that result is discarded.
     */
    private void uploadUnlockWrite() {
        ApiClient.create(MachineApiService.class)
                .upd_unlock_write(machineId)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addTimerSubscription(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        if (base != null) {
                            try {
                                base.isOk();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This is the non-simple-flavor path for a machine-id frame. A response code of "1201" stops
     * the flow. Otherwise the state and uid are stored and fetchUnlockInfo follows. The JSON is
     * parsed before the code check, so a null response, or data that fails to parse, goes to the
     * catch block, which also calls fetchUnlockInfo.
     */
    private void queryUserMachine(String machine_id) {
        PrefsUtil.getToken(app);
        ApiClient.create(MachineApiService.class)
                .user_machine_query(machine_id)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addTimerSubscription(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        try {
                            String data = base.getData();
                            JSONObject dataJson = new JSONObject(data);
                            if (base.getCode().equalsIgnoreCase("1201")) {
                                return;
                            }
                            machineState = dataJson.getString("state");
                            userId = dataJson.getString("uid");
                            fetchUnlockInfo();
                        } catch (Exception e) {
                            fetchUnlockInfo();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 收到的数据帧分发
    @Override
    public void onData(String data) {
        // The logging is wrapped in its own try, so a failure in AppContext does not stop frame
        // handling.
        try {
            if (AppContext.getAppInstance().isStaffX()) {
                Log.e(TAG, "receivedlockMsg:" + data);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (data.startsWith("")) return;
        // A frame is a list of space-separated hex bytes. Token 2 gives the frame type, tokens 3
        // and 4 give a two-byte length, and the payload starts at token 5. Frames with eight
        // tokens or fewer are ignored.
        String[] infoArray = data.split(" ");
        if (infoArray.length > 8) {
            int hexStringToInt = FrameCodec.hexToInt(infoArray[2]);
            if (hexStringToInt == FrameCodec.hexToInt("35")) {
                String len = infoArray[3] + infoArray[4];
                // Adding 4 turns the payload length into the index of its last token. If the
                // length tokens decode to 6, frameLength is 10, and tokens 5 through 10 (six
                // bytes) are joined. A length that reaches past the array returns early.
                int frameLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(len)) + 4;
                if (frameLength >= infoArray.length) return;
                StringBuffer sb = new StringBuffer();
                for (int i = 5; i <= frameLength; i++) {
                    sb.append(infoArray[i]);
                }
                // The payload bytes are read as ASCII and replace the previous machineId.
                machineId = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(sb.toString()));
                // In the home simple flavor, the offline state is uploaded once per arming of
                // offlineUpdated. Otherwise the user query is guarded by NoDoubleUtils.
                if (FlavorUtils.isHomeSimpleMode()) {
                    if (DateUtils2.hasNonBlankChar(machineId)) {
                        if (!offlineUpdated){
                            uploadDeviceOffline(machineId);
                        }
                    }
                } else {
                    if (NoDoubleUtils.isFastDoubleClickUserMachineQuery1001()) {
                        queryUserMachine(machineId);
                    }
                }
            }
            else if (hexStringToInt == FrameCodec.hexToInt("")) { // 更新网络标志位
                uploadUnlockWrite();
            } else if (hexStringToInt == FrameCodec.hexToInt("50")) {
                try {
                    // Window frame layout: token 5 is a switch byte, tokens 6–10 are the start
                    // year to minute, tokens 11–15 are the end, tokens 16–17 and 18–19 are the
                    // two-byte limit and count, and token 20 is the lock flag.
                    String frameSwitch = infoArray[5];
                    int STX_START_Year = FrameCodec.hexToInt(infoArray[6]);
                    int STX_START_Month = FrameCodec.hexToInt(infoArray[7]);
                    int STX_START_Day = FrameCodec.hexToInt(infoArray[8]);
                    int STX_START_Hour = FrameCodec.hexToInt(infoArray[9]);
                    int STX_START_Minute = FrameCodec.hexToInt(infoArray[10]);

                    int STX_END_Year = FrameCodec.hexToInt(infoArray[11]);
                    int STX_END_Month = FrameCodec.hexToInt(infoArray[12]);
                    int STX_END_Day = FrameCodec.hexToInt(infoArray[13]);
                    int STX_END_Hour = FrameCodec.hexToInt(infoArray[14]);
                    int STX_END_Minute = FrameCodec.hexToInt(infoArray[15]);
                    // The year is written as its byte value after a literal "20", and the other
                    // fields are padded to two digits, so month 3 becomes "03". Seconds are always
                    // ":01".
                    unlockStart = "20" + STX_START_Year + "-" + padTwoDigits(STX_START_Month) + "-" + padTwoDigits(STX_START_Day) + " " + padTwoDigits(STX_START_Hour) + ":" + padTwoDigits(STX_START_Minute) + ":01";
                    unlockEnd = "20" + STX_END_Year + "-" + padTwoDigits(STX_END_Month) + "-" + padTwoDigits(STX_END_Day) + " " + padTwoDigits(STX_END_Hour) + ":" + padTwoDigits(STX_END_Minute) + ":01";
                    unlockLimit = "" + FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(infoArray[16] + infoArray[17]));
                    unlockCounts = "" + FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(infoArray[18] + infoArray[19]));
                    // updateUnlockView treats the string "1" as locked.
                    lockFlag = "" + FrameCodec.hexToInt(infoArray[20]); // 0开 1锁
                } catch (Exception e3) {
                    // Fields are assigned in order as tokens are read. In a 17-token frame,
                    // unlockStart and unlockEnd are already replaced when reading token 17 throws,
                    // so only the later fields keep their old values.
                    e3.printStackTrace();
                }
            } else if (hexStringToInt == FrameCodec.hexToInt("44")) {
                // This status frame answers the startUnlockSession request, so the pending 800 ms
                // resend is cancelled.
                cancelBleSubscription(); // 取消订阅
                try {
                    final String[] finalInfoArray = infoArray;
                    rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                            .observeOn(MainScheduler.getScheduler())
                            .subscribe(new OneArgCallback<Long>() {
                                @Override
                                public void call(Long o) {
                                    try {
                                        // The counts are read 300 ms later from tokens 6–10. In
                                        // debug builds the session ends as not locked. switchState
                                        // 1 with FingerCount_High below 16 also ends it as not
                                        // locked. Otherwise the lock state is reset.
                                        int switchState = FrameCodec.hexToInt(finalInfoArray[5]);
                                        int FingerCount_High = FrameCodec.hexToInt(finalInfoArray[6]);
                                        int FingerCount_Low = FrameCodec.hexToInt(finalInfoArray[7]);
                                        int PWDCount_High = FrameCodec.hexToInt(finalInfoArray[8]);
                                        int PWDCount_Low = FrameCodec.hexToInt(finalInfoArray[9]);
                                        int RFIDCount = FrameCodec.hexToInt(finalInfoArray[10]);
                                        if (AppContext.getAppInstance().isDebug()) {
                                            notifyUnlockResult(false);
                                            return;
                                        }
                                        if (switchState == 1 && FingerCount_High < 16) {
                                            notifyUnlockResult(false);
                                            return;
                                        }
                                        if (switchState == 2 && FingerCount_High < 0) {
                                            notifyUnlockResult(false);
                                            return;
                                        }
                                        BleLockManager.getInstance().resetLockState();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            } else if (hexStringToInt == FrameCodec.hexToInt("51")) {
                // A frame whose type equals hex 51 reports success through
                // notifyUnlockResult(true).
                notifyUnlockResult(true);
            }
        }
    }

    /**
     * This DataCallback hook does nothing here.
     */
    @Override
    public void onStart2() {
    }

    /**
     * Disposables added here are cleared by cancelBleSubscription.
     */
    public void addBleSubscription(Disposable d) {
        bleSubscriptions.add(d);
    }

    /**
     * This replaces any previous callback. Passing null stops result delivery, because
     * notifyUnlockResult checks for null.
     */
    public void setUnlockCallback(UnlockCallback cb) {
        unlockCallback = cb;
    }

    /**
     * After 300 ms, commandBytes14 is sent with this manager as callback. 300 ms after that, a
     * status frame is queued through enqueueBytes rather than writeWithCallback. The same call
     * also registers an 800 ms timer that sends commandBytes14 again unless a type-44 frame clears
     * it first. The two 300 ms timers are RxJava 1 timers outside bleSubscriptions.
     */
    public void startUnlockSession() {
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long o) {
                        byte[] readSequenceCmd = FrameCodec.appendCrcFrame(Commands.commandBytes14);
                        BleLockManager.this.sendBleBytes(readSequenceCmd, BleLockManager.this);
                        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long o2) {
                                        byte[] statusCmd = new byte[]{};
                                        BleConnectionManager.getInstance().enqueueBytes(FrameCodec.appendCrcFrame(statusCmd));
                                    }
                                });
                    }
                });
        // Clearing before registering the new timer means a repeated call replaces the pending 800
        // ms resend instead of stacking a second one.
        cancelBleSubscription();
        Observable.timer(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addBleSubscription(d);
                    }

                    @Override
                    public void onNext(Long integer) {
                        byte[] command = FrameCodec.appendCrcFrame(Commands.commandBytes14);
                        BleLockManager.this.sendBleBytes(command, BleLockManager.this);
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
     * This DataCallback hook does nothing here.
     */
    @Override
    public void onFinish() {
    }

    /**
     * Requests added here are disposed by cancelTimerSubscriptions, which notifyUnlockResult
     * calls.
     */
    public void addTimerSubscription(Disposable d) {
        timerSubscriptions.add(d);
    }

    /**
     * Each argument is parsed as an integer, with 0 for text that cannot be parsed. If all three
     * are zero, a dialog is shown and nothing is sent. Otherwise each value becomes one byte after
     * a fixed five-byte header, and appendCrcFrame adds the check bytes. "4", "0", "7" is accepted
     * because not all values are zero.
     */
    public void setLockPassword(String pwd1, String pwd2, String pwd3) {
        int password1Int = DateUtils2.parseIntOrDefault(pwd1, 0);
        int password2Int = DateUtils2.parseIntOrDefault(pwd2, 0);
        int password3Int = DateUtils2.parseIntOrDefault(pwd3, 0);
        if (password1Int == 0 && password2Int == 0 && password3Int == 0) {
            MessageDialog.show("", "密码不能全部设置为 0", "")
                    .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            return false;
                        }
                    });
            return;
        }
        byte p1 = FrameCodec.intToByte(password1Int);
        byte p2 = FrameCodec.intToByte(password2Int);
        byte p3 = FrameCodec.intToByte(password3Int);
        byte[] cmdBytes = new byte[]{126, 126, -80, 0, 3, p1, p2, p3};
        byte[] finalCmd = FrameCodec.appendCrcFrame(cmdBytes);
        sendBleBytes(finalCmd, BleLockManager.this);
    }

    // infoTV 描述
    // stateImage 锁图标
    public void updateUnlockView(Context context, String candidateMachineId, TextView infoTV, ImageView stateImage, BindingDevice curBindingDevice, LockStateListener listener) throws Exception {
        // writePending is reset to true on every call and cleared only when is_write is "0". Its
        // final value decides whether TimeSyncTask also sends the window frame.
        writePending = true;
        String is_write = curBindingDevice.getIs_write();
        String machine_id = curBindingDevice.getMachine_id();
        // When is_write is "0" and the device matches candidateMachineId, the values from the last
        // window frame replace the server's. Blank cached fields keep the server value, and a lock
        // flag of "1" sets locked but never clears it.
        if (DateUtils2.hasNonBlankChar(is_write) && is_write.equalsIgnoreCase("0")) {
            writePending = false;
            // candidateMachineId must be non-null, or this line throws to the caller.
            if (candidateMachineId.equalsIgnoreCase(machine_id)) {
                if (DateUtils2.hasNonBlankChar(unlockStart)) {
                    curBindingDevice.setUnlock_start(unlockStart);
                }
                if (DateUtils2.hasNonBlankChar(unlockEnd)) {
                    curBindingDevice.setUnlock_end(unlockEnd);
                }
                if (DateUtils2.hasNonBlankChar(unlockCounts)) {
                    curBindingDevice.setUnlock_cnts(unlockCounts);
                }
                if (DateUtils2.hasNonBlankChar(lockFlag) && lockFlag.equalsIgnoreCase("1")) {
                    curBindingDevice.setLocked(true);
                }
            }
        }
        String unlock_start = curBindingDevice.getUnlock_start();
        String unlock_end = curBindingDevice.getUnlock_end();
        String unlock_cnts = curBindingDevice.getUnlock_cnts();
        boolean locked = curBindingDevice.isLocked();
        // There are three cases. A count of "0" with no start or end shows the expiration text and
        // sends a clock with writeFlag false. Equal non-blank start and end with a count of "1"
        // shows the forever text and reports locked. Anything else reports unlocked and sends a
        // window checked against the current time. unlock_cnts must be non-null.
        if (unlock_cnts.equalsIgnoreCase("0") && DateUtils2.isBlank(unlock_start) && DateUtils2.isBlank(unlock_end)) {
            if (infoTV != null) {
                infoTV.setText(context.getString(R.string.expiration_error));
            }
            // Empty start and end are passed, so whether anything is written depends on
            // TimeSyncTask's parse check.
            startTimeSyncTask(context, false, "", "", unlock_cnts, writePending);
            if (listener != null) {
                if (locked) {
                    listener.onLockState(true, infoTV, stateImage);
                } else {
                    listener.onLockState(false, infoTV, stateImage);
                }
            }
        } else {
            // Matching start and end are passed on as empty strings, so the stored times are not
            // written in this case.
            if (DateUtils2.hasNonBlankChar(unlock_start) && DateUtils2.hasNonBlankChar(unlock_end) && unlock_start.equals(unlock_end) && unlock_cnts.equals("1")) {
                if (infoTV != null) {
                    infoTV.setText(context.getString(R.string.forever));
                }
                if (listener != null) {
                    listener.onLockState(true, infoTV, stateImage);
                }
                startTimeSyncTask(context, true, "", "", unlock_cnts, writePending);
            } else {
                if (listener != null) {
                    listener.onLockState(false, infoTV, stateImage);
                }
                String currentTime = DateUtils2.getCurrentDateTime();
                // If compareDateTime(now, end) is 1 or more, the stored window is sent. Otherwise,
                // if compareDateTime(now, start) is 1 or more, the current time replaces the
                // start, so the written window begins now. In all other cases the stored window is
                // sent.
                int afterEnd = DateUtils2.compareDateTime(currentTime, unlock_end);
                int afterStart = DateUtils2.compareDateTime(currentTime, unlock_start);
                if (afterEnd >= 1) {
                    startTimeSyncTask(context, true, unlock_start, unlock_end, unlock_cnts, writePending);
                } else if (afterStart >= 1) {
                    startTimeSyncTask(context, true, currentTime, unlock_end, unlock_cnts, writePending);
                } else {
                    startTimeSyncTask(context, true, unlock_start, unlock_end, unlock_cnts, writePending);
                }
            }
        }
    }

    /**
     * clear disposes the resend timers but keeps the container usable for the next
     * startUnlockSession.
     */
    public void cancelBleSubscription() {
        if (bleSubscriptions != null) {
            bleSubscriptions.clear();
        }
    }

    /**
     * Any logging failure is swallowed, so the write always reaches
     * BleConnectionManager.writeWithCallback with the given callback.
     */
    public void sendBleBytes(byte[] bytes, DataCallback callback) {
        try {
            if (AppContext.getAppInstance().isStaffX()) {
                String hex_SEED = FrameCodec.bytesToHex(bytes);
                Log.e(TAG, "sendBleLockMsg:" + hex_SEED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BleConnectionManager.getInstance().writeWithCallback(bytes, callback);
    }

    /**
     * clear disposes the registered API requests, and the container stays usable for later
     * requests.
     */
    public void cancelTimerSubscriptions() {
        if (timerSubscriptions != null) {
            timerSubscriptions.clear();
        }
    }

    /**
     * uploadDeviceOffline calls this with keepOpen derived from unlockFlag. The frame goes out
     * through sendBleBytes with this manager as callback.
     */
    public void sendLockCommand(boolean keepOpen) {
        if (keepOpen) {
            sendBleBytes(FrameCodec.appendCrcFrame(new byte[]{}), BleLockManager.this);
        } else {
            sendBleBytes(FrameCodec.appendCrcFrame(new byte[]{}), BleLockManager.this);
        }
    }

    /**
     * uploadDeviceOffline calls this with keepOpen derived from keepOnFlag, 300 ms before
     * sendLockCommand.
     */
    public void sendUnlockCommand(boolean keepOpen) {
        if (keepOpen) {
            sendBleBytes(FrameCodec.appendCrcFrame(new byte[]{}), BleLockManager.this);
        } else {
            sendBleBytes(FrameCodec.appendCrcFrame(new byte[]{}), BleLockManager.this);
        }
    }

    /**
     * Called after a type-44 frame passes its checks. It blanks the static window cache, so a
     * later updateUnlockView cannot copy stale frame values, and sets writePending. commandBytes20
     * is sent as is, without appendCrcFrame. 10 ms later a CRC-framed status frame follows.
     */
    public void resetLockState() {
        unlockStart = "";
        unlockEnd = "";
        unlockLimit = "";
        unlockCounts = "";
        lockFlag = "";
        writePending = true;
        sendBleBytes(Commands.commandBytes20, BleLockManager.this);
        rx.Observable.timer(10L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long o) {
                        byte[] statusCmd = new byte[]{};
                        BleLockManager.this.sendBleBytes(FrameCodec.appendCrcFrame(statusCmd), BleLockManager.this);
                    }
                });
    }

    /**
     * Passing false lets the next machine-id frame in the home simple flavor run the offline
     * upload again.
     */
    public void setOfflineUpdated(boolean updated) {
        offlineUpdated = updated;
    }
}
