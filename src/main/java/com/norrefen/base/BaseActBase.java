package com.norrefen.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity 层 - 最底层基类: receives app events from BaseApp's bus on the main thread and
 * releases every subscription the screen added when it is destroyed.
 */
public class BaseActBase extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp app = BaseApp.getInstance();
        if (app != null) {
            addDisposable2(app.busx().toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            onBusEvent(o);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e("BaseActBase", "bus error: " + throwable);
                        }
                    }));
        }
    }

    /**
     * Called on the main thread for every event sent through BaseApp.sendEvent.
     */
    public void onBusEvent(Object event) {
    }

    public void back(View view) {
        finish();
    }

    public void addDisposable2(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addDisposable(Disposable disposable) {
        addDisposable2(disposable);
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /** Releases the rx.Subscriptions added so far; screens that hold their own override it too. */
    public void unsubscribeAll() {
        subscriptions.clear();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        unsubscribeAll();
        super.onDestroy();
    }
}
