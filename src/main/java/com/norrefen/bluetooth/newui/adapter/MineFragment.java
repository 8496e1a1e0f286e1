/*
 * Renders the account ("mine") screen. It shows either a login prompt or the signed-in content,
 * depending on whether a stored token exists. It fills the phone number and nickname from stored
 * preferences and wires rows for password restore, profile editing, account cancellation, privacy
 * links and logout. onCreateView runs initView before refreshLoginState, because fillMobileFields
 * and showRealName write into views that initView looks up. The head image starts a chain of
 * steps: a permission check, then a login check, then a QR scanner whose text goes to
 * handleScanResult. Logout clears local login data and posts events, and onRxEvent reacts to
 * refresh and relogin events by re-running refreshLoginState.
 */
package com.norrefen.bluetooth.newui.adapter;

import app.network.LoadingTransformer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.CancellationAccountAct;
import com.norrefen.bluetooth.ui.HintDialogAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.ModifyUserInfoAct;
import com.norrefen.bluetooth.ui.RestorePasswordAct;
import com.norrefen.bluetooth.ui.UserAgreementAct;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import app.base.ui.BaseFragment;
import app.base.ui.BooleanCallback;
import app.base.ui.PermissionCallback;
import com.kongzue.dialogx.dialogs.MessageDialog;
import api.ApiClient;
import netutils.NetworkUtils2;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.UrlParams;

import imageloader.ImageLoader2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的信息
 */
public class MineFragment extends BaseFragment {

    /**
     * Used as the tag in every Log call in this class.
     */
    private String TAG = MineFragment.class.getSimpleName();
    private View rootView;

    private TextView mobileText;
    private EditText mobileEdit, inputEdit;
    private ImageView avatarView;
    private Button logoutButton;
    private TextView privacyText;
    private View restorePasswordRow;
    private TextView icpText;
    private TextView realNameText;

    private TextView versionText;


    /**
     * 是否正在扫码
     */
    private boolean scanInProgress = false;
    /**
     * 是否正在登录或登出中
     */
    private boolean loginInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //创建View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated tree is kept in rootView because every later lookup in initView,
        // initLoginHeader and refreshLoginState goes through it.
        rootView = inflater.inflate(R.layout.ytl_p_activity01, container, false);

        // initView must run before refreshLoginState: when a token exists, refreshLoginState calls
        // fillMobileFields, which writes into mobileEdit and mobileText, and initView assigns
        // those.
        initView();
        initLoginHeader();
        refreshLoginState();

