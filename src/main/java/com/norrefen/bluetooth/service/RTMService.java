/*
 * Started, not bound, service: onStartCommand sets up RTM when needed and logs in, onDestroy logs
 * out, and the static running flag tells others whether it is between those two.
 */
package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import prefs.PrefsUtil;

import io.agora.rtmtutorial.RTMBaseApp;
import io.agora.rtmtutorial.RtmMsg;

/**
 * 远程连接服务：按保存的连接类型登录 RTM（1 本地：以 RTM_SERVICE_USERID 登录、对方为 RTM_SERVICE_PEERID；
 * 2 远程：两者交换），停止时退出登录
 */
public class RTMService extends Service {
    private static final String TAG = RTMService.class.getSimpleName();
    public static boolean running = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        try {
            RTMBaseApp app = RTMBaseApp.getInstance();
            // RTM is set up only once; later starts reuse the existing chat manager.
            if (app.getChatManager() == null) {
                app.initRTM();
            }
            // Defaults to 0 when unset; any type other than 1 or 2 logs nobody in, yet running
            // stays true.
            int type = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);
            String userId = PrefsUtil.getString("RTM_SERVICE_USERID", "");
            String peerId = PrefsUtil.getString("RTM_SERVICE_PEERID", "");
            Log.e(TAG, "onStartCommand type:" + type + " userId:" + userId + " peerId:" + peerId);
            if (type == 1) {
                RtmMsg.getInstance(getApplicationContext()).doLogin(userId, peerId);
            } else if (type == 2) {
                RtmMsg.getInstance(getApplicationContext()).doLogin(peerId, userId);
            }
        } catch (Exception e) {
            // Any failure during setup or login is only printed; the service keeps running.
            e.printStackTrace();
        }
        // Not restarted by the system if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        try {
            // Throws when no login was ever started (RtmMsg has no client yet).
            RtmMsg.getInstance(getApplicationContext()).doLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
