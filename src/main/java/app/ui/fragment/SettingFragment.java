/*
 * A settings screen for a Bluetooth device that shows six mode radio buttons, asks the device for
 * its state and sends a command when the user picks a mode. onCreateView inflates the layout, lets
 * initVisibility show or hide options 4 and 5 from a soft-mode query, then has initViews wire the
 * buttons and schedule query writes at 300 ms and 800 ms. handleResponse takes a space-separated
 * hex reply, uses token 2 as the reply type and updates the radios and fields on the UI thread.
 * sendModeCommand waits 200 ms on a worker thread, then writes a frame and updates the extra
 * panel. The autoRefresh and ready flags link these paths: the first long reply cancels the 800 ms
 * query and, one second later, enables status popups.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import app.base.ui.BaseFragment;
import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import java.util.concurrent.TimeUnit;

public class SettingFragment extends BaseFragment {
    /**
     * Options for modes 0 to 5: handleResponse checks one of them from the device's status code,
     * and sendModeCommand reads back which one is checked.
     */
    public RadioButton radioMode0;
    public RadioButton radioMode1;
    public RadioButton radioMode2;
    public RadioButton radioMode3;
    /**
     * Hidden in initViews and shown only when mode 5 is reported by the device or selected in the
     * secondary flavor.
     */
    private RelativeLayout extraPanel;
    public RadioButton radioMode4;
    public RadioButton radioMode5;
    private View rootView;
    private View applyView;
    private EditText valueInput;
    /**
     * These six bytes come from tokens 5 to 10 of a type 0x39 reply, and that branch is the only
     * place in this file that writes them.
     */
    private byte dataField5;
    private byte dataField6;
    private byte dataField7;
    private byte dataField8;
    private byte dataField9;
    private byte dataField10;
    /**
     * Set from tokens 5 to 8 of a type 0x25 reply.
     */
    private int parsedValue;
    /**
     * Stays false until one second after a reply with more than 8 tokens, and gates the status
     * popups in handleResponse.
     */
    private boolean ready=false;
    public TextView statusText;
    /**
     * Cleared by any reply with more than 8 tokens, so a reply that arrives before 800 ms cancels
     * the second timed query.
     */
    private boolean autoRefresh =true;

    /**
     * Options 4 and 5 stay visible only when the soft-mode query reports true; otherwise they are
     * hidden.
     */
    private void initVisibility(View view) {
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(boolean result) {
                    if (result){
                        view.findViewById(R.id.rb_sm4).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.rb_sm5).setVisibility(View.VISIBLE);
                    }else{
                        view.findViewById(R.id.rb_sm4).setVisibility(View.GONE);
                        view.findViewById(R.id.rb_sm5).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // If starting the query throws at once, it is handled like a false result, and options
            // 4 and 5 are hidden.
            view.findViewById(R.id.rb_sm4).setVisibility(View.GONE);
            view.findViewById(R.id.rb_sm5).setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initViews(View view) {
        // The back arrow passes the host activity to notifySettingAct.
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySettingAct(getActivity());
            }
        });
        radioMode0 = view.findViewById(R.id.rb_sm0);
        radioMode1 = view.findViewById(R.id.rb_sm1);
        radioMode2 = view.findViewById(R.id.rb_sm2);
        radioMode3 = view.findViewById(R.id.rb_sm3);
        radioMode4 = view.findViewById(R.id.rb_sm4);
        radioMode5 = view.findViewById(R.id.rb_sm5);
        // The correct and check buttons both send the same frame, built from an empty payload.
        View correctButton = (Button) view.findViewById(R.id.btn_correct);
        View checkButton = (Button) view.findViewById(R.id.btn_check);
        Button applyButton = view.findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModeCommand();
            }
        });
        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] querySoft = FrameCodec.appendCrcFrame(new byte[]{});
                writeBleData(querySoft);
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] querySoft = FrameCodec.appendCrcFrame(new byte[]{});
                writeBleData(querySoft);
            }
        });

        applyView = view.findViewById(R.id.btn_send);
        extraPanel = view.findViewById(R.id.rl_mode_extra);
        valueInput = view.findViewById(R.id.edit_param);
        // The panel starts hidden whatever the flavor, and only a status-5 reply or
        // sendModeCommand shows it.
        extraPanel.setVisibility(View.GONE);


        // One frame is built here and reused by both timed writes below.
        final byte[] querySoft1 = FrameCodec.appendCrcFrame(new byte[]{});


        // The first query goes out 300 ms after the view is created. Each timer is registered with
        // addSubscription so that disposeAll in onDestroy can release it.
        addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(app.scheduler.MainScheduler.getScheduler())
                .subscribe(new app.callback.OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {

                        writeBleData(querySoft1);

                    }
                }));

        addSubscription(rx.Observable.timer(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(app.scheduler.MainScheduler.getScheduler())
                .subscribe(new app.callback.OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // This second query is skipped if a long reply has arrived by 800 ms; for
                        // example, a reply at 500 ms sets autoRefresh to false.
                        if (autoRefresh) {
                            writeBleData(querySoft1);
                        }

                    }

                }));

        // Only the secondary flavor forces option 5 visible and lets the send button transmit a
        // numeric parameter.
        if (FlavorUtils.isSecondaryMode()) {

            addSubscription(rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(app.scheduler.MainScheduler.getScheduler())
                    .subscribe(new app.callback.OneArgCallback<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // This runs 300 ms after setup, so option 5 becomes visible even if
                            // the soft-mode result hid it earlier.
                            radioMode5.setVisibility(View.VISIBLE);
                        }

                    }));

            applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = valueInput.getText().toString();
                    // Input that is not a number parses to -1 and fails the range check below.
                    int value = DateUtils2.parseIntOrDefault(content, -1);
                    // The accepted range is 0 to 2000 inclusive: "2000" is sent, but "2001" or
                    // "abc" only shows the range message and writes nothing.
                    if (value < 0 || value > 2000) {
                        ResultHandler.showMessageText(getActivity(), "\"参数范围是0到2000\"请输入正确的参数");
                        return;
                    }
                    // The value goes to shortToBytes and is appended to an empty prefix, then the
                    // CRC frame wraps it. The range check keeps the value within 16 bits.
                    byte[] param = FrameCodec.shortToBytes(value);
                    byte[] payload = FrameCodec.concatNullSafe(new byte[]{}, param);
                    byte[] framed = FrameCodec.appendCrcFrame(payload);
                    writeBleData(framed);
                }
            });
        }


    }

    @Override
    public void onData(String values) {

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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView already returned rootView.
        statusText = getView().findViewById(R.id.tv_system_status);
// 在这里初始化TextView
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_app_fragment_setting, container, false);
        // Visibility is set before initViews attaches the listeners and starts the timed queries.
        initVisibility(rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timers added in initViews are released only when the fragment itself is destroyed,
        // not when its view is.
        disposeAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root reference is dropped here; the widget fields still point at the old views.
        rootView = null;

    }


    /**
     * Splits the reply on single spaces into hex tokens. Token 2 selects the reply type, and
     * tokens from index 5 on carry data. The work runs on the activity's UI thread, and only when
     * the host is a SettingAct; under any other host the reply is ignored.
     */
    public void handleResponse(String response) {
        final String[] Str = response.split(" ");
        // 切換到主線程更新UI
        if (getActivity() instanceof SettingAct) {
            ((SettingAct) getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replies with 8 or fewer tokens are ignored, which keeps indexes 2 to 8 in
                    // range. Type 0x39 also needs more than 10 tokens before it reads up to index
                    // 10.
                    if (Str.length > 8) {
                        // Each long reply starts another one-second timer that sets ready.
                        // addDisposable3 tracks its disposable.
                        io.reactivex.Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.Observer<Long>() {
                                    @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                        addDisposable3(d);
                                    }
                                    @Override public void onNext(Long aLong) {
                                       ready=true;
                                    }
                                    @Override public void onError(Throwable e) {
                                    }
                                    @Override public void onComplete() {
                                    }
                                });

                        int type = FrameCodec.hexToInt(Str[2]);


                        // Every handled reply stops the pending 800 ms query.
                        autoRefresh = false;


                        if (type == FrameCodec.hexToInt("43")) {
                            // The status code comes from token 5 alone: "05" gives 5, which checks
                            // option 5 and shows the extra panel.
                            int statusCode = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(Str[5]));
// 点击保护
                            if (NoDoubleUtils.isFastDoubleClick() == true && ready) {
                                ResultHandler.handleStatus(getActivity(), Str);
                            }
                            // A code outside 0 to 5 leaves the current selection unchanged.
                            switch (statusCode) {
                                case 0:
                                    radioMode0.setChecked(true);
                                    break;
                                case 1:
                                    radioMode1.setChecked(true);
                                    break;
                                case 2:
                                    radioMode2.setChecked(true);
                                    break;
                                case 3:
                                    radioMode3.setChecked(true);
                                    break;
                                case 4:
                                    radioMode4.setChecked(true);
                                    break;
                                case 5:
                                    radioMode5.setChecked(true);
                                    // This already runs on the UI thread, so runOnUiThread runs
                                    // the panel update right away.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            extraPanel.setVisibility(View.VISIBLE);

                                        }


                                    });

                                    break;

                            }

