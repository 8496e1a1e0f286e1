/*
 * Provides a shared base for the app's screens: it tracks lifecycle and visibility so a subclass's
 * onLoadData runs once per created view, handles Bluetooth and location permission requests and
 * automatic connection, and sends framed commands through the Bluetooth connection manager. Frames
 * passed to parseReceivedData update the static machine status, the stored machine number and
 * per-instance counters, and can trigger a count upload and a one-shot hint dialog. Network calls,
 * timers and bus events are registered in a CompositeDisposable, a CompositeSubscription and the
 * RxBus, so that onDestroy can release them together. Log export and upload run on background
 * threads and report back through UploadLogTask and runOnUiIfAttached.
 */
package app.base.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import api.ApiClient;


import app.callback.OneArgCallback;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.base.bean.NetMsgBean_V3;
import com.norrefen.base.bean.NetMsgDB;
import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.base.rxbus.RxBus;
import com.norrefen.bluetooth.bean.Destroyable;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.newui.adapter.MessageDialogFragment;
import com.norrefen.bluetooth.ui.DeviceControlActivity;
import com.norrefen.bluetooth.ui.HintConnectAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.base.BaseBluetoothActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.RationaleDialog;
import com.yanzhenjie.permission.SettingDialog;

import server.ApiConfig;

import com.kongzue.dialogx.dialogs.MessageDialog;

import app.export.LogExcelExporter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import language.LanguageManager;

import io.reactivex.schedulers.Schedulers;

import app.network.LoadingTransformer;

import org.json.JSONObject;

import permissions.PermissionResult;
import permissions.PermissionRequest;

import logging.LogStore;

import rx.Subscription;

import app.scheduler.MainScheduler;

import com.clj.fastble.BleManager;

import storage.FileUploader;
import prefs.PrefsUtil;

import rx.subscriptions.CompositeSubscription;

import app.task.ListCallback;
import app.task.RetryableTask;
import app.task.TaskListener;

import app.util2.AppUpdater;
import app.util2.Commands;
import app.util2.CountdownTimer2;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ResultHandler;
import app.util2.UpdateCallback;

