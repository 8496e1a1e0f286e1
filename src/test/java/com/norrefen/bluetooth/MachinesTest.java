/*
 * Robolectric tests for the machine-management screens. They drive each screen through its UI and
 * post form requests straight to the server from StandIns.server() to set up state and check
 * results. Each test starts with a fresh HTTP client and a fresh SimulatedDevice from BleLinks,
 * waits for the encoding key, then registers and signs in a new account. Machine ids and account
 * names draw on the shared NEXT counter. Tests that need Bluetooth connect the simulated device
 * first and inspect what it received through BleLinks.count and its frame list. open() runs a
 * screen's starter and builds the activity that starter asked for.
 */
package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.sim.SimulatedDevice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.service.RTMService;
import com.norrefen.bluetooth.ui.BindingDeviceAct;
import com.norrefen.bluetooth.ui.BindingDeviceActX;
import com.norrefen.bluetooth.ui.IntellectLockAct;
import com.norrefen.bluetooth.ui.IntellectManageAct;
import com.norrefen.bluetooth.ui.LocationActTest;
import com.norrefen.bluetooth.ui.QCodeMainAct;
import com.norrefen.bluetooth.ui.QrcodeHintDialogAct;
import com.norrefen.bluetooth.utils.QrCodeFailureState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.bluetooth.ui.IntellectManageAddAct;
import com.norrefen.bluetooth.ui.IntellectManageAddDeleteUserAct;
import com.norrefen.bluetooth.ui.IntellectManageAuthorizeMachineAct;
import com.norrefen.bluetooth.ui.IntellectManageAuthorizeUserAct;
import com.norrefen.bluetooth.ui.IntellectRentalManageAct;
import com.norrefen.bluetooth.ui.IntellectRentalHistoryAct;
import com.norrefen.bluetooth.ui.RemoteDebugAct;
import com.norrefen.bluetooth.ui.ScanQRcodeAct;
import com.norrefen.bluetooth.ui.ShowAuthMsgDialogAct;
import com.norrefen.bluetooth.ui.DeviceManager_Act_DFTC;
import com.norrefen.bluetooth.ui.MachinesManagerAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.util2.Commands;
import app.util2.FrameCodec;
import prefs.PrefsUtil;

/**
 * The machine jobs against the stand-in server and the simulated device: list, bind and unbind,
 * the QR code, the unlock mode, the smart lock's admin and authorised users and machines, rental,
 * login requests and remote debugging.
 */
@RunWith(RobolectricTestRunner.class)
public class MachinesTest {
    /**
     * Seeded from System.nanoTime() % 1000000 and incremented for every use, so each machine id
     * and account name within a run is distinct.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /**
     * Replaced in setUp before each test; the tests that connect use it as the machine on the
     * other end.
     */
    private SimulatedDevice device;

    @BeforeClass
    public static void standIns() throws Exception {
        // Starts the server for the class; post() calls StandIns.server() itself each time it
        // needs the address.
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        BleLinks.freshHttpClient();
        device = BleLinks.freshDevice();
        BaseEvents.ReGetSecretKey.sendEvent();
        // waitFor reports whether the condition became true in time, so the assert fails the test
        // if the key never arrived.
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_KEY", "").isEmpty()));
        // Every test begins signed in as a newly registered user, whose Token post() then sends.
        signIn();
    }

    @Test
    public void unlockModeOnceReachesTheDevice() throws Exception {
        // The device is connected before the screen opens, so the radio choice can be sent to it.
        BleLinks.connect(device);
        String machine = "M" + NEXT.incrementAndGet();
        Activity set = open(() -> BindingDeviceAct.start9(caller(), machine, ""));
        Thread.sleep(600); // the screen takes no choice in its first half second (a thread's sleep)
        ((RadioButton) set.findViewById(R.id.radio_once)).setChecked(true);
        // Waits until the device has seen exactly one frame with command byte 0x4f; the failure
        // message is BleLinks.commands' text for the device.
        assertTrue(BleLinks.commands(device).toString(), waitFor(() -> BleLinks.count(device, 0x4f) == 1));
        byte[] last = device.getReceivedFrames().get(device.getReceivedFrames().size() - 1);
        // Only the first six bytes of the last frame are compared; the rest of the frame is not
        // checked here.
        assertArrayEquals(new byte[]{0x7e, 0x7e, 0x4f, 0x00, 0x0d, (byte) 0x9a}, java.util.Arrays.copyOf(last, 6));
        // The server must record one unlock count for this machine id.
        assertEquals("1", post("machine/get_unlock_info", "machine_id=" + machine).getString("unlock_cnts"));
    }

