/*
 * Drives a screen for choosing one of five cutting patterns, each with a numeric field, and sends
 * the choice to a device over BLE. Row five also has a secondary and a tertiary value in panels
 * that are shown only for that row. On creation the screen asks the device for its status and
 * retries once after a second if no usable reply has come. Replies with command 26 select a radio
 * button, but only the first time, and replies with command 27 fill the value fields. Selecting a
 * row enables only that row's controls and sends commandBytes43 600 ms later. Submitting sends a
 * per-row command at once, then a parameter frame 600 ms later.
 */
package com.norrefen.bluetooth.ui.knife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jbvincey.nestedradiobutton.NestedRadioButton;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Implements DataCallback so the BLE connection manager can hand incoming frames to onData; frames
 * posted on the event bus reach the same method through onBusEvent.
 */
public class KnifeCuttingTypeAct extends BaseAppCompatAct implements DataCallback {

    /**
     * Each radio row n edits inputN. Row five also owns secondaryInput and tertiaryInput. The
     * fields hold plain integer text, which is read back with 0 as the fallback.
     */
    public EditText input5;
    public EditText input4;
    public EditText input3;
    public EditText input2;
    public EditText input1;
    /**
     * Left buttons decrease and right buttons increase. OnClickChange steps whichever row is
     * checked, whatever row the pressed button sits in.
     */
    public Button increaseButton5;
    public Button decreaseButton5;
    public Button increaseButton4;
    public Button decreaseButton4;
    public Button increaseButton3;
    public Button decreaseButton3;
    public Button increaseButton2;
    public Button decreaseButton2;
    public Button increaseButton1;
    public Button decreaseButton1;

    /**
     * Bounds for the five primary fields, applied only when stepping with the buttons. A value of
     * 15 ignores a further increase, so stepping keeps the value within -15 to 15. Typed text and
     * the submitted frame are not checked against these.
     */
    public static double minPrimary = -15; // 最小值
    public static double maxPrimary = 15; // 最大值

    /**
     * Both panels are visible only while pattern five is applied; the other patterns set them to
     * GONE.
     */
    public RelativeLayout secondaryPanel;
    public RelativeLayout tertiaryPanel;
    public Button increaseSecondaryButton;
    public Button decreaseSecondaryButton;
    public EditText secondaryInput;
    public Button increaseTertiaryButton;
    public Button decreaseTertiaryButton;
    public EditText tertiaryInput;

    /**
     * Stepping range for secondaryInput. sendCuttingCommand repeats the same 1 to 5 check with
     * literals before sending, so the two must change together.
     */
    public static double minSecondary = 1;
    public static double maxSecondary = 5;

    /**
     * Stepping range for tertiaryInput. It is mirrored by the literal -40 to 40 check in
     * sendCuttingCommand.
     */
    public static double minTertiary = -40;
    public static double maxTertiary = 40;

    /**
     * 常用类型按钮
     */
    public NestedRadioButton radioButton1;
    /**
     * Radio button n stands for pattern n in the UI. On the wire, pattern 5 is sent and received
     * as code 0, while codes 1 to 4 match their buttons.
     */
    public NestedRadioButton radioButton2;
    public NestedRadioButton radioButton3;
    public NestedRadioButton radioButton4;
    public NestedRadioButton radioButton5;

    private String tag = KnifeCuttingTypeAct.class.getSimpleName();

    /**
     * Cleared by the first message of at least 20 characters, whatever its command. While it stays
     * true, the one-second timer in onCreate sends the status request again.
     */
    private boolean waitingForStatus = true;
    /**
     * Lets the first command-26 reply set the selection and stops any later one from overriding
     * the user's choice.
     */
    private boolean patternPending = true;
    /**
     * Mode and parameter bytes of the last frame built by sendCuttingCommand. When no radio button
     * is checked they keep the previous values, which are 0 before any send.
     */
    private int cutterMode;
    private int cutterParam;

