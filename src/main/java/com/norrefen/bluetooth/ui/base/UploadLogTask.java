/*
 * Exports a list of command log records to a file and uploads it, blocking whichever thread runs
 * it; syncPendingData starts it on a new thread through uploadReceiveRecords. When the file exists
 * and the server's JSON reply reports ok, it posts a ShowUploadDialogTask through the activity's
 * runIfAlive. Once that activity is destroyed, nothing is shown.
 */
package com.norrefen.bluetooth.ui.base;

import storage.FileUploader;
import prefs.PrefsUtil;
import com.alibaba.fastjson.JSON;
import com.norrefen.netwok.model.JSONBase;

import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

import app.export.LogExcelExporter;

import server.ApiConfig;

import java.io.File;
import java.util.List;

class UploadLogTask implements Runnable
{
    final List messages;
    final boolean showDialog;
    final BaseAppCompatAct activity;
    
    UploadLogTask(final BaseAppCompatAct activity, final List messages, final boolean showDialog) {
        this.activity = activity;
        this.messages = messages;
        this.showDialog = showDialog;
    }
    
    @Override
    public void run() {
        try {
            String mobile = "";
            try {
                mobile = PrefsUtil.getString("MOBILE", "");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String exportReceiveSendLog = LogExcelExporter.exportCommandLog(mobile, this.messages);
            final File f = new File(exportReceiveSendLog);
            final String text2 = ApiConfig.BASE_URL + "user/upload_logfile";
            if (f.exists()) {
                final String uploadFile = FileUploader.uploadFile(f, text2);
                LogUtils.e(new StringBuilder().append("--->request:").append(uploadFile).toString());
                // A reply that cannot be parsed throws into the outer catch, so no dialog appears,
                // and a reply that is not ok is dropped without any message.
                if (JSON.parseObject(uploadFile, JSONBase.class).isOk()) {
                    this.activity.runIfAlive(new ShowUploadDialogTask(this));
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
