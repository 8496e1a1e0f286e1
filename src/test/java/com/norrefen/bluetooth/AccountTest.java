/*
 * Each test first calls startApp, which waits for the back-end key to reach PrefsUtil, and then
 * walks the screens as a user would. open() runs a starter and builds the activity from the intent
 * it queued. type and clickText fill fields and press views by their text. waitFor polls a
 * condition while moving the main looper and letting real threads run. SMS codes are read back
 * from StandInServer.smsCode. Results are checked in the UI, in the latest toast, or in the Token
 * and MOBILE preferences. NEXT keeps accounts unique, and HttpClientManager's static builder is
 * reset before the first test and after each one.
 */
package com.norrefen.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.CancellationAccountAct;
import com.norrefen.bluetooth.ui.CancellationAccountConfirmAct;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.ModifyUserInfoAct;
import com.norrefen.bluetooth.ui.PersonalCenterAct;
import com.norrefen.bluetooth.ui.RegisterAct;
import com.norrefen.bluetooth.ui.ResetPasswordNextActivity;
import com.norrefen.bluetooth.ui.RestorePasswordAct;
import com.norrefen.bluetooth.ui.UserAgreementAct;
import com.norrefen.bluetooth.ui.widget.verification.VerificationCodeView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.language.LanguageItem;
import language.LanguageManager;
import net.garrobex.HttpClientManager;
import okhttp3.OkHttpClient;
import prefs.PrefsUtil;
import server.StandInServer;