import progress.BaseProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseFragment extends Fragment
{
    /**
     * Set true in onCreate and false in onDestroy. runOnUiIfAttached reads it to drop work that is
     * posted after the fragment is destroyed.
     */
    public boolean isAttached;
    /**
     * This is static, so the normalized locale written by initLanguage is shared by every fragment
     * and is also copied into BaseAppCompatAct.localeTag.
     */
    public static String localeTag;
    public static String languageCode;
    /**
     * Static flag that parseReceivedData reads when the 600 ms timer completes. Only when it is
     * true does timerExpired become true. This class never assigns it.
     */
    public static boolean enableAutoHint;
    public static final String EMPTY = "";
    /**
     * Set true in onCreate and onResume, and false in onPause and onDestroy.
     */
    protected boolean isResumed = false;
    /**
     * Holds the last positive total parsed from a type 25 frame. Zero or negative totals leave the
     * previous value in place.
     */
    private int currentTotalTimes;
    /**
     * Guards the count upload in parseReceivedData so it runs at most once per fragment instance.
     * Nothing in this class resets it.
     */
    public boolean machineUpdated = false;
    public boolean timerExpired = false;
    public boolean isRequestingPermission = false; // 标记是否正在请求权限
    /**
     * requestBluetoothPermissions stores this callback and permissionListener notifies it.
     * requestPermissionsWithCallback does not replace it on its own, so asynchronous results go to
     * the callback stored last.
     */
    private PermissionCallback permissionCallback; // 权限回调接口
    /**
     * Receives the outcome of the request started in requestPermissionsWithCallback. Both paths
     * clear the shared rationale dialog, so the next rationale builds a fresh one.
     */
    private ListCallback permissionListener = new ListCallback()
    {
        @Override
        public void onSuccess(int requestCode, List<String> grantedPermissions)
        {
            permissionDialog = null;
            isRequestingPermission = false;
            // 处理权限允许逻辑
            for (int i = 0; i < grantedPermissions.size(); i++)
            {
            }
            if (permissionCallback != null)
            {
                permissionCallback.onGranted(requestCode);
            }
        }

        @Override
        public void onFailure(int requestCode, List<String> deniedPermissions)
        {
            permissionDialog = null;
            isRequestingPermission = false;
            // 处理权限拒绝逻辑，弹窗引导用户到设置中开启权限
            if (permissionCallback != null)
            {
                permissionCallback.onDenied();
            }
            // onDenied runs first. The settings dialog then appears only if at least one denial is
            // permanent.
            showPermissionDeniedDialog(deniedPermissions);
        }
    };
    /**
     * Static, so one settings dialog reference is shared by all fragments. Each permanent denial
     * replaces it.
     */
    private static SettingDialog settingDialog;
    /**
     * Static and shared by all fragments. showRationaleDialog reuses it until permissionListener
     * resets it to null.
     */
    public static RationaleDialog permissionDialog;
    private MessageDialogFragment loadingDialog;
    private boolean viewCreated;
    public BaseProgressDialog progressDialog;
    private final String bluetoothScanPermission = "android.permission.BLUETOOTH_SCAN";
    private final String bluetoothConnectPermission = "android.permission.BLUETOOTH_CONNECT";
    /**
     * autoConnect requests both entries when connect is denied on Android 12, or on any later
     * version. It uses scanPermissions only when scan alone is denied on Android 12.
     */
    private String[] connectScanPermissions = {bluetoothConnectPermission, bluetoothScanPermission};
    private String[] scanPermissions = {bluetoothScanPermission};
    /**
     * autoConnect sets this from its autoFlag argument.
     */
    protected int autoConnectFlag = 0;// 0是手动点击链接蓝牙  1是自动链接
    /**
     * Static, so the status decoded by any fragment instance from the latest type 27 frame is
     * visible to all instances.
     */
    protected static int machineStatus = 0;
    /**
     * App-store builds get an empty string here, which requestRequiredPermissions treats as
     * nothing to request.
     */
    protected String[] requiredPermissions = {
            FlavorUtils.isAppStoreBuild() ? "" : Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
    /**
     * Filled from a type 35 frame and saved under "machine_no". Until it is set, the count upload
     * in parseReceivedData is skipped.
     */
    private String machineNo;

    private boolean isVisibleToUser;

    /**
     * Holds RxJava 1 subscriptions from addSubscription. Once unsubscribed in onDestroy, it also
     * unsubscribes anything added later right away.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Holds RxJava 2 disposables from addDisposable3. After disposeAll, anything added is disposed
     * immediately.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String MAIN_TAB = "AnalyticsHome";

    /**
     * Always returns false. It pairs with onBecomeVisible for the two visibility callbacks.
     */
    public boolean markInvisible()
    {
        isVisibleToUser = false;
        return isVisibleToUser;
    }

    /**
     * Marks the fragment visible, then tries the lazy load, which still needs a created view and a
     * pending load. Always returns true.
     */
    public boolean onBecomeVisible()
    {
        isVisibleToUser = true;
        lazyLoadView2();
        return isVisibleToUser;
    }

    // ----------------------------------------------------------------------------------------------------------

    public void updateMachineCount(String machineNo, int countNo, BooleanCallback callback)
    {
        // 我们实例化这个接口的实例
        MachineApiService service = ApiClient
                .create(MachineApiService.class);
        // 然后调用你需要的方法
        Observable<JSONBase<String>> call = service
                .machineUpdateCnt(machineNo, countNo + "");
        // The count is sent as a decimal string, for example 1234 becomes "1234". The subscription
        // goes into disposables, so onDestroy cancels a pending request.
        call.compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> emvJsonBaseBean)
                    {
                        try
                        {
                            String data = emvJsonBaseBean.getData();
                            // The data is parsed before the callback runs. If it is not a JSON
                            // object, the exception lands in the catch and the callback is never
                            // called.
                            JSONObject datas = new JSONObject(data);
                            // The callback receives isOk before the follow-up actions below run.
                            if (callback != null) callback.onResult(emvJsonBaseBean.isOk());
                            if (emvJsonBaseBean.isOk())
                            {
                                int singleCount = datas.getInt("");
                                if (singleCount == 1)
                                {
                                    sendEmptyBytes();
                                }
                            }
                            if (emvJsonBaseBean.isOk())
                            {
                                if (emvJsonBaseBean.getCode().equals("0"))
                                {
                                    // A successful response with code "0" sets the
                                    // "first_connecte_every_open_app" preference to false.
                                    PrefsUtil.putBoolean("first_connecte_every_open_app", false);
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Network errors end here, and the callback is not called on this path.
                    @Override
                    public void onError(Throwable e)
                    {
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
    }

    /**
     * Writes the same empty array twice: once at once on the caller's thread, and again 500 ms
     * later from a new background thread.
     */
    public void sendEmptyBytes()
    {
        byte[] bytes = {};
        writeBleData(bytes);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(500);
                    writeBleData(bytes);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller must run on a Looper
     * thread. When the delay ends, runOnUiIfAttached skips the runnable if the fragment has been
     * destroyed.
     */
    public void postDelayedOnUi(final Runnable runnable, long delayTime)
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                runOnUiIfAttached(runnable);
            }
        }, delayTime);
    }

    public void runOnUiIfAttached(Runnable runnable)
    {
        // The runnable is always posted through the activity's runOnUiThread. When isAttached is
        // false it is dropped without notice.
        if (isAttached) getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        });
    }

    /**
     * The caller's list is cleared and refilled, so its earlier contents are lost. On Android 12
     * and later it holds five entries: scan, advertise, connect and the two location permissions.
     * On older versions it holds only the two location entries, so the size check below always
     * passes.
     */
    public void requestBluetoothPermissions(List<String> permissionsToRequest, PermissionCallback callback)
    {
        this.permissionCallback = callback;
        Log.e(EMPTY, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        // 根据Android版本和需要的功能来决定请求的权限
        permissionsToRequest.clear(); // 先清空原有列表

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // Android 12 及以上版本
            permissionsToRequest.add(BLUETOOTH_SCAN);          // 蓝牙扫描权限
            permissionsToRequest.add(BLUETOOTH_ADVERTISE);    // 蓝牙广播权限
            permissionsToRequest.add(BLUETOOTH_CONNECT);
        }
        permissionsToRequest.add(ACCESS_COARSE_LOCATION);
        permissionsToRequest.add(ACCESS_FINE_LOCATION);

        // 如果列表不为空，执行权限请求
        if (permissionsToRequest.size() > 0)
        {
            String[] permissionsArray = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            requestPermissionsWithCallback(permissionsArray, callback);
        }
    }

    /**
     * Does nothing when the first entry is empty, as on app-store builds. The results are only
     * logged.
     */
    public void requestRequiredPermissions()
    {
        if (requiredPermissions.length > 0 && !requiredPermissions[0].isEmpty())
        {
            requestPermissions(new UpdateCallback()
            {
                @Override
                public void onError(String error)
                {
                    LogUtils.i("failed: " + error);
                }

                @Override
                public void success()
                {
                    LogUtils.i("success: ");
                }
            }, requiredPermissions);
        }
    }

    public void requestPermissions(UpdateCallback callback, String... permissions)
    {
        // Each PermissionResult that is emitted goes to handlePermissionResult. The subscription
        // is kept in disposables.
        PermissionRequest rxPermissions = new PermissionRequest(getActivity());

        addDisposable3(rxPermissions
                .request(permissions)
                .subscribe(permission -> handlePermissionResult(callback, permissions, permission)));
    }

    public void addDisposable3(Disposable disposable)
    {
        disposables.add(disposable);
    }

    /**
     * Works on the activity of the fragment passed in, which may not be this one, and picks the
     * send method by the activity's type. DeviceControlActivity is tested first. The frame is
     * logged as hex before dispatch.
     */
    public void sendBytesToActivity(BaseFragment baseFragment, byte[] bytes)
    {
        String cmdHex = FrameCodec.bytesToHex(bytes);
        Log.e(EMPTY, "send: " + cmdHex);

        FragmentActivity mActivity = baseFragment.getActivity();
        Log.e(EMPTY, "mActivity: " + mActivity);
        if (mActivity instanceof DeviceControlActivity)
        {
            ((DeviceControlActivity) mActivity).sendMsgWithBytes(bytes);
        } else if (mActivity instanceof BaseBluetoothActivity)
        {
            ((BaseBluetoothActivity) mActivity).sendMsgWithBytes(bytes);
        } else if (mActivity instanceof BaseBLEActivity)
        {
            BaseBLEActivity bleActivity = (BaseBLEActivity) mActivity;
        }
    }

    public void openAppDetails()
    {
        // Starts a quiet update check through AppUpdater for the host activity.
        AppUpdater.getInstance().checkUpdateQuietly(getActivity());
    }

    public void addSubscription(Subscription s)
    {
        this.compositeSubscription.add(s);
    }

    /**
     * The request is sent only when NoDoubleUtils.isFastDoubleClickGetInfo() returns true.
     * Otherwise nothing happens and the callback is not called. On success the data goes to
     * AppContext.handleLoginData before the callback receives isOk.
     */
    protected void fetchUserInfo(BooleanCallback callback)
    {
        try
        {
            if (NoDoubleUtils.isFastDoubleClickGetInfo())
            {
                // 我们实例化这个接口的实例
                UserApiService service = ApiClient
                        .create(UserApiService.class);
                // 然后调用你需要的方法
                Observable<JSONBase<String>> call = service
                        .getinfo();
                call.compose(LoadingTransformer.createTransformer())
                        .subscribe(new Observer<JSONBase<String>>()
                        {
                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                addDisposable3(d);
                            }

                            @Override
                            public void onNext(JSONBase<String> emvJsonBaseBean)
                            {
                                try
                                {
                                    Log.e(EMPTY, "base:" + emvJsonBaseBean);
                                    if (emvJsonBaseBean != null)
                                    {
                                        if (emvJsonBaseBean.isOk())
                                        {
                                            String data = emvJsonBaseBean.getData();
                                            AppContext.getAppInstance().handleLoginData(data);
                                        }
                                    }
                                    if (callback != null) callback.onResult(emvJsonBaseBean.isOk());
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                            }

                            @Override
                            public void onComplete()
                            {
                            }
                        });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void unsubscribeAll()
    {
        // After unsubscribe, any later addSubscription call is cancelled immediately. The
        // isUnsubscribed check makes repeated calls harmless.
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed())
            compositeSubscription.unsubscribe();
    }

    /**
     * Runs once per emitted result. The rationale case and the permanent-denial case both report
     * the whole requested array as text, for example "[a, b]", so the callback sees the same error
     * for either.
     */
    private static void handlePermissionResult(
            UpdateCallback callback,
            String[] permissions,
            PermissionResult permission) throws Exception
    {
        com.blankj.utilcode.util.LogUtils.d(
                "requestPermission: " + permission.toString(),
                permission.name);
        if (permission.granted)
        {
            if (callback != null)
                callback.success();
        } else if (permission.shouldShowRationale)
        {
            if (callback != null)
                callback.onError(Arrays.toString(permissions));
        } else
        {
            // 永久拒绝
            if (callback != null)
                callback.onError(Arrays.toString(permissions));
        }
    }

    /**
     * An explicit macAddress takes priority over the address saved under "AUTO_CONNECTE_MACHINE".
     * autoConnectFlag records whether the call was automatic. The connect and scan permission
     * checks gate the attempt only when some address is available.
     */
    public void autoConnect(String macAddress, boolean autoFlag)
    {
        if (autoFlag)
        {
            autoConnectFlag = 1;
        } else
        {
            autoConnectFlag = 0;
        }
        String autoConnecteAddress = PrefsUtil.getString(
                "AUTO_CONNECTE_MACHINE", "");
        String connectAddress = macAddress;
        int permissionBluetoothScan = getActivity().checkCallingOrSelfPermission(bluetoothScanPermission);
        int permissionBluetoothConnect = getActivity()
                .checkCallingOrSelfPermission(bluetoothConnectPermission);
        if ((DateUtils2.hasNonBlankChar(connectAddress)
                || DateUtils2.hasNonBlankChar(autoConnecteAddress))
                && (permissionBluetoothScan == PackageManager.PERMISSION_DENIED
                || permissionBluetoothConnect == PackageManager.PERMISSION_DENIED))
        {
            // On API 31 exactly, a denied connect permission requests connect and scan; otherwise
            // only scan is requested. The request uses code 2, so the result goes to the host
            // activity's onRequestPermissionsResult, and this call returns without connecting.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S)
            {
                if (permissionBluetoothConnect == PackageManager.PERMISSION_DENIED)
                {
                    ActivityCompat.requestPermissions(getActivity(),
                            connectScanPermissions, 2);
                } else if (permissionBluetoothScan == PackageManager.PERMISSION_DENIED)
                {
                    ActivityCompat.requestPermissions(getActivity(), scanPermissions,
                            2);
                }
                return;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S)
            {
                ActivityCompat.requestPermissions(getActivity(),
                        connectScanPermissions, 2);
                return;
            }
        }
        // Below Android 12 neither branch returns, so the connection goes ahead whatever these
        // check results were.
        Log.e(EMPTY, "permissionBluetoothScan:" + permissionBluetoothScan);
        Log.e(EMPTY, "permissionBluetoothConnect:" + permissionBluetoothConnect);
        if (DateUtils2.hasNonBlankChar(connectAddress))
        {
            // An explicit address goes in the second argument and a saved address in the first.
            // Both paths then show a toast and the progress dialog, which has its own countdown.
            AutoConnectBleKit.getInstance().startAutoConnect("", connectAddress, false);

            ResultHandler.showMessageRes(getActivity(), R.string.sending_connection_request);
            showProgressDialog();
        } else if (DateUtils2.hasNonBlankChar(autoConnecteAddress))
        {
            AutoConnectBleKit.getInstance().startAutoConnect(autoConnecteAddress, "", false);
            ResultHandler.showMessageRes(getActivity(), R.string.sending_connection_request);
            showProgressDialog();
        } else
        {
            // With no address at all, the user is sent to HintConnectAct instead of connecting.
            Intent intent = new Intent();
            intent.setClass(getActivity(), HintConnectAct.class);
            startActivity(intent);
        }
    }

    /**
     * If every permission is already held, callback.onGranted(101) runs at once with the same code
     * the listener uses. Otherwise AndPermission asks with request code 101, and when the library
     * calls for a rationale, showRationaleDialog shows it.
     */
    public void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback)
    {
        if (!com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), permissions))
        {
            com.yanzhenjie.permission.AndPermission.with(this).requestCode(101)
                    .permission(permissions)
                    .callback(permissionListener)
                    .rationale(new TaskListener()
                    {
                        @Override
                        public void onTaskResult(int i, RetryableTask retryableTask)
                        {
                            // 弹出权限提醒
                            showRationaleDialog(retryableTask);
                        }
                    })
                    .start();
        } else if (callback != null)
        {
            callback.onGranted(101);
        }
    }

    public void showProgressDialog()
    {
        // Hides any earlier dialog first, so only one "progress_dialog" exists at a time.
        // Cancelling it disconnects Bluetooth, and a countdown of 10 closes it on its own.
        hideProgressDialog();
        loadingDialog = MessageDialogFragment.newInstance(
                getString(R.string.searching),
                getString(R.string.connecting),
                getString(R.string.cancel));
        loadingDialog.setListener(() -> {
            disconnectBle();
        });
        loadingDialog.show(getChildFragmentManager(), "progress_dialog");
        // 倒计时结束后关闭进度框
        CountdownTimer2.getInstance().start(10, this::dismissProgressOnUiThread);
    }

    public void hideProgressDialog()
    {
        if (loadingDialog != null)
        {
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss would throw
            // after the activity has saved its state.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }

        // 双重保险：无论通过引用是否为空，都尝试查找并 dismiss
        final FragmentManager childFm = getChildFragmentManager();
        // The tag lookup also finds a dialog that the FragmentManager restored after recreation,
        // when loadingDialog is already null.
        DialogFragment resump = (MessageDialogFragment) childFm.findFragmentByTag("progress_dialog");
        if (resump != null) resump.dismissAllowingStateLoss();
    }

    private void dismissProgressOnUiThread()
    {
        // The countdown callback may arrive after detachment. The isAdded check keeps
        // requireActivity from throwing in that case.
        if (isAdded() && getActivity() != null)
        {
            requireActivity().runOnUiThread(this::hideProgressDialog);
        }
    }

    private void disconnectBle()
    {
        // Stops auto-connect, broadcasts a disconnected state, and then destroys the BleManager,
        // in that order.
        AutoConnectBleKit.getInstance().startDisConnect();
        Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));
        BleManager.getInstance().destroy();
    }

    private void showRationaleDialog(RetryableTask retryableTask)
    {
        // Created once and reused while the static reference is non-null. The negative button
        // finishes the host activity.
        if (permissionDialog == null)
        {
            permissionDialog = com.yanzhenjie.permission.AndPermission.rationaleDialog(getActivity(), retryableTask);
            permissionDialog.setPositiveButton(
                    getActivity().getString(R.string.permission_rationale_title),
                    (dialog, which) -> {
                    });

            permissionDialog.setNegativeButton(getActivity().getString(R.string.exit),
                    (dialog, which) -> {
                        // 关闭应用
                        getActivity().finish();
                    });
        }
        permissionDialog.show();
    }

    public void postDelayedRun(final Runnable runnable, long delayTime)
    {
        // Unlike postDelayedOnUi, this runs on the calling thread's Looper and does not check
        // isAttached.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                runnable.run();
            }
        }, delayTime);
    }

    private void showPermissionDeniedDialog(List<String> deniedPermissions)
    {
        // Shows a dialog only when at least one denied permission is permanently denied. The
        // dialog uses request code 300, and its negative button finishes the host activity.
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions))
        {
            settingDialog = com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), 300);
            settingDialog.setPositiveButton(
                    getActivity().getString(R.string.permission_rationale_title),
                    (dialog, which) -> {
                    });

            settingDialog.setNegativeButton(getActivity().getString(R.string.exit),
                    (dialog, which) -> {
                        // 关闭应用
                        getActivity().finish();
                    });
            settingDialog.show();
        }
    }

    private boolean isViewCreated()
    {
        return viewCreated;
    }

    private boolean isVisibleFlag()
    {
        return isVisibleToUser;
    }

    /**
     * 是否需要重新加载数据
     */
    private boolean needsLoad = true;

    public void sendBleData(byte[] commandBytes, DataCallback callback)
    {
        // Writes with a callback for the reply. writeBleData is the send-only counterpart.
        BleConnectionManager.getInstance().writeWithCallback(commandBytes, callback);
    }

    /**
     * Subclass hook. lazyLoadView2 calls it at most once per created view, once the fragment is
     * visible.
     */
    protected void onLoadData()
    {
        // 子类加载数据
    }

    private boolean needsLoadFlag()
    {
        return needsLoad;
    }

    public void notifySettingAct(Context context)
    {
        // Acts only when the context is a SettingAct, in which case it calls handleBack. Any other
        // context, or null, is ignored.
        if (context != null)
        {
            if (context instanceof SettingAct)
            {
                ((SettingAct) context).handleBack();
            }
        }
    }

    /**
     * 是否第一次延迟加载
     */
    private boolean lazyLoadDone = false;

    protected void lazyLoadView2()
    {
        Log.e(EMPTY, "lazyLoadView()");

        // Example: if the view is created while the fragment is hidden, this returns. A later
        // onHiddenChanged(false) passes the check and loads.
        if (!isViewCreated() || !isVisibleFlag())
        {
            return;
        }
        // 既没有延迟加载标记，也不需要重新加载，则跳过
        if (!lazyLoadDone && !needsLoadFlag())
        {
            return;
        }

        // 成功触发加载后，立即标记，防止重复调用 onLoadData
        lazyLoadDone = false;
        needsLoad = false; // 加载已发起，清除强制刷新标记

        onLoadData();
    }

    protected void sendQueryCommand()
    {
        // Wraps an empty body in a CRC frame.
        writeBleData(FrameCodec.appendCrcFrame(new byte[]{}));
    }

    protected void writeBleData(byte[] commandBytes)
    {
        BleConnectionManager.getInstance().sendBytes(commandBytes);
    }

    protected void sendHandshake()
    {
        // The body is an empty prefix joined with the big-endian encoding of 0, and it is then
        // CRC-framed.
        byte[] frameBody = FrameCodec.concatNullSafe(new byte[]{}, FrameCodec.intToBigEndianBytes(0));
        byte[] commandBytes = FrameCodec.appendCrcFrame(frameBody);
        writeBleData(commandBytes);
    }

    /**
     * 连接蓝牙
     */
    protected void connectBleDevice(DataCallback callback)
    {
        boolean autoCon = PrefsUtil.getBoolean(
                "first_connecte_every_open_app", true);
        // The first command is sent at once. The second follows 300 ms later on the main
        // scheduler, and replies to both go to the same callback.
        byte[] commandBleTitle = FrameCodec.appendCrcFrame(Commands.commandBytes04);
        sendBleData(commandBleTitle, callback);
        rx.Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new OneArgCallback<Long>()
                {
                    @Override
                    public void call(Long curLFont)
                    {
                        byte[] bytes05 = Commands.commandBytes05;
                        byte[] commandBleTitle2 = FrameCodec.appendCrcFrame(bytes05);
                        sendBleData(commandBleTitle2, callback);

                    }
                });
    }

    /**
     * Path used by show and hide transactions. The path used by ViewPager hints is
     * setUserVisibleHint, and both lead to the same visibility flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Log.e(EMPTY, "onHiddenChanged() hidden:" + hidden);

        // hidden = true 表示 Fragment 正在被隐藏 (不可见)
        // hidden = false 表示 Fragment 正在显示 (可见)

        if (hidden == false)
        {
            onBecomeVisible();
        } else
        {
            markInvisible();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isResumed = false;
        // Analytics page and session tracking is skipped while isPrivateHintNeeded returns true.
        if (!FlavorUtils.isPrivateHintNeeded(getActivity().getApplicationContext()))
        {
            MobclickAgent.onPageEnd(MAIN_TAB);
            MobclickAgent.onPause(getActivity());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isResumed = true;
        // Same condition as onPause, so the start and end analytics calls stay paired.
        if (!FlavorUtils.isPrivateHintNeeded(getActivity().getApplicationContext()))
        {
            MobclickAgent.onPageStart(MAIN_TAB);
            MobclickAgent.onResume(getActivity());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * ViewPager path. It reads getUserVisibleHint after super has stored the new value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint())
        {
            onBecomeVisible();
        } else
        {
            markInvisible();
        }
    }

    /**
     * Besides any subclass use, onDestroy also calls this hook during teardown.
     */
    public abstract void initListeners();

    public abstract void onFinish();

    public abstract void onStart2();

    public abstract void onData(String data);

    /**
     * Subclasses that override this must call super. Otherwise viewCreated stays false and
     * onLoadData never runs, and progressDialog is not created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        progressDialog = new CustomProgressDialog(getActivity(), false);
        // Resetting needsLoad here gives each new view one load. Setting viewCreated before
        // lazyLoadView2 lets an already visible fragment load at once.
        this.needsLoad = true;
        this.viewCreated = true;
        lazyLoadView2();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so that visibility changes cannot trigger a load while there is no view.
        this.viewCreated = false;
    }

    /**
     * Clears the flags, destroys each registered Destroyable, and sets the list to null in finally
     * even if one destroy throws. It then calls initListeners and releases the RxJava 1, RxJava 2
     * and RxBus subscriptions, in that order.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isAttached = false;
        isResumed = false;
        try
        {
            Iterator<Destroyable> xx = destroyables.iterator();
            while (xx.hasNext())
                xx.next().destroy();
            if (destroyables != null) destroyables.clear();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            this.destroyables = null;
        }

        initListeners();
        unsubscribeAll();
        disposeAll();
        RxBus.getInstance().dispose(this);
    }

    public void disposeAll()
    {
        // After this runs, any later addDisposable3 call disposes its argument straight away.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
    }

    /**
     * Written on the refresh worker thread before the upload thread starts, for example "12-340".
     * ShowUploadDialogTask reads it.
     */
    String logSummary;

    /**
     * A worker thread loads up to 1000 of today's network messages and up to 10000 recent command
     * logs. It then starts two more threads, one for the command log, which can show a result
     * dialog, and one for the network log, which gives no feedback. isShowNow controls both the
     * toast and that dialog.
     */
    public void refreshData(boolean showDialog, boolean isShowNow)
    {
        if (isShowNow)
            ResultHandler.showToast(getString(R.string.setting) + "...");

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<NetMsgBean_V3> netList = NetMsgDB.getInstance().queryToday(1000);
                List<ReceiveSendBean_V1> logList
                        = LogStore.getInstance().queryRecent(10000);
                logSummary = netList.size() + "-" + logList.size();
                uploadLogs(isShowNow, logList);
                uploadLogFile(netList);
            }
        }).start();
    }

    // ----------------------------------------------------------------------------------------------------------

    private void uploadLogs(final boolean showDialog, final List<ReceiveSendBean_V1> logList)
    {
        new Thread(new UploadLogTask(this, logList, showDialog)).start();
    }

    private void uploadLogFile(final List<NetMsgBean_V3> netList)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The export is named from the stored MOBILE value when it is non-blank, and from
                // an empty string otherwise.
                String baseUrl = "";
                try
                {
                    String phone = PrefsUtil.getString("MOBILE", "");
                    if (DateUtils2.hasNonBlankChar(phone))
                    {
                        baseUrl = phone;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    String logFile = LogExcelExporter.exportNetMsgLog(baseUrl, netList);
                    File file = new File(logFile);
                    String url = ApiConfig.BASE_URL + "user/upload_logfile";
                    // Uploads only when the export produced an existing file. The upload result is
                    // not checked.
                    if (file.exists())
                    {
                        FileUploader.uploadFile(file, url);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets isAttached before any posted work can check it. It also needs getActivity, which is
        // available during onCreate.
        this.isAttached = true;
        this.appContext = (AppContext) getActivity().getApplicationContext();
        initLanguage();
        isResumed = true;
        subscribeEvents();
        if (!FlavorUtils.isPrivateHintNeeded(getActivity()))
        {
            // The session continuation is 1000 * 30 = 30000 ms. This configuration runs only while
            // isPrivateHintNeeded returns false.
            MobclickAgent.setSessionContinueMillis(1000 * 30);
            MobclickAgent.openActivityDurationTrack(true);
            MobclickAgent.setScenarioType(getActivity(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
    }

    public void initLanguage()
    {
        // This value is always replaced a few lines later by the app locale's language code.
        languageCode = DeviceInfo.getLanguage(getContext());
        Locale curLocale = LanguageManager.getAppLanguage(getContext());
        LanguageManager.applyLanguage(getContext());
        languageCode = curLocale.getLanguage();
        String languageTag = curLocale.toString();
        languageTag = FlavorUtils.normalizeLocale(languageTag);
        // The normalized tag is written to both static fields, so every fragment and
        // BaseAppCompatAct share it.
        BaseAppCompatAct.localeTag = localeTag = languageTag;
        try
        {
            // Blank values are replaced with an empty string.
            if (DateUtils2.isBlank(languageCode))
            {
                languageCode = "";
            }
            if (DateUtils2.isBlank(localeTag))
            {
                localeTag = "";
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Saves the normalized current locale under "lang" in the shared device info map.
        AppContext.deviceInfo.put("lang", FlavorUtils.normalizeCurrentLocale());
    }

    protected AppContext appContext;
    /**
     * Each entry is destroyed in onDestroy, and the list is then set to null.
     */
    private LinkedList<Destroyable> destroyables = new LinkedList<>();

    private void subscribeEvents()
    {
        // Events on the app-wide bus are delivered on the main thread to onRxEvent. The disposable
        // is registered under this fragment in RxBus, and RxBus.dispose(this) in onDestroy
        // releases it.
        AppContext.getAppInstance().busx().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        RxBus.getInstance().addDisposable(BaseFragment.this, d);
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        onRxEvent(o);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        Log.e(EMPTY, "BaseFragment >>>>>throwable:" + throwable);
                    }

                    @Override
                    public void onComplete()
                    {
                        Log.e(EMPTY, ">>>>>onComplete()");
                    }
                });
    }

    /**
     * Hook for subclasses. By default every bus event is ignored.
     */
    public void onRxEvent(Object obj)
    {
    }

    protected void parseReceivedData(String cleanReceived)
    {
        // The input is space-separated hex byte tokens. Token 2 selects the frame type, and more
        // than 8 tokens are needed before any type is handled.
        String[] parts = cleanReceived.split(" ");
        if (parts.length > 8)
        {
            int version = FrameCodec.hexToInt(parts[2]);
            if (version == FrameCodec.hexToInt("27"))
            {
                // Tokens 5 to 8 are joined into a 4-byte value, which goes into the static
                // machineStatus.
                machineStatus = FrameCodec.bytesToDecimalInt(FrameCodec
                        .hexStringToBytes(parts[5] + parts[6] + parts[7] + parts[8]));
            } else if (version == FrameCodec.hexToInt("25"))
            {
                // 延迟 600 毫秒
                addSubscription(rx.Observable.timer(600, TimeUnit.MILLISECONDS)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new rx.Observer<Long>()
                        {
                            @Override
                            public void onCompleted()
                            {
                                // Runs when the 600 ms timer completes. timerExpired becomes true
                                // only if the static enableAutoHint is set, and nothing in this
                                // class clears it.
                                if (enableAutoHint)
                                {
                                    timerExpired = true; // 标记为 true 表示倒计时结束了
                                }
                            }

                            @Override
                            public void onError(Throwable e)
                            {
                            }

                            @Override
                            public void onNext(Long aLong)
                            {
                                // 这里不需要处理 onNext，因为我们只关心 onCompleted 的时刻
                            }
                        }));
                // The timer is already scheduled before this length check. Tokens 9 to 12 need at
                // least 13 tokens.
                if (parts.length <= 12)
                {
                    return;
                }
                // times comes from tokens 9 to 12, and the current total from tokens 5 to 8, both
                // read as 4-byte values.
                int times = FrameCodec.bytesToDecimalInt(FrameCodec
                        .hexStringToBytes(parts[9] + parts[10] + parts[11] + parts[12]));
                int curTotalTimes = FrameCodec.bytesToDecimalInt(FrameCodec
                        .hexStringToBytes(parts[5] + parts[6] + parts[7] + parts[8]));
                if (curTotalTimes > 0)
                {
                    currentTotalTimes = curTotalTimes;
                }
                Log.e(EMPTY, "machineNo_:" + this.machineNo);
                Log.e(EMPTY, "currentTotalTimes:" + this.currentTotalTimes);
                // 跟新机器次数
                if (DateUtils2.hasNonBlankChar(this.machineNo) && this.currentTotalTimes > 0 && !machineUpdated)
                {
                    // Set before the request, so later frames do not repeat the upload even if the
                    // request fails.
                    machineUpdated = true;
                    updateMachineCount(this.machineNo, this.currentTotalTimes, null);
                }
                if (needsHintCheck == true)
                {
                    // One-shot: the flag is cleared before the checks. Example: with times 49 no
                    // dialog appears and the flag is still cleared. The dialog needs times of at
                    // least 50, no active update, and isFeatureB false.
                    needsHintCheck = false;
                    boolean isUpdate = AppContext.getAppInstance().isUpdateActive() ? true : false;
                    boolean twotestsno0 = false;
                    if (times >= 50)
                    {
                        // 如果没有在进行验证更新的过程就可以提示
                        if (!isUpdate)
                        {
                            twotestsno0 = true;
                            boolean isFeatureB = FlavorUtils.isFeatureB();
                            if (isFeatureB) twotestsno0 = false;
                            if (twotestsno0)
                            {
                                String title = getString(R.string.notice);
                                String text = getString(R.string.hint_test, ("" + times));
                                MessageDialog.show(title, text,
                                        getString(R.string.immediate_detection), getString(R.string.exit))
                                        .setCancelable(true)
                                        .setOkButtonClickListener(new OnDialogButtonClickListener()
                                        {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View view)
                                            {
                                                // The OK button posts EventEntranceReadRecord(true).
                                                Events.EventEntranceReadRecord.sendEvent(true);
                                                return false;
                                            }
                                        });
                            }
                        }
                    }
                }
            } else if (version == FrameCodec.hexToInt("35"))
            {
                // Tokens 3 and 4 give the payload length, and the payload occupies tokens 5 to
                // 4+size. Example: size 6 gives endIndex 10, which needs at least 11 tokens.
                int size = FrameCodec
                        .bytesToDecimalInt(FrameCodec.hexStringToBytes(parts[3] + parts[4]));
                int startIndex = 0 + 4;
                int endIndex = startIndex + size;
                if (size < 0 || endIndex >= parts.length)
                {
                    return;
                }

                StringBuffer sb = new StringBuffer();
                for (int i = startIndex + 1; i <= endIndex; i++)
                {
                    sb.append(parts[i]);
                }
                String hexData = sb.toString();
                byte[] bUID = FrameCodec.hexToBytesChecked(hexData);
                // The payload is read as ASCII, stored as machineNo and saved. A type 35 frame
                // must arrive before a type 25 frame for the count upload to fire.
                String uid = FrameCodec.bytesToAscii(bUID);

                this.machineNo = uid;
                PrefsUtil.putString("machine_no", machineNo);
            }
        }
    }

    /**
     * Set by subclasses or callers. parseReceivedData clears it before it evaluates the hint.
     */
    protected boolean needsHintCheck;
}
