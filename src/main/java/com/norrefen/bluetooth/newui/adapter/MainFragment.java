/*
 * Drives the app's home screen for a Bluetooth cutter. It inflates the layout, fills a
 * three-column grid with items from FlavorUtils.buildMainItems, and routes each tap by comparing
 * the tapped item's text with string resources and a few fixed labels. Most device features pass
 * one gate: a device name and address must be stored in preferences, otherwise the scan screen
 * opens; no update may be active; and enableAutoHint, which onRxEvent copies from each
 * ConnecteStateEvent, must be true. A successful connection event starts a 4.2 s timer that sets
 * timerExpired. It then either sends a sync frame plus handshake and query commands over BLE, or
 * fetches the location and calls login_apply, whose passing answer leads back to that same sync.
 * Incoming BLE frames reach onData, which tracks a busy flag and may open the emergency plan
 * screen; static fields carry the permission flag, machine number and emergency value between
 * instances.
 */
package com.norrefen.bluetooth.newui.adapter;

import app.network.LoadingTransformer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.QrManager;
import com.norrefen.bluetooth.R;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemSelectListener;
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
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.utils.QrCodeFailureState;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.base.ui.BaseFragment;
import app.base.ui.BooleanCallback;
import app.callback.OneArgCallback;
import app.location.LocationCallback;
import app.location.LocationHelper;
import app.scheduler.MainScheduler;
import app.util2.AppUpdater;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import com.blankj.utilcode.util.AppUtils;
import app.util2.ResultHandler;

import prefs.PrefsUtil;
import com.clj.fastble.BleManager;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import api.ApiClient;

import io.agora.rtmtutorial.RtmCommandUtils;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered with BleDeviceListenerHub and as the BleConnectionManager callback in setupPage, so
 * BLE frames arrive in onData; onDestroy removes it from the hub. Permission results come through
 * onRequestPermissionsResult, which forwards them to EasyPermissions with this fragment as
 * receiver.
 */
public class MainFragment extends BaseFragment implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, BleDeviceListener, DataCallback {
    /**
     * Set true only when a HavePermissionDeviceEvent reports permission, and cleared only when a
     * disconnect event arrives. While it is true, a connect event goes straight to
     * startPollingSync instead of the location and login_apply path. Because it is static, the
     * value outlives this fragment instance.
     */
    public static boolean hasPermission;
    /**
     * Machine number used by startPollingSync, which sends only the text between its first and
     * second colon. For example, "M:1234" sends "1234", while a value with no colon sends nothing.
     * It is written by HavePermissionDeviceEvent and by onLoginSuccess, which stores the device
     * name passed through loginApply.
     */
    public static String machineNo5 = "";
    /**
     * Last emergency count passed to EnterEmergencyPlanAct, either 3000 or 4000 from a 0x33 frame.
     * It is reset to 0 in onCreate, in onDestroy and when a disconnect event arrives.
     */
    public static int emergencyValue = 0;
    BaseRecyclerAdapter<MainItem> mainAdapter;
    /**
     * Stops the relogin confirmation from stacking. It is set when that dialog is shown and
     * cleared only when its button is tapped or in onCreate.
     */
    private boolean isDialogShowing = false;
    /**
     * Last connection state given to getConnectTitle. refreshMainItems passes it to
     * FlavorUtils.buildMainItems, so the grid content follows the most recent title update rather
     * than reading enableAutoHint directly.
     */
    private boolean isConnectingFlag = false;
    private View rootView;
    private ImageView logoImage;
    private TextView connectText;
    private String TAG = MainFragment.class.getSimpleName();
    private TextView titleText;
    /**
     * Read only in the article branch of handleMenuItem. Any exception while reading the top ad
     * image leaves the URI empty, and HotProductsAct still opens.
     */
    private MallConfigBean mallConfig;
    private TextView tipText;
    private boolean isLoginRequired = false;
    private String firmwareFileName = "AI8_01_Main_V02(3).bin";
    String waimaiUpdateUrl = "http://client.waimai.baidu.com/message/updatetag";
    String comicApkUrl = "http://mobile.ac.qq.com/qqcomic_android.apk";
    private TextView versionText;

    /**
     * Shared by the home, crown and online icons and by the connection text, so all four act as
     * the same connect/disconnect button.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConnectClick();
        }
    };

    /**
     * Backing list for the grid. refreshMainItems clears and refills this same instance, and
     * handleMenuItem reads the tapped label from it by adapter position, so its order must match
     * what the grid shows.
     */
    private ArrayList<MainItem> mainItems = new ArrayList<>();

    RecyclerView mainRecycler;
    /**
     * Device busy flag taken from 0x70 frames and passed to EnterEmergencyPlanAct; it is reset to
     * false on disconnect.
     */
    private boolean isBleBusy = false;

    /**
     * Returns the connection text and, as side effects, records the state in isConnectingFlag and
     * refreshes the upgrade-error row. When connected with DEVICE_NAME "C1", it yields the
     * connected label plus " C1"; with no stored name, just the label. The disconnected case also
     * hides the error row and rebuilds the grid. Any exception gives an empty title.
     */
    private String getConnectTitle(boolean isLoginFlag) {
        String title;
        // Stored before refreshMainItems runs below, so the rebuilt grid uses the new state.
        isConnectingFlag = isLoginFlag;
        try {
            refreshHintView();
            if (isLoginFlag) {
                String mDeviceName = PrefsUtil.getString("DEVICE_NAME", "");
                if (DateUtils2.isNotEmpty(mDeviceName)) {
                    title = getString(R.string.connecte_equipment) + " " + mDeviceName;
                } else {
                    title = getString(R.string.connecte_equipment);
                }
            } else {
                // When initView runs while connected, this call hides the row, and the
                // getConnectTitle(true) call that follows shows it again through refreshHintView.
                rootView.findViewById(R.id.ll_upgradeError).setVisibility(View.GONE);
                refreshMainItems();
                title = getString(R.string.disconnected);
            }
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
        }
        return title;
    }

