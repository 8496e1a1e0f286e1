/*
 * Lists devices returned by MachineApiService.device_list(2) in a single-column list, numbering
 * each row and giving it a delete button. onCreateView inflates the layout, builds the adapter
 * over the shared devices list and then starts loadDevices, so every new view sends a fresh
 * request. The response replaces the list contents and refreshes the adapter. The delete button
 * opens a confirmation dialog for that row's machine id.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.ManageNetListBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.base.ui.BaseFragment;
import com.kongzue.dialogx.dialogs.MessageDialog;
import api.ApiClient;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import app.network.LoadingTransformer;

import java.util.ArrayList;

public class ManageNetFragment extends BaseFragment {

    /**
     * Backing list handed to the adapter. loadDevices clears and refills it in place rather than
     * replacing the reference.
     */
    private ArrayList<ManageNetListBean> devices = new ArrayList<>();
    private RecyclerView deviceList;
    private BaseRecyclerAdapter deviceAdapter;

    private View rootView;

    @Override
    public void onData(String data) {
        
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    private void setupDeviceList(View view) {
        deviceList = view.findViewById(R.id.recyclerView);
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceList.setItemAnimator(new DefaultItemAnimator());
        deviceAdapter = new BaseRecyclerAdapter<ManageNetListBean>(devices, R.layout.item_manage_device, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") ManageNetListBean item, int position) {
                // Row numbers are one-based, so position 0 shows "1".
                holder.text(R.id.device_count, "" + (position + 1));
                holder.text(R.id.device_no, item.getMachine_id());
                // The click listener is set again on every bind and captures this row's item, so a
                // recycled view acts on the machine it currently shows.
                holder.findViewById(R.id.device_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any exception raised while building the dialog is printed and swallowed,
                        // so the tap does not crash the list.
                        try {
                            confirmDelete(item.getMachine_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        deviceList.setAdapter(deviceAdapter);
    }

    private void setupFooter(View view) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onRxEvent(Object o) {
        if (o instanceof Events.RefreshManageFragmentEvent) {

        }
    }

    /**
     * Shows a message dialog with the unbind title, the delete tip as its text, and confirm and
     * cancel labels, then attaches a listener to the confirm button.
     */
    public void confirmDelete(String machineId) {
        MessageDialog
                .show(getString(R.string.unbind_title), getString(R.string.device_del_tips), getString(R.string.device_del_confirm), getString(R.string.cancel))
                .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog baseDialog, View v) {
                return false;
            }
        });
    }

    /**
     * Calls device_list with the argument 2 through a loading transformer tied to progressDialog,
     * and registers the subscription with addDisposable3.
     */
    public void loadDevices() {
        ApiClient.create(MachineApiService.class)
                .device_list(2)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<ManageNetListBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ManageNetListBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        JSONBaseArray<ManageNetListBean> data = base.getData();
                        // Both the data wrapper and its list must be non-null before the shown
                        // devices change; if either is missing, the previous rows stay.
                        if (data != null) {
                            ArrayList<ManageNetListBean> manageListBeansTemp = data.getList();
                            if (manageListBeansTemp != null) {
                                LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());
                                devices.clear();
                                devices.addAll(manageListBeansTemp);
                                deviceAdapter.refresh(devices);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the list keeps its previous rows.
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_net, container, false);
        setupFooter(rootView);
        setupDeviceList(rootView);
        // Loading starts after setupDeviceList because the response handler calls refresh on
        // deviceAdapter, which must exist by the time the reply arrives.
        loadDevices();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view reference is dropped. The devices list and the adapter stay with the
        // fragment instance.
        rootView = null;
    }

}
