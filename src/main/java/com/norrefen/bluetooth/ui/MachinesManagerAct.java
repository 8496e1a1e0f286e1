/*
 * Lists the devices bound to the user's account in a paged, pull-to-refresh list. It lets the user
 * open a device's binding screen, or unbind a device after confirming a swipe. requestDeviceList
 * fetches one page from the server, and handleDeviceListResponse either replaces the shared
 * devices list (mode 2, from reloadDevices) or appends to it (mode 3, from onLoadMore). It then
 * uses the page size to decide whether the load-more footer stays active. The adapter is built on
 * the same list instance, so every change to devices is followed by notifyDataSetChanged. Reloads
 * are also triggered by EventMsgMachineManager bus events, which sendRefreshEvent posts.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiClient;
import app.util2.DateUtils2;
import app.loadmore.LoadMoreAdapter;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import recycler.StateListener;
import app.util2.ResultHandler;

import com.alibaba.fastjson.JSON;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.BindingDeviceAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.RecycleViewDivider;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MachinesManagerAct extends BaseBLEActivity implements
        LoadMoreAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BindingDeviceAdapter.BindingDeviceListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateListener recyclerAdapterHelper;
    private BindingDeviceAdapter deviceAdapter;
    private Context activityContext2;
    /**
     * Shared with deviceAdapter, which receives this same instance in initView; positions passed
     * to onClick and onItemSwipe index into it.
     */
    private List<BindingDevice> devices = new ArrayList<>();
    /**
     * 1-based page number: onRefresh resets it to 1, onLoadMore increments it before requesting,
     * and reloadDevices requests whatever page it currently holds.
     */
    private int pageIndex = 1;
    private String simpleName = MachinesManagerAct.class.getSimpleName();

    @Override
    public void onData(String s) {
        String header = "7E 7E 45";
        if (s.startsWith(header)) {
        }
    }

    @Override
    public void onStart2() {
        showMessageRes(R.string.scanning_please_for_a_moment);
    }

    @Override
    public void onFinish() {
        showMessageRes(R.string.find_devices_ok);
    }

    private void showMessageRes(final int messageRes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds the list so the helper's wrapping adapter, which adds the load-more footer, sits in
     * front of deviceAdapter, then starts the first load.
     */
    private void initView() {
        activityContext2 = this;
        recyclerView = findViewById(R.id.menu_recycler_view);
        refreshLayout = findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        deviceAdapter = new BindingDeviceAdapter(this, devices);
        recyclerAdapterHelper = new StateListener(getLayoutInflater(), this, recyclerView, deviceAdapter);
        recyclerAdapterHelper.setEnabled(false, null);
        recyclerAdapterHelper.setAutoLoad(true);
        recyclerAdapterHelper.setEndLayout(R.layout.layout_loadmore_end_one);
        recyclerView.setAdapter(recyclerAdapterHelper.getAdapter());
        refreshLayout.setOnRefreshListener(this);
        // A grid with a span count of 1 lays the devices out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(activityContext2, 1));
        recyclerView.addItemDecoration(new RecycleViewDivider(activityContext2, LinearLayoutManager.HORIZONTAL));
        // The plain device adapter is only a fallback for when the helper gives the RecyclerView
        // no adapter.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(deviceAdapter);
        // The device adapter and the helper are linked both ways, and the item listener routes
        // taps and swipes to onClick and onItemSwipe below.
        deviceAdapter.setStateListener(recyclerAdapterHelper);
        deviceAdapter.setItemListener(this);

        reloadDevices();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MachinesManagerAct.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machines_manager);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        recyclerAdapterHelper.onLoadStart();
        if (devices.isEmpty()) {
            return;
        }
        requestDeviceList(++pageIndex, 3);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always starts again from page 1 and re-enables load-more, which a short
        // page may have turned off.
        pageIndex = 1;
        recyclerAdapterHelper.setHasMore(true);
        reloadDevices();
    }


    /**
     * page is the 1-based page to fetch; mode 2 replaces the list and mode 3 appends to it. Both
     * values are captured by the observer and passed on unchanged to handleDeviceListResponse.
     */
    public void requestDeviceList(final int page, final int mode) {
        addDestroyable(userSession);
        PrefsUtil.init(activityContext2);
        ApiClient.create(MachineApiService.class)
                .user_machine_list(page)
                .compose(LoadingTransformer.
                        createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
            @Override
            public void onSubscribe(Disposable s) {
                addDisposable2(s);
            }

            @Override
            public void onNext(final JSONBase<String> base) {
                try {
                    // The refresh spinner is stopped as soon as any response arrives, before its
                    // content is examined.
                    refreshLayout.setRefreshing(false);
                    handleDeviceListResponse(base.isOk(), base.getData(), page, mode, base.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A network error with no message stops the spinner but shows no toast.
                if (e.getMessage() != null) {
                    ResultHandler.showToast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

        });
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is handled here and closes the screen; repeated
        // key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Replace-mode load of the page in pageIndex; onRefresh sets that to 1 before calling it.
     */
    public void reloadDevices() {
        requestDeviceList(pageIndex, 2);
    }

    /**
     * data must be a JSON object with a "list" array of devices, for example
     * {"list":[{...},{...}]}. Any parse failure lands in the catch, which only logs it and leaves
     * the list and the spinner as they were.
     */
    private void handleDeviceListResponse(boolean succeed, String data, int page, int mode, String msg) {

        try {
            if (succeed) {
                String list = JSON.parseObject(data).getString("list");
                List<BindingDevice> arr = JSON.parseArray(list, BindingDevice.class);

                if (mode == 2) {
                    if (arr != null && arr.size() >= 0) {
                        devices.clear();
                        devices.addAll(arr);
                        deviceAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                    // A page shorter than 20 entries is treated as the last page. For example, a
                    // first load returning 7 devices shows them and turns load-more off with no
                    // listener, while 20 devices keep this activity as the load-more listener.
                    int pagesize = DateUtils2.toInt("20", 0);
                    if (arr.size() < pagesize) {
                        recyclerAdapterHelper.setLoadMoreView(true, null, 2131492980);
                        recyclerAdapterHelper.setHasMore(false);
                    } else {
                        recyclerAdapterHelper.setLoadMoreView(true, this, 2131492980);
                    }
                } else {

                    // An empty appended page only stops the spinner; the footer state is left as
                    // it was.
                    if (arr.size() == 0) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    devices.addAll(arr);
                    deviceAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // For example, a third page with 12 devices is appended and then load-more is
                    // switched off by detaching the footer listener; a full page of 20 keeps it
                    // active for the next page.
                    if (arr.size() < DateUtils2.toInt("20", 0)) {
                        //没有更多了
                        recyclerAdapterHelper.setLoading(false);
                        recyclerAdapterHelper.footer.setLoadMoreListener(null);
                        recyclerAdapterHelper.setHasMore(false);
                    } else {
                        recyclerAdapterHelper.setLoadMoreView(true, this, 2131492980);
                        recyclerAdapterHelper.setLoading(false);
                    }
                }

            } else {
                // On an unsuccessful response the current list is kept and only the spinner is
                // stopped.
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBusEvent(Object object) {
        // Only machine-manager events whose isOk is true trigger a reload; any other object on the
        // bus is ignored.
        if (object instanceof Events.EventMsgMachineManager) {
            Events.EventMsgMachineManager event = (Events.EventMsgMachineManager) object;
            if (event != null && event.isOk()) {
                reloadDevices();
            }
        }
    }

    /**
     * Posts an ok event, so any MachinesManagerAct receiving bus events reloads its list through
     * onBusEvent.
     */
    public static void sendRefreshEvent(){
        Events.EventMsgMachineManager message = new Events.EventMsgMachineManager("", true);
        Events.EventMsgMachineManager.sendEvent(message);
    }


    @Override
    public void onClick(int position) {
        try{
            // The tapped device's machine_id goes to BindingDeviceAct as "machineNo", with an
            // empty "lockInfo".
            BindingDevice model = devices.get(position);
            if(model!=null){
                String machine_id = model.getMachine_id();
                Intent intent = new Intent(this, BindingDeviceAct.class);
                intent.putExtra("machineNo", machine_id);
                intent.putExtra("lockInfo", "");
                startActivity(intent);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onItemSwipe(final int position, final SwipeLayout swipeLayout) {
        try {
            new AlertDialog(activityContext2).builder()
                    .setTitle(activityContext2.getString(R.string.tips))
                    .setMsg(activityContext2.getString(R.string.are_sure_to_unbund))
                    .setPositiveButton(activityContext2.getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbindDevice(position, swipeLayout);
                        }
                    })
                    .setNegativeButton(activityContext2.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * position is the index the row had when it was swiped and is read again from devices on
     * success, so the list must not change in between.
     */
    private void unbindDevice(final int position, final SwipeLayout swipeLayout) {
        try {
            String machine_id = devices.get(position).getMachine_id();
            ApiClient.create(MachineApiService.class)
                    .user_machine_unbind(machine_id)
                    .compose(LoadingTransformer.
                            createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable s) {
                    addDisposable2(s);
                }

                @Override
                public void onNext(final JSONBase<String> base) {
                    try {
                        if (base != null && base.isOk()) {
                            try {
                                // On success the row is removed locally rather than reloaded, its
                                // swipe is closed, and the lock screen is told to refresh.
                                devices.remove(position);
                                deviceAdapter.notifyDataSetChanged();
                                recyclerAdapterHelper.closeSwipe(swipeLayout);
                                IntellectLockAct.postRefreshEvent();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            String msg = getString(R.string.unbinding_failed);
                            ResultHandler.showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(Throwable e) {
                    // On a network error the row is closed and kept in the list; a response that
                    // is not ok only shows the failure toast.
                    recyclerAdapterHelper.closeSwipe(swipeLayout);
                    ResultHandler.showToast(getString(R.string.unbinding_failed));
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
