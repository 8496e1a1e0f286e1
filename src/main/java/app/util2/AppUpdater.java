/*
 * Checks a server for a newer app version, downloads the APK on a background thread, checks its
 * MD5 and launches the system installer. checkUpdate stores the context and requests version info.
 * When the server version compares higher than the installed one, it sets downloadUrl,
 * updateFeatures and forceUpdate, then calls showUpdateDialog. That dialog either offers an APK
 * already recorded in preferences or starts downloadRunnable. downloadRunnable streams to a .tmp
 * file, renames it and posts what-codes to handler, whose case 2 calls verifyAndInstall. All state
 * lives in the instance from getInstance, so checkUpdate must run first to set context and
 * updateView; forced updates turn cancel buttons into logout.
 */
package app.util2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.UpgradeInfo;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import rx.schedulers.Schedulers;
import app.callback.OneArgCallback;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.kongzue.dialogx.dialogs.MessageDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class AppUpdater {
    /**
     * Created on first getInstance call and reused afterwards.
     */
    private static AppUpdater instance;
    private final String tag = AppUpdater.class.getSimpleName();
    private Context context;
    /**
     * Whole percent written by the download thread and read by handler for messages 1 and 3.
     */
    private int downloadProgress = 0;
    private String updateFeatures = "";
    private String downloadUrl = "";
    private String downloadDir = "";
    /**
     * Final APK location, set by downloadRunnable or from the stored record in showUpdateDialog;
     * verifyAndInstall reads it.
     */
    private String apkFilePath = "";
    /**
     * Partial download target, renamed to apkFilePath only when the stream ends or progress hits
     * 100.
     */
    private String tmpFilePath = "";
    private String currentVersionName = "";
    private ProgressDialog progressDialog;
    /**
     * Replaced each time showUpdateDialog reaches its download branch.
     */
    public static CustomDialog updateDialog;
    private CustomDialog.Builder dialogBuilder;
    /**
     * True only when the server's a_update equals "1"; it turns cancel buttons into logout and
     * makes the update dialog non-cancelable.
     */
    private boolean forceUpdate = false;
    /**
     * Checked after each chunk of the download loop; getInstance resets it to false on every call.
     */
    private boolean downloadCancelled;
    private UpdateNotifier updateView;
    private Dialog alertDialog;
    private Thread downloadThread;
    /**
     * Latest server response, or the stored record adopted by getCachedApkPath; its md5_code is
     * the expected checksum.
     */
    private UpgradeInfo upgradeInfo;
    private String upgradeJson;
    /**
     * Expected checksum; verifyAndInstall refreshes it from upgradeInfo when present, otherwise
     * the previous value stays.
     */
    public String md5Code;

    /**
     * The no-arg Handler binds to the Looper of the thread that builds the instance.
     * downloadRunnable sends 0 for no storage path, 1 for each progress step, 2 when the file is
     * renamed and 3 to refresh the dialog bar.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ResultHandler.showMessageText(context, context.getString(R.string.no_write_permission));
                    break;
                case 1:
                    // dialogBuilder is null when only the stored-APK dialog has been used, so the
                    // in-dialog bar is updated only if it exists.
                    updateView.updateProgress(downloadProgress);
                    if(dialogBuilder != null){
                        dialogBuilder.setProgress(downloadProgress);
                    }
                    break;
                case 2:
                    // The notification is cleared before the finished file is checked and
                    // installed.
                    updateView.showDownloadNotification("", "", "", "");
                    updateView.cancel();
                    verifyAndInstall();
                    break;
                case 3:
                    if(dialogBuilder != null){
                        dialogBuilder.setProgress(downloadProgress);
                    }
                    break;
            }
        }
    };

    /**
     * Installs only when the file's MD5 matches the expected code. On a match, upgradeInfo is
     * stored with its local path so a later check can offer the file without downloading. On a
     * mismatch, the stored record and the file are removed and a re-download is offered. A missing
     * file returns silently.
     */
    private void verifyAndInstall() {
        File localFile = new File(apkFilePath);
        if (!localFile.exists()) return;
        try {
            if(upgradeInfo != null){
                md5Code = upgradeInfo.getMd5_code();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = AppUpdater.computeMd5(localFile);
        // Both codes need a non-blank character and must match ignoring case, since computeMd5
        // yields lowercase hex.
        boolean match = DateUtils2.hasNonBlankChar(md5Code) && DateUtils2.hasNonBlankChar(str) && md5Code.equalsIgnoreCase(str);
        if (!match) {
            // Clears the stored record and the file it names; localFile is deleted as well in case
            // it differs from the recorded path.
            this.deleteCachedApk();
            try {
                localFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.context != null) {
                MessageDialog.show(this.context.getString(R.string.tips),
                                this.context.getString(R.string.file_verify_error),
                                this.context.getString(R.string.confirm),
                                forceUpdate ? this.context.getString(R.string.log_out) : this.context.getString(R.string.cancel))
                        .setCancelable(false)
                        .setOkButtonClickListener(new OnDialogButtonClickListener() {
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // The retry reruns the whole runnable, which rebuilds the paths
                                // and deletes a same-named APK before downloading again.
                                startDownloadThread();
                                handler.sendEmptyMessage(3);
                                return false;
                            }
                        })
                        .setCancelButtonClickListener(new OnDialogButtonClickListener() {
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                if(forceUpdate){
                                    ResultHandler.logout(context);
                                }
                                return false;
                            }
                        });
            }
        } else {
            if (upgradeInfo != null) {
                upgradeInfo.setLocalApkFilePath(apkFilePath);
                // Stored as JSON with the local path; getCachedApkPath reads it back to skip a
                // download next time.
                PrefsUtil.putString(UpdateConstants.APK_UPDATE_JSON_DATA_KEY, com.alibaba.fastjson.JSON.toJSONString(upgradeInfo));
            }
            installApk(this.context, apkFilePath);
        }
    }

    private long startTime = 0;
    /**
     * Runs on downloadThread. File names carry the server version, e.g. a_ver "2.1" gives
     * zsBleApp_2.1.apk and zsBleApp_2.1.tmp in the update folder of the external cache dir.
     */
    private Runnable downloadRunnable = new Runnable() {
        public void run() {
            String endFix = "";

            try {
                // If upgradeInfo is null the exception is caught and endFix stays "", giving
                // zsBleApp.apk.
                endFix = upgradeInfo.getA_ver();
                if (DateUtils2.hasNonBlankChar(endFix)) {
                    endFix = "_" + endFix;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String fileName = "zsBleApp" + endFix + ".apk";
                String tmpFileName = "zsBleApp" + endFix + ".tmp";

                downloadDir = AppContext.getAppInstance().getExternalCacheDir() + "/update/";
                // Paths are assigned only when external storage is mounted; otherwise they keep
                // earlier values.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    File path = new File(downloadDir);
                    if (!path.exists()) path.mkdirs();
                    File apkfile = new File(downloadDir + fileName);
                    if (apkfile.exists()) apkfile.delete();
                    apkFilePath = downloadDir + fileName;
                    tmpFilePath = downloadDir + tmpFileName;
                }
                // With no path at all, message 0 shows the missing-write-permission text and the
                // download ends.
                if (apkFilePath == null || apkFilePath == "") {
                    handler.sendEmptyMessage(0);
                    return;
                }
                File apkFile = new File(apkFilePath);
                // A same-named APK was just deleted when storage is mounted, so this branch covers
                // a path kept from an earlier run; it verifies and installs that file instead of
                // downloading.
                if (apkFile.exists()) {
                    updateView.cancel();
                    verifyAndInstall();
                    return;
                }

                // Drops the previously recorded APK and its stored JSON before a fresh download.
                deleteCachedApk();
                File tmpFile = new File(tmpFilePath);

                URL localURL = new URL(downloadUrl);
                URLConnection conn = localURL.openConnection();
                HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
                httpURLConnection.connect();
                // getContentLength returns -1 when the server sends no length.
                int fileSize = httpURLConnection.getContentLength();
                try (InputStream is = httpURLConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(tmpFile)) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    byte[] buf = new byte[1024];
                    int readLength = 0, tmpProgress = 0;
                    do {
                        int numread = is.read(buf);
                        if (numread >= 0) {
                            readLength += numread;
                            fileOutputStream.write(buf, 0, numread);
                            // E.g. 51200 of 1024000 bytes gives 5. With an unknown length of -1
                            // the value goes negative, so only the end-of-stream test finishes the
                            // loop.
                            downloadProgress = (int) (((float) readLength / fileSize) * 100);
                            // Throttles handler traffic to about one message per whole percent.
                            if (downloadProgress - tmpProgress >= 1) {
                                handler.sendEmptyMessage(1);
                                tmpProgress = downloadProgress;
                            }
                        }
                        // The end of the stream or 100 % finishes the download.
                        if (numread < 0 || downloadProgress == 100) {
                            // Closed before renaming so every byte is flushed; the
                            // try-with-resources close afterwards does nothing more on a
                            // FileOutputStream.
                            fileOutputStream.close();
                            // Message 2 is sent only when the rename succeeds; a failed rename
                            // leaves the .tmp file and ends quietly.
                            if (tmpFile.renameTo(apkFile)) {
                                handler.sendEmptyMessage(2);
                            }
                            break;
                        }
                    } while (!downloadCancelled);
                } finally {
                    httpURLConnection.disconnect();
                }
            } catch (IOException exception) {
                // On an I/O failure the notification keeps the last progress, and the error dialog
                // is posted so it is built on handler's thread.
                updateView.showProgressNotification("", downloadProgress);
                exception.printStackTrace();
                handler.post(new Runnable() {
                    public void run() {
                        showErrorDialog(0);
                    }
                });
            }
        }
    };

    /**
     * Every call clears the cancel flag, so a later download is not stopped by an earlier request.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            instance = new AppUpdater();
        }
        instance.downloadCancelled = false;
        return instance;
    }

    /**
     * Fills the baseline for the version comparison; it stays "" if the package lookup fails.
     */
    private void loadCurrentVersionName() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * Returns the stored APK path when the stored record's a_ver equals the current upgradeInfo's,
     * or there is no upgradeInfo yet, and the file exists; otherwise "". String.valueOf lets a
     * null version compare as "null". On a version match the stored record replaces upgradeInfo,
     * even when the file is gone.
     */
    private String getCachedApkPath() {
        String jsonData = PrefsUtil.getString(UpdateConstants.APK_UPDATE_JSON_DATA_KEY, "");
        if (DateUtils2.hasNonBlankChar(jsonData)) {
            try {
                UpgradeInfo upgradeInfo = com.alibaba.fastjson.JSON.parseObject(jsonData, UpgradeInfo.class);
                if (upgradeInfo != null && (this.upgradeInfo == null
                        || String.valueOf(this.upgradeInfo.getA_ver()).equals(String.valueOf(upgradeInfo.getA_ver())))) {
                    this.upgradeInfo = upgradeInfo;
                    String localPath = upgradeInfo.getLocalApkFilePath();
                    if (DateUtils2.hasNonBlankChar(localPath) && new File(localPath).exists()) {
                        return localPath;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Each call creates a new thread around the same shared runnable and fields.
     */
    private void startDownloadThread() {
        downloadThread = new Thread(this.downloadRunnable);
        downloadThread.start();
    }

    private void showUpdateDialog() {
        String cachedApkPath = getCachedApkPath();
        boolean b = DateUtils2.hasNonBlankChar(cachedApkPath);
        if (b) {
            // A stored APK exists: point apkFilePath at it and offer installation without
            // downloading; OK still checks the MD5 first.
            this.apkFilePath = cachedApkPath;
            MessageDialog.show(this.context.getString(R.string.tips),
                    forceUpdate ? this.context.getString(R.string.install_apk_required) : this.context.getString(R.string.update_prompt),
                    this.context.getString(R.string.update_immediate),
                    forceUpdate ? this.context.getString(R.string.log_out) : this.context.getString(R.string.cancel))
                    .setCancelable(false)
                    .setOkButtonClickListener(new OnDialogButtonClickListener() {
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            verifyAndInstall();
                            return false;
                        }
                    })
                    .setCancelButtonClickListener(new OnDialogButtonClickListener() {
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            if(forceUpdate){
                                ResultHandler.logout(context);
                            }
                            return false;
                        }
                    });
            return;
        }

        try {
            // Download branch: the update text from the server is shown left-aligned in the custom
            // dialog.
            dialogBuilder = new CustomDialog.Builder(this.context).setGravity(Gravity.LEFT);
            dialogBuilder.setTitle(context.getString(R.string.update_prompt));
            dialogBuilder.setMessage(this.updateFeatures);
            dialogBuilder.setPositiveButton(context.getString(R.string.update_immediate), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Starts the notification and the download; a forced dialog stays open so its
                    // progress bar, fed by messages 1 and 3, stays visible.
                    updateView.showUpdateAvailable(context.getString(R.string.downloading));
                    ResultHandler.showMessageRes(context, R.string.temp_with_colon);
                    startDownloadThread();
                    if (!forceUpdate) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(3);
                }
            });
            // Only the label differs between the two branches; each listener reads forceUpdate
            // again at click time.
            if (forceUpdate) {
                dialogBuilder.setNegativeButton(context.getString(R.string.log_out), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(forceUpdate){
                            ResultHandler.logout(context);
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                dialogBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(forceUpdate){
                            ResultHandler.logout(context);
                        }else{
                            dialog.dismiss();
                        }
                    }
                });
            }
            // The stop-update button logs out only when the update is forced; otherwise it does
            // nothing.
            dialogBuilder.setStopUpdateButton(context.getString(R.string.log_out), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(forceUpdate){
                        ResultHandler.logout(context);
                    }
                }
            });
            updateDialog = dialogBuilder.create();
            // A forced dialog cannot be closed with back or an outside touch.
            if (forceUpdate) {
                updateDialog.setCancelable(false);
            } else {
                updateDialog.setCancelable(true);
            }
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored record is cleared first, so it is gone even when parsing fails; then the file it
     * named is deleted if present.
     */
    private void deleteCachedApk() {
        String jsonData = PrefsUtil.getString(UpdateConstants.APK_UPDATE_JSON_DATA_KEY, "");
        PrefsUtil.putString(UpdateConstants.APK_UPDATE_JSON_DATA_KEY, "");
        UpgradeInfo upgradeInfo;
        if (DateUtils2.hasNonBlankChar(jsonData)) {
            try {
                upgradeInfo = com.alibaba.fastjson.JSON.parseObject(jsonData, UpgradeInfo.class);
                if (upgradeInfo != null) {
                    String localPath = upgradeInfo.getLocalApkFilePath();
                    if (DateUtils2.hasNonBlankChar(localPath)) {
                        File localFile = new File(localPath);
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 0 reports a failed download, type 1 failed upgrade info. Any previous alert is
     * dismissed first; the retry button has no listener, so it only closes the dialog.
     */
    private void showErrorDialog(int type) {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.network_error_tips));
        if (type == 0) {
            builder.setMessage(context.getString(R.string.file_download_failed));
        } else if (type == 1) {
            builder.setMessage(context.getString(R.string.get_upgrade_info_failed));
        }
        builder.setPositiveButton(context.getString(R.string.retry), null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads in 1024-byte chunks. Returns "" when the path is not a regular file, null on any
     * exception, and otherwise 32 lowercase hex digits. The %032x format keeps leading zeros, e.g.
     * a digest starting with byte 0x0a still starts with "0a".
     */
    public static String computeMd5(File localFile) {
        byte[] bytes = new byte[1024];
        MessageDigest localMessageDigest = null;
        try {
            if (!localFile.isFile()) return "";

            localMessageDigest = MessageDigest.getInstance("MD5");
            FileInputStream localFileInputStream = new FileInputStream(localFile);
            while (true) {
                int length = localFileInputStream.read(bytes, 0, bytes.length);
                if (length == -1) {
                    localFileInputStream.close();
                    break;
                }
                localMessageDigest.update(bytes, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return String.format("%1$032x", new BigInteger(1, localMessageDigest.digest()));
    }

    public static void installApk(Context context, String apkFilePath) {
        try {
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apkFile = new File(apkFilePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apkFile);
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                localIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            context.startActivity(localIntent);
        } catch (IllegalArgumentException illegalArgumentException) {
        }
    }

    /**
     * Entry point; the context is kept for every later dialog. App-store builds skip the check
     * entirely. With isShowHint a wait dialog is shown and every outcome is reported; without it,
     * failures stay silent.
     */
    public void checkUpdate(Context context, boolean isShowHint) {
        this.context = context;
        if (FlavorUtils.isAppStoreBuild()) return;

        loadCurrentVersionName();
        updateView = UpdateNotifier.getInstance(context);
        if (isShowHint) {
            WaitDialog.show(context.getString(R.string.checking_new_version_update)).setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
                @Override
                public boolean onBackPressed(WaitDialog dialog) {
                    return false;
                }
            });
            try {
                // dismiss the wait dialog after 3 seconds
                rx.Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.getScheduler())
                        .subscribe(new OneArgCallback<Long>() {
                            @Override
                            public void call(Long aLong) {
                                WaitDialog.dismiss();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        String activeCode = FlavorUtils.getBtTag();
        String versionCode = DeviceInfo.getVersionName(context);
        // Sends the build tag and installed version name; the data field of the reply carries the
        // upgrade JSON.
        ApiClient.create(UserApiService.class)
                .appversion(activeCode, versionCode, "")
                .compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                // The subscription is registered with the activity only when the context is a
                // BaseAppCompatAct.
                if (context instanceof BaseAppCompatAct) {
                    ((BaseAppCompatAct) context).addDisposable2(disposable);
                }
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull JSONBase<String> result) {
                try {
                    Message localMessage = new Message();
                    if (result.isOk()) {
                        upgradeJson = result.getData();
                        // A parse failure falls through to the outer catch and is only printed.
                        UpgradeInfo info = com.alibaba.fastjson.JSON.parseObject(upgradeJson, UpgradeInfo.class);
                        localMessage.what = 1;
                        localMessage.obj = info;
                        try {
                            WaitDialog.dismiss();
                            if (progressDialog != null && progressDialog.isShowing()) {
                            }
                            if (isShowHint && progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (localMessage.what == 1) {
                            upgradeInfo = (UpgradeInfo) localMessage.obj;
                            if (upgradeInfo != null) {
                                String ver = upgradeInfo.getA_ver();
                                // A blank server version becomes "0" before comparing.
                                if (!DateUtils2.hasNonBlankChar(ver)) {
                                    ver = "0";
                                }
                                // The update path runs only when the server version compares
                                // greater than the installed versionName.
                                if (com.norrefen.bluetooth.common.UpdateManager.compareVersion(ver, currentVersionName) > 0) {
                                    downloadUrl = upgradeInfo.getA_uri();
                                    updateFeatures = upgradeInfo.getA_features();
                                    String forceUpdateStr = upgradeInfo.getA_update();
                                    // Any case of "1" forces the update; every other value makes
                                    // it optional.
                                    if (forceUpdateStr.equalsIgnoreCase("1")) {
                                        forceUpdate = true;
                                    } else {
                                        forceUpdate = false;
                                    }
                                    showUpdateDialog();
                                } else {
                                    if (isShowHint) {
                                        try {
                                            MessageDialog.show(context.getString(R.string.tips),
                                                    context.getString(R.string.update_latest_version),
                                                    context.getString(R.string.confirm))
                                                    .setOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            return false;
                                                        }
                                                    });
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    } else {
                                        // A quiet check with nothing newer removes the stored APK
                                        // record and its file, then shows a short message.
                                        deleteCachedApk();
                                        ResultHandler.showMessageRes(context, R.string.update_latest_version);
                                    }
                                }
                            }
                        } else {
                            if (isShowHint) {
                                showErrorDialog(1);
                            }
                        }
                    } else if (isShowHint) {
                        WaitDialog.dismiss();
                        showErrorDialog(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                e.printStackTrace();
                if (isShowHint) {
                    WaitDialog.dismiss();
                    showErrorDialog(1);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Same check with no wait dialog and no error dialogs.
     */
    public void checkUpdateQuietly(Context context) {
        checkUpdate(context, false);
    }

    /**
     * Shows the update dialog again only when the last check found a forced update, reusing that
     * check's stored state.
     */
    public void resumeUpdateDialog() {
        if (upgradeInfo != null && forceUpdate) {
            showUpdateDialog();
        }
    }


}
