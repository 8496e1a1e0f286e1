// Stand-in for the zbar QR scanner library (cn.bertsir.zbar, not served by any registry): the
// result handed to QrManager.OnScanResultCallback.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    /** A QR code. */
    public static final int CODE_QR = 1;
    /** A one-dimensional bar code. */
    public static final int CODE_BAR = 2;

    private final String content;
    private final int type;

    public ScanResult(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ScanResult{content='" + content + "', type=" + type + "}";
    }
}
