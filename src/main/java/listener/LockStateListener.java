package listener;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Told whether a machine is locked, with the text and icon views that show it
 * (BleLockManager.updateUnlockView, IntellectLockAct and the device list adapters).
 */
public interface LockStateListener {
    void onLockState(boolean isLock, TextView stateText, ImageView stateIcon);
}
