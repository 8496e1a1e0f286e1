package app.bluetooth;

import android.content.Context;

import androidx.lifecycle.OO0OOOOO_2;

public class BaseViewModel extends OO0OOOOO_2 {
    private final String tag = BaseViewModel.class.getSimpleName();

    protected final io.reactivex.disposables.O_2 disposables = new io.reactivex.disposables.O_2();

    protected Context context;

    @Override
    public void OO0() {
        disposables.OO0();
    }

    /**
     * Stores the reference as given; context stays null until this method is called.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
