/*
 * Drives the app's background link services under Robolectric, against the simulated device and
 * the server that StandIns.server() starts. One test has the auto-sync service upload a stored
 * record, two have a watcher service scan for the saved address and open PopDialogActivity, and
 * one has the update-finished broadcast start the package installer. Started services and
 * activities are read back from the shadow application's queues, so each test takes them in the
 * order the app starts them.
 */
package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.service.AutoSyncService;
import com.norrefen.bluetooth.service.BLEWatcherService;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.bluetooth.service.reveicer.WatchBroadcastReveicer;
import com.norrefen.bluetooth.ui.PopDialogActivity;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.export.RecordStore;
import com.norrefen.bluetooth.bean.Record_Version7;
import prefs.PrefsUtil;
import server.ApiConfig;
import server.StandInServer;

/** The link's background services: the auto-sync upload and the watcher that finds the saved device. */
@RunWith(RobolectricTestRunner.class)
public class BleServicesTest {
    private Application app;

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the class, before any setUp, so the server is up before the first HTTP
        // client is rebuilt.
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts with a reset device and a rebuilt client, so nothing from the previous
        // test carries over; neither step connects a link.
        BleLinks.freshDevice();
        BleLinks.freshHttpClient();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void autoSyncUploadsPendingRecords() throws Exception {
        // Leaves a key and a token in the prefs before any record goes out.
        signUp("13800000005");
        Record_Version7 record = new Record_Version7();
        record.setDate("2026-01-02 03:04:05");
        record.setMachine_id("M-SYNC-1");
        record.setTime("2026-01-02 03:04:05");
        record.setOptime("2026-01-02 03:04:05");
        assertTrue(RecordStore.saveNewRecord(app, record));
        // Exactly one record is pending, so the empty list awaited below can only come from the
        // service's upload.
        assertEquals(1, RecordStore.getNotUploadedRecords(app, 0, 100).size());

        Intent start = new Intent(app, AutoSyncService.class).putExtra("auto_sync_num_retries", 1);
        // create() then startCommand(0, 1) runs the service as the system would, with no flags and
        // start id 1.
        Robolectric.buildService(AutoSyncService.class, start).create().startCommand(0, 1);
        // waitFor checks up to 101 times with 100 ms of looper time between checks, so the upload
        // has about ten seconds.
        assertTrue(waitFor(() -> RecordStore.getNotUploadedRecords(app, 0, 100).isEmpty()));
    }

    @Test
    public void watcherFindsTheSavedDeviceAndOpensTheDialog() throws Exception {
        PrefsUtil.putString("DEVICE_ADDRESS", BleLinks.MAC);
        new WatchBroadcastReveicer().onReceive(app, new Intent());
        // Robolectric only records a started service, so the test takes the recorded intent and
        // runs the service itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BLEWatcherService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BLEWatcherService.class, service).create().startCommand(0, 1);

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scan may begin after startCommand returns, so the test waits until a scan callback
        // is registered before feeding it a result.
        assertTrue(waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
        // getSingleLeScanCallback expects exactly one registered callback; it gets the saved MAC
        // at an RSSI of -50 with an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(BleLinks.MAC), -50, new byte[0]);
        idle(100);

        Intent pop = shadowOf(app).getNextStartedActivity();
        assertNotNull(pop);
        assertEquals(PopDialogActivity.class.getName(), pop.getComponent().getClassName());
        // Finding the device both starts the dialog and stops the scan, which leaves no callback
        // registered.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        PopDialogActivity dialog = Robolectric.buildActivity(PopDialogActivity.class, pop).setup().get();
        // The local button() finds the view bearing the cancel text in the dialog's decor;
        // clicking it must finish the activity.
        button(dialog.getWindow().getDecorView(), dialog.getString(R.string.cancel)).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void foregroundWatcherFindsTheSavedDeviceAndOpensTheDialog() throws Exception {
        PrefsUtil.putString("DEVICE_ADDRESS", BleLinks.MAC);
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The shadow ActivityManager now reports this package as the single foreground process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        // As the BLEWatcher alarm starts it.
        Intent start = new Intent(app, Ble_WatcherService.class).putExtra("key_blewatcher_num_retries", 1);
        Robolectric.buildService(Ble_WatcherService.class, start).create().startCommand(0, 1);

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty()));
        // Takes the first registered callback, without requiring that only one is registered.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(adapter.getRemoteDevice(BleLinks.MAC), -50, new byte[0]);
        idle(100);
        Intent pop = shadowOf(app).getNextStartedActivity();
        assertNotNull(pop);
        assertEquals(PopDialogActivity.class.getName(), pop.getComponent().getClassName());
    }

    @Test
    public void finishedAppDownloadOpensTheInstaller() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        apk.getParentFile().mkdirs();
        // An empty file is enough: the test checks only the intent the app starts.
        apk.createNewFile();
        app.sendBroadcast(new Intent("com.norrefen.appzzb.softupdatefinish").setPackage(app.getPackageName())
                .putExtra("file", apk.getPath()).putExtra("isForce", false));
        // Lets the receiver run before the started activity is read.
        idle(100);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Fetches the app's key as AppStart does, registers an account (a plain request) and stores its token as a login would. */
    private static void signUp(String mobile) throws Exception {
        // The key arrives after the event is handled, so the wait polls the ENCODE_KEY pref until
        // it is non-empty.
        AppContext.getAppInstance().sendEvent(new BaseEvents.ReGetSecretKey());
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_KEY", "").isEmpty()));
        post("user/smscode", "mobile=" + mobile);
        // StandInServer.smsCode gives the code issued on the smscode request just made, so the
        // registration succeeds and its reply carries data.token.
        JSONObject reply = new JSONObject(post("user/reg", "mobile=" + mobile + "&upwd=secret1&sms_code=" + StandInServer.smsCode(mobile)));
        PrefsUtil.putString("Token", reply.getJSONObject("data").getString("token"));
    }

    private static String post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.BASE_URL + api).openConnection();
        // setDoOutput(true) makes the request a POST; the form goes out as raw UTF-8 bytes.
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The \A delimiter matches only at the input's start, so next() returns the whole body as
        // one token; an empty body makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    /**
     * Depth-first, pre-order search matching the button's whole text exactly; returns the first
     * match, or null when none is under v.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
