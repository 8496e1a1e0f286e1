/*
 * Manages whether the device may be used by everyone or only by authorized users, and the list of
 * authorized users. onCreate hides the user section, then fetches the restriction flag and the
 * user list. The flag sets two radio buttons whose listeners toggle the section's visibility and,
 * once limitStateLoaded is true, send the choice back through saveDeviceLimit. Adding a user
 * chains two requests: the typed mobile goes to getinfo_mobiles to resolve a uid, then uid and
 * remark go to limit_user_add, and success fires a refresh event that reloads the list. Tapping a
 * listed user opens the per-user machine authorization screen.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import api.ApiClient;

import app.network.LoadingTransformer;

import app.util2.DateUtils2;
import app.util2.FlavorUtils;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.MessageDialog;

/**
 * 描述 : 用户与授权
 */
public class IntellectManageAuthorizeUserAct extends BaseAppCompatAct {

    private RecyclerView userRecyclerView;
    private BaseRecyclerAdapter userAdapter;
    private RadioButton limitRadioButton, unlimitRadioButton;
    private EditText mobileEditText, remarkEditText;
    private boolean initialFlagOn = true;//设置初始状态
    private boolean initialFlagOff = false;

    /**
     * Gates every save from the radio listeners. It stays false until the first flag response has
     * been applied, so the setChecked calls made while loading only change visibility and send
     * nothing to the server.
     */
    private boolean limitStateLoaded = false;//服务器状态是否已加载

    /**
     * Backing list for userAdapter; it is cleared and refilled in place so the adapter and the
     * item click handler index the same objects.
     */
    private ArrayList<LimiteUserNetListBean> limitUserList = new ArrayList<>();//用户列表

    /**
     * Users waiting to be added; filled by the submit button, then read and updated in place by
     * the flatMap step of submitNewUsers.
     */
    private ArrayList<RequestAddUserUid> pendingUsers = new ArrayList<>();

