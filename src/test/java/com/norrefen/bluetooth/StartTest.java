package com.norrefen.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.AppStart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsUtil;

/**
 * The program's start: Robolectric creates AppContext from the manifest, the launcher AppStart shows
 * the privacy consent to a first-time user, and accepting it leads to the main screen. Each screen
 * reached is written to target/start/ as a PNG and a text dump of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * The start.dir system property can override the default directory.
     */
    private static final File OUT = new File(System.getProperty("start.dir", "target/start"));
    /**
     * Numbers the files of one test in order. JUnit 4 makes a fresh instance for each test method,
     * so the prefix starts again at 01 in every test.
     */
    private int shot;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
        OUT.mkdirs();
    }

    @Test
    public void firstStartAcceptsPrivacyAndOpensMainScreen() throws Exception {
        // Confirms that Robolectric used the manifest's application class rather than a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        ActivityController<AppStart> start = Robolectric.buildActivity(AppStart.class).setup();
        Dialog consent = waitForDialog(start.get());
        record("first-start-privacy", start.get(), consent);

        consent.findViewById(R.id.privacy_agree).performClick();
        // The click only posts work to the main looper; the settings and the started intent exist
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefsUtil.getBoolean("PRIVATE_HINT_VIEW", false));
        assertFalse(PrefsUtil.getString("PRIVATE_AGREE_DATE", "").isEmpty());
        // This pops the intent from the queue, so a second call would not return it again.
        Intent main = shadowOf(start.get().getApplication()).getNextStartedActivity();
        assertNotNull(main);
        openMain(main, "main-after-consent");
    }

    @Test
    public void refusingPrivacyClosesTheAppAndStoresTheChoice() throws Exception {
        ActivityController<AppStart> start = Robolectric.buildActivity(AppStart.class).setup();
        Dialog consent = waitForDialog(start.get());
        consent.findViewById(R.id.privacy_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default here is true, so the assertion passes only if false was actually written,
        // not merely because the key is absent.
        assertFalse(PrefsUtil.getBoolean("PRIVATE_HINT_VIEW", true));
        assertTrue(start.get().isFinishing());
        // Null shows that refusing started no activity at all.
        assertNull(shadowOf(start.get().getApplication()).getNextStartedActivity());
    }

    @Test
    public void secondStartGoesStraightToTheMainScreen() throws Exception {
        ActivityController<AppStart> first = Robolectric.buildActivity(AppStart.class).setup();
        waitForDialog(first.get()).findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without this, the second launch's wait would pick up the main-screen intent left by the
        // first launch.
        shadowOf(first.get().getApplication()).clearNextStartedActivities();

        ActivityController<AppStart> second = Robolectric.buildActivity(AppStart.class).setup();
        Intent main = waitForStartedActivity(second.get());
        // The latest dialog may still be the first launch's consent dialog, now closed, so only a
        // showing dialog counts as a failure.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown != null && shown.isShowing());
        record("second-start", second.get(), null);
        assertNotNull(main);
    }

    private void openMain(Intent main, String name) throws Exception {
        // The class named in the intent must be on the test classpath, or Class.forName throws.
        Class<?> cls = Class.forName(main.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, main).setup();
        idle(1000);
        record(name, c.get(), null);
    }

    private Dialog waitForDialog(Activity activity) throws Exception {
        // Gives up after 200 rounds: about 20 s of looper time and 4 s of real sleep.
        for (int i = 0; i < 200; i++) {
            idle(100);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no privacy dialog on " + activity);
    }

    private Intent waitForStartedActivity(Activity activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle(100);
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("nothing started from " + activity);
    }

    /** Lets real threads (RxJava's io scheduler, the stand-in server) run, then the main looper's clock. */
    private void idle(long millis) throws InterruptedException {
        // The real sleep lets background threads post their results; the looper clock then moves
        // forward so posted and delayed tasks run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void record(String name, Activity activity, Dialog dialog) throws Exception {
        // For example, the first call in a test with "first-start-privacy" gives
        // "01-first-start-privacy".
        String base = String.format("%02d-%s", ++shot, name);
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View screen = activity.getWindow().getDecorView();
        // A view that has not been laid out has size 0, and Bitmap.createBitmap rejects a width or
        // height of zero.
        int w = Math.max(screen.getWidth(), 1), h = Math.max(screen.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // Centres the dialog over the screen. At w360dp xhdpi the screen is 720 px wide, so a
            // 600 px dialog is shifted right by (720 - 600) / 2 = 60 px.
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(OUT, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter dump = new PrintWriter(new File(OUT, base + ".txt"), "UTF-8")) {
            // The dump starts with the activity class and marks captures that include a dialog.
            dump.println(activity.getClass().getName() + (dialog != null ? " + dialog" : ""));
            dumpViews(screen, "", dump);
            if (dialog != null) {
                dumpViews(root, "", dump);
            }
        }
    }

    private static void dumpViews(View v, String indent, PrintWriter out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have View.NO_ID (-1), so they get no name.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dumpViews(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String safeName(View v) {
        try {
            // Ids that do not come from resources, such as generated ones, make the lookup throw;
            // the view is then listed without a name.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
