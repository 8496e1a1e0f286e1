package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.ui.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splicer's function and setting screens, opened from their callers over the simulated device. */
@RunWith(RobolectricTestRunner.class)
public class SplicerScreensTest {
    private SimulatedDevice device;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        device = BleLinks.freshDevice();
        BleLinks.connect(device);
    }

    /** Builds the activity of the intent the caller started last. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return screen;
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test public void heat() throws Exception { HeatTimeAct.start18(host()); opened(HeatTimeAct.class); }
    @Test public void fiberType() throws Exception { FiberTypeAct.start17(host()); opened(FiberTypeAct.class); }
    @Test public void newDischarge() throws Exception { NewDischargeCorrectionAct.launch(host()); opened(NewDischargeCorrectionAct.class); }
    @Test public void replace() throws Exception { ReplaceElectrodeAct.start34(host()); opened(ReplaceElectrodeAct.class); }
    @Test public void emergency() throws Exception { EnterEmergencyPlanAct.start15(host(), 3, false); opened(EnterEmergencyPlanAct.class); }
    @Test public void emergencyDetail() throws Exception { EnterEmergencyPlanDetailAct.launch(host(), 3); opened(EnterEmergencyPlanDetailAct.class); }
    @Test public void light() throws Exception { FiberLightAct.launch(host()); opened(FiberLightAct.class); }
    @Test public void wave() throws Exception { WaveLengthListAct.start48(host()); opened(WaveLengthListAct.class); }
    @Test public void flux() throws Exception { RealtimeFluxAssistedAlignmentAct.launch(host(), true); opened(RealtimeFluxAssistedAlignmentAct.class); }
    @Test public void setting() throws Exception { SettingAct.start43(host()); opened(SettingAct.class); }
    @Test public void discharge() throws Exception { host().startActivity(new Intent(RuntimeEnvironment.getApplication(), DischargeCorrectionAct.class)); opened(DischargeCorrectionAct.class); }
    @Test public void fuzhu() throws Exception { host().startActivity(new Intent(RuntimeEnvironment.getApplication(), AllInOneFuzhuAct.class)); opened(AllInOneFuzhuAct.class); }
    @Test public void lightX() throws Exception { host().startActivity(new Intent(RuntimeEnvironment.getApplication(), FiberLightActX.class)); opened(FiberLightActX.class); }
    @Test public void control() throws Exception { host().startActivity(new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class)); opened(DeviceControlActivity.class); }
}
