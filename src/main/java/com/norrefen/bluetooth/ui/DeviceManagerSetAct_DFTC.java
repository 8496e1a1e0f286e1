/*
 * Shows a screen for managing one machine's settings, taking the machine id from the launching
 * Intent. It then sends an initial BLE command and fetches the machine's config and admin info
 * over HTTP. The two switches and the three-digit password are filled from the config reply.
 * Toggling a switch sends a BLE frame and, outside of loading, saves all settings back to the
 * server. Saving the password checks that it is not all zeros, stores it on the server, and also
 * sends it over BLE once a BLE machine id is known. The loadingSettings flag is shared between the
 * config loader and the switch listeners.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.CustomSwitch;
import com.norrefen.bluetooth.ui.widget.PickValueView;
import com.norrefen.netwok.model.JSONBase;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.MessageDialog;

import prefs.PrefsUtil;

import org.json.JSONObject;

/**
 * Implements the picker's selection listener so that a chosen triple of numbers is copied into the
 * three digit views.
 */
public class DeviceManagerSetAct_DFTC extends BaseBLEActivity implements PickValueView.onSelectedChangeListener {
    private TextView machineIdView;
    private TextView adminNameView;
    private TextView mobileView;
    private TextView adminLabel;

    /**
     * Id passed in the Intent, used for every server call and shown at the top of the screen.
     */
    private String machineId;
    /**
     * Raw strings from the config reply; they are set on the callback and read later inside the
     * UI-thread runnable.
     */
    private String passwordDigits;
    private String switchOneState;
    private String switchTwoState;
    /**
     * True only while loadSettings pushes server values into the switches. Without it, setChecked
     * would fire the listeners and save the just-loaded values straight back to the server.
     */
    private boolean loadingSettings;
    /**
     * Set only when onData parses an id from a BLE frame; hasBoundUser and the query choice in
     * loadAdmin depend on it being non-blank.
     */
    private String bleMachineId;
    public CustomSwitch switchOne;
    public CustomSwitch reportSwitch;

    private PickValueView pickerView;
    private TextView digit1View;
    private TextView digit2View;
    private TextView digit3View;
    private final String tag = com.norrefen.bluetooth.ui.DeviceManagerSetAct_DFTC.class.getSimpleName();
    /**
     * Filled on the network callback and then read inside the UI runnable, so they start as empty
     * strings rather than null.
     */
    private String adminUidValue = "";
    private String adminMobileValue = "";

    /**
     * Reveals the number picker; SavePasswordOnClick hides it again.
     */
    public void ChooseNumberOnClick(View view) {
        pickerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_machine_manager_set);
        // Registers this activity as the connection callback before any frame is sent below.
        BleConnectionManager.getInstance().setCallback(this);
        try {
            // If the extra is absent, machineId stays null, and the "" + concatenation below then
            // displays the text "null".
            Intent intent = getIntent();
            machineId = intent.getStringExtra("machineId");
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        initView();

        machineIdView.setText("" + machineId);

        // The BLE init command and the two HTTP requests start independently, so their replies may
        // arrive in any order.
        sendInitCommand();
        loadSettings(machineId);
        loadAdmin(machineId);
    }