    /**
     * The view lookup must finish before callbacks are registered, because replies touch the radio
     * buttons and inputs. The status request follows, so its reply can fill the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_knife_cutting_type);
        initView();
        findViewById(R.id.iv_setting).setVisibility(View.GONE);
        findViewById(R.id.iv_history).setVisibility(View.GONE);

        // Registers this activity so replies from the BLE manager arrive in onData.
        BleConnectionManager.getInstance().setCallback(this);
        // The first request goes out at once. The timer below emits a single value after 1000 ms
        // and retries only if nothing usable has been received by then.
        requestStatus();
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable2(disposable);
            }

            @Override
            public void onNext(Long aLong) {
                // A reply shorter than 20 characters does not clear the flag, so a second request
                // is still sent in that case.
                if (waitingForStatus) {
                    requestStatus();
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
     * Binds every control by id. Each radio button is wired to applyCuttingPattern with its own
     * number, and btn_change is wired to submitCuttingPattern.
     */
    public void initView() {
        this.decreaseButton1 = findViewById(R.id.btn_left_custom_1);
        this.decreaseButton2 = findViewById(R.id.btn_left_custom_2);
        this.decreaseButton3 = findViewById(R.id.btn_left_custom_3);
        this.decreaseButton4 = findViewById(R.id.btn_left_custom_4);
        this.decreaseButton5 = findViewById(R.id.btn_left_custom_5);
        this.decreaseSecondaryButton = findViewById(R.id.btn_left_custom_2_1);
        this.decreaseTertiaryButton = findViewById(R.id.btn_left_custom_2_2);
        this.increaseButton1 = findViewById(R.id.btn_right_custom_1);
        this.increaseButton2 = findViewById(R.id.btn_right_custom_2);
        this.increaseButton3 = findViewById(R.id.btn_right_custom_3);
        this.increaseButton4 = findViewById(R.id.btn_right_custom_4);
        this.increaseButton5 = findViewById(R.id.btn_right_custom_5);
        this.increaseSecondaryButton = findViewById(R.id.btn_right_custom_2_1);
        this.increaseTertiaryButton = findViewById(R.id.btn_right_custom_2_2);
        this.input1 = findViewById(R.id.et_content_custom_1);
        this.input2 = findViewById(R.id.et_content_custom_2);
        this.input3 = findViewById(R.id.et_content_custom_3);
        this.input4 = findViewById(R.id.et_content_custom_4);
        this.input5 = findViewById(R.id.et_content_custom_5);
        this.secondaryInput = findViewById(R.id.et_content_custom_2_1);
        this.tertiaryInput = findViewById(R.id.et_content_custom_2_2);

        this.radioButton1 = findViewById(R.id.rb_custom_cutting_type_1);
        this.radioButton2 = findViewById(R.id.rb_custom_cutting_type_2);
        this.radioButton3 = findViewById(R.id.rb_custom_cutting_type_3);
        this.radioButton4 = findViewById(R.id.rb_custom_cutting_type_4);
        this.radioButton5 = findViewById(R.id.rb_custom_cutting_type_5);

        this.secondaryPanel = findViewById(R.id.ll_custom_cutting_type_2_1);
        this.tertiaryPanel = findViewById(R.id.ll_custom_cutting_type_2_2);
        // A click only updates the enabled state and sends commandBytes43. The device receives the
        // pattern only when the change button is pressed.
        this.radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCuttingPattern(1);
            }
        });
        this.radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCuttingPattern(2);
            }
        });
        this.radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCuttingPattern(3);
            }
        });
        this.radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCuttingPattern(4);
            }
        });
        this.radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCuttingPattern(5);
            }
        });
        // Starts the two-step submit: a per-pattern command first, then the parameter frame.
        findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCuttingPattern();
            }
        });
    }

    /**
     * Status request. Its replies are read in onData: command 26 carries the active pattern and
     * command 27 carries the field values.
     */
    private void requestStatus() {
        byte[] bm = FrameCodec.appendCrcFrame(Commands.commandBytes09);
        sendBytes(bm);
    }

    /**
     * Sends the selection command for the checked row, then schedules sendCuttingCommand 600 ms
     * later so the two frames go out in that order. With no row checked, no selection command is
     * sent, but the parameter frame still is.
     */
    private void submitCuttingPattern() {
        // Rows 1 to 4 use commandBytes45 to 48, and row five uses commandBytes44.
        if (this.radioButton1.isChecked()) {
            sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes45));
            Log.e(tag, "cuttingPattern:radioButton1 ");
        } else if (this.radioButton2.isChecked()) {
            sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes46));
            Log.e(tag, "cuttingPattern:radioButton2 ");
        } else if (this.radioButton3.isChecked()) {
            sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes47));
            Log.e(tag, "cuttingPattern:radioButton3 ");
        } else if (this.radioButton4.isChecked()) {
            sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes48));
            Log.e(tag, "cuttingPattern:radioButton4 ");
        } else if (this.radioButton5.isChecked()) {
            sendBytes(FrameCodec.appendCrcFrame(Commands.commandBytes44));
            Log.e(tag, "cuttingPattern:radioButton5 ");
        }
        // The delay runs on the io scheduler and the callback on the main thread, because
        // sendCuttingCommand reads the EditTexts. The disposable is handed to the base class
        // through addDisposable2.
        Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable2(disposable);
            }

            @Override
            public void onNext(Long aLong) {
                sendCuttingCommand();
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
     * Builds a frame of commandBytes52 followed by four one-byte values: pattern code, primary
     * value, mode and parameter. It then appends a CRC, sends the frame and posts the pattern code
     * as a CutterTypeEvent.
     */
    private void sendCuttingCommand() {
        byte[] commandBytes52 = Commands.commandBytes52;
        // Defaults used when no branch assigns: param1 stays 0, and param0 is overwritten with 0
        // in the final else.
        int param0 = 2;
        int param1 = 0;
        if (this.radioButton1.isChecked()) {
            param0 = 1;
            param1 = DateUtils2.parseIntOrDefault(this.input1.getText().toString(), 0);
            // Rows 1, 3 and 4 send mode 2 and row 2 sends mode 1, all with parameter 0. Only row
            // five takes both from its extra fields.
            this.cutterMode = 2;
            this.cutterParam = 0;
        } else if (this.radioButton2.isChecked()) {
            param0 = 2;
            param1 = DateUtils2.parseIntOrDefault(this.input2.getText().toString(), 0);
            this.cutterMode = 1;
            this.cutterParam = 0;
        } else if (this.radioButton3.isChecked()) {
            param0 = 3;
            param1 = DateUtils2.parseIntOrDefault(this.input3.getText().toString(), 0);
            this.cutterMode = 2;
            this.cutterParam = 0;
        } else if (this.radioButton4.isChecked()) {
            param0 = 4;
            param1 = DateUtils2.parseIntOrDefault(this.input4.getText().toString(), 0);
            this.cutterMode = 2;
            this.cutterParam = 0;
        } else {
            // Row five reads all three of its fields. Either range check failing shows a message
            // and returns without sending, although the selection command from
            // submitCuttingPattern has already gone out.
            if (this.radioButton5.isChecked()) {
                param1 = DateUtils2.parseIntOrDefault(this.input5.getText().toString(), 0);
                this.cutterMode = DateUtils2.parseIntOrDefault(this.secondaryInput.getText().toString(), 0);
                this.cutterParam = DateUtils2.parseIntOrDefault(this.tertiaryInput.getText().toString(), 0);

                // Example: secondaryInput "6" gives cutterMode 6, which fails this check. Empty or
                // non-numeric text becomes 0 and fails as well.
                if (this.cutterMode < 1 || this.cutterMode > 5) {
                    ResultHandler.showMessageText(this, getString(R.string.error_knife_type));
                    return;
                }

                if (this.cutterParam < -40 || this.cutterParam > 40) {
                    ResultHandler.showMessageText(this, getString(R.string.error_knife_position));
                    return;
                }
            }
            // Both row five and the no-selection case send pattern code 0, which matches onData
            // mapping a reply of 0 to radio button 5.
            param0 = 0;
        }

        // Example: row 2 checked with input2 "7" gives the bytes of 2, 7, 1 and 0, each encoded by
        // toBase255Bytes at width 1, appended after commandBytes52.
        byte[] commandBytes = FrameCodec.concatNullSafe(commandBytes52,
                FrameCodec.concatNullSafe(
                        FrameCodec.concatNullSafe(FrameCodec.toBase255Bytes(param0, 1), FrameCodec.toBase255Bytes(param1, 1)),
                        FrameCodec.concatNullSafe(FrameCodec.toBase255Bytes(this.cutterMode, 1), FrameCodec.toBase255Bytes(this.cutterParam, 1))));

        byte[] bm = FrameCodec.appendCrcFrame(commandBytes);
        sendBytes(bm);
        // Posted after sending, so listeners get the wire code (0 for row five) rather than the
        // radio button number.
        Events.CutterTypeEvent.sendEvent(param0);
    }

    /**
     * Fills all seven fields from a command-27 reply. The tokens are space-separated hex bytes,
     * and each value is the first byte of its token converted with byteToInt.
     */
    private void updateFieldsFromReply(boolean useCountOffset, String[] tokens) {
        if (!this.radioButton1.isChecked() && !this.radioButton2.isChecked() && !this.radioButton3.isChecked() && !this.radioButton4.isChecked()) {
            this.radioButton5.isChecked();
        }

        // In frames flagged by isFcFrame every value sits one token later.
        int o = useCountOffset ? 1 : 0;
        // Without the offset, the fields come from tokens 5, 8, 11, 14 and 17, with row five's
        // secondary and tertiary values at 6 and 7. With the offset, each index is one higher, for
        // example 6 and 9.
        int value5Index = 5 + o;
        int value1Index = 8 + o;
        int value2Index = 11 + o;
        int value3Index = 14 + o;
        int value4Index = 17 + o;

        // Every token is parsed before any setText. A reply too short for index 17 (or 18) throws
        // inside the try and leaves every field unchanged.
        try {
            int value5 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value5Index])[0]);
            int value1 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value1Index])[0]);
            int value2 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value2Index])[0]);
            int value3 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value3Index])[0]);
            int value4 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value4Index])[0]);

            FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value5Index])[0]);
            // Row five's three values sit in consecutive tokens, unlike the other rows, which are
            // three tokens apart.
            int value5_2 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value5Index + 1])[0]);
            int value5_3 = FrameCodec.byteToInt(FrameCodec.hexStringToBytes(tokens[value5Index + 2])[0]);
            this.input1.setText("" + value1);
            this.input2.setText("" + value2);
            this.input3.setText("" + value3);
            this.input4.setText("" + value4);
            this.input5.setText("" + value5);
            this.secondaryInput.setText("" + value5_2);
            this.tertiaryInput.setText("" + value5_3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables only the controls of the given pattern and shows the row-five panels only for 5. Any
     * pattern number, including values outside 1 to 5, then schedules commandBytes43 600 ms later.
     * Replies applied in onData therefore also cause that frame to be sent.
     */
    private void applyCuttingPattern(int pattern) {
        // Click selecting radio button also updates the UI immediately.
        switch (pattern) {
            // Cases 1 to 4 differ only in which row's two buttons and input stay enabled. All four
            // hide both panels.
            case 1:
                this.decreaseButton1.setEnabled(true);
                this.decreaseButton2.setEnabled(false);
                this.decreaseButton3.setEnabled(false);
                this.decreaseButton4.setEnabled(false);
                this.decreaseButton5.setEnabled(false);
                this.decreaseSecondaryButton.setEnabled(false);
                this.decreaseTertiaryButton.setEnabled(false);

                this.increaseButton1.setEnabled(true);
                this.increaseButton2.setEnabled(false);
                this.increaseButton3.setEnabled(false);
                this.increaseButton4.setEnabled(false);
                this.increaseButton5.setEnabled(false);
                this.increaseSecondaryButton.setEnabled(false);
                this.increaseTertiaryButton.setEnabled(false);

                this.input1.setEnabled(true);
                this.input2.setEnabled(false);
                this.input3.setEnabled(false);
                this.input4.setEnabled(false);
                this.input5.setEnabled(false);
                this.secondaryInput.setEnabled(false);
                this.tertiaryInput.setEnabled(false);

                this.secondaryPanel.setVisibility(View.GONE);
                this.tertiaryPanel.setVisibility(View.GONE);
                break;
            case 2:
                this.decreaseButton1.setEnabled(false);
                this.decreaseButton2.setEnabled(true);
                this.decreaseButton3.setEnabled(false);
                this.decreaseButton4.setEnabled(false);
                this.decreaseButton5.setEnabled(false);
                this.decreaseSecondaryButton.setEnabled(false);
                this.decreaseTertiaryButton.setEnabled(false);

                this.increaseButton1.setEnabled(false);
                this.increaseButton2.setEnabled(true);
                this.increaseButton3.setEnabled(false);
                this.increaseButton4.setEnabled(false);
                this.increaseButton5.setEnabled(false);
                this.increaseSecondaryButton.setEnabled(false);
                this.increaseTertiaryButton.setEnabled(false);

                this.input1.setEnabled(false);
                this.input2.setEnabled(true);
                this.input3.setEnabled(false);
                this.input4.setEnabled(false);
                this.input5.setEnabled(false);
                this.secondaryInput.setEnabled(false);
                this.tertiaryInput.setEnabled(false);

                this.secondaryPanel.setVisibility(View.GONE);
                this.tertiaryPanel.setVisibility(View.GONE);
                break;
            case 3:
                this.decreaseButton1.setEnabled(false);
                this.decreaseButton2.setEnabled(false);
                this.decreaseButton3.setEnabled(true);
                this.decreaseButton4.setEnabled(false);
                this.decreaseButton5.setEnabled(false);
                this.decreaseSecondaryButton.setEnabled(false);
                this.decreaseTertiaryButton.setEnabled(false);

                this.increaseButton1.setEnabled(false);
                this.increaseButton2.setEnabled(false);
                this.increaseButton3.setEnabled(true);
                this.increaseButton4.setEnabled(false);
                this.increaseButton5.setEnabled(false);
                this.increaseSecondaryButton.setEnabled(false);
                this.increaseTertiaryButton.setEnabled(false);

                this.input1.setEnabled(false);
                this.input2.setEnabled(false);
                this.input3.setEnabled(true);
                this.input4.setEnabled(false);
                this.input5.setEnabled(false);
                this.secondaryInput.setEnabled(false);
                this.tertiaryInput.setEnabled(false);

                this.secondaryPanel.setVisibility(View.GONE);
                this.tertiaryPanel.setVisibility(View.GONE);
                break;
            case 4:
                this.decreaseButton1.setEnabled(false);
                this.decreaseButton2.setEnabled(false);
                this.decreaseButton3.setEnabled(false);
                this.decreaseButton4.setEnabled(true);
                this.decreaseButton5.setEnabled(false);
                this.decreaseSecondaryButton.setEnabled(false);
                this.decreaseTertiaryButton.setEnabled(false);

                this.increaseButton1.setEnabled(false);
                this.increaseButton2.setEnabled(false);
                this.increaseButton3.setEnabled(false);
                this.increaseButton4.setEnabled(true);
                this.increaseButton5.setEnabled(false);
                this.increaseSecondaryButton.setEnabled(false);
                this.increaseTertiaryButton.setEnabled(false);

                this.input1.setEnabled(false);
                this.input2.setEnabled(false);
                this.input3.setEnabled(false);
                this.input4.setEnabled(true);
                this.input5.setEnabled(false);
                this.secondaryInput.setEnabled(false);
                this.tertiaryInput.setEnabled(false);

                this.secondaryPanel.setVisibility(View.GONE);
                this.tertiaryPanel.setVisibility(View.GONE);
                break;
            // The only case that enables the secondary and tertiary controls, which are the fields
            // that sendCuttingCommand validates for row five.
            case 5:
                this.decreaseButton1.setEnabled(false);
                this.decreaseButton2.setEnabled(false);
                this.decreaseButton3.setEnabled(false);
                this.decreaseButton4.setEnabled(false);
                this.decreaseButton5.setEnabled(true);
                this.decreaseSecondaryButton.setEnabled(true);
                this.decreaseTertiaryButton.setEnabled(true);

                this.increaseButton1.setEnabled(false);
                this.increaseButton2.setEnabled(false);
                this.increaseButton3.setEnabled(false);
                this.increaseButton4.setEnabled(false);
                this.increaseButton5.setEnabled(true);
                this.increaseSecondaryButton.setEnabled(true);
                this.increaseTertiaryButton.setEnabled(true);

                this.input1.setEnabled(false);
                this.input2.setEnabled(false);
                this.input3.setEnabled(false);
                this.input4.setEnabled(false);
                this.input5.setEnabled(true);
                this.secondaryInput.setEnabled(true);
                this.tertiaryInput.setEnabled(true);

                this.secondaryPanel.setVisibility(View.VISIBLE);
                this.tertiaryPanel.setVisibility(View.VISIBLE);
                break;
        }
        // Sent for both user clicks and device-driven selections. The delay keeps it from going
        // out on the same tick as other traffic.
        Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable2(disposable);
            }

            @Override
            public void onNext(Long aLong) {
                byte[] bm = FrameCodec.appendCrcFrame(Commands.commandBytes43);
                sendBytes(bm);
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
     * Opens this screen with no extras. All of its state comes from the device replies requested
     * in onCreate.
     */
    public static void start53(Context context) {
        Intent intent = new Intent(context, KnifeCuttingTypeAct.class);
        context.startActivity(intent);
    }

    /**
     * Every message is logged and passed to ResultHandler.handleRawMessage before any filtering,
     * so short or ignored frames still reach it.
     */
    @Override
    public void onData(String msg) {
        Log.e(tag, "receivedMsg: " + msg);
        ResultHandler.handleRawMessage(this, msg);
        // Offset frames shift the payload one token right. They may also carry the command in
        // token 5 instead of token 2.
        boolean useCountOffset = ResultHandler.isFcFrame(msg);
        // Splits on single spaces. The length check below counts characters, not tokens.
        String[] tokens = msg.split(" ");
        // With two-character tokens and single spaces, 20 characters hold exactly 7 tokens, so
        // indexes 2 and 5 read below exist.
        if (msg.length() < 20) {
            return;
        }
        // Cleared before the command is examined, so even an ignored 24, 68 or 69 reply stops the
        // status retry.
        waitingForStatus = false;
        int command = FrameCodec.hexToInt(tokens[2]);
        int submode = FrameCodec.hexToInt(tokens[5]);
        // These commands end processing here, with no change to the screen.
        if (command == FrameCodec.hexToInt("24") || command == FrameCodec.hexToInt("68") || command == FrameCodec.hexToInt("69")) {
            return;
        }
        // Token 5 counts as the command only for offset frames, where a plain frame would hold
        // field data at that position.
        if (command == FrameCodec.hexToInt("26") || (useCountOffset && submode == FrameCodec.hexToInt("26"))) {
            // Only the first pattern reply is applied. Later 26 replies do not override the button
            // the user has picked since. Any value other than 0 to 4 still clears the flag but
            // selects nothing. A reply too short to hold the pattern (and its CRC and end byte)
            // is passed over.
            if (patternPending && tokens.length > (useCountOffset ? 12 : 11)) {
                patternPending = false;
                // The pattern byte sits at token 8, or token 9 in offset frames. The index is
                // recomputed rather than adjusted, so both reads go through bytesToDecimalInt.
                int patternIndex = 8;
                int pattern = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tokens[patternIndex]));
                if (useCountOffset) {
                    patternIndex = 9;
                    pattern = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tokens[patternIndex]));
                }
                Log.e(tag, "cuttingPattern: " + pattern);
                // Each branch runs applyCuttingPattern before setChecked, and setChecked does not
                // fire the click listeners set in initView. Example: a reply of 0 enables row
                // five's controls, shows its panels and checks radio button 5.
                if (pattern == 0) {
                    applyCuttingPattern(5);
                    this.radioButton5.setChecked(true);
                } else if (pattern == 1) {
                    applyCuttingPattern(1);
                    this.radioButton1.setChecked(true);
                } else if (pattern == 2) {
                    applyCuttingPattern(2);
                    this.radioButton2.setChecked(true);
                } else if (pattern == 3) {
                    applyCuttingPattern(3);
                    this.radioButton3.setChecked(true);
                } else if (pattern == 4) {
                    applyCuttingPattern(4);
                    this.radioButton4.setChecked(true);
                }
            }
            return;
        }
        // Field values are applied on every command-27 reply, unlike the one-time pattern
        // selection above.
        if (command == FrameCodec.hexToInt("27") || (useCountOffset && submode == FrameCodec.hexToInt("27"))) {
            updateFieldsFromReply(useCountOffset, tokens);
        }
    }

    @Override
    public void onStart2() {
    }

    /**
     * Another path into onData: receipt events whose text has at least one non-blank character are
     * handled exactly like frames from the BLE callback.
     */
    @Override
    public void onBusEvent(Object busEvent) {
        if (busEvent instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent event = (Events.ReceiptCMDEvent) busEvent;
            if (event != null) {
                String msg = event.msg;
                if (DateUtils2.hasNonBlankChar(msg)) {
                    onData(msg);
                }
            }
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * 删除、添加点击事件
     */
    public void OnClickChange(View v) {
        // All seven fields are parsed first, with 0 for empty or bad text, so a cleared field
        // steps from 0. Example: an empty input3 with row 3 checked and the increase button
        // pressed becomes 1.
        int value1 = DateUtils2.parseIntOrDefault(input1.getText().toString(), 0);
        int value2 = DateUtils2.parseIntOrDefault(input2.getText().toString(), 0);
        int value3 = DateUtils2.parseIntOrDefault(input3.getText().toString(), 0);
        int value4 = DateUtils2.parseIntOrDefault(input4.getText().toString(), 0);
        int value5 = DateUtils2.parseIntOrDefault(input5.getText().toString(), 0);
        int value5_2 = DateUtils2.parseIntOrDefault(secondaryInput.getText().toString(), 0);
        int value5_3 = DateUtils2.parseIntOrDefault(tertiaryInput.getText().toString(), 0);
        // Ids for the five primary rows share one case per direction. The row that changes is
        // chosen by the checked radio button, not by the button id.
        switch (v.getId()) {
            case R.id.btn_left_custom_1:
            case R.id.btn_left_custom_2:
            case R.id.btn_left_custom_3:
            case R.id.btn_left_custom_4:
            case R.id.btn_left_custom_5:
                if (radioButton1.isChecked()) {
                    // The check is made before stepping, so a value typed beyond the bound can
                    // still move back toward the range. Example: 20 with decrease becomes 19,
                    // while 20 with increase is ignored.
                    if (value1 <= minPrimary) {
                        return;
                    }
                    value1--;
                    input1.setText(value1 + "");
                } else if (radioButton2.isChecked()) {
                    if (value2 <= minPrimary) {
                        return;
                    }
                    value2--;
                    input2.setText(value2 + "");
                } else if (radioButton3.isChecked()) {
                    if (value3 <= minPrimary) {
                        return;
                    }
                    value3--;
                    input3.setText(value3 + "");
                } else if (radioButton4.isChecked()) {
                    if (value4 <= minPrimary) {
                        return;
                    }
                    value4--;
                    input4.setText(value4 + "");
                } else if (radioButton5.isChecked()) {
                    if (value5 <= minPrimary) {
                        return;
                    }

                    value5--;
                    input5.setText(value5 + "");
                }
                break;
            case R.id.btn_right_custom_1:
            case R.id.btn_right_custom_2:
            case R.id.btn_right_custom_3:
            case R.id.btn_right_custom_4:
            case R.id.btn_right_custom_5:
                if (radioButton1.isChecked()) {
                    if (value1 >= maxPrimary) {
                        return;
                    }
                    value1++;
                    input1.setText(value1 + "");
                } else if (radioButton2.isChecked()) {
                    if (value2 >= maxPrimary) {
                        return;
                    }
                    value2++;
                    input2.setText(value2 + "");
                } else if (radioButton3.isChecked()) {
                    if (value3 >= maxPrimary) {
                        return;
                    }
                    value3++;
                    input3.setText(value3 + "");
                } else if (radioButton4.isChecked()) {
                    if (value4 >= maxPrimary) {
                        return;
                    }
                    value4++;
                    input4.setText(value4 + "");
                } else if (radioButton5.isChecked()) {
                    if (value5 >= maxPrimary) {
                        return;
                    }
                    value5++;
                    input5.setText(value5 + "");
                }
                break;
            // Secondary and tertiary steps apply only while row five is checked. Otherwise the
            // click does nothing.
            case R.id.btn_left_custom_2_1:
                Log.e(tag, "-->btn_left_custom_2:111");
                if (radioButton5.isChecked()) {
                    Log.e(tag, "-->btn_left_custom_2:222");
                    if (value5_2 <= minSecondary) {
                        Log.e(tag, "-->btn_left_custom_2:333");
                        return;
                    }
                    value5_2--;
                    Log.e(tag, "-->btn_left_custom_2:444  value5_2： " + value5_2);
                    secondaryInput.setText(value5_2 + "");
                }
                break;
            case R.id.btn_right_custom_2_1:
                Log.e(tag, "-->btn_left_custom_2:111");
                if (radioButton5.isChecked()) {
                    Log.e(tag, "-->btn_left_custom_2:222");
                    Log.e(tag, "-->btn_left_custom_2:value5_2:" + value5_2);
                    if (value5_2 >= maxSecondary) {
                        Log.e(tag, "-->btn_left_custom_2:333");
                        return;
                    }
                    value5_2++;
                    Log.e(tag, "-->btn_left_custom_2:444  value5_2： " + value5_2);

                    secondaryInput.setText(value5_2 + "");
                }
                break;
            // Example: tertiaryInput at -40 ignores decrease, and at 39, increase makes it 40, the
            // top value that sendCuttingCommand accepts.
            case R.id.btn_left_custom_2_2:
                if (radioButton5.isChecked()) {
                    if (value5_3 <= minTertiary) {
                        return;
                    }
                    value5_3--;
                    tertiaryInput.setText(value5_3 + "");
                }
                break;
            case R.id.btn_right_custom_2_2:
                if (radioButton5.isChecked()) {
                    if (value5_3 >= maxTertiary) {
                        return;
                    }
                    value5_3++;
                    tertiaryInput.setText(value5_3 + "");
                }

                break;
        }
    }
}
