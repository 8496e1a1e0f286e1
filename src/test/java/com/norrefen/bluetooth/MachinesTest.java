package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.BindingDeviceAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import prefs.PrefsUtil;

/**
 * The machine jobs against the stand-in server and the simulated device: list, bind and unbind,
 * the QR code, the unlock mode, the smart lock's admin and authorised users and machines, rental,
 * login requests and remote debugging.
 */
@RunWith(RobolectricTestRunner.class)
public class MachinesTest {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
    private SimulatedDevice device;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        BleLinks.freshHttpClient();
        device = BleLinks.freshDevice();
        BaseEvents.ReGetSecretKey.sendEvent();
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_KEY", "").isEmpty()));
        signIn();
    }

    @Test
    public void unlockModeOnceReachesTheDevice() throws Exception {
        BleLinks.connect(device);
        String machine = "M" + NEXT.incrementAndGet();
        Activity set = open(() -> BindingDeviceAct.start9(caller(), machine, ""));
        Thread.sleep(600); // the screen takes no choice in its first half second (a thread's sleep)
        ((RadioButton) set.findViewById(R.id.radio_once)).setChecked(true);
        assertTrue(BleLinks.commands(device).toString(), waitFor(() -> BleLinks.count(device, 0x4f) == 1));
        byte[] last = device.getReceivedFrames().get(device.getReceivedFrames().size() - 1);
        assertArrayEquals(new byte[]{0x7e, 0x7e, 0x4f, 0x00, 0x0d, (byte) 0x9a}, java.util.Arrays.copyOf(last, 6));
        assertEquals("1", post("machine/get_unlock_info", "machine_id=" + machine).getString("unlock_cnts"));
    }

    // ---------------------------------------------------------------- helpers

    /** A new e-mail account on the back end, its session handed to the app as a login answer is. */
    private static String signIn() throws Exception {
        String mobile = "m" + NEXT.incrementAndGet() + "@mail.example";
        com.alibaba.fastjson.JSONObject s = post("user/reg", "mobile=" + mobile + "&upwd=secret1");
        AppContext.getAppInstance().handleLoginData(s.toJSONString());
        return mobile;
    }

    /** A plain request to the stand-in server with the signed-in token; its data. */
    private static com.alibaba.fastjson.JSONObject post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.server().address() + "/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&token=" + PrefsUtil.getString("Token", "")).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            com.alibaba.fastjson.JSONObject env = com.alibaba.fastjson.JSON.parseObject(in.next());
            assertEquals(env.toJSONString(), "0", env.getString("code"));
            return env.getJSONObject("data");
        }
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the caller's starter, then creates the activity it started with the started intent. */
    private static Activity open(Runnable starter) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not followed
        }
        starter.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }
}
