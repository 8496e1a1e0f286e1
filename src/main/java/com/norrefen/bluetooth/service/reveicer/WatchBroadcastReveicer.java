/*
 * Starts BLEWatcherService whenever any broadcast reaches this receiver. The incoming action and
 * extras are ignored, and the started service gets no extras.
 */
package com.norrefen.bluetooth.service.reveicer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrefen.bluetooth.service.BLEWatcherService;

public class WatchBroadcastReveicer extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, BLEWatcherService.class);
		context.startService(i);
	}

}
