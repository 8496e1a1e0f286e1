/*
 * Application class that sets up process-wide services and keeps app-level state.
 * attachBaseContext wraps the context for the chosen language and pins font scale before onCreate
 * runs. onCreate publishes the static instance, fills deviceInfo, builds the HTTP client that
 * receives that map, and opens databases, notification channels, preferences and Bluetooth
 * managers. Analytics and crash SDKs start only when no privacy hint is pending. sendEvent adds
 * handling for ReLogin, which wipes stored credentials, and ReGetSecretKey, which fetches and
 * stores a new key and IV.
 */
package com.norrefen.bluetooth.app;

import app.network.DataDecryptInterceptor;
import app.network.LoadingTransformer;
import app.network.ParamsSignInterceptor;

import cookie.AppCookieStore;

import net.garrobex.HttpClientManager;
import net.synovel.FastJsonConverterFactory;

import api.ApiClient;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;

import androidx.multidex.MultiDex;

import prefs.PrefsUtil;

import com.allen.library.interceptor.MyHttpLoggingInterceptor;
import com.blankj.utilcode.util.NetworkUtils;
import com.kongzue.dialogx.DialogX;
import com.norrefen.base.bean.Gps;
import com.norrefen.base.bean.NetMsgDB;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.BleDeviceManager;
import com.norrefen.bluetooth.common.ble.BleLockManager;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.UpdateAct;
import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;
import com.norrefen.netwok.model.JSONBase;
import com.umeng.analytics.MobclickAgent;

import app.util.AppManager;
import app.util.ConfigStore;
import app.util.CrashHandler;

import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;

import app.notification.NotificationHelper;

import database.DatabaseHelper;

import com.tencent.bugly.crashreport.CrashReport;

import crypto.CryptoManager;

import logger.LogConfig;
import logger.LogManager;

import server.ApiConfig;

import language.LanguageManager;
import language.OnLanguageListener;

import io.agora.rtmtutorial.RTMBaseApp;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import com.clj.fastble.BleManager;

public class AppContext extends RTMBaseApp {
	private boolean debug;

	/**
	 * Fixed at class load: a folder named xqbb under the external storage root; upgradeDir is that
	 * path plus /upgrade.
	 */
	public static final String externalDir = new File(Environment.getExternalStorageDirectory(), "xqbb").getAbsolutePath();

	public static final String upgradeDir = String.format("%s/%s", externalDir, "upgrade");

	/**
	 * Static and shared; initDeviceInfo clears and refills it, and createOkHttpClient passes it to
	 * ParamsSignInterceptor.
	 */
	public static HashMap<String, String> deviceInfo = new HashMap<>();

	/**
	 * Null until initHttpClient first runs, then reused.
	 */
	private OkHttpClient okHttpClient;

	private HttpClientManager.Builder buildeRR = new HttpClientManager.Builder(this);

	public boolean logedIn = false;

	public boolean pushEnabled = false;

	public boolean gpsEnabled = false;

	public boolean upgrading = false;

	private Gps gps;

	private Hashtable<String, Object> cacheMap = new Hashtable<String, Object>();

