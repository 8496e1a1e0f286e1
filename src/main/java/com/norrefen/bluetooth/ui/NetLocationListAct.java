/*
 * Shows a paged list of network GPS location records for one machine and lets the user pick the
 * machine, bind or unbind it to the account, and clear its records. onCreate reads an optional
 * machine id, wires the filter panel, views and list, then starts two requests: the bound-machine
 * list, which fills the filter panel and sets the bind button, and the GPS machine list, which
 * fills the popup selector and triggers the first page load. Records are always fetched for
 * gpsMachineId, 50 per page, through fetchGpsData and loadGpsData. page, the selection fields and
 * the shared gpsDataList tie pull-to-refresh, load-more and the selectors together.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.BindMachineBean;
import com.norrefen.bluetooth.net.module.GpsDataItemBean;
import com.norrefen.bluetooth.net.module.NetMachineListNetBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.filter.FilterView;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import api.ApiClient;
import prefs.PrefsUtil;
import app.network.LoadingTransformer;
import app.util2.ResultHandler;
import app.util2.DateUtils2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.kongzue.dialogx.dialogs.PopMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：联网定位列表
 */
public class NetLocationListAct extends BaseAppCompatAct {
    private String TAG13 = NetLocationListAct.class.getSimpleName();

    /**
     * List of location records; its adapter is created in initRecycler and must exist before any
     * loadGpsData result arrives.
     */
    private RecyclerView recyclerView;
    /**
     * Text view that opens the popup of machineIds and shows the machine whose records are listed.
     */
    private TextView machineSelector;
    /**
     * Adapter built over gpsDataList; loadGpsData feeds it through refresh for page 1 and loadMore
     * for later pages.
     */
    private BaseRecyclerAdapter adapter;



    /**
     * Machine id from the EXTRA_MACHINE_ID extra; fetchGpsData uses it whenever gpsMachineId is
     * blank.
     */
    private String machineId;
    private String lastMachineId = "";
    private String extraText = "";

    /**
     * Button inside the filter panel whose label, set in updateBindState, is what onBindClick
     * reads to choose between binding and unbinding.
     */
    private Button bindButton;
    private NavHeaderView navHeader;
    private MultipleStatusView statusView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Written by updateBindState and read again inside its async bind-info callback, so a later
     * true result stops that callback from hiding the button.
     */
    private boolean bound;//true-已绑定
    /**
     * One-based page number sent to gps_data_list; refresh resets it to 1, load-more increments
     * it, and a failed load-more steps it back.
     */
    private int page = 1;//分页
    private FilterView filterView;//筛选
    /**
     * Bound machines from the last loadBoundMachines response; updateBindState, setupFilterData
     * and the unbind-success dialog all read it.
     */
    private List<BindMachineBean.ListBean> machines = new ArrayList<>();//绑定设备列表
    private FilterData filterData;//筛选数据
    /**
     * Machine chosen in the filter panel; it drives the bind state and the unbind target, while
     * gpsMachineId drives which records are loaded.
     */
    private String selectedMachineId = "";//选中的机器ID
    private int filterPosition = -1;//当前选中的位置
    /**
     * Machine whose records are queried; the filter item click and the popup menu set it, and
     * fetchGpsData falls back to machineId when it is blank.
     */
    private String gpsMachineId = "";//当前查询定位数据的设备ID
    /**
     * Ids from the GPS machine list, in server order; the popup menu maps a tapped index straight
     * back into this list, so order must match the array shown.
     */
    private List<String> machineIds = new ArrayList<>();
    /**
     * Backing list handed to the adapter; loadGpsData clears it on page 1 and appends each
     * non-empty page.
     */
    private ArrayList<GpsDataItemBean> gpsDataList = new ArrayList<>();//定位数据列表

