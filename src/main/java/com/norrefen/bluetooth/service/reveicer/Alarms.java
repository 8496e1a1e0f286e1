/*
 * Schedules and cancels one-shot wake-up alarms that start a sync or watcher service.
 * scheduleAlarm takes an interval from AlarmSettings, and setAlarm stops when auto sync is
 * disabled. createPendingIntent builds the service intent for each type, and cancelAlarm rebuilds
 * that same intent so it matches the alarm it removes.
 */
package com.norrefen.bluetooth.service.reveicer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLEWatcherService;
import com.norrefen.bluetooth.service.Ble_WatcherService;

public class Alarms{
	public enum Alarms_TYPE{
		AutoUpload,
		UpdateOnline,
		BLEWatcher
	}

	public static void cancelAlarm(Context context, Alarms_TYPE type)
    {                
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent mSchedulePending = createPendingIntent(context, type);
        mgr.cancel(mSchedulePending);
    }
	/**
	 * Only AutoUpload and BLEWatcher are scheduled. BLEWatcher uses the UpdateOnline interval, and
	 * passing UpdateOnline schedules nothing.
	 */
	public static void scheduleAlarm(Context context,Alarms_TYPE type){
		if(type == Alarms_TYPE.AutoUpload){
			setAlarm(context, AlarmSettings.getAutoUploadIntervalSeconds(context), type);
		}else if(type == Alarms_TYPE.BLEWatcher){
			setAlarm(context,AlarmSettings.getUpdateOnlineIntervalSeconds(context) , type);
		}
	}
	/**
	 * Every type uses request code 0, so the PendingIntents differ only by their target service
	 * class, because extras are not part of the match; UpdateOnline falls to the else branch.
	 */
	private static PendingIntent createPendingIntent(Context context,Alarms_TYPE type)
    {
		if(type == Alarms_TYPE.AutoUpload){
			Intent intent = new Intent(context, AutoSyncService.class);
			intent.putExtra("auto_sync_num_retries", 1);
			return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		}else if(type == Alarms_TYPE.BLEWatcher){
			Intent intent = new Intent(context, Ble_WatcherService.class);
			intent.putExtra("key_blewatcher_num_retries", 1);
			return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		}else{
			Intent intent = new Intent(context, BLEWatcherService.class);
	        intent.putExtra("key_num_retries", 1);
	        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		}        
    }
    private static void setAlarm(Context context, int timeout, Alarms_TYPE type){
    	if(!AlarmSettings.isAutoSyncEnabled(context)){
    		return;
    	}    	
    	
    	// Multiplying by 1000L keeps the arithmetic in long; for example, a 120-second timeout
    	// adds 120000 ms to the current time.
    	long wakeupTime = System.currentTimeMillis() + (timeout * 1000L);
        PendingIntent mSchedulePending = createPendingIntent(context, type);

        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // set replaces any pending alarm for the same PendingIntent, so each type keeps one alarm;
        // it fires once and must be scheduled again.
        mgr.set(AlarmManager.RTC_WAKEUP, wakeupTime, mSchedulePending);        
    }
}
