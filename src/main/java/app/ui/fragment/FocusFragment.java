/*
 * Shows an editable panel of twenty numeric device parameters, reads them from the device over BLE
 * and writes them back. A query frame is sent by startQueryTimer, from a button, from onLoadData
 * or from onTabSelected. Replies arrive in onMessageReceived as space-separated hex tokens, and a
 * type 0x81 reply fills the twenty EditText fields from tokens 5 to 24. sendParameters reads the
 * same fields in the same order, range-checks each one, packs them into a 0x80 frame with a
 * 30-byte data area and hands it to writeBleData. initViews, called from onCreateView, must bind
 * the fields before either path runs, and onCreate must set context before a 0x10 reply is shown.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import rx.schedulers.Schedulers;
import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.scheduler.MainScheduler;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Relies on BaseFragment for writeBleData, addSubscription and addDisposable3, which are called
 * here without being defined; the overridden hooks onStart2, initListeners, onData and onFinish
 * are left empty.
 */
public class FocusFragment extends BaseFragment {

    private View rootView;
    public static final String TAG = "OOO0";

    /**
     * Starts false and becomes true one second after a reply arrives; nothing here sets it false
     * again. Until it is true, replies are not passed to ResultHandler.handleStatus.
     */
    private boolean hasReceived = false;
    private String lastMessage = "";

    /**
     * Gates the delayed second query in startQueryTimer; it starts true for each new fragment
     * instance.
     */
    private boolean autoQueryEnabled = true;
    private boolean busy = false;
    byte mode = 0;

    /**
     * The twenty input fields below are declared in the same order as the data bytes of a 0x81
     * reply and the data bytes that sendParameters writes.
     */
    private EditText seekBarContrast;
    private EditText seekBarContrast2;

    private EditText seekBarFocusOffset;
    private EditText seekBarFocusOffset2;


    private EditText seekBarSampleCount;
    private EditText seekBarSampleCount2;


    private EditText seekBarMotorStepValue;
    private EditText seekBarMotorStepValue2;

    private EditText seekBarMotorStepValue3;

    private EditText seekBarH2ScanStep;
    private EditText seekBarH2ScanStep2;

    private EditText seekBarH2NoiseThreshold;
    private EditText seekBarH2NoiseThreshold2;
    private EditText alignX;
    private EditText alignY;
    private EditText seekBarWeldingSpeed;
    private EditText weldCurrentValue;

    private EditText focusBindFrequency;
    private EditText focusDelay;
    private EditText focusDelay2;

    /**
     * Captured in onCreate and used to resolve the send-success string when a 0x10 reply arrives.
     */
    private Context context;

