/*
 * Sends byte frames to a BLE service in small packets and reports a stored soft-mode flag.
 * writeChunked splits a frame with the inherited splitIntoChunks at a size of 20 and hands each
 * piece to the service in order. querySoftMode reads the SOFT_MODE preference on an io thread
 * through softModeObservable and delivers the result on MainScheduler's scheduler.
 */
package app.util2;

import android.os.Build;

import rx.schedulers.Schedulers;
import prefs.PrefsUtil;
import app.scheduler.MainScheduler;

import com.norrefen.bluetooth.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class BleSender extends FrameCodec {
    public static void writeChunked(BluetoothLeService service, byte[] rawData) {
        if (service == null || rawData == null) return;
        ArrayList<byte[]> packets = splitIntoChunks(rawData, 20);
        for (int i = 0; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                service.sendData(packet);
            }
            // The 5 ms pause follows every packet, even when the SDK check skips sending, and it
            // blocks the calling thread for the whole frame.
            try { Thread.sleep(5); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public static void querySoftMode(final ResultCallback2 cb) {
        softModeObservable()
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new rx.Subscriber<Boolean>() {
                    @Override public void onCompleted() { }
                    // Errors are dropped here, so if the read fails the callback is simply never
                    // called.
                    @Override public void onError(Throwable e) { }
                    @Override public void onNext(Boolean v) {
                        if (cb != null) cb.onResult(v);
                    }
                });
    }

    private static rx.Observable<Boolean> softModeObservable() {
        return rx.Observable
                .fromCallable(new Callable<Boolean>() { @Override public Boolean call() { return isSoftMode(); } })
                .subscribeOn(Schedulers.io());
    }

    public static boolean isSoftMode() {
        // Only a stored 1 counts as soft mode; a missing key reads as 0.
        return PrefsUtil.getInt("SOFT_MODE", 0) == 1;
    }
}
