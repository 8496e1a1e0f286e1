package app.notification2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.app.OOOOOOOOO0_2;

import java.util.List;

import app.notification.NotificationHelper;

public class NotificationBuilder {
    protected OOOOOOOOO0_2.OO0_2 builder;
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

    public void build() {
        builder = new OOOOOOOOO0_2.OO0_2(NotificationHelper.appContext);
        builder.OOOO0(contentIntent);
        if (iconRes > 0) {
            builder.O0OOOOO(iconRes);
        }
        if (largeIconRes > 0) {
            Resources res = NotificationHelper.appContext.getResources();
            builder.OO0OOO(BitmapFactory.decodeResource(res, largeIconRes));
        }
        builder.OOOOO0OO(defaultTitle);
        builder.OO0OO(contentTitle);
        if (!TextUtils.isEmpty(contentText)) {
            builder.OOO0O(contentText);
        }
        builder.OO0OOOOO(System.currentTimeMillis());
        builder.OOO0(true);
        builder.OOO0OOO(number);
        if (soundEnabled)
            defaults |= Notification.DEFAULT_SOUND;
        if (vibrateEnabled)
            defaults |= Notification.DEFAULT_VIBRATE;
        if (lightsEnabled)
            defaults |= Notification.DEFAULT_LIGHTS;
        builder.O0OOO(defaults);

        if (actions != null && actions.size() > 0) {
            for (Action action : actions) {
                builder.O(action.icon, action.title, action.pendingIntent);
            }
        }

        if (highPriority) {
            builder.OOO0OOO(2);
            builder.O0OOO(Notification.DEFAULT_ALL);
        } else {
            builder.OOO0OOO(0);
            builder.O0OOO(Notification.DEFAULT_LIGHTS);
        }
        if (TextUtils.isEmpty(defaultTitle)) {
            builder.OOOOO0OO("你有新的消息");
        }
        builder.OOOOO0O(ongoing);
        builder.OOOO0O(fullScreenIntent, true);
        builder.OOO0OOOO(color);
    }

    public void show() {
        build();
        Notification notification = builder.OO();
        if (noClear) {
            notification.flags = 64;
        }
        NotificationHelper.showNotification(notificationId, notification);
    }


    public static class Action {
        public int icon;
        public CharSequence title;
        public PendingIntent pendingIntent;
    }
}
