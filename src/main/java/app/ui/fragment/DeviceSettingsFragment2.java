/*
 * Sends a query frame over BLE, fills a settings form from the space-separated reply, and writes
 * the form back to the device as an eight-byte command. bindViews sets the click handlers, then
 * schedules two delayed queries: one after 300 ms always, and one after 800 ms only while
 * autoRefresh is still true. parseStatus clears autoRefresh on any reply with at least 16 fields,
 * so a full reply that arrives first stops the second query. Only replies whose third field
 * matches 15 fill the radio rows, value fields, switch and, on the AiX2 flavor, the bit and level
 * panel. sendSettingCommand reads the same controls back in the layout parseStatus expects, so the
 * two act as inverse steps.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import rx.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 参数设置页：查询设备参数并把表单中的设置写回设备。
 */
public class DeviceSettingsFragment2 extends BaseFragment {
    public static final String TAG = ParamSettingFragment.class.getSimpleName();
    public TextView fieldValueText6;
    public TextView fieldValueText5;
    public TextView fieldValueText4;
    public TextView fieldValueText3;
    public TextView valueText;
    public RadioButton radioOption1;
    public RadioButton radioOption2;
    public RadioButton radioOption5;
    public RadioButton radioOption4;
    public RadioButton radioOption3;
    public TextView sensorValueText;
    public TextView statusLabel;
    public com.norrefen.bluetooth.ui.widget.CustomMenuItem switchItem;
    public View bitPanelView;
    public RadioButton radioBit7;
    public RadioButton radioBit6;
    public RadioButton radioBitSet;
    public RadioButton radioBitClear;
    public EditText levelInput;
    public TextView titleText;

    /**
     * Set to true by the 1 s timer that each parseStatus call starts, and never cleared here; it
     * gates the ResultHandler.handleStatus call.
     */
    private boolean rawDataReady = false;
    /**
     * Stays true until a reply with at least 16 fields is parsed; the 800 ms timer in bindViews
     * sends its query only while it is still true.
     */
    private boolean autoRefresh = true;

    @Override
    public void onStart2() {

    }

    @Override
    public void initListeners() {

    }

    /** 根据 mode 字节填充单选按钮和等级输入框。 */
    private void applyStatusBits(int modeByte) {
        // Returns early when the panel views are missing, so layouts without the bit and level
        // panel never throw here.
        if (radioBit6 == null || levelInput == null) {
            return;
        }
        // The flag names are inverted: bit7Checked is 1 when bit 7 is clear. Trace for 0xC3 (1100
        // 0011): bit 7 is set, so radioBit7 is checked; bit 6 is set, so radioBitClear is checked;
        // the low nibble is 3, so the level reads 8. Bits 4 and 5 are ignored.
        int bit7 = (modeByte >> 7) & 0x01;
        int bit7Checked = bit7 == 0 ? 1 : 0;
        int bit6Checked = ((modeByte >> 6) & 0x01) == 0 ? 1 : 0;
        int mode20Value = modeByte & 0x0F;
        if (bit7Checked == 1) {
            radioBit6.setChecked(true);
        } else {
            radioBit7.setChecked(true);
        }
        if (bit6Checked == 1) {
            radioBitSet.setChecked(true);
        } else {
            radioBitClear.setChecked(true);
        }
        if (mode20Value == 0) {
            levelInput.setText("0");
        } else {
            // A nonzero nibble of 1..15 maps to levels 6..20, which undoes the minus-five step in
            // sendSettingCommand.
            levelInput.setText(String.valueOf(mode20Value + 5));
        }
    }

    @Override
    public void onData(String msg) {
    }

    @Override
    public void onFinish() {

    }

