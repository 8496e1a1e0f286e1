/*
 * Holds one static NotificationManager and context, both set by init, for posting notifications
 * and creating channels. init must run before showNotification, which calls the manager without a
 * null check, while createChannel does nothing if init has not run. createNotification builds a
 * progress notification whose text shows completed over total files, so 3 of 10 reads "3/10".
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.notification2.ProgressNotification;

/**
 * 通知栏管理普通通知和进度条通知
 */
public class NotificationHelper {
    private static NotificationManager notificationManager;
    public static Context appContext;

    @Deprecated
    public static ProgressNotification createNotification(int notificationId,
                                                          int smallIcon,
                                                          CharSequence contentTitle,
                                                          int completeFiles,
                                                          int totalFiles) {
        ProgressNotification mProgressNotification = new ProgressNotification();

        mProgressNotification
            .setIconAndText(smallIcon, contentTitle, completeFiles + "/" + totalFiles)
            .setNotificationId(notificationId);

        // The arguments go in as total then completed, the reverse of this method's parameter
        // order.
        mProgressNotification.updateProgressLegacy(totalFiles, completeFiles, false);
        return mProgressNotification;
    }

    public static void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * TargetApi only silences lint, and NotificationChannel exists only from Android O (API 26),
     * so callers on older versions must not call this.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(String channelId, String channelName, int importance) {
        final NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        if (notificationManager != null)
            notificationManager.createNotificationChannel(channel);
    }

    public static void showNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }
}
