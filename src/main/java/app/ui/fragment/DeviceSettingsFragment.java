/*
 * Drives the settings screen for a Bluetooth device. It reads a status reply from the device and
 * shows it in switches, radio buttons, a seek bar and text fields, then packs the edited values
 * back into a frame. Outgoing data goes through writeBleData, in most cases wrapped by
 * FrameCodec.appendCrcFrame. Replies arrive in handleResponse as space-separated hex tokens, and
 * the token at index 2 picks the branch. Several values copied from the last full status reply
 * (status, statusByte, flagByte, CRC) are sent back unchanged by sendSettings, so a settings write
 * carries real values for them only after such a reply has been parsed.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import prefs.PrefsUtil;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.ui.AiX2FuncConfigAct;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAI2030Act;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The view fields are assigned in initViews, which onCreateView calls. Every listener,
 * handleResponse and sendSettings assume onCreateView has already run.
 */
public class DeviceSettingsFragment extends BaseFragment {


    public static final String TAG = "";
    public TextView headerTxt;

    private RelativeLayout rl_auto;
    private RelativeLayout rlTimer;
    private RelativeLayout rl_manual;

    public RadioGroup readioMode;

    public RadioButton rb_auto;

    public RadioButton rb_manual;

    public TextView et_timer;


    private View mRootView;

    /**
     * Token 12 of the last full status reply. sendSettings sends it back unchanged as its sleep
     * byte, and it stays 0 until such a reply has been parsed.
     */
    int status;
    /**
     * Token 17 of the last full reply, kept as one byte. sendSettings falls back to it when
     * packing flagByte throws.
     */
    byte statusByte;
    /**
     * Despite its name, this holds the byte that sendSettings packs from flagByte. It goes out as
     * the thirteenth body byte and is not a computed sum.
     */
    byte checksum;
    /**
     * Token 18 of the last full reply. sendSettings sends it back as the last body byte
     * (alertMode), and it is 0 until a full reply arrives.
     */
    int CRC;
    /**
     * Per-bit flags, starting as eight zeros. Index 0 is the sterilization flag, where 0 means on.
     * The array is replaced from token 17 on each full reply and written by the sterilization
     * switch and by sendSettings.
     */
    byte[] flagByte = new byte[8];

    public RangeSeekBar mSeekBar;

    public RadioButton rb_three_seconds;
    public RadioButton rb_five_seconds;

    public CustomMenuItem timing;

    public CustomMenuItem sound;

    private TextView dateTxt, timeTxt;
    /**
     * The last framed settings payload. It is resent when the device answers with token 2 = 0x13
     * and token 5 = 0x44, and it stays null until sendSettings has run once.
     */
    private byte[] lastData;
    /**
     * Set to true by the 2-second timer that onCreateView starts.
     */
    private boolean isCountDownFinish = false;
    /**
     * Stays true until a full status reply has been parsed. While it is true, the 800 ms follow-up
     * timer in initViews calls refreshStatus a second time.
     */
    private boolean isAutoWriteDataToUi = true;
    /**
     * Set to true by the 1-second timer that each handleResponse call starts. It gates the call to
     * ResultHandler.handleStatus.
     */
    private boolean isLoadDataSuccess = false;

    private CustomMenuItem item_sterilization;
    private CustomMenuItem setting; //高级设置
    private CustomMenuItem parameters; //维护参数


