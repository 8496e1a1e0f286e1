/*
 * Turns device replies and server results into messages for the user. Device frames arrive as
 * space-separated hex byte strings. handleRawMessage splits them and flags frames that start with
 * '7E 7E FC'. handleFrame then reads the command at index 2, the return code at index 5 and the
 * packet sequence at index 6 to pick a toast. Server results come as JSONBase objects whose
 * message and code are joined by appendCode and shown as a toast or a DialogX MessageDialog. The
 * class also builds confirmation dialogs and performs logout, which clears stored device settings
 * and ends the process.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import app.util.AppManager;
import prefs.PrefsUtil;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLEWatcherService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;
import com.kongzue.dialogx.dialogs.MessageDialog;

/**
 * 针对返回结果进行处理.
 */
public class ResultHandler extends MessageDisplay {


    public static void handleStatus(Context ctx, String[] readBuffer) {
        handleFrame(ctx, false, readBuffer);
    }

    /**
     * A string counts only if DateUtils2.hasNonBlankChar accepts it and it starts with the exact
     * text '7E 7E FC'. Lowercase hex or different spacing returns false.
     */
    public static boolean isFcFrame(String readBuffer) {
        if (DateUtils2.hasNonBlankChar(readBuffer)) {
            if (readBuffer.startsWith("7E 7E FC")) {
                return true;
            }
        }
        return false;
    }

    public static void handleStatusCodes(Context ctx, String[] readBuffer) {
        String statusCode = "";
        // Needs at least nine tokens. Only the return code at index 5 is read, and codes other
        // than 66 and 88 show nothing.
        if (readBuffer.length > 8) {
            statusCode = readBuffer[5];
            int status = FrameCodec.hexToInt(statusCode);
            if (status == FrameCodec.hexToInt("66")) {//状态码：执行成功
                showMessageText(ctx, ctx.getString(R.string.operation_was_successful));
            } else if (status == FrameCodec.hexToInt("88")) {//当前工作模式无效
                showMessageText(ctx, ctx.getString(R.string.the_current_working_mode_is_invalid));
            }
        }
    }

    public static void showMessageRes(Context ctx, int resId) {
        // ctx is ignored; the resource id goes straight to MessageDisplay.
        MessageDisplay.showTextRes(resId);
    }


    public static void handleRawMessage(Context ctx, String msg) {
        // The message is split on single spaces, so it must use exactly one space between bytes
        // for the indexes in handleFrame to line up.
        String[] readBuffer = msg.split(" ");
        handleFrame(ctx, (DateUtils2.hasNonBlankChar(msg) && msg.startsWith("7E 7E FC") ? true : false), readBuffer);
    }

    public static void showToast(String s) {
        MessageDisplay.showText(s);
    }

    public static void showMessageText(final Context ctx, final String msg) {
        MessageDisplay.showText(msg);
    }


