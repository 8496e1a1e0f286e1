package app.rx;

import app.notification.Consumer;
import app.plugins.AssemblyHooks;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

public abstract class RefCountedObservable<T> extends Observable<T> {
    public abstract void connect(final Consumer<? super Disposable> observer);
    /**
     * Wraps this in RxJava's ref-count operator, then passes the result through the assembly
     * hooks.
     */
    public Observable<T> refCount() {
        return AssemblyHooks.onAssembly(new ObservableRefCount<>(this));
    }

}