    /**
     * Opens a dialog that cannot be cancelled. When done is pressed, the trimmed input is compared
     * with currentTimeKey computed at that moment, so the expected key changes with the clock. A
     * match closes the dialog and opens the maintenance parameter screen; a mismatch keeps the
     * dialog open and shows an error.
     */
    private void showPasswordDialog() {
        if (getActivity() == null) {
            return;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.edit_password_layout) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                final EditText editView = v.findViewById(R.id.et_input_password);
                View tv_cancel = v.findViewById(R.id.tv_cancel);
                View tv_done = v.findViewById(R.id.tv_done);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tv_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password;
                        // A null Editable counts as empty input and still goes through the same
                        // comparison.
                        if (editView.getText() == null) {
                            password = "";
                        } else {
                            password = editView.getText().toString().trim();
                        }
                        if (password.equals(currentTimeKey())) {
                            dialog.dismiss();
                            if (getActivity() != null) {
                                KnifeSystemParameterAI2030Act.start55(getActivity());
                            }
                        } else {
                            ResultHandler.showMessageText(getActivity(), getString(R.string.enter_password_error));
                        }
                    }
                });
            }

        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.black30));

    }

    private void notifyChanged() {

    }

    // 由当前时分生成的维护密码：每位数字加1后取个位
    private String currentTimeKey() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String rrr = String.format(Locale.US, "", hour, minute);
        StringBuilder key = new StringBuilder(rrr.length());
        // Subtracting 48 turns the character '0' into 0. Each value is then raised by one and only
        // its last digit is kept, so '3' gives 4 and '9' wraps to 0. The key gets one output per
        // character of the formatted string.
        for (int i = 0; i < rrr.length(); i++) {
            int ch = rrr.charAt(i) - 48 + 1;
            key.append(ch % 10);
        }

        return key.toString();
    }

    private void resetState() {

    }

    /**
     * Binds every view, wires the listeners and sets the starting state for the device model. It
     * then sends a status request at once and schedules one more after 800 ms, which is skipped if
     * a full status reply arrived in the meantime.
     */
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void initViews(View v) {
        v.findViewById(R.id.fb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySettingAct(getActivity());
            }
        });
        rl_manual = v.findViewById(R.id.rl_manual);

        rl_auto = v.findViewById(R.id.rl_auto);
        rlTimer = v.findViewById(R.id.rl_timer);

        // Offers four preset durations. sheetClickListener writes the chosen value into et_timer,
        // and sendSettings later parses that field as the duration byte.
        rlTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false);
                dialog
                        .addSheetItem(getActivity().getString(R.string.stop_vibration), ActionSheetDialog.SheetItemColor.Blue,
                                sheetClickListener)
                        .addSheetItem(getActivity().getString(R.string.sterilize), ActionSheetDialog.SheetItemColor.Blue,
                                sheetClickListener)
                        .addSheetItem(getActivity().getString(R.string.health_care), ActionSheetDialog.SheetItemColor.Blue,
                                sheetClickListener)
                        .addSheetItem(getActivity().getString(R.string.relax), ActionSheetDialog.SheetItemColor.Blue,
                                sheetClickListener);
                dialog.show();


            }
        });

        mSeekBar = v.findViewById(R.id.seek_bar);
        mSeekBar.setValue(0);
        mSeekBar.getValue();
        // Only the left value is used. While dragging, it is shown as a whole-number percentage
        // label, and sendSettings converts it to the dosage byte when the settings are sent.
        mSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {

            //滑动过程
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                mSeekBar.setProgressDescription(String.format("%s%%", (int) leftValue));
            }

            //松开
            @Override
            public void onRangeChangedTouchUpEvent(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }
        });

        //0~3档
        levelZero = v.findViewById(R.id.rb_stop_vibrate);
        levelOne = v.findViewById(R.id.rb_relax);
        levelTwo = v.findViewById(R.id.rb_moist);
        levelThree = v.findViewById(R.id.rb_sterilization);

        sterilize = v.findViewById(R.id.item_sterilization);
        lightMode = v.findViewById(R.id.item_respiratory_lamp);
        ion = v.findViewById(R.id.item_ion);
        ventilate = v.findViewById(R.id.item_relax);
        humidify = v.findViewById(R.id.item_humidifier);
        reminder = v.findViewById(R.id.remind);
        nightEffect = v.findViewById(R.id.night);

        // The light switch starts on; a parsed full status reply overwrites this.
        lightMode.setSwitchWidgetChecked(true);

        // The reminder depends on the light. Turning the light off also clears the reminder, and
        // the reminder listener below does the reverse by switching the light on.
        lightMode.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (lightMode.isSwitchWidgetChecked()) {
                    //打开
                } else {
                    //关闭
                    reminder.setSwitchWidgetChecked(false);
                }
            }
        });

        reminder.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (reminder.isSwitchWidgetChecked()) {
                    lightMode.setSwitchWidgetChecked(true);
                }
            }
        });


        rb_three_seconds = v.findViewById(R.id.rb_three_seconds);
        rb_five_seconds = v.findViewById(R.id.rb_five_seconds);

        readioMode = v.findViewById(R.id.readio_mode);
        rb_auto = v.findViewById(R.id.rb_auto);
        rb_manual = v.findViewById(R.id.rb_manual);

        // rb_manual is checked first, so the rows are hidden only if rb_auto still reads as
        // checked afterwards.
        if (FlavorUtils.isV33Model()) {
            rb_manual.setChecked(true);
            if (rb_auto.isChecked()) {
                rl_manual.setVisibility(View.GONE);
                rl_auto.setVisibility(View.GONE);
            } else {
                rl_manual.setVisibility(View.VISIBLE);
                rl_auto.setVisibility(View.VISIBLE);
            }
        } else {
            // On other models the mode cannot be picked here: both radio buttons are disabled and
            // both rows stay visible.
            rb_manual.setEnabled(false);
            rb_auto.setEnabled(false);
            rl_manual.setVisibility(View.VISIBLE);
            rl_auto.setVisibility(View.VISIBLE);
        }


        et_timer = v.findViewById(R.id.et_timer);

        timing = v.findViewById(R.id.timing);
        sound = v.findViewById(R.id.item_sound);

        if (FlavorUtils.isFlavorEnabled()) {
            timing.setTitle("");
            nightEffect.setTitle("蜂鸣器和呼吸灯");
            humidify.setTitle("");
        }

        // The timer row is shown only while the timing switch is on. handleResponse keeps the same
        // pairing when it applies a reply.
        timing.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (isChecked) {
                    //开
                    rlTimer.setVisibility(View.VISIBLE);

                } else {
                    //关闭
                    rlTimer.setVisibility(View.GONE);
                }
            }
        });
        Button btn_query = v.findViewById(R.id.btn_query);
        Button btn_settings = v.findViewById(R.id.btn_settings);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshStatus();
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSettings();
            }
        });

        // The sound preference defaults to on when it has never been stored. The listener below
        // saves every change under the same key.
        if (PrefsUtil.getBoolean("isPlayVoice", true)) {
            sound.setSwitchWidgetChecked(true);
        } else {
            sound.setSwitchWidgetChecked(false);
        }
        sound.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isPlay) {
                if (isPlay) {
                    PrefsUtil.putBoolean("isPlayVoice", isPlay);
                } else {
                    PrefsUtil.putBoolean("isPlayVoice", isPlay);
                }
            }
        });

        //发送系统时间到设备
        v.findViewById(R.id.lly_current_time2).setOnClickListener(syncClickListener);
        // Both time rows share syncClickListener, which sends the phone's current date and time to
        // the device.
        v.findViewById(R.id.lly_current_time).setOnClickListener(syncClickListener);

        v.findViewById(R.id.btn_query_systime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply with token 2 = 0x39 fills dateTxt and timeTxt in handleResponse.
                sendQueryFrame();
            }
        });
        dateTxt = v.findViewById(R.id.tv_date);
        timeTxt = v.findViewById(R.id.tv_time);
        resetState();


        item_sterilization = v.findViewById(R.id.item_sterilization_flag);
        // Writes bit 0 of flagByte at once, with 0 for on. sendSettings sets the same bit again
        // from the switch before it sends.
        item_sterilization.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isPlay) {
                if (isPlay) {
                    flagByte[0] = 0;
                } else {
                    flagByte[0] = 1;
                }
            }
        });


        setting = v.findViewById(R.id.item_settings);
        parameters = v.findViewById(R.id.item_maintenanceParameters); //维护参数
        View lineTop = v.findViewById(R.id.top_line);
        View lineMid = v.findViewById(R.id.mid_line);

        // Holds a visibility constant, not a color. The two menu items and both divider lines
        // share it, and the lines are null-checked before use.
        int color = FlavorUtils.isPmx11OrPmx15() ? View.VISIBLE : View.GONE;
        setting.setVisibility(color);
        parameters.setVisibility(color);
        if (lineTop != null) {
            lineTop.setVisibility(color);
        }

        if (lineMid != null) {
            lineMid.setVisibility(color);
        }

        setting.setOnClickItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    AiX2FuncConfigAct.start(getActivity());
                }
            }
        });

        // Opens the password dialog only while the fragment is attached to an activity.
        parameters.setOnClickItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    showPasswordDialog();
                }
            }
        });

        // The first of the two status requests started from this method.
        refreshStatus();

        addSubscription(rx.Observable.timer(800, TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.io()).
                observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (isAutoWriteDataToUi) {
                            //请求数据
                            refreshStatus();
                        }
                    }
                }));


        // Every grade radio button and feature switch shares clickListener.
        levelZero.setOnClickListener(clickListener);
        levelOne.setOnClickListener(clickListener);
        levelTwo.setOnClickListener(clickListener);
        levelThree.setOnClickListener(clickListener);
        sterilize.setOnClickListener(clickListener);
        lightMode.setOnClickListener(clickListener);
        ion.setOnClickListener(clickListener);
        ventilate.setOnClickListener(clickListener);
        humidify.setOnClickListener(clickListener);
        reminder.setOnClickListener(clickListener);
        nightEffect.setOnClickListener(clickListener);
        // In legacy mode the sound switch is hidden, but its stored preference is left unchanged.
        if (FlavorUtils.isLegacyMode()) {
            sound.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the fixed command from Commands as it is, with no extra framing.
     */
    private void sendQueryFrame() {
        writeBleData(Commands.commandBytes02);
    }

    /**
     * Frames an empty body with appendCrcFrame and writes it. sendInitialQuery builds the same
     * payload.
     */
    private void sendStatusRequest() {
        byte[] payload = FrameCodec.appendCrcFrame(new byte[]{});
        writeBleData(payload);
    }

    /**
     * Sends three requests at fixed spacing: sendInitialQuery at once, sendQueryFrame after 300 ms
     * and sendStatusRequest 300 ms after that. Nesting the second timer inside the first keeps
     * this order. Both subscriptions go to addSubscription.
     */
    private void refreshStatus() {
        sendInitialQuery();
        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendQueryFrame();
                        addSubscription(rx.Observable.timer(300, TimeUnit.MILLISECONDS).
                                subscribeOn(Schedulers.io())
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        sendStatusRequest();
                                    }
                                }));
                    }
                }));
    }

    /**
     * First shows the values through ResultHandler. It then sends a frame of five fixed header
     * bytes followed by year, month, day, hour, minute and second. Each value is parsed to an int,
     * with 0 when it cannot be parsed, and narrowed to a byte. The CRC is appended by
     * appendCrcFrame.
     */
    private void sendDateTime(String year, String month, String day,
                              String hour, String minute, String second) {

        ResultHandler.showMessageText(getActivity(), year + "-" + month + '-' + day + " " + hour + ":" + minute + ":" + second);

        // A four-character year keeps only its last two characters before parsing, so a year
        // ending in 07 is sent as 7. Shorter year strings are parsed as they are.
        byte[] data = new byte[]{
                (byte) 0x7E,
                (byte) 0x7E,
                (byte) 0x38,
                (byte) 0x00,
                (byte) 0x06,
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(year.length() == 4 ? year.substring(2, 4) : year, 0)),
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(month, 0)),
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(day, 0)),
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(hour, 0)),
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(minute, 0)),
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(second, 0)),

        };

        byte[] payload = FrameCodec.appendCrcFrame(data);
        writeBleData(payload);

    }

    //参数设置
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Every grade radio button and feature switch calls notifyChanged on click.
        @Override
        public void onClick(View v) {
            notifyChanged();
        }
    };

    /**
     * Maps positions 1 to 4 to durations 1, 2, 5 and 10 and writes them into et_timer. Any other
     * position leaves the field unchanged.
     */
    ActionSheetDialog.OnSheetItemClickListener sheetClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which) {
            switch (which) {
                case 1:
                    et_timer.setText("1");
                    notifyChanged();
                    break;
                case 2:
                    et_timer.setText("2");
                    notifyChanged();
                    break;
                case 3:
                    et_timer.setText("5");
                    notifyChanged();
                    break;
                case 4:
                    et_timer.setText("10");
                    notifyChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The four grade buttons stand for grade values 0 to 3 in both handleResponse and
     * sendSettings.
     */
    public RadioButton levelZero, levelOne, levelTwo, levelThree;

    public CustomMenuItem sterilize; //杀菌
    public CustomMenuItem lightMode; //灯光模式，呼吸灯
    public CustomMenuItem ion; //负离子
    public CustomMenuItem ventilate; //换气功能
    public CustomMenuItem humidify; //加湿
    public CustomMenuItem reminder; //提醒
    public CustomMenuItem nightEffect; //护眠
    byte phase = 0;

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
     * The header is looked up in getView(), the root returned by onCreateView, so this lookup
     * needs onCreateView to have returned a view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerTxt = getView().findViewById(R.id.header_txt);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds it through initViews. It then starts a 2-second timer whose
     * disposable is registered with addDisposable3.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.setting_fragment18, container, false);
        initViews(mRootView);

        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        isCountDownFinish = true;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }
                });


        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the root view reference when the view hierarchy is destroyed. The other view
        // fields keep their references.
        super.onDestroyView();
        mRootView = null;
    }

    /**
     * Sends a CRC-framed empty body, the same payload as sendStatusRequest. refreshStatus calls it
     * as the first of its three requests.
     */
    public void sendInitialQuery() {
        byte[] payload = FrameCodec.appendCrcFrame(new byte[]{});
        writeBleData(payload);
    }

    /**
     * Handles a reply given as space-separated hex tokens, where token 2 names the kind and token
     * 5 is the first value. The checks run in this order: 0x13 with token 5 = 0x44 resends
     * lastData and returns; 0x59 sets the mode buttons and returns; 0x39 with at least 11 tokens
     * shows the device date and time; finally a reply of 20 or more tokens with token 2 = 0x13
     * fills every control. Blank input returns at once.
     */
    public void handleResponse(String data) {
        String[] bits = null;
        if (DateUtils2.isBlank(data)) {
            return;
        }
        bits = data.split(" ");
        if (bits == null || bits.length == 0) {
            return;
        }

        // Each call starts its own 1-second timer, so the flag checked below can only be true if
        // an earlier reply's timer has already fired.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        isLoadDataSuccess = true;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }
                });

        // The status goes to ResultHandler only when isFastDoubleClick returns true and loading is
        // already marked as done. The parsing below runs either way.
        if (NoDoubleUtils.isFastDoubleClick()) {
            if (isLoadDataSuccess) {
                ResultHandler.handleStatus(getActivity(), bits);
            }
        }
        int field2 = FrameCodec.hexToInt(bits[2]);
        int field5 = FrameCodec.hexToInt(bits[5]);

        //处理回应
        if (field2 == FrameCodec.hexToInt("13") && field5 == FrameCodec.hexToInt("44")) {
            // When sendSettings has not run yet, lastData is null and nothing is resent.
            // Exceptions from the write are caught and printed, and the reply is still treated as
            // handled.
            try {
                if (lastData != null) {
                    writeBleData(lastData);   //重新设置参数
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        /**
         * 模式
         */
        if (field2 == FrameCodec.hexToInt("59")) {
            // A token 5 of 0 means auto mode; any other value selects manual mode.
            if (FrameCodec.hexToInt(bits[5]) == 0) {
                rb_auto.setChecked(true);
                rb_manual.setChecked(false);
            } else {
                rb_auto.setChecked(false);
                rb_manual.setChecked(true);
            }

            // The listener is set only after the programmatic setChecked calls, so those calls do
            // not open the dialog. Later checked-state changes in the group show the cannot-adjust
            // warning.
            runOnUiIfAttached(new Runnable() {
                @Override
                public void run() {
                    readioMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            showErrorDialog(getActivity().getString(R.string.can_not_adjust));
                        }
                    });



                }
            });


            return;
        }
        // This branch does not return. Control falls through to the full-status check, which drops
        // any reply whose token 2 is not 0x13.
        if (field2 == FrameCodec.hexToInt("39")) {
            if (bits.length >= 11) {
                int year = FrameCodec.hexToInt(bits[5]);
                int month = FrameCodec.hexToInt(bits[6]);
                int dayOfMonth = FrameCodec.hexToInt(bits[7]);
                int hour = FrameCodec.hexToInt(bits[8]);
                int minute = FrameCodec.hexToInt(bits[9]);
                int second = FrameCodec.hexToInt(bits[10]);

                String y = "";
                String m = "";
                String d = "";
                String h = "";
                String mm = "";
                String s = "";
                // Each value is padded to two digits. The tokens are hex, so "0A" becomes 10 and
                // shows as "10", while the token "10" becomes 16.
                if (year < 10) {
                    y = "0" + year;
                } else {
                    y = year + "";
                }

                if (month < 10) {
                    m = "0" + month;
                } else {
                    m = month + "";
                }

                if (dayOfMonth < 10) {
                    d = "0" + dayOfMonth;
                } else {
                    d = dayOfMonth + "";
                }

                if (hour < 10) {
                    h = "0" + hour;
                } else {
                    h = hour + "";
                }

                if (minute < 10) {
                    mm = "0" + minute;
                } else {
                    mm = minute + "";
                }

                if (second < 10) {
                    s = "0" + second;
                } else {
                    s = second + "";
                }
                String datetime = y + "-" + m + "-" + d;
                String time = h + ":" + mm + ":" + s;

                dateTxt.setText(datetime);
                timeTxt.setText(time);
            }
        }
        // Token layout: 5 is the grade, 6 to 11 are the feature switches, 12 is status, 13 is
        // duration, 14 is the timer flag, 15 is dosage, 16 is night mode, 17 holds the flag bits
        // and 18 is kept for the alertMode byte. For each switch token, 0 means on. Clearing
        // isAutoWriteDataToUi stops the 800 ms follow-up request from initViews.
        if (bits.length >= 20) {
            if (field2 != FrameCodec.hexToInt("13")) {
                return;
            }
            isAutoWriteDataToUi = false;
            int grade = FrameCodec.hexToInt(bits[5]);//等级
            int sterilized = FrameCodec.hexToInt(bits[6]);//消毒
            int light = FrameCodec.hexToInt(bits[7]);//光氧
            int ion = FrameCodec.hexToInt(bits[8]);//负离子
            int ventilate = FrameCodec.hexToInt(bits[9]);//新风
            int humidify = FrameCodec.hexToInt(bits[10]);//保湿
            int remind = FrameCodec.hexToInt(bits[11]);//提醒
            this.status = FrameCodec.hexToInt(bits[12]);//状态
            int duration = FrameCodec.hexToInt(bits[13]);//时长
            int timed = FrameCodec.hexToInt(bits[14]);//定时
            int dosage = FrameCodec.hexToInt(bits[15]);
            int night = FrameCodec.hexToInt(bits[16]);//护眠
            statusByte = FrameCodec.hexToByte(bits[17]);

            flagByte = FrameCodec.parseBinaryBytes(bits[17]);
            CRC = FrameCodec.hexToInt(bits[18]);

            // A grade outside 0 to 3 leaves the grade buttons as they were.
            switch (grade) {
                case 0:
                    levelZero.setChecked(true);
                    break;
                case 1:
                    levelOne.setChecked(true);
                    break;
                case 2:
                    levelTwo.setChecked(true);
                    break;
                case 3:
                    levelThree.setChecked(true);
                    break;
            }
            //消毒
            if (sterilized == 0) {
                sterilize.setSwitchWidgetChecked(true);
            } else {
                sterilize.setSwitchWidgetChecked(false);
            }

            //光氧呼吸
            if (light == 0) {
                lightMode.setSwitchWidgetChecked(true);
            } else {
                lightMode.setSwitchWidgetChecked(false);
            }

            //负离子
            if (ion == 0) {
                this.ion.setSwitchWidgetChecked(true);
            } else {
                this.ion.setSwitchWidgetChecked(false);
            }

            //新风
            if (ventilate == 0) {
                this.ventilate.setSwitchWidgetChecked(true);
            } else {
                this.ventilate.setSwitchWidgetChecked(false);
            }

            //加湿
            if (humidify == 0) {
                this.humidify.setSwitchWidgetChecked(true);
            } else {
                this.humidify.setSwitchWidgetChecked(false);
            }

            //提醒
            if (remind == 0) {
                reminder.setSwitchWidgetChecked(true);
            } else {
                reminder.setSwitchWidgetChecked(false);
            }

            //时长
            et_timer.setText(duration + "");
            if (timed == 0) {
                timing.setSwitchWidgetChecked(true);
                rlTimer.setVisibility(View.VISIBLE);
            } else {
                timing.setSwitchWidgetChecked(false);
                rlTimer.setVisibility(View.GONE);
            }
            // The inverse of the mapping in sendSettings: dosage 0 shows as 10 and dosage 3 as 40.
            mSeekBar.setValue((dosage + 1) * 10);
            mSeekBar.getValue();

            //护眠
            if (night == 0) {
                nightEffect.setSwitchWidgetChecked(true);
            } else {
                nightEffect.setSwitchWidgetChecked(false);
            }
            // Reads bit 0 from the flagByte array just parsed from token 17.
            if (flagByte[0] == 0) {
                item_sterilization.setSwitchWidgetChecked(true);
            } else {
                item_sterilization.setSwitchWidgetChecked(false);
            }
        }
    }

    /**
     * Reads every control into a 14-byte body in the same order that handleResponse reads tokens 5
     * to 18. It frames the body, writes it, schedules requestStatusUpdate 100 ms later and keeps
     * the framed payload in lastData for a resend. Each switch is encoded as 0 for on and 1 for
     * off.
     */
    public void sendSettings() {

        // Stays 0 when no grade button is checked.
        byte grade = 0;
        if (levelZero.isChecked()) {
            grade = FrameCodec.intToByte(0);
        } else if (levelOne.isChecked()) {
            grade = FrameCodec.intToByte(1);
        } else if (levelTwo.isChecked()) {
            grade = FrameCodec.intToByte(2);
        } else if (levelThree.isChecked()) {
            grade = FrameCodec.intToByte(3);
        }
        byte sterilize = 0;
        if (this.sterilize.isSwitchWidgetChecked()) {
            sterilize = FrameCodec.intToByte(0);
        } else {
            sterilize = FrameCodec.intToByte(1);
        }
        byte light = 0;
        if (lightMode.isSwitchWidgetChecked()) {
            light = FrameCodec.intToByte(0);
        } else {
            light = FrameCodec.intToByte(1);
        }
        byte ion = 0;
        if (this.ion.isSwitchWidgetChecked()) {
            ion = FrameCodec.intToByte(0);
        } else {
            ion = FrameCodec.intToByte(1);
        }
        byte ventilate = 0;
        if (this.ventilate.isSwitchWidgetChecked()) {
            ventilate = FrameCodec.intToByte(0);
        } else {
            ventilate = FrameCodec.intToByte(1);
        }
        byte humidify = 0;
        if (this.humidify.isSwitchWidgetChecked()) {
            humidify = FrameCodec.intToByte(0);
        } else {
            humidify = FrameCodec.intToByte(1);
        }
        byte remind = 0;
        if (reminder.isSwitchWidgetChecked()) {
            remind = FrameCodec.intToByte(0);
        } else {
            remind = FrameCodec.intToByte(1);
        }

        // The status value from the last full reply goes back unchanged; no control edits it.
        byte sleep = (byte) status;
        //时间
        byte duration = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(et_timer.getText().toString(), -1));
        byte timed = 0;
        if (timing.isSwitchWidgetChecked()) {
            timed = FrameCodec.intToByte(0);
        } else {
            timed = FrameCodec.intToByte(1);
        }
        // The inverse of value = (dosage + 1) * 10: a value of 40 gives (40 - 10) / 10 = 3. Any
        // value below 20 gives 0, and the clamp holds that floor for values under 10 as well.
        double index = mSeekBar.getValue();
        index = (index - 10);
        int ii = (int) index;
        ii = ii / 10;
        if (ii <= 0) {
            ii = 0;
        }
        byte dosage = FrameCodec.intToByte(ii);
        byte night = 0; //护眠
        if (nightEffect.isSwitchWidgetChecked()) {
            night = FrameCodec.intToByte(0);
        } else {
            night = FrameCodec.intToByte(1);
        }

        byte[] data = new byte[]{};


        // Sets bit 0 from the switch, overriding whatever the switch listener or the last reply
        // left there.
        if (item_sterilization.isSwitchWidgetChecked()) {
            flagByte[0] = 0;
        } else {
            flagByte[0] = 1;
        }

        // Packs the flag bits into one byte. If packing throws, the raw token-17 byte from the
        // last reply is sent instead.
        try {
            checksum = FrameCodec.bytesToBinaryByte(flagByte);
        } catch (Exception e) {
            checksum = statusByte;
            e.printStackTrace();
        }
        // Token 18 of the last full reply goes back as the final body byte.
        byte alertMode = (byte) CRC;

        data = FrameCodec.concatNullSafe(data, new byte[]{
                grade,
                sterilize,
                light,
                ion,
                ventilate,
                humidify,
                remind,
                sleep,
                duration,
                timed,
                dosage,
                night,
                checksum,
                alertMode,
        });

        byte[] payload = FrameCodec.appendCrcFrame(data);
        writeBleData(payload);

        // lastData is assigned only after the write has been issued. The resend branch in
        // handleResponse uses it.
        requestStatusUpdate();
        lastData = payload;
    }

    /**
     * After 100 ms, frames and writes a command chosen by which mode button is checked. The
     * buttons are read when the timer fires, not when it is scheduled.
     */
    public void requestStatusUpdate() {
        addSubscription(rx.Observable.timer(100, TimeUnit.MILLISECONDS).
                        subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        byte[] statusCmd = new byte[]{};
                        if (rb_auto.isChecked()) {
                            statusCmd = new byte[]{};
                        } else if (rb_manual.isChecked()) {
                            statusCmd = new byte[]{};
                        }
                        byte[] payload = FrameCodec.appendCrcFrame(statusCmd);
                        writeBleData(payload);
                    }
                }));
    }

    /**
     * Splits DateUtils2.getCurrentDateTime at the space, then splits the date part on '-' and the
     * time part on ':', expecting year-month-day and hour:minute:second. Any exception, including
     * a missing part, is caught and printed. An exception raised before sendDateTime means nothing
     * is sent.
     */
    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String currentDateTime = DateUtils2.getCurrentDateTime();
                String[] observedTemps = currentDateTime.split(" ");
                String startValues = observedTemps[0];
                String endValues = observedTemps[1];

                String[] dataset = startValues.split("-");
                String[] data = endValues.split(":");

                String startYear = dataset[0];
                String startMonth = dataset[1];
                String startDay = dataset[2];

                String hour = data[0];
                String minute = data[1];
                String second = data[2];

                sendDateTime(startYear, startMonth, startDay, hour, minute, second);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a confirm dialog with the warning title, the given text and a cancel button.
     */
    public void showErrorDialog(String text) {
        FlavorUtils.showConfirmDialog(getActivity(), getString(R.string.WE_warming), text, getString(R.string.cancel), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
    }


}
