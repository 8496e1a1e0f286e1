package com.norrefen.bluetooth.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment 层 - the older parameter pages: their activity passes on connection changes and
 * received frames, and releases them when it swaps pages.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public abstract void connected();

    public abstract void disconnected();

    public abstract void receivedMsg(String msg);

    public abstract void release();

    public abstract void setContext(Context context);

    public void addDisposable(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Ends every subscription added with addDisposable.
     */
    public void clearRxBusDisposables() {
        subscriptions.clear();
    }

    /**
     * The page's back arrow: the activity handles it like its back key.
     */
    public void fragBackToAct(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
