/*
 * Shows and edits which machines one limited user, identified by the uid passed at launch, may
 * manage. On creation it fetches that user's authorization, which is a flag choosing all machines
 * or specific ones plus a list of granted ids. In the specific case it then fetches the device
 * list and turns on the switch of each device whose id is in that list. Tapping a radio button or
 * a device row sends the whole current state back through saveAuthorization, which reloads the
 * authorization when the request ends. The initialLoadDone flag stops the radio changes made while
 * loading from triggering a save, and a delete button removes the user after confirmation and
 * closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.LimitUserMachineNetBean;
import com.norrefen.bluetooth.net.module.ManageNetListBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import com.kongzue.dialogx.dialogs.MessageDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.network.LoadingTransformer;

import app.util2.ResultHandler;
import app.util2.SuccessCallback;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权管理的机器
 */
public class IntellectManageAuthorizeMachineAct extends BaseAppCompatAct {
    /**
     * Built in initRecyclerView over manageList and refreshed after each device-list load.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Devices shown in the list. The same list object backs the adapter and is read by
     * saveAuthorization to collect the ids whose switch is on.
     */
    private ArrayList<ManageNetListBean> manageList = new ArrayList<>();
    /**
     * Granted ids as strings from the server. loadDeviceList parses each one to match it against
     * the integer device ids.
     */
    private List<String> authorizedManageIds = new ArrayList<>();
    /**
     * Sent with every request on this screen: load, save and delete.
     */
    private String uid;
    private String mobile;
    private String remarkName;
    private EditText remarkEdit;
    private EditText mobileEdit;
    private RecyclerView machineRecycler;

    private RadioButton allMachinesRadio;
    private RadioButton specificMachinesRadio;

    //页面数据初始化完毕
    private boolean initialLoadDone = false;

    /**
     * Launches the screen. The extra keys must match the ones read in onCreate, or uid, mobile and
     * remarkName stay null.
     */
    public static void start22(Context context, String uid, String mobile, String remarkName) {
        Intent starter = new Intent(context, IntellectManageAuthorizeMachineAct.class);
        starter.putExtra("EXTRA_UID", uid);
        starter.putExtra("EXTRA_MOBILE", mobile);
        starter.putExtra("EXTRA_REMARK_NAME", remarkName);
        context.startActivity(starter);
    }

    /**
     * Keeps the two radios mutually exclusive. Setting the other radio fires its listener, which
     * calls the counterpart setter; by then both radios already hold the wanted states, so the
     * nested setChecked calls change nothing further.
     */
    private void setAllMachinesChecked(boolean isChecked) {
        if (isChecked) {
            allMachinesRadio.setChecked(true);
            specificMachinesRadio.setChecked(false);
        } else {
            allMachinesRadio.setChecked(false);
            specificMachinesRadio.setChecked(true);
        }

        // Saves only after the stored state has been applied, so the setChecked calls made while
        // loading do not send it straight back.
        if (initialLoadDone) {
            saveAuthorization();
        }
    }

    /**
     * Mirror of setAllMachinesChecked for the specific-machines radio, with the same save guard.
     */
    private void setSpecificMachinesChecked(boolean isChecked) {
        if (isChecked) {
            specificMachinesRadio.setChecked(true);
            allMachinesRadio.setChecked(false);
        } else {
            specificMachinesRadio.setChecked(false);
            allMachinesRadio.setChecked(true);
        }

        if (initialLoadDone) {
            saveAuthorization();
        }
    }


