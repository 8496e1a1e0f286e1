package com.norrefen.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDevice;

import org.robolectric.RuntimeEnvironment;

import net.garrobex.HttpClientManager;
import okhttp3.OkHttpClient;

import com.norrefen.bluetooth.app.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the BLE link tests: a fresh simulated device, bounded waits, a labelled button. */
final class BleLinks {
    static final String NAME = "AI-SIM";
    static final String MAC = "00:11:22:33:44:55";

    private BleLinks() {
    }

    /** A fresh simulated device under a supported name; Bluetooth on and location granted. */
    static SimulatedDevice freshDevice() {
        BleManager.getInstance().destroy();
        System.setProperty("ble.sim.name", NAME);
        System.setProperty("ble.sim.mac", MAC);
        SimulatedDevice.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        return SimulatedDevice.get();
    }

    /**
     * The app builds its HTTP client once per process on a static OkHttp builder; Robolectric makes a
     * new AppContext per test in the same class loader, so the interceptors would pile up. This
     * rebuilds the client on a fresh builder through AppContext's own set-up.
     */
    static void freshHttpClient() throws Exception {
        Field builder = HttpClientManager.class.getDeclaredField("clientBuilder");
        builder.setAccessible(true);
        builder.set(null, new OkHttpClient.Builder());
        useHttpClient(null);
    }

    /** The app's requests go through this client; null has AppContext build its own. */
    static void useHttpClient(OkHttpClient http) throws Exception {
        Field client = AppContext.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(AppContext.getAppInstance(), http);
        Method init = AppContext.class.getDeclaredMethod("initHttpClient");
        init.setAccessible(true);
        init.invoke(AppContext.getAppInstance());
    }

    /** Lets real threads run, then the main looper's clock. */
    static void idle(long millis) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until the condition holds, for at most ten seconds of looper time. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            idle(100);
        }
        return condition.call();
    }

    /**
     * Connects through the kit the main screen uses, and waits until the lock session's two
     * queries (0x44) have gone out, so that the link is quiet.
     */
    static void connect(final SimulatedDevice device) throws Exception {
        com.norrefen.bluetooth.common.ble.AutoConnectBleKit.getInstance().startAutoConnect(MAC, "", false);
        if (!waitFor(() -> count(device, 0x44) >= 2)) {
            throw new AssertionError("no link: " + commands(device));
        }
        idle(500);
    }

    /** The button under this view (a screen's or a dialog's decor view) that bears this text. */
    static android.view.View button(android.view.View root, CharSequence label) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.Button && label.toString().contentEquals(((android.widget.Button) v).getText())) {
                return v;
            }
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no button " + label);
    }

    static int count(SimulatedDevice device, int cmd) {
        int n = 0;
        for (int c : commands(device)) {
            n += c == cmd ? 1 : 0;
        }
        return n;
    }

    /** Commands of the frames the device received.*/
    static List<Integer> commands(SimulatedDevice device) {
        List<Integer> cmds = new ArrayList<>();
        for (byte[] f : device.getReceivedFrames()) {
            cmds.add(f[2] & 0xff);
        }
        return cmds;
    }
}
