/*
 * Shows the stored location records of one device as a list and lets the user pick the device,
 * clear its records, and bind or unbind machines to the current account. onCreate wires the filter
 * view, the title bar and the list, then loadDeviceNames fetches device names, makes the first one
 * currentDeviceId and calls loadLocations, which also calls loadDeviceAdmin for that device. Two
 * ids are kept: currentDeviceId chooses which records are listed and cleared, while
 * selectedMachineId chooses the machine that the bind button and unbind dialog act on; the filter
 * item click sets both. After a bind or unbind, loadBoundMachines refills machineList, then
 * refreshBindState and setupFilterItems rebuild the button and the filter from it.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.bluetooth.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.norrefen.bluetooth.bean.BindMachineBean;
import com.norrefen.bluetooth.bean.LocationReusltBean;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.filter.FilterView;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterData;
import com.norrefen.bluetooth.ui.widget.filter.model.FilterEntity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;

import app.util2.ResultHandler;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;

import prefs.PrefsUtil;

import com.kongzue.dialogx.dialogs.BottomMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetLocationListAct_DFTC extends BaseAppCompatAct {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private String TAG = NetLocationListAct_DFTC.class.getSimpleName();

    /**
     * Set from the admin-info response in loadDeviceAdmin, where uid is compared with the account
     * UID stored in preferences.
     */
    private String uid = "";
    private String mobile = "";

    /**
     * pageNum stays 1 in this class, so both list requests ask for the first page; pageSize is
     * used for the bound-machine list, while loadLocations passes its own "200".
     */
    private int pageNum = 1;
    private String pageSize = "100";

    /**
     * Machines bound to the current account as last returned by loadBoundMachines; it is cleared
     * and refilled in place, and refreshBindState, setupFilterItems and the unbind success dialog
     * read it.
     */
    private List<BindMachineBean.ListBean> machineList = new ArrayList<BindMachineBean.ListBean>();

    /**
     * Adds no extras, so the screen gets everything it shows from preferences and server calls.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, NetLocationListAct_DFTC.class);
        context.startActivity(starter);
    }

    /**
     * Must run before initView, which looks up the bind button inside filterView, and before any
     * callback reaches setupFilterItems or bindFilterList, since both use filterView and
     * filterData.
     */
    private void initFilterView() {
        filterView = findViewById(2131297690);
        filterData = new FilterData();
        filterView.setFilterData(this, filterData);

        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int pos) {
                selectedFilterIndex = pos;
                filterView.show(pos);
            }
        });

        filterView.setOnItemFilterClickListener(new FilterView.OnItemFilterClickListener() {
            @Override
            public void onItemFilterClick(int position, FilterEntity filterEntity) {
                // Choosing a machine from the filter moves both ids to its key, so the listed
                // records, the clear-records dialog and the bind button all refer to the same
                // machine afterwards.
                selectedMachineId = filterEntity.getKey();
                currentDeviceId = selectedMachineId;
                groupText.setText(currentDeviceId);
                // loadLocations must come after the id change because it reads currentDeviceId;
                // refreshBindState then checks selectedMachineId against machineList.
                loadLocations();
                refreshBindState();
            }
        });

        filterView.setOnItemUnBindListener(new FilterView.OnItemUnBindListener() {
            @Override
            public void onItemUnBind(int position, FilterEntity filterEntity) {
                try {
                    // The row's own key is passed, so this unbinds the tapped machine even when a
                    // different one is selected; an exception while building the dialog is printed
                    // and ignored.
                    confirmUnbind(filterEntity.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relies on filterView already being found by initFilterView, since the bind button is looked
     * up inside it.
     */
    private void initView() {

        groupText = findViewById(2131296596);
        groupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu uses the current header text as its title and locationNames as its
                // options; before loadDeviceNames has filled the list it opens with no entries.
                BottomMenu.show(groupText.getText(), toStringArray(locationNames))
                        .setCancelable(false)
                        .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                            @Override
                            public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                                groupText.setText(text);
                                // which is the tapped index into the array built from
                                // locationNames, so it maps back to the same name. Only
                                // currentDeviceId changes here: selectedMachineId, the filter
                                // title and the bind button stay as they were.
                                currentDeviceId = locationNames.get(which);
                                loadLocations();
                                return false;
                            }
                        });
            }
        });

        // The bind button belongs to the filter view's layout, so it is searched for there rather
        // than in the activity content.
        bindButton = filterView.findViewById(2131296434);

        navHeader = findViewById(2131296990);
        // The right-side action, which clears a device's records, starts hidden; refreshBindState
        // and loadDeviceAdmin later show or hide it, and whichever of them runs last decides.
        navHeader.setTitleRightShow(View.GONE);

        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog dialog = new AlertDialog(activityContext).builder();
                    dialog.setCancelable(false);
                    dialog.setTitle(activityContext.getString(R.string.hint))
                            .setMsg("要清空设备[" + currentDeviceId + "]定位数据吗？")
                            .setNegativeButton(activityContext.getString(R.string.cancle),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).setPositiveButton(activityContext.getString(R.string.sure),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // Asks the server to delete the records of currentDeviceId,
                                    // with an empty third argument. The callback closes the
                                    // progress dialog and reloads the list without checking
                                    // success, so after a failed delete the same records are shown
                                    // again.
                                    HttpRequest request =
                                            MachineApi.deleteGpsTable(activityContext, currentDeviceId, "",
                                                    new BaseResponseListener() {
                                                        @Override
                                                        public void onResponse(HttpRequest request, boolean success, String url, String responseStr, String errorMsg,
                                                                               JSONBase<String> data) {
                                                            CustomProgressDialog.finish();
                                                            try {
                                                                loadLocations();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                    // Building a request does not send it; each request in this
                                    // class is sent by handing it to userSession.execute.
                                    userSession.execute(request);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Nothing is sent if the user cancels. The positive button sends the unbind request, and
     * whatever its result the bound-machine list is reloaded.
     */
    private void confirmUnbind(String machine_id) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
        builder.setCancelable(false);
        builder.setTitle(activityContext.getString(R.string.hint));
        builder.setMessage("要解绑设备[" + machine_id + "]吗？");
        builder.setNegativeButton(activityContext.getString(R.string.cancle), (dialog1, which) -> {

        });
        builder.setPositiveButton(activityContext.getString(R.string.sure), (dialog1, which) -> {
            HttpRequest request = MachineApi.unbindGps(activityContext, machine_id,
                    new BaseResponseListener() {
                        @Override
                        public void onResponse(HttpRequest request, boolean success,
                                               String url, String responseStr, String errorMsg,
                                               JSONBase<String> data) {
                            try {
                                if (success) {
                                    androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                                    builder2.setCancelable(false);
                                    builder2.setTitle(activityContext.getString(R.string.hint));
                                    builder2.setMessage("解绑成功");
                                    builder2.setPositiveButton(activityContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Checked when the success dialog is dismissed, not
                                            // when it is shown, so machineList reflects any reload
                                            // that has finished by then. The screen closes only
                                            // when no device name is stored locally and no bound
                                            // machine remains.
                                            if (DateUtils2.isBlank(PrefsUtil.getString("DEVICE_NAME", ""))) {
                                                if (machineList != null && machineList.size() == 0) {
                                                    finish();
                                                }
                                            }
                                        }
                                    });
                                    builder2.create().show();
                                }
                                // Runs after both success and failure, so the filter and bind
                                // button are rebuilt from the server's current list either way.
                                loadBoundMachines();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            userSession.execute(request);
        });
        builder.create().show();
    }

    /**
     * Binds the device whose name is stored under DEVICE_NAME in preferences, not
     * selectedMachineId. A success or error dialog is shown, and the bound-machine list is
     * reloaded in both cases.
     */
    private void bindDevice() {
        String device_name = PrefsUtil.getString("DEVICE_NAME", "");
        HttpRequest request = MachineApi.bindGps(activityContext, device_name, new BaseResponseListener() {
            @Override
            public void onResponse(HttpRequest request, boolean success, String url, String responseStr, String errorMsg, JSONBase<String> data) {
                try {
                    if (success) {
                        androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder2.setCancelable(false);
                        builder2.setTitle(activityContext.getString(R.string.hint));
                        builder2.setMessage("绑定成功");
                        builder2.setPositiveButton(activityContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder2.create().show();
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(activityContext);
                        builder2.setCancelable(false);
                        builder2.setTitle(activityContext.getString(R.string.hint));
                        // On failure the dialog shows the reason that ResultHandler formats from
                        // the response data.
                        builder2.setMessage(ResultHandler.formatMessage(data));
                        builder2.setPositiveButton(activityContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder2.create().show();
                    }
                    loadBoundMachines();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        userSession.execute(request);
    }

    /**
     * Example: machineList holds A and B. With A selected the button reads the unbind label and
     * the clear action shows; with C selected the button offers binding, the action hides, and the
     * server is asked whether C is bound elsewhere.
     */
    private void refreshBindState() {
        // Reset first so a machine that has left machineList is not still treated as bound.
        isBound = false;

        for (int i = 0; i < machineList.size(); i++) {
            String machine_id = machineList.get(i).getMachine_id();
            // Entries with blank ids are skipped and a blank selection never matches, so an empty
            // selection counts as not bound.
            if (DateUtils2.hasNonBlankChar(machine_id)) {
                if (DateUtils2.hasNonBlankChar(selectedMachineId) && machine_id.equals(selectedMachineId)) {
                    isBound = true;
                    break;
                }
            }
        }

        if (isBound) {
            bindButton.setText("解绑");
            bindButton.setVisibility(View.VISIBLE);
            navHeader.setTitleRightShow(View.VISIBLE);
        } else {
            bindButton.setText("绑定到当前账号");
            bindButton.setVisibility(View.VISIBLE);
            navHeader.setTitleRightShow(View.GONE);
            if (DateUtils2.hasNonBlankChar(selectedMachineId)) {
                // Only an unbound, non-blank selection triggers this lookup.
                HttpRequest request =
                        MachineApi.getGpsBindInfo(activityContext, selectedMachineId,
                                new BaseResponseListener() {
                                    @Override
                                    public void onResponse(HttpRequest request, boolean success,
                                                           String url, String responseStr, String errorMsg,
                                                           JSONBase<String> data) {
                                        try {
                                            if (success) {
                                                // isBound is read again because refreshBindState may
                                                // have run again before this response arrived; if
                                                // that newer pass found the machine bound, the
                                                // button it showed must stay visible.
                                                if (!isBound) {
                                                    // the device is already bound to some account
                                                    if (!responseStr.equals("{}")) {
                                                        bindButton.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                userSession.execute(request);
            }
        }
    }

    /**
     * Result of the latest refreshBindState pass; also read by a pending bind-info callback from
     * an earlier pass.
     */
    private boolean isBound;

    /**
     * Picks the action from the button's current label, which refreshBindState keeps in step with
     * isBound. A null view, a view that is not a Button, or a blank label does nothing.
     */
    public void onBindClick(View view) {
        if (view == null) return;
        if (view instanceof Button) {
            Button button = (Button) view;
            String btnText = button.getText().toString();
            if (!DateUtils2.hasNonBlankChar(btnText)) {
                return;
            }
            // Only an exact match with the bind label binds; any other non-blank label, such as
            // the unbind label, opens the unbind dialog for selectedMachineId.
            if (btnText.equals("绑定到当前账号")) {
                bindDevice();
            } else {
                confirmUnbind(selectedMachineId);
            }
        }
    }

    /**
     * Machine picked in the filter, used by the bind button, the unbind dialog and
     * refreshBindState; set by the filter item click and by setupFilterItems.
     */
    private String selectedMachineId ="";

    /**
     * 获取绑定的设备列表
     */
    public void loadBoundMachines() {
        // Updates machineList, then the bind state, then the filter, in that order.
        HttpRequest request =
                MachineApi.getGpsBindList(activityContext, pageNum, pageSize,
                        new BaseResponseListener() {
                            @Override
                            public void onResponse(HttpRequest request, boolean success,
                                                   String url, String responseStr, String errorMsg,
                                                   JSONBase<String> data) {
                                try {
                                    // The body is parsed without checking success; a body that
                                    // cannot be parsed throws, is printed, and leaves machineList
                                    // and the views unchanged.
                                    BindMachineBean bean = com.alibaba.fastjson.JSON.parseObject(responseStr, BindMachineBean.class);
                                    List<BindMachineBean.ListBean> list = bean.getList();
                                    // A response without a list keeps the previous machineList
                                    // entries; an empty list clears them.
                                    if (list != null) {
                                        machineList.clear();
                                        machineList.addAll(list);
                                    }
                                    // refreshBindState runs before setupFilterItems, so it uses
                                    // the selection from before the filter is rebuilt;
                                    // setupFilterItems calls it again when it has to change the
                                    // selection.
                                    refreshBindState();
                                    setupFilterItems();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        userSession.execute(request);
    }

    /**
     * 加载地理位置列表
     */
    public void loadLocations() {

        // Nothing is requested until a device id is known, as in onCreate before loadDeviceNames
        // has set one.
        if (DateUtils2.isBlank(currentDeviceId)) {
            return;
        }

        // Each reload also asks who administers the device, which decides whether the
        // clear-records action is shown.
        loadDeviceAdmin(currentDeviceId);

        HttpRequest request =
                MachineApi.getGpsListTable(activityContext, currentDeviceId, pageNum, "200",
                        new BaseResponseListener() {
                            @Override
                            public void onResponse(HttpRequest request, boolean success, String url, String responseStr, String errorMsg, JSONBase<String> data) {
                                CustomProgressDialog.finish();
                                try {
                                    // throws if the response is not a JSON object
                                    new JSONObject(responseStr);
                                    // Only a body that parses as a JSON object reaches here;
                                    // anything else is caught below and the list keeps its old
                                    // rows.
                                    LocationReusltBean bean = com.alibaba.fastjson.JSON.parseObject(responseStr, LocationReusltBean.class);
                                    List<LocationReusltBean.ListBean> list = bean.getList();
                                    if (list != null) {
                                        try {
                                            // The adapter and locationList get the same records so
                                            // a tapped position finds its record in locationList;
                                            // if refresh throws, locationList is left as it was.
                                            adapter.refresh(list);
                                            locationList.clear();
                                            locationList.addAll(list);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A response without a list empties both, so the screen
                                        // shows no records for this device.
                                        locationList.clear();
                                        adapter.refresh(locationList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
        userSession.execute(request);
    }

    @Override
    public void onBackPressed() {
        // An open filter panel is closed first; only a back press with it closed leaves the
        // screen.
        if (filterView.isShowing()) {
            filterView.resetAllStatus();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Shows the clear-records action only when the server's uid for device_id equals the UID
     * stored in preferences. Example: server uid "u1" with stored UID "u1" shows it; a different
     * or blank uid on either side hides it. A failed call goes to ResultHandler and leaves the
     * title bar as it was.
     */
    private void loadDeviceAdmin(String device_id) {
        HttpRequest request = MachineApi.getDeviceAdminInfo(getApplicationContext(), device_id,
                new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest request, boolean success,
                                           String url, String resultStr, String errorMsg,
                                           JSONBase<String> data) {
                        CustomProgressDialog.finish();
                        if (success) {
                            try {
                                JSONObject json = new JSONObject(resultStr);
                                // getString throws when either key is missing, which skips the
                                // title bar update entirely.
                                String uid = json.getString("uid");
                                String mobile = json.getString("mobile");

                                NetLocationListAct_DFTC.this.uid = uid;
                                NetLocationListAct_DFTC.this.mobile = mobile;

                                // The title bar is changed on the main thread, and the uid field
                                // is read at that moment.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String currUID = PrefsUtil.getString("UID", "");
                                        if (DateUtils2.hasNonBlankChar(NetLocationListAct_DFTC.this.uid)
                                                && DateUtils2.hasNonBlankChar(currUID)
                                                && NetLocationListAct_DFTC.this.uid.equals(currUID)) {
                                            navHeader.setTitleRightShow(
                                                    View.VISIBLE);
                                        } else {
                                            navHeader.setTitleRightShow(
                                                    View.GONE);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ResultHandler.handleResult(getApplicationContext(), data);
                        }
                    }
                });
        userSession.execute(request);
    }

    private FilterView filterView;
    private FilterData filterData;
    /**
     * Index of the last filter tab opened; written by both filter tab listeners.
     */
    private int selectedFilterIndex = -1;

    private TextView groupText;

    /**
     * Device whose records are listed and can be cleared; set by loadDeviceNames, the device-name
     * menu and the filter item click.
     */
    private String currentDeviceId = "";

    /**
     * Device names from loadDeviceNames in server order; the menu's option indexes refer to this
     * list.
     */
    private List<String> locationNames = new ArrayList<String>();

    /**
     * Copies the list into a String array for the menu; an empty list gives an empty array.
     */
    private String[] toStringArray(List<String> list) {
        Object[] objArray = list.toArray();
        String[] strArray = new String[objArray.length];
        for (int i = 0; i < strArray.length; i++) {
            strArray[i] = (String) objArray[i];
        }
        return strArray;
    }

    private void loadDeviceNames() {
        HttpRequest request = MachineApi.getGpsBindListTable(getApplicationContext(),
                new BaseResponseListener() {
                    @Override
                    public void onResponse(HttpRequest request, boolean success,
                                           String url, String resultStr, String errorMsg,
                                           JSONBase<String> data) {
                        CustomProgressDialog.finish();
                        if (success) {
                            try {
                                JSONObject json = new JSONObject(resultStr);
                                // The "list" field is read as a string and parsed again as an
                                // array of strings; a missing field throws and is printed, leaving
                                // the names and records unchanged.
                                List<String> stringList = com.alibaba.fastjson.JSON.parseArray(json.getString("list"), String.class);

                                locationNames.clear();
                                locationNames.addAll(stringList);
                                if (locationNames.size() > 0) {
                                    currentDeviceId = locationNames.get(0);
                                    groupText.setText(currentDeviceId);
                                }

                                // Called even when the list is empty; loadLocations then uses
                                // whatever currentDeviceId already held.
                                loadLocations();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ResultHandler.handleResult(getApplicationContext(), data);
                        }
                    }
                });
        userSession.execute(request);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods look up views. initFilterView comes first
        // because initView reads the bind button from filterView, and initRecyclerView creates the
        // adapter before loadDeviceNames can lead to loadLocations, whose callback refreshes it.
        setContentView(2131493291);
        initFilterView();
        initView();
        initRecyclerView();
        loadDeviceNames();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ArrayList<Object> pendingItems = new ArrayList<>();

    private void initRecyclerView() {

        recyclerView = findViewById(2131297396);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each row binds one location record; loadLocations keeps locationList in the same order
        // as the adapter's rows.
        adapter = new BaseRecyclerAdapter<LocationReusltBean.ListBean>(2131493153) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, LocationReusltBean.ListBean model, int position) {
                try {
                    LocationReusltBean.ListBean.LocationBean locationBean = model.getLocation();
                    // Concatenating with an empty string turns a null address or time into the
                    // text "null" rather than passing null on.
                    holder.text(2131298018, "" + locationBean.getAddr());
                    holder.text(R.id.text2, "" + locationBean.getTime());

                    // The user line appears only when FlavorUtils.isHomeSimpleMode is true and the
                    // record has a non-blank user mobile; otherwise it is hidden, so a recycled
                    // row does not keep an earlier record's line.
                    if (FlavorUtils.isHomeSimpleMode()) {
                        String user_mobile = model.getUser_mobile();
                        holder.text(2131298020, "使用人:" + user_mobile);
                        if (DateUtils2.isBlank(user_mobile)) {
                            holder.findViewById(2131298020).setVisibility(View.GONE);
                        } else {
                            holder.findViewById(2131298020).setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.findViewById(2131298020).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A record without a location throws above; the exception is printed and the
                    // row keeps whatever its views already held.
                    e.printStackTrace();
                }
            }
        };
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes locationList, which loadLocations fills with the same
                    // records as the adapter.
                    LocationReusltBean.ListBean.LocationBean locationBean = locationList.get(position).getLocation();
                    double locationLat = locationBean.getLat();
                    double locationLng = locationBean.getLng();
                    String addr = locationBean.getAddr();
                    // The double values are printed in Java's default format, e.g. lat 30.5 and
                    // lng 104.06 give location=30.5,104.06. The title and address are encoded.
                    Uri gmmIntentUri =
                            Uri.parse("http://api.map.baidu.com/marker?location=" + locationLat + "," + locationLng +
                                    "&title=" + Uri.encode("联机位置 " + locationBean.getTime()) + "&content=" + Uri.encode(addr) +
                                    "&output=html&src=webapp.baidu.openAPIdemo");
                    // 创建Intent，使用ACTION_VIEW，并设置数据为上述Uri
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // In onCreate's order currentDeviceId is still empty here, so this returns at
        // loadLocations' blank check; records first appear after loadDeviceNames answers.
        loadLocations();
    }

    /**
     * Copy of the records shown in the list, used to map a tapped position back to its record.
     */
    private List<LocationReusltBean.ListBean> locationList = new ArrayList<LocationReusltBean.ListBean>();

    // Builds the machine filter from the bound machines, adding this device first when it is not bound yet
    private void setupFilterItems() {

        // With no bound machines the filter entries are not rebuilt; only the selection and title
        // move to the locally stored device name, if there is one.
        if (machineList != null && machineList.size() > 0) {
            List<String> names = new ArrayList<String>();
            ArrayList<FilterEntity> items = new ArrayList<FilterEntity>();

            boolean isContain = false;
            // This local shadows the currentDeviceId field: it holds the name stored under
            // DEVICE_NAME, and the field that loadLocations reads is not changed anywhere in this
            // method.
            String currentDeviceId = PrefsUtil.getString("DEVICE_NAME", "");
            for (int i = 0; i < machineList.size(); i++) {
                BindMachineBean.ListBean bean = machineList.get(i);
                String machine_id = bean.getMachine_id();
                if (DateUtils2.hasNonBlankChar(machine_id)
                        && DateUtils2.hasNonBlankChar(currentDeviceId)) {
                    if (machine_id.equals(currentDeviceId)) {
                        isContain = true;
                        break;
                    }
                }
            }
            // The local device is listed first only when it is not already bound, so it never
            // appears twice. Example: bound A and B with local C gives entries C, A, B; with local
            // A it gives A, B.
            if (!isContain) {
                if (DateUtils2.hasNonBlankChar(currentDeviceId)) {
                    names.add(currentDeviceId);
                    items.add(
                            new FilterEntity(currentDeviceId, currentDeviceId));
                }
            }
            // Every bound machine is added in server order, including any with a blank id.
            for (int i = 0; i < machineList.size(); i++) {
                BindMachineBean.ListBean bean = machineList.get(i);
                String machine_id = bean.getMachine_id();
                names.add(machine_id);
                items.add(new FilterEntity(machine_id, machine_id));
            }

            // When a machine was already chosen, matchIndex ends at the last entry whose key
            // equals selectedMachineId. That entry is marked selected and becomes the filter
            // title. If no entry matches, the first entry is chosen and the locations and the
            // bind state are reloaded.
            if (!DateUtils2.isBlank(selectedMachineId)) {
                boolean isFound = false;
                int matchIndex = -1;
                for (int i = 0; i < items.size(); i++) {
                    FilterEntity item = items.get(i);
                    boolean selected = item.isSelected();
                    String key = item.getKey();
                    // An entry already marked selected ends the search early with isFound true,
                    // leaving matchIndex at any match seen before it.
                    if (selected) {
                        isFound = true;
                        break;
                    }
                    if (DateUtils2.hasNonBlankChar(selectedMachineId) && DateUtils2.hasNonBlankChar(key)) {
                        if (key.equals(selectedMachineId)) {
                            matchIndex = i;
                        }
                    }
                }
                // Example: entries C, A, B and selected id X give no match, so C is chosen,
                // becomes selectedMachineId, and records and bind state are reloaded; with
                // selected id B, matchIndex is 2 and nothing is reloaded.
                if (matchIndex < 0) {
                    matchIndex = 0;
                    selectedMachineId = items.get(0).getKey();
                    loadLocations();
                    refreshBindState();
                }
                if (!isFound) {
                    FilterEntity item = items.get(matchIndex);
                    item.setSelected(true);
                    items.set(matchIndex, item);
                    selectedMachineId = item.getKey();
                    filterView.setFilterTitle(selectedMachineId);
                } else {

                    if (items.size() > 0) {
                        FilterEntity item = items.get(matchIndex);
                        item.setSelected(true);
                        items.set(matchIndex, item);
                        selectedMachineId = item.getKey();
                        filterView.setFilterTitle(selectedMachineId);
                    }
                }
            } else {
                // Without a previous selection the first entry is chosen, which is the local
                // device when it is not bound, and records and bind state are reloaded.
                FilterEntity item = items.get(0);
                item.setSelected(true);
                items.set(0, item);
                selectedMachineId = item.getKey();
                filterView.setFilterTitle(selectedMachineId);
                loadLocations();
                refreshBindState();
            }
            // The filter's data is replaced only in this branch.
            bindFilterList(items);
        } else {
            String currentDeviceId = PrefsUtil.getString("DEVICE_NAME", "");
            if (DateUtils2.hasNonBlankChar(currentDeviceId)) {
                selectedMachineId = currentDeviceId;
                filterView.setFilterTitle(currentDeviceId);
            }
        }
    }

    /**
     * Replaces the filter entries, hands the data to the view again, then registers the same tab
     * listener that initFilterView set.
     */
    private void bindFilterList(ArrayList<FilterEntity> items) {

        filterData.setFilters(items);
        filterView.setFilterData(this, filterData);

        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int pos) {
                selectedFilterIndex = pos;
                filterView.show(pos);
            }
        });
    }

    /**
     * Its label, set by refreshBindState, decides the action in onBindClick.
     */
    private Button bindButton;

    /**
     * Title bar whose right-side action clears the records of currentDeviceId.
     */
    private NavHeaderView navHeader;

}
