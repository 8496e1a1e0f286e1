/*
 * Runs the main screen of a Bluetooth LE machine app: it shows a grid of feature tiles, keeps the
 * connection state up to date from bus events, and lets each tile open only when its login,
 * saved-device, firmware-update and live-connection checks pass. A connect starts in
 * connectDevice, which checks Bluetooth permissions and hands a name or a saved address to
 * AutoConnectBleKit. The resulting ConnecteStateEvent in onBusEvent updates the static
 * bleConnected flag and schedules a readiness flag. It then either sends the machine-number frame
 * sequence (startInitSequence) or refreshes the screen and runs locateAndLogin, then
 * submitLoginApply, then onLoginSuccess. Incoming machine frames arrive through onData and can
 * open the emergency plan, and QR scans reach handleScanResult, which can start a connect. The
 * static fields havePermission, permissionMachineNo and emergencyTimes carry state across
 * instances and are reset on disconnect or destroy.
 */
package com.norrefen.bluetooth.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import api.ApiClient;
import app.network.LoadingTransformer;
import app.base.ui.BooleanCallback;
import app.base.ui.PermissionCallback;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import app.location.LocationCallback;
import app.location.LocationHelper;
import netutils.NetworkUtils2;
import prefs.PrefsUtil;
import com.clj.fastble.BleManager;
import com.blankj.utilcode.util.AppUtils;
import app.util2.AppUpdater;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import com.norrefen.bluetooth.common.Utils;
import app.util2.UrlParams;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import com.norrefen.bluetooth.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemSelectListener;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.MainItem;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceListener;
import com.norrefen.bluetooth.common.ble.BleDeviceListenerHub;
import com.norrefen.bluetooth.common.ble.BleDeviceManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.net.module.ApplyAuthMsgBean;
import com.norrefen.bluetooth.net.module.MallConfigBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.newui.adapter.NewMainItemAdapter;
import com.norrefen.bluetooth.newui.adapter.ReadyCallback;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.AiX2CutterSettingAct;
import com.norrefen.bluetooth.ui.AllInOneFuzhuAct;
import com.norrefen.bluetooth.ui.AutoKnifeSetAct;
import com.norrefen.bluetooth.ui.CutterSettingAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.EnterEmergencyPlanAct;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.FiberTypeAct;
import com.norrefen.bluetooth.ui.HeatTimeAct;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.HintUpgradeErrorAct;
import com.norrefen.bluetooth.ui.HotProductsAct;
import com.norrefen.bluetooth.ui.IntellectLockAct;
import com.norrefen.bluetooth.ui.IntellectManageAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LocationActTest;
import com.norrefen.bluetooth.ui.LocationAddressMapAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.bluetooth.ui.NewDischargeCorrectionAct;
import com.norrefen.bluetooth.ui.NewReadRecordActDemo;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.QualityControlAct;
import com.norrefen.bluetooth.ui.ReadRecordAct;
import com.norrefen.bluetooth.ui.RecordListAct;
import com.norrefen.bluetooth.ui.RemoteDebugAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SaleServiceENAct;
import com.norrefen.bluetooth.ui.SaleServiceListAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.ShowAuthMsgDialogAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;
import com.norrefen.bluetooth.utils.QrCodeFailureState;
import com.norrefen.bluetooth.utils.ThrottleClickListener;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;
import com.yanzhenjie.permission.AndPermission;

import io.agora.rtmtutorial.RtmCommandUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements three callback interfaces. EasyPermissions results arrive through
 * onRequestPermissionsResult, and both grant and deny handlers are empty. BleDeviceListener is
 * added to BleDeviceListenerHub in onCreate and removed in onDestroy. DataCallback is installed on
 * BleConnectionManager so machine frames reach onData.
 */
public class NewMainAct extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {
    /**
     * Set to true only by a HavePermissionDeviceEvent that carries true, and cleared only in the
     * disconnect branch of onBusEvent. While it is true, a connect event runs startInitSequence
     * instead of the status-text and login path.
     */
    public static boolean havePermission;
    /**
     * Holds a machine number in "prefix:number" form. startInitSequence splits it on ":" and sends
     * only the part after the first colon. For example, "M:AB1" sends "AB1", while a value with no
     * colon sends no frame at all.
     */
    public static String permissionMachineNo = "";
    /**
     * Records the threshold last passed to openEmergencyPlan. It is zeroed in onCreate, in
     * onDestroy and when a disconnect event arrives.
     */
    public static int emergencyTimes;
    private String logTag = NewMainAct.class.getSimpleName();
    private NewMainItemAdapter itemAdapter;
    /**
     * Index chosen in the "二维码测试" bottom menu. It is reset to -1 before each show, so the menu
     * opens with nothing selected.
     */
    int selectedIndex;
    private ImageView lightSwitchImage;
    private TextView lightStatusText;
    private TextView lightHintText;
    private TextView mobileText;
    /**
     * Read only when the hot-products tile is tapped. If it or its ad entry is null, the exception
     * is caught and an empty image URI is passed on.
     */
    MallConfigBean mallConfig;
    /**
     * Stops a second relogin dialog from stacking on top of the first. It is set when the dialog
     * is shown and cleared when its button is pressed.
     */
    private boolean reloginDialogShowing = false;
    private MyGridView mainGrid;
    /**
     * Mirrors the argument of the most recent getConnectionTitle call. buildMenuItems reads it to
     * decide whether to show both the lock and management tiles or one tile chosen by the debug
     * flag.
     */
    private boolean machineConnected = false;
    private boolean readyFlag = false;
    private String updateTagUrl = "AI8_01_Main_V02(3).bin";
    private ImageView logoImage;
    private TextView versionText;
    private TextView statusTextTop;
    private TextView statusTextBottom;
    /**
     * The single "connecting" dialog. showConnectingDialog dismisses any previous one before
     * building a new one, so at most one is on screen.
     */
    private ProgressAlertDialog progressDialog3;

    private final String bluetoothScanPermission = "android.permission.BLUETOOTH_SCAN";
    private final String bluetoothConnectPermission = "android.permission.BLUETOOTH_CONNECT";
    /**
     * Requested together on API levels above 31, and on API 31 when the connect permission is
     * denied. Request code 2 is shared with the scan-only request.
     */
    private String[] scanConnectPermissions = new String[]{"android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_SCAN"};
    private String[] scanPermissions = new String[]{"android.permission.BLUETOOTH_SCAN"};
    /**
     * Becomes 1 when connectDevice is called with autoConnect true, otherwise 0. Only when it is 0
     * does a successful auto-connect event show the success toast.
     */
    private int autoConnectFlag = 0;
    String updateTagUrlField="http://client.waimai.baidu.com/message/updatetag";
    String apkUrl="http://mobile.ac.qq.com/qqcomic_android.apk";

    /**
     * handleScanResult starts a connect only while both this flag and resultPending are false.
     */
    private boolean scanPending = false;

    private boolean resultPending = false;

    /**
     * The single list the grid adapter displays. It is cleared and refilled in place, so the
     * adapter keeps seeing the same instance. After each filterValidItems pass, every entry has
     * non-empty text and a non-null icon.
     */
    private ArrayList<MainItem> menuItems = new ArrayList<>();

    /**
     * Holds the 500 ms readiness poll started by runAfterConnected. disposeRequest stops it, and
     * each new poll disposes the previous one first.
     */
    private Disposable requestDisposable;