// 设置监听器
                            radioMode0.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });
                            radioMode1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });
                            radioMode2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });
                            radioMode3.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });
                            radioMode4.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });
                            radioMode5.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        sendModeCommand();
                                    }
                                }
                            });




                        } else if (type == FrameCodec.hexToInt("39") && Str.length > 10) {

                            // Each token is read as hex and narrowed to a byte.
                            dataField5 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[5]));
                            dataField6 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[6]));
                            dataField7 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[7]));
                            dataField8 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[8]));
                            dataField9 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[9]));
                            dataField10 = FrameCodec.intToByte(FrameCodec.hexToInt(Str[10]));

                        } else if (type == FrameCodec.hexToInt("25")) {
                            // 取出数据字节部分（索引5到8）
                            String dataHex = Str[5] + Str[6] + Str[7] + Str[8];

// 转换为字节数组
                            byte[] valueBytes = FrameCodec.hexStringToBytes(dataHex);

// 解析为整数
                            int parsedValue = FrameCodec.bytesToDecimalInt(valueBytes);

// 保存到成员字段中
                            SettingFragment.this.parsedValue = parsedValue;
                        } else if (type == FrameCodec.hexToInt("42")) {
                            // 檢查第6字節（索引5）是否為0x66
                            int thirdByte = FrameCodec.hexToInt(Str[5]);
                            // A type 0x42 reply only reaches the status popup when token 5 equals
                            // 0x66, and then it passes the same fast-click and ready gate.
                            if (thirdByte == FrameCodec.hexToInt("66")) {
                                // 防連點
                                if (NoDoubleUtils.isFastDoubleClick() == true&&ready) {
                                    ResultHandler.handleStatus(getActivity(), Str);
                                }

                            }
                            // 若不為 0x66，則不顯示任何內容
                        }


                    }
                }
            });
        }
    }

    /**
     * Each call creates a new Handler tied to the calling thread's looper; clicks and check
     * listeners call it on the main thread. A worker thread waits 200 ms, then posts message 1,
     * and the handler reads the radios and writes the frame.
     */
    public void sendModeCommand() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    int selectedMode;


                    // The modes are tested in order 0 to 5 and the first checked one wins; if none
                    // is checked, the mode is 0.
                    if (!radioMode0.isChecked()) {
                        if (radioMode1.isChecked()) {
                            selectedMode = 1;
                        } else if (radioMode2.isChecked()) {
                            selectedMode = 2;
                        } else if (radioMode3.isChecked()) {
                            selectedMode = 3;
                        } else if (radioMode4.isChecked()) {
                            selectedMode = 4;
                        } else if (radioMode5.isChecked()) {
                            selectedMode = 5;
                        } else {
                            selectedMode = 0;
                        }
                    } else {
                        selectedMode = 0;
                    }


                    byte[] payload = {};
                    byte[] fullFrame = FrameCodec.appendCrcFrame(payload);


                    writeBleData(fullFrame);
                }


                // The panel is updated on every message: it is shown only in the secondary flavor
                // while option 5 is checked, and hidden otherwise.
                if (FlavorUtils.isSecondaryMode()) {
                    if (radioMode5.isChecked()) {
                        extraPanel.setVisibility(View.VISIBLE);
                    } else {
                        extraPanel.setVisibility(View.GONE);
                    }
                } else {
                    extraPanel.setVisibility(View.GONE);
                }

            }
        };

        // The 200 ms pause runs off the main thread. If the sleep is interrupted, no message is
        // posted and nothing is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    // Message 1 is the only one that triggers the write; the panel update runs for
                    // any message.
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


}
