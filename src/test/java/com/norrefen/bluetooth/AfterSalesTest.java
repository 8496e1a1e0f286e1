/*
 * Drives the after-sales screens end to end under Robolectric, against a server that
 * StandIns.server() starts once per class. On its first run, logIn registers one account and keeps
 * it in a static session. Before each test, logIn writes that account's token, uid and mobile into
 * PrefsUtil, so every test acts as the same user. Screens are opened through start and follow,
 * which record each ActivityController in screens. The back helper then destroys a finished screen
 * and resumes the one below it, and closeScreens tears down whatever is left after each test.
 * DialogX dialogs and menus are found as views in the activity's decor view, and idle mixes real
 * sleeps with main-looper time so replies from other threads can arrive.
 */
package com.norrefen.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import com.norrefen.base.BaseVar;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import app.sale.net.SaleApi;
import com.norrefen.bluetooth.ui.SaleServiceENAct;
import com.norrefen.bluetooth.ui.SaleServiceENevaluateListAct;
import com.norrefen.bluetooth.ui.SaleServiceEvaluateTabAct;
import com.norrefen.bluetooth.ui.widget.dialog.EvaluateFragmentDialog;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.AfterServiceAct;
import com.norrefen.bluetooth.ui.SaleServiceListAct;
import com.norrefen.bluetooth.ui.SaleServiceOrderAct;
import com.norrefen.bluetooth.ui.city.CityPickerActivity;
import com.norrefen.bluetooth.ui.city.CityPopup;
import com.norrefen.bluetooth.ui.widget.AfterSaleServiceItemView;
import com.norrefen.bluetooth.utils.WorkOrderUtils;
import org.robolectric.shadows.ShadowApplication;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import crypto.CryptoManager;
import prefs.PrefsUtil;
import server.StandInServer;

