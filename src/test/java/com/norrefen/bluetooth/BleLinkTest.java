/*
 * Exercises the app's BLE handling against a SimulatedDevice from BleLinks.freshDevice, made new
 * before each test, after StandIns.server() runs once per class. Tests connect either through
 * BleLinks.connect or through the scan screen. They then drive the device by sending raw bytes,
 * notifying frames, sending heartbeats and toggling power. Results are checked in three ways: what
 * the device received, through BleLinks.count and commands; what reached the app, through a
 * recorder DataCallback set on BleConnectionManager; and log lines, through ShadowLog. Waits use
 * BleLinks.waitFor, which polls a condition, and BleLinks.idle.
 */
package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.DeviceScanActivity;
import com.norrefen.bluetooth.ui.HintConnectAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.FrameCodec;
import io.reactivex.disposables.Disposable;
import prefs.PrefsUtil;

/** The BLE link's jobs, through the real stack over the FastBle stand-in and the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * A new device each test. Tests that connect first read counts relative to a baseline taken
     * after connecting.
     */
    private SimulatedDevice device;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.server();
    }

    @Before
    public void setUp() {
        device = BleLinks.freshDevice();
    }

    @Test
    public void scanScreenFindsTheDeviceAndConnectsOnTap() throws Exception {
        // With no device saved, the main screen sends the user to HintConnectAct, whose OK opens the scan.
        HintConnectAct hint = Robolectric.buildActivity(HintConnectAct.class).setup().get();
        // The button is found by a raw resource value, and the intent it starts is then used to
        // build the scan screen.
        hint.findViewById(0x7f09013f).performClick();
        Intent scan = shadowOf(hint.getApplication()).getNextStartedActivity();
        final ActivityController<DeviceScanActivity> c = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup();
        final ListView list = c.get().findViewById(R.id.container_layout);
        // Waits until exactly one device is listed and one row view exists, so child 0 is the
        // simulated device.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        assertEquals(BleLinks.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());

        list.getChildAt(0).performClick();
        final TextView status = c.get().findViewById(R.id.device_connecte_status);
        // Success is read from the status text. After that, the saved address and the single
        // BleManager connection are checked, and the scan screen must close itself.
        assertTrue(waitFor(() -> c.get().getString(R.string.device_connect_succ).equals(status.getText().toString())));
        assertEquals(BleLinks.MAC, PrefsUtil.getString("DEVICE_ADDRESS", ""));
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());
        assertTrue(waitFor(() -> c.get().isFinishing()));
    }

    @Test
    public void permissionRationaleBelongsToTheScreenThatAsks() throws Exception {
        String fine = android.Manifest.permission.ACCESS_FINE_LOCATION;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(fine);
        // Denying the permission and setting the rationale flag makes each request show a
        // rationale dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(fine, true);
        HintConnectAct first = Robolectric.buildActivity(HintConnectAct.class).setup().get();
        first.requestBluetoothPermissions(new ArrayList<>(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // asked again: granted
        idle(100);
        // later another screen asks; its rationale's exit closes that screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(fine);
        HintConnectAct second = Robolectric.buildActivity(HintConnectAct.class).setup().get();
        second.requestBluetoothPermissions(new ArrayList<>(), null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // The second screen's rationale is refused, and only that screen must be finishing.
        assertTrue(second.isFinishing());
    }

    @Test
    public void permissionsAlreadyGrantedGoOnAtOnce() throws Exception {
        HintConnectAct screen = Robolectric.buildActivity(HintConnectAct.class).setup().get();
        // An array so the anonymous callback can count calls. With no idle before the assert,
        // onGranted must run before requestBluetoothPermissions returns.
        int[] granted = {0};
        screen.requestBluetoothPermissions(new ArrayList<>(), new app.base.ui.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                granted[0]++;
            }

            @Override
            public void onDenied() {
            }
        });
        assertEquals(1, granted[0]);
    }

    @Test
    public void mainScreenAutoConnectsToTheSavedDeviceAtStart() throws Exception {
        // The scan screen stores the device it connected as AUTO_CONNECTE_MACHINE.
        PrefsUtil.putString("AUTO_CONNECTE_MACHINE", BleLinks.MAC);
        Robolectric.buildActivity(MainTabAct.class).setup();
        // Starting the main screen with a saved address must lead to at least one 0x44 command at
        // the device and to the address and name being saved.
        assertTrue(waitFor(() -> BleLinks.count(device, 0x44) >= 1));
        assertEquals(BleLinks.MAC, PrefsUtil.getString("DEVICE_ADDRESS", ""));
        assertEquals(BleLinks.NAME, PrefsUtil.getString("DEVICE_NAME", ""));
    }

    @Test
    public void postConnectQueryReachesTheLockHandler() throws Exception {
        // The chain stops in BleLockManager.onData at its blank startsWith("") literal, so the
        // unlock result never comes and BleDeviceManager's query chain is not reached.
        AppContext.getAppInstance().setStaffX(true);
        ShadowLog.clear();
        BleLinks.connect(device);
        // The first command the device receives after connecting must be 0x44.
        assertEquals(0x44, (int) BleLinks.commands(device).get(0));
        assertTrue(logged("receivedlockMsg:7E 7E 44 00 01 55"));
        AppContext.getAppInstance().setStaffX(false);
    }

    @Test
    public void screenFrameReachesTheDeviceAndTheReplyTheScreen() throws Exception {
        BleLinks.connect(device);
        FiberLightAct screen = Robolectric.buildActivity(FiberLightAct.class).setup().get();
        idle(1000);
        ShadowLog.clear();
        ((EditText) screen.findViewById(R.id.et_optical_power)).setText("-10");
        screen.findViewById(R.id.btnSend).performClick();
        assertTrue(waitFor(() -> BleLinks.count(device, 0xA5) == 1));
        assertArrayEquals(new byte[]{1, 10, 0}, device.getPayload(0xA5));
        assertTrue(waitFor(() -> logged("receivedMsg:7E 7E A5 00 03 01 0A 00")));
    }

    @Test
    public void heartbeatIsAnswered() throws Exception {
        BleLinks.connect(device);
        device.sendHeartbeat();
        // Exactly one answer is expected, not just at least one.
        assertTrue(waitFor(() -> device.getHeartbeatAnswers() == 1));
    }

    @Test
    public void disconnectIsSeenAndReconnectTried() throws Exception {
        BleLinks.connect(device);
        final List<Boolean> states = new ArrayList<>();
        // Subscribed after connecting, so the first recorded state is the loss from powering off.
        // A later true shows the reconnect.
        Disposable d = BaseApp.getInstance().busx().ofType(Events.ConnecteStateEvent.class)
                .subscribe(e -> states.add(e.isSuccess()));
        int queries = BleLinks.count(device, 0x44);
        device.setPoweredOn(false);
        device.setPoweredOn(true);
        // More 0x44 commands than the baseline show the reconnect repeated its query; afterwards
        // exactly one connection must remain.
        assertTrue(waitFor(() -> BleLinks.count(device, 0x44) > queries));
        d.dispose();
        assertFalse(states.get(0));
        assertTrue(states.contains(true));
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());
    }

    @Test
    public void splitFrameIsJoinedAndBadCrcDropped() throws Exception {
        BleLinks.connect(device);
        final List<String> got = new ArrayList<>();
        BleConnectionManager.getInstance().setCallback(recorder(got));
        byte[] frame = SimulatedDevice.frame(0x30, new byte[]{1, 2, 3, 4});
        // The frame is split after byte 7 into two writes, which the app must join back into one
        // frame.
        device.send(Arrays.copyOfRange(frame, 0, 7));
        device.send(Arrays.copyOfRange(frame, 7, frame.length));
        byte[] bad = SimulatedDevice.frame(0x31, new byte[]{5});
        // Flips the low bit of the second-to-last byte, one of the two bytes crcHex reads, so this
        // frame must be dropped.
        bad[bad.length - 2] ^= 0x01;
        device.send(bad);
        device.notifyFrame(0x32, new byte[]{6});
        assertTrue(got.toString(), waitFor(() -> got.size() >= 2));
        // Only 0x30 and 0x32 may arrive: the split frame joined, the bad one skipped, and the next
        // good frame still delivered.
        assertEquals(Arrays.asList("7E 7E 30 00 04 01 02 03 04 " + crcHex(frame) + " AA",
                "7E 7E 32 00 01 06 " + crcHex(SimulatedDevice.frame(0x32, new byte[]{6})) + " AA"), got);
    }

    @Test
    public void framesSharingAPacketAreAllKept() throws Exception {
        BleLinks.connect(device);
        final List<String> got = new ArrayList<>();
        BleConnectionManager.getInstance().setCallback(recorder(got));
        byte[] a = SimulatedDevice.frame(0x30, new byte[]{1});
        byte[] b = SimulatedDevice.frame(0x32, new byte[]{2});
        byte[] c = SimulatedDevice.frame(0x33, new byte[]{3, 4, 5, 6});
        // One write holds all of a, all of b and the first 7 bytes of c; copyOf pads with zeros,
        // which the two copies overwrite. The rest of c follows in a second write.
        byte[] packet = Arrays.copyOf(a, a.length + b.length + 7);
        System.arraycopy(b, 0, packet, a.length, b.length);
        System.arraycopy(c, 0, packet, a.length + b.length, 7);
        device.send(packet);
        device.send(Arrays.copyOfRange(c, 7, c.length));
        assertTrue(got.toString(), waitFor(() -> got.size() >= 3));
        assertEquals(Arrays.asList("7E 7E 30 00 01 01 " + crcHex(a) + " AA", "7E 7E 32 00 01 02 " + crcHex(b) + " AA",
                "7E 7E 33 00 04 03 04 05 06 " + crcHex(c) + " AA"), got);
    }

    @Test
    public void writesKeepTheirOrder() throws Exception {
        BleLinks.connect(device);
        int before = device.getReceivedFrames().size();
        for (int cmd = 0x70; cmd < 0x78; cmd++) {
            // Eight frames, 0x70 to 0x77, each carrying its command byte as payload, are sent back
            // to back without waiting in between.
            BleConnectionManager.getInstance().sendBytes(FrameCodec.appendCrcFrame(new byte[]{126, 126, (byte) cmd, 0, 1, (byte) cmd}));
        }
        assertTrue(waitFor(() -> device.getReceivedFrames().size() == before + 8));
        List<Integer> cmds = BleLinks.commands(device);
        // Compared from the baseline index, so the connect-time traffic does not affect the check.
        assertEquals(Arrays.asList(0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77), cmds.subList(before, before + 8));
    }

    private static String crcHex(byte[] frame) {
        // Formats the two bytes just before the last one. A frame ending 12 34 AA gives "12 34".
        return String.format("%02X %02X", frame[frame.length - 3], frame[frame.length - 2]);
    }

    /**
     * Adds each onData string to got in arrival order; onStart2 and onFinish are ignored.
     */
    private static DataCallback recorder(final List<String> got) {
        return new DataCallback() {
            @Override
            public void onData(String data) {
                got.add(data);
            }

            @Override
            public void onStart2() {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    private static boolean logged(String start) {
        // Scans every captured log entry for one whose message starts with the given text,
        // skipping entries with a null message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