    /**
     * Reports the machine number and location to login_apply and acts on the JSON string in the
     * response data. If is_pass is true, the session continues via onLoginSuccess. If is_pass is
     * false and is_token is false or absent, a login prompt appears but the session still
     * continues. If is_pass is false and is_token is true, a notice appears and the device is
     * disconnected. A non-ok response does nothing, and request errors are only logged.
     */
    private void loginApply(final String machineNo, String lng, String lat, String address, final boolean isLogin) {
        MachineApiService mService = ApiClient.create(MachineApiService.class);
        mService.login_apply(machineNo, lng, lat, address)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        if (base.isOk()) {
                            try {
                                JSONObject parseObject = com.alibaba.fastjson.JSON.parseObject(base.getData());
                                // getBoolean returns a Boolean. If is_pass is absent, unboxing it
                                // throws, and the outer catch ends handling with no action.
                                boolean is_pass = parseObject.getBoolean("is_pass");
                                boolean is_token = false;
                                // is_token is optional: when it is absent or unreadable, the
                                // exception is swallowed and it counts as false.
                                try {
                                    is_token = parseObject.getBoolean("is_token");
                                } catch (Exception e) {
                                }
                                if (is_pass) {
                                    onLoginSuccess(isLogin, machineNo);
                                } else {
                                    if (!is_token) {
                                        FlavorUtils.showDialog(getActivity(),
                                                getString(R.string.hint),
                                                getString(R.string.LoginRecord),
                                                getString(R.string.determine),
                                                getString(R.string.cancel),
                                                true, new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        LoginAct.launch(getActivity());
                                                        return false;
                                                    }
                                                });
                                        // Runs right after the dialog is requested, without
                                        // waiting for a button, so the session continues whichever
                                        // choice the user makes.
                                        onLoginSuccess(isLogin, machineNo);
                                    } else {
                                        FlavorUtils.showConfirmDialog(getActivity(),
                                                getString(R.string.hint),
                                                getString(R.string.set_as_current_machine),
                                                getString(R.string.determine), new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                        // The notice's button only closes it; the disconnect
                                        // happens at once, not on the tap.
                                        disconnectDevice();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets up the three-column grid over mainItems and sends taps to handleMenuItem with the
     * adapter position. It is called after initView in onCreateView, so the first refreshMainItems
     * has already filled mainItems while mainAdapter was still null.
     */
    private void initRecycler() {
        mainRecycler = rootView.findViewById(R.id.main_recycler);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainRecycler.setLayoutManager(gridLayoutManager);
        mainRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        mainAdapter = new BaseRecyclerAdapter<MainItem>(
                mainItems,
                R.layout.item_main,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        handleMenuItem(position);
                    }
                }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") MainItem model, int position) {
                try {
                    TextView textView = (TextView) holder.findViewById(R.id.tv_s0);
                    ImageView ivImg = (ImageView) holder.findViewById(R.id.iv_img);
                    if (FlavorUtils.useAltTheme()) {
                        textView.setTextColor(Color.WHITE);
                    }
                    textView.setText(model.getText());
                    Glide.with(getActivity()).load(model.getImgIcon()).into(ivImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mainRecycler.setAdapter(mainAdapter);
    }

    /**
     * 打开用户页面
     */
    private void openAccount() {
        try {
            PrefsUtil.init(getActivity());
            String token = PrefsUtil.getString("Token", "");
            // A non-empty stored Token opens the personal center; an empty or absent one opens
            // login. Exceptions are printed.
            boolean isTokenEmpty = DateUtils2.isEmpty(token);
            if (!isTokenEmpty) {
                PersonalCenterAct.launch(getActivity());
            } else {
                LoginAct.launch(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示登录消息
     */
    private void checkAuthMessages() {
        MachineApiService mService = ApiClient.create(MachineApiService.class);
        mService.login_apply_list().compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<JSONBaseArray<ApplyAuthMsgBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ApplyAuthMsgBean>> base) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onNext base:" + base.toString());
                        JSONBaseArray<ApplyAuthMsgBean> data = base.getData();
                        final ArrayList<ApplyAuthMsgBean> authMsgBeanTemp = data.getList();
                        // Only a non-empty pending list opens ShowAuthMsgDialogAct; a null or
                        // empty list is ignored. The list contents are not passed on.
                        if (authMsgBeanTemp != null && authMsgBeanTemp.size() > 0) {
                            com.blankj.utilcode.util.LogUtils.e(">>>base:authMsgBeanTemp.size:" + authMsgBeanTemp.size());
                            ShowAuthMsgDialogAct.start44(getActivity());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.blankj.utilcode.util.LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        com.blankj.utilcode.util.LogUtils.e(">>>onComplete:");
                    }
                });
    }

    /**
     * Runs once from onCreateView, after initView and initRecycler. It sets the QR scanner texts,
     * clears the stored device name, applies the theme, starts the sync service, registers the BLE
     * listener and callback, checks pending auth messages and fetches user info. Clearing
     * DEVICE_NAME makes checkDeviceConnected report false until a later connection stores a name
     * again.
     */
    private void setupPage() {
        QrManager.getInstance().setResID(new String[]{getString(R.string.transparent_qrcode),
                getString(R.string.full_transparent_bar_code_with_brackets),
                getString(R.string.no_brackets_for_complete_transparent_bar_code),
                getString(R.string.custom)});
        PrefsUtil.putString("DEVICE_NAME", "");
        rootView.findViewById(R.id.iv_fix).setVisibility(View.VISIBLE);
        if (FlavorUtils.useAltTheme()) {
            // The alternative theme swaps the backgrounds of the connect panel, add-device row and
            // divider, and hides the iv_fix view made visible just above.
            rootView.findViewById(R.id.lay_device_connect).setBackgroundResource(2131100125);
            rootView.findViewById(R.id.ll_add_device).setBackgroundResource(2131100125);
            rootView.findViewById(R.id.img_line_1).setBackgroundResource(2131100124);
            rootView.findViewById(R.id.iv_fix).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.img_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppDetails();
            }
        });
        // refreshPage runs initView a second time and then checkLoginState, so the header is
        // redrawn from the now-cleared device name.
        refreshPage();
        if (!isBleSupported()) {
            Log.e(TAG, "This device do not support BLE");
        }

        try {
            // When launched with extra_continue_upgrade true, the fragment goes straight to
            // openUpgrade, which still requires enableAutoHint and otherwise shows the
            // not-connected dialog.
            if ((getArguments() != null) && getArguments().getBoolean("extra_continue_upgrade", false)) {
                openUpgrade(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAutoSyncService();
        openAppDetails();
        FlavorUtils.setBackgroundA(logoImage);
        // Registration happens here, before onViewCreated calls autoConnect, so frames from the
        // first connection already reach onData.
        BleDeviceListenerHub.getInstance().addListener(this);
        BleConnectionManager.getInstance().setCallback(this);
        logBuildFields();
        checkAuthMessages();
        try {
            // Only a successful fetchUserInfo result continues to syncMobileToken; a thrown
            // exception is printed.
            fetchUserInfo(new BooleanCallback() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        syncMobileToken();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming opens the scan screen via openDeviceScan, which first tears down BleManager.
     */
    private void showNotConnectedDialog() {
        FlavorUtils.showConfirmDialog(getActivity(), getString(R.string.hint),
                getString(R.string.not_connect_device), getString(R.string.determine), new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        openDeviceScan();
                        return false;
                    }
                });
    }

    /**
     * Handles the read_record and ceshi items, and EventEntranceReadRecord. A missing or empty
     * Token always stops at a login prompt. ceshi opens the record list for the stored machine_no
     * without needing a stored device, while read_record goes through the common device gate.
     */
    private void handleReadRecord(String text) {
        PrefsUtil.init(getActivity());
        String token = PrefsUtil.getString("Token", null);
        boolean isTokenEmpty = DateUtils2.isEmpty(token);
        if (isTokenEmpty) {
            FlavorUtils.showDialog(getActivity(),
                    getString(R.string.hint), getString(R.string.LoginRecord),
                    getString(R.string.determine), getString(R.string.cancel),
                    true, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            LoginAct.launch(getActivity());
                            return false;
                        }
                    });
            return;
        }

        if (text.equals(getString(R.string.ceshi))) {
            String machineNo = PrefsUtil.getString("machine_no", "");
            // When connected but timerExpired is still false, the open is deferred through
            // waitThenRun with forceAction true. The list then opens when the timer expires, or
            // after about 3 s at most. When disconnected, it opens at once.
            if (!timerExpired && BaseFragment.enableAutoHint) {
                Log.e(TAG, "点击太快，请稍侯在试...");
                waitThenRun(true, new ReadyCallback() {
                    @Override
                    public void onReady() {
                        Log.e(TAG, "等待时间结束...");
                        RecordListAct.start(getActivity(), machineNo);
                    }
                });
            } else {
                RecordListAct.start(getActivity(), machineNo);
            }
            return;
        }

        // Common gate used by most device items. checkDeviceConnected(-1, true) returns false and
        // opens the scan screen when no device name and address are stored. Next, an active update
        // shows the cutter-running message. Otherwise, a live connection (enableAutoHint) opens
        // the screen, and no connection shows the not-connected dialog.
        if (!checkDeviceConnected(-1, true)) {
            return;
        }
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (BaseFragment.enableAutoHint) {
                // Reached for any text other than ceshi; only read_record opens a screen, and any
                // other text that passes the gate does nothing.
                if (text.equals(getString(R.string.read_record))) {
                    ReadRecordAct.start31(getActivity());
                }
            } else {
                showNotConnectedDialog();
            }
        } else {
            ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
        }
    }

    /**
     * Opens AllInOneFuzhuAct behind the common gate. It is used by the after-sale item on AiX
     * builds and by the AllInOneFuzhu item in Chinese locales.
     */
    private void openAllInOneFuzhu() {
        if (!checkDeviceConnected(-1, true)) {
            return;
        }
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (BaseFragment.enableAutoHint) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AllInOneFuzhuAct.class);
                startActivity(intent);
            } else {
                showNotConnectedDialog();
            }
        } else {
            ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
        }
    }

    /**
     * Behind the common gate, AiX2 devices get AiX2CutterSettingAct and others get
     * CutterSettingAct. When reached from the selfcutter item after that item's own checks, the
     * gate can run twice.
     */
    private void openCutterSetting() {
        if (!checkDeviceConnected(-1, true)) {
            return;
        }
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (BaseFragment.enableAutoHint) {
                if (FlavorUtils.isDeviceAiX2()) {
                    AiX2CutterSettingAct.start(getActivity());
                } else {
                    CutterSettingAct.start(getActivity());
                }
            } else {
                showNotConnectedDialog();
            }
        } else {
            ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
        }
    }

    /**
     * Asks before opening MachinesManagerAct. The intellect-lock item uses it when no device is
     * stored or the stored one is not connected.
     */
    private void showMachinesManager() {
        FlavorUtils.showDialog(getActivity(), getString(R.string.hint), getString(R.string.MachineManagement_showMachinesManager),
                getString(R.string.determine), getString(R.string.cancel), true, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        MachinesManagerAct.launch(getActivity());
                        return false;
                    }
                });
    }

    /**
     * When connected and timerExpired is true, UpdateAct opens at once. When connected before the
     * timer expires, it waits with forceAction false, so UpdateAct opens only if the timer expires
     * within about 3 s. When disconnected, it shows the not-connected dialog.
     */
    private void openUpgrade(boolean isUpgradeAfterRestart) {
        if (BaseFragment.enableAutoHint) {
            if (timerExpired) {
                UpdateAct.launch(getActivity());
            } else {
                Log.e(TAG, "点击太快，请稍侯在试...");
                waitThenRun(false, new ReadyCallback() {
                    @Override
                    public void onReady() {
                        UpdateAct.launch(getActivity());
                    }
                });
            }
        } else {
            showNotConnectedDialog();
        }
    }

    /**
     * 刷新首页菜单项。
     */
    private void refreshMainItems() {
        // Builds the items for the state held in isConnectingFlag and copies them into the
        // existing list. The adapter is refreshed only once initRecycler has created it, so calls
        // from the first initView just fill the list.
        ArrayList<MainItem> newItems = FlavorUtils.buildMainItems(getActivity(), isConnectingFlag);
        mainItems.clear();
        mainItems.addAll(newItems);
        if (mainAdapter != null) {
            mainAdapter.refresh(mainItems);
        }
    }

    /**
     * Returns early when no MOBILE is stored but a Token is; every other combination goes on to
     * syncMobileToken. Exceptions are printed.
     */
    private void checkLoginState() {
        try {
            String mMobile = PrefsUtil.getString("MOBILE", "");
            String mToken = PrefsUtil.getString("Token", "");
            if (DateUtils2.isEmpty(mMobile) && DateUtils2.isNotEmpty(mToken)) {
                return;
            }
            syncMobileToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a sync frame built from machineNo5, then, on the main thread, two handshakes and a
     * query at roughly 100, 200 and 300 ms. Each step is scheduled from the previous step's timer,
     * so the commands stay spaced and in order.
     */
    private void startPollingSync() {
        if ((DateUtils2.isNotEmpty(machineNo5))) {
            try {
                String[] tag = machineNo5.split(":");
                // No colon, or nothing after the first one, skips the frame, but the handshake and
                // query timers below still run. Encoding errors are printed and also do not stop
                // them.
                if (tag.length > 1) {
                    // Frame order is: header 7E 7E 63, then FrameCodec.crcToBytes of the body
                    // length, then the body, all passed through appendCrcFrame. The body is the
                    // data's bytes written as a base-16 string and parsed back with
                    // hexStringToBytes.
                    String data = tag[1];
                    if (DateUtils2.isNotEmpty(data)) {
                        String hex_1 = FrameCodec.toRadixString(data.getBytes(), 16);
                        byte[] bodyData = FrameCodec.hexStringToBytes(hex_1);
                        byte[] lenData = FrameCodec.crcToBytes(bodyData.length);
                        byte[] send_head = {(byte) 0x7E, (byte) 0x7E, (byte) 0x63};
                        byte[] message = FrameCodec.appendCrcFrame(FrameCodec.concatNullSafe(
                                FrameCodec.concatNullSafe(send_head, lenData), bodyData));
                        writeBleData(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each timer subscription goes to addDisposable3. An error at any step is ignored and ends
        // the chain there, so the later commands are not sent.
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendHandshake();
                        Observable.timer(100, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable3(d);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        sendHandshake();
                                        Observable.timer(100, TimeUnit.MILLISECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Observer<Long>() {
                                                    @Override
                                                    public void onSubscribe(Disposable d) {
                                                        addDisposable3(d);
                                                    }

                                                    @Override
                                                    public void onNext(Long aLong) {
                                                        sendQueryCommand();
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

    private void syncMobileToken() {
        String mMobile = PrefsUtil.getString("MOBILE", "");
        if (DateUtils2.isNotEmpty(mMobile)) {
            if (FlavorUtils.isChinaLocale()) {
                DateUtils2.isNotEmpty(mMobile);
            } else {
                DateUtils2.isNotEmpty(mMobile);
            }
        }
    }

    /**
     * Acts only while connected: the upgrade-error row is shown when QrCodeFailureState reports a
     * failed QR write, and hidden otherwise. While disconnected, the row is left as is;
     * getConnectTitle(false) hides it instead.
     */
    private void refreshHintView() {
        if (BaseFragment.enableAutoHint) {
            if (QrCodeFailureState.isQrCodeFailed()) {
                rootView.findViewById(R.id.ll_upgradeError).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.ll_upgradeError).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a 4.2 s RxJava 1 timer, which emits once and completes. onCompleted sets timerExpired
     * only if the device is still connected. waitThenRun, openUpgrade and the quality-control item
     * wait on that flag, and a disconnect event resets it to false.
     */
    private void scheduleUpgradeCheck() {
        addSubscription(rx.Observable.timer(4200, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        if (enableAutoHint) {
                            timerExpired = true;
                        }
                    }

                    @Override
                    public void onError(Throwable arg0) {
                    }

                    @Override
                    public void onNext(Long arg0) {
                    }
                }));
    }

    /**
     * The "auto_sysn_messages" extra is added as false only when isFirstSync returns true. The
     * service is started in every case, and failures are only logged.
     */
    private void startAutoSyncService() {
        try {
            Intent BootIntent = new Intent(getActivity(), AutoSyncService.class);
            boolean canStart = AlarmSettings.isFirstSync(getActivity());
            if (canStart) {
                BootIntent.putExtra("auto_sysn_messages", false);
            }
            getActivity().startService(BootIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates the public fields of android.os.Build and reads each one; only access failures are
     * printed.
     */
    private void logBuildFields() {
        Log.e(TAG, "testGet()");
        for (Field field : Build.class.getFields()) {
            try {
                Object value = field.get(field.getName());
            } catch (IllegalAccessException | IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Checks the package manager for the BLE feature; setupPage only logs a false result.
     */
    private boolean isBleSupported() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Binds the header views and their listeners, sets the titles and version text, and fills the
     * grid. It runs from onCreateView and again on each refreshPage call, rewiring the same
     * listeners each time.
     */
    private void initView() {
        connectText = rootView.findViewById(R.id.tv_s7);
        rootView.findViewById(R.id.img_home).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_crown).setOnClickListener(clickListener);
        rootView.findViewById(R.id.img_on_lines).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_s7).setOnClickListener(clickListener);
        // Tapping the upgrade-error row offers a retry. Confirming clears the config-done flag,
        // restarts the handshake and registers a listener that refreshes the row when the result
        // comes back.
        rootView.findViewById(R.id.ll_upgradeError).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlavorUtils.showDialog(getActivity(),
                        getString(R.string.hint),
                        getString(R.string.upgradeError),
                        getString(R.string.determine),
                        getString(R.string.ok),
                        true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                BleDeviceManager.getInstance().setConfigDone(false);
                                BleDeviceManager.getInstance().startHandshake();
                                BleDeviceManager.getInstance().setListener(new BleDeviceManager.ResultListener() {
                                    @Override
                                    public void onResult(boolean success) {
                                        refreshHintView();
                                    }
                                });
                                return false;
                            }
                        });
            }
        });
        // The disconnected title is always set first, which rebuilds the grid with false. When
        // connected, the next call flips isConnectingFlag to true, and refreshMainItems at the end
        // rebuilds the grid for the connected state.
        connectText.setText(getConnectTitle(false));
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getString(R.string.app_name));
        ((TextView) rootView.findViewById(R.id.tv_device_connect)).setText(getString(R.string.link_status));
        if (BaseFragment.enableAutoHint) {
            connectText.setText(getConnectTitle(true));
        }
        titleText = rootView.findViewById(R.id.title_text);
        tipText = rootView.findViewById(R.id.tip_text);
        PrefsUtil.getBoolean("light_on_off", false).booleanValue();
        // The Polish locale shows the tip view with a fixed distributor title and an empty tip;
        // other locales hide the tip.
        if (FlavorUtils.isPolishLocale()) {
            tipText.setVisibility(View.VISIBLE);
            titleText.setText("Acme - oficjalny dystrybutor spawarek Contoso w Polsce");
            tipText.setText("");
        } else {
            tipText.setVisibility(View.GONE);
        }
        logoImage = rootView.findViewById(R.id.logo_image);

        versionText = rootView.findViewById(R.id.app_version_text);
        // Prefixes the version name, so "2.1.0" is shown as " V 2.1.0".
        String versionName = DeviceInfo.getVersionName(getActivity());
        versionText.setText(" V " + versionName);
        refreshMainItems();
    }

    /**
     * Dispatches a grid tap by the item's label. An out-of-range position leaves the label empty,
     * which matches no branch. Branches are tried in order and the first equal label wins; most
     * compare against localized strings, a few against fixed text. A true
     * RTM_SERVICE_LOGIN_SUCCESS preference lets the heating-time, fiber-type, tishen, AiX2
     * selfcutter and autocuttersetting items skip the device gate.
     */
    private void handleMenuItem(int position) {
        boolean isServerLoged = PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
        String title = "";
        try {
            title = mainItems.get(position).getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.jiaocheng))) {
            StudyAct.start(getActivity());
        } else if (DateUtils2.isNotEmpty(title) && title.equals("读取记录新方法")) {
            if (!checkDeviceConnected(-1, true)) {
                return;
            }
            if (!AppContext.getAppInstance().isUpdateActive()) {
                if (BaseFragment.enableAutoHint) {
                    NewReadRecordActDemo.start29(getActivity());
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
            }
        } else if (DateUtils2.isNotEmpty(title) && (title.equals(getString(R.string.read_record)) || title.equals(getString(R.string.ceshi)))) {
            handleReadRecord(title);
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.intellect_lock))) {
            PrefsUtil.init(getActivity());
            String token = PrefsUtil.getString("Token", null);

            // Requires a Token. With one, checkDeviceConnected(-1, false) does not open the scan
            // screen; no stored device, or a stored but unconnected one, shows the
            // machines-manager prompt instead.
            if (DateUtils2.isEmpty(token)) {
                FlavorUtils.showDialog(getActivity(),
                        getString(R.string.hint), getString(R.string.LoginManager),
                        getString(R.string.determine), getString(R.string.cancel),
                        true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                LoginAct.launch(getActivity());
                                return false;
                            }
                        });
            } else {
                if (checkDeviceConnected(-1, false)) {
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseFragment.enableAutoHint) {
                            IntellectLockAct.launch(getActivity());
                        } else {
                            showMachinesManager();
                        }
                    } else {
                        ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                    }
                } else {
                    showMachinesManager();
                }
            }

        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.FiberheatingTime))) {
            if (isServerLoged) {
                HeatTimeAct.start18(getActivity());
            } else {
                if (!checkDeviceConnected(-1, true)) {
                    return;
                }
                if (!AppContext.getAppInstance().isUpdateActive()) {
                    if (BaseFragment.enableAutoHint) {
                        HeatTimeAct.start18(getActivity());
                    } else {
                        showNotConnectedDialog();
                    }
                } else {
                    ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.setFiberType))) {
            if (isServerLoged) {
                FiberTypeAct.start17(getActivity());
            } else {
                if (!checkDeviceConnected(-1, true)) {
                    return;
                }
                if (!AppContext.getAppInstance().isUpdateActive()) {
                    if (BaseFragment.enableAutoHint) {
                        FiberTypeAct.start17(getActivity());
                    } else {
                        showNotConnectedDialog();
                    }
                } else {
                    ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.discharge_calibration))) {
            if (!checkDeviceConnected(-1, true)) {
                return;
            }
            if (!AppContext.getAppInstance().isUpdateActive()) {
                // On a connected device, the user confirms before NewDischargeCorrectionAct opens.
                if (BaseFragment.enableAutoHint) {
                    FlavorUtils.showDialog(getActivity(),
                            getString(R.string.hint), getString(R.string.start_self_calibrating_function),
                            getString(R.string.determine), getString(R.string.cancel),
                            true, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    NewDischargeCorrectionAct.launch(getActivity());
                                    return false;
                                }
                            });
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.tishen))) {
            if (isServerLoged) {
                SettingAct.start43(getActivity());
            } else {
                if (!checkDeviceConnected(-1, true)) {
                    return;
                }
                if (!AppContext.getAppInstance().isUpdateActive()) {
                    if (BaseFragment.enableAutoHint) {
                        SettingAct.start43(getActivity());
                    } else {
                        showNotConnectedDialog();
                    }
                } else {
                    ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.selfcutter))) {
            if (FlavorUtils.isDeviceAiX2()) {
                if (isServerLoged) {
                    AiX2CutterSettingAct.start(getActivity());
                } else {
                    if (!checkDeviceConnected(-1, true)) {
                        return;
                    }
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseFragment.enableAutoHint) {
                            AiX2CutterSettingAct.start(getActivity());
                        } else {
                            showNotConnectedDialog();
                        }
                    } else {
                        ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                    }
                }
            } else {
                // Unlike the AiX2 path, a server login here still runs the gate inside
                // openCutterSetting, so the scan screen opens anyway when no device is stored.
                if (isServerLoged) {
                    openCutterSetting();
                } else {
                    if (!checkDeviceConnected(-1, true)) {
                        return;
                    }
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseFragment.enableAutoHint) {
                            openCutterSetting();
                        } else {
                            showNotConnectedDialog();
                        }
                    } else {
                        ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                    }
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.fiberlight))) {
            PrefsUtil.getString("DEVICE_NAME", "");
            if (!checkDeviceConnected(-1, true)) {
                return;
            }
            if (!AppContext.getAppInstance().isUpdateActive()) {
                if (BaseFragment.enableAutoHint) {
                    FiberLightAct.launch(getActivity());
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.replace_electrode))) {
            PrefsUtil.init(getActivity());
            String token = PrefsUtil.getString("Token", null);

            if (DateUtils2.isEmpty(token)) {
                FlavorUtils.showDialog(getActivity(),
                        getString(R.string.hint), getString(R.string.LoginChangeelectrode),
                        getString(R.string.determine), getString(R.string.cancel),
                        true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                LoginAct.launch(getActivity());
                                return false;
                            }
                        });
            } else {
                // With a Token, only the connection state matters here: there is no stored-device
                // check and no active-update check.
                try {
                    if (BaseFragment.enableAutoHint) {
                        ReplaceElectrodeAct.start34(getActivity());
                    } else {
                        showNotConnectedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.after_sale_service))) {
            // AiX builds go to openAllInOneFuzhu. Other builds choose by languageCode: Chinese
            // opens AfterServiceAct with the connection state, and other languages open
            // SaleServiceENAct.
            if (FlavorUtils.isAiX()) {
                openAllInOneFuzhu();
            } else {
                if (FlavorUtils.isChineseLocale(languageCode)) {
                    AfterServiceAct.start(getActivity(), BaseFragment.enableAutoHint);
                } else {
                    SaleServiceENAct.start38(getActivity());
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.article))) {
            String img_uri = "";
            try {
                img_uri = mallConfig.getAd_idx_top().getImg_uri();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HotProductsAct.launch(getActivity(), img_uri);
        } else if (DateUtils2.isNotEmpty(title) && title.equals("申请售后")) {
            SaleServiceListAct.start(getActivity());
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.yanshitiaoxing))) {
            PrefsUtil.init(getActivity());
            String token = PrefsUtil.getString("Token", null);

            if (DateUtils2.isEmpty(token)) {
                FlavorUtils.showDialog(getActivity(),
                        getString(R.string.hint), getString(R.string.Loginmap),
                        getString(R.string.determine), getString(R.string.cancel),
                        true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                LoginAct.launch(getActivity());
                                return false;
                            }
                        });
            } else {
                // With a Token, the map screen opens; no device is needed.
                LocationAddressMapAct.start(getActivity());

            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.language_switch))) {
            OnClickLanguageSwitch(null);
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.upgrade))) {
            checkUpgrade();
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.intellect_manage))) {
            // Requires a Token and reuses the LoginRecord prompt text when none is stored.
            String token = PrefsUtil.getString("Token", null);
            if (DateUtils2.isEmpty(token)) {
                FlavorUtils.showDialog(getActivity(),
                        getString(R.string.hint), getString(R.string.LoginRecord),
                        getString(R.string.determine), getString(R.string.cancel),
                        true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                LoginAct.launch(getActivity());
                                return false;
                            }
                        });
            } else {
                IntellectManageAct.start20(getActivity());
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.autocuttersetting))) {
            if (FlavorUtils.isDeviceAiX2()) {
                if (isServerLoged) {
                    AiX2CutterSettingAct.start(getActivity());
                } else {
                    if (!checkDeviceConnected(-1, true)) {
                        return;
                    }
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseFragment.enableAutoHint) {
                            AiX2CutterSettingAct.start(getActivity());
                        } else {
                            showNotConnectedDialog();
                        }
                    } else {
                        ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                    }
                }
            } else {
                if (isServerLoged) {
                    AutoKnifeSetAct.launch(getActivity());
                } else {
                    if (!checkDeviceConnected(-1, true)) {
                        return;
                    }
                    if (!AppContext.getAppInstance().isUpdateActive()) {
                        if (BaseFragment.enableAutoHint) {
                            AutoKnifeSetAct.launch(getActivity());
                        } else {
                            showNotConnectedDialog();
                        }
                    } else {
                        ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
                    }
                }
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.AllInOneFuzhu))) {
            // Outside Chinese locales this item does nothing.
            if (FlavorUtils.isChineseLocale(languageCode)) {
                openAllInOneFuzhu();
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.refresh))) {
            refreshData(true, true);
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.Reconnect))) {
            // An empty name with false is the same call that onViewCreated makes.
            autoConnect("", false);
        } else if (DateUtils2.isNotEmpty(title) && title.equals(getString(R.string.RemoteDebugging))) {
            RemoteDebugAct.start33(getActivity());
        } else if (DateUtils2.isNotEmpty(title) && title.equals("测试")) {
            // Posts a refresh event; this fragment's own handler for that event only logs it.
            Events.SaleServiceListRefreshEvent.sendEvent(true);
        } else if (DateUtils2.isNotEmpty(title) && title.equals("质检")) {
            // Quality control uses the common gate and, like openUpgrade, waits on timerExpired
            // with forceAction false when tapped too soon.
            if (!checkDeviceConnected(-1, true)) {
                return;
            }
            if (!AppContext.getAppInstance().isUpdateActive()) {
                if (BaseFragment.enableAutoHint) {
                    if (timerExpired) {
                        QualityControlAct.start30(getActivity());
                    } else {
                        Log.e(TAG, "点击太快，请稍侯在试...");
                        waitThenRun(false, new ReadyCallback() {
                            @Override
                            public void onReady() {
                                QualityControlAct.start30(getActivity());
                            }
                        });
                    }
                } else {
                    showNotConnectedDialog();
                }
            } else {
                ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
            }
        } else if (DateUtils2.isNotEmpty(title) && title.equals("二维码测试")) {
            // Test menu: whichever entry is chosen, the config-done flag is cleared first. Entry 0
            // sends the staff command, and entries 1 and 2 start a config sync with that index.
            // selectedIndex starts at -1, so no entry is preselected.
            String[] items = {"清空二维码", "重写二维码", "取消扫码开机"};
            selectedIndex = -1;
            com.kongzue.dialogx.dialogs.BottomMenu.show(items)
                    .setMessage("这里是权限确认的文本说明，这是一个演示菜单")
                    .setTitle("获得权限标题")
                    .setOnMenuItemClickListener(new OnMenuItemSelectListener<com.kongzue.dialogx.dialogs.BottomMenu>() {
                        @Override
                        public void onOneItemSelect(com.kongzue.dialogx.dialogs.BottomMenu dialog, CharSequence text, int index, boolean b) {
                            selectedIndex = index;
                            com.kongzue.dialogx.dialogs.PopTip.show("已选择：" + items[selectedIndex]);
                            BleDeviceManager.getInstance().setConfigDone(false);
                            if (index == 0) {
                                BleDeviceManager.getInstance().sendStaffCommand();
                            } else if (index == 1 || index == 2) {
                                BleDeviceManager.getInstance().startConfigSync(index);
                            }
                        }
                    }).setCancelButton("关闭", new OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.BottomDialog>() {
                @Override
                public boolean onClick(com.kongzue.dialogx.dialogs.BottomDialog dialog, View v) {
                    return false;
                }
            }).setSelection(selectedIndex);
        } else if (DateUtils2.isNotEmpty(title) && title.equals("网络测试")) {
            // Calls resetpwd with fixed arguments. A non-ok answer is shown through
            // ResultHandler.showErrorToast, and request errors are ignored.
            UserApiService mService = ApiClient.create(UserApiService.class);
            mService.resetpwd("111",
                    "222",
                    "333")
                    .compose(LoadingTransformer.createTransformer())
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable3(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            try {
                                Log.e(TAG, "base:" + base.toString());
                                if (!base.isOk()) {
                                    ResultHandler.showErrorToast(base);
                                }
                            } catch (Exception e) {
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
        } else if (DateUtils2.isNotEmpty(title) && title.equals("Location")) {
            Log.e(TAG, "----->Location");
            LocationActTest.start26(getActivity());
        }
    }

    /**
     * 打开设备扫描页面
     */
    private void openDeviceScan() {
        try {
            // BleManager is destroyed before the scan screen opens; a failure here is printed and
            // does not stop the launch. The current connection state is passed as
            // extras_connecte_state.
            BleManager.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceScanActivity.class);
        intent.putExtra("extras_connecte_state", enableAutoHint);
        startActivity(intent);
    }

    /**
     * 检测设备是否已连接,并决定是否打开设备列表
     *
     * @return 是否连接
     */
    private boolean checkDeviceConnected(int position, boolean jumpToDeviceScanAct) {
        Intent intent = new Intent();
        PrefsUtil.init(getActivity());
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        String deviceAddress = PrefsUtil.getString("DEVICE_ADDRESS", "");
        // Connected here means both DEVICE_NAME and DEVICE_ADDRESS are stored, not that a link is
        // live. For example, a stored address with an empty name counts as not connected, and
        // setupPage clears the name at startup.
        boolean isDeviceConnected = (!DateUtils2.isEmpty(deviceName) && !DateUtils2.isEmpty(deviceAddress));
        if (isDeviceConnected) {
            return true;
        }
        // 没有连接过设备
        if (jumpToDeviceScanAct) {
            // Only when asked, the scan screen opens with EXTRAS_TO_NEXT and the caller's
            // position; every caller here passes -1.
            intent.setClass(getActivity(), DeviceScanActivity.class);
            intent.putExtra("EXTRAS_TO_NEXT", true);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Header tap. With an update active, it only shows the cutter-running message. When connected,
     * it asks to disconnect and names the stored device if there is one. When disconnected, it
     * opens the scan screen.
     */
    private void onConnectClick() {
        if (!AppContext.getAppInstance().isUpdateActive()) {
            if (BaseFragment.enableAutoHint) {
                PrefsUtil.init(getActivity());
                String name = PrefsUtil.getString("DEVICE_NAME", "");
                String deviceNoTitle = "";
                if (!DateUtils2.isEmpty(name)) {
                    deviceNoTitle = getString(R.string.connect_title) + name;
                }
                try {
                    FlavorUtils.showDialog(getActivity(),
                            getString(R.string.hint), deviceNoTitle + " " + getActivity().getString(R.string.cutController_onConnectClick),
                            getString(R.string.determine), getString(R.string.cancel),
                            false, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    disconnectDevice();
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
            ResultHandler.showMessageText(getActivity(), getString(R.string.tip_tips_cutter_running));
        }
    }

    /**
     * Stops the auto-connect kit, posts a disconnected ConnecteStateEvent that onRxEvent treats as
     * a disconnect, then destroys BleManager.
     */
    private void disconnectDevice() {
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    /**
     * Requests a location. Once located, it stores the GPS on AppContext and calls loginApply with
     * longitude, latitude and address converted to strings, so a null address is sent as "null".
     * Nothing is sent until a location arrives.
     */
    public void bindLocation(String mDeviceName, boolean isLogin) {
        LocationHelper.getInstance().getLocation(getActivity(),
                new LocationCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLocated(Gps gps) {
                        try {
                            AppContext.getAppInstance().setGps(gps);
                            loginApply(mDeviceName, gps.getWgLon() + "", gps.getWgLat() + "", gps.getAddrs() + "", isLogin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Upgrade item: without a stored device the scan screen opens; otherwise openUpgrade decides.
     */
    public void checkUpgrade() {
        if (!checkDeviceConnected(-1, true)) {
            return;
        }
        openUpgrade(false);
    }

    /**
     * Messages are space-separated hex bytes. Frames starting with 7E 7E 45 are dropped before
     * anything else. The rest go to parseReceivedData and, when there are more than eight tokens,
     * are dispatched on the byte at index 2, so indices up to 8 are readable.
     */
    @Override
    public void onData(String message) {
        if (message.startsWith("7E 7E 45")) {
            return;
        }
        parseReceivedData(message);
        String[] messageSplit = message.split(" ");
        if (messageSplit.length > 8) {
            switch (FrameCodec.hexToInt(messageSplit[2])) {
                case 0x27:
                    break;
                // For command 0x70, the byte at index 5 sets the busy flag: 66 clears it, 67 sets
                // it, and any other value keeps it. For example, "7E 7E 70 00 01 67 ..." marks the
                // device busy.
                case 0x70:
                    int time = FrameCodec.hexToInt(messageSplit[5]);
                    if (time == FrameCodec.hexToInt("66")) {
                        isBleBusy = false;

                    } else if (time == FrameCodec.hexToInt("67")) {
                        isBleBusy = true;
                    }
                    break;
                case 0x33:
                    // For 0x33, the four bytes at indices 5 to 8 are combined into one number. The
                    // emergency plan opens only for exactly 3000 or 4000, when machineStatus has
                    // reached that same value and the fragment is resumed.
                    String bytesStr = messageSplit[5] + messageSplit[6] + messageSplit[7] + messageSplit[8];
                    byte[] bytes = FrameCodec.hexStringToBytes(bytesStr);
                    int totleTimes = FrameCodec.bytesToDecimalInt(bytes);
                    Log.e(TAG, "totleTimesType: " + totleTimes);
                    if (totleTimes == 3000) {
                        if (machineStatus >= 3000 && isResumed) {
                            startEmergencyPlan(totleTimes);
                        }
                    } else if (totleTimes == 4000) {
                        if (machineStatus >= 4000 && isResumed) {
                            startEmergencyPlan(totleTimes);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null) {

                        if (!getActivity().isFinishing()) {

                            getActivity().isDestroyed();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onDeviceConnected(BleDevice bleDevice) {


    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void initListeners() {

    }

    /**
     * Handles RxBus events by type; most handlers catch and print their own exceptions.
     */
    @Override
    public void onRxEvent(Object event) {
        if (event instanceof Events.RefreshMainGridEvent) {
            Events.RefreshMainGridEvent baseEvent = (Events.RefreshMainGridEvent) event;
            if (baseEvent != null && baseEvent.success) {
                refreshMainItems();
            }
        } else if (event instanceof Events.ConnecteStateEvent) {
            try {
                Events.ConnecteStateEvent baseEvent = (Events.ConnecteStateEvent) event;
                // The event's success value becomes enableAutoHint, the connection flag used
                // throughout this class. An auto-connect event also hides the progress dialog and,
                // when autoConnectFlag is 0, shows a success message.
                enableAutoHint = baseEvent.isSuccess();
                boolean autoConnext = baseEvent.isAutoConnext();
                if (autoConnext) {
                    hideProgressDialog();
                    if (autoConnectFlag == 0) {
                        ResultHandler.showMessageRes(getActivity(), R.string.success);
                    }
                }
                // When connected, this schedules the 4.2 s timer. When disconnected, it resets
                // machineStatus, timerExpired and machineUpdated, so the next connection waits
                // again.
                needsHintCheck = enableAutoHint;
                if (needsHintCheck) {
                    scheduleUpgradeCheck();
                } else {
                    machineStatus = 0;
                    timerExpired = false;
                    machineUpdated = false;
                }
                // If connected with permission already granted, it goes straight to the sync frame
                // and commands and leaves the title unchanged. If connected without permission, it
                // updates the title, reruns refreshPage, connects the device and, unless an
                // upgrade is running, binds the location. That leads to loginApply and, when
                // passed, to startPollingSync. On disconnect, it resets the title and the static
                // flags.
                if (enableAutoHint && hasPermission) {
                    startPollingSync();
                } else {
                    if (enableAutoHint) {
                        connectText.setText(getConnectTitle(true));
                        try {
                            refreshPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            FlavorUtils.init(getActivity());
                            connectBleDevice(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs only while attached; the location step is skipped during an upgrade
                        // or when no device name is stored.
                        runOnUiIfAttached(new Runnable() {
                            @Override
                            public void run() {
                                if (!AutoConnectBleKit.getInstance().isUpgrade()) {
                                    String mDeviceName = PrefsUtil.getString("DEVICE_NAME", "");
                                    if (DateUtils2.isNotEmpty(mDeviceName)) {
                                        bindLocation(mDeviceName, false);
                                    }
                                }
                            }
                        });
                    } else {
                        connectText.setText(getConnectTitle(false));
                        isBleBusy = false;
                        hasPermission = false;
                        emergencyValue = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.ExitEvent) {
            try {
                // An exit event rechecks the stored mobile number and token.
                boolean isExit = ((Events.ExitEvent) event).isExit();
                if (isExit) {
                    checkLoginState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.SwitchLanguageEvent) {
            Events.SwitchLanguageEvent baseEvent = (Events.SwitchLanguageEvent) event;
            if (baseEvent != null) {
                String value = baseEvent.value;
                if (DateUtils2.isNotEmpty(value)) {
                    switch (value) {
                        // Only the refresh_language value is handled: the language is reloaded,
                        // then the screen is redrawn via refreshPage.
                        case "refresh_language":
                            initLanguage();
                            refreshPage();
                            break;
                    }
                }
            }
        } else if (event instanceof Events.HavePermissionDeviceEvent) {
            try {
                Events.HavePermissionDeviceEvent baseEvent = (Events.HavePermissionDeviceEvent) event;
                if (baseEvent != null) {
                    boolean permission = baseEvent.permission;
                    if (permission) {
                        // A false permission never clears the flag, but the machine number is
                        // always replaced, even by an empty value.
                        hasPermission = permission;
                    }
                    machineNo5 = baseEvent.machineNo;//设备编号
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.EventBusRelogin) {
            try {
                Events.EventBusRelogin relogin = (Events.EventBusRelogin) event;
                if (relogin != null && relogin.isOk()) {
                    runOnUiIfAttached(new Runnable() {
                        @Override
                        public void run() {
                            // The relogin prompt is skipped entirely while the app is in the
                            // background.
                            if (!AppUtils.isAppForeground()) {
                                return;
                            }
                            try {
                                // IS_FIRST_HINT_LOGIN is kept in preferences, so the relogin
                                // prompt shows at most once until that preference is cleared. The
                                // 60 ms timer delivers the prompt on the main scheduler, and
                                // isDialogShowing blocks a second copy.
                                boolean isFirstHintLogin = PrefsUtil.getBoolean("IS_FIRST_HINT_LOGIN", false);
                                if (!isFirstHintLogin) {
                                    PrefsUtil.putBoolean("IS_FIRST_HINT_LOGIN", true);
                                    rx.Observable.timer(60, TimeUnit.MILLISECONDS)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(MainScheduler.getScheduler())
                                            .subscribe(new OneArgCallback<Long>() {
                                                @Override
                                                public void call(Long aLong) {
                                                    if (!isDialogShowing) {
                                                        isDialogShowing = true;
                                                        FlavorUtils.showConfirmDialog(getActivity(), getString(R.string.hint),
                                                                getString(R.string.login_to_the_cutter_now), getString(R.string.determine),
                                                                new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                                        isDialogShowing = false;
                                                                        openAccount();
                                                                        return false;
                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.EventEntranceReadRecord) {
            try {
                Events.EventEntranceReadRecord baseEvent = (Events.EventEntranceReadRecord) event;
                if (baseEvent != null) {
                    boolean permission = baseEvent.permission;
                    if (permission) {
                        // Goes through handleReadRecord's ceshi path, so the Token check still
                        // applies.
                        handleReadRecord(getString(R.string.ceshi));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.SetEvent) {
            try {
                Events.SetEvent baseEvent = (Events.SetEvent) event;
                if (baseEvent != null && baseEvent.success) {
                    // Only a successful SetEvent calls sendEmptyBytes.
                    sendEmptyBytes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.RefreshQrcodeWriteFailedEvent) {
            try {
                Events.RefreshQrcodeWriteFailedEvent baseEvent = (Events.RefreshQrcodeWriteFailedEvent) event;
                if (baseEvent != null && baseEvent.success) {
                    // A successful QR write-failure event rechecks the upgrade-error row.
                    refreshHintView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof Events.SaleServiceListRefreshEvent) {
            Events.SaleServiceListRefreshEvent baseEvent = (Events.SaleServiceListRefreshEvent) event;
            if (baseEvent != null) {
                if (baseEvent.isRefresh) {
                    Log.e(TAG, "rxBusEventsAccept baseEvent.isRefresh:" + baseEvent.isRefresh);
                }
            }
        } else if (event instanceof Events.SendJsonToRmoteEvent) {
            Events.SendJsonToRmoteEvent baseEvent = (Events.SendJsonToRmoteEvent) event;
            if (baseEvent != null) {
                try {
                    String msg = baseEvent.msg;
                    if (DateUtils2.isNotEmpty(msg)) {
                        // JSON messages here and byte messages in the RTMEvent branch both go to
                        // RtmCommandUtils.processSendCommand; empty strings are ignored.
                        RtmCommandUtils.getInstance().processSendCommand(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event instanceof Events.RTMEvent) {
            Events.RTMEvent baseEvent = (Events.RTMEvent) event;
            if (baseEvent != null) {
                try {
                    String bytesMsg = baseEvent.bytesMsg;
                    if (DateUtils2.isNotEmpty(bytesMsg)) {
                        RtmCommandUtils.getInstance().processSendCommand(bytesMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event instanceof Events.HintMsgEvent) {
            Events.HintMsgEvent baseEvent = (Events.HintMsgEvent) event;
            try {
                String hintMsg = baseEvent.hintMsg;
                int hintType = baseEvent.hintType;
                if (DateUtils2.isNotEmpty(hintMsg)) {
                    // Non-empty hint messages show a two-button dialog whose buttons only close
                    // it.
                    com.kongzue.dialogx.dialogs.MessageDialog.show(getString(R.string.hint), hintMsg, getString(R.string.determine), getString(R.string.cancel))
                            .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 转语言
     */
    public void OnClickLanguageSwitch(View v) {
        // Takes a View so it can serve as a click handler, and the menu also calls it with null;
        // the connection state is passed to LanguageSwitchAct.
        LanguageSwitchAct.start(getActivity(), BaseFragment.enableAutoHint);
    }

    /**
     * Rebuilds the header and grid via initView, then runs checkLoginState. It is used after
     * setup, on connection and on a language change.
     */
    public void refreshPage() {
        initView();
        checkLoginState();
    }

    /**
     * Selection for the QR test menu, kept as a field so the menu listener can write it.
     */
    int selectedIndex;

    /**
     * Only when the China region is enabled is the value stored and EnterEmergencyPlanAct opened
     * with the busy flag; otherwise the frame has no effect here.
     */
    public void startEmergencyPlan(int totleTimes) {
        if (FlavorUtils.isChinaRegionEnabled()) {
            emergencyValue = totleTimes;
            EnterEmergencyPlanAct.start15(getActivity(), emergencyValue, isBleBusy);
        }
    }

    /**
     * Resets the dialog guard, the hint check and the static emergency value before the base setup
     * runs, since static fields keep values from an earlier instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isDialogShowing = false;
        needsHintCheck = false;
        emergencyValue = 0;
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: initView fills the menu list, initRecycler attaches the adapter to it, and
     * setupPage registers the listeners and runs refreshPage, which redraws with the adapter in
     * place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_main_demo, container, false);
        initView();
        initRecycler();
        setupPage();
        return rootView;
    }

    /**
     * Unregisters from the hub, clears machineStatus and the static emergency value, stops any
     * pending waitThenRun poll and clears needsHintCheck.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleDeviceListenerHub.getInstance().removeListener(this);
        machineStatus = 0;
        emergencyValue = 0;
        try {
            cancelWait();
        } catch (Exception e) {
            e.printStackTrace();
        }
        needsHintCheck = false;
    }

    /**
     * Passes results to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * On each return to the screen, it resumes any pending update dialog and rechecks login. It
     * shows HintUpgradeErrorAct when isShowOneHintAct is set and launchIfDue allows it, then
     * refreshes the upgrade-error row.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUpdater.getInstance().resumeUpdateDialog();
        checkLoginState();
        if (PrefsUtil.getBoolean("isShowOneHintAct", false)) {
            HintUpgradeErrorAct.launchIfDue(getActivity());
        }
        refreshHintView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Required permissions are requested again on every start.
        requestRequiredPermissions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Auto-connect starts only after onCreateView has run setupPage, so the BLE listener and
        // callback are already registered.
        autoConnect("", false);
    }

    /**
     * Tick count and subscription of the waitThenRun poll; cancelWait disposes the subscription.
     */
    int forceActionIndex = 0;
    private Disposable mDisposable;

    /**
     * Defers an action until timerExpired. When disconnected, it cancels any poll and runs the
     * callback at once. When connected, it shows a wait dialog that back cannot close and that is
     * dismissed after 3 s, then checks every 500 ms. The callback runs on the first tick that sees
     * timerExpired. On tick 6, about 3 s in, the poll stops, and the callback runs only if
     * forceAction is true.
     */
    public void waitThenRun(boolean forceAction, final ReadyCallback callback) {
        if (!enableAutoHint) {
            cancelWait();
            if (callback != null) {
                callback.onReady();
            }
            return;
        }
        WaitDialog.show(getString(R.string.loading_more)).setCancelable(false).setOnBackPressedListener(new com.kongzue.dialogx.interfaces.OnBackPressedListener<WaitDialog>() {
            @Override
            public boolean onBackPressed(WaitDialog waitDialog) {
                return false;
            }
        });
        postDelayedRun(new Runnable() {
            @Override
            public void run() {
                WaitDialog.dismiss();
            }
        }, 3000);
        // Disposes any poll from an earlier call, so only the latest callback can fire.
        cancelWait();
        forceActionIndex = 0;
        final int forceActionIntervalTime = 500;
        Observable.timer(forceActionIntervalTime, TimeUnit.MILLISECONDS);
        Observable.interval(forceActionIntervalTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        forceActionIndex++;
                        Log.e(TAG, "integer:" + aLong);
                        Log.e(TAG, "forceActionIndex:" + forceActionIndex);
                        // 3000 / 500 = 6, so the cutoff falls on the sixth tick, about 3 s after
                        // the start.
                        if (forceActionIndex >= 3000 / forceActionIntervalTime) {
                            cancelWait();
                            Log.e(TAG, "强制停止:");
                            if (forceAction) {
                                if (callback != null) {
                                    callback.onReady();
                                }
                            }
                            WaitDialog.dismiss();
                        }
                        if (timerExpired) {
                            cancelWait();
                            if (callback != null) {
                                callback.onReady();
                            }
                            WaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelWait();
                    }

                    @Override
                    public void onComplete() {
                        cancelWait();
                    }
                });
    }

    /**
     * Records the device name as machineNo5. With isLogin true, it reconnects via autoConnect
     * using that name; otherwise it starts the sync frame and commands. The bindLocation call in
     * onRxEvent passes false.
     */
    public void onLoginSuccess(boolean isLogin, String mDeviceName) {
        machineNo5 = mDeviceName;
        if (isLogin) {
            autoConnect(mDeviceName, true);
        } else {
            startPollingSync();
        }
    }

    /**
     * Disposes the active waitThenRun poll; with none active, or one already disposed, it does
     * nothing.
     */
    public void cancelWait() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
