/*
 * Scans for BLE devices for up to ten seconds and, when one matches the address stored under
 * DEVICE_ADDRESS, opens PopDialogActivity and stops itself. Each onStartCommand runs initBluetooth
 * on a new thread and sets a wake-up alarm twenty seconds ahead that broadcasts to
 * WatchBroadcastReveicer. initBluetooth checks BLE support and the adapter, and starts a scan only
 * when Bluetooth is already on. Scan results and the scan timeout are posted to a main-looper
 * Handler, so matching and stopping run on the main thread.
 */
package com.norrefen.bluetooth.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.service.reveicer.WatchBroadcastReveicer;
import com.norrefen.bluetooth.ui.PopDialogActivity;
import com.norrefen.bluetooth.R;

public class BLEWatcherService extends Service {
	private static final String TAG = BLEWatcherService.class.getSimpleName();

	private BluetoothAdapter bluetoothAdapter;
	private boolean scanning;
	/**
	 * Created in initBluetooth; setScanning and scanCallback both use it, so neither may run
	 * before initBluetooth.
	 */
	private Handler handler;

	private void initBluetooth() {
		handler = new Handler(getMainLooper());
		// Use this check to determine whether BLE is supported on the
		// device. Then you can
		// selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// initBluetooth runs on a worker thread, so its toasts are posted to the main looper;
			// after this one the method still goes on.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BLEWatcherService.this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through
		// BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (bluetoothAdapter == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BLEWatcherService.this, R.string.error_bluetooth_not_supported,
							Toast.LENGTH_SHORT).show();
				}
			});
			// With no adapter, nothing is scanned.
			return;
		}

		/**
		 * 如果蓝牙关闭着的，就不重新打开了
		 */
		if (!bluetoothAdapter.isEnabled()) {
			// Bluetooth that is off stays off, and no scan starts.
			return;
		}
		setScanning(true);

	}

	private void setScanning(boolean b) {
		if (b) {
			// The timeout stops the scan ten seconds after it starts.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scanning = false;
					bluetoothAdapter.stopLeScan(scanCallback);

				}
			}, 10 * 1000);
			scanning = true;
			// The same callback object is passed to start and stop, so stopLeScan can match this
			// scan.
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
			// The result is handed to the main thread, where the address check and the stop run.
			handler.post(new Runnable() {

				@Override
				public void run() {
					PrefsUtil.init(BLEWatcherService.this);
					String storeAddress = PrefsUtil.getString("DEVICE_ADDRESS","");
					// The stored address and the device address are compared without regard to
					// letter case.
					if (storeAddress.equalsIgnoreCase(device.getAddress())) {
						Log.e(TAG, ">>>>>>>> device: " + device + " 开始提示！");
						// 弹框提示
						Intent i = new Intent(BLEWatcherService.this,PopDialogActivity.class);
						// A service is not an activity, so starting one from it needs
						// FLAG_ACTIVITY_NEW_TASK.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

						// After the first match, the scan stops and the service stops itself.
						setScanning(false);
						stopSelf();
					}
				}
			});

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "BLEWatcherService->onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "GrayService->onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Thread t = new Thread(new Runnable() {
			public void run() {
				initBluetooth();

			}
		});
		t.start();

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Elapsed-realtime time, twenty seconds ahead; the WAKEUP type wakes the device when it is
		// due.
		long triggerAtTime = SystemClock.elapsedRealtime() + 20 * 1000;
		Intent i = new Intent(this, WatchBroadcastReveicer.class);
		// Request code 0 and the same intent give the same PendingIntent each time, so each start
		// replaces any earlier alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_MUTABLE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		return super.onStartCommand(intent, flags, startId);
	}
}
