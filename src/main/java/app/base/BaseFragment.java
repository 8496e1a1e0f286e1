/*
 * Base Fragment that builds its root view and then runs a fixed setup sequence: initData,
 * back-button wiring, reflective annotation injection, initViews and initListeners. The root
 * view's first post marks the page state ready and calls onPageStateReady. onResume reads that
 * flag to fire onFirstLoad once, then optional reloads, state restore from StateStore and queued
 * runnables. Creation, loading and destruction are reported to EventBus, and unfinished
 * CancelableTasks are cancelled on destroy. findViewById and injection read rootView, so they need
 * onCreateView to have built it first.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base2.FieldIndices;
import app.base2.MethodIndices;
import app.base2.Offset;
import app.base2.Order;
import app.base2.Priority;

import com.kongzue.baseframework.BaseActivity;
import com.norrefen.bluetooth.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.page.CancelableTask;
import app.page.EventBus;
import app.page.PageState;
import app.page.StateStore;

public abstract class BaseFragment<ME extends BaseActivity> extends Fragment {

    /**
     * Set from getActivity() in onCreateView; showMessage, postRunnable and the back button do
     * nothing while it is null.
     */
    public ME activity;
    /**
     * Set to this in onCreateView; reflective injection writes fields into it and invokes
     * annotated handlers on it.
     */
    public BaseFragment fragment;
    public View rootView;
    public int layoutResId = -1;
    private Bundle savedState;

    /**
     * When true, every onResume after the first load calls loadData.
     */
    public boolean loadOnResume = false;
    private List<Runnable> pendingRunnables;

    private Runnable pendingRunnable;
    public int pageStateId = -1;
    /**
     * Each task still unfinished in onDestroy is cancelled.
     */
    private List<CancelableTask> cancelableTasks = new ArrayList<>();
    /**
     * Guards onFirstLoad so it runs at most once per instance.
     */
    private boolean firstLoadDone = false;
    /**
     * Set true by the root view's post and cleared at the end of every onResume, so onResume sees
     * it true only if a post has run since the previous resume.
     */
    private boolean pageStateReady = false;

    /**
     * Layouts without an R.id.back view are left alone; when one exists, a click calls the
     * activity's onBackPressed.
     */
    private void bindBackButton() {
        View releativePayCashierItem = findViewById(R.id.back);
        if (releativePayCashierItem != null) {
            releativePayCashierItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    public void showMessage(Object obj) {
        if (activity != null) {
            activity.toast(obj);
        }
    }

    /**
     * Returns a fresh empty PageState when no activity is attached, otherwise the activity's
     * parameter.
     */
    public PageState getPageState() {
        if (activity == null) {
            return new PageState();
        } else {
            return activity.getParameter();
        }
    }

    /**
     * Called from onResume only the first time the page state is ready while rootView exists.
     */
    public void onFirstLoad() {
    }

    public boolean shouldLazyLoad() {
        return false;
    }

    /**
     * Runs the task through the activity's runOnMain; the task is dropped when activity is null.
     */
    public void postRunnable(Runnable runnable) {
        if (activity != null) {
            activity.runOnMain(runnable);
        }
    }

    /**
     * Searches only inside rootView, not the activity window; it throws NullPointerException if
     * rootView has not been set yet.
     */
    public final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Four passes, each in its own try block, so an exception stops only the rest of that pass.
     * getDeclaredFields and getDeclaredMethods see only members of the concrete subclass, not
     * those of its superclasses. An id of 0 or an empty id array is skipped.
     */
    protected void injectViews() {
        //Offset 注解自动注入
        try {
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Offset.class)) {
                    Offset annotation = field.getAnnotation(Offset.class);
                    if (annotation == null || annotation.value() == 0) continue;
                    field.setAccessible(true);
                    // An id missing from the layout makes findViewById return null, so the field
                    // is set to null.
                    field.set(fragment, fragment.findViewById(annotation.value()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //FieldIndices 注解自动注入
        try {
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(FieldIndices.class)) {
                    FieldIndices annotation = field.getAnnotation(FieldIndices.class);
                    if (annotation == null || annotation.value().length == 0) continue;
                    List<View> views = new ArrayList<>();
                    for (int index = 0, length = annotation.value().length; index < length; index++) {
                        // The list follows annotation order; for example ids {a, b} give [view a,
                        // view b], with null for any id not found.
                        views.add(findViewById(annotation.value()[index]));
                    }
                    field.setAccessible(true);
                    field.set(fragment, views);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Order 注解自动注入
        try {
            Method[] methods = getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(Order.class)) {
                    Order annotation = method.getAnnotation(Order.class);
                    if (annotation == null || annotation.value() == 0) continue;
                    method.setAccessible(true);
                    // An id not found in rootView throws here, and the outer catch skips every
                    // remaining @Order method.
                    findViewById(annotation.value()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tries the handler with the clicked View first, then with no
                            // arguments; a second failure is logged.
                            try {
                                method.invoke(fragment, v);
                            } catch (Exception e) {
                                try {
                                    method.invoke(fragment);
                                } catch (Exception ex) {
                                    e.printStackTrace();
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //MethodIndices 注解自动注入
        try {
            Method[] methods = getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(MethodIndices.class)) {
                    MethodIndices annotation = method.getAnnotation(MethodIndices.class);
                    if (annotation == null || annotation.value().length == 0) continue;
                    method.setAccessible(true);
                    for (int index = 0, length = annotation.value().length; index < length; index++) {
                        // One method handles clicks for every listed view, with the same fallback
                        // from the View argument to no arguments.
                        findViewById(annotation.value()[index]).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    method.invoke(fragment, v);
                                } catch (Exception e) {
                                    try {
                                        method.invoke(fragment);
                                    } catch (Exception ex) {
                                        e.printStackTrace();
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before injectViews, so annotated view fields are still unset here.
     */
    public abstract void initData();

    /**
     * Runs after injectViews, so annotated fields and click handlers are already in place.
     */
    public abstract void initViews();

    public abstract void initListeners();

    /**
     * 当 Fragment 需要布局时会自动执行此方法
     */
    protected int getLayoutResId() {
        // When onCreateView calls this, the field already holds any @Priority value, so the
        // default keeps it and an override replaces it.
        return layoutResId;
    }

    /**
     * 当加载界面布局时
     */
    @Deprecated
    public View createRootView() {
        return null;
    }

    /**
     * Checked first; a non-null result skips both the deprecated createRootView and layout
     * inflation.
     */
    public View createRootViewOverride() {
        return null;
    }

    /**
     * 开启 loadOnResume 后，每次 onResume 时调用
     */
    public void loadData(boolean isRefresh) {
        // The default only reports this fragment to EventBus; from onResume, isRefresh receives
        // the current pageStateReady value.
        EventBus.getInstance().onFragmentLoad(this);
    }

    /**
     * 根布局 post 后以当前页面参数回调
     */
    protected void onPageStateReady(PageState state) {
    }

    /**
     * Called from onResume with the StateStore entry stored under this class's fully qualified
     * name, when one exists.
     */
    public void onPageStateRestored(PageState state) {
    }

    @Override
    @Deprecated
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because of erasure, this cast checks only against BaseActivity, so a host of another
        // type fails here with ClassCastException.
        activity = (ME) getActivity();
        fragment = this;
        savedState = savedInstanceState;

        // Resolution order: createRootViewOverride, then createRootView, then inflation of
        // layoutResId.
        rootView = createRootViewOverride();
        if (rootView == null) {
            rootView = createRootView();
            if (rootView == null) {
                try {
                    Priority annotation = getClass().getAnnotation(Priority.class);
                    if (annotation != null) {
                        if (annotation.value() != -1) {
                            // For example, @Priority(5) sets layoutResId to 5, and the default
                            // getLayoutResId then returns 5.
                            layoutResId = annotation.value();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                layoutResId = getLayoutResId();

                // Returning null here skips initialization, the post and the EventBus
                // notification.
                if (layoutResId == -1) {
                    showMessage("请在您的Fragment的Class上注解：@Layout(你的layout资源id)，或重写resetLayoutResId()方法以设置布局");
                    return null;
                }

                if (rootView == null) {
                    // attachToRoot is false: the container supplies only layout parameters and the
                    // fragment system adds the view.
                    rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, container, false);
                }
            }
        }

        //进行初始化
        initData();
        bindBackButton();
        // Injection runs after initData and before initViews.
        injectViews();
        initViews();
        initListeners();

        // The runnable runs on the main thread after this method has returned.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                pageStateReady = true;
                onPageStateReady(getPageState());
            }
        });

        EventBus.getInstance().onFragmentCreated(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels tasks before EventBus is notified and before super.onDestroy runs.
        for (CancelableTask cancelableTask : cancelableTasks) {
            if (!cancelableTask.isFinished()) {
                cancelableTask.cancel();
            }
        }

        EventBus.getInstance().onFragmentDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Deprecated
    public void onResume() {
        super.onResume();
        if (pageStateReady && rootView != null && !firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
        }

        if (firstLoadDone) {
            if (loadOnResume) {
                // Passes pageStateReady as isRefresh, which is true only if a post has run since
                // the last resume.
                loadData(pageStateReady);
            }
            if (pageStateReady) {
                PageState restoreState = StateStore.getInstance().get(getClass().getName());
                if (restoreState != null) {
                    onPageStateRestored(restoreState);
                }
            }
        }

        if (pendingRunnable != null) {
            postRunnable(pendingRunnable);
            // Cleared after posting so each pending task runs only once.
            pendingRunnable = null;
        }

        // Reset so the next resume reports ready only if another post runs first.
        pageStateReady = false;

        if (pendingRunnables != null) {
            // Posts a snapshot, so runnables added while posting stay queued for the next resume;
            // removeAll removes only the posted entries.
            CopyOnWriteArrayList<Runnable> runnables = new CopyOnWriteArrayList<>(pendingRunnables);
            for (Runnable runnable : runnables) {
                postRunnable(runnable);
            }
            pendingRunnables.removeAll(runnables);
        }
    }
}
