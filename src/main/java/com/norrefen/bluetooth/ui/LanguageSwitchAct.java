/*
 * Lets the user pick the app's display language from one list and, over BLE, the connected
 * machine's language from a second list. Tapping an app language applies or clears the locale,
 * refreshes texts, broadcasts events and offers a process restart if the setting changed. For the
 * machine, a 0x13 status request goes out after a delay, and the 0x13 reply is stored and marks
 * the checked row. Tapping a machine row rebuilds a 0x12 frame from that stored reply. The
 * connected flag drives the device title and decides whether a header tap asks to disconnect or
 * opens the scan screen.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import com.clj.fastble.utils.HexUtil;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.adapter.MachineLanguageAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.languagelib.LanguageListAdapter;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;

import app.scheduler.MainScheduler;
import app.callback.OneArgCallback;

import com.clj.fastble.BleManager;
import com.kongzue.dialogx.dialogs.MessageDialog;
import app.language.LanguageItem;
import language.LanguageManager;
import prefs.PrefsUtil;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LanguageSwitchAct extends BaseBLEActivity {
    /**
     * Filled in initLanguageList and shared with languageAdapter; the item click handler indexes
     * it directly by row position.
     */
    public List<LanguageItem> languages = null;
    private ListView languageListView = null;
    private ListView machineListView = null;

    private TextView tvCurrentDevice;
    private TextView tvSwitchLanguage;
    private TextView tvTitle;

    private LanguageListAdapter languageAdapter = null;
    private MachineLanguageAdapter machineLanguageAdapter = null;
    /**
     * Shared by reference with machineLanguageAdapter, so rows are mutated in place and then
     * notifyDataSetChanged is called instead of replacing the list.
     */
    private List<MachineLanguageAdapter.BtnState> machineItems = new ArrayList<>();
    /**
     * Seeded from the launching intent and later overwritten by ConnecteStateEvent in onBusEvent;
     * read by refreshTexts, handleSwitchClick and gotoDeviceScan.
     */
    private boolean connected;
    /**
     * Puts the flag under the "extras_connecte_state" key that onCreate reads back and
     * gotoDeviceScan forwards to the scan screen.
     */
    public static void start(Context context, boolean connected){
        Intent starter = new Intent(context, LanguageSwitchAct.class);
        starter.putExtra("extras_connecte_state",connected);
        context.startActivity(starter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(2131493171);
        try {
            // A missing extra yields false, so the screen starts in the disconnected state.
            connected = getIntent().getBooleanExtra("extras_connecte_state", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must run first because it looks up the list views that initLanguageList and
        // the feature B hiding below use.
        initViews();
        initLanguageList();
        if(FlavorUtils.isFeatureB()){
            findViewById(R.id.tv_switch_language).setVisibility(View.GONE);
            findViewById(R.id.layout_back).setVisibility(View.GONE);
            findViewById(2131296632).setVisibility(View.GONE);
            machineListView.setVisibility(View.GONE);
        }
        // Registers this activity as the connection manager's callback object.
        BleConnectionManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the flavor's language list into a fresh list so the adapter and the click handler
     * share one instance.
     */
    private void initLanguageList() {
        languages = new ArrayList<>();
        ArrayList<LanguageItem> languages1 = FlavorUtils.buildLanguageList(this);
        languages.addAll(languages1);
        languageAdapter = new LanguageListAdapter(this, languages);
        languageListView.setAdapter(languageAdapter);
    }

    private void initViews() {
        languageListView = findViewById(R.id.list_language);
        machineListView = findViewById(R.id.machine_language_list);
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (languages != null) {
                    // Row 0 stands for the system default: the adapter gets placeholder keys, and
                    // applyLanguage clears the stored app language instead of building a Locale.
                    boolean resetDefault = position == 0;
                    LanguageItem current2 = languages.get(position);
                    if (languageAdapter != null && current2 != null) {
                        if (position == 0) {
                            languageAdapter.setCurrentLang("language_default");
                            languageAdapter.setCurrentCoun("country_default");
                        } else {
                            languageAdapter.setCurrentLang(current2.getLanguage());
                            languageAdapter.setCurrentCoun(current2.getCountry());
                        }
                        languageAdapter.notifyDataSetChanged();
                    }
                    applyLanguage(current2, resetDefault);
                    // Runs on every tap, even when the chosen language equals the current one, so
                    // login info is cleared and ExitEvent(true) is sent each time.
                    AppContext.getAppInstance().clearLoginInfo();
                    Events.ExitEvent.sendEvent(new Events.ExitEvent(true));
                }
            }
        });

        tvCurrentDevice = findViewById(R.id.tv_current_device);
        tvSwitchLanguage = findViewById(R.id.tv_switch_language);
        tvTitle = findViewById(R.id.text2);

        findViewById(R.id.layout_back).setOnClickListener(clickListener);
        findViewById(R.id.right_layout) .setOnClickListener(clickListener);
        findViewById(R.id.tv_current_device) .setOnClickListener(clickListener);
        refreshTexts();

        // Delays the first status request by 300 ms and delivers it on the main scheduler; the
        // reply arrives through onData.
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        requestStatus();
                    }
                });
        // The adapter wraps machineItems itself, so clearing and loading the list before
        // setAdapter is what fills the rows.
        machineLanguageAdapter = new MachineLanguageAdapter(this,machineItems);
        machineItems.clear();
        loadMachineItems();
        machineListView.setAdapter(machineLanguageAdapter);
        machineLanguageAdapter.setOnItemClickListener(new MachineLanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TextView view, int position) {
                // Under feature E the two rows map to device indices 1 and 2 (row 0 sends 1, row 1
                // sends 2); otherwise the position is the index, e.g. row 3 sends 3. Under feature
                // E any other position leaves selectedIndex unchanged.
                if(FlavorUtils.isFeatureE()){
                    if(position==0){
                        selectedIndex = 1;
                    }else if(position==1){
                        selectedIndex = 2;
                    }
                }else{
                    selectedIndex = (byte) position;
                }
                // Does nothing until a 0x13 reply has been stored in lastResponse, so taps before
                // the first status reply send nothing.
                sendLanguageCommand();
            }
        });
    }
    /**
     * Shared by the back layout, the right layout and the device title; all three go through
     * handleSwitchClick.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleSwitchClick();
        }
    };

    private boolean skipSend = false;


    /**
     * The changed flag comes from LanguageManager or FlavorUtils, and only a true result shows the
     * restart dialog. If showing the dialog throws, the process is restarted at once without
     * asking.
     */
    private void applyLanguage(LanguageItem item, boolean resetDefault) {
        boolean changed;
        if (resetDefault) {
            changed = LanguageManager.clearAppLanguage(this);
        } else {
            Locale locale = new Locale(item.getLanguage(), item.getCountry());
            changed = FlavorUtils.switchLanguage(this, locale);
        }
        refreshTexts();
        // Texts are refreshed and the event is broadcast whether or not the setting changed.
        Events.SwitchLanguageEvent.sendEvent("refresh_language");
        if (changed) {
            try {
                MessageDialog.show(getString(R.string.hint), getString(R.string.hint_restart_app), getString(R.string.ok))
                        .setCancelable(false)
                        .setOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                ProcessPhoenix.triggerRebirth(LanguageSwitchAct.this);
                                return false;
                            }
                        })
                        .show();
            } catch (Exception e) {
                ProcessPhoenix.triggerRebirth(this);
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after a locale change so the titles are read again from resources in the new
     * language.
     */
    private void refreshTexts() {
        if(connected) {
            tvCurrentDevice.setText(getDeviceTitle(true));
        }else {
            tvCurrentDevice.setText(getDeviceTitle(false));
        }
        tvSwitchLanguage.setText(getText(R.string.language_machine_switch));
        tvTitle.setText(getText(R.string.language_app_switch));
    }

    /**
     * Tears down the BleManager before opening the scan screen; a failure in destroy is only
     * logged and the scan screen still opens.
     */
    private void gotoDeviceScan() {
        try {
            BleManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceScanActivity.class);
        intent.putExtra("extras_connecte_state",connected);
        startActivity(intent);
    }

    /**
     * The single index byte placed in the 0x12 frame; set by a machine row tap and read in
     * sendLanguageCommand.
     */
    private byte selectedIndex = 0x00;
    private void handleSwitchClick() {
        // Both switching devices and opening the scan screen are refused while a firmware update
        // is active.
        if (AppContext.getAppInstance().isUpdateActive()) {
            ResultHandler.showMessageText(this,getString(R.string.updateding_firmware_done_entrance));
            return;
        }
        if (connected) {
            // 询问用户是否断开当前设备
            String message = "";
            // If DEVICE_NAME is blank, message stays empty and the dialog shows only a leading
            // space before the confirmation text.
            PrefsUtil.init(this);
            String defaultGroupName = PrefsUtil.getString("DEVICE_NAME", "");
            if (!DateUtils2.isBlank(defaultGroupName)) {
                message = getString(R.string.has_connecte_to) + defaultGroupName;
            }
            MessageDialog.show(getString(R.string.hint),message + " " + activityContext.getString(R.string.disconnect_sure_), getString(R.string.sure), getString(R.string.cancle))
                    .setCancelable(false)
                    .setOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    // On OK the connection is dropped and ConnecteStateEvent(false) is broadcast,
                    // the same event type onBusEvent uses to reset the title.
                    AutoConnectBleKit.getInstance().startDisConnect();
                    Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
                    BleManager.getInstance().destroy();
                    return false;
                }
            })
                    .show();
        } else {
            gotoDeviceScan();
        }
    }

    @Override
    public void onStart2() {}

    @Override
    public void onBusEvent(Object event) {
        // On a successful connection the title is updated and a status request follows after 1000
        // ms; on failure only the title changes.
        if (event instanceof Events.ConnecteStateEvent) {
            try {
                boolean ok = ((Events.ConnecteStateEvent) event).isSuccess();
                connected = ok;
                if (ok) {
                    String deviceTitle = getDeviceTitle(true);
                    tvCurrentDevice.setText(deviceTitle);
                    Observable.timer(1000L, TimeUnit.MILLISECONDS)
                            .observeOn(MainScheduler.getScheduler())
                            .subscribe(new OneArgCallback<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    requestStatus();
                                }
                            });
                } else {
                    String title = getDeviceTitle(false);
                    tvCurrentDevice.setText(title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the stored DEVICE_NAME after a space only when it has a non-blank character; any
     * exception yields an empty title.
     */
    private String getDeviceTitle(boolean connected) {
        try {
            if (connected) {
                String defaultGroupName = PrefsUtil.getString("DEVICE_NAME", "");
                if (DateUtils2.hasNonBlankChar(defaultGroupName)) {
                    return getString(R.string.connecte_success) + " " + defaultGroupName;
                }
                return getString(R.string.connecte_success);
            }
            return getString(R.string.un_connecte_device);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onData(String hex) {
        // Tokens are single space-separated hex bytes. split[2] is read before any prefix check,
        // so frames with fewer than three tokens are ignored.
        if (hex == null) return;
        String[] split = hex.split(" ");
        if (split.length < 3) return;
        int command = FrameCodec.hexToInt(split[2]);
        // A 0x44 frame triggers a fresh status request, and 0x45 frames are dropped; both checks
        // come after command is parsed, so their third token is parsed too.
        if (hex.startsWith("7E 7E 44")) {
            requestStatus();
            return;
        }
        if (hex.startsWith("7E 7E 45")) {
            return;
        }
        // A 0x13 status reply is kept as the template for sendLanguageCommand. Byte 12 is taken as
        // the row to check; under feature E device indices 1 and 2 map to rows 0 and 1. An index
        // outside machineItems throws, is caught, and no row is changed.
        if (command == FrameCodec.hexToInt("13")) {
            lastResponse = hex;
            try {
                int index = FrameCodec.hexToInt(split[12]);
                if (FlavorUtils.isFeatureE()) {
                    index = index - 1;
                }
                MachineLanguageAdapter.BtnState state = machineItems.get(index);
                for (MachineLanguageAdapter.BtnState item : machineItems) {
                    item.setChecked(false);
                }
                state.setChecked(true);
                machineItems.set(index, state);
                machineLanguageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Row order fixes the index each row sends. Feature E gets two rows (en, pt); otherwise there
     * are fourteen rows, so row 0 (zh_cn) sends 0 and row 13 (sq) sends 13. Every row starts
     * unchecked until a status reply arrives.
     */
    private void loadMachineItems() {
        if(FlavorUtils.isFeatureE()){
            int[] machineItemsE = {
                    R.string.language_en,
                    R.string.language_pt,
            };
            for (int i = 0; i < machineItemsE.length; i++) {
                String str = getString(machineItemsE[i]);
                MachineLanguageAdapter.BtnState state = new MachineLanguageAdapter.BtnState(str, false);
                machineItems.add(state);
            }
        }else {
            int[] machineItemsE = {
                    R.string.language_zh_cn,
                    R.string.language_en,
                    R.string.language_pt,
                    R.string.language_fr,
                    R.string.language_ru,
                    R.string.language_es,
                    R.string.language_pl,
                    R.string.language_th,
                    R.string.language_ar,
                    R.string.language_it,
                    R.string.language_uk,
                    R.string.language_tr,
                    R.string.language_de,
                    R.string.language_sq,
            };
            for (int i = 0; i < machineItemsE.length; i++) {
                String str = getString(machineItemsE[i]);
                MachineLanguageAdapter.BtnState state = new MachineLanguageAdapter.BtnState(str, false);
                machineItems.add(state);
            }
        }

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void sendBytes(byte[] data) {
        // Under feature B nothing leaves the device, so requestStatus and sendLanguageCommand send
        // nothing.
        if(!FlavorUtils.isFeatureB()) {
            BleConnectionManager.getInstance().sendBytes(data);
        }
    }

    /**
     * Empty until the first 0x13 reply, which keeps sendLanguageCommand from sending anything
     * before then.
     */
    private String lastResponse = "";
    private void sendLanguageCommand() {
        try {
            if (DateUtils2.hasNonBlankChar(lastResponse)) {
                String[] split = lastResponse.split(" ");
                int command = FrameCodec.hexToInt(split[2]);
                // At least 20 tokens are required because indices up to 18 are read. The length
                // byte 0x0E equals 7 address bytes plus 1 index byte plus 6 trailing bytes, so the
                // frame holds 5 + 14 = 19 bytes before appendCrcFrame adds its CRC.
                if (split.length >= 20 && command == FrameCodec.hexToInt("13")) {
                    HexUtil.formatHexString(HexUtil.hexStringToBytes(lastResponse));
                    byte[] head = new byte[]{0x7E, 0x7E, 0x12, 0x00, 0x0E};
                    // Token 12 is the current language index in the reply, so it is skipped here
                    // and replaced by selectedIndex between these two copied runs.
                    byte[] addrBytes = HexUtil.hexStringToBytes(split[5] + split[6] + split[7] + split[8] + split[9] + split[10] + split[11]);
                    byte[] tbyte = new byte[]{selectedIndex};
                    byte[] backinfo = HexUtil.hexStringToBytes(split[13] + split[14] + split[15] + split[16] + split[17] + split[18]);
                    byte[] combined = FrameCodec.concatNullSafe(head, FrameCodec.concatNullSafe(FrameCodec.concatNullSafe(addrBytes, tbyte), backinfo));
                    byte[] finalCmd = FrameCodec.appendCrcFrame(combined);
                    if (!skipSend) {
                        sendBytes(finalCmd);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a fixed six-byte 0x13 request with a CRC appended, through sendBytes so that the
     * feature B check applies.
     */
    public void requestStatus() {
        byte[] cmd = new byte[]{0x7E, 0x7E, 0x13, 0x00, 0x01, 0x55};
        byte[] finalCmd = FrameCodec.appendCrcFrame(cmd);
        sendBytes(finalCmd);
    }


    public boolean isConnected() {
        return connected;
    }
}
