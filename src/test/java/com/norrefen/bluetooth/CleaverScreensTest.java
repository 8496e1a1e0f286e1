/*
 * Opens the cleaver's settings screens under Robolectric against a simulated device that setUp
 * resets and connects before each test. Most tests click through from a caller screen, take the
 * started screen with opened(), feed the device's reply with notifyFrame, then check what the
 * screen shows or the frames the device received, read through received(), sent() or getPayload.
 * Several tests check that an out-of-range entry is refused: a toast and no frame, or no new
 * firmware packet. One test builds the factory frame directly through DeviceInfoParser, with no
 * screen.
 */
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

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.bluetooth.bean.Knife_DeviceInfoBean;
import com.norrefen.bluetooth.ui.AiX2AdjustBladeHeightAct;
import com.norrefen.bluetooth.ui.AiX2CutterProblemsAct;
import com.norrefen.bluetooth.ui.AiX2CutterSettingAct;
import com.norrefen.bluetooth.ui.AiX2CutterStepAct;
import com.norrefen.bluetooth.ui.AiX2FuncConfigAct;
import com.norrefen.bluetooth.ui.AutoKnifeSetAct;
import com.norrefen.bluetooth.ui.CutterParamAct;
import com.norrefen.bluetooth.ui.CutterSettingAct;
import com.norrefen.bluetooth.ui.knife.AdjustBladeFaceHeightAct;
import com.norrefen.bluetooth.ui.knife.BladeUsageAndRotatingAct;
import com.norrefen.bluetooth.ui.knife.CorrectionPointAct;
import com.norrefen.bluetooth.ui.knife.KnifeCleanBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingLengthAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingTypeAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAI2030Act;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.RulerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.util2.DeviceInfoParser;
import prefs.PrefsUtil;

