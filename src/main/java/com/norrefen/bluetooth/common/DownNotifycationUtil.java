/*
 * Shows one status-bar notification for a software update download and updates it while the
 * download runs. Every post, update and cancel uses a single notification id, which is 6200 unless
 * changed. createDownNotification, StopNotification, downFailNotification or finishNotification
 * fills the shared builder, updataNotifycation then refreshes its text and bar on each progress
 * step, and cancelNotification removes it. On Android O and above only createDownNotification and
 * updataNotifycation post anything, through NotifyUtil. Below O the other methods also run init,
 * which adds a tap intent and progress text and then posts through NotificationManager.
 */
package com.norrefen.bluetooth.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.hss01248.notifyutil.NotifyUtil;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.DeviceControlActivity;

import java.util.Random;

public class DownNotifycationUtil {
    /**
     * Shared instance returned by getInstance; it keeps the Context from the first call.
     */
    private static DownNotifycationUtil mDownNotifycationUtil;
    private Context mContext;
    /**
     * Id used by every post, update and cancel in this class; posting again under the same id
     * replaces the shown notification instead of adding a second one.
     */
    private int mNotificationId;
    private NotificationManager mNotificationManager;
    /**
     * Builder shared by the create, stop, fail and finish methods and updataNotifycation; it stays
     * null until one of the first four has run.
     */
    private NotificationCompat.Builder mNotification;
    private static int PROGRESS;
    private RemoteViews remoteView;
    /**
     * Upper bound of the progress bar; finishNotification uses it as both maximum and value, which
     * draws a full bar.
     */
    private static int PROGRESS_MAX = 100;
    private PendingIntent downPendingIntent;
    private Intent downIntent;
    private Intent videoPlayIntent;
    public DownNotifycationUtil( Context context ) {
        mContext = context;
        Random mRandom = new Random();
        // Fixed default id. After setNotificationId changes it, cancelNotification removes only a
        // notification posted under the new id.
        mNotificationId = 6200;
        mNotification = null;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * 单例模式
     *
     * @param context
     */
    public static DownNotifycationUtil getInstance( Context context ) {
        // Only the first call creates the instance, so any Context passed later is ignored.
        if ( mDownNotifycationUtil == null ) {
            mDownNotifycationUtil = new DownNotifycationUtil(context);
        }
        return mDownNotifycationUtil;
    }
    /**
     * 下载暂停通知（仅 Android O 以下）
     */
    public void StopNotification( String strUrl, int currProgress ) {
        // On O and above this method posts nothing and leaves the builder unchanged.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
        } else {
            mNotification = new NotificationCompat.Builder(mContext, "notify_id_update_software")
                    .setContentTitle(mContext.getString(R.string.update_download))
                    .setProgress(100, 0, false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setNumber(0)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon))
                    .setAutoCancel(true);
            mNotification.build().flags |= Notification.FLAG_AUTO_CANCEL;
            // init already posts through NotifyUtil, and the next line posts the same builder
            // again under the same id, which replaces that first post.
            init(strUrl, currProgress);
            mNotificationManager.notify(mNotificationId, mNotification.build());
        }
    }
    /**取消下载通知**/
    public void cancelNotification() {
        try {
            // Any exception from the system call is printed and swallowed, so this never throws to
            // the caller.
            mNotificationManager.cancel(mNotificationId);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    /**
     * 创建正在下载数据的通知
     *
     * @param
     * @return void
     */
    public void createDownNotification( String url ) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // On O and above an existing builder is reused, so a repeated call posts the last
            // progress again instead of resetting it to zero.
            if ( mNotification != null ) {
                NotifyUtil.notify(mNotificationId, mNotification.build());
            } else {
                mNotification = new NotificationCompat.Builder(mContext, "notify_id_update_software")
                        .setContentTitle(mContext.getString(R.string.update_background_downloading))
                        .setProgress(100, 0, false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon)
                        .setNumber(0)
                        .setLargeIcon(BitmapFactory.decodeResource( mContext.getResources(),
                                R.drawable.icon))
                        .setAutoCancel(true);

                NotifyUtil.notify(mNotificationId, mNotification.build());
            }
        } else {
            // Below O a new builder is made on every call, which resets the bar to 0 of 100.
            mNotification = new NotificationCompat.Builder(mContext, "notify_id_update_software")
                    .setContentTitle(mContext.getString(R.string.update_download))
                    .setProgress(100, 0, false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setNumber(0)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon))
                    .setAutoCancel(true);
            NotifyUtil.notify(mNotificationId, mNotification.build());
        }
    }

    /**
     * Notification  下载失败通知
     *
     * @param
     */
    public void downFailNotification( String strUrl, int currProgress ) {
        // On O and above no failure notification is posted.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
        } else {
            try {
                mNotification = new NotificationCompat.Builder(mContext, "notify_id_update_software")
                        .setContentTitle(mContext.getString(R.string.update_download))
                        .setProgress(100, 0, false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.icon)
                        .setNumber(0)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon))
                        .setAutoCancel(true);
                mNotification.build().flags |= Notification.FLAG_AUTO_CANCEL;
                // The failure string is set as content text through setTitle, but init then
                // replaces the content text with the downloading percentage, so the posted text
                // shows the progress value.
                init(mContext.getResources().getString(R.string.update_downfail), currProgress);
                mNotificationManager.notify(mNotificationId, mNotification.build());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    public void finishNotification( String strUrl, String myVideo, String subject, String strImgUrl ) {
        // The finished state is shown only below O.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

        } else {
            mNotification = new NotificationCompat.Builder(mContext, "notify_id_update_software")
                    .setContentTitle(strUrl + mContext.getString(R.string.update_complete))
                    .setProgress(PROGRESS_MAX, PROGRESS_MAX, false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setNumber(0)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon))
                    .setAutoCancel(true);
            mNotification.build().flags |= Notification.FLAG_AUTO_CANCEL;
            init(strUrl, PROGRESS_MAX);
            mNotificationManager.notify(mNotificationId, mNotification.build());
        }
    }

    public void setNotificationId( int notificationId ) {
        this.mNotificationId = notificationId;
    }

    public int getNotificationId() {
        return this.mNotificationId;
    }

    /**
     * Adds the tap intent, sets the content text and posts through NotifyUtil. mNotification must
     * already be non-null, so callers build it before calling this.
     */
    public void init( String strTitle, int progress ) {

        setPendingIntent();

        remoteView = new RemoteViews(mContext.getPackageName(), 2130968679);

        setTitle(strTitle);

        // Replaces the text that setTitle set just above; for progress 35 it reads the downloading
        // string, a space, then "35 %".
        mNotification.setContentText(mContext.getString(R.string.downloading) + " " + progress + " %");

        NotifyUtil.notify(mNotificationId, mNotification.build());
    }

    public void setPendingIntent() {

        downIntent = new Intent(mContext.getApplicationContext(), DeviceControlActivity.class);
        downIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 together with FLAG_UPDATE_CURRENT makes repeated calls update one
        // PendingIntent instead of creating several.
        downPendingIntent = PendingIntent.getActivity(mContext, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setContentIntent(downPendingIntent);
    }

    public void setTitle( String messageTitle ) {
        mNotification.setContentText(messageTitle);
    }
    /** 更新通知图标显示刷新操作 **/
    public void updataNotifycation( float fProgress ) {

        // Both branches set the same text and bar and differ only in how they post. The float is
        // truncated, so 42.9 shows as "42 %" with the bar at 42 of 100. mNotification must have
        // been built by an earlier create, stop, fail or finish call.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            mNotification.setContentText(mContext.getString(R.string.downloading) + " " + (int) fProgress + " %");
            mNotification.setProgress(100, (int) fProgress, false);
            NotifyUtil.notify(mNotificationId, mNotification.build());
        } else {
            mNotification.setContentText(mContext.getString(R.string.downloading) + " " + (int) fProgress + " %");
            mNotification.setProgress(100, (int) fProgress, false);
            mNotificationManager.notify(mNotificationId, mNotification.build());
        }
    }
}
