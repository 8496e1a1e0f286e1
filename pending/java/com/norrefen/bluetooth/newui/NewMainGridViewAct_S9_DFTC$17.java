/*
 * Turns a tap on the main grid into a screen, dialog or toast, chosen by grid position 0 to 9.
 * Most positions pass up to three gates in order: a login check on the saved Token (positions 1,
 * 2, 8 and 9), the activity's connectBluetooth result, and then the activity's upgradeState
 * together with the static isSuccess flag. Only when every gate passes does the shared Intent get
 * a target class and start. Position 0 opens its screen with no gate, and position 9 checks login
 * only. The handler reads the activity's TAG, mContext, upgradeState and isSuccess, and the saved
 * Token and DEVICE_NAME values.
 */
package com.norrefen.bluetooth.newui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.R;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.Intellect_lock_Act;
import com.norrefen.bluetooth.ui.IteamAct_AfterService;
import com.norrefen.bluetooth.ui.IteamAct_FiberType;
import com.norrefen.bluetooth.ui.IteamAct_HeatTime;
import com.norrefen.bluetooth.ui.IteamAct_ReadRecord;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.ItemAct_Study;
import com.norrefen.bluetooth.ui.LocationAddressMapAct;
import com.norrefen.bluetooth.ui.LoginActivity;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * Grid click handler. Positions follow the label and icon arrays built in initView.
 */
class NewMainGridViewAct_S9_DFTC$17 implements AdapterView.OnItemClickListener {
    /**
     * Owning activity. It is the Context for every intent, dialog, toast and string lookup here,
     * and it is finished when the user picks OK on a login prompt.
     */
    final NewMainGridViewAct_S9_DFTC activity;
    /**
     * Label array given at construction. Only its length is read, and only by position 8.
     */
    final String[] labels;

    NewMainGridViewAct_S9_DFTC$17(NewMainGridViewAct_S9_DFTC activity, String[] labels) {
        this.activity = activity;
        this.labels = labels;
    }