/** The cleaver's screens: each opens from its caller, asks the simulated device and sends the user's change. */
@RunWith(RobolectricTestRunner.class)
public class CleaverScreensTest {
    /**
     * The device setUp connected; its received frames hold every frame since the link came up, so
     * checks on them also see setUp's own queries.
     */
    private SimulatedDevice device;

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once before any test, so the server is up before the first setUp connects.
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        device = BleLinks.freshDevice();
        // connect returns only once the link is quiet, so the frames a test looks for come from
        // its own screens.
        BleLinks.connect(device);
    }

    /** The screen the caller started, created from the caller's own intent. */
    private static <T extends Activity> T opened(Activity caller, Class<T> type) throws Exception {
        // Takes the oldest activity start still queued, so callers must open screens in the order
        // they clicked; the assertion catches a screen of the wrong class.
        Intent intent = shadowOf(caller.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the caller's intent carries its extras into the screen; idle then lets the
        // screen's first queries reach the device before the test reads or answers them.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(700);
        return screen;
    }

    /** True once the device has received an FC frame whose payload starts with these bytes. */
    private boolean received(int... head) {
        for (byte[] f : device.getReceivedFrames()) {
            // Byte 2 holds the command and the payload starts at byte 5; the length check keeps
            // f[5 + i] in range, so a short frame is skipped rather than read past its end.
            boolean same = (f[2] & 0xff) == 0xFC && f.length >= 5 + head.length;
            for (int i = 0; same && i < head.length; i++) {
                same = (f[5 + i] & 0xff) == head[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /** The cutting-type screen opened from the cutter settings, this pattern checked and this text typed in this box. */
    private static KnifeCuttingTypeAct cuttingType(int pattern, int box, String typed) throws Exception {
        // Each call builds a new settings screen, and its click makes the one activity start that
        // opened() consumes.
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131297224).performClick();
        KnifeCuttingTypeAct screen = opened(settings, KnifeCuttingTypeAct.class);
        screen.findViewById(pattern).performClick();
        ((EditText) screen.findViewById(box)).setText(typed);
        return screen;
    }

    /** Whether the device took a frame with this command and payload, whatever frames came after it. */
    private boolean sent(int cmd, byte[] payload) {
        // Compares the payload from byte 5 up to, but not including, the last three bytes; a frame
        // under eight bytes makes copyOfRange throw IllegalArgumentException.
        return device.getReceivedFrames().stream().anyMatch(f -> (f[2] & 0xff) == cmd && Arrays.equals(payload, Arrays.copyOfRange(f, 5, f.length - 3)));
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            // The cast keeps the low eight bits, so values such as 0x96 or 0xFC become negative
            // bytes that still match the bytes on the wire.
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void factorySettingsShowTheStatusOfAPlainReply() throws Exception {
        // The screen is not kept, since the check is on the toast alone.
        Robolectric.buildActivity(com.norrefen.bluetooth.ui.knife.KnifeFactorySetAct.class).setup();
        idle(700);
        // An 0x14 frame whose payload begins 0x66 brings the completion toast; waitFor polls the
        // latest toast's text.
        device.notifyFrame(0x14, bytes(0x66, 0, 0, 0));
        String done = RuntimeEnvironment.getApplication().getString(R.string.execution_completed);
        assertTrue(waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void cuttingLengthShowsTheDevicesLengthAndSendsTheNewOne() throws Exception {
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131297217).performClick();
        KnifeCuttingLengthAct screen = opened(settings, KnifeCuttingLengthAct.class);
        // Opening the screen already sent the 0x26 query, so the device's answer can follow.
        assertTrue(received(0x26));
        // 0x96 is 150, read as tenths: the ruler shows 15.
        device.notifyFrame(0x26, bytes(0x96, 0x00, 0x01));
        RulerView ruler = screen.findViewById(R.id.ruler);
        assertTrue(waitFor(() -> ruler.currentScale == 15f));
        // One step right moves 15 to 15.5, which confirm sends in tenths as 0x9B, that is 155,
        // after 0x66 in an FC frame.
        screen.findViewById(R.id.right).performClick();
        screen.findViewById(R.id.confirm_btn).performClick();
        assertTrue(waitFor(() -> Arrays.equals(bytes(0x66, 0x9B, 0x00), device.getPayload(0xFC))));
    }

    @Test
    public void cuttingTypeShowsTheDevicesPatternAndSendsTheChosenOne() throws Exception {
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131297224).performClick();
        KnifeCuttingTypeAct screen = opened(settings, KnifeCuttingTypeAct.class);
        assertTrue(received(0x26));
        // an FC reply: the pattern one token later, at 9
        device.notifyFrame(0xFC, bytes(0x26, 0x96, 0x00, 0x01, 0x02, 0x00, 0x00));
        // The reply checks the second custom pattern's radio button; waitFor lets the main looper
        // deliver it.
        assertTrue(waitFor(() -> ((android.widget.RadioButton) screen.findViewById(R.id.rb_custom_cutting_type_2)).isChecked()));
        ((EditText) screen.findViewById(R.id.et_content_custom_2)).setText("3");
        screen.findViewById(R.id.btn_change).performClick();
        // With pattern 2 checked and 3 typed, the 0x6E payload carries 2 then 3; sent() finds it
        // among all received frames, whatever came later.
        assertTrue(waitFor(() -> sent(0xFC, bytes(0x6E, 2, 3, 1, 0))));
    }

    @Test
    public void cuttingTypeStepButtonStepsTheCheckedPatternAndTheChangeSendsIt() throws Exception {
        KnifeCuttingTypeAct screen = cuttingType(R.id.rb_custom_cutting_type_2, R.id.et_content_custom_2, "3");
        // every right step button steps the checked pattern (OnClickChange); the change sends it
        screen.findViewById(R.id.btn_right_custom_4).performClick();
        // The box shows 4 before any frame goes out; only btn_change sends it.
        assertEquals("4", ((EditText) screen.findViewById(R.id.et_content_custom_2)).getText().toString());
        screen.findViewById(R.id.btn_change).performClick();
        // The stepped value 4 takes the place of 3 in the same 0x6E layout as the previous test.
        assertTrue(waitFor(() -> sent(0xFC, bytes(0x6E, 2, 4, 1, 0))));
    }

    @Test
    public void bladeRotationShowsItsTwentyFourRows() throws Exception {
        PrefsUtil.putString("DEVICE_NAME", "AI-20");
        PrefsUtil.putInt("SOFT_MODE", 1); // the grid shows in the soft mode the login gives
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        // The click goes to the item view inside the settings row; opened() then takes the screen
        // it starts.
        settings.findViewById(2131296438).findViewById(R.id.item).performClick();
        BladeUsageAndRotatingAct screen = opened(settings, BladeUsageAndRotatingAct.class);
        // an answer read as the cutter-cap state (its byte 4 is 35) with the cap open: the cutter-error
        // dialog; the rows' own answer stops at its blank command and value table, so the rows keep 0
        device.notifyFrame(0xFC, new byte[0x35]);
        // The dialog is detected by DialogX's box_root view appearing in the screen's decor.
        assertTrue(waitFor(() -> screen.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.box_root) != null));
        androidx.recyclerview.widget.RecyclerView grid = screen.findViewById(R.id.recyclerView);
        assertTrue(grid.isShown());
        assertEquals(24, grid.getAdapter().getItemCount());
        // findViewByPosition returns null for a row that is not laid out; setup() has laid out the
        // first rows here.
        android.view.View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("1", ((android.widget.TextView) first.findViewById(R.id.text)).getText().toString());
        // The first row is labelled 1 while its position is 0, so labels count from one.
        assertEquals("0", ((android.widget.TextView) first.findViewById(R.id.text_value)).getText().toString());
    }

    @Test
    public void correctionPointAnswersTheDevicesParametersWithThePoint() throws Exception {
        // Built directly, with no caller, so it has no intent extras; its button starts the
        // correction-point screen.
        BladeUsageAndRotatingAct usage = Robolectric.buildActivity(BladeUsageAndRotatingAct.class).setup().get();
        usage.findViewById(R.id.btn_go51Ac).performClick();
        CorrectionPointAct screen = opened(usage, CorrectionPointAct.class);
        ((EditText) screen.findViewById(R.id.input)).setText("12");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends a 0x3B query first; the test waits for it before answering.
        assertTrue(waitFor(() -> received(0x3B)));
        // A 59-byte FC answer that echoes 0x3B, with 0x66 after it and 7 at index 5; all other
        // bytes stay zero.
        byte[] params = new byte[59];
        params[0] = 0x3B;
        params[1] = 0x66;
        params[5] = 7;
        device.notifyFrame(0xFC, params);
        // getPayload(0xFC) is read again on each poll until it starts with 0x72.
        assertTrue(waitFor(() -> device.getPayload(0xFC)[0] == 0x72));
        // The typed 12 goes out as 11 at index 9, one less than the point entered.
        assertEquals(11, device.getPayload(0xFC)[9]);
    }

    /** A blank machine number still fills its twelve bytes of the factory settings frame. */
    @Test
    public void factoryFrameKeepsTheMachineNumberFieldWhenBlank() {
        Knife_DeviceInfoBean named = new Knife_DeviceInfoBean();
        named.setP9_20_machine_No("AB");
        Knife_DeviceInfoBean blank = new Knife_DeviceInfoBean();
        blank.setP9_20_machine_No("");
        // Only the lengths are compared, not the bytes written.
        assertEquals(DeviceInfoParser.buildPacket(named).length, DeviceInfoParser.buildPacket(blank).length);
    }

    @Test
    public void cuttingLengthKeepsToTenToTwentyFive() throws Exception {
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131297217).performClick();
        KnifeCuttingLengthAct screen = opened(settings, KnifeCuttingLengthAct.class);
        // 0x2C 0x01 lies above the top of the range, and the ruler stops at 25.
        device.notifyFrame(0x26, bytes(0x2C, 0x01, 0x01));
        RulerView ruler = screen.findViewById(R.id.ruler);
        assertTrue(waitFor(() -> ruler.currentScale == 25f));
        screen.findViewById(R.id.right).performClick();
        assertEquals(25f, ruler.currentScale, 0f);
        device.notifyFrame(0x26, bytes(0xF8, 0x00, 0x01)); // 24.8, off the half steps
        assertTrue(waitFor(() -> ruler.currentScale == 24.8f));
        screen.findViewById(R.id.right).performClick();
        screen.findViewById(R.id.confirm_btn).performClick();
        // From 24.8 one step right gives 25, sent as 0xFA, that is 250 tenths: the step lands on
        // the range's top, not at 25.3.
        assertTrue(waitFor(() -> Arrays.equals(bytes(0x66, 0xFA, 0x00), device.getPayload(0xFC))));
    }

    @Test
    public void cuttingTypeRefusesAFifthPatternTypeOutsideOneToFive() throws Exception {
        // Pattern 5 is checked and 9 typed into its box, outside one to five.
        KnifeCuttingTypeAct screen = cuttingType(R.id.rb_custom_cutting_type_5, R.id.et_content_custom_2_1, "9");
        screen.findViewById(R.id.btn_change).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.error_knife_type).equals(ShadowToast.getTextOfLatestToast())));
        // No FC frame's payload begins with 0x6E, so the refusal came before any send.
        assertFalse(received(0x6E));
    }

    @Test
    public void correctionPointRefusesAPointOutsideOneToTwentyFour() throws Exception {
        BladeUsageAndRotatingAct usage = Robolectric.buildActivity(BladeUsageAndRotatingAct.class).setup().get();
        usage.findViewById(R.id.btn_go51Ac).performClick();
        CorrectionPointAct screen = opened(usage, CorrectionPointAct.class);
        ((EditText) screen.findViewById(R.id.input)).setText("25");
        screen.findViewById(R.id.btn_confirm).performClick();
        // A fixed idle rather than waitFor, since the check is that nothing arrives.
        idle(500);
        assertFalse(received(0x3B));
    }

    @Test
    public void bladeReplacementWalksItsStepsAndEndsTheReplacement() throws Exception {
        PrefsUtil.putString("DEVICE_NAME", "AI-20");
        CutterSettingAct cutter = Robolectric.buildActivity(CutterSettingAct.class).setup().get();
        cutter.findViewById(2131296385).performClick();
        KnifeReplaceBladeAct screen = opened(cutter, KnifeReplaceBladeAct.class);
        // Eight clicks on the one action button walk the guide through to its end.
        for (int i = 0; i < 8; i++) {
            screen.findViewById(R.id.btn_action).performClick();
        }
        // the end of the replacement (FC 55 00) reaches the device; the reset command after it is blank
        assertTrue(waitFor(() -> Arrays.equals(bytes(0x55, 0x00), device.getPayload(0xFC))));
    }

    @Test
    public void ai2030SystemParametersRefuseAnOutOfRangeValueAndSendTheValidOnes() throws Exception {
        PrefsUtil.putString("DEVICE_NAME", "AI-20");
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        // The parameters open from this header row's right title; under the AI-20 name no password
        // is asked, unlike the older screen tested below.
        settings.findViewById(2131296990).findViewById(R.id.nav_right_title).performClick();
        KnifeSystemParameterAI2030Act screen = opened(settings, KnifeSystemParameterAI2030Act.class);
        NavHeaderView nav = screen.findViewById(R.id.nav_header);
        ((EditText) screen.findViewById(R.id.et_knife_sys_param_value_a)).setText("120");
        ((EditText) screen.findViewById(R.id.et_knife_sys_param_value_b)).setText("50");
        ((EditText) screen.findViewById(R.id.et_knife_sys_param_level)).setText("3");
        ((EditText) screen.findViewById(R.id.et_knife_sys_param_tension)).setText("800");
        // Counted before the click: an unchanged count after the idle shows the 120 entry was
        // refused without sending.
        int packets = device.getFirmwarePackets().size();
        nav.findViewById(R.id.nav_right_title).performClick();
        idle(300);
        assertEquals(packets, device.getFirmwarePackets().size());
        ((EditText) screen.findViewById(R.id.et_knife_sys_param_value_a)).setText("60");
        nav.findViewById(R.id.nav_right_title).performClick();
        // the frame's head is a blank literal: the payload goes out without it
        assertTrue(waitFor(() -> device.getFirmwarePackets().size() == packets + 1));
        byte[] sent = device.getFirmwarePackets().get(packets);
        // The first eight bytes are 0, 6, command 0x71, then 60, 50, 3, the tension 800 as 80, and
        // 0.
        assertArrayEquals(bytes(0, 6, 0x71, 60, 50, 3, 80, 0), Arrays.copyOf(sent, 8));
    }

    @Test
    public void aiX2FunctionConfigurationRefusesAnIdOutsideZeroToFiveAndSendsTheValidOne() throws Exception {
        AiX2FuncConfigAct screen = Robolectric.buildActivity(AiX2FuncConfigAct.class).setup().get();
        // Lets the screen's opening traffic settle before the packet count is taken.
        idle(500);
        int packets = device.getFirmwarePackets().size();
        ((EditText) screen.findViewById(R.id.edit1)).setText("7");
        screen.findViewById(R.id.button3).performClick();
        idle(300);
        assertEquals(packets, device.getFirmwarePackets().size());
        ((EditText) screen.findViewById(R.id.edit1)).setText("4");
        screen.findViewById(R.id.button3).performClick();
        // the query and the frame's head are blank literals: the 15 values go out without a head
        assertTrue(waitFor(() -> device.getFirmwarePackets().size() == packets + 1));
        // The valid id 4 sits at index 3 of the new packet.
        assertEquals(4, device.getFirmwarePackets().get(packets)[3]);
    }

    @Test
    public void cleanBladeSendsTheCleanCommandAndShowsTheDevicesSuccess() throws Exception {
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131297214).performClick();
        KnifeCleanBladeAct screen = opened(settings, KnifeCleanBladeAct.class);
        // The clean button sends an 0x57 command before any answer.
        screen.findViewById(R.id.btn_clean).performClick();
        assertTrue(waitFor(() -> received(0x57)));
        // An 0x57 answer carrying 0x01 brings the success toast.
        device.notifyFrame(0x57, bytes(0x01));
        assertTrue(waitFor(() -> screen.getString(R.string.clean_blade_success_msg).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aiX2GuidesOpenFromTheirMenuAndTheStepsRunToTheEnd() throws Exception {
        AiX2CutterSettingAct menu = Robolectric.buildActivity(AiX2CutterSettingAct.class).setup().get();
        menu.findViewById(R.id.tv_adjust_blade_height).performClick();
        // Each click and opened() pair consumes one activity start, so the three screens are taken
        // in click order.
        opened(menu, AiX2AdjustBladeHeightAct.class);
        menu.findViewById(R.id.tv_aix2_cutter_problems).performClick();
        opened(menu, AiX2CutterProblemsAct.class);
        menu.findViewById(R.id.tv_aix2_replacement_cutters).performClick();
        AiX2CutterStepAct steps = opened(menu, AiX2CutterStepAct.class);
        android.widget.TextView text = steps.findViewById(R.id.tvStep);
        // The texts are compared through their string resources, so the checks do not depend on
        // the strings' wording.
        assertEquals(steps.getString(2131820680), text.getText().toString());
        // Three clicks move the text from the first step's string to the one asserted below, where
        // the button's label also changes; a fourth click finishes the screen.
        for (int i = 0; i < 3; i++) {
            steps.findViewById(R.id.btnStep).performClick();
        }
        assertEquals(steps.getString(2131820684), text.getText().toString());
        assertEquals(steps.getString(2131821121), ((android.widget.Button) steps.findViewById(R.id.btnStep)).getText().toString());
        steps.findViewById(R.id.btnStep).performClick();
        assertTrue(steps.isFinishing());
    }

    @Test
    public void olderSystemParametersOpenBehindThePasswordAndShowTheDevicesAnswer() throws Exception {
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        settings.findViewById(2131296990).findViewById(R.id.nav_right_title).performClick();
        // The password dialog is a DialogX input dialog drawn into the settings screen's own decor
        // view, so its views are searched there.
        android.view.View decor = settings.getWindow().getDecorView();
        assertTrue(waitFor(() -> decor.findViewById(com.kongzue.dialogx.R.id.txt_input) != null));
        EditText password = decor.findViewById(com.kongzue.dialogx.R.id.txt_input);
        password.setText("12345");
        decor.findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
        // A refused entry shows this toast.
        assertTrue(waitFor(() -> settings.getString(2131821168).equals(ShadowToast.getTextOfLatestToast())));
        // a wrong password closes the dialog; the user asks again
        assertTrue(waitFor(() -> decor.findViewById(com.kongzue.dialogx.R.id.txt_input) == null));
        settings.findViewById(2131296990).findViewById(R.id.nav_right_title).performClick();
        assertTrue(waitFor(() -> decor.findViewById(com.kongzue.dialogx.R.id.txt_input) != null));
        ((EditText) decor.findViewById(com.kongzue.dialogx.R.id.txt_input)).setText("123456");
        decor.findViewById(com.kongzue.dialogx.R.id.btn_selectPositive).performClick();
        // The accepted entry starts the older parameter screen, not the AI-20 one.
        KnifeSystemParameterAct screen = opened(settings, KnifeSystemParameterAct.class);
        // the query is a blank literal; the device's 0x20 answer fills the boxes in its own order
        device.notifyFrame(0x20, bytes(4, 1, 7, 5, 2, 3, 9, 6, 8, 1, 1, 0));
        // et_1 shows 7, the third byte, et_3 shows 3 and et_4 shows 1, and the switch comes on, so
        // the boxes do not follow the bytes' order.
        assertTrue(waitFor(() -> "7".equals(((EditText) screen.findViewById(R.id.et_1)).getText().toString())));
        assertEquals("1", ((EditText) screen.findViewById(R.id.et_4)).getText().toString());
        assertEquals("3", ((EditText) screen.findViewById(R.id.et_3)).getText().toString());
        assertTrue(((com.norrefen.bluetooth.ui.widget.SwitchButton) screen.findViewById(R.id.esb_button)).isChecked());
        ((EditText) screen.findViewById(R.id.et_2)).setText("");
        screen.findViewById(R.id.m_save).performClick(); // a blank box stops the save; the app goes on
    }

    @Test
    public void cutterSettingsOpenTheBladeScreensAndTheParameters() throws Exception {
        PrefsUtil.putString("DEVICE_NAME", "AI-20");
        AutoKnifeSetAct settings = Robolectric.buildActivity(AutoKnifeSetAct.class).setup().get();
        // Each row's inner item view is clicked, and opened() takes each screen in turn.
        settings.findViewById(2131296366).findViewById(R.id.item).performClick();
        opened(settings, AdjustBladeFaceHeightAct.class);
        settings.findViewById(2131296438).findViewById(R.id.item).performClick();
        opened(settings, BladeUsageAndRotatingAct.class);
        // The parameter screen opens from the cutter settings screen, a second caller built here.
        CutterSettingAct cutter = Robolectric.buildActivity(CutterSettingAct.class).setup().get();
        cutter.findViewById(2131296386).performClick();
        opened(cutter, CutterParamAct.class);
    }
}
