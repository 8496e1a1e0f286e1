/*
 * Builds an RxJava transformer that runs upstream work on the io scheduler and delivers results on
 * the Android main thread. An optional LoadingView is shown when the stream is subscribed and
 * hidden when it ends in any way. The no-argument variant passes null, so only the thread
 * switching applies.
 */
package app.network;

import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import view.LoadingView;

/**
 * 功    能：打开loading转换器
 */

public class LoadingTransformer {

    public static <T> ObservableTransformer<T, T> createTransformer() {
        return createTransformer(null);
    }

    public static <T> ObservableTransformer<T, T> createTransformer(final LoadingView loadingView) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The first subscribeOn, nearest the source, decides where upstream work runs
                // (io). The later subscribeOn(mainThread) sits below doOnSubscribe, so the show
                // callback runs on the main thread where the view can be touched.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (loadingView != null){
                                    loadingView.showLoadingView();
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doFinally(new io.reactivex.functions.Action() {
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
