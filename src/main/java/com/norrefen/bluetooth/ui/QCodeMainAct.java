/*
 * Screen for starting a QR or barcode scan. Each time it starts it checks camera and
 * external-storage permissions and requests any that are missing. Tapping the scan view opens
 * ScanQRcodeAct. Permission results are forwarded to EasyPermissions, which calls the two
 * callbacks (both empty here). Because requestCameraPermission is annotated with request code 1,
 * EasyPermissions reruns it once all permissions are granted.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

/**
 * 二维码扫一扫
 */
public class QCodeMainAct extends BaseAppCompatAct implements EasyPermissions.PermissionCallbacks {

    @AfterPermissionGranted(1)
    private void requestCameraPermission() {
        String[] perms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The request is made only when at least one permission is missing. Request code 1 must
        // match the @AfterPermissionGranted value for the rerun to happen.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_hint), 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding EasyPermissions never sees the outcome, and neither the
        // callbacks nor the annotated rerun fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Checking in onStart rather than onCreate repeats the check whenever the screen returns
        // to the foreground.
        requestCameraPermission();
    }

    public void onClick(View view) {

        int id = view.getId();
        // Only the scan view's id is handled; clicks from any other view do nothing.
        if (id == R.id.tvQrcodeScan) {
            // 打开扫描界面扫描条形码或二维码
            Intent openCameraIntent = new Intent(this, ScanQRcodeAct.class);
            startActivity(openCameraIntent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qcode_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

}
