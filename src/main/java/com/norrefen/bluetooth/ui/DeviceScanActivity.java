/*
 * Finds BLE devices, connects the chosen one and returns once setup finishes. onStart requests
 * Bluetooth and location permissions and schedules a location check about 2 s later. onResume asks
 * to enable Bluetooth and starts a 15 s scan that fills deviceListAdapter. A tap saves the
 * device's name and address, then ConnectRunnable, ConnectGattCallback, connectDevice,
 * ConnectRetryCallback and ConnectResultListener run the connect, MTU and notify steps, retrying
 * failed connects and MTU requests after 100 ms. onConnectSuccess sets connected and shows the
 * reconnect dialog, which sends a ConnecteStateEvent and finishes.
 */
package com.norrefen.bluetooth.ui;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.data.BleDevice;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleCallback;
import com.norrefen.bluetooth.ui.adapter.LeDeviceListAdapter;
import com.norrefen.bluetooth.ui.adapter.OnDeviceClickListener;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MyListView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog3Button;
import com.norrefen.bluetooth.ui.widget.dialog.ProgressAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.RationaleDialog;

import app.task.ListCallback;
import app.task.TaskListener;
import app.task.RetryableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.scan.BleScanRuleConfig;
import app.util2.DateUtils2;
import util.DelayTimer;
import com.blankj.utilcode.util.DeviceUtils;
import app.util2.FlavorUtils;
import com.norrefen.bluetooth.utils.LocationUtils;
import com.clj.fastble.BleManager;
import prefs.PrefsUtil;

/**
 * Scans for BLE devices, lists those whose names pass FlavorUtils.isSupportedPrefix, and
 * connects the one the user taps. Connection success comes back through
 * BleCallback.onConnectSuccess.
 */
public class DeviceScanActivity extends BaseAppCompatAct implements BleCallback {

	private static final String TAG = "DeviceScanActivity";

	/**
	 * MTU requested through BleManager.setMtu on every setup attempt, including each retry
	 * from ConnectRetryDelay and ConnectGattCallback.
	 */
	static int connectTimeout = 300;

	/**
	 * Read only by onCreateOptionsMenu: false shows the scan item, and true shows stop with a
	 * progress view.
	 */
	private boolean scanning;
	/**
	 * Set to this activity in onCreate before initView; every dialog built here takes its strings
	 * and owner from it.
	 */
	private Context context;
	/**
	 * Built on the first showReconnectDialog call and reused after that; onDestroy dismisses it.
	 */
	private AlertDialog reconnectDialog;

	/**
	 * Replaced by each showConnectingDialog call and null until the first one, which the catch in
	 * dismissProgressDialog absorbs.
	 */
	private ProgressAlertDialog progressDialog;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Created in initView only after the Bluetooth adapter check passes. ConnectGattCallback adds
	 * entries on connect and removes them on disconnect.
	 */
	LeDeviceListAdapter deviceListAdapter;
	private MyListView deviceListView;
	private FloatingActionButton scanFab;

	/**
	 * 当前连接状态
	 */
	private TextView statusText;

	/**
	 * Spun by refreshAnimation while a scan runs; ConnectGattCallback also stops it when a connect
	 * fails.
	 */
	ImageView refreshIcon;
	private Animation refreshAnimation;

	/**
	 * 是否是启动界面手动连接的
	 */
	private boolean connectedOnLaunch = false;

	/**
	 * 权限
	 */
	private final String coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
	private final String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

	/**
	 * Set true only in onConnectSuccess and never reset in this class. The connecting dialog's
	 * timer reads it to decide whether to show the reset prompt.
	 */
	private boolean connected = false;
	/**
	 * Reset at each scan start and set when any named device is seen, whether or not its prefix is
	 * supported.
	 */
	private boolean deviceFound = false;

	/**
	 * Filled by checkPermissions and passed whole to AndPermission.hasPermission in requestBlePermissions.
	 * checkPermissions clears it before filling it again.
	 */
	private ArrayList<String> requiredPermissions = new ArrayList<>();

	// 是否处于权限请求流程
	private static boolean permissionFlowActive = false;
	/**
	 * Static, so it is shared by every instance; showPermissionRationale builds it lazily.
	 */
	private static RationaleDialog permissionRationaleDialog;
	private static com.yanzhenjie.permission.SettingDialog permissionSettingDialog;

