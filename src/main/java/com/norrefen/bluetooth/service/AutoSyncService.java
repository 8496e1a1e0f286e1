/*
 * Runs one background upload pass per start. onStart checks and sets syncRunning under a lock on
 * the class object, takes a partial wake lock and a Wi-Fi lock, and starts a background-priority
 * thread. That thread reads a retry count from the intent and calls
 * RecordUploadManager.startBackup when NoDoubleUtils allows it. On any exit, its finally block
 * stops the service, schedules the next AutoUpload alarm, clears syncRunning and releases both
 * locks, so a later start can run again. Starts that arrive while a pass is running only log.
 */
package com.norrefen.bluetooth.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import com.norrefen.bluetooth.common.ble.RecordUploadManager;
import com.norrefen.bluetooth.service.reveicer.Alarms;
import com.norrefen.bluetooth.service.reveicer.AlarmSettings;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import io.reactivex.disposables.CompositeDisposable;

public class AutoSyncService extends Service {
    static private final String TAG = AutoSyncService.class.getSimpleName();
    /**
     * Both locks are static, created together on the first acquire and reused by every later
     * instance; each acquire must be matched by one release.
     */
    static private PowerManager.WakeLock wakeLock;
    static private WifiManager.WifiLock wifiLock;
    /**
     * Volatile so the worker thread's reset is seen by onStart; it is set to true only inside the
     * class lock.
     */
    static private volatile boolean syncRunning = false;

    static private SmsSyncState syncState = SmsSyncState.IDLE;

    @SuppressLint("InvalidWakeLockTag")
    static private void acquireLocks(Context aContext) {
        // The wake lock alone decides whether both locks are created, because they are always
        // created together.
        if (AutoSyncService.wakeLock == null) {
            PowerManager powerMgr = (PowerManager)aContext.getSystemService(Context.POWER_SERVICE);
            AutoSyncService.wakeLock = powerMgr.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");

            WifiManager wifiMgr = (WifiManager)aContext.getSystemService(Context.WIFI_SERVICE);
            AutoSyncService.wifiLock = wifiMgr.createWifiLock("SMS Backup");
        }

        // Both locks are acquired without a timeout, so they stay held until releaseSyncLocks runs
        // in the worker's finally block.
        AutoSyncService.wakeLock.acquire();
        AutoSyncService.wifiLock.acquire();
    }

    /**
     * Must follow acquireLocks, because it releases the static locks that acquireLocks created.
     */
    static private void releaseLocks(Context aContext) {
        AutoSyncService.wakeLock.release();
        AutoSyncService.wifiLock.release();
    }

    /**
     * A package-visible wrapper around releaseLocks.
     */
    static void releaseSyncLocks(Context aContext) {
        releaseLocks(aContext);
    }

    static public enum SmsSyncState {
        IDLE,
        CALC,
        LOGIN,
        SYNC,
        AUTH_FAILED,
        GENERAL_ERROR,
        CANCELED
    }

    /**
     * Cleared in onDestroy.
     */
    private static boolean alive = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        alive = false;
        // Every destroy sends a broadcast with this action, then clears the subscriptions.
        Intent i = new Intent("com.norrefen.service.reciver.StartReceiver");
        sendBroadcast(i);
        disposeAll();
        super.onDestroy();
    }


	/**
	 * Cleared in onDestroy; clear() disposes the current subscriptions but leaves the container
	 * usable for new ones.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	public void disposeAll() {
		if (disposables != null) {
			disposables.clear();
		}
	}

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    private void runSmsSync(Context aContext) {
        RecordUploadManager.getInstance().startBackup(aContext);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        System.out.println("Service start");
        // Locking on the class object makes the check and set of syncRunning atomic across all
        // starts, so only one worker thread runs at a time.
        synchronized (getClass()) {
            if (!AutoSyncService.syncRunning) {
                acquireLocks(this);
                AutoSyncService.syncRunning = true;
                new Thread() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        try {
                            int numRetries;
                            try {
                                // On a first sync with the flag missing, this only prints a
                                // message; the pass still goes on.
                                if (AlarmSettings.isFirstSync(AutoSyncService.this)) {
                                    if (intent == null || !intent.hasExtra("auto_sysn_messages")) {
                                        System.out.println("R.string.err_first_sync_needs_skip_flag: ");
                                    }
                                }
                                // A null intent gives the defaults: the flag is false and the
                                // retry count is 0.
                                boolean skipMessages = intent != null && intent.getBooleanExtra("auto_sysn_messages", false);
                                numRetries = intent != null ? intent.getIntExtra("auto_sync_num_retries", 0) : 0;
                                Log.e(TAG, "numRetries: " + numRetries);
                                Log.e(TAG, "skipMessages: " + skipMessages);
                            } catch (Exception e) {
                                Log.i("auto_Sync", "", e);
                                return;
                            }
                            // Each pass uploads while numRetries is 0 or more and returns unless
                            // it throws; a throw lowers the count and loops, and a negative count
                            // returns without uploading. For example, a count of 2 allows three
                            // attempts, with a five-second wait only after the first failure.
                            while (true) {
                                try {
                                    if (numRetries >= 0) {
                                        if (NoDoubleUtils.isFastDoubleClickUpfusionBatch()) {
                                            runSmsSync(AutoSyncService.this);
                                        }
                                    }
                                    return;
                                } catch (Exception e) {
                                    try {
                                        Log.w("auto_Sync", String.valueOf(e.getMessage()));
                                        Log.i("auto_Sync", "Retrying sync in 2 seconds. (" + (numRetries - 1) + ")");
                                        try {
                                            if (numRetries > 1) {
                                                Thread.sleep(5 * 1000);
                                            }
                                        } catch (InterruptedException intex) {
                                            intex.printStackTrace();
                                        }
                                        numRetries--;
                                    } catch (Exception e2) {
                                        Log.i("auto_Sync", "", e2);
                                        return;
                                    }
                                }
                            }
                        } finally {
                            // The finally block runs on every exit: it stops the service,
                            // schedules the next AutoUpload alarm, clears the running flag and
                            // releases both locks, in that order.
                            AutoSyncService.this.stopSelf();
                            Alarms.scheduleAlarm(AutoSyncService.this, Alarms.Alarms_TYPE.AutoUpload);
                            AutoSyncService.syncRunning = false;
                            AutoSyncService.releaseSyncLocks(AutoSyncService.this);

                        }
                    }
                }.start();
            } else {
                Log.i(TAG, "SmsSyncService.onStart(): Already running.");
            }
        }
    }
}
