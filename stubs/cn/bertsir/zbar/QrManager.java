// Stand-in for the zbar QR scanner library (cn.bertsir.zbar, not served by any registry). The camera
// is a device and is not rebuilt: a scan reads a picture instead and decodes it with ZXing core.
// The picture is the file that the system property "zbar.image" names (read once, then cleared, as
// one picture held before the camera), or else one the user picks in QRActivity. A picture with no
// readable code gives no result, as a camera that sees none.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.bertsir.zbar.Qr.ScanResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class QrManager {
    private static final String TAG = "QrManager";
    /** System property naming the picture that the next scan reads. */
    public static final String IMAGE_PROPERTY = "zbar.image";

    private static QrManager instance;
    private QrConfig options;
    private OnScanResultCallback resultCallback;
    private String[] resIds;

    public static synchronized QrManager getInstance() {
        if (instance == null) {
            instance = new QrManager();
        }
        return instance;
    }

    public QrManager init(QrConfig options) {
        this.options = options;
        return this;
    }

    /** Names of the scan modes that the scan screen offers. */
    public QrManager setResID(String[] resIds) {
        this.resIds = resIds;
        return this;
    }

    public QrConfig getOptions() {
        return options;
    }

    public void startScan(final Activity activity, OnScanResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            System.clearProperty(IMAGE_PROPERTY);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            final ScanResult result = bitmap == null ? null : decode(bitmap);
            Log.i(TAG, "picture " + path + " -> " + result);
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
            return;
        }
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    void deliver(ScanResult result) {
        if (resultCallback != null) {
            resultCallback.onScanSuccess(result);
        }
    }

    /** Decodes the code in the picture, of the kinds the scan type allows; null when none is found. */
    ScanResult decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int scanType = options == null ? QrConfig.TYPE_QRCODE : options.getScanType();
        List<BarcodeFormat> formats = new ArrayList<>();
        if (scanType != QrConfig.TYPE_BARCODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (scanType != QrConfig.TYPE_QRCODE) {
            formats.addAll(EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            int type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? ScanResult.CODE_QR : ScanResult.CODE_BAR;
            return new ScanResult(result.getText(), type);
        } catch (Exception e) {
            Log.i(TAG, "no code found: " + e);
            return null;
        }
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);

        void onDenied(List<String> deniedPermissions, List<String> permissions);
    }
}