    private ActionSheetDialog.OnSheetItemClickListener sheetClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int i) {
            // Sheet items are added in the order temperature, humidity, alt, pressure, battery,
            // matching cases 1 to 5. Each case checks that row's radio button and copies the row's
            // field into valueText. Any other index changes nothing.
            switch (i) {
                case 1:
                    statusLabel.setText(getActivity().getString(R.string.temperature));
                    radioOption1.setChecked(true);
                    valueText.setText(fieldValueText6.getText().toString());
                    break;
                case 2:
                    statusLabel.setText(getActivity().getString(R.string.humidity));
                    radioOption2.setChecked(true);
                    valueText.setText(fieldValueText5.getText().toString());
                    break;
                case 3:
                    statusLabel.setText(getActivity().getString(R.string.alt));
                    radioOption5.setChecked(true);
                    valueText.setText(fieldValueText4.getText().toString());
                    break;
                case 4:
                    statusLabel.setText(getActivity().getString(R.string.pressure));
                    radioOption4.setChecked(true);
                    valueText.setText(fieldValueText3.getText().toString());
                    break;
                case 5:
                    statusLabel.setText(getActivity().getString(R.string.Battery));
                    radioOption3.setChecked(true);
                    valueText.setText(sensorValueText.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };

    private void bindViews(View view) {
        view.findViewById(R.id.tv_save_set_param_act).setOnClickListener(v -> notifySettingAct(getActivity()));
        RelativeLayout selectUnit = view.findViewById(R.id.rl_select_unit);
        selectUnit.setOnClickListener(v -> {
            // The sheet cannot be dismissed with back or an outside tap.
            new ActionSheetDialog(getActivity()).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem(getActivity().getString(R.string.temperature), ActionSheetDialog.SheetItemColor.Blue, sheetClickListener)
                    .addSheetItem(getActivity().getString(R.string.humidity), ActionSheetDialog.SheetItemColor.Blue, sheetClickListener)
                    .addSheetItem(getActivity().getString(R.string.alt), ActionSheetDialog.SheetItemColor.Blue, sheetClickListener)
                    .addSheetItem(getActivity().getString(R.string.pressure), ActionSheetDialog.SheetItemColor.Blue, sheetClickListener)
                    .addSheetItem(getActivity().getString(R.string.Battery), ActionSheetDialog.SheetItemColor.Blue, sheetClickListener)
                    .show();
        });

        // The first query goes out 300 ms after the views are bound. It runs through the RxJava 1
        // addSubscription path, unlike the RxJava 2 timer in parseStatus, which uses
        // addDisposable3.
        addSubscription(
                rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                DeviceSettingsFragment2.this.sendQueryCommand3();
                            }
                        })
        );

        // This second query is skipped if a full reply has already set autoRefresh to false within
        // the 800 ms.
        addSubscription(
                rx.Observable.timer(800, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (DeviceSettingsFragment2.this.autoRefresh) {
                                    DeviceSettingsFragment2.this.sendQueryCommand3();
                                }
                            }
                        })
        );

        radioOption1 = view.findViewById(R.id.single_select_1);
        radioOption2 = view.findViewById(R.id.single_select_2);
        radioOption5 = view.findViewById(R.id.single_select_5);
        radioOption4 = view.findViewById(R.id.single_select_4);
        radioOption3 = view.findViewById(R.id.single_select_3);

        switchItem = view.findViewById(R.id.item_switch_device);

        bitPanelView = view.findViewById(R.id.rl_bit_and_level);
        radioBit6 = view.findViewById(R.id.rb_bit_6);
        radioBit7 = view.findViewById(R.id.rb_bit_7);
        radioBitSet = view.findViewById(R.id.rb_set_1);
        radioBitClear = view.findViewById(R.id.rb_set_0);
        levelInput = view.findViewById(R.id.et_level_value);

        // The bit and level panel is shown only on the AiX2 flavor; the null check allows layouts
        // that lack it.
        if (bitPanelView != null) {
            bitPanelView.setVisibility(FlavorUtils.isDeviceAiX2() ? View.VISIBLE : View.GONE);
        }

        // The fields are typed as TextView but cast to EditText, so these ids must be EditText
        // views in the layout, or the cast throws.
        fieldValueText6 = (EditText) view.findViewById(R.id.et_value6);
        fieldValueText5 = (EditText) view.findViewById(R.id.et_value5);
        fieldValueText4 = (EditText) view.findViewById(R.id.et_value4);
        fieldValueText3 = (EditText) view.findViewById(R.id.et_value3);
        sensorValueText = (EditText) view.findViewById(R.id.et_sensor_value);
        valueText = (EditText) view.findViewById(R.id.et_current_value);
        statusLabel = view.findViewById(R.id.tv_status);

        view.findViewById(R.id.btn_query_param).setOnClickListener(v -> sendQueryCommand3());

        // The button with id btn_sync_time sends the full setting command built by
        // sendSettingCommand.
        view.findViewById(R.id.btn_sync_time).setOnClickListener(v -> sendSettingCommand());
    }

    /** 发查询命令。 */
    public void sendQueryCommand3() {
        // The query carries no payload bytes; the frame is whatever appendCrcFrame builds from an
        // empty array.
        byte[] payload = new byte[]{};
        writeBleData(FrameCodec.appendCrcFrame(payload));
    }


    /** 解析设备回包（以空格分隔的字段），把参数填入表单。 */
    public void parseStatus(String rawStatus) {
        // Splits on a single space, so two spaces in a row give an empty field at that index.
        String[] parts = rawStatus.split(" ");
        // Each call starts a new 1 s timer. The check below runs at once, before that timer fires,
        // so the first reply can never reach handleStatus; only a later reply, at least 1 s after
        // an earlier one, can.
        Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        rawDataReady = true;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }
                });
        // isFastDoubleClick is evaluated first on every call. handleStatus runs only when it
        // returns true and rawDataReady is already set.
        if (NoDoubleUtils.isFastDoubleClick() && rawDataReady) {
            ResultHandler.handleStatus(getActivity(), parts);
        }
        // autoRefresh is cleared before the type check, so even a reply of another type with 16 or
        // more fields stops the 800 ms re-query.
        if (parts.length >= 16) {
            autoRefresh = false;
            // Replies whose third field does not equal the value of "15" leave the form unchanged.
            if (FrameCodec.stringToInt(parts[2]) != FrameCodec.stringToInt("15")) {
                return;
            }
            // 第 6 个字段表示当前选中的行
            switch (FrameCodec.stringToInt(parts[5])) {
                case 0:
                    radioOption1.setChecked(true);
                    statusLabel.setText(getActivity().getString(R.string.temperature));
                    valueText.setText("" + FrameCodec.stringToInt(parts[6]));
                    break;
                case 1:
                    radioOption2.setChecked(true);
                    statusLabel.setText(getActivity().getString(R.string.humidity));
                    valueText.setText("" + FrameCodec.stringToInt(parts[7]));
                    break;
                case 2:
                    radioOption5.setChecked(true);
                    statusLabel.setText(getActivity().getString(R.string.alt));
                    valueText.setText("" + FrameCodec.stringToInt(parts[8]));
                    break;
                case 3:
                    radioOption4.setChecked(true);
                    statusLabel.setText(getActivity().getString(R.string.pressure));
                    valueText.setText("" + FrameCodec.stringToInt(parts[9]));
                    break;
                case 4:
                    radioOption3.setChecked(true);
                    statusLabel.setText(getActivity().getString(R.string.Battery));
                    valueText.setText("" + FrameCodec.stringToInt(parts[10]));
                    break;
                default:
                    break;
            }
            // All five value fields are filled from fields 6 to 10 of the reply, whatever row was
            // selected, including when the row index hits the default case.
            fieldValueText6.setText("" + FrameCodec.stringToInt(parts[6]));
            fieldValueText5.setText("" + FrameCodec.stringToInt(parts[7]));
            fieldValueText4.setText("" + FrameCodec.stringToInt(parts[8]));
            fieldValueText3.setText("" + FrameCodec.stringToInt(parts[9]));
            sensorValueText.setText("" + FrameCodec.stringToInt(parts[10]));
            // Zero turns the switch on and any other value turns it off, which matches
            // sendSettingCommand writing 0 when checked and 1 when unchecked.
            if (FrameCodec.stringToInt(parts[11]) == 0) {
                switchItem.setSwitchWidgetChecked(true);
            } else {
                switchItem.setSwitchWidgetChecked(false);
            }
            // The length test always passes here because at least 16 fields were required; field
            // 12 carries the mode byte decoded by applyStatusBits.
            if (FlavorUtils.isDeviceAiX2() && parts.length > 12) {
                applyStatusBits(FrameCodec.stringToInt(parts[12]));
            }
        }
    }

    /**
     * 发送当前表单设置到设备。
     */
    public void sendSettingCommand() {
        byte[] frame;
        // Text that is empty or not a number falls back to -1 before it is converted to a byte.
        byte value6 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(fieldValueText6.getText().toString(), -1));
        byte value5 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(fieldValueText5.getText().toString(), -1));
        byte value4 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(fieldValueText4.getText().toString(), -1));
        byte value3 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(fieldValueText3.getText().toString(), -1));
        byte sensorValue = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(sensorValueText.getText().toString(), -1));
        // 按选中行设置 mode，并用当前值替换该行的字段；其余字段沿用表单值
        byte mode = 0;
        // Rows are tested in the order 1, 2, 5, 4, 3, and the first checked one wins. The mode
        // values 0 to 4 match the row index read from field 6 in parseStatus. If none is checked,
        // mode stays 0 and every value comes from its own field.
        if (radioOption1.isChecked()) {
            mode = FrameCodec.intToByte(0);
            value6 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(valueText.getText().toString(), -1));
        } else {
            if (radioOption2.isChecked()) {
                mode = FrameCodec.intToByte(1);
                value5 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(valueText.getText().toString(), -1));
            } else {
                if (radioOption5.isChecked()) {
                    mode = FrameCodec.intToByte(2);
                    value4 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(valueText.getText().toString(), -1));
                } else {
                    if (radioOption4.isChecked()) {
                        mode = FrameCodec.intToByte(3);
                        value3 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(valueText.getText().toString(), -1));
                    } else {
                        if (radioOption3.isChecked()) {
                            mode = FrameCodec.intToByte(4);
                            sensorValue = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(valueText.getText().toString(), -1));
                        }
                    }
                }
            }
        }
        // Writes 0 when the switch is checked and 1 when it is unchecked.
        byte switchState = FrameCodec.intToByte(0);
        if (!switchItem.isSwitchWidgetChecked()) {
            switchState = FrameCodec.intToByte(1);
        }
        // On other flavors the last byte stays 0.
        byte levelByte = 0;
        if (FlavorUtils.isDeviceAiX2()) {
            int mode20Value = DateUtils2.parseIntOrDefault(levelInput.getText().toString(), -1);
            // The level must be 0 or between 6 and 20. Anything else, including unparsable text
            // (which becomes -1), shows a message and sends nothing.
            if (mode20Value != 0 && (mode20Value < 6 || mode20Value > 20)) {
                ResultHandler.showMessageText(getActivity(), getString(R.string.param_mode20_range_invalid));
                return;
            }
            int modeByte = 0;
            if (mode20Value != 0) {
                // Example: level 20 becomes 15 (0x0F); radioBit7 adds 0x80 and radioBitClear adds
                // 0x40, giving 0xCF, which applyStatusBits decodes back to level 20 with the same
                // radio buttons.
                modeByte = mode20Value - 5;
            }
            // The mask keeps only the low nibble; valid levels already map into 1..15.
            modeByte &= 0x0F;
            if (radioBit7.isChecked()) {
                modeByte |= 0x80;
            }
            if (radioBitClear.isChecked()) {
                modeByte |= 0x40;
            }
            levelByte = (byte) modeByte;
        }

        // Byte order is mode, then the temperature, humidity, alt, pressure and battery fields,
        // then switch, then level: eight bytes, in the field order parseStatus reads.
        byte[] commandBytes = new byte[]{mode, value6, value5, value4, value3, sensorValue, switchState, levelByte};
        byte[] payload = new byte[]{};
        // Joins the empty payload with the eight command bytes before appendCrcFrame builds the
        // frame that is written.
        frame = FrameCodec.concatNullSafe(payload, commandBytes);
        writeBleData(FrameCodec.appendCrcFrame(frame));
    }

    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is looked up here through getView, which is available because onCreateView has
        // already returned the root view.
        titleText = getView().findViewById(R.id.tv_set_param_act_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_settings2, container, false);
        // bindViews both finds the views and starts the two delayed queries, so each new view
        // queues a fresh pair.
        bindViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }
}
