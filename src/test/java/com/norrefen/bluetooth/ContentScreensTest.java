/*
 * Robolectric tests that drive the app's content screens end to end against the HTTP server from
 * StandIns.server(), started once for the class. Before each test the HTTP client is rebuilt and a
 * secret-key fetch is triggered, then the test polls until PrefsUtil holds ENCODE_KEY. Each test
 * launches a screen through its static starter. open() then takes the intent Robolectric recorded
 * and builds that activity. idle() pairs a short real sleep with an advance of the main looper, so
 * background threads and main-thread callbacks both make progress, and every wait loop is capped
 * at a fixed number of idle rounds before it asserts.
 */
package com.norrefen.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.ui.HotProductsAct;
import com.norrefen.bluetooth.ui.PdfViewAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.fileselector.activity.FileFolderActivity;
import com.norrefen.fileselector.activity.FileHomeActivity;
import com.norrefen.fileselector.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util2.FileUtils;
import model.FileItem;
import net.garrobex.HttpClientManager;
import prefs.PrefsUtil;
import server.StandInServer;

/**
 * The content screens against the stand-in server: the shop and its tabs with the top image, a
 * tutorial opened from the study list as a web page and as a PDF, a PDF that fails to download,
 * and two files picked in the file selector.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentScreensTest {
    /**
     * Assigned once for the class and shared by every test; its address() is the base of each file
     * URL handed to a screen.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        server = StandIns.server();
    }

    /**
     * The app builds its HTTP client once per process, but Robolectric makes an AppContext for every
     * test while HttpClientManager's shared builder keeps the earlier interceptors: each test starts
     * it afresh. Then the key the program fetches when the server asks for it (code 15), as after
     * its start.
     */
    @Before
    public void freshClientAndKey() throws Exception {
        BleLinks.freshHttpClient();
        BaseEvents.ReGetSecretKey.sendEvent();
        // The key arrives asynchronously, so this polls at most 100 rounds of idle(50), about 5 s
        // of looper time; the assert below fails the test if the key never came.
        for (int i = 0; i < 100 && PrefsUtil.getString("ENCODE_KEY", "").isEmpty(); i++) {
            idle(50);
        }
        assertFalse(PrefsUtil.getString("ENCODE_KEY", "").isEmpty());
    }

    @Test
    public void shopSwitchesTabsAndShowsTheServersTopImage() throws Exception {
        // The shop screen receives this server URL as its top image address; the pixel check at
        // the end of the test depends on it.
        String top = server.address() + "/files/top.png";
        HotProductsAct.launch(caller(), top);
        HotProductsAct shop = open(HotProductsAct.class);
        // The two arrays are index-aligned: clicking tabs[i] must select pager page i, and that
        // page's list must show goods[i] as its only row.
        String[] tabs = {"新品", "熔接机", "仪表", "工具材料"};
        String[] goods = {"New splicer", "Fusion splicer", "Power meter", "Fiber cleaver"};
        for (int i = 0; i < tabs.length; i++) {
            // findText requires exactly one TextView with this label anywhere in the window, so a
            // duplicated label fails the test instead of clicking the wrong view.
            findText(shop.getWindow().getDecorView(), tabs[i]).performClick();
            ViewPager pager = shop.findViewById(R.id.view_pager);
            assertEquals(i, pager.getCurrentItem());
            // Takes page i's fragment from the FragmentPagerAdapter and uses its inflated view to
            // reach that tab's own RecyclerView.
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // Waits up to 100 rounds of idle(100) for the tab's list to fill from the server; a
            // null adapter counts as not loaded yet.
            for (int n = 0; n < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); n++) {
                idle(100);
            }
            assertEquals(1, list.getAdapter().getItemCount());
            // Gives the list one more pass to lay out its row before getChildAt(0) is read.
            idle(100);
            assertEquals(goods[i], ((TextView) list.getChildAt(0).findViewById(R.id.goods_name)).getText().toString());
        }

        ImageView image = shop.findViewById(R.id.image_top);
        Drawable drawable = waitForDrawable(image);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre of the decoded bitmap and compares it with the expected ARGB int. For
        // example, a 100x60 bitmap is sampled at (50,30). Native graphics mode on the class is
        // what gives decoded bitmaps real pixels.
        assertEquals(0xFF3A7BD5, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void tutorialOpensAsWebPageAndAsPdf() throws Exception {
        StudyAct.start(caller());
        StudyAct study = open(StudyAct.class);

        // clickTutorial waits for the tutorial list, finds the row by its title and performs an
        // item click at that row's adapter position.
        clickTutorial(study, "Splicing (web page)");
        WebViewAct web = open(WebViewAct.class);
        String page = server.address() + "/files/splicing.html";
        // The shadow records the last URL given to loadUrl; the web-page tutorial must load the
        // server's page address directly.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // the grouped list routes its own child clicks
        ShadowLog.clear();
        // The click goes to the title's parent row rather than to the TextView itself.
        View child = findText(study.findViewById(R.id.study_group_list), "Splicing (PDF)");
        ((View) child.getParent()).performClick();
        PdfViewAct pdf = open(PdfViewAct.class);
        // The file the download is expected to leave in the activity's cache directory.
        File cached = new File(pdf.getCacheDir(), "splicing.pdf");
        // Polls until PDFView logs its native failure, which pdfHandedOver takes as proof that the
        // file reached the view.
        for (int i = 0; i < 100 && !pdfHandedOver(); i++) {
            idle(100);
        }
        // fetch() reads the same URL straight through URL.openStream, so the cached copy must
        // match what the server sends, byte for byte.
        assertArrayEquals(fetch(server.address() + "/files/splicing.pdf"), Files.readAllBytes(cached.toPath()));
        // a server that sends it chunked, with no length
        byte[] bytes = Files.readAllBytes(cached.toPath());
        // A second server on loopback; port 0 lets the system pick a free port, which is read back
        // from getAddress().
        com.sun.net.httpserver.HttpServer chunked = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of 0 makes the JDK server send chunked transfer encoding with no
        // Content-Length, so downloadBytes has to read until the stream ends.
        chunked.createContext("/", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write(bytes); ex.close(); });
        chunked.start();
        // downloadBytes is called directly, and it must return the cached PDF's bytes unchanged
        // when they arrive chunked.
        assertArrayEquals(bytes, pdf.downloadBytes("http://127.0.0.1:" + chunked.getAddress().getPort() + "/chunked.pdf"));
        chunked.stop(0);
        // After both downloads the wait dialog must not be showing; a null instance also counts as
        // not shown.
        assertFalse(WaitDialog.getInstance() != null && WaitDialog.getInstance().isShow());
        // PDFView got the file; pdfium has no native library in this host, so its decoding fails there.
        assertTrue(pdfHandedOver());
        // a link inside the document carries a page instead of an address; tapped before the failed decoding recycles the view
        java.lang.reflect.Method load = PdfViewAct.class.getDeclaredMethod("loadPdf", File.class);
        load.setAccessible(true);
        load.invoke(pdf, cached);
        // PDFView keeps its listeners in a private callbacks field; reading it reaches the link
        // handler registered on this view.
        java.lang.reflect.Field callbacks = com.github.barteksc.pdfviewer.PDFView.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((com.github.barteksc.pdfviewer.listener.Callbacks) callbacks.get(pdf.findViewById(R.id.pdfView))).callLinkHandler(new com.github.barteksc.pdfviewer.model.LinkTapEvent(
                0, 0, 0, 0, new android.graphics.RectF(), new com.shockwave.pdfium.PdfDocument.Link(new android.graphics.RectF(), 1, null)));
        // The Link has destination page 1 and a null URI, so it is a page link; tapping it must
        // not start any activity.
        assertEquals(null, shadowOf(pdf).getNextStartedActivity());
    }

    @Test
    public void aPdfInTheWebViewGetsNoAccessFromFileUrlsAndNoMixedContent() throws Exception {
        String pdf = server.address() + "/files/splicing.pdf";
        WebViewAct.start49(caller(), "Splicing (PDF)", pdf);
        WebView view = open(WebViewAct.class).findViewById(R.id.webview);
        // The PDF is not loaded directly: the screen loads a bundled asset page and passes the PDF
        // address to it as the query string.
        assertEquals("file:///android_asset/index.html?" + pdf, shadowOf(view).getLastLoadedUrl());
        WebSettings settings = view.getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void pdfThatFailsToDownloadLeavesTheWaitDialogUntilItTimesOut() throws Exception {
        PdfViewAct.launch(caller(), "Missing", server.address() + "/files/missing.pdf");
        PdfViewAct pdf = open(PdfViewAct.class);
        // The download starts in the background, so this waits up to 50 rounds for the wait dialog
        // to appear.
        for (int i = 0; i < 50 && !(WaitDialog.getInstance() != null && WaitDialog.getInstance().isShow()); i++) {
            idle(100);
        }
        assertTrue(WaitDialog.getInstance().isShow());
        // A failed download must leave no file in the cache.
        assertFalse(new File(pdf.getCacheDir(), "missing.pdf").exists());
        // Advances the looper clock by 7 s; the dialog must have been dismissed by then even
        // though no file arrived.
        idle(7000);
        assertFalse(WaitDialog.getInstance() != null && WaitDialog.getInstance().isShow());
        // No PDFView failure entry in the log means the view was never given a file.
        assertFalse(pdfHandedOver());
        // The screen stays open after the failure instead of finishing itself.
        assertFalse(pdf.isFinishing());
    }

    @Test
    public void fileSelectorReturnsTwoPickedFilesAndTheirTotalSize() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick_button).performClick();
        // The pick button starts FileHomeActivity for a result; its intent is captured here so the
        // root extra can be checked and then replaced.
        Intent homeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // By default the selector is rooted at external storage.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), homeIntent.getStringExtra("root"));
        // the selector browses a folder of the app's files instead
        File root = new File(main.getFilesDir(), "picks");
        root.mkdirs();
        homeIntent.putExtra("root", root.getAbsolutePath());
        // Two zero-filled files of 1000 and 2500 bytes, so the expected selection total is 3500
        // bytes.
        File a = write(new File(root, "a.txt"), 1000);
        File b = write(new File(root, "b.bin"), 2500);

        // Built with the edited intent, so the home screen browses the test folder rather than
        // external storage.
        FileHomeActivity home = Robolectric.buildActivity(FileHomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.home_folder_button).performClick();
        Intent folderIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        FileFolderActivity folder = Robolectric.buildActivity(FileFolderActivity.class, folderIntent).setup().get();
        // Gives the folder list time to load before its rows are read.
        idle(100);
        ListView list = folder.findViewById(R.id.file_list_view);
        // Clicks only the rows whose FileItem file is a or b; the position is passed as both the
        // position and the id.
        for (int i = 0; i < list.getCount(); i++) {
            File f = ((FileItem) list.getAdapter().getItem(i)).file;
            if (f.equals(a) || f.equals(b)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertEquals("已选2个", ((TextView) folder.findViewById(R.id.select_file_count)).getText().toString());
        // The size label is checked against FileUtils.formatSize of the 1000 + 2500 byte total, so
        // this test does not restate the formatting rule.
        assertEquals("已选" + FileUtils.formatSize(3500), ((TextView) folder.findViewById(R.id.select_file_size)).getText().toString());
        folder.findViewById(R.id.confirm_select_file).performClick();

        // Robolectric does not pass results between these separately built activities, so each
        // result is delivered by hand, innermost first: the folder's to home, then home's to main.
        shadowOf(home).receiveResult(folderIntent, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        shadowOf(main).receiveResult(homeIntent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        String shown = ((TextView) main.findViewById(R.id.result_text)).getText().toString();
        // Taken together, the length check and the contains checks require the text to be exactly
        // the two paths, with nothing between or around them. For example, paths of 40 and 41
        // characters must give 81.
        assertEquals(a.getAbsolutePath().length() + b.getAbsolutePath().length(), shown.length());
        assertTrue(shown.contains(a.getAbsolutePath()) && shown.contains(b.getAbsolutePath()));
    }

    /**
     * Infers that PDFView received a file from its own log: a logged UnsatisfiedLinkError or
     * NoClassDefFoundError under the PDFView tag marks a decoding attempt.
     */
    private static boolean pdfHandedOver() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDFView")) {
            if (item.throwable instanceof UnsatisfiedLinkError || item.throwable instanceof NoClassDefFoundError) {
                return true;
            }
        }
        return false;
    }

    private void clickTutorial(StudyAct study, String title) throws Exception {
        ListView list = study.findViewById(R.id.study_tutorial_list);
        // Waits until the adapter is set and holds at least one row; a list still loading from the
        // server fails both checks.
        for (int n = 0; n < 100 && (list.getAdapter() == null || list.getCount() == 0); n++) {
            idle(100);
        }
        View row = findText(list, title);
        // getPositionForView maps the title view, through its row, to the adapter position that
        // performItemClick needs.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    /** The screen a starter is called from. */
    private static Activity caller() {
        // open() reads whatever the starter launches from the application's shadow.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity the last start asked for, with that intent, and lets it load. */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each start is
        // opened at most once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // Fails at once if the latest start was for a different screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        // Gives the new screen 300 ms of looper time for its first loading.
        idle(300);
        return activity;
    }

    private static Drawable waitForDrawable(ImageView image) throws Exception {
        // Polls up to 100 rounds until image loading has put a BitmapDrawable into the view.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            idle(100);
        }
        // On failure, the message shows whatever drawable is actually in the view.
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
        return image.getDrawable();
    }

    private static View findText(View v, String text) {
        List<View> found = new ArrayList<>();
        collect(v, text, found);
        // Exactly one match is required, and the searched text is used as the assertion message.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    private static void collect(View v, String text, List<View> found) {
        // Matches on text alone, with no visibility check, so hidden views can also count as
        // matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    private static byte[] fetch(String address) throws Exception {
        // Reads the whole body in 1 KB chunks until read returns -1; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static File write(File f, int size) throws Exception {
        // Writes size zero bytes, replacing any existing file at that path.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Lets real threads (RxJava's io scheduler, Glide, the stand-in server) run, then the main looper's clock. */
    private static void idle(long millis) throws InterruptedException {
        // The real sleep gives other threads time to post their results; idleFor then runs every
        // main-looper task that falls due within the advanced clock. For example, idle(7000) also
        // fires callbacks delayed by up to 7 s.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
