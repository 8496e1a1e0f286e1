/*
 * Shows update and download progress as one notification with the fixed id 6200. One instance,
 * made lazily by getInstance, keeps the shared NotificationCompat.Builder that the show methods
 * create and that setTitle, bindContentIntent, showCustomProgress and updateProgress then change.
 * Before Android O the show methods post through NotificationManager or NotificationHelper. From O
 * on only showUpdateAvailable creates the builder, so it must run before updateProgress or
 * setTitle, which dereference builder.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.notification.NotificationHelper;

import com.norrefen.bluetooth.R;

import com.norrefen.bluetooth.ui.DeviceControlActivity;

import java.util.Random;

public class UpdateNotifier {

    private Context context;

    private int notificationId;

    private static UpdateNotifier instance;

    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;
    private Intent intent;
    private PendingIntent pendingIntent;
    private RemoteViews remoteViews;

    private static int maxProgress = 100;

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static UpdateNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateNotifier(context);
        }
        return instance;
    }

    public UpdateNotifier(Context paramContext) {
        context = paramContext;
        Random localRandom = new Random();
        notificationId = 6200;


        // builder stays null until a show method creates it.
        builder = null;

        notificationManager = (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void cancel() {
        try {
            // Cancels by the shared id, so it removes whichever of this class's notifications is
            // showing; failures are printed, not thrown.
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressNotification(String title, int progress) {
        // Does nothing from Android O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                builder = new NotificationCompat.Builder(context,"notify_id_update_software")
                        .setContentTitle(context.getString(R.string.update)).setProgress(100,0,false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(2131231687)
                        .setNumber(0)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131231687)).setAutoCancel(true);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // showCustomProgress posts through NotificationHelper, then the next line posts
                // again through NotificationManager under the same id, so the second replaces the
                // first.
                showCustomProgress(context.getResources().getString(R.string.update_downfail), progress);
                notificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTitle(String title) {
        builder.setContentText(title);
    }

    public void showUpdateAvailable(String param) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later an existing builder is reused, keeping any progress and text already
            // set on it; only the first call builds one titled with the app name.
            if (builder == null) {
                builder = new NotificationCompat.Builder(context,"notify_id_update_software").setContentTitle(context.getString(R.string.app_name)).setProgress(100,0,false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(2131231687).setNumber(0)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131231687)).setAutoCancel(true);
            }
                NotificationHelper.showNotification(notificationId, builder.build());
        } else {
            builder = new NotificationCompat.Builder(context,"notify_id_update_software").setContentTitle(context.getString(R.string.update)).setProgress(100,0,false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(2131231687).setNumber(0)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131231687)).setAutoCancel(true);
            NotificationHelper.showNotification(notificationId, builder.build());
        }
    }

    public void showDownloadNotification(String title, String content, String url, String savePath) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The bar is set full, 100 of 100, and the title gets the updating text appended.
            builder = new NotificationCompat.Builder(context,"notify_id_update_software")
                    .setContentTitle(title + context.getString(R.string.updating)).setProgress(maxProgress,maxProgress,false)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(2131231687).setNumber(0)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2131231687)).setAutoCancel(true);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            showCustomProgress(title, maxProgress);
            notificationManager.notify(notificationId, builder.build());

        }
    }

    public void bindContentIntent() {
        intent = new Intent(context.getApplicationContext(), DeviceControlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call; tapping
        // the notification opens DeviceControlActivity with CLEAR_TOP.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
    }

    public void showCustomProgress(String title, int progress) {
        // Needs builder already set, since bindContentIntent and setTitle write into it.
        bindContentIntent();
        remoteViews = new RemoteViews(context.getPackageName(), 2131493009);
        setTitle(title);
        builder.setContentText(context.getString(R.string.upgrading) + " " + progress + " %");
        NotificationHelper.showNotification(notificationId, builder.build());
    }

    public void updateProgress(float paramFloat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The cast truncates, so 42.9 shows as 42 % and sets the bar to 42 of 100; the two
            // branches differ only in how the notification is posted.
            builder.setContentText(context.getString(R.string.upgrading) + " " + (int) paramFloat + " %");
            builder.setProgress(100,(int) paramFloat,false);
            NotificationHelper.showNotification(notificationId, builder.build());
        } else {
            builder.setContentText(context.getString(R.string.upgrading) + " " + (int) paramFloat + " %");
            builder.setProgress(100,(int) paramFloat,false);
            notificationManager.notify(notificationId, builder.build());
        }
    }
}
