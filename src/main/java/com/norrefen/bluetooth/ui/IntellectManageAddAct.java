/*
 * Lets the user become administrator of the currently connected device. initView reads DEVICE_NAME
 * and clears it unless the device is reported connected. It then either shows the name with the
 * disconnect label and fetches admin info, or shows the connect label. loadAdminInfo compares the
 * server's admin uid with the stored UID to label the action button, and enables it only when
 * either uid is blank. A click then calls device_adm_set, which on success sends a refresh event
 * and closes the screen. The status label text serves as connection state for
 * OnClickConnecteDevices.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import app.util.AppManager;

import app.util2.ResultHandler;
import app.util2.SuccessCallback;
import app.util2.DateUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.network.LoadingTransformer;
import com.clj.fastble.BleManager;
import api.ApiClient;
import prefs.PrefsUtil;

public class IntellectManageAddAct extends BaseAppCompatAct {
    /**
     * Connected device name, or empty when none; set by initView and read by the button's click
     * handler.
     */
    private String deviceName;
    private TextView tvStatus;
    private EditText editDeviceNames;
    private Button actionBtn;

    @Override
    public void back(View view) {
        finish();
    }

    public void getData(View view) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellect_manage_add);
        initTitleBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initTitleBar() {
        TextView tvTitlebarRightAction = findViewById(R.id.tv_titlebar_right_action);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, IntellectManageAddAct.class));
    }

    /**
     * Can run more than once: onBusEvent calls it again after a connection, so each run re-reads
     * preferences and re-wires the button.
     */
    private void initView() {
        tvStatus = findViewById(R.id.tvStatus);
        editDeviceNames = findViewById(R.id.et_deviceNames);
        deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        boolean isConnected = isDeviceConnected(deviceName);
        // A saved name whose device is not connected is treated the same as no device.
        if (!isConnected) {
            deviceName = "";
        }
        if (DateUtils2.hasNonBlankChar(deviceName)) {
            editDeviceNames.setText(deviceName);
            // While connected the status shows the disconnect label, which OnClickConnecteDevices
            // matches to offer disconnecting.
            tvStatus.setText(getString(R.string.disconnect));
            loadAdminInfo(deviceName);
        } else {
            tvStatus.setText(getString(R.string.connect));
        }

        actionBtn = findViewById(R.id.actionBtn);
        // Starts disabled and is enabled only by loadAdminInfo; with no device that query never
        // runs, so the button stays disabled.
        actionBtn.setEnabled(false);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the connection again at click time; if the link has dropped, the click
                // does nothing.
                if (isDeviceConnected(deviceName)) {
                    setAdmin(deviceName);
                }
            }
        });
    }

    /**
     * Acts only on successful ConnecteStateEvents, inside runIfAlive. In debug mode this screen
     * refreshes in place; otherwise every activity except MainTabAct is finished.
     */
    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.ConnecteStateEvent) {
            try {
                if (((Events.ConnecteStateEvent)event).isSuccess()) {
                    runIfAlive(new Runnable() {
                        @Override
                        public void run() {
                            if (AppContext.getAppInstance().isDebug()) {
                                initView();
                            } else {
                                AppManager.getInstance().finishActivitiesExcept(MainTabAct.class);
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the action by comparing the status text with the localized connect and disconnect
     * strings; any other text does nothing.
     */
    public void OnClickConnecteDevices(View view) {
        if (tvStatus.getText().toString().equals(getString(R.string.disconnect))) {
            final String devicenames = PrefsUtil.getString("DEVICE_NAME", "");
            String msg = "";
            // The device name is put in front of the message only when one is saved.
            if (!DateUtils2.isBlank(devicenames)) {
                msg = getString(R.string.device_name) + devicenames;
            } else {
                msg = "";
            }
            new AlertDialog(activityContext).builder().setTitle(activityContext.getString(R.string.dlg_title))
                .setMsg(msg + " " + activityContext.getString(R.string.ble_disconnect_text))
                .setPositiveButton(activityContext.getString(R.string.common_logout), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disconnect order: stop the auto-connect kit, announce the disconnected
                        // state, then destroy the BLE manager.
                        AutoConnectBleKit.getInstance().startDisConnect();
                        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                        BleManager.getInstance().destroy();
                    }
                }).setNegativeButton(activityContext.getString(R.string.common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
        } else if (tvStatus.getText().toString().equals(getString(R.string.connect))) {
            DeviceScanActivity.launch(this, false);
        }
    }

    /**
     * Asks the server to make the current user admin of the device. showResultThenCallback
     * receives the reply and 1000, and its success callback sends the refresh event and finishes
     * this screen.
     */
    public void setAdmin(String deviceName) {
        ApiClient.create(MachineApiService.class).device_adm_set(deviceName)
            .compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    IntellectManageAddAct.this.addDisposable2(d);
                }

                @Override
                public void onNext(JSONBase<String> value) {
                    ResultHandler.showResultThenCallback(IntellectManageAddAct.this, value, 1000,
                        new SuccessCallback() {
                            @Override
                            public void success() {
                                Events.RefreshManageFragmentEvent.sendRefreshEvent(true);
                                finish();
                            }
                        });
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(IntellectManageAddAct.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });

    }

    public void loadAdminInfo(String deviceName) {
        ApiClient.create(MachineApiService.class).device_adm_info(deviceName)
            .compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    IntellectManageAddAct.this.addDisposable2(d);
                }

                @Override
                public void onNext(JSONBase<String> value) {
                    // fastjson returns null for null or empty data, so uid and mobile fall back to
                    // null in that case.
                    String data = value.getData();
                    JSONObject obj = JSON.parseObject(data);
                    String uid = obj != null ? obj.getString("uid") : null;
                    String mobile = obj != null ? obj.getString("mobile") : null;
                    String savedUid = PrefsUtil.getString("UID", "");
                    // Saved "u1" and server "u1" gives the is-admin label, and server "u2" gives
                    // the managed-by-another label; both leave the button disabled. If either uid
                    // is blank, the button is enabled with the set-admin label.
                    if (DateUtils2.hasNonBlankChar(savedUid) && DateUtils2.hasNonBlankChar(uid)) {
                        if (savedUid.equals(uid)) {
                            actionBtn.setText(getString(R.string.set_adm_code_is_admin));
                        } else {
                            actionBtn.setText(getString(R.string.set_adm_code_is_manage));
                        }
                    } else {
                        actionBtn.setEnabled(true);
                        actionBtn.setText(getString(R.string.set_admin));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request shows only the exception message; the button stays
                    // disabled.
                    Toast.makeText(IntellectManageAddAct.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
    }

}
