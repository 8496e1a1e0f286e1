/*
 * Hosts the device settings screen, which has a menu of rows (ll_voice) and a content area that
 * shows one settings page at a time. A row click builds the matching fragment, stores it in
 * currentFragment and swaps it into the content area. On Back, the shown page first sends its
 * pending values over BLE and the menu returns; only a Back on the menu finishes the activity.
 * Receipt events from the bus are passed to onData, which dispatches by page type to the shown
 * page's own handler. Every outgoing frame goes through the BleConnectionManager singleton, which
 * onCreate also gives this activity as its callback.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.base.ui.BaseFragment;
import app.ui.fragment.DeviceFragment;
import app.ui.fragment.DeviceSettingsFragment;
import app.ui.fragment.DeviceSettingsFragment2;
import app.ui.fragment.FirmwareUpdateFragment;
import app.ui.fragment.ControlPanelFragment;
import app.ui.fragment.ParamSettingFragment;
import app.ui.fragment.ParameterFragment;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.TaskTabsFragment;
import prefs.PrefsUtil;
import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingAct extends BaseBLEActivity {

    private static final String logTag7 = SettingAct.class.getSimpleName();

    /**
     * The page most recently opened from the menu. It stays set after handleBack returns to the
     * menu, so the onStart2 and onFinish callbacks still reach that page.
     */
    private BaseFragment currentFragment;
    /**
     * Public and static, so code outside this class can set it; when it is true, handleBack skips
     * ParamSettingFragment.saveParams once.
     */
    public static boolean backHandled = false;

    /**
     * Background colors for the menu labels (white) and their row views (light gray) when the
     * panels are refreshed.
     */
    int colorPrimary = Color.WHITE;
    int colorAlternate = Color.LTGRAY;

    public static void start43(Context context) {
        context.startActivity(new Intent(context, SettingAct.class));
    }

    /**
     * Shows the staff and settings rows and resets the menu label and row backgrounds.
     */
    private void showSettingsPanel() {
        findViewById(R.id.view_settings).setVisibility(View.VISIBLE);
        findViewById(R.id.view_staff).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_setting).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_setting).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_parameter).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_parameter).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_device).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_device).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_upload).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_upload).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_firmware_update).setBackgroundColor(colorPrimary);
    }

    /**
     * Hides the staff and settings rows; used when soft mode is reported off or the query throws.
     */
    private void hideSettingsPanel() {
        findViewById(R.id.view_staff).setVisibility(View.GONE);
        findViewById(R.id.view_settings).setVisibility(View.GONE);
        findViewById(R.id.tv_setting).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_setting).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_parameter).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_device).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_upload).setBackgroundColor(colorPrimary);
        findViewById(R.id.view_upload).setBackgroundColor(colorAlternate);
        findViewById(R.id.tv_firmware_update).setBackgroundColor(colorPrimary);
    }

    private void showHint(int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * A click on the back row asks for confirmation. Yes sends a CRC-framed empty payload to the
     * device and does not leave the screen; Cancel only closes the dialog.
     */
    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(activityContext).builder()
                        .setTitle(activityContext.getString(R.string.tips))
                        .setMsg(activityContext.getString(R.string.is_open_pen_refresh_device))
                        .setPositiveButton(activityContext.getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                byte[] appendCrcFrame = FrameCodec.appendCrcFrame(new byte[]{});
                                sendBytes(appendCrcFrame);
                            }
                        })
                        .setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Decides from the device's soft mode whether the staff and settings rows appear. The first
     * query always answers through a callback. On Android 10 (Q) and above a second callback query
     * follows, while older versions read BleSender.isSoftMode() synchronously at once, so
     * whichever result arrives last sets the visibility. Any exception thrown while issuing the
     * queries hides the rows.
     */
    private void refreshPanels() {
        try {
            BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                @Override
                public void onResult(final boolean ok) {
                    if (ok) {
                        showSettingsPanel();
                        return;
                    }
                    hideSettingsPanel();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                    @Override
                    public void onResult(final boolean ok) {
                        if (ok) {
                            showSettingsPanel();
                            return;
                        }
                        hideSettingsPanel();
                    }
                });
            } else if (BleSender.isSoftMode()) {
                showSettingsPanel();
            } else {
                hideSettingsPanel();
            }
        } catch (Exception e) {
            hideSettingsPanel();
            e.printStackTrace();
        }
    }

    /**
     * Sends the same CRC-framed empty frame as the back dialog's Yes button; it is reached from
     * onTestClick.
     */
    private void sendEmptyCommand3() {
        byte[] appendCrcFrame = FrameCodec.appendCrcFrame(new byte[]{});
        sendBytes(appendCrcFrame);
    }

    @Override
    public void onData(String msg) {
        if (!msg.startsWith("")) {
            // hand the message to the page that is currently shown
            if (currentFragment != null && currentFragment.isVisible()) {
                // Each page type has its own receive method, so the message goes to the first
                // matching instanceof branch. Page types not listed, such as
                // FirmwareUpdateFragment, receive nothing.
                if (currentFragment instanceof ParamSettingFragment) {
                    ((ParamSettingFragment) currentFragment).onReceive(msg);
                } else if (currentFragment instanceof DeviceSettingsFragment) {
                    ((DeviceSettingsFragment) currentFragment).handleResponse(msg);
                } else if (currentFragment instanceof SettingFragment) {
                    ((SettingFragment) currentFragment).handleResponse(msg);
                } else if (currentFragment instanceof DeviceFragment) {
                    ((DeviceFragment) currentFragment).handleResponse(msg);
                } else if (currentFragment instanceof ParameterFragment) {
                    ((ParameterFragment) currentFragment).applyResponse(msg);
                } else if (currentFragment instanceof ControlPanelFragment) {
                    ((ControlPanelFragment) currentFragment).onData(msg);
                } else if (currentFragment instanceof TaskTabsFragment) {
                    ((TaskTabsFragment) currentFragment).onBleMessageReceived(msg);
                } else if (currentFragment instanceof DeviceSettingsFragment2) {
                    ((DeviceSettingsFragment2) currentFragment).parseStatus(msg);
                }
            }
        }
    }

    /**
     * Connection-start callback, forwarded to the open page even while the menu is showing.
     */
    @Override
    public void onStart2() {
        if (currentFragment != null) {
            currentFragment.onStart2();
        }
        showHint(R.string.begin_search_device);
    }

    /**
     * Only ReceiptCMDEvent payloads that DateUtils2.hasNonBlankChar accepts are logged and handed
     * to onData; other bus events and blank payloads are dropped.
     */
    @Override
    public void onBusEvent(Object msg) {
        if (msg instanceof Events.ReceiptCMDEvent) {
            Events.ReceiptCMDEvent event = (Events.ReceiptCMDEvent) msg;
            if (null != event) {
                String data = event.msg;
                if (DateUtils2.hasNonBlankChar(data)) {
                    Log.e(logTag7,">>>>> msg:"+data);
                    onData(data);
                }
            }
        }
    }

    /**
     * Connection-finish callback, forwarded to the open page the same way as onStart2.
     */
    @Override
    public void onFinish() {
        if (currentFragment != null) {
            currentFragment.onFinish();
        }
        showHint(R.string.connect_device);
    }

    /**
     * Maps menu row ids to new page instances, so every click builds a fresh fragment and does not
     * reuse an earlier page's state. Ids not listed are ignored. A failure to create or switch a
     * page is only printed, and by then currentFragment may already point at the new page.
     */
    public void onClickListener(View view) {
        switch (view.getId()) {
            // The row with this id opens ParamSettingFragment, not FirmwareUpdateFragment.
            case R.id.view_firmware_update:
                try {
                    currentFragment = new ParamSettingFragment();
                    switchFragment(currentFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.view_parameter2:
                try {
                    currentFragment = new DeviceSettingsFragment();
                    switchFragment(currentFragment);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            case R.id.view_parameter3:
                try {
                    currentFragment = new DeviceSettingsFragment2();
                    switchFragment(currentFragment);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return;
            case R.id.view_staff:
                try {
                    currentFragment = new ParameterFragment();
                    switchFragment(currentFragment);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;

            case R.id.view_settings:

                try {
                    // The login flag, the service type (-1 when unset) and the uid are all read
                    // from stored preferences.
                    boolean loginState=PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS",false);
                    int type= PrefsUtil.getInt("RTM_SERVICE_TYEP",-1);
                    String uid= PrefsUtil.getString("UID","");
                    boolean hasId=DateUtils2.hasNonBlankChar(uid);

                    // TaskTabsFragment opens when the login flag is false or the type is not 2.
                    // With a logged-in type-2 session the click returns without switching, unless
                    // the uid clause holds.
                    if((hasId && uid.equals("")) || !loginState ||type!=2){

                    }else {
                        return;
                    }

                    currentFragment = new TaskTabsFragment();
                    switchFragment(currentFragment);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return;

            case R.id.rl_device:
                try {
                    currentFragment = new DeviceFragment();
                    switchFragment(currentFragment);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return;

            case R.id.rl_setting:
                try {
                    currentFragment = new SettingFragment();
                    switchFragment(currentFragment);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }

                return;

            case R.id.rl_more_setting:
                try {
                    currentFragment = new ControlPanelFragment();
                    switchFragment(currentFragment);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }

                return;


        }
    }

    /**
     * The layout must be set before refreshPanels and initView look up their views. The last
     * soft-mode query only logs its result and calls setStaffX(true) on the app instance, whatever
     * the result is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        refreshPanels();
        initView();

        // This flavor hides the more-settings row, so ControlPanelFragment cannot be opened from
        // the menu.
        if(FlavorUtils.isDeviceAiX2()){
            findViewById(R.id.rl_more_setting).setVisibility(View.GONE);
        }

        // Registers this activity as the connection manager's callback.
        BleConnectionManager.getInstance().setCallback(this);

        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
            @Override
            public void onResult(final boolean ok) {
                Log.e(logTag7, "aBoolean:" + ok);
                AppContext.getAppInstance().setStaffX(true);
            }
        });

    }

    /**
     * Clears the static flag so that a value set during this instance cannot affect the next one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backHandled=false;
    }


    /**
     * Only the first event of a Back press runs handleBack, so holding the key does not repeat it.
     * Every Back event, repeats included, returns true here, so the framework never finishes the
     * activity on its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onTestClick(View view) {
        this.sendEmptyCommand3();
    }

    /**
     * Hides the menu and shows the content area. It then pops the previous page before adding the
     * new one, so the back stack does not grow with each switch.
     */
    public void switchFragment(BaseFragment fragment) {
        findViewById(R.id.ll_voice).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        popBackStackIfAny();
        addFragment(fragment);
    }

    /**
     * Marks each page with EXTRA_NOT_LAZY_LOAD_DATA and EXTRA_IS_AUTO_QUERY and keeps any
     * arguments it already had. The class's simple name serves as both the fragment tag and the
     * back-stack name. commitAllowingStateLoss lets the switch happen even after the activity has
     * saved its state, but the transaction can then be lost if the activity is recreated.
     */
    protected void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            Bundle bundle = fragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("EXTRA_NOT_LAZY_LOAD_DATA", true);
            bundle.putBoolean("EXTRA_IS_AUTO_QUERY", true);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Back from a page first lets the page push its current values to the device. It then shows
     * the menu and hides the content without popping the fragment, so the page stays attached
     * until the next switch replaces it, and initListeners is called on it. A send that throws is
     * printed and still returns to the menu. Back while the menu is shown finishes the activity.
     */
    public void handleBack() {
        if (findViewById(R.id.ll_voice).getVisibility() == View.GONE) {
            try {
                if (currentFragment instanceof ParamSettingFragment) {
                    // For example, with backHandled true this Back skips saveParams and clears the
                    // flag, so the next Back from this page saves again.
                    if (!backHandled) {
                        ((ParamSettingFragment) currentFragment).saveParams();
                    }
                    backHandled = false;
                } else if (currentFragment instanceof DeviceSettingsFragment) {
                        ((DeviceSettingsFragment) currentFragment).sendSettings();
                } else if (currentFragment instanceof DeviceSettingsFragment2) {
                        ((DeviceSettingsFragment2) currentFragment).sendSettingCommand();
                } else if (currentFragment instanceof ParameterFragment) {
                    ((ParameterFragment) currentFragment).sendParams();
                } else if (currentFragment instanceof TaskTabsFragment) {
                    ((TaskTabsFragment) currentFragment).sendInitCommand();
                } else if (currentFragment instanceof SettingFragment) {
                    // leaving the setting page sends nothing
                } else if (currentFragment instanceof DeviceFragment) {
                    ((DeviceFragment) currentFragment).sendCommandSecond();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.ll_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.content).setVisibility(View.GONE);
            if (null != currentFragment) {
                currentFragment.initListeners();
            }
            return;
        }
        finish();
    }

    /**
     * Acts only on request code 100 with RESULT_OK. The "files" extra is a JSON array whose
     * entries are joined with CRLF, so ["a.bin","b.bin"] gives "a.bin\r\nb.bin\r\n". The string
     * goes to the open page only if that page is a FirmwareUpdateFragment. Malformed JSON is
     * printed and otherwise ignored.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                JSONArray jSONArray = new JSONArray(data.getStringExtra("files"));
                int i = 0;
                for (int length = jSONArray.length(); i < length; length = length) {
                    stringBuilder.append(jSONArray.get(i)).append("\r\n");
                    i++;
                }
                BaseFragment baseFragment = currentFragment;
                if (baseFragment instanceof FirmwareUpdateFragment) {
                    FirmwareUpdateFragment firmwareUpdateFragment = (FirmwareUpdateFragment) baseFragment;
                    firmwareUpdateFragment.setFilePath(stringBuilder.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every outgoing frame from this activity goes through the BleConnectionManager singleton.
     */
    @Override
    public void sendBytes(byte[] data) {
        BleConnectionManager.getInstance().sendBytes(data);
    }

    /**
     * Pops only the top entry, and only when one exists, so the first switch has nothing to
     * remove.
     */
    protected void popBackStackIfAny() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }
}
