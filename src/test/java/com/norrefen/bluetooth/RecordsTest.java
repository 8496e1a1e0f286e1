package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.ClearRecordsLogsAct;
import com.norrefen.bluetooth.ui.ExportingRecordsExcelAct;
import com.norrefen.bluetooth.ui.LocationAddressMapAct;
import com.norrefen.bluetooth.ui.ReadRecordAct;
import com.norrefen.bluetooth.ui.NetLocationListAct;
import com.norrefen.bluetooth.ui.NetLocationListAct_DFTC;
import com.norrefen.bluetooth.ui.QualityControlAct;
import com.norrefen.bluetooth.ui.NewReadRecordActDemo;
import com.norrefen.bluetooth.ui.RecordListAct;
import com.norrefen.bluetooth.ui.RecordListAct_DFTC;
import com.norrefen.bluetooth.ui.RegisterAct;
import com.norrefen.bluetooth.ui.XlsFileViewerAct;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import api.ApiClient;
import app.export.RecordStore;
import app.util2.DateUtils;
import jxl.Workbook;
import prefs.PrefsUtil;

/**
 * The splice-record jobs against the simulated device and the stand-in back end: records read from
 * the device, the server's list by date range and its pages, export to .xls and its viewer, sharing
 * an export, the deleted-record log, a quality-control report, and a machine's locations.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the linked-device tests (withTheDevice...) run last: the
// BLE singletons' timers outlive a test and would point the next one's PrefsUtil at old settings
public class RecordsTest {
    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> SCREENS = new java.util.ArrayList<>();
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
    }

    /**
     * A fresh client and key as after the program's start, and a new signed-up user. FileProvider
     * keeps its roots for the process, and each test here has its own data folders: dropped too.
     */
    @Before
    public void signedUp() throws Exception {
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        BleLinks.freshHttpClient();
        BaseEvents.ReGetSecretKey.sendEvent();
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_KEY", "").isEmpty()));
        com.norrefen.bluetooth.app.AppContext.getAppInstance().clearLoginInfo(); // the last test's user
        String email = "rec" + NEXT.incrementAndGet() + "@mail.example";
        Activity register = open(() -> RegisterAct.start(caller(), email));
        ((CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_agree);
        agree.performClick();
        ((EditText) register.findViewById(R.id.passwordEdit)).setText("secret1");
        register.findViewById(R.id.submitButton).performClick();
        assertTrue(waitFor(() -> !PrefsUtil.getString("Token", "").isEmpty()));
    }

    /**
     * The record reader asks the linked device for its number (0x35) and record counts (0x25), and
     * the device answers; the screen's handler stops at its blank frame prefix (onData's
     * startsWith("")), so no record reaches the local list.
     */
    /** The screens and the link a test opened end with it (the BLE singletons hold them). */
    @After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : SCREENS) {
            screen.pause().stop().destroy();
        }
        SCREENS.clear();
        com.clj.fastble.BleManager.getInstance().destroy();
    }

    @Test
    public void withTheDeviceReadingRecordsAsksForNumberAndCounts() throws Exception {
        com.clj.fastble.sim.SimulatedDevice device = BleLinks.freshDevice();
        BleLinks.connect(device);
        int before = device.getReceivedFrames().size();
        Activity read = open(() -> NewReadRecordActDemo.start29(caller()));
        assertTrue(waitFor(() -> BleLinks.commands(device).subList(before, BleLinks.commands(device).size()).contains(0x25)));
        assertTrue(BleLinks.commands(device).subList(before, BleLinks.commands(device).size()).contains(0x35));
        idle(500);
        ListView rows = read.findViewById(R.id.lv_records);
        assertEquals(0, rows.getAdapter().getCount() - headers(rows));
        // a count reply, as the screen hands it on: 4000 welds, of which the last 3500 are kept
        com.norrefen.bluetooth.common.ble.RecordReader.getInstance().receivedMsg("7E 7E 25 00 08 00 00 0F A0 00 00 00 00 00 00 AA");
        assertEquals(3500, com.norrefen.bluetooth.common.ble.RecordReader.getInstance().needReadNumber);
    }

    /** Then its clear-logs button opens the deleted-record log, and export shares the listed records. */
    @Test
    public void serverRecordsOfAMachineByDateRangeAndPagesThenItsButtons() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 105);
        RecordListAct list = (RecordListAct) open(() -> RecordListAct.start(caller(), machine));
        ListView rows = list.findViewById(R.id.refreshListView);
        assertTrue(waitFor(() -> text(list, R.id.TextView_MachineId).equals(machine)));
        assertTrue(waitFor(() -> rows.getAdapter().getCount() - headers(rows) == 100));
        Thread.sleep(700); // the list takes no second request within 600 ms
        list.OnLoadMore();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() - headers(rows) == 105));
        assertTrue(open(() -> button(list, R.string.clear_record_log).performClick()) instanceof ClearRecordsLogsAct);
        button(list, R.string.export_xls).performClick();
        Intent chooser = open(() -> button(ShadowDialog.getLatestDialog(), R.string.confirm).performClick(), false);
        android.net.Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getLastPathSegment().endsWith(".xls"));
    }

    @Test
    public void aMachineWithNoRecordsShowsAnEmptyList() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 0);
        RecordListAct list = (RecordListAct) open(() -> RecordListAct.start(caller(), machine));
        ListView rows = list.findViewById(R.id.refreshListView);
        assertTrue(waitFor(() -> text(list, R.id.TextView_MachineId).equals(machine)));
        for (int i = 0; i < 10; i++) {
            idle(100);
        }
        assertEquals(0, rows.getAdapter().getCount() - headers(rows));
    }

    /** The DFTC list shows the account's machine's records in rows; its date buttons open on today and narrow the list to the range. */
    @Test
    public void dftcRecordRowsAndTheirDateRange() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 2);
        JSONObject old = new JSONObject();
        old.put("list", JSONArray.parseArray("[{\"machine_id\":\"" + machine + "\",\"optime\":\"" + java.time.LocalDate.now().minusYears(1) + " 10:00:00\",\"loss\":\"0.01\"}]"));
        assertTrue(ApiClient.create(MachineApiService.class).up_fusion_batch(old.toString()).blockingFirst().isOk());
        Activity list = open(() -> RecordListAct_DFTC.start(caller(), null)); // as from its home screen: the first machine
        assertTrue(waitFor(() -> machine.equals(text(list, R.id.machineSpinnerView))));
        ListView rows = list.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() - headers(rows) == 3));
        layout(list);
        assertNotNull(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.columnF));
        for (int id : new int[]{R.id.startDateButton, R.id.endDateButton}) {
            list.findViewById(id).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            assertEquals(DateUtils.getToday(), text(list, id));
        }
        assertTrue(waitFor(() -> rows.getAdapter().getCount() - headers(rows) == 2));

        // pulled before its user list has come in: the request asks for every user's records
        Intent started = open(() -> RecordListAct_DFTC.start(caller(), null), false);
        RecordListAct_DFTC early = Robolectric.buildActivity(RecordListAct_DFTC.class, started).create().get();
        early.OnRefresh();
        ListView earlyRows = early.findViewById(R.id.listView);
        assertTrue(waitFor(() -> earlyRows.getAdapter().getCount() - headers(earlyRows) == 3));
    }

    @Test
    public void exportsADateRangeToXlsAndOpensItInTheViewer() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 3);
        Activity export = open(() -> ExportingRecordsExcelAct.start16(caller(), machine, ""));
        idle(300);
        export.findViewById(R.id.exportingButton).performClick();
        assertTrue(waitFor(() -> text(export, R.id.countText).endsWith(" 1")));
        Activity exports = open(() -> export.findViewById(R.id.finishButton).performClick());
        RecyclerView recycler = exports.findViewById(R.id.recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        layout(exports);
        View row = recycler.getChildAt(0);
        assertEquals(machine, ((TextView) row.findViewById(R.id.tv_source)).getText().toString());
        XlsFileViewerAct viewer = (XlsFileViewerAct) open(() -> row.findViewById(R.id.layout_main3).performClick());
        String path = viewer.getIntent().getStringExtra("EXTRA_FILE_PATH");
        assertTrue(path.endsWith(".xls"));
        assertEquals(1 + 3, Workbook.getWorkbook(new File(path)).getSheet(0).getRows());
        android.widget.TabHost tabs = viewer.findViewById(R.id.tabhostMain);
        android.widget.TableLayout table = (android.widget.TableLayout) ((ViewGroup) ((ViewGroup) tabs.getCurrentView()).getChildAt(0)).getChildAt(0);
        assertEquals(1 + 3, table.getChildCount()); // the header and three records
        android.widget.TableRow last = (android.widget.TableRow) table.getChildAt(1);
        assertTrue(rowText(last).contains("0.02"));
    }

    @Test
    public void sharesAnExport() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 1);
        Activity export = open(() -> ExportingRecordsExcelAct.start16(caller(), machine, ""));
        idle(300);
        export.findViewById(R.id.exportingButton).performClick();
        assertTrue(waitFor(() -> text(export, R.id.countText).endsWith(" 1")));
        Activity exports = open(() -> export.findViewById(R.id.finishButton).performClick());
        layout(exports);
        View row = ((RecyclerView) exports.findViewById(R.id.recycler)).getChildAt(0);
        Intent chooser = open(() -> row.findViewById(R.id.action_share).performClick(), false);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(exports.getPackageName() + ".updatefileprovider", uri.getAuthority());
        assertTrue(uri.getLastPathSegment().startsWith("result_[" + machine + "]"));
        assertTrue(uri.getLastPathSegment().endsWith(".xls"));
    }

    @Test
    public void deletedRecordLogsOfAMachine() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 2);
        ApiClient.create(MachineApiService.class).fusion_del(machine).blockingFirst();
        Activity logs = open(() -> ClearRecordsLogsAct.start10(caller(), machine));
        RecyclerView recycler = logs.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 1));
    }

    @Test
    public void locationsOfAMachineAndBindingIt() throws Exception {
        String machine = "M" + NEXT.incrementAndGet();
        PrefsUtil.putString("DEVICE_NAME", machine); // the account's device
        MachineApiService api = ApiClient.create(MachineApiService.class);
        assertTrue(api.gps_data_add(machine, "116.40", "39.90", "Beijing").blockingFirst().isOk());
        assertTrue(api.gps_data_add(machine, "121.47", "31.23", "Shanghai").blockingFirst().isOk());
        Activity locations = open(() -> NetLocationListAct.start28(caller(), machine));
        RecyclerView recycler = locations.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 2));
        android.widget.Button bind = locations.findViewById(R.id.button_bind);
        assertTrue(waitFor(() -> "绑定到当前账号".equals(bind.getText().toString())));
        bind.performClick();
        assertTrue(waitFor(() -> "解绑".equals(bind.getText().toString())));
        assertTrue(api.user_machine_query(machine).blockingFirst().getData().contains("\"is_bind\":true"));
        bind.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "绑定到当前账号".equals(bind.getText().toString())));
    }

    /** The DFTC location list names the account's bound machine, lists its places, and binds it again. */
    @Test
    public void dftcLocationListShowsTheBoundMachinesPlaces() throws Exception {
        String machine = boundDeviceWithPlaces("Beijing");
        Activity list = open(() -> NetLocationListAct_DFTC.start(caller()));
        assertTrue(waitFor(() -> machine.equals(text(list, R.id.id_0154))));
        RecyclerView rows = list.findViewById(R.id.id_0474);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        layout(list);
        assertEquals("Beijing", ((TextView) rows.getChildAt(0).findViewById(R.id.id_06e2)).getText().toString());
        list.findViewById(R.id.id_00b2).performClick();
        assertTrue(waitFor(() -> "解绑".equals(text(list, R.id.id_00b2))));
    }

    /** The record reader's sync asks first, then stores the linked machine's records from the server. */
    @Test
    public void withTheDeviceReadRecordsSyncAsksThenStoresTheServerRecords() throws Exception {
        BleLinks.connect(BleLinks.freshDevice());
        String machine = "M" + NEXT.incrementAndGet();
        uploadRecords(machine, 2);
        Activity read = open(() -> ReadRecordAct.start31(caller()));
        PrefsUtil.init(read); // the link's writes point PrefsUtil at the first test's settings
        PrefsUtil.putString("machine_no", machine);
        button(read, R.string.sync_record).performClick();
        idle(300);
        assertTrue(RecordStore.getAllRecords(read).isEmpty());
        button(ShadowDialog.getLatestDialog(), R.string.yes).performClick();
        assertTrue(waitFor(() -> RecordStore.getAllRecords(read).size() == 2));
    }

    /** The location map lists the machine's locations (address and time), shows it bound, and a tapped row opens its place. */
    @Test
    public void locationMapListsTheMachineLocationsAndOpensATappedOne() throws Exception {
        boundDeviceWithPlaces("Beijing", "Wuhan", "Shanghai");
        Activity map = open(() -> LocationAddressMapAct.start(caller()));
        RecyclerView recycler = map.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> recycler.getAdapter().getItemCount() == 3));
        android.widget.Button bind = map.findViewById(R.id.machine_filter_menu_bind);
        assertTrue(waitFor(() -> "解绑".equals(bind.getText().toString())));
        layout(map);
        View row = recycler.getChildAt(0);
        assertEquals("Shanghai", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.text2)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Intent place = open(() -> recycler.getChildAt(0).performClick(), false);
        assertEquals(Intent.ACTION_VIEW, place.getAction());
        assertTrue(place.getDataString().contains("Shanghai"));
    }

    /**
     * The screen queries the linked device (0x90) and requests the six image groups (0x91, 0..5);
     * the simulated device answers each with what it was sent, so no group is complete. A photo of
     * the report taken with the camera is uploaded with the result "qualified".
     */
    @Test
    public void withTheDeviceQualityControlRequestsSixImagesAndUploadsTheReport() throws Exception {
        com.clj.fastble.sim.SimulatedDevice device = BleLinks.freshDevice();
        BleLinks.connect(device);
        PrefsUtil.putString("machine_no", "QC1");
        Activity qc = open(() -> QualityControlAct.start30(caller()));
        waitFor(() -> groupsRequested(device) == 6);
        assertEquals(BleLinks.commands(device).toString(), 6, groupsRequested(device));
        ((EditText) qc.findViewById(R.id.loss_input)).setText("0.05");
        qc.findViewById(R.id.tv_save).performClick(); // refused: the six images are not in
        idle(100);

        qc.findViewById(R.id.image_upload).performClick();
        android.app.AlertDialog source = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(null, 0, 0); // the camera
        Intent camera = shadowOf(qc).getNextStartedActivityForResult().intent;
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File photo = new File(qc.getCacheDir(), out.getLastPathSegment());
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(qc).receiveResult(camera, Activity.RESULT_OK, null);
        qc.findViewById(R.id.tv_conforming).performClick();
        assertTrue(waitFor(() -> "ok".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    private static int groupsRequested(com.clj.fastble.sim.SimulatedDevice device) {
        java.util.Set<Integer> groups = new java.util.HashSet<>();
        for (byte[] f : device.getReceivedFrames()) {
            if ((f[2] & 0xff) == 0x91) {
                groups.add((int) f[5]);
            }
        }
        return groups.size();
    }

    // ---------------------------------------------------------------- helpers

    /** The machine bound to the user, with this many splice records of today uploaded as the app does. */
    private static void uploadRecords(String machine, int n) throws Exception {
        MachineApiService api = ApiClient.create(MachineApiService.class);
        assertTrue(api.user_machine_bind(machine).blockingFirst().isOk());
        JSONArray list = new JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject r = new JSONObject(true);
            r.put("machine_id", machine);
            r.put("optime", DateUtils.getToday() + String.format(" 10:%02d:%02d", i / 60, i % 60));
            r.put("loss", "0.0" + (i % 10));
            list.add(r);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        if (n > 0) {
            assertTrue(api.up_fusion_batch(data.toString()).blockingFirst().isOk());
        }
    }

    /** The button in the screen or dialog that bears this string. */
    private static View button(Object screen, int text) {
        return BleLinks.button(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((android.app.Dialog) screen).getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text));
    }

    private static String rowText(ViewGroup row) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            sb.append(((TextView) row.getChildAt(i)).getText()).append('|');
        }
        return sb.toString();
    }

    private static int headers(ListView list) {
        return list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    /** A new machine, the account's device and bound to it, with these places in this order. */
    private static String boundDeviceWithPlaces(String... cities) {
        String machine = "M" + NEXT.incrementAndGet();
        PrefsUtil.putString("DEVICE_NAME", machine);
        MachineApiService api = ApiClient.create(MachineApiService.class);
        assertTrue(api.user_machine_bind(machine).blockingFirst().isOk());
        for (String city : cities) {
            assertTrue(api.gps_data_add(machine, "116.40", "39.90", city).blockingFirst().isOk());
        }
        return machine;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the starters are called from (the main screen's place). */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the caller's starter, then creates the activity it started with the started intent. */
    private static Activity open(Runnable starter) throws Exception {
        Intent started = open(starter, true);
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, started).setup();
        SCREENS.add(screen);
        idle(100);
        return screen.get();
    }

    /** Runs the caller's starter and returns the intent it started. */
    private static Intent open(Runnable starter, boolean screen) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this step are not followed
        }
        starter.run();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started", started[0]);
        return started[0];
    }
}
