/*
 * Edits a device's parameter set over a serial-style link. It sends one-byte mode or query frames
 * through writeBleData, parses space-separated hex reply frames into the form, validates the
 * edited values and sends them back as a 16-byte payload. bindViews wires the views during
 * onCreateView. onLoadData or loadOnTabSelected may then start an automatic query, which calls
 * switchMode(8). Replies arrive in onReceive: command token "11" frames go to fillParams, and
 * command token "10" frames are treated as acknowledgements. The dataReady flag links both
 * directions: switchMode clears it, fillParams sets it, and saveParams sends nothing while it is
 * false.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.DischargeCorrectionAct;
import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import app.base.ui.BaseFragment;
import app.callback.OneArgCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.scheduler.MainScheduler;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Inherits writeBleData, addSubscription, addDisposable3 and notifySettingAct from its superclass
 * chain, together with the onData, onStart2, onFinish and onLoadData hooks overridden below.
 */
public class ParamSettingFragment extends BaseFragment {

    /**
     * Layout inflated in onCreateView. onLoadData looks up the nav title through it, and
     * onDestroyView sets it back to null.
     */
    private View rootView;
    private BtnGridAdapter gridAdapter;
    public static final String TAG = "OOOOO0";

    public TextView headerText;
    public EditText voltageEdit;
    public EditText widthEdit;
    public EditText gainEdit;
    public EditText offsetEdit;
    public EditText limitEdit;
    public EditText timeEdit;
    public EditText tempEdit;
    public EditText rateEdit;
    public EditText lagEdit;
    public EditText ratioEdit;
    public EditText currentEdit;
    public EditText capacityEdit;
    public EditText noteEdit;
    public TextView gainText;
    public TextView lagText;
    public TextView ratioText;
    public TextView rateText;
    public TextView noteText;
    public TextView modeTextA;
    public TextView modeTextB;
    private MyGridView gridView;
    public RadioButton presetRadio1;
    public RadioButton presetRadio2;
    public RadioButton presetRadio3;
    public RadioButton typeRadio1;
    public RadioButton typeRadio2;
    public RadioButton typeRadio3;
    public TextView presetText;
    public TextView typeText;
    public CheckBox checkBoxA;
    public CheckBox checkBoxB;
    public RelativeLayout layoutA;
    public RelativeLayout layoutB;
    public TextView labelA;
    public TextView labelB;
    public LinearLayout contentLayout;

    /**
     * Stays false until one second after the first onReceive call. After that it permits
     * ResultHandler.handleStatus to run on incoming frames.
     */
    private boolean queryDone = false;
    /**
     * Cleared by the first received frame of at least 20 tokens, and nothing here sets it back to
     * true. Once a full frame has arrived, scheduleAutoQuery only sends its immediate query and
     * skips the 800 ms retry.
     */
    private boolean autoQueryEnabled = true;
    /**
     * True only after fillParams has copied a reply into the form. switchMode resets it to false,
     * and saveParams returns early while it is false.
     */
    private volatile boolean dataReady = false;
    /**
     * Set true by the thread started in waitReady, two seconds after that call. Reset to false in
     * onCreateView, switchMode and onReceive.
     */
    private boolean delayPassed = false;

    private void onInputChanged() {}

