/*
 * Disables a button and re-enables it after a delay, using an RxJava timer whose result is
 * delivered on the Android main thread. cancel stops a pending re-enable.
 */
package com.norrefen.bluetooth.utils;

import android.widget.Button;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ButtonEnableTimer {

    /**
     * Holds only the most recent timer. A second disableForSeconds call replaces it, and the
     * earlier timer keeps running but can no longer be cancelled from here.
     */
    private Disposable disposable;

    public ButtonEnableTimer() {

    }

    public void disableForSeconds( Button button, long seconds) {
        // 设置按钮为禁用状态
        button.setEnabled(false);

        // 到时后恢复按钮可用
        disposable = io.reactivex.Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(elapsedSeconds -> {
                    enableButton(button, elapsedSeconds);
                });
    }

    private static void enableButton(Button button, Long time) throws Exception {
        button.setEnabled(true);
    }

    /**
     * After cancel the button stays disabled, because nothing else here turns it back on.
     */
    public void cancel() {
        if(disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
