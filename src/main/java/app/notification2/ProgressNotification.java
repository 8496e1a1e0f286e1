/*
 * A notification that shows a progress bar: updateProgress stores the values and sets the text,
 * and build adds the bar on top of the parent's settings.
 */
package app.notification2;

import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class ProgressNotification extends NotificationBuilder {
    public int max;
    public int progress;
    public boolean indeterminate = false;

    @Override
    public void build() {
        super.build();
        this.builder.setProgress(max, progress, indeterminate);
        // These run after super.build, so they replace the parent's defaults and priority with no
        // sound, vibration or lights, and low priority.
        this.builder.setDefaults(0);
        this.builder.setPriority(NotificationCompat.PRIORITY_LOW);
    }

    public ProgressNotification updateProgress(int progress, int max, boolean indeterminate, String message) {
        this.max = max;
        this.progress = progress;
        this.indeterminate = indeterminate;

        if (TextUtils.isEmpty(message)) {
            setContentText(String.format("进度:%d/%d", progress, max));
        } else if (message.contains("%%")) {
            // Integer percent: 3 of 8 gives 300/8 = 37, and max 0 gives 0. format turns %% into a
            // literal %, so "%d%%" shows 37%. progress must stay below 21,474,837 for the product
            // to fit in an int.
            int p = max != 0 ? progress * 100 / max : 0;
            setContentText(String.format(message, p));
        } else {
            setContentText(String.format(message, progress, max));
        }
        return this;
    }

    @Deprecated
    public ProgressNotification updateProgressLegacy(int max, int progress, boolean indeterminate) {
        // "%d/%d" contains no "%%", so this takes the last branch; max 10 and progress 3 give
        // "3/10", even though the arguments arrive in the opposite order.
        updateProgress(progress, max, indeterminate, "%d/%d");
        return this;
    }
}