    /**
     * Each call starts a new plain thread rather than an Rx timer. If the sleep is interrupted,
     * the catch prints the trace and delayPassed is not set.
     */
    private void waitReady() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    delayPassed = true;
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The last mode byte produced by applyMode. switchMode sends it on its own, and saveParams
     * puts it first in the payload.
     */
    byte workMode = 0;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment. Only message 1 does anything: switchMode posts it for modes 0 to
     * 7 to ask whether to save.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The dialog cannot be cancelled, so the user must press one of its two
                    // buttons. Under FlavorUtils.isFeatureD() both buttons simply return.
                    // Otherwise both save after a delay, and the positive button also opens
                    // DischargeCorrectionAct.
                    new AlertDialog(getActivity()).builder()
                            .setTitle(getString(R.string.cj_dialog_title_waring))
                            .setCancelable(false)
                            .setMsg(getString(R.string.giblib_tips_param_setting))
                            .setPositiveButton(
                                    getString(R.string.giblib_tips_param_setting_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (FlavorUtils.isFeatureD()) {
                                                return;
                                            }
                                            // The 300 ms timer runs on Schedulers.io and delivers
                                            // on MainScheduler before views are read. saveParams
                                            // still does nothing unless a "11" reply has reached
                                            // fillParams since switchMode cleared dataReady.
                                            addSubscription(
                                                    rx.Observable
                                                            .timer(300, TimeUnit.MILLISECONDS)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(MainScheduler.getScheduler())
                                                            .subscribe(
                                                                    new OneArgCallback<Long>() {
                                                                        @Override
                                                                        public void call(
                                                                                Long values) {
                                                                            saveParams();
                                                                            Intent intent =
                                                                                    new Intent(
                                                                                            getActivity(),
                                                                                            DischargeCorrectionAct
                                                                                                    .class);
                                                                            // The correction screen opens whether or not
                                                                            // saveParams sent a frame. saveParams returns void
                                                                            // and reports problems only through a toast or the
                                                                            // log.
                                                                            startActivity(intent);
                                                                        }
                                                                    }));
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.str_dialog_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (FlavorUtils.isFeatureD()) {
                                                return;
                                            }
                                            addSubscription(
                                                    rx.Observable
                                                            .timer(300, TimeUnit.MILLISECONDS)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(MainScheduler.getScheduler())
                                                            .subscribe(
                                                                    new OneArgCallback<Long>() {
                                                                        @Override
                                                                        public void call(
                                                                                Long values) {
                                                                            // Saves the form without leaving this screen.
                                                                            saveParams();
                                                                        }
                                                                    }));
                                        }
                                    })
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Converts the index through FrameCodec.intToByte, stores it in workMode and returns it. For
     * example, with grid position 3 checked, applyMode(-1) stores and returns 3.
     */
    private byte applyMode(int index) {
        // -1 means: use the position currently checked in the grid
        if (index == -1) {
            index = gridAdapter.getCheckedPosition();
        }
        workMode = FrameCodec.intToByte(index);
        return workMode;
    }

    /**
     * One state object per mode button in the grid. initGridItems fills the list, and fillParams
     * changes the checked flags to show the mode reported by the device.
     */
    private List<BtnGridAdapter.BtnGridItemState> gridItems = new ArrayList<>();

    /**
     * Shared by all six preset and type radio buttons. Each click is forwarded to onInputChanged.
     */
    private View.OnClickListener onTabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInputChanged();
                }
            };

    /**
     * bindViews attaches this watcher to all thirteen edit fields. Only afterTextChanged forwards
     * to onInputChanged.
     */
    private TextWatcher inputWatcher =
            new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    onInputChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            };

    /**
     * Appends eight unchecked entries, labelling entry i with the string resource texts[i].
     * bindViews clears gridItems first, so recreating the view does not duplicate entries.
     */
    private void initGridItems() {
        int[] texts = {};
        for (int i = 0; i < 8; i++) {
            String text = getString(texts[i]);
            BtnGridAdapter.BtnGridItemState item =
                    new BtnGridAdapter.BtnGridItemState(text, false);
            gridItems.add(item);
        }
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void bindViews(View view) {
        view.findViewById(R.id.nav_left)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The back control hands the host activity to notifySettingAct.
                                notifySettingAct(getActivity());
                            }
                        });
        contentLayout = view.findViewById(R.id.content_0);

        gridAdapter = new BtnGridAdapter(getActivity(), gridItems);
        gridItems.clear();
        initGridItems();
        gridView = view.findViewById(R.id.gridview_0);
        gridView.setAdapter(gridAdapter);
        // Tapping a grid button sends that mode at once through switchMode. Positions 0 to 7 then
        // show the save confirmation.
        gridAdapter.setOnItemClickListener(
                new BtnGridAdapter.BtnGridClickListener() {
                    @Override
                    public void onItemClick(Button b, int pos) {
                        switchMode(pos);
                    }
                });

        presetText = view.findViewById(R.id.rate_text);
        presetRadio1 = view.findViewById(R.id.cmd_0);
        presetRadio2 = view.findViewById(R.id.cmd_1);
        presetRadio3 = view.findViewById(R.id.cmd_2);
        // Each preset radio shows a fixed value (5000, 3500, 2500). fillParams maps device codes
        // 0, 1, 2 to these radios, and saveParams sends the same codes back.
        presetRadio1.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            presetText.setText("5000");
                        }
                    }
                });
        presetRadio2.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            presetText.setText("3500");
                        }
                    }
                });
        presetRadio3.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            presetText.setText("2500");
                        }
                    }
                });

        typeText = view.findViewById(R.id.title_bat_type_0);
        typeRadio1 = view.findViewById(R.id.cmd_4);
        typeRadio2 = view.findViewById(R.id.cmd_5);
        typeRadio3 = view.findViewById(R.id.cmd_6);
        // The third type radio is shown only for the AiX2 flavour. For other flavours its
        // visibility comes from the layout.
        if (FlavorUtils.isDeviceAiX2()) {
            typeRadio3.setVisibility(View.VISIBLE);
        }
        // For these flavours the type row is relabelled as a method choice between current and
        // voltage. The codes sent stay 0 and 1.
        if (FlavorUtils.isFeatureD() || FlavorUtils.isAi30()) {
            typeText.setText(getString(R.string.giblib_method));
            typeRadio1.setText(getString(R.string.aki_library_window_code_cur));
            typeRadio2.setText(getString(R.string.aki_library_window_code_vol));
        }
        checkBoxA = view.findViewById(R.id.cmd_40);
        checkBoxB = view.findViewById(R.id.cmd_41);
        // These click listeners work alongside the check-change listeners above. The check
        // listeners set the preset text, and these forward user taps to onInputChanged.
        presetRadio1.setOnClickListener(onTabClickListener);
        presetRadio2.setOnClickListener(onTabClickListener);
        presetRadio3.setOnClickListener(onTabClickListener);
        typeRadio1.setOnClickListener(onTabClickListener);
        typeRadio2.setOnClickListener(onTabClickListener);
        typeRadio3.setOnClickListener(onTabClickListener);
        // checkBoxA controls whether timeEdit can be edited, and checkBoxB does the same for
        // voltageEdit. Both boxes also supply the flag bits in saveParams. The listeners use
        // fields assigned further down, which works because neither box changes state while
        // bindViews runs.
        checkBoxA.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            timeEdit.setEnabled(true);
                        } else {
                            timeEdit.setEnabled(false);
                        }
                    }
                });
        checkBoxB.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            voltageEdit.setEnabled(true);
                        } else {
                            voltageEdit.setEnabled(false);
                        }
                    }
                });
        voltageEdit = view.findViewById(R.id.read_0);
        widthEdit = view.findViewById(R.id.read_1);
        limitEdit = view.findViewById(R.id.set_0);
        offsetEdit = view.findViewById(R.id.set_1);
        gainEdit = view.findViewById(R.id.set_2);
        rateEdit = view.findViewById(R.id.set_3);
        ratioEdit = view.findViewById(R.id.set_4);
        lagEdit = view.findViewById(R.id.set_5);
        noteEdit = view.findViewById(R.id.read_31);
        capacityEdit = view.findViewById(R.id.read_34);
        currentEdit = view.findViewById(R.id.read_2);
        timeEdit = view.findViewById(R.id.read_4);
        tempEdit = view.findViewById(R.id.read_6);
        // This hint matches the 40–70 capacity range that saveParams enforces for the same
        // flavour. Other flavours accept 20–70.
        if (FlavorUtils.isAi7To9()) {
            capacityEdit.setHint("40-70");
        }
        modeTextA = view.findViewById(R.id.set_6);
        rateText = view.findViewById(R.id.set_8);
        ratioText = view.findViewById(R.id.set_10);
        lagText = view.findViewById(R.id.set_12);
        noteText = view.findViewById(R.id.read_32);
        modeTextB = view.findViewById(R.id.read_35);
        gainText = view.findViewById(R.id.read_6_label);
        ((Button) view.findViewById(R.id.btn_0))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resends the mode currently checked in the grid. Because the
                                // index passed is -1 rather than 0–7, no confirmation dialog
                                // appears.
                                switchMode(-1);
                            }
                        });
        ((Button) view.findViewById(R.id.get_0))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Saves directly, subject to the dataReady check and the range
                                // checks in saveParams.
                                saveParams();
                            }
                        });
        layoutA = view.findViewById(R.id.textView8);
        layoutB = view.findViewById(R.id.textView23);
        labelA = view.findViewById(R.id.read_9);
        labelB = view.findViewById(R.id.read_10);
        contentLayout.setVisibility(View.VISIBLE);
        // This is the same condition under which saveParams range-checks tempEdit, so the second
        // row is visible exactly when that check applies.
        if (FlavorUtils.isFeatureD() || AppContext.getAppInstance().isUpgrading()) {
            layoutA.setVisibility(View.VISIBLE);
            layoutB.setVisibility(View.VISIBLE);
            labelA.setText(getString(R.string.dischange_start_voltage_6));
            labelB.setText(getString(R.string.focus_target_value_y));
        } else {
            layoutA.setVisibility(View.VISIBLE);
            layoutB.setVisibility(View.GONE);
            labelA.setText(getString(R.string.dischange_start_voltage));
        }
        // The watchers are attached only after every edit field has been looked up, because the
        // listeners need each field non-null.
        voltageEdit.addTextChangedListener(inputWatcher);
        widthEdit.addTextChangedListener(inputWatcher);
        limitEdit.addTextChangedListener(inputWatcher);
        offsetEdit.addTextChangedListener(inputWatcher);
        gainEdit.addTextChangedListener(inputWatcher);
        rateEdit.addTextChangedListener(inputWatcher);
        ratioEdit.addTextChangedListener(inputWatcher);
        lagEdit.addTextChangedListener(inputWatcher);
        noteEdit.addTextChangedListener(inputWatcher);
        capacityEdit.addTextChangedListener(inputWatcher);
        currentEdit.addTextChangedListener(inputWatcher);
        timeEdit.addTextChangedListener(inputWatcher);
        tempEdit.addTextChangedListener(inputWatcher);
        // The standard flavour blanks these seven captions. Their edit fields stay in place.
        if (FlavorUtils.isStandardMode()) {
            modeTextA.setText("");
            rateText.setText("");
            ratioText.setText("");
            lagText.setText("");
            noteText.setText("");
            modeTextB.setText("");
            gainText.setText("");
        }
    }

    /**
     * Timeline: at about 300 ms, switchMode(8) sends a query. At 800 ms, if no full reply has
     * cleared autoQueryEnabled, startQuery runs again, so a second query goes out at about 1100
     * ms.
     */
    private void scheduleAutoQuery() {
        startQuery();
        addSubscription(
                rx.Observable
                        .timer(800, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(
                                new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long values) {
                                        if (autoQueryEnabled) {
                                            startQuery();
                                        }
                                    }
                                }));
    }

    /**
     * Sends mode byte 8 after 300 ms, on the main scheduler. Since 8 is outside 0–7, switchMode
     * shows no dialog, but it still clears dataReady until a reply arrives.
     */
    private void startQuery() {
        addSubscription(
                rx.Observable
                        .timer(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(
                                new OneArgCallback<Long>() {
                                    @Override
                                    public void call(Long values) {
                                        switchMode(8);
                                    }
                                }));
    }

    /**
     * Expects at least 21 tokens; onReceive calls it only when the frame has more than 20. Token 5
     * is the mode, token 6 is not read here, and tokens 7 to 20 fill the fields in the order that
     * saveParams writes them back.
     */
    private void fillParams(String s) {
        String[] array = s.split(" ");
        String data3 = array[5];
        int b3 = FrameCodec.hexToInt(data3);
        try {
            // Checks only the grid entry whose index equals token 5 and clears the rest. A value
            // outside 0 to size−1 leaves no entry checked. Errors while updating the adapter are
            // printed and the remaining fields are still filled.
            for (int i = 0; i < gridItems.size(); i++) {
                BtnGridAdapter.BtnGridItemState item = gridItems.get(i);
                if (i == b3) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                gridItems.set(i, item);
            }
            gridAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Device units are scaled for display, and saveParams divides by the same factor. For
        // example, a token read as 120 shows 1200 and is sent back as 1200 / 10 = 120. The width
        // uses a factor of 100; ratio, capacity, current and temperature are shown unscaled.
        voltageEdit.setText("" + FrameCodec.hexToInt(array[7]) * 10);
        widthEdit.setText("" + FrameCodec.hexToInt(array[8]) * 100);
        limitEdit.setText("" + FrameCodec.hexToInt(array[9]) * 10);
        offsetEdit.setText("" + FrameCodec.hexToInt(array[10]) * 10);
        gainEdit.setText("" + FrameCodec.hexToInt(array[11]) * 10);
        rateEdit.setText("" + FrameCodec.hexToInt(array[12]) * 10);
        ratioEdit.setText("" + FrameCodec.hexToInt(array[13]));
        // Integer division truncates: a raw 55 shows as 5, and saveParams multiplies by 10,
        // sending 50.
        lagEdit.setText("" + FrameCodec.hexToInt(array[14]) / 10);
        int data13Int = FrameCodec.hexToInt(array[15]);
        // Checking a radio also fires its listener, which sets the same preset text. An unknown
        // code leaves the previous radio and text unchanged.
        switch (data13Int) {
            case 0:
                presetRadio1.setChecked(true);
                presetText.setText("5000");
                break;
            case 1:
                presetRadio2.setChecked(true);
                presetText.setText("3500");
                break;
            case 2:
                presetRadio3.setChecked(true);
                presetText.setText("2500");
                break;
            default:
                break;
        }
        int data14Int = FrameCodec.hexToInt(array[16]);
        // An unknown type code leaves whichever type radio was already checked.
        switch (data14Int) {
            case 0:
                typeRadio1.setChecked(true);
                break;
            case 1:
                typeRadio2.setChecked(true);
                break;
            case 2:
                typeRadio3.setChecked(true);
                break;
            default:
                break;
        }
        capacityEdit.setText("" + FrameCodec.hexToInt(array[17]));
        currentEdit.setText("" + FrameCodec.hexToInt(array[18]));
        // Token 19 is expanded to an 8-character bit string and decoded into the time value below,
        // after the temperature field is filled.
        String binary = FrameCodec.hexToBinary8(array[19]);
        tempEdit.setText("" + FrameCodec.hexToInt(array[20]));
        // first bit is the sign, the remaining bits an offset from 320
        if (binary.startsWith("0")) {
            // Worked example: "00001010" gives 320 + 10 = 330, and "10001010" gives 320 − 10 =
            // 310. Seven bits allow 193 to 447, which is exactly the range saveParams checks for
            // timeEdit.
            int val =
                    320 + Integer.parseInt(binary.substring(1, binary.length()), 2);
            timeEdit.setText("" + val);
        } else {
            int val =
                    320 - Integer.parseInt(binary.substring(1, binary.length()), 2);
            timeEdit.setText("" + val);
        }
        // dataReady becomes true only after every field has been written, which then lets
        // saveParams proceed. waitReady restarts the two-second delay.
        dataReady = true;
        waitReady();
    }

    @Override
    public void onData(String s) {}

    @Override
    public void onStart2() {}

    @Override
    public void onFinish() {}

    /**
     * Each argument flag is read in its own try block. If the arguments are missing, getBoolean
     * throws and the error is printed. A failure on the first flag does not stop the auto-query
     * flag from being checked.
     */
    @Override
    protected void onLoadData() {
        Log.e(TAG, "lazyLoadData()");
        try {
            if (getArguments().getBoolean("EXTRA_IS_HIDE_NAV")) {
                rootView.findViewById(R.id.nav_title).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().getBoolean("EXTRA_IS_AUTO_QUERY")) {
                scheduleAutoQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {}

    /**
     * Resets both readiness flags, then sends the mode byte as a single-byte payload. The dialog
     * decision uses the index passed in, not the resolved mode, so -1 and 8 never prompt.
     */
    public void switchMode(int index) {
        delayPassed = false;
        dataReady = false;
        applyMode(index);
        byte[] data = new byte[] {};
        // The payload handed to FrameCodec.appendCrcFrame is the empty array joined with the one
        // mode byte.
        data = FrameCodec.concatNullSafe(data, new byte[] {workMode});
        data = FrameCodec.appendCrcFrame(data);
        writeBleData(data);
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Modes 0 to 7 post message 1, so the save confirmation appears right after the
                // mode frame is written.
                handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Does something only when the fragment was created with EXTRA_IS_TAB_ITEM. It then starts the
     * same query sequence as onLoadData.
     */
    public void loadOnTabSelected() {
        try {
            if (getArguments().getBoolean("EXTRA_IS_TAB_ITEM")) {
                scheduleAutoQuery();
                addSubscription(
                        rx.Observable
                                .timer(300, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(MainScheduler.getScheduler())
                                .subscribe(
                                        new OneArgCallback<Long>() {
                                            @Override
                                            public void call(Long values) {}
                                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned rootView.
        headerText = getView().findViewById(R.id.nav_title_main);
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
        // Clears the delay flag for the new view before any reply can arrive.
        delayPassed = false;
        rootView = inflater.inflate(R.layout.fragment_param_setting_layout, container, false);
        bindViews(rootView);
        try {
            // In non-lazy mode, loading starts right after bindViews, so the view lookups in
            // onLoadData and the queries find their views.
            if (getArguments().getBoolean("EXTRA_NOT_LAZY_LOAD_DATA")) {
                onLoadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass view is ignored; this fragment always returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * Splits the frame into hex tokens: token 2 is the command and token 5 a subcode or mode.
     * Frames of 20 or more tokens also stop the automatic query retry.
     */
    public void onReceive(String msg) {
        String[] array = msg.split(" ");
        // Schedules a one-second timer on every frame, and its first firing sets queryDone. The
        // subscription is handed to addDisposable3.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable3(d);
                            }

                            @Override
                            public void onNext(Long o) {
                                queryDone = true;
                            }

                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onComplete() {}
                        });
        // Status handling needs both conditions: a second has passed since the first frame, and
        // NoDoubleUtils.isFastDoubleClick() returns true at this moment.
        if (NoDoubleUtils.isFastDoubleClick() && queryDone) {
            ResultHandler.handleStatus(getActivity(), array);
        }
        // Frames shorter than 20 tokens stop after the status step and leave the form untouched.
        if (array.length >= 20) {
            delayPassed = false;
            autoQueryEnabled = false;
            String data1 = array[2];
            int i2 = FrameCodec.hexToInt(data1);
            String data2 = array[5];
            int i3 = FrameCodec.hexToInt(data2);
            // For command "10", subcode "44" resends the last frame built by saveParams, if any.
            // Any other subcode shows the success message and restarts the two-second delay.
            if (i2 == FrameCodec.hexToInt("10")) {
                if (i3 == FrameCodec.hexToInt("44")) {
                    try {
                        if (rawData != null) {
                            writeBleData(rawData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ResultHandler.showMessageText(
                            getActivity(), getString(R.string.param_setting_success));
                    waitReady();
                }
            } else if (i2 == FrameCodec.hexToInt("11") && array.length > 20) {
                FrameCodec.hexToInt(array[5]);
                FlavorUtils.isFeatureD();
                fillParams(msg);
            }
        }
    }

    /**
     * The last full parameter frame written by saveParams, kept so an acknowledgement with subcode
     * "44" can resend it. It is null until the first save.
     */
    private byte[] rawData;

    /**
     * Reads the form, converts it back to device units, checks ranges and then writes a 16-byte
     * payload through FrameCodec.appendCrcFrame. Any failed check shows a message and returns
     * before anything is sent.
     */
    public void saveParams() {
        if (!dataReady) {
            Log.e(TAG, "save() 被阻止：当前数据尚未就绪，可能正在切换模式");
            return;
        }
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        byte b5 = 0;
        byte b6 = 0;
        byte b7 = 0;
        byte b8 = 0;
        byte b9 = 0;
        byte b10 = 0;
        byte b11 = 0;
        byte b12 = 0;
        byte b13 = 0;
        byte b14 = 0;
        byte b15 = 0;
        // Radio order maps to codes 0, 1, 2. If no radio in a group is checked, the byte stays 0.
        if (presetRadio1.isChecked()) {
            b2 = FrameCodec.intToByte(0);
        } else if (presetRadio2.isChecked()) {
            b2 = FrameCodec.intToByte(1);
        } else if (presetRadio3.isChecked()) {
            b2 = FrameCodec.intToByte(2);
        }
        if (typeRadio1.isChecked()) {
            b3 = FrameCodec.intToByte(0);
        } else if (typeRadio2.isChecked()) {
            b3 = FrameCodec.intToByte(1);
        } else if (typeRadio3.isChecked()) {
            b3 = FrameCodec.intToByte(2);
        }
        // Reverses the display scaling used in fillParams. For example, a voltage of 1200 becomes
        // 120, and unparsable text counts as 0 through parseIntOrDefault.
        b4 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(voltageEdit.getText().toString(), 0) / 10);
        b5 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(widthEdit.getText().toString(), 0) / 100);
        b6 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(limitEdit.getText().toString(), 0) / 10);
        b7 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(offsetEdit.getText().toString(), 0) / 10);
        b8 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(gainEdit.getText().toString(), 0) / 10);
        b9 =
                FrameCodec.intToByte(
                        DateUtils2.parseIntOrDefault(rateEdit.getText().toString(), 0) / 10);
        b10 = FrameCodec.intToByte(DateUtils2.parseIntOrDefault(ratioEdit.getText().toString(), 0));
        // The lag field is multiplied by 10, the inverse of the division in fillParams, so 5
        // becomes 50.
        b11 =
                FrameCodec.intToByte(
                        10 * DateUtils2.parseIntOrDefault(lagEdit.getText().toString(), 0));
        b12 =
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(capacityEdit.getText().toString(), 0));
        b13 =
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(currentEdit.getText().toString(), 0));
        // The time byte is produced by FrameCodec.encodeOffsetByte from the raw text. The range
        // check below limits the text to values the decoder in fillParams can produce.
        b14 = FrameCodec.encodeOffsetByte(timeEdit.getText().toString());
        b15 =
                FrameCodec.intToByte(DateUtils2.parseIntOrDefault(tempEdit.getText().toString(), 0));
        // The texts are parsed again as unscaled integers for validation. The bytes above are
        // already computed, but they are sent only after every check passes.
        int val4 = DateUtils2.parseIntOrDefault(voltageEdit.getText().toString(), 0);
        int val5 = DateUtils2.parseIntOrDefault(widthEdit.getText().toString(), 0);
        int val6 = DateUtils2.parseIntOrDefault(limitEdit.getText().toString(), 0);
        int val7 = DateUtils2.parseIntOrDefault(offsetEdit.getText().toString(), 0);
        int val8 = DateUtils2.parseIntOrDefault(gainEdit.getText().toString(), 0);
        int val9 = DateUtils2.parseIntOrDefault(rateEdit.getText().toString(), 0);
        int val10 = DateUtils2.parseIntOrDefault(ratioEdit.getText().toString(), 0);
        int val11 = DateUtils2.parseIntOrDefault(lagEdit.getText().toString(), 0);
        int val12 = DateUtils2.parseIntOrDefault(capacityEdit.getText().toString(), 0);
        int val13 = DateUtils2.parseIntOrDefault(currentEdit.getText().toString(), 0);
        int val14 = DateUtils2.parseIntOrDefault(timeEdit.getText().toString(), 0);
        int val15 = DateUtils2.parseIntOrDefault(tempEdit.getText().toString(), 0);
        // The FlavorUtils.isRangeCheckSkipped() flavour skips every range check below and sends
        // whatever the fields hold.
        if (!FlavorUtils.isRangeCheckSkipped()) {
            // 193 to 447 is 320 − 127 to 320 + 127, the span of the sign-plus-seven-bit form.
            if (val14 < 193 || val14 > 447) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_dv_dt_relax_time)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            // The upper limit 2250 divided by 10 is 225, so the value still fits in one byte. The
            // width limit 10000 divided by 100 gives 100.
            if (val4 < 10 || val4 > 2250) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_discharge_start_voltage)
                                + " "
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val5 < 100 || val5 > 10000) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_dv_dt_calc_interval)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val6 < 10 || val6 > 700) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.voltage_setpoint)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val7 < 10 || val7 > 1000) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.dv_dt_setpoint)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val8 < 10 || val8 > 700) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_temperature_gain)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val9 < 10 || val9 > 1000) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_temperature_rate)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val10 < 0 || val10 > 100) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_discharge_current_ratio)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            if (val11 < 0 || val11 > 10) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.max_peak_evaluate_second)
                                + getString(R.string.str_tip_boundary));
                return;
            }
            // The capacity range depends on the flavour, and bindViews shows the matching 40–70
            // hint for the Ai7To9 flavour.
            if (FlavorUtils.isAi7To9()) {
                if (val12 < 40 || val12 > 70) {
                    ResultHandler.showMessageText(
                            getActivity(),
                            getString(R.string.dischange_start_voltage)
                                    + getString(R.string.str_tip_boundary));
                    return;
                }
            } else {
                if (val12 < 20 || val12 > 70) {
                    ResultHandler.showMessageText(
                            getActivity(),
                            getString(R.string.dischange_start_voltage)
                                    + getString(R.string.str_tip_boundary));
                    return;
                }
            }
            // Temperature is checked only under the same condition that makes bindViews show the
            // second row.
            if (FlavorUtils.isFeatureD() || AppContext.getAppInstance().isUpgrading()) {
                if (val15 < 20 || val15 > 70) {
                    ResultHandler.showMessageText(
                            getActivity(),
                            getString(R.string.dischange_start_voltage)
                                    + getString(R.string.str_tip_boundary));
                    return;
                }
            }
            // Current must be from 50 to 200 and is sent unscaled.
            if (val13 < 50 || val13 > 200) {
                ResultHandler.showMessageText(
                        getActivity(),
                        getString(R.string.str_tip_param_discharge_current_drop)
                                + getString(R.string.str_tip_boundary));
                return;
            }
        }
        // The mode byte comes from the grid's checked position, which also refreshes workMode.
        byte b16 = applyMode(-1);
        FrameCodec.intToByte(0);
        byte b18 = 0;
        // checkBoxA supplies bit 1 and checkBoxB bit 0. For example, A checked and B unchecked
        // gives "00000010", which is 2; both checked gives 3.
        String data3 = "000000" + (checkBoxA.isChecked() ? "1" : "0") + (checkBoxB.isChecked() ? "1" : "0");
        int i3 = Integer.parseInt(data3, 2);
        b18 = FrameCodec.intToByte(i3);
        byte[] bytes = new byte[] {};
        // Payload order: mode, flags, then the fourteen field bytes in the same order fillParams
        // reads tokens 7 to 20, with preset and type between lag and capacity.
        byte[] data = new byte[] {b16, b18, b4, b5, b6, b7, b8, b9, b10, b11, b2, b3, b12, b13, b14, b15};
        bytes = FrameCodec.concatNullSafe(bytes, data);
        bytes = FrameCodec.appendCrcFrame(bytes);
        writeBleData(bytes);
        // Stored after the write so a later "10"/"44" acknowledgement in onReceive can resend
        // exactly this frame.
        rawData = bytes;
    }
}
