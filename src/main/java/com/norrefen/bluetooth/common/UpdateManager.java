/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package in the
 * background and starts the system installer. checkAppUpdate sets mContext and the notification
 * helper, sends the request and handles the reply on a Handler, where compareVersion decides
 * whether showNoticeDialog runs. Its update button calls downloadApk, which runs mdownApkRunnable
 * on a new thread. That thread streams into a temp file through copy and reports to the main
 * thread through mHandler. On DOWN_OVER, installApk checks the package name and signatures before
 * launching the installer. Progress, the stop flag, the URL and the static mUpdate are shared by
 * all these steps.
 */
package com.norrefen.bluetooth.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.util2.DateUtils2;
import app.util2.FileUtils;
import app.util2.ResultHandler;
import app.util.AppManager;
import com.google.gson.Gson;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.UpgradeInfo;
import com.norrefen.bluetooth.common.update.UpdateError;
import com.norrefen.bluetooth.netwok.Net;
import request.RequestManager;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {
    /**
     * Set by checkAppUpdate. The dialogs, strings, notifications and installs all read it, so a
     * check must run before any download or install.
     */
    Context mContext;

    private final String TAG = "UpdateManagerX";
    //下载了多少
    int progress = 0;

    //更新介绍
    String updateMsg = "";
    /**
     * Static, so it outlives this instance. The check handler writes it and downloadApk reads its
     * version for the file names.
     */
    public static UpgradeInfo mUpdate;
    //下载安装包的网络路径
    String apkUrl = "";
    //保存到手机中的路径
    String savePath = "";
    //apk文件的本地路径
    String apkFilePath = "";
    //临时下载文件的路径
    String tmpFilePath = "";
    /**
     * Only a dialog that is still showing counts as a check in progress; checkAppUpdate drops one
     * that is no longer showing.
     */
    ProgressDialog mProDialog;
    /**
     * Only one such dialog is kept; a new one dismisses the old.
     */
    private Dialog latestOrFailDialog;

    /**
     * With UPDATESTATEOTHER, an up-to-date result shows a message; with UPDATESTATEMAIN it stays
     * silent.
     */
    public static final int UPDATESTATEMAIN = 0;
    public static final int UPDATESTATEOTHER = 1;

    /**
     * Created lazily by getUpdateManager and reused afterwards.
     */
    private static UpdateManager updateManager;

    /**
     * The latest update dialog; forced updates make it non-cancelable.
     */
    public static CustomDialog noticeDialog;

    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;
    String curVersionName = "";

    /**
     * Message codes for mHandler, sent from the download thread.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_START = 3;
    /**
     * Set by the stop button and polled by copy before each chunk; downloadApk and
     * getUpdateManager clear it.
     */
    boolean interceptFlag;
    private Thread downLoadThread;

    /**
     * Milliseconds allowed between two chunks in copy.
     */
    private static final int TIME_OUT = 30 * 1000;
    /**
     * 102400 bytes, used both for the read buffer and the stream's buffer.
     */
    private static final int BUFFER_SIZE = 100 * 1024;

    /**
     * Kept so mHandler can push progress into the open update dialog; it stays null until
     * showNoticeDialog runs, hence the null checks.
     */
    CustomDialog.Builder builder;
    /**
     * Assigned in checkAppUpdate; mHandler and the download thread use it without a null check, so
     * a check must come first.
     */
    DownNotifycationUtil mDownNotifycationUtil;
    /*---------------------------------------------------
     * 下载通知
     ---------------------------------------------------*/
    Handler mHandler = new Handler() {
        // Runs on the Looper that mHandler was bound to when this object was built. Progress is in
        // percent, 0 to 100.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    Log.e(TAG, "progress:" + progress);
                    mDownNotifycationUtil.updataNotifycation(progress);
                    if (builder != null) {
                        builder.setProgress(progress);
                    }
                    break;
                case DOWN_START:
                    if (builder != null) {
                        builder.setProgress(progress);
                    }
                    break;
                case DOWN_OVER://下载完成后再来提示用户安装
                    // The notification is finished and then cancelled before the install check
                    // runs, so nothing stays in the status bar.
                    mDownNotifycationUtil.finishNotification("", "", "", "");
                    mDownNotifycationUtil.cancelNotification();// 关闭下载进度通知
                    installApk();
                    break;
                case DOWN_NOSDCARD:
                    ResultHandler.showMessageText(mContext, mContext.getString(R.string.sd_unavailable));
                    break;
            }
        }
    };

    /**
     * mHandler uses the no-argument Handler constructor, so this must be called on a thread with a
     * Looper, normally the main thread.
     */
    public UpdateManager() {

    }

    //复制网络资源到本地

    private int copy(InputStream inputStream, RandomAccessFile file) throws IOException, UpdateError {
        // Streams the response into the temp file and returns the bytes written. It stops early
        // when interceptFlag is set, so a short count means the download was stopped.
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(inputStream, BUFFER_SIZE);
        int total = 0;

        try {
            // Any bytes the temp file already holds are discarded, so each download is written
            // from the start.
            file.setLength(0);
            file.seek(0);
            // -1 means no chunk has been timed yet.
            long start = -1;

            for (; ; ) {
                if (interceptFlag)
                    break;

                int count = in.read(buffer, 0, BUFFER_SIZE);

                if (count == -1)
                    break;

                file.write(buffer, 0, count);
                total += count;
                // The multiply is done in long: at 30,000,000 bytes, 30,000,000 * 100 is past the
                // int limit of 2,147,483,647. With 5,242,880 of 10,485,760 bytes the result is 50.
                // A message goes out only when the whole percent changes, so the main thread gets
                // at most about 100 updates.
                int newProgress = (int) (total * 100L / apkLength);
                if (newProgress != progress) {
                    progress = newProgress;
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                }

                // While mSpeed is 0, the copy throws 3007 once more than TIME_OUT (30 000 ms)
                // passes between two chunks. A non-zero mSpeed resets the clock on every chunk.
                if (mSpeed != 0) {
                    start = -1;
                    continue;
                }

                long now = System.currentTimeMillis();
                if (start != -1 && now - start > TIME_OUT) {
                    throw new UpdateError(UpdateError.DOWNLOAD_TIMEOUT);
                }
                start = now;
            }
        } finally {
            // All three streams are closed whether the loop ends, breaks or throws.
            file.close();
            in.close();
            inputStream.close();
        }

        return total;
    }

    final void downloadApk() {
        // Clears the stop flag and progress so an earlier stopped download does not end this one
        // at once.
        interceptFlag = false;
        progress = 0;
        savePath = mContext.getExternalCacheDir() + "/update/";
        new File(savePath).mkdirs();
        // For a version "2.1" the files are update/zsBleApp_2.1.apk and update/zsBleApp_2.1.tmp
        // under the external cache dir. The data is written to the .tmp name and only renamed once
        // it is complete.
        apkFilePath = savePath + "zsBleApp_" + mUpdate.getA_ver() + ".apk";
        tmpFilePath = savePath + "zsBleApp_" + mUpdate.getA_ver() + ".tmp";
        // Each call starts a new thread; the reference is only stored.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Bytes still missing after copy: 0 means complete. It is reset to 0 before copy, so the
     * timeout check in copy is active during the transfer.
     */
    private long mSpeed = 0;
    /**
     * The HTTP content length, used as the divisor for progress.
     */
    private int apkLength;
    /**
     * 处理下载的
     */
    private Runnable mdownApkRunnable = new Runnable() {
        // Runs off the main thread. All feedback goes through mHandler or the notification helper,
        // and every failure is turned into an UpdateError shown in the notification.
        @Override
        public void run() {
            UpdateError ex = null;
            // Read before the download; 0 means unknown and turns off both space checks.
            long storage = getAvailableStorage();
            HttpURLConnection conn = null;
            try {
                if (FileUtils.checkSDcard()) {
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    // -1 means the server gave no length; the download is refused because progress
                    // and completeness both depend on it.
                    int length = conn.getContentLength();
                    apkLength = length;
                    if (length == -1) {
                        ex = new UpdateError(UpdateError.CHECK_CONTENT_LENGTH_WRONG);
                        throw ex;
                    }

                    // With 50 MB free and a 60 MB package, this fails before any byte is written.
                    if ((storage > 0) && (length > storage)) {
                        ex = new UpdateError(UpdateError.CHECK_SPACE_NOT_ENOUGH);
                        throw ex;
                    }

                    InputStream is = conn.getInputStream();
                    RandomAccessFile fos = new RandomAccessFile(tmpFilePath, "rw");
                    mSpeed = 0;
                    int count = 0;
                    // A temp file already at least as long as the package is not downloaded again;
                    // count stays 0, mSpeed stays 0 and the file is renamed as it is. A zero
                    // length also skips copy, so the division there never sees 0.
                    if (fos.length() < length) {
                        count = copy(is, fos);
                        // A download of 10,000,000 bytes stopped after 4,000,000 leaves 6,000,000,
                        // which takes the "stopped" branch below.
                        mSpeed = length - count;
                    }

                    if (mSpeed == 0) {
                        // Keeps a 5 MB margin against the space measured before: with 20 MB free,
                        // a 16 MB package exceeds 15 MB and fails.
                        if (storage > 0 && count > storage - 5 * 1024 * 1024) {
                            ex = new UpdateError(UpdateError.CHECK_SPACE_NOT_ENOUGH);
                            throw ex;
                        }

                        File f = new File(tmpFilePath);
                        File saveFile = new File(apkFilePath);
                        // installApk reads the .apk name, so the file only becomes installable
                        // after this rename.
                        f.renameTo(saveFile);

                        mHandler.sendEmptyMessage(DOWN_OVER);//下载完成
                        storage = getAvailableStorage();
                        // Space is measured again after the download; under 5 MB left adds a
                        // low-space notice.
                        if (storage > 0 && storage < 5 * 1024 * 1024)
                            mDownNotifycationUtil.finishNotification(
                                    mContext.getString(R.string.download_speed_down),
                                    mContext.getString(R.string.not_enough_space),
                                    mContext.getString(R.string.not_enough_space), "");
                    } else {
                        // Reached when copy returned early, by the stop button.
                        mDownNotifycationUtil.finishNotification(
                                mContext.getString(R.string.notification_down_finish),
                                mContext.getString(R.string.download_speed_down),
                                mContext.getString(R.string.the_connect_has_been_stopped), "");
                    }
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                }
            } catch (UpdateError e) {
                ex = e;
            } catch (MalformedURLException e) {
                // A bad URL and a missing file both map to the same error code; any other I/O
                // failure maps to CHECK_PERMISSION.
                ex = new UpdateError(UpdateError.CHECK_ENCODING_WRONG);
            } catch (FileNotFoundException e) {
                ex = new UpdateError(UpdateError.CHECK_ENCODING_WRONG);
            } catch (IOException e) {
                ex = new UpdateError(UpdateError.CHECK_PERMISSION);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Errors are set before they are thrown and again in the catch blocks, so each
                // failure gets exactly one notification with its message.
                if (ex != null) {
                    String errMsg = mContext.getString(R.string.download_exception) + ":" + ex.getMessage();
                    mDownNotifycationUtil.finishNotification(mContext.getString(R.string.software_updating), errMsg, errMsg, "");
                }
            }
        }
    };

    /**
     * 获取可用空间大小
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorage() {
        // Free bytes on external storage; any RuntimeException, such as an unmounted volume, gives
        // 0, which callers treat as unknown.
        try {
            String storageDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            StatFs stat = new StatFs(storageDirectory);
            long avaliableSize = 0;
            // The long getters exist from API 18; older devices multiply the int values as longs
            // to avoid overflow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                avaliableSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                avaliableSize = (long) stat.getAvailableBlocks()
                        * (long) stat.getBlockSize();
            }

            return avaliableSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * 获取当前版本
     */
    private void getCurrentVersion() {
        // On failure curVersionName keeps its value, "" at first, which compareVersion reads as 0.
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            curVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Returns 1, -1 or 0. Null gives no parts, and a missing part counts as 0: "2.0" equals "2",
     * "1.2.1" is above "1.2", and null equals "0".
     */
    public static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        // The first unequal part decides; later parts are not read.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            double p = i < x.length ? DateUtils2.parseDouble(x[i], 0) : 0;
            double q = i < y.length ? DateUtils2.parseDouble(y[i], 0) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Not synchronized, so it is meant for the main thread.
     */
    public static UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        // Each call clears a stop that was requested earlier.
        updateManager.interceptFlag = false;// 将下载标志设置为false
        return updateManager;
    }

    /**
     * Only a file that exists and matches the installed app's package and signatures is passed on;
     * a mismatched file is deleted.
     */
    final void installApk() {
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkFilePath)) {
            apkfile.delete();
            return;
        }
        installApk(mContext, apkFilePath);
    }

    /**
     * 校验安装包的包名和签名与当前应用一致
     */
    private boolean isSignedLikeInstalledApp(String archivePath) {
        // A package that cannot be parsed, has no signatures or has another package name fails at
        // once.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // The arrays must be equal element by element and in the same order.
            return Arrays.equals(installed, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, String apkFilePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 适配高版本，7.0的安装适配
                File file = new File(apkFilePath);
               // getUriForFile throws IllegalArgumentException for a file outside the provider's
               // paths; the catch below then drops the install without a message.
               Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               intent.setDataAndType(uri,
                       "application/vnd.android.package-archive");
            }else{
                intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Same launch as installApk, without catching errors and with the flag added after the data is
     * set.
     */
    public static void installX(Context context, File apkFile, boolean exitOnInstall) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        } else {
            File file = apkFile;
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Ends the process right after starting the installer, so nothing after this call runs.
        if (exitOnInstall)
            System.exit(0);
    }


    /**
     * 显示最新或检测失败对话框
     */
    final void showLatestOrFailDialog(int dialogTpye) {

        // Keeps at most one result dialog on screen.
        if (latestOrFailDialog != null) {
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.title_software_updating));
        // Any other type shows only the title and the OK button.
        if (dialogTpye == DIALOG_TYPE_LATEST) {
            builder.setMessage(mContext.getString(R.string.info_isnewlist));
        } else if (dialogTpye == DIALOG_TYPE_FAIL) {
            builder.setMessage(mContext.getString(R.string.info_updatefail));
        }
        builder.setPositiveButton(mContext.getString(R.string.button_ok), null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * 显示软件更新对话框
     */
    final void showNoticeDialog(final boolean isForce) {
        // Builds the update dialog and stores it in builder and noticeDialog so the download can
        // show progress in it. Any exception is only logged.
        try {
            builder = new CustomDialog.Builder(mContext).setGravity(Gravity.LEFT);
            builder.setTitle(mContext.getString(R.string.software_version_updates));
            builder.setMessage(updateMsg);

            builder.setPositiveButton(mContext.getString(
                    R.string.button_update_now),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDownNotifycationUtil.createDownNotification(mContext.getString(R.string.notification_down_start));
                            ResultHandler.showMessageRes(mContext, R.string.show_show_status_bar);
                            downloadApk();
                            // A forced update keeps the dialog open so the user sees the progress
                            // and cannot leave.
                            if (!isForce) {
                                dialog.dismiss();
                            }
                            mHandler.sendEmptyMessage(DOWN_START);
                        }
                    });

            // In a forced update the only way out is closing every activity.
            if (isForce) {
                builder.setNegativeButton(mContext.getString(R.string.button_exit),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppManager.getInstance().finishAllActivities();
                            }
                        });
            } else {
                builder.setNegativeButton(mContext.getString(R.string.button_remind_me_later),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ResultHandler.showMessageRes(mContext, R.string.button_remind_me_later_hint);
                                dialog.dismiss();
                            }
                        });
            }

            // 停止更新
            builder.setStopUpdateButton(mContext.getString(R.string.button_stop_updating),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The running copy stops at its next chunk and the download thread
                            // posts the "stopped" notification.
                            interceptFlag = true;
                            if (isForce) {
                                AppManager.getInstance().finishAllActivities();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });

            noticeDialog = builder.create();
            // A forced dialog ignores back and outside touches.
            if (isForce) {
                noticeDialog.setCancelable(false);
            } else {
                noticeDialog.setCancelable(true);
            }
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     *
     * @param showProgressDialog 是否显示进度对话框
     * @param updateState        更新状态
     */
    public void checkAppUpdate(final Context context, final Toast toast, final boolean showProgressDialog, String url, final int updateState) {

        // mContext must be set before the early return below, so that later dialog and install
        // calls have a context.
        mContext = context;
        // When FlavorUtils.isUpdateManager() is true, nothing is checked or shown.
        if (FlavorUtils.isUpdateManager()) {
            return;
        }
        // Fills curVersionName for the comparison in the handler.
        getCurrentVersion();

        mDownNotifycationUtil = DownNotifycationUtil.getInstance(mContext);
        // A dialog the user cancelled earlier no longer tracks a check.
        if (mProDialog != null && !mProDialog.isShowing()) {
            mProDialog = null;
        }
        if (showProgressDialog) {
            if (mProDialog == null) {
                mProDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.po_checking),
                        true, true);
            } else if ((mProDialog != null && mProDialog.isShowing()) || (latestOrFailDialog != null && latestOrFailDialog.isShowing())) {
                return;
            }

        }

        // Created on the calling thread, so the network callbacks below reach the UI through it.
        // what 1 carries the parsed UpgradeInfo; what 0 is any failure.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // A progress dialog the user cancelled drops the result, so no update or failure
                // dialog follows.
                if (mProDialog != null && !mProDialog.isShowing()) {
                    return;
                }
                if (showProgressDialog && mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
                // A null object, for example from a JSON "null", is ignored without a message.
                if (msg.what == 1) {
                    mUpdate = (UpgradeInfo) msg.obj;
                    if (mUpdate != null) {

                        Log.i(TAG, "mUpdate:" + mUpdate);
                        Log.i(TAG, "mUpdate.getA_ver(): " + mUpdate.getA_ver());
                        // Versions compare part by part, so "1.10" ranks above "1.9". A part that
                        // cannot be parsed counts as 0.
                        double new_version = DateUtils2.parseDouble(
                                mUpdate.getA_ver(), 0);
                        double current_version = DateUtils2.parseDouble(
                                curVersionName, 0);
                        Log.i(TAG, "update_version: " + new_version);
                        Log.i(TAG, "current_version: " + current_version);
                        // Only this comparison decides; the two parsed doubles above are just
                        // logged.
                        if (compareVersion(mUpdate.getA_ver(), curVersionName) > 0) {
                            apkUrl = mUpdate.getA_uri();
                            updateMsg = mUpdate.getA_features();
                            if (toast != null) {
                                toast.cancel();
                            }
                            // "1" forces the update; "0" and any other value give the optional
                            // dialog.
                            String isForce = mUpdate.getA_update();
                            if (isForce.equalsIgnoreCase("0")) {//可选更新
                                showNoticeDialog(false);
                            } else {
                                if (isForce.equalsIgnoreCase("1")) {//强制更新
                                    showNoticeDialog(true);
                                } else {
                                    showNoticeDialog(false);
                                }
                            }

                        } else {
                            // Only when the check was started with UPDATESTATEOTHER does an
                            // up-to-date result show a message.
                            if (updateState == UPDATESTATEOTHER) {
                                ResultHandler.showMessageRes(mContext, R.string.update_the_latest_version);
                            }
                        }
                    }
                } else {
                    // Failures are reported only when the check showed a progress dialog; a silent
                    // check stays silent.
                    if (showProgressDialog) {
                        if (toast != null) {
                            toast.cancel();
                        }
                        showLatestOrFailDialog(DIALOG_TYPE_FAIL);
                    }
                }
            }
        };
        // Every callback path posts exactly one message, so the handler always runs once per
        // request.
        RequestManager.getInstance().execute(Net.checkUpdate(mContext, new ResponseListener(mContext) {

            @Override
            public void onError(String aPIName, String errMsg) {
                handler.sendMessage(handler.obtainMessage(0));
            }

            @Override
            public void onError(String aPIName, UpdateError error) {
                super.onError(aPIName, error);
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                handler.sendMessage(handler.obtainMessage(0));
            }

            @Override
            public void onSuccess(String aPIName, String jsonString) {
                // An empty body counts as a failure, not as "no update".
                if (!TextUtils.isEmpty(jsonString)) {
                    UpgradeInfo UpgradeInfo = new Gson().fromJson(jsonString, com.norrefen.bluetooth.bean.UpgradeInfo.class);
                    handler.sendMessage(handler.obtainMessage(1, UpgradeInfo));
                } else {
                    handler.sendMessage(handler.obtainMessage(0));

                }

            }

        }));
    }

    /**
     * 安装新版本
     *
     * @param file
     */
    public void install(File file) {

        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
