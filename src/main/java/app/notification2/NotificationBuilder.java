/*
 * Holds the settings for one notification in public fields and turns them into a
 * NotificationCompat builder. Callers fill the fields directly or through the chained setters,
 * then call show. show runs build, creates the Notification, adds the no-clear flag when asked,
 * and passes it with notificationId to NotificationHelper. Each show builds from scratch, so field
 * changes made between calls take effect, and build is the hook that subclasses override to add
 * settings.
 */
package app.notification2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.notification.NotificationHelper;

public class NotificationBuilder {
    protected NotificationCompat.Builder builder;
    /**
     * 通知Id
     */
    public int notificationId;
    public int iconRes;
    /**
     * 默认标题
     */
    public CharSequence defaultTitle = "您有新的消息";
    /**
     * 标题
     */
    public CharSequence contentTitle;
    /**
     * 内容
     */
    public CharSequence contentText;
    public int largeIconRes;
    public PendingIntent contentIntent;
    public int displayLimit = 16;
    public int number = 0;
    /**
     * Starts with the lights bit; build ORs in the sound and vibrate bits for whichever of their
     * flags are true.
     */
    public int defaults = Notification.DEFAULT_LIGHTS;
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = true;
    public boolean lightsEnabled = true;
    public int color = Color.WHITE;
    public boolean ongoing = false;
    public boolean noClear = false;
    public List<Action> actions;

    public boolean highPriority;
    public PendingIntent fullScreenIntent;

    public NotificationBuilder setNotificationId(int id) {
        notificationId = id;
        return this;
    }

    public NotificationBuilder setIconAndText(int iconRes, CharSequence title, CharSequence text) {
        this.iconRes = iconRes;
        contentTitle = title;
        contentText = text;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        contentText = text;
        return this;
    }

    /**
     * Creates a new builder from NotificationHelper.appContext on every call and copies the fields
     * into it; an icon resource id of 0 or less leaves that icon unset.
     */
    public void build() {
        builder = new NotificationCompat.Builder(NotificationHelper.appContext);
        builder.setContentIntent(contentIntent);
        if (iconRes > 0) {
            builder.setSmallIcon(iconRes);
        }
        if (largeIconRes > 0) {
            Resources res = NotificationHelper.appContext.getResources();
            builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconRes));
        }
        builder.setTicker(defaultTitle);
        builder.setContentTitle(contentTitle);
        if (!TextUtils.isEmpty(contentText)) {
            builder.setContentText(contentText);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setNumber(number);
        if (soundEnabled)
            defaults |= Notification.DEFAULT_SOUND;
        if (vibrateEnabled)
            defaults |= Notification.DEFAULT_VIBRATE;
        if (lightsEnabled)
            defaults |= Notification.DEFAULT_LIGHTS;
        builder.setDefaults(defaults);

        if (actions != null && actions.size() > 0) {
            for (Action action : actions) {
                builder.addAction(action.icon, action.title, action.pendingIntent);
            }
        }

        if (highPriority) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setDefaults(defaults);
        // When defaultTitle is null or empty, the ticker set earlier is replaced by a fixed
        // fallback text.
        if (TextUtils.isEmpty(defaultTitle)) {
            builder.setTicker("你有新的消息");
        }
        builder.setOngoing(ongoing);
        // The fullScreenIntent field is passed with the high-priority argument set to true.
        builder.setFullScreenIntent(fullScreenIntent, true);
        builder.setColor(color);
    }

    public void show() {
        build();
        Notification notification = builder.build();
        // FLAG_NO_CLEAR is set on the built Notification itself, on top of everything build
        // configured.
        if (noClear) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        NotificationHelper.showNotification(notificationId, notification);
    }


    /**
     * One action button: its icon resource, its label and the intent sent when it is tapped.
     */
    public static class Action {
        public int icon;
        public CharSequence title;
        public PendingIntent pendingIntent;
    }
}
