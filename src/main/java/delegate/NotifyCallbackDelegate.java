package delegate;

import com.clj.fastble.exception.BleException;

/**
 * Told whether notifications on the device's characteristic could be enabled, the last step of a
 * connect (BleConnectionManager.watchCharacteristic, AutoConnectBleKit).
 */
public interface NotifyCallbackDelegate {
    void onNotifySuccess();

    void onNotifyFailure(BleException exception);
}
