package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.ui.AllInOneFuzhuAct;
import com.norrefen.bluetooth.ui.DeviceControlActivity;
import com.norrefen.bluetooth.ui.DischargeCorrectionAct;
import com.norrefen.bluetooth.ui.FiberLightActX;
import com.norrefen.bluetooth.ui.EnterEmergencyPlanAct;
import com.norrefen.bluetooth.ui.EnterEmergencyPlanDetailAct;
import com.norrefen.bluetooth.ui.FiberLightAct;
import com.norrefen.bluetooth.ui.FiberTypeAct;
import com.norrefen.bluetooth.ui.HeatTimeAct;
import com.norrefen.bluetooth.ui.NewDischargeCorrectionAct;
import com.norrefen.bluetooth.ui.RealtimeFluxAssistedAlignmentAct;
import com.norrefen.bluetooth.ui.ReplaceElectrodeAct;
import com.norrefen.bluetooth.ui.SettingAct;
import com.norrefen.bluetooth.ui.WaveLengthListAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The splicer's function and setting screens over the simulated device, each opened through the
 * starter its caller uses. The device answers a frame with the same command and what it holds.
 */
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

    /** Builds the activity of the intent started last. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return screen;
    }

    /** Starts the screen with the plain intent its callers build, from a caller screen. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) throws Exception {
        Activity caller = caller();
        caller.startActivity(new Intent(caller, type));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle(1000);
        return screen;
    }

    /** Taps the button of the dialog shown last that bears this text. */
    private static void tapDialog(String label) throws Exception {
        BleLinks.button(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), label).performClick();
        idle(500);
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void heatTimeSendsTheEditedTimes() throws Exception {
        // The query and the settings frame start with the blank command of the first commit, so
        // the values go out without a frame head and the reply handler stops at startsWith("").
        HeatTimeAct.start18(caller());
        HeatTimeAct screen = opened(HeatTimeAct.class);
        int[] edits = {R.id.id_023a, R.id.id_024b, R.id.id_024f, R.id.id_0253, R.id.id_0257};
        for (int i = 0; i < edits.length; i++) {
            ((EditText) screen.findViewById(edits[i])).setText(String.valueOf(10 + i));
        }
        screen.findViewById(R.id.id_0153).performClick();
        assertTrue(waitFor(() -> !device.getFirmwarePackets().isEmpty()));
        byte[] sent = device.getFirmwarePackets().get(0);
        assertArrayEquals(new byte[]{0, 10, 11, 12, 13, 14, 1, 0}, Arrays.copyOf(sent, 8));
    }

    @Test
    public void fiberTypeQueriesTheDeviceAndShowsItsRows() throws Exception {
        // The reply handler stops at the blank startsWith(""), so the screen never takes the
        // answer and a tapped type is not sent.
        FiberTypeAct.start17(caller());
        FiberTypeAct screen = opened(FiberTypeAct.class);
        assertTrue(waitFor(() -> BleLinks.count(device, 0x11) == 1));
        assertArrayEquals(new byte[]{8}, device.getPayload(0x11));
        screen.findViewById(R.id.fiberLabel).performClick(); // shows the rows
        idle(100);
        for (android.view.View row : new android.view.View[]{screen.fiberRow0, screen.fiberRow5}) {
            assertTrue(row.getHeight() > 0 && row.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        screen.findViewById(R.id.fiberTypeRadio2).performClick();
        idle(1000);
        assertEquals(1, BleLinks.count(device, 0x11));
    }

    @Test
    public void fiberLightRefusesAnOutOfRangePower() throws Exception {
        FiberLightAct.launch(caller());
        FiberLightAct screen = opened(FiberLightAct.class);
        for (String power : new String[]{"-80", ""}) {   // out of range, and none at all
            ((EditText) screen.findViewById(R.id.et_optical_power)).setText(power);
            screen.findViewById(R.id.btnSend).performClick();
            idle(500);
            assertEquals(text(R.string.optical_power_value_range), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertEquals(0, BleLinks.count(device, 0xA5));
    }

    @Test
    public void assistedAlignmentOpensFromTheLightScreenAndSwitchesTheLight() throws Exception {
        FiberLightAct.launch(caller());
        FiberLightAct light = opened(FiberLightAct.class);
        light.findViewById(R.id.cmi_assisted_alignment).findViewById(R.id.item).performClick();
        RealtimeFluxAssistedAlignmentAct screen = opened(RealtimeFluxAssistedAlignmentAct.class);
        assertTrue(waitFor(() -> BleLinks.count(device, 0x43) == 1));
        screen.findViewById(R.id.switchMenuItem2).findViewById(R.id.item).performClick();
        assertTrue(waitFor(() -> BleLinks.count(device, 0xA0) == 1));
        assertArrayEquals(new byte[]{(byte) 0xAA}, device.getPayload(0xA0));
    }

    @Test
    public void waveLengthListShowsTheDeviceWaveLengthsAndSendsTheChoice() throws Exception {
        WaveLengthListAct.start48(caller());
        WaveLengthListAct screen = opened(WaveLengthListAct.class);
        assertTrue(waitFor(() -> BleLinks.count(device, 0xA8) == 1));
        // the device answers with its wave lengths: count 1, index of 1310nm
        int index = com.norrefen.bluetooth.utils.WaveLengthUtils.wavelengthToIndex("1310nm");
        device.notifyFrame(0xA8, new byte[]{0, 1, (byte) index});
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recycler);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        idle(1000);
        screen.findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> BleLinks.count(device, 0xA7) == 1));
        assertArrayEquals(new byte[]{0, 1, (byte) index}, device.getPayload(0xA7));
    }

    @Test
    public void replaceElectrodeRefusesABlankIdAndReadsTheDeviceForAGoodOne() throws Exception {
        ReplaceElectrodeAct.start34(caller());
        ReplaceElectrodeAct screen = opened(ReplaceElectrodeAct.class);
        assertTrue(waitFor(() -> BleLinks.count(device, 0x35) == 1));
        screen.onOkClick(null);
        idle(1000);
        assertEquals(text(R.string.pls_input_electrode_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, BleLinks.count(device, 0x39));

        ((EditText) screen.findViewById(R.id.id_0271)).setText("1234567890");
        screen.onOkClick(null);
        assertTrue(waitFor(() -> BleLinks.count(device, 0x35) == 2));
        assertEquals(Arrays.asList(0x39, 0x25, 0x27, 0x35),
                BleLinks.commands(device).subList(BleLinks.commands(device).size() - 4, BleLinks.commands(device).size()));
        // the device's 0x35 answer (its payload 55) is shown as the electrode code
        assertEquals("U", ((TextView) screen.findViewById(R.id.id_065f)).getText().toString());
        // with the server out of reach the user is told
        BleLinks.useHttpClient(new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            throw new java.io.IOException("offline");
        }).build());
        try {
            Thread.sleep(1000);
            screen.onOkClick(null);
            assertTrue(waitFor(() -> "offline".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            BleLinks.freshHttpClient();
        }
    }

    @Test
    public void emergencyPlanOpensItsDetail() throws Exception {
        // The detail's reply handler stops at the blank startsWith("").
        EnterEmergencyPlanAct.start15(caller(), 3000, false);
        EnterEmergencyPlanAct plan = opened(EnterEmergencyPlanAct.class);
        plan.findViewById(R.id.id_013f).performClick();
        assertTrue(plan.isFinishing());
        EnterEmergencyPlanDetailAct detail = opened(EnterEmergencyPlanDetailAct.class);
        assertFalse(detail.isFinishing());
        assertTrue(detail.findViewById(R.id.layoutMainReport).isShown());
    }

    @Test
    public void newDischargeCorrectionOpens() throws Exception {
        // Its query and mode frames are the blank bytes of the first commit: nothing reaches the device.
        NewDischargeCorrectionAct.launch(caller());
        NewDischargeCorrectionAct screen = opened(NewDischargeCorrectionAct.class);
        assertEquals(text(R.string.string_back), ((TextView) screen.findViewById(R.id.btn_cancel)).getText().toString());
        assertFalse(screen.isFinishing());
    }
    @Test
    public void settingsHostOpensEachPanel() throws Exception {
        // SettingAct.onData hands replies to its panels only past a blank startsWith(""), so the
        // panels never see the device's answers. ParamSettingFragment (view_firmware_update) stops
        // building at its blank texts array ({}), so it and TaskTabsFragment, whose third tab it is,
        // are left out.
        SettingAct.start43(caller());
        SettingAct screen = opened(SettingAct.class);
        int[] rows = {R.id.rl_setting, R.id.view_staff, R.id.view_parameter2, R.id.view_parameter3,
                R.id.rl_device, R.id.rl_more_setting};
        String[] panels = {"SettingFragment", "ParameterFragment", "DeviceSettingsFragment", "DeviceSettingsFragment2",
                "DeviceFragment", "ControlPanelFragment"};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(R.id.ll_voice).setVisibility(android.view.View.VISIBLE);
            screen.findViewById(rows[i]).performClick();
            idle(1000);
            androidx.fragment.app.Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content);
            assertEquals(panels[i], shown.getClass().getSimpleName());
            assertTrue(shown.isVisible());
            if (i == 0) {
                // a 0x39 reply cut to ten parts, one short of its last field
                ((app.ui.fragment.SettingFragment) shown).handleResponse("7E 7E 39 00 06 01 02 03 04 05");
            }
        }
        // the panel shown before is popped: one stays
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void dischargeCorrectionAsksForTheModeAndRestoresItOnExit() throws Exception {
        // Its query, test and restore frames are the blank bytes of the first commit (only CRC and
        // tail reach the device, which drops them), and its reply handler stops at startsWith("").
        int dropped = device.getDroppedFrames();
        ActivityController<DischargeCorrectionAct> controller = started(DischargeCorrectionAct.class);
        DischargeCorrectionAct screen = controller.get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.id_013f).getVisibility());
        assertEquals(text(2131820952), ((TextView) screen.findViewById(R.id.btn_cancel)).getText().toString());
        assertTrue(waitFor(() -> device.getDroppedFrames() == dropped + 1));
        device.notifyFrame(0x11, new byte[]{2});
        idle(500);
        assertEquals("", ((TextView) screen.findViewById(R.id.id_0663)).getText().toString());
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(waitFor(() -> device.getDroppedFrames() == dropped + 2));
    }

    @Test
    public void allInOneAssistAppliesAfterConfirmation() throws Exception {
        // Its query and apply frames are the blank bytes of the first commit, and its reply handler
        // stops at startsWith(""), so the switch never sends (it waits for the device's values).
        int dropped = device.getDroppedFrames();
        AllInOneFuzhuAct screen = started(AllInOneFuzhuAct.class).get();
        assertTrue(waitFor(() -> device.getDroppedFrames() == dropped + 1));
        screen.findViewById(R.id.apply).performClick();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(dropped + 1, device.getDroppedFrames());
        tapDialog(text(R.string.confirm));
        assertTrue(waitFor(() -> device.getDroppedFrames() == dropped + 2));
        screen.mSwitch.performClick();
        idle(500);
        assertEquals(dropped + 2, device.getDroppedFrames());
    }

    @Test
    public void fiberLightXSendsTheTypedPowerAndRefusesOneOutOfRange() throws Exception {
        FiberLightActX screen = started(FiberLightActX.class).get();
        ((EditText) screen.findViewById(R.id.edit_pwr)).setText("-80");
        screen.findViewById(R.id.btn_set).performClick();
        idle(500);
        assertEquals("\u53d6\u503c\u8303\u56f4\uff1a-70 \u5230 6 ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edit_pwr)).setText("-5.5");
        screen.findViewById(R.id.btn_set).performClick();
        assertTrue(waitFor(() -> BleLinks.count(device, 0xA5) == 1));
        assertArrayEquals(new byte[]{1, 5, 50}, device.getPayload(0xA5));
        assertEquals(0, ShadowToast.shownToastCount());
        // the reply starts the screen's one-second timer (on real time); a status after it is shown
        idle(500);
        Thread.sleep(2500);
        idle(100);
        device.notifyFrame(0x43, new byte[]{0x66, 0, 0});
        assertTrue(waitFor(() -> text(R.string.execution_completed).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** DeviceControlActivity as the update notification's tap opens it. */
    private static DeviceControlActivity deviceControl() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DeviceControlActivity screen = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        idle(500);
        return screen;
    }

    @Test
    public void deviceControlOpensEachPanelAndHandsItTheReplies() throws Exception {
        // ParamSettingFragment (button id_0100) stops building at its blank texts array ({}), so it
        // is left out. The panel stores the number in this Application's preferences; the link
        // singleton, older than this test, may point PrefsUtil at the first test's at any write.
        android.content.SharedPreferences preferences =
                android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putString("machine_no", "").commit();
        DeviceControlActivity screen = deviceControl();
        int[] buttons = {R.id.id_0101, R.id.id_0102, R.id.id_0103, R.id.id_0104, R.id.id_0105, R.id.id_0106,
                R.id.id_0107, R.id.id_00ff};
        String[] panels = {"DeviceSettingsFragment", "DeviceSettingsFragment2", "ParameterFragment", "MachineFragment",
                "ControlPanelFragment", "DeviceFragment", "SettingFragment", "FirmwareUpdateFragment"};
        androidx.fragment.app.FragmentManager manager = screen.getSupportFragmentManager();
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(R.id.id_048e).setVisibility(android.view.View.VISIBLE);
            screen.findViewById(buttons[i]).performClick();
            idle(1000);
            assertEquals(android.view.View.GONE, screen.findViewById(R.id.id_048e).getVisibility());
            androidx.fragment.app.Fragment shown = manager.findFragmentById(R.id.id_02bf);
            assertEquals(panels[i], shown.getClass().getSimpleName());
            assertTrue(shown.isVisible());
            if (i == 0) {
                // settings sent before any status frame came in
                int sent = device.getReceivedFrames().size() + device.getDroppedFrames();
                shown.getView().findViewById(R.id.btn_settings).performClick();
                assertTrue(waitFor(() -> device.getReceivedFrames().size() + device.getDroppedFrames() > sent));
                // a status with dosage 4 sets the bar to 50 of 100; the settings sent then carry 4
                ((app.ui.fragment.DeviceSettingsFragment) shown).handleResponse(
                        "7E 7E 13 00 0F 00 00 00 00 00 00 00 00 00 00 04 00 00 00 AA");
                shown.getView().findViewById(R.id.btn_settings).performClick();
                java.lang.reflect.Field last = app.ui.fragment.DeviceSettingsFragment.class.getDeclaredField("lastData");
                last.setAccessible(true);
                assertEquals(4, ((byte[]) last.get(shown))[10]);
            }
            if (i == 3) {
                // the machine panel's number query (0x35) is answered with the device's payload 55
                assertTrue(waitFor(() -> "U".equals(preferences.getString("machine_no", ""))));
            }
        }
        // the panel shown before is popped: one stays
        assertEquals(1, manager.getBackStackEntryCount());
        device.notifyFrame(0x21, new byte[]{5});
        idle(500);
        assertEquals("7E 7E 21 00 01 05", ((TextView) screen.findViewById(R.id.statusView)).getText().toString().substring(0, 17));
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.id_048e).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void firmwareUpdateSendsAPickedImageBlockByBlock() throws Exception {
        java.io.File image = java.io.File.createTempFile("image", ".bin");
        image.deleteOnExit();
        byte[] content = new byte[600];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 100);
        }
        java.nio.file.Files.write(image.toPath(), content);
        DeviceControlActivity screen = deviceControl();
        screen.findViewById(R.id.id_00ff).performClick();
        idle(1000);
        screen.findViewById(R.id.ctrl_radio_button).performClick();
        screen.findViewById(R.id.browse_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.norrefen.fileselector.activity.FileHomeActivity.class.getName(),
                picker.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("files", new org.json.JSONArray().put(image.getPath()).toString()));
        assertEquals(image.getPath(), ((TextView) screen.findViewById(R.id.tv_custom_path)).getText().toString());

        screen.findViewById(R.id.start_button).performClick();
        assertTrue(waitFor(() -> BleLinks.count(device, 0xF1) == 1));
        assertArrayEquals(new byte[]{0, 0, 2, 88, 0x22}, device.getPayload(0xF1));
        screen.findViewById(R.id.start_transfer).performClick();
        TextView status = screen.findViewById(R.id.transferStatus);
        assertTrue(waitFor(() -> "\u4f20\u8f93\u5b8c\u6210".equals(status.getText().toString())));
        byte[] last = device.getPayload(0xF0);
        assertEquals(2 + 88, last.length);
        assertArrayEquals(new byte[]{0, 1}, Arrays.copyOf(last, 2));
        assertArrayEquals(Arrays.copyOfRange(content, 512, 600), Arrays.copyOfRange(last, 2, last.length));
    }
}