    /**
     * 功能：绑定到当前账号
     */
    private void bindCurrentMachine() {
        // Binds the device id saved under DEVICE_NAME, not the machine selected in the filter
        // panel.
        String machineId = PrefsUtil.getString("DEVICE_NAME", "");
        HttpRequest request = MachineApi.bindGps(this.activityContext, machineId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String msg, String data, String error_msg, JSONBase<String> base) {
                try {
                    if (isSuccess) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder.setCancelable(false);
                        builder.setTitle(activityContext.getString(R.string.app_title));
                        builder.setMessage("绑定成功");
                        builder.setPositiveButton(activityContext.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.create().show();
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder.setCancelable(false);
                        builder.setTitle(activityContext.getString(R.string.app_title));
                        builder.setMessage(ResultHandler.formatMessage(base));
                        builder.setPositiveButton(activityContext.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.create().show();
                    }

                    // Runs after either dialog, so the bound list, bind button and filter entries
                    // refresh whether binding succeeded or failed.
                    loadBoundMachines();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        userSession.execute(request);
    }

    /**
     * 功能：更新绑定状态
     */
    private void updateBindState() {
        // Reset before scanning so a machine that left the bound list no longer counts as bound.
        bound = false;
        for (BindMachineBean.ListBean bindMachine : machines) {
            String curMachineId = bindMachine.getMachine_id();
            // A match needs both ids non-blank, so a blank selection never counts as bound even if
            // a bound entry has a blank id.
            if (DateUtils2.hasNonBlankChar(curMachineId) && DateUtils2.hasNonBlankChar(selectedMachineId) && curMachineId.equals(selectedMachineId)) {
                bound = true;
                break;
            }
        }

        // The button labels below are compared as literal strings in onBindClick, so changing one
        // here without changing it there breaks the bind/unbind choice.
        if (bound) {
            bindButton.setText("解绑");
            bindButton.setVisibility(View.VISIBLE);
            // The header's right button, which clears records, is shown only for a bound machine.
            navHeader.setTitleRightShow(View.VISIBLE);
        } else {
            bindButton.setText("绑定到当前账号");
            bindButton.setVisibility(View.VISIBLE);
            navHeader.setTitleRightShow(View.GONE);

            //再次查询当前设备是否已经绑定
            if (DateUtils2.hasNonBlankChar(selectedMachineId)) {
                HttpRequest request = MachineApi.getGpsBindInfo(this.activityContext, selectedMachineId, new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest request, boolean isSuccess, String msg, String strData, String error_msg, JSONBase<String> base) {
                        try {
                            // The bound flag is checked again because another updateBindState call
                            // may have found a match while this request was in flight.
                            if (isSuccess) {
                                if (!bound) {
                                    // Any response body other than the empty JSON object "{}"
                                    // hides the bind button for this unbound machine.
                                    if (!strData.equals("{}")) {
                                        bindButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                userSession.execute(request);
            }
        }
    }

    /**
     * 功能：查询联网定位列表
     */
    private void loadMachineList() {
        // Fetches the machines that have GPS data; results fill machineIds for the popup selector
        // and then trigger a page-1 reload.
        final MachineApiService apiService = ApiClient.create(MachineApiService.class);
        apiService.gps_machine_list()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<NetMachineListNetBean>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered so the subscription can be disposed with the activity.
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<NetMachineListNetBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        // A response that is not ok leaves machineIds unchanged and does not
                        // reload; errors are only logged.
                        if (base.isOk()) {
                            try {
                                ArrayList<NetMachineListNetBean> list = base.getData().getList();

                                // Ids are collected into a local list first and then swapped into
                                // the field, so a parse failure partway leaves the old list
                                // intact.
                                List<String> machineIds = new ArrayList<>();
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        NetMachineListNetBean bean = list.get(i);
                                        String machineId = bean.getMachine_id();
                                        machineIds.add(machineId);
                                    }
                                }

                                NetLocationListAct.this.machineIds.clear();
                                NetLocationListAct.this.machineIds.addAll(machineIds);

                                // Reloads page 1 for the current gpsMachineId, which at start is
                                // the intent's machine id.
                                refresh();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(">>>onError:" + throwable.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /* 功能：初始化筛选
     */
    private void initFilter() {
        // Must run before initView, which looks up bindButton inside this filter view.
        filterView = findViewById(R.id.filter_view);
        filterData = new FilterData();
        filterView.setFilterData(this, filterData);
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int index) {
                // Remembers which filter tab was opened before the panel is shown.
                filterPosition = index;
                filterView.show(index);
            }
        });

        //设置点击监听
        filterView.setOnItemFilterClickListener(new FilterView.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(int postion, FilterEntity entity) {
                // Choosing an entry sets both the bind-state target and the record target to the
                // same key, unlike the popup menu which only changes gpsMachineId.
                selectedMachineId = entity.getKey();//当前选中的机器ID
                gpsMachineId = selectedMachineId;
                machineSelector.setText(selectedMachineId);

                refresh();//加载当前设备数据
                // Runs after refresh is started, so the record load and the bind-info check
                // proceed in parallel.
                updateBindState();//更新绑定状态
            }
        });

        //设置解绑监听
        filterView.setOnItemUnBindListener(new FilterView.OnItemUnBindListener() {
            @Override
            public void onItemUnBind(int index, FilterEntity entity) {
                try {
                    String machineId = entity.getKey();
                    // Goes through the confirmation dialog in unbindMachine before any request is
                    // sent.
                    unbindMachine(machineId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activityContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());//item动画
        adapter = new BaseRecyclerAdapter<GpsDataItemBean>(
                gpsDataList,//数据结果
                R.layout.app_item_netlocationlist,//item布局
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") GpsDataItemBean model, int position) {
                String remark = model.getUser_remark();
                holder.text(R.id.text_textNumber, (position + 1) + ".");//编号
                holder.text(R.id.text_textPhoneNumber, model.getUser_mobile());//手机号码
                // A non-blank remark is wrapped in parentheses, so "home" shows as "(home)"; a
                // blank one shows nothing.
                if (DateUtils2.hasNonBlankChar(remark)) {
                    remark = "(" + remark + ")";
                } else {
                    remark = "";
                }

                holder.text(R.id.text_textDeviceId, remark);//用户备注
                holder.text(R.id.text_textAlarmTime, model.getTime());//定位时间
                holder.text(R.id.text_textAddress, model.getAddr());//定位地址
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * 功能：初始化view
     */
    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        statusView = findViewById(R.id.multipleStatusView);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Header and footer supply the pull-to-refresh and load-more indicators that loadGpsData
        // later finishes.
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(activityContext));
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(activityContext));

        //监听刷新操作
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                NetLocationListAct.this.refresh();
            }
        });

        //监听加载多页数据
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before loading; if that load fails, loadGpsData steps it
                // back so the next attempt asks for the same page.
                page++;
                loadGpsData();
            }
        });

        //机器ID
        machineSelector = findViewById(R.id.machineSelector);
        machineSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu lists machineIds as loaded by loadMachineList; the tapped index is used
                // to read the id back from that same list.
                PopMenu.show(machineSelector, toStringArray(machineIds))
                        .setOverlayBaseView(false)
                        .setOnMenuItemClickListener(new OnMenuItemClickListener<PopMenu>() {
                            @Override
                            public boolean onClick(PopMenu dialog, CharSequence text, int index) {
                                machineSelector.setText(text);
                                // Only the record target changes here; selectedMachineId and the
                                // bind state stay as the filter panel set them.
                                gpsMachineId = machineIds.get(index);
                                refresh();
                                return false;
                            }
                        });
            }
        });

        //联网定位绑定按钮
        bindButton = filterView.findViewById(R.id.button_bind);
        navHeader = findViewById(R.id.navHeader);
        // Hidden until updateBindState finds the selected machine among bound machines.
        navHeader.setTitleRightShow(View.GONE);
        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //清空数据表
                    AlertDialog alertDialog = new AlertDialog(activityContext).builder();
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(activityContext.getString(R.string.app_title))
                            .setMsg("要清空设备[" + gpsMachineId + "]定位数据吗？")
                            .setNegativeButton(activityContext.getString(R.string.app_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton(activityContext.getString(R.string.app_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HttpRequest request = MachineApi.deleteGpsTable(activityContext, gpsMachineId, "", new BaseResponseListener() {
                                @Override
                                public void onResponse(HttpRequest request, boolean isSuccess, String msg, String data, String error_msg, JSONBase<String> base) {
                                    // Dismisses the shared progress dialog before reloading.
                                    CustomProgressDialog.finish();

                                    try {
                                        //查询数据
                                        loadGpsData();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            userSession.execute(request);
                        }
                    }).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /* 功能：设置筛选数据
     */
    private void setFilterList(ArrayList<FilterEntity> list) {
        // Replaces the panel's entries and rebinds the data; the tab listener is set again with
        // the same behaviour as in initFilter.
        filterData.setFilters(list);
        filterView.setFilterData(this, filterData);
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int index) {
                filterPosition = index;
                filterView.show(index);
            }
        });
    }

    /**
     * 功能：定位
     */
    public static void start28(Context context, String machineId) {
        // Launcher that passes the machine id under EXTRA_MACHINE_ID, which onCreate reads back
        // into machineId.
        Intent starter = new Intent(context, NetLocationListAct.class);

        starter.putExtra("EXTRA_MACHINE_ID", machineId);

        context.startActivity(starter);
    }

    /**
     * 功能：List(String)转String[]
     */
    private String[] toStringArray(List<String> list) {
        // Copies the list element by element with a cast, giving the array PopMenu expects; an
        // empty list gives a zero-length array.
        String[] strings = null;

        Object[] objects = list.toArray();
        strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            strings[i] = (String) objects[i];
        }

        return strings;
    }

    /**
     * 功能：设置筛选数据
     */
    private void setupFilterData() {
        // Builds filter entries from the bound machines, with the account's own device placed
        // first when it is not already bound, then picks and marks the selected entry.
        boolean canAdd = false;
        // With bound machines the entries come from them; otherwise only the title is set from the
        // saved device id.
        if (machines != null && machines.size() > 0) {
            ArrayList<String> machineIds = new ArrayList<>();
            ArrayList<FilterEntity> filterEntities = new ArrayList<>();
            // Device id saved under DEVICE_NAME; it is the same id bindCurrentMachine binds.
            String curMachineId = PrefsUtil.getString("DEVICE_NAME", "");
            //当前账号的设备是否已在绑定列表中
            for (int i = 0; i < machines.size(); i++) {
                BindMachineBean.ListBean bindMachine = machines.get(i);
                String machineId = bindMachine.getMachine_id();
                if (DateUtils2.hasNonBlankChar(machineId)) {
                    if (DateUtils2.hasNonBlankChar(curMachineId)) {
                        if (machineId.equals(curMachineId)) {
                            canAdd = true;
                            break;
                        }
                    }
                }
            }

            // Example: saved id A with bound [B, C] gives entries [A, B, C]; saved id B with bound
            // [B, C] gives [B, C] with no duplicate.
            if (!canAdd) {
                if (DateUtils2.hasNonBlankChar(curMachineId)) {
                    //添加当前绑定账号的设备(第一位)
                    filterEntities.add(0, new FilterEntity(curMachineId, curMachineId));
                    machineIds.add(0, curMachineId);
                }
            }

            //添加其余绑定设备
            for (int i = 0; i < machines.size(); i++) {
                BindMachineBean.ListBean bindMachine = machines.get(i);
                String machineId = bindMachine.getMachine_id();
                machineIds.add(machineId);
                filterEntities.add(new FilterEntity(machineId, machineId));
            }

            //设置选中项
            if (!DateUtils2.isBlank(selectedMachineId)) {
                //设置选中ID
                boolean selected = false;
                int selectedIndex = -1;
                // Scans all entries, stopping early at one already marked selected; otherwise
                // records the index of the last key equal to selectedMachineId.
                for (int j = 0; j < filterEntities.size(); j++) {
                    FilterEntity filterEntity = filterEntities.get(j);
                    boolean isSelected = filterEntity.isSelected();
                    String curKey = filterEntity.getKey();
                    if (isSelected) {
                        selected = true;
                        break;
                    } else {
                        //后续比较参数
                        if (DateUtils2.hasNonBlankChar(selectedMachineId) && DateUtils2.hasNonBlankChar(curKey)) {
                            if (curKey.equals(selectedMachineId)) {
                                selectedIndex = j;
                            }
                        }
                    }
                }

                if (!selected) {
                    //设置选中的位置
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                        selectedMachineId = filterEntities.get(0).getKey();
                        updateBindState();//更新绑定状态
                    }
                    // With selection C and entries [A, B, C], index 2 is marked selected and C
                    // becomes the panel title.
                    FilterEntity filterEntity = filterEntities.get(selectedIndex);
                    filterEntity.setSelected(true);
                    filterEntities.set(selectedIndex, filterEntity);
                    selectedMachineId = filterEntity.getKey();
                    filterView.setFilterTitle(selectedMachineId);
                } else {
                    if (filterEntities.size() > 0) {
                        FilterEntity filterEntity = filterEntities.get(selectedIndex);
                        filterEntity.setSelected(true);
                        filterEntities.set(selectedIndex, filterEntity);
                        selectedMachineId = filterEntity.getKey();
                        filterView.setFilterTitle(selectedMachineId);
                    }
                }
            } else {
                // With no previous selection the first entry is chosen, which at this point always
                // exists because machines is non-empty.
                FilterEntity filterEntity = filterEntities.get(0);//取第一个
                filterEntity.setSelected(true);
                filterEntities.set(0, filterEntity);
                selectedMachineId = filterEntity.getKey();
                filterView.setFilterTitle(selectedMachineId);

                //查询数据
                loadGpsData();//加载设备数据
                updateBindState();//更新绑定状态
            }

            // Entries are handed to the panel only after selection flags are set on them.
            setFilterList(filterEntities);
        } else {
            // No bound machines: the saved device id becomes the selection when non-blank, and no
            // entries are installed.
            String deviceId = PrefsUtil.getString("DEVICE_NAME", "");
            if (DateUtils2.hasNonBlankChar(deviceId)) {
                //设置选中的位置
                selectedMachineId = deviceId;
                filterView.setFilterTitle(selectedMachineId);
            }
        }
    }

    /**
     * 功能：获取页面数据
     */
    public Flowable<JSONBaseArray<GpsDataItemBean>> fetchGpsData(int page) {
        // The assignment persists, so once the intent id is used it stays the target until a
        // selector changes it.
        if (DateUtils2.isBlank(gpsMachineId)) {
            gpsMachineId = machineId;
        }
        final MachineApiService apiService = ApiClient.create(MachineApiService.class);
        // Requests the given page with a fixed page size of 50 as strings, with an empty second
        // argument, showing the progress dialog while it runs.
        return apiService.gps_data_list(gpsMachineId, "", page + "", "50")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .map(new Function<JSONBase<JSONBaseArray<GpsDataItemBean>>, JSONBaseArray<GpsDataItemBean>>() {
                    @Override
                    public JSONBaseArray<GpsDataItemBean> apply(JSONBase<JSONBaseArray<GpsDataItemBean>> base) {
                        // Strips the response wrapper so subscribers receive only the data part.
                        return base.getData();
                    }
                })
                .toFlowable(BackpressureStrategy.DROP);
    }

    /* 功能：解绑设备
     */
    private void unbindMachine(String machineId) {
        // Asks for confirmation first; cancel does nothing and no request is made.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        builder.setCancelable(false);
        builder.setTitle(activityContext.getString(R.string.app_title));
        builder.setMessage("要解绑设备[" + machineId + "]吗？");
        builder.setNegativeButton(activityContext.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(activityContext.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HttpRequest request = MachineApi.unbindGps(activityContext, machineId, new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest request, boolean isSuccess, String msg, String data, String error_msg, JSONBase<String> base) {
                        try {
                            // Only success shows a dialog; a failure gives no message but still
                            // reloads the bound list below.
                            if (isSuccess) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                                builder.setCancelable(false);
                                builder.setTitle(activityContext.getString(R.string.app_title));
                                builder.setMessage("解绑成功");
                                builder.setPositiveButton(activityContext.getString(R.string.app_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //如果当前账号的设备ID为空，并且绑定设备列表为空，则关闭当前页面
                                        String machineId = PrefsUtil.getString("DEVICE_NAME", "");
                                        if (DateUtils2.isBlank(machineId)) {
                                            if (machines != null && machines.size() == 0) {
                                                finish();
                                            }
                                        }
                                    }
                                });
                                builder.create().show();
                            }

                            // Reloads the bound list after any response, which also refreshes the
                            // bind button and filter entries.
                            loadBoundMachines();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                userSession.execute(request);
            }
        });
        builder.create().show();
    }

