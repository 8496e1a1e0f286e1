/*
 * Full-screen prompt shown after an upgrade error. launchIfDue starts it only when the gap in
 * seconds from the time stored under LAST_LOCATION_TIMES reaches 27. onCreate uploads an upgrade
 * log from the static device fields and then clears them, so callers must set them before the
 * screen is created. Confirm rewrites that stored time and leaves the screen; cancel is hidden and
 * back is swallowed.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.callback.OneArgCallback;
import app.scheduler.MainScheduler;
import app.util2.DateUtils;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;

import prefs.PrefsUtil;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HintUpgradeErrorAct extends BaseBLEActivity {
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Static inputs for the upgrade log, read once in onCreate and reset there, so each set of
	 * values serves a single creation of this screen.
	 */
	public static String serialNumber = "";
	public static String deviceName = "";
	public static String deviceAddress = "";
	public static int upgradeType;
	public static boolean upgradeFlag = false;

	@Override
	public void onStart2() {
	}

	public void cancel(View v) {
		finish();
	}

	public void ok(View v) {

	}

	private void initView() {
		cancelButton = this.findViewById(R.id.button_cancel_update_error);
		confirmButton = this.findViewById(R.id.button_confirm_update_error);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HintUpgradeErrorAct.this.finish();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				{
					PrefsUtil.init(activityContext);
					// Storing the current time here makes launchIfDue measure its gap from this
					// moment, which holds the prompt back until the threshold is reached again.
					PrefsUtil.putBoolean("isShowOneHintAct", false);
					PrefsUtil.putString("LAST_LOCATION_TIMES", DateUtils.formatDateTime(new Date()));
					HintUpgradeErrorAct.this.finish();

					FlavorUtils.gotoReplaceBlade();
					AutoConnectBleKit.getInstance().setUpgrade(false);
				}
			}
		});
		// Hiding the cancel button leaves confirm as the only button; a view that is GONE takes no
		// clicks, so the cancel listener above does not fire.
		this.findViewById(R.id.button_cancel_update_error).setVisibility(View.GONE);
		this.findViewById(R.id.tv_how_update_error).setVisibility(View.GONE);
	}


	/**
	 * 升级错误后的提示界面
	 *
	 * @param app
	 */
	public static void launchIfDue(Context app) {
		PrefsUtil.init(app);
		String time = PrefsUtil.getString("LAST_LOCATION_TIMES", "2010-05-08 15:51:30");
		// Both sides are formatted date strings; when nothing has been stored yet, the fixed
		// default timestamp is used instead.
		double i = DateUtils.secondsBetween(DateUtils.formatDateTime(new Date()), time);

		//距上次记录的时间足够长时才显示
		if (i >= 27) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an
			// activity, such as the application.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(app, HintUpgradeErrorAct.class);
			app.startActivity(intent);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_hint_update_error);
		initView();
		rx.Observable.timer(300L, TimeUnit.MILLISECONDS)
				.observeOn(MainScheduler.getScheduler())
				.subscribe(new OneArgCallback<Long>() {
					@Override
					public void call(Long data) {

					}
				});


		// These window flags keep the screen on, turn it on and dismiss the keyguard, so the
		// prompt can be seen on a locked or sleeping device.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		//上传升级日志
		if (DateUtils2.hasNonBlankChar(deviceAddress) && DateUtils2.hasNonBlankChar(deviceName) && DateUtils2.hasNonBlankChar(serialNumber)) {
			// An upgradeType of 0 is sent as "1" and any other value as "2"; upgradeFlag is sent
			// as 1 or 0.
			uploadSoftUpdateLog(deviceAddress, deviceName, serialNumber, upgradeType == 0 ? "1" : "2", 4, upgradeFlag ? 1 : 0);
		}
		// Clearing after the upload means a later creation without fresh values skips it, because
		// empty strings fail the check above.
		deviceAddress = "";
		deviceName = "";
		serialNumber = "";
		upgradeType = -1;
		upgradeFlag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
			}
		}
		// Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