    /**
     * Binds the radios, the two edit fields and the delete button. The radio listeners route every
     * check change, whether from a tap or from code, through the setters above.
     */
    private void initView() {
        allMachinesRadio = findViewById(R.id.radioButton1);
        specificMachinesRadio = findViewById(R.id.radioButton2);

        remarkEdit = findViewById(R.id.remark_edit);
        mobileEdit = findViewById(R.id.mobile_edit);

        allMachinesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllMachinesChecked(isChecked);
                LogUtils.e(">>>radioButton1:" + allMachinesRadio.isChecked());
            }
        });
        specificMachinesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.e(">>>radioButton2:" + specificMachinesRadio.isChecked());
                setSpecificMachinesChecked(isChecked);
            }
        });


        // Deletes the user whose uid came with the launch intent, after the confirmation dialog.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntellectManageAuthorizeMachineAct.this.confirmDeleteUser(uid);
            }
        });
    }

    /**
     * Sets up the device list. Each row shows its 1-based position, the machine id and a switch
     * mirroring the bean's switch flag.
     */
    private void initRecyclerView() {
        machineRecycler = findViewById(R.id.machine_recycler);
        // 设置列表布局方式：垂直线性排列
        machineRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        // 使用默认的条目动画
        machineRecycler.setItemAnimator(new DefaultItemAnimator());
        // 适配器
        adapter = new BaseRecyclerAdapter<ManageNetListBean>(
                manageList, R.layout.intellect_manage_machine_item,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // A tap anywhere on a row flips its switch. For example, a row showing off
                        // becomes on, the bean records true, and the save includes that device's
                        // id.
                        ManageNetListBean manageNetListBean = manageList.get(pos);
                        Switch aSwitch = view.findViewById(R.id.aSwitch);
                        if (aSwitch.isChecked()) {
                            aSwitch.setChecked(false);
                        } else {
                            aSwitch.setChecked(true);
                        }
                        // The bean, not the view, is what saveAuthorization reads, so the new
                        // switch state must be stored here.
                        manageNetListBean.setSwitch(aSwitch.isChecked());
                        manageList.set(pos, manageNetListBean);
                        // Row taps save regardless of initialLoadDone, because only user taps
                        // reach this handler.
                        saveAuthorization();
                    }
                }
        ) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") ManageNetListBean item, int pos) {

                // Position 0 shows "1", position 1 shows "2", and so on.
                holder.text(R.id.order, "" + (pos + 1));

                try {
                    holder.text(R.id.machine_name, item.getMachine_id());
                    Switch aSwitch = (Switch) holder.findViewById(R.id.aSwitch);
                    // Rows are recycled, so the switch is set from the bean on every bind rather
                    // than left in the state of the previous row.
                    aSwitch.setChecked(item.getSwitch());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.findViewById(R.id.ll_order).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        machineRecycler.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intellect_manage_authorize_machine_act);

        try {
            uid = getIntent().getStringExtra("EXTRA_UID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mobile = getIntent().getStringExtra("EXTRA_MOBILE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            remarkName = getIntent().getStringExtra("EXTRA_REMARK_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshTitle();
        initView();
        initRecyclerView();

        loadLimitUserMachines();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.RefreshLimitUserEvent) {

        }
    }

    /**
     * Selects the specific-machines radio before opening the add/delete screen. Through the
     * listeners this also saves when the initial load is done.
     */
    public void addUserManage(View view) {
        specificMachinesRadio.setChecked(true);
        allMachinesRadio.setChecked(false);
        IntellectManageAddDeleteUserAct.start21(this);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the device list and marks the devices whose id is among authorizedManageIds. It is
     * called only after those ids have been reloaded, so the marks reflect the latest stored
     * authorization.
     */
    public void loadDeviceList() {
        Observable<JSONBase<JSONBaseArray<ManageNetListBean>>> observable = ApiClient.create(MachineApiService.class)
                .device_list(1);
        observable.compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<JSONBaseArray<ManageNetListBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable2(d);
            }

            @Override
            public void onNext(JSONBase<JSONBaseArray<ManageNetListBean>> baseJsonBase) {
                LogUtils.e(">>>base:" + baseJsonBase.toString());
                JSONBaseArray<ManageNetListBean> jsonBaseArray = baseJsonBase.getData();
                ArrayList<ManageNetListBean> manageListBeansTemp = jsonBaseArray.getList();

                // If the response carries no list, the previously shown devices stay untouched.
                if (manageListBeansTemp == null) {
                    return;
                }

                LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());
                // The list is replaced in place rather than reassigned, because the adapter holds
                // this same list object.
                manageList.clear();
                manageList.addAll(manageListBeansTemp);

                // Nested scan over every granted id and every device. Only matches are set to
                // true, so unmatched devices keep the switch value they arrived with.
                if (authorizedManageIds != null && authorizedManageIds.size() > 0) {
                    for (int i = 0; i < authorizedManageIds.size(); i++) {
                        String id1 = authorizedManageIds.get(i);
                        for (int j = 0; j < manageList.size(); j++) {
                            ManageNetListBean manageNetListBean = manageList.get(j);
                            Integer id2 = manageNetListBean.getId();
                            // Example: the granted id "12" parses to 12 and matches the device
                            // whose id is 12. A blank or unparsable id gives -1 or is skipped, and
                            // a device with a null id is never matched.
                            if (id2 != null && DateUtils2.hasNonBlankChar(id1) && DateUtils2.parseIntOrDefault(id1, -1) == id2) {
                                //选中的
                                manageNetListBean.setSwitch(true);
                                manageList.set(j, manageNetListBean);
                            }
                        }
                    }
                    adapter.refresh(manageList);
                } else {
                    adapter.refresh(manageList);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(">>>onError:" + e.toString());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 确认是否删除用户
     */
    public void confirmDeleteUser(String uid) {
        // The confirmation message embeds the user's mobile. Only the OK button starts the delete
        // request.
        String content = this.getString(R.string.intellect_manage_delete_user_msg, mobile);
        MessageDialog.show(getString(R.string.tips),
                        content,
                        getString(R.string.delete),
                        getString(R.string.cancel))
                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        ApiClient.create(MachineApiService.class)
                                .limit_user_del(uid)
                                .compose(LoadingTransformer.createTransformer(progressDialog))
                                .subscribe(new Observer<JSONBase<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        addDisposable2(d);
                                    }

                                    @Override
                                    public void onNext(JSONBase<String> baseJsonBase) {
                                        // On success, the refresh event tells other screens about
                                        // the deleted user, and this screen closes because the
                                        // user no longer exists.
                                        ResultHandler.showResultThenCallback(
                                                IntellectManageAuthorizeMachineAct.this,
                                                baseJsonBase, 0, new SuccessCallback() {
                                                    @Override
                                                    public void success() {
                                                        //刷新被删除用户的页面
                                                        Events.RefreshLimitUserEvent.sendRefreshEvent(true);
                                                        IntellectManageAuthorizeMachineAct.this.finish();
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(IntellectManageAuthorizeMachineAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        return false;
                    }
                });
    }

    /**
     * 加载用户能管理的机器
     */
    public void loadLimitUserMachines() {
        // Loads the stored authorization for uid, applies it to the radios and the list
        // visibility, and then opens the save guard. Both saveAuthorization callbacks call it
        // again after a save.
        ApiClient.create(MachineApiService.class).limit_user_machine_list(uid)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<LimitUserMachineNetBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<LimitUserMachineNetBean> baseJsonBase) {
                        LogUtils.e(">>>base:" + baseJsonBase.toString());
                        LimitUserMachineNetBean limitUserMachineNetBean = baseJsonBase.getData();

                        // 1: 所有机器  0: 指定机器
                        Integer flag = limitUserMachineNetBean.getIs_all_machine();
                        List<String> mgr_ids = limitUserMachineNetBean.getMgr_ids();

                        authorizedManageIds.clear();
                        // Replaced in place so that the following loadDeviceList matches against
                        // the newly loaded ids.
                        authorizedManageIds.addAll(mgr_ids);

                        // With a null flag, or any value other than 1 or 0, neither radio is
                        // changed and no device list is fetched.
                        if (flag != null) {
                            if (flag == 1) {
                                allMachinesRadio.setChecked(true);
                                specificMachinesRadio.setChecked(false);
                                //如果是授权的所有机器，则隐藏机器不显示
                                findViewById(R.id.machine_recycler).setVisibility(View.GONE);
                            } else if (flag == 0) {
                                allMachinesRadio.setChecked(false);
                                specificMachinesRadio.setChecked(true);
                                findViewById(R.id.machine_recycler).setVisibility(View.VISIBLE);
                                //加载管理的机器
                                loadDeviceList();
                            }
                        }

                        // The guard opens 200 ms after the response is applied, so the listener
                        // callbacks fired by the setChecked calls above find it still false and do
                        // not save.
                        if (!initialLoadDone) {
                            postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    initialLoadDone = true;
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(IntellectManageAuthorizeMachineAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Example: a mobile of "123" and a remark of "A" give "123(A)". A blank remark gives just
     * "123".
     */
    public void refreshTitle() {
        TextView tvTitle = findViewById(R.id.title);
        String title = mobile + "" + (DateUtils2.hasNonBlankChar(remarkName) ? "(" + remarkName + ")" : "");
        tvTitle.setText(title);
    }

    /**
     * Sends the full current state for uid: the all-or-specific choice plus the ids of every
     * device whose switch is on.
     */
    public void saveAuthorization() {
        // "1" for all machines and "0" for specific ones. The value stays empty if neither radio
        // is checked.
        String is_all_machine = "";
        if (allMachinesRadio.isChecked()) {
            is_all_machine = "1";
        } else if (specificMachinesRadio.isChecked()) {
            is_all_machine = "0";
        }

        List<Integer> authIds = new ArrayList<>();
        String mgr_ids_json = "";
        if (manageList != null) {
            for (int i = 0; i < manageList.size(); i++) {
                ManageNetListBean manageNetListBean = manageList.get(i);
                boolean isSwitch = manageNetListBean.getSwitch();
                Integer id = manageNetListBean.getId();
                if (isSwitch) {
                    try {
                        authIds.add(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // fastjson serializes the list. For example, ids 3 and 7 give "[3,7]", and no
            // switched-on devices give "[]", which is then replaced by an empty string.
            mgr_ids_json = JSON.toJSONString(authIds);
            if (DateUtils2.hasNonBlankChar(mgr_ids_json) && mgr_ids_json.equals("[]")) {
                mgr_ids_json = "";
            }
        }
        // The same progress dialog transformer wraps this request as it does the loads.
        ApiClient.create(MachineApiService.class).limit_user_upd(uid, is_all_machine, mgr_ids_json)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onNext(JSONBase<String> baseJsonBase) {
                        LogUtils.e(">>>base:" + baseJsonBase.toString());
                        String msg = baseJsonBase.getData();
                        if (baseJsonBase.isOk()) {

                            // Closes the guard before reloading, so the radio updates applied by
                            // the reload do not trigger another save.
                            initialLoadDone = false;
                            loadLimitUserMachines();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(IntellectManageAuthorizeMachineAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        // After a failure the screen also reloads the stored state, so the radios
                        // and switches again show what the server holds.
                        initialLoadDone = false;
                        loadLimitUserMachines();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                });
    }
}
