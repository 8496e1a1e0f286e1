/*
 * Builds a control screen that turns button presses and text-field input into byte frames, sends
 * them with writeBleData, and reads reply text back in handleResponse. Every outgoing frame passes
 * through FrameCodec.appendCrcFrame. Frames built from the fields also carry a command byte parsed
 * from one field and the bytes crcToBytes makes from another. Most click paths send a fixed frame
 * at once, then send a second frame 300 ms later through an Rx timer that is observed on the main
 * scheduler and registered with addSubscription. autoQueryEnabled links the auto query started
 * from onCreateView to handleResponse: a long enough reply turns off the 800 ms repeat.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;

import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import rx.schedulers.Schedulers;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.scheduler.MainScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Wires the views in initViews, sends frames from the click and long-touch handlers, and updates
 * button state from replies passed to handleResponse.
 */
public class DeviceFragment extends BaseFragment {

    /**
     * Public so code outside this class can reach the switch; it is only looked up here, and no
     * listener is attached to it.
     */
    public CustomSwitch toggleSwitch;

    private View rootView;
    /**
     * Text is parsed with 0 as the fallback and turned into the single byte that sendWriteData and
     * sendWriteFromEdit put at the end of their frames.
     */
    private EditText keyEditText;
    /**
     * Text is parsed with 0 as the fallback and passed to crcToBytes, which gives the middle bytes
     * of the frames built by sendWriteData and sendWriteFromEdit.
     */
    private EditText lengthEditText;
    /**
     * Bound to et_address_h; every readData and readBlock method turns its number into the command
     * byte appended after the other bytes.
     */
    private EditText addressEditText;
    /**
     * Bound to et_address_l; every readData and readBlock method passes its number to crcToBytes
     * to make the leading bytes of the frame.
     */
    private EditText dataEditText;
    private Button firstButton;
    private Button secondButton;
    private Button startButton;
    private Button stopButton;
    private Button actionButton;
    private Button shareButton;
    /**
     * Both layouts hold children with the same ids btn_1 to btn_4, so each lookup must go through
     * its own layout to reach the right child.
     */
    private RelativeLayout shortPressLayout;
    private RelativeLayout longPressLayout;
    /**
     * Starts true, so the 800 ms repeat in autoQuery fires unless handleResponse has already
     * cleared it. Nothing in this class sets it back to true, so a second autoQuery on the same
     * instance after a reply would skip the repeat.
     */
    private boolean autoQueryEnabled = true;

