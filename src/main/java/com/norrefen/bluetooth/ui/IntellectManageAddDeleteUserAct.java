/*
 * Activity screen that lists the users on a server-side limited-user list and lets the user add or
 * remove entries. onCreate wires the views, builds an adapter over limitUsers and loads the list.
 * Adding takes the typed mobile and remark into addUserUids and runs submitAddUsers. That method
 * first looks up server ids by mobile number, copies them into each entry as uid, then posts uid
 * and remark to limit_user_add. Deleting goes through a confirm dialog to limit_user_del. Both
 * successful paths send RefreshLimitUserEvent(true), and onBusEvent reacts to that event by
 * calling loadLimitUsers again.
 */
package com.norrefen.bluetooth.ui;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.LimiteUserNetListBean;
import com.norrefen.bluetooth.net.module.RequestAddUser;
import com.norrefen.bluetooth.net.module.RequestAddUserUid;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.util2.FlavorUtils;
import app.util2.DateUtils2;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.MessageDialog;

import api.ApiClient;

import app.network.LoadingTransformer;

public class IntellectManageAddDeleteUserAct extends BaseAppCompatAct {

    private RecyclerView recyclerView;
    /**
     * Pending entries for submitAddUsers; the add button clears it and puts in exactly one entry
     * per tap, and the lookup step writes each matched uid back into these same objects.
     */
    private ArrayList<RequestAddUserUid> addUserUids = new ArrayList<>();
    private EditText mobileEdit, remarkEdit;
    /**
     * Backing rows for the adapter; the row click handler indexes it by adapter position, so
     * loadLimitUsers refills this object in place instead of replacing it.
     */
    private ArrayList<LimiteUserNetListBean> limitUsers = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private RecyclerView userRecycler;


    /**
     * Starts the screen with a plain Intent carrying no extras, so all data comes from the network
     * on create.
     */
    public static void start21(Context context2) {
        Intent intent = new Intent(context2, IntellectManageAddDeleteUserAct.class);
        context2.startActivity(intent);
    }