	/**
	 * Copies known login fields into PrefsUtil. Each field has its own try, so a missing or
	 * mistyped key skips only that field; if the JSON cannot be parsed, the outer catch stores
	 * nothing. token, uid, id and mobile are saved only when DateUtils2.hasNonBlankChar accepts
	 * them.
	 */
	public void handleLoginData(String data) {
		try {
			JSONObject obj = new JSONObject(data);

			String str;

			try {
				str = obj.getString("token");
				if (DateUtils2.hasNonBlankChar(str)) {
					PrefsUtil.putString("Token", str);
				}
			} catch (Exception e) {
			}

			try {
				// getInt throws when the key is absent or not numeric, so SOFT_MODE keeps its old
				// value.
				Integer integer = obj.getInt("soft_mode");
				if (integer != null) {
					PrefsUtil.putInt("SOFT_MODE", integer);
				}
			} catch (Exception e) {
			}

			// Starts empty so the id fallback can tell whether uid was found. Example: {"id":"42"}
			// with no uid leaves uid as "", so 42 is saved as UID.
			String uid = "";
			try {
				uid = obj.getString("uid");
				if (DateUtils2.hasNonBlankChar(uid)) {
					PrefsUtil.putString("UID", uid);
				}
			} catch (Exception e) {
			}

			try {
				if (DateUtils2.isBlank(uid)) {
					str = obj.getString("id");
					if (DateUtils2.hasNonBlankChar(str)) {
						PrefsUtil.putString("UID", str);
					}
				}
			} catch (Exception e) {
			}

			try {
				str = obj.getString("mobile");
				if (DateUtils2.hasNonBlankChar(str)) {
					PrefsUtil.putString("MOBILE", str);
				}
			} catch (Exception e) {
			}

			try {
				// This boolean and real_name below have no blank check: when present they are
				// written as given.
				PrefsUtil.putBoolean("IS_MACHINE_CNT_UPD", obj.getBoolean("is_machine_cnt_upd"));
			} catch (Exception e) {
			}

			try {
				PrefsUtil.putString("REAL_NAME", obj.getString("real_name"));
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	//创建工作队列，带20个数据位置

	private boolean isStaffX = false;

	/**
	 * Capacity 20: once full, add throws, offer returns false and put blocks.
	 */
	public ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(20);

	/**
	 * Uses the shared builder with three interceptors, AppCookieStore cookies, caching with maxAge
	 * 10 and timeouts of 10 in the builder's units. It also sets okHttpClient, so the field and
	 * the returned client are the same object.
	 */
	private OkHttpClient createOkHttpClient() {
		ParamsSignInterceptor sign = new ParamsSignInterceptor.Builder().addParams(deviceInfo).build2();
		MyHttpLoggingInterceptor log = new MyHttpLoggingInterceptor("okgo");
		DataDecryptInterceptor decrypt = new DataDecryptInterceptor();
		okHttpClient = buildeRR.interceptors(sign, log, decrypt).cacheEnabled(true).maxAge(10).cookieStore(new AppCookieStore(this)).readTimeout(10L).writeTimeout(10L).connectTimeout(10L).loggingEnabled(false).build();
		return okHttpClient;
	}

	/**
	 * Set at the start of onCreate; the static getters return null before that, for example from
	 * attachBaseContext.
	 */
	public static AppContext sInstance;

	public static Context sContext;

	public static Context getAppContext() {
		return sContext;
	}

	public static AppContext getAppInstance() {
		return sInstance;
	}

	/**
	 * Starts the utility library, logger, crash handler, Umeng exception capture and Bugly, then
	 * the vibrator and image loader. onCreate skips it while FlavorUtils.isPrivateHintNeeded is
	 * true, and vibrator stays null until it runs.
	 */
	public void initSdks() {
		com.blankj.utilcode.util.Utils.init(this);
		//logger
		initLogger();
		//CrashHandler
		CrashHandler handler = new CrashHandler();
		handler.install(getApplicationContext());
		//umeng
		MobclickAgent.setCatchUncaughtExceptions(true);
		// The Bugly app ID depends on the build flavor; the last argument is its debug flag.
		if (FlavorUtils.isPrimaryFlavor()) {
			CrashReport.initCrashReport(this, "CRASH_REPORT_APP_ID_1", true);
		}else{
			CrashReport.initCrashReport(this, "CRASH_REPORT_APP_ID_2", true);
		}

		initVibrator();

		initImageLoader();
	}

	/**
	 * Reads getAppContext(), so sContext must already be set by onCreate.
	 */
	private void initLogger() {
		LogConfig builder = new LogConfig();
		builder.setMaxFileCount(10);
		builder.setLevel(3);
		LogManager.getInstance().init(getAppContext(), builder);
	}

	/**
	 * The map is emptied first, so every isBlank check finds nothing and all six keys are written
	 * again on each call.
	 */
	private void initDeviceInfo() {
		HashMap<String, String> map = deviceInfo;
		map.clear();
		if (DateUtils2.isBlank(map.get("device_type"))) {
			deviceInfo.put("device_type", "a");
		}
		if (DateUtils2.isBlank(map.get("device_sys_version"))) {
			deviceInfo.put("device_sys_version", "" + Build.VERSION.SDK_INT);
		}
		if (DateUtils2.isBlank(map.get("device_net"))) {
			try {
				// Non-blank text is lowercased, e.g. WIFI becomes wifi; if NetworkUtils throws,
				// device_net is left out.
				String netType = NetworkUtils.getNetworkType().toString();
				String value = DateUtils2.hasNonBlankChar(netType) ? netType.toLowerCase() : netType;
				deviceInfo.put("device_net", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (DateUtils2.isBlank(map.get("version"))) {
			deviceInfo.put("version", DeviceInfo.getVersionName(getApplicationContext()));
		}
		if (DateUtils2.isBlank(map.get("brand_code"))) {
			deviceInfo.put("brand_code", "1");
		}
		if (DateUtils2.isBlank(map.get("lang"))) {
			try {
				// A blank normalized locale falls back to en_US; an exception leaves lang out.
				String lang = FlavorUtils.normalizeLocale(LanguageManager.getAppLanguage(this).toString());
				String value = DateUtils2.isBlank(lang) ? "en_US" : lang;
				deviceInfo.put("lang", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because initLogger and initVibrator read getAppContext(); the base context is
		// the language-wrapped one from attachBaseContext.
		sInstance = this;
		sContext = getBaseContext();
		registerActivityLifecycleCallbacks(AppManager.getInstance());

		final String apiPrefix = DateUtils2.hasNonBlankChar("/v3.7/api") ? "/v3.7/api" : "/v3.6";
		ApiConfig.setApiPath(apiPrefix);

		// Runs before initHttpClient so deviceInfo is filled when it goes to the interceptor.
		initDeviceInfo();
		// Each setup step has its own try, so one failure is printed and startup goes on.
		try {
			DialogX.init(sContext);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			initHttpClient();
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			DatabaseHelper.getInstance(this);
			NetMsgDB.getInstance().init(this);
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		try
		{
			NotificationHelper.init(getApplicationContext());
		}catch (Exception ex){
			ex.printStackTrace();
		}

		// Notification channels exist only from API 26; both use low importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationHelper.createChannel("notify_id_update_firmware",getString(com.norrefen.bluetooth.R.string.updateding_firmware),NotificationManager.IMPORTANCE_LOW);
			NotificationHelper.createChannel("notify_id_update_software",getString(com.norrefen.bluetooth.R.string.upgrading),NotificationManager.IMPORTANCE_LOW);
		}

		// An empty VmPolicy replaces any earlier one, so no VM-level StrictMode checks stay
		// active.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		PrefsUtil.init(getApplicationContext());

		initBleConfig();
		BleConnectionManager.getInstance().init(this);
		AutoConnectBleKit.getInstance().init(this);
		BleUpgradeUtils.getInstance().init(this);
		BleDeviceManager.getInstance().init(this);
		BleLockManager.getInstance().init(this);


		if( !FlavorUtils.isPrivateHintNeeded(getApplicationContext()) ) {
			initSdks();
		}


		LanguageManager.init(this);
		// 监听应用内切换语种和跟随系统的变化
		LanguageManager.setOnLanguageListener(new OnLanguageListener() {
			@Override
			public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) {
				Log.e("MultiLanguages", "监听到系统切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale + "，是否跟随系统：" + LanguageManager.isSystemLanguage(AppContext.this));
			}

			@Override
			public void onAppLocaleChange(Locale oldLocale, Locale newLocale) {
				Log.e("MultiLanguages", "监听到应用切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale);
			}
		});

	}


	private void initVibrator() {
		try {
			vibrator = (Vibrator) getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * FastBle times are in milliseconds: 20 s to connect and 10 s per operation.
	 */
	private void initBleConfig() {
		BleManager.getInstance().init(this);
		BleManager.getInstance().enableLog(true).setConnectOverTime(20000L).setOperateTimeout(10000);

	}

	/**
	 * Keeps an existing client, then gives ApiClient the FastJson converter, ApiConfig.baseUrl and
	 * this client.
	 */
	private void initHttpClient() {
		if (okHttpClient == null) {
			okHttpClient = createOkHttpClient();
		}
		ApiClient.getInstance()
			.init(this)
			.newBuilder()
			.addConverterFactory(FastJsonConverterFactory.create())
			.baseUrl(ApiConfig.baseUrl)
			.client(this.okHttpClient);

	}

	/**
	 * Resets stored credentials to empty, 0 or false; UID, REAL_NAME and the key and IV are not
	 * touched.
	 */
	public void clearLoginInfo() {
		try {
			PrefsUtil.putString("USER_NAME", "");
			PrefsUtil.putString("USER_PASSWORD", "");
			PrefsUtil.putString("Token", "");
			PrefsUtil.putString("MOBILE","");
			PrefsUtil.putInt("SOFT_MODE", 0);
			PrefsUtil.putBoolean("IS_MACHINE_CNT_UPD", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets fontScale to 1.0 in place, so the system font-size setting does not enlarge sp text.
	 */
	private void fixFontScale(Context context){
		Resources resources = context.getResources();
		if (resources != null) {
			Configuration configuration = resources.getConfiguration();
			configuration.fontScale = 1.0f;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LanguageManager.attach(base));
		MultiDex.install(base);
		fixFontScale(base);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		LanguageManager.applyLanguage(this);
		fixFontScale(this);
	}

	@Override
	public void sendEvent(Object event) {
		super.sendEvent(event);
		try {
			if (event == null) {
				return;
			}
			if (event instanceof BaseEvents.ReLogin) {
				clearLoginInfo();
				FlavorUtils.openHintConnect();
			} else if (event instanceof BaseEvents.ReGetSecretKey) {
				// A failed request, or a response that is not ok, leaves the stored key and IV
				// unchanged.
				ApiClient.create(UserApiService.class)
					.secretKey()
					.compose(LoadingTransformer.createTransformer())
					.subscribe(new Observer<JSONBase<String>>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(JSONBase<String> jsonBase) {
							try {
								if (jsonBase != null && jsonBase.isOk()) {
									// Data must be JSON text such as {"key":"k","iv":"v"}; both
									// are read before any write, so if either is missing nothing
									// is saved.
									JSONObject keyData = new JSONObject(jsonBase.getData());
									String key = keyData.getString("key");
									String iv = keyData.getString("iv");
									PrefsUtil.putString("ENCODE_KEY", key);
									PrefsUtil.putString("ENCODE_IV", iv);
									CryptoManager.getInstance().setIv(iv);
									CryptoManager.getInstance().setKey(key);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void setStaffX(boolean share) {
		isStaffX = share;
	}

	@Override
	public boolean isStaffX() {
		return isStaffX;
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public Vibrator vibrator;

	/**
	 * Reads UpdateAct's static flag, which is separate from this class's upgrading field.
	 */
	public boolean isUpdateActive() {
		return UpdateAct.upgrading;
	}

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public Gps getGps() {
        return gps;
    }

    public void setGps(Gps gps) {
        this.gps = gps;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

    /**
     * These helpers store values through the ConfigStore singleton.
     */
    public void putCacheString(String key, String value) {
		ConfigStore.getInstance(this).putValue(key, value);
	}

	public String getCacheString(String key) {
		return ConfigStore.getInstance(this).getValue(key);
	}

	public void removeCacheKeys(String ... keys) {
		ConfigStore.getInstance(this).removeKeys(keys);
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Returns the in-memory flag only; it is not derived from the stored Token.
	 */
	public boolean isLoggedIn() {
		return logedIn;
	}

	public void setLoggedIn(boolean logedIn) {
		this.logedIn = logedIn;
	}
}