    /**
     * Each case sends one fixed frame right away and then schedules a second frame 300 ms later.
     * The frames therefore reach writeBleData in that order, with a gap between them.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.read_data:
                    sendCommandShort();
                    sendWriteData();
                    break;
                case R.id.read_data_1:
                    sendCommandShort();
                    sendPressFirstDelayed();
                    break;
                case R.id.read_data_2:
                    sendCommandShort();
                    sendPressSecond();
                    break;
                case R.id.read_data_3:
                    // Only this case starts with sendCommandSecond instead of sendCommandShort.
                    // The field named startButton is bound to this id, while stopButton is bound
                    // to read_data_4, which runs sendPressShort.
                    sendCommandSecond();
                    sendPressStop();
                    break;
                case R.id.read_data_4:
                    sendCommandShort();
                    sendPressShort();
                    break;
                case R.id.read_data_5:
                    sendCommandShort();
                    sendWriteFromEdit();
                    break;
            }
        }
    };

    /**
     * This method and the three after it all build a frame from an empty payload and write it
     * after a 300 ms timer. They differ only in name and in the button that calls them.
     */
    private void sendPressShort() {
        // The frame is built now, on the calling thread, and captured as final so the timer
        // callback can send it later.
        final byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        // The timer runs on the io scheduler and delivers on MainScheduler, so writeBleData is
        // called on the scheduler this code uses for UI work. Registering with addSubscription
        // hands the timer to the base class.
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(data);

                    }
                }));
    }

    private void sendPressSecond() {
        final byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(data);

                    }
                }));
    }

    private void sendPressStop() {
        final byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(data);

                    }
                }));
    }

    private void sendPressFirstDelayed() {
        final byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(data);

                    }
                }));
    }

    /**
     * Handles plain taps in the short_press layout. The fixed frame goes out at once, and 300 ms
     * later the id of the tapped child picks the read method. For example, tapping btn_3 sends the
     * short command, then calls readBlockTwo.
     */
    private View.OnClickListener shortPressListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            sendCommandShort();

            addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new OneArgCallback<Long>() {

                        @Override
                        public void call(Long aLong) {
                            // The switch reads only the view id. The tap handler registered, not
                            // the id, decides whether btn_1 maps to readData or to readBlockFour.
                            switch (view.getId()) {
                                case R.id.btn_1:
                                    readData();
                                    break;
                                case R.id.btn_2:
                                    readBlockOne();
                                    break;
                                case R.id.btn_3:
                                    readBlockTwo();
                                    break;
                                case R.id.btn_4:
                                    readBlockThree();
                                    break;
                            }
                        }
                    }));
        }
    };

    /**
     * Same flow as shortPressListener but mapped to readBlockFour through readBlockSeven. Tapping
     * btn_1 in long_press sends the short command and, 300 ms later, calls readBlockFour.
     */
    private View.OnClickListener longPressListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            sendCommandShort();

            addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.getScheduler())
                    .subscribe(new OneArgCallback<Long>() {

                        @Override
                        public void call(Long aLong) {
                            switch (view.getId()) {
                                case R.id.btn_1:
                                    readBlockFour();
                                    break;
                                case R.id.btn_2:
                                    readBlockFive();
                                    break;
                                case R.id.btn_3:
                                    readBlockSix();
                                    break;
                                case R.id.btn_4:
                                    readBlockSeven();
                                    break;
                            }
                        }
                    }));
        }
    };


    /**
     * Must run once the layout is inflated, since it looks up every widget in v and stores it in
     * the fields the handlers use later.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initViews(View v) {

        v.findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed through as it is; notifySettingAct receives null if the
                // fragment is detached when the tap lands.
                notifySettingAct(getActivity());
            }
        });
        toggleSwitch = v.findViewById(R.id.toggle_switch);

        keyEditText = v.findViewById(R.id.et_key);
        lengthEditText = v.findViewById(R.id.et_len);
        // In demo mode the length and key fields start filled, so sendWriteData without any typing
        // encodes length 10 and key 9 instead of the fallback 0.
        if (FlavorUtils.isDemoMode()) {
            lengthEditText.setText("10");
            keyEditText.setText("9");
        }
        addressEditText = v.findViewById(R.id.et_address_h);
        dataEditText = v.findViewById(R.id.et_address_l);

        shortPressLayout = v.findViewById(R.id.short_press);
        longPressLayout = v.findViewById(R.id.long_press);

        ((LongTouchRelativeLayout)shortPressLayout.findViewById(R.id.btn_2)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                // The long-touch handlers call the read method directly. Unlike a tap, they send
                // no short command before it and use no 300 ms delay. Every child gets the same
                // 800 value and the same mapping as its tap handler.
                readBlockOne();
            }
        }, 800);

        ((LongTouchRelativeLayout)shortPressLayout.findViewById(R.id.btn_4)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockThree();
            }
        }, 800);

        ((LongTouchRelativeLayout)shortPressLayout.findViewById(R.id.btn_3)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockTwo();
            }
        }, 800);

        ((LongTouchRelativeLayout)shortPressLayout.findViewById(R.id.btn_1)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readData();
            }
        }, 800);

        ((LongTouchRelativeLayout)longPressLayout.findViewById(R.id.btn_2)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockFive();
            }
        }, 800);

        ((LongTouchRelativeLayout)longPressLayout.findViewById(R.id.btn_4)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockSeven();
            }
        }, 800);

        ((LongTouchRelativeLayout)longPressLayout.findViewById(R.id.btn_3)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockSix();
            }
        }, 800);

        ((LongTouchRelativeLayout)longPressLayout.findViewById(R.id.btn_1)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                readBlockFour();
            }
        }, 800);

        // Set click listener for each button
        shortPressLayout.findViewById(R.id.btn_2).setOnClickListener(shortPressListener);
        // One listener instance serves all four children of a layout, which is why it branches on
        // view id inside the timer callback.
        shortPressLayout.findViewById(R.id.btn_4).setOnClickListener(shortPressListener);
        shortPressLayout.findViewById(R.id.btn_3).setOnClickListener(shortPressListener);
        shortPressLayout.findViewById(R.id.btn_1).setOnClickListener(shortPressListener);

        longPressLayout.findViewById(R.id.btn_2).setOnClickListener(longPressListener);
        longPressLayout.findViewById(R.id.btn_4).setOnClickListener(longPressListener);
        longPressLayout.findViewById(R.id.btn_3).setOnClickListener(longPressListener);
        longPressLayout.findViewById(R.id.btn_1).setOnClickListener(longPressListener);

        // Only these four buttons are kept in fields, because handleResponse later disables three
        // of them. read_data and read_data_5 are looked up once for their listener.
        firstButton = v.findViewById(R.id.read_data_1);
        secondButton = v.findViewById(R.id.read_data_2);
        startButton = v.findViewById(R.id.read_data_3);
        stopButton = v.findViewById(R.id.read_data_4);

        firstButton.setOnClickListener(buttonListener);
        secondButton.setOnClickListener(buttonListener);
        startButton.setOnClickListener(buttonListener);
        stopButton.setOnClickListener(buttonListener);
        v.findViewById(R.id.read_data).setOnClickListener(buttonListener);
        v.findViewById(R.id.read_data_5).setOnClickListener(buttonListener);

        actionButton = v.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a frame built from an empty payload straight away, with no leading command
                // and no timer.
                final byte[] writeData = FrameCodec.appendCrcFrame(new byte[]{});
                writeBleData(writeData);
            }
        });

        shareButton = v.findViewById(R.id.share_button);
        // The share button is only made visible here. When neither check passes, it keeps whatever
        // visibility the layout gives it.
        if (AppContext.getAppInstance().isPushEnabled() || FlavorUtils.isDeviceAiX2()) {
            shareButton.setVisibility(View.VISIBLE);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog callback does the work only when its button is tapped. Closing the
                // dialog another way sends nothing.
                FlavorUtils.showDialog(getActivity(), getString(R.string.toast_it_failed),
                        getString(R.string.toast_you_will_download_the_event_db_file),
                        getString(R.string.toast_tap_download_to_start),
                        getString(R.string.menu_download), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                FlavorUtils.showTip(getActivity(), getString(R.string.toast_it_failed) + getString(R.string.toast_you_will_download_the_event_db_file));
                                // Queues WaitDialog.dismiss to run 10000 ms later on the UI
                                // thread, so a wait dialog still open by then is closed even if no
                                // reply arrives.
                                postDelayedOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitDialog.dismiss();
                                    }
                                }, 10000L);


                                // The frame goes out right after the tip is shown and the dismiss
                                // is queued, without waiting for the 10 s delay.
                                final byte[] writeData = FrameCodec.appendCrcFrame(new byte[]{});
                                writeBleData(writeData);

                                // With DialogX, returning false lets the dialog close after the
                                // click; returning true would keep it open.
                                return false;

                            }
                        });

            }
        });
    }

    /**
     * Builds its frame at click time from the key and length fields: buildFrame(empty,
     * crcToBytes(length), [key byte]), then wrapped by appendCrcFrame. In demo mode with untouched
     * fields, length 10 and key 9 give crcToBytes(10) followed by intToByte(9).
     */
    private void sendWriteData() {
        byte byte1;
        // Empty or non-numeric text falls back to 0, so a blank form still yields a frame instead
        // of an exception.
        int key2Value = DateUtils2.parseIntOrDefault(keyEditText.getText().toString(), 0);
        int length2Value = DateUtils2.parseIntOrDefault(lengthEditText.getText().toString(), 0);
        byte1 = FrameCodec.intToByte(key2Value);
        byte[] byte2 = FrameCodec.crcToBytes(length2Value);

        byte[] data = new byte[]{};
        byte[] buildData = FrameCodec.buildFrame(data, byte2, new byte[]{byte1});
        final byte[] finalData = FrameCodec.appendCrcFrame(buildData);

        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(finalData);

                    }
                }));
    }

    /**
     * Builds exactly the same frame as sendWriteData from the same fields with the same 300 ms
     * delay; only the button that calls it differs (read_data_5 instead of read_data).
     */
    private void sendWriteFromEdit() {
        byte byte1;
        int key2Value = DateUtils2.parseIntOrDefault(keyEditText.getText().toString(), 0);
        int length2Value = DateUtils2.parseIntOrDefault(lengthEditText.getText().toString(), 0);
        byte1 = FrameCodec.intToByte(key2Value);
        byte[] byte2 = FrameCodec.crcToBytes(length2Value);

        byte[] data = new byte[]{};
        byte[] buildData = FrameCodec.buildFrame(data, byte2, new byte[]{byte1});
        final byte[] finalData = FrameCodec.appendCrcFrame(buildData);

        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(finalData);

                    }
                }));
    }

    /**
     * Reads both address fields at the moment it runs. When called from a tap timer, it uses the
     * field values from 300 ms after the tap, not from the tap itself.
     */
    private void readData() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        // The empty high part means concatBytes yields only the crcToBytes output, which then gets
        // the command byte appended before appendCrcFrame wraps the result.
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        // Writes immediately. Any delay before a read comes from the caller's timer, not from
        // here.
        writeBleData(finalData);
    }

    /**
     * The same encoding as readData, from the same two fields. Each readBlock method differs only
     * in which button and handler reach it, so the frame depends on the fields alone.
     */
    private void readBlockOne() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockTwo() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockThree() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockFour() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockFive() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockSix() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    private void readBlockSeven() {
        int value = DateUtils2.parseIntOrDefault(addressEditText.getText().toString(), 0);
        int ts = DateUtils2.parseIntOrDefault(dataEditText.getText().toString(), 0);
        final byte command = FrameCodec.intToByte(value);
        byte[] byte2h = {};
        byte[] byte2l = FrameCodec.crcToBytes(ts);
        byte[] byte2 = FrameCodec.concatBytes(byte2h, byte2l);
        final byte[] finalData = FrameCodec.appendCrcFrame(FrameCodec.appendByte(byte2, command));

        writeBleData(finalData);
    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void initListeners() {
    }

    /**
     * Three writes are spread over time: the first frame at once, a second at 300 ms, and the same
     * second frame again at 800 ms unless a reply has already cleared autoQueryEnabled.
     */
    private void autoQuery() {
        // send
        writeBleData(FrameCodec.appendCrcFrame(new byte[]{}));

        // Built once and shared by both timers, so the 300 ms and 800 ms writes send identical
        // bytes.
        final byte[] temp = FrameCodec.appendCrcFrame(new byte[]{});
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        writeBleData(temp);

                    }
                }));

        // Repeat the query only if no reply has arrived yet
        addSubscription(rx.Observable.timer(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {

                    @Override
                    public void call(Long aLong) {
                        // The flag is read when the timer fires, not when it was scheduled. A
                        // reply handled within the first 800 ms cancels this write.
                        if (autoQueryEnabled) {
                            writeBleData(temp);


                        }
                    }
                }));
    }

    /**
     * Expects space-separated hex tokens. An empty string splits into one empty token, which
     * passes neither length check and changes nothing.
     */
    public void handleResponse(String fdata) {

        String data = fdata;
        String[] dataArray = data.split(" ");

        // More than 8 tokens counts as a reply and stops the auto query repeat. It also guarantees
        // that indexes 2 and 5, read below, exist.
        if (dataArray.length > 8) {
            // Cleared before the token at index 2 is checked, so any reply of this length stops
            // the repeat, whatever it holds.
            autoQueryEnabled = false;
            int fBattery = FrameCodec.hexToInt(dataArray[2]);
            // Both sides go through hexToInt, so the token at index 2 is compared to the value
            // parsed from the text "43".
            if (fBattery == FrameCodec.hexToInt("43")) {
                int bat = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(dataArray[5]));
                // Any decoded value at index 5 other than 1 disables the first, second and stop
                // buttons and gives them the secondary background. No code here turns them back
                // on.
                if (bat != 1) {
                    try {
                        // If the fragment is no longer attached, getActivity() returns null; the
                        // exception is caught and printed, and the buttons stay as they were.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                firstButton.setEnabled(false);
                                secondButton.setEnabled(false);
                                stopButton.setEnabled(false);

                                firstButton.setBackgroundResource(R.drawable.edge_oval_secondary);
                                secondButton.setBackgroundResource(R.drawable.edge_oval_secondary);
                                stopButton.setBackgroundResource(R.drawable.edge_oval_secondary);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // A reply of 16 or more tokens also passes the first check, so both blocks run for it.
        if (dataArray.length >= 16) {
            int fr = FrameCodec.hexToInt(dataArray[2]);

            // Returns unless the token at index 2 parses to the same value as "17".
            if (fr != FrameCodec.hexToInt("17")) return;
            FrameCodec.hexToInt(dataArray[5]);
        }
    }

    /**
     * Sends a frame built from an empty payload immediately. Most tap paths call it before
     * scheduling their own delayed frame.
     */
    public void sendCommandShort() {
        writeBleData(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    /**
     * Sends its frame immediately; only the read_data_3 case uses it in place of sendCommandShort.
     */
    public void sendCommandSecond() {
        writeBleData(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(rootView);

        try {
            // getBoolean gives false when the key is missing. If the fragment has no arguments,
            // getArguments() returns null and the exception is caught, so no auto query starts.
            boolean isAutoQuery = getArguments().getBoolean("EXTRA_IS_AUTO_QUERY");
            if (isAutoQuery) {
                // initViews has already run, so the timers started here can rely on the widget
                // fields being set.
                autoQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(). Every timed write in this class was passed to
        // addSubscription, which is what disposeAll works on.
        disposeAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only rootView is cleared here; the widget fields keep their references until initViews
        // reassigns them on the next onCreateView.
        rootView = null;
    }
}