    public static void handleFrame(Context ctx, boolean isFCFrame, String[] readBuffer) {
        // Frames shorter than eight tokens are ignored, and any exception while parsing is printed
        // and swallowed.
        if (readBuffer.length >= 8) {
            try {
                int cmd = FrameCodec.hexToInt(readBuffer[2]);
                int returnCode = FrameCodec.hexToInt(readBuffer[5]);
                int packetSequence = FrameCodec.hexToInt(readBuffer[6]);
                // An FC frame that itself carries command FC with return code 66 produces no
                // message.
                if (cmd == FrameCodec.hexToInt("FC") && returnCode == FrameCodec.hexToInt("66") && isFCFrame) {
                    return;
                }
                // Success means a return code of 66; for FC frames, 66 in the packet-sequence slot
                // also counts. For example, tokens 7E 7E 75 00 00 66 00 00 give command 75 with
                // return code 66, so the execution_failed text is shown.
                if (returnCode == FrameCodec.hexToInt("66") || (isFCFrame && packetSequence == FrameCodec.hexToInt("66"))) {
                    // Command 69 with success shows nothing.
                    if (cmd == FrameCodec.hexToInt("69")) {// 离线

                    } else if (cmd == FrameCodec.hexToInt("75")) {// 失败
                        showMessageText(ctx, ctx.getString(R.string.execution_failed));
                    } else if (cmd == FrameCodec.hexToInt("73")) {// 无效
                        showMessageText(ctx, ctx.getString(R.string.operation_failed));
                    } else if (ctx != null) {
                        // Command 62 with success shows nothing; any other command shows
                        // execution_completed.
                        if (FrameCodec.hexToInt(readBuffer[2]) == FrameCodec.hexToInt("62")) {//如果是62 不弹窗
                            return;
                        }
                        showMessageText(ctx, ctx.getString(R.string.execution_completed));
                    }
                } else {
                    // The fault text appears for return code 88, 22 or 44, or for packet sequence
                    // 22, 44 or 88. Because the last test ignores isFCFrame, packet sequence 88
                    // triggers it for any frame.
                    if (returnCode == FrameCodec.hexToInt("88") || returnCode == FrameCodec.hexToInt("22")
                            || returnCode == FrameCodec.hexToInt("44") || returnCode == FrameCodec.hexToInt("88")
                            || (isFCFrame && packetSequence == FrameCodec.hexToInt("88"))// 状态码故障
                            || packetSequence == FrameCodec.hexToInt("22") || packetSequence == FrameCodec.hexToInt("44") || packetSequence == FrameCodec.hexToInt("88")) {
                        showMessageText(ctx, ctx.getString(R.string.device_faults));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param context
     * @param ResId
     * @param callback
     * @Description 弹窗提示
     */
    public static void showConfirmDialog(Context context, int ResId, BooleanCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(context.getString(R.string.aler_tips));
        builder.setMessage(ResId);
        // Only the positive button reports back, with true. Cancel just dismisses, so the callback
        // never receives false.
        builder.setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public interface BooleanCallback {
        void onResult(boolean isOK);
    }

    /**
     * 退出登录前的确认弹窗
     *
     * @param context
     */
    public static void showLogoutConfirm(final Context context) {
        // Existing DialogX dialogs are cleared before the prompt is shown. The prompt is made
        // non-cancelable, so only its buttons close it.
        BaseDialog.cleanAll();
        AppUpdater.getInstance().resumeUpdateDialog();
        MessageDialog.show(
                context.getString(R.string.tips), context.getString(R.string.logout_confirm),
                context.getString(R.string.sure), context.getString(R.string.cancel))
                .setCancelable(false).setOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                logout(context);
                // Returning false lets DialogX close the dialog once logout has been called.
                return false;
            }
        });
    }

    public static void logout(Context context) {
        // All preference writes happen before killProcess ends this process. Clearing the device
        // name, address and hint flag means the next launch starts with no saved device.
        PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
        try {
            UpdateNotifier.getInstance(context).cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefsUtil.init(context);
        PrefsUtil.putString("DEVICE_NAME", "");
        PrefsUtil.putString("DEVICE_ADDRESS", "");
        PrefsUtil.putBoolean("isShowOneHintAct", false);
        AppManager.getInstance().restartApp(context);
        // The BLE watcher service is stopped, then AutoSyncService is started with
        // auto_sysn_messages set to false. The start is wrapped because starting a service can
        // throw.
        context.stopService(new Intent(context, BLEWatcherService.class));
        try {
            Intent intent = new Intent(context, AutoSyncService.class);
            intent.putExtra("auto_sysn_messages", false);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        System.exit(0);
    }

    /**
     * 处理状态码
     *
     * @param context
     * @param messageDisplayStrValue
     */
    public static void showResultDialog(Context context, JSONBase<String> messageDisplayStrValue, int... isWindow) {
        try {
            String code = messageDisplayStrValue.getCode();
            String result = appendCode(messageDisplayStrValue.getMsg(), code);
            // Passing 1 as the first extra argument shows a modal MessageDialog; no argument or
            // any other value shows a toast. A null result object throws inside the try, and only
            // the stack trace is printed.
            if (isWindow.length > 0 && isWindow[0] == 1) {
                MessageDialog.show(context.getString(R.string.tips), result, context.getString(R.string.sure)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        return false;
                    }
                });
            } else {
                showText(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorToast(JSONBase<?> messageDisplayStrValue) {
        // A null result shows nothing.
        if (messageDisplayStrValue == null) return;
        String result = formatMessage(messageDisplayStrValue);
        ResultHandler.showText(result);
    }

    public static void showResultThenCallback(BaseAppCompatAct context, JSONBase<String> messageDisplayStrValue, int delay, SuccessCallback callback, String... extracontent) {
        try {
            String code = messageDisplayStrValue.getCode();
            String extraContent = appendCode(messageDisplayStrValue.getMsg(), code);
            // When extracontent is given, its first element replaces the server message but still
            // gets the code suffix; for example, 'Saved' with code '15' gives 'Saved<15>'.
            String message = extracontent.length > 0 ? appendCode(extracontent[0], code) : extraContent;
            MessageDialog.show(context.getString(R.string.tips), message, context.getString(R.string.sure)).setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    if (callback != null) {
                        callback.success();
                    }
                    return false;
                }
            }).setCancelable(false);
            // The same callback is wired both to the OK button and to this runnable, which
            // postDelayed2 schedules after the given delay.
            context.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.success();
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleResult(Context context, JSONBase<String> messageDisplayStrValue) {
        // The code text goes through DateUtils2.objectToInt. At or below 1000, only 0, 10, 11, 12
        // and 1000 show text; for example, '11' gives the failure string followed by '<11>'. Other
        // codes up to 1000 show nothing.
        int code = DateUtils2.objectToInt(messageDisplayStrValue.getCode());// Code码
        if (code <= 1000) {
            switch (code) {
                case 0:
                    MessageDisplay.showText(context.getString(R.string.success));
                    break;
                case 10:
                case 11:
                    MessageDisplay.showText(appendCode(context.getString(R.string.failure), messageDisplayStrValue.getCode()));
                    break;
                case 12:
                    MessageDisplay.showText(appendCode(context.getString(R.string.failure), messageDisplayStrValue.getCode()));
                    break;
                case 1000:
                    MessageDisplay.showText(appendCode(context.getString(R.string.failure), messageDisplayStrValue.getCode()));
                    break;
                default:
                    break;
            }
        } else {
            // Codes above 1000 show the server's own message with the code appended.
            String result = formatMessage(messageDisplayStrValue);
            MessageDisplay.showText(result);
        }
    }

    public static String formatMessage(JSONBase<?> messageDisplayStrValue) {
        if (messageDisplayStrValue == null) return "";
        return appendCode(messageDisplayStrValue.getMsg(), messageDisplayStrValue.getCode());
    }

    /**
     * Builds the display text. A null message becomes empty, and the code is appended in angle
     * brackets unless DateUtils2.hasNonBlankChar rejects it or it is exactly "0". For example,
     * ('Timeout', '503') gives 'Timeout<503>' and ('OK', '0') gives 'OK'.
     */
    public static String appendCode(String result, String code) {
        if (result == null) {
            result = "";
        }
        return DateUtils2.hasNonBlankChar(code) && !"0".equals(code) ? result + "<" + code + ">" : result;
    }
}
