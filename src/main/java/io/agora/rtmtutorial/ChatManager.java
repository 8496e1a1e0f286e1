/*
 * Owns the RtmClient built in init and forwards its callbacks to every registered listener. Text
 * and image messages that arrive while no listener is registered go into an RtmMessagePool keyed
 * by peer id. Callers read and clear those messages with getAllOfflineMessages and
 * removeAllOfflineMessages, because nothing here replays them on registration. init must run
 * first, since it also creates the SendMessageOptions that the offline-messaging getter and setter
 * dereference. Connection changes additionally post Events.CMDisOnlineEvent.
 */
package io.agora.rtmtutorial;

import com.norrefen.bluetooth.R;

import android.content.Context;
import android.util.Log;

import com.norrefen.bluetooth.base.rxbus.Events;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息管理类
 */
public class ChatManager {
	private static final String TAG = ChatManager.class.getSimpleName();
	/**
	 * RTM client
	 */
	private RtmClient mRtmClient;
	/**
	 * 监听接口列表
	 */
	private List<RtmClientListener> mListenerList = new ArrayList<>();
	/**
	 * 离线消息池
	 */
	private RtmMessagePool mMessagePool = new RtmMessagePool();
	private Context mContext;
	/**
	 * 消息发送配置
	 */
	private SendMessageOptions mSendMsgOptions;

	public ChatManager(Context context) {
		mContext = context;
	}

	/**
	 * 初始化消息管理类
	 */
	public void init() {
		// The app id comes from string resources, so the context must be able to resolve them.
		String appId = mContext.getString(R.string.agora_app_id);
		try {
			mRtmClient = RtmClient.createInstance(mContext, appId, new RtmClientListener() {
				@Override
				public void onConnectionStateChanged(final int state, int reason) {
					// Logging and the state check sit inside the loop. With no listeners nothing
					// is logged and no event is sent, and with two listeners a state of 1 posts
					// the false event twice.
					for (RtmClientListener listener : mListenerList) {
						listener.onConnectionStateChanged(state, reason);
						Log.e(TAG, "onConnectionStateChanged: state:"+state);
						Log.e(TAG, "onConnectionStateChanged: reason:"+reason);
						if (state == 1) {
							Events.CMDisOnlineEvent.sendEvent(false);
						}
					}
				}

				@Override
				public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
					// A message is either buffered or delivered, never both. Once any listener is
					// registered, nothing new goes into the pool.
					if (mListenerList.isEmpty()) {
						mMessagePool.insertOfflineMessage(rtmMessage, peerId);
					} else {
						for (RtmClientListener listener : mListenerList) {
							listener.onMessageReceived(rtmMessage, peerId);
						}
					}
				}

				// Token expiry, presence changes, file messages and media progress are all dropped
				// here without forwarding.
				@Override
				public void onTokenExpired() {

				}

				@Override
				public void onPeersOnlineStatusChanged(Map<String, Integer> status) {

				}

				@Override
				public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {
					if (mListenerList.isEmpty()) {
						mMessagePool.insertOfflineMessage(rtmImageMessage, peerId);
					} else {
						for (RtmClientListener listener : mListenerList) {
							listener.onImageMessageReceivedFromPeer(rtmImageMessage, peerId);
						}
					}
				}

				@Override
				public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

				}

				@Override
				public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long memberId) {

				}

				@Override
				public void onMediaDownloadingProgress(RtmMediaOperationProgress progress,
														  long l) {

				}
			});
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			// Any creation failure becomes an unchecked exception. mSendMsgOptions is then left
			// unset, so the offline-messaging accessors would fail afterward.
			throw new RuntimeException("NEED TO check rtm sdk init fatal error\n"
					+ Log.getStackTraceString(e));
		}
		mSendMsgOptions = new SendMessageOptions();
	}

	/**
	 * 设置是否可离线消息
	 * @param enabled
	 */
	public void enableOfflineMessage(boolean enabled) {
		// The change is made on the shared options object that getSendMessageOptions returns, so
		// senders that use that object pick it up.
		mSendMsgOptions.enableOfflineMessaging = enabled;
	}

	/**
	 * 是否可离线消息
	 * @return
	 */
	public boolean isOfflineMessageEnabled()
	{
		return mSendMsgOptions.enableOfflineMessaging;
	}

	/**
	 * 注册事件监听器
	 * @param listener
	 */
	public void registerListener(RtmClientListener listener) {
		// There is no duplicate check, so a listener added twice receives every callback twice.
		mListenerList.add(listener);
	}

	/**
	 * 注销事件监听器
	 * @param listener
	 */
	public void unregisterListener(RtmClientListener listener) {
		// Removes one occurrence per call.
		mListenerList.remove(listener);
	}

	/**
	 * 获取RTM客户端
	 * @return
	 */
	public RtmClient getRtmClient()
	{
		return mRtmClient;
	}

	/**
	 * 获取消息配置
	 * @return
	 */
	public SendMessageOptions getSendMessageOptions()
	{
		return mSendMsgOptions;
	}

	/**
	 * 通过名称获取离线消息
	 * @param name
	 * @return
	 */
	public List<RtmMessage> getAllOfflineMessages(String name) {
		return mMessagePool.getAllOfflineMessages(name);
	}

	/**
	 * 移除 离线消息
	 * @param name
	 */
	public void removeAllOfflineMessages(String name) {
		mMessagePool.removeAllOfflineMessages(name);
	}
}
