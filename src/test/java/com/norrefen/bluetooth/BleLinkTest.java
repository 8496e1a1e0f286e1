package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.ui.DeviceScanActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prefs.PrefsUtil;

/** The BLE link's jobs, through the real stack over the FastBle stand-in and the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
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
        final ActivityController<DeviceScanActivity> c = Robolectric.buildActivity(DeviceScanActivity.class).setup();
        final ListView list = c.get().findViewById(R.id.container_layout);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        assertEquals(BleLinks.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());

        list.getChildAt(0).performClick();
        final TextView status = c.get().findViewById(R.id.device_connecte_status);
        assertTrue(waitFor(() -> c.get().getString(R.string.device_connect_succ).equals(status.getText().toString())));
        assertEquals(BleLinks.MAC, PrefsUtil.getString("DEVICE_ADDRESS", ""));
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());
        assertTrue(waitFor(() -> c.get().isFinishing()));
    }
}
