// Stand-in for the zbar QR scanner library (cn.bertsir.zbar, not served by any registry): its scan
// screen. The camera is a device and is not rebuilt, so the screen opens the picture picker (the
// library's album button) and decodes the picked picture through QrManager; it closes after one
// result, or with none when the picture holds no code or nothing is picked.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import cn.bertsir.zbar.Qr.ScanResult;

import java.io.InputStream;

public class QRActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrConfig options = QrManager.getInstance().getOptions();
        if (options != null && options.getTitleText() != null) {
            setTitle(options.getTitleText());
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        String chooserTitle = options == null ? null : options.getOpenAlbumText();
        startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScanResult result = null;
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    result = QrManager.getInstance().decode(bitmap);
                }
            } catch (Exception e) {
                Log.e("QRActivity", "cannot read the picture", e);
            }
        }
        finish();
        if (result != null) {
            QrManager.getInstance().deliver(result);
        }
    }
}
