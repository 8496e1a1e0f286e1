/*
 * Process-wide publish/subscribe hub built on a single RxJava PublishSubject, plus a registry of
 * subscriptions grouped by subscriber class. Publishers call send; subscribers pick events with
 * ofType or toObservable, register each Disposable with addDisposable, and cancel them together
 * through dispose. A PublishSubject delivers only events sent after subscribing, so nothing is
 * replayed to late subscribers.
 */
package com.norrefen.bluetooth.base.rxbus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class RxBus {

    private static final String TAG = "RxBus";

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile RxBus mRxBus;

    private HashMap<String, CompositeDisposable> mDisposableMap;

    /**
     * 主题
     */
    private PublishSubject<Object> bus = PublishSubject.create();

    public static RxBus getInstance() {
        if (mRxBus == null) {
            synchronized (RxBus.class) {
                if (mRxBus == null) {
                    mRxBus = new RxBus();
                }
            }
        }
        return mRxBus;
    }

    //以对象的类名为key, 保存订阅关系
    public void addDisposable(Object o, Disposable disposable) {
        //管理器还未创建
        if (mDisposableMap == null) {
            mDisposableMap = new HashMap<>();
        }

        // Keyed by class name, so two live instances of one class share a group, and disposing
        // either cancels both.
        String key = o.getClass().getName();

        //一个界面中，  同一个事件有多个订阅者， 需要将这些 Disposable 都存起来
        if (mDisposableMap.get(key) != null) {
            mDisposableMap.get(key).add(disposable);
        } else {
            //没有这个key就创建一个新的组合管理disposable
            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
            mDisposableMap.put(key, compositeDisposable);
        }
    }

    public void dispose(Object o) {
        if (mDisposableMap == null) {
            return;
        }
        String key = o.getClass().getName();

        if (!mDisposableMap.containsKey(key)) {
            return;
        }

        if (mDisposableMap.get(key) != null) {
            mDisposableMap.get(key).dispose();
        }

        //避免重复dispose
        mDisposableMap.remove(key);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 按类型过滤事件
     */
    public final <T> Observable<T> ofType(Class<T> clazz) {
        return bus.ofType(clazz);
    }

    /**
     * 发送
     */
    public void send(Object o) {
        bus.onNext(o);
    }

    /**
     * 订阅
     */
    public Observable<Object> toObservable() {
        return bus;
    }
}