    /**
     * Binds the twenty fields and the two buttons from the inflated layout; it must run before
     * onMessageReceived or sendParameters touch the fields, because unbound fields are null.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initViews(View rootView) {
        seekBarContrast = rootView.findViewById(2131296840);
        seekBarContrast2 = rootView.findViewById(2131296841);
        seekBarFocusOffset = rootView.findViewById(2131296844);
        seekBarFocusOffset2 = rootView.findViewById(2131296845);
        seekBarSampleCount = rootView.findViewById(2131296848);
        seekBarSampleCount2 = rootView.findViewById(2131296849);
        seekBarMotorStepValue = rootView.findViewById(2131296852);
        seekBarMotorStepValue2 = rootView.findViewById(2131296853);
        seekBarMotorStepValue3 = rootView.findViewById(2131296856);
        seekBarH2ScanStep = rootView.findViewById(2131296860);
        seekBarH2ScanStep2 = rootView.findViewById(2131296861);
        seekBarH2NoiseThreshold = rootView.findViewById(2131296864);
        seekBarH2NoiseThreshold2 = rootView.findViewById(2131296865);
        alignX = rootView.findViewById(2131296868);
        alignY = rootView.findViewById(2131296869);
        seekBarWeldingSpeed = rootView.findViewById(2131296872);
        weldCurrentValue = rootView.findViewById(2131296828);
        focusBindFrequency = rootView.findViewById(2131296829);
        focusDelay = rootView.findViewById(2131296831);
        focusDelay2 = rootView.findViewById(2131296832);
        // 设置按钮的点击监听器，当按钮被点击时，执行onClick方法中的代码
        rootView.findViewById(2131296595).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendParameters();
            }
        });
        // The second button runs the same query-then-delayed-query sequence that selecting the tab
        // or the auto-query flag starts.
        rootView.findViewById(2131296527).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQueryTimer();
            }
        });
    }

    private void startQueryTimer() {
        // Sends one query at once, then one more after 800 ms if autoQueryEnabled is still true.
        // Each call adds a further subscription, so opening the tab and pressing the button each
        // start their own timer.
        sendQueryCommand2();
        // The subscription is handed to addSubscription, and the tick is delivered on
        // MainScheduler's scheduler, so the second sendQueryCommand2 runs there.
        addSubscription(
                // 800毫秒触发一次事件
                rx.Observable.timer(800L, TimeUnit.MILLISECONDS)
                        // 在IO线程中订阅事件
                        .subscribeOn(Schedulers.io())
                        // 切换到主线程中处理组件回调
                        .observeOn(MainScheduler.getScheduler())
                        // 设置订阅的onNext回调
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // 如果自动查询功能被启用，则发送查询命令
                                if (autoQueryEnabled) {
                                    // autoQueryEnabled is cleared by the first reply of 20 or more
                                    // tokens, and nothing in this class sets it back. After that
                                    // the timer's one tick sends nothing.
                                    sendQueryCommand2();
                                }
                            }
                        })
        );
    }

    //发送查询命令
    private void sendQueryCommand2() {
        // A fixed 9-byte query frame: two 0x7E header bytes, command 0x81, a length field of 1, a
        // single data byte of 0, two check bytes and a trailing 0xAA. Unlike sendParameters, which
        // calls FrameCodec.appendCrcFrame, nothing here recomputes the check bytes.
        byte[] header = {
                (byte) 0x7E,             // 1，头
                (byte) 0x7E,             // 2，头
                (byte) 0x81,             // 3，命令


                (byte) 0x00,             // 4
                (byte) 0x01,          // 5，数据区长度
                (byte) 0x00,           // 6，数据区
                (byte) 0xA3,             // 7，校验
                (byte) 0x0B,            // 8，校验
                (byte) 0xAA              // 9，结束
        };
        writeBleData(header);
    }

    @Override
    public void onStart2() {

    }

    /**
     * Runs from onCreateView when EXTRA_NOT_LAZY_LOAD_DATA is set. Each flag is read in its own
     * try, so a null arguments Bundle (which throws NullPointerException on getBoolean) only logs
     * a stack trace, and the second flag is still tried.
     */
    @Override
    protected void onLoadData() {
        Log.e(TAG, "lazyLoadData()");
        try {
            boolean isHideNav = getArguments().getBoolean("EXTRA_IS_HIDE_NAV");
            if (isHideNav) {
                // Hides one view of the layout when the caller asks for navigation to be hidden.
                rootView.findViewById(2131296990).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            boolean isAutoQuery = getArguments().getBoolean("EXTRA_IS_AUTO_QUERY");
            if (isAutoQuery) {
                startQueryTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void initListeners() {

    }

    @Override
    public void onData(final String data1) {


    }

    @Override
    public void onFinish() {

    }

    /**
     * Tab切换到当前Fragment时的回调
     */
    public void onTabSelected() {
        // Starts querying only for a fragment created as a tab item; without that flag, or without
        // arguments, selecting the tab does nothing.
        try {
            boolean isTab = getArguments().getBoolean("EXTRA_IS_TAB_ITEM");
            if (isTab) {
                startQueryTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one reply line made of hex byte tokens, for example "7E 7E 81 00 1E ..." where token
     * 2 is the command and token 5 the first data byte. Tokens must be separated by single spaces,
     * because split(" ") turns a double space into an empty token and shifts every later position.
     */
    public void onMessageReceived(String receivedMsg) {
        Log.e(TAG, "receivedMsg: " + receivedMsg);
        String[] aa = receivedMsg.split(" ");
        // Schedules hasReceived to become true one second later on the main thread. The handling
        // below still runs at once, so the first reply always sees hasReceived as false.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long integer) {
                        hasReceived = true;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The timer's subscription is handed to addDisposable3 from BaseFragment.
                        addDisposable3(d);
                    }
                });
        // Both conditions are required. isFastDoubleClick is evaluated first on every reply, and
        // handleStatus receives the whole token array, even one shorter than 20 tokens.
        if (NoDoubleUtils.isFastDoubleClick() && hasReceived) {
            ResultHandler.handleStatus(getActivity(), aa);
        }
        // Any reply of 20 or more tokens, whatever its command, ends automatic querying for this
        // fragment, so the delayed query in startQueryTimer sends nothing from then on.
        if (aa.length >= 20) {
            busy = false;
            // 暂停自动查询
            autoQueryEnabled = false;
            // 获取命令类型
            int type = FrameCodec.hexToInt(aa[2]);
            // 获取数据区类型
            int dataType = FrameCodec.hexToInt(aa[5]);

            // Command 0x10 with data type 0x44 resends pendingCommand when it holds a frame. This
            // test must stay ahead of the plain 0x10 branch, which otherwise would catch it and
            // show the send-success message instead.
            if (type == FrameCodec.hexToInt("10") && dataType == FrameCodec.hexToInt("44")) {
                try {
                    if (pendingCommand != null) {
                        writeBleData(pendingCommand);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == FrameCodec.hexToInt("10")) {
                ResultHandler.showMessageText(getActivity(), context.getString(R.string.send_success));

            } else if (type == FrameCodec.hexToInt("81") && aa.length >= 25) {
                // A 0x81 reply needs at least 25 tokens so that tokens 5 to 24 exist. FrameCodec
                // turns each token from hex into bytes and then into an int. A 0x81 reply of 20 to
                // 24 tokens still stops auto-query above but fills no field.
                int v0 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[5])));
                int v1 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[6])));
                int v2 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[7])));
                int v3 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[8])));
                int v4 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[9])));
                int v5 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[10])));
                int v6 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[11])));
                int v7 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[12])));
                int v8 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[13])));
                int v9 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[14])));
                int v10 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[15])));
                int v11 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[16])));
                int v12 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[17])));
                int v13 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[18])));
                int v14 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[19])));
                int v15 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[20])));
                int v16 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[21])));
                int v17 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[22])));
                int v18 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[23])));
                int v19 = (FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(aa[24])));
                // Field i gets token 5+i: for example token 5 goes to seekBarContrast and token 24
                // to focusDelay2, the same order in which sendParameters writes the data bytes.
                seekBarContrast.setText(v0 + "");//对比度 (X轴)
                seekBarContrast2.setText(v1 + "");//对比度 (Y轴)
                seekBarFocusOffset.setText(v2 + "");//对焦回差 (X轴)
                seekBarFocusOffset2.setText(v3 + "");//对焦回差 (Y轴)
                seekBarSampleCount.setText(v4 + "");//识别次数
                seekBarSampleCount2.setText(v5 + "");//识别步数
                seekBarMotorStepValue.setText(v6 + "");// SM值步进器
                seekBarMotorStepValue2.setText(v7 + "");//NZ步进器
                seekBarMotorStepValue3.setText(v8 + "");
                seekBarH2ScanStep.setText(v9 + "");//H2阈值 (X轴)
                seekBarH2ScanStep2.setText(v10 + "");//H2阈值 (Y轴)
                seekBarH2NoiseThreshold.setText(v11 + "");//对芯误差补偿 (X轴)
                seekBarH2NoiseThreshold2.setText(v12 + "");//对芯误差补偿 (Y轴)
                alignX.setText(v13 + "");//熔接推进电机
                alignY.setText(v14 + "");//熔接推进电机
                seekBarWeldingSpeed.setText(v15 + "");//二值化阈值
                weldCurrentValue.setText(v16 + "");
                focusBindFrequency.setText(v17 + "");
                focusDelay.setText(v18 + "");
                focusDelay2.setText(v19 + "");
            }
        }
    }

    /**
     * Frame resent when a 0x10/0x44 reply arrives; while it is null, such a reply does nothing.
     */
    private byte[] pendingCommand;

    /**
     * 发送参数设置命令
     */
    public void sendParameters() {
        // Builds the set frame in a 100-byte scratch array: five header bytes, then one byte per
        // field. Fields are checked in frame order, and the first out-of-range value ends the
        // method. In that case nothing is written to the device, and at most one dialog appears.
        byte[] array = new byte[100];
        // Holds the next write position; after the last byte it equals the frame length.
        short checkSumIndex = 0;
        // 1，头
        array[checkSumIndex++] = 0x7E;
        // 2，头
        array[checkSumIndex++] = 0x7E;
        // 3，命令(设置)
        array[checkSumIndex++] = (byte) 0x80;
        // 4
        array[checkSumIndex++] = 0;
        // 5，数据长度
        array[checkSumIndex++] = 30;

        // parseIntValue gives 0 for blank text, so an empty contrast field fails the lower bound
        // of 40 and shows the dialog.
        int v0 = parseIntValue(seekBarContrast.getText().toString());

        if(v0<40||v0>150){
            showErrorDialog("对比度X取值范围: 40~150");
            return;
        }
        // Each value is narrowed with a byte cast, which keeps the low 8 bits: 150 is sent as
        // 0x96, and -5 from the alignment compensation fields is sent as 0xFB.
        array[checkSumIndex++] = (byte) v0;//对比度 (X轴)
        // 对比度 (Y轴)
        int v1 = parseIntValue(seekBarContrast2.getText().toString());
        if(v1<40||v1>150){
            showErrorDialog("对比度Y取值范围: 40~150");
            return;
        }
        array[checkSumIndex++] = (byte) v1;
        // 对焦回差 (X轴)
        int v2 = parseIntValue(seekBarFocusOffset.getText().toString());
        if(v2 > 100){
            showErrorDialog("对焦回差X取值范围: 0~50");
            return;
        }
        array[checkSumIndex++] = (byte) v2;
        int v3 = parseIntValue(seekBarFocusOffset2.getText().toString());
        if(v3 > 100){
            showErrorDialog("对焦回差Y取值范围: 0~50");
            return;
        }
        array[checkSumIndex++] = (byte) v3;
        int v4 = parseIntValue(seekBarSampleCount.getText().toString());
        if(v4 > 10){
            showErrorDialog("识别次数: 3~10");
            return;
        }
        array[checkSumIndex++] = (byte) v4;
        int v5 = parseIntValue(seekBarSampleCount2.getText().toString());
        if(v5 > 50){
            showErrorDialog("识别步数: 1~20");
            return;
        }
        array[checkSumIndex++] = (byte) v5;
        // SM值步进器
        int v6 = parseIntValue(seekBarMotorStepValue.getText().toString());
        if(v6 < 1||v6>9){
            showErrorDialog("SM有效: 1～9");
            return;
        }
        array[checkSumIndex++] = (byte) v6;
        // NZ步进器
        int v7 = parseIntValue(seekBarMotorStepValue2.getText().toString());
        if(v7 < 1||v7>9){
            showErrorDialog("NZ有效: 1～9");
            return;
        }
        array[checkSumIndex++] = (byte) v7;
        int v8 = parseIntValue(seekBarMotorStepValue3.getText().toString());
        if(v8 < 1||v8>4){
            showErrorDialog("NZ有效: 1～4");
            return;
        }
        array[checkSumIndex++] = (byte) v8;
        //H2阈值  (X轴)
        int v9 = parseIntValue(seekBarH2ScanStep.getText().toString());
        if(v9 < 10||v9>250){
            showErrorDialog("H2阈值X: 10～250");
            return;
        }
        array[checkSumIndex++] = (byte) v9;
        //H2阈值  (Y轴)
        int v10 = parseIntValue(seekBarH2ScanStep2.getText().toString());
        if(v10 < 10||v10>250){
            showErrorDialog("H2阈值Y: 10～250");
            return;
        }
        array[checkSumIndex++] = (byte) v10;
        int v11 = parseIntValue(seekBarH2NoiseThreshold.getText().toString());
        if(v11 < -5||v11>5){
            showErrorDialog("对芯误差补偿X: -5～+5");
            return;
        }
        array[checkSumIndex++] = (byte) v11;
        //对芯误差补偿 Y轴
        int v12 = parseIntValue(seekBarH2NoiseThreshold2.getText().toString());
        if(v12 < -5||v12>5){
            showErrorDialog("对芯误差补偿Y: -5～+5");
            return;
        }
        array[checkSumIndex++] = (byte) v12;
        // 熔接推进电机
        int v13 = parseIntValue(alignX.getText().toString());
        if(v13 > 1){
            showErrorDialog("熔接推进电机 0 或 1 ");
            return;
        }
        array[checkSumIndex++] = (byte) v13;
        // The variable names skip v14, but the bytes stay contiguous: alignY is the fifteenth data
        // byte, right after alignX.
        int v15 = parseIntValue(alignY.getText().toString());
        if(v15 < 3||v15>9){
            showErrorDialog("熔接推进电机 3～9");
            return;
        }
        array[checkSumIndex++] = (byte) v15;
        // 二值化阈值
        int v16 = parseIntValue(seekBarWeldingSpeed.getText().toString());
        if(v16 > 30){
            showErrorDialog("二值化阈值: 0~30");
            return;
        }
        array[checkSumIndex++] = (byte) v16;
        // 超出范围时不提示，直接放弃发送
        int v17 = parseIntValue(weldCurrentValue.getText().toString());
        if(v17 < 1||v17>20){
            return;
        }
        array[checkSumIndex++] = (byte) v17;
        int v18 = parseIntValue(focusBindFrequency.getText().toString());
        if(v18 < 1||v18>20){
            return;
        }
        array[checkSumIndex++] = (byte) v18;
        // focusDelay and focusDelay2 also end the method without a dialog when above 250, just
        // like the two fields before them.
        int v19 = parseIntValue(focusDelay.getText().toString());
        if(v19 > 250){
            return;
        }
        array[checkSumIndex++] = (byte) v19;
        int v20 = parseIntValue(focusDelay2.getText().toString());
        if(v20 > 250){
            return;
        }
        array[checkSumIndex++] = (byte) v20;

        // 21至30位，剩余的置为0
        array[checkSumIndex++] = 0;
        // The scratch array is already zero-filled as a new Java array, but these writes still
        // advance checkSumIndex to 35.
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;
        array[checkSumIndex++] = 0;

        // After 5 header bytes and 30 data bytes, checkSumIndex is 35, so data is 35 bytes long
        // and dataLength is 30. This matches the 30 written into array[4] at the start; adding a
        // field without dropping a padding byte changes both.
        byte data[] = new byte[checkSumIndex];
        // 计算数据区长度
        int dataLength = (checkSumIndex) - 5;
        // 设置数据区长度
        array[4] = (byte) dataLength;
        // 复制数据到发送数组
        System.arraycopy(array, 0, data, 0, data.length);
        Log.e(TAG, " print:" +  FrameCodec.bytesToHex(data));
        // 计算校验和
        data = FrameCodec.appendCrcFrame(data);
        // data now holds whatever appendCrcFrame returned, and logging the frame before and after
        // lets the two be compared.
        Log.e(TAG, " Crc16:" +  FrameCodec.bytesToHex(data));
        // 发送数据
        writeBleData(data);
    }

    /**
     * 显示错误对话框
     *
     * @param errorMsg 错误信息
     */
    public void showErrorDialog(String errorMsg) {
        // Shows a confirm dialog with the hint title and a single OK button. The listener returns
        // false and takes no other action, so the dialog library's default handling decides the
        // dismissal.
        FlavorUtils.showConfirmDialog(getActivity(), getString(R.string.hint), errorMsg, getString(R.string.sure), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
    }

    /**
     * 解析整数值
     *
     * @param str 待解析的字符串
     * @return 解析后的整数值，若字符串为空或非法则返回0
     */
    public int parseIntValue(String str) {
        // 判断字符串是否非空
        if (DateUtils2.hasNonBlankChar(str)) {
            // Blank text returns 0 without parsing; other text is parsed with 0 passed as the
            // fallback. Callers range-check the 0 like any other value.
            return DateUtils2.parseIntOrDefault(str, 0);
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onMessageReceived, which needs it to fetch the success string.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Resets busy, inflates the layout and binds views before the optional eager load, because
        // onLoadData uses rootView and may start a query.
        busy = false;
        rootView = inflater.inflate(R.layout.fragment_focus_2, container, false);
        initViews(rootView);
        try {
            boolean notLazy = getArguments().getBoolean("EXTRA_NOT_LAZY_LOAD_DATA");
            if (notLazy) {
                onLoadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The return value of super.onCreateView is ignored; the system gets rootView, which was
        // built above.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference; onLoadData reads rootView, so it must not run again before
        // onCreateView.
        rootView = null;

    }
}
