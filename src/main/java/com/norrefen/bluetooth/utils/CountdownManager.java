/*
 * Runs one app-wide countdown at a time. A shared instance drives an RxJava interval observed on
 * the main thread and reports each remaining second, then completion, to a callback. Starting a
 * new countdown cancels the running one, and cancel stops it without calling onFinish.
 */
package com.norrefen.bluetooth.utils;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CountdownManager {
    private static CountdownManager instance;

    public static CountdownManager getInstance() {
        if (instance == null) {
            synchronized (CountdownManager.class) {
                if (instance == null) {
                    instance = new CountdownManager();
                }
            }
        }
        return instance;
    }

    /**
     * The running countdown. It is replaced on each start and disposed by cancel or when zero is
     * reached.
     */
    private Disposable disposable;

    public void startCountdown(long totalSeconds, final CountdownCallback callback) {
        cancel();
        // intervalRange emits totalSeconds + 1 values, the first at once and then one per second.
        // With totalSeconds = 3 the mapped values are 3, 2, 1, 0, ending three seconds after the
        // start. With 0, a single 0 is emitted at once.
        disposable = io.reactivex.Observable.intervalRange(0, totalSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(elapsedSeconds -> totalSeconds - elapsedSeconds)
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long remainingSeconds) throws Exception {
                                   System.out.println("Seconds remaining: " + remainingSeconds);
                                   // At zero, onFinish runs first, then the subscription is
                                   // disposed, and onTick(0) is still called afterwards.
                                   if(remainingSeconds==0){
                                       if(callback!=null){
                                           callback.onFinish();
                                       }
                                       disposable.dispose();
                                   }
                                   // 在这里调用 UI 更新逻辑
                                   if(callback!=null) callback.onTick(remainingSeconds);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    public void cancel() {
        if(disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface CountdownCallback {
        void onTick(Long remainingSeconds);
        void onFinish();

    }
}
