/*
 * Application subclass that stores itself in a static field during onCreate. It builds the
 * ChatManager only when initRTM is called, so getChatManager returns null before then.
 */
package io.agora.rtmtutorial;

import prefs.PrefsUtil;

import com.norrefen.base.BaseApp;

import imageloader.ImageLoader2;

public class RTMBaseApp extends BaseApp {
	private static RTMBaseApp sInstance;
	private ChatManager mChatManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static RTMBaseApp the() {
		return sInstance;
	}

	public static RTMBaseApp getInstance() {
		return sInstance;
	}

	public ChatManager getChatManager() {
		return mChatManager;
	}

	/**
	 * 图片加载
	 */
	public void initImageLoader() {
		try {
			ImageLoader2.initialize(getBaseContext());
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 初始化RTM
	 */
	public void initRTM(){
		try {
			ChatManager chatManager = new ChatManager(this);
			chatManager.init();
			// Assigned only after init succeeds. If init throws, the exception is printed and the
			// previous manager, or null, stays in place.
			mChatManager = chatManager;
			RtmCommandUtils.getInstance().init(this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * RTM组件是否登录成功
	 */
	public boolean isRTMLoginSuccess(){
		// The login state is read from a stored preference flag, with false as the default when it
		// has never been written.
		return PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
	}
}