    /**
     * Only a RefreshLimitUserEvent whose success flag is true triggers a reload; every other
     * event, or a false flag, is ignored.
     */
    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.RefreshLimitUserEvent) {
            Events.RefreshLimitUserEvent refreshLimitUserEvent = (Events.RefreshLimitUserEvent) event;
            if (refreshLimitUserEvent != null) {
                if (refreshLimitUserEvent.success) {
                    loadLimitUsers();
                }
            }
        }
    }

    public void OnClickConnecteDevices(View view) {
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
     * The order matters: initView and initRecyclerView must run before loadLimitUsers, because its
     * onNext calls adapter.refresh and the adapter is only created in initRecyclerView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intellect_manage_add_delete_user);
        initTitle();
        initView();
        initRecyclerView();
        loadLimitUsers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when there are no pending entries; otherwise it runs two chained requests, and
     * only the second one's result reaches the observer below.
     */
    public void submitAddUsers() {
        if (addUserUids != null && addUserUids.size() > 0) {

            // Serialize only the mobile numbers, then strip keys and braces to get a plain array of numbers
            SimplePropertyPreFilter propertyFilter = new SimplePropertyPreFilter();
            propertyFilter.getExcludes().add("uid");
            propertyFilter.getExcludes().add("remark_name");

            // Example: one entry with mobile "123" serializes as [{"mobile":"123"}], and the
            // replacements below turn it into ["123"]; two entries give ["1","2"].
            String temp = JSON.toJSONString(addUserUids, propertyFilter, new SerializerFeature[0]);
            try {
                temp = temp.replaceAll("\"mobile\":", "");
                temp = temp.replace("{", "");
                temp = temp.replace("}", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both requests pass through LoadingTransformer with the same progressDialog, so the
            // loading indicator covers the lookup and the add call in turn.
            ApiClient.create(UserApiService.class)
                    .getinfo_mobiles(temp)
                    .compose(LoadingTransformer.createTransformer(progressDialog)).flatMap(new Function<JSONBase<JSONBaseArray<RequestAddUser>>, io.reactivex.Observable<JSONBase<String>>>() {
                @Override
                public io.reactivex.Observable<JSONBase<String>> apply(JSONBase<JSONBaseArray<RequestAddUser>> jsonBaseJSONBaseArray) throws Exception {
                    LogUtils.d("addUser: ");
                    // Any exception thrown inside apply, such as from missing data, ends the chain
                    // in onError, which only logs it.
                    ArrayList<RequestAddUser> users = jsonBaseJSONBaseArray.getData().getList();
                    ArrayList<RequestAddUserUid> uid = new ArrayList<>();
                    if (users != null && users.size() > 0) {
                        // Attach the server-side user id to each entry whose mobile number matches
                        for (int i = 0; i < addUserUids.size(); i++) {
                            RequestAddUserUid requestAddUserUid = addUserUids.get(i);
                            String mobile = requestAddUserUid.getMobile();
                            for (int j = 0; j < users.size(); j++) {
                                RequestAddUser requestAddUser = users.get(j);
                                Integer id = requestAddUser.getId();
                                String mobile_2 = requestAddUser.getMobile();
                                if (!StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(mobile_2) && id != null && id != 0) {
                                    if (mobile.equals(mobile_2)) {
                                        // Integer id 42 becomes the string "42"; writing the same
                                        // object back with set keeps the list unchanged in shape.
                                        requestAddUserUid.setUid(id + "");
                                        addUserUids.set(i, requestAddUserUid);
                                    }
                                }
                            }
                        }
                    }
                    // Send uid and remark_name only
                    SimplePropertyPreFilter propertyFilter2 = new SimplePropertyPreFilter();
                    propertyFilter2.getExcludes().add("mobile");
                    int size = addUserUids != null ? addUserUids.size() : 0;

                    // The payload holds only uid and remark_name per entry, for example an entry
                    // with uid "42" and remark "Ann".
                    String temp2 = JSON.toJSONString(addUserUids, propertyFilter2, new SerializerFeature[0]);
                    return ApiClient.create(MachineApiService.class)
                            .limit_user_add(temp2).compose(LoadingTransformer.createTransformer(progressDialog));
                }
            }).subscribe(new io.reactivex.Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    addDisposable2(d);
                }

                @Override
                public void onNext(JSONBase<String> base) {
                    LogUtils.e(">>>base: limit_user_add:" + base.toString());
                    String code = base.getCode();
                    // On success the inputs are cleared so the same number is not resubmitted by
                    // accident. On failure only code "10" gets a dialog with the list-limit tips;
                    // any other code, or an empty code, shows nothing.
                    if (base.isOk()) {
                        PopTip.show(getString(R.string.add_success));
                        Events.RefreshLimitUserEvent.sendRefreshEvent(true);
                        mobileEdit.setText("");
                        remarkEdit.setText("");
                    } else {
                        if (!StringUtils.isEmpty(code)) {
                            if (code.equals("10")) {
                                MessageDialog.show(getString(R.string.prompt), getString(R.string.user_list_limit_tips), getString(R.string.close))
                                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                            @Override
                                            public boolean onClick(MessageDialog dialog, View v) {
                                                // Returning false lets DialogX close the dialog
                                                // after the button is pressed.
                                                return false;
                                            }
                                        });
                            }
                            int size = addUserUids != null ? addUserUids.size() : 0;
                        }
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
    }

    /**
     * The uid is the string form of the row's uid. The request runs only from the confirm button;
     * the close button just dismisses the dialog.
     */
    public void confirmDeleteUser(final String uid) {
        MessageDialog.show(getString(R.string.prompt), getString(R.string.warning_deleting_user), getString(R.string.close), getString(R.string.comfirm))
                .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog dialog, View v) {

                        ApiClient.create(MachineApiService.class)
                                .limit_user_del(uid)
                                .compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new io.reactivex.Observer<JSONBase<String>>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                addDisposable2(d);
                            }

                            @Override
                            public void onNext(JSONBase<String> base) {
                                LogUtils.e(">>>base:" + base.toString());
                                String data = base.getData();
                                // Success relies on the refresh event to reload the list, and
                                // onBusEvent is what refetches it; the list itself is not edited
                                // locally.
                                if (base.isOk()) {
                                    PopTip.show(getString(R.string.delete_success));
                                    Events.RefreshLimitUserEvent.sendRefreshEvent(true);
                                } else {
                                    PopTip.show(getString(R.string.delete_fail));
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
                        // Returning false lets the dialog close as soon as the delete request
                        // starts, without waiting for its result.
                        return false;
                    }
                });
    }

    public void initTitle() {

        TextView head_title1 = findViewById(R.id.head_title);
        head_title1.setText(R.string.add_delete_use);
    }

    /**
     * Rows can be deleted in two ways: through the adapter's item click, which finds the row by
     * position in limitUsers, and through the del_user_layout view set up in onBindViewHolder.
     */
    private void initRecyclerView() {
        userRecycler = findViewById(R.id.recyclerView);
        userRecycler.setLayoutManager(new LinearLayoutManager(activityContext));
        userRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new BaseRecyclerAdapter<LimiteUserNetListBean>(limitUsers, R.layout.item_limit_user, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final LimiteUserNetListBean listBean222;
                try {
                    // A stale or out-of-range position throws here, and the catch swallows it so
                    // no dialog appears.
                    listBean222 = limitUsers.get(position);
                    confirmDeleteUser(listBean222.getUid() + "");


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") final LimiteUserNetListBean itemObj222, int position) {

                try {
                    String mobile = itemObj222.getMobile();
                    String remark_name = itemObj222.getRemark_name();

                    // Non-blank values are written to the row's text views; blank ones show as empty.
                    if (DateUtils2.hasNonBlankChar(mobile)) {
                        holder.text(R.id.mobile_edit, mobile + "");
                    } else {
                        holder.text(R.id.mobile_edit, "");
                    }

                    if (DateUtils2.hasNonBlankChar(remark_name)) {
                        holder.text(R.id.remark_edit, remark_name + "");
                    } else {
                        holder.text(R.id.remark_edit, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                    // This sits outside the try block, so the delete control is wired even if
                    // binding the text views threw.
                    holder.findViewById(R.id.del_user_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDeleteUser(itemObj222.getUid() + "");
                        }
                    });


            }
        };
        userRecycler.setAdapter(adapter);
    }

    /**
     * recyclerView is looked up by the same id as userRecycler in initRecyclerView. The mobile
     * field gets a numeric keypad under the China locale and free text input otherwise.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        mobileEdit = findViewById(R.id.mobile_edit);
        remarkEdit = findViewById(R.id.remark_edit);

        if (FlavorUtils.isChinaLocale()) {
            mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mobileEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // An empty mobile is ignored, and an empty remark is sent as "". Clearing the list first
        // means each tap submits only the newly typed entry.
        findViewById(R.id.add_user_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilestr = mobileEdit.getText().toString();
                String remarkstr = remarkEdit.getText().toString();
                if (!StringUtils.isEmpty(mobilestr)) {
                    RequestAddUserUid requestAddUser = new RequestAddUserUid();
                    requestAddUser.setMobile(mobilestr);
                    requestAddUser.setRemark_name(StringUtils.isEmpty(remarkstr) ? "" : remarkstr);
                    addUserUids.clear();
                    addUserUids.add(requestAddUser);
                    submitAddUsers();
                }
            }
        });
    }

    /**
     * Runs on create and again after each successful add or delete. A null list in the response
     * leaves the current rows as they are, and errors are only logged.
     */
    public void loadLimitUsers() {
        ApiClient.create(MachineApiService.class)
                .limit_user_list()
                .compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new io.reactivex.Observer<JSONBase<JSONBaseArray<LimiteUserNetListBean>>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                addDisposable2(d);
            }

            @Override
            public void onNext(JSONBase<JSONBaseArray<LimiteUserNetListBean>> base) {
                LogUtils.e(">>>base:" + base.toString());
                ArrayList<LimiteUserNetListBean> manageListBeansTemp = base.getData().getList();
                if (manageListBeansTemp != null) {
                    LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());
                    // Refilling with clear and addAll keeps limitUsers the same object that the
                    // row click handler indexes, so positions stay aligned with the shown rows.
                    limitUsers.clear();
                    limitUsers.addAll(manageListBeansTemp);
                    adapter.refresh(limitUsers);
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
}
