package app.base.ui;

/**
 * Result of a runtime permission request made through requestBluetoothPermissions or
 * requestPermissionsWithCallback.
 */
public interface PermissionCallback {
    void onGranted(int requestCode);

    void onDenied();
}