    /**
     * Position is the tapped grid index, and id is ignored. Any index outside 0 to 9 reaches
     * default and does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Logs each tap at error level with its raw position, before any gate runs.
        Log.e(activity.TAG, "arg2: " + position);
        // One Intent serves the whole tap. It starts only in a branch that gives it a target
        // class, so branches that end in a dialog or toast leave it unused.
        Intent intent = new Intent();
        // Most cases follow the same gates. No saved device opens the scan screen and returns. An
        // upgrade in progress shows a toast. Not connected shows the connect-first dialog.
        switch (position) {
            // No login, connection or upgrade check here, so the study screen opens even with no
            // device and while an upgrade runs.
            case 0://electrode records study
                intent.setClass(activity, ItemAct_Study.class);
                activity.startActivity(intent);
                break;
            case 1://record detail
                // init runs right before the Token read, so this branch does not depend on an
                // earlier init call.
                PrefsUtil.init(activity);
                // A missing or empty Token counts as logged out. OK opens login and finishes this
                // activity.
                if (DateUtils2.isEmpty(PrefsUtil.getString("Token", null))) {
                    // Cancel has an empty listener, so the tap ends with nothing started.
                    new AlertDialog(activity).builder()
                            .setTitle(activity.getString(R.string.dialog_title_hint))
                            .setMsg(activity.getString(R.string.please_login_to_record))
                            .setPositiveButton(activity.getString(R.string.dialog_ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The dialog button builds its own Intent rather than reusing
                                    // the outer one.
                                    Intent intent = new Intent();
                                    intent.setClass(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                    // Finishing after starting login takes this activity off the
                                    // back stack, so pressing back from the login screen does not
                                    // return to this grid.
                                    activity.finish();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.dialog_cancle), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {//logined
                    // A false result ends the tap at once. The upgrade and isSuccess checks are
                    // then skipped, and this handler shows nothing more.
                    if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                        return;
                    }
                    // The upgrade check comes before the connection flag. During an upgrade the
                    // is_upgrading toast shows even when isSuccess is false.
                    if (!activity.upgradeState.isUpgrading()) {
                        // isSuccess is a static field of the activity class, so every instance
                        // reads the same connection state.
                        if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                            intent.setClass(activity, IteamAct_ReadRecord.class);
                            activity.startActivity(intent);
                        } else {
                            // Reached when a device check passed but isSuccess is false.
                            activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                        }
                    } else {
                        UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                    }

                }
                break;
            // This position differs from the shared gates. connectBluetooth gets false as its
            // second argument, and a false result does not return; it leads to
            // redirectToManagerAct.
            case 2://intellect cylinder suitor
                // init comes before the Token read, as in position 1.
                PrefsUtil.init(activity);
                if (DateUtils2.isEmpty(PrefsUtil.getString("Token", null))) {// not logged in
                    new AlertDialog(activity).builder()
                            .setTitle(activity.getString(R.string.dialog_title_hint))
                            .setMsg(activity.getString(R.string.please_login_and_change_intellect_cylinder_suitor))
                            .setPositiveButton(activity.getString(R.string.dialog_ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.dialog_cancle), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else if (activity.connectBluetooth(-1, false)) {
                    // Reached only when logged in and connectBluetooth returned true.
                    if (!activity.upgradeState.isUpgrading()) {
                        if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                            intent.setClass(activity, Intellect_lock_Act.class);
                            activity.startActivity(intent);
                        } else {
                            // With isSuccess false this position sends the user to the manager
                            // screen, not to the connect-first dialog the other positions use.
                            activity.redirectToManagerAct();
                        }
                    } else {
                        UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                    }
                } else activity.redirectToManagerAct();//提示添加蓝牙设备！
                break;
            // Same gates as position 1 without the login check: connectBluetooth, then upgrade
            // state, then isSuccess.
            case 3://heat time
                // A false result ends the tap here with no toast from this handler.
                if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                    return;
                }
                if (!activity.upgradeState.isUpgrading()) {
                    if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                        intent.setClass(activity, IteamAct_HeatTime.class);
                        activity.startActivity(intent);
                    } else {
                        activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                    }
                } else {
                    UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                }
                break;
            // Same three gates as position 3, leading to the fiber type screen.
            case 4://fiber setting
                // A false result ends the tap before the upgrade check.
                if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                    return;
                }
                if (!activity.upgradeState.isUpgrading()) {
                    if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                        intent.setClass(activity, IteamAct_FiberType.class);
                        activity.startActivity(intent);
                    } else {
                        activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                    }
                } else {
                    UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                }
                break;
            // Passes the same three gates as position 3, but success leads only to a dialog and
            // never starts an activity.
            case 5:// morter
                // A false result ends the tap before the upgrade check.
                if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                    return;
                }

                if (!activity.upgradeState.isUpgrading()) {
                    if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                        // Even when connected, this tile only shows a not-supported dialog. Both
                        // buttons just close it.
                        new AlertDialog(activity.mContext)
                                .builder()
                                .setTitle(
                                        activity.mContext.getString(R.string.dialog_title_hint))
                                .setMsg(
                                        activity.mContext.getString(R.string.didnot_support_function))
                                .setPositiveButton(
                                        activity.mContext.getString(R.string.dialog_ok),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {

                                            }
                                        })
                                .setNegativeButton(
                                        activity.mContext.getString(R.string.dialog_cancle),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {

                                            }
                                        }).show();
                    } else {
                        activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                    }
                } else {
                    UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                }
                break;
            // Same three gates as position 3, leading to the settings screen.
            case 6: //system setting
                // A false result ends the tap before the upgrade check.
                if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                    return;
                }
                if (!activity.upgradeState.isUpgrading()) {
                    if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                        intent.setClass(activity, IteamAct_Setting.class);
                        activity.startActivity(intent);
                    } else {
                        activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                    }
                } else {
                    UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                }
                break;
            case 7://light fiber
                // Starts false, and only a prefix match below turns it true.
                boolean isSw = false;
                // A false result ends the tap before the upgrade check and the device name read.
                if (!activity.connectBluetooth(-1, true)) {//没有连接蓝牙
                    return;
                }

                if (!activity.upgradeState.isUpgrading()) {
                    if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                        // The empty start value is overwritten at once by the saved name.
                        String deviceName = "";
                        // Reads without calling PrefsUtil.init, relying on an earlier init.
                        deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                        // The name is logged before the empty check, so an empty saved name still
                        // shows in the log.
                        Log.e(activity.TAG, "device_name: " + String.valueOf(deviceName));
                        // An empty device name makes the tap do nothing at all.
                        if (DateUtils2.isNotEmpty(deviceName)) {
                            // Only the listed prefixes and cases match. A name starting with
                            // "Ai-9", for example, is refused.
                            if (deviceName.startsWith("AI-9") || deviceName.startsWith("ai-9")
                                    || deviceName.startsWith("S9") || deviceName.startsWith("s9")
                                    || deviceName.startsWith("A6") || deviceName.startsWith("a6")) {
                                // For example "S9-0001" starts with "S9" and sets this, so
                                // FiberLightAct opens. "A7-0001" matches none and gets the
                                // not_support_fiber_light toast.
                                isSw = true;
                            } else {
                                isSw = false;
                            }

                            if (isSw) {
                                intent.setClass(activity, FiberLightAct.class);
                                activity.startActivity(intent);
                            } else {
                                // Shown only for a non-empty name with no listed prefix.
                                UIHelper.ToastMessage(activity, activity.getString(R.string.not_support_fiber_light));
                            }
                        }
                    } else {
                        activity.plsConnectedEntrance();//严重提示，用户没有连接设备
                    }
                } else {
                    UIHelper.ToastMessage(activity, activity.getString(R.string.is_upgrading));
                }
                break;
            // No connectBluetooth or upgrade gate is applied on any path here; only the labels
            // check, the language check, login and isSuccess decide the result.
            case 8://after service
                // Null labels, or fewer than 4 entries, make this tile do nothing.
                if (!(labels == null || labels.length < 4)) {
                    // LANG and Language must both be zh_CN to open after-service. Otherwise the
                    // user must log in, and the electrode screen opens only when connected.
                    if (BaseAppCompatAct.languageCode.equalsIgnoreCase("zh_CN") && BaseAppCompatAct.localeTag.equalsIgnoreCase("zh_CN")) {
                        // The connection state travels as an extra, so the after-service screen
                        // opens whether or not a device is connected and can read that state
                        // itself.
                        intent.setClass(activity, IteamAct_AfterService.class);
                        intent.putExtra("extras_connecte_state", NewMainGridViewAct_S9_DFTC.isSuccess);
                        activity.startActivity(intent);
                    } else {
                        // init comes before the Token read on the non-Chinese path.
                        PrefsUtil.init(activity);
                        if (DateUtils2.isEmpty(PrefsUtil.getString("Token", null))) {// not logged in
                            new AlertDialog(activity).builder()
                                    .setTitle(activity.getString(R.string.dialog_title_hint))
                                    .setMsg(activity.getString(R.string.please_login_replace_electrode))
                                    .setPositiveButton(activity.getString(R.string.dialog_ok), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, LoginActivity.class);
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    })
                                    .setNegativeButton(activity.getString(R.string.dialog_cancle), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else {
                            // The try covers only the start and the dialog. Any exception is
                            // printed and the tap ends with nothing shown.
                            try {
                                if (NewMainGridViewAct_S9_DFTC.isSuccess) {
                                    intent.setClass(activity, ReplaceElectrodeAct.class);
                                    activity.startActivity(intent);
                                } else {
                                    // The not-connected dialog reuses the
                                    // please_login_replace_electrode text and cannot be cancelled.
                                    AlertDialog dialog = new AlertDialog(activity).builder();
                                    // With cancelling off, the OK button is the only way to close
                                    // this dialog. Its listener is empty, so pressing it starts
                                    // nothing.
                                    dialog.setCancelable(false);
                                    dialog.setTitle(
                                            activity.getString(R.string.dialog_title_hint))
                                            .setMsg(
                                                    activity.getString(R.string.please_login_replace_electrode))
                                            .setPositiveButton(
                                                    activity.getString(R.string.dialog_ok),
                                                    new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();
                                }
                            } catch (Exception e) {
                                // The stack trace goes to the log, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            // Works like positions 1 and 2 for login, but success goes through the map screen's
            // static show method instead of the shared Intent.
            case 9://network location
                // init comes before the Token read.
                PrefsUtil.init(activity);
                if (DateUtils2.isEmpty(PrefsUtil.getString("Token", null))) {// not logged in
                    // The message is an inline literal, not a string resource, so it stays the
                    // same whatever language the app uses.
                    new AlertDialog(activity).builder()
                            .setTitle(activity.getString(R.string.dialog_title_hint))
                            .setMsg("请登录后进入定位功能")
                            .setPositiveButton(activity.getString(R.string.dialog_ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            })
                            .setNegativeButton(activity.getString(R.string.dialog_cancle), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    // Requires login only. No device or connection is checked.
                    LocationAddressMapAct.show(activity);
                }
                break;

            // Any position beyond the built grid lands here and is ignored.
            default:
                break;
        }
    }
}
