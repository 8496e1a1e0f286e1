/*
 * Shows an emergency-plan detail screen and drives a Bluetooth device through it. Buttons start
 * disabled, and the screen reacts to frames that arrive through onData. Frame handling can start a
 * 20-second reading countdown through the CountdownManager singleton, with a 22-second handler
 * fallback behind it. When the countdown ends, resetControls enables the start, scroll-to-top and
 * replace-electrode buttons and wires their click actions. The countingDown and allowUpdate flags
 * are shared between the frame handler, the countdown callbacks and the delayed send chain.
 * onDestroy cancels the countdown and clears the handler so that neither touches the screen
 * afterwards.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.utils.CountdownManager;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the BleConnectionManager callback so that incoming device frames reach
 * onData.
 */
public class EnterEmergencyPlanDetailAct extends BaseBLEActivity {
    private static final String TAG9 = EnterEmergencyPlanDetailAct.class.getSimpleName();
    /**
     * 导航栏
     */
    private NavHeaderView navHeader;
    /**
     * Package-private rather than private because the static TickRunnable writes the countdown
     * text onto it through the listener's activity reference.
     */
    Button confirmButton;
    private Button startButton;
    private Button scrollTopButton;
    private Button replaceElectrodeButton;
    /**
     * Count passed in by launch under "EXTRA_TIMES"; it is 0 when the extra is absent, and
     * onCreate uses it to decide whether to talk to the device at all.
     */
    private int times;

    private ScrollView scrollView;

    /**
     * Must run after setContentView, because every findViewById here resolves against the inflated
     * layout.
     */
    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        confirmButton = findViewById(R.id.confirmButton);
        startButton = findViewById(R.id.start);
        scrollTopButton = findViewById(R.id.scrollTop);
        replaceElectrodeButton = findViewById(R.id.replaceElectrode);

        navHeader = findViewById(R.id.navHeader);
        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    int normalColor = Color.BLACK;
    int highlightColor = Color.BLUE;

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it carries
     * the 22-second reset fallback, and onDestroy removes everything queued on it.
     */
    Handler handler = new Handler();

