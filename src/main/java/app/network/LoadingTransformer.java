package app.network;

import io.reactivex.O0OOOO_2;
import io.reactivex.OO0OOO_2;
import io.reactivex.OO0OO_2;
import io.reactivex.disposables.Disposable;

import view.LoadingView;

/**
 * 功    能：打开loading转换器
 */

public class LoadingTransformer {

    /**
     * Same transformer without a view: threading still applies, no loading UI is shown.
     */
    public static <T> O0OOOO_2<T, T> createTransformer() {
        return createTransformer(null);
    }

    public static <T> O0OOOO_2<T, T> createTransformer(final LoadingView loadingView) {
        return new O0OOOO_2<T, T>() {
            @Override
            public OO0OOO_2<T> O(OO0OO_2<T> upstream) {
                // The second subscribeOn is below doOnSubscribe, so showLoadingView runs on the h7
                // scheduler while the source subscribes on the p7 one.
                return upstream.subscribeOn(p7.O_2.OO())
                        .unsubscribeOn(p7.O_2.OO())
                        .doOnSubscribe(new i7.OO0O_2<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (loadingView != null){
                                    loadingView.showLoadingView();
                                }
                            }
                        })
                        .subscribeOn(h7.O_2.O())
                        .observeOn(h7.O_2.O())
                        .doFinally(new i7.O_2() {
                            @Override
                            public void run() throws Exception {
                                if (loadingView != null){
                                    loadingView.hideLoadingView();
                                }
                            }
                        });
            }
        };
    }
}
