/*
 * Shows a list of clearing records for one machine, fetched once when the screen opens. onCreate
 * reads the machine id passed in by start10, builds the RecyclerView over the shared records list,
 * then calls requestDeleteLogs. That request calls fusion_del_log through ApiClient. Its reply
 * replaces the contents of records in place and refreshes the adapter. Each row shows a 1-based
 * row number and the record's del_time.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.DeleteDateNetListBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import app.util2.DateUtils2;
import app.network.LoadingTransformer;
import api.ApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 清理记录
 */
public class ClearRecordsLogsAct extends BaseAppCompatAct{

    /**
     * Set once in onCreate from the "EXTRA_MACHINE_ID" extra and sent as the only argument of
     * fusion_del_log; it stays null when the extra is absent.
     */
    private String machineId;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * The adapter is built over this same list instance and onNext rewrites it in place, so the
     * field is never reassigned; replacing the reference would leave the adapter showing an old
     * list.
     */
    private ArrayList<DeleteDateNetListBean> records = new ArrayList<>();
    private void initView(){

    }
    /**
     * Must run before requestDeleteLogs, because the reply handler calls adapter.refresh and needs
     * the adapter to exist.
     */
    private void initRecyclerView() {

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new BaseRecyclerAdapter<DeleteDateNetListBean>(records,R.layout.cell_clear_records_logs,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        try {
                            DeleteDateNetListBean manageListBeanTemp = records.get(position);
                            if (manageListBeanTemp != null) {
                                String time = manageListBeanTemp.getDel_time();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") DeleteDateNetListBean model,int position) {

                // The row number is derived from the adapter position, not from the record, so
                // position 0 shows "1" and position 4 shows "5".
                String text = model.getDel_time();


                holder.text(R.id.tv_cell_no, "" + (position + 1));
                if (DateUtils2.hasNonBlankChar(text)){
                    holder.text(R.id.tv_cell_phone,text);
                } else {
                    holder.text(R.id.tv_cell_phone,"");
                }

            }
        };
        recyclerView.setAdapter(adapter);
    }
    /**
     * The extra key must match the one read in onCreate, or machineId stays null and the request
     * is sent without an id.
     */
    public static void start10(Context context,
                                      String data) {
        Intent intent = new Intent(context, ClearRecordsLogsAct.class);
        intent.putExtra("EXTRA_MACHINE_ID", data);
        context.startActivity(intent);
    }

    @Override
    public void onBusEvent(Object o) {
        if (o instanceof Events.RefreshLimitUserEvent) {

        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void requestDeleteLogs(){

        // The call is composed with a LoadingTransformer built from progressDialog, and the
        // subscription is handed to addDisposable2 as soon as it starts.
        ApiClient.create(MachineApiService.class).fusion_del_log(machineId).compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<JSONBaseArray<DeleteDateNetListBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable2(d);
            }

            @Override
            public void onNext(JSONBase<JSONBaseArray<DeleteDateNetListBean>> value) {
                LogUtils.e(">>>base:" + value.toString());
                // A null list leaves records and the adapter untouched. Otherwise the old entries
                // are dropped before the new ones are added: with 3 old rows and 5 returned, the
                // list ends with exactly those 5.
                ArrayList<DeleteDateNetListBean> manageListBeansTemp = value.getData().getList();
                if (manageListBeansTemp != null){

                    LogUtils.e(">>>base:manageListBeansTemp.size:" + manageListBeansTemp.size());
                    records.clear();
                    records.addAll(manageListBeansTemp);
                    adapter.refresh(records);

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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_clear_records_logs);

        try {
            // getStringExtra returns null rather than throwing when the key is missing; the catch
            // guards the rest of the lookup.
            machineId = getIntent().getStringExtra("EXTRA_MACHINE_ID");
        } catch (Exception e){
            e.printStackTrace();
        }

        // The id is read first and the list is built second, so both are ready before the request
        // that uses them is sent.
        initView();
        initRecyclerView();

        requestDeleteLogs();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
