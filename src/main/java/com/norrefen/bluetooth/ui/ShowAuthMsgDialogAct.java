/*
 * Shows the pending login-authorization requests fetched from MachineApiService and lets the user
 * reject or approve each one, either once or permanently. loadApplyList fills the shared applyList
 * and refreshes the adapter. Each row's buttons call processApplyAuth, which posts the decision
 * and then reloads the list, so handled requests drop out. When the server returns an empty list,
 * the activity finishes itself. The window is flagged to turn the screen on, keep it on and
 * dismiss the keyguard, and Back closes the screen at once.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.LoadingTransformer;
import app.scheduler.MainScheduler;
import app.util2.DateUtils2;
import app.callback.OneArgCallback;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.module.ApplyAuthMsgBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import api.ApiClient;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ShowAuthMsgDialogAct extends BaseBLEActivity {

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;

    /**
     * Backing list shared with the adapter. loadApplyList replaces its contents in place, and row
     * clicks index into it by position.
     */
    private ArrayList<ApplyAuthMsgBean> applyList=new ArrayList<>();

    public static void start44(Context context) {
        context.startActivity(new Intent(context, ShowAuthMsgDialogAct.class));
    }

    @Override
    public void onStart2() {
    }

    /**
     * Layout click handler that closes the screen without processing any request.
     */
    public void cancel(View view) {
        finish();
    }

    public void ok(View view) {
    }

    /**
     * The recycler view and the adapter must exist before loadApplyList runs, because its onNext
     * calls adapter.refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alert_auth_msg);
        initView();
        setupRecyclerView();
        loadApplyList();
        rx.Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(MainScheduler.getScheduler()).subscribe(new OneArgCallback<Long>() {
            @Override
            public void call(Long patient) {
            }
        });
        // Lets this screen dismiss the keyguard, turn the display on and keep it on while requests
        // are listed.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

    }

    /**
     * The first Back event finishes the screen. Every Back event returns true, so the key is
     * always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Posts one decision. id is the request id, operate is "2" to reject or "1" to approve, and
     * valid is "1" for a permanent grant or "0" otherwise. Each onNext reloads the list whatever
     * its data; an error is only logged and leaves the list as it was. The subscription is handed
     * to addDisposable2, and the call runs through the progressDialog loading transformer.
     */
    public void processApplyAuth(String id,String operate,String valid) {
        ApiClient.create(MachineApiService.class).login_apply_process(id,operate,valid)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        String data=base.getData();
                        if(DateUtils2.hasNonBlankChar(data)){

                        }
                        loadApplyList();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        addDisposable2(disposable);
                    }
                });
    }

    /**
     * Fetches the pending requests. A null list leaves the shown rows untouched. An empty list
     * calls finish() but still clears and refreshes the rows, since finish does not return control
     * to the caller only after the screen closes. Otherwise the list contents are replaced and the
     * adapter is refreshed with them.
     */
    public void loadApplyList() {
        ApiClient.create(MachineApiService.class).login_apply_list()
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<ApplyAuthMsgBean>>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<ApplyAuthMsgBean>> base) {
                        LogUtils.e(">>>base:" + base.toString());
                        ArrayList<ApplyAuthMsgBean> authMsgBeanTemp = base.getData().getList();
                        if (null != authMsgBeanTemp) {
                            LogUtils.e(">>>base:authMsgBeanTemp.size:"+authMsgBeanTemp.size());
                            // nothing left to authorize
                            if(authMsgBeanTemp.size()==0){
                                finish();
                            }
                            applyList.clear();
                            applyList.addAll(authMsgBeanTemp);
                            adapter.refresh(applyList);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        addDisposable2(disposable);
                    }
                });
    }

    /**
     * Binds each request row to the shared applyList and wires up its checkbox and its two
     * buttons.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseRecyclerAdapter<ApplyAuthMsgBean>(applyList
                , R.layout.item_apply_auth
                , new AdapterView.OnItemClickListener() {
                        @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            ApplyAuthMsgBean patientsBean=applyList.get(position);
                            if(null!=patientsBean){
                                String name=patientsBean.getMobile();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
        ) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") ApplyAuthMsgBean model, int position) {
                    String mobile=model.getMobile();
                    String machine_id=model.getMachine_id();
                    Integer login_apply_id=model.getLogin_apply_id();
                    // The row label is the authorize_x_2 string filled in with the mobile number
                    // and the machine id.
                    holder.text(R.id.tv_name, getString(R.string.authorize_x_2,mobile,machine_id));

                CheckBox checkBox=(CheckBox)holder.findViewById(com.norrefen.bluetooth.R.id.checkbox);
                Button statusButton=(Button)holder.findViewById(R.id.btn_agree);
                // This listener is registered before the reset below, so on a recycled row that
                // was ticked, setChecked(false) also runs it and sets the agree button text back
                // to allow_once.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            statusButton.setText(R.string.always_allowed);
                        }else {
                            statusButton.setText(R.string.allow_once);
                        }
                    }
                });
                // a reused row starts unticked, as a new request does
                checkBox.setChecked(false);


                try {
                    // "2" rejects the request, "1" approves it; the checkbox makes the grant permanent
                    View button=holder.findViewById(R.id.btn_reject);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A request without an id is ignored. For example, rejecting request
                            // 17 with the box ticked sends ("17","2","1").
                            if(null!=login_apply_id){
                                processApplyAuth(login_apply_id.toString()
                                        ,"2",checkBox.isChecked()?"1":"0");
                            }
                        }
                    });

                    View button2=holder.findViewById(R.id.btn_agree);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null!=login_apply_id){
                                // For example, approving request 17 with the box unticked sends
                                // ("17","1","0"), a grant that is not permanent.
                                processApplyAuth(login_apply_id.toString()
                                        ,"1",checkBox.isChecked()?"1":"0");
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

}
