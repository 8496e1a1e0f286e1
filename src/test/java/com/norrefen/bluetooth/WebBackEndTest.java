/*
 * Drives the app's Retrofit services, built by ApiClient, against StandInServer inside Robolectric
 * and checks each back-end path from the app's side. Most tests begin with fetchKey or register:
 * fetchKey posts a ReGetSecretKey event and waits until ENCODE_IV appears in PrefsUtil. register
 * builds on it by asking for an SMS code, reading that code back from StandInServer and
 * registering, then returns the Token that handleLoginData leaves in PrefsUtil. Screen work that
 * happens later is waited for with await, which polls a condition while idle advances the main
 * looper.
 */
package com.norrefen.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.net.module.GpsDataItemBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import net.garrobex.HttpClientManager;
import app.util2.AppUpdater;
import app.util2.ResultHandler;
import prefs.PrefsUtil;
import server.ApiConfig;
import server.StandInServer;
import storage.FileUploader;

/**
 * The web back end through the app's own HTTP plumbing (ApiClient with the signing and decrypting
 * interceptors) against the stand-in server: key fetch, signed and encrypted calls, a paged list,
 * a file upload, the app update with its download, an error shown to the user and the relogin path.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBackEndTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test in the class, so all tests share one server and its state.
        // Each test registers a different mobile, 13900000001 to 13900000005, so their accounts
        // never meet.
        StandIns.server();
    }

    /**
     * The app builds its client once per process; Robolectric makes an AppContext for every test while
     * HttpClientManager's shared builder keeps the interceptors of the earlier ones: each test starts it afresh.
     */
    @Before
    public void freshHttpClient() throws Exception {
        BleLinks.freshHttpClient();
    }

    /** AppContext's ReGetSecretKey path stores the key and iv and hands them to CryptoManager. */
    @Test
    public void keyFetchStoresKeyAndIvAndSignsTheNextRequest() throws Exception {
        fetchKey();
        // A missing entry falls back to "" and fails here with length 0 instead of a null pointer.
        assertEquals(16, PrefsUtil.getString("ENCODE_KEY", "").length());
        assertEquals(16, PrefsUtil.getString("ENCODE_IV", "").length());
        // the server reads the mobile only from the encrypted params
        JSONBase<String> sent = user().smscode("13900000001", "86", "reg").blockingFirst();
        assertTrue(sent.getMsg(), sent.isOk());
        // A code stored under this number shows that the server decoded the encrypted params with
        // the key just fetched.
        assertNotNull(StandInServer.smsCode("13900000001"));
    }

    @Test
    public void signedRequestGetsAnEncryptedAnswerTheAppReads() throws Exception {
        String token = register("13900000002");
        // getData is a JSON string, so parsing it shows the answer was decrypted. The token match
        // ties it to the login that register stored.
        JSONObject info = JSON.parseObject(user().getinfo().blockingFirst().getData());
        assertEquals("13900000002", info.getString("mobile"));
        assertEquals(token, info.getString("token"));
    }

    @Test
    public void pagedListComesPageByPage() throws Exception {
        register("13900000003");
        MachineApiService machine = ApiClient.create(MachineApiService.class);
        for (int i = 0; i < 3; i++) {
            // Three points are added in order: addr0, addr1, addr2.
            assertTrue(machine.gps_data_add("M-PAGE", "116.4", "39.9", "addr" + i).blockingFirst().isOk());
        }
        JSONBase<JSONBaseArray<GpsDataItemBean>> first = machine.gps_data_list("M-PAGE", "", "1", "2").blockingFirst();
        JSONBase<JSONBaseArray<GpsDataItemBean>> second = machine.gps_data_list("M-PAGE", "", "2", "2").blockingFirst();
        assertEquals(2, first.getData().getList().size());
        assertEquals(1, second.getData().getList().size());
        // With a page size of 2, page 1 holds two items and page 2 the one left over. That last
        // item is addr0, the first one added, so the list puts the oldest entry last.
        assertEquals("addr0", second.getData().getList().get(0).getAddr());
    }

    /** As UploadLogTask sends a log file. */
    @Test
    public void logFileUploadReachesTheServer() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log.xls");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("row1\nrow2\n".getBytes("UTF-8"));
        }
        String answer = FileUploader.uploadFile(log, ApiConfig.BASE_URL + "user/upload_logfile");
        JSONObject file = JSON.parseObject(answer).getJSONObject("data").getJSONArray("files").getJSONObject(0);
        assertEquals("log.xls", file.getString("name"));
        // "row1\nrow2\n" is 10 bytes in UTF-8 (4 + 1 + 4 + 1), so 10 is the size the server must
        // report.
        assertEquals(10, file.getIntValue("size"));
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        fetchKey();
        // The download is read back under the external cache dir at the end, so storage is
        // reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdater.getInstance().checkUpdate(activity, false);
        // The dialog shows only after the update check's reply comes back, so the test polls
        // instead of asserting at once.
        await(() -> AppUpdater.updateDialog != null && AppUpdater.updateDialog.isShowing());
        // withText searches the dialog's whole view tree for the view labelled update_immediate,
        // and the click on it starts the download.
        withText(AppUpdater.updateDialog.getWindow().getDecorView(), activity.getString(R.string.update_immediate)).performClick();
        // getNextStartedActivity returns null until the install intent is started after the
        // download, so await keeps polling.
        Intent install = await(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.getExternalCacheDir(), "update/zsBleApp_99.0.apk");
        // The file's MD5 must equal md5Code held by AppUpdater, which shows the whole file was
        // written.
        assertEquals(AppUpdater.getInstance().md5Code, AppUpdater.computeMd5(apk));
    }

    @Test
    public void errorEnvelopeIsShownToTheUser() throws Exception {
        register("13900000004");
        // register used the password "secret", so "wrong" makes the server refuse the login.
        JSONBase<String> refused = user().login("13900000004", "", "wrong", "").blockingFirst();
        assertFalse(refused.isOk());
        ResultHandler.showErrorToast(refused);
        // Gives the toast time to be posted and shown before the latest toast is read.
        idle(100);
        assertEquals("wrong password<11>", ShadowToast.getTextOfLatestToast());
    }

    /** The server answers 1100 for a token it no longer knows: the app clears the login and asks to log in. */
    @Test
    public void invalidTokenLeadsToTheLoginScreen() throws Exception {
        register("13900000005");
        MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
        // Lets MainTabAct finish its start-up. Any activity it started is then cleared, so the
        // next one seen comes from the relogin path.
        idle(500);
        shadowOf(main.getApplication()).clearNextStartedActivities();
        // The next request carries a token the server does not know, which makes it answer 1100.
        PrefsUtil.putString("Token", "stale");

        user().getinfo().blockingFirst();

        // The "x" default means only a stored empty value passes. A Token that was removed instead
        // would read as "x" and fail.
        assertEquals("", PrefsUtil.getString("Token", "x"));
        // The positive button has a DialogX id. It is looked up again and again until the dialog
        // is attached to the activity's window.
        android.view.View ok = await(() -> main.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.btn_selectPositive));
        ok.performClick();
        Intent login = await(() -> shadowOf(main.getApplication()).getNextStartedActivity());
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static UserApiService user() {
        return ApiClient.create(UserApiService.class);
    }

    private static void fetchKey() throws Exception {
        AppContext.getAppInstance().sendEvent(new BaseEvents.ReGetSecretKey());
        // The key arrives asynchronously. An empty IV maps to null, which keeps await polling, and
        // anything else maps to true, which ends it.
        await(() -> PrefsUtil.getString("ENCODE_IV", "").isEmpty() ? null : true);
    }

    /** Registers with the code the server sends and stores the login as the app does; returns the token. */
    private static String register(String mobile) throws Exception {
        fetchKey();
        user().smscode(mobile, "86", "reg").blockingFirst();
        // The code comes from StandInServer, much as a user reads it from the SMS.
        JSONBase<String> reg = user().reg("User", "secret", mobile, "", "", "", "", StandInServer.smsCode(mobile), "", "", "")
                .blockingFirst();
        assertTrue(reg.getMsg(), reg.isOk());
        AppContext.getAppInstance().handleLoginData(reg.getData());
        return PrefsUtil.getString("Token", "");
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none. contentEquals compares against the CharSequence directly.
     */
    private static android.view.View withText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        // The real sleep lets background threads such as network callbacks post their work.
        // idleFor then moves the main looper's clock on by millis and runs what is due.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until the value is non-null and not false, for at most ten seconds. */
    private static <T> T await(Callable<T> value) throws Exception {
        // 200 rounds of idle(50) give 200 × 50 = 10,000 ms of looper time, the ten seconds. Each
        // round also sleeps 20 ms of real time, about 4 seconds in total.
        for (int i = 0; i < 200; i++) {
            T v = value.call();
            // Boolean.FALSE counts as not ready, so a condition can return a plain boolean.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            idle(50);
        }
        throw new AssertionError("timed out");
    }
}