/** After-sales service: contacts, service orders and evaluations, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test, so the registration in logIn has a server to call.
        StandIns.server();
    }

    /**
     * Static so registration happens only on the first logIn; every later test reuses its token,
     * uid and mobile. It is null until that first call succeeds.
     */
    private static JSONObject session;

    /** One account for the class (registered through the app's own API), logged in before each test. */
    @Before
    public void logIn() {
        // Only the first test registers an account; later tests skip straight to rewriting the
        // prefs.
        if (session == null) {
            // Builds "139" plus eight zero-padded digits from nanoTime in microseconds mod
            // 100000000. For example, 1234 microseconds gives 13900001234, so repeated runs rarely
            // reuse a number.
            String mobile = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
            UserApiService api = ApiClient.create(UserApiService.class);
            // The key and iv from secretKey are put on the shared CryptoManager before the SMS and
            // registration calls are made.
            JSONObject key = JSON.parseObject(api.secretKey().blockingFirst().getData());
            CryptoManager.getInstance().setKey(key.getString("key"));
            CryptoManager.getInstance().setIv(key.getString("iv"));
            // Asks for a code of kind "reg" for this mobile with country code 86;
            // StandInServer.smsCode then returns that code so reg can be completed directly.
            api.smscode(mobile, "86", "reg").blockingFirst();
            // The data returned by reg must carry token, uid and mobile, which are read below.
            // blockingFirst makes each call synchronous, so a failed call throws and fails the
            // test.
            session = JSON.parseObject(api.reg("Tester", "pass1234", mobile, "", "", "", "",
                    StandInServer.smsCode(mobile), "", "en", "").blockingFirst().getData());
        }
        // Initialised on every test with the current Robolectric application before the keys are
        // written.
        PrefsUtil.init(RuntimeEnvironment.getApplication());
        PrefsUtil.putString("Token", session.getString("token"));
        PrefsUtil.putString("UID", session.getString("uid"));
        // UID and MOBILE are also read back by the tests themselves, for order payloads and for
        // the expected phone on the detail screen.
        PrefsUtil.putString("MOBILE", session.getString("mobile"));
    }

    @Test
    public void contactsAreShownAndOneIsCopied() throws Exception {
        // start returns only after setup and a 500 ms idle, so the grid adapter is already filled.
        AfterServiceAct act = start(AfterServiceAct.class, new Intent());
        GridView grid = act.findViewById(R.id.rc_intelligent_customerService);
        assertEquals(11, grid.getAdapter().getCount());
        // getView(2, null, grid) inflates a fresh row for position 2 to read its label, and the
        // same kind of view is passed to performItemClick so the listener sees position 2.
        String label = ((TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.label)).getText().toString();
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idle(300);
        // The tapped label must be on the clipboard and appear in brackets in the dialog tip; the
        // assert message shows the whole tip if it does not.
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(label, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(dialogText(act), dialogText(act).contains("[" + label + "]"));
    }


    @Test
    public void orderIsCreatedListedEditedAndWithdrawn() throws Exception {
        AfterServiceAct hub = start(AfterServiceAct.class, new Intent());
        // The hub's sale-service row starts the list screen, and follow opens it from the recorded
        // intent.
        hub.findViewById(R.id.rl_sale_service).performClick();
        SaleServiceListAct list = follow(hub);
        list.findViewById(R.id.addSlip).performClick();
        SaleServiceOrderAct order = follow(list);
        clickDialogButton(order, true);                       // use the login mobile as contact

        tap(order, R.id.item_product);
        Activity products = follow(order);
        RecyclerView rv = products.findViewById(R.id.recybule);
        // Picking the first product must make that screen finish itself, because back asserts
        // isFinishing.
        clickRow(rv, 0);
        back(products, order);

        tap(order, R.id.item_reason);
        Activity reasons = follow(order);
        RecyclerView groups = reasons.findViewById(R.id.recyclerView);
        // The first group is tapped before its nested simple_rv is read, and then two reasons in
        // it are picked. The form below shows them joined by a comma in pick order.
        clickRow(groups, 0);
        RecyclerView children = groups.getChildAt(0).findViewById(R.id.simple_rv);
        clickRow(children, 0);
        clickRow(children, 1);
        reasons.findViewById(R.id.save).performClick();
        back(reasons, order);

        tap(order, R.id.item_city);
        CityPickerActivity picker = follow(order);
        ((EditText) picker.findViewById(R.id.et_search)).setText("广州");
        ListView results = picker.findViewById(R.id.result_list_view);
        // The first search result opens a popup, which is read as the application's latest popup
        // window. Its first row completes the city choice.
        shadowOf(results).performItemClick(0);
        idle(500);
        View popup = shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView();
        clickRow(popup.findViewById(R.id.goods_property_rv), 0);
        assertNull(CityPopup.getInstance().popupView); // the shared popup lets go of the picker once closed
        back(picker, order);

        // The process-mode field opens a DialogX menu, whose first option is chosen through
        // clickMenuItem.
        item(order, R.id.item_process_mode).findViewById(R.id.afterSaleItem_process_mode).performClick();
        idle(300);
        clickMenuItem(order, 0);

        // The storage permission is granted before the add-photo tap; the picker intent is then
        // expected as the next activity started for result.
        shadowOf(order.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        RecyclerView pics = order.findViewById(R.id.rv_pictures_list);
        pics.getChildAt(0).findViewById(R.id.app_message_add_photo).performClick();
        idle(200);
        File photo = new File(order.getCacheDir(), "fault.jpg");
        // A small file in the cache directory serves as the chosen picture, and its file Uri is
        // returned as the result data.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        Intent chooser = shadowOf(order).getNextStartedActivityForResult().intent;
        assertNotNull(chooser);
        shadowOf(order).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(200);

        assertEquals("Fusion splicer", text(order, R.id.item_product));
        assertEquals("Does not power on,Battery does not charge", text(order, R.id.item_reason));
        assertEquals("广州市 天河区", text(order, R.id.item_city));
        // Before any pick, position 0 holds the add-photo cell, so the adapter counts one cell
        // beyond the pictures. One chosen photo therefore gives a count of 2, and 2 - 1 = 1.
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.rv_pictures_list)).getAdapter().getItemCount() - 1);

        order.findViewById(R.id.btn_main_submit).performClick();
        idle(1500);
        // After submitting, the success tip must appear within 1500 ms. OK closes it, and the form
        // must then finish for back to pass.
        assertEquals("申请成功", dialogText(order));
        clickDialogButton(order, true);
        back(order, list);

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        clickRow(rows, 0);                                     // the newest order comes first
        // Row 0 can be read here because clickRow has just laid the list out.
        assertEquals("Fusion splicer", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        SaleServiceOrderAct detail = follow(list);
        idle(500);
        // The detail must show the login mobile that was accepted in the contact dialog on the new
        // form.
        assertEquals(PrefsUtil.getString("MOBILE", ""), text(detail, R.id.item_phone));
        assertEquals("Fusion splicer", text(detail, R.id.item_product));

        detail.findViewById(R.id.btn_submit_modify).performClick();
        SaleServiceOrderAct edit = follow(detail);
        idle(500);
        ((EditText) edit.findViewById(R.id.ev_remark)).setText("Arc fails after 5 splices");
        edit.findViewById(R.id.btn_modify_submit).performClick();
        // The first positive click confirms the change; the second, after the tip appears, closes
        // it.
        clickDialogButton(edit, true);
        idle(1000);
        assertEquals("修改完成", dialogText(edit));
        clickDialogButton(edit, true);
        back(edit, detail);
        // After back resumes the detail, its remark field must show the edited text.
        assertEquals("Arc fails after 5 splices", ((EditText) detail.findViewById(R.id.ev_remark)).getText().toString());

        detail.findViewById(R.id.btn_revoke_submit).performClick();
        // Withdrawing follows the same pattern: confirm, wait for the tip, close it, and the
        // detail finishes.
        clickDialogButton(detail, true);
        idle(1000);
        assertEquals("撤回成功", dialogText(detail));
        clickDialogButton(detail, true);
        back(detail, list);
        // clickRow lays the list out again, so child 0 reflects the refreshed data. Its status
        // must contain the name WorkOrderUtils gives to code 9.
        clickRow(rows, 0);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.processStatus)).getText().toString(), ((TextView) rows.getChildAt(0).findViewById(R.id.processStatus)).getText().toString().contains(WorkOrderUtils.getWorkOrderStatusName(9)));
    }


    @Test
    public void orderWithoutContactIsRefused() throws Exception {
        AfterServiceAct hub = start(AfterServiceAct.class, new Intent());
        // Opens a create-type order form directly from the hub with null as the last argument,
        // bypassing the list screen.
        SaleServiceOrderAct.openOrderPage(hub, BaseVar.OrderType.Create, null);
        SaleServiceOrderAct order = follow(hub);
        clickDialogButton(order, false);                      // keep the contact empty
        order.findViewById(R.id.btn_main_submit).performClick();
        idle(500);
        assertEquals("请填写申请人联系方式", dialogText(order));
        // After the refusal tip the form must stay open, so nothing is submitted.
        assertFalse(order.isFinishing());
    }

    @Test
    public void evaluationIsPostedAndListed() throws Exception {
        AfterServiceAct hub = start(AfterServiceAct.class, new Intent());   // fetches the after-sale address and key
        // start38 launches the screen from the hub, and follow picks up its intent.
        SaleServiceENAct.start38(hub);
        SaleServiceENAct en = follow(hub);
        // Pressing back on this screen shows the EvaluateFragmentDialog, which is then looked up
        // by its class name as the fragment tag.
        en.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        // The form's children are taken by position: child 1 is the text field, and child 1 of
        // child 2 is the button that posts the entry.
        ViewGroup form = (ViewGroup) ((DialogFragment) en.getSupportFragmentManager()
                .findFragmentByTag(EvaluateFragmentDialog.class.getName())).getView();
        ((EditText) form.getChildAt(1)).setText("Quick repair, thanks");
        ((ViewGroup) form.getChildAt(2)).getChildAt(1).performClick();
        idle(1000);
        // A DialogX confirmation follows the post, and accepting it must finish the screen.
        clickDialogButton(en, true);
        assertTrue(en.isFinishing());

        SaleServiceENevaluateListAct.start39(en);
        Activity mine = follow(en);
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // Exactly one evaluation is expected in this account's own list.
        assertEquals(1, rows.getAdapter().getItemCount());
        clickRow(rows, 0);
        // Only the end of the row text is compared, so the row may add text in front of the posted
        // words.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_input_content)).getText().toString().endsWith("Quick repair, thanks"));

        SaleServiceEvaluateTabAct tabs = start(SaleServiceEvaluateTabAct.class, new Intent());
        ViewPager pager = tabs.findViewById(R.id.viewpager_main);
        // Page 1 is selected so its fragment builds its view and loads before the lists are read.
        pager.setCurrentItem(1);
        idle(1000);
        // The fragment list order is taken to match the pager pages: index 1 must hold the new
        // evaluation, and index 0 must be empty.
        RecyclerView foreign = tabs.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        RecyclerView domestic = tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        assertEquals(0, domestic.getAdapter().getItemCount());
        assertTrue(foreign.getAdapter().getItemCount() >= 1);
    }


    @Test
    public void refreshedListLoadsMoreWithoutDuplicates() throws Exception {
        AfterServiceAct hub = start(AfterServiceAct.class, new Intent());   // fetches the after-sale address and key
        // Adds 21 orders straight through SaleApi, one more than the 20 rows expected on the first
        // page, so there is always a second page.
        for (int i = 0; i < 21; i++) {
            HashMap<String, String> order = new HashMap<>();
            order.put("team_id", "1");
            order.put("type", "2");
            order.put("customer_id", PrefsUtil.getString("UID", ""));
            // Content is a JSON string inside the form. For i = 3 it is
            // {"phone":"3","order_list":[{"name":"Fiber cleaver"}]}.
            order.put("content", "{\"phone\":\"" + i + "\",\"order_list\":[{\"name\":\"Fiber cleaver\"}]}");
            assertTrue(SaleApi.getInstance().addSaleOrder(order, null).blockingFirst().isOk());
        }
        HashMap<String, String> all = new HashMap<>();
        all.put("customer_id", PrefsUtil.getString("UID", ""));
        all.put("countOfPage", "100");
        // With countOfPage at 100, one query returns every order the account has at this point,
        // including ones made by other tests.
        int total = SaleApi.getInstance().listSaleOrders(all, null).blockingFirst().getList().size();

        hub.findViewById(R.id.rl_sale_service).performClick();
        SaleServiceListAct list = follow(hub);
        // Two refresh events in a row must still leave 20 rows, not 40, so a refresh replaces the
        // list rather than appending to it.
        Events.SaleServiceListRefreshEvent.sendEvent(true);   // as after an order is sent or changed
        idle(500);
        Events.SaleServiceListRefreshEvent.sendEvent(true);
        idle(500);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(20, rows.getAdapter().getItemCount());
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).onNestedScroll(rows, 0, 0, 0, 100);   // scrolled past the end
        idle(1000);
        // The row count must equal the full count, which is possible in one load-more only while
        // the account's orders fit in two pages of 20.
        assertEquals(total, rows.getAdapter().getItemCount());
    }

    @Test
    public void listOpenedOfflineLoadsOnRetry() throws Exception {
        AfterServiceAct hub = start(AfterServiceAct.class, new Intent());   // fetches the after-sale address and key
        HashMap<String, String> order = new HashMap<>();
        order.put("team_id", "1");
        order.put("type", "2");
        order.put("customer_id", PrefsUtil.getString("UID", ""));
        order.put("content", "{\"phone\":\"1\",\"order_list\":[{\"name\":\"Fiber cleaver\"}]}");
        // One order is created first so the list has something to show once the network returns.
        assertTrue(SaleApi.getInstance().addSaleOrder(order, null).blockingFirst().isOk());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting it to null makes the app
        // see no active network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        hub.findViewById(R.id.rl_sale_service).performClick();
        SaleServiceListAct list = follow(hub);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertFalse(rows.isShown());                           // the no-network message instead

        shadowOf(cm).setActiveNetworkInfo(online);
        ViewGroup status = list.findViewById(R.id.statusView);
        // The retry control is taken to be the last child of the status view.
        status.getChildAt(status.getChildCount() - 1).performClick();   // its retry
        idle(1000);
        assertTrue(rows.isShown());
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    // ------------------------------------------------------------------ helpers

    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Screens left open end here, so their pending work does not reach the next test. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : screens.values()) {
            // Screens that back already destroyed are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Lets callbacks posted during teardown run before the next test begins.
        idle(300);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // Sets the component on the intent, whether it is a fresh Intent or one recorded by
        // follow, so its extras reach the new screen.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup takes the activity through create, start and resume before the idle lets its
        // startup requests answer.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.put(c.get(), c);
        idle(500);
        return c.get();
    }

    /** The finished screen goes away and the one below it comes back to the front. */
    private void back(Activity finished, Activity below) throws Exception {
        // The screen must have called finish itself; this helper only completes the lifecycle.
        assertTrue(finished + " still open", finished.isFinishing());
        screens.get(finished).pause().stop().destroy();
        // The screen below was paused by follow, so resuming it here lets it refresh.
        screens.get(below).resume();
        idle(300);
    }

    private <T extends Activity> T follow(Activity from) throws Exception {
        // The source is paused, as a screen would be when another opens on top of it.
        screens.get(from).pause();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }


    private static AfterSaleServiceItemView item(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps an order form row where the form listens: its editor, or its text when the editor is off. */
    private static void tap(Activity a, int id) throws Exception {
        View row = a.findViewById(id);
        View edit = row.findViewById(R.id.afterSaleItem_input_edit);
        (edit.getVisibility() == View.VISIBLE ? edit : row.findViewById(R.id.afterSaleItem_input_edit_view)).performClick();
        // Gives the opened screen or popup time to start before the caller looks for it.
        idle(200);
    }

    private static String text(Activity a, int row) {
        // Reads the same text view that tap falls back to, which is where the form shows a chosen
        // value.
        return ((TextView) a.findViewById(row).findViewById(R.id.afterSaleItem_input_edit_view)).getText().toString();
    }

    private static void clickRow(RecyclerView rv, int position) throws Exception {
        // A layout pass with fixed 1000 by 2000 bounds makes the RecyclerView attach child views.
        // getChildAt only returns rows that are laid out, so a position past what fits gives null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(position).performClick();
        idle(300);
    }

    /** DialogX shows its dialogs as views in the activity's window. */
    private static void clickDialogButton(Activity a, boolean ok) throws Exception {
        // The wait first lets a dialog that was just triggered attach to the decor view.
        idle(300);
        View b = a.getWindow().getDecorView().findViewById(ok ? com.kongzue.dialogx.R.id.btn_selectPositive : com.kongzue.dialogx.R.id.btn_selectNegative);
        // Fails with the activity's name when no DialogX button exists.
        assertNotNull("no dialog on " + a, b);
        b.performClick();
        idle(300);
    }

    private static String dialogText(Activity a) {
        View t = a.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.txt_dialog_tip);
        // Returns null when no tip is showing, so an assertEquals against a string fails plainly
        // instead of throwing.
        return t == null ? null : ((TextView) t).getText().toString();
    }

    private static void clickMenuItem(Activity a, int index) throws Exception {
        idle(1500);   // the menu slides in first and ignores taps while it moves
        ViewGroup box = a.getWindow().getDecorView().findViewById(com.kongzue.dialogx.R.id.box_list);
        // The menu's ListView is taken as the first child of the box_list container.
        ListView menu = box == null ? null : (ListView) box.getChildAt(0);
        assertNotNull("no menu", menu);
        View item = menu.getChildAt(index);
        // The item click sits between a DOWN and a CANCEL touch at y = item top + 5. The list sees
        // a touch start and end around the click, with no UP that would count as a second tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, item.getTop() + 5, 0));
        menu.performItemClick(item, index, menu.getItemIdAtPosition(index));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, item.getTop() + 5, 0));
        idle(300);
    }

    private static void idle(long millis) throws InterruptedException {
        // Works in 50 ms steps, each a real sleep for background replies followed by the same
        // advance of the main looper. Any value rounds up: idle(120) runs 3 steps, or 150 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
