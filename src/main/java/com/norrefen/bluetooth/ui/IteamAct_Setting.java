/*
 * Shows a settings menu for a Bluetooth LE device and swaps the menu for one parameter fragment at
 * a time. A click on a menu panel builds the matching fragment, stores it in rootFragment, hides
 * the menu and shows the fragment container. The back key reverses this: it saves the open
 * fragment and shows the menu again, or closes the activity when the menu is already showing.
 * While in front, the activity is registered with BleGlobalKit, so connection events and received
 * messages arrive here and are passed on to rootFragment. Every outgoing frame goes through
 * sendBleMsg.
 */
package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrefen.bluetooth.R;
import app.util2.FrameCodec;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.bluetooth.ui.fragment.Fiber_admin_menu_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_factory_menu;
import com.norrefen.bluetooth.ui.fragment.Fiber_func_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_heat_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_machine_debug;
import com.norrefen.bluetooth.ui.fragment.Fiber_model_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_update_firmware;
import com.norrefen.bluetooth.ui.fragment.Fiber_work_mode;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class IteamAct_Setting extends BaseBLEActivity implements BLECallBackDelegate {


    private final static String TAG = DeviceControlActivity.class.getSimpleName();

    /**
     * The fragment opened most recently from the menu. Back handling, file-picker results and
     * every BLE callback are routed through it. It stays set after the menu is shown again.
     */
    private BaseFragment rootFragment;

    public final static boolean inputFinished = false;

    /**
     * Static, so its value outlives any one instance. When true, leaving a Fiber_model_parm skips
     * its save. Both onBackClick and onDestroy reset it to false.
     */
    public static boolean isDischargeCorrection = false;

    /**
     * Menu rows alternate between this light gray and plainColor, giving the list a striped look.
     */
    int highlightColor = Color.LTGRAY;

    int plainColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initData and initView, because both look up views by
        // id.
        setContentView(R.layout.act_setting);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume, so BLE events reach this activity again whenever it
        // returns to the front.
        BleGlobalKit.getInstance().setBLECallBack(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {

        try {

            // The listener's result decides which panels show. True shows the factory and admin
            // panels. False hides them through unStaffColor.
            Utils.isStaffX(activityContext, new Utils.OnStaffObservableListener() {
                @Override
                public void callOnNext(boolean result) {
                    if (result) {
                        findViewById(R.id.pnl_factory_menu).setVisibility(View.VISIBLE);
                        findViewById(R.id.pnl_admin_menu).setVisibility(View.VISIBLE);
                        // In the staff layout the six visible rows alternate gray, white, gray,
                        // white, gray, white, in the order model, func, admin, factory, debug,
                        // work mode.
                        findViewById(R.id.pnl_model_param).setBackgroundColor(highlightColor);
                        findViewById(R.id.pnl_func).setBackgroundColor(plainColor);
                        findViewById(R.id.pnl_admin_menu).setBackgroundColor(highlightColor);
                        findViewById(R.id.pnl_factory_menu).setBackgroundColor(plainColor);
                        findViewById(R.id.pnl_debug).setBackgroundColor(highlightColor);
                        findViewById(R.id.pnl_work_mode).setBackgroundColor(plainColor);
                    } else {
                        unStaffColor();
                    }
                }
            });

            // On Android 10 (Q) and later, the listener-based staff check runs again. Earlier
            // versions use the synchronous Utils.isStaff result instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Utils.isStaffX(IteamAct_Setting.this, new Utils.OnStaffObservableListener() {
                    @Override
                    public void callOnNext(boolean result) {
                        if (result) {
                            findViewById(R.id.pnl_factory_menu).setVisibility(View.VISIBLE);
                            findViewById(R.id.pnl_admin_menu).setVisibility(View.VISIBLE);
                            findViewById(R.id.pnl_model_param).setBackgroundColor(highlightColor);
                            findViewById(R.id.pnl_func).setBackgroundColor(plainColor);
                            findViewById(R.id.pnl_admin_menu).setBackgroundColor(highlightColor);
                            findViewById(R.id.pnl_factory_menu).setBackgroundColor(plainColor);
                            findViewById(R.id.pnl_debug).setBackgroundColor(highlightColor);
                            findViewById(R.id.pnl_work_mode).setBackgroundColor(plainColor);
                        } else {
                            unStaffColor();
                        }
                    }
                });
            } else {

                // Returns a boolean directly, so the panels are updated in the same call.
                if (Utils.isStaff(IteamAct_Setting.this)) {
                    findViewById(R.id.pnl_factory_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.pnl_admin_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.pnl_model_param).setBackgroundColor(highlightColor);
                    findViewById(R.id.pnl_func).setBackgroundColor(plainColor);
                    findViewById(R.id.pnl_admin_menu).setBackgroundColor(highlightColor);
                    findViewById(R.id.pnl_factory_menu).setBackgroundColor(plainColor);
                    findViewById(R.id.pnl_debug).setBackgroundColor(highlightColor);
                    findViewById(R.id.pnl_work_mode).setBackgroundColor(plainColor);
                } else {
                    unStaffColor();
                }
            }
        } catch (Exception e) {
            // Any exception during the check falls back to the non-staff menu, so restricted
            // panels stay hidden.
            unStaffColor();
            e.printStackTrace();
        }
    }

    /**
     * Hides the admin and factory panels and their divider lines. The four remaining rows are
     * recoloured gray, white, gray, white so the stripe pattern has no gap where the hidden rows
     * were.
     */
    final void unStaffColor() {
        findViewById(R.id.pnl_admin_menu).setVisibility(View.GONE);
        findViewById(R.id.pnl_factory_menu).setVisibility(View.GONE);
        findViewById(R.id.line_admin_menu).setVisibility(View.GONE);
        findViewById(R.id.line_factory_menu).setVisibility(View.GONE);
        findViewById(R.id.pnl_model_param).setBackgroundColor(highlightColor);
        findViewById(R.id.pnl_func).setBackgroundColor(plainColor);
        findViewById(R.id.pnl_debug).setBackgroundColor(highlightColor);
        findViewById(R.id.pnl_work_mode).setBackgroundColor(plainColor);
    }

    private void initView() {
        // The logout row opens a confirmation dialog whose message is the power-off string.
        RelativeLayout layout = findViewById(R.id.logout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(activityContext).builder()
                        .setTitle(activityContext.getString(R.string.alter_hint))
                        .setMsg(activityContext.getString(R.string.power_off))
                        .setPositiveButton(activityContext.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the positive button sends a frame: a CRC-framed command
                                // passed to sendBleMsg. The negative button's handler does
                                // nothing.
                                byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
                                sendBleMsg(data);
                            }
                        }).setNegativeButton(activityContext.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    /**
     * Replaces the container's content and records the transaction on the back stack. The
     * fragment's class simple name serves as both tag and back-stack name. commitAllowingStateLoss
     * lets the commit go through even after the activity state has been saved.
     */
    private void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Pops only when more than one entry is recorded, so the first entry always stays.
     */
    private void removeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Hides the menu and shows the container before any transaction runs. onBackClick relies on
     * the menu's GONE visibility to know that a fragment is open.
     */
    public void addDefaultFragment(BaseFragment fragment) {
        findViewById(R.id.setting_pn).setVisibility(View.GONE);
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);

        // When more than one entry is recorded, the newest is popped before the new fragment is
        // added, so repeated visits from the menu do not keep stacking entries.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }

        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Each branch follows the same steps: build a fragment, give it this activity as context,
     * store it in rootFragment, then show it. A failure while building or showing it is only
     * printed, and the menu stays as it was. Ids without a case are ignored.
     */
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.pnl_model_param:
                try {
                    Fiber_model_parm model_parm = new Fiber_model_parm();
                    model_parm.setContext(this);
                    rootFragment = model_parm;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pnl_func:
                try {
                    Fiber_func_parm func_parm = new Fiber_func_parm();
                    func_parm.setContext(this);
                    rootFragment = func_parm;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pnl_admin_menu:
                try {
                    Fiber_admin_menu_parm admin_menu_parm = new Fiber_admin_menu_parm();
                    admin_menu_parm.setContext(this);
                    rootFragment = admin_menu_parm;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pnl_factory_menu:
                try {
                    Fiber_factory_menu factory_menu = new Fiber_factory_menu();
                    factory_menu.setContext(this);
                    rootFragment = factory_menu;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pnl_work_mode:
                try {
                    Fiber_work_mode fiber_work_mode = new Fiber_work_mode();
                    fiber_work_mode.setContext(this);
                    rootFragment = fiber_work_mode;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.pnl_heat_param:
                try {
                    Fiber_heat_parm fiber_heat_parm = new Fiber_heat_parm();
                    fiber_heat_parm.setContext(this);
                    rootFragment = fiber_heat_parm;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pnl_debug:
                try {
                    Fiber_machine_debug fiber_machine_debug = new Fiber_machine_debug();
                    fiber_machine_debug.setContext(this);
                    rootFragment = fiber_machine_debug;
                    addDefaultFragment(rootFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeats from a held back key are filtered out, so one press runs onBackClick once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackClick();
        }
        // Every back key press returns true, whether or not it repeated. The system's default back
        // handling therefore never runs, and leaving the screen goes only through onBackClick.
        // Other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is handled. Its "files" extra is parsed as a JSON
        // array of entries.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                JSONArray array = new JSONArray(data.getStringExtra("files"));
                StringBuilder sb = new StringBuilder();
                int count = array.length();
                // Each entry is followed by CRLF. For example, ["a.bin","b.bin"] becomes
                // "a.bin\r\nb.bin\r\n".
                for (int i = 0; i < count; i++) {
                    sb.append(array.get(i));
                    sb.append("\r\n");
                }

                // The joined text is delivered only when the open fragment is a
                // Fiber_update_firmware. Otherwise it is dropped.
                if(rootFragment instanceof Fiber_update_firmware){
                    ((Fiber_update_firmware) rootFragment).setFilePathText(sb.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A GONE menu means a fragment is showing. In that case the fragment is saved according to its
     * type, and the menu is restored. Otherwise the activity finishes.
     */
    public void onBackClick() {
        if (findViewById(R.id.setting_pn).getVisibility() == View.GONE) {
            try {
                if (rootFragment instanceof Fiber_model_parm) {
                    // A model fragment is saved unless discharge correction is active. Either way
                    // the flag is cleared, so the next exit saves normally.
                    if (!isDischargeCorrection) {
                        ((Fiber_model_parm) rootFragment).save();
                    }
                    isDischargeCorrection = false;
                } else if (rootFragment instanceof Fiber_func_parm) {
                    ((Fiber_func_parm) rootFragment).save();
                } else if (rootFragment instanceof Fiber_heat_parm) {
                    ((Fiber_heat_parm) rootFragment).save();
                } else if (rootFragment instanceof Fiber_admin_menu_parm) {
                    ((Fiber_admin_menu_parm) rootFragment).save();
                } else if (rootFragment instanceof Fiber_factory_menu) {
                } else if (rootFragment instanceof Fiber_work_mode) {

                } else if (rootFragment instanceof Fiber_machine_debug) {
                    ((Fiber_machine_debug) rootFragment).recoveryWorkmode();
                }
            } catch (Exception e) {
                // A failed save is only printed. The menu is still restored below, so the user is
                // never stuck on the fragment.
                e.printStackTrace();
            }

            // Only visibility changes here. The fragment's back-stack entry is not popped, which
            // is why addDefaultFragment trims the stack when the next fragment opens.
            findViewById(R.id.setting_pn).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            if (rootFragment != null) {
                // release is called after the save step, so a fragment is saved before it frees
                // its resources.
                rootFragment.release();
            }
        } else {
            finish();
        }
    }

    public void onTestClick(View view) {
        sendCheckTest();
    }

    private void sendCheckTest() {
        byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        sendBleMsg(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here too, so a true value cannot carry over to the next instance through the
        // static field.
        isDischargeCorrection = false;
    }

    private void sendCheckCmd() {
        byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        // The frame is logged as hex before it is sent.
        Log.e(TAG, "" + FrameCodec.bytesToHex(data));
        sendBleMsg(data);
    }

    private void sendConnectedCmd() {
        byte[] data = FrameCodec.appendCrcFrame(new byte[]{});
        Log.d(TAG, "" + FrameCodec.bytesToHex(data));
        sendBleMsg(data);
    }

    private void updateConnectionState(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");

        // Connection state is passed to whichever fragment rootFragment holds, if any.
        if (rootFragment != null) {
            rootFragment.connected();
        }
        updateConnectionState(R.string.connected);
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");

        if (rootFragment != null) {
            rootFragment.disconnected();
        }
        updateConnectionState(R.string.disconnected);
    }

    @Override
    public void receivedMsg(String msg) {
        Log.e(TAG, "receivedMsg: " + msg);

        if (msg.startsWith("")) {

            return;
        }

        // Dispatch goes to the receivedMsgBle of whichever fragment type rootFragment holds. A
        // null rootFragment, or a type with no branch such as Fiber_update_firmware, receives
        // nothing.
        if (rootFragment != null) {
            if (rootFragment instanceof Fiber_model_parm) {
                ((Fiber_model_parm) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_func_parm) {
                ((Fiber_func_parm) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_work_mode) {
                Log.e(TAG, "receivedMsg() Fiber_work_mode");
                ((Fiber_work_mode) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_machine_debug) {
                Log.e(TAG, "receivedMsg() Fiber_machine_debug");
                ((Fiber_machine_debug) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_admin_menu_parm) {
                ((Fiber_admin_menu_parm) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_factory_menu) {
                ((Fiber_factory_menu) rootFragment).receivedMsgBle(msg);
            } else if (rootFragment instanceof Fiber_heat_parm) {
                ((Fiber_heat_parm) rootFragment).receivedMsgBle(msg);
            }
        }
    }

    @Override
    public void sendBleMsg(byte[] data) {
        // Every outgoing frame in this activity, and in any fragment calling it, goes through the
        // global kit's sendMsgWithBytes.
        BleGlobalKit.getInstance().sendMsgWithBytes(data);
    }

}