	/**
	 * Receives AndPermission results. Request codes 100 and 101 both start a scan, while
	 * requestBlePermissions only uses 101.
	 */
	private ListCallback permissionCallback = new ListCallback() {
		// 允许权限
		@Override
		public void onSuccess(int requestCode, List<String> grantedPermissions) {

			permissionFlowActive = false;

			for (int i = 0; i < grantedPermissions.size(); i++) {

			}

			switch (requestCode) {
			case 100:

				startScan();

				break;

			case 101:

				startScan();

				break;
			}
		}

		@Override
		public void onFailure(int requestCode, List<String> deniedPermissions) {

			// Dropping the cached dialog makes showPermissionRationale build a fresh one next
			// time.
			permissionRationaleDialog = null;

			permissionFlowActive = false;

			showPermissionSettingPrompt(deniedPermissions);
		}
	};

	// 打开应用详情页的提示弹窗
	private AlertDialog locationSettingsDialog = null;

	// 检查权限
	private void checkPermissions() {

		Log.e(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

		// Example: on API 31 or later the list holds five entries, three Bluetooth and two
		// location; earlier it holds only the two location permissions, so the size check below
		// always passes.
		requiredPermissions.clear();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

			requiredPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
			requiredPermissions.add(Manifest.permission.BLUETOOTH_ADVERTISE);
			requiredPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
		}

		requiredPermissions.add(coarseLocationPermission);
		requiredPermissions.add(fineLocationPermission);

		if (requiredPermissions.size() > 0) {

			requestBlePermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]));
		}
	}

	/**
	 * Each call builds a new ConnectRetryCallback. On a non-API failure that callback calls this
	 * method again after 100 ms, so one device can pass through here many times.
	 */
	final void connectDevice(BleDevice bleDevice, final int connectTimeout) {

		BleManager.getInstance().setMtu(bleDevice, connectTimeout, new ConnectRetryCallback(this, bleDevice));
	}

	/**
	 * Cancel stops the scan and disconnects every device but leaves the timer below scheduled.
	 */
	private void showConnectingDialog() {

		progressDialog = new ProgressAlertDialog(context).builder();

		progressDialog
				.setTitle(context.getString(R.string.device_connecting))
				.setMsg(context.getString(R.string.device_connect_process_info))
				.setPositiveButton(context.getString(R.string.cancel_connect), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						BleManager.getInstance().cancelScan();

						disconnectAll();
					}
				});

		progressDialog.show();

		// If onConnectSuccess has not set connected by the time DelayTimer fires, the connecting
		// dialog closes and the user is asked to reset Bluetooth.
		DelayTimer.getInstance().runAfter(10, new DelayTimer.Callback() {

			@Override
			public void onTimeout() {

				if (!connected) {

					// 关闭“正在连接设备”弹窗
					dismissProgressDialog();

					promptBluetoothReset();
				}
			}
		});
	}

	/**
	 * connecteState becomes connectedOnLaunch in onCreate. That flag changes the header button,
	 * the status text, the scan animation and the empty-list dialog.
	 */
	public static void launch(Context context, boolean connecteState) {

		Intent intent = new Intent();

		intent.setClass(context, DeviceScanActivity.class);

		// 启动界面手动连接的标志
		intent.putExtra("extras_connecte_state", connecteState);

		context.startActivity(intent);
	}

	/**
	 * Rebuilds the connected entries from BleManager's current connected devices; onResume calls
	 * it on every resume.
	 */
	private void refreshConnectedDevices() {

		List<BleDevice> mConnectedList = BleManager.getInstance().getAllConnectedDevice();

		deviceListAdapter.clearConnectedDevice();

		for (BleDevice bleDevice : mConnectedList) {

			deviceListAdapter.addDevice(bleDevice);
		}

		deviceListAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示“正在继续连接”弹窗
	 */
	private void showReconnectDialog() {

		try {

			// The first call builds the dialog and schedules an automatic close. Later calls only
			// show it again if it is hidden, and schedule nothing.
			if (reconnectDialog == null) {

				try {

					// 展示上次连接的设备名称
					String deviceName = PrefsUtil.getString("DEVICE_NAME", "");

					reconnectDialog = new AlertDialog(context).builder();

					reconnectDialog.setCancelable(false);

					reconnectDialog
							.setTitle(context.getString(R.string.prompt))
							.setMsg(context.getString(R.string.reconnect_process_info) + " " + deviceName)
							.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(true));

									DeviceScanActivity.this.finish();
								}
							}).show();

				} catch (Exception e) {

					e.printStackTrace();
				}

				// Scheduled even if building the dialog throws, so the success event is still sent
				// and the screen closes without the user pressing OK.
				DelayTimer.getInstance().runAfter(1, new DelayTimer.Callback() {

					@Override
					public void onTimeout() {

						Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(true));

						DeviceScanActivity.this.finish();
					}
				});

			} else {

				if (reconnectDialog != null && !reconnectDialog.isShow()) {

					reconnectDialog.show();
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	/**
	 * 列表中有设备时连接所选设备，否则提示连接失败
	 */
	private void autoConnectSavedDevice(BleDevice device, boolean isShowReconnectDialog) {

		PrefsUtil.init(this);

		String savedDeviceName = PrefsUtil.getString("DEVICE_NAME", "");

		String savedDeviceAddress = PrefsUtil.getString("DEVICE_ADDRESS", "");

		ArrayList<BleDevice> mBluetoothDevices = deviceListAdapter.getBluetoothDevices();

		// onDeviceClick passes true, which this branch requires before it connects; a null or
		// empty list leads to a failure dialog instead.
		if (null != mBluetoothDevices && mBluetoothDevices.size() > 0) {

			if (isShowReconnectDialog && (savedDeviceName.equalsIgnoreCase(savedDeviceName) && savedDeviceAddress.equalsIgnoreCase(savedDeviceAddress))) {

				connectSelectedDevice(device);
			}

		} else {

			// For a manual-connect launch, OK just closes the screen; otherwise OK restarts
			// Bluetooth, which then rescans.
			if (connectedOnLaunch) {

				AlertDialog promptDialog = new AlertDialog(context).builder();

				promptDialog.setCancelable(false);

				promptDialog.setTitle(context.getString(R.string.prompt));
				promptDialog.setMsg(context.getString(R.string.continue_connte_failed));
				promptDialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DeviceScanActivity.this.finish();
					}
				}).show();

			} else {

				AlertDialog promptDialog = new AlertDialog(context).builder();

				promptDialog.setCancelable(false);

				promptDialog.setTitle(context.getString(R.string.prompt));
				promptDialog.setMsg(context.getString(R.string.recover_ble_failed));
				promptDialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						restartBluetooth();
					}
				}).show();
			}
		}
	}

	/**
	 * Each call replaces the scan rule and starts a new scan. It runs from onResume, the
	 * permission grant, the refresh icon, the rescan buttons, the header button and
	 * restartBluetooth.
	 */
	private void startScan() {

		deviceFound = false;

		// No service UUID filter, a 15000 ms timeout and no auto-connect, so results are not
		// filtered by service and the scan ends after 15 s.
		BleScanRuleConfig myScanCallBack = new BleScanRuleConfig.Builder().setServiceUuids(null).setScanTimeOut(15000L).setAutoConnect(false).build();

		BleManager.getInstance().initScanRule(myScanCallBack);

		try {

			BleManager.getInstance().scan(new BleScanCallback() {

				@Override
				public void onLeScan(BleDevice bleDevice) {

					super.onLeScan(bleDevice);
				}

				@Override
				public void onScanStarted(boolean success) {

					// Returns when initView has not created the adapter, as happens when the
					// Bluetooth adapter check fails.
					if (deviceListAdapter == null) return;

					deviceListAdapter.clearScanDevice();

					deviceListAdapter.notifyDataSetChanged();

					// The spinning icon is skipped for screens launched for a manual connect.
					if (!connectedOnLaunch) {

						refreshIcon.startAnimation(refreshAnimation);
						refreshIcon.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onScanning(BleDevice bleDevice) {

					String strDeviceName = bleDevice.getName();

					// Devices that fail the DateUtils2.hasNonBlankChar check are skipped. Example:
					// a named device with an unsupported prefix sets deviceFound but stays off the
					// list.
					if (DateUtils2.hasNonBlankChar(strDeviceName) && strDeviceName.length() > 0) {

						deviceFound = true;

						if (FlavorUtils.isSupportedPrefix(strDeviceName)) {

							deviceListAdapter.addDevice(bleDevice);
						}

						deviceListAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onScanFinished(List<BleDevice> scanResultList) {

					refreshIcon.clearAnimation();

					// Dialogs appear only when the scan returned an empty, non-null list; any
					// other result just stops the animation.
					if (null != scanResultList && scanResultList.size() == 0) {

						refreshIcon.setVisibility(View.VISIBLE);

						try {

							// With location services off, the dialog offers location settings, a
							// rescan or closing the screen. With them on, it offers a rescan or a
							// cancel that does nothing.
							if (!LocationUtils.isLocationEnabled(context)) {

								new AlertDialog3Button(context).builder()
										.setTitle(context.getString(R.string.not_adbled))
										.setMsg(context.getString(R.string.please_open_locate_service) + "\n" + context.getString(R.string.not_permission_position))
										.setPositiveButton(context.getString(R.string.open_location_service), new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												LocationUtils.openLocationSettings(context);
											}
										})
										.setMiddleButton(context.getString(R.string.rescan), new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												startScan();
											}
										})
										.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												finish();
											}
										}).show();

							} else {

								new AlertDialog(context).builder()
										.setTitle(context.getString(R.string.prompt))
										.setMsg(context.getString(R.string.please_open_locate_service))
										.setPositiveButton(context.getString(R.string.rescan), new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												startScan();
											}
										})
										.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										}).show();
							}

							// 统计未搜索到设备的机型信息
							try {

								// Sends an analytics event with model, manufacturer and SDK
								// version name. If a lookup throws, the event still goes out, with
								// empty strings for values not yet read.
								Map<String, String> deviceInfoMap = new HashMap<>();

								String systemModel = "";
								String deviceBrand = "";
								String systemVersion = "";

								try {

									systemModel = DeviceUtils.getModel();
									deviceBrand = DeviceUtils.getManufacturer();
									systemVersion = DeviceUtils.getSDKVersionName();

								} catch (Exception e) {

									e.printStackTrace();
								}

								try {

									deviceInfoMap.put("systemModel", systemModel);
									deviceInfoMap.put("deviceBrand", deviceBrand);
									deviceInfoMap.put("systemVersion", systemVersion);

								} catch (Exception e) {

									e.printStackTrace();
								}

								MobclickAgent.onEvent(context, "ble_search_none", deviceInfoMap);

							} catch (Exception e) {

								e.printStackTrace();
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

					}

				}

			});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// Needs setContentView and the context field set first, as onCreate arranges, because the
		// views and dialogs below depend on both.
		NavHeaderView headerView = this.findViewById(R.id.device_list_nav_header);

		refreshIcon = headerView.findViewById(R.id.title_right_refresh);

		refreshIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startScan();
			}
		});

		// set the refresh button animation
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate);

		refreshAnimation.setInterpolator(new LinearInterpolator());

		scanFab = findViewById(R.id.scan_fab);

		if (connectedOnLaunch) {

			headerView.setTitleRightShow(View.VISIBLE);
		}

		// The header's right button asks for confirmation, then disconnects every device and
		// rescans; above, it is made visible only for manual-connect launches.
		headerView.setTitleRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog dialog = new AlertDialog(context).builder();

				dialog
						.setTitle(context.getString(R.string.prompt))
						.setMsg(context.getString(R.string.reconnect_confirm_info))
						.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								disconnectAll();

								startScan();
							}
						})
						.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			}
		});

		statusText = findViewById(R.id.device_connecte_status);

		// Shows the saved DEVICE_NAME in the status line when the screen was launched for a manual
		// connect and a name is saved.
		if (connectedOnLaunch) {

			PrefsUtil.init(this);

			String deviceName = PrefsUtil.getString("DEVICE_NAME", "");

			if (!DateUtils2.isBlank(deviceName)) {

				statusText.setText(getString(R.string.device_save) + deviceName);
			}
		}

		deviceListView = findViewById(R.id.container_layout);

		/* 检查当前手机是否支持ble 蓝牙,如果不支持退出程序 */
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

			// finish() does not end this method, so setup goes on to the Bluetooth checks below.
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();

			finish();
		}

		// Below API 18 the adapter stays null, so the check below closes the screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			bluetoothAdapter = bluetoothManager.getAdapter();
		}

		/*
		 * 检查设备上是否支持蓝牙 如果不支持则退出程序
		 */
		if (bluetoothAdapter == null) {

			Toast.makeText(this, R.string.bluetooth_not_supported, Toast.LENGTH_SHORT).show();

			finish();

			// Returning here leaves deviceListAdapter null.
			return;
		}

		deviceListAdapter = new LeDeviceListAdapter(this);

		deviceListView.setAdapter(deviceListAdapter);

		// Taps go to onDeviceClick, which checks the name before any connect.
		deviceListAdapter.setOnDeviceClickListener(new OnDeviceClickListener() {

			@Override
			public void onDeviceClick(BleDevice bleDevice) {

				DeviceScanActivity.this.onDeviceClick(bleDevice);
			}
		});
	}

	/**
	 * 判断Gps是否可用
	 */
	private boolean isGpsEnabled() {

		// Reports only the GPS provider, and returns false when the location service is
		// unavailable.
		LocationManager lm = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));

		if (lm == null) return false;

		return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * 连接选中的设备
	 */
	private void connectSelectedDevice(final BleDevice bleDevice) {

		// 停止扫描
		BleManager.getInstance().cancelScan();

		// The scan is cancelled first. connectGatt then posts the connect to the UI thread, and
		// the connecting dialog, also posted, starts its own timeout.
		connectGatt(bleDevice);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				showConnectingDialog();
			}
		});
	}

	/**
	 * 连接GATT
	 */
	final void connectGatt(final BleDevice bleDevice) {

		// Posting means a retry from ConnectDelayAction, which runs on a computation thread, still
		// connects from the UI thread.
		runOnUiThread(new ConnectRunnable(this, bleDevice));
	}

	/**
	 * 提示用户重置蓝牙
	 */
	private void promptBluetoothReset() {

		// OK turns Bluetooth off and back on through restartBluetooth, which then rescans; either
		// button closes the dialog.
		final AlertDialog promptDialog = new AlertDialog(context).builder();

		promptDialog.setCancelable(false);

		promptDialog
				.setTitle(context.getString(R.string.prompt))
				.setMsg(context.getString(R.string.reset_ble_tips))
				.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						restartBluetooth();

						promptDialog.dismiss();
					}
				})
				.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						promptDialog.dismiss();
					}
				}).show();
	}

	/**
	 * 特定机型(360 1505-A02)上定位可用却取不到位置且列表为空时，提示打开应用详情页
	 */
	private void checkLocationProvider() {

		// Runs about 2 s after each onStart, through the handler there.
		String deviceMode = android.os.Build.MODEL;

		String deviceManufacturer = Build.MANUFACTURER;

		String androidVersion = android.os.Build.VERSION.SDK;

		String androidOSVerion = Build.VERSION.RELEASE;

		boolean locationPrompt = false;

		try {

			// 返回获得系统的位置服务的实例。
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			// 返回最符合条件的provider的名字。
			String provider = locationManager.getBestProvider(criteria, true);

			Location location;

			boolean available = false;

			// Without either location permission the method returns before any prompt.
			if (ContextCompat.checkSelfPermission(DeviceScanActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(DeviceScanActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				// 返回最近的位置。有可能返回为null。
				location = locationManager.getLastKnownLocation(provider);

				available = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			} else {

				return;
			}

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if (deviceManufacturer.equalsIgnoreCase("360") && deviceMode.equalsIgnoreCase("1505-A02")) {

					// Example: on that model, with no last known location, GPS on and an empty
					// list, the app-details prompt appears. Any exception, such as from a null
					// location service, is caught and printed.
					locationPrompt = (null == location && available && deviceListView != null && deviceListView.getCount() == 0);
				}
			}

			if (locationPrompt) showLocationSettingsPrompt();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void disconnectAll() {

		// Order: AutoConnectBleKit is told first, then listeners get ConnecteStateEvent(false),
		// then BleManager drops every connection.
		AutoConnectBleKit.getInstance().startDisConnect();

		Events.ConnecteStateEvent.sendEvent(new Events.ConnecteStateEvent(false));

		BleManager.getInstance().disconnectAllDevice();
	}

	private void dismissProgressDialog() {

		// The catch also covers progressDialog still being null when no connecting dialog was
		// shown.
		try {

			progressDialog.dismiss();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 打开APP详情页面
	 */
	private void openAppSettings(Context context) {

		// Opens the system app-details settings page for this package in a new task.
		final Intent localIntent = new Intent();

		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

		localIntent.setData(Uri.fromParts("package", getPackageName(), null));

		this.startActivity(localIntent);
	}

	/**
	 * 权限被拒绝时的提示
	 */
	private void showPermissionSettingPrompt(List<String> deniedPermissions) {

		// The prompt only appears when AndPermission.hasAlwaysDeniedPermission returns true for the
		// denied list. Confirm does nothing; Cancel closes the screen.
		if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {

			permissionSettingDialog = com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this, 300);

			permissionSettingDialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			permissionSettingDialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					DeviceScanActivity.this.finish();
				}
			});

			permissionSettingDialog.show();
		}
	}

	/**
	 * 申请权限前的说明弹窗
	 */
	private void showPermissionRationale(RetryableTask requestDenied) {

		// The dialog is built once and reused until onFailure or onCreate clears it. show is still
		// called on every rationale.
		if (permissionRationaleDialog == null) {

			permissionRationaleDialog = com.yanzhenjie.permission.AndPermission.rationaleDialog(this, requestDenied);

			permissionRationaleDialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			permissionRationaleDialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int i) {

					DeviceScanActivity.this.finish();
				}
			});
		}

		permissionRationaleDialog.show();
	}

	/**
	 * 提示打开APP详情页面
	 */
	private void showLocationSettingsPrompt() {

		// While the field holds a dialog, later calls do nothing. OK clears the field before
		// opening app settings, so a later check can prompt again, but Cancel closes the screen
		// without clearing it.
		if (locationSettingsDialog == null) {

			locationSettingsDialog = new AlertDialog(context).builder();
			locationSettingsDialog.setCancelable(false);

			locationSettingsDialog
					.setTitle(context.getString(R.string.prompt))
					.setMsg(context.getString(R.string.location_permission_tips))
					.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							locationSettingsDialog = null;
							// 打开APP详情页面
							openAppSettings(DeviceScanActivity.this);
						}
					})
					.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							DeviceScanActivity.this.finish();
						}
					}).show();

		}
	}

	/**
	 * 关闭蓝牙，延时后重新打开并扫描
	 */
	private void restartBluetooth() {

		// Turns Bluetooth off now, then back on followed by a scan once DelayTimer fires. With no
		// adapter, only the timer runs and it does nothing.
		if (bluetoothAdapter != null) {

			bluetoothAdapter.disable();
		}

		DelayTimer.getInstance().runAfter(3, new DelayTimer.Callback() {

			@Override
			public void onTimeout() {

				if (bluetoothAdapter != null) {

					bluetoothAdapter.enable();

					startScan();
				}
			}
		});
	}

	private void requestBlePermissions(String[] permissions) {

		// The request is only made when AndPermission.hasPermission returns false for
		// requiredPermissions. It uses code 101, and a grant for that code starts a scan.
		if (!com.yanzhenjie.permission.AndPermission.hasPermission(this, requiredPermissions)) {

			// A rationale request from AndPermission passes the RetryableTask it receives to
			// showPermissionRationale.
			com.yanzhenjie.permission.AndPermission.with(this)
					.requestCode(101)
					.permission(permissions)
					.callback(permissionCallback)
					.rationale(new TaskListener() {

						@Override
						public void onTaskResult(int requestCode, RetryableTask execute) {

							showPermissionRationale(execute);
						}
					})
					.start();
		}
	}

	public void onDeviceClick(BleDevice bleDevice) {

		// Null taps are ignored. A blank name, or one that fails isSupportedPrefix, only shows a
		// connect-failed dialog whose OK does nothing.
		if (bleDevice == null) return;

		String deviceName = bleDevice.getName();
		String deviceAddress = bleDevice.getMac();

		if (!DateUtils2.isBlank(deviceName)) {

			if (FlavorUtils.isSupportedPrefix(deviceName)) {

				PrefsUtil.init(this);

				// The saved name and address are written before autoConnectSavedDevice runs, so
				// the reconnect dialog later shows this device's name.
				PrefsUtil.putString("DEVICE_NAME", deviceName);
				PrefsUtil.putString("DEVICE_ADDRESS", deviceAddress);

				autoConnectSavedDevice(bleDevice, true);

			} else {

				AlertDialog promptDialog = new AlertDialog(context).builder();

				promptDialog.setCancelable(false);

				promptDialog.setTitle(context.getString(R.string.prompt));
				promptDialog.setMsg(context.getString(R.string.connecte_failed));
				promptDialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			}

		} else {

			AlertDialog promptDialog = new AlertDialog(context).builder();

			promptDialog.setCancelable(false);

			promptDialog.setTitle(context.getString(R.string.prompt));
			promptDialog.setMsg(context.getString(R.string.connecte_failed));
			promptDialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the enable-Bluetooth request from onResume. A result other than cancel
		// rescans only when GPS is on, and a cancel closes the screen and skips super.
		if (requestCode == 1 && resultCode != RESULT_CANCELED) {

			if (isGpsEnabled()) {

				startScan();
			}

		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {

			finish();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConnectSuccess() {

		// ble connected
		connected = true;

		// Posted to the UI thread because the caller is BleConnectionManager's notify callback,
		// and statusText and the dialogs must change there.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				statusText.setText(R.string.device_connect_succ);

				dismissProgressDialog();

				showReconnectDialog();
			}
		});
	}

	@Override
	public void onNotify() {

	}

	@Override
	public void onMessage(String value) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {

			// With no extras, getExtras() returns null; the exception is caught and
			// connectedOnLaunch stays false.
			connectedOnLaunch = getIntent().getExtras().getBoolean("extras_connecte_state", false);

		} catch (Exception e) {

			e.printStackTrace();
		}

		setContentView(R.layout.activity_device_scan);

		this.context = this;

		// The static dialogs are cleared so dialogs built for an earlier instance are not reused
		// here.
		permissionRationaleDialog = null;

		permissionSettingDialog = null;

		initView();

		// 开始请求权限
		permissionFlowActive = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);

		if (!scanning) {

			menu.findItem(R.id.menu_stop).setVisible(false);
			menu.findItem(R.id.menu_scan).setVisible(true);
			menu.findItem(R.id.menu_refresh).setActionView(null);

		} else {

			menu.findItem(R.id.menu_stop).setVisible(true);
			menu.findItem(R.id.menu_scan).setVisible(false);
			menu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress);
		}

		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		try {

			DelayTimer.getInstance().cancel();

			BleManager.getInstance().cancelScan();

		} catch (Exception e) {

			e.printStackTrace();
		}

		try {

			if (reconnectDialog != null) {

				reconnectDialog.dismiss();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the scan item has an action, which clears the list without starting a scan; every
		// item returns true.
		switch (item.getItemId()) {

		case R.id.menu_scan:

			deviceListAdapter.clear();

			break;
		}

		return true;
	}

	@Override
	protected void onPause() {

		super.onPause();

		// The list is emptied on each pause, and onResume refills it from a new scan and
		// refreshConnectedDevices.
		deviceListAdapter.clear();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Asks the user to turn Bluetooth on with request code 1; the answer arrives in
		// onActivityResult.
		if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.isEnabled()) {

			try {

				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

				startActivityForResult(enableBtIntent, 1);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		System.currentTimeMillis();

		System.currentTimeMillis();

		// From API 23 the scan starts here only when a location permission is granted; earlier it
		// always starts. The grant path in permissionCallback calls startScan as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int ACCESS_COARSE_LOCATION = checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

			int ACCESS_FINE_LOCATION = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

			if (ACCESS_COARSE_LOCATION == PackageManager.PERMISSION_GRANTED || ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED) {

				startScan();
			}

		} else {

			startScan();
		}

		getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName());

		refreshConnectedDevices();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// 动态请求权限
		checkPermissions();

		// Handler() binds to the looper of the thread running onStart, the main thread, so
		// checkLocationProvider runs there when message 1 arrives.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				if (msg.what == 1) {

					checkLocationProvider();
				}
			}
		};

		// A new thread sleeps 2000 ms before posting, so each onStart schedules one check about 2
		// s later; an interrupt skips it.
		Thread myThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Thread.sleep(2000);

					handler.sendEmptyMessage(1);

				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		});

		myThread.start();
	}
}
