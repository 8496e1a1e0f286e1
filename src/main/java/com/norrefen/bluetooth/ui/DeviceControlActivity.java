/*
 * Hosts a list of device functions and a fragment container, showing one at a time. Tapping a
 * function creates its fragment, stores it as currentFragment, hides the list and replaces the
 * shown fragment. Connection events from BaseBluetoothActivity arrive here through DataCallback,
 * are forwarded to currentFragment and update the status text. The back key returns from a feature
 * to the list, or finishes the activity when the list is already showing. A file-picker result for
 * request 100 reaches the fragment only while the firmware update fragment is current.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseBluetoothActivity;

import app.base.ui.BaseFragment;
import app.ui.fragment.DeviceFragment;
import app.ui.fragment.DeviceSettingsFragment;
import app.ui.fragment.DeviceSettingsFragment2;
import app.ui.fragment.ControlPanelFragment;
import app.ui.fragment.FirmwareUpdateFragment;
import app.ui.fragment.MachineFragment;
import app.ui.fragment.ParamSettingFragment;
import app.ui.fragment.ParameterFragment;
import app.ui.fragment.SettingFragment;

import org.json.JSONArray;
import org.json.JSONException;
import com.norrefen.bluetooth.R;

/**
 * 设备控制活动类
 */
public class DeviceControlActivity extends BaseBluetoothActivity implements DataCallback {
    /**
     * Target of every forwarded callback; it is replaced on each function click and never cleared,
     * so data keeps reaching the last opened fragment even after returning to the list.
     */
    private BaseFragment currentFragment;
    private TextView statusText;
    /**
     * Cleared by onStart2 and set by onFinish, alongside the status text those methods show.
     */
    private boolean isBusy;

    /**
     * 显示状态信息
     */
    private void showStatus(int resId) {
        // Posted to the UI thread so the status can be updated from connection callbacks whichever
        // thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(resId);
            }
        });
    }

    /**
     * 界面初始化
     */
    private void initView() {
        statusText = findViewById(2131296690);
    }

    /**
     * 在功能页时返回功能列表，已在列表时退出
     */
    private void disconnectAndFinish() {
        // A GONE list means a feature fragment is showing. Going back only swaps visibility and
        // calls initListeners; the fragment stays attached and current.
        if (findViewById(2131297422).getVisibility() == View.GONE) {
            boolean z = currentFragment instanceof FirmwareUpdateFragment;
            findViewById(2131297422).setVisibility(View.VISIBLE);
            findViewById(2131296959).setVisibility(View.GONE);
            BaseFragment fragment = currentFragment;
            if (fragment != null) {
                fragment.initListeners();
                return;
            }
            return;
        }
        // Already on the list: visibility is reset to the feature layout before the activity
        // finishes.
        findViewById(2131297422).setVisibility(View.GONE);
        findViewById(2131296959).setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * 显示指定fragment
     */
    public void showFragment(BaseFragment fragment) {
        // Popping first keeps at most one feature fragment on the back stack; the pop and the add
        // are queued and run in that order, so the old fragment is removed before the new one is
        // added.
        findViewById(2131297422).setVisibility(View.GONE);
        findViewById(2131296959).setVisibility(View.VISIBLE);
        popBackFragment();
        addFragment(fragment);
    }

    /**
     * 添加fragment
     */
    protected void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            // The class simple name serves as both fragment tag and back-stack name;
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved.
            getSupportFragmentManager().beginTransaction().add(2131296959, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * 回退fragment
     */
    protected void popBackFragment() {
        // The count check avoids popping an empty back stack on the first feature opened.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 数据回调处理
     */
    @Override
    public void onData(String data) {
        // Data is dropped while no function has been opened yet.
        BaseFragment fragment = currentFragment;
        if (fragment != null) {
            fragment.onData(data);
        }
    }

    /**
     * 开始回调处理
     */
    @Override
    public void onStart2() {
        BaseFragment fragment = currentFragment;
        if (fragment != null) {
            fragment.onStart2();
        }
        // The fragment is notified before the activity updates its own flag and shows the
        // disconnected text.
        this.isBusy = false;
        showStatus(R.string.disconnected);
    }

    /**
     * 结束回调处理
     */
    @Override
    public void onFinish() {
        BaseFragment fragment = currentFragment;
        if (fragment != null) {
            fragment.onFinish();
        }
        // Mirrors onStart2: the fragment is notified first, then isBusy is set and the connected
        // text shown.
        this.isBusy = true;
        showStatus(R.string.connected);
    }

    /**
     * 活动结果回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only request 100 is handled; a cancelled result or any other request is ignored.
            if (requestCode != 100) {
                return;
            }
            try {
                // The "files" extra is a JSON array; each element is followed by CRLF, e.g.
                // ["a.bin","b.bin"] becomes "a.bin\r\nb.bin\r\n". A malformed array is only
                // printed and nothing is set.
                JSONArray array = new JSONArray(data.getStringExtra("files"));
                StringBuilder sb = new StringBuilder();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    sb.append(array.get(i));
                    sb.append("\r\n");
                }
                BaseFragment fragment = currentFragment;
                // The joined paths are dropped if the user has since switched to another function.
                if (fragment instanceof FirmwareUpdateFragment) {
                    ((FirmwareUpdateFragment) fragment).setFilePath(sb.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击事件监听处理
     */
    public void onClickListener(View view) {
        // Each case builds a new fragment, so reopening a function starts from a fresh instance;
        // ids not listed are ignored.
        switch (view.getId()) {
            case 2131296511:
                try {
                    FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
                    // currentFragment is assigned before showFragment, so if showing throws,
                    // callbacks already go to a fragment that may not be attached.
                    currentFragment = firmwareUpdateFragment;
                    showFragment(firmwareUpdateFragment);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2131296512:
                try {
                    ParamSettingFragment paramSettingFragment = new ParamSettingFragment();
                    currentFragment = paramSettingFragment;
                    showFragment(paramSettingFragment);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2131296513:
                try {
                    DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
                    currentFragment = deviceSettingsFragment;
                    showFragment(deviceSettingsFragment);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 2131296514:
                try {
                    DeviceSettingsFragment2 deviceSettingsFragment2 = new DeviceSettingsFragment2();
                    currentFragment = deviceSettingsFragment2;
                    showFragment(deviceSettingsFragment2);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 2131296515:
                try {
                    ParameterFragment parameterFragment = new ParameterFragment();
                    currentFragment = parameterFragment;
                    showFragment(parameterFragment);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 2131296516:
                try {
                    MachineFragment machineFragment = new MachineFragment();
                    currentFragment = machineFragment;
                    showFragment(machineFragment);
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            case 2131296517:
                try {
                    ControlPanelFragment extraFragment = new ControlPanelFragment();
                    currentFragment = extraFragment;
                    showFragment(extraFragment);
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
            case 2131296518:
                try {
                    DeviceFragment deviceFragment = new DeviceFragment();
                    currentFragment = deviceFragment;
                    showFragment(deviceFragment);
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 2131296519:
                try {
                    SettingFragment settingFragment = new SettingFragment();
                    currentFragment = settingFragment;
                    showFragment(settingFragment);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the callback is already in place while the base
        // class initializes.
        setCallback(this);
        super.onCreate(savedInstanceState);
        setContentView(2131492996);
        initView();
    }

    /**
     * 按键事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts, and every back event is reported as handled, so the
        // default back behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            disconnectAndFinish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
