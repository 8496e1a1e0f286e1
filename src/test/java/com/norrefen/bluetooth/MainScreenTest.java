package com.norrefen.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.bluetooth.newui.MainTabAct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util2.FlavorUtils;

/** The main screen, its tabs, and the other home screens. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class MainScreenTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
        new net.garrobex.HttpClientManager();
    }

    /** AppContext adds its interceptors to HttpClientManager's static builder once per process; a test is one process. */
    @org.junit.After
    public void endOfProcess() throws Exception {
        new net.garrobex.HttpClientManager();
        // The device link and the connection flags also live for one process: the app's own disconnect,
        // heard by the screens still open, then the home screen ends, so no timer of its runs into the next test.
        // (The main screen stays open: BaseFragment leaves its RxBus subscription in place when it is destroyed, and a
        // detached MainFragment throws on the next bus event, which AppContext's CrashHandler answers with System.exit.)
        com.norrefen.bluetooth.common.ble.AutoConnectBleKit.getInstance().startDisConnect();
        com.norrefen.bluetooth.common.ble.AutoConnectBleKit.getInstance().releaseAllSubscription();
        idle(500);
        if (home != null) {
            home.close();
            home = null;
        }
        com.clj.fastble.sim.SimulatedDevice.reset();
        app.base.ui.BaseFragment.enableAutoHint = false;
        idle(500);
    }

    @Test
    public void homeTabListsItsMenu() throws Exception {
        MainTabAct main = openMain();
        RecyclerView menu = main.findViewById(R.id.main_recycler);
        List<String> titles = texts(menu, R.id.tv_s0);
        List<String> expected = new ArrayList<>();
        for (com.norrefen.bluetooth.bean.MainItem item : FlavorUtils.buildMainItems(main, false)) {
            expected.add(item.getText());
        }
        assertEquals(expected, titles);
    }

    @Test
    public void tutorialTabListsTheServersTutorialsAndOpensOne() throws Exception {
        MainTabAct main = openMain();
        tab(main, 1);
        android.widget.ListView list = main.findViewById(R.id.grid);
        idle(1000);
        List<String> titles = new ArrayList<>();
        titles.addAll(texts(list, R.id.study_grid_item_title));
        assertTrue(titles.toString(), titles.contains("Cleaving a fiber"));
        shadowOf(list).performItemClick(titles.indexOf("Cleaving a fiber"));
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(com.norrefen.bluetooth.ui.WebViewAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN-w360dp-h1600dp")
    public void mallTabShowsTheMallConfiguration() throws Exception {
        MainTabAct main = openMain();
        main.findViewById(R.id.ll_tab_publish).performClick();
        idle(1500);
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("New splicer") && shown.contains("¥ 2499"));
    }

    @Test
    public void serviceTabShowsContactsAndSendsAnEvaluation() throws Exception {
        MainTabAct main = openMain();
        login("13800000002");
        tab(main, 2);
        View root = main.getWindow().getDecorView();
        TextView email = root.findViewById(2131296371);
        assertTrue(email.getText().toString().startsWith("Email:"));
        // The English screens store no after-sale address: take it and the key as AfterSaleFragment does.
        String uri = com.alibaba.fastjson.JSON.parseObject(api.ApiClient.create(com.norrefen.bluetooth.net.retrofit.UserApiService.class)
                .newest_after_sale_uri().blockingFirst().getData()).getString("uri");
        prefs.PrefsUtil.putString("AFTER_SALE_SERVICE_URI", uri);
        app.sale.net.SaleApi.getInstance().fetchSecretKey();
        idle(500);
        root.findViewById(2131296900).performClick();
        idle(300);
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(com.norrefen.bluetooth.ui.widget.dialog.EvaluateFragmentDialog.class.getName());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) d.getView()).getChildAt(((ViewGroup) d.getView()).getChildCount() - 1);
        buttons.getChildAt(1).performClick();
        idle(1500);
        assertTrue(texts(root).toString(), texts(root).contains("crop__done"));
    }

    @Test
    public void mineTabShowsTheLoggedInUserAndLogsOut() throws Exception {
        MainTabAct main = openMain();
        login("13800000001");
        tab(main, 3);
        View root = main.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("13800000001") && texts(root).contains("V4_global_nick_name: Tester"));
        root.findViewById(R.id.logout).performClick();
        idle(300);
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "V4_global_ok");
        idle(1000);
        assertEquals("", prefs.PrefsUtil.getString("Token", ""));
        assertEquals(View.VISIBLE, root.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.contentLayout).getVisibility());
    }

    @Test
    public void newMainActConnectsQueriesAndShowsItsGrid() throws Exception {
        homeScreen(com.norrefen.bluetooth.newui.NewMainAct.class, "main_study_", "7e 7e 27 00 01 55", "7e 7e 35 00 01 55");
    }

    @Test
    public void s9HomeConnectsQueriesAndShowsItsGrid() throws Exception {
        homeScreen(com.norrefen.bluetooth.newui.NewMainGridViewAct_S9.class, "main_study_", "7e 7e 27 00 01 55", "7e 7e 35 00 01 55");
    }

    @Test
    public void s9SimpleModeHomeConnectsQueriesAndShowsItsGrid() throws Exception {
        homeScreen(com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC.class, "study", "7e 7e 27 00 01 55", "7e 7e 35 00 01 55");
    }

    @Test
    public void allInOneHomeConnectsQueriesAndShowsItsGrid() throws Exception {
        homeScreen(com.norrefen.bluetooth.newui.NewMainAllInOneViewAct.class, "go_study", "7e 7e 27 00 01 55", "7e 7e 35 00 01 55");
    }

    @Test
    public void cleaverHomeConnectsQueriesAndShowsItsGrid() throws Exception {
        homeScreen(com.norrefen.bluetooth.newui.AutoKnifeMainAct.class, "knife_cutting_length",
                "7e 7e fc 00 01 26", "7e 7e fc 00 01 24", "7e 7e fc 00 01 28");
    }

    /**
     * The home screen's mall configuration pops its advert once: the server's picture with its countdown, which
     * close dismisses. (Under Robolectric onCreate stops at readBuildFields, before its delayed loadMallConfig: run here.)
     */
    @Test
    public void newMainActPopsTheMallAdvertOnce() throws Exception {
        Activity home = homeScreen(com.norrefen.bluetooth.newui.NewMainAct.class, "main_study_");
        // The link's singletons point PrefsUtil at the Application they first got at each frame (see
        // homeScreen); for this case they use this test's, where the advert's seen flag is kept.
        Object writer = com.norrefen.bluetooth.common.ble.BleWriter.getInstance();
        Object link = com.norrefen.bluetooth.common.ble.BleConnectionManager.getInstance();
        Object writerApp = useApplication(writer, RuntimeEnvironment.getApplication());
        Object linkApp = useApplication(link, RuntimeEnvironment.getApplication());
        try {
            java.lang.reflect.Method load = home.getClass().getDeclaredMethod("loadMallConfig");
            load.setAccessible(true);
            load.invoke(home);
            View root = home.getWindow().getDecorView();
            assertTrue(BleLinks.waitFor(() -> root.findViewById(R.id.iv_icon) != null
                    && ((android.widget.ImageView) root.findViewById(R.id.iv_icon)).getDrawable() != null));
            assertTrue(((TextView) root.findViewById(R.id.tv_skip)).getText().toString().matches("[0-3]s"));
            root.findViewById(R.id.iv_close).performClick();
            idle(1000);
            load.invoke(home);
            idle(1500);
            assertEquals(null, root.findViewById(R.id.iv_icon));
        } finally {
            useApplication(writer, writerApp);
            useApplication(link, linkApp);
        }
    }

    /** Sets a link singleton's Application and returns the one it had. */
    private static Object useApplication(Object kit, Object application) throws Exception {
        java.lang.reflect.Field field = kit.getClass().getDeclaredField("application");
        field.setAccessible(true);
        Object before = field.get(kit);
        field.set(kit, application);
        return before;
    }

    /**
     * A returning user: the simulated device is the saved one, so the home screen connects to it through the
     * real AutoConnectBleKit; the device must receive the screen's connect-time queries, and the grid shows.
     */
    static Activity homeScreen(Class<? extends Activity> cls, String gridText, String... queries) throws Exception {
        openMain();
        com.clj.fastble.sim.SimulatedDevice sim = com.clj.fastble.sim.SimulatedDevice.get();
        // Saved in the running app's settings, where the screen reads them: the BLE singletons keep the
        // Application of the class's first test, and each write of theirs points PrefsUtil at its settings.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DEVICE_NAME", sim.getName()).putString("DEVICE_ADDRESS", sim.getMac())
                .putString("AUTO_CONNECTE_MACHINE", sim.getMac()).commit();
        int before = sim.getReceivedFrames().size();
        mainScreen.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
        home = c;
        try {
            c.create();
        } catch (IllegalArgumentException e) {
            // NewMainAct and NewMainAllInOneViewAct read every public field of Build with Field.get(String);
            // Robolectric's Build has an instance field, which throws: the screen runs up to there.
            assertTrue(e.getMessage(), e.getMessage().contains("__robo_data__"));
        }
        c.start().postCreate(null).resume().visible();
        String sent = "";
        for (int i = 0; i < 400 && !containsAll(sent, queries); i++) {
            idle(100);
            Thread.sleep(30);
            StringBuilder sb = new StringBuilder();
            List<byte[]> frames = sim.getReceivedFrames();
            for (byte[] f : frames.subList(before, frames.size())) {
                sb.append(com.clj.fastble.utils.HexUtil.formatHexString(f, true)).append('|');
            }
            sent = sb.toString();
        }
        assertTrue(sent, containsAll(sent, queries));
        assertTrue(texts(c.get().getWindow().getDecorView()).toString(), texts(c.get().getWindow().getDecorView()).contains(gridText));
        return c.get();
    }

    private static boolean containsAll(String sent, String... queries) {
        for (String q : queries) {
            if (!sent.contains(q)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLoggingOut() throws Exception {
        MainTabAct main = openMain();
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        idle(300);
        assertTrue(!main.isFinishing());
        assertTrue(texts(main.getWindow().getDecorView()).toString(), texts(main.getWindow().getDecorView()).contains("logout_confirm"));
    }

    static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    static void tab(MainTabAct main, int index) throws Exception {
        ((com.norrefen.bluetooth.ui.widget.MainNavigateTabBar) main.findViewById(R.id.tabBar)).setCurrentSelectedTab(index);
        idle(1000);
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, 0, out);
        return out;
    }

    private static ActivityController<MainTabAct> mainScreen;
    private static ActivityController<? extends Activity> home;

    /** From the start: AppStart, the privacy consent accepted if it is asked, then the main screen it starts. */
    static MainTabAct openMain() throws Exception {
        ActivityController<com.norrefen.bluetooth.ui.AppStart> start = Robolectric.buildActivity(com.norrefen.bluetooth.ui.AppStart.class).setup();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            idle(100);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.privacy_agree) != null) {
                d.findViewById(R.id.privacy_agree).performClick();
            }
            main = shadowOf(start.get().getApplication()).getNextStartedActivity();
        }
        assertEquals(MainTabAct.class.getName(), main.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainTabAct.class, main).setup();
        idle(1000);
        return mainScreen.get();
    }

    /** Registers an account on the stand-in server and logs in on the real login screen. */
    static void login(String mobile) throws Exception {
        com.norrefen.bluetooth.net.retrofit.UserApiService users = api.ApiClient.create(com.norrefen.bluetooth.net.retrofit.UserApiService.class);
        users.smscode(mobile, "86", "reg").blockingFirst();
        assertTrue(users.reg("Tester", "secret1", mobile, "", "", "", "", server.StandInServer.smsCode(mobile), "", "en", "")
                .blockingFirst().isOk());
        mainScreen.pause();
        ActivityController<com.norrefen.bluetooth.ui.LoginAct> c = Robolectric.buildActivity(com.norrefen.bluetooth.ui.LoginAct.class).setup();
        com.norrefen.bluetooth.ui.LoginAct login = c.get();
        ((TextView) login.findViewById(R.id.action_bar_edit_text)).setText(mobile);
        ((TextView) login.findViewById(R.id.password_edit_text)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        idle(1000);
        assertTrue(login.isFinishing());
        c.pause().stop().destroy();
        mainScreen.resume();
        idle(100);
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if ((id == 0 || v.getId() == id) && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Lets real threads (RxJava's io scheduler, the stand-in server) run, then the main looper's clock. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
