package progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import view.LoadingView;

/**
 * 加载对话框基类: a dialog that LoadingTransformer shows while a request runs. It is only shown
 * or dismissed while its activity is alive.
 */
public abstract class BaseProgressDialog extends Dialog implements LoadingView {

    public BaseProgressDialog(Context context) {
        super(context);
    }

    protected boolean isHostAlive() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity)
                || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed());
    }

    @Override
    public void showLoadingView() {
        if (isHostAlive() && !isShowing()) {
            show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (isShowing() && isHostAlive()) {
            dismiss();
        }
    }
}