        try {
            //默认的昵称，需要查询服务器
            String realName = PrefsUtil.getString("REAL_NAME", "");
            // The server is asked only when no nickname is cached. fetchUserInfo reports through
            // the callback, and only a true result refreshes the label from preferences. Any
            // exception here is printed and the view is still returned.
            if (DateUtils2.isEmpty(realName)) {
                fetchUserInfo(new BooleanCallback() {
                    @Override
                    public void onResult(boolean value) {
                        if (value) {
                            showRealName();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached nickname on every resume, so a name stored while this screen was in
        // the background appears when the user comes back.
        showRealName();
    }

    @Override
    public void onData(String jsonText) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void initListeners() {
    }

    /**
     * 发送扫码登录指令之前，先校验是否已登录
     */
    private void requireLoginForScan() {
        // The preference store is initialised with the activity before the token is read. A
        // missing token (null default) and an empty one both count as logged out.
        PrefsUtil.init(getActivity());
        // Logged out: the dialog's confirm button opens the login screen and the scan is not
        // started, so the user must tap the scan image again after logging in.
        if (DateUtils2.isEmpty(PrefsUtil.getString("Token", null))) {
            FlavorUtils.showDialog(getActivity(), getString(R.string.V4_dialog_title), getString(R.string.V4_need_login_msg), getString(R.string.V4_global_ok), getString(R.string.V4_global_cancel), true, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog dialog, View v) {
                    LoginAct.launch(getActivity());
                    return false;
                }
            });
        } else {
            // Type 2 selects the scan title used for this flow.
            startQrScan(2);
        }
    }

    @Override
    public void onRxEvent(Object object) {
        super.onRxEvent(object);
        // Only two event types matter here, and each re-runs refreshLoginState when its own
        // success check passes. Any exception is printed and does not leave onRxEvent.
        try {

            //重新调用主界面刷新
            if (object instanceof Events.RefreshMainGridEvent) {
                Events.RefreshMainGridEvent evt = (Events.RefreshMainGridEvent) object;
                if (evt != null && evt.success) {
                    refreshLoginState();
                }
            } else if (object instanceof Events.EventBusRelogin) {
                Events.EventBusRelogin evt = (Events.EventBusRelogin) object;
                if (evt != null && evt.isOk()) {
                    refreshLoginState();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Location permissions are required only when FlavorUtils.isFeatureC() is true. In every other
     * case, or when the permissions are already held, the click goes straight to the login check.
     */
    private void onScanClicked() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        boolean has = com.yanzhenjie.permission.AndPermission.hasPermission(getActivity(), permissions);
        if (!FlavorUtils.isFeatureC() || has) {
            requireLoginForScan();
            return;
        } else {
            //提示
            MessageDialog.show(getString(R.string.V4_dialog_title), getString(R.string.V4_start_qrscan_msg), getString(R.string.V4_global_ok), getString(R.string.V4_global_cancel))
                    .setCancelable(false)
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // The permission request starts only after the user confirms the
                            // explanation dialog. Granting continues to the login check; denying
                            // shows a location error tip and ends the flow.
                            requestBluetoothPermissions(permissions, new PermissionCallback() {
                                @Override
                                public void onGranted(int requestCode) {
                                    requireLoginForScan();
                                }

                                @Override
                                public void onDenied() {
                                    FlavorUtils.showTip(getActivity(), getString(R.string.V4_global_location_error_msg));
                                }
                            });
                            return false;
                        }
                    })
                    .setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog dialog, View v) {
                            return false;
                        }
                    });
        }

    }

    public void handleScanResult(final String result) {

        Log.i(TAG, "result:" + result);

        if (DateUtils2.isNotEmpty(result) && (result.startsWith("http://") || result.startsWith("https://"))) {

            Map<String, String> map = UrlParams.parseQuery(result);
            // A null or empty map shows the failure hint. A non-empty map without a usable
            // machineId entry does nothing at all.
            if (map != null && map.size() > 0) {

                Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    // Only the first entry whose key is machineId and whose value is non-empty is
                    // used. The loop stops there even when a progress flag blocks the call.
                    if (DateUtils2.isNotEmpty(key) && key.equals("machineId") && DateUtils2.isNotEmpty(val)) {

                        // autoConnect is skipped while either progress flag is set, so such a scan
                        // has no effect.
                        if (!loginInProgress && !scanInProgress) {
                            autoConnect(val, true);
                        }
                        break;
                    }
                }
            } else {
                HintDialogAct.start19(getActivity(), getString(R.string.V4_dialog_title), getString(R.string.V4_qrcode_fail_msg), true);
            }
            return;
        }


