/*
 * Drives older screens from a plain host activity through their own static starters, then builds
 * each started screen from the captured intent so its extras carry over. A simulated BLE device
 * stands in for the hardware, and its recorded frames and payloads are checked by command byte.
 * Because the main looper is paused, each asynchronous step is followed by an idle or a waitFor
 * before anything is asserted. Preferences are written before a screen is built, since the screens
 * read them while starting.
 */
package com.norrefen.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.Hint_Error_Act;
import com.norrefen.bluetooth.ui.IteamAct_Setting;
import com.norrefen.bluetooth.ui.SensorInfoAct;
import com.norrefen.bluetooth.ui.mFiberLightAct;
import com.norrefen.bluetooth.ui.fragment.Fiber_func_parm;
import com.norrefen.bluetooth.ui.widget.MyGridView;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsUtil;

/** The older screens that the manifest joins to the host open through their own starters. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
    }

    @Test
    public void sensorInfoOpensWithItsSwitchesOff() throws Exception {
        // A bare activity whose shadow records the intent each starter fires, so the starter can
        // be checked apart from the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SensorInfoAct.start42(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SensorInfoAct.class.getName(), started.getComponent().getClassName());

        // Building with the started intent hands the screen the same extras the starter put in.
        Activity screen = Robolectric.buildActivity(SensorInfoAct.class, started).setup().get();
        // The real-time pause gives background work a chance to start, then the paused main
        // looper's clock is advanced 500 ms to run what it posted.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        CustomMenuItem weeder = screen.findViewById(R.id.cbi_weeder);
        assertTrue(weeder.isShown());
        assertFalse(weeder.isSwitchWidgetChecked());
        assertFalse(screen.isFinishing());
    }

    /**
     * The older home screen, as FlavorUtils opens it for a returning user: it connects to the saved
     * device, shows the link on its label, and its settings item opens the older settings hub, whose
     * function panel shows.
     */
    @Test
    public void gridHomeConnectsAndOpensTheSettingsHub() throws Exception {
        // A new simulated device, so command counts start at zero.
        SimulatedDevice sim = BleLinks.freshDevice();
        PrefsUtil.init(RuntimeEnvironment.getApplication());
        // Saved name and address make this look like a returning user, the case the method comment
        // describes, with the auto-connect target set to the same device.
        PrefsUtil.putString("DEVICE_NAME", sim.getName());
        PrefsUtil.putString("DEVICE_ADDRESS", sim.getMac());
        PrefsUtil.putString("AUTO_CONNECTE_MACHINE", sim.getMac());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlavorUtils.startAct(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewMainGridViewAct.class.getName(), started.getComponent().getClassName());

        // create() is called apart from the rest of the lifecycle so the expected exception can be
        // caught.
        ActivityController<NewMainGridViewAct> c = Robolectric.buildActivity(NewMainGridViewAct.class, started);
        try {
            c.create();
        } catch (IllegalArgumentException e) {
            // onCreate ends by reading every public field of Build with Field.get(String); Robolectric's
            // Build has an instance field, which throws there.
            assertTrue(e.getMessage(), e.getMessage().contains("__robo_data__"));
        }
        // The lifecycle goes on from start() whether or not create() threw; an exception with any
        // other message fails the assertion in the catch.
        final NewMainGridViewAct home = c.start().postCreate(null).resume().visible().get();
        // Passes only after at least two 0x44 frames have reached the device and the screen's
        // static success flag is set; on failure the message lists the commands received.
        assertTrue(BleLinks.commands(sim) + " " + NewMainGridViewAct.isSuccess, BleLinks.waitFor(() -> BleLinks.count(sim, 0x44) >= 2 && NewMainGridViewAct.isSuccess));
        // Lets the reply handling post its label update before the label is read.
        BleLinks.idle(1500);
        TextView state = home.findViewById(R.id.id_old_028a);
        assertEquals(home.getString(R.string.string_old_005c), state.getText().toString());

        MyGridView grid = home.findViewById(R.id.id_old_03bf);
        assertTrue(grid.getAdapter().getCount() >= 9);
        // Clicks position 6, the seventh tile, which is why at least nine tiles are required just
        // above.
        grid.performItemClick(null, 6, 6);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(IteamAct_Setting.class.getName(), settings.getComponent().getClassName());

        IteamAct_Setting hub = Robolectric.buildActivity(IteamAct_Setting.class, settings).setup().get();
        hub.findViewById(R.id.pnl_func).performClick();
        BleLinks.idle(300);
        // The function panel opens as a framework fragment, so the old getFragmentManager() is
        // used rather than a support manager.
        assertTrue(hub.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof Fiber_func_parm);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.fragment_container).getVisibility());
        hub.findViewById(R.id.pnl_debug).performClick();
        BleLinks.idle(300);
        assertTrue(hub.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.body_layout_right)
                .findViewById(R.id.img_left_layout_bottom).isShown());
        // the factory menu's light types: choosing another sends one frame with that type
        hub.findViewById(R.id.pnl_factory_menu).performClick();
        BleLinks.idle(300);
        View factory = hub.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        factory.findViewById(R.id.radioButton1).performClick();
        // Each radio click waits for exactly one more 0xED frame: one after the first click, two
        // after the second.
        assertTrue(BleLinks.waitFor(() -> BleLinks.count(sim, 0xED) == 1));
        factory.findViewById(R.id.radioButton2).performClick();
        assertTrue(BleLinks.waitFor(() -> BleLinks.count(sim, 0xED) == 2));
        // A further idle, then a recount, shows no extra 0xED frame arrives late.
        BleLinks.idle(300);
        assertEquals(2, BleLinks.count(sim, 0xED));
        // Checks the third payload byte of the 0xED frame held after the second click.
        assertEquals(1, sim.getPayload(0xED)[2]);
    }

    /** A pending hint opens over the older home screen; its OK button clears it and notes the time. */
    @Test
    public void errorHintShowsOnceAndOkClearsIt() throws Exception {
        PrefsUtil.init(RuntimeEnvironment.getApplication());
        // An old timestamp, so the first show() below is not held back by a recent one.
        PrefsUtil.putString("LAST_LOCATION_TIMES", "2020-01-01 00:00:00");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Hint_Error_Act.show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Hint_Error_Act.class.getName(), started.getComponent().getClassName());

        // Set true before the screen is built, so the OK button is what writes it back.
        PrefsUtil.putBoolean("isShowOneHintAct", true);
        Hint_Error_Act hint = Robolectric.buildActivity(Hint_Error_Act.class, started).setup().get();
        hint.findViewById(R.id.btn_pos).performClick();
        // The default is true, so false here means the button wrote false.
        assertFalse(PrefsUtil.getBoolean("isShowOneHintAct", true));
        assertTrue(hint.isFinishing());

        // Noted just now, so the hint does not open again at once.
        Hint_Error_Act.show(host);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** The older light screen sends a typed power to the device, and refuses one outside -70..6. */
    @Test
    public void lightScreenSendsTheTypedPowerAndRefusesOneOutOfRange() throws Exception {
        SimulatedDevice sim = BleLinks.freshDevice();
        // The link is up before the screen is built.
        BleLinks.connect(sim);
        mFiberLightAct light = Robolectric.buildActivity(mFiberLightAct.class).setup().get();
        ((EditText) light.findViewById(R.id.valueTemp_)).setText("-12.3");
        light.findViewById(R.id.set1).performClick();
        assertTrue(BleLinks.waitFor(() -> BleLinks.count(sim, 0xA5) == 1));
        // The typed -12.3 arrives as these exact three payload bytes.
        assertArrayEquals(new byte[]{1, 12, 30}, sim.getPayload(0xA5));
        ((EditText) light.findViewById(R.id.valueTemp_)).setText("7");
        light.findViewById(R.id.set1).performClick();
        // Gives the main looper time to post the range toast, since no frame is awaited for a
        // refused value.
        BleLinks.idle(100);
        assertEquals("取值范围：-70 到 6 ", ShadowToast.getTextOfLatestToast());
        // the reply started the screen's one-second timer; a status after it is shown
        BleLinks.idle(1500);
        sim.notifyFrame(0x43, new byte[]{0x66, 0, 0});
        // Waits for the completion toast, which shows that the status frame was handled after the
        // timer.
        assertTrue(BleLinks.waitFor(() -> light.getString(R.string.execution_completed).equals(ShadowToast.getTextOfLatestToast())));
    }
}
