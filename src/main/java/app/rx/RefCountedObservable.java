/*
 * Connectable observable whose connect takes a callback for the connection's disposable.
 */
package app.rx;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableRefCount;

public abstract class RefCountedObservable<T> extends ConnectableObservable<T> {
    public abstract void connect(final Consumer<? super Disposable> observer);
    public Observable<T> refCount() {
        // The wrapper connects on the first subscriber and disconnects when the last one leaves.
        // onAssembly applies any registered hook.
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }

}
