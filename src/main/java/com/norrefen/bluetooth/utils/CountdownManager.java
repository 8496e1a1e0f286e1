package com.norrefen.bluetooth.utils;

import i7.OO0O_2;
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

    private Disposable disposable;

    public void startCountdown(long totalSeconds, final CountdownCallback callback) {
        disposable = io.reactivex.OO0OO_2.intervalRange(0, totalSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(h7.O_2.O())
                .subscribeOn(p7.O_2.OO())
                .map(elapsedSeconds -> totalSeconds - elapsedSeconds)
                .subscribe(new OO0O_2<Long>() {
                               @Override
                               public void accept(Long remainingSeconds) throws Exception {
                                   System.out.println("Seconds remaining: " + remainingSeconds);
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
                        new OO0O_2<Throwable>() {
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
