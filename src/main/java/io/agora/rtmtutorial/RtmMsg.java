/*
 * Wraps an RTM client in a process-wide singleton that logs in as a user, sends text to one peer
 * (or to a channel when peer-to-peer mode is off), and passes text received from that peer to
 * RtmCommandUtils. doLogin must run before sendMessage or doLogout, because it fetches the
 * ChatManager and RtmClient from RTMBaseApp. Only after a successful login does init check the
 * peer id and register the listener that receives messages. The login outcome is stored in
 * preferences and published through Events, doLogout clears those keys, and reLogin replays a
 * login from the ids kept in fields.
 */
package io.agora.rtmtutorial;

import com.norrefen.bluetooth.R;

import android.content.Context;
import android.util.Log;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.base.rxbus.Events;

import app.util2.DateUtils2;

import io.agora.model.MessageBean;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmStatusCode;
import io.agora.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtmMsg {
    private static String TAG = "RtmMsg";

    /**
     * Created on the first getInstance call, and the context from that first call is the one kept;
     * contexts passed later are ignored.
     */
    private static RtmMsg sInstance ;
    private Context mContext;

    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;

    private boolean mIsPeerToPeerMode = true;
    private String mUserId = "mobile";
    private String mPeerId = "web";
    private boolean mIsInChat = false;
    private RtmClientListener mClientListener;
    private ChatManager mChatManager;

    private List<MessageBean> mMessageBeanList = new ArrayList<>();

    public RtmMsg(Context context) {
        this.mContext = context;
    }

    public static RtmMsg getInstance(Context context){
        if(sInstance==null){
            sInstance = new RtmMsg(context);
        }
        return sInstance;
    }

    /**
     * Picks a random entry of MessageUtil.COLOR_ARRAY without using the account, so the same
     * account can get a different color on each call.
     */
    private int getMessageColor(String account) {
        return MessageUtil.COLOR_ARRAY[MessageUtil.RANDOM.nextInt(MessageUtil.COLOR_ARRAY.length)];
    }

    /**
     * Called only from the login success callback, so mChatManager is already set. The checks run
     * in order, and the first that fails logs a message and returns. For example, a 64-character
     * peer id is rejected but a 63-character one passes, and the literal text null is rejected as
     * a peer id.
     */
    private void init(String account, String peers) {
        mUserId = account;
        mPeerId = peers;

        if (mPeerId.equals("")) {
            showToast(mContext.getString(mIsPeerToPeerMode ? R.string.account_empty : R.string.channel_name_empty));
            return;
        } else if (mPeerId.length() >= 64) {
            showToast(mContext.getString(mIsPeerToPeerMode ? R.string.account_too_long : R.string.channel_name_too_long));
            return;
        } else if (mPeerId.startsWith(" ")) {
            showToast(mContext.getString(mIsPeerToPeerMode ? R.string.account_starts_with_space : R.string.channel_name_starts_with_space));
            return;
        } else if (mPeerId.equals("null")) {
            showToast(mContext.getString(mIsPeerToPeerMode ? R.string.account_literal_null : R.string.channel_name_literal_null));
            return;
        } else if (mIsPeerToPeerMode && mPeerId.equals(mUserId)) {
            showToast(mContext.getString(R.string.account_cannot_be_yourself));
            return;
        }

        // Runs only when every check passes; otherwise the login still counts as successful, but
        // this listener is never registered and onMessageReceived never fires.
        mClientListener = new MyRtmClientListener();
        mChatManager.registerListener(mClientListener);
    }

    public void doLogin(String key,String value){
        mUserId = key;
        mPeerId = value;
        mChatManager = RTMBaseApp.getInstance().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        // Set before the asynchronous login result arrives, so onResume logs out even while a
        // login is still pending.
        mIsInChat = true;
        mRtmClient.login(null, key, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.e(TAG, "login success");
                init(key, value);
                PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS",true); //登陆成功
                Events.CMDLoginStateEvent.sendEvent(true);

            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "login failed: " + errorInfo.getErrorCode());
                PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS",false); //登陆失败
                mIsInChat = false;
                showToast(mContext.getString(R.string.login_failed));
                Events.CMDLoginStateEvent.sendEvent(false);
            }
        });
    }

    /**
     * Needs mRtmClient set by an earlier doLogin. It clears MessageUtil's list, not
     * mMessageBeanList. Resetting the stored type to 0 makes a later reLogin do nothing until the
     * type is stored again.
     */
    public void doLogout() {
        mIsInChat = false;
        mRtmClient.logout(null);
        MessageUtil.cleanMessageListBeanList();
        PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS",false);
        PrefsUtil.putString("RTM_SERVICE_ENCRYPTION","");
        PrefsUtil.putInt("RTM_SERVICE_TYEP",0);
    }

    public void isOnLine(){

    }

    /**
     * Ends the session whenever mIsInChat is set, whether the login succeeded or is still pending.
     */
    protected void onResume() {
        if (mIsInChat) {
            doLogout();
        }
    }

    /**
     * 按上次保存的登录类型重新登录，类型 2 时交换自己与对方的 id
     */
    public void reLogin(){
        int lastLoginType =   PrefsUtil.getInt("RTM_SERVICE_TYEP",0);
        // Both ids must contain a non-blank character. A stored type other than 1 or 2, including
        // the default 0, skips login.
        if(!DateUtils2.hasNonBlankChar(mUserId)||!DateUtils2.hasNonBlankChar(mPeerId)){
            return;
        }
        if(lastLoginType ==1){
            doLogin(mUserId,mPeerId);
        }else if(lastLoginType ==2){
            doLogin(mPeerId,mUserId);
        }
    }

    /**
     * Returns silently when the app-level login flag is false, the client is null or the text is
     * empty. The text must not be null, because equals is called on it.
     */
    public void sendMessage(String mMessageText) {

        if(!RTMBaseApp.getInstance().isRTMLoginSuccess()){
            return;
        }
        if (mRtmClient == null || mMessageText.equals("")) {
            return;
        }
        RtmMessage message = mRtmClient.createMessage();
        message.setText(mMessageText);
        // The bean is recorded as sent by this user before the send result is known, so failed
        // sends also stay in the list.
        MessageBean messageBean = new MessageBean(mUserId, message, true);
        mMessageBeanList.add(messageBean);

        if (mIsPeerToPeerMode) {
            sendPeerMessage(message);
        } else {
            sendChannelMessage(message);
        }
    }

    private void sendPeerMessage(RtmMessage message) {
        showToast("sendPeerMessage MessageType:"+ message.getMessageType()+" --->Text:"+ message.getText());
        mRtmClient.sendMessageToPeer(mPeerId, message, mChatManager.getSendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                showToast("sendPeerMessage() onSuccess()");
                // The success or failure of the peer send is published as the peer's online state.
                Events.CMDisOnlineEvent.sendEvent(true);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int errorCode = errorInfo.getErrorCode();
                showToast("sendPeerMessage() onFailure() errorCode:"+ errorCode);
                Events.CMDisOnlineEvent.sendEvent(false);
            }
        });
    }

    /**
     * Writes only to the log at error level and shows nothing on screen.
     */
    private void showToast(String text) {
        Log.e(TAG, "showToast() text:"+ text);
    }

    private void sendChannelMessage(final RtmMessage message) {
        // The result of a channel send is not acted on in either callback.
        mRtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                errorInfo.getErrorCode();
            }

            @Override
            public void onSuccess(Void aVoid) {
            }
        });
    }

    /**
     * 接受连接状态与消息通知
     */
    private class MyRtmClientListener implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            // Only the reconnecting and aborted states produce a log line; every other state is
            // ignored.
            switch (state) {
                case RtmStatusCode.ConnectionState.CONNECTION_STATE_RECONNECTING:
                    showToast(mContext.getString(R.string.reconnecting));
                    break;
                case RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED:
                    showToast(mContext.getString(R.string.account_offline));
                    break;
            }
        }

        @Override
        public void onMessageReceived(final RtmMessage message, final String peerId) {
            int messageType = message.getMessageType();
            String messageRaw = message.getText();
            showToast("onMessageReceived MessageType:"+ message.getMessageType()+" messageRaw:"+messageRaw);
            // Messages from any id other than the current mPeerId are dropped. After a type 2
            // reLogin, which swaps the ids, the expected sender is therefore the former own id.
            if (peerId == null || !peerId.equals(mPeerId)) {
                Log.e(TAG, "onMessageReceived() ignored message from peerId:" + peerId);
                return;
            }
            // The message type and raw text go to the RtmCommandUtils singleton, which interprets
            // them as a command.
            RtmCommandUtils.getInstance().processReceiveCommand(messageType,messageRaw);
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {
            // Image messages are read for their type and otherwise ignored.
            rtmImageMessage.getMessageType();
        }

        /**
         * File messages, media progress, token expiry and peer online-status callbacks all do
         * nothing.
         */
        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }
    }


}
