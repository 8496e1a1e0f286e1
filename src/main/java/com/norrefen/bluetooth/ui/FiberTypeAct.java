/*
 * Lets the user pick one of eight fiber types for a Bluetooth-connected device and writes the
 * device's parameter set back to it. About 300 ms after the screen opens, a query frame with type
 * code 8 goes out. Each reply that onData accepts as a status frame is decoded by parseStatusFrame
 * into the radios and the string fields, and sets dataReady. A tap on a radio sends a type frame,
 * shows a dialog offering discharge correction, and 300 ms later has sendSettings check every
 * decoded value against its range and send a parameter frame. The awaitingReply flag blocks type
 * frames until the device has replied.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import app.callback.OneArgCallback;
import rx.Observable;
import app.scheduler.MainScheduler;
import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FiberTypeAct extends BaseBLEActivity {

    /**
     * At most one of these three is true. parseStatusFrame clears all three and sets one from
     * token 15, so a token outside 0 to 2 leaves all false, and sendSettings then sends mode byte
     * 0, the same byte that modeA gives.
     */
    private boolean modeA;
    private boolean modeB;
    private boolean modeC;
    /**
     * Decoded from token 16 the same way as the mode flags: 0 sets flagR0, 1 sets flagR1, and any
     * other value leaves both false, which sendSettings sends as byte 0.
     */
    private boolean flagR0;
    private boolean flagR1;
    /**
     * Each string holds one decoded frame value as decimal text, already scaled for display.
     * sendSettings parses it back and undoes the scaling before range checks and encoding.
     */
    private String sampleRate;
    private String wavelength;
    private String attenuationA;
    private String attenuationB;
    private String attenuationC;
    private String attenuationD;
    private String splicePoints;
    private String cleaveAngle;
    private String lossA;
    private String lossB;
    private String centerWavelength;
    private String fiberLength;
    /**
     * Tracks whether the extra radios and rows are shown. setPanelVisible keeps it in step with
     * the views, and the label click reads it to toggle.
     */
    private boolean panelVisible = true;

    /**
     * The digit in each radio's name is the type code it stands for: status code n checks radio n,
     * and sendFiberType(n) is called from radio n's listener.
     */
    public RadioButton fiberTypeRadio0;
    public RadioButton fiberTypeRadio1;
    public RadioButton fiberTypeRadio2;
    public RadioButton fiberTypeRadio3;
    public RadioButton fiberTypeRadio4;
    public RadioButton fiberTypeRadio5;
    public RadioButton fiberTypeRadio6;
    public RadioButton fiberTypeRadio7;
    public ImageView typeImage;
    public View fiberRow0;
    public View fiberRow1;
    public View fiberRow2;
    public View fiberRow3;
    public View fiberRow4;
    public View fiberRow5;


    int colorSelected = Color.BLUE;
    int colorDefault = Color.BLACK;

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * are handled on the thread that built the activity. That lets sendFiberType, which also runs
     * on an io thread during the first query, post the dialog safely.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 comes only from sendFiberType for types 0 to 7. It asks whether to
                // open DischargeCorrectionAct, and the negative button just dismisses the dialog.
                case 1:
                    Context context = FiberTypeAct.this;
                    AlertDialog alertDialog1 = new AlertDialog(context).builder()
                            .setTitle(context.getString(R.string.hint))
                            .setMsg(context.getString(R.string.hint_discharge_correction_mode))
                            .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, DischargeCorrectionAct.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(context.getString(R.string.cancle), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog1.show();
                    break;
            }
        }
    };

    /**
     * Unchecks all eight radios, including the one that was just tapped, so each listener
     * re-checks its own radio right after calling this.
     */
    private void clearRadioChecks() {
        fiberTypeRadio0.setChecked(false);
        fiberTypeRadio1.setChecked(false);
        fiberTypeRadio2.setChecked(false);
        fiberTypeRadio3.setChecked(false);
        fiberTypeRadio4.setChecked(false);
        fiberTypeRadio5.setChecked(false);
        fiberTypeRadio6.setChecked(false);
        fiberTypeRadio7.setChecked(false);
    }

    /**
     * The argument is not read: the byte comes from whichever radio is checked first in order 0 to
     * 7. For example, with radio 3 checked it returns intToByte(3).
     */
    private byte encodeFiberType(int i) {
        byte b1;
        if (fiberTypeRadio0.isChecked()) {
            b1 = FrameCodec.intToByte(0);
        } else if (fiberTypeRadio1.isChecked()) {
            b1 = FrameCodec.intToByte(1);
        } else if (fiberTypeRadio2.isChecked()) {
            b1 = FrameCodec.intToByte(2);
        } else if (fiberTypeRadio3.isChecked()) {
            b1 = FrameCodec.intToByte(3);
        } else if (fiberTypeRadio4.isChecked()) {
            b1 = FrameCodec.intToByte(4);
        } else if (fiberTypeRadio5.isChecked()) {
            b1 = FrameCodec.intToByte(5);
        } else if (fiberTypeRadio6.isChecked()) {
            b1 = FrameCodec.intToByte(6);
        } else if (fiberTypeRadio7.isChecked()) {
            b1 = FrameCodec.intToByte(7);
        } else {
            // No radio checked falls back to code 8, the same value that sendFiberType uses for
            // its initial query.
            b1 = FrameCodec.intToByte(8);
        }
        return b1;
    }

    /**
     * Starts a soft-mode query with a callback that ignores its result. Any exception is printed
     * and swallowed, so onCreate still goes on to initView.
     */
    private void registerCallback() {
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {

                @Override
                public void onResult(boolean isSuccess) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty command through FrameCodec.appendCrcFrame and sends whatever that returns.
     * Only onTestClick calls it.
     */
    private void sendTestCommand() {
        byte[] command = {};
        byte[] result = FrameCodec.appendCrcFrame(command);
        sendBytes(result);
    }

    /**
     * Makes the panel layout follow the device only on the first status frame. Later frames leave
     * it as the user set it with the label toggle.
     */
    private boolean firstLoad = true;

    /**
     * Decodes a space-separated status frame by token index, reading indices 5 and 7 to 20. onData
     * passes only frames with at least 21 tokens, so index 20 is always present.
     */
    private void parseStatusFrame(String frame) {
        String[] tokens = frame.split(" ");
        // Token 5 is the device's current fiber type code. It picks the checked radio and, on the
        // first frame, whether the panel is open.
        int statusCode = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tokens[5]));
        if (firstLoad) {
            firstLoad = false;
            // Codes 0 and 1 collapse the panel, and codes 2 to 7 expand it so their radio is
            // visible. Any other code leaves the panel as it is.
            switch (statusCode) {
                case 0:
                case 1:
                    setPanelVisible(false);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    setPanelVisible(true);
                    break;
            }
        }
        // the radios follow the device here: their listeners send nothing back meanwhile
        awaitingReply = false;
        switch (statusCode) {
            case 0:
                fiberTypeRadio0.setChecked(true);
                break;
            case 1:
                fiberTypeRadio1.setChecked(true);
                break;
            case 2:
                fiberTypeRadio2.setChecked(true);
                break;
            case 3:
                fiberTypeRadio3.setChecked(true);
                break;
            case 4:
                fiberTypeRadio4.setChecked(true);
                break;
            case 5:
                fiberTypeRadio5.setChecked(true);
                break;
            case 6:
                fiberTypeRadio6.setChecked(true);
                break;
            case 7:
                fiberTypeRadio7.setChecked(true);
                break;
        }
        // Set again before the values are decoded, so that later taps by the user send type frames
        // once more.
        awaitingReply = true;
        // Scaling example: if token 7 gives 12 from hexToInt, sampleRate becomes "120", and
        // sendSettings divides it by 10 to send 12 again. Wavelength uses a factor of 100 the same
        // way, so a 5 is shown as "500".
        sampleRate = "" + FrameCodec.hexToInt(tokens[7]) * 10;
        wavelength = "" + FrameCodec.hexToInt(tokens[8]) * 100;
        attenuationA = "" + FrameCodec.hexToInt(tokens[9]) * 10;
        attenuationB = "" + FrameCodec.hexToInt(tokens[10]) * 10;
        attenuationC = "" + FrameCodec.hexToInt(tokens[11]) * 10;
        attenuationD = "" + FrameCodec.hexToInt(tokens[12]) * 10;
        splicePoints = "" + FrameCodec.hexToInt(tokens[13]);
        // Integer division by 10: a raw 30 becomes "3", and sendSettings multiplies by 10 to send
        // 30. The range check in sendSettings applies to the divided value, 0 to 10.
        cleaveAngle = FrameCodec.hexToInt(tokens[14]) / 10 + "";
        // All flags are cleared first so that no value from an earlier frame survives when the new
        // token is out of range.
        modeA = modeB = modeC = false;
        flagR0 = flagR1 = false;
        // Token 15 picks the mode flag and token 16 the flag pair. Values not listed leave every
        // flag false.
        switch (FrameCodec.hexToInt(tokens[15])) {
            case 0:
                modeA = true;
                break;
            case 1:
                modeB = true;
                break;
            case 2:
                modeC = true;
                break;
        }
        switch (FrameCodec.hexToInt(tokens[16])) {
            case 0:
                flagR0 = true;
                break;
            case 1:
                flagR1 = true;
                break;
        }
        lossA = "" + FrameCodec.hexToInt(tokens[17]);
        lossB = "" + FrameCodec.hexToInt(tokens[18]);
        // The first bit of the binary form selects the sign of the offset from 320
        String binary = FrameCodec.hexToBinary8(tokens[19]);
        int val;
        if (binary.startsWith("")) {
            // substring(1) drops the leading character and reads the rest in base 2. For example,
            // "0001010" gives 10, so the result is 330 here or 310 in the other branch. The 193 to
            // 447 check in sendSettings is exactly 320 plus or minus 127, the largest seven-bit
            // offset.
            val = 320 + Integer.parseInt(binary.substring(1, binary.length()), 2);
            centerWavelength = "" + val;
        } else {
            val = 320 - Integer.parseInt(binary.substring(1, binary.length()), 2);
            centerWavelength = "" + val;
        }
        // Token 20, the last one read, is why onData requires at least 21 tokens.
        fiberLength = "" + FrameCodec.hexToInt(tokens[20]);
    }

    /**
     * Shows or hides radios 2 to 7 and all six rows together and swaps the type image to match.
     * Radios 0 and 1 stay visible either way.
     */
    private void setPanelVisible(boolean visible) {
        panelVisible = visible;
        if (visible) {
            fiberTypeRadio2.setVisibility(View.VISIBLE);
            fiberTypeRadio3.setVisibility(View.VISIBLE);
            fiberTypeRadio4.setVisibility(View.VISIBLE);
            fiberTypeRadio5.setVisibility(View.VISIBLE);
            fiberTypeRadio6.setVisibility(View.VISIBLE);
            fiberTypeRadio7.setVisibility(View.VISIBLE);
            fiberRow0.setVisibility(View.VISIBLE);
            fiberRow1.setVisibility(View.VISIBLE);
            fiberRow2.setVisibility(View.VISIBLE);
            fiberRow3.setVisibility(View.VISIBLE);
            fiberRow4.setVisibility(View.VISIBLE);
            fiberRow5.setVisibility(View.VISIBLE);
            typeImage.setBackgroundResource(R.drawable.t03);
        } else {
            fiberTypeRadio2.setVisibility(View.GONE);
            fiberTypeRadio3.setVisibility(View.GONE);
            fiberTypeRadio4.setVisibility(View.GONE);
            fiberTypeRadio5.setVisibility(View.GONE);
            fiberTypeRadio6.setVisibility(View.GONE);
            fiberTypeRadio7.setVisibility(View.GONE);
            fiberRow0.setVisibility(View.GONE);
            fiberRow1.setVisibility(View.GONE);
            fiberRow2.setVisibility(View.GONE);
            fiberRow3.setVisibility(View.GONE);
            fiberRow4.setVisibility(View.GONE);
            fiberRow5.setVisibility(View.GONE);
            typeImage.setBackgroundResource(R.drawable.t03x);
        }
    }

    /**
     * Launches this screen from any Context without extras.
     */
    public static void start17(Context context) {
        Intent starter = new Intent(context, FiberTypeAct.class);
        context.startActivity(starter);
    }

    /**
     * Must run after setContentView, because every lookup here resolves against
     * activity_17_fiber_type. All radio listeners are attached before the delayed query is
     * scheduled.
     */
    private void initView() {
        fiberTypeRadio0 = findViewById(R.id.fiberTypeRadio0);
        fiberTypeRadio1 = findViewById(R.id.fiberTypeRadio1);
        fiberTypeRadio2 = findViewById(R.id.fiberTypeRadio2);
        fiberTypeRadio3 = findViewById(R.id.fiberTypeRadio3);
        fiberTypeRadio4 = findViewById(R.id.fiberTypeRadio4);
        fiberTypeRadio5 = findViewById(R.id.fiberTypeRadio5);
        fiberTypeRadio6 = findViewById(R.id.fiberTypeRadio6);
        fiberTypeRadio7 = findViewById(R.id.fiberTypeRadio7);
        typeImage = findViewById(R.id.typeImage);
        fiberRow0 = findViewById(R.id.fiberRow0);
        fiberRow1 = findViewById(R.id.fiberRow1);
        fiberRow2 = findViewById(R.id.fiberRow2);
        fiberRow3 = findViewById(R.id.fiberRow3);
        fiberRow4 = findViewById(R.id.fiberRow4);
        fiberRow5 = findViewById(R.id.fiberRow5);
        // The label toggles the panel and flips panelVisible through setPanelVisible.
        findViewById(R.id.fiberLabel).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (panelVisible) {
                    setPanelVisible(false);
                } else {
                    setPanelVisible(true);
                }
            }
        });
        // This timer's callback is empty, so it has no visible effect.
        Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler
                        .getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                    }
                });

        // All eight listeners follow the same pattern and act only when checked. Clearing the
        // group sends false to the other listeners, which they ignore. Re-checking the radio keeps
        // it selected, and its code is passed to sendFiberType, which sends nothing while
        // awaitingReply is false.
        fiberTypeRadio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio0.setChecked(isChecked);
                    sendFiberType(0);
                }
            }
        });
        fiberTypeRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio1.setChecked(isChecked);
                    sendFiberType(1);
                }
            }
        });
        fiberTypeRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio2.setChecked(isChecked);
                    sendFiberType(2);
                }
            }
        });
        fiberTypeRadio3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio3.setChecked(isChecked);
                    sendFiberType(3);
                }
            }
        });
        fiberTypeRadio4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio4.setChecked(isChecked);
                    sendFiberType(4);
                }
            }
        });
        fiberTypeRadio5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio5.setChecked(isChecked);
                    sendFiberType(5);
                }
            }
        });
        fiberTypeRadio6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio6.setChecked(isChecked);
                    sendFiberType(6);
                }
            }
        });
        fiberTypeRadio7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clearRadioChecks();
                    fiberTypeRadio7.setChecked(isChecked);
                    sendFiberType(7);
                }
            }
        });
        // The initial query, sent on an io thread 300 ms after setup. Type 8 gets past the
        // awaitingReply gate, because no reply has arrived yet and the flag starts false.
        Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers
                        .io())
                .observeOn(Schedulers
                        .io())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendFiberType(8);
                    }
                });
    }

    @Override
    public void onData(String result) {
        // Space-separated tokens are matched by index. Frames with fewer than 21 tokens are
        // dropped, because parseStatusFrame reads up to index 20.
        String[] resp = result.split(" ");
        boolean starts = result.startsWith("");
        if (starts) {
            return;
        }
        if (resp.length >= 21) {
            // Token 2 is the command code. One code only shows the save-success toast, and the
            // other is a status frame that goes on to parseStatusFrame.
            int cmd = FrameCodec.hexToInt(resp[2]);
            boolean modeResponse = (cmd == FrameCodec.hexToInt(""));
            if (modeResponse) {
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        ResultHandler.showMessageText(activityContext, activityContext.getString(R.string.save_success));
                    }
                });
            } else if (cmd == FrameCodec.hexToInt("")) {
                // Token 5 is the same type code that parseStatusFrame reads. For codes 0 and 1,
                // the frame is stored in lastMessage only if lastMessage is still blank.
                int mode = FrameCodec.hexToInt(resp[5]);
                if (mode == 0 || mode == 1) {
                    if (DateUtils2.isBlank(lastMessage)) {
                        lastMessage = result;
                    }
                }
                if (mode == 7 && DateUtils2.hasNonBlankChar(lastMessage)) {
                    lastMessage = lastMessage.replace("", "");
                    result = lastMessage.replace("", "");
                    lastMessage = result;
                }
                // Copied into a final local because the Runnable cannot capture result, which is
                // reassigned above.
                final String parsed = result;
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        parseStatusFrame(parsed);
                    }
                });
                // Set after the parse is scheduled, not after it runs. From then on, sendSettings
                // may send, and radio taps may send type frames again.
                dataReady = true;
                awaitingReply = true;
            }
        }
    }

    /**
     * Holds the first status frame received with type code 0 or 1. onData edits it when a code-7
     * frame arrives.
     */
    private String lastMessage = "";

    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Stays false until the first status frame arrives, so sendSettings does nothing before the
     * fields hold device values.
     */
    private boolean dataReady = false;
    /**
     * Gates sendFiberType: cleared after each type frame and while parseStatusFrame sets radios,
     * and set again by each status reply. This keeps user taps from sending a second type frame
     * before the device has answered.
     */
    private boolean awaitingReply = false;

    /**
     * Called from the radio listeners with codes 0 to 7 and from the initial query with 8. The
     * order is: send the type frame, schedule sendSettings, close the gate, and then, for codes 0
     * to 7, show the dialog.
     */
    public void sendFiberType(int type) {
        boolean isClearMode = type == 8;
        // Type 8 always goes out. Other codes are dropped while no reply is pending, for example
        // while parseStatusFrame sets radios or before the first reply arrives.
        if (!awaitingReply && !isClearMode) {
            return;
        }
        byte value = encodeFiberType(type);
        // Six bytes go to appendCrcFrame: two 126 bytes, 17, 0, 1, and the value. The value is 8
        // for the query, otherwise the code of whichever radio is checked.
        byte[] payload = new byte[]{
                126,
                126,
                17,
                0,
                1,
                isClearMode ? FrameCodec.intToByte(8) : value
        };
        byte[] command = FrameCodec.appendCrcFrame(payload);
        sendBytes(command);
        // The 300 ms delay puts the parameter frame after the type frame. sendSettings returns
        // early until dataReady is set, so after the initial query this call has no effect.
        Observable
                .timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers
                        .io())
                .observeOn(Schedulers
                        .io())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendSettings();
                    }
                });
        // Closed after sending, so that further taps are ignored until onData sees the next status
        // frame.
        awaitingReply = false;
        // Type 8, the query, skips the dialog. Every real selection, 0 to 7, posts message 1.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                messageHandler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Rebuilds the parameter frame from the decoded fields and the checked radio, but only after a
     * status frame has been received. It is called 300 ms after each type frame and from
     * onDestroy. The work happens inside runIfAlive.
     */
    public void sendSettings() {
        if (!dataReady) {
            return;
        }
        runIfAlive(new Runnable() {
            @Override
            public void run() {
                // If no radio is checked, type stays 0.
                int type = 0;
                if (fiberTypeRadio0.isChecked()) {
                    type = 0;
                } else if (fiberTypeRadio1.isChecked()) {
                    type = 1;
                } else if (fiberTypeRadio2.isChecked()) {
                    type = 2;
                } else if (fiberTypeRadio3.isChecked()) {
                    type = 3;
                } else if (fiberTypeRadio4.isChecked()) {
                    type = 4;
                } else if (fiberTypeRadio5.isChecked()) {
                    type = 5;
                } else if (fiberTypeRadio6.isChecked()) {
                    type = 6;
                } else if (fiberTypeRadio7.isChecked()) {
                    type = 7;
                }
                // Stays 0 when all mode flags are false, so a missing mode and modeA encode alike.
                // flagByte below works the same way.
                byte modeByte = 0;
                if (modeA) {
                    modeByte = FrameCodec.intToByte(0);
                } else if (modeB) {
                    modeByte = FrameCodec.intToByte(1);
                } else if (modeC) {
                    modeByte = FrameCodec.intToByte(2);
                }

                byte flagByte = 0;
                if (flagR0) {
                    flagByte = FrameCodec.intToByte(0);
                } else if (flagR1) {
                    flagByte = FrameCodec.intToByte(1);
                }

                // Each byte reverses the display scaling from parseStatusFrame: divide by 10 or
                // 100, or for cleaveAngle multiply by 10. For example, sampleRate "120" is sent as
                // 12.
                byte sampleRateByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(sampleRate, 0) / 10);
                byte wavelengthByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(wavelength, 0) / 100);
                byte attenuationAByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(attenuationA, 0) / 10);
                byte attenuationBByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(attenuationB, 0) / 10);
                byte attenuationCByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(attenuationC, 0) / 10);
                byte attenuationDByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(attenuationD, 0) / 10);
                byte splicePointsByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(splicePoints, 0));
                byte cleaveAngleByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(cleaveAngle, 0) * 10);
                byte lossAByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(lossA, 0));
                byte lossBByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(lossB, 0));
                byte wavelengthByte2 = FrameCodec.stringToByte(centerWavelength);
                byte fiberLengthByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(fiberLength, 0));

                // The unscaled values are checked separately: each range is compared with the
                // displayed number, not with the byte that is sent.
                int sampleRateVal = DateUtils2.parseIntOrDefault(sampleRate, 0);
                int wavelengthVal = DateUtils2.parseIntOrDefault(wavelength, 0);
                int attAVal = DateUtils2.parseIntOrDefault(attenuationA, 0);
                int attBVal = DateUtils2.parseIntOrDefault(attenuationB, 0);
                int attCVal = DateUtils2.parseIntOrDefault(attenuationC, 0);
                int attDVal = DateUtils2.parseIntOrDefault(attenuationD, 0);
                int splicePointsVal = DateUtils2.parseIntOrDefault(splicePoints, 0);
                int cleaveAngleVal = DateUtils2.parseIntOrDefault(cleaveAngle, 0);
                int lossAVal = DateUtils2.parseIntOrDefault(lossA, 0);
                int lossBVal = DateUtils2.parseIntOrDefault(lossB, 0);
                int centerWlVal = DateUtils2.parseIntOrDefault(centerWavelength, 0);

                // Every value must be in range before the parameter frame is sent
                if (centerWlVal >= 193 && centerWlVal <= 447) {
                    if (sampleRateVal >= 10 && sampleRateVal <= 2250) {
                        if (wavelengthVal >= 100 && wavelengthVal <= 10000) {
                            if (attAVal >= 10 && attAVal <= 700) {
                                if (attBVal >= 10 && attBVal <= 1000) {
                                    if (attCVal >= 10 && attCVal <= 700) {
                                        if (attDVal >= 10 && attDVal <= 1000) {
                                            if (splicePointsVal >= 0 && splicePointsVal <= 100) {
                                                if (cleaveAngleVal >= 0 && cleaveAngleVal <= 10) {
                                                    boolean validLoss;
                                                    // The lower bound for loss A depends on the build
                                                    // flavor: 40 when FlavorUtils.isAi7To9() is true,
                                                    // otherwise 20. The upper bound is 70 in both cases.
                                                    if (FlavorUtils.isAi7To9()) {
                                                        if (lossAVal >= 40 && lossAVal <= 70) {
                                                            validLoss = true;
                                                        } else {
                                                            validLoss = false;
                                                        }
                                                    } else {
                                                        if (lossAVal >= 20 && lossAVal <= 70) {
                                                            validLoss = true;
                                                        } else {
                                                            validLoss = false;
                                                        }
                                                    }
                                                    if (validLoss) {
                                                        if (lossBVal >= 50 && lossBVal <= 200) {
                                                            byte firstByte = encodeFiberType(-1);
                                                            byte secondByte = FrameCodec.intToByte(0);
                                                            byte thirdByte = FrameCodec.intToByte(DateUtils2.parseIntOrDefault("00000000", 0));
                                                            // Sixteen bytes in this fixed order: type, a
                                                            // zero-based byte, sample rate, wavelength, four
                                                            // attenuations, splice points, cleave angle, mode,
                                                            // flag, two losses, center wavelength and fiber
                                                            // length. parseStatusFrame decodes them from tokens
                                                            // 7 to 20 in the same sequence.
                                                            byte[] body = FrameCodec.concatNullSafe(new byte[]{},
                                                                    new byte[]{(byte) type, thirdByte, sampleRateByte, wavelengthByte,
                                                                            attenuationAByte, attenuationBByte, attenuationCByte, attenuationDByte,
                                                                            splicePointsByte, cleaveAngleByte, modeByte, flagByte,
                                                                            lossAByte, lossBByte, wavelengthByte2, fiberLengthByte});
                                                            byte[] frame = FrameCodec.appendCrcFrame(body);
                                                            sendBytes(frame);
                                                        } else {
                                                            // Each failed check shows a toast naming its field
                                                            // plus an error text, and the frame is not sent.
                                                            // Checks run in a fixed order, so only the first
                                                            // failing field is reported.
                                                            ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.welding_adjust_target_value) + getString(R.string.error));
                                                        }
                                                    } else {
                                                        ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.focus_target_value) + getString(R.string.error));
                                                    }
                                                } else {
                                                    ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.cutting_angle_max) + getString(R.string.error));
                                                }
                                            } else {
                                                ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.welding_overlap) + getString(R.string.error));
                                            }
                                        } else {
                                            ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.clean_time) + getString(R.string.error));
                                        }
                                    } else {
                                        ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.clean_current) + getString(R.string.error));
                                    }
                                } else {
                                    ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.pre_welding_time) + getString(R.string.error));
                                }
                            } else {
                                ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.pre_welding_electric) + getString(R.string.error));
                            }
                        } else {
                            ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.welding_time_ls) + getString(R.string.error));
                        }
                    } else {
                        ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.welding_electric_f1) + getString(R.string.error));
                    }
                } else {
                    ResultHandler.showMessageText(FiberTypeAct.this, getString(R.string.welding_center) + getString(R.string.error));
                }
            }
        });
    }

    /**
     * All outgoing frames, including the ones from sendFiberType and sendSettings, go through the
     * shared BleConnectionManager instance.
     */
    @Override
    public void sendBytes(byte[] bytes) {
        BleConnectionManager.getInstance().sendBytes(bytes);
    }

    /**
     * The layout must be set before initView looks up its views. The soft-mode query is started
     * before the views are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_17_fiber_type);
        registerCallback();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen writes the parameters unless SettingAct.backHandled is set. The flag
        // is then cleared, so it skips only one such write.
        if (!SettingAct.backHandled) {
            sendSettings();
        }
        SettingAct.backHandled = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen, and repeated events from a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        // Every back event returns true, so the default back handling never runs. Other keys go to
        // the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the connection manager's callback each time it resumes, so
        // onData receives frames while it is in front.
        BleConnectionManager.getInstance().setCallback(this);
    }

    /**
     * Has the public (View) signature used by layout onClick handlers. It only sends the test
     * command.
     */
    public void onTestClick(View v) {
        sendTestCommand();
    }
}