        //外部扫码，只根据扫码长度
        if (DateUtils2.isNotEmpty(result) && result.length() == 10) {
            // The toast and the MessageEvent are sent together inside the one Runnable handed to
            // runOnUiIfAttached.
            runOnUiIfAttached(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    Events.MessageEvent.sendEvent(new Events.MessageEvent(result));
                }
            });

        }
    }

    private void initView() {

        //扫码
        ImageView headImage = rootView.findViewById(R.id.headImage);
        // The head image doubles as the scan button.
        headImage.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.drawable.V4_head_img1_kf);
        headImage.setOnClickListener((view) -> onScanClicked());

        icpText = rootView.findViewById(R.id.icp);
        mobileEdit = rootView.findViewById(R.id.mobile_edit);
        mobileText = rootView.findViewById(R.id.mobile_text);
        inputEdit = rootView.findViewById(R.id.input_edit);


        versionText = rootView.findViewById(R.id.version);

        avatarView = rootView.findViewById(R.id.avatar);

        FlavorUtils.setBackgroundB(avatarView);
        //注销
        logoutButton = rootView.findViewById(R.id.logout);


        //隐私政策的特殊模式
        privacyText = rootView.findViewById(R.id.privacyText);

        // The cancellation row is always shown, and the privacy row starts hidden. Only the
        // China-locale branch below makes it visible and fills it.
        rootView.findViewById(R.id.cancellation).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.privacyRow).setVisibility(View.GONE);

        //注销账号，默认要隐藏
        if (FlavorUtils.isChinaLocale()) {
            rootView.findViewById(R.id.privacyRow).setVisibility(View.VISIBLE);
            privacyText.setVisibility(View.VISIBLE);
            final String privacyText1 = "《隐私政策》";
            final String privacyText2 = "《注销须知》";
            final String full = privacyText1 + " " + privacyText2;
            // With full = "《隐私政策》 《注销须知》", p1 is 0 and p2 is 7 (the six characters of the first
            // title plus the space). The spans therefore cover 0 to 6 and 7 to 13.
            final int p1 = full.indexOf(privacyText1);
            final int p2 = full.indexOf(privacyText2);


            final SpannableString spanned = new SpannableString(full);
            // Each title gets a colour span and a size span of 18, where the true flag makes the
            // unit dp. SPAN_EXCLUSIVE_INCLUSIVE would only matter for text inserted at a span's
            // end, and this string is never edited.
            spanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_875FE2)), p1, p1 + privacyText1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_875FE2)), p2, p2 + privacyText2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spanned.setSpan(new AbsoluteSizeSpan(18, true), p1, p1 + privacyText1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spanned.setSpan(new AbsoluteSizeSpan(18, true), p2, p2 + privacyText2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


            // The ClickableSpan ranges match the colour ranges, so tapping either coloured title
            // opens its own agreement page. The underline is turned off, so colour alone marks the
            // link.
            spanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserAgreementAct.start(getActivity(), UserAgreementAct.ViewType.PrivacyPolicy);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);// 设置是否显示超链接的下划线
                }
            }, p1, p1 + privacyText1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            //注销须知
            spanned.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View viewit) {
                    UserAgreementAct.start(getActivity(), UserAgreementAct.ViewType.WriteOff);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);// 设置是否显示超链接的下划线
                }
            }, p2, p2 + privacyText2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


            // A highlight colour of 0 is fully transparent, so no background flashes on tap.
            // LinkMovementMethod is what lets the TextView pass touches to the ClickableSpans at
            // all.
            privacyText.setHighlightColor(0);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());

            privacyText.setText(spanned);
        }


        // The ICP text is set only when FlavorUtils.isIcpVisible() is true; otherwise the view
        // keeps its layout text.
        if (FlavorUtils.isIcpVisible()) {
            icpText.setText("蜀ICP备13021781号-6A");
        }

        //退出
        logoutButton.setOnClickListener((view) -> showLogoutDialog());

        restorePasswordRow = rootView.findViewById(R.id.restorePasswordRow);
        // The stored phone or email is read at click time, not when the view is built, so it
        // follows later changes. A failed read sends an empty string.
        restorePasswordRow.setOnClickListener(v -> {
            String mobileOrEmail = "";
            try {
                mobileOrEmail = PrefsUtil.getString("MOBILE", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), RestorePasswordAct.class);
            intent.putExtra("EXTRA_INFO_PHONE_OR_EMAIL", mobileOrEmail);
            startActivity(intent);
        });


        //真实姓名
        realNameText = rootView.findViewById(R.id.realNameText);
        // Filled here, again in onResume, and after a successful fetchUserInfo.
        showRealName();
        rootView.findViewById(R.id.modifyInfoRow).setOnClickListener(v -> ModifyUserInfoAct.launch(getActivity()));

        //注销账号
        rootView.findViewById(R.id.cancellation).setOnClickListener((view) -> {
            // Uses the same read-at-click rule as the restore-password row. The value is passed to
            // the cancellation screen as its argument.
            String mobileOrEmail = "";
            try {
                mobileOrEmail = PrefsUtil.getString("MOBILE", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            CancellationAccountAct.launch(getActivity(), mobileOrEmail);
        });

        fillMobileFields();


        // The installed version name is formatted into the V6_version string resource.
        String version = DeviceInfo.getVersionName(getActivity());
        versionText.setText(getString(R.string.V6_version, version));
    }

    private void initLoginHeader() {
        // Tapping anywhere in the login header opens the login screen.
        rootView.findViewById(R.id.loginHeader).setOnClickListener(v -> LoginAct.launch(getActivity()));


        ImageView avatarImage = rootView.findViewById(R.id.avatarImage);
        // The default avatar is loaded with memory caching skipped. refreshLoginState calls this
        // method again whenever the user is logged out, which reloads the image each time.
        ImageLoader2.newBuilder(getContext())
                .load(R.drawable.default_avatar)
                .skipMemoryCache(true)
                .shape(1)
                .radius(15)
                .into(avatarImage);


    }

    private void requestLogout() {

        // The local logout runs whatever the server answers. onError calls it too, so a failed
        // request still clears the login. A successful request reaches both onNext and onComplete,
        // but the clearing and both events happen only once.
        ApiClient.create(UserApiService.class)
                .logout()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {

                    // A per-subscription flag, set in onNext, that makes onComplete skip its own
                    // call to exitAfterLogout after a response has arrived.
                    private boolean loggedOut = false;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through addDisposable3.
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> response) {

                        try {

                            // The flag is set before exitAfterLogout runs, so onComplete skips its
                            // call even if exitAfterLogout throws here.
                            loggedOut = true;
                            exitAfterLogout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        exitAfterLogout();
                    }

                    @Override
                    public void onComplete() {
                        if (!loggedOut) {
                            exitAfterLogout();
                        }
                    }
                });
    }

    /**
     * 退出登录
     */
    private void exitAfterLogout() {
        // Order matters: stored login info is cleared first. Listeners to the two events that
        // follow, including this fragment's refreshLoginState when the event's success flag is
        // set, then read the logged-out state.
        AppContext.getAppInstance().clearLoginInfo();
        final Events.ExitEvent exitEvent = new Events.ExitEvent(true);
        Events.ExitEvent.sendEvent(exitEvent);
        //退出登录事件
        Events.RefreshMainGridEvent.sendEvent(true);
    }

    private void showLogoutDialog() {

        // The activity is read once and used both as the dialog's context and for every string.
        final Context context = getActivity();
        new AlertDialog(context).builder().setTitle(context.getString(R.string.V4_dialog_title)).setMsg(context.getString(R.string.V4_exit_system))
                .setPositiveButton(context.getString(R.string.V4_global_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With FlavorUtils.isFeatureB() the server logout is skipped and only
                        // local data is cleared. Otherwise requestLogout clears it once the
                        // request ends, whether it succeeded or failed.
                        if (FlavorUtils.isFeatureB()) {
                            //不调用登出接口，直接退出
                            exitAfterLogout();
                        } else {
                            requestLogout();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.V4_global_cancel), new View.OnClickListener() {
                    // Cancel has no action of its own.
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

    }

    /**
     * 填充手机号码字样
     */
    private void fillMobileFields() {

        //手机号码回显
        try {

            // A missing number falls back to "". An empty value leaves both views with whatever
            // text they already hold, so nothing is cleared here.
            String mobile = PrefsUtil.getString("MOBILE", "");
            Log.e(TAG, " > >>>>>>>> mUserInfoVersion1 mobile: " + mobile);
            if (DateUtils2.isNotEmpty(mobile)) {
                mobileEdit.setText(mobile);
            }

            if (DateUtils2.isNotEmpty(mobile)) {
                mobileText.setText(mobile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // Login state is decided only by whether a non-empty token is stored; nothing is checked
        // with the server.
        String token = PrefsUtil.getString("Token", "");

        final boolean loggedIn = !DateUtils2.isEmpty(token);

        final View loginLayout = rootView.findViewById(R.id.loginLayout);
        final View contentLayout = rootView.findViewById(R.id.contentLayout);

        // The token is masked as *** and never written to the log.
        Log.e(TAG, "token:" + (loggedIn ? "***" : ""));
        Log.e(TAG, "isLoggedIn:" + loggedIn);
        Log.e(TAG, "loginLayout:" + loginLayout);
        Log.e(TAG, "contentLayout:" + contentLayout);

        // Exactly one of the two layouts is visible at a time.
        loginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        // Logged out: the header click and avatar are set up again. Logged in: the phone fields
        // are refilled, which relies on initView having run.
        if (!loggedIn) {
            initLoginHeader();
        }

        //初次设置手机号信息
        if (loggedIn) {
            fillMobileFields();
        }

    }

    private void showRealName() {
        String realName = PrefsUtil.getString("REAL_NAME", "");
        // An empty nickname leaves the label unchanged. Otherwise the label shows the
        // V4_global_nick_name string, a colon and the name.
        if (DateUtils2.isNotEmpty(realName)) {
            realNameText.setText(getString(R.string.V4_global_nick_name) + ": " + realName);
        }
    }

    private void startQrScan(int type) {

        // Without a network connection the scanner does not open and nothing is shown.
        if (!NetworkUtils2.isConnected(getActivity())) {
            return;
        }
        String title = "";
        // Types 1 and 2 pick different titles, and any other value leaves the title empty. Only 2
        // is passed within this class.
        if (type == 1) {
            title = getString(R.string.detection_reporting);
        } else if (type == 2) {
            title = getString(R.string.V4_lb_scan);
        }

        // Configures the scanner for QR codes in the centre of the frame, with torch, album, zoom,
        // sound and vibration on. Looping is off, so each scan returns one result.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(getString(R.string.V2_qrscan_descripion))
                .setShowDes(true)//是否显示扫描框描述
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setNeedCrop(true)//从相册中选择的是否需要裁剪
                .setCornerColor(Color.parseColor("#33FFFFFF"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#303F9F"))//设置扫描线颜色
                .setLineSpeed(2000)//设置扫描线速度
                .setScanType(QrConfig.TYPE_QRCODE)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型（二维码还是条形码）
                .setCustombarcodeformat(57)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(com.norrefen.bluetooth.R.raw.qrscantest)//设置提示音
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleText(title)//设置Title文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置Title背景色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .setShowZoom(true)
                .setAutoZoom(false)
                .setFingerZoom(true)
                .setDoubleEngine(false)//双引擎识别
                .setScreenOrientation(1)//设置屏幕方向
                .setOpenAlbumText("选择要识别的图片")//打开相册显示文字
                .setLooperScan(false)//设置是否循环扫码
                .setLooperWaitTime(5 * 1000)//循环扫码时间间隔
                .setScanLineStyle(1)//设置扫描线样式
                .setAutoLight(false)//是否自动开启明暗模式
                .setShowVibrator(true)//扫描成功的时候震动一下
                .create();

        //启动扫码
        QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
            @Override
            public void onDenied(List<String> permissions, List<String> grantedPermissions) {
                // A camera permission refusal is only logged; this callback shows the user no
                // message.
                Log.e(TAG, "摄像头权限被拒绝！");
            }

            @Override
            public void onScanSuccess(ScanResult result) {

                // A QR result goes to handleScanResult. Any other code type reopens the scanner
                // with type 2 instead of returning to this screen.
                if (result.getType() == ScanResult.CODE_QR) {
                    handleScanResult(result.getContent());
                } else {     //如果识别到的是别的格式
                    startQrScan(2);
                }
            }
        });
    }
}
