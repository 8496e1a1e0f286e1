/*
 * Screen for setting up a remote connection in one of two modes. In local mode (type 1) a switch
 * builds an encrypted QR code from the stored mobile number and starts RTMService. In remote mode
 * (type 2) a scanned QR code, or ids saved earlier, supply the user and peer ids before the
 * service starts. The mode and both ids live in PrefsUtil under RTM_SERVICE_* keys, and
 * refreshState reads them back together with the application's login flag to set switch states,
 * visibility and clickability. Bus events for online state and login result redraw the QR code or
 * open dialogs, and onData parses space-separated hex frames.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.service.RTMService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import netutils.NetworkUtils2;
import prefs.PrefsUtil;
import crypto.CryptoManager;
import app.util2.Commands;
import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.MessageDisplay;
import app.util2.QrCodeUtils;

import io.agora.rtmtutorial.RtmCommandUtils;
import io.agora.rtmtutorial.RtmMsg;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 远程调试
 */
public class RemoteDebugAct extends BaseBLEActivity {

    private static final String TAG = "RemoteDebugAct";

    /**
     * Local-mode switch. Its checked state also decides, in updateQrVisibility, whether the scan
     * button is shown.
     */
    public CustomMenuItem switchMenuItem;

    /**
     * Remote-mode switch. It is hidden unless the stored type is 2 and the login has succeeded.
     */
    public CustomMenuItem peerMenuItem;

    /**
     * Holds the QR image. It is hidden when the peer reports online and shown again when it goes
     * offline.
     */
    public ImageView iv;

    /**
     * Built once on a worker thread in showQrCode and reused afterwards, because a new bitmap is
     * only created while this is null.
     */
    private Bitmap qrBitmap;

    /**
     * Written only from CMDisOnlineEvent handling, and only while the local switch is checked.
     */
    boolean isOnline = false;


    /**
     * 更新中控机在线/远程连接成功状态
     *
     * @param isChecked : 是否在线/是否连接成功
     */
    private void updatePeerSwitch(boolean isChecked) {
        // Unchecking also hides the row, but checking does not show it, so callers that need it
        // visible call setPeerVisible(true) themselves.
        peerMenuItem.setSwitchWidgetChecked(isChecked);
        if (!isChecked) {
            setPeerVisible(false);  //不在线
        }
    }

    private void setPeerVisible(boolean visible) {
        peerMenuItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void start33(Context context) {
        // A plain intent with no extras, so the screen always starts from the stored preferences.
        Intent intent = new Intent(context, RemoteDebugAct.class);
        context.startActivity(intent);
    }

    //显示二维码
    private void showQrBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. The bytes are then handed to Glide,
        // and dontAnimate skips the transition when the image appears.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        Glide.with(this).load(bos.toByteArray()).dontAnimate().into(iv);
    }

