/*
 * Fetches a device list from a network service and shows it as numbered rows in a RecyclerView,
 * with buttons that open other screens. onCreateView wires the top buttons, builds the adapter
 * over manageList and then starts the first load. Each successful load clears manageList and
 * refills it in place before telling the adapter to refresh. A RefreshManageFragmentEvent whose
 * success flag is true triggers the same load again.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseFragment;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.ManageNetListBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.IntellectManageAddAct;
import com.norrefen.bluetooth.ui.IntellectManageAuthorizeUserAct;
import com.norrefen.bluetooth.ui.IntellectRentalManageAct;
import com.norrefen.bluetooth.ui.NetLocationListAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.network.LoadingTransformer;

import api.ApiClient;

import java.util.ArrayList;

public class DeviceListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter listAdapter;
    /**
     * The adapter is built on this same list object and each load refills it in place, so it
     * should not be reassigned.
     */
    private ArrayList<ManageNetListBean> manageList = new ArrayList<>();


    @Override
    public void initListeners() {

    }

    @Override
    public void onData(String msg) {
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRxEvent(Object msg) {
        // Any other event, or a refresh event with success false, is ignored.
        if (msg instanceof Events.RefreshManageFragmentEvent && ((Events.RefreshManageFragmentEvent) msg).success) {
            loadDeviceList();
        }
    }


    /**
     * Holds the inflated layout from onCreateView until onDestroyView clears it.
     */
    private View rootView;

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView(View rootView) {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The item click listener does nothing, so tapping a whole row has no effect; the only row
        // actions are the two area listeners set in onBindViewHolder.
        listAdapter = new BaseRecyclerAdapter<ManageNetListBean>(manageList, R.layout.recyclerview_item_device_list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }) {
            @SuppressLint("RecyclerView")
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ManageNetListBean item, int position) {
                // Positions start at zero, so the first row shows "1": 0 + 1 is added first, then
                // joined with "" to give the text.
                holder.text(R.id.tv_index, position + 1 + "");
                holder.text(R.id.tv_machine_id, item.getMachine_id());
                // The bottom area shows when either flag is true and is hidden only when both are
                // false.
                if (item.getIs_scan_use() || item.getIs_gps()) {
                    holder.findViewById(R.id.ll_bottom_area).setVisibility(
                            View.VISIBLE);
                } else {
                    holder.findViewById(R.id.ll_bottom_area).setVisibility(
                            View.GONE);
                }
                // Listeners are set again on every bind, so a recycled holder always opens the
                // screen for the machine id of the item it now shows.
                holder.findViewById(R.id.ll_rent_area).setOnClickListener(v->{
                    IntellectRentalManageAct.start24(getActivity(),item.getMachine_id());
                });
                holder.findViewById(R.id.ll_track_area).setOnClickListener(v->{
                    NetLocationListAct.start28(getActivity(),item.getMachine_id());
                });

            }
        };
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * 绑定点击事件
     */
    private void bindButtons(View rootView) {
        // The authorize-user and add-machine areas each open their own screen; the rent-manage
        // handler below is empty, so that tap does nothing.
        rootView.findViewById(R.id.ll_auth_user).setOnClickListener(view -> {
            IntellectManageAuthorizeUserAct.start23(getActivity());
        });

        rootView.findViewById(R.id.ll_add_machine).setOnClickListener(view -> {
            IntellectManageAddAct.start(getActivity());
        });

        rootView.findViewById(R.id.ll_rent_manage).setOnClickListener(view -> {
        });
    }


    /**
     * 加载设备列表
     */
    public void loadDeviceList() {
        // Calls device_list with argument 1 and passes it through LoadingTransformer with
        // progressDialog; the subscription is handed to addDisposable3 in onSubscribe.
        ApiClient.create(MachineApiService.class).device_list(1).compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<ManageNetListBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ManageNetListBean>> manageNetListBeanJSONBase) {
                        LogUtils.e(">>>base:" + manageNetListBeanJSONBase.toString());
                        // Only a non-null list replaces the rows; if getList returns null, the
                        // rows from the last load stay on screen.
                        ArrayList<ManageNetListBean> manageListBeansTemp = manageNetListBeanJSONBase.getData().getList();
                        if (manageListBeansTemp != null) {
                            LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());

                            // Clearing and refilling keeps the list instance the adapter holds,
                            // and then the adapter is refreshed with it.
                            manageList.clear();
                            manageList.addAll(manageListBeansTemp);
                            listAdapter.refresh(manageList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the list keeps whatever it showed before.
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // bindButtons and initRecyclerView must run before loadDeviceList, because onNext uses
        // listAdapter, which is created in initRecyclerView.
        rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        bindButtons(rootView);
        initRecyclerView(rootView);
        this.loadDeviceList();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rootView reference is dropped once the fragment's view is destroyed.
        rootView = null;
    }
}
