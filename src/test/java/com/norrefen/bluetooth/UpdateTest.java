package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.sim.SimulatedDevice;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.HintUpgradeErrorAct;
import com.norrefen.bluetooth.ui.PopDialogActivity;
import com.norrefen.bluetooth.ui.UpdateAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.util2.AppUpdater;
import prefs.PrefsUtil;

/** Firmware and app update: the upgrade screen, its failure hint, the app update check and the "continue upgrade" path. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        BleLinks.freshDevice();
        BleLinks.freshHttpClient();
        app = RuntimeEnvironment.getApplication();
        // a singleton of an earlier test's application may have bound the settings to its own
        PrefsUtil.init(app);
    }

    /**
     * The upgrade screen sends its version query (a blank command: the device drops it), shows the
     * versions the device reports and stores them for the check against the server. The rest of the
     * upgrade stops at blank literals (the server answer's keys, the upgrade-mode command, the packet
     * acknowledgements).
     */
    @Test
    public void upgradeScreenReadsTheDeviceVersions() throws Exception {
        fetchKey();
        SimulatedDevice device = BleLinks.freshDevice();
        BleLinks.connect(device);
        int dropped = device.getDroppedFrames();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateAct.launch(caller);
        UpdateAct act = Robolectric.buildActivity(UpdateAct.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> device.getDroppedFrames() > dropped));

        device.notifyFrame(0x44, new byte[]{0x20, 5, 6, 7, 1, 1, 3, 2});
        final TextView info = act.findViewById(R.id.machine_info_text_id);
        assertTrue(waitFor(() -> info.getText().toString().contains("main:56")));
        assertEquals("Machine:20 main:56 logic:7 cutter:3 heater:2", info.getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(5, prefs.getInt("hardware_version_Main", 0));
        assertEquals(2, prefs.getInt("hardware_version_Heater", 0));
    }

    /** A plain FPGA image is cut out between its marker runs, also after a new-FPGA upgrade that sends the whole file. */
    @Test
    public void plainFpgaUpgradeCutsTheImageOutAfterANewFpgaOne() throws Exception {
        byte[] image = new byte[3000];
        java.util.Arrays.fill(image, 100, 116, (byte) 0xFF);
        java.util.Arrays.fill(image, 116, 800, (byte) 0x11);
        java.util.Arrays.fill(image, 800, 832, (byte) 0xFF);
        File bin = new File(app.getCacheDir(), "fpga.bin");
        java.nio.file.Files.write(bin.toPath(), image);
        com.norrefen.bluetooth.ui.task.BleUpgradeUtils upgrade = com.norrefen.bluetooth.ui.task.BleUpgradeUtils.getInstance();
        upgrade.init(app);
        upgrade.setFileName(bin.getPath());
        upgrade.prepareUpgrade(com.norrefen.bluetooth.ui.task.BleUpgradeUtils.TYPE.TYEP_FPGA_NEW);
        assertEquals(6, upgrade.getChunkCount());
        upgrade.prepareUpgrade(com.norrefen.bluetooth.ui.task.BleUpgradeUtils.TYPE.TYEP_FPGA);
        assertEquals(2, upgrade.getChunkCount()); // bytes 100 to 831, in 512-byte packets
    }

    /** After an upgrade that broke off, the main screen shows the upgrade error hint; confirming clears it. */
    @Test
    public void brokenUpgradeShowsTheErrorHint() throws Exception {
        PrefsUtil.putBoolean("isShowOneHintAct", true);
        Robolectric.buildActivity(MainTabAct.class).setup();
        idle(500);
        Intent hint = next(HintUpgradeErrorAct.class);
        HintUpgradeErrorAct act = Robolectric.buildActivity(HintUpgradeErrorAct.class, hint).setup().get();
        act.findViewById(R.id.button_confirm_update_error).performClick();
        assertTrue(act.isFinishing());
        assertEquals(false, PrefsUtil.getBoolean("isShowOneHintAct", true));
    }

    /** The upgrade screen's app update button finds 99.0 on the server, downloads it and opens the installer. */
    @Test
    public void appUpdateFromTheUpgradeScreenOpensTheInstaller() throws Exception {
        fetchKey();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateAct act = Robolectric.buildActivity(UpdateAct.class).setup().get();
        withText(act.getWindow().getDecorView(), act.getString(R.string.check_app_update)).performClick();
        assertTrue(waitFor(() -> AppUpdater.updateDialog != null && AppUpdater.updateDialog.isShowing()));
        withText(AppUpdater.updateDialog.getWindow().getDecorView(), act.getString(R.string.update_immediate)).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            idle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(act.getExternalCacheDir(), "update/zsBleApp_99.0.apk").exists());
    }

    /** With the server's version installed already, the upgrade screen says the app is up to date. */
    @Test
    public void appUpdateWithNoNewerVersionSaysSo() throws Exception {
        fetchKey();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "99.0";
        UpdateAct act = Robolectric.buildActivity(UpdateAct.class).setup().get();
        withText(act.getWindow().getDecorView(), act.getString(R.string.check_app_update)).performClick();
        final String latest = act.getString(R.string.update_latest_version);
        assertTrue(waitFor(() -> withText(act.getWindow().getDecorView(), latest) != null));
    }

    /**
     * "Continue upgrade" with no screen open: the main screen starts with extra_continue_upgrade and
     * its MainFragment reopens the upgrade, which with no live link asks to connect.
     */
    @Test
    public void continueUpgradeReachesTheMainFragment() throws Exception {
        PopDialogActivity pop = Robolectric.buildActivity(PopDialogActivity.class).setup().get();
        withText(pop.getWindow().getDecorView(), pop.getString(R.string.ok)).performClick();
        Intent main = next(MainTabAct.class);
        assertTrue(main.getBooleanExtra("extra_continue_upgrade", false));
        MainTabAct act = Robolectric.buildActivity(MainTabAct.class, main).setup().get();
        final String notConnected = act.getString(R.string.not_connect_device);
        assertTrue(waitFor(() -> withText(act.getWindow().getDecorView(), notConnected) != null));
    }

    private Intent next(Class<? extends Activity> cls) throws Exception {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            if (intent == null) {
                idle(100);
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    private static void fetchKey() throws Exception {
        AppContext.getAppInstance().sendEvent(new BaseEvents.ReGetSecretKey());
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_IV", "").isEmpty()));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