    /**
     * Turns an "exra_action_heart" broadcast into a ConnecteStateEvent carrying its boolean
     * "state" extra, which defaults to false. A heartbeat therefore drives the same connect and
     * disconnect handling in onBusEvent as a real link change.
     */
    private BroadcastReceiver heartReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =  intent.getAction();
            if(action.equals("exra_action_heart")){
                boolean flag =  intent.getBooleanExtra("state",false);
                Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(flag));
            }
        }
    };
    /**
     * Set by command-0x70 frames in onData and passed to EnterEmergencyPlanAct. It is cleared when
     * a disconnect event arrives.
     */
    private boolean emergencyFlag = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleDeviceListenerHub.getInstance().removeListener(this);
        BaseAppCompatAct.totalTimes = 0;
        emergencyTimes=0;
        try {
            unregisterHeartReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            disposeRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that a later instance does not start out believing the machine needs an
        // update.
        needsMachineUpdate=false;
    }

    /**
     * Runs on a multi-click of the light switch image and only when a mobile number is saved. It
     * adds the upload-log and remote-debugging tiles, matching them by label so they are never
     * added twice.
     */
    private void addHiddenMenuItems() {
        String mobileNumber = PrefsUtil.getString("MOBILE", "");
        if (DateUtils2.isNotEmpty(mobileNumber)) {
            MainItem debugSyncItem = new MainItem(getString(R.string.upload_log), 2131231659);
            MainItem remoteDebugItem = new MainItem(getString(R.string.remote_debugging), R.drawable.remote_debug);
            // containsItem compares labels only, so a tile with the same text but another icon
            // counts as present.
            boolean hasSync = containsItem(menuItems, debugSyncItem);
            boolean hasRemote = containsItem(menuItems, remoteDebugItem);
            if (!hasSync) {
                menuItems.add(debugSyncItem);
            }
            if (!hasRemote) {
                menuItems.add(remoteDebugItem);
            }
            // The list is re-filtered and the adapter refreshed only when the upload-log tile was
            // missing beforehand.
            if(!hasSync){
                ArrayList<MainItem> menuItemsTemp = filterValidItems(menuItems);
                menuItems.clear();
                menuItems.addAll(menuItemsTemp);
                itemAdapter.refresh(menuItems);
            }
        }
    }

    /**
     * Stops auto-connect, then broadcasts a disconnected event so onBusEvent resets the connection
     * state, and only then destroys the BleManager. The event goes out before the manager is
     * destroyed.
     */
    private void disconnectSession() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Filters the list first, so entries with empty text or a null icon never match. It then looks
     * for an exact label match and returns false for an empty list.
     */
    private boolean containsItem(ArrayList<MainItem> itemList, MainItem target) {
        ArrayList<MainItem> filteredList = filterValidItems(itemList);
        for (int i = 0; i < filteredList.size(); i++) {
            MainItem item = filteredList.get(i);
            String text = item.getText();
            String targetText = target.getText();
            if (DateUtils2.isNotEmpty(text) && DateUtils2.isNotEmpty(text) && text.equals(targetText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server for pending login applications and opens ShowAuthMsgDialogAct when the list
     * holds at least one entry. Errors and completion are only logged.
     */
    private void checkLoginApplyList() {
        ApiClient.create(MachineApiService.class).login_apply_list()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<JSONBaseArray<ApplyAuthMsgBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ApplyAuthMsgBean>> base) {
                        LogUtils.e(">>>onNext base:" + base.toString());
                        ArrayList<ApplyAuthMsgBean> authMsgBeanTemp = base.getData().getList();
                        if (authMsgBeanTemp != null && authMsgBeanTemp.size() > 0) {
                            LogUtils.e(">>>base:authMsgBeanTemp.size:" + authMsgBeanTemp.size());
                            ShowAuthMsgDialogAct.start44(NewMainAct.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e(">>>onComplete:");
                    }
                });
    }

    /**
     * Fetches the mall configuration through MallConfigObserver. onCreate calls it 1200 ms after
     * start, and only for feature C or G builds in a China locale.
     */
    private void loadMallConfig() {
        ApiClient.create(UserApiService.class).mall_config()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new MallConfigObserver(this));
    }

    /**
     * Has side effects beyond building the text. It records machineConnected and refreshes the
     * QR-resend button, and on disconnect it also hides that button and rebuilds the menu. It
     * returns, for example, the success text followed by " AI-9" for a saved name "AI-9", or an
     * empty string if anything throws.
     */
    private String getConnectionTitle(boolean connected) {
        machineConnected = connected;
        try {
            updateQrButtonVisibility();
            if (connected) {
                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                if (DateUtils2.isNotEmpty(deviceName)) {
                    return getString(R.string.connecte_success) + " " + deviceName;
                }
                return getString(R.string.connecte_success);
            } else {
                // Hidden here explicitly because updateQrButtonVisibility leaves the button alone
                // while disconnected.
                findViewById(2131298251).setVisibility(View.GONE);
                refreshMenu();
                return getString(R.string.un_connecte_device);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posts the device name and location. A non-ok response is ignored, and an ok response carries
     * a JSON string with "is_pass" and an optional "is_token". There are three outcomes: pass
     * leads to onLoginSuccess; no pass without the token flag prompts a login yet still calls
     * onLoginSuccess; no pass with the token flag shows a no-permission notice and disconnects.
     */
    private void submitLoginApply(final String deviceName, String longitude, String latitude, String address, final boolean autoConnect) {
        ApiClient.create(MachineApiService.class).login_apply(deviceName, longitude, latitude, address)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable2(d);
            }

            @Override
            public void onNext(JSONBase<String> stringJSONBase) {
                if (stringJSONBase.isOk()) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(stringJSONBase.getData());
                        // If "is_pass" is missing, unboxing the null throws. The outer catch only
                        // prints it, so nothing else happens.
                        boolean isPass = jsonObject.getBoolean("is_pass");
                        boolean isToken = false;
                        // A missing or non-boolean "is_token" leaves isToken false, so that case
                        // takes the prompt-login branch.
                        try {
                            isToken = jsonObject.getBoolean("is_token");
                        } catch (Exception e) {
                        }
                        if (isPass) {
                            onLoginSuccess(autoConnect, deviceName);
                        } else if (!isToken) {//不需要更新token
                            FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_login_after_enter), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {
                                    LoginAct.launch(activityContext);
                                    return false;
                                }
                            });
                            // Runs right away, without waiting for the user to answer the login
                            // prompt.
                            onLoginSuccess(autoConnect, deviceName);
                        } else {//需要更新token
                            FlavorUtils.showConfirmDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.no_permission_pls_contact_admin), getString(R.string.sure), new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {
                                    return false;
                                }
                            });
                            // Disconnects as soon as the notice is shown, whatever the user
                            // presses.
                            disconnectSession();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(">>>onError:"+e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Chooses its target by priority: an explicit device name first, then the saved
     * AUTO_CONNECTE_MACHINE address, otherwise the connect-hint screen. Permissions are checked
     * only when there is a target. Below API 31, a denied result falls through and the connect
     * goes ahead.
     */
    private void connectDevice(final String deviceName, final boolean autoConnect) {
        if (autoConnect) {
            autoConnectFlag = 1;
        } else {
            autoConnectFlag = 0;
        }
        // The preferences must be initialised before the saved address is read.
        PrefsUtil.init(this);
        String lastAddress = PrefsUtil.getString("AUTO_CONNECTE_MACHINE", "");

        int permissionBluetoothScan = this.checkCallingOrSelfPermission(bluetoothScanPermission);
        int permissionBluetoothConnect = this.checkCallingOrSelfPermission(bluetoothConnectPermission);

        if (DateUtils2.isNotEmpty(deviceName) || DateUtils2.isNotEmpty(lastAddress)) {
            if (permissionBluetoothScan == PackageManager.PERMISSION_DENIED || permissionBluetoothConnect == PackageManager.PERMISSION_DENIED) {
                // On API 31 both are requested when connect is denied, otherwise only scan. Either
                // way the method returns without connecting, so the caller must try again after the grant.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                    if (permissionBluetoothConnect == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, scanConnectPermissions, 2);
                    } else if (permissionBluetoothScan == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(this, scanPermissions, 2);
                    }
                    return;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, scanConnectPermissions, 2);
                    return;
                }
            }
        }

        Log.e(logTag, "permissionBluetoothScan:" + permissionBluetoothScan);
        Log.e(logTag, "permissionBluetoothConnect:" + permissionBluetoothConnect);

        // The name path passes an empty address and the address path passes an empty name, so
        // AutoConnectBleKit receives exactly one identifier.
        if (DateUtils2.isNotEmpty(deviceName)) {
            AutoConnectBleKit.getInstance().startAutoConnect("", deviceName, false);
            ResultHandler.showMessageRes(this, R.string.start_auto_connect);
            showConnectingDialog();
        } else if (DateUtils2.isNotEmpty(lastAddress)) {
            AutoConnectBleKit.getInstance().startAutoConnect(lastAddress, "", false);
            ResultHandler.showMessageRes(this, R.string.start_auto_connect);
            showConnectingDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, HintConnectAct.class);
            startActivity(intent);
        }
    }

    /**
     * On each return to the screen it brings back any pending update dialog, refreshes the
     * phone-number label and shows the upgrade-error hint if its preference flag is set. It then
     * updates the QR-resend button, whose state can change while another screen is open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUpdater.getInstance().resumeUpdateDialog();
        refreshMobileStatus();
        PrefsUtil.init(activityContext);
        boolean isShowOneHintAct = PrefsUtil.getBoolean("isShowOneHintAct", false);
        if (isShowOneHintAct) {
            HintUpgradeErrorAct.launchIfDue(activityContext);
        }
        updateQrButtonVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the default permissions on every start, not just the first.
        requestDefaultPermissions();
    }

    /**
     * Destroys the BleManager first and ignores any failure, so the scan screen starts from a
     * fresh manager. The current connection state is passed along as an extra.
     */
    private void openDeviceScan() {
        try {
            BleManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(this, DeviceScanActivity.class);
        intent.putExtra("extras_connecte_state", BaseAppCompatAct.bleConnected);
        startActivity(intent);
    }

    /**
     * Returns true only when both DEVICE_NAME and DEVICE_ADDRESS are non-empty. onCreate clears
     * DEVICE_NAME, so this is false until a connection saves a name again. When it is false and
     * showDialog is true, the scan screen opens with EXTRAS_TO_NEXT and the position; every caller
     * here passes -1.
     */
    private boolean ensureDeviceSaved(int position, boolean showDialog) {
        Intent intent = new Intent();
        PrefsUtil.init(this);
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String deviceAddress = PrefsUtil.getString("DEVICE_ADDRESS", "");
        if (!DateUtils2.isEmpty(deviceName) && !DateUtils2.isEmpty(deviceAddress)) {
            return true;
        } else {
            if (showDialog) {
                intent.setClass(this, DeviceScanActivity.class);
                intent.putExtra("EXTRAS_TO_NEXT", true);
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
            return false;
        }
    }

    /**
     * Does nothing but show a message while a firmware update runs. When connected, it asks for
     * confirmation, naming the device if one is saved, before calling disconnectSession; otherwise
     * it opens the scan screen.
     */
    private void toggleConnection() {
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (BaseAppCompatAct.bleConnected) {
                PrefsUtil.init(this);
                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                String strDeviceName = "";
                if (!DateUtils2.isEmpty(deviceName)) {
                    strDeviceName = getString(R.string.has_connecte_to) + deviceName;
                }

                try {
                    FlavorUtils.showDialog(NewMainAct.this,
                            getString(R.string.hint),
                            strDeviceName + " " + activityContext.getString(R.string.disconnect_sure_),
                            getString(R.string.sure),
                            getString(R.string.cancle), false, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {
                                    disconnectSession();
                                    return false;
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                openDeviceScan();
            }
        } else {
            ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
        }
    }

    /**
     * Ticks once a second, countdownTime times, showing the seconds left. With 5 the text reads
     * 4s, 3s, 2s, 1s, 0s, and on the fifth tick (aLong 4) the dialog, if any, is dismissed.
     */
    final void startCountdown(final int countdownTime, final TextView countdownText, CustomDialog customDialog) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Observable.timer(1000L, unit);
        Observable.interval(1000L, unit)
                .take(countdownTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Remaining time is countdownTime minus the ticks so far; aLong counts
                        // from 0, so one is added.
                        Long l = countdownTime - (aLong + 1L);
                        countdownText.setText(l + "s");
                        if (countdownTime == aLong.longValue() + 1L) {
                            if (customDialog != null) {
                                customDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs the same three steps as disconnectSession. The cancel button of the connecting dialog
     * uses it.
     */
    private void disconnectMachine() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Safe to call with no dialog; a failure while dismissing is only printed.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog3 != null && progressDialog3.isShow()) {
                progressDialog3.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list in the original order, without entries whose text is empty or whose icon
     * is null. A tile built with "" text, such as the fiber-light slot for a logged-out user while
     * connected, is dropped here. An icon of -1 is not null, so the icon alone does not remove
     * that tile.
     */
    private ArrayList<MainItem> filterValidItems(ArrayList<MainItem> itemList) {
        ArrayList<MainItem> validItems = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            MainItem item = itemList.get(i);
            String text = item.getText();
            Integer icon = item.getImgIcon();
            if (DateUtils2.isNotEmpty(text) && icon != null) {
                validItems.add(item);
            }
        }
        return validItems;
    }

    /**
     * A stored token opens the personal centre; without one the login screen opens.
     */
    private void openPersonalCenter() {
        try {
            String token = PrefsUtil.getString("Token", "");
            if (!DateUtils2.isEmpty(token)) {
                PersonalCenterAct.launch(this);
            } else {
                LoginAct.launch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before opening the machine manager. Used when the lock tile is tapped without a saved
     * device or connection.
     */
    private void showMachineManagerDialog() {
        FlavorUtils.showDialog(NewMainAct.this, getString(R.string.hint), getString(R.string.disconnecte_entrance_to_manager_act), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog dialog, View v) {
                MachinesManagerAct.launch(NewMainAct.this);
                return false;
            }
        });
    }

    /**
     * A login token is required: without one a login prompt is shown and no scan starts. Mode 2
     * sets the scanner title for machine QR codes.
     */
    private void checkAndScan() {
        PrefsUtil.init(this);
        String token = PrefsUtil.getString("Token", null);
        if (DateUtils2.isEmpty(token)) {
            FlavorUtils.showDialog(this, getString(R.string.hint), getString(R.string.pls_login_after_activate), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(NewMainAct.this.activityContext);
                    return false;
                }
            });
            return;
        }
        startQrScan(2);
    }

    /**
     * Acts only while connected: the resend button shows when QrCodeFailureState reports a failed
     * write and is hidden otherwise. While disconnected the button keeps its state, and
     * getConnectionTitle(false) hides it.
     */
    private void updateQrButtonVisibility() {
        if (BaseAppCompatAct.bleConnected) {
            if (QrCodeFailureState.isQrCodeFailed()) {
                findViewById(2131298251).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131298251).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any open connecting dialog with a new one whose cancel button calls
     * disconnectMachine. CountdownTimer2 closes it when its count of 10 runs out, even if no
     * connect result has arrived.
     */
    private void showConnectingDialog() {
        dismissProgressDialog();
        progressDialog3 = new ProgressAlertDialog(activityContext).builder();
        progressDialog3.setTitle(activityContext.getString(R.string.connete_pls_wating))
                .setMsg(activityContext.getString(R.string.connete_pls_dont_cancel))
                .setPositiveButton(activityContext.getString(R.string.cancel_connecte), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectMachine();
                    }
                });

        progressDialog3.show();

        CountdownTimer2.getInstance().start(10, new CountdownTimer2.FinishListener() {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sorts scan text into three cases. An http or https URL is searched for a non-empty machineId
     * query value, which auto-connects, for example machineId=AB12 connects to "AB12". A URL with
     * no query parameters shows a "function disabled" dialog. Exactly ten characters of other text
     * are shown as a toast and sent as a MessageEvent; anything else is ignored.
     */
    public void handleScanResult(String result) {
        Log.i(logTag, "result:" + result);
        if (DateUtils2.isNotEmpty(result) && (result.startsWith("http://") || result.startsWith("https://"))) {
            Map<String, String> map = UrlParams.parseQuery(result);
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
                Map.Entry<String, String> entry;
                String key, value;
                while (entries.hasNext()) {
                    entry = entries.next();
                    key = entry.getKey();
                    value = entry.getValue();
                    if (DateUtils2.isNotEmpty(key) && key.equals("machineId")) {
                        if (DateUtils2.isNotEmpty(value)) {
                            // The loop stops at the first non-empty machineId even when no connect
                            // starts because a pending flag is set.
                            if (!resultPending && !scanPending) {
                                connectDevice(value, true);
                            }
                            break;
                        }
                    }
                }
            } else {
                FlavorUtils.showConfirmDialog(NewMainAct.this, getString(R.string.hint), getString(R.string.scanning_code_connection_machine_function_is_disabled), getString(R.string.sure), new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        return false;
                    }
                });
            }
        } else if (DateUtils2.isNotEmpty(result) && result.length() == 10) {
            // Posted to the UI thread because the scanner callback may arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewMainAct.this, result, Toast.LENGTH_SHORT).show();
                    Events.MessageEvent.sendEvent(new Events.MessageEvent(result));
                }
            });
        }
    }

    /**
     * Sets pendingRecordPrompt 4200 ms after a connect, but only if the link is still up at that
     * moment. Until then, the record list, quality control and update screens wait through
     * runAfterConnected.
     */
    private void scheduleReady() {
        addSubscription(rx.Observable.timer(4200L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(app.scheduler.MainScheduler.getScheduler())
                .subscribe(new rx.Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onCompleted() {
                        if (BaseAppCompatAct.bleConnected) {
                            pendingRecordPrompt = true;
                        }
                    }
                })
        );
    }

    /**
     * Runs the callback at once when not connected, after stopping any earlier poll. When
     * connected, it shows a wait dialog that cannot be cancelled, closes it after 3000 ms and
     * polls every 500 ms for pendingRecordPrompt. For example, a tap 1000 ms after connecting
     * finds the flag set at 4200 ms on the tick 3500 ms after the tap (4500 ms), so the callback
     * runs then, after the dialog has already closed at 4000 ms.
     */
    public void runAfterConnected(final ReadyCallback callback) {
        if (!BaseAppCompatAct.bleConnected) {
            disposeRequest();
            if (callback != null) {
                callback.onReady();
            }
            return;
        }
        WaitDialog.show(getString(R.string.machine_initializing_pls_waitting))
                .setCancelable(false).setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
                    @Override
                    public boolean onBackPressed(WaitDialog dialog1) {
                        return false;
                    }
                });

        // This timed close fires even when the machine is not yet ready, so the wait dialog never
        // stays longer than 3000 ms.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                WaitDialog.dismiss();
            }
        }, 3000L);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Observable.timer(500L, unit);
        // The interval never completes by itself. It ends only when the flag is seen, when
        // disposeRequest is called by onDestroy or a not-connected call, or when a newer poll
        // replaces it.
        Observable.interval(500L, unit).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {
                disposeRequest();
            }

            @Override
            public void onError(Throwable e) {
                disposeRequest();
            }

            @Override
            public void onNext(Long aLong) {
                if (pendingRecordPrompt) {
                    disposeRequest();
                    if (callback != null) {
                        callback.onReady();
                    }
                    WaitDialog.dismiss();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Any earlier poll is disposed before this one is stored, so only the latest tap's
                // callback can run and an earlier pending one is dropped.
                disposeRequest();
                requestDisposable=d;
            }
        });
    }

    /**
     * Returns without any message when there is no network. Mode 1 gives the verify title, mode 2
     * the machine title, and any other mode an empty title.
     */
    private void startQrScan(int mode) {
        if (!NetworkUtils2.isConnected(NewMainAct.this)) return;
        String title = "";
        if (mode == 1) {
            title = getString(R.string.scaner_verify);
        } else if (mode == 2) {
            title = getString(R.string.main_scan_qrcode_machine);
        }

        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(getString(R.string.put_code_into_the_box_you_can_auto_scan))
                .setShowDes(true)
                .setShowLight(true)                    //显示手电筒按钮
                .setShowTitle(true)                    //显示Title
                .setShowAlbum(true)                    //显示从相册选择按钮
                .setNeedCrop(true)                     //从相册选择后是否裁剪
                .setCornerColor(Color.parseColor("#33FFFFFF"))    //设置扫描框四个角的颜色
                .setLineColor(Color.parseColor("#303F9F"))        //设置扫描线的颜色
                .setLineSpeed(2 * 1000)                //设置扫描线的速度
                .setScanType(QrConfig.TYPE_QRCODE)     //设置扫码类型
                .setScanViewType(1)                    //设置扫描框类型
                .setCustombarcodeformat(57)            //此项只有在扫码类型为TYPE_CUSTOM时才有效
                .setPlaySound(true)                  //是否扫描成功后bi~的声音
                .setDingPath(R.raw.qrscantest)                 //设置提示音
                .setIsOnlyCenter(true)             //是否只识别框中内容
                .setTitleText(title)           //设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))   //设置状态栏颜色
                .setTitleTextColor(Color.WHITE)  //设置Title文字颜色
                .setShowZoom(true)                   //是否支持变焦
                .setAutoZoom(false)                  //是否支持自动缩放
                .setFingerZoom(true)                   //是否支持双指缩放
                .setDoubleEngine(false)                //是否开启双引擎识别
                .setScreenOrientation(1)  //设置屏幕旋转方式
                .setOpenAlbumText("选择要识别的图片")   //设置打开相册时名字
                .setLooperScan(false)              //是否循环识别
                .setLooperWaitTime(5 * 1000)       //设置循环识别时间
                .setScanLineStyle(1)     //设置扫描线样式
                .setAutoLight(false)           //自动灯光模式
                .setShowVibrator(true)          //是否震动
                .create();

        QrManager.getInstance().init(qrConfig).startScan(NewMainAct.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                if (result.getType() == ScanResult.CODE_QR) {
                    handleScanResult(result.getContent());
                } else {
                    // A result that is not a QR code restarts scanning, always with the mode-2
                    // title whatever mode was first used.
                    startQrScan(2);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> grantedPermission) {
                // Camera denial is only logged; the user sees no message.
                Log.e(logTag, "摄像头权限被拒绝！");
            }
        });
    }

    /**
     * On the first sync, the service is told not to sync messages on this start.
     */
    private void startSyncService() {
        try {
            Intent serviceAuto = new Intent(this, AutoSyncService.class);
            if (AlarmSettings.isFirstSync(this)) {
                // Without this extra, the service starts with its default message-sync behaviour.
                serviceAuto.putExtra("auto_sysn_messages", false);
            }
            startService(serviceAuto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each public field of android.os.Build by reflection. The fields are static, so the
     * object passed to get is ignored, and every value read is discarded. Access failures are only
     * printed.
     */
    private void readBuildFields() {
        Log.e(logTag, "testGet()");
        Class<Build> buildClass = Build.class;
        for (Field field : buildClass.getFields()) {
            try {
                field.get(field.getName());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; the catch keeps onDestroy going.
     */
    private void unregisterHeartReceiver() {
        try {
            unregisterReceiver(heartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the machine-number frame when permissionMachineNo has a colon-separated number. The
     * frame is the header, a length encoded by FrameCodec.crcToBytes and the number's bytes, with
     * appendCrcFrame completing it. Then, on three chained 100 ms timers, it sends a poll, a
     * second poll and an empty command at about 100, 200 and 300 ms. The timer chain runs even
     * when no machine-number frame was sent.
     */
    private void startInitSequence() {

        if(DateUtils2.isNotEmpty(permissionMachineNo)) {
            try {
                // For "M:AB1" this yields ["M","AB1"]; any text after a second colon is ignored.
                String[] stringArray1 = permissionMachineNo.split(":");
                if(stringArray1.length > 1) {
                    String f_machineNo=  stringArray1[1];
                    if(DateUtils2.isNotEmpty(f_machineNo)){
                        // The number's bytes are turned into a hex string and back before framing.
                        // The length field is taken from the converted bytes.
                        byte[] msg2 = f_machineNo.getBytes();
                        String msg2Radix = FrameCodec.toRadixString(msg2, 16);
                        byte[] bytes_msg2 = FrameCodec.hexStringToBytes(msg2Radix);
                        // 帧头 7E 7E 63 + 长度 + 机器号
                        byte[] msg1 = FrameCodec.concatNullSafe(new byte[]{(byte) 0x7e, (byte) 0x7e, (byte) 0x63}, FrameCodec.crcToBytes(bytes_msg2.length));
                        msg1 = FrameCodec.concatNullSafe(msg1, bytes_msg2);
                        msg1=FrameCodec.appendCrcFrame(msg1);
                        sendBytes(msg1);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable2(d);
            }

            @Override
            public void onNext(Long aLong) {
                sendPollCommand();
                // Each step is scheduled only from the previous one's onNext, which keeps the
                // three commands in order and about 100 ms apart.
                Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }
                    @Override
                    public void onNext(Long aLong) {
                        sendPollCommand();
                        Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                addDisposable2(d);
                            }
                            @Override
                            public void onNext(Long aLong) {
                                sendEmptyCommand();
                            }
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onData(String data) {
        // Frames starting "7E 7E 45" are dropped before parseMachineResponse, so neither this
        // activity nor the shared handler sees them.
        if (data.startsWith("7E 7E 45")) {
            return;
        }
        // Every frame other than the dropped kind is passed to parseMachineResponse first, before
        // the checks below.
        parseMachineResponse(data);
        String[] fields = data.split(" ");
        // The branches below read up to field 8, so a frame needs at least 9 fields. Shorter
        // frames only reach parseMachineResponse.
        if (fields.length > 8) {
            // The third space-separated field is the command byte; hexToInt turns it into a number
            // for comparison.
            int command = FrameCodec.hexToInt(fields[2]);
            // Command 0x27 is left entirely to parseMachineResponse.
            if (command != FrameCodec.hexToInt("27")) {
                if (command == FrameCodec.hexToInt("70")) {
                    // 第6字节 66/67 切换应急标志
                    int state = FrameCodec.hexToInt(fields[5]);
                    if (state == FrameCodec.hexToInt("66")) {
                        emergencyFlag = false;
                    } else if (state == FrameCodec.hexToInt("67")) {
                        emergencyFlag = true;
                    }
                } else if (command == FrameCodec.hexToInt("33")) {
                    // The four fields from index 5 to 8 are joined into one hex string, converted
                    // to bytes and read as a single integer by bytesToInt.
                    int totleTimesType = FrameCodec.bytesToInt(FrameCodec.hexStringToBytes(fields[5] + fields[6] + fields[7] + fields[8]));
                    Log.e(logTag, "totleTimesType: " + totleTimesType);
                    // Only the thresholds 3000 and 4000 act. Each opens the emergency plan only
                    // when the running BaseAppCompatAct.totalTimes has reached it and
                    // the activity is in the foreground. Any other value is just logged.
                    if (totleTimesType == 3000) {
                        if (BaseAppCompatAct.totalTimes >= totleTimesType && isForeground) {
                            openEmergencyPlan(totleTimesType);
                        }
                    } else if (totleTimesType == 4000 && BaseAppCompatAct.totalTimes >= totleTimesType && isForeground) {
                        openEmergencyPlan(totleTimesType);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isFinishing()) {
                        isDestroyed();
                    }
                }
            }
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object busEvent) {

        if (busEvent instanceof Events.RefreshMainGridEvent) {
            Events.RefreshMainGridEvent baseEvent = (Events.RefreshMainGridEvent) busEvent;
            if (baseEvent != null && baseEvent.success) {
                // A RefreshMainGridEvent without success is ignored.
                refreshMenu();
            }
        } else if (busEvent instanceof Events.ConnecteStateEvent) {
            try {
                Events.ConnecteStateEvent stateEventData = (Events.ConnecteStateEvent) busEvent;
                // The static connection flag is updated before anything else here, so every helper
                // called below sees the new state.
                BaseAppCompatAct.bleConnected = stateEventData.isSuccess();
                // Only an auto-connect result closes the connecting dialog. The success toast
                // appears only when the connect was not started by connectDevice with autoConnect
                // true.
                if (stateEventData.isAutoConnext()) {
                    dismissProgressDialog();
                    if (autoConnectFlag == 0) {
                        ResultHandler.showMessageRes(this, R.string.auto_connect_success);
                    }
                }
                // Connecting schedules the readiness flag. Disconnecting clears the frame counter,
                // the readiness flag and alive, so a later connect waits the full 4200 ms again.
                needsMachineUpdate=BaseAppCompatAct.bleConnected;
                if (needsMachineUpdate) {
                    scheduleReady();
                } else {
                    BaseAppCompatAct.totalTimes = 0;
                    pendingRecordPrompt=false;
                    alive=false;
                }
                boolean connected = BaseAppCompatAct.bleConnected;
                // With the device permission, only the init frames are sent. The status texts,
                // menu and login request are left untouched in this branch.
                if (connected && havePermission) {
                    startInitSequence();
                } else if (connected) {
                    // getConnectionTitle runs twice, once per label, so its side effects (menu
                    // state, button visibility) also run twice.
                    statusTextTop.setText(getConnectionTitle(true));
                    statusTextBottom.setText(getConnectionTitle(true));
                    try {
                        initAndRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FlavorUtils.init(this);
                        connectBleDevice(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The login runs on the UI thread, is skipped while a firmware upgrade is
                    // running and needs a saved DEVICE_NAME. Passing false makes onLoginSuccess
                    // send the init sequence instead of reconnecting.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AutoConnectBleKit.getInstance().isUpgrade()) {
                                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                                if (DateUtils2.isNotEmpty(deviceName)) {
                                    locateAndLogin(deviceName, false);
                                }
                            }
                        }
                    });
                } else {
                    // The disconnect branch also clears the emergency flag, havePermission and
                    // emergencyTimes, so the next connect starts without device permission until a
                    // new HavePermissionDeviceEvent arrives.
                    statusTextTop.setText(getConnectionTitle(false));
                    statusTextBottom.setText(getConnectionTitle(false));
                    emergencyFlag=false;
                    havePermission=false;
                    emergencyTimes=0;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if(busEvent instanceof Events.ExitEvent){
            try {
                Events.ExitEvent exitEven = (Events.ExitEvent)busEvent;
                if(exitEven.isExit()){
                    refreshMobileStatus();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else if(busEvent instanceof Events.SwitchLanguageEvent){
            Events.SwitchLanguageEvent event = (Events.SwitchLanguageEvent)busEvent;
            if(event!=null) {
                String value = event.value;
                if(DateUtils2.isNotEmpty(value)){
                    // Only "refresh_language" acts. It reloads the language and then rebuilds the
                    // whole screen through initAndRefresh.
                    switch(value){
                        case "refresh_language":
                            initLanguage();
                            initAndRefresh();
                            break;
                    }
                }
            }
        }else if(busEvent instanceof Events.HavePermissionDeviceEvent){
            try {
                Events.HavePermissionDeviceEvent deviceEvent = (Events.HavePermissionDeviceEvent)busEvent;
                if(deviceEvent!=null){
                    boolean permission = deviceEvent.permission;
                    // A false permission never clears havePermission here; only a disconnect does.
                    // The machine number is always overwritten, even by an event without
                    // permission.
                    if(permission)havePermission = permission;
                    permissionMachineNo=  deviceEvent.machineNo;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(busEvent instanceof Events.EventBusRelogin){
            try{
               Events.EventBusRelogin reloginEvent = (Events.EventBusRelogin)busEvent ;
                if(reloginEvent!=null&&reloginEvent.isOk()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A relogin request while the app is in the background is dropped, not
                            // deferred.
                            if(!AppUtils.isAppForeground()){
                                return;
                            }
                            try {
                                boolean flag =  PrefsUtil.getBoolean("IS_FIRST_HINT_LOGIN", false);
                                // Shown at most once: the preference is set before the dialog
                                // appears, so any later relogin events do nothing.
                                if (!flag) {
                                    PrefsUtil.putBoolean("IS_FIRST_HINT_LOGIN", true);
                                    // A 60 ms delay runs on the main scheduler before the dialog,
                                    // and reloginDialogShowing guards against a second one.
                                    rx.Observable.timer(60L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(app.scheduler.MainScheduler.getScheduler()).subscribe(new rx.functions.Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            if (!reloginDialogShowing) {
                                                reloginDialogShowing = true;
                                                FlavorUtils.showConfirmDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_re_login), getString(R.string.sure), new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog dialog, View v) {
                                                        reloginDialogShowing = false;
                                                        openPersonalCenter();
                                                        return false;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(busEvent instanceof Events.EventEntranceReadRecord){
            try{
                Events.EventEntranceReadRecord recordEvent = (Events.EventEntranceReadRecord)busEvent ;
                // Opens the read-record flow as if its tile had been tapped, including the login
                // and readiness checks.
                if(recordEvent!=null&&recordEvent.permission){
                    openRecordMenu(getString(R.string.main_read_record_));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(busEvent instanceof Events.SetEvent){
            try{
                Events.SetEvent setEvent = (Events.SetEvent)busEvent ;
                if(setEvent!=null&&setEvent.success){
                    // A successful SetEvent makes the activity send its reset command to the
                    // machine.
                    sendResetCommand();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(busEvent instanceof Events.RefreshQrcodeWriteFailedEvent){//刷新二维码
            try{
                Events.RefreshQrcodeWriteFailedEvent recordEvent = (Events.RefreshQrcodeWriteFailedEvent)busEvent ;
                if(recordEvent!=null&&recordEvent.success){
                    // Re-evaluates the resend button after a QR write result; this has an effect
                    // only while connected.
                    updateQrButtonVisibility();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(busEvent instanceof Events.SaleServiceListRefreshEvent){
            Events.SaleServiceListRefreshEvent baseEvent = (Events.SaleServiceListRefreshEvent)busEvent;
            if(baseEvent!=null&&baseEvent.isRefresh){
                // This event is only logged here.
                Log.e(logTag,"rxBusEventsAccept baseEvent.isRefresh:"+baseEvent.isRefresh);
            }
        }else if(busEvent instanceof Events.SendJsonToRmoteEvent){
            Events.SendJsonToRmoteEvent sjtEvent = (Events.SendJsonToRmoteEvent)busEvent;
            if(sjtEvent!=null ){
                try{
                    // A non-empty message is forwarded to RtmCommandUtils; an empty one is
                    // ignored.
                    if(DateUtils2.isNotEmpty(sjtEvent.msg)) {
                        RtmCommandUtils.getInstance().processSendCommand(sjtEvent.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(busEvent instanceof Events.RTMEvent){
            Events.RTMEvent msgEvent = (Events.RTMEvent) busEvent;
            if(msgEvent!=null ){
                try{
                    // Byte messages are forwarded the same way when non-empty.
                    if(DateUtils2.isNotEmpty(msgEvent.bytesMsg)) {
                        RtmCommandUtils.getInstance().processSendCommand(msgEvent.bytesMsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(busEvent instanceof Events.HintMsgEvent){
            Events.HintMsgEvent msgEvent = (Events.HintMsgEvent)busEvent;
            try{
                String msg = msgEvent.hintMsg;
                int msgType  =msgEvent.hintType;
                // An empty message shows nothing. Otherwise a toast appears first, then a dialog
                // whose buttons only close it.
                if(DateUtils2.isNotEmpty(msg)) {
                    ResultHandler.showMessageText(this, "收到消息 Events.HintMsgEvent");
                    MessageDialog.show(getString(R.string.hint), msg, getString(R.string.sure), getString(R.string.cancle)).setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            return false;
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onDeviceConnected(BleDevice device) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Passes the current connection state to the language screen. The grid calls it with a null
     * view.
     */
    public void OnClickLanguageSwitch(View v) {
        LanguageSwitchAct.start(this,BaseAppCompatAct.bleConnected);
    }

    /**
     * The parameter autoConnectFlag hides the field of the same name and decides whether
     * onLoginSuccess reconnects. The login request is sent only after onLocated; no other location
     * outcome is handled here.
     */
    public void locateAndLogin(String deviceName, boolean autoConnectFlag){
        LocationHelper.getInstance().getLocation(this, new LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocated(Gps gps) {
                try {
                    // The fix is stored on the application before the request, so other screens
                    // can read it.
                    AppContext.getAppInstance().setGps(gps);
                    String wgLon = "" + gps.getWgLon();
                    String wgLat = "" + gps.getWgLat();
                    // String concatenation turns a null address into the text "null", which is
                    // then sent.
                    String addrs = "" + gps.getAddrs();
                    submitLoginApply(deviceName, wgLon, wgLat, addrs, autoConnectFlag);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A saved device is required; without one the scan screen opens and no update starts.
     */
    public void openUpdateCheck() {
        if (ensureDeviceSaved(-1, true)) {
            openUpdate(false);
        }
    }

    /**
     * Rebuilds every view binding, the menu and the adapter, then the phone-number label. It runs
     * at creation, on a language switch and on each connect event without device permission.
     */
    public void initAndRefresh() {
        initView();
        refreshMobileStatus();
    }

    protected void registerHeartReceiver() {

        // Registration failures are printed, not rethrown, so onCreate goes on.
        try {
            IntentFilter intentFilter = new IntentFilter("exra_action_heart");
            registerReceiver(heartReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds with the China region enabled open the plan. Elsewhere emergencyTimes is left
     * unchanged.
     */
    public void openEmergencyPlan(int totalTimes){
        if(FlavorUtils.isChinaRegionEnabled()) {
            emergencyTimes=totalTimes;
            EnterEmergencyPlanAct.start15(activityContext, totalTimes,emergencyFlag);
        }
    }

    /**
     * Used as the click target for views not wired in initView. The second case id is the view
     * initView keeps as statusTextBottom, so tapping that status text also toggles the connection.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131297122:
            case 2131298183:
                toggleConnection();
                break;
            case 2131297341:
                openPersonalCenter();
                break;
            case 2131297342: {
                ArrayList<String> intentList = new ArrayList<>();
                intentList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                intentList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                boolean hasPermissions = AndPermission.hasPermission(this,intentList);
                // Only feature C builds need location permission before scanning. The notice
                // cannot be dismissed by tapping outside; OK requests the permissions and cancel
                // just closes it.
                if(FlavorUtils.isFeatureC()&&!hasPermissions) {
                    MessageDialog.show(getString(R.string.hint), getString(R.string.user_instructions_gps_notice), getString(R.string.sure), getString(R.string.cancle)).setCancelable(false).setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v){
                            requestBluetoothPermissions(intentList, new PermissionCallback() {
                                @Override
                                public void onGranted(int requestCode) {
                                    // The scan starts from the grant callback, so it begins only
                                    // after the user allows location.
                                    checkAndScan();
                                }

                                @Override
                                public void onDenied() {
                                    FlavorUtils.showTip(NewMainAct.this, NewMainAct.this.getString(R.string.open_location_permission));
                                }
                            });
                            return false;
                        }
                    }).setCancelButton(new OnDialogButtonClickListener<MessageDialog>(){
                        @Override
                        public boolean onClick(MessageDialog dialog2, View v){
                            return false;
                        }
                    });
                    // Returns so checkAndScan does not run until the permission result arrives.
                    return;
                }
                checkAndScan();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores the device name as permissionMachineNo. A plain name without ":" means
     * startInitSequence sends only the poll chain and no machine-number frame. The QR path passes
     * true and reconnects by name; the connect-event path passes false and goes straight to the
     * init sequence.
     */
    public void onLoginSuccess(boolean flag, String deviceName) {
        permissionMachineNo = deviceName;
        if(flag){
            connectDevice(deviceName,true);
        }else {
            startInitSequence();
        }
    }

    /**
     * Safe to call repeatedly or before any poll exists.
     */
    public void disposeRequest() {
        Disposable disposable = this.requestDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.requestDisposable.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        reloginDialogShowing = false;
        needsMachineUpdate = false;
        emergencyTimes=0;
        setContentView(2131493293);
        super.onCreate(savedInstanceState);
        // Supplies localized texts to the QR scanner for its loading and recognition-failure
        // messages.
        QrManager.getInstance().setResID(new String[]{getString(R.string.loading_), getString(R.string.qrcode_get_pic_failed), getString(R.string.qrcode_pic_recognition_failure), getString(R.string.qrcode_pic_recognition_exception)});
        PrefsUtil.putString("DEVICE_NAME", "");
        findViewById(2131296986).setVisibility(View.VISIBLE);
        findViewById(2131296987).setVisibility(View.GONE);
        // The alternate theme swaps several backgrounds and shows the second header group instead
        // of the first.
        if(FlavorUtils.useAltTheme()){
            findViewById(2131297006).setBackgroundResource(2131100125);
            findViewById(2131297826).setBackgroundResource(2131100125);
            findViewById(2131297320).setBackgroundResource(2131100125);
            findViewById(2131296357).setBackgroundResource(2131100124);

            findViewById(2131296986).setVisibility(View.GONE);
            findViewById(2131297340).setVisibility(View.GONE);
            findViewById(2131296987).setVisibility(View.VISIBLE);
            findViewById(2131298256).setVisibility(View.GONE);
            findViewById(2131298256).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUpdateCheck();
                }
            });
        }
        initAndRefresh();
        if (!isBleSupported()){
            Log.e(logTag,"This device do not support BLE");
        }

        try {
            // When started with "extra_continue_upgrade", the update flow resumes right away.
            // openUpdate shows the connect prompt if no link is up yet.
            boolean continueUpgrade = getIntent().getBooleanExtra("extra_continue_upgrade", false);
            if (continueUpgrade) {
                openUpdate(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        startSyncService();

        // The event bus and heartbeat receiver are registered before the connect attempt, so its
        // resulting state event is received.
        registerEventBus();
        registerHeartReceiver();

        FlavorUtils.setBackgroundA(logoImage);
        BleDeviceListenerHub.getInstance().addListener(this);
        // Tries the last saved address; with none, the connect-hint screen opens.
        connectDevice("",false);
        BleConnectionManager.getInstance().setCallback(this);

        readBuildFields();

        checkLoginApplyList();

        try {
            // The phone-number label is updated only when fetching user info reports success.
            fetchUserInfo(new BooleanCallback() {
                @Override
                public void onResult(boolean flag) {
                    if(flag){
                        updateMobileText();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Mall configuration is loaded 1200 ms after creation, and only for feature C or G builds
        // in a China locale.
        if((FlavorUtils.isFeatureC()||FlavorUtils.isFeatureG())&&FlavorUtils.isChinaLocale()) {
            Observable.timer(1200L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Long aLong) {
                    loadMallConfig();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Requires, in order, a saved device, no firmware update running and a live connection. Each
     * failed check shows its own prompt instead of the screen.
     */
    private void openAllInOneFuzhu() {
        if (ensureDeviceSaved(-1,true)) {
            if (!AppContext.getAppInstance().isUpdateActive()) {
                if(BaseAppCompatAct.bleConnected) {
                    Intent intent = new Intent();
                    intent.setClass(this, AllInOneFuzhuAct.class);
                    startActivity(intent);
                }else{
                    showNeedConnectDialog();
                }
            } else {
                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
            }
        }
    }

    /**
     * The confirm button opens the device scan; there is no cancel button.
     */
    private void showNeedConnectDialog() {
        FlavorUtils.showConfirmDialog(NewMainAct.this, getString(R.string.hint), getString(R.string.pls_connected_device_after_entrance), getString(R.string.sure), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog dialog, View v) {
                openDeviceScan();
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly: it asks for logout confirmation and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ResultHandler.showLogoutConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onUpdateSoftClick(View view) {
        registerEventBus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        // Lets EasyPermissions route the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Requires a login token first. For the read-record label, a connected but not yet ready
     * machine waits through runAfterConnected, while a disconnected one opens the list at once.
     * The machine number is read before any wait, so a later change is not picked up. Any other
     * label needs a saved device, no update running and a connection; only the welding-record
     * label then opens a screen.
     */
    private void openRecordMenu(String menuText) {
        PrefsUtil.init(this);
        String loginToken = PrefsUtil.getString("Token", null);
        if (DateUtils2.isEmpty(loginToken)) {
            FlavorUtils.showDialog(NewMainAct.this, getString(R.string.hint), getString(R.string.pls_login_after_enter), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(activityContext);
                    return false;
                }
            });
        } else {
            if(menuText.equals(getString(R.string.main_read_record_))){


                String machineNo = PrefsUtil.getString("machine_no", "");
                if(!pendingRecordPrompt&&BaseAppCompatAct.bleConnected){
                    Log.e(logTag,"点击太快，请稍侯在试...");
                    runAfterConnected(new ReadyCallback() {
                        @Override
                        public void onReady() {
                            RecordListAct.start(NewMainAct.this, machineNo);
                        }
                    });
                }else {
                    RecordListAct.start(this, machineNo);
                }
            }else {
                if (ensureDeviceSaved(-1, true)) {
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseAppCompatAct.bleConnected) {
                            if (menuText.equals(getString(R.string.main_welding_record))) {
                                ReadRecordAct.start31(this);
                            }
                        } else {
                            showNeedConnectDialog();
                        }
                    } else {
                        ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                    }
                }
            }
        }
    }

    /**
     * The result is only logged in onCreate; nothing is disabled when BLE is missing.
     */
    private boolean isBleSupported() {
        //Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the tiles in a fixed order, choosing each icon by theme. Flavor-specific tiles
     * follow, then state-dependent ones, then after-service and hot products. Staff-only tiles are
     * added later by a 100 ms delayed check that refreshes the adapter itself, after the filtered
     * list has already been returned to the caller.
     */
    private void buildMenuItems() {
        menuItems.clear();
        boolean debugFlag= AppContext.getAppInstance().isDebug();
        boolean loginFlag= AppContext.getAppInstance().isLoggedIn();

        menuItems.add(new MainItem(getString(R.string.main_study_), FlavorUtils.useAltTheme() ? 2131231255 : 2131231418));
        menuItems.add(new MainItem(getString(R.string.main_read_record_), FlavorUtils.useAltTheme() ? 2131231257 : 2131231421));
        menuItems.add(new MainItem(getString(R.string.heat_time), FlavorUtils.useAltTheme() ? 2131231259 : 2131231423));
        menuItems.add(new MainItem(getString(R.string.main_setting_), FlavorUtils.useAltTheme() ? 2131231263 : 2131231426));
        menuItems.add(new MainItem(getString(R.string.optical_fiber_type), FlavorUtils.useAltTheme() ? 2131231261 : 2131231424));
        menuItems.add(new MainItem(getString(R.string.welding_adjust), FlavorUtils.useAltTheme() ? 2131231262 : 2131231425));
        menuItems.add(new MainItem(getString(R.string.main_activation_electrodes_), FlavorUtils.useAltTheme() ? 2131231332 : 2131231429));
        menuItems.add(new MainItem(getString(R.string.main_system_update), FlavorUtils.useAltTheme() ? 2131231335 : 2131231317));
        menuItems.add(new MainItem(getString(R.string.language_selection), FlavorUtils.useAltTheme() ? 2131231333 : 2131231316));

        // The cutter tile is added for auto-knife builds and for AiX2 devices.
        if(FlavorUtils.hasAutoKnife()||FlavorUtils.isDeviceAiX2()) {
            menuItems.add(new MainItem(getString(R.string.fiber_cutter_set), 2131231431));
        }
        if(FlavorUtils.isAiX()) {
            // On AiX builds that are not AiX2, a second cutter tile with another label is added,
            // which opens through openCutterSetting.
            if(!FlavorUtils.isDeviceAiX2()) {
                menuItems.add(new MainItem(getString(R.string.fiber_set_icon_cutter), 2131231431));
            }
            menuItems.add(new MainItem(getString(R.string.aio_assist_fuction), 2131231430));
        }

        if (!machineConnected) {
            menuItems.add(new MainItem(getString(R.string.intelligent_lock), !FlavorUtils.useAltTheme() ? 2131231422 : 2131231258));
            menuItems.add(new MainItem(getString(R.string.main_intelligent_management), !FlavorUtils.useAltTheme() ? 2131231315 : 2131231334));
        } else {
            // While connected, a single tile replaces the two: debug builds get management, others
            // get the lock. For example, connected with debug off shows only the lock tile.
            menuItems.add(new MainItem(debugFlag ? getString(R.string.main_intelligent_management) : getString(R.string.intelligent_lock), FlavorUtils.useAltTheme() ? (debugFlag ? 2131231334 : 2131231258) : (debugFlag ? 2131231315 : 2131231422)));
        }
        if (!machineConnected) {
            menuItems.add(new MainItem(getString(R.string.fiber_set_light_8), !FlavorUtils.useAltTheme() ? 2131231427 : 2131231264));
        } else {
            // While connected but not logged in, this slot gets "" text and icon -1, so
            // filterValidItems removes it and the fiber-light tile disappears.
            menuItems.add(new MainItem(loginFlag ? getString(R.string.fiber_set_light_8) : "", FlavorUtils.useAltTheme() ? (loginFlag ? 2131231264 : -1) : (loginFlag ? 2131231427 : -1)));
        }

        menuItems.add(new MainItem(getString(R.string.main_after_service_), FlavorUtils.useAltTheme() ? 2131231265 : 2131231428));

        if ((FlavorUtils.isFeatureC()||FlavorUtils.isFeatureG()) && FlavorUtils.isChinaLocale()) {
            menuItems.add(new MainItem(getString(R.string.main_hot_products), 2131231420));
        }

        FlavorUtils.useAltTheme();
        try{
            final String deviceNameNew = PrefsUtil.getString("DEVICE_NAME", "");
            if(DateUtils2.isNotEmpty(deviceNameNew) && !deviceNameNew.trim().startsWith("S9")) {
                deviceNameNew.trim().startsWith("AI-9");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // The staff check is delayed 100 ms, so it runs after refreshMenu has already pushed
            // the synchronous list to the adapter.
            Observable.timer(100L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable2(d);
                }

                @Override
                public void onNext(Long aLong) {
                    Utils.isStaffX(NewMainAct.this, new Utils.OnStaffObservableListener() {
                        @Override
                        public void callOnNext(boolean flag) {
                            if(flag){
                                BaseApp.getBaseInstance().setStaffX(flag);
                                PrefsUtil.getString("USER_NAME", "");
                                // Staff tiles also need a saved mobile number. They are matched by
                                // label, so repeated rebuilds do not duplicate them.
                                if(DateUtils2.isNotEmpty(PrefsUtil.getString("MOBILE", ""))){
                                    MainItem debugSyncItem = new MainItem(getString(R.string.upload_log), 2131231659);
                                    MainItem remoteDebugItem = new MainItem(getString(R.string.remote_debugging), R.drawable.remote_debug);
                                    MainItem testItem = new MainItem("质检", 2131231226);
                                    boolean hasSync = containsItem(menuItems, debugSyncItem);
                                    boolean hasRemote = containsItem(menuItems, remoteDebugItem);
                                    boolean hasTest = containsItem(menuItems, testItem);
                                    if (!hasSync) {
                                        menuItems.add(debugSyncItem);
                                    }
                                    if (!hasRemote) {
                                        menuItems.add(remoteDebugItem);
                                    }
                                    if(!hasTest) {
                                        menuItems.add(testItem);
                                    }
                                    // The adapter is refreshed only when at least one staff tile
                                    // was actually added.
                                    if(!hasSync||!hasRemote||!hasTest){
                                        ArrayList<MainItem> menuItemsTemp = filterValidItems(menuItems);
                                        menuItems.clear();
                                        menuItems.addAll(menuItemsTemp);
                                        itemAdapter.refresh(menuItems);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Filters and copies back into the same list instance that the adapter holds.
        ArrayList<MainItem> menuItemsTemp = filterValidItems(menuItems);
        menuItems.clear();
        menuItems.addAll(menuItemsTemp);

    }
    /**
     * On the first initView call the adapter does not yet exist, so only the list is rebuilt; the
     * adapter is then created from it.
     */
    private void refreshMenu(){
        buildMenuItems();
        if(itemAdapter!=null){
            itemAdapter.refresh(menuItems);
        }
    }
    /**
     * With a token but no saved number, the label keeps its current text. In every other case
     * updateMobileText sets it. An exception falls back to the login/register text.
     */
    private void refreshMobileStatus(){
        try {
            String mobileNumber = PrefsUtil.getString("MOBILE", "");
            String token = PrefsUtil.getString("Token", "");
            if (DateUtils2.isEmpty(mobileNumber) && DateUtils2.isNotEmpty(token)) {
                return;
            } else {
                updateMobileText();
            }
        }catch (Exception e){
            mobileText.setText(getString(R.string.main_login_register));
            e.printStackTrace();
        }
    }
    /**
     * Shows the saved number, or the login/register text when none is saved.
     */
    private void updateMobileText() {
        String mobileNumber = PrefsUtil.getString("MOBILE", "");
        if (DateUtils2.isNotEmpty(mobileNumber)) {
            if(FlavorUtils.isChinaLocale()) {
                if (DateUtils2.isNotEmpty(mobileNumber)) {
                    mobileText.setText(mobileNumber);
                }
            }else{
                if (DateUtils2.isNotEmpty(mobileNumber)) {
                    mobileText.setText(mobileNumber);
                }
            }
        } else {
            mobileText.setText(getString(R.string.main_login_register));
        }

    }
    /**
     * Binds views, wires the QR-resend button, the light switch and the grid, and creates a new
     * adapter. Each call replaces the previous listeners and adapter.
     */
    private void initView() {
        statusTextTop = findViewById(2131298182);
        statusTextBottom = findViewById(2131298183);

        findViewById(2131298251).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.resend_qrcode_to_device), getString(R.string.sure), getString(R.string.try_again_later), true, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        // Resending clears the config-done state and restarts the handshake. The
                        // listener only re-evaluates the button when a result comes back.
                        BleDeviceManager.getInstance().setConfigDone(false);
                        BleDeviceManager.getInstance().startHandshake();
                        BleDeviceManager.getInstance().setListener(new BleDeviceManager.ResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                updateQrButtonVisibility();
                            }
                        });
                        return false;
                    }
                });
            }
        });
        TextView nav_scan_left = findViewById(2131298313);
        nav_scan_left.setText(getString(R.string.login));

        TextView nav_customer_center = findViewById(2131297806);
        nav_customer_center.setText(getString(R.string.main_scan_qrcode_machine));

        // Always applies the disconnected title first, so its side effects run (button hidden,
        // menu rebuilt). The connected title then overrides it when the link is up.
        statusTextTop.setText(getConnectionTitle(false));
        statusTextBottom.setText(getConnectionTitle(false));
        TextView titleText = findViewById(2131298203);
        String title = getString(R.string.app_name);
        titleText.setText(title);

        TextView customerHintText = findViewById(2131298255);
        customerHintText.setText(getString(R.string.main_software_version_));

        if (BaseAppCompatAct.bleConnected) {
            statusTextTop.setText(getConnectionTitle(true));
            statusTextBottom.setText(getConnectionTitle(true));
        }

        lightSwitchImage = findViewById(2131297321);
        lightStatusText = findViewById(2131297322);
        lightHintText = findViewById(2131297077);
        PrefsUtil.init(this);
        // Restores the saved light state. When it is on, the window keeps the screen awake.
        boolean lightStatus = PrefsUtil.getBoolean("light_on_off", false);
        // In the Polish locale the status text always shows a fixed banner, and the on/off label
        // moves to lightHintText.
        if(FlavorUtils.isPolishLocale()){
            lightHintText.setVisibility(View.VISIBLE);
            lightStatusText.setText("ACME - oficjalny dystrybutor spawarek Example Splice w Polsce");
            lightHintText.setText("");
        }else{
            lightHintText.setVisibility(View.GONE);
        }
        if (lightStatus) {
            lightSwitchImage.setBackgroundResource(2131231477);
            lightStatusText.setText(R.string.open_light);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(FlavorUtils.isPolishLocale()){
                lightHintText.setText(R.string.open_light);
                lightStatusText.setText("ACME - oficjalny dystrybutor spawarek Example Splice w Polsce");
            }

        } else {
            lightSwitchImage.setBackgroundResource(2131231476);
            lightStatusText.setText("");
            getWindow().addFlags(0);
            if(FlavorUtils.isPolishLocale()){
                lightHintText.setText("");
                lightStatusText.setText("ACME - oficjalny dystrybutor spawarek Example Splice w Polsce");
            }
        }
        // Rapid repeated taps reveal the hidden tiles through addHiddenMenuItems; a single tap
        // toggles the light.
        lightSwitchImage.setOnClickListener(new ThrottleClickListener(5, 950) {
            @Override
            protected void onMultiClick(View v) {
                addHiddenMenuItems();
            }

            @Override
            protected void onSingleClick(View v) {
                toggleLight();
            }
        });

        logoImage= findViewById(2131296635);
        versionText = findViewById(2131298254);
        String versionName = DeviceInfo.getVersionName(this);
        // Shown as, for example, " V 2.3.1" for version name 2.3.1.
        versionText.setText(" V " + versionName);
        try{
            TextView versionTextBottom = findViewById(2131298257);
            versionTextBottom.setText(" V " + versionName);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The menu is built before the adapter. On later calls, refreshMenu updates the old
        // adapter and a new one then replaces it.
        refreshMenu();
        itemAdapter = new NewMainItemAdapter(this, menuItems);
        mobileText = findViewById(2131298313);

        mainGrid = findViewById(2131297005);
        mainGrid.setAdapter(itemAdapter);
        // Routes taps by comparing the tile's label with localized strings and literal texts, so
        // the label is the routing key. A position out of range leaves the label empty and no
        // branch runs. A true RTM_SERVICE_LOGIN_SUCCESS skips the saved-device, update and
        // connection checks for some tiles.
        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag =  PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
                String adUri = "";
                String item = "";
                try {
                    item = menuItems.get(position).getText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(DateUtils2.isNotEmpty(item)&&item.equals(getString(R.string.main_study_))){
                    StudyAct.start(NewMainAct.this);
                }else if(DateUtils2.isNotEmpty(item)&&item.equals("读取记录新方法")){
                    if(ensureDeviceSaved(-1,true)) {
                        if (!AppContext.getAppInstance().isUpdateActive()) {
                            if (BaseAppCompatAct.bleConnected) {
                                NewReadRecordActDemo.start29(NewMainAct.this);
                            }else{
                                showNeedConnectDialog();
                            }
                        }else{
                            ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                        }
                    }
                }else if (DateUtils2.isNotEmpty(item) && (item.equals(getString(R.string.main_welding_record))||item.equals(getString(R.string.main_read_record_)))) {
                    openRecordMenu(item);

                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.intelligent_lock))) {
                    PrefsUtil.init(NewMainAct.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(token)) {
                        FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_login_after_entrance), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(NewMainAct.this);
                                return false;
                            }
                        });
                    } else {
                         if (ensureDeviceSaved(-1,false)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (BaseAppCompatAct.bleConnected) {
                                    IntellectLockAct.launch(NewMainAct.this);
                                } else {
                                    showMachineManagerDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                            }
                        } else {
                            showMachineManagerDialog();
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.heat_time))) {
                    // With the RTM flag set, the heat-time screen opens without any device or
                    // connection check.
                    if(flag){
                        HeatTimeAct.start18(NewMainAct.this);
                    }else {
                        if (ensureDeviceSaved(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (BaseAppCompatAct.bleConnected) {
                                    HeatTimeAct.start18(NewMainAct.this);
                                } else {
                                    showNeedConnectDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.optical_fiber_type))) {
                    if(flag){
                        FiberTypeAct.start17(NewMainAct.this);
                    }else {
                        if (ensureDeviceSaved(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (BaseAppCompatAct.bleConnected) {
                                    FiberTypeAct.start17(NewMainAct.this);
                                } else {
                                    showNeedConnectDialog();
                                }
                             } else {
                                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.welding_adjust))) {
                    // The welding-adjust screen opens only after the user confirms the mode
                    // prompt.
                    if (ensureDeviceSaved(-1, true)) {
                        if (!AppContext.getAppInstance().isUpdateActive()) {
                            if (BaseAppCompatAct.bleConnected) {
                                FlavorUtils.showDialog(NewMainAct.this,
                                        NewMainAct.this.getString(R.string.hint),
                                        getString(R.string.simple_hint_discharge_correction_mode),
                                        getString(R.string.sure),
                                        getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog dialog, View v) {
                                                NewDischargeCorrectionAct.launch(activityContext);
                                                return false;
                                            }
                                        });
                            } else {
                                showNeedConnectDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_setting_))) {
                    if(flag){
                        SettingAct.start43(NewMainAct.this);
                    }else {
                        if (ensureDeviceSaved(-1, true)) {
                            if (!AppContext.getAppInstance().isUpdateActive()) {
                                if (BaseAppCompatAct.bleConnected) {
                                SettingAct.start43(activityContext);
                                } else {
                                    showNeedConnectDialog();
                                }
                            } else {
                                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                            }
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.fiber_set_icon_cutter))) {
                    if (FlavorUtils.isDeviceAiX2()) {
                        if(flag) {
                            AiX2CutterSettingAct.start(NewMainAct.this);
                        }else {
                            if (ensureDeviceSaved(-1, true)) {
                                if (!AppContext.getAppInstance().isUpdateActive()) {
                                    if (BaseAppCompatAct.bleConnected) {
                                        AiX2CutterSettingAct.start(NewMainAct.this);
                                    } else {
                                        showNeedConnectDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                                }
                            }
                        }
                    } else {
                        // Even when the RTM flag skips the checks here, openCutterSetting still
                        // requires a saved device, no update running and a connection.
                        if(flag) {
                            openCutterSetting();
                        }else {
                            if (ensureDeviceSaved(-1, true)) {
                                if (!AppContext.getAppInstance().isUpdateActive()) {
                                    if (BaseAppCompatAct.bleConnected) {
                                        openCutterSetting();
                                    } else {
                                        showNeedConnectDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                                }
                            }
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.fiber_set_light_8))) {

                    PrefsUtil.getString("DEVICE_NAME", "");
                    if(ensureDeviceSaved(-1,true)) {
                        if (!AppContext.getAppInstance().isUpdateActive()) {
                            if (BaseAppCompatAct.bleConnected) {
                                FiberLightAct.launch(activityContext);
                            } else {
                                showNeedConnectDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                        }
                    }

                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_activation_electrodes_))) {
                    PrefsUtil.init(NewMainAct.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(token)) {
                        FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_login_after_activate), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                    } else {
                        try {
                            if(BaseAppCompatAct.bleConnected) {
                                ReplaceElectrodeAct.start34(activityContext);
                            }else{
                                showNeedConnectDialog();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_after_service_))) {
                    // AiX builds open the all-in-one assist screen. Others pick the after-service
                    // screen by whether the current locale is Chinese.
                    if(FlavorUtils.isAiX()) {
                        openAllInOneFuzhu();
                    }else if(FlavorUtils.isChineseLocale(BaseAppCompatAct.localeTag)) {
                        AfterServiceAct.start(NewMainAct.this,BaseAppCompatAct.bleConnected);
                    }else{
                        SaleServiceENAct.start38(NewMainAct.this);
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_hot_products))) {
                    try {
                        adUri = mallConfig.getAd_idx_top().getImg_uri();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HotProductsAct.launch(NewMainAct.this,adUri);
                } else if (DateUtils2.isNotEmpty(item) && item.equals("申请售后")) {
                    SaleServiceListAct.start(NewMainAct.this);
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_network_location))) {
                    PrefsUtil.init(NewMainAct.this);
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(token)) {
                        FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_login_after_entrance_network_location), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                    } else {
                        LocationAddressMapAct.start(NewMainAct.this);
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.language_selection))) {
                    OnClickLanguageSwitch(null);
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_system_update))) {
                    openUpdateCheck();
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.main_intelligent_management))) {
                    String token = PrefsUtil.getString("Token", null);
                    if (DateUtils2.isEmpty(token)) {
                        FlavorUtils.showDialog(NewMainAct.this, NewMainAct.this.getString(R.string.hint), getString(R.string.pls_login_after_enter), getString(R.string.sure), getString(R.string.cancle), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog dialog, View v) {
                                LoginAct.launch(activityContext);
                                return false;
                            }
                        });
                    } else {
                        IntellectManageAct.start20(NewMainAct.this);
                    }

                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.fiber_cutter_set))) {
                    if(FlavorUtils.isDeviceAiX2()) {
                        if (flag) {
                            AiX2CutterSettingAct.start(activityContext);
                        } else {
                            if (ensureDeviceSaved(-1, true)) {
                                if (!AppContext.getAppInstance().isUpdateActive()) {
                                    if (BaseAppCompatAct.bleConnected) {
                                        AiX2CutterSettingAct.start(activityContext);
                                    } else {
                                        showNeedConnectDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                                }
                            }
                        }
                    }else {
                        if (flag) {
                            AutoKnifeSetAct.launch(activityContext);
                        } else {
                            if (ensureDeviceSaved(-1, true)) {
                                if (!AppContext.getAppInstance().isUpdateActive()) {
                                    if (BaseAppCompatAct.bleConnected) {
                                        AutoKnifeSetAct.launch(activityContext);
                                    } else {
                                        showNeedConnectDialog();
                                    }
                                } else {
                                    ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                                }
                            }
                        }
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.aio_assist_fuction))) {
                    if(FlavorUtils.isChineseLocale(BaseAppCompatAct.localeTag)) {
                        openAllInOneFuzhu();
                    }
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.upload_log))) {
                    // The upload-log tile starts syncPendingData with both flags set to true.
                    syncPendingData(true, true);
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.test))) {
                    // The test tile re-runs the same connect attempt as onCreate.
                    connectDevice("",false);
                } else if (DateUtils2.isNotEmpty(item) && item.equals(getString(R.string.remote_debugging))) {
                    RemoteDebugAct.start33(activityContext);
                } else if (DateUtils2.isNotEmpty(item) && item.equals("测试")) {
                    Events.SaleServiceListRefreshEvent.sendEvent(true);
                } else if (DateUtils2.isNotEmpty(item) && item.equals("质检")) {
                    if(ensureDeviceSaved(-1,true)) {
                        if (!AppContext.getAppInstance().isUpdateActive()) {
                            if (BaseAppCompatAct.bleConnected) {
                                if(pendingRecordPrompt) {
                                    QualityControlAct.start30(activityContext);
                                }else{
                                    Log.e(logTag,"点击太快，请稍侯在试...");
                                    runAfterConnected(new ReadyCallback() {
                                        @Override
                                        public void onReady() {
                                            QualityControlAct.start30(activityContext);
                                        }
                                    });
                                }
                            }else{
                                showNeedConnectDialog();
                            }
                        } else {
                            ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
                        }
                    }
                }
                else if (DateUtils2.isNotEmpty(item) && item.equals("二维码测试")) {
                    final String msg="这里是权限确认的文本说明，这是一个演示菜单";
                    String[] items={"清空二维码","重写二维码","取消扫码开机"};
                    final String[] items3=items;
                    // Reset so the menu opens with no selection. The listener stores the index
                    // chosen.
                    selectedIndex=-1;
                    BottomMenu.show(items).setMessage(msg)
                            .setTitle("获得权限标题")
                            .setOnMenuItemClickListener(new OnMenuItemSelectListener<BottomMenu>() {
                                @Override
                                public void onOneItemSelect(BottomMenu menuDialog, CharSequence text, int index, boolean isCheckboxChecked) {
                                    selectedIndex=index;
                                    PopTip.show("已选择：" + items3[selectedIndex]);
                                    // Config-done is cleared before every choice. Index 0 sends
                                    // the staff command, 1 and 2 start a config sync with that
                                    // index, and any other index sends nothing.
                                    BleDeviceManager.getInstance().setConfigDone(false);
                                    if(index==0) {
                                        BleDeviceManager.getInstance().sendStaffCommand();
                                    }else if(index==1||index==2) {
                                        BleDeviceManager.getInstance().startConfigSync(index);
                                    }
                                }
                            })
                            .setCancelButton("关闭",new OnDialogButtonClickListener<BottomDialog>() {
                                @Override
                                public boolean onClick(BottomDialog dialog, View v) {
                                    return false;
                                }
                            })
                            .setSelection(selectedIndex);
                }
                else if (DateUtils2.isNotEmpty(item) && item.equals("网络测试")) {
                    // Sends a password-reset request with fixed arguments. A non-ok reply shows
                    // the server's error as a toast, and network errors are ignored.
                    ApiClient.create(UserApiService.class).resetpwd("111", "222", "333")
                            .compose(LoadingTransformer.createTransformer())
                            .subscribe(new Observer<JSONBase<String>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            addDisposable2(d);
                                        }

                                        @Override
                                        public void onNext(JSONBase<String> stringJSONBase) {
                                            try {
                                                Log.e(logTag,"base:"+stringJSONBase.toString());
                                                if (!stringJSONBase.isOk()) {
                                                    ResultHandler.showErrorToast(stringJSONBase);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                }
                else if (DateUtils2.isNotEmpty(item) && item.equals("Location")) {
                    Log.e(logTag,"----->"+item);
                    LocationActTest.start26(NewMainAct.this);
                }

            }

        });

    }

    /**
     * When connected and ready, the update screen opens. When connected but not ready, it opens
     * once the readiness flag is set, through runAfterConnected. When disconnected, the connect
     * prompt is shown.
     */
    private void openUpdate(boolean fromOnResume){
        if (BaseAppCompatAct.bleConnected) {
            if(pendingRecordPrompt) {
                UpdateAct.launch(this);
            }else{
                Log.e(logTag,"点击太快，请稍侯在试...");
                runAfterConnected(new ReadyCallback() {
                    @Override
                    public void onReady() {
                        UpdateAct.launch(NewMainAct.this);
                    }
                });
            }
        } else {
            showNeedConnectDialog();
        }
    }
    /**
     * Flips the saved light state and updates the image, the labels and the keep-screen-on flag to
     * match. The Polish locale keeps the fixed banner in the status text.
     */
    private void toggleLight() {
        boolean lightStatus = PrefsUtil.getBoolean("light_on_off", false);
        if (lightStatus) {
            PrefsUtil.putBoolean("light_on_off", false);
            lightSwitchImage.setBackgroundResource(2131231476);
            lightStatusText.setText("");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(FlavorUtils.isPolishLocale()){
                lightHintText.setText("");
                lightStatusText.setText("ACME - oficjalny dystrybutor spawarek Example Splice w Polsce");
            }
        } else {
            PrefsUtil.putBoolean("light_on_off", true);
            lightSwitchImage.setBackgroundResource(2131231477);
            lightStatusText.setText(R.string.open_light);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(FlavorUtils.isPolishLocale()){
                lightHintText.setText(R.string.open_light);
                lightStatusText.setText("ACME - oficjalny dystrybutor spawarek Example Splice w Polsce");
            }
        }
    }

    /**
     * Applies the standard checks again (saved device, no update, connection), then opens the AiX2
     * or the standard cutter screen according to the device type.
     */
    private void openCutterSetting() {
        if (ensureDeviceSaved(-1,true)) {
            if (!AppContext.getAppInstance().isUpdateActive()) {
                if (BaseAppCompatAct.bleConnected) {
                    if(FlavorUtils.isDeviceAiX2()){
                        AiX2CutterSettingAct.start(NewMainAct.this);
                    }else {
                        CutterSettingAct.start(NewMainAct.this);
                    }
                } else {
                    showNeedConnectDialog();
                }
            } else {
                ResultHandler.showMessageText(NewMainAct.this, getString(R.string.updateding_firmware_done_entrance));
            }
        }
    }

}
