package com.norrefen.bluetooth.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.service.reveicer.Alarms;
import com.norrefen.bluetooth.ui.PopDialogActivity;

import java.util.List;

/**
 * Watch loop driven by the BLEWatcher alarm. It keeps restarting short scans while the app is in
 * the foreground, and a match cancels the alarm.
 */
public class Ble_WatcherService extends Service {
	private static boolean serviceRunning = false;
	/**
	 * Private and static, and only ever set to false in this class. Once a match clears it,
	 * later starts leave the loop at once for the rest of the process.
	 */
	private static boolean watchEnabled = true;

	private BluetoothAdapter bluetoothAdapter;
	private boolean scanning;
	private Handler handler;
	private String logTag = Ble_WatcherService.class.getSimpleName();

	private void initBluetooth() {
		Log.e(logTag, "开始。。。。。。");
		handler = new Handler(getMainLooper());
		// Use this check to determine whether BLE is supported on the
		// device. Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
		}

		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through
		// BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (bluetoothAdapter == null) {
			return;
		}

		/**
		 * 如果蓝牙关闭着的，就不重新打开了
		 */
		 if (!bluetoothAdapter.isEnabled()) {
		 } else {
		 // A scan only starts when Bluetooth is already enabled.
		 setScanning(true);
		 }

	}

	private void setScanning(boolean b) {
		Log.e(logTag, "开始搜索！");
		if (b) {
			// Each scan stops itself after 10 seconds.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Ble_WatcherService.this.scanning = false;
					bluetoothAdapter.stopLeScan(scanCallback);

				}
			}, 10 * 1000);
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					PrefsUtil.init(Ble_WatcherService.this);
					String storeAddress = PrefsUtil.getString("DEVICE_ADDRESS", "");
					if (storeAddress.equalsIgnoreCase(device.getAddress())) {
						Log.e(logTag, ">>>>>>>> device: " + device + " 开始提示！");
						// Scan and service are stopped before the dialog opens. cancelWatcherAlarm
						// also clears watchEnabled, so the loop thread exits at its next check.
						setScanning(false);
						stopSelf();
						cancelWatcherAlarm();
						// 弹框提示
						Intent i = new Intent(Ble_WatcherService.this, PopDialogActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				}
			});

		}

	};

	private void cancelWatcherAlarm() {
		Alarms.cancelAlarm(this, Alarms.Alarms_TYPE.BLEWatcher);
		watchEnabled = false;

	}


	private boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packgeName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
			// Only the process named after the package counts, and only at foreground importance.
			if(appProcess.processName.equals(packgeName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				return true;
			}
		}

		return false;
	}


	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!watchEnabled) {
			cancelWatcherAlarm();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e(logTag,">>>>>>>> onStart: ！");
		synchronized (getClass()) {
			if (serviceRunning) {
				return;
			}
			serviceRunning = true;
			new Thread() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					try {
						// Defaults to 0, meaning one pass. numRetries = 3 allows up to 4 passes,
						// about 1 second apart.
						int numRetries = intent != null ? intent.getIntExtra("key_blewatcher_num_retries", 0) : 0;
						do {
							/**
							 * 当应用在前台
							 */
							if (isAppInForeground() && numRetries >= 0 && watchEnabled) {
								try {
									initBluetooth();
									Thread.sleep(1000);
								} catch (Exception e) {
									// The extra 2-second back-off after a failure applies only
									// while more than one retry remains.
									if (numRetries > 1) {
										try {
											Thread.sleep(2 * 1000);
										} catch (InterruptedException intex) {
										}
									}
									e.printStackTrace();
								} finally {
									--numRetries;
								}
							}else {
								// Leaving the foreground, running out of retries, or a cleared
								// watchEnabled ends the loop.
								return;
							}

						} while (true);
					} catch (Exception e) {
						System.out.println("e: " + e);
					} finally {
						// Runs on every exit of the loop: stops the service, reschedules the
						// BLEWatcher alarm unless a match ended the watch, and clears serviceRunning.
						Ble_WatcherService.this.stopSelf();
						if (watchEnabled) {
							Alarms.scheduleAlarm(Ble_WatcherService.this, Alarms.Alarms_TYPE.BLEWatcher);
						}
						serviceRunning = false;
					}
				}
			}.start();
		}
	}

}