    /**
     * The adapter is built over limitUserList itself, so the click handler's position lookup and
     * the bound rows stay in step as long as the list is only changed through clear and addAll
     * followed by refresh.
     */
    private void setupRecyclerView() {
        userRecyclerView = findViewById(R.id.user_recycler_viewgroup);

        userRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        userRecyclerView.setItemAnimator(new DefaultItemAnimator());
        userAdapter = new BaseRecyclerAdapter<LimiteUserNetListBean>(limitUserList, R.layout.cell_management_auth, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is used directly as an index into limitUserList; a bad index
                    // throws and is swallowed by the catch below.
                    LimiteUserNetListBean itemUserBean = limitUserList.get(position);
                    if (itemUserBean != null) {
                        String mobile = itemUserBean.getMobile();
                        String remarkName = itemUserBean.getRemark_name();
                        Integer uid = itemUserBean.getUid();
                        // A missing uid is passed on as an empty string rather than null, e.g. uid
                        // 42 becomes "42" and null becomes "".
                        String uidStr = "";
                        if (uid != null) {
                            uidStr = uid + "";
                        }
                        IntellectManageAuthorizeMachineAct.start22(IntellectManageAuthorizeUserAct.this, uidStr, mobile, remarkName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") LimiteUserNetListBean model, int position) {
                String remarkName = model.getRemark_name();
                // Rows are numbered from 1, so position 0 shows "1".
                int index = position + 1;
                holder.text(R.id.tv_num, "" + index);

                // The remark is appended in parentheses only when it has a non-blank character,
                // e.g. mobile 5551234 with remark Home shows "5551234 (Home)", while a remark of
                // spaces shows just "5551234".
                if (DateUtils2.hasNonBlankChar(remarkName)) {
                    holder.text(R.id.tv_phone, model.getMobile() + " (" + remarkName + ")");
                } else {
                    holder.text(R.id.tv_phone, model.getMobile());
                }

                holder.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        userRecyclerView.setAdapter(userAdapter);
    }


    /**
     * Keeps the two buttons mutually exclusive by hand: true checks limitRadioButton and hides the
     * input group and user list, false checks unlimitRadioButton and shows them.
     * setRadioTwoChecked(b) produces the same result as setRadioOneChecked(!b).
     */
    private void setRadioOneChecked(boolean isChecked) {
        if (isChecked) {
            limitRadioButton.setChecked(true);
            unlimitRadioButton.setChecked(false);
            findViewById(R.id.layoutGroup).setVisibility(View.GONE);
            findViewById(R.id.user_recycler_viewgroup).setVisibility(View.GONE);
        } else {
            limitRadioButton.setChecked(false);
            unlimitRadioButton.setChecked(true);
            findViewById(R.id.layoutGroup).setVisibility(View.VISIBLE);
            findViewById(R.id.user_recycler_viewgroup).setVisibility(View.VISIBLE);
        }

        // Only sends the new state once the server state has been loaded; during loading and
        // during the error rollback the flag is false, so the call only updates the buttons and
        // visibility.
        if (limitStateLoaded) {
            saveDeviceLimit();
        }
    }


    /**
     * Mirror of setRadioOneChecked for the second button: true shows the input group and user
     * list, false hides them.
     */
    private void setRadioTwoChecked(boolean isChecked) {

        if (isChecked) {
            unlimitRadioButton.setChecked(true);
            limitRadioButton.setChecked(false);
            findViewById(R.id.layoutGroup).setVisibility(View.VISIBLE);
            findViewById(R.id.user_recycler_viewgroup).setVisibility(View.VISIBLE);
        } else {
            unlimitRadioButton.setChecked(false);
            limitRadioButton.setChecked(true);
            findViewById(R.id.layoutGroup).setVisibility(View.GONE);
            findViewById(R.id.user_recycler_viewgroup).setVisibility(View.GONE);
        }

        if (limitStateLoaded) {
            saveDeviceLimit();
        }
    }


    private void initView() {
        limitRadioButton = findViewById(R.id.radioButton1);
        unlimitRadioButton = findViewById(R.id.radioButton2);
        mobileEditText = findViewById(R.id.mobile_update);
        remarkEditText = findViewById(R.id.etRemark);


        initialFlagOn = true;//设置初始状态
        initialFlagOff = false;
        // setChecked inside these listeners fires the other button's listener synchronously, so
        // one user tap can run both handlers, each of which may call saveDeviceLimit.
        limitRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setRadioOneChecked(b);
                LogUtils.e(">>>radioButton1:" + limitRadioButton.isChecked());
            }
        });

        unlimitRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LogUtils.e(">>>radioButton2:" + unlimitRadioButton.isChecked());
                setRadioTwoChecked(b);
            }
        });

        findViewById(R.id.radioButton2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The mobile field accepts only digits in the China locale and free text elsewhere.
        if (FlavorUtils.isChinaLocale()) {
            mobileEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mobileEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileEditText.getText().toString();
                String remark = remarkEditText.getText().toString();

                // An empty mobile does nothing; an empty remark is still sent, as an empty string.
                boolean empty = StringUtils.isEmpty(mobile);
                if (!empty) {
                    RequestAddUserUid requestAddUser2 = new RequestAddUserUid();
                    requestAddUser2.setMobile(mobile);

                    if (StringUtils.isEmpty(remark)) {
                        remark = "";
                    }
                    requestAddUser2.setRemark_name(remark);
                    // Only the one entered user is ever pending, so earlier entries are dropped
                    // before the request chain starts.
                    pendingUsers.clear();
                    pendingUsers.add(requestAddUser2);
                    submitNewUsers();
                }
            }
        });
    }


    /**
     * Replaces limitUserList with the server's list and refreshes the adapter. A response whose
     * list is null leaves the current rows unchanged, and errors are only logged.
     */
    public void loadLimitUserList() {
        ApiClient.create(MachineApiService.class)
                .limit_user_list()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<LimiteUserNetListBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<LimiteUserNetListBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        JSONBaseArray<LimiteUserNetListBean> data = base.getData();
                        ArrayList<LimiteUserNetListBean> manageListBeansTemp = data.getList();
                        if (manageListBeansTemp != null) {
                            LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());
                            limitUserList.clear();
                            limitUserList.addAll(manageListBeansTemp);
                            userAdapter.refresh(limitUserList);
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


    @Override
    public void onBusEvent(Object eventObject) {
        // The same event type is sent by submitNewUsers after a successful add, which is how the
        // list reloads after adding a user.
        if (eventObject instanceof Events.RefreshLimitUserEvent) {
            Events.RefreshLimitUserEvent event = (Events.RefreshLimitUserEvent) eventObject;
            if (event != null && event.success) {
                loadLimitUserList();
            }
        }
    }

    public static void start23(Context context) {
        Intent intent = new Intent(context, IntellectManageAuthorizeUserAct.class);
        context.startActivity(intent);
    }

    //增删用户
    public void addUserManage(View view) {
        // Checking the second button here runs its listener, which shows the user section and,
        // once the state is loaded, saves the flag before the add/delete screen opens.
        unlimitRadioButton.setChecked(true);
        limitRadioButton.setChecked(false);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_auth_3);

        // Order matters: initView assigns the buttons and fields that setupRecyclerView's
        // callbacks and the load responses use.
        bindViews();
        initView();
        setupRecyclerView();

        // The user section starts hidden and is shown only when the loaded flag or a user toggle
        // checks the second button.
        findViewById(R.id.layoutGroup).setVisibility(View.GONE);
        findViewById(R.id.user_recycler_viewgroup).setVisibility(View.GONE);

        // The two requests run independently; the flag response decides visibility, while the list
        // response fills rows that may still be hidden.
        loadDeviceLimit();
        loadLimitUserList();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void bindViews() {
        TextView tvMachineRename = findViewById(R.id.tv_machine_rename);
    }


    /**
     * Resolves each pending mobile to a uid and then registers the users. The first payload keeps
     * only the mobile field and strips the key and braces. For example, a pending mobile of
     * 5551234 serializes to [{"mobile":"5551234"}], which becomes ["5551234"].
     */
    public void submitNewUsers() {
        if (pendingUsers != null && pendingUsers.size() > 0) {
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
            filter.getExcludes().add("uid");
            filter.getExcludes().add("remark_name");
            String json2 = JSON.toJSONString(pendingUsers, filter);

            // 只保留手机号，去掉键名和大括号
            String jsonStringTemp = json2;
            try {
                // replaceAll treats its first argument as a regex, but this pattern has no special
                // characters, so it removes the literal key text.
                jsonStringTemp = json2.replaceAll("\"mobile\":", "");
                jsonStringTemp = jsonStringTemp.replace("{", "");
                jsonStringTemp = jsonStringTemp.replace("}", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApiClient.create(UserApiService.class)
                    .getinfo_mobiles(jsonStringTemp)
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .flatMap(new Function<JSONBase<JSONBaseArray<RequestAddUser>>, Observable<JSONBase<String>>>() {
                        @Override
                        public Observable<JSONBase<String>> apply(JSONBase<JSONBaseArray<RequestAddUser>> base) throws Exception {
                            LogUtils.d("addUser: ");
                            JSONBaseArray<RequestAddUser> data = base.getData();
                            ArrayList<RequestAddUser> addBeans = data.getList();
                            // Each pending mobile is compared with every returned entry. A match
                            // sets the uid only when both mobiles are non-empty and the id is
                            // neither null nor 0; unmatched entries are sent on without a uid from
                            // this step.
                            if (addBeans != null && addBeans.size() > 0) {
                                //手机号发一次，返回对应手机号的uid
                                for (int i = 0; i < pendingUsers.size(); i++) {
                                    RequestAddUserUid pendingUserTemp = pendingUsers.get(i);
                                    String mobileTemp1 = pendingUserTemp.getMobile();
                                    for (int j = 0; j < addBeans.size(); j++) {
                                        RequestAddUser addBeanTemp = addBeans.get(j);
                                        Integer uid = addBeanTemp.getId();
                                        String mobileTemp2 = addBeanTemp.getMobile();
                                        //手机号相等
                                        if (!StringUtils.isEmpty(mobileTemp1) && !StringUtils.isEmpty(mobileTemp2)) {
                                            if (uid != null && uid != 0) {
                                                if (mobileTemp1.equals(mobileTemp2)) {
                                                    pendingUserTemp.setUid("" + uid);
                                                    pendingUsers.set(i, pendingUserTemp);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The second payload drops the mobile and keeps uid and remark_name,
                            // e.g. a match with id 42 and remark Home sends that uid and remark
                            // for the user.
                            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
                            filter.getExcludes().add("mobile");

                            if (pendingUsers != null) {
                                pendingUsers.size();
                            }
                            String json = JSON.toJSONString(pendingUsers, filter);

                            return ApiClient.create(MachineApiService.class)
                                    .limit_user_add(json)
                                    .compose(LoadingTransformer.createTransformer(progressDialog));
                        }
                    })
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable2(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            LogUtils.e(">>>base: limit_user_add:" + base.toString());
                            String code = base.getCode();
                            // On success the inputs are cleared so the same mobile is not
                            // resubmitted by accident.
                            if (base.isOk()) {
                                PopTip.show(getString(R.string.success));

                                // onBusEvent in this screen answers this event by calling
                                // loadLimitUserList, so the new user appears in the list.
                                Events.RefreshLimitUserEvent.sendRefreshEvent(true);

                                mobileEditText.setText("");
                                remarkEditText.setText("");
                            } else {
                                if (!StringUtils.isEmpty(code)) {
                                    // Only code "10" shows a failure dialog; other non-OK codes
                                    // give no message.
                                    if (code.equals("10")) {
                                        MessageDialog.show(getString(R.string.tips), getString(R.string.fail), getString(R.string.ok))
                                                .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                                    @Override
                                                    public boolean onClick(MessageDialog messageDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                    }
                                    if (pendingUsers != null) {
                                        int size = pendingUsers.size();
                                    }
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
     * Reads the flag and checks the matching button. The listeners fire but send nothing while
     * limitStateLoaded is false. Errors are ignored, and in that case the flag never becomes true,
     * so later toggles only change visibility and send nothing.
     */
    public void loadDeviceLimit() {
        ApiClient.create(MachineApiService.class)
                .device_limit_get()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        String jsonString = base.getData();
                        JSONObject jo = JSON.parseObject(jsonString);
                        String is_limit_use = jo.getString("is_limit_use");

                        //0-所有人可用，1-仅允许授权用户使用
                        if (DateUtils2.hasNonBlankChar(is_limit_use)) {
                            if (is_limit_use.equals("0")) {
                                limitRadioButton.setChecked(true);
                                unlimitRadioButton.setChecked(false);
                            } else if (is_limit_use.equals("1")) {
                                limitRadioButton.setChecked(false);
                                unlimitRadioButton.setChecked(true);
                            }
                        }

                        // The flag is set only inside the runnable handed to postDelayed2 with
                        // 200, after the synchronous checked-change callbacks from the setChecked
                        // calls above have already run with saving disabled.
                        if (!limitStateLoaded) {
                            postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    limitStateLoaded = true;
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Sends "0" when limitRadioButton is checked, "1" when unlimitRadioButton is checked, and an
     * empty string if neither is checked.
     */
    public void saveDeviceLimit() {
        String example = "";

        if (limitRadioButton.isChecked()) {
            example = "0";
        } else if (unlimitRadioButton.isChecked()) {
            example = "1";
        }
        final String sent = example;


        ApiClient.create(MachineApiService.class)
                .device_limit_set(example)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        String jsonString = base.getData();
                        JSONObject jo = JSON.parseObject(jsonString);
                        String is_limit_use = jo.getString("is_limit_use");

                        //0-所有人可用，1-仅允许授权用户使用
                        if (DateUtils2.hasNonBlankChar(is_limit_use)) {
                            if (is_limit_use.equals("0")) {
                                limitRadioButton.setChecked(true);
                                unlimitRadioButton.setChecked(false);
                            } else if (is_limit_use.equals("1")) {
                                limitRadioButton.setChecked(false);
                                unlimitRadioButton.setChecked(true);
                            }
                        }

                        if (!limitStateLoaded) {
                            postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    limitStateLoaded = true;
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                        // Put the buttons back to the state before the one sent, without saving
                        // again. One toggle sends two saves, so the state is taken from the sent
                        // value rather than flipped.
                        boolean wasLoaded = limitStateLoaded;
                        limitStateLoaded = false;
                        // Worked through: a failed "1" calls setRadioOneChecked(true), checking
                        // limitRadioButton and hiding the section; a failed "0" or empty value
                        // calls it with false, checking unlimitRadioButton.
                        setRadioOneChecked("1".equals(sent));
                        limitStateLoaded = wasLoaded;
                        PopTip.show(getString(R.string.fail));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
