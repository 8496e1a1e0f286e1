/*
 * Edits and sends a knife unit's system parameters over Bluetooth: values A and B, level, tension
 * and a knife-type byte. Status replies come in through onData, which splits the hex text into
 * tokens and copies the parameter fields into the edit boxes and the int fields. The title-bar
 * action reads the boxes back, checks their ranges and sends them as one framed command. That
 * command reuses the knifeType taken from the last reply. The other buttons and an initial request
 * send framed requests through sendBytes, one of them as a timed three-step sequence.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

import app.util2.BleSender;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import com.kongzue.dialogx.dialogs.MessageDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class KnifeSystemParameterAI2030Act extends BaseAppCompatAct implements DataCallback {
    /**
     * Log tag used for every Log.e call in this activity.
     */
    private String TAG28 = "KnifeFactorySetAct";
    private NavHeaderView navHeader;
    private EditText valueAEdit;
    private EditText valueBEdit;
    private EditText levelEdit;
    private EditText tensionEdit;
    private Button sendButton;
    private Button statusButton; // 发送状态指令按钮
    private Button syncButton;
    /**
     * Only used to log the previous raw message before it is replaced by the new one.
     */
    private String lastMessage;

    private boolean settingsLoaded = false;


    /**
     * Hold the values decoded from the last status reply; knifeType has no edit box and is only
     * sent back in the save command, so it stays 0 until a reply has been parsed.
     */
    int valueA, valueB, level, tension, knifeType;

    /**
     * 发送 status 指令
     */
    private void requestStatus() {
        // The frame carries no payload bytes of its own; the same send is repeated by the send and
        // sync buttons.
        byte[] tempBytes = new byte[]{};
        byte[] bytes = FrameCodec.appendCrcFrame(tempBytes);
        sendBytes(bytes);
    }

    public static void start55(Context context) {
        // Opens the screen with no extras; all data comes from the device after launch.
        Intent intent = new Intent(context, KnifeSystemParameterAI2030Act.class);
        context.startActivity(intent);
    }


    /**
     * 接收到数据
     * @param receivedMsg
     */
    @Override
    public void onData(String receivedMsg) {

        Log.e(TAG28, "receivedMsg oldMsgData: " + this.lastMessage);
        // Stored before any parsing, so even replies that fail the checks below replace it.
        this.lastMessage = receivedMsg;

        boolean hasDeviceId = false;
        // When the prefix check passes, the prefix is removed and hasDeviceId is set, which moves
        // the command code from token 2 to token 4.
        if (DateUtils2.hasNonBlankChar(receivedMsg) && receivedMsg.startsWith("")) {
            receivedMsg = receivedMsg.replace("", "");
            hasDeviceId = true;
        }

        Log.e(TAG28, "receivedMsg: " + receivedMsg);
        // Tokens are the two-digit hex bytes of the reply, separated by single spaces.
        String[] splitMsg = receivedMsg.split(" ");

        // Every reply goes to ResultHandler first, whatever its length or command code.
        ResultHandler.handleStatus(this,splitMsg);

        if (receivedMsg.length() >= 26) {
            int numericValue = FrameCodec.hexToInt(splitMsg[2]);

            if (hasDeviceId) {
                numericValue = FrameCodec.hexToInt(splitMsg[4]);
            }

            // The parameter fields are read only when the decoded command code matches; other
            // replies only reach the status handler above.
            if (numericValue == FrameCodec.hexToInt("")) {


                // Fields are read from tokens 5 to 9 even when hasDeviceId is set.
                String aa = splitMsg[5]; // 第6个参数 A值
                String ab = splitMsg[6]; // 第7个参数 B值
                String al = splitMsg[7]; // 第8个参数
                String at = splitMsg[8]; // 第9个参数 张力
                String an = splitMsg[9]; // 第10个参数 刀类型

                byte[] aaByte = FrameCodec.hexStringToBytes(aa);
                byte[] abByte = FrameCodec.hexStringToBytes(ab);
                byte[] alByte = FrameCodec.hexStringToBytes(al);
                byte[] atByte = FrameCodec.hexStringToBytes(at);
                byte[] akByte = FrameCodec.hexStringToBytes(an);

                // Each field is one hex token turned into bytes and then into a decimal int.
                valueA = FrameCodec.bytesToDecimalInt(aaByte);
                valueB = FrameCodec.bytesToDecimalInt(abByte);
                level = FrameCodec.bytesToDecimalInt(alByte);
                tension = FrameCodec.bytesToDecimalInt(atByte);
                knifeType = FrameCodec.bytesToDecimalInt(akByte);

                valueAEdit.setText("" + valueA);
                valueBEdit.setText("" + valueB);
                levelEdit.setText("" + level);

                try {
                    // The device reports tension in tens, so a received 150 is shown as 1500;
                    // knifeType is kept in its field but not shown.
                    tensionEdit.setText("" + tension * 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object object) {

    }

    @Override
    public void onFinish() {

    }

    /**
     * 初始化 View
     */
    public void initView() {


        this.navHeader = findViewById(R.id.nav_header);

        // These four boxes are both filled by onData and read back by the save action.
        this.valueAEdit = findViewById(R.id.et_knife_sys_param_value_a);
        this.valueBEdit = findViewById(R.id.et_knife_sys_param_value_b);
        this.levelEdit = findViewById(R.id.et_knife_sys_param_level);
        this.tensionEdit = findViewById(R.id.et_knife_sys_param_tension);

        this.sendButton = findViewById(R.id.btn_send);
        this.statusButton = findViewById(R.id.btn_status); // 状态按钮
        this.syncButton = findViewById(R.id.btn_sync); // 同步数据按钮


        // The title-bar right action is the save: it validates all four boxes and sends one write
        // command.
        this.navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or non-numeric text becomes -1, which is below every lower bound checked
                // below, so it always fails validation.
                int valueA = DateUtils2.parseIntOrDefault(valueAEdit.getText().toString(), -1);
                int valueB = DateUtils2.parseIntOrDefault(valueBEdit.getText().toString(), -1);
                int level = DateUtils2.parseIntOrDefault(levelEdit.getText().toString(), -1);
                int tension = DateUtils2.parseIntOrDefault(tensionEdit.getText().toString(), -1);

                // A and B must be 10 to 100, level 0 to 5; each check stops at the first failing
                // field and shows its message.
                if (valueA < 10 || valueA > 100) {
                    showError(getString(R.string.knife_sys_param_value_a)+getString(R.string.knife_sys_param_range));
                    return;
                }
                if (valueB < 10 || valueB > 100) {
                    showError(getString(R.string.knife_sys_param_value_b)+getString(R.string.knife_sys_param_range));
                    return;
                }
                if (level < 0 || level > 5) {
                    showError(getString(R.string.knife_sys_param_level)+getString(R.string.knife_sys_param_level_range));
                    return;
                }



                // Tension is entered in the same units onData displays, 200 to 2000.
                if (tension < 200 || tension > 2000) {
                    showError(getString(R.string.ai2030_tension_label)+getString(R.string.knife_tension_range));
                    return;
                }

                byte valueAByte = FrameCodec.intToByte(valueA);
                byte valueBByte = FrameCodec.intToByte(valueB);
                byte levelByte = FrameCodec.intToByte(level);

                try {
                    // Scales the entered tension back to the device units, so 1500 is sent as 150
                    // and the allowed range becomes 20 to 200.
                    tension=tension/10;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte tensionByte = FrameCodec.intToByte(tension);
                // knifeType is not taken from the screen but from the last parsed reply, so the
                // device's value is echoed back.
                byte knifeTypeByte = FrameCodec.intToByte(knifeType);

                // Command code 0x71 followed by the five parameter bytes in the same order onData
                // reads them.
                byte[] commandByetArray = {0x71,
                        valueAByte,
                        valueBByte,
                        levelByte,
                        tensionByte,
                        knifeTypeByte};

                byte[] emptyBytes = new byte[]{};
                // The payload starts with the command length, here 6, turned into bytes by
                // crcToBytes, followed by the command itself.
                byte[] payload = FrameCodec.concatNullSafe(emptyBytes, FrameCodec.crcToBytes(commandByetArray.length));
                payload = FrameCodec.concatNullSafe(payload, commandByetArray);

                // The combined payload is then framed by appendCrcFrame and sent.
                byte[] bytes = FrameCodec.appendCrcFrame(payload);
                sendBytes(bytes);

            }
        });



        // 发送指令按钮
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                byte[] tempBytes = new byte[]{};
                byte[] bytes = FrameCodec.appendCrcFrame(tempBytes);
                sendBytes(bytes);
            }
        });

        // 发送 status 指令
        this.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStatus();
            }
        });

        // 同步数据
        this.syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sync sends three frames in turn: this one at once, commandBytes37 300 ms later,
                // and another empty-payload frame 300 ms after that.
                byte[] tempBytes = new byte[]{};
                byte[] bytes = FrameCodec.appendCrcFrame(tempBytes);
                sendBytes(bytes);


                // 延迟300毫秒发送指令
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override public void onSubscribe(Disposable d) {
                                // Each timer's subscription is handed to addDisposable2.
                                addDisposable2(d);
                            }
                            @Override public void onNext(Long aLong) {
                                // Runs on the main thread because of observeOn, like every timer
                                // callback here.
                                byte[] commandBytes = Commands.commandBytes37;
                                byte[] bytes = FrameCodec.appendCrcFrame(commandBytes);
                                sendBytes(bytes);

                                // 再延迟300毫秒发送指令
                                Observable.timer(300, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override public void onSubscribe(Disposable d) {
                                                addDisposable2(d);
                                            }
                                            @Override public void onNext(Long aLong) {

                                                byte[] tempBytes = new byte[]{};
                                                byte[] bytes = FrameCodec.appendCrcFrame(tempBytes);
                                                sendBytes(bytes);

                                            }
                                            @Override public void onError(Throwable e) { }
                                            @Override public void onComplete() { }
                                        });

                            }
                            @Override public void onError(Throwable e) { }
                            @Override public void onComplete() { }
                        });
            }
        });



        // 延迟100毫秒 查询软件模式
        try {
            // After 100 ms the soft-mode query is repeated; its result only sets settingsLoaded.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override public void onNext(Long aLong) {
                            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success){
                                        // Only a successful result changes the flag; a failed
                                        // query leaves it as it was.
                                        settingsLoaded=success;
                                    }
                                }
                            });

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

        // 初始就发送一次
        requestStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_knife_system_parameter_ai2030);


        // The send button is hidden until the soft-mode query reports success.
        findViewById(R.id.btn_send).setVisibility(View.GONE);
        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                if (success){
                    findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                }
            }
        });


        // initView binds the views, wires the buttons, schedules the delayed query and sends the
        // first status request.
        initView();

        // Registers this activity as the receiver of incoming data, after initView has already
        // sent its first request.
        BleConnectionManager.getInstance().setCallback(this);


    }


    public void showError(String message) {
        // Shows a non-cancelable message dialog with the given text; both button listeners return
        // false.
        MessageDialog.show(activityContext.getString(R.string.tip), message, activityContext.getString(R.string.ok))
                .setCancelable(false)
                .setOkButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                })
                .setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog dialog, View v) {
                        return false;
                    }
                });
    }

}