    /**
     * 启动远程连接服务
     */
    private void startSync2() {
        try {
            // The stored flag is only logged here. refreshState reads login state from AppContext
            // instead.
            boolean isLogin_success = PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
            Log.e(TAG, "--------> startSync(): 开启自动同步 isLogin_success:" + isLogin_success);

            Intent intent = new Intent(this, RTMService.class);
            // The extra is set to false only on the first sync. Otherwise it is left off the
            // intent.
            if (com.norrefen.bluetooth.service.reveicer.AlarmSettings.isFirstSync(this)) {
                intent.putExtra("auto_sysn_messages", false);
            }
            // refreshState runs straight after the start request, so it shows whatever login state
            // AppContext holds at that moment. Later changes arrive through onBusEvent.
            startService(intent);
            //更新UI状态相关数据
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动扫码工具
     */
    private void startScan2(int type) {
        // Without a network connection the method returns without any message, and the scanner
        // never opens.
        if (!NetworkUtils2.isConnected(this)) {
            return;
        }

        String titleText = "";
        // Only 1 and 2 choose a title. The scan button passes 0, so its scanner opens with an
        // empty title.
        if (type == 1) {
            titleText = getString(R.string.scan_text_scan_mobile);  //手机二维码
        } else if (type == 2) {
            titleText = getString(R.string.scan_tip_scan_tool);        //扫码器
        }

        // Loop scanning is off, so each launch delivers one result to the callback below, and only
        // the framed centre area is decoded.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_text_title))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#33FFFFFF"))      //设置扫描框颜色
                .setLineColor(Color.parseColor("#303F9F"))          //设置扫描线颜色
                .setLineSpeed(2000)                                 //设置扫描线速度
                .setScanType(QrConfig.TYPE_QRCODE)                  //设置扫码类型
                .setScanViewType(1)                                 //设置扫描框类型
                .setCustombarcodeformat(57)
                .setPlaySound(true)//扫描成功后播放提示音
                .setDingPath(com.norrefen.bluetooth.R.raw.qrscantest)//设置提示音
                .setIsOnlyCenter(true)//只识别框中内容
                .setTitleText(titleText)//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .setShowZoom(true)//开启手动缩放
                .setAutoZoom(false)//关闭自动缩放
                .setFingerZoom(true)//开启双指缩放
                .setDoubleEngine(false)//关闭双引擎识别
                .setScreenOrientation(1)//设置屏幕方向
                .setOpenAlbumText("选择要识别的图片")//设置打开相册title文字
                .setLooperScan(false)//关闭连扫
                .setLooperWaitTime(5 * 1000)//连扫间隔时间
                .setScanLineStyle(1)//扫描线的样式
                .setAutoLight(false)//关闭自动光感应灯
                .setShowVibrator(true)
                .create();
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult scanResult) {
                Log.e(TAG, "onScanSuccess: " + scanResult);

                // A result that is not a QR code reopens the scanner with the type 2 title, so
                // this repeats until a QR code is read or the user leaves.
                if (scanResult.getType() == ScanResult.CODE_QR) {
                    try {
                        // An exception from decryption or from any later step lands in the catch
                        // below and shows the same error text as bad content.
                        String newContent = CryptoManager.getInstance().decrypt(scanResult.getContent());

                        Log.e(TAG, "newContent:" + newContent);

                        if (DateUtils2.hasNonBlankChar(newContent) && newContent.contains("#")) {

                            // The first part becomes the user id and the second the peer id. Input
                            // such as "a#" splits into one element and is reported as invalid.
                            String[] infoList = newContent.split("#");
                            // Extra parts are ignored. For example, "u1#p1#x" splits into three
                            // elements and stores only "u1" and "p1".
                            if (infoList.length < 2) {
                                MessageDisplay.showText("二维码数据异常");
                                return;
                            }
                            // Scanning overwrites any ids saved by the local switch. Type 2 is
                            // then stored before startSync2 so that refreshState sees remote mode.
                            PrefsUtil.putString("RTM_SERVICE_USERID", infoList[0]);
                            PrefsUtil.putString("RTM_SERVICE_PEERID", infoList[1]);

                            //保存连接类型
                            PrefsUtil.putInt("RTM_SERVICE_TYEP", 2);

                            //开启远程连接服务
                            startSync2();
                        } else {
                            MessageDisplay.showText("二维码数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageDisplay.showText("二维码数据异常");
                    }
                } else {
                    startScan2(2);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> grantPermissions) {
            }

        });
    }

    /**
     * 停止远程连接
     */
    private void stopSync() {
        try {
            // activityContext is set in onCreate, so this must not run before onCreate has
            // executed.
            this.stopService(new Intent(activityContext, RTMService.class));
            //更新UI状态相关数据
            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showMessage(final int str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void initView() {
        switchMenuItem = findViewById(R.id.switch_item);
        peerMenuItem = findViewById(R.id.cm_peer);
        iv = findViewById(R.id.iv);

        //如果服务没有运行，设备智控宝免登陆成功的状态为false
        if (!RTMService.running) {
            // Without a running service the saved login flag would be out of date, so it is reset
            // to false.
            PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
        }

        switchMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                if (isChecked) {
                    //显示二维码
                    String usedId = PrefsUtil.getString("MOBILE", "");
                    // Blank numbers and numbers shorter than 6 characters make the switch do
                    // nothing else: no QR code, no saved ids, no service.
                    if (DateUtils2.hasNonBlankChar(usedId) && usedId.length() >= 6) {
                        // The peer id is the first five characters. For example, "1234567" gives
                        // peer "12345" and content "1234567#12345".
                        String peerId = usedId.substring(0, 5);

                        //生成二维码
                        String content = usedId + "#" + peerId;
                        Log.e(TAG, "content:" + content);

                        // showQrCode encrypts the content on a worker thread. The unencrypted
                        // content is what is saved under RTM_SERVICE_ENCRYPTION below.
                        showQrCode(content, true);
                        iv.setVisibility(View.VISIBLE);

                        PrefsUtil.putString("RTM_SERVICE_ENCRYPTION", content);
                        PrefsUtil.putString("RTM_SERVICE_USERID", usedId);
                        PrefsUtil.putString("RTM_SERVICE_PEERID", peerId);

                        //保存连接类型
                        PrefsUtil.putInt("RTM_SERVICE_TYEP", 1);


                        //开启远程连接服务
                        startSync2();
                    }
                } else {
                    // Turning local mode off clears the saved login flag and hides the QR image
                    // before stopSync refreshes the UI.
                    PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
                    //隐藏二维码
                    iv.setVisibility(View.GONE);

                    //关闭远程连接
                    stopSync();
                }
            }
        });
        peerMenuItem.setOnMenuCallBackListener(new CustomMenuItem.OnClickCallBackListener() {
            @Override
            public void onCall(boolean isChecked) {
                //远程控制
                if (isChecked) {
                    //获取保存的用户id和设备id
                    String userId = PrefsUtil.getString("RTM_SERVICE_USERID", "");
                    String peerId = PrefsUtil.getString("RTM_SERVICE_PEERID", "");
                    if (DateUtils2.hasNonBlankChar(userId) && DateUtils2.hasNonBlankChar(peerId)) {
                        //保存连接类型
                        PrefsUtil.putInt("RTM_SERVICE_TYEP", 2);

                        //开启远程连接服务
                        startSync2();
                    }
                } else {
                    // Both switches are made clickable again, and type 0 sends refreshState into
                    // its fallback branches.
                    switchMenuItem.setDefaultEnalbleClickble(true);
                    peerMenuItem.setDefaultEnalbleClickble(true);

                    //保存连接类型
                    PrefsUtil.putInt("RTM_SERVICE_TYEP", 0);

                    setPeerVisible(false);

                    stopSync();
                }
            }
        });

        findViewById(R.id.btnScan).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Passing 0 opens the scanner with an empty title.
                startScan2(0);
            }
        });


