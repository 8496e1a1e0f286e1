/*
 * Runs on a background thread. It exports the command log to a file named from the stored MOBILE
 * value, uploads the file to BASE_URL + "user/upload_logfile", and parses the reply as a JSONBase.
 * When the reply is OK, it passes ShowUploadDialogTask to fragment.runOnUiIfAttached, which drops
 * it if the fragment has been destroyed. Any exception, from a missing file to an unparsable
 * reply, is printed and no dialog appears.
 */
package app.base.ui;

import com.norrefen.base.bean.ReceiveSendBean_V1;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

import server.ApiConfig;

import app.export.LogExcelExporter;

import java.io.File;
import java.util.List;

import storage.FileUploader;
import prefs.PrefsUtil;
import com.alibaba.fastjson.JSON;
import com.norrefen.netwok.model.JSONBase;

// 使用 Runnable 来执行耗时任务
class UploadLogTask implements Runnable {

    final BaseFragment fragment; // 持有外部Fragment实例的引用
    final List<ReceiveSendBean_V1> logs;   // 持有日志列表
    /**
     * Copied from refreshData's isShowNow argument, and read by ShowUploadDialogTask.
     */
    final boolean showDialog;           // 持有showDialog标志

    UploadLogTask(BaseFragment fragment, List<ReceiveSendBean_V1> logs, boolean showDialog) {
        this.fragment = fragment;
        this.logs = logs;
        this.showDialog = showDialog;
    }

    @Override
    public void run() {
        String baseUrl = "";
        try {
            baseUrl = PrefsUtil.getString("MOBILE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String logFile = LogExcelExporter.exportCommandLog(baseUrl, logs);
            File file = new File(logFile);
            String url = ApiConfig.BASE_URL + "user/upload_logfile";
            // Uploads only when the export produced an existing file. Otherwise the task ends
            // without any feedback.
            if (file.exists()) {
                String request = FileUploader.uploadFile(file, url);
                LogUtils.e("--->request:" + request);
                // 在主线程中显示结果
                if (JSON.parseObject(request, JSONBase.class).isOk()) {
                    fragment.runOnUiIfAttached(new ShowUploadDialogTask(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