    @Test
    public void theUnlockModesPickedEndDateIsConfirmed() throws Exception {
        Activity set = open(() -> BindingDeviceAct.start9(caller(), "M" + NEXT.incrementAndGet(), ""));
        ((RadioButton) set.findViewById(R.id.radio_custom_time)).setChecked(true);
        TextView end = set.findViewById(R.id.tv_date2);
        end.performClick();
        // Clicking the end date shows a picker dialog, which is the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        // find(View, Class) returns the first NumberPicker in depth-first order, which the test
        // treats as the year.
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getMaxValue());
        // The tv_time_show view confirms the choice and closes the picker.
        picker.findViewById(R.id.tv_time_show).performClick();
        // The end label must now start with the chosen year followed by a dash.
        assertTrue(end.getText().toString().startsWith(year.getMaxValue() + "-"));
        assertFalse(picker.isShowing());
    }

    @Test
    public void theLocationTestScreenLabelsATapAndAsksForTheLocation() throws Exception {
        // The permission is denied so that the screen has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity locate = open(() -> LocationActTest.start26(caller()));
        locate.findViewById(R.id.id_02c4).performClick();
        assertEquals("Loc3", ((TextView) locate.findViewById(R.id.id_006c)).getText().toString());
        // The last permission request must hold exactly the fine-location permission.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(locate).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void bindsListsAndUnbindsAMachine() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        Activity manager = open(() -> DeviceManager_Act_DFTC.start14(caller()));
        // The machine's id reply stops at a blank literal (onData): shown here as it would show an unclaimed machine
        ((TextView) manager.findViewById(R.id.id_0829)).setText(machine);
        TextView admin = manager.findViewById(R.id.id_064e);
        // The label starts as the setting string and must read the cancle string once the change
        // is confirmed.
        admin.setText(manager.getString(R.string.setting));
        admin.performClick();
        // waitFor keeps retrying clickText until the confirm text appears, in the screen or its
        // latest dialog, and the click is handled.
        assertTrue(waitFor(() -> clickText(manager, manager.getString(R.string.sure))));
        assertTrue(waitFor(() -> manager.getString(R.string.cancle).equals(admin.getText().toString())));

        Activity list = open(() -> MachinesManagerAct.launch(caller()));
        RecyclerView rows = list.findViewById(R.id.menu_recycler_view);
        // Waits for the list to show a row whose visible text is the machine id.
        assertTrue(waitFor(() -> find(rows, machine) != null));
        ((View) find(rows, machine).getParent()).findViewById(R.id.app_binding_item_rl_delete).performClick();
        // Confirms the delete in the dialog the delete button raises.
        assertTrue(waitFor(() -> clickText(list, list.getString(R.string.confirm))));
        // The row must disappear once the unbind succeeds.
        assertTrue(waitFor(() -> find(rows, machine) == null));
        // Checks on the server as well that the machine is no longer bound to this user.
        assertEquals(Boolean.FALSE, post("machine/user_machine_query", "machine_id=" + machine).getBoolean("is_bind"));
    }

    @Test
    public void claimsAdminOfTheConnectedMachine() throws Exception {
        BleLinks.connect(device);
        Activity add = open(() -> IntellectManageAddAct.start(caller()));
        Button action = add.findViewById(R.id.actionBtn);
        // Waits for the screen to enable the button before clicking it.
        assertTrue(waitFor(() -> action.isEnabled()));
        action.performClick();
        // The screen finishes itself once the claim succeeds.
        assertTrue(waitFor(() -> add.isFinishing()));
        // The server must name the signed-in user's UID as admin of the simulated device's machine
        // id.
        assertEquals(PrefsUtil.getString("UID", ""), post("machine/device_adm_info", "machine_id=" + BleLinks.NAME).getString("adm_uid"));
    }

    @Test
    public void agreesToALoginRequestAndItShowsInTheLoginHistory() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        // Makes the current user admin of the new machine.
        post("machine/device_adm_set", "machine_id=" + machine);
        // Keeps the admin's token, because signIn below replaces the Token in PrefsUtil.
        String admin = PrefsUtil.getString("Token", "");
        signIn(); // another user asks to log in on the machine
        // The second user's login request, with address Here, which the history screen must later
        // show.
        post("machine/login_apply", "machine_id=" + machine + "&addr=Here");
        // Restores the admin's token for post() and the screens that follow.
        PrefsUtil.putString("Token", admin);

        Activity requests = open(() -> ShowAuthMsgDialogAct.start44(caller()));
        RecyclerView rows = requests.findViewById(R.id.recyclerView);
        // Waits until the first row is bound and has its agree button.
        assertTrue(waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_agree) != null));
        // a row bound again, as when scrolling reuses it for another request, starts unticked
        View row = rows.getChildAt(0);
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
        // Rebinds position 0 onto the same holder, which must reset the tick set just above.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(row), 0);
        assertFalse(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        // The agree button reads allow_once while the checkbox is unticked.
        assertEquals(requests.getString(R.string.allow_once), ((Button) row.findViewById(R.id.btn_agree)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.btn_agree).performClick();
        assertTrue(waitFor(() -> requests.isFinishing())); // nothing left to answer

        Activity history = open(() -> IntellectRentalHistoryAct.start24(caller(), machine));
        // The answered request must show in the machine's login history with its address.
        assertTrue(waitFor(() -> find(history.getWindow().getDecorView(), "Here") != null));
    }

    @Test
    public void remoteDebuggingCarriesACommandToTheDeviceAndItsAnswerBack() throws Exception {
        BleLinks.connect(device);
        // The signed-in MOBILE value serves as this user's peer id for messaging.
        String user = PrefsUtil.getString("MOBILE", "");
        Activity debug = open(() -> RemoteDebugAct.start33(caller()));
        assertTrue(waitFor(() -> BleLinks.count(device, 0x35) == 1)); // the screen asks the machine's id
        // The switch starts RTMService; Robolectric only records the service intent and does not
        // run the service.
        debug.findViewById(R.id.switch_item).findViewById(R.id.item).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // So the test builds the service from the recorded intent and runs onCreate and
        // onStartCommand itself, with flags 0 and start id 1.
        ServiceController<RTMService> service = Robolectric.buildService(RTMService.class, start).create().startCommand(0, 1);
        // The service sets this preference once its login succeeds; messages can be exchanged only
        // after that.
        assertTrue(waitFor(() -> PrefsUtil.getBoolean("RTM_SERVICE_LOGIN_SUCCESS", false)));

        // The client's callbacks may arrive on other threads, so answers uses a copy-on-write
        // list.
        List<String> answers = new CopyOnWriteArrayList<>();
        // A second RtmClient acts as the remote side, collecting the text of each peer message it
        // receives.
        RtmClient other = RtmClient.createInstance(debug, debug.getString(R.string.agora_app_id), new RtmClientListener() {
            public void onConnectionStateChanged(int state, int reason) { }
            public void onMessageReceived(RtmMessage message, String peerId) {
                answers.add(message.getText());
            }
            public void onTokenExpired() { }
            public void onPeersOnlineStatusChanged(Map<String, Integer> status) { }
            public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) { }
            public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) { }
            public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) { }
            public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) { }
        });
        other.login(null, user.substring(0, 5), null);
        // Baseline count of 0x35 frames, so the command below is counted on its own.
        int asked = BleLinks.count(device, 0x35);
        RtmMessage command = other.createMessage();
        // The message is JSON with msgType 1 and msg set to Commands.commandBytes05 in
        // FrameCodec.bytesToHex form.
        command.setText("{\"msgType\":1,\"msg\":\"" + FrameCodec.bytesToHex(Commands.commandBytes05) + "\"}");
        // Addressed to the peer named by the full mobile string, the id the service logged in
        // with.
        other.sendMessageToPeer(user, command, new SendMessageOptions(), null);
        assertTrue(waitFor(() -> BleLinks.count(device, 0x35) == asked + 1)); // the command reached the machine
        // The device's reply must come back as text containing that hex prefix; the failure
        // message lists every answer received.
        assertTrue(answers.toString(), waitFor(() -> answers.toString().contains("7E 7E 35")));
        service.destroy(); // logs out
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scansAMachinesQrCodeAndConnectsToIt() throws Exception {
        // A 200x200 QR matrix encoding a URL whose machineId is the simulated device's name.
        BitMatrix code = new QRCodeWriter().encode("http://qr.example/?machineId=" + BleLinks.NAME, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set modules become black pixels and the rest white, so the matrix can be written
                // as a PNG.
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // A temporary PNG that is removed when the JVM exits.
        File png = File.createTempFile("machine", ".png");
        png.deleteOnExit();
        ImageIO.write(picture, "png", png);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and a fix is simulated, because the scan screen reads the location.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The property is set to the PNG's path before the scan screen opens.
        System.setProperty("zbar.image", png.getPath());
        open(() -> ScanQRcodeAct.launch(caller(), 1));
        // Each round sleeps 150 ms of real time and advances the looper by 100 ms, for at most 100
        // rounds, until a device is connected.
        for (int i = 0; i < 100 && BleManager.getInstance().getAllConnectedDevice().isEmpty(); i++) {
            Thread.sleep(150); // the location fix is read after five seconds
            idle(100);
        }
        // Exactly one device must be connected, and it must be the simulated one.
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());
        assertEquals(BleLinks.NAME, BleManager.getInstance().getAllConnectedDevice().get(0).getName());
    }

    @Test
    public void setsRentalDatesAndCountAndRefusesAStartAfterTheEnd() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        // The rental screen is opened on a machine the current user administers.
        post("machine/device_adm_set", "machine_id=" + machine);
        Activity rent = open(() -> IntellectRentalManageAct.start24(caller(), machine));
        TextView end = rent.findViewById(R.id.rent_end_view);
        assertTrue(waitFor(() -> ((TextView) rent.findViewById(R.id.rent_createtime_view)).length() > 0)); // loaded
        // Turns on the rental switch before the count is entered.
        rent.findViewById(R.id.menu_rent).findViewById(R.id.item).performClick();
        ((EditText) rent.findViewById(R.id.rent_count_view)).setText("5");
        rent.findViewById(R.id.save_btn).performClick();
        // Waits until the server's config holds the saved count of 5.
        assertTrue(waitFor(() -> "5".equals(post("machine/device_cfg_get", "machine_id=" + machine).getJSONObject("config").getString("rent_cnts"))));
        com.alibaba.fastjson.JSONObject config = post("machine/device_cfg_get", "machine_id=" + machine).getJSONObject("config");
        assertTrue(config.getBooleanValue("is_rent"));
        // The end date shown on screen must be the one the server stored.
        assertEquals(end.getText().toString(), config.getString("rent_end"));

        TextView start = rent.findViewById(R.id.rent_start_view);
        String before = start.getText().toString();
        start.performClick();
        // Sets the year picker of the start-date dialog to its highest year.
        NumberPicker year = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getMaxValue()); // years after the rental's end
        assertTrue(clickText(rent, rent.getString(R.string.sure)));
        idle(100);
        // The screen refuses the date with the err_start_date toast.
        assertEquals(rent.getString(R.string.err_start_date), ShadowToast.getTextOfLatestToast());
        // The start label must keep its earlier value.
        assertEquals(before, start.getText().toString());
    }

    @Test
    public void addsAndRemovesAnAuthorisedUserAndTheirMachines() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        // The other account is registered first only so its name can be added as a user; owner
        // signs in last, so the token now belongs to owner.
        String other = signIn();
        String owner = signIn();
        // Binds the machine to owner, so it can be offered to the authorised user.
        post("machine/user_machine_bind", "machine_id=" + machine);
        Activity users = open(() -> IntellectManageAddDeleteUserAct.start21(caller()));
        ((EditText) users.findViewById(R.id.mobile_edit)).setText(other);
        ((EditText) users.findViewById(R.id.remark_edit)).setText("Desk");
        // Adds the other account with the remark Desk.
        users.findViewById(R.id.add_user_btn).performClick();
        RecyclerView rows = users.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> find(rows, other) != null));
        // The first entry's uid; owner has added only this one user.
        String uid = post("machine/limit_user_list", "").getJSONArray("list").getJSONObject(0).getString("uid");

        Activity machines = open(() -> IntellectManageAuthorizeMachineAct.start22(caller(), uid, other, "Desk"));
        RecyclerView list = machines.findViewById(R.id.machine_recycler);
        RadioButton some = machines.findViewById(R.id.radioButton2);
        // Waits for the screen to load, with radioButton1 ticked.
        assertTrue(waitFor(() -> ((RadioButton) machines.findViewById(R.id.radioButton1)).isChecked()));
        idle(300);
        some.performClick(); // on chosen machines only
        assertTrue(waitFor(() -> find(list, machine) != null));
        ((View) find(list, machine).getParent()).performClick();
        assertTrue(waitFor(() -> post("machine/limit_user_machine_list", "uid=" + uid).getJSONArray("mgr_ids").size() == 1));

        ((View) find(rows, other).getParent()).findViewById(R.id.del_user_layout).performClick();
        // the dialog's OK button, labelled "close", deletes; it shows over the top screen
        assertTrue(waitFor(() -> clickText(users, users.getString(R.string.close)) || clickText(machines, users.getString(R.string.close))));
        // The row must disappear once the delete succeeds.
        assertTrue(waitFor(() -> find(rows, other) == null));
        // The server must hold no authorised users afterwards.
        assertTrue(post("machine/limit_user_list", "").getJSONArray("list").isEmpty());
    }

    @Test
    public void anUnknownMobileNumberIsRefused() throws Exception {
        Activity users = open(() -> IntellectManageAuthorizeUserAct.start23(caller()));
        ((EditText) users.findViewById(R.id.mobile_update)).setText("nobody" + NEXT.incrementAndGet() + "@mail.example");
        users.findViewById(R.id.submit).performClick();
        // The fail string must show, in the screen or its latest dialog.
        assertTrue(waitFor(() -> shows(users, users.getString(R.string.fail))));
        // Nothing was added on the server.
        assertTrue(post("machine/limit_user_list", "").getJSONArray("list").isEmpty());
    }

    @Test
    public void pagesThroughTheLoginHistory() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        post("machine/device_adm_set", "machine_id=" + machine);
        for (int i = 0; i < 51; i++) { // a page holds 50
            post("machine/login_apply", "machine_id=" + machine + "&addr=Desk" + i);
        }
        // Answers every pending request before the history screen opens.
        for (Object a : post("machine/login_apply_list", "").getJSONArray("list")) {
            post("machine/login_apply_process", "resp_state=1&is_save=0&login_apply_id="
                    + ((com.alibaba.fastjson.JSONObject) a).getString("login_apply_id"));
        }
        Activity history = open(() -> IntellectRentalHistoryAct.start24(caller(), machine));
        RecyclerView rows = history.findViewById(R.id.recyclerViewLogs);
        // The first load fills one page of 50 rows.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 50));
        ((SmartRefreshLayout) history.findViewById(R.id.refreshLayout)).onNestedScroll(rows, 0, 0, 0, 100); // scrolled past the end
        // The load triggered by the scroll adds the 51st row.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 51));
        // Scrolls so the last row is laid out, because find matches only shown views.
        rows.scrollToPosition(50);
        idle(100);
        assertTrue(find(rows, "Desk0") != null); // the oldest comes last
    }

    @Test
    public void loadMoreAddsTheSecondPageOfMachines() throws Exception {
        String oldest = "M" + NEXT.incrementAndGet();
        // Created first, so it is the oldest of the 21 machines.
        post("machine/device_adm_set", "machine_id=" + oldest);
        for (int i = 0; i < 20; i++) { // a page holds 20
            post("machine/device_adm_set", "machine_id=M" + NEXT.incrementAndGet());
        }
        MachinesManagerAct list = (MachinesManagerAct) open(() -> MachinesManagerAct.launch(caller()));
        RecyclerView rows = list.findViewById(R.id.menu_recycler_view);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 21)); // 20 rows and the footer
        // Calls the load-more handler directly rather than through a scroll.
        list.onLoadMore();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 21));
        assertEquals(22, rows.getAdapter().getItemCount()); // 21 rows and the footer
        // Brings row 20 on screen so find can see it.
        rows.scrollToPosition(20);
        idle(100);
        assertTrue(find(rows, oldest) != null); // the oldest comes last
    }

    @Test
    public void theLockScreenAsksTheMachineItsIdAndOpensTheManager() throws Exception {
        BleLinks.connect(device);
        // Baseline count of 0x35 frames taken before the screen opens.
        int asked = BleLinks.count(device, 0x35);
        Activity lock = open(() -> IntellectLockAct.launch(caller()));
        // Opening the lock screen must send one more 0x35 frame.
        assertTrue(waitFor(() -> BleLinks.count(device, 0x35) == asked + 1));
        // The id reply stops at a blank literal (onData), so the unlock info is neither fetched nor sent on
        lock.findViewById(R.id.btnManager).performClick();
        // The manager button opens the machine list.
        assertEquals(MachinesManagerAct.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theManageScreenListsTheMachinesAndSendsTheConnectedLocksConfig() throws Exception {
        BleLinks.connect(device);
        // Binds the connected machine, makes the user its admin and gives it unlock info with a
        // count of 3.
        post("machine/user_machine_bind", "machine_id=" + BleLinks.NAME);
        post("machine/device_adm_set", "machine_id=" + BleLinks.NAME);
        post("machine/upd_unlock_info", "machine_id=" + BleLinks.NAME
                + "&unlock_start=2030-01-01%2000:00:01&unlock_end=2030-02-01%2000:00:01&unlock_cnts=3");
        Activity manage = open(() -> IntellectManageAct.start20(caller()));
        // Waits until the unlock count posted above shows as rent_cnts in the machine's config.
        assertTrue(waitFor(() -> "3".equals(post("machine/device_cfg_get", "machine_id=" + BleLinks.NAME)
                .getJSONObject("config").getString("rent_cnts"))));
        // rent_end must equal the unlock_end posted above.
        assertEquals("2030-02-01 00:00:01", post("machine/device_cfg_get", "machine_id=" + BleLinks.NAME)
                .getJSONObject("config").getString("rent_end"));
        List<Fragment> tabs = ((FragmentActivity) manage).getSupportFragmentManager().getFragments();
        // The screen holds exactly two fragments.
        assertEquals(2, tabs.size());
        for (Fragment tab : tabs) { // the machines the user administers, and those bound to them
            assertTrue(tab.getClass().getName(), waitFor(() -> find(tab.getView(), BleLinks.NAME) != null));
        }
        // The add-machine row opens IntellectManageAddAct.
        tabs.get(0).getView().findViewById(R.id.ll_add_machine).performClick();
        assertEquals(IntellectManageAddAct.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        post("machine/user_machine_unbind", "machine_id=" + BleLinks.NAME); // the connected machine is free again
    }

    @Test
    public void theQrCodeScreenOpensTheScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing in the code starts this screen; the manifest joins it
        Activity qr = Robolectric.buildActivity(QCodeMainAct.class).setup().get();
        qr.findViewById(R.id.tvQrcodeScan).performClick();
        // The scan button opens ScanQRcodeAct.
        assertEquals(ScanQRcodeAct.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQrCodeHintCountsDownAndMarksTheCodeFailed() throws Exception {
        BleLinks.connect(device);
        // Its caller, BleDeviceManager.onData, stops at a blank literal: opened with its own starter
        Activity hint = open(() -> QrcodeHintDialogAct.launch(RuntimeEnvironment.getApplication()));
        TextView count = hint.findViewById(R.id.tvHint);
        // The countdown starts at 20.
        assertEquals("< 20 >", count.getText().toString());
        assertTrue(waitFor(() -> "< 19 >".equals(count.getText().toString()))); // a tick a second
        // The code is not marked failed during the countdown.
        assertFalse(QrCodeFailureState.isQrCodeFailed());
        // Advances the looper by 20 s, enough for the countdown to run out.
        idle(20000);
        assertTrue(hint.isFinishing());
        // Once the countdown ends, the screen closes and the code is marked failed.
        assertTrue(QrCodeFailureState.isQrCodeFailed());
    }

    @Test
    public void theOlderUnlockModeScreenShowsItsTimeSectionForCustomTimeOnly() throws Exception {
        // Nothing in the code starts this screen; the manifest joins it
        Activity modes = Robolectric.buildActivity(BindingDeviceActX.class).setup().get();
        View custom = modes.findViewById(R.id.id_045a);
        // The time section starts hidden.
        assertEquals(View.GONE, custom.getVisibility());
        modes.findViewById(R.id.id_056c).performClick();
        // id_056c shows the time section and id_056a hides it again.
        assertEquals(View.VISIBLE, custom.getVisibility());
        modes.findViewById(R.id.id_056a).performClick();
        assertEquals(View.GONE, custom.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** A new e-mail account on the back end, its session handed to the app as a login answer is. */
    private static String signIn() throws Exception {
        // The mobile field holds an e-mail address built from NEXT, so each account is new.
        String mobile = "m" + NEXT.incrementAndGet() + "@mail.example";
        com.alibaba.fastjson.JSONObject s = post("user/reg", "mobile=" + mobile + "&upwd=secret1");
        // The data is passed as JSON text; tests then read this user's Token and UID from
        // PrefsUtil.
        AppContext.getAppInstance().handleLoginData(s.toJSONString());
        return mobile;
    }

    /** A plain request to the stand-in server with the signed-in token; its data. */
    private static com.alibaba.fastjson.JSONObject post(String api, String form) throws Exception {
        // Builds the URL for each call from the server address and the api path.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.server().address() + "/" + api).openConnection();
        // setDoOutput makes this a POST carrying the form.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Every request gets the current token appended; an empty form sends &token=... on its
            // own.
            out.write((form + "&token=" + PrefsUtil.getString("Token", "")).getBytes(StandardCharsets.UTF_8));
        }
        // The \\A delimiter makes next() return the whole body as one token.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            com.alibaba.fastjson.JSONObject env = com.alibaba.fastjson.JSON.parseObject(in.next());
            // Any reply code other than 0 fails the test, with the whole envelope as the message.
            assertEquals(env.toJSONString(), "0", env.getString("code"));
            // fastjson returns null when the reply carries no data object.
            return env.getJSONObject("data");
        }
    }

    /** Clicks the shown view with this text, in the screen or its latest dialog. */
    private static boolean clickText(Activity activity, String text) {
        View v = shown(activity, text);
        // Returns false if the text is not found or the click is not handled, so waitFor tries
        // again.
        return v != null && v.performClick();
    }

    private static boolean shows(Activity activity, String text) {
        return shown(activity, text) != null;
    }

    private static View shown(Activity activity, String text) {
        // Looks in the screen first, and in the latest dialog only if the screen lacks the text
        // and the dialog is still showing.
        View v = find(activity.getWindow().getDecorView(), text);
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = find(d.getWindow().getDecorView(), text);
        }
        return v;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first match, the root view included.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Only TextViews that are shown can match, so rows scrolled off screen or hidden views are
        // skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the caller's starter, then creates the activity it started with the started intent. */
    private static Activity open(Runnable starter) throws Exception {
        // Each call removes one started intent, so this drains earlier starts and the intent read
        // after the starter is its own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not followed
        }
        starter.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds whichever activity class the recorded intent names.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the new screen 100 ms of looper time for its first loading.
        idle(100);
        return activity;
    }
}