        findViewById(R.id.tv_reset).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                //测试指令
                RtmCommandUtils.getInstance().processSendCommand("test");
            }
        });

    }

    /**
     * Shows a wait dialog that cannot be cancelled, then builds the bitmap off the main thread and
     * shows it back on the UI thread. When isAes is false the content becomes empty and no bitmap
     * is built, so only a bitmap cached from an earlier call can appear.
     */
    private void showQrCode(final String content, final boolean isAes) {
        WaitDialog.show(getString(R.string.dialog_text_loading)).setCancelable(false).setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
            @Override
            public boolean onBackPressed(WaitDialog baseDialog) {
                return false;
            }
        });

        // A second dismiss is scheduled 10000 ms later, whether or not the worker thread has
        // finished.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                WaitDialog.dismiss();
            }
        }, 10000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String newContent = "";
                if (isAes) {
                    newContent = CryptoManager.getInstance().encrypt(content);
                } else {
                    newContent = "";
                }

                Log.e(TAG, "newContent:" + newContent);
                try {
                    // The bitmap is only built when none exists, so later calls show the first
                    // bitmap even if their content differs.
                    if (qrBitmap == null) {
                        if (DateUtils2.hasNonBlankChar(newContent)) {
                            qrBitmap = QrCodeUtils.createQrBitmap(activityContext, newContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "qrCode:" + qrBitmap);

                // Dismissing the dialog and loading the image both touch views, so they are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.dismiss();
                        if (qrBitmap != null) {
                            showQrBitmap(qrBitmap);
                        }
                    }
                });
            }
        }).start();
    }

    //更新状态
    private void refreshState() {
        //检查智控宝免登陆是否成功
        boolean isLogin_success = AppContext.getAppInstance().isRTMLoginSuccess();


        try {
            if (isLogin_success) {
                //读取连接类型
                int TYEP = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);
                // Local mode: the local switch is checked, and the peer row is unchecked, hidden
                // and made unclickable.
                if (TYEP == 1) {
                    switchMenuItem.setSwitchWidgetChecked(true);

                    updatePeerSwitch(false);
                    setPeerVisible(false);
                    peerMenuItem.setDefaultEnalbleClickble(false);
                }
                // This chains onto the type-1 check, so type 1 does not reach the else below.
                else if (TYEP == 2) {
                    switchMenuItem.setSwitchWidgetChecked(false);
                    switchMenuItem.setDefaultEnalbleClickble(false);

                    updatePeerSwitch(true);
                    setPeerVisible(true);

                } else {
                    setPeerVisible(false);
                    switchMenuItem.setDefaultEnalbleClickble(true);
                    peerMenuItem.setDefaultEnalbleClickble(true);
                }
            } else {
                // isLogin_success is false here, so the peer row is unchecked and hidden whatever
                // the type.
                updatePeerSwitch(isLogin_success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This block runs whether or not the login has succeeded. For example, with type 2 and no
        // login the peer row stays hidden, but its title still gets the user id, as in "<peer
        // label>:123456".
        try {
            //读取连接类型
            int TYEP = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);
            //获取保存的用户id
            String userId = PrefsUtil.getString("RTM_SERVICE_USERID", "");

            if (TYEP == 1) {
                setPeerVisible(false);
                // Type 1 disables the local switch view through setEnabled, on top of the
                // clickability set above.
                switchMenuItem.setEnabled(false);
            } else if (TYEP == 2) {
                if (isLogin_success) {
                    setPeerVisible(true);
                }
                try {
                    if (DateUtils2.hasNonBlankChar(userId)) {
                        peerMenuItem.setTitle(getString(R.string.rtm_menu_item_peer) + ":" + userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                setPeerVisible(false);
                switchMenuItem.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //二维码区域刷新UI
        updateQrVisibility();
    }

    //二维码区域刷新UI
    private void updateQrVisibility() {

        // Only the scan button changes here: it is hidden while local mode is checked and shown
        // otherwise. The QR image is left as it is.
        if (switchMenuItem.isSwitchWidgetChecked()) {
            findViewById(R.id.btnScan).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnScan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onData(String data) {

        // Frames beginning with this prefix are skipped before any parsing.
        if (data.startsWith("7E 7E 45")) {
            return;
        }

        // The data is space-separated hex tokens. More than 8 tokens are needed, and token 2 holds
        // the command.
        String[] strArr = data.split(" ");
        if (strArr.length > 8) {

            int cMCommand = FrameCodec.hexToInt(strArr[2]);
            String x = "35";
            Log.e(TAG, "cmd: " + cMCommand);
            Log.e(TAG, "cmd x: " + FrameCodec.hexToInt("A2"));
            if (cMCommand == FrameCodec.hexToInt(x)) {
                int len1Index = 3;
                int len2Index = 4;

                String len1 = strArr[len1Index];
                String len2 = strArr[len2Index];
                // The two length tokens are joined into one four-digit hex string, for example
                // "00" and "0A" give "000A", and FrameCodec converts it to an int.
                String len = len1 + len2;
                int PacketLength = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(len));

                // Five leading tokens come before the content. For a length of 10, PackageLen is
                // 14, so at least 15 tokens are needed for index 14 to exist.
                int PackageLen = PacketLength + 4;   //包的总长度
                if (PackageLen >= strArr.length) {
                    return;
                }

                int contentIndex = 5;
                //拼接内容（機號）
                StringBuffer buffer = new StringBuffer();
                // The inclusive range 5..PackageLen collects PacketLength tokens. For a length of
                // 10 that is tokens 5 to 14.
                for (int i = contentIndex; i <= PackageLen; i++) {
                    buffer.append(strArr[i]);
                }
                //回复机号转换
                byte[] inputs = FrameCodec.hexToBytesChecked(buffer.toString());
                // The decoded machine number is only logged and is not stored anywhere.
                String machineNo = FrameCodec.bytesToAscii(inputs);
                Log.e(TAG, "machineNo: " + machineNo);
            }
        }
    }

    @Override
    public void onStart2() {
        showMessage(R.string.data_transfer);
    }

    @Override
    public void onBusEvent(Object object) {
        // The base class handles the event first, and this screen then reacts to the two event
        // types below.
        super.onBusEvent(object);
        Log.e(TAG, "rxBusEventsAccept object:" + object);

        //更新中控机状态
        if (object instanceof Events.CMDisOnlineEvent) {
            Events.CMDisOnlineEvent statusEvent = (Events.CMDisOnlineEvent) object;
            if (statusEvent != null) {
                //更新中控机在线状态
                boolean isOnline = statusEvent.isOnline;
                // The peer switch first follows the reported online state. refreshState may then
                // override it based on login state and type.
                updatePeerSwitch(isOnline);

                //更新UI状态
                refreshState();

                //刷新二维码
                if (null != switchMenuItem && switchMenuItem.isSwitchWidgetChecked()) {

                    if (isOnline) {
                        this.isOnline = true;
                        iv.setVisibility(View.GONE);
                    } else {
                        this.isOnline = false;
                        if (iv.getVisibility() != View.VISIBLE) {
                            String content = PrefsUtil.getString("RTM_SERVICE_ENCRYPTION", "");
                            // Passing false means only the cached bitmap can reappear, since the
                            // stored content is not encrypted again.
                            showQrCode(content, false);
                            iv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        //更新智控宝连接状态
        else if (object instanceof Events.CMDLoginStateEvent) {
            final Events.CMDLoginStateEvent cldLoginStateEvent = (Events.CMDLoginStateEvent) object;
            if (cldLoginStateEvent != null) {
                //登录失败，提示重新登录
                if (!cldLoginStateEvent.isSuccess) {

                    String title = activityContext.getString(R.string.tip_connect_failed);
                    com.kongzue.dialogx.dialogs.MessageDialog.show(title,
                            getString(com.norrefen.bluetooth.R.string.account_offline_retry_hint),
                            activityContext.getString(R.string.confirm_button_text))
                            .setCancelable(false)
                            .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog dialog, View v) {

                                    RtmMsg.getInstance(RemoteDebugAct.this.getApplication()).reLogin();

                                    return false;
                                }
                            })
                            .setCancelButtonClickListener(new OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.MessageDialog>() {
                                @Override
                                public boolean onClick(com.kongzue.dialogx.dialogs.MessageDialog baseDialog, View v) {

                                    return false;
                                }
                            });
                } else {

                    //1:本地 2:远程
                    int TYEP = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);

                    // In local mode a "test" command is sent and the QR code is shown again from
                    // the saved content with encryption.
                    if (TYEP == 1) {

                        //测试中控机的回复
                        RtmCommandUtils.getInstance().processSendCommand("test");

                        String content = PrefsUtil.getString("RTM_SERVICE_ENCRYPTION", "");
                        showQrCode(content, true);

                    } else if (TYEP == 2) {

                        //测试指令
                        RtmCommandUtils.getInstance().processSendCommand("test");


                        String title = getString(R.string.tip_connect_failed);
                        String msg = getString(R.string.connect_help_server_success) + getString(R.string.success);
                        com.kongzue.dialogx.dialogs.MessageDialog.show(title,
                                msg,
                                getString(R.string.confirm_button_text))
                                .setCancelable(false)
                                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog dialog, View v) {

                                        return false;
                                    }
                                })
                                .setCancelButtonClickListener(new OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.MessageDialog>() {
                                    @Override
                                    public boolean onClick(com.kongzue.dialogx.dialogs.MessageDialog baseDialog, View v) {

                                        return false;
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        showMessage(R.string.data_transfer_complete);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is assigned before initView and refreshState because stopSync and showQrCode use
        // activityContext.
        activityContext = this;

        setContentView(R.layout.activity_remote_debug);

        initView();

        // Runs after initView because refreshState needs the views it looks up.
        refreshState();

        // After a 300 ms delay, Commands.commandBytes05 is sent on the main scheduler, with this
        // activity passed as the callback object.
        rx.Observable.timer(300L, TimeUnit.MILLISECONDS)//
                .observeOn(app.scheduler.MainScheduler.getScheduler()).subscribe(new app.callback.OneArgCallback<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sendBytesWithCallback(Commands.commandBytes05, RemoteDebugAct.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen. Repeats with a non-zero count do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
        }
        // Back key events are consumed. Other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    public void exitActivity() {
        // Simply finishes the activity. Any running RTMService is not stopped here.
        finish();
    }
}
