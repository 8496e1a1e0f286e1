package view;

/**
 * What LoadingTransformer shows while a request runs and hides when it ends.
 */
public interface LoadingView {
    void showLoadingView();

    void hideLoadingView();
}
