/*
 * Shows the stored location history of one GPS-bound machine and lets the user switch machines,
 * bind the locally stored device, unbind a machine or clear its location data. onCreate wires the
 * filter dropdown, the bind button and clear area, and the list, then calls loadMachines. Its
 * response fills machines, then refreshBindState and setupFilters run. Picking an entry changes
 * selectedMachineId, which drives loadLocations and refreshBindState. Every bind, unbind or clear
 * request reloads from the server instead of editing local lists. initFilter must run before
 * initView, because the bind button is looked up inside filterView.
 */
package com.norrefen.bluetooth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.ResultHandler;

import com.norrefen.bluetooth.R;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.bean.BindMachineBean;
import com.norrefen.bluetooth.bean.LocationReusltBean;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.filter.FilterView;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationAddressMapAct extends BaseAppCompatAct {

    private String tag = LocationAddressMapAct.class.getSimpleName();

    /**
     * page is never changed in this class, so loadMachines always asks for page 1 with pageSize
     * "100".
     */
    private int page = 1;
    private String pageSize = "100";

    /**
     * Bound machines from the last loadMachines response, updated in place so the list object
     * stays the same. refreshBindState counts the selection as bound only if its id is here.
     */
    private List<BindMachineBean.ListBean> machines = new ArrayList<BindMachineBean.ListBean>();
    /**
     * The current selection, shared by the list, bind state, clear and unbind actions. It is empty
     * until loadLocations falls back to the stored device name, or until setupFilters or a
     * dropdown click sets it.
     */
    private String selectedMachineId = "";
    private int selectedFilterIndex = -1;
    private ArrayList<Object> menuTitles = new ArrayList<Object>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LocationAddressMapAct.class));
    }

    /**
     * Takes the id explicitly because the dropdown's per-item unbind can target an entry other
     * than selectedMachineId; the bind button passes selectedMachineId.
     */
    private void confirmUnbind(String MachineId) {
        final  String machineId = MachineId;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(activityContext.getString(R.string.base_title));
        builder.setMessage("要解绑设备[" + machineId + "]吗？");
        builder.setNegativeButton(activityContext.getString(R.string.base_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder
                .setPositiveButton(activityContext.getString(R.string.base_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {



                        HttpRequest httpreq = MachineApi.unbindGps(activityContext, machineId, new BaseResponseListener() {
                            @Override
                            public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model)  {
                                try {
                                    // On failure no message is shown; the list is still reloaded
                                    // below.
                                    if (success == true) {

                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                                        builder.setCancelable(false);
                                        builder.setTitle(activityContext.getString(R.string.base_title));
                                        builder.setMessage("解绑成功");
                                        builder.setPositiveButton(activityContext.getString(R.string.base_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                // The check reads machines when OK is tapped. The
                                                // loadMachines request started below may or may not
                                                // have replaced the list by then. The screen closes
                                                // only when no device name is stored and no bound
                                                // machine remains.
                                                String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                                                if (DateUtils2.isBlank(deviceName) ) {
                                                    if (machines != null && machines.size() == 0) {

                                                        LocationAddressMapAct.this.finish();
                                                    }
                                                }

                                            }
                                        });

                                        Dialog dialog = builder.create();
                                        dialog.show();
                                    }

                                    // Runs after success and failure alike, so the dropdown and
                                    // bind button always reflect the server's list again.
                                    loadMachines();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        userSession.execute(httpreq);




                    }
                });

        Dialog dialog = builder.create();
        dialog.show();
    }

    private FilterView filterView;
    private RelativeLayout clearLayout;
    /**
     * Requires initFilter to have set filterView, because the bind button belongs to the filter
     * view's layout. The clear area is shown only while the selection is bound (see
     * refreshBindState).
     */
    private void initView() {
        bindButton = filterView.findViewById(R.id.machine_filter_menu_bind);
        clearLayout = findViewById(R.id.loaction_address_map_clear_layout);
        findViewById(R.id.loaction_address_map_clear_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    AlertDialog dialog = new AlertDialog(activityContext).builder();
                    dialog.setCancelable(false);
                    dialog.setTitle(activityContext.getString(R.string.base_title)).setMsg("要清空设备[" + selectedMachineId + "]定位数据吗？")
                            .setNegativeButton(activityContext.getString(R.string.base_no), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).setPositiveButton(activityContext.getString(R.string.base_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 清除位置
                            String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
                            // This request sends selectedMachineId with an empty second
                            // argument, the same machine the confirmation text shows.
                            final HttpRequest httpreq = MachineApi.deleteGpsTable(activityContext, selectedMachineId, "", new BaseResponseListener() {
                                @Override
                                public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model) {

                                    // The progress dialog is closed whether or not the delete
                                    // succeeded.
                                    CustomProgressDialog.finish();

                                    try {
                                        // Reloading after any response makes the list show what
                                        // the server now holds for the selection.
                                        loadLocations();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            userSession.execute(httpreq);
                        }
                    }).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The action depends on the label that refreshBindState last set. The bind label calls
     * bindCurrentDevice; any other non-blank label unbinds selectedMachineId. A blank label or a
     * non-Button view does nothing.
     */
    public void onBindClick(View view) {
        if (view != null && view instanceof Button) {
            String txt = ((Button) view).getText().toString();
            if (DateUtils2.hasNonBlankChar(txt)) {
                if (txt.equals("绑定到当前账号")) {
                    bindCurrentDevice();
                }
                else {
                    confirmUnbind(selectedMachineId);
                }
            }
        }
    }

    /**
     * Builds the dropdown entries. The stored device name comes first when it is non-blank and not
     * among machines, then every machine id in server order. Example: machines [A, B] with stored
     * C gives [C, A, B]; with stored A it gives [A, B]. With no machines the previous filter data
     * stays, and only the title changes.
     */
    private void setupFilters()
    {
        if (machines != null && machines.size() > 0) {
            // 机床名称
            ArrayList<Object> titles = new ArrayList<Object>();
            ArrayList<FilterEntity> filters = new ArrayList<FilterEntity>();

            boolean machineIdExist = false;

            String defaultDeviceId = PrefsUtil.getString("DEVICE_NAME", "");
            // Only decides whether the stored id already appears, so it is not added twice.
            for (int i = 0; i < machines.size(); i++) {
                String machineId = machines.get(i).getMachine_id();
                if (DateUtils2.hasNonBlankChar(machineId)) {
                    if (DateUtils2.hasNonBlankChar(defaultDeviceId)) {
                        if (machineId.equals(defaultDeviceId)) {
                            machineIdExist = true;
                            break;
                        }
                    }
                }
            }

            if (machineIdExist == false) {
                if (DateUtils2.hasNonBlankChar(defaultDeviceId)) {
                    titles.add(defaultDeviceId);
                    FilterEntity filterEntity = new FilterEntity(defaultDeviceId, defaultDeviceId);
                    filters.add(filterEntity);
                }
            }

            // Unlike the stored id, machine ids are added without a blank check, so each machine
            // gets exactly one entry.
            for (int i = 0; i < machines.size(); i++) {
                String machineId = machines.get(i).getMachine_id();
                titles.add(machineId);

                FilterEntity filterEntity = new FilterEntity(machineId, machineId);
                filters.add(filterEntity);
            }

            // On first load this branch is taken when the stored device name is non-blank, because
            // initRecycler's loadLocations already copied it into selectedMachineId.
            if (!DateUtils2.isBlank(selectedMachineId)) {

                int selectedIndex = -1;
                boolean findByCheck = false;

                // 找到上次选中的选项
                for (int i = 0; i < filters.size(); i++) {
                    FilterEntity filterEntity = filters.get(i);
                    boolean isCheck = filterEntity.isSelected();
                    String machineId = filterEntity.getKey();
                    if (isCheck == true) {
                        findByCheck = true;
                        break;
                    }

                    if (DateUtils2.hasNonBlankChar(selectedMachineId)) {
                        if (DateUtils2.hasNonBlankChar(machineId)) {
                            if (machineId.equals(selectedMachineId)) {
                                selectedIndex = i;
                            }
                        }
                    }
                }

                // Locations and bind state are reloaded here only when the previous selection is
                // gone and the first entry is picked. loadMachines already ran refreshBindState.
                if (findByCheck == false) {
                    // 重新设置上次选中的选项
                    boolean missing = selectedIndex < 0;
                    // Example: selection X with entries [C, A, B] falls back to C, loads its
                    // locations and its bind state. If the selection were A, index 1 would only be
                    // marked and titled, with no reload.
                    if (missing) {
                        selectedIndex = 0;
                    }
                    FilterEntity filterEntity = filters.get(selectedIndex);
                    filterEntity.setSelected(true);
                    filters.set(selectedIndex, filterEntity);
                    selectedMachineId = filterEntity.getKey();

                    filterView.setFilterTitle(selectedMachineId);
                    if (missing) {
                        loadLocations();
                        refreshBindState();
                    }
                }
                else {
                    if (filters.size() > 0) {
                        FilterEntity filterEntity = filters.get(selectedIndex);
                        filterEntity.setSelected(true);
                        filters.set(selectedIndex, filterEntity);
                        selectedMachineId = filterEntity.getKey();

                        filterView.setFilterTitle(selectedMachineId);
                    }
                }

            } else {
                // 选中第一个
                FilterEntity filterEntity = filters.get(0);
                filterEntity.setSelected(true);
                filters.set(0, filterEntity);
                selectedMachineId = filterEntity.getKey();

                filterView.setFilterTitle(selectedMachineId);

                loadLocations();
                refreshBindState();
            }

            applyFilters(filters);
        } else {
            // No bound machines: only the title changes, and the selection is replaced only when a
            // stored device name exists.
            String defaultDeviceId = PrefsUtil.getString("DEVICE_NAME", "");

            if (DateUtils2.hasNonBlankChar(defaultDeviceId)) {
                selectedMachineId = defaultDeviceId;

                filterView.setFilterTitle(selectedMachineId);
            }
        }
    }

    /**
     * Replaces the dropdown data, then registers the same header listener that initFilter sets.
     */
    private void applyFilters(ArrayList<FilterEntity> filters)
    {
        filterData.setFilters(filters);
        filterView.setFilterData(this, filterData);

        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {//Button 方法

                selectedFilterIndex  = position;
                filterView.show(position);

            }
        });
    }

    /**
     * True when selectedMachineId is in machines. refreshBindState sets it, and its asynchronous
     * bind-info response reads it again.
     */
    private boolean bound;
    private Button bindButton;

    /**
     * Binds the device name stored in preferences, not selectedMachineId. Success shows a fixed
     * message; failure shows ResultHandler.formatMessage(model). Both paths then reload machines,
     * which recomputes the button state.
     */
    private void bindCurrentDevice() {
        String deviceId = PrefsUtil.getString("DEVICE_NAME", "");
        final HttpRequest httpreq = MachineApi.bindGps(activityContext, deviceId, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model) {
                try {
                    if (success == true) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder.setCancelable(false);
                        builder.setTitle(activityContext.getString(R.string.base_title));
                        builder.setMessage("绑定成功");
                        builder.setPositiveButton(activityContext.getString(R.string.base_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        });

                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                    else {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder.setCancelable(false);
                        builder.setTitle(activityContext.getString(R.string.base_title));
                        String msg = ResultHandler.formatMessage(model);
                        builder.setMessage(msg);
                        builder.setPositiveButton(activityContext.getString(R.string.base_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                    loadMachines();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userSession.execute(httpreq);
    }

    /**
     * Needs initView to have run, since it writes to bindButton and clearLayout. Example: machines
     * [A, B] with selection B shows the unbind label and the clear area. Selection C shows the
     * bind label, hides clearing, and asks the server for C's bind info.
     */
    private void refreshBindState() {

        bound = false;
        for (int i = 0; i < machines.size(); i++) {
            String machinId = machines.get(i).getMachine_id();
            if (DateUtils2.hasNonBlankChar(machinId) && DateUtils2.hasNonBlankChar(selectedMachineId)) {
                if (machinId.equals(selectedMachineId)) {
                    bound = true;
                    break;
                }
            }
        }

        if (bound) {
            bindButton.setText("解绑");
            bindButton.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.VISIBLE);
        }
        else {
            bindButton.setText("绑定到当前账号");
            bindButton.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.GONE);

            // With a blank selection no request is made, and the bind button stays visible.
            if (DateUtils2.hasNonBlankChar(selectedMachineId)) {
                // 接口返回非空数据时隐藏绑定按钮
                HttpRequest httpreq = MachineApi.getGpsBindInfo(activityContext, selectedMachineId, new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model) {
                        try {
                            if (success == true) {
                                // bound is read again when the response arrives, because a later
                                // refresh may have changed it. The body is compared exactly to the
                                // text {}, so any other body hides the button. A null body throws
                                // and is caught, leaving the button visible.
                                if (!bound) {
                                    if(!jsonstr.equals("{}")) {
                                        bindButton.setVisibility(View.GONE);
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                userSession.execute(httpreq);

            }
        }
    }

    private FilterData filterData;

    /**
     * The header click opens the popup for that position. Choosing an item makes its key the
     * selection and reloads locations and bind state. The item unbind action confirms against that
     * item's own key.
     */
    private void initFilter() {
        filterView = findViewById(R.id.filter_view);
        filterData = new FilterData();
        // Starts with empty FilterData; setupFilters fills it once machines arrive.
        filterView.setFilterData(this, filterData);

        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {//Button 方法

                selectedFilterIndex  = position;
                filterView.show(position);

            }
        });

        filterView.setOnItemFilterClickListener(new FilterView.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(int position, final FilterEntity filterEntity) {//Popup item 方法
                selectedMachineId = filterEntity.getKey();

                loadLocations();

                refreshBindState();


            }
        });

        filterView.setOnItemUnBindListener(new FilterView.OnItemUnBindListener() {
            @Override
            public void onItemUnBind(int position, final FilterEntity filterEntity) {

                try {

                    String machineId = filterEntity.getKey();

                    confirmUnbind(machineId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });



    }

    private RecyclerView recyclerView;

    private BaseRecyclerAdapter<LocationReusltBean.ListBean> listAdapter;
    private List<LocationReusltBean.ListBean> locations = new ArrayList<LocationReusltBean.ListBean>();

    /**
     * locations mirrors the adapter's rows in the same order, because a click index is looked up
     * in locations. loadLocations refreshes both from the same response list.
     */
    private void initRecycler() {

        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listAdapter = new BaseRecyclerAdapter<LocationReusltBean.ListBean>(
                R.layout.list_item_locaotionaddressmap) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,
                                            LocationReusltBean.ListBean model, int position) {
                try {

                    LocationReusltBean.ListBean.LocationBean location = model.getLocation();
                    // Concatenating with an empty string shows a null address or time as the text
                    // null. A null location throws, and only that row's binding is skipped.
                    holder.text(R.id.text1, location.getAddr() + "");

                    holder.text(R.id.text2, location.getTime() + "");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        listAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int i, long id) {

                try {
                    // The click opens a web map marker page in an external browser, built from lat
                    // and lng, with the time in the title and the address as content, both
                    // URI-encoded. If no app handles the intent, startActivity throws
                    // ActivityNotFoundException, which the catch absorbs.
                    LocationReusltBean.ListBean ti = locations.get(i);

                    LocationReusltBean.ListBean.LocationBean location = ti.getLocation();
                    double lat = location.getLat();
                    double lng = location.getLng();
                    String addr = location.getAddr();
                    String time1 = location.getTime();

                    //在WEB上打开
                    Uri uri = Uri.parse("http://api.map.baidu.com/marker?location="+lat+","+lng+"&title="+Uri.encode("联机位置 "+time1)+"&content="+Uri.encode(addr)+"&output=html&src=webapp.baidu.openAPIdemo");

                    //调用外部浏览器进行展示
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(listAdapter);

        // Runs before loadMachines. With an empty selection it falls back to the stored device
        // name, so the list can fill before the dropdown exists.
        loadLocations();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_address_map);

        initFilter();

        initView();

        initRecycler();

        // 机床绑定信息
        loadMachines();
    }

    /**
     * The response parse runs even when success is false. An unparsable body throws, and the catch
     * leaves machines and the UI as they were.
     */
    public void loadMachines() {
        HttpRequest httpreq = MachineApi.getGpsBindList(activityContext, page, pageSize, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model) {
                try {
                    BindMachineBean result = JSON.parseObject(jsonstr, BindMachineBean.class);
                    List<BindMachineBean.ListBean> machines = result.getList();

                    // A missing list keeps the previous machines instead of clearing them.
                    if (machines != null) {

                        LocationAddressMapAct.this.machines.clear();
                        LocationAddressMapAct.this.machines.addAll(machines);
                    }

                    // Bind state is computed for the current selection before setupFilters.
                    // setupFilters may change the selection and then run refreshBindState again.
                    refreshBindState();

                    setupFilters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userSession.execute(httpreq);
    }

    /**
     * Fetches page 1 with up to 100 locations for the selection. A blank selection is first
     * replaced by the stored device name, which can itself be empty.
     */
    public void loadLocations() {

        String deviceId = PrefsUtil.getString("DEVICE_NAME", "");
        if (DateUtils2.isBlank(selectedMachineId)) {
            selectedMachineId = deviceId;
        }
        final HttpRequest httpreq = MachineApi.getGpsList(activityContext, selectedMachineId, 1, 100, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest httpReq, boolean success, String url, String jsonstr, String modelTypeName, JSONBase<String> model) {
                CustomProgressDialog.finish();
                try {
                    // The JSONObject is never used, but if the body is not a JSON object its
                    // JSONException skips the whole update and the list keeps its old rows.
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    LocationReusltBean result = JSON.parseObject(jsonstr, LocationReusltBean.class);
                    List<LocationReusltBean.ListBean> ms = result.getList();

                    if (ms != null) {
                        try {
                            // The adapter is refreshed before locations is copied. If the refresh
                            // throws, locations keeps its old contents.
                            listAdapter.refresh(ms);

                            LocationAddressMapAct.this.locations.clear();
                            LocationAddressMapAct.this.locations.addAll(ms);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // A response without a list empties both the mirror list and the displayed
                        // rows.
                        LocationAddressMapAct.this.locations.clear();
                        listAdapter.refresh(LocationAddressMapAct.this.locations);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        userSession.execute(httpreq);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open filter popup; only when none is showing does the activity
        // handle back normally.
        boolean isShow = filterView.isShowing();
        if (isShow) {
            filterView.resetAllStatus();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
