/*
 * A debug screen that turns taps and long presses on two four-way pads and several command buttons
 * into CRC-framed byte messages, and sends them over Bluetooth through the hosting
 * IteamAct_Setting activity. onCreateView inflates the layout and initView wires every listener,
 * and it also sends one frame at once and a second one 300 ms later. A tap first sends a
 * mode-switch frame, then sends the command after a 300 ms timer so the command arrives second. A
 * long press sends the pad command directly, with no mode frame. Reports come in as hex text
 * through receivedMsgBle, which can disable the reset, clean and arc buttons.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norrefen.bluetooth.R;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Fiber_machine_debug extends BaseFragment {
    public static final String TAG = Fiber_machine_debug.class.getSimpleName();

    /**
     * Container for the left direction pad. Both pads use the same child ids, so every lookup must
     * go through the right container to reach the right image.
     */
    private RelativeLayout body_layout_left;
    /**
     * Container for the right direction pad. Its children are looked up with the same ids as the
     * left pad's.
     */
    private RelativeLayout body_layout_right;

    Button btn_reset;
    Button btn_clean;
    Button btn_arc;
    private Button btn_pause;
    private Button btn_focus_flag;

    /**
     * Value field read by leftAdjust and rightAdjust.
     */
    private EditText txt_v;
    private EditText txt_pushLength;


    /**
     * Push speed text that every panel method reads at send time. Its value is turned into the one
     * speed byte at the end of the payload.
     */
    private EditText et_machine_pushspeed;
    /**
     * Push length text that every panel method reads at send time. Its value becomes the leading
     * length bytes of the payload.
     */
    private EditText et_machine_pushLength;
    /**
     * Set only by setContext and passed to fragBackToAct by the back arrow. It stays null unless
     * setContext ran first.
     */
    Context mContext;


    public CustomSwitch mCustomSwitch2;


    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The view is inflated without attaching it (false), because the returned view is attached
        // by the fragment framework. initView must finish before the return so that fields and
        // listeners exist before any callback.
        @SuppressLint("InflateParams") View inflate = inflater.inflate(R.layout.frag_highcharts,
                container, false);


        initView(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Every 300 ms timer in this class is passed to addDisposable. This call to
        // clearRxBusDisposables at destroy is the only teardown the fragment performs for them.
        clearRxBusDisposables();
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initView(final View view) {
        // Looks up every view from the freshly inflated root, attaches listeners, and then sends
        // the opening frames. Because the fields are assigned here, methods that read them (panel,
        // adjust, receivedMsgBle) depend on this having run.
        mCustomSwitch2 = view.findViewById(R.id.custom_switch2);
        view.findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext may still be null here if setContext was never called.
                fragBackToAct(mContext);
            }
        });


        txt_v = view.findViewById(R.id.txt_v);
        txt_pushLength = view.findViewById(R.id.txt_pushLength);
        et_machine_pushspeed = view.findViewById(R.id.et_machine_pushspeed);
        et_machine_pushLength = view.findViewById(R.id.et_machine_pushLength);
        body_layout_left = view.findViewById(R.id.body_layout_left);
        body_layout_right = view.findViewById(R.id.body_layout_right);


        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.img_left_layout_left)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelLeft_left();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.img_left_layout_top)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelLeft_top();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.img_left_layout_right)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelLeft_right();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.img_left_layout_bottom)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelLeft_bottom();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.img_left_layout_left)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelRight_left();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.img_left_layout_top)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelRight_top();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.img_left_layout_right)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelRight_right();
            }
        }, 800);

        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.img_left_layout_bottom)).setOnLongTouchListener(new LongTouchRelativeLayout.LongTouchListener() {
            @Override
            public void onLongTouch() {
                panelRight_bottom();
            }
        }, 800);

        // A tap on a left-pad image goes through onLeftClick. That listener sends the factory-mode
        // frame first and dispatches on the tapped view's id.
        body_layout_left.findViewById(R.id.img_left_layout_left).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.img_left_layout_top).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.img_left_layout_right).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.img_left_layout_bottom).setOnClickListener(onLeftClick);

        // The same ids as on the left pad, but wired to onRightClick. The separate listener
        // object, not the id, is what routes these taps to the panelRight methods.
        body_layout_right.findViewById(R.id.img_left_layout_left).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.img_left_layout_top).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.img_left_layout_right).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.img_left_layout_bottom).setOnClickListener(onRightClick);


        btn_reset = view.findViewById(R.id.btn_reset);
        btn_clean = view.findViewById(R.id.btn_clean);
        btn_pause = view.findViewById(R.id.btn_pause);
        btn_arc = view.findViewById(R.id.btn_arc);

        // All four command buttons share one listener, which picks the action from the view id.
        btn_reset.setOnClickListener(onClickListener);
        btn_clean.setOnClickListener(onClickListener);
        btn_pause.setOnClickListener(onClickListener);
        btn_arc.setOnClickListener(onClickListener);

        // The two adjust images share the command listener, so they also get a mode frame ahead of
        // their own delayed frame.
        view.findViewById(R.id.img_left_adjust).setOnClickListener(onClickListener);
        view.findViewById(R.id.img_right_adjust).setOnClickListener(onClickListener);


        btn_focus_flag = view.findViewById(R.id.btn_focus_flag);
        btn_focus_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends its frame at once, with no mode switch and no delay.
                byte[] sendMsg = FrameCodec.appendCrcFrame(new byte[]{});
                sendBleMsg(sendMsg);
            }
        });

        // One frame goes out as soon as the view is built.
        sendBleMsg(FrameCodec.appendCrcFrame(new byte[]{}));
        // Built once and captured as final by the timer callback. The timer runs on the io
        // scheduler and delivers on the main thread, so sendBleMsg is called on the UI thread 300
        // ms after the first frame.
        final byte[] byte_dc43 = FrameCodec.appendCrcFrame(new byte[]{});
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(byte_dc43);
                    }
                }));
    }

    /**
     * Shared handler for the command buttons and the adjust images. Each case sends a mode frame
     * synchronously and then calls a command method that sends its own frame after 300 ms, so the
     * mode frame always goes out first. Only the pause button switches to work mode; every other
     * case switches to factory mode.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_left_adjust:
                    recoveryFactoryMode();
                    leftAdjust();
                    break;
                case R.id.img_right_adjust:
                    recoveryFactoryMode();
                    rightAdjust();
                    break;
                case R.id.btn_reset://复位
                    recoveryFactoryMode();
                    reset();
                    break;
                case R.id.btn_clean://清洁
                    recoveryFactoryMode();
                    clean();
                    break;
                case R.id.btn_pause://继续
                    recoveryWorkmode();
                    continueArc();
                    break;
                case R.id.btn_arc://放电
                    recoveryFactoryMode();
                    arc();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tap handler for the left pad. v is final so the timer callback can read its id after the
     * delay. For example, tapping the top image sends the factory-mode frame at t=0 and calls
     * panelLeft_top at roughly t=300 ms on the main thread.
     */
    private View.OnClickListener onLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            /**
             * 切换工厂模式
             */
            recoveryFactoryMode();
            addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {

                            // Ids not listed here fall to default, so nothing is sent after the
                            // mode frame.
                            switch (v.getId()) {
                                case R.id.img_left_layout_left:
                                    panelLeft_left();
                                    break;
                                case R.id.img_left_layout_top:
                                    panelLeft_top();
                                    break;
                                case R.id.img_left_layout_right:
                                    panelLeft_right();
                                    break;
                                case R.id.img_left_layout_bottom:
                                    panelLeft_bottom();
                                    break;
                                default:
                                    break;
                            }

                        }
                    }));
        }
    };

    /**
     * Tap handler for the right pad, with the same 300 ms ordering as onLeftClick. It maps the
     * shared ids to the panelRight methods.
     */
    private View.OnClickListener onRightClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            /**
             * 切换工厂模式
             */
            recoveryFactoryMode();
            addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            switch (v.getId()) {
                                case R.id.img_left_layout_left:
                                    panelRight_left();
                                    break;
                                case R.id.img_left_layout_top:
                                    panelRight_top();
                                    break;
                                case R.id.img_left_layout_right:
                                    panelRight_right();
                                    break;
                                case R.id.img_left_layout_bottom:
                                    panelRight_bottom();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));

        }
    };

    /**
     * Builds the CRC frame now and sends it 300 ms later, so it trails the factory-mode frame its
     * click case sent just before.
     */
    final void leftAdjust() {
        String temp_v = txt_v.getText().toString();
        String temp_Length = txt_pushLength.getText().toString();
        byte money = FrameCodec.intToByte(DateUtils2.toInt(temp_v, 0));
        byte time = FrameCodec.intToByte(DateUtils2.toInt(temp_Length, 0));
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));
    }


    /**
     * Same delayed send as leftAdjust. It is reached from the right adjust image after its
     * factory-mode frame.
     */
    final void rightAdjust() {
        String tamp_v = txt_v.getText().toString();
        String temp_Length = txt_pushLength.getText().toString();
        byte money = FrameCodec.intToByte(DateUtils2.toInt(tamp_v, 0));
        byte time = FrameCodec.intToByte(DateUtils2.toInt(temp_Length, 0));
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));
    }

    /**
     * 复位命令：
     */
    final void reset() {
        // The frame is built once and captured as final. The 300 ms timer makes it follow the
        // factory-mode frame from the reset case.
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;

        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));
    }

    /**
     * Same delayed pattern as reset. It follows the factory-mode frame from the clean case.
     */
    final void clean() {
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));
    }

    /**
     * 继续命令：
     */
    final void continueArc() {
        // Sent 300 ms after the work-mode frame that the pause case sends. This is the only
        // command that follows work mode rather than factory mode.
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));

    }


    /**
     * 放电命令
     */
    final void arc() {
        // Delayed 300 ms so it trails the factory-mode frame from the arc case.
        byte[] sendMsg = new byte[]{};
        sendMsg = FrameCodec.appendCrcFrame(sendMsg);
        final byte[] finalSendMsg = sendMsg;

        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBleMsg(finalSendMsg);
                    }
                }));
    }


    /**
     * Builds a payload of the push length bytes followed by one speed byte, wraps it with
     * appendCrcFrame and sends it immediately. For example, length "100" and speed "5" give
     * intToBytes(100) followed by intToByte(5) inside the frame. On a tap, the delay comes from
     * onLeftClick; on a long press, there is none.
     */
    final void panelLeft_left() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        // The 0 argument is the fallback value passed to DateUtils2.toInt for this text.
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));


        byte[] startByte = new byte[]{};
        // Starting from an empty array, the result begins with exactly the length bytes.
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        // The speed byte goes after the length bytes, so changing this order changes where the
        // receiver finds each field.
        startByte = FrameCodec.appendByte(startByte, push_speed);

        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * Builds the same length-then-speed payload from the same two fields as panelLeft_left. Only
     * the touch that triggers it differs.
     */
    final void panelLeft_top() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));


        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);

        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * Same payload construction as the other left-pad methods, reading both edit fields at call
     * time.
     */
    final void panelLeft_right() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));


        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);

        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }


    /**
     * Same payload construction. It is reached by a tap after the 300 ms delay or directly by a
     * long press.
     */
    final void panelLeft_bottom() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));
        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);
        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }


    /**
     * Right-pad counterpart with the same length-then-speed payload and immediate send.
     */
    final void panelRight_left() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));
        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);
        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * Same payload as panelRight_left. It is reached through onRightClick or a long press on the
     * right pad's top image.
     */
    final void panelRight_top() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));
        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);
        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * Same payload construction from the current speed and length text.
     */
    final void panelRight_right() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));
        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);
        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * Same payload construction. It is the last of the eight direction handlers.
     */
    final void panelRight_bottom() {
        String temp_pushspeed = et_machine_pushspeed.getText().toString();
        String temp_pushLength = et_machine_pushLength.getText().toString();
        byte push_speed = FrameCodec.intToByte(DateUtils2.toInt(temp_pushspeed, 0));//速度
        byte[] push_length = FrameCodec.intToBytes(DateUtils2.toInt(temp_pushLength, 0));
        byte[] startByte = new byte[]{};
        startByte = FrameCodec.concatNullSafe(startByte, push_length);


        startByte = FrameCodec.appendByte(startByte, push_speed);
        byte[] sendMsg = FrameCodec.appendCrcFrame(startByte);
        sendBleMsg(sendMsg);
    }

    /**
     * 蓝牙上报信息
     */
    public void receivedMsgBle(String receivedData) {
        // The report is treated as hex tokens separated by single spaces. Token positions, not
        // labels, pick the fields.
        Log.e(TAG, "receivedMsg: " + receivedData);
        String[] split = receivedData.split(" ");
        // More than 8 tokens guarantees that indices 2 and 5 exist before they are read.
        if (split.length > 8) {
            // Compares the third token numerically against hexToInt("43"), so both sides go
            // through the same conversion.
            if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("43")) {
                byte[] hexString2Bytes = FrameCodec.hexStringToBytes(split[5]);
                // The sixth token is converted to bytes and then to a number. Any result other
                // than 1 takes the disabling branch.
                long startReason = FrameCodec.bytesToDecimalInt(hexString2Bytes);
                if (startReason != 0x01) {
                    // Views may only be changed on the UI thread, so the change is posted there
                    // whatever thread delivered the report. Nothing in this class re-enables these
                    // buttons, so they stay disabled for the life of this view.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pause button is not included, so continue/work-mode commands
                            // stay available.
                            btn_reset.setEnabled(false);
                            btn_clean.setEnabled(false);
                            btn_arc.setEnabled(false);
                            btn_reset.setBackgroundResource(R.drawable.btn_reset_disable);
                            btn_clean.setBackgroundResource(R.drawable.btn_reset_disable);
                            btn_arc.setBackgroundResource(R.drawable.btn_reset_disable);
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            }
        }


        if (split.length >= 16) {
            if (FrameCodec.hexToInt(split[2]) == FrameCodec.hexToInt("17")) {
                if (FrameCodec.hexToInt(split[5]) != 0x00) {
                } else {
                }
            }
        }
    }

    @Override
    public void receivedMsg(String receivedData) {
    }

    /**
     * 设置成工厂模式
     */
    public void recoveryFactoryMode() {
        // Sends immediately, with no timer. Callers that follow it with a command rely on that
        // command's own 300 ms delay to keep the mode frame first.
        Log.i(TAG, "recoveryWorkmode 设置成 工厂模式。");
        byte[] sendMsg = FrameCodec.appendCrcFrame(new byte[]{});
        sendBleMsg(sendMsg);
    }

    /**
     * 设置成工作模式
     */
    public void recoveryWorkmode() {
        // Called only from the pause case, just before continueArc schedules its delayed frame.
        Log.i(TAG, "recoveryWorkmode 设置成 工作模式。");
        byte[] sendMsg = FrameCodec.appendCrcFrame(new byte[]{});
        sendBleMsg(sendMsg);
    }

    final void sendBleMsg(byte[] sendMsg) {
        // Frames are forwarded only when the host activity is an IteamAct_Setting. Under any other
        // host, or when getActivity() returns null (instanceof is false), the frame is silently
        // dropped.
        if (getActivity() instanceof IteamAct_Setting) {
            ((IteamAct_Setting) getActivity()).sendBleMsg(sendMsg);
        }
    }

    @Override
    public void connected() {
        // Connection changes are only logged; no button state or frame depends on them.
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void setContext(Context context) {
        // Stores the context used later by the back arrow's fragBackToAct call.
        mContext = context;
    }

    @Override
    public void release() {
    }
}
