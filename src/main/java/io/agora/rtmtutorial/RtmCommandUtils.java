/*
 * Interprets text commands arriving over RTM and sends replies back through RtmMsg. A few fixed
 * keywords get an immediate answer or a toast. Any other text is parsed as a JSON
 * TransmitDataBean, and its msg field goes either to the BLE writer or onto an event bus,
 * depending on a stored mode preference. Sending is skipped unless the stored login flag is set.
 * init must supply a context before commands arrive, because toasts and sends use it. Static
 * helpers test strings shaped like "<*#...".
 */
package io.agora.rtmtutorial;

import com.norrefen.bluetooth.R;

import android.content.Context;
import android.os.Looper;

import prefs.PrefsUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.norrefen.base.bean.TransmitDataBean;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;

import app.util2.DateUtils2;
import app.util2.FrameCodec;
import app.util2.MessageDisplay;

import io.agora.rtm.RtmStatusCode;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class RtmCommandUtils {

    private static final String TAG = RtmCommandUtils.class.getSimpleName();
    private static final boolean DEBUG = true;
    /** Pattern of a string that may be an SMS-style command. */
    private static final String REGEX_POSSIBLE_SMS_COMMAND = "[<][*][#].*";

    /**
         * RTM命令工具单例类
         */
        private static RtmCommandUtils sInstance;

        /**
         * Created on first call and reused afterward.
         */
        public static RtmCommandUtils getInstance() {
            if (sInstance == null) {
                sInstance = new RtmCommandUtils();
            }
            return sInstance;
    }

    private Context mContext;
    /**
     * 初始化RTM命令工具类
     */
    public void init(Context context){
        mContext = context;
    }
    /**
     * 是否RTM组件登录成功
     * @return
     */
    public boolean isRTMLoginSuccess(){
        return RTMBaseApp.getInstance().isRTMLoginSuccess();
    }
    /**
     * 处理接收的 CommandMessage
     */
    public void processReceiveCommand(int type, String msg){
        // Non-text message types are ignored entirely.
        if (type == RtmStatusCode.MessageType.MESSAGE_TYPE_TEXT) {
            String commandBack = msg.trim();
            // Every text message marks the peer online, including keyword commands and text that
            // later fails to parse.
            Events.CMDisOnlineEvent.sendEvent(true);
            if(DateUtils2.hasNonBlankChar(commandBack)){
                // Keyword handshake: "autoOnline" is echoed back, "online" gets "onlineOk", and
                // "test" gets "testOK". Receiving "testOK" closes the test round trip with a
                // toast.
                if(commandBack.equals("autoOnline")) {
                    processSendCommand("autoOnline");
                    return;
                }
                if(commandBack.equals("online")) {
                    processSendCommand("onlineOk");
                    return;
                }
                if(commandBack.equals("test")) {
                    processSendCommand("testOK");
                    return;
                }
                if(commandBack.equals("testOK")) {
                    // The toast is posted to the UI thread because this callback can run
                    // elsewhere.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDisplay.showText(mContext.getString(R.string.remote_debug_normal_communication));
                        }
                    });
                    return;
                }
            }
            TransmitDataBean dataBean;
            try {
                // Text that is not valid JSON for TransmitDataBean raises JSONException and is
                // dropped without a reply.
                dataBean = com.alibaba.fastjson.JSON.parseObject(commandBack, TransmitDataBean.class);
            } catch (com.alibaba.fastjson.JSONException e) {
                return;
            }
            if (dataBean != null) {  // is 1 Blue command parse 2 Blue receipt it
                // Mode 1 writes the msg as bytes to the local BLE device, and mode 2 posts it as a
                // receipt event. Any other value, including the default 0, does nothing.
                int blueCmdType = PrefsUtil.getInt("RTM_SERVICE_TYEP", 0);
                String msginfo = dataBean.getMsg();
                if(DateUtils2.hasNonBlankChar(msginfo)) {
                    FrameCodec.reverseWithSpaces(msginfo);
                    if (blueCmdType == 1) {//蓝牙调试 发送命令给本地蓝牙
                        // msg is expected to be hex text, which FrameCodec.hexToBytesChecked turns
                        // into the bytes written.
                        byte[] hexToBytesChecked = FrameCodec.hexToBytesChecked(msginfo);
                        BleConnectionManager.getInstance().writeWithCallback(hexToBytesChecked, null); // the writer the app initialises
                    } else if (blueCmdType == 2) { //闭环模式
                        Events.ReceiptCMDEvent.sendEvent(msginfo);
                    }
                }
            }
        }
    }

    /**
     * 发送RTM消息
     * @param msg
     */
    public void processSendCommand(String msg){
        // When not logged in, the message is silently discarded and never queued.
        if(!isRTMLoginSuccess()){
            return;
        }

        RtmMsg.getInstance(mContext).sendMessage(msg);
    }

    /**
     * Same gate and send as processSendCommand, but it reads the login flag directly from
     * RTMBaseApp.
     */
    public void sendMsg(String msg){

        if(!RTMBaseApp.getInstance().isRTMLoginSuccess()){
            return;
        }

        RtmMsg.getInstance(mContext).sendMessage(msg);
    }

    //--------------------------------------------------------
    /** process commandNumber*/
    public static boolean isConsideredSmsCommand(String number) {
        // The match must cover the whole string, so it has to start with "<*#". For example
        // "<*#12#" matches, but "x<*#12" and "*#12" do not.
        return Pattern.matches(REGEX_POSSIBLE_SMS_COMMAND, number);
    }

    private static String getCommandNumber(String commandNumber) {
        String str;
        // Each '*' and '#' is a separate delimiter. For "<*#12#" the tokens are "<" and "12", so
        // the first token returned is "<". A string made only of delimiters throws
        // NoSuchElementException.
        StringTokenizer cmdToken = new StringTokenizer(commandNumber, "*#");

        str = cmdToken.nextToken();

        return str;
    }

    public static boolean isMainThread() {
        // True only when the caller runs on the thread of Android's main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return true;
        }
        return false;
    }
    public static boolean isEndWithDebugTag(String[] except) {
        // Checks only the last element, case-insensitively against "d". An empty array throws
        // ArrayIndexOutOfBoundsException.
        String str = except[except.length-1];
        if (str.equalsIgnoreCase("d")) {
            return true;
        }
        return false;
    }

    public static boolean isRequestSendingResponse(Context context, String number) {
        // Only the exact suffixes "<D>" and "<d>" count.
        if (number.endsWith("<D>") || number.endsWith("<d>")) {
            return true;
        }
        return false;
    }

    /**
     * True when '<' and '>' strictly alternate and every tag closes. "<a><b>" passes. "<<a>" and
     * "a>" fail inside the loop, and "<a" fails because flag is still set at the end.
     */
    private static boolean checkTagFormat(String number) {
        boolean flag = false;
        int len = number.length();
        for(int i=0; i<len; i++) {
            char ch = number.charAt(i);
            if(!flag && ch == '<')
                flag = true;
            else if(flag && ch == '>')
                flag = false;
            else if(!flag && ch == '>' || flag && ch == '<')
                return false;
        }

        return !flag;
    }
}
