/*
 * Shows a PDF given by a URL passed in the intent. onCreate reads the title and URL, then a
 * background thread fetches the file through getCachedFile. getCachedFile reuses a non-empty copy
 * in the app cache directory, or downloads the file with downloadBytes and writes it there. The
 * result is handed back to the UI thread, where onFileReady closes the wait dialog and loads the
 * file into PDFView, while onDownloadFailed only logs. Link taps inside the document open a URI in
 * another app or jump to a page.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.github.barteksc.pdfviewer.PDFView;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import okio.Buffer;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public class PdfViewAct extends BaseAppCompatAct {
    private String tag = PdfViewAct.class.getSimpleName();

    private PDFView pdfView;

    private String url = "";

    private String title = "";

    private void loadPdf(File file) {
        String path = file.getAbsolutePath();
        PDFView.Configurator builder = pdfView.fromFile(file);
        // Link taps with a URI are sent to openUrl. Links without a URI but with a destination
        // page index jump to that page in the viewer; anything else is ignored.
        builder.linkHandler(new LinkHandler() {
            @Override
            public void handleLinkEvent(LinkTapEvent result) {
                if (result != null) {
                    PdfDocument.Link link = result.getLink();
                    if (link != null) {
                        String uri = link.getUri();
                        Log.e(tag, "url link:" + uri);
                        if (uri != null) {
                            openUrl(uri);
                        } else if (link.getDestPageIdx() != null) {
                            pdfView.jumpTo(link.getDestPageIdx());
                        }
                    }
                }
            }
        });
        // Options must be set on the configurator before load() is called.
        builder.enableAnnotationRendering(true);
        builder.load();
    }

    private void showWaitDialog() {
        WaitDialog.show(PdfViewAct.this, getString(R.string.string_servicing));
    }

    private void onFileReady(File pdf) {
        WaitDialog.dismiss();
        loadPdf(pdf);
    }

    private void onDownloadFailed() {
        Log.e(tag, "Failed to get PDF");
    }

    /**
     * Runs on the worker thread started in onCreate, since getCachedFile may do network I/O. Both
     * outcomes are posted back with runOnUiThread because they touch views.
     */
    private void fetchPdf() {
        File pdf = getCachedFile(url);
        if (pdf != null) {
            runOnUiThread(() -> onFileReady(pdf));
        } else {
            runOnUiThread(() -> onDownloadFailed());
        }
    }
    public static void launch(Context context, String name, String url) {
        Intent intent = new Intent(context, PdfViewAct.class);
        intent.putExtra("extras_name", name);
        intent.putExtra("extras_url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is added, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            // If the intent has no extras, getExtras() returns null and the exception is logged,
            // leaving url and title as empty strings.
            url = getIntent().getExtras().getString("extras_url");
            title = getIntent().getExtras().getString("extras_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.act_pdf_view);
        NavHeaderView navHeaderView = findViewById(R.id.custom_header_view);
        navHeaderView.setTitle(title);
        pdfView = findViewById(R.id.pdfView);
        Log.e(tag, "localUrl:" + url);

        new Thread(() -> fetchPdf()).start();
        try {
            // Backstop for the wait dialog, which stays open when a download fails. It is
            // dismissed after a delay of 5000 to 5999 ms, because nextInt(1000) gives 0 to 999.
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.dismiss();
                }
            }, new Random().nextInt(1000) + 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Blocking download on the caller's thread. It shows the wait dialog, reads the stream in
     * 1024-byte chunks into an okio Buffer, then dismisses the dialog and returns the bytes. Any
     * failure, including a reported length of 0, is caught and yields an empty array with the
     * dialog left open. An unknown length (-1) passes the check.
     */
    public byte[] downloadBytes(String remoteUrl) {
        try {
            runOnUiThread(() -> showWaitDialog());
            long start = System.currentTimeMillis();
            String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
            URL url = new URL(remoteUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            if (connection.getContentLength() == 0) {
                throw new RuntimeException("文件大小为 0");
            }
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            Buffer buffer = new Buffer();
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
            Log.i(tag, "download success");
            inputStream.close();
            byte[] bytes = buffer.readByteArray();
            Log.i(tag, "download bytes:" + bytes.length);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WaitDialog.dismiss();
                }
            });
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


    /**
     * The cache file name is the text after the last '/', so a/b/manual.pdf maps to manual.pdf,
     * and URLs sharing a last segment share one file. A missing or zero-length file triggers a
     * download; an empty result or a write error returns null.
     */
    public File getCachedFile(String remoteUrl) {
        String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        File cacheDir = getCacheDir();
        File localFile = new File(cacheDir, fileName);
        if (!localFile.exists() || localFile.length() <= 0) {
            try {
                byte[] content = downloadBytes(remoteUrl);
                // a failed download yields an empty array
                if (content != null && content.length > 0) {
                    try (FileOutputStream fos = new FileOutputStream(localFile)) {
                        fos.write(content);
                        fos.flush();
                    }
                } else {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return localFile;
    }

    /**
     * Hands the URI to an app that handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
}