    /**
     * 启用各按钮并设置点击事件
     */
    final void resetControls(int typeTimes) {
        // Called when a countdown ends with the type value that started it; typeTimes is captured
        // by the start button listener to compute the command value.
        confirmButton.setText("");

        startButton.setEnabled(true);
        scrollTopButton.setEnabled(true);
        replaceElectrodeButton.setEnabled(true);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command value is the global totalTimes minus the type plus 200; for example,
                // totalTimes 4500 with typeTimes 4000 gives 700, which is encoded via
                // intToBigEndianBytes and wrapped by appendCrcFrame.
                int order = BaseAppCompatAct.totalTimes - typeTimes + 200;
                byte[] bs = FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(new byte[]{}, FrameCodec.intToBigEndianBytes(order)));
                //同一命令发送两次，间隔600毫秒
                sendBytes(bs);
                // The same frame is sent a second time 600 ms after the first, and a further 600
                // ms later the confirm button may be rewired; each subscription is handed to
                // addDisposable2.
                Observable
                        .timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable2(d);
                            }

                            @Override
                            public void onNext(Long aLong) {
                                sendBytes(bs);
                                Observable
                                        .timer(600, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                addDisposable2(d);
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                // Skipped once an opcode 0x70 frame has cleared
                                                // allowUpdate, so the confirm button then keeps the
                                                // finish action that frame installed.
                                                if (allowUpdate) {
                                                    confirmButton.setText("");
                                                    confirmButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            UpdateAct.launch(EnterEmergencyPlanDetailAct.this);
                                                        }
                                                    });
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

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        replaceElectrodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplaceElectrodeAct.start34(activityContext);
            }
        });

        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the scroll until the ScrollView has processed pending layout, so
                // smoothScrollTo(0, 0) works against current dimensions.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
            }
        });

        // Replaces any earlier confirm action with a no-op, so the finish or update action set by
        // frame handling does not survive a reset.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void prepareState() {

    }

    /**
     * Callers must pass a Context that can start activities; times travels as the "EXTRA_TIMES"
     * int extra read back in onCreate.
     */
    public static void launch(Context context, int times) {
        Intent intent = new Intent(context, EnterEmergencyPlanDetailAct.class);
        intent.putExtra("EXTRA_TIMES", times);
        context.startActivity(intent);
    }


    /**
     * Starts true and is cleared by the first opcode 0x70 frame; nothing in this class sets it
     * back.
     */
    boolean allowUpdate = true;

    @Override
    public void onData(String s) {

        if (s.startsWith("")) {
        } else {
            // Frames are expected as space-separated hex byte tokens; more than 8 tokens
            // guarantees that indices 5 through 8 exist for the value reads below.
            String[] didTwo = s.split(" ");
            if (didTwo.length > 8) {

                // The token at index 2 selects the handling: 0x33 carries a type value, and 0x70
                // carries an update status in token 5.
                int oper0 = FrameCodec.hexToInt(didTwo[2]);
                if (oper0 == FrameCodec.hexToInt("33")) {
                    //第5到8个字节组成数值
                    int totleTimesType = FrameCodec.bytesToDecimalInt(
                            FrameCodec.hexStringToBytes(
                                    didTwo[5] + didTwo[6] + didTwo[7] + didTwo[8]
                            )
                    );
                    Log.e(TAG9, "totleTimesType: " + totleTimesType);
                    // Type 3000 reveals the timer text and the confirm button; tapping confirm
                    // sends one framed command and then, 500 ms later, the empty command.
                    if (totleTimesType == 3000) {
                        findViewById(R.id.timerTextView10).setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setText("");
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Log.e("", "警告：根据《中华人民共和国刑法》第二百八十六条之规定，破坏计算机信息系统属于犯罪行为，将受到法律的严厉惩处。任何对计算机信息系统功能进行非法删除、修改、增加、干扰的行为，以及对计算机信息系统中存储、处理或传输的数据和应用程序进行非法操作，造成严重后果的，处五年以下有期徒刑或者拘役，我司将依法追究刑事责任。请遵守相关法律法规，共同维护网络安全。");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The payload value comes from parsing the string "4000" with a
                                // fallback of 0, then goes through the same big-endian and CRC
                                // framing as the start command.
                                byte[] bs2 = FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(new byte[]{}, FrameCodec.intToBigEndianBytes(DateUtils2.parseIntOrDefault("40".concat("00"), 0))));
                                sendBytesWithCallback(bs2, EnterEmergencyPlanDetailAct.this);

                                Observable
                                        .timer(500, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                addDisposable2(d);
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                sendEmptyCommand();
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }
                        });
                    } else if (totleTimesType == 4000) {
                        // Type 4000 first makes confirm close the screen; that action stays in
                        // place unless the global totalTimes has reached 4000 or more.
                        confirmButton.setText("");
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        if (BaseAppCompatAct.totalTimes >= totleTimesType) {

                            // With totalTimes at or above the type, closing is blocked behind a
                            // 20-second countdown whose ticks rewrite the button text.
                            int last = 20;
                            confirmButton.setText("20秒以后可结束阅读");
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //不处理
                                }
                            });
                            //倒计时结束重置按钮
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (countingDown)
                                        resetControls(totleTimesType);
                                }
                            }, 22000L);
                            // Set after the fallback is posted but before the countdown starts, so
                            // either the countdown end or the 22-second fallback can see it still
                            // true.
                            countingDown = true;

                            // The listener carries this activity and the type value, so each tick
                            // and the finish callback can reach confirmButton and call
                            // resetControls(4000).
                            CountdownManager.getInstance().startCountdown(last, new CountdownListener(this, totleTimesType));
                        }
                    }

                    FlavorUtils.isFeatureA();
                } else if (oper0 == FrameCodec.hexToInt("27")) {

                    FrameCodec.bytesToDecimalInt(
                            FrameCodec.hexStringToBytes(
                                    didTwo[5] + didTwo[6] + didTwo[7] + didTwo[8]
                            )
                    );
                } else if (oper0 == FrameCodec.hexToInt("70")) {
                    // The status value is read from token 5; a 0x66 status makes confirm close the
                    // screen.
                    int type = FrameCodec.hexToInt(didTwo[5]);
                    // Cleared before the status is checked, so any 0x70 frame stops the start
                    // button chain from installing the update action.
                    allowUpdate = false;
                    if (type == FrameCodec.hexToInt("66")) {
                        confirmButton.setText("");
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        FrameCodec.hexToInt("67");
                    }
                }
            }

        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }


    /**
     * The 22-second fallback resets controls only while this is true; the tick at zero and
     * onFinish both clear it, so a countdown that ends normally prevents the fallback's extra
     * reset.
     */
    boolean countingDown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_enter_emergency_plan_detail);
        try {
            Intent intent = getIntent();
            // Wrapped in a try so that a failure reading the intent leaves times at its default of
            // 0.
            times = intent.getIntExtra("EXTRA_TIMES", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Kept hidden until a type-3000 frame makes it visible.
        findViewById(R.id.timerTextView10).setVisibility(View.GONE);


        prepareState();

        initView();


        // These stay disabled until resetControls runs at the end of a countdown, so the screen
        // cannot send the start command before then.
        startButton.setEnabled(false);
        scrollTopButton.setEnabled(false);
        replaceElectrodeButton.setEnabled(false);

        // Together the two tests reduce to times below 3000; in that case the report layout is
        // hidden and nothing is sent, while 3000 or more registers for frames and sends the empty
        // command.
        if ((times < 3000)
                && (times < 4000)
        ) {
            findViewById(R.id.layoutMainReport).setVisibility(View.GONE);
        } else {
            BleConnectionManager.getInstance().setCallback(this);
            sendEmptyCommand();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the singleton countdown, whose callbacks would otherwise keep calling into this
        // destroyed activity.
        CountdownManager.getInstance().cancel();
        // Passing null removes every pending runnable and message, including the 22-second reset
        // fallback.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs one countdown tick through runIfAlive, showing the remaining seconds on the confirm
     * button.
     */
    static class TickRunnable implements Runnable {
        final Long value;
        final CountdownListener listener;

        TickRunnable(CountdownListener listener, Long value) {
            this.listener = listener;
            this.value = value;
        }

        @Override
        public void run() {
            listener.activity.confirmButton.setText(value + "秒以后可结束阅读");
            // A tick value of 0 ends the countdown here as well, clearing countingDown so that the
            // fallback does not reset a second time.
            if (value == 0) {
                listener.activity.countingDown = false;
                listener.activity.resetControls(listener.timesType);
            }
        }
    }

    /**
     * Used by onFinish to apply resetControls through runIfAlive with the same type value that
     * started the countdown.
     */
    static class ResetRunnable implements Runnable {
        final CountdownListener listener;

        ResetRunnable(CountdownListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.activity.resetControls(listener.timesType);
        }
    }

    //倒计时开始：改变按钮状态
    static class CountdownListener implements CountdownManager.CountdownCallback {
        /**
         * Strong reference to the screen; the nested runnables reach its fields only through this.
         */
        final EnterEmergencyPlanDetailAct activity;
        final int timesType;

        CountdownListener(EnterEmergencyPlanDetailAct activity, int timesType) {
            this.activity = activity;
            this.timesType = timesType;
        }

        @SuppressLint("")
        @Override
        public void onTick(final Long value) {
            // The tick is wrapped and passed to runIfAlive instead of touching views directly from
            // the countdown callback.
            activity.runIfAlive(new TickRunnable(this, value));
        }

        @Override
        public void onFinish() {
            // Cleared immediately, before the reset is handed to runIfAlive, so the pending
            // 22-second fallback finds it false.
            activity.countingDown = false;
            activity.runIfAlive(new ResetRunnable(this));
        }
    }
}
