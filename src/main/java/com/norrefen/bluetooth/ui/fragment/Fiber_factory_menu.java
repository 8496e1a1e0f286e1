/*
 * A factory service screen for a Bluetooth-connected machine. It turns button presses and typed
 * values into command frames and sends them through the hosting IteamAct_Setting activity. It also
 * parses reply frames, given as space-separated hex tokens, back into the same fields. initView
 * binds every view and listener, then schedules an initial query 300 ms later. Replies enter
 * through receivedMsgBle and are dispatched on the third token. The isCanSave flag decides whether
 * status replies pop up a message. machineNo_ links the machine-number reply to the unlock
 * request, and setContext must run before onCreateView because initView reads strings through
 * mContext.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.common.CMD;
import app.util2.DeviceInfo;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.TimerUtil;
import app.util2.ResultHandler;
import app.util2.FrameCodec;
import app.api2.HttpRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.NetModel;
import com.norrefen.bluetooth.netwok.OnLoadingListListener;
import request.RequestManager;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;
import com.norrefen.bluetooth.ui.widget.SettingBarView;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * BaseFragment supplies addDisposable, used below to tie every delayed send to the fragment, and
 * the connection callbacks overridden further down.
 */
public class Fiber_factory_menu extends BaseFragment {

    /**
     * Tag for every log line written by this fragment.
     */
    public static final String TAG = "Fiber_factory_menu";

    /**
     * Four editable values. saveAio reads them as integers, and the reply whose third token
     * decodes to 0x20 fills them from tokens 5 to 8.
     */
    private EditText etAio1;
    private EditText etAio2;
    private EditText etAio3;
    private EditText etAio4;
    /**
     * Each of these buttons stores 1, 2 or 3 in payloadA and immediately sends a brightness frame.
     */
    private Button jbtn_1;
    private Button jbtn_2;
    private Button jbtn_3;

    /**
     * The three radio buttons store 0, 1 or 2 in payloadC; the 0xEE reply also checks one of them
     * from its token 5.
     */
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    /**
     * Brightness slider; setImageBrightnessControl scales its value by 100 before truncating it to
     * a byte.
     */
    private RangeSeekBar seekbar1;
    private TextView returnValue;


    /**
     * Shown or hidden by btn_focus_flag; nothing else writes it.
     */
    private TextView txt_show_value_no;
    /**
     * Obtained in onCreateView and used to execute the unlock HTTP request, so that request must
     * not start before the view is created.
     */
    protected RequestManager requestManager;

    /**
     * Picks between the 01 and 02 variant of every axis command: checked sends the 01 variant,
     * unchecked sends the 02 one.
     */
    CustomSwitch mCustomSwitch2;
    private Button btn_focus_flag;
    /**
     * Speed and length read by the ap start button and by every panel method; unparsable text
     * becomes 0 through DateUtils2.toInt.
     */
    private EditText et_machine_pushspeed;
    EditText et_machine_pushLength;

    /**
     * Two panels that contain children with the same four ids, so each is searched separately and
     * has its own click listener.
     */
    private RelativeLayout body_layout_left;
    private RelativeLayout body_layout_right;

