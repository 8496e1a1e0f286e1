/*
 * ViewModel base holding a CompositeDisposable that subclasses add subscriptions to. onCleared
 * clears it, ending those subscriptions with the model. The context stays null until setContext is
 * called.
 */
package app.bluetooth;

import android.content.Context;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    private final String tag = BaseViewModel.class.getSimpleName();

    protected final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    protected Context context;

    @Override
    public void onCleared() {
        disposables.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
