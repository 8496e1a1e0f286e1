/*
 * Reads alarm intervals and sync flags from the default SharedPreferences. When a key is absent it
 * falls back to 120 seconds, 5 seconds and enabled.
 */
package com.norrefen.bluetooth.service.reveicer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmSettings {
	 static int getAutoUploadIntervalSeconds(Context context) {        
        return getPreferences(context).getInt("pref_auto_regular_timeout_seconds", 120); 
    } 
   
    static int getUpdateOnlineIntervalSeconds(Context context){
    	return getPreferences(context).getInt("PREF_UpateOnline_REGULAR_TIMEOUT_SECONDS", 5);
    }
    /**
     * A first sync means no "max_synced_date" key has been stored yet; the stored value itself is
     * not checked.
     */
    public static boolean isFirstSync(Context context) {
        return !getPreferences(context).contains("max_synced_date");        
    }
    static SharedPreferences getPreferences(Context context) {        
        return PreferenceManager.getDefaultSharedPreferences(context);        
    }
    
    /**
     * Alarms.setAlarm checks this flag before scheduling any alarm type, so turning it off stops
     * every reschedule.
     */
    static boolean isAutoSyncEnabled(Context context) {        
        return getPreferences(context).getBoolean("enable_auto_sync", true);
    }
}