    /**
     * Filled from the 0x39 reply and parsed back into date and time frames by the system data
     * button.
     */
    private TextView txt_date;
    private TextView txt_time;
    /**
     * Seven setting bars, bound in initView. Some replies fill two of them at once: 1 with 6, and
     * 2 with 7.
     */
    private SettingBarView mSetBarView_1;
    private SettingBarView mSetBarView_2;
    SettingBarView mSetBarView_3;
    SettingBarView mSetBarView_4;
    SettingBarView mSetBarView_5;
    SettingBarView mSetBarView_6;
    SettingBarView mSetBarView_7;
    /**
     * Container for the machine-add button; it is made visible only when the device-id check in
     * initView passes.
     */
    private View btn_machine_layout;
    View btn_machine_add;
    /**
     * Machine number shared between the 0x35 reply, the add button and get_unlock_info; the last
     * writer wins before the request is sent.
     */
    private String machineNo_;
    /**
     * One title per setting bar, applied by index 0 to 6 in initView, so the array needs at least
     * seven entries.
     */
    private String[] topTitles = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };
    /**
     * Context supplied through setContext and used for strings, preferences, dialogs and network
     * calls; it is null until setContext runs.
     */
    Context mContext;


    /**
     * When true, status replies are shown through ResultHandler. Write actions set it, and the
     * timer started in receivedMsgBle or the unlock chain clear it.
     */
    boolean isCanSave = false;


    /**
     * Only logs; no state changes on connect.
     */
    public void connectedBle() {
        Log.e(TAG, "connected()");
    }

    /**
     * Only logs; isCanSave and the fields keep their values after a disconnect.
     */
    public void disconnectedBle() {
        Log.e(TAG, "disconnected()");
    }

    /**
     * Parses one reply given as hex tokens separated by single spaces. Token 2 is the reply code,
     * tokens 3 and 4 usually carry a two-byte field, and the payload starts at token 5. Replies
     * with 8 or fewer tokens are ignored, which guarantees that tokens 0 to 8 exist in every
     * branch below.
     */
    public void receivedMsgBle(String msg) {

        Log.e(TAG, "receivedMsg: " + msg);
        String s[] = msg.split(" ");
        if (s.length > 8) {
            TimerUtil.getInstance().startTimer(1, new TimerUtil.TimerCall() {
                @Override
                public void toDo() {
                    isCanSave = false;
                    TimerUtil.getInstance().stopTimer(1);
                }

                @Override
                public void toDo2() {

                }
            });
            // Both sides go through hexToInt, so the reply code is compared as a number rather
            // than as text. These status codes reach ResultHandler only while isCanSave is set.
            if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("24")) {
                if (isCanSave) {
                    ResultHandler.handleStatus(mContext, s);
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("26")) {
                if (isCanSave) {
                    ResultHandler.handleStatus(mContext, s);
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("25")) {
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));
                // Tokens 5 to 8 are joined into one hex string before conversion; for example
                // "00", "00", "01" and "F4" become "000001F4", which is then turned into bytes and
                // into a decimal int.
                int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[5] + s[6] + s[7] + s[8]
                ));

                // The same value is shown in two bars, 1 and 6.
                mSetBarView_1.setEditTextValue("" + value);
                mSetBarView_6.setEditTextValue("" + value);


            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("27")) {
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));
                // Same four-token decoding as the 0x25 branch; the result goes to bars 2 and 7.
                int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[5] + s[6] + s[7] + s[8]
                ));

                mSetBarView_2.setEditTextValue("" + value);
                mSetBarView_7.setEditTextValue("" + value);
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("33")) {
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));
                // A single four-token value for bar 3.
                int value_1 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[5] + s[6] + s[7] + s[8]
                ));

                mSetBarView_3.setEditTextValue("" + value_1);
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("41")) {
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));
                // Here the payload is two one-byte values: token 5 goes to the main edit of bar 4.
                int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[5]
                ));

                mSetBarView_4.setEditTextValue("" + value);

                // Token 6 is multiplied by 10 for the second edit of bar 4, so a byte decoded as 5
                // is shown as 50.
                int value_1 = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[6]
                )) * 10;

                mSetBarView_4.setEditTextCenterValue("" + value_1);


            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("40")) {
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));

                if (isCanSave) {
                    ResultHandler.handleStatus(mContext, s);
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("34")) {

                // On this reply the text currently typed in bar 5, not text from the frame, is
                // stored under DEVICE_NAME. This happens whether or not isCanSave is set;
                // PrefsUtil.init is called each time before the write.
                PrefsUtil.init(mContext);
                PrefsUtil.putString("DEVICE_NAME", mSetBarView_5.getEditTextValue());


                if (isCanSave) {
                    ResultHandler.handleStatus(mContext, s);
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("35")) {
                // Tokens 3 and 4 give the name length N, and the name occupies tokens 5 to N+4
                // inclusive. The guard returns when N is negative or N+4 is not a valid index. For
                // example, N = 6 reads tokens 5 to 10 and needs at least 11 tokens.
                int cmd = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(
                        s[3] + s[4]
                ));
                int len_ = cmd + 4;
                if (cmd < 0 || len_ >= s.length) {
                    Log.e(TAG, "receivedMsg: length " + cmd + " exceeds packet size " + s.length);
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 5; i <= len_; i++) {
                    stringBuffer.append(s[i]);
                }
                Log.e(TAG, "cmd_data.tostring(): " + stringBuffer.toString());


                // The collected hex is turned into bytes and read as ASCII. It is stored in
                // machineNo_ for the unlock request, shown in bar 5, and enables the add button.
                String machineNo = FrameCodec.bytesToAscii(FrameCodec.hexStringToBytes(stringBuffer.toString()));
                machineNo_ = machineNo;
                Log.e(TAG, "machineNo: " + machineNo);
                mSetBarView_5.setEditTextValue("" + machineNo);
                btn_machine_add.setEnabled(true);
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("38")) {
                // When token 5 decodes to 66, another date/time query is sent. This reply code is
                // also passed to the status handler after this chain.
                if (FrameCodec.hexToInt(s[5]) == 66) {
                    queryDateTime();
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("39")) {
                // This branch reads up to token 10, so it needs at least 11 tokens; the outer
                // check only guarantees 9.
                if (s.length <= 10) {
                    return;
                }

                // Each field is one hex token decoded as a number, for example "0C" becomes 12.
                int YEAR = FrameCodec.hexToInt(s[5]);
                int MONTH = FrameCodec.hexToInt(s[6]);
                int DAY_OF_MONTH = FrameCodec.hexToInt(s[7]);
                int HOUR_OF_DAY = FrameCodec.hexToInt(s[8]);
                int MINUTE = FrameCodec.hexToInt(s[9]);
                int SECOND = FrameCodec.hexToInt(s[10]);

                // Values below 10 get a leading zero, so 7 becomes "07"; the system data button
                // later parses the text back with two-digit month, day and time fields.
                String strYEAR = YEAR < 10 ? ("0" + YEAR) : String.valueOf(YEAR);
                String strMONTH = MONTH < 10 ? ("0" + MONTH) : String.valueOf(MONTH);
                String strDAY_OF_MONTH = DAY_OF_MONTH < 10 ? ("0" + DAY_OF_MONTH) : String.valueOf(DAY_OF_MONTH);

                String strHOUR_OF_DAY = HOUR_OF_DAY < 10 ? ("0" + HOUR_OF_DAY) : String.valueOf(HOUR_OF_DAY);
                String strMINUTE = MINUTE < 10 ? ("0" + MINUTE) : String.valueOf(MINUTE);
                String strSECOND = SECOND < 10 ? ("0" + SECOND) : String.valueOf(SECOND);

                String a = strYEAR + "-" + strMONTH + "-" + strDAY_OF_MONTH;
                String b = strHOUR_OF_DAY + ":" + strMINUTE + ":" + strSECOND;
                txt_date.setText(a);
                txt_time.setText(b);
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("")) {
                if (FrameCodec.hexToInt(s[5]) == FrameCodec.hexToInt("04")) {
                    if (isCanSave) {
                        ResultHandler.showMessageText(mContext, getString(R.string.system_message) + getString(R.string.bt_permission));
                    }
                } else if (FrameCodec.hexToInt(s[5]) == FrameCodec.hexToInt("05")) {
                    if (isCanSave) {
                        ResultHandler.showMessageText(mContext, getString(R.string.system_message_two) + getString(R.string.bt_permission));
                    }
                }
            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("20")) {
                // Token 5 to 8, each one byte, are shown as decimals in the four fields that
                // saveAio writes from.
                int aio1 = FrameCodec.hexToInt(s[5]);
                int aio2 = FrameCodec.hexToInt(s[6]);
                int aio3 = FrameCodec.hexToInt(s[7]);
                int aio4 = FrameCodec.hexToInt(s[8]);
                etAio1.setText(String.valueOf(aio1));
                etAio2.setText(String.valueOf(aio2));
                etAio3.setText(String.valueOf(aio3));
                etAio4.setText(String.valueOf(aio4));

            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("")) {

            } else if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("EE")) {
                // Checking a radio button here fires its listener when its state changes. That
                // updates payloadC and sends a brightness frame back to the device.
                try {
                    int type = FrameCodec.hexToInt(s[5]);
                    if (type == 0x00) {
                        radioButton1.setChecked(true);
                    } else if (type == 0x01) {
                        radioButton2.setChecked(true);
                    } else if (type == 0x02) {
                        radioButton3.setChecked(true);
                    }

                    // Dimming above 100 is capped at 100 before it is put on the slider.
                    int dimming = FrameCodec.hexToInt(s[6]);
                    if (dimming > 100) {
                        dimming = 100;
                    }
                    seekbar1.setValue(Integer.valueOf(String.valueOf(dimming)));
                    if (FrameCodec.hexToInt(s[7]) == 0x00) {
                        returnValue.setText("");
                    } else {
                        returnValue.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Checked separately after the chain, so a 0x38 reply can both trigger a date/time
            // query and show a status message.
            if (FrameCodec.hexToInt(s[2]) == FrameCodec.hexToInt("38")) {
                if (isCanSave) {
                    ResultHandler.handleStatus(mContext, s);
                }
            }
        }

    }

    /**
     * Left empty; connection events and incoming frames for this screen are handled by
     * connectedBle, disconnectedBle and receivedMsgBle.
     */
    @Override
    public void connected() {

    }

    @Override
    public void disconnected() {

    }

    @Override
    public void receivedMsg(String msg) {

    }

    @Override
    public void release() {

    }

    /**
     * Must be called before onCreateView, because initView reads strings and the device id through
     * this context.
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * These lifecycle overrides only log and delegate to the superclass; no state is saved or
     * restored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    /**
     * Gets the RequestManager singleton before initView, so the add button's request can run; it
     * inflates the layout without attaching it to the container, as Fragment requires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        requestManager = RequestManager.getInstance();
        View root = inflater.inflate(R.layout.fragment_fiber_factory_menu, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }


    /**
     * Binds views and attaches listeners, then schedules quaryAll 300 ms later. Some lambdas refer
     * to fields bound later in this method, such as txt_date and the setting bars. This works
     * because the lambdas only run after initView has returned.
     */
    private void initView(View root) {
        etAio1 = root.findViewById(R.id.aio1);
        etAio2 = root.findViewById(R.id.aio2);
        etAio3 = root.findViewById(R.id.aio3);
        etAio4 = root.findViewById(R.id.aio4);
        Button jbtn_set_aio = root.findViewById(R.id.jbtn_set_aio);
        Button jbtn_quary_aio = root.findViewById(R.id.jbtn_quary_aio);

        seekbar1 = root.findViewById(R.id.seek_bar_1);

        // Starts at 35. The change listener is empty, so moving the slider sends nothing until a
        // brightness button or radio button is used.
        seekbar1.setValue(35.0f);
        seekbar1.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float value, float rightValue, boolean isFromUser) {

            }
        });

        radioButton1 = root.findViewById(R.id.radioButton1);
        radioButton2 = root.findViewById(R.id.radioButton2);
        radioButton3 = root.findViewById(R.id.radioButton3);
        jbtn_1 = root.findViewById(R.id.jbtn_1);
        jbtn_2 = root.findViewById(R.id.jbtn_2);
        jbtn_3 = root.findViewById(R.id.jbtn_3);
        returnValue = root.findViewById(R.id.returnValue);

        // The listener also fires for the button that becomes unchecked; returning early in that
        // case makes each selection send exactly one frame.
        radioButton1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) return;
            payloadC = 0;
            setImageBrightnessControl();
        });
        radioButton2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) return;
            payloadC = 1;
            setImageBrightnessControl();
        });
        radioButton3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) return;
            payloadC = 2;
            setImageBrightnessControl();
        });
        // The brightness sent is whatever the slider shows at the moment of the press.
        jbtn_1.setOnClickListener(view -> {
            payloadA = 1;
            setImageBrightnessControl();
        });
        jbtn_2.setOnClickListener(view -> {
            payloadA = 2;
            setImageBrightnessControl();
        });
        jbtn_3.setOnClickListener(view -> {
            payloadA = 3;
            setImageBrightnessControl();
        });


        jbtn_set_aio.setOnClickListener(v -> {
            saveAio();
        });
        jbtn_quary_aio.setOnClickListener(v -> {
            readAio();
        });


        // Closes the host activity rather than popping this fragment.
        View btn_home = root.findViewById(R.id.btn_home);
        btn_home.setOnClickListener(v -> {
            getActivity().finish();
        });

        txt_show_value_no = root.findViewById(R.id.txt_show_value_no);
        btn_focus_flag = root.findViewById(R.id.btn_focus_flag);
        // Switches between VISIBLE and INVISIBLE, so the layout keeps the text's space while it is
        // hidden.
        btn_focus_flag.setOnClickListener(v -> {
            if (txt_show_value_no.getVisibility() == View.VISIBLE) {
                txt_show_value_no.setVisibility(View.INVISIBLE);

            } else {
                txt_show_value_no.setVisibility(View.VISIBLE);
            }
        });


        mCustomSwitch2 = root.findViewById(R.id.custom_switch_2);


        et_machine_pushspeed = root.findViewById(R.id.et_machine_pushspeed);
        et_machine_pushLength = root.findViewById(R.id.et_machine_pushLength);

        body_layout_left = root.findViewById(R.id.body_layout_left);
        body_layout_right = root.findViewById(R.id.body_layout_right);

        // The same ids exist in both panels. Looking them up inside each panel keeps the left and
        // right handlers apart, and onLeftClick and onRightClick then switch on the id.
        body_layout_left.findViewById(R.id.top_layout).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.left_layout).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.right_layout).setOnClickListener(onLeftClick);
        body_layout_left.findViewById(R.id.bottom_layout).setOnClickListener(onLeftClick);

        body_layout_right.findViewById(R.id.top_layout).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.left_layout).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.right_layout).setOnClickListener(onRightClick);
        body_layout_right.findViewById(R.id.bottom_layout).setOnClickListener(onRightClick);

        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.top_layout)).setOnLongTouchListener(() -> {
            panelLeft_top();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.left_layout)).setOnLongTouchListener(() -> {
            panelLeft_left();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.right_layout)).setOnLongTouchListener(() -> {
            panelLeft_right();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_left.findViewById(R.id.bottom_layout)).setOnLongTouchListener(() -> {
            panelLeft_bottom();

        }, 800);


        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.top_layout)).setOnLongTouchListener(() -> {
            panelRight_top();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.left_layout)).setOnLongTouchListener(() -> {
            panelRight_left();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.right_layout)).setOnLongTouchListener(() -> {
            panelRight_right();

        }, 800);
        ((LongTouchRelativeLayout) body_layout_right.findViewById(R.id.bottom_layout)).setOnLongTouchListener(() -> {
            panelRight_bottom();
        }, 800);
        View btn_ap_start = root.findViewById(R.id.btn_ap_start);
        btn_ap_start.setOnClickListener(v -> {
            // Both values fall back to 0 on unparsable text and are reduced to one byte by
            // intToByte before being framed.
            byte data1 = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
            byte data2 = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
            // The button stays disabled for 1500 ms, and the re-enable runs on the main thread. A
            // fast double tap therefore sends one start frame.
            btn_ap_start.setEnabled(false);
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apStart01(data1, data2)));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apStart02(data1, data2)));
            }
            addDisposable(
                    Observable.timer(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                btn_ap_start.setEnabled(true);
                            }));
        });
        // The stop, origin, cs, encoder and rotate buttons below all follow the same pattern: the
        // switch picks the 01 or 02 CMD frame, and a CRC is appended before sending.
        root.findViewById(R.id.btn_ap_stop).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apStop01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apStop02));
            }
        });

        root.findViewById(R.id.btn_ap_back_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apBackOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apBackOrigin02));
            }
        });
        root.findViewById(R.id.btn_ap_set_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apSetOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.apSetOrigin02));
            }
        });


        root.findViewById(R.id.btn_cs_start).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csStart01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csStart02));
            }
        });
        root.findViewById(R.id.btn_cs_stop).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csStop01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csStop02));
            }
        });

        root.findViewById(R.id.btn_cs_back_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csBackOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csBackOrigin02));
            }
        });
        root.findViewById(R.id.btn_cs_set_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csSetOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.csSetOrigin02));
            }
        });


        root.findViewById(R.id.btn_encoder_start).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderStart01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderStart02));
            }
        });
        root.findViewById(R.id.btn_encoder_stop).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderStop01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderStop02));
            }
        });

        root.findViewById(R.id.btn_encoder_back_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderBackOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderBackOrigin02));
            }
        });
        root.findViewById(R.id.btn_encoder_set_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderSetOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.encoderSetOrigin02));
            }
        });


        root.findViewById(R.id.btn_rotate_start).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateStart01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateStart02));
            }
        });
        root.findViewById(R.id.btn_rotate_stop).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateStop01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateStop02));
            }
        });

        root.findViewById(R.id.btn_rotate_back_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateBackOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateBackOrigin02));
            }
        });
        root.findViewById(R.id.btn_rotate_set_origin).setOnClickListener(v -> {
            if (mCustomSwitch2.isChecked()) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateSetOrigin01));
            } else {
                sendMsg(FrameCodec.appendCrcFrame(CMD.rotateSetOrigin02));
            }
        });


        // These machine-wide commands do not depend on the switch.
        root.findViewById(R.id.btn_machine_stop_all).setOnClickListener(v -> {
            sendMsg(FrameCodec.appendCrcFrame(CMD.machine_stop_all));
        });
        root.findViewById(R.id.btn_machine_reset).setOnClickListener(v -> {
            sendMsg(FrameCodec.appendCrcFrame(CMD.machine_reset));
        });


        root.findViewById(R.id.btn_getMachineSheetError).setOnClickListener(v -> {
            sendMsg(FrameCodec.appendCrcFrame(CMD.getMachineSheetError));

        });

        root.findViewById(R.id.btn_clearMachineSheetError).setOnClickListener(v -> {
            sendMsg(FrameCodec.appendCrcFrame(CMD.clearMachineSheetError));

        });

        root.findViewById(R.id.machine_stop).setOnClickListener(v -> {
            sendMsg(FrameCodec.appendCrcFrame(CMD.machine_stop));
        });

        // Manual refresh; the reply with code 0x39 fills txt_date and txt_time.
        root.findViewById(R.id.btn_queryDateTime).setOnClickListener(v -> {
            queryDateTime();
        });
        root.findViewById(R.id.btn_btn_systemData).setOnClickListener(v -> {
            // Enables status popups for the replies to the two frames sent below.
            isCanSave = true;
            try {
                String DateAngTime = txt_date.getText().toString() + " " + txt_time.getText().toString();
                if (!TextUtils.isEmpty(DateAngTime)) {
                    // The shown date and time are joined with a space and parsed with this
                    // pattern; text that does not match throws and is caught by the outer catch,
                    // so nothing is sent.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    Date date = sdf.parse(DateAngTime);
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(date);
                    int year = instance.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12.
                    int month = instance.get(Calendar.MONTH) + 1;
                    int day = instance.get(Calendar.DAY_OF_MONTH);
                    int hour = instance.get(Calendar.HOUR_OF_DAY);
                    int minute = instance.get(Calendar.MINUTE);
                    int second = instance.get(Calendar.SECOND);

                    try {
                        // The date frame goes first and the time frame follows 600 ms later, so
                        // the two are not sent back to back.
                        sendMsg(FrameCodec.appendCrcFrame(CMD.getSetDateCmd(year, month, day)));
                        addDisposable(
                                Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aLong -> {
                                            sendMsg(FrameCodec.appendCrcFrame(CMD.getSetTimeCmd(hour, minute, second)));
                                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Bound only now, after the system data listener was created; this is safe because a click
        // cannot happen before initView returns.
        txt_date = root.findViewById(R.id.btn_date);
        txt_time = root.findViewById(R.id.btn_time);


        mSetBarView_1 = root.findViewById(R.id.et_GAP_TO_CORE_AXIS);
        mSetBarView_2 = root.findViewById(R.id.et_GAP_TO_PLATE);
        mSetBarView_3 = root.findViewById(R.id.et_ENCODER_TIMER_INTERVAL_MS);
        mSetBarView_4 = root.findViewById(R.id.et_BELT_SPEED);
        mSetBarView_5 = root.findViewById(R.id.et_DEVICE_NAME);
        mSetBarView_6 = root.findViewById(R.id.et_ap_pulse_count);
        mSetBarView_7 = root.findViewById(R.id.et_cs_pulse_count);


        btn_machine_layout = root.findViewById(R.id.btn_machine_layout);
        btn_machine_add = root.findViewById(R.id.btn_machine_add);
        // The device name field takes plain text on up to 20 lines; the transformation below only
        // changes how it looks, so getEditTextValue still returns what was typed.
        mSetBarView_5.getEditText().setMaxLines(20);
        mSetBarView_5.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

        // Shows the device name in upper case without changing the stored text
        class AllCapTransformationMethod extends ReplacementTransformationMethod {
            @Override
            protected char[] getOriginal() {
                return "abcdefghijklmnopqrstuvwxyz".toCharArray();
            }

            @Override
            protected char[] getReplacement() {
                return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }
        }
        mSetBarView_5.getEditText().setTransformationMethod(new AllCapTransformationMethod());


        // Titles are taken by position, so the array order must match bars 1 to 7.
        mSetBarView_1.setTopTitle(topTitles[0]);
        mSetBarView_2.setTopTitle(topTitles[1]);
        mSetBarView_3.setTopTitle(topTitles[2]);
        mSetBarView_4.setTopTitle(topTitles[3]);
        mSetBarView_5.setTopTitle(topTitles[4]);
        mSetBarView_6.setTopTitle(topTitles[5]);
        mSetBarView_7.setTopTitle(topTitles[6]);

        // Bar 4 shows its extra edit, whose text is read with getEditTextCenterValue and sent
        // together with the main value.
        mSetBarView_4.setEditTextVisibility(View.VISIBLE);
        mSetBarView_3.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_3.setBtn2Text(mContext.getString(R.string.read));

        mSetBarView_4.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_4.setBtn2Text(mContext.getString(R.string.read));

        mSetBarView_5.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_5.setBtn2Text(mContext.getString(R.string.read));

        mSetBarView_6.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_6.setBtn2Text(mContext.getString(R.string.read));


        mSetBarView_7.setBtn1Text(mContext.getString(R.string.setting));
        mSetBarView_7.setBtn2Text(mContext.getString(R.string.read));

        // In every bar the first button writes: empty input sends nothing, otherwise isCanSave is
        // set and the CMD write frame is sent. The second button reads without setting the flag;
        // the reply fills the field through receivedMsgBle.
        mSetBarView_1.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_1.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getGAP_TO_CORE_AXIS(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.GAP_TO_CORE_AXIS_READ));
            }
        });
        mSetBarView_2.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_2.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getGAP_TO_CORE_PLATE(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.GAP_TO_CORE_PLATE_READ));
            }
        });

        mSetBarView_3.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_3.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getENCODER_TIMER_INTERVAL_MS(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.ENCODER_TIMER_INTERVAL_MS_READ));
            }
        });


        mSetBarView_4.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                // Only the main value is checked for emptiness; the second value is passed to
                // CMD.getSPEED as typed, even if empty.
                String value = mSetBarView_4.getEditTextValue();
                String value_centerValue = mSetBarView_4.getEditTextCenterValue();

                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getSPEED(value, value_centerValue)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.SPEED_READ));
            }
        });
        mSetBarView_5.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_5.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getDEVICE_NAME(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.DEVICE_NAME_READ));
            }
        });

        try {
            // The device id decides whether the machine-add controls are shown. Any exception from
            // the lookup or the check leaves the layout as inflated and the button without a
            // listener.
            String imeiId = DeviceInfo.getDeviceId(mContext);
            if (imeiId.equalsIgnoreCase("")
                    || imeiId.equalsIgnoreCase("")
                    || imeiId.equalsIgnoreCase("")) {
                btn_machine_layout.setVisibility(View.VISIBLE);

                btn_machine_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name typed in bar 5 replaces machineNo_ at the moment of the click.
                        // The progress dialog shown here is dismissed in each callback of
                        // get_unlock_info.
                        String textValue = mSetBarView_5.getEditTextValue();
                        machineNo_ = textValue;

                        CustomProgressDialog.show(mContext);
                        get_unlock_info();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSetBarView_6.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_6.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getPLUSE_COUNT_AP(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.PLUSE_COUNT_AP_READ));
            }
        });
        mSetBarView_7.setOnClickListener(new SettingBarView.OnClickListning() {
            @Override
            public void onButtonFirstClick(View v) {
                String value = mSetBarView_7.getEditTextValue();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                isCanSave = true;
                sendMsg(FrameCodec.appendCrcFrame(CMD.getPLUSE_COUNT_CS(value)));
            }

            @Override
            public void onButtonSecondClick(View v) {
                sendMsg(FrameCodec.appendCrcFrame(CMD.PLUSE_COUNT_CS_READ));
            }
        });

        // Sends CMD.clearMachineSheetError as stored in CMD, with no CRC appended here, unlike
        // btn_clearMachineSheetError, which wraps it with appendCrcFrame.
        root.findViewById(R.id.jbtn_clear_fault).setOnClickListener(v -> {
            isCanSave = true;
            sendMsg(CMD.clearMachineSheetError);
        });
        ((Button) root.findViewById(R.id.jbtn_clean_rebot)).setOnClickListener(v -> {
            // Both reset commands are also sent as stored in CMD, without appendCrcFrame.
            sendMsg(CMD.reset);
        });
        ((Button) root.findViewById(R.id.jbtn_clean_hardrebot)).setOnClickListener(v -> {
            sendMsg(CMD.factoryReset);
        });


        // The first query is delayed 300 ms and tied to the fragment through addDisposable.
        addDisposable(
                Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            quaryAll();
                        }));

    }

    /**
     * Last three bytes of the brightness frame: payloadA from the three buttons, the
     * slider-derived brightness, and payloadC from the radio buttons. They keep their last values
     * between sends.
     */
    byte payloadA = 0x00;
    byte brightnessValue = 0x00;
    byte payloadC = 0x00;

    //调亮度的方法
    final void setImageBrightnessControl() {
        Log.e(TAG, "imageBrightnessControl()");
        seekbar1.getValue();
        // The slider value is scaled by 100 and truncated by the cast: 0.257 becomes 25.7 and then
        // 25. The result goes through a string and toInt before intToByte turns it into one byte.
        float value = seekbar1.getValue() * 100;
        brightnessValue = FrameCodec.intToByte(DateUtils2.toInt("" + (int) value, 0));
        Log.e(TAG, "imageBrightnessControl() value:" + value);
        Log.e(TAG, "imageBrightnessControl() value2:" + brightnessValue);
        // A fixed five-byte prefix is followed by the three payload bytes, and appendCrcFrame adds
        // the checksum before the frame is sent.
        byte[] data = new byte[]{0x7E, 0x7E, (byte) 0xED, 0x00, 0x03, payloadA, brightnessValue, payloadC};
        sendBleMsg(FrameCodec.appendCrcFrame(data));
    }

    private void readImageBrightnessControl() {
        Log.e(TAG, "imageBrightnessControl()");
        byte[] data = new byte[]{};
        byte[] crc16 = FrameCodec.appendCrcFrame(data);
        sendBleMsg(crc16);
    }

    final void saveAio() {
        Log.e(TAG, "");
        // Each field falls back to 0 on unparsable text and is reduced to one byte.
        byte aio1 = FrameCodec.intToByte(DateUtils2.toInt(etAio1.getText().toString(), 0));
        byte aio2 = FrameCodec.intToByte(DateUtils2.toInt(etAio2.getText().toString(), 0));
        byte aio3 = FrameCodec.intToByte(DateUtils2.toInt(etAio3.getText().toString(), 0));
        byte aio4 = FrameCodec.intToByte(DateUtils2.toInt(etAio4.getText().toString(), 0));
        byte[] buf = new byte[]{};
        // The payload is ten bytes: the four field values followed by six zero bytes.
        byte[] value = new byte[]{aio1, aio2, aio3, aio4, 0, 0, 0, 0, 0, 0};
        byte[] data = FrameCodec.concatNullSafe(buf, value);
        byte[] crc16 = FrameCodec.appendCrcFrame(data);
        sendBleMsg(crc16);
    }

    final void readAio() {
        Log.e(TAG, "");
        byte[] data = new byte[]{};
        byte[] crc16 = FrameCodec.appendCrcFrame(data);
        sendBleMsg(crc16);
    }

    /**
     * The date/time query follows 300 ms later, so the two queries reach the device in sequence.
     */
    final void quaryAll() {
        byte[] data = new byte[]{};
        sendMsg(data);

        //读取系统时间
        addDisposable(
                Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            queryDateTime();
                        }));
    }

    /**
     * Sends CMD.queryDateTime as stored, without appending a CRC. It is called from the query
     * button, from quaryAll and from the 0x38 reply.
     */
    final void queryDateTime() {
        byte[] cmd = CMD.queryDateTime;
        sendMsg(cmd);
    }

    final void panelLeft_left() {
        // Speed becomes one byte and length goes through intToBytes. The speed byte is appended
        // after the length bytes, then the CRC; unparsable text in either field becomes 0.
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelLeft_right() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelLeft_top() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte pos = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelLeft_bottom() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelRight_left() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelRight_right() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelRight_top() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    final void panelRight_bottom() {
        byte speed = FrameCodec.intToByte(DateUtils2.toInt(et_machine_pushspeed.getText().toString(), 0));
        byte[] panels = new byte[]{};
        byte[] positions = FrameCodec.intToBytes(DateUtils2.toInt(et_machine_pushLength.getText().toString(), 0));
        byte[] cmd = FrameCodec.concatNullSafe(panels, positions);
        cmd = FrameCodec.appendByte(cmd, speed);
        cmd = FrameCodec.appendCrcFrame(cmd);
        sendMsg(cmd);
    }

    /**
     * Created as a field initializer, so it exists before initView attaches it. Views with any
     * other id are ignored.
     */
    private View.OnClickListener onLeftClick = v -> {
        if (v.getId() == R.id.top_layout) {
            panelLeft_top();

        } else if (v.getId() == R.id.left_layout) {
            panelLeft_left();

        } else if (v.getId() == R.id.right_layout) {
            panelLeft_right();

        } else if (v.getId() == R.id.bottom_layout) {
            panelLeft_bottom();
        }
    };

    /**
     * Same dispatch as onLeftClick, for the right panel.
     */
    private View.OnClickListener onRightClick = v -> {
        if (v.getId() == R.id.top_layout) {
            panelRight_top();

        } else if (v.getId() == R.id.left_layout) {
            panelRight_left();

        } else if (v.getId() == R.id.right_layout) {
            panelRight_right();

        } else if (v.getId() == R.id.bottom_layout) {
            panelRight_bottom();
        }
    };

    /**
     * Single entry point for outgoing frames; it adds nothing to the bytes.
     */
    final void sendMsg(byte[] data) {
        sendBleMsg(data);
    }

    final void sendBleMsg(byte[] cmd) {
        // Frames are only delivered when the host is an IteamAct_Setting. While detached,
        // getActivity() returns null, the instanceof test fails and the frame is dropped silently.
        if (getActivity() instanceof IteamAct_Setting) {
            ((IteamAct_Setting) getActivity()).sendBleMsg(cmd);
        }
    }


    private void setLockPar(int tp) {
        Log.e(TAG, ">>>>>>>>setLockPar（）: ");
        String machineNo = machineNo_;
        String back1 = "";
        String back2 = "";
        String unlockState = "";
        switch (tp) {
            case 0:
                unlockState = "1";
                back1 = "";
                back2 = "";
                break;

            case 1:
                unlockState = "0";
                back1 = "";
                back2 = "";
                break;
        }
        requestManager = RequestManager.getInstance();
        CustomProgressDialog.show(mContext);
        HttpRequest mHTTPRequest_getLockPar = Net.upd_unlock_info(mContext, machineNo, unlockState, back1, back2,
                new OnLoadingListListener() {
                    @Override
                    public void onSuccess(NetModel obj) {
                        CustomProgressDialog.finish();
                        if (obj.isSuccess()) {

                            String password = null;
                            try {
                                password = obj.getObject().getString("unlock_pwd");
                                sendMsg(FrameCodec.appendCrcFrame(CMD.getMACHINE_NO_AND_PASSWORD(machineNo_, password)));
                                addDisposable(
                                        Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(aLong -> {
                                                    sendMsg(FrameCodec.appendCrcFrame(CMD.getDEVICE_NAME(machineNo_)));
                                                    addDisposable(
                                                            Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(bLong -> {
                                                                        isCanSave = true;
                                                                        sendMsg(FrameCodec.appendCrcFrame(CMD.DEVICE_NAME_READ));
                                                                        addDisposable(
                                                                                Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribe(cLong -> {
                                                                                            isCanSave = false;
                                                                                        }));
                                                                    }));
                                                }));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ResultHandler.showMessageText(mContext, obj.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(List data) {
                        CustomProgressDialog.finish();

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Throwable error, Object content) {
                        CustomProgressDialog.finish();

                        ResultHandler.showMessageText(mContext, error.getMessage());
                    }
                });
        requestManager.execute(mHTTPRequest_getLockPar);
    }


    /**
     * Needs requestManager from onCreateView and a machineNo_ set by the add button. On a
     * successful reply it reads unlock_pwd and sends machine number and password. Then, 600 ms
     * apart, it sends the device name and a name read with isCanSave on, and finally clears the
     * flag.
     */
    final void get_unlock_info() {
        HttpRequest httpRq_get_unlock_info = Net.get_unlock_info(mContext,
                machineNo_,
                new OnLoadingListListener() {
                    @Override
                    public void onSuccess(NetModel obj) {
                        // The dialog is closed first in every callback, so it is dismissed
                        // whatever the outcome.
                        CustomProgressDialog.finish();
                        // A reply that is not successful only closes the dialog; unlike the
                        // failure path, no message is shown.
                        if (obj.isSuccess()) {
                            try {
                                String unlockPwd = obj.getObject().getString("unlock_pwd");
                                sendMsg(FrameCodec.appendCrcFrame(CMD.getMACHINE_NO_AND_PASSWORD(machineNo_, unlockPwd)));
                                addDisposable(
                                        Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(aLong -> {
                                                    sendMsg(FrameCodec.appendCrcFrame(CMD.getDEVICE_NAME(machineNo_)));
                                                    addDisposable(
                                                            Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(bLong -> {
                                                                        isCanSave = true;
                                                                        sendMsg(FrameCodec.appendCrcFrame(CMD.DEVICE_NAME_READ));
                                                                        addDisposable(
                                                                                Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribe(cLong -> {
                                                                                            isCanSave = false;
                                                                                        }));
                                                                    }));
                                                }));


                            } catch (JSONException e) {
                                // If unlock_pwd is missing, the JSONException stops the chain
                                // before any frame is sent.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List data) {
                        CustomProgressDialog.finish();

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(Throwable error, Object content) {
                        CustomProgressDialog.finish();

                        // Network failures show the error message; no frame is sent and isCanSave
                        // is left as it was.
                        ResultHandler.showMessageText(mContext, error.getMessage());
                    }
                });
        requestManager.execute(httpRq_get_unlock_info);
    }


}
