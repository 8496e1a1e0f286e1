/*
 * Runs a camera QR scan and turns the scanned text into one of three outcomes: a device login
 * request, a broadcast message, or a relaunch of the scanner. A web URL with a non-blank machineId
 * query value triggers a location lookup, and then applyLogin sends the device id with its
 * coordinates. A passing reply leads to connectDevice, which starts a Bluetooth auto-connect under
 * a wait dialog capped by a 10-second timer. The loginInProgress and autoConnecting flags are
 * shared by these steps and by onBusEvent, and they block a second login while one is running. A
 * successful auto-connect event from the bus closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;
import com.norrefen.bluetooth.R;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import app.callback.OneArgCallback;
import app.location.LocationCallback;
import app.location.LocationHelper;
import netutils.NetworkUtils2;
import app.network.LoadingTransformer;
import pub.devrel.easypermissions.AfterPermissionGranted;
import app.scheduler.MainScheduler;
import rx.schedulers.Schedulers;
import app.util2.DateUtils2;
import app.util2.ResultHandler;
import app.util2.UrlParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫一扫
 */
public class ScanQRcodeAct extends BaseAppCompatAct implements 
EasyPermissions.PermissionCallbacks {
	
	/**
	 * Starts this screen with the given title selector. The new-task flag lets a caller pass a
	 * non-activity context, and every relaunch from inside this class uses selector 2, the pairing
	 * title.
	 */
	public static void launch(Context from, int navTitleType) {
		Intent intent = new Intent(from, ScanQRcodeAct.class); 
		intent.putExtra("EXTRA_NAV_TITLE_TYPE", navTitleType);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	from.startActivity(intent); 
	}
	
	/**
	 * Read from the launch intent in onCreate: 1 picks the add-device title, 2 the pairing title,
	 * and any other value leaves the scanner title empty.
	 */
	private int navTitleType=0;
	private String deviceName="";
	/**
	 * Set when a login request starts. It is cleared on a failed reply, on error, on completion,
	 * when the connect timer fires, or on any connection-state event; while it is set, new
	 * machineId scans are dropped.
	 */
	private boolean loginInProgress=false;
	
	/**
	 * True from the start of an auto-connect until the 10-second timer fires, and it also blocks
	 * new logins.
	 */
	boolean autoConnecting=false;
	
	/**
	 * Kept so onDestroy can stop a pending timeout before that timeout touches the dialog after
	 * the screen is gone.
	 */
	private rx.Subscription connectTimer;
	
	/**
	 * Does nothing for a blank address. Otherwise it starts the auto-connect and shows a wait
	 * dialog that the back key does not close, because its listener returns false.
	 */
	private void connectDevice(String deviceAddress) {
		if(DateUtils2.hasNonBlankChar(deviceAddress)) {
			AutoConnectBleKit.getInstance().startAutoConnect("", deviceAddress, false);
			ResultHandler.showMessageRes(this, R.string.start_auto_connect);
			
			autoConnecting=true;
			WaitDialog.show(activityContext.getString(R.string.update_checking))
			.setOnBackPressedListener(new OnBackPressedListener<WaitDialog>() {
				@Override
				public boolean onBackPressed(WaitDialog dialog) {
					return false;
				}});
			
			try {
				// After 10000 ms the timer resets both flags and hides the dialog whether or not
				// the connection finished, so a stalled connect does not block later scans for
				// good.
				connectTimer=rx.Observable.timer(10000L,TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
		    	.observeOn(MainScheduler.getScheduler())
		    	.subscribe(new OneArgCallback<Long>() {
		    		@Override
		    		public void call(Long t) {
		    			//10秒后关闭等待框并复位状态
		    			autoConnecting=false;

		    			WaitDialog.dismiss();
	    				loginInProgress=false;
		    			
		    		}});
			}
			catch (Exception e) {e.printStackTrace();}
		}
	}
	
	/**
	 * The flag is raised before the request so that scans arriving while the request runs are
	 * dropped by handleScanResult.
	 */
	private void applyLogin(final String deviceAddress,String longitude
			,String latitude,String address) {
		loginInProgress=true;
		
				ApiClient.create(MachineApiService.class)
						 .login_apply(deviceAddress,longitude,latitude,address)
					     .compose(LoadingTransformer.createTransformer(progressDialog))
					     .subscribe(new Observer<JSONBase<String>>() {
									@Override
									public void onSubscribe(Disposable d) {
										// Registering the disposable with the base class ties the
										// request to the screen's lifetime.
										addDisposable2(d);
									}
									@Override
									public void onNext(JSONBase<String> base) {
										
										com.blankj.utilcode.util.LogUtils.e(">>>base:"+base.toString());
										if(base.isOk()) {
											
											try {
												// The reply data is a JSON string holding an is_pass
												// flag. A parse failure is printed and no connect
												// starts, and onComplete still clears
												// loginInProgress.
												boolean bPass=com.alibaba.fastjson.JSON.parseObject(base.getData())
														.getBoolean("is_pass");
												
												com.blankj.utilcode.util.LogUtils.e(">>>is_pass:"+bPass);
												if(bPass) {
													// A pass starts the connection and tells bus
													// listeners the device may be used. A refusal only
													// shows a notice that cannot be cancelled.
													connectDevice(deviceAddress);
													Events.HavePermissionDeviceEvent.sendEvent(true,deviceAddress);
												}
												else {
													com.kongzue.dialogx.dialogs.MessageDialog.show(getString(R.string.tips)
										    				, getString(R.string.sorry_no_permission_use_device)
										    				,getString(R.string.btn_ok))
										    		.setCancelable(false)
										    		.setOkButtonClickListener(new com.kongzue.dialogx.interfaces.OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.MessageDialog>() {
														@Override
														public boolean onClick(com.kongzue.dialogx.dialogs.MessageDialog dialog, View v) {
															return false;
														}});
												}
											}
											catch (Exception e){ e.printStackTrace(); }
										}
										else {
											loginInProgress=false;
										}
									}
									@Override
									public void onError(Throwable e) {
										com.blankj.utilcode.util.LogUtils.e(">>>onError:"+e.toString());
										loginInProgress=false;
									}
									@Override
									public void onComplete() {
										loginInProgress=false;
									}});
	}
	
	@Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions
			,int[] grantResults) { 
		// Hands the result to EasyPermissions, which then calls the callbacks below and, once
		// every permission is granted, the method annotated with request code 1.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	} 
	
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		
	}
	
	/**
	 * Called on every onStart. It asks for camera and storage access only when some of it is
	 * missing, and the annotation makes EasyPermissions call it again after the grant.
	 */
	@AfterPermissionGranted(1) 
	private void requestCameraPermissions() {
		String[] perms={Manifest.permission.CAMERA
				,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	    if(!EasyPermissions.hasPermissions(this, perms)) {
	        EasyPermissions.requestPermissions(this, getString(R.string.request_permission_tips)
	        		, 1, perms);
	    } 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_qr);
		
		
		try {
			// Defaults to 0, so a launch without the extra gets no title.
			navTitleType=getIntent().getIntExtra("EXTRA_NAV_TITLE_TYPE",0);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Scanning starts once per creation, so each relaunch creates a new instance to scan
		// again.
		startScanner();
		
	}
	
	@Override
	protected void onDestroy() {
		// Only a timer that is still pending needs stopping. The dialog is hidden with it because
		// the timer would otherwise have hidden it.
		if(connectTimer!=null&&!connectTimer.isUnsubscribed()) {
			connectTimer.unsubscribe();
			WaitDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBusEvent(Object object) {
		
		com.blankj.utilcode.util.LogUtils.e("-----> rxBusEventsAccept() object:"+object);
		
		// Other event types are ignored. For a connection-state event, loginInProgress is cleared
		// whatever the outcome.
		if(object instanceof Events.ConnecteStateEvent) {
			try {
				
				Events.ConnecteStateEvent mEvent=(Events.ConnecteStateEvent)object;
				boolean bConnected=mEvent.isSuccess();
				
				// For a successful auto-connect event the dialog is shown and the screen finishes
				// 1200 ms later.
				if(mEvent.isAutoConnext()&&bConnected) {
					com.kongzue.dialogx.dialogs.MessageDialog.show(getString(R.string.tips)
		    				, getString(R.string.ok_connect_already)+" "+deviceName
		    				,getString(R.string.btn_ok))
		    		.setCancelable(false)
		    		.setOkButtonClickListener(new com.kongzue.dialogx.interfaces.OnDialogButtonClickListener() {
						@Override
						public boolean onClick(BaseDialog baseDialog, View v) {
							return false;
						}});
					
					rx.Observable.timer(1200L,TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.io())
			    	.observeOn(MainScheduler.getScheduler())
			    	.subscribe(new OneArgCallback<Long>() {
			    		@Override
			    		public void call(Long t) {
			    			finish();
			    			
			    		}});
	    		}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			
			loginInProgress=false;
			
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// Runs each time the screen returns to the foreground, so denied permissions are asked for
		// again.
		requestCameraPermissions();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * An http or https URL is searched for a machineId parameter. A ten-character text that is not
	 * a URL is shown and broadcast as a message, and anything else relaunches the scanner.
	 */
	public void handleScanResult(final String scanResult) {
		if(DateUtils2.hasNonBlankChar(scanResult)&&
		   (scanResult.startsWith("http://")||
		   scanResult.startsWith("https://"))) {
			// For example, a URL whose query is machineId=AB12&x=1 gives a two-entry map, and the
			// loop below acts on machineId with value AB12.
			Map<String,String> mapParam= UrlParams.parseQuery(scanResult);
			// A URL with no parameters shows the invalid-code dialog, whose button closes the
			// screen.
			if(mapParam!=null&&mapParam.size()>0) {
				for (Map.Entry<String, String> entry : mapParam.entrySet()) {
				       String key = entry.getKey();
				       String value = entry.getValue();
				       
				       if(DateUtils2.hasNonBlankChar(key)) {
				    	   if(key.equals("machineId")) {
				    		   if(DateUtils2.hasNonBlankChar(value)) {
				    			   // While a login or connect is already running, the scan is
				    			   // dropped. Otherwise a location is requested first, and
				    			   // applyLogin runs only when a position arrives, with longitude,
				    			   // latitude and address passed as strings.
				    			   if(!loginInProgress&&!autoConnecting)
				    					LocationHelper.getInstance().getLocation(this, new LocationCallback() {
				    				@Override
				    				public void onStart() {
				    				}
				    				@Override
				    				public void onLocated(Gps gps) {
				    					try {
				    						applyLogin(value, ""+gps.getWgLon(), ""+gps.getWgLat(), ""+gps.getAddrs());
				    					}
				    					catch (Exception e) {
				    						e.printStackTrace();
				    					}
				    				}});
				    			   // Returns even when the scan was dropped, so the screen stays
				    			   // as it is without relaunching.
				    			   return;
				    		   }
				    		   // A blank machineId stops the search and falls through to the
				    		   // relaunch below, as does a URL with no machineId key at all.
				    		   break;
				    	   }
				       }
				}
			}
			else {
				com.kongzue.dialogx.dialogs.MessageDialog.show(getString(R.string.tips)
	    				, activityContext.getString(R.string.invalid_qr_tips)
	    				,getString(R.string.btn_ok))
	    		.setOkButtonClickListener(new com.kongzue.dialogx.interfaces.OnDialogButtonClickListener() {
					@Override
					public boolean onClick(BaseDialog baseDialog, View v) {
				    	finish();
						return false;
					}});
				return;
			}
			
			
			// Opens a fresh scanner with the pairing title and closes this one.
			launch(ScanQRcodeAct.this, 2);
			finish();
		}
		else if(DateUtils2.hasNonBlankChar(scanResult)&&scanResult.length()==10) {
			runOnUiThread(new Runnable() { 
			    @Override
			    public void run() { 
			    	Toast.makeText(ScanQRcodeAct.this, scanResult, Toast.LENGTH_SHORT).show();
			    	
			    	Events.MessageEvent.sendEvent(new Events.MessageEvent(scanResult));
			    }
			}); 
			finish();
		}
		else {
			launch(ScanQRcodeAct.this, 2);
			finish();
		}
	}
	
	private void startScanner() {
		
		// Without a network connection no scan starts, and the screen shows only its layout.
		if (!NetworkUtils2.isConnected(this)) {
            return;
        }
		
		String navTitle="";
    	if(navTitleType==1) {
    		
    		navTitle=this.getString(R.string.site_add_device);
    	} 
    	else if(navTitleType==2) {
    		navTitle=this.getString(R.string.title_pair);
    	}
		
		QrConfig config=new QrConfig.Builder()
			.setDesText(getString(R.string.scan_qr_tips))                   //扫描框下方文字
			.setShowDes(true)                                               //是否显示扫描框下面文字
			.setShowLight(true)                                             //显示手电筒按钮
			.setShowTitle(true)                                             //显示Title
			.setShowAlbum(true)                                             //显示从相册选择按钮
			.setNeedCrop(true)                                              //是否需要识别后裁剪
			.setCornerColor(Color.parseColor("#33FFFFFF"))                  //设置扫描框颜色
			.setLineColor(Color.parseColor("#303F9F"))                      //扫描线颜色
			.setLineSpeed(2000)                                             //扫描线速度
			.setScanType(QrConfig.TYPE_QRCODE)                              //设置扫码类型
			.setScanViewType(1)                                             //设置扫描框类型
			.setCustombarcodeformat(57)                                     //自定义条码格式
			.setPlaySound(true)                                             //是否扫描成功后bi~的声音
			.setDingPath(R.raw.qrscantest)                                  //设置提示音
			.setIsOnlyCenter(true)                                          //是否只识别框中内容
			.setTitleText(navTitle)                                    //设置Tilte文字
			.setTitleBackgroudColor(Color.parseColor("#262020"))            //设置状态栏颜色
			.setTitleTextColor(Color.WHITE)                                 //设置Title文字颜色
			.setShowZoom(true)                                              //是否手动调整焦距
			.setAutoZoom(true)                                              //是否自动缩放
			.setFingerZoom(true)                                            //双指缩放
			.setDoubleEngine(false)                                          //双引擎识别
			.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT)       //设置屏幕的方向 
			.setOpenAlbumText("选择要识别的图片")                                                 //点击相册的文字
			.setLooperScan(false)                                           //是否连扫
			.setScanfinishWaiting(true)                                     //连扫延迟
			.setLooperWaitTime(5*1000)                                      //连扫间隔时间
			.setScanLineStyle(1)                                            //扫描线样式
			.setAutoLight(false)                                            //自动开关闪光灯
			.setShowVibrator(true)                                          //是否开启震动
			.create();
		// The callback shows the content and type in a toast. Only a QR result goes on to
		// handleScanResult, and any other code type relaunches the scanner.
		QrManager.getInstance().init(config).startScan(this, new QrManager.OnScanResultCallback() {
			@Override
			public void onScanSuccess(ScanResult result) {
				Toast.makeText(getApplicationContext(), "内容："+result.getContent() + "  " + "类型：" + result.getType(), Toast.LENGTH_SHORT).show();
        		if(result.getType()==ScanResult.CODE_QR) {
        			handleScanResult(result.getContent());
        		}
        		else {
        			ScanQRcodeAct.launch(ScanQRcodeAct.this, 2);
        			finish();
        		}
			}
			@Override
			public void onDenied(List<String> deniedPermissions, List<String> permissions) {
				
			}
		});
	}
}
