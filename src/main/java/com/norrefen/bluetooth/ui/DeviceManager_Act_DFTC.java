/*
 * Screen that shows which account administers the connected fusion machine and lists the account's
 * devices. On creation it registers as the BLE callback, sends a query frame, and after 600 ms
 * loads the device list if none is loaded yet. onData is written to decode an ASCII machine id
 * from a 0x35 frame, show it and call loadUserInfo. loadUserInfo fetches the bound uid and mobile,
 * picks the admin button's label and the status text, and reloads the list. The admin button
 * drives bindDevice or unbindDevice, and each of them calls loadUserInfo again on success. userId,
 * mobile and currentMachineId are shared between the network callbacks and the UI thread.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.DeviceManagerBean;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.callback.OneArgCallback;
import com.kongzue.dialogx.dialogs.MessageDialog;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import com.norrefen.bluetooth.R;

public class DeviceManager_Act_DFTC extends BaseBLEActivity{

    private android.widget.TextView statusText;//状态
    private android.widget.TextView machineIdText;
    private android.widget.TextView mobileText;
    private android.widget.TextView adminButton;//管理
    private RecyclerView recyclerView;
    /**
     * Device list from the server; null until the first successful loadDeviceList, which replaces
     * it wholesale. The startup timer treats null or empty as "not loaded yet".
     */
    private List<DeviceManagerBean> deviceList;

    /**
     * Asks the server to bind the given machine id to the current account. On success it re-reads
     * the bind info so the button and status switch to the admin state; on failure the response
     * JSON goes to ResultHandler. The progress dialog is closed in both branches.
     */
    private void bindDevice(String machineId){
        HttpRequest httpRequest = MachineApi.bindGps(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpRequest1, boolean isOk, String msg, String data, String requestUrl, JSONBase<String> originalJSON) {

                CustomProgressDialog.finish();

                if (isOk) {

                    try {

                        loadUserInfo(machineId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    ResultHandler.handleResult(getApplicationContext(), originalJSON);

                }
            }
        });

        // The request only runs once it is handed to userSession, an inherited field shared by
        // every request on this screen.
        userSession.execute(httpRequest);
    }


    /**
     * Fetches which account the machine is bound to and updates the admin controls. The button is
     * made visible first, so the UI-thread branch below can either relabel it or hide it again. If
     * the response lacks "uid" or "mobile", getString throws, the catch logs it and nothing on
     * screen changes.
     */
    private void loadUserInfo(final String machineId){
        adminButton.setVisibility(View.VISIBLE);
        HttpRequest httpRequest = MachineApi.getGpsBindInfo(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpRequest1, boolean isOk, String msg, String data, String requestUrl, JSONBase<String> originalJSON) {

                CustomProgressDialog.finish();

                if (isOk) {

                    try {

                        JSONObject jsonObject = new JSONObject(data);

                        String uid = jsonObject.getString("uid");
                        String mobile = jsonObject.getString("mobile");

                        // Stored in fields before the UI runnable is posted, because the runnable
                        // reads these fields rather than the local values.
                        userId = uid;
                        DeviceManager_Act_DFTC.this.mobile = mobile;

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mobileText.setText("" + DeviceManager_Act_DFTC.this.mobile);

                                // The logged-in account's uid from preferences. An absent key
                                // yields the empty default, which fails the non-blank check and
                                // sends control to the else branch.
                                String curUid = PrefsUtil.getString("UID", "");

                                // The bound uid equals the current account, so this user is the
                                // admin. The button offers cancel, and setAdminOnClick matches
                                // that label to start an unbind.
                                if (DateUtils2.hasNonBlankChar(userId)
                                        && DateUtils2.hasNonBlankChar(curUid)
                                        && userId.equals(curUid)) {
                                    adminButton.setText(getText(R.string.cancle));
                                    statusText.setText(getString(R.string.the_fusion_machine_admin_));


                                } else {


                                    // A blank mobile means no admin is bound yet, so the button
                                    // offers setting (bind) and the mobile shows the "nothing"
                                    // text. Otherwise another account holds the machine, so the
                                    // button is hidden and only that admin's mobile stays visible.
                                    if (DateUtils2.isBlank(DeviceManager_Act_DFTC.this.mobile)
                                            && DateUtils2.isBlank(DeviceManager_Act_DFTC.this.mobile)){

                                        adminButton.setText(getString(R.string.setting));
                                        mobileText.setText(getString(R.string.nothing));

                                        statusText.setText(getString(R.string.set_current_fusion_machine_admin_));

                                    }else {
                                        adminButton.setVisibility(View.GONE);
                                        statusText.setText(getString(R.string.the_fusion_machine_admin_));
                                    }


                                }

                                // Every successful bind-info load also reloads the device list, so
                                // a bind or unbind shows up in both the header and the list.
                                refreshList();

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    ResultHandler.handleResult(getApplicationContext(), originalJSON);

                }
            }
        });

        userSession.execute(httpRequest);
    }


    /**
     * Mirrors bindDevice: it removes the machine from the current account and on success re-reads
     * the bind info. A blank mobile in that reply makes the button offer setting again.
     */
    private void unbindDevice(final String machineId){
        HttpRequest httpRequest = MachineApi.unbindGps(getApplicationContext(), machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpRequest1, boolean isOk, String msg, String data, String requestUrl, JSONBase<String> originalJSON) {

                CustomProgressDialog.finish();

                if (isOk) {

                    try {

                        loadUserInfo(machineId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    ResultHandler.handleResult(getApplicationContext(), originalJSON);

                }
            }
        });

        userSession.execute(httpRequest);
    }



    /**
     * Requests the list with offset 0 and length "1000" passed as a string. The "list" field
     * inside the data object is parsed by fastjson into DeviceManagerBean objects. That parse
     * replaces deviceList before the adapter is rebuilt on the UI thread.
     */
    private void loadDeviceList(){

        String length = "1000";
        HttpRequest httpRequest = MachineApi.getDeviceList(getApplicationContext(), 0, length, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpRequest1, boolean isOk, String msg, String data, String requestUrl, JSONBase<String> originalJSON) {

                CustomProgressDialog.finish();

                if (isOk) {

                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        data = jsonObject.getString("list");

                        deviceList = com.alibaba.fastjson.JSON.parseArray(data, DeviceManagerBean.class);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setupRecyclerView();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    ResultHandler.handleResult(getApplicationContext(), originalJSON);

                }
            }
        });

        userSession.execute(httpRequest);
    }


    /**
     * Runs on the UI thread after each list load. It builds a fresh layout manager, divider and
     * adapter over the current deviceList instead of notifying an existing adapter.
     */
    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 创建Adapter，并指定数据集
        BaseRecyclerAdapter<DeviceManagerBean> baseRecyclerAdapter = new BaseRecyclerAdapter<DeviceManagerBean>(deviceList, 2131493082, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final DeviceManagerBean deviceManagerBean, int position) {

                try {

                    final String machineId = deviceManagerBean.getMachine_id();

                    // The first column is a 1-based row number; position 0 shows "1".
                    holder.text(2131298223, "" + (position + 1));
                    holder.text(2131298216, machineId);

                    // Each row's buttons capture that row's machineId, so the settings and record
                    // screens open for the tapped device, not for the machine shown in the header.
                    holder.findViewById(2131298228).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DeviceManagerSetAct_DFTC.start13(DeviceManager_Act_DFTC.this, machineId);
                        }
                    });

                    holder.findViewById(2131298231).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 跳转数据记录

                            RecordListAct_DFTC.start(DeviceManager_Act_DFTC.this, machineId);
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        recyclerView.setAdapter(baseRecyclerAdapter);
    }


    /**
     * Single reload path, used by loadUserInfo, the refresh bus event and the startup timer.
     */
    private void refreshList(){
        loadDeviceList();
    }

    /**
     * Opens this screen with no extras.
     */
    public static void start14(Context context){
        Intent intent = new Intent(context, DeviceManager_Act_DFTC.class);
        context.startActivity(intent);
    }


    private void initView() {
        machineIdText = findViewById(2131298345);
        mobileText = findViewById(2131298344);
        adminButton = findViewById(2131297870);
        statusText = findViewById(2131297885);
        recyclerView = findViewById(2131297396);

    }



    /**
     * Sends the fixed Commands.commandBytes05 frame with a CRC appended and passes this activity
     * as the callback. onCreate calls it only after views are bound and the BLE callback is set.
     */
    public void initBle() {
        sendBytesWithCallback(FrameCodec.appendCrcFrame(Commands.commandBytes05), this);
    }


    private final String TAG8 = DeviceManager_Act_DFTC.class.getSimpleName();


    /**
     * Admin uid and mobile from the last bind-info response. They are written on the network
     * callback and read inside the UI runnable.
     */
    private String userId = "";
    private String mobile = "";
    @Override
    public void onData(String data) {

        if (data.startsWith("")) {

            return;
        }



        // Frames arrive as space-separated hex byte tokens; token 2 holds the command byte.
        String[] results = data.split(" ");
        int length = results.length;

        // A frame longer than 8 tokens with command 0x14 is treated as a save acknowledgement, and
        // handling stops there.
        if (length > 8) {

            int command = FrameCodec.hexToInt(results[2]);
            if (command == FrameCodec.hexToInt("14")) {

                ResultHandler.showMessageText(DeviceManager_Act_DFTC.this, activityContext.getString(R.string.save_success));

                return;
            }

        }

        if ((length >= 16)) {

            int type = FrameCodec.hexToInt(results[2]);

            if (FlavorUtils.isHomeSimpleMode()
            && (type == FrameCodec.hexToInt("35"))) {


                // The payload starts at token 5, and its length is the two bytes at tokens 3 and 4
                // read as one number. For a length of 10, endIndex = 5 + 10 - 1 = 14, so tokens 5
                // through 14 are joined. If endIndex is past the last token, the frame is
                // incomplete and is dropped.
                int startIndex = 5;

                int endLength;

                String contentLenStr = results[3] + results[4];
                byte[] contentLenBytes = FrameCodec.hexStringToBytes(contentLenStr);

                endLength = FrameCodec.bytesToDecimalInt(contentLenBytes);

                int endIndex = startIndex + endLength -1;
                if (endIndex >= results.length) {
                    return;
                }


                // 设备标识
                StringBuffer machineIdBuffer = new StringBuffer();
                for (int i =startIndex;i<= endIndex; i++){
                    String str = results[i];

                    machineIdBuffer.append(str);
                }

                // The joined hex is turned into bytes and then into ASCII text, giving the machine
                // id that the server calls take.
                final String machineId = FrameCodec.bytesToAscii(FrameCodec.hexToBytesChecked(machineIdBuffer.toString()));



                // The bind-info request starts while the id is written to the header on the UI
                // thread.
                loadUserInfo(machineId);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        machineIdText.setText("" + machineId);

                        // Read back from the TextView, so later refresh events use exactly the id
                        // on screen.
                        currentMachineId = machineIdText.getText().toString();

                    }
                });



            }

        }



    }

    @Override
    public void onStart2() {

    }

    /**
     * Null until a machine id has been displayed; the refresh event passes it to loadUserInfo as
     * is.
     */
    private String currentMachineId;

    @Override
    public void onBusEvent(Object event) {
        // Both the list and the bind info are reloaded here. Because loadUserInfo refreshes the
        // list again on success, the list request is sent twice.
        if (event instanceof Events.RefreshDeviceManagerListEvent) {

            refreshList();

            loadUserInfo(currentMachineId);
        }

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void sendBytes(byte[] btBuff) {
        // Frames go straight to the shared BleConnectionManager instance.
        BleConnectionManager.getInstance().sendBytes(btBuff);
    }


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The BLE callback must be registered before initBle sends the query, so the reply reaches
        // onData. initView must run before either, because onData and loadUserInfo touch the
        // views.
        setContentView(2131492997);

        // 初始化蓝牙
        BleConnectionManager.getInstance().setCallback(this);

        initView();

        initBle();

        // The admin button stays hidden until a bind-info response decides its state.
        adminButton.setVisibility(View.GONE);

        // After 600 ms, on the main scheduler, the list loads only if nothing has filled it yet,
        // for example an earlier loadUserInfo refresh.
        rx.Observable.timer(600L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (deviceList == null || deviceList.size() <=0 ){
                            refreshList();
                        }
                    }
                });

    }

    /**
     * Picks the action from the button's current label, which loadUserInfo set. "setting" asks to
     * bind the displayed machine id; "cancle" asks to unbind it. In both cases a confirmation
     * dialog opens first, and only its OK button sends the request.
     */
    public void setAdminOnClick(View view){
        try {

            String str = adminButton.getText().toString();

            if (DateUtils2.hasNonBlankChar(str)) {
                if (str.equals(getString(R.string.setting))) {


                    // The prompt puts the displayed machine id in square brackets between the
                    // localized sentence parts.
                    MessageDialog.show(getString(R.string.hint),
                            getString(R.string.make_sure_bind_fusion_machine) + "[" + machineIdText.getText().toString() + "]" + getString(R.string.to_current_account) + getString(R.string.what_),

                            getString(R.string.sure), getString(R.string.cancle))
                            .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog dialog, View v) {

                                    bindDevice(machineIdText.getText().toString());

                                    return false;
                                }
                            });

                }
                if (str.equals(getString(R.string.cancle))) {

                    MessageDialog.show(getString(R.string.hint),
                            getString(R.string.make_sure_wanna_remove_machine_from_current_account) + "[" + machineIdText.getText().toString() + "]" + getString(R.string.what_),
                            getString(R.string.sure), getString(R.string.cancle))
                            .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog dialog, View v) {

                                    unbindDevice(machineIdText.getText().toString());

                                    return false;
                                }
                            });

                }

            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