    private void initView() {
        machineIdView = findViewById(R.id.machineId);
        mobileView = findViewById(R.id.mobile);
        adminNameView = findViewById(R.id.adminName);
        adminLabel = findViewById(R.id.admin_label);
        switchOne = findViewById(R.id.switch_one);
        reportSwitch = findViewById(R.id.report_switch);
        digit1View = findViewById(R.id.digit1);
        digit2View = findViewById(R.id.digit2);
        digit3View = findViewById(R.id.digit3);

        // These run before the listeners are attached, so resetting the switches here sends no
        // frames and saves nothing.
        switchOne.setChecked(false);
        reportSwitch.setChecked(false);

        // The BLE frame is sent on every change, including changes made by loadSettings; only the
        // server save is gated by loadingSettings.
        switchOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean i) {
                if (com.norrefen.bluetooth.ui.DeviceManagerSetAct_DFTC.this.switchOne.isChecked()) {

                    sendSwitchOne(true);
                } else {

                    sendSwitchOne(false);
                }
                // Saves both switches and the current digits together, not just this one switch.
                if (!loadingSettings) saveSwitches();
            }
        });


        reportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean i) {
                if (com.norrefen.bluetooth.ui.DeviceManagerSetAct_DFTC.this.reportSwitch.isChecked()) {

                    sendSwitchTwo(true);
                } else {

                    sendSwitchTwo(false);
                }
                if (!loadingSettings) saveSwitches();
            }
        });

        pickerView = findViewById(R.id.pick);
        pickerView.setOnSelectedChangeListener(this);
        //加载数据
        {
            // Digits 0 through 9 back all three picker columns, each starting at 0, so every
            // selected value is one decimal digit.
            Integer[] data1 = new Integer[10];
            data1[0] = 0;
            data1[1] = 1;
            data1[2] = 2;
            data1[3] = 3;
            data1[4] = 4;
            data1[5] = 5;
            data1[6] = 6;
            data1[7] = 7;
            data1[8] = 8;
            data1[9] = 9;
            Integer[] data2 = new Integer[9];
            {
                for (int i = 0; i < 9; i++) {
                    data2[i] = i + 1;
                }
            }
            Integer[] data3 = new Integer[9];
            {
                for (int i = 0; i < 9; i++) {
                    data3[i] = i + 1;
                }
            }

            Integer[] data4 = new Integer[9];
            {
                for (int i = 0; i < 9; i++) {
                    data4[i] = i + 1;
                }
            }

            pickerView.setValueData(data1, data1[0],
                    data1, data1[0],
                    data1, data1[0]
            );

        }
    }

    /**
     * Example: machineId "A" with bleMachineId "B" queries "A" even when onData passes "B". If
     * either id is blank, the argument is used as is.
     */
    private void loadAdmin(String adminMachineId) {
        // Query by the app's machine id when it differs from the id reported over BLE
        String queryId = DateUtils2.hasNonBlankChar(bleMachineId) && DateUtils2.hasNonBlankChar(machineId)
                && !machineId.equals(bleMachineId) ? machineId : adminMachineId;

        HttpRequest request = MachineApi.getDeviceAdminInfo(getApplicationContext(), queryId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean result, String resultCode, String report, String msgTitle, JSONBase<String> responseBody) {
                // The progress dialog is closed whether or not the request succeeded.
                CustomProgressDialog.finish();
                if (result) {
                    try {
                        // report holds the data object; a missing "uid" or "mobile" key throws
                        // JSONException, which is caught below and leaves the views unchanged.
                        JSONObject jo = new JSONObject(report);
                        String uid = jo.getString("uid");
                        String mobile = jo.getString("mobile");
                        adminUidValue = uid;
                        adminMobileValue = mobile;
                        // Views are only touched inside this runnable, never directly on the
                        // response callback.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mobileView.setText("" + adminMobileValue);
                                // Both uids must be non-blank to match, so an empty stored UID
                                // never counts as the local user being admin.
                                String mUid = PrefsUtil.getString("UID", "");
                                if (DateUtils2.hasNonBlankChar(adminUidValue)
                                        && DateUtils2.hasNonBlankChar(mUid) && adminUidValue.equals(mUid)) {
                                    //本机就是管理员
                                    adminNameView.setText("");
                                    adminLabel.setText("本熔接机管理员:");
                                } else if (DateUtils2.isBlank(adminMobileValue)
                                        && DateUtils2.isBlank(adminMobileValue)) {
                                    //机器尚无管理员
                                    adminNameView.setText("");
                                    mobileView.setText("");
                                    adminLabel.setText("设置当前熔接机管理员:");
                                } else {
                                    // Someone else is admin: the name view is hidden while the
                                    // mobile number set above stays visible.
                                    adminNameView.setVisibility(View.GONE);
                                    adminLabel.setText("本熔接机管理员:");
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // On failure, the response body is handed to ResultHandler and no view
                    // changes.
                    ResultHandler.handleResult(getApplicationContext(), responseBody);
                }
            }
        });
        userSession.execute(request);
    }

    /**
     * Parses the config reply into the three state fields, then applies them to the switches and
     * digit views on the UI thread.
     */
    private void loadSettings(String machineId) {
        HttpRequest request = MachineApi.getDeviceConfig(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean result, String resultCode, String report, String msgTitle, JSONBase<String> responseBody) {
                CustomProgressDialog.finish();
                if (result) {
                    try {
                        //获取设置结果成功,result是json的data的value部分
                        JSONObject jo = new JSONObject(report);
                        String switch_one = jo.getString("");
                        switchOneState=switch_one;
                        String switch_two = jo.getString("");
                        switchTwoState=switch_two;
                        String password_digits = jo.getString("");
                        passwordDigits=password_digits;

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Set before any setChecked call and cleared at the end of this
                                // runnable, so the switch listeners skip saveSwitches during the
                                // whole update.
                                loadingSettings = true;
                                //自动开启manage
                                {
                                    // Blank, or a value parsing to 0, means off. Because the
                                    // fallback is -1, a non-numeric value counts as on. Examples:
                                    // "" is off, "0" is off, "1" is on, "abc" is on.
                                    if (DateUtils2.isBlank(switchOneState)||DateUtils2.parseIntOrDefault(switchOneState,-1)==0) {
                                        switchOne.setChecked(false);
                                        // The explicit frame is sent only when both machine ids
                                        // are known; without a BLE id, just the switch state is
                                        // restored.
                                        if (hasBoundUser()) {
                                            sendSwitchOne(false);
                                        }
                                    } else {
                                        switchOne.setChecked(true);
                                        if (hasBoundUser()) {
                                            sendSwitchOne(true);
                                        }
                                    }
                                }

                                //自动开启report
                                {
                                    if (DateUtils2.isBlank(switchTwoState)||DateUtils2.parseIntOrDefault(switchTwoState,-1)==0) {
                                        reportSwitch.setChecked(false);
                                        if (hasBoundUser()) {
                                            sendSwitchTwo(false);
                                        }
                                    } else {
                                        reportSwitch.setChecked(true);
                                        if (hasBoundUser()) {
                                            sendSwitchTwo(true);
                                        }
                                    }
                                }

                                // Only a value of exactly three characters is shown, one character
                                // per view, copied without checking that it is a digit. Example:
                                // "407" shows 4, 0, 7. Any other length leaves the views as they
                                // were.
                                if (DateUtils2.hasNonBlankChar(passwordDigits) && passwordDigits.length() == 3) {
                                    char digit1 = passwordDigits.charAt(0);
                                    char digit2 = passwordDigits.charAt(1);
                                    char digit3 = passwordDigits.charAt(2);
                                    digit1View.setText(""+digit1);
                                    digit2View.setText(""+digit2);
                                    digit3View.setText(""+digit3);
                                }

                                hasBoundUser();
                                loadingSettings = false;
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ResultHandler.handleResult(getApplicationContext(), responseBody);
                }
            }
        });
        userSession.execute(request);
    }


    @Override
    public void onStart2() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Each state's payload is wrapped by FrameCodec.appendCrcFrame before going to the BLE
     * manager.
     */
    public void sendSwitchOne(boolean bl) {
        if (bl) {

            sendBytes(FrameCodec.appendCrcFrame(new byte[]{}));

        } else {

            sendBytes(FrameCodec.appendCrcFrame(new byte[]{  }));

        }
    }

    public void sendSwitchTwo(boolean bl) {
        if (bl) {

            sendBytes(FrameCodec.appendCrcFrame(new byte[]{}));

        } else {

            sendBytes(FrameCodec.appendCrcFrame(new byte[]{ }));

        }
    }

    public void sendInitCommand() {
        // Unlike the other commands, this one is sent with the activity as the reply callback.
        sendBytesWithCallback(FrameCodec.appendCrcFrame(Commands.commandBytes05), this);
    }

    /**
     * Collects both switches and the password into one server update. Checked becomes "1" and
     * unchecked "0". Example: digit views "4", "0", "7" give "407".
     */
    public void saveSwitches() {
        String switch_one = "0";
        if (switchOne.isChecked()) {
            switch_one = "1";
        }
        String switch_two = "0";

        if (reportSwitch.isChecked()) {
            switch_two = "1";
        }
        // Text that does not parse falls back to 0, so blank digit views count as zeros.
        int digit1 = DateUtils2.parseIntOrDefault(digit1View.getText().toString(), 0);
        int digit2 = DateUtils2.parseIntOrDefault(digit2View.getText().toString(), 0);
        int digit3 = DateUtils2.parseIntOrDefault(digit3View.getText().toString(), 0);
        String password_digits = "";
        // An all-zero password is stored as an empty string. Example: views "0", "0", "0" give "".
        if (digit1 == 0 && digit2 == 0 && digit3 == 0) {
            password_digits = "";
        } else {
            password_digits = digit1 + "" + digit2 + "" + digit3;
        }
        // The server save always uses the Intent's machineId, never the BLE id.
        saveSettings(switch_one, switch_two, password_digits, machineId
        );
    }

    /**
     * Hides the picker first, so it closes even when validation fails below.
     */
    public void SavePasswordOnClick(View view) {
        pickerView.setVisibility(View.GONE);

        {
            int digit1 = DateUtils2.parseIntOrDefault(digit1View.getText().toString(), 0);
            int digit2 = DateUtils2.parseIntOrDefault(digit2View.getText().toString(), 0);
            int digit3 = DateUtils2.parseIntOrDefault(digit3View.getText().toString(), 0);
            // An all-zero password is rejected with a dialog, and the method returns before
            // anything is saved or sent.
            if (digit1 == 0 && digit2 == 0 && digit3 == 0) {
                MessageDialog.show("", "密码不能全部设置为 0", "")
                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                            @Override
                            public boolean onClick(MessageDialog baseDialog, View v) {

                                return false;
                            }
                        });
                return;
            }
        }

        // The server is updated first, then the device, which is written only when hasBoundUser's
        // condition holds.
        saveSwitches();
        if (DateUtils2.hasNonBlankChar(bleMachineId)
                && DateUtils2.hasNonBlankChar(machineId)
                ) {

            sendPassword();
        }

    }

    /**
     * The all-zero check is repeated here because this public method can be called without going
     * through SavePasswordOnClick.
     */
    public void sendPassword() {
        int digit1 = DateUtils2.parseIntOrDefault(digit1View.getText().toString(), 0);
        int digit2 = DateUtils2.parseIntOrDefault(digit2View.getText().toString(), 0);
        int digit3 = DateUtils2.parseIntOrDefault(digit3View.getText().toString(), 0);
        if (digit1 == 0 && digit2 == 0 && digit3 == 0) {
            MessageDialog.show("", "密码不能全部设置为 0", "")
                    .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {

                            return false;
                        }
                    });
            return;
        }

        // The frame is a fixed five-byte prefix followed by one byte per digit, with the CRC
        // appended by FrameCodec.
        sendBytes(FrameCodec.appendCrcFrame(new byte[]{
                (byte) 0x7e, (byte) 0x7e, (byte) 0xb0, (byte) 0x00,
                (byte) 0x03,
                FrameCodec.intToByte(digit1), FrameCodec.intToByte(digit2), FrameCodec.intToByte(digit3)
        }));

    }

    @Override
    public void sendBytes(byte[] bArr) {
        // Every write goes through the shared BleConnectionManager singleton that was given this
        // activity as its callback in onCreate.
        BleConnectionManager.getInstance().sendBytes(bArr);
    }

    @Override
    public void onData(String dataHexString) {
        if (dataHexString.startsWith("")) {
            return;
        }
        // Frames are read as space-separated hex pairs; token 2 is taken as the function code in
        // both checks below.
        String[] temArray = dataHexString.split(" ");
        if (temArray.length > 8) {
            int func = FrameCodec.hexToInt(temArray[2]);
            // A frame longer than eight tokens with function 0x14 shows the registration-failed
            // message and stops processing.
            if (func == FrameCodec.hexToInt("14")) {
                ResultHandler.showMessageText(this, activityContext.getString(R.string.reg_failed));
                return;
            }
        }
        if (temArray.length >= 16) {
            int func = FrameCodec.hexToInt(temArray[2]);
            // Id frames are parsed only in home simple mode and only when they have at least 16
            // tokens.
            if (FlavorUtils.isHomeSimpleMode() && func == FrameCodec.hexToInt("35")) {
                // Tokens 3 and 4 form a two-byte length, and the id occupies tokens 5 through 4 +
                // len. Example: len 6 needs tokens 5 to 10, so the frame must have more than 10
                // tokens.
                int len = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(temArray[3] + temArray[4]));
                int endPos = 4 + len;
                // Rejects a length that would run past the last token, which would otherwise throw
                // ArrayIndexOutOfBoundsException in the loop.
                if (len < 0 || endPos >= temArray.length) {
                    return;
                }
                StringBuffer idHex = new StringBuffer();
                for (int i = 5; i <= endPos; i++) {
                    idHex.append(temArray[i]);
                }
                // The joined hex is turned into bytes and then into ASCII text, and admin info is
                // reloaded with the new id.
                bleMachineId = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(idHex.toString()));
                loadAdmin(bleMachineId);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * The casts hold because the picker is fed only Integer arrays; each value is in 0 to 9.
     */
    @Override
    public void onSelected(PickValueView pickerView, Object data0, Object data1, Object data2) {
        int num1 = (Integer) data0;
        int num2 = (Integer) data1;
        int num3 = (Integer) data2;
        digit1View.setText("" + num1);
        digit2View.setText("" + num2);
        digit3View.setText("" + num3);
    }

    /**
     * Launches this screen with the id that onCreate reads back from the "machineId" extra.
     */
    public static void start13(Context context, String machineId) {
        Intent intent = new Intent(context, com.norrefen.bluetooth.ui.DeviceManagerSetAct_DFTC.class);
        intent.putExtra("machineId", machineId);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless the admin name view has non-blank text. Any exception is only printed.
     */
    public void setAdminOnClick(View view) {
        try {

            String currentText = adminNameView.getText().toString();


            if (DateUtils2.hasNonBlankChar(currentText)) {
                if (currentText.equals("")) {
                    MessageDialog.show("", "确定要绑定机器[" + machineId + "]到当前登陆的账号吗？", "", "")
                            .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    // Binding runs only after the user confirms in the dialog.
                                    bindMachine(machineId);
                                    return false;
                                }
                            });
                }
                if (currentText.equals("")) {
                    MessageDialog.show("", "确定要从当前登陆账号删除绑定的机器["
                            + machineId + "", "", "")
                            .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    unbindMachine(machineId);
                                    return false;
                                }
                            });
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On success, reloads the admin info and posts a refresh event so that device-list screens
     * update.
     */
    private void unbindMachine(String machineId) {
        HttpRequest request = MachineApi.deleteDeviceAdmin(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean result, String resultCode, String report, String msgTitle, JSONBase<String> responseBody) {
                CustomProgressDialog.finish();
                if (result) {
                    //更新列表并且通知列表UI更新
                    try {
                        loadAdmin(machineId);
                        Events.RefreshDeviceManagerListEvent.sendEvent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ResultHandler.handleResult(getApplicationContext(), responseBody);
                }
            }
        });
        userSession.execute(request);
    }

    /**
     * Same flow as unbindMachine, but assigns the current account as admin.
     */
    private void bindMachine(String machineId) {
        HttpRequest request = MachineApi.setDeviceAdmin(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean result, String resultCode, String report, String msgTitle, JSONBase<String> responseBody) {
                CustomProgressDialog.finish();
                if (result) {
                    //更新列表并且通知列表UI更新
                    try {
                        loadAdmin(machineId);
                        Events.RefreshDeviceManagerListEvent.sendEvent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ResultHandler.handleResult(getApplicationContext(), responseBody);
                }
            }
        });
        userSession.execute(request);
    }

    private void saveSettings(String key, String value1, String value2, String deviceId) {

        // The arguments are passed in order: the switch values and password from saveSwitches,
        // then the device id.
        HttpRequest request = MachineApi.updateDeviceConfig(getApplicationContext(), key, value1, value2, deviceId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean result, String resultCode, String report, String msgTitle, JSONBase<String> responseBody) {
                CustomProgressDialog.finish();
                if (result) {
                    try {
                        PopTip.show("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ResultHandler.handleResult(getApplicationContext(), responseBody);
                }
            }
        });
        userSession.execute(request);
    }

    /**
     * True when both ids are non-blank; it does not check that they are equal.
     */
    private boolean hasBoundUser() {
        return DateUtils2.hasNonBlankChar(bleMachineId) && DateUtils2.hasNonBlankChar(machineId);
    }
}