    /* 功能：加载绑定设备
     */
    public void loadBoundMachines() {
        // Requests up to 50 bound machines from the first page.
        HttpRequest request = MachineApi.getGpsBindList(this.activityContext, 1, "50", new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean isSuccess, String msg, String strData, String error_msg, JSONBase<String> base) {
                try {
                    // Any exception while parsing or reading the response is printed and leaves
                    // machines, bind state and filter entries unchanged.
                    BindMachineBean bindMachineBean = JSON.parseObject(strData, BindMachineBean.class);
                    List<BindMachineBean.ListBean> list = bindMachineBean.getList();
                    // A missing list keeps the previous bound machines instead of clearing them.
                    if (list != null) {
                        machines.clear();
                        machines.addAll(list);
                    }

                    //更新绑定状态
                    updateBindState();

                    //筛选数据
                    setupFilterData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        userSession.execute(request);
    }

    /**
     * 功能：加载定位数据
     */
    public void loadGpsData() {
        // Loads the current page; page 1 replaces gpsDataList and finishes refresh, later pages
        // append and finish load-more.
        Disposable disposable = fetchGpsData(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONBaseArray<GpsDataItemBean>>() {
                    @Override
                    public void accept(JSONBaseArray<GpsDataItemBean> dataJSONBaseArray) throws Exception {
                        ArrayList<GpsDataItemBean> list = dataJSONBaseArray.getList();
                        // Page 1 also re-enables load-more, which a failed first page turns off.
                        if (page == 1) {
                            gpsDataList.clear();
                            refreshLayout.finishRefresh();
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        // An empty page leaves the status view as it was unless the whole list is
                        // empty.
                        if (list.size() > 0) {
                            statusView.showContent();
                        }

                        if (list.size() > 0) {
                            //adapter启动动画
                            if (page == 1) {
                                gpsDataList.clear();
                                adapter.refresh(list);
                            } else {
                                adapter.loadMore(list);
                            }
                            gpsDataList.addAll(list);
                        }

                        // Nothing loaded at all shows the empty state and stops load-more.
                        if (gpsDataList.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//底部数据
                            statusView.showEmpty();
                        }

                        // A page shorter than the page size of 50 ends paging; for example 37
                        // records on page 2 means no page 3 is requested.
                        if (list.size() < 50) {
                            refreshLayout.finishLoadMoreWithNoMoreData();//底部数据
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed first page shows the error view with a retry that reloads page
                        // 1, and disables load-more until a later success.
                        if (page == 1) {
                            refreshLayout.finishRefresh();

                            statusView.setOnRetryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refresh();
                                }
                            });
                            statusView.showError();
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            // Steps back so the next load-more asks for the failed page again;
                            // page 3 failing returns page to 2, and the next load-more requests 3.
                            NetLocationListAct.this.page--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                });

        // Tracked with the activity's other disposables.
        addDisposable2(disposable);
    }

    /* 功能：刷新数据
     */
    public void refresh() {
        // Resetting page first makes loadGpsData clear the list and replace the adapter contents.
        this.page = 1;
        loadGpsData();
    }

    @Override
    public void onBackPressed() {
        // Back first resets an open filter panel; only a closed panel lets the activity go back.
        if (filterView.isShowing()) {
            filterView.resetAllStatus();//重置所有筛选状态
        } else {
            super.onBackPressed();
        }
    }

    /* 功能：绑定/解绑按钮点击
     */
    public void onBindClick(View view) {
        // Chooses the action from the button's label, so it depends on the exact text set in
        // updateBindState; an empty label does nothing.
        if (view != null && view instanceof Button) {
            Button button = (Button) view;
            String buttonText = button.getText().toString();
            if (DateUtils2.hasNonBlankChar(buttonText)) {
                if (buttonText.equals("绑定到当前账号")) {
                    //绑定设备
                    bindCurrentMachine();
                } else {
                    //解绑当前设备
                    unbindMachine(selectedMachineId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_netlocationlist);

        try {
            Intent starter = getIntent();
            // A missing extra leaves machineId null; fetchGpsData then has no fallback id.
            machineId = starter.getStringExtra("EXTRA_MACHINE_ID");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //初始化筛选器
        initFilter();

        //初始化view
        initView();

        //初始化recycler
        initRecycler();

        // Shows the intent's machine id until the popup or filter panel changes the selection.
        machineSelector.setText(machineId);

        //加载绑定设备
        loadBoundMachines();

        // Fills the popup list and then loads the first page of records.
        loadMachineList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
