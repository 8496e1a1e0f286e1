/*
 * Runs the screen for one Bluetooth lock: it talks to the device over BLE, looks the device up on
 * the server, and shows and re-sends the lock's unlock period. onCreate sends three commands, and
 * onData parses the reply frames. A frame carrying the machine ID starts queryUserMachine, which
 * fills in the bind state and then calls loadUnlockInfo. That result goes to updateUnlockView,
 * which sets the text and starts UnlockTimeTask. The task sends a time-sync frame and, when
 * allowed, the unlock-window frame. The public static fields hold values the device last reported;
 * onCreate resets them and updateUnlockView reads them, so a device frame must arrive before the
 * view update for its values to count.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.bean.TutorialBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.TutorialApiService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import app.network.LoadingTransformer;
import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import prefs.PrefsUtil;
import io.reactivex.schedulers.Schedulers;
import listener.LockStateListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import api.ApiClient;
import app.util2.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class IntellectLockAct extends BaseBLEActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Raw JSON from the last successful get_unlock_info response, handed unchanged to
     * BindingDeviceAct; it stays empty until that request succeeds.
     */
    private String unlockData = "";
    private TextView statusText;
    private Button unlockButton;
    private TextView unlockInfoView;
    private TextView machineIdText;
    private String machineId;
    private String bindState;
    private String ownerUid;
    /**
     * These statics are filled from a device frame in onData and cleared in onCreate.
     * updateUnlockView uses any non-blank one in place of the server value, but only when is_write
     * is "0" and the device ID matches.
     */
    public static String unlockStart = "";
    public static String unlockEnd = "";
    public static String unlockMode;
    public static String unlockCounts;
    /**
     * A value of "1" makes updateUnlockView mark the device as locked.
     */
    public static String lockState;
    public static String currentBleAddress = "";
    public static String currentConnectState = "";
    public static String currentWriteState = "";
    private Context context;
    private List<TutorialBean> tutorialList;
    /**
     * Cancels every request tracked by userSession when a dialog using this listener is cancelled.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            IntellectLockAct.this.userSession.cancelAll();
        }
    };

    /**
     * Left-pads one-digit values so frame fields build "yyyy-MM-dd HH:mm:ss" strings, e.g. 7 gives
     * "07" and 12 stays "12".
     */
    private String padTwoDigits(int i) {
        String str = i + "";
        return DateUtils2.hasNonBlankChar(str) && str.length() == 1 ? "0" + str : str;
    }

    /**
     * Fetches a network time off the main thread, then on the main thread builds device frames
     * from it and from the unlock bounds. The frames go through the hosting activity's
     * sendBytesWithCallback. Nothing is sent if the context is neither IntellectLockAct nor
     * MachinesManagerAct.
     */
    private static class UnlockTimeTask extends AsyncTask<String, Integer, String> {
        Context context;
        boolean successFlag;
        String startTime;
        String endTime;
        String unlockCountText;
        /**
         * Carries unlockWritable from updateUnlockView and gates the second, unlock-window frame.
         */
        boolean delayedSend;

        public UnlockTimeTask(Context context, boolean successFlag, String startTime, String endTime, String unlockCountText, boolean delayedSend) {
            this.context = context;
            this.successFlag = successFlag;
            this.startTime = startTime;
            this.endTime = endTime;
            this.unlockCountText = unlockCountText;
            this.delayedSend = delayedSend;
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is "yyyy-MM-dd HH:mm:ss" text, or empty when the request fails;
            // onPostExecute receives it on the main thread.
            String serverTime = fetchNetworkTime(server.ApiConfig.url("https://www.baidu.com"));
            return serverTime;
        }

        // Sends the current time to the device, then (if delayedSend) the unlock period and count.
        @Override
        protected void onPostExecute(String serverTime) {
            super.onPostExecute(serverTime);
            Calendar startCal = DateUtils2.parseCalendar(startTime);
            Calendar endCal = DateUtils2.parseCalendar(endTime);
            // An empty network time falls back to the phone's own clock, so a time-sync frame is
            // still built when offline.
            String timeToUse = DateUtils2.isBlank(serverTime) ? DateUtils2.getCurrentDateTime() : serverTime;
            Calendar nowCal = DateUtils2.parseCalendar(timeToUse);
            // If either unlock bound parses to null, the whole block is skipped and not even the
            // time-sync frame is sent.
            if (startCal != null && endCal != null) {
                String nowYearText = nowCal.get(Calendar.YEAR) + "";
                // Calendar.MONTH counts from zero, so the +1 turns March from 2 into the 3 the
                // device frame carries.
                int nowMonth = nowCal.get(Calendar.MONTH) + 1;
                int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);
                int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
                int nowMinute = nowCal.get(Calendar.MINUTE);
                int nowSecond = nowCal.get(Calendar.SECOND);
                String startYearText = startCal.get(Calendar.YEAR) + "";
                int startMonth = startCal.get(Calendar.MONTH) + 1;
                int startDay = startCal.get(Calendar.DAY_OF_MONTH);
                int startHour = startCal.get(Calendar.HOUR_OF_DAY);
                int startMinute = startCal.get(Calendar.MINUTE);
                int startSecond = startCal.get(Calendar.SECOND);
                String endYearText = endCal.get(Calendar.YEAR) + "";
                int endMonth = endCal.get(Calendar.MONTH) + 1;
                int endDay = endCal.get(Calendar.DAY_OF_MONTH);
                int endHour = endCal.get(Calendar.HOUR_OF_DAY);
                int endMinute = endCal.get(Calendar.MINUTE);
                int endSecond = endCal.get(Calendar.SECOND);

                // Four-digit years keep only their last two digits, e.g. "2031" becomes "31", so
                // the year goes into the frame as the single value 31.
                if (nowYearText.length() == 4) {
                    nowYearText = nowYearText.substring(2, 4);
                }
                if (startYearText.length() == 4) {
                    startYearText = startYearText.substring(2, 4);
                }
                if (endYearText.length() == 4) {
                    endYearText = endYearText.substring(2, 4);
                }

                // parseIntOrDefault falls back to 0 when the shortened year text is not numeric.
                byte nowYearByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(nowYearText, 0));
                byte nowMonthByte = FrameCodec.intToByte(nowMonth);
                byte nowDayByte = FrameCodec.intToByte(nowDay);
                byte nowHourByte = FrameCodec.intToByte(nowHour);
                byte nowMinuteByte = FrameCodec.intToByte(nowMinute);
                byte nowSecondByte = FrameCodec.intToByte(nowSecond);

                byte startYearByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(startYearText, 0));
                byte startMonthByte = FrameCodec.intToByte(startMonth);
                byte startDayByte = FrameCodec.intToByte(startDay);
                byte startHourByte = FrameCodec.intToByte(startHour);
                byte startMinuteByte = FrameCodec.intToByte(startMinute);

                byte endYearByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(endYearText, 0));
                byte endMonthByte = FrameCodec.intToByte(endMonth);
                byte endDayByte = FrameCodec.intToByte(endDay);
                byte endHourByte = FrameCodec.intToByte(endHour);
                byte endMinuteByte = FrameCodec.intToByte(endMinute);

                try {

                    // A fixed header is followed by the six current-time fields in year, month,
                    // day, hour, minute, second order; the frame passes through appendCrcFrame
                    // before it is sent.
                    byte[] syncTimeBase = {126, 126, (byte) 0x51, 0x00, 0x06,
                            nowYearByte,
                            nowMonthByte,
                            nowDayByte,
                            nowHourByte,
                            nowMinuteByte,
                            nowSecondByte,
                    };

                    byte[] syncTime = FrameCodec.appendCrcFrame(syncTimeBase);
                    // The frame is sent through whichever activity hosts the task, with that
                    // activity as the callback.
                    if (context instanceof IntellectLockAct) {
                        IntellectLockAct ctx = (IntellectLockAct) context;
                        ctx.sendBytesWithCallback(syncTime, ctx);
                    } else if (context instanceof MachinesManagerAct) {
                        MachinesManagerAct ctx = (MachinesManagerAct) context;
                        ctx.sendBytesWithCallback(syncTime, ctx);

                    }
                    int cmd = successFlag ? -102 : -87;


                    // Start and end each take five fields, down to the minute; crcToBytes then
                    // appends the unlock count, which DateUtils2.toInt turns into 0 when it is not
                    // numeric.
                    byte[] startBytes = {startYearByte, startMonthByte, startDayByte, startHourByte, startMinuteByte};
                    byte[] endBytes = {endYearByte, endMonthByte, endDayByte, endHourByte, endMinuteByte};

                    byte[] concat = {};
                    concat = FrameCodec.concatNullSafe(concat, FrameCodec.concatNullSafe(startBytes, endBytes));
                    concat = FrameCodec.concatNullSafe(concat, FrameCodec.crcToBytes(DateUtils2.toInt(unlockCountText, 0)));
                    final byte[] payload = concat;


                    // The unlock-window frame is sent only when delayedSend is true, 500 ms after
                    // the time-sync frame and on the main thread, so the device receives the clock
                    // first.
                    if (delayedSend) {
                        Observable.timer(500L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {

                                    @Override
                                    public void onNext(Long aLong) {
                                        if (context instanceof IntellectLockAct) {
                                            IntellectLockAct ctx = (IntellectLockAct) context;
                                            ctx.sendBytesWithCallback(FrameCodec.appendCrcFrame(payload), ctx);
                                        } else if (context instanceof MachinesManagerAct) {
                                            MachinesManagerAct ctx = (MachinesManagerAct) context;
                                            ctx.sendBytesWithCallback(FrameCodec.appendCrcFrame(payload), ctx);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // The timer's Disposable is handed to the hosting activity
                                        // through addDisposable2, so that activity tracks it along
                                        // with its other subscriptions.
                                        if (context instanceof IntellectLockAct) {
                                            IntellectLockAct ctx = (IntellectLockAct) context;
                                            ctx.addDisposable2(d);

                                        } else if (context instanceof MachinesManagerAct) {
                                            MachinesManagerAct ctx = (MachinesManagerAct) context;
                                            ctx.addDisposable2(d);
                                        }
                                    }
                                });

                    }
                } catch (Exception e) {
                    // A failure while building or sending either frame is only logged; the screen
                    // is not told.
                    e.printStackTrace();
                }

            }


        }
    }

    /**
     * Blocking call that opens a connection to the given URL and reads the HTTP Date response
     * header through URLConnection.getDate, in milliseconds since the epoch. It formats that value
     * in the device's default time zone as "yyyy-MM-dd HH:mm:ss". A malformed URL or an I/O error
     * returns an empty string. It must run off the Android main thread, as doInBackground does.
     */
    public static String fetchNetworkTime(String webUrl) {
        try {
            URL url = new URL(webUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            long dateL = conn.getDate();
            Date date = new Date(dateL);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = dateFormat.format(date);
            return time;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void sendBytes(byte[] cmd) {
        // Every plain send in this screen goes through sendBytesWithCallback with this activity as
        // the callback.
        sendBytesWithCallback(cmd, this);
    }

    /**
     * Posts a MessageEvent built with true on the app bus; any IntellectLockAct receiving an event
     * whose isOk is true re-queries its machine.
     */
    public static void postRefreshEvent() {
        Events.MessageEvent event = new Events.MessageEvent("", true);
        Events.MessageEvent.sendEvent(event);
    }

    /**
     * Asks the server for the machine's bind state and owner, updates the status text and which of
     * the settings and bind controls is visible, then loads the unlock info. It registers
     * userSession and initialises PrefsUtil first because the success path reads the stored UID.
     */
    private void queryUserMachine(String machineId) {
        this.addDestroyable(this.userSession);

        PrefsUtil.init(context);

        ApiClient.create(MachineApiService.class).user_machine_query(machineId)
                .compose(LoadingTransformer.createTransformer(this.progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> stringJSONBase) {
                        try {
                            if (stringJSONBase != null && stringJSONBase.isOk()) {
                                String data = stringJSONBase.getData();

                                // The data is parsed before the 1201 check, so data that is not
                                // JSON jumps to the catch block even for that code.
                                JSONObject jsonObject = new JSONObject(data);

                                // Code "1201" shows the not-exist message and, unlike the other
                                // paths, skips loadUnlockInfo.
                                if (stringJSONBase.getCode().equalsIgnoreCase("1201")) {
                                    String str_not_exist = getString(R.string.str_not_exist);
                                    statusText.setText(str_not_exist);
                                } else {
                                    bindState = jsonObject.getString("state");
                                    ownerUid = jsonObject.getString("uid");

                                    // State "0" means unbound: settings are hidden and the bind
                                    // button is shown.
                                    if (bindState.equalsIgnoreCase("0")) {
                                        String unbind = getString(R.string.unbind);
                                        statusText.setText(unbind);

                                        findViewById(R.id.iv_setting).setVisibility(View.GONE);
                                        findViewById(R.id.btnUnlock).setVisibility(View.VISIBLE);
                                    } else {
                                        String uid = PrefsUtil.getString("UID", "");


                                        // The machine counts as the user's own only when a
                                        // non-blank stored UID equals the owner uid, ignoring
                                        // case; otherwise the status turns red as bound to someone
                                        // else.
                                        if (DateUtils2.hasNonBlankChar(uid) && uid.equalsIgnoreCase(ownerUid)) {
                                            String bound = getString(R.string.bound);
                                            statusText.setText(bound);
                                        } else {
                                            String other = getString(R.string.bound_other);
                                            statusText.setText(other);
                                            statusText.setTextColor(Color.RED);
                                        }

                                        findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
                                        findViewById(R.id.btnUnlock).setVisibility(View.GONE);
                                    }
                                    loadUnlockInfo();
                                }


                            } else {
                                ResultHandler.showErrorToast(stringJSONBase);
                            }
                        } catch (Exception e) {

                            // Even when parsing fails, for example a missing "state" or "uid" key,
                            // the unlock info is still loaded and the loading dialog is closed.
                            loadUnlockInfo();
                            CustomProgressDialog.finish();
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
     * Fetches the unlock start, end, count and is_write flag for the current machineId. It keeps
     * the raw JSON for BindingDeviceAct and wraps the values in a BindingDevice that starts
     * unlocked with an empty fourth field. updateUnlockView then gets no settings view and no
     * listener. A missing key throws JSONException, which is only logged, and the view is left as
     * it was.
     */
    private void loadUnlockInfo() {
        ApiClient.create(MachineApiService.class).get_unlock_info(this.machineId)
                .compose(LoadingTransformer.createTransformer(this.progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> stringJSONBase) {
                        try {
                            if (stringJSONBase != null && stringJSONBase.isOk()) {
                                String data = stringJSONBase.getData();
                                unlockData = data;
                                JSONObject jsonObject = new JSONObject(data);
                                String unlockStart = jsonObject.getString("unlock_start");
                                String unlockEnd = jsonObject.getString("unlock_end");
                                String unlockCnts = jsonObject.getString("unlock_cnts");
                                String machineId2 = machineId;
                                String isWrite = jsonObject.getString("is_write");
                                BindingDevice bindingDevice = new BindingDevice(unlockStart, unlockEnd, unlockCnts, "", machineId2, isWrite, false);
                                Context ctx = IntellectLockAct.this.context;
                                String imei = machineId;
                                TextView tvUnlockInfo = unlockInfoView;
                                updateUnlockView(ctx, imei, tvUnlockInfo, null, bindingDevice, null);
                            } else {
                                ResultHandler.showErrorToast(stringJSONBase);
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

    private void openBindingDevice() {
        // Passes the machine ID and the last raw unlock JSON to the binding screen.
        BindingDeviceAct.start9(IntellectLockAct.this, machineId, unlockData);
    }

    private void refreshMachineState() {
        // Re-runs the whole chain: bind state, then unlock info, then the device frames.
        queryUserMachine(machineId);
    }

    /**
     * Set to true at the start of every updateUnlockView call and to false when is_write is "0".
     * It is passed on as delayedSend, so the unlock-window frame goes to the device only when
     * is_write is not "0".
     */
    private static boolean unlockWritable;

    /**
     * Chooses one of three displays: always unlocked, single unlock, or a timed window with days
     * and hours left. It starts an UnlockTimeTask in every case and tells the optional listener
     * whether to show the lock as locked. When is_write is "0" and imei matches the device's
     * machine_id, the non-blank device-reported statics replace the server's start, end and count
     * first.
     */
    public static void updateUnlockView(Context context, String imei, TextView tvUnlockInfo, ImageView ivSettings, BindingDevice bindingDevice, LockStateListener lockStateListener) throws Exception {
        unlockWritable = true;

        String isWrite = bindingDevice.getIs_write();
        String machineId = bindingDevice.getMachine_id();
        if (DateUtils2.hasNonBlankChar(isWrite) && isWrite.equalsIgnoreCase("0")) {
            unlockWritable = false;
            if (imei.equalsIgnoreCase(machineId)) {
                boolean locked = false;
                if (DateUtils2.hasNonBlankChar(unlockStart)) {
                    bindingDevice.setUnlock_start(unlockStart);
                }
                if (DateUtils2.hasNonBlankChar(unlockEnd)) {
                    bindingDevice.setUnlock_end(unlockEnd);
                }
                if (DateUtils2.hasNonBlankChar(unlockCounts)) {
                    bindingDevice.setUnlock_cnts(unlockCounts);
                }
                if (DateUtils2.hasNonBlankChar(lockState) && lockState.equalsIgnoreCase("1")) {
                    locked = true;
                    bindingDevice.setLocked(locked);
                }
            }
        }

        String beginTime = bindingDevice.getUnlock_start();
        String endTime = bindingDevice.getUnlock_end();
        // This local shadows the static unlockCounts; from here on only the possibly overridden
        // BindingDevice value is used.
        String unlockCounts = bindingDevice.getUnlock_cnts();
        boolean locked = bindingDevice.isLocked();

        boolean showAlways = false;
        if (DateUtils2.hasNonBlankChar(beginTime) && DateUtils2.hasNonBlankChar(endTime)) {
            boolean equals = beginTime.equals("");
            if (equals && (endTime.equals("") || endTime.equals(""))) {
                showAlways = true;
            }
        }

        // Example: a count of "0" with both bounds blank shows unlock_always and starts the task
        // with successFlag false and empty bounds. Only in this mode does the listener reflect the
        // locked flag.
        if (unlockCounts.equalsIgnoreCase("0") && (DateUtils2.isBlank(beginTime) && DateUtils2.isBlank(endTime) || showAlways)) {
            String unlock_always = context.getString(R.string.unlock_always);
            tvUnlockInfo.setText(unlock_always);
            runUnlockTask(context, false, "", "", unlockCounts, unlockWritable);

            if (lockStateListener != null) {
                if (locked) {
                    lockStateListener.onLockState(true, tvUnlockInfo, ivSettings);
                } else {
                    lockStateListener.onLockState(false, tvUnlockInfo, ivSettings);
                }
            }
        } else {
            // Equal, non-blank bounds with a count of "1" mean a single unlock. The listener is
            // always told true here, whatever the locked flag says.
            if (DateUtils2.hasNonBlankChar(beginTime) && DateUtils2.hasNonBlankChar(endTime) && (beginTime.equals(endTime) || showAlways) && unlockCounts.equals("1")) {
                String un_lock_single = context.getString(R.string.un_lock_single);
                tvUnlockInfo.setText(un_lock_single);

                if (lockStateListener != null) {
                    lockStateListener.onLockState(true, tvUnlockInfo, ivSettings);
                }

                runUnlockTask(context, true, "", "", unlockCounts, unlockWritable);
            } else {

                if (lockStateListener != null) {
                    lockStateListener.onLockState(false, tvUnlockInfo, ivSettings);
                }

                int compare;
                int compare2;
                long days1;
                long days2;

                // The window is measured against the phone's clock, not the network time that
                // UnlockTimeTask fetches.
                String nowTime = DateUtils2.getCurrentDateTime();
                compare = DateUtils2.compareDateTime(nowTime, endTime);
                compare2 = DateUtils2.compareDateTime(nowTime, beginTime);
                // In this first branch days1 and days2 are forced to 0, so the text reads zero
                // days and zero hours. The task still gets the stored begin and end.
                if (compare >= 1) {
                    long days = DateUtils2.getDaysBetweenAsLong(beginTime, endTime);
                    long hours = DateUtils2.getHoursPartBetween(beginTime, endTime);
                    days1 = 0;
                    days2 = 0;

                    String daysStr = String.format(context.getString(R.string.unlock_days_left), days1 + "", days2 + "");
                    String unlockCountStr = String.format(context.getString(R.string.unlock_single_left), unlockCounts);
                    String a_unlock_X_1 = context.getString(R.string.unlock_single_left_info);
                    // A count of "0" while not locked swaps the remaining-count text for the
                    // unlock_single_left_info message; otherwise the count is formatted in.
                    if (unlockCounts.equals("0") && !locked) {
                        tvUnlockInfo.setText(daysStr + a_unlock_X_1);
                    } else {
                        tvUnlockInfo.setText(daysStr + unlockCountStr);
                    }

                    runUnlockTask(context, true, beginTime, endTime, unlockCounts, unlockWritable);
                } else if (compare2 >= 1) {
                    days1 = DateUtils2.getDaysBetweenAsLong(nowTime, endTime);
                    days2 = DateUtils2.getHoursPartBetween(nowTime, endTime);

                    String daysStr = String.format(context.getString(R.string.unlock_days_left), days1 + "", days2 + "");
                    String unlockCountStr = String.format(context.getString(R.string.unlock_single_left), unlockCounts);
                    String a_unlock_X_1 = context.getString(R.string.unlock_single_left_info);
                    if (unlockCounts.equals("0") && !locked) {
                        tvUnlockInfo.setText(daysStr + a_unlock_X_1);
                    } else {
                        tvUnlockInfo.setText(daysStr + unlockCountStr);
                    }
                    runUnlockTask(context, true, nowTime, endTime, unlockCounts, unlockWritable);
                } else {
                    // In the remaining case the full span from begin to end is shown and sent.
                    days1 = DateUtils2.getDaysBetweenAsLong(beginTime, endTime);
                    days2 = DateUtils2.getHoursPartBetween(beginTime, endTime);

                    String daysStr = String.format(context.getString(R.string.unlock_days_left), days1 + "", days2 + "");
                    String unlockCountStr = String.format(context.getString(R.string.unlock_single_left), unlockCounts);
                    String a_unlock_X_1 = context.getString(R.string.unlock_single_left_info);
                    if (unlockCounts.equals("0") && !locked) {
                        tvUnlockInfo.setText(daysStr + a_unlock_X_1);
                    } else {
                        tvUnlockInfo.setText(daysStr + unlockCountStr);
                    }
                    runUnlockTask(context, true, beginTime, endTime, unlockCounts, unlockWritable);
                }
            }
        }

    }

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    private static void runUnlockTask(Context context, boolean successFlag, String startTime, String endTime, String unlockCountText, boolean delayedSend) {
        new UnlockTimeTask(context, successFlag, startTime, endTime, unlockCountText, delayedSend).execute(new String[0]);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, IntellectLockAct.class);
        context.startActivity(intent);
    }

    /**
     * Shows a dialog that cannot be cancelled; its positive button does no further work.
     */
    private void showAlert(int messageResId) {
        AlertDialog builder = new AlertDialog(this.context).builder();
        builder.setCancelable(false);
        builder.setTitle(this.context.getString(R.string.tips)).setMsg(this.context.getString(messageResId)).setPositiveButton(this.context.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    public void onClickManager(View view) {
    }

    /**
     * Hands the URL to another app through ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void openUrl(String URLstring) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(URLstring));
        startActivity(intent);
    }

    /**
     * Reports the current machine to the server through upd_unlock_write; only a null or not-ok
     * response is shown, as an error toast.
     */
    private void updateUnlockWrite() {
        ApiClient.create(MachineApiService.class).upd_unlock_write(this.machineId).compose(LoadingTransformer.createTransformer(this.progressDialog)).subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(JSONBase<String> jSONBase) {
                try {
                    if (jSONBase == null || !jSONBase.isOk()) {
                        ResultHandler.showErrorToast(jSONBase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                IntellectLockAct.this.addDisposable2(disposable);
            }
        });
    }

    /**
     * Does nothing when FlavorUtils.isRestricted is true. Otherwise it loads the tutorial list and
     * acts on the first entry only. Type "3" opens its content in WebViewAct, with the title
     * passed as the name. Any other type asks for confirmation and then opens the content through
     * openUrl.
     */
    public void AboutOnClick(View view) {
        if (!FlavorUtils.isRestricted()) {
            ApiClient.create(TutorialApiService.class).
                    tutorial_list("", "2", FlavorUtils.normalizeCurrentLocale()).
                    compose(LoadingTransformer.createTransformer(this.progressDialog)).
                    subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable th) {
                        }

                        @Override
                        public void onNext(JSONBase<String> jSONBase) {
                            try {
                                if (jSONBase != null && jSONBase.isOk()) {
                                    try {
                                        String data = jSONBase.getData();
                                        JSONObject jSONObject = new JSONObject(data);
                                        String jSONArrays = jSONObject.getString("list");
                                        tutorialList = JSON.parseArray(jSONArrays, TutorialBean.class);
                                        // An empty or unparsable list leaves the screen unchanged.
                                        if (tutorialList != null && tutorialList.size() > 0) {
                                            TutorialBean tutorialBean = tutorialList.get(0);
                                            if (tutorialList != null) {
                                                if (tutorialBean.getType().equalsIgnoreCase("3")) {
                                                    Intent intent = new Intent(IntellectLockAct.this, WebViewAct.class);
                                                    intent.putExtra("extras_url", tutorialBean.getContent());
                                                    intent.putExtra("extras_name", tutorialBean.getTitle());
                                                    startActivity(intent);
                                                } else {
                                                    AlertDialog builder = new AlertDialog(IntellectLockAct.this).builder();
                                                    builder.setTitle(getString(R.string.tutorial));
                                                    builder.setMsg(getString(R.string.tutorial_jump_tip));
                                                    builder.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            openUrl(tutorialBean.getContent());
                                                        }
                                                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                        }
                                                    }).show();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ResultHandler.showErrorToast(jSONBase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            IntellectLockAct.this.addDisposable2(disposable);
                        }
                    });
        }
    }

    /**
     * Binds the machine to the current user. Code "0" shows success, swaps the bind button for
     * settings, then re-queries so the status text follows the new owner. Any other ok code shows
     * failure and keeps the bind button visible.
     */
    private void bindMachine(String machineId) {
        this.addDestroyable(this.userSession);

        PrefsUtil.init(context);

        ApiClient.create(MachineApiService.class).user_machine_bind(machineId)
                .compose(LoadingTransformer.createTransformer(this.progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> stringJSONBase) {
                        try {

                            if (stringJSONBase != null && stringJSONBase.isOk()) {
                                if (stringJSONBase.getCode().equalsIgnoreCase("0")) {
                                    showAlert(R.string.attach_bind_success);
                                    findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
                                    findViewById(R.id.btnUnlock).setVisibility(View.GONE);

                                    refreshMachineState();
                                } else {
                                    showAlert(R.string.attach_bind_failure);
                                    findViewById(R.id.iv_setting).setVisibility(View.GONE);
                                    findViewById(R.id.btnUnlock).setVisibility(View.VISIBLE);
                                }
                            } else {
                                ResultHandler.showErrorToast(stringJSONBase);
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
     * Looks up the views and wires up the settings, manager and bind buttons; machineId and
     * bindState are read when a button is clicked, not when the view is built.
     */
    private void initView() {
        unlockButton = findViewById(R.id.btnUnlock);
        unlockInfoView = findViewById(R.id.tvUnlockInfo);
        statusText = findViewById(R.id.tvTip);
        machineIdText = findViewById(R.id.tvMachineId);

        ImageView settingsButton = findViewById(R.id.iv_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank bindState means no query result has arrived yet, so a click re-queries
                // instead of opening settings.
                if (DateUtils2.isBlank(bindState)) {
                    refreshMachineState();
                } else {
                    if (DateUtils2.hasNonBlankChar(bindState) && bindState.equalsIgnoreCase("0")) {
                        if (DateUtils2.hasNonBlankChar(machineId)) {
                            openBindingDevice();
                        }
                    } else {
                        try {
                            String uid = PrefsUtil.getString("UID", "");


                            // For a bound machine, settings open only for its owner, meaning a
                            // non-blank stored UID equal to ownerUid; for others the click does
                            // nothing.
                            if (DateUtils2.hasNonBlankChar(uid) && DateUtils2.hasNonBlankChar(ownerUid) && uid.equalsIgnoreCase(ownerUid)) {
                                if (DateUtils2.hasNonBlankChar(machineId)) {
                                    openBindingDevice();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        Button managerButton = findViewById(R.id.btnManager);
        managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntellectLockAct.this, MachinesManagerAct.class);
                startActivity(intent);
            }
        });


        // Binding happens only after the user confirms the str_unlock prompt.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog(IntellectLockAct.this.context).builder();
                alertDialog.setTitle(IntellectLockAct.this.context.getString(R.string.tips))
                        .setMsg(IntellectLockAct.this.context.getString(R.string.str_unlock))
                        .setPositiveButton(IntellectLockAct.this.context.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bindMachine(machineId);
                            }
                        }).setNegativeButton(IntellectLockAct.this.context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
            }
        });
    }

    /**
     * Clears the device-reported statics so values from an earlier instance cannot override this
     * machine's server data, and resets unlockWritable. It then sends three commands. Each timer
     * is nested in the previous callback, so every frame leaves 300 ms after the one before it and
     * in a fixed order.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unlockStart = "";
        unlockEnd = "";
        unlockMode = "";
        unlockCounts = "";
        lockState = "";

        context = this;

        unlockWritable = true;

        setContentView(R.layout.intellect_lock_layout);
        initView();

        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The first command is the predefined Commands.commandBytes05 sequence.
                        byte[] cmd01 = Commands.commandBytes05;
                        sendBytes(cmd01);

                        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        byte[] cmd_sync_beijing_time = {};
                                        cmd_sync_beijing_time = FrameCodec.appendCrcFrame(cmd_sync_beijing_time);
                                        sendBytes(cmd_sync_beijing_time);
                                        rx.Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler())
                                                .subscribe(new OneArgCallback<Long>() {
                                                    @Override
                                                    public void call(Long aLong) {
                                                        byte[] concat = {};
                                                        concat = FrameCodec.appendCrcFrame(concat);
                                                        sendBytes(concat);

                                                    }
                                                });


                                    }
                                });
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {

        showMessageOnUiThread(R.string.invalid_card);
    }

    @Override
    public void onBusEvent(Object obj) {
        // Only a MessageEvent whose isOk is true triggers a re-query; other bus objects are
        // ignored.
        if (obj instanceof Events.MessageEvent) {
            Events.MessageEvent messageEvent = (Events.MessageEvent) obj;

            if (messageEvent != null) {
                if (messageEvent.isOk()) {
                    refreshMachineState();
                }
            }
        }
    }

    @Override
    public void onStart2() {
        showMessageOnUiThread(R.string.invalid_002);
    }

    // The third field of a received frame selects the message type.
    @Override
    public void onData(String str) {
        if (str.startsWith("")) {
            return;
        }
        // A frame is space-separated hex text, one byte per field; only frames with more than 8
        // fields are handled.
        String[] split = str.split(" ");
        if (split.length > 8) {
            if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("35")) {
                // Fields 3 and 4 give the payload length, and adding 4 gives the index of its last
                // field, since the payload starts at index 5. For example, a length of 6 gives
                // fields 5 to 10. A frame too short for that length is dropped.
                int byteToInt2 = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(split[3] + split[4])) + 4;
                if (byteToInt2 >= split.length) {
                    return;
                }
                StringBuffer ASCII = new StringBuffer();
                for (int index = 5; index <= byteToInt2; index++) {
                    ASCII.append(split[index]);
                }
                // The decoded ID becomes machineId and is shown, then the server lookup starts
                // with it.
                String asciiStr = machineId = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(ASCII.toString()));
                machineIdText.setText(asciiStr);
                queryUserMachine(machineId);
            } else if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("")) {
                updateUnlockWrite();
            } else if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("50")) {
                if (split.length <= 20) {
                    return;
                }
                String isLock = split[5];

                int unlockStartYear = FrameCodec.hexToInt(split[6]);
                int unlockStartMonth = FrameCodec.hexToInt(split[7]);
                int unlockStartDay = FrameCodec.hexToInt(split[8]);
                int unlockStartHour = FrameCodec.hexToInt(split[9]);
                int unlockStartMinute = FrameCodec.hexToInt(split[10]);

                int unlockEndYear = FrameCodec.hexToInt(split[11]);
                int unlockEndMonth = FrameCodec.hexToInt(split[12]);
                int unlockEndDay = FrameCodec.hexToInt(split[13]);
                int unlockEndHour = FrameCodec.hexToInt(split[14]);
                int unlockEndMinute = FrameCodec.hexToInt(split[15]);

                // Years get a "20" prefix and seconds are fixed at ":01"; other parts are
                // two-digit padded, e.g. a month field "05" becomes "05".
                unlockStart = "20" + unlockStartYear + "-" +
                        padTwoDigits(unlockStartMonth) + "-" +
                        padTwoDigits(unlockStartDay) + " " +
                        padTwoDigits(unlockStartHour) + ":" +
                        padTwoDigits(unlockStartMinute) + ":01";

                unlockEnd = "20" + unlockEndYear + "-" +
                        padTwoDigits(unlockEndMonth) + "-" +
                        padTwoDigits(unlockEndDay) + " " +
                        padTwoDigits(unlockEndHour) + ":" +
                        padTwoDigits(unlockEndMinute) + ":01";

                // Mode and count each come from two fields combined through bytesToInt; lock state
                // is one field, and "1" means locked.
                unlockMode = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(split[16] + split[17])) + "";
                unlockCounts = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(split[18] + split[19])) + "";
                lockState = FrameCodec.hexToInt(split[20]) + "";

            } else if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("44")) {
                try {
                    int authType = FrameCodec.hexToInt(split[5]);
                    int attempts = FrameCodec.hexToInt(split[6]);
                    int lockTimeHigh = FrameCodec.hexToInt(split[7]);
                    int lockTimeLow = FrameCodec.hexToInt(split[8]);
                    int lockYear = FrameCodec.hexToInt(split[9]);
                    int lockMonth = FrameCodec.hexToInt(split[10]);

                    // An authType of 1 with fewer than 16 attempts shows a dialog that cannot be
                    // cancelled and whose button closes the screen. A frame with fewer than 11
                    // fields throws here and is only logged.
                    if ((authType == 1 && attempts < 0x10) ||
                            (authType == 2 && attempts < 0)) {

                        AlertDialog alertDialog = new AlertDialog(this).builder();
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(getString(R.string.tips))
                                .setMsg(getString(R.string.str_error_msg))
                                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    /**
     * Back is always consumed, so the system never handles it. Only a first, non-repeated press
     * can finish the screen, through exitIfVisible; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            exitIfVisible();
        }
        return i == KeyEvent.KEYCODE_BACK || super.onKeyDown(i, keyEvent);
    }

    public void exitIfVisible() {
        // The screen closes only while the action bar layout is not GONE.
        if (findViewById(R.id.action_bar_layout).getVisibility() != View.GONE) {
            finish();
        }
    }

    public void onTestClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // EasyPermissions sorts the result and calls onPermissionsGranted or onPermissionsDenied,
        // which take no action here.
        EasyPermissions.onRequestPermissionsResult(i, strArr, iArr, this);
    }

    private void showMessageOnUiThread(int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
