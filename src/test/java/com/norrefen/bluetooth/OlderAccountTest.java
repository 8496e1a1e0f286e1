package com.norrefen.bluetooth;

import static com.norrefen.bluetooth.BleLinks.idle;
import static com.norrefen.bluetooth.BleLinks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.common.UpdateManager;
import com.norrefen.bluetooth.newui.MainTabAct;
import com.norrefen.bluetooth.ui.LoginAct;
import com.norrefen.bluetooth.ui.RegisterActivity;
import com.norrefen.bluetooth.ui.RegisterPersonalInfoNextAct;
import com.norrefen.bluetooth.ui.ResetPasswordNextActivity;
import com.norrefen.bluetooth.ui.RestorePasswordActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import language.LanguageManager;
import prefs.PrefsUtil;
import server.StandInServer;

/**
 * The older account screens (RegisterActivity, RestorePasswordActivity, which the manifest joins to
 * the host) and the older app update check (common.UpdateManager) against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {
    /**
     * Seeded from the clock so that separate runs are likely to use different accounts on the
     * server, and incremented per account within a run; for example 123457 formats as
     * "13800123457", since %08d pads the number to eight digits after "138".
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /**
     * Set in setUp for each test and used as the context for intents and for the started()
     * lookups.
     */
    private Application app;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.server();
    }

    @Before
    public void setUp() throws Exception {
        // A new client for each test, so state left in the previous one does not carry over.
        BleLinks.freshHttpClient();
        // NoDoubleUtils keeps its last-tap times in statics on Robolectric's clock, which starts anew
        // each test: a test is one process, so they start at zero.
        for (java.lang.reflect.Field f : com.norrefen.bluetooth.utils.NoDoubleUtils.class.getDeclaredFields()) {
            if (f.getName().startsWith("lastClickTime")) {
                f.setAccessible(true);
                // The fields are static, so the receiver is null, and setLong requires them to be
                // long-typed (or wider).
                f.setLong(null, 0);
            }
        }
        app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        // a new install has no key yet: the refused first request makes the app fetch it
        AppContext.getAppInstance().sendEvent(new BaseEvents.ReGetSecretKey());
        // Polls until the fetched IV is saved; a request sent before then would be made without
        // the key.
        assertTrue(waitFor(() -> !PrefsUtil.getString("ENCODE_IV", "").isEmpty()));
    }

    @Test
    public void registersWithTheSmsCodeAndOpensTheMainScreen() throws Exception {
        // Set before any screen is built, so every screen starts in Simplified Chinese.
        LanguageManager.setAppLanguage(app, Locale.SIMPLIFIED_CHINESE);
        // A fresh phone number for each run, so the server sees a new registration.
        String phone = String.format("138%08d", NEXT.incrementAndGet());
        Activity info = personalInfo(phone, "secret1");
        info.findViewById(R.id.send_code).performClick();
        // The server records the code it would text; waiting for it shows the send request
        // arrived.
        assertTrue(waitFor(() -> StandInServer.smsCode(phone) != null));
        type(info, R.id.verify_code_editText, StandInServer.smsCode(phone));
        type(info, R.id.invite_code_editText, "A1");
        info.findViewById(R.id.submit_button).performClick();

        assertTrue(waitFor(info::isFinishing));
        assertEquals(phone, PrefsUtil.getString("MOBILE", ""));
        assertFalse(PrefsUtil.getString("Token", "").isEmpty());
        assertEquals("secret1", PrefsUtil.getString("USER_PASSWORD", ""));
        started(MainTabAct.class);
    }

    @Test
    public void registrationRefusesAWrongCode() throws Exception {
        LanguageManager.setAppLanguage(app, Locale.SIMPLIFIED_CHINESE);
        String phone = String.format("138%08d", NEXT.incrementAndGet());
        Activity info = personalInfo(phone, "secret1");
        info.findViewById(R.id.send_code).performClick();
        assertTrue(waitFor(() -> StandInServer.smsCode(phone) != null));
        // Picks a code that cannot match: "111111" if the real code happens to be "000000",
        // otherwise "000000".
        type(info, R.id.verify_code_editText, StandInServer.smsCode(phone).equals("000000") ? "111111" : "000000");
        type(info, R.id.invite_code_editText, "A1");
        info.findViewById(R.id.submit_button).performClick();

        // The exact toast text for the refusal, waited for because the reply comes in
        // asynchronously.
        assertTrue(waitFor(() -> "wrong verification code<13>".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(info.isFinishing());
        // An empty token under the empty default means no login was saved.
        assertEquals("", PrefsUtil.getString("Token", ""));
    }

    @Test
    public void resetsThePasswordWithACodeAndLogsInWithTheNewOne() throws Exception {
        String email = "old" + NEXT.incrementAndGet() + "@mail.example";
        // The account is an email address, so no SMS code is entered before submitting.
        Activity info = personalInfo(email, "secret1"); // outside China the form asks for no code
        info.findViewById(R.id.submit_button).performClick();
        assertTrue(waitFor(() -> !PrefsUtil.getString("Token", "").isEmpty()));
        // The login state is cleared once the account exists, so the reset flow starts logged out.
        AppContext.getAppInstance().clearLoginInfo();

        Intent start = new Intent(app, RestorePasswordActivity.class)
                .putExtra(RestorePasswordActivity.EXTRA_INFO_PHONE_OR_EMAIL, email);
        Activity restore = Robolectric.buildActivity(RestorePasswordActivity.class, start).setup().get();
        // The address handed in through the extra fills the email field before anything is typed.
        assertEquals(email, ((EditText) restore.findViewById(R.id.et_email)).getText().toString());
        restore.findViewById(R.id.tv_sendvalidate).performClick();
        assertTrue(waitFor(() -> StandInServer.smsCode(email) != null));
        type(restore, R.id.et_verifycode, StandInServer.smsCode(email));
        restore.findViewById(R.id.button_next).performClick();
        Intent next = started(ResetPasswordNextActivity.class);
        Activity reset = Robolectric.buildActivity(ResetPasswordNextActivity.class, next).setup().get();
        type(reset, R.id.input_newPassword, "newpass2");
        type(reset, R.id.input_confirmPassword, "newpass2");
        // The confirm button is found by its visible text rather than by an id.
        withText(reset.getWindow().getDecorView(), reset.getString(R.string.confirm)).performClick();

        // started() skips any other screens launched in between until the login screen's intent
        // appears.
        Activity login = Robolectric.buildActivity(LoginAct.class, started(LoginAct.class)).setup().get();
        // The login screen arrives already filled in with the account that was reset.
        assertEquals(email, ((EditText) login.findViewById(R.id.action_bar_edit_text)).getText().toString());
        type(login, R.id.password_edit_text, "newpass2");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(email, PrefsUtil.getString("MOBILE", ""));
        assertFalse(PrefsUtil.getString("Token", "").isEmpty());
    }

    /**
     * Nothing in the build calls the older UpdateManager: a screen calls its check as the older
     * home screens did. It finds 99.0 on the server and shows its notes; "update now" downloads the
     * package into the external cache's update folder. The main looper waits meanwhile, so the
     * install check, which runs on it, has not yet looked at the file.
     */
    @Test
    public void olderUpdateCheckFindsANewerVersionAndStartsTheDownload() throws Exception {
        // Marks external storage as mounted before the download writes into the external cache
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // UPDATESTATEOTHER and the true flag are passed exactly as the older home screens passed
        // them.
        UpdateManager.getUpdateManager().checkAppUpdate(host, null, true, null, UpdateManager.UPDATESTATEOTHER);
        assertTrue(waitFor(() -> UpdateManager.noticeDialog != null && UpdateManager.noticeDialog.isShowing()));
        View dialog = UpdateManager.noticeDialog.getWindow().getDecorView();
        assertTrue(withText(dialog, "Stand-in release for update tests.").isShown());
        withText(dialog, host.getString(R.string.button_update_now)).performClick();
        File apk = new File(host.getExternalCacheDir(), "update/zsBleApp_99.0.apk");
        // The download runs off the main thread, so this polls in real time, up to 100 × 50 ms = 5
        // s.
        for (int i = 0; i < 100 && !apk.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(apk.getPath(), apk.exists());
        assertEquals("stand-in application package 99.0\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Only now is the main looper run, so the install check and its toast happen after the
        // file is complete.
        idle(200);
        assertEquals(host.getString(R.string.show_show_status_bar), ShadowToast.getTextOfLatestToast());
        assertFalse(UpdateManager.noticeDialog.isShowing());
    }

    @Test
    public void olderUpdateCheckWithNoNewerVersionSaysSo() throws Exception {
        // Sets the installed version name to 99.0, the same as the server's, so the check finds
        // nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "99.0";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getUpdateManager().checkAppUpdate(host, null, true, null, UpdateManager.UPDATESTATEOTHER);
        String latest = host.getString(R.string.update_the_latest_version);
        assertTrue(waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The sign-up's first screen, started as the host does, handing account and password on. */
    private Activity personalInfo(String account, String password) throws Exception {
        // Started as the host starts it, with a plain explicit intent and no extras.
        Activity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        type(register, R.id.et_email, account);
        type(register, R.id.et_password, password);
        register.findViewById(R.id.btn_register).performClick();
        Intent next = started(RegisterPersonalInfoNextAct.class);
        // The account is handed on under the "phone" extra even when it is an email address.
        assertEquals(account, next.getStringExtra("phone"));
        return Robolectric.buildActivity(RegisterPersonalInfoNextAct.class, next).setup().get();
    }

    /**
     * Takes started intents one at a time and discards those for other classes. It idles 100 ms
     * only when none is queued, so 100 rounds allow about 10 s of waiting at most before it
     * throws.
     */
    private Intent started(Class<? extends Activity> cls) throws Exception {
        for (int i = 0; i < 100; i++) {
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View withText(View v, String text) {
        // contentEquals compares characters, so spanned text also matches plain text with the same
        // characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order, so the first match wins when two views show the
            // same text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches, so a caller that clicks the result fails with a
        // NullPointerException.
        return null;
    }
}
