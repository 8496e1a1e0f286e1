/*
 * Runs the screen for registering a replacement electrode on a machine connected over Bluetooth.
 * The user types or scans a 10-character electrode number, and the activity sends a fixed, timed
 * series of command frames. Replies arrive in onData as space-separated hex text and fill shared
 * fields: the clock from frame type 39, the machine id from 25, the serial from 27 and the
 * electrode code from 35. submitElectrode sends those fields to the server and wraps the returned
 * code in a type 30 frame sent back to the device. A type 30 reply with status 66 saves the ids
 * and closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import com.norrefen.bluetooth.R;

import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.newui.adapter.MainFragment;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import app.callback.OneArgCallback;
import pub.devrel.easypermissions.AfterPermissionGranted;
import api.ApiClient;
import prefs.PrefsUtil;
import com.hjq.permissions.OnPermissionCallback;
import rx.schedulers.Schedulers;
import app.network.LoadingTransformer;
import netutils.NetworkUtils2;
import permissions.PermissionRationale;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.MessageDisplay;
import app.util2.ResultHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 替换电级
 */
public class ReplaceElectrodeAct extends BaseBLEActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Typed or scanned electrode number; a value is accepted only when it is exactly 10 characters
     * long.
     */
    private EditText electrodeIdInput;
    private TextView electrodeCodeView;
    private RelativeLayout inputLayout;
    /**
     * Text decoded from the payload of a type 35 reply; submitElectrode refuses to run while this
     * is blank.
     */
    private String electrodeCode;
    /**
     * Clock parts from the latest type 39 reply, held as decimal text; submitElectrode pads each
     * part and prefixes the year with "20".
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;
    /**
     * Decimal id built from tokens 5 to 8 of a type 25 reply, sent as the machine number.
     */
    private String machineId;
    /**
     * Decimal value built from tokens 5 to 8 of a type 27 reply, sent as the series number.
     */
    private String machineSerial;
    /**
     * Code from the last successful server validation; it is empty until then, and it is saved as
     * elec_code once the device confirms.
     */
    private String serverCode = "";
    /**
     * Raw reply text for frames 27 and 25, joined with "$" into the joint request parameter; each
     * stays empty until its frame arrives.
     */
    private String frame27 = "";
    private String frame25 = "";
    private Context context;
    private NavHeaderView navHeader;

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Logs two fixed messages at error level; the catch only guards this logging and never
        // affects setup.
        try{
            Log.e("", "\u8b66\u544a\uff1a\u6839\u636e\u300a\u4e2d\u534e\u4eba\u6c11\u5171\u548c\u56fd\u5211\u6cd5\u300b\u7b2c\u4e8c\u767e\u516b\u5341\u516d\u6761\u4e4b\u89c4\u5b9a\uff0c\u7834\u574f\u8ba1\u7b97\u673a\u4fe1\u606f\u7cfb\u7edf\u5c5e\u4e8e\u72af\u7f6a\u884c\u4e3a\uff0c\u5c06\u53d7\u5230\u6cd5\u5f8b\u7684\u4e25\u5389\u60e9\u5904\u3002\u4efb\u4f55\u5bf9\u8ba1\u7b97\u673a\u4fe1\u606f\u7cfb\u7edf\u529f\u80fd\u8fdb\u884c\u975e\u6cd5\u5220\u9664\u3001\u4fee\u6539\u3001\u589e\u52a0\u3001\u5e72\u6270\u7684\u884c\u4e3a\uff0c\u4ee5\u53ca\u5bf9\u8ba1\u7b97\u673a\u4fe1\u606f\u7cfb\u7edf\u4e2d\u5b58\u50a8\u3001\u5904\u7406\u6216\u4f20\u8f93\u7684\u6570\u636e\u548c\u5e94\u7528\u7a0b\u5e8f\u8fdb\u884c\u975e\u6cd5\u64cd\u4f5c\uff0c\u9020\u6210\u4e25\u91cd\u540e\u679c\u7684\uff0c\u5904\u4e94\u5e74\u4ee5\u4e0b\u6709\u671f\u5f92\u5211\u6216\u8005\u62d8\u5f79\uff0c\u6211\u53f8\u5c06\u4f9d\u6cd5\u8ffd\u7a76\u5211\u4e8b\u8d23\u4efb\u3002\u8bf7\u9075\u5b88\u76f8\u5173\u6cd5\u5f8b\u6cd5\u89c4\uff0c\u5171\u540c\u7ef4\u62a4\u7f51\u7edc\u5b89\u5168\u3002");
            Log.e("", "Warning: Under Article 286 of the Criminal Law of the People's Republic of China, damaging computer information systems is a criminal offense and will be subject to severe legal penalties. Any unlawful deletion, modification, addition, or interference with the functions of a computer information system, as well as any unlawful operation on data or applications stored, processed, or transmitted in such a system, that causes serious consequences, shall be punishable by fixed-term imprisonment of not more than five years or criminal detention. Our company will pursue criminal liability in accordance with the law. Please comply with applicable laws and regulations and help maintain cybersecurity together.");
        }catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(2131493343);

        initView();

        // Waits 300 ms and then, on the main scheduler, sends commandBytes05 as it stands, without
        // appending a CRC frame. This lets the screen query the device as soon as it opens.
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] bytes = Commands.commandBytes05;
                        sendBytesWithCallback(bytes,ReplaceElectrodeAct.this);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initView() {
        navHeader = findViewById(2131296990);
        electrodeIdInput = findViewById(2131296881);
        electrodeCodeView = findViewById(2131297887);
        inputLayout = findViewById(2131298016);

        // The right-hand title link to the overdue-electrode page is added only when the
        // China-region flavor check passes; otherwise the header keeps its default.
        if (FlavorUtils.isChinaRegionEnabled()==true) {
            navHeader.setTitleRight("" + getString(R.string.the_harm_of_overdue_electrode_use));
            navHeader.setTitleRightShow(View.VISIBLE);
            navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterEmergencyPlanDetailAct.launch(ReplaceElectrodeAct.this,
                            MainFragment.emergencyValue);
                }
            });
        }
        electrodeIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("ResourceType")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Gives visual feedback on the length. Typing the tenth character switches the
                // background to the first colour resource, and an eleventh character or a deletion
                // switches it back to the other one.
                if (charSequence.toString().length()==10){
                    inputLayout.setBackground(new ColorDrawable(
                            Color.parseColor(getString(2131099765))
                    ));
                } else {
                    inputLayout.setBackground(new ColorDrawable(Color.parseColor(getString(2131099763))));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Receives the MessageEvent posted by handleScanResult and copies the scanned number into the
     * input field; other event types are ignored.
     */
    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.MessageEvent) {
            Events.MessageEvent msg = (Events.MessageEvent) event;
            if (msg != null)
                showMessage(msg);
        }
    }

    /**
     * 显示消息
     */
    private void showMessage(final Events.MessageEvent msg) {
        // Posting to the UI thread makes setText run on the main thread, whatever thread delivered
        // the bus event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                electrodeIdInput.setText(msg.getMessage());
            }
        });
    }

    /**
     * Checks only that the typed number is present and is 10 characters long; "12345" and a blank
     * field both show the same prompt. The server call does not start here: it is started from
     * onData when a type 35 reply arrives.
     */
    public void onOkClick(View view) {
        final String ele_id = electrodeIdInput.getText().toString();
        if (DateUtils2.isBlank(ele_id)) {
            ResultHandler.showMessageText(this, getString(R.string.pls_input_electrode_number));
            return;
        }

        if (ele_id.length() != 10) {
            ResultHandler.showMessageText(this, getString(R.string.pls_input_electrode_number));
            return;
        }

        // Sends command 02 first. Commands 03 and 04, each with a CRC frame appended, and then the
        // raw command 05 follow at 300 ms steps, roughly 900 ms in all. Each step is nested in the
        // previous timer's callback so the order is kept, and each subscription is registered
        // through addSubscription.
        CustomProgressDialog.show(this);
        sendBytesWithCallback(Commands.commandBytes02, this);

        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The progress dialog shown before command 02 is closed once the first
                        // delay ends, before command 03 is sent.
                        CustomProgressDialog.finish();
                        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes03);
                        sendBytesWithCallback(bytes,ReplaceElectrodeAct.this);


                        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {

                                        byte[] bytes = FrameCodec.appendCrcFrame(Commands.commandBytes04);
                                        sendBytesWithCallback(bytes,ReplaceElectrodeAct.this);

                                        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(MainScheduler.getScheduler())
                                                .subscribe(new OneArgCallback<Long>() {
                                                    @Override
                                                    public void call(Long aLong) {
                                                        byte[] bytes = Commands.commandBytes05;
                                                        sendBytesWithCallback(bytes,ReplaceElectrodeAct.this);
                                                    }
                                                }));

                                    }
                                }));
                    }
                }));

    }

    /**
     * Request code 1 ties this method to EasyPermissions, so it runs again when permissions for
     * that code are granted.
     */
    @AfterPermissionGranted(1)
    private void requestPermissions() {

        String[] permissions = NetworkUtils2.getPermissions();
        if (!EasyPermissions.hasPermissions(this, permissionList)) {
            XXPermissions.with(this)
                    .permission(permissions)
                    .interceptor(new PermissionRationale())

                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List permissions, boolean never) {
                            OnPermissionCallback.super.onDenied(permissions, never);

                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // If every permission was granted nothing more is done; a partial
                            // grant shows the message about the flash permission needed for
                            // scanning.
                            if (all) return;
                            MessageDisplay.showText(getString(R.string.scaner_qr_code_need_open_flash_permision));
                        }
                    });
        }
    }

    /**
     * Starts this screen from any Context with a plain explicit intent and no extras.
     */
    public static void start34(Context context) {
        Intent intent = new Intent(context, ReplaceElectrodeAct.class);
        context.startActivity(intent);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // The permission check runs on every start, so coming back to the screen checks again.
        requestPermissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onData(String msg) {
        // Frames that begin with 7E 7E 45 are dropped before any parsing.
        if (msg.startsWith("7E 7E 45")) {
            return;
        }
        String[] strings = msg.split(" ");
        // Needs more than 8 tokens, so tokens 5 to 8 exist for every branch; token 2 picks the
        // frame type.
        if (strings.length > 8) {
            int index = FrameCodec.hexToInt(strings[2]);
            if (index == FrameCodec.hexToInt("39")) {
                // The clock frame reads up to token 10, so it needs at least 11 tokens. Tokens 5
                // to 10 become year, month, day, hour, minute and second in that order.
                if (strings.length <= 10) {
                    return;
                }
                year = "" + FrameCodec.hexToInt(strings[5]);
                month = "" + FrameCodec.hexToInt(strings[6]);
                day = "" + FrameCodec.hexToInt(strings[7]);
                hour = "" + FrameCodec.hexToInt(strings[8]);
                minute = "" + FrameCodec.hexToInt(strings[9]);
                second = "" + FrameCodec.hexToInt(strings[10]);

            } else if (index== FrameCodec.hexToInt("25")) {
                frame25 = msg;
                // Tokens 5 to 8 are joined into one 8-digit hex string, for example "00000102",
                // then turned into 4 bytes and read as a decimal int.
                machineId = ""+FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(strings[5] + strings[6] + strings[7] + strings[8]));
                // checkFields is called only on this frame, after the clock fields may have been
                // filled.
                checkFields();
            } else if (index== FrameCodec.hexToInt("27")) {
                frame27 = msg;
                machineSerial = ""+FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(strings[5] + strings[6] + strings[7] + strings[8]));

            } else if (index== FrameCodec.hexToInt("30")) {
                // Token 5 is the status byte of a type 30 reply; only 66 is handled, and any other
                // status is ignored without a message.
                int error0 = FrameCodec.hexToInt(strings[5]);
                if (error0== FrameCodec.hexToInt("66")) {
                    //电极更换数据已存储
                    final String ele_id = electrodeIdInput.getText().toString();
                    // serverCode is set in submitElectrode's success path just before the type 30
                    // frame is sent, so the value saved here is that validated code.
                    String eleCode = serverCode;
                    // Saves the typed number and the server code under elec_id and elec_code; the
                    // + "" turns a null into the text "null" rather than passing null.
                    PrefsUtil.putString("elec_id",ele_id+"");
                    PrefsUtil.putString("elec_code",eleCode+"");

                    new AlertDialog(context).builder()
                            .setTitle(context.getString(R.string.hint))
                            .setMsg(context.getString(R.string.verification_success))
                            .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Confirming the success dialog closes the activity, which
                                    // ends the replacement flow.
                                    finish();
                                }
                            }).show();

                }
            } else if (index== FrameCodec.hexToInt("35")) {
                // Tokens 3 and 4 give the payload length, and the payload takes tokens 5 to
                // 4+length. For a length of 3, end is 7 and tokens 5, 6 and 7 are copied. The
                // frame is dropped if the length is negative or token end does not exist.
                int length = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(strings[3] + strings[4]));
                int start = 4;
                int end = length + start;
                if (length < 0 || end >= strings.length) {
                    return;
                }
                StringBuffer content = new StringBuffer();
                for (int i = start + 1; i <= end; i++) {
                    content.append(strings[i]);
                }
                // The hex payload text is converted to bytes and then read as ASCII to give the
                // electrode code.
                byte[] bytes = FrameCodec.hexToBytesChecked(content.toString());

                String eleCode = electrodeCode = FrameCodec.bytesToAscii(bytes);
                electrodeCodeView.setText(eleCode);
                // The server call starts only when the input field is non-empty and
                // NoDoubleUtils.isFastDoubleClick() returns true.
                if (electrodeIdInput.length() > 0 && NoDoubleUtils.isFastDoubleClick()) {
                    submitElectrode();
                }
            }
        }
    }


    private void checkFields() {
        // Return values are discarded.
        DateUtils2.padZero(year);
        DateUtils2.padZero(month);
        DateUtils2.padZero(day);
        DateUtils2.padZero(hour);
        DateUtils2.padZero(minute);
        DateUtils2.padZero(second);
    }


    /**
     * Validates the electrode with the server and sends the returned code to the device.
     */
    private void submitElectrode() {
        try {
            // Without an electrode code from the device it shows a dialog asking the user to move
            // closer and returns; the catch covers only this check.
            if (DateUtils2.isBlank(electrodeCode)) {
                FlavorUtils.showConfirmDialog(this,
                        getString(R.string.machine_number_error),
                        getString(R.string.machine_number_read_error_please_mobile_nearby_machine),
                        getString(R.string.sure),
                        new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {

                                return false;
                            }
                        });
                return;
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        String no = electrodeCode;
        String id = electrodeIdInput.getText().toString();
        String seriesNo = machineSerial;
        String machineNo = machineId;
        // joint is frame27 + "$" + frame25; if neither frame has arrived it is just "$".
        String joint = frame27 + "$" + frame25;
        // Builds "20YY-MM-DD hh:mm:ss" from the clock parts of the type 39 reply, each passed
        // through DateUtils2.padZero.
        String startTime = "20" + DateUtils2.padZero(year) + "-" + DateUtils2.padZero(month) + "-" + DateUtils2.padZero(day) + " " + DateUtils2.padZero(hour) + ":" + DateUtils2.padZero(minute) + ":" + DateUtils2.padZero(second);
        ApiClient.create(MachineApiService.class)
                .validate_electrode(no, id, seriesNo, machineNo, startTime, joint)
                .compose(LoadingTransformer.createTransformer(progressDialog))//添加进度条
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the exception message, or the exception's toString when the
                        // message is null.
                        ResultHandler.showMessageText(context, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onNext(JSONBase<String> dataBase) {
                        try {
                            // On success the data field holds a JSON string whose "code" member is
                            // sent to the device. A missing key or unparsable JSON is caught by
                            // the inner catch, and nothing is sent.
                            if (dataBase != null && dataBase.isOk()) {
                                try {
                                    String data = dataBase.getData();
                                    JSONObject object = new JSONObject(data);
                                    String code = object.getString("code");
                                    serverCode = code;
                                    // The header bytes 7E 7E 30 00 02 are followed by the code's
                                    // hex bytes and a CRC frame. For a code "A1B2" the body is 7E
                                    // 7E 30 00 02 A1 B2 before the CRC is appended.
                                    byte[] bytes = new byte[] {0x7E, 0x7E, 0x30, 0x00, 0x02};
                                    byte[] send = FrameCodec.concatNullSafe(bytes, FrameCodec.hexToBytesChecked(code));
                                    send = FrameCodec.appendCrcFrame(send);
                                    sendBytesWithCallback(send, ReplaceElectrodeAct.this);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // On a failed response a dialog that cannot be cancelled shows the
                                // message from ResultHandler.formatMessage. Its button has no
                                // action, so the user stays on the screen.
                                String code = dataBase.getCode();
                                AlertDialog dialog = new AlertDialog(context).builder();
                                dialog.setCancelable(false);

                                dialog.setTitle(context.getString(R.string.hint))
                                        .setMsg(ResultHandler.formatMessage(dataBase))
                                        .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                            }
                                        }).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is registered through addDisposable2.
                        addDisposable2(d);
                    }

                });
    }
    @Override
    public void onFinish() {
    }

    @Override
    public void onStart2() {
    }

    /**
     * Calls the same validation endpoint with blank arguments and reports only whether the server
     * could be reached. The outcome comes from the response code, not from any electrode data.
     */
    public void OnClickNetworkTest(View view) {

        String regDatetime = "";
        String eleCode = "";
        String seriesNo = "";
        String readIns = "";
        String joint = "";
        ApiClient.create(MachineApiService.class)
                .validate_electrode(regDatetime, eleCode, seriesNo, readIns, joint,"")
                .compose(LoadingTransformer.createTransformer(progressDialog))//添加进度条
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport error counts as a failed network test.
                        ResultHandler.showMessageText(context, context.getString(R.string.net_test_faile));
                    }

                    @Override
                    public void onNext(JSONBase<String> dataBase) {
                        try {
                            if (dataBase != null && dataBase.isOk()) {
                                try {
                                    String data = dataBase.getData();
                                    JSONObject object = new JSONObject(data);
                                    String code = object.getString("code");
                                    // A successful response counts as a passed test only when its
                                    // data code is "11"; other codes show no dialog.
                                    if (code.equalsIgnoreCase("11")) {
                                        AlertDialog dialog = new AlertDialog(context).builder();
                                        dialog.setCancelable(false);

                                        dialog.setTitle(context.getString(R.string.hint))
                                                .setMsg(context.getString(R.string.net_test_ok))
                                                .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).show();
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String code = dataBase.getCode();
                                // A response that is not ok still counts as a passed test when its
                                // code is "1100" or "11"; any other code shows the failure dialog.
                                if (code.equalsIgnoreCase("1100")||code.equalsIgnoreCase("11")) {

                                    AlertDialog dialog = new AlertDialog(context).builder();
                                    dialog.setCancelable(false);

                                    dialog.setTitle(context.getString(R.string.hint))
                                            .setMsg(context.getString(R.string.net_test_ok))
                                            .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                } else {
                                    AlertDialog dialog = new AlertDialog(context).builder();
                                    dialog.setCancelable(false);

                                    dialog.setTitle(context.getString(R.string.hint))
                                            .setMsg(context.getString(R.string.net_test_faile))
                                            .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                });
    }

    public void onScanerClick(View view) {
        // Box size 1 selects the verify-electrode title for the scanner.
        startScan3(1);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding the result to EasyPermissions lets it call the callbacks above and rerun the
        // method marked with @AfterPermissionGranted(1).
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void startScan3(int boxsize) {
        // Without camera permission the scan does not start and no message is shown.
        boolean grated = NetworkUtils2.hasCameraPermission(ReplaceElectrodeAct.this);
        if (!grated) return;
        // Box size 1 gives the verify title, 2 gives the scan-machine title, and any other value
        // gives an empty title.
        final String title = boxsize == 1 ? getString(R.string.scaner_verify) : (boxsize == 2 ? getString(R.string.main_scan_qrcode_machine)
                : "");
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.put_code_into_the_box_you_can_auto_scan)) //扫描框下文字
                .setShowDes(true)                           //是否显示扫描框下面文字
                .setShowLight(true)                         //显示神光灯
                .setShowTitle(true)                         //显示Title
                .setShowAlbum(true)                         //显示从相册选择按钮
                .setNeedCrop(true)                          //识别后是否裁剪
                .setCornerColor(Color.parseColor("#33FFFFFF"))      //设置扫描框四个角的颜色
                .setLineColor(Color.parseColor("#303F9F"))            //设置扫描线的颜色
                .setLineSpeed(2000)        //设置扫描线的速度
                .setScanType(QrConfig.TYPE_QRCODE) //设置扫码类型
                .setScanViewType(1)   // 设置扫描界面样式
                .setCustombarcodeformat(57)       //具体的某一类条形码
                .setPlaySound(true)                         //是否扫描成功后bi~的声音
                .setDingPath(R.raw.qrscantest)                      // 设置提示音
                .setIsOnlyCenter(true)                      //是否只识别框中内容
                .setTitleText(title)                        //设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)             //设置Tilte颜色
                .setShowZoom(true)                         //是否手动调整缩放
                .setAutoZoom(false)                         //是否自动缩放
                .setFingerZoom(true)                        //是否双指缩放
                .setDoubleEngine(false)                     //是否开启双引擎识别
                .setScreenOrientation(1)      // 设置屏幕方向
                .setOpenAlbumText("选择要识别的图片")            // 设置打开相册的文字
                .setLooperScan(false)                        //是否连扫
                .setLooperWaitTime(5 * 1000)               //连扫间隔时间
                .setScanLineStyle(1)  //设置扫描线样式
                .setAutoLight(false)                         //自动灯光
                .setShowVibrator(true)                          //设置扫到结果后是否震动一下
                .create();

        // The scanner is a shared instance set up again with these options before every scan.
        QrManager manager = QrManager.getInstance().init(options);
        manager.startScan(ReplaceElectrodeAct.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                // Only QR results are passed on. Any other code type restarts scanning with box
                // size 2, which changes the title, and this repeats until a QR code is read.
                if (result.getType() == ScanResult.CODE_QR) {
                    handleScanResult(result.getContent());
                } else {
                    startScan3(2);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissionList, List<String> deniedAlwaysList) {

            }
        });
    }

    protected void handleScanResult(String content) {
        // Only content that has a non-blank character and is exactly 10 characters long is used.
        // Anything else is dropped without a message.
        if (DateUtils2.hasNonBlankChar(content) && content.length() == 10) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(ReplaceElectrodeAct.this, content, Toast.LENGTH_SHORT).show();
                    // The event reaches onBusEvent, which writes the content into the input field;
                    // the user still has to press OK to start the command sequence.
                    Events.MessageEvent.sendEvent(new Events.MessageEvent(content));
                }
            });

        }
    }



}