/**
 * The account jobs as a new user does them against the stand-in back end: register, log in, the
 * profile, the real name, a password reset, cancelling the account, the language and the agreement
 * pages; and the screens refusing an empty field or a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Seeded from the clock so each run starts at a different number, and incrementAndGet gives
     * every account its own number; with 43, the phone format yields 13900000043.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /**
     * Runs once for the class: StandIns.server() is called before any test, and the builder is
     * emptied before the first AppContext adds its interceptors.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
        newProcessHttpClient();
    }

    @After
    public void endProcess() throws Exception {
        // Empties the builder again so the next test's AppContext starts with no interceptors.
        newProcessHttpClient();
    }

    /**
     * Robolectric makes a new AppContext for each test but keeps static fields, so the app's one
     * shared OkHttp builder (HttpClientManager) would collect every AppContext's interceptors and
     * sign each request twice. A process builds it once: start it empty before each AppContext.
     */
    private static void newProcessHttpClient() throws Exception {
        // The private static field clientBuilder is replaced by reflection; if it is renamed in
        // HttpClientManager, every test fails here with NoSuchFieldException.
        Field builder = HttpClientManager.class.getDeclaredField("clientBuilder");
        builder.setAccessible(true);
        builder.set(null, new OkHttpClient.Builder());
    }

    @Test
    public void registersWithTheSmsCodeInChinaAndIsLoggedIn() throws Exception {
        startApp();
        // Building AppStart puts up the privacy dialog that agreePrivacy(null) then accepts.
        Robolectric.buildActivity(AppStart.class).setup(); // the program's start: consent given
        agreePrivacy(null);
        chinese();
        String phone = String.format("139%08d", NEXT.incrementAndGet());
        Activity login = open(() -> LoginAct.launch(caller()));
        type(login, R.id.action_bar_edit_text, phone);
        // The register link carries the typed number over, so the sign-up screen opens with it
        // filled in.
        Activity register = open(() -> login.findViewById(R.id.register_text).performClick());
        assertEquals(phone, text(register, R.id.phoneEdit));

        register.findViewById(R.id.sendCodeText).performClick();
        // Sending the code puts up the privacy dialog on the sign-up screen; after accepting it,
        // the agreement box is ticked, as the assertion below checks.
        agreePrivacy(register);
        // waitFor keeps polling while smsCode returns null for this number.
        String code = waitFor(() -> StandInServer.smsCode(phone));
        assertTrue(((CheckBox) register.findViewById(R.id.cbAgree)).isChecked());
        ((VerificationCodeView) register.findViewById(R.id.codeView)).getEditText().setText(code);
        type(register, R.id.passwordEdit, "secret1");
        type(register, R.id.referralEdit, "A1");
        register.findViewById(R.id.submitButton).performClick();

        // The sign-up screen finishing marks success; the account must then be stored as MOBILE
        // and USER_NAME with a non-empty Token.
        waitFor(() -> register.isFinishing() ? true : null);
        assertEquals(phone, PrefsUtil.getString("MOBILE", ""));
        assertTrue(PrefsUtil.getString("Token", "").length() > 0);
        assertEquals(phone, PrefsUtil.getString("USER_NAME", ""));
    }

    @Test
    public void registrationRefusesAWrongCode() throws Exception {
        startApp();
        chinese();
        String phone = String.format("139%08d", NEXT.incrementAndGet());
        Activity register = open(() -> RegisterAct.start(caller(), phone));
        register.findViewById(R.id.sendCodeText).performClick();
        agreePrivacy(register);
        String code = waitFor(() -> StandInServer.smsCode(phone));
        VerificationCodeView codeView = register.findViewById(R.id.codeView);
        // Picks a code that cannot match: a real code of 000000 is answered with 111111, and any
        // other code with 000000.
        codeView.getEditText().setText(code.equals("000000") ? "111111" : "000000");
        type(register, R.id.passwordEdit, "secret1");
        type(register, R.id.referralEdit, "A1");
        register.findViewById(R.id.submitButton).performClick();

        // The refusal appears as visible text on the screen; afterwards the code field is empty
        // and no token is stored.
        waitFor(() -> visibleText(register, "wrong verification code<13>") ? true : null);
        assertEquals("", codeView.getInputContent());
        assertEquals("", PrefsUtil.getString("Token", ""));
    }

    @Test
    public void logsInSeesTheProfileAndChangesTheRealName() throws Exception {
        startApp();
        String email = newAccount("secret1");
        logIn(email, "secret1");

        Activity profile = open(() -> PersonalCenterAct.launch(caller()));
        assertEquals(email, text(profile, R.id.et_mobile));
        // The real-name edit icon opens the edit screen. Saving brings up a confirm dialog, whose
        // button is pressed by its text once it shows.
        Activity modify = open(() -> profile.findViewById(R.id.iv_update_real_name).performClick());
        type(modify, R.id.edit_text_input, "Ada Lovelace");
        modify.findViewById(R.id.btn_save).performClick();
        waitFor(() -> clickText(modify, modify.getString(R.string.confirm)) ? true : null);
        assertTrue(modify.isFinishing());

        // A fresh profile screen shows the saved name after a colon and a space.
        Activity again = open(() -> PersonalCenterAct.launch(caller()));
        assertTrue(text(again, R.id.tv_real_name).endsWith(": Ada Lovelace"));
    }

    @Test
    public void loginAndRealNameRefuseEmptyFields() throws Exception {
        startApp();
        Activity login = open(() -> LoginAct.launch(caller()));
        // With an empty account, the login screen sets an error on the field itself.
        type(login, R.id.action_bar_edit_text, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.input_your_account),
                ((EditText) login.findViewById(R.id.action_bar_edit_text)).getError().toString());

        Activity modify = open(() -> ModifyUserInfoAct.launch(caller()));
        // A single space counts as empty; idle gives the toast time to be posted before it is
        // read.
        type(modify, R.id.edit_text_input, " ");
        modify.findViewById(R.id.btn_save).performClick();
        idle(100);
        assertEquals(modify.getString(R.string.customer_username) + modify.getString(R.string.can_not_be_empty),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetsThePasswordWithACodeAndLogsInWithTheNewOne() throws Exception {
        startApp();
        String email = newAccount("secret1");
        Activity login = open(() -> LoginAct.launch(caller()));
        type(login, R.id.action_bar_edit_text, email);
        // The account typed on the login screen is carried over to the restore screen.
        Activity restore = open(() -> login.findViewById(R.id.forgot_password_text).performClick());
        assertEquals(email, text(restore, R.id.input_phone));
        // Pressing the countdown text sends the code.
        restore.findViewById(R.id.text_countdown).performClick();
        String code = waitFor(() -> StandInServer.smsCode(email));
        ((VerificationCodeView) restore.findViewById(R.id.verification_code)).getEditText().setText(code);
        Activity next = open(() -> restore.findViewById(R.id.button_next).performClick());
        assertTrue(next instanceof ResetPasswordNextActivity);
        type(next, R.id.input_newPassword, "newpass2");
        type(next, R.id.input_confirmPassword, "newpass2");
        // Confirming the new password leads back to the login screen, filled in with the same
        // account.
        Activity again = open(() -> clickText(next, next.getString(R.string.confirm)));
        assertTrue(again instanceof LoginAct);
        assertEquals(email, text(again, R.id.action_bar_edit_text));

        ((EditText) again.findViewById(R.id.password_edit_text)).setText("secret1");
        // The old password is now refused with the password_error toast, and only then is the new
        // one used to log in.
        again.findViewById(R.id.btn_login).performClick();
        waitFor(() -> again.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        logIn(email, "newpass2");
    }

    @Test
    public void cancelsTheAccountAfterACodeThenLoginFails() throws Exception {
        startApp();
        String email = newAccount("secret1");
        logIn(email, "secret1");
        Activity profile = open(() -> PersonalCenterAct.launch(caller()));
        Activity cancel = open(() -> profile.findViewById(R.id.rl_cancellation).performClick());
        assertTrue(cancel instanceof CancellationAccountAct);
        ((CheckBox) cancel.findViewById(R.id.id_0467)).setChecked(true);
        // With id_0467 ticked, id_00da goes on to the confirm screen, which shows the account.
        Activity confirm = open(() -> cancel.findViewById(R.id.id_00da).performClick());
        assertTrue(confirm instanceof CancellationAccountConfirmAct);
        assertEquals(email, text(confirm, R.id.id_0235));

        confirm.findViewById(R.id.id_0765).performClick();
        String code = waitFor(() -> StandInServer.smsCode(email));
        VerificationCodeView codeView = confirm.findViewById(R.id.id_082a);
        // A leading x makes the code wrong, so the first write-off attempt must end in the refusal
        // toast.
        codeView.getEditText().setText("x" + code);
        clickText(confirm, confirm.getString(R.string.txt_account_write_off));
        waitFor(() -> "wrong verification code<13>".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The right code then finishes the screen and clears the stored token.
        codeView.getEditText().setText(code);
        clickText(confirm, confirm.getString(R.string.txt_account_write_off));
        waitFor(() -> confirm.isFinishing() ? true : null);
        assertEquals("", PrefsUtil.getString("Token", ""));

        Activity login = open(() -> LoginAct.launch(caller()));
        type(login, R.id.action_bar_edit_text, email);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The cancelled account can no longer log in, and the refusal toast reports it as not
        // found.
        waitFor(() -> "account not found<12>".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals("", PrefsUtil.getString("Token", ""));
    }

    @Test
    public void switchingTheLanguageRestartsTheAppInIt() throws Exception {
        startApp();
        Activity languages = open(() -> LanguageSwitchAct.start(caller(), false));
        ListView list = languages.findViewById(R.id.list_language);
        // Searches the list for the entry whose language and country join to zh_CN, then clicks it
        // as a user tap would.
        int zh = 0;
        while (!"zh_CN".equals(((LanguageItem) list.getItemAtPosition(zh)).getLanguage() + "_"
                + ((LanguageItem) list.getItemAtPosition(zh)).getCountry())) {
            zh++;
        }
        list.performItemClick(list.getChildAt(zh), zh, list.getItemIdAtPosition(zh));
        // A dialog follows the choice; the button carrying that resource's text is pressed once it
        // shows.
        waitFor(() -> clickText(languages, languages.getString(2131821411)) ? true : null);

        // The restart goes through ProcessPhoenix, whose intent carries the screens to start under
        // phoenix_restart_intents, with AppStart first.
        Intent phoenix = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        ArrayList<Intent> restart = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(AppStart.class.getName(), restart.get(0).getComponent().getClassName());
        // The app language reads back as Simplified Chinese, and AppStart built from the first
        // restart intent runs with zh resources.
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageManager.getAppLanguage(app()));
        AppStart start = Robolectric.buildActivity(AppStart.class, restart.get(0)).setup().get();
        assertEquals("zh", start.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void agreementPagesLoadFromTheServer() throws Exception {
        startApp();
        // Checks both the user agreement and the write-off agreement.
        for (UserAgreementAct.ViewType type : new UserAgreementAct.ViewType[] {
                UserAgreementAct.ViewType.UserAgreement, UserAgreementAct.ViewType.WriteOff}) {
            Activity page = open(() -> UserAgreementAct.start(caller(), type));
            // The page's WebView is the first child of webviewContainer; its last loaded URL must
            // start with the server's address and end in .html.
            WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webviewContainer)).getChildAt(0);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(StandIns.server().address() + "/"));
            assertTrue(url, url.endsWith(".html"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new install has no key for the back end: the start's own key request stops at a blank field
     * name, so the first request is refused with code 15, on which the app fetches the key. This
     * posts that event as the refused request does and waits for the key.
     */
    private static void startApp() throws Exception {
        // waitFor keeps polling while ENCODE_KEY is empty; if the key is never stored, the test
        // ends with timed out.
        BaseEvents.ReGetSecretKey.sendEvent();
        waitFor(() -> PrefsUtil.getString("ENCODE_KEY", "").isEmpty() ? null : true);
    }

    /** The screen the starters are called from (the main screen's place). */
    private static Activity caller() {
        // Built directly by Robolectric, so it adds nothing to the started-activity queue that
        // open() reads.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void chinese() {
        // Set before the sign-up screen opens; the tests that call it go through the SMS-code
        // sign-up.
        LanguageManager.setAppLanguage(app(), Locale.SIMPLIFIED_CHINESE);
    }

    /** An e-mail account made through the sign-up screen (outside China it asks for no code). */
    private String newAccount(String password) throws Exception {
        String email = "user" + NEXT.incrementAndGet() + "@mail.example";
        Activity register = open(() -> RegisterAct.start(caller(), email));
        ((CheckBox) register.findViewById(R.id.cbAgree)).setChecked(true);
        agreePrivacy(register);
        type(register, R.id.passwordEdit, password);
        register.findViewById(R.id.submitButton).performClick();
        // A non-empty Token shows that sign-up finished and logged the account in.
        waitFor(() -> PrefsUtil.getString("Token", "").isEmpty() ? null : true);
        AppContext.getAppInstance().clearLoginInfo(); // signed out, as after a logout
        return email;
    }

    private void logIn(String account, String password) throws Exception {
        Activity login = open(() -> LoginAct.launch(caller()));
        type(login, R.id.action_bar_edit_text, account);
        ((EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks success; the account must then be stored as MOBILE with
        // a token.
        waitFor(() -> login.isFinishing() ? true : null);
        assertEquals(account, PrefsUtil.getString("MOBILE", ""));
        assertTrue(PrefsUtil.getString("Token", "").length() > 0);
    }

    private static void agreePrivacy(Activity activity) throws Exception {
        // Waits until the latest dialog is showing and returns its privacy_agree view; after the
        // click, idle runs whatever the click posted.
        View agree = waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d.findViewById(R.id.privacy_agree) : null;
        });
        agree.performClick();
        idle(100);
    }

    /** Runs the caller's starter, then creates the activity it started with the started intent. */
    private static Activity open(Runnable starter) throws Exception {
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains the
        // queue until it returns null.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens started before this step are not followed
        }
        starter.run();
        // The starter may queue its intent only after a request returns, so open() waits for the
        // intent.
        Intent intent = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume; idle then runs what those
        // steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visibleText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static boolean clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        // performClick returns false for a view with no click listener, which makes waitFor
        // callers try again.
        return v != null && v.performClick();
    }

    private static View find(View v, String text) {
        // Searches depth-first in child order and matches only shown TextViews whose whole text
        // equals the given text; buttons match too, since they are TextViews.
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

    /** Drives the main looper (the HTTP client and the server run on real threads) until a value comes, 10 s at most. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // Each round sleeps 50 ms of real time and advances the looper by 100 ms, so 200 rounds
        // give the 10 s of real waiting before timed out.
        for (int i = 0; i < 200; i++) {
            T v = value.call();
            if (v != null) {
                return v;
            }
            idle(100);
        }
        throw new AssertionError("timed out");
    }

    private static void idle(long millis) throws InterruptedException {
        // The real sleep lets the HTTP and server threads make progress; idleFor then advances the
        // main looper's clock and runs the tasks that fall due, such as posted results and delayed
        // toasts.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
