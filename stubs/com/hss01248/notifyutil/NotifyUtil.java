// Stand-in for the notifyutil library (com.hss01248.notifyutil, not served by any registry). Only
// the member DownNotifycationUtil calls: post a built notification under an id through the
// system NotificationManager.
package com.hss01248.notifyutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class NotifyUtil {

    public static void notify(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }
}
