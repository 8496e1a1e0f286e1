/*
 * Runs the app's main screen: a grid of feature tiles, the Bluetooth connection label, the app
 * version, the signed-in user's name and a keep-screen-on toggle. onCreate builds the views,
 * starts the sync service and auto-connect to the saved machine, and registers for EventBus events
 * and BLE callbacks. Each tile tap goes through the same chain of checks: a login token in
 * PrefsUtil, a saved device (connectBluetooth), no upgrade in progress, and the static isSuccess
 * flag. Only the ConnecteStateEvent subscriber in this class sets isSuccess, so connection results
 * reach the screen through EventBus. The titles and icons arrays from refreshGridView must exist
 * before the adapter is built, and the tap handler branches on their positions.
 */
package com.norrefen.bluetooth.newui;

import com.norrefen.bluetooth.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog.Builder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.bean.UserInfo_Version2;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.base.rxbus.Events.ConnecteStateEvent;
import com.norrefen.bluetooth.base.rxbus.Events.EventBusRelogin;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import app.util2.DeviceInfo;
import com.norrefen.bluetooth.common.FlavorUtils;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.TimerUtil;
import app.util2.ResultHandler;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.newui.adapter.NewMainGridAdapter;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.AllInOneFuzhuAct;
import com.norrefen.bluetooth.ui.CutterSettingAct;
import com.norrefen.bluetooth.ui.FiberTypeAct;
import com.norrefen.bluetooth.ui.HeatTimeAct;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.ReadRecordAct;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.IntellectLockAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NewMainGridViewAct extends BaseAppCompatAct implements BLECallBackDelegate, EasyPermissions.PermissionCallbacks {
    /**
     * Timer length passed to TimerUtil.startTimer in show(). When the timer ends, the connect
     * progress dialog is closed and isSuccess decides between stopping auto-connect and showing
     * the activation notice.
     */
    public static final int CONNECTE_TIME = 10;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    private final String[] requiredPermissions = {Manifest.permission.CAMERA};
    /**
     * Last known connection state, false until an event arrives. Within this class only
     * onMessageEventMainThread(ConnecteStateEvent) assigns it. Because it is static, a newly
     * created instance of this activity starts with the previous instance's value, and initView,
     * the tile handlers and onCreate's upgrade redirect read it before any new event.
     */
    public static boolean isSuccess;
    String TAG = NewMainGridViewAct.class.getSimpleName();
    /**
     * 正在升级
     */
    private boolean isUpgradeFPGA = false;
    /**
     * Filled by initView and handed to FlavorUtils.setMainActIcon in onCreate, so initView must
     * run first.
     */
    private ImageView center_icon;
    TextView introduce_tv_show;
    ImageView light_icon;
    TextView light_icon_txt;
    /**
     * Progress dialog built by show(). dismissDialog checks it for null and for isShow before
     * closing it, so it can be called before any dialog exists.
     */
    private ProgressAlertDialog mDialog;
    private TextView tv_connecte_state;
    private TextView tv_software_version;
    private TextView txt_login_show_name;
    /**
     * Parallel to titles: refreshGridView fills both with the same number of entries, and
     * NewMainGridAdapter receives them together.
     */
    Integer[] icons;
    /**
     * Grid positions index this array, and the tap handler branches on those positions. Its length
     * also gates tiles 8 (at least 4 or more than 8 entries). It is rebuilt on every initView, so
     * it follows the current localeTag and flavor.
     */
    String[] titles;
    NewMainGridAdapter adapter;
    private String FileName = "AI8_01_Main_V02(3).bin";
    String updateUrl = "http://client.waimai.baidu.com/message/updatetag";
    String apkUrl = "http://mobile.ac.qq.com/qqcomic_android.apk";
    /**
     * Registered in onCreate for the "exra_action_heart" action and unregistered in onDestroy
     * through unregisterReceiver().
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Reports whether the package manager lists the "android.hardware.bluetooth_le" system
     * feature. onCreate only logs a false result and carries on with the rest of setup.
     */
    private boolean EnsureBleExist() {
        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return false;
        }
        return true;
    }

    /**
     * 自动连接蓝牙
     */
    private void autoConnect() {
        PrefsUtil.init(this);
        // The MAC stored under AUTO_CONNECTE_MACHINE picks the path. A non-empty value starts
        // AutoConnectBleKit with it (an empty second argument and false), shows a toast, and opens
        // the progress dialog whose timer later checks isSuccess. An empty value opens
        // HintConnectAct instead and starts no connection.
        String bleDeviceMac = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");
        if (DateUtils2.isNotEmpty(bleDeviceMac)) {
            AutoConnectBleKit.getInstance().startAutoConnect(bleDeviceMac, "", false);
            ResultHandler.showMessageRes(this, R.string.string_old_01b5);
            show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HintConnectAct.class);
            startActivity(intent);
        }
    }

    /**
     * 检查是否已保存设备，未保存时可跳转到扫描页面
     */
    final boolean connectBluetooth(int position, boolean logicType) {
        // Only checks for a saved device; it connects nothing. It returns true when both
        // DEVICE_NAME and DEVICE_ADDRESS are non-empty. For example, name "S9" with an empty
        // address returns false, and with logicType true DeviceScanActivity opens with
        // EXTRAS_TO_NEXT true and the given POSITION. Every caller here passes -1 as the position.
        // Only the user-management tile passes false and handles the false result itself.
        Intent intent = new Intent();
        PrefsUtil.init(this);
        String device_name = PrefsUtil.getString("DEVICE_NAME", "");
        String device_address = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (DateUtils2.isEmpty(device_name) || DateUtils2.isEmpty(device_address)) {
            if (logicType) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 断开连接停止自动连接
     */
    final void disConnect() {
        // Order matters for the UI. Auto-connect is stopped first, then a false ConnecteStateEvent
        // is posted so the subscriber clears isSuccess and resets the status label, and finally
        // BleManager is destroyed.
        AutoConnectBleKit.getInstance().startDisConnect();
        EventBus.getDefault().post(new ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    final void dismissDialog() {
        // Exceptions from closing the dialog are printed and swallowed, so callers such as show()
        // and the timer callback continue either way.
        try {
            if (mDialog != null && mDialog.isShow()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            // Chooses what the name label shows. With a user record and localeTag "zh_CN"
            // (case-insensitive) it shows the mobile number, otherwise the email. If the chosen
            // field is empty, the label keeps its current text; initView has just set
            // string_old_010d on the same view. No record, or any exception (including from
            // UserInfoDB.get), also sets string_old_010d.
            UserInfo_Version2 mUserInfo = UserInfoDB.get(this);
            if (mUserInfo != null) {
                String email = mUserInfo.getEmail();
                String tel = mUserInfo.getMobile();
                if (mUserInfo != null) {

                    if (localeTag.equalsIgnoreCase("zh_CN")) {
                        if (!DateUtils2.isEmpty(tel)) {
                            txt_login_show_name.setText(tel);
                        }

                    } else {
                        if (!DateUtils2.isEmpty(email)) {
                            txt_login_show_name.setText(email);
                        }
                    }
                } else {
                    txt_login_show_name.setText(getString(R.string.string_old_010d));
                }
            } else {
                txt_login_show_name.setText(getString(R.string.string_old_010d));
            }
        } catch (Exception e) {
            txt_login_show_name.setText(getString(R.string.string_old_010d));
            e.printStackTrace();
        }
    }

    private void initView() {
        // Fixed texts are set on their views by id. id_old_038e is also txt_login_show_name below,
        // and id_old_028a is also tv_connecte_state, so these assignments are the defaults that
        // initData and the connection subscriber later overwrite.
        TextView txt_item_show = findViewById(R.id.id_old_038e);
        txt_item_show.setText(getString(R.string.string_old_010d));

        TextView my_schedule_tv_show = findViewById(R.id.id_old_038f);
        my_schedule_tv_show.setText(getString(R.string.string_old_01af));
        TextView repair_after_sale_tv_show = findViewById(R.id.id_old_0394);
        repair_after_sale_tv_show.setText(getString(R.string.string_old_01a4));
        TextView TvNext = findViewById(R.id.id_old_028a);
        TvNext.setText(getString(R.string.string_old_01c6));

        TextView txt_activation_tip = findViewById(R.id.id_old_0390);
        txt_activation_tip.setText(getString(R.string.update_background_downloading));

        TextView txt_introduce_show_tv = findViewById(R.id.id_old_0391);
        txt_introduce_show_tv.setText(getString(R.string.string_old_0120));

        // Because refreshView re-runs initView, this keeps the status label showing
        // string_old_005c after a rebuild while connected. That is the same string the connection
        // subscriber sets for a successful connection.
        if (isSuccess) {
            TextView txt_not_contected = findViewById(R.id.id_old_028a);
            txt_not_contected.setText(getString(R.string.string_old_005c));
        }

        light_icon = findViewById(R.id.id_old_03c0);
        light_icon_txt = findViewById(R.id.id_old_03c1);
        introduce_tv_show = findViewById(R.id.id_old_0405);
        PrefsUtil.init(this);
        // The stored light_on_off flag drives the icon drawable, the keep-screen-on window flag
        // and the caption. It defaults to false, so the screen can sleep until the user turns the
        // flag on. PrefsUtil.init just above must run before this read.
        boolean light_on_off = PrefsUtil.getBoolean("light_on_off",false);
        // The Polish layout applies when localeTag equals "PL" or languageCode equals "pl", and
        // both checks are case-sensitive. In that case introduce_tv_show is shown, light_icon_txt
        // gets a fixed text, and the on/off caption moves to introduce_tv_show. Any other locale
        // hides introduce_tv_show.
        if(localeTag.equals("PL")||languageCode.equals("pl")){
            introduce_tv_show.setVisibility(View.VISIBLE);
            light_icon_txt.setText("ACME - oficjalny dystrybutor spawarek Example Fusion w Polsce");
            introduce_tv_show.setText("");
            Log.e(TAG, "----->device_name: 如果是波兰语言");
        }else{
            introduce_tv_show.setVisibility(View.GONE);
        }


        // Applying the stored state on every initView keeps the window flag and icon in line with
        // the preference after a language refresh or a connection event rebuilds the screen.
        if(light_on_off){
            light_icon.setBackgroundResource(R.drawable.drawable_old_01be);
            light_icon_txt.setText(R.string.string_old_0150);
            NewMainGridViewAct.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(localeTag.equals("PL")||languageCode.equals("pl")){
                introduce_tv_show.setText(R.string.string_old_0150);
                light_icon_txt.setText("ACME - oficjalny dystrybutor spawarek Example Fusion w Polsce");
            }
        }else{
            light_icon.setBackgroundResource(R.drawable.drawable_old_01bd);
            light_icon_txt.setText("");
            NewMainGridViewAct.this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(localeTag.equals("PL")||languageCode.equals("pl")){
                introduce_tv_show.setText("");
                light_icon_txt.setText("ACME - oficjalny dystrybutor spawarek Example Fusion w Polsce");
            }
        }
        // Each tap reads the stored flag, writes its opposite and then applies the matching icon,
        // caption and window flag. The preference is the single source of truth, so a rebuild
        // through initView restores exactly what the last tap chose.
        light_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean light_on_off = PrefsUtil.getBoolean("light_on_off",false);
                if(light_on_off){
                    PrefsUtil.putBoolean("light_on_off",false);
                    light_icon.setBackgroundResource(R.drawable.drawable_old_01bd);
                    light_icon_txt.setText("");
                    NewMainGridViewAct.this.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(localeTag.equals("PL")||languageCode.equals("pl")){
                        introduce_tv_show.setText("");
                        light_icon_txt.setText("ACME - oficjalny dystrybutor spawarek Example Fusion w Polsce");
                    }
                }else{
                    PrefsUtil.putBoolean("light_on_off",true);
                    light_icon.setBackgroundResource(R.drawable.drawable_old_01be);
                    light_icon_txt.setText(R.string.string_old_0150);
                    NewMainGridViewAct.this.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(localeTag.equals("PL")||languageCode.equals("pl")){
                        introduce_tv_show.setText(R.string.string_old_0150);
                        light_icon_txt.setText("ACME - oficjalny dystrybutor spawarek Example Fusion w Polsce");
                    }
                }

            }
        });

        // tv_connecte_state refers to the same id_old_028a view that TvNext set above.
        center_icon = findViewById(R.id.id_old_0110);
        tv_connecte_state = findViewById(R.id.id_old_028a);
        tv_software_version = findViewById(R.id.id_old_0392);
        String currentVersion = DeviceInfo.getVersionName(this);
        // The label reads " V " followed by the version name. String.valueOf turns a null version
        // name into the text "null" instead of throwing.
        tv_software_version.setText(" V ".concat(String.valueOf(currentVersion)));
        // Must come before the adapter is built, because the adapter receives the titles and icons
        // arrays this call creates.
        refreshGridView();
        adapter = new NewMainGridAdapter(this, titles, icons);
        // Assigned before initData runs at the end of initView, which writes into this label.
        txt_login_show_name = findViewById(R.id.id_old_038e);
        MyGridView mGrid = findViewById(R.id.id_old_03bf);
        mGrid.setAdapter(adapter);
        // arg2 is the tapped position in titles. Most tiles pass the same gates in order: a saved
        // device (connectBluetooth), no upgrade in progress (otherwise string_old_01e3 is shown),
        // and then isSuccess, which chooses between opening the feature and the not-connected
        // notice from plsConnectedEntrance.
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Log.e(TAG, "arg2: ".concat(String.valueOf(arg2)));
                Intent intent = new Intent();
                // Position 0 opens StudyAct without any login or connection checks.
                if (arg2 == 0) {
                    intent.setClass(NewMainGridViewAct.this, StudyAct.class);
                    startActivity(intent);
                } else if (arg2 == 1) {
                    PrefsUtil.init(NewMainGridViewAct.this);
                    String mToken = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(mToken)) {
                        final Context mContext = NewMainGridViewAct.this;
                        new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.string_old_00c3)).
                                setMsg(mContext.getString(R.string.string_old_0169)).
                                setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent compoundIntent = new Intent(mContext, LoginAct.class);
                                        startActivity(compoundIntent);
                                    }
                                }).setNegativeButton(mContext.getString(R.string.string_old_004e), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        return;
                    }


                    //记录读取
                    boolean isConn = connectBluetooth(-1, true);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {
                                intent.setClass(NewMainGridViewAct.this, ReadRecordAct.class);
                                startActivity(intent);
                            } else {
                                plsConnectedEntrance();
                            }
                        }
                    }
                } else if (arg2 == 2) {
                    //用户管理
                    PrefsUtil.init(NewMainGridViewAct.this);
                    String mToken = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(mToken)) {
                        final Context mContext = NewMainGridViewAct.this;
                        new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.string_old_00c3)).setMsg(mContext.getString(R.string.string_old_016a)).setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent compoundIntent = new Intent(mContext, LoginAct.class);
                                startActivity(compoundIntent);
                            }
                        }).setNegativeButton(mContext.getString(R.string.string_old_004e), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                redirectToManagerAct();
                            }
                        }).show();
                        return;
                    }


                    boolean isConn = connectBluetooth(-1, false);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {
                                intent.setClass(NewMainGridViewAct.this, IntellectLockAct.class);
                                startActivity(intent);
                            } else {
                                redirectToManagerAct();
                            }
                        }

                    } else {
                        redirectToManagerAct();
                    }

                } else if (arg2 == 3) {
                    //加热时间
                    boolean isConn = connectBluetooth(-1, true);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {
                                intent.setClass(NewMainGridViewAct.this, HeatTimeAct.class);
                                startActivity(intent);
                            } else {
                                plsConnectedEntrance();
                            }
                        }

                    }
                } else if (arg2 == 4) {
                    //光纤选择
                    boolean isConn = connectBluetooth(-1, true);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {
                                intent.setClass(NewMainGridViewAct.this, FiberTypeAct.class);
                                startActivity(intent);
                            } else {
                                plsConnectedEntrance();
                            }
                        }

                    }
                } else if (arg2 == 5) {
                    //放电次数
                    boolean isConn = connectBluetooth(-1, true);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {

                                // activityContext comes from BaseAppCompatAct and is used as the
                                // dialog context here and in show().
                                final Context context = NewMainGridViewAct.this.activityContext;
                                new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(context).builder().setTitle(context.getString(R.string.string_old_00c3)).
                                        setMsg(context.getString(R.string.string_old_01ac)).
                                        setPositiveButton(context.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BleManager.getInstance().cancelScan();
                                                disConnect();
                                                EventBus.getDefault().post(new ConnecteStateEvent(false));
                                                startActivity(new Intent(NewMainGridViewAct.this, StudyAct.class));
                                            }
                                        }).setNegativeButton(context.getString(R.string.string_old_004e), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();


                            } else {
                                plsConnectedEntrance();
                            }
                        }

                    }
                } else if (arg2 == 6) {
                    //参数设置
                    boolean isConn = connectBluetooth(-1, true);
                    if (isConn) {
                        if (AppContext.getAppInstance().isUpgrading()) {
                            ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                        } else {
                            if (isSuccess) {
                                intent.setClass(NewMainGridViewAct.this, IteamAct_Setting.class);
                                startActivity(intent);
                            } else {
                                plsConnectedEntrance();
                            }
                        }

                    }
                } else if (arg2 == 7) {
                    // Position 7 depends on the flavor. The all-in-one flavor goes to the cutter
                    // settings through redirectToCutterAct. Other flavors continue only for device
                    // names starting with one of the four listed prefixes.
                    if (FlavorUtils.isAllInOne()) {
                        redirectToCutterAct();
                        return;
                    }
                    // This reads without calling PrefsUtil.init here and relies on the init done
                    // earlier in initView.
                    String device_name = PrefsUtil.getString("DEVICE_NAME", "");
                    Log.e(TAG, "device_name: ".concat(String.valueOf(device_name)));
                    // Prefix matching is case-sensitive apart from the listed variants. "S9-1234"
                    // and "ai-9x" pass, "Ai-9x" does not, and a non-matching name shows
                    // string_old_0116 without any connection check.
                    if (device_name.startsWith("AI-9") || device_name.startsWith("ai-9") || device_name.startsWith("S9") || device_name.startsWith("s9")) {
                        //光强度检测
                        boolean isConn = connectBluetooth(-1, true);
                        if (isConn) {
                            if (AppContext.getAppInstance().isUpgrading()) {
                                ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_01e3));
                            } else {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this, FiberLightAct.class);
                                    startActivity(intent);
                                } else {
                                    plsConnectedEntrance();
                                }
                            }

                        }
                    } else {
                        ResultHandler.showMessageText(NewMainGridViewAct.this, getString(R.string.string_old_0116));
                    }
                } else if (arg2 == 8) {
                    // 更换电极
                    if (FlavorUtils.isAllInOne()) {
                        boolean bl = FlavorUtils.isShowAfterService(localeTag);
                        if (bl || (titles != null && titles.length > 8)) {
                            //电极更换
                            PrefsUtil.init(NewMainGridViewAct.this);
                            String mToken = PrefsUtil.getString("Token", null);
                            if (DateUtils2.isEmpty(mToken)) {
                                final Context mContext = NewMainGridViewAct.this;
                                new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.string_old_00c3)).setMsg(mContext.getString(R.string.string_old_0168)).setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent compoundIntent = new Intent(mContext, LoginAct.class);
                                        startActivity(compoundIntent);
                                    }
                                }).setNegativeButton(mContext.getString(R.string.string_old_004e), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                                return;
                            }

                            try {
                                if (isSuccess) {
                                    intent.setClass(NewMainGridViewAct.this, ReplaceElectrodeAct.class);
                                    startActivity(intent);
                                } else {

                                    final Context mContext = NewMainGridViewAct.this;
                                    // This non-cancelable dialog uses the same title, message and
                                    // empty button as plsConnectedEntrance.
                                    AlertDialog alertDialog = new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder();
                                    alertDialog.setCancelable(false);
                                    alertDialog.setTitle(mContext.getString(R.string.string_old_00c3)).
                                            setMsg(mContext.getString(R.string.string_old_0163)).
                                            setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For other flavors, refreshGridView builds 9 titles, so this length test
                        // passes. When both languageCode and localeTag equal "zh_CN"
                        // (case-insensitive), AfterServiceAct opens with the current isSuccess as
                        // extras_connecte_state, without a login check. Any other locale goes
                        // through the token check and then ReplaceElectrodeAct or the
                        // not-connected notice.
                        if (titles != null && titles.length >= 4) {
                            if (languageCode.equalsIgnoreCase("zh_CN") && localeTag.equalsIgnoreCase("zh_CN")) {
                                intent.setClass(NewMainGridViewAct.this, AfterServiceAct.class);
                                intent.putExtra("extras_connecte_state", isSuccess);
                                startActivity(intent);
                            } else {
                                //电极更换
                                PrefsUtil.init(NewMainGridViewAct.this);
                                String mToken = PrefsUtil.getString("Token", null);
                                if (DateUtils2.isEmpty(mToken)) {
                                    final Context mContext = NewMainGridViewAct.this;
                                    new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder().setTitle(mContext.getString(R.string.string_old_00c3)).setMsg(mContext.getString(R.string.string_old_0168)).setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent compoundIntent = new Intent(mContext, LoginAct.class);
                                            startActivity(compoundIntent);
                                        }
                                    }).setNegativeButton(mContext.getString(R.string.string_old_004e), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                    return;
                                }

                                try {
                                    if (isSuccess) {
                                        intent.setClass(NewMainGridViewAct.this, ReplaceElectrodeAct.class);
                                        startActivity(intent);
                                    } else {

                                        final Context mContext = NewMainGridViewAct.this;
                                        AlertDialog alertDialog = new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder();
                                        alertDialog.setCancelable(false);
                                        alertDialog.setTitle(mContext.getString(R.string.string_old_00c3)).
                                                setMsg(mContext.getString(R.string.string_old_0163)).
                                                setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        }
                    }
                } else if (arg2 == 9) {
                    // Position 9 matches the all-in-one title order. With the after-service entry
                    // (11 titles) it opens AfterServiceAct, passing isSuccess. Without it (10
                    // titles) the last tile sits here and leads to the all-in-one helper page.
                    if (FlavorUtils.isShowAfterService(localeTag)) {
                        intent.setClass(NewMainGridViewAct.this, AfterServiceAct.class);
                        intent.putExtra("extras_connecte_state", isSuccess);
                        startActivity(intent);
                    } else {
                        redirectToAllInOneAct();
                    }
                } else if (arg2 == 10) {
                    // Position 10 exists only in the 11-title all-in-one list, where it is the
                    // all-in-one helper tile. The same isShowAfterService test guards it.
                    if (FlavorUtils.isShowAfterService(localeTag)) {
                        redirectToAllInOneAct();
                    }
                }
            }
        });
        // Runs last because it writes into txt_login_show_name, which is assigned above.
        initData();
    }

    final void login() {
        try {
            Intent intent = new Intent();
            PrefsUtil.init(this);
            // A non-empty token opens PersonalCenterAct and anything else opens LoginAct.
            // Exceptions while starting either activity are printed and swallowed.
            String mToken = PrefsUtil.getString("Token", "");
            if (!DateUtils2.isEmpty(mToken)) {
                intent.setClass(this, PersonalCenterAct.class);
                startActivity(intent);
            } else {
                intent.setClass(this, LoginAct.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void needReLogin() {
        // Posts an EventBusRelogin whose second argument is true. The relogin subscriber of a
        // registered instance of this activity reacts to it by showing the non-cancelable re-login
        // dialog.
        EventBusRelogin mEventBusRelogin = new EventBusRelogin("", true);
        EventBus.getDefault().post(mEventBusRelogin);
    }

    final void plsConnectedEntrance() {
        // Non-cancelable notice used whenever a feature needs a live connection. Its button
        // listener is empty, so the dialog only informs the user and starts nothing.
        AlertDialog alertDialog = new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(this).builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(this.getString(R.string.string_old_00c3)).
                setMsg(this.getString(R.string.string_old_0163)).
                setPositiveButton(this.getString(R.string.string_old_01b9), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 重定向到一体机辅助页面
     */
    final void redirectToAllInOneAct() {
        // Same gate order as the grid tiles (saved device with a scan page fallback, no upgrade,
        // isSuccess) before opening AllInOneFuzhuAct. Both position 9 and position 10 use it.
        boolean isConn = connectBluetooth(-1, true);
        if (isConn) {
            if (AppContext.getAppInstance().isUpgrading()) {
                ResultHandler.showMessageText(this, getString(R.string.string_old_01e3));
            } else {
                if (isSuccess) {
                    Intent intent = new Intent();
                    intent.setClass(NewMainGridViewAct.this, AllInOneFuzhuAct.class);
                    startActivity(intent);
                } else {
                    plsConnectedEntrance();
                }
            }

        }
    }

    /**
     * 重定向到切刀参数页面
     */
    final void redirectToCutterAct() {
        // Reached from position 7 in the all-in-one flavor, using the same gate order before
        // opening CutterSettingAct.
        boolean isConn = connectBluetooth(-1, true);
        if (isConn) {
            if (AppContext.getAppInstance().isUpgrading()) {
                ResultHandler.showMessageText(this, getString(R.string.string_old_01e3));
            } else {
                if (isSuccess) {
                    Intent intent = new Intent();
                    intent.setClass(NewMainGridViewAct.this, CutterSettingAct.class);
                    startActivity(intent);
                } else {
                    plsConnectedEntrance();
                }
            }

        }


    }

    /**
     * 重定向到用户管理
     */

    final void redirectToManagerAct() {

        // Reached from position 2 when the user declines to log in, when no device is saved, or
        // when the saved device is not connected.
        final Context mContext = NewMainGridViewAct.this;
        // Confirming opens the machine manager. Declining cancels any scan before opening the scan page,
        // and passes the current connection state.
        new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(mContext).builder()
                .setTitle(mContext.getString(R.string.string_old_00c3))
                .setMsg(mContext.getString(R.string.string_old_007d))
                .setPositiveButton(mContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, MachinesManagerAct.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.string_old_004e), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BleManager.getInstance().cancelScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(NewMainGridViewAct.this, DeviceScanActivity.class);
                intent.putExtra("extras_connecte_state", isSuccess);
                startActivity(intent);
            }
        }).show();


    }

    /**
     * 重定向到升级首页页面
     */
    private void redirectToUpgradAct(boolean isContinue) {
        // The isContinue argument does not change the outcome. UpdateAct opens only while
        // isSuccess is true; otherwise the not-connected notice appears. When onCreate calls this,
        // isSuccess still holds the value from any earlier instance, because the field is static.
        Log.e(TAG, "redirectToUpgradAct 开始进入升级模式！");
        if (isSuccess) {
            UpdateAct.launch(this);
        } else {
            plsConnectedEntrance();
        }
    }

    /**
     * 刷新界面显示文字标题
     */
    private void refreshGridView() {
        // Builds one of four parallel title/icon lists: all-in-one with or without after-service
        // (11 or 10 entries), and other flavors with or without it (9 entries each). The first
        // seven entries are identical in every list, so positions 0 to 6 mean the same tile
        // everywhere. Positions 7 and up differ, which is why the tap handler checks the flavor
        // and isShowAfterService again.
        if (FlavorUtils.isAllInOne()) {
            boolean showAfterService = FlavorUtils.isShowAfterService(localeTag);
            if (showAfterService) {
                titles = new String[]{getString(R.string.string_old_0121)
                        , getString(R.string.string_old_011e)
                        , getString(R.string.string_old_00cf)
                        , getString(R.string.string_old_00c2)
                        , getString(R.string.string_old_0155)
                        , getString(R.string.string_old_01f5)
                        , getString(R.string.string_old_011f)
                        , getString(R.string.string_old_0245)
                        , getString(R.string.string_old_011b)
                        , getString(R.string.string_old_011c)
                        , getString(R.string.string_old_0221)
                };
                icons = new Integer[]{R.drawable.drawable_old_019e, R.drawable.drawable_old_019f
                        , R.drawable.drawable_old_01a0
                        , R.drawable.drawable_old_01a1
                        , R.drawable.drawable_old_01a2
                        , R.drawable.drawable_old_01a3
                        , R.drawable.drawable_old_01a4
                        , R.drawable.drawable_old_01a9
                        , R.drawable.drawable_old_01a7
                        , R.drawable.drawable_old_01a6
                        , R.drawable.drawable_old_01a8};

            } else {
                titles = new String[]{getString(R.string.string_old_0121)
                        , getString(R.string.string_old_011e)
                        , getString(R.string.string_old_00cf)
                        , getString(R.string.string_old_00c2)
                        , getString(R.string.string_old_0155)
                        , getString(R.string.string_old_01f5)
                        , getString(R.string.string_old_011f)
                        , getString(R.string.string_old_0245)
                        , getString(R.string.string_old_011b)
                        , getString(R.string.string_old_0221)
                };
                icons = new Integer[]{R.drawable.drawable_old_019e, R.drawable.drawable_old_019f
                        , R.drawable.drawable_old_01a0
                        , R.drawable.drawable_old_01a1
                        , R.drawable.drawable_old_01a2
                        , R.drawable.drawable_old_01a3
                        , R.drawable.drawable_old_01a4
                        , R.drawable.drawable_old_01a9
                        , R.drawable.drawable_old_01a7
                        , R.drawable.drawable_old_01a8};
            }

        } else {
            boolean showAfterService = FlavorUtils.isShowAfterService(localeTag);
            if (showAfterService) {
                titles = new String[]{getString(R.string.string_old_0121)
                        , getString(R.string.string_old_011e)
                        , getString(R.string.string_old_00cf)
                        , getString(R.string.string_old_00c2)
                        , getString(R.string.string_old_0155)
                        , getString(R.string.string_old_01f5)
                        , getString(R.string.string_old_011f)
                        , getString(R.string.string_old_00ac)
                        , getString(R.string.string_old_011c)
                };
                icons = new Integer[]{R.drawable.drawable_old_019e, R.drawable.drawable_old_019f
                        , R.drawable.drawable_old_01a0
                        , R.drawable.drawable_old_01a1
                        , R.drawable.drawable_old_01a2
                        , R.drawable.drawable_old_01a3
                        , R.drawable.drawable_old_01a4
                        , R.drawable.drawable_old_01a5
                        , R.drawable.drawable_old_01a6};

            } else {
                titles = new String[]{getString(R.string.string_old_0121)
                        , getString(R.string.string_old_011e)
                        , getString(R.string.string_old_00cf)
                        , getString(R.string.string_old_00c2)
                        , getString(R.string.string_old_0155)
                        , getString(R.string.string_old_01f5)
                        , getString(R.string.string_old_011f)
                        , getString(R.string.string_old_00ac)
                        , getString(R.string.string_old_011b)
                };
                icons = new Integer[]{R.drawable.drawable_old_019e, R.drawable.drawable_old_019f
                        , R.drawable.drawable_old_01a0
                        , R.drawable.drawable_old_01a1
                        , R.drawable.drawable_old_01a2
                        , R.drawable.drawable_old_01a3
                        , R.drawable.drawable_old_01a4
                        , R.drawable.drawable_old_01a5
                        , R.drawable.drawable_old_01a7};
            }


        }
    }

    /**
     * Wraps registration of receiver for "exra_action_heart" and prints and swallows any failure.
     */
    private void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter("exra_action_heart");
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = requiredPermissions;
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.string_old_0206), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    private void show() {
        // Closing any earlier progress dialog first means mDialog only ever refers to the dialog
        // currently shown.
        dismissDialog();
        mDialog = new ProgressAlertDialog(activityContext).builder();
        mDialog.setTitle(activityContext.getString(R.string.string_old_0060))//
                .setMsg(activityContext.getString(R.string.string_old_005f))//
                .setPositiveButton(activityContext.getString(R.string.string_old_004d), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's button stops the connection through disConnect. That posts
                        // a false state event, so the label updates before the timer fires.
                        disConnect();
                    }
                });
        mDialog.show();
        // When the timer ends, the dialog is closed and isSuccess is read at that moment. If it is
        // still false, auto-connect is stopped. If it is true, because a connection event arrived
        // meanwhile, the activation notice is shown.
        TimerUtil.getInstance().startTimer(CONNECTE_TIME, new TimerUtil.OnTimerCallBack() {
            @Override
            public void done() {
                dismissDialog();
                if (!NewMainGridViewAct.isSuccess) {
                    AutoConnectBleKit.getInstance().startDisConnect();
                } else {
                    showDialogActivation();
                }
            }
        });
    }

    /**
     * 显示激活对话框
     */
    private void showDialogActivation() {
        // Informational notice shown by show()'s timer after a successful auto-connect. Its button
        // listener is empty.
        AlertDialog dialog = new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(activityContext).builder();
        dialog.setTitle(activityContext.getString(R.string.string_old_00c3)).setMsg(activityContext.getString(R.string.string_old_01ee)).setPositiveButton(activityContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void startSync() {
        try {
            Log.e(TAG, "--------> startSync(): 开启自动同步");
            // Starts AutoSyncService on each onCreate. Only when AlarmSettings reports a first
            // sync is auto_sysn_messages set to false; otherwise the extra is absent and the
            // service's own default applies.
            Intent syncIntent = new Intent(this, AutoSyncService.class);
            if (AlarmSettings.isFirstSync(this)) {
                syncIntent.putExtra("auto_sysn_messages", false);
            }
            startService(syncIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //---->试一试获取字域

    private void testGet(){
        Log.e(TAG, "testGet() ");
        // Logs every public field of android.os.Build with its value. For static fields Field.get
        // ignores its argument, so passing the name string reads the static value. Each field has
        // its own try, so one IllegalAccessException does not stop the loop.
        Field[] fields = Build.class.getFields();
        for (Field field : fields) {
            try {
                String key = field.getName();
                Object value = field.get(key);
                Log.e(TAG, "testGet() " + "key:" + key + ":" + "value:" + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException on
            // Android. Here that is printed and swallowed, so onDestroy finishes either way.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnClickLanguageSwitch(View v) {
        // The View argument is not read, which is why onClick can call this with null.
        Intent intent = new Intent(this, LanguageSwitchAct.class);
        this.startActivity(intent);
    }

    @Override
    public void connected() {

    }

    public void disConnected(BleDevice device) {
        // String.valueOf makes a null device log as "null" instead of throwing.
        Log.e(TAG, "DEVICE: ".concat(String.valueOf(device)));
    }

    @Override
    public void disconnected() {

    }

    public void onClick(View v) {
        Intent intent = new Intent();
        // Dispatches on the clicked view's id. The update button, the language switch and the
        // login/personal center entry each delegate to a method above, and the connection entry is
        // handled inline below.
        switch (v.getId()) {
            case R.id.id_old_024f:
                onUpdateClick();
                break;
            case R.id.id_old_02db:
                OnClickLanguageSwitch(null);
                break;
            case R.id.id_old_02de:
                // While connected, this asks before disconnecting. For DEVICE_NAME "S9-01" the
                // message is string_old_00ba + "S9-01", a space, then string_old_007c; with an
                // empty name the message starts with that space. When not connected, any scan is
                // cancelled and DeviceScanActivity opens with the current state. During an upgrade
                // only string_old_01e3 is shown.
                if (!AppContext.getAppInstance().isUpgrading()) {
                    if (isSuccess) {
                        PrefsUtil.init(this);
                        String device_name = PrefsUtil.getString("DEVICE_NAME", "");
                        String tip = "";
                        if (!DateUtils2.isEmpty(device_name)) {
                            tip = this.getString(R.string.string_old_00ba) + device_name;
                        }
                        new com.norrefen.bluetooth.ui.widget.dialog.AlertDialog(activityContext).builder()
                                .setTitle(activityContext.getString(R.string.string_old_00c3))//
                                .setMsg(tip + " " + activityContext.getString(R.string.string_old_007c))
                                .setPositiveButton(activityContext.getString(R.string.string_old_01b9), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //---->断开连接停止自动连接
                                        disConnect();
                                    }
                                })
                                .setNegativeButton(activityContext.getString(R.string.string_old_004e), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        try {
                            BleManager.getInstance().cancelScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        intent.setClass(this, DeviceScanActivity.class);
                        intent.putExtra("extras_connecte_state", isSuccess);
                        startActivity(intent);
                    }

                } else {
                    ResultHandler.showMessageText(this, getString(R.string.string_old_01e3));
                }
                break;
            case R.id.id_old_038d:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes this instance receive the connection, relogin, exit and
        // language-refresh events handled by the subscriber methods below.
        EventBus.getDefault().register(this);

        // The content view must be set before initView, because initView looks up every view by
        // id.
        setContentView(R.layout.layout_old_00b2);
        initView();

        if (!EnsureBleExist()) {
            Log.e(TAG, "This device do not support BLE");
        }

        try {
            // A launch intent carrying extra_continue_upgrade true goes straight to
            // redirectToUpgradAct. Exceptions while reading the extra are printed and swallowed,
            // so onCreate continues.
            if (getIntent().getBooleanExtra("extra_continue_upgrade", false)) {
                redirectToUpgradAct(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startSync();
        registerEventBus();

        try {
            IntentFilter filter = new IntentFilter("exra_action_heart");
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // center_icon was assigned in initView, and autoConnect runs after it because show() needs
        // activityContext and the views set up above.
        FlavorUtils.setMainActIcon(center_icon);
        autoConnect();
        // With this instance set as the BLE callback, receivedMsg, connected and disconnected are
        // delivered here.
        BleGlobalKit.getInstance().setBLECallBack(this);//用户接收数据
        testGet();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed through the wrapper, which already
        // swallows failures; the outer try only adds a second layer.
        super.onDestroy();
        try {
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and asks before logging out instead of finishing this activity
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true; // Do not allow back action
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 蓝牙连接状态变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(Events.ConnecteStateEvent event) {
        Log.e("-----> MainThread:", Thread.currentThread().getName());
        // The static flag is updated before anything else, so the refreshView rebuild and show()'s
        // timer callback both see the new state.
        isSuccess = event.isSuccess();
        // Auto-connect events close the progress dialog and show string_old_003b whatever the
        // outcome. For example, a (success, auto) event closes the dialog, shows the toast, sets
        // the label to string_old_005c and rebuilds the screen. show()'s timer, when it fires,
        // then finds isSuccess true and shows the activation notice.
        if (event.isAutoConnext()) {
            dismissDialog();
            ResultHandler.showMessageRes(this, R.string.string_old_003b);
        }
        if (isSuccess) {
            tv_connecte_state.setText(getString(R.string.string_old_005c));
            // The view refresh and the connect sounds are in separate try blocks, so a failure in
            // one does not skip the other.
            try {
                refreshView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FlavorUtils.PlayOemVoice(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_connecte_state.setText(getString(R.string.string_old_01c6));
        }
    }

    /**
     * 登录状态过期
     *
     * @param mEventBusRelogin
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    @SuppressLint("LongLogTag")
    public void onMessageEventMainThread(final Events.EventBusRelogin mEventBusRelogin) {
        Log.e("-----> onEvent mEventBusRelogin", "" + mEventBusRelogin.toString());
        // Only events reporting isOk() lead to a dialog. The work is posted through runOnUiThread,
        // and NoDoubleUtils.isFastDoubleClick() returning true drops it, so closely spaced relogin
        // events show at most one dialog within that check's window.
        if (mEventBusRelogin != null) {
            if (mEventBusRelogin.isOk()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (NoDoubleUtils.isFastDoubleClick()) {
                            return;
                        }
                        try {
                            // The dialog cannot be cancelled, and its single button launches
                            // LoginAct. Any failure while building or showing it is printed and
                            // swallowed.
                            Builder mDialog = new Builder(NewMainGridViewAct.this);
                            mDialog.setCancelable(false);
                            mDialog.setTitle(getString(R.string.string_old_00c3));
                            mDialog.setMessage(getString(R.string.string_old_016c));
                            mDialog.setPositiveButton(getString(R.string.string_old_01b9), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginAct.launch(NewMainGridViewAct.this);
                                }
                            });
                            mDialog.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 退出事件，刷新登录显示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(Events.ExitEvent event) {
        Log.e("-----> MainThread", Thread.currentThread().getName());
        // Only exit events reporting isExit() refresh the name label. After a logout, initData
        // finds no user record and falls back to string_old_010d.
        if (event.isExit()) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(String event) {
        Log.e("-----> onEvent str", event);
        // Only "refresh_language" is acted on. initLanguage runs before refreshView so the rebuilt
        // titles, texts and locale checks in initView use the new language. Any other string event
        // is ignored.
        switch (event) {
            case "refresh_language": {
                initLanguage();
                refreshView();
                break;
            }
        }
    }

    /**
     * 动态权限申请被拒绝
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * 动态权限申请已允许
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions is what triggers the annotated
        // requestCodeQRCodePermissions and the granted/denied callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing the name on every resume picks up logins and logouts made in LoginAct or
        // PersonalCenterAct. A stored isShowOneHintAct flag set to true opens Hint_Error_Act each
        // time the screen resumes.
        initData();
        PrefsUtil.init(activityContext);
        boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
        if (isShowOneHintAct) {
            Hint_Error_Act.show(activityContext);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // requestDefaultPermissions is inherited from BaseAppCompatAct and runs on every onStart.
        requestDefaultPermissions();
    }

    /**
     * 检查更新版本
     */
    public void onUpdateClick() {
        // The only gate here is a saved device (with a scan page fallback). The connection check
        // happens in redirectToUpgradAct, and unlike the tiles this path does not check
        // isUpgrading.
        boolean isConn = connectBluetooth(-1, true);
        if (isConn) {
            redirectToUpgradAct(false);
        }
    }

    /**
     * 检查更新软件
     */

    public void onUpdateSoftClick(View v) {
        // Only calls the inherited registerEventBus(). The View argument is not read.
        registerEventBus();
    }

    @Override
    public void receivedMsg(String cmd) {
        // Frames starting with "7E 7E 45" are dropped here. All other frames go to
        // parseMachineResponse.
        if (cmd.startsWith("7E 7E 45")) {
            return;
        }
        parseMachineResponse(cmd);
    }

    /**
     * Rebuilds the screen by running initView again. It finds the views again, applies the light
     * state again, creates a new adapter with fresh titles and new listeners, and reads the login
     * name again. Both the connection subscriber and the language refresh use it.
     */
    public void refreshView() {
        initView();
    }
}
