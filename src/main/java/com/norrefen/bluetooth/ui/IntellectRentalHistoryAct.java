/*
 * Shows a paged list of scan-code log records for one machine, fetched from a remote service in
 * pages of 50 and displayed in a pull-to-refresh list. The machine id arrives through the
 * launching intent built by start24, and onCreate wires the title, refresh layout and list before
 * requesting the first page. Pull-to-refresh resets pageNo to 1 and load-more increments it, and
 * both then call loadData. loadData calls requestPage and, on the main thread, either replaces the
 * list contents or appends to them. The shared pageNo field decides which of the two happens, and
 * a failed later page rolls it back.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.bluetooth.BluetoothViewModel;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.ScanCodeLogListNetResultBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.ArrayList;

import api.ApiClient;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Activity hosting the record list; its paging state lives in pageNo and the rows shown so far in
 * records, both updated from the main-thread callbacks of loadData.
 */
public class IntellectRentalHistoryAct
    extends BaseAppCompatAct {

    public BluetoothViewModel viewModel;

    /**
     * Read from the "EXTRA_MACHINE_ID" extra in onCreate and passed unchanged to every page
     * request.
     */
    private String machineId;
    /**
     * Sent with every page request alongside machineId.
     */
    private String userToken;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private MultipleStatusView statusView;
    /**
     * Items accumulated across all loaded pages; its size decides whether the empty view is shown.
     */
    private ArrayList<ScanCodeLogListNetResultBean> records = new ArrayList<>();
    /**
     * 1-based number of the page currently requested or last loaded; 1 means a fresh load that
     * replaces the content.
     */
    private int pageNo = 1;

    private void initView() {
        statusView = findViewById(R.id.multipleStatusView);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(activityContext));
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(activityContext));

        // Advances the page before requesting it, so pageNo names the page in flight; the error
        // callback decrements it again so the next load-more asks for the same page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                                                  @Override
                                                  public void onLoadMore(RefreshLayout refreshLayout) {

                                                      pageNo ++;
                                                      loadData();

                                                  }
                                              });
        // Pull-to-refresh restarts from page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                                                 @Override
                                                 public void onRefresh(RefreshLayout refreshLayout) {
                                                     reloadData();
                                                 }
                                             });
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerViewLogs);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Rows use layout_records_item and are backed by records; the item click listener does
        // nothing.
        adapter = new BaseRecyclerAdapter<ScanCodeLogListNetResultBean>(records, R.layout.layout_records_item,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                }
        ) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,
                                            @SuppressLint("RecyclerView") ScanCodeLogListNetResultBean model, int position) {

                // Any field may come back blank; blank values become empty strings before being
                // written to the text views.
                String user_remark = model.getUser_remark();
                String user_mobile = model.getUser_mobile();
                String date_time = model.getTime();
                String user_store_name = model.getAddr();

                if (DateUtils2.isBlank(user_remark)) { user_remark = ""; }
                if (DateUtils2.isBlank(user_mobile)) { user_mobile = ""; }
                if (DateUtils2.isBlank(date_time)) { date_time = ""; }
                if (DateUtils2.isBlank(user_store_name)) { user_store_name = ""; }

                // Row number is the 1-based adapter position, so the third row shows "3".
                holder.text(R.id.textViewRecordsNumber, "" + (position + 1));
                holder.text(R.id.textViewPhoneNumber, user_mobile);
                // The remark is shown in parentheses only when it has a non-blank character, e.g.
                // "VIP" is shown as "(VIP)".
                if (DateUtils2.hasNonBlankChar(user_remark)) {
                    holder.text(R.id.textViewId, "(" + user_remark + ")");

                } else {
                    holder.text(R.id.textViewId, "");
                }
                // A blank time has already been turned into "" before it is reformatted.
                holder.text(R.id.textViewTime, DateUtils2.reformatDateTime(date_time));
                holder.text(R.id.textViewBikeLocation, user_store_name);

            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Launch helper; the extra key must match the one read in onCreate.
     */
    public static void start24(Context context, String machineId) {
        Intent starter = new Intent(context, IntellectRentalHistoryAct.class);
        starter.putExtra("EXTRA_MACHINE_ID", machineId);
        context.startActivity(starter);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void OnClickConnecteDevices(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellect_rental_history);

        try {
            // getStringExtra returns null when the extra is absent; any exception is only logged
            // and machineId keeps its previous value.
            machineId = getIntent().getStringExtra("EXTRA_MACHINE_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewModelProvider provider = ViewModelProviders.of(this, null);
        this.viewModel = provider.get(BluetoothViewModel.class);
        this.viewModel.setContext(activityContext);


        // Order matters: initView and initRecyclerView assign refreshLayout, statusView and
        // adapter, which the response callbacks triggered by reloadData use.
        initTitle();
        initView();
        initRecyclerView();
        reloadData();
    }

    public void initTitle() {
        TextView textViewTitle = findViewById(R.id.textView2);
        textViewTitle.setText(R.string.verify_phone_number);
    }

    /**
     * Requests page pageNo and applies the response on the main thread; the subscription is
     * registered through addDisposable2.
     */
    private void loadData() {
        addDisposable2(
                requestPage(pageNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONBaseArray<ScanCodeLogListNetResultBean>>() {
                    @Override
                    public void accept(JSONBaseArray<ScanCodeLogListNetResultBean> data) {
                        final ArrayList<ScanCodeLogListNetResultBean> list = data.getList();

                        // On the first page the refresh animation ends and load-more is
                        // re-enabled, because an earlier first-page error disables it.
                        if (pageNo == 1) {
                            records.clear();
                            refreshLayout.finishRefresh();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        else {
                            refreshLayout.finishLoadMore();
                        }

                        // The content view is shown only when this page has items; an empty later
                        // page leaves the current view as it is.
                        if (list.size() > 0) {
                            statusView.showContent();
                        }

                        // Page 1 replaces the adapter contents through refresh, and later pages
                        // append through loadMore; records is updated alongside so its size
                        // matches the loaded items.
                        if (list.size() > 0) {
                            if (pageNo == 1) {
                                records.clear();
                                adapter.refresh(list);
                            }
                            else {
                                adapter.loadMore(list);
                            }
                            records.addAll(list);
                        }

                        // Nothing loaded at all: show the empty state and stop further loading.
                        if (records.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            statusView.showEmpty();
                        }
                        // A page shorter than the page size of 50 is treated as the last one; e.g.
                        // 37 items on page 3 means page 4 is never requested, while exactly 50
                        // keeps load-more enabled.
                        if (list.size() < 50) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // First-page failure: show the error view with a retry that restarts at
                        // page 1, and disable load-more so no later page can be requested.
                        if (pageNo == 1) {
                            refreshLayout.finishRefresh();
                            statusView.setOnRetryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reloadData();
                                }
                            });
                            statusView.showError();
                            refreshLayout.setEnableLoadMore(false);
                        }
                        else {
                            // Later-page failure: undo the increment from onLoadMore so the same
                            // page is retried; rows already shown stay.
                            pageNo --;
                            refreshLayout.finishLoadMore();
                        }
                    }
                })
        );
    }

    /**
     * Calls device_login_log with the machine id, token, page number and a page size of "50", all
     * as strings, and shows progressDialog through LoadingTransformer while the call runs. It then
     * unwraps the data part of the envelope and returns it as a Flowable with DROP backpressure.
     * This page size must match the 50 that loadData compares against.
     */
    public Flowable<JSONBaseArray<ScanCodeLogListNetResultBean> > requestPage(int pageNo) {
        return ApiClient
                .create( MachineApiService.class).device_login_log(machineId, userToken, pageNo + "", "50")
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .map(new Function<JSONBase<JSONBaseArray<ScanCodeLogListNetResultBean> >,
                        JSONBaseArray<ScanCodeLogListNetResultBean> >() {
                    @Override
                    public JSONBaseArray<ScanCodeLogListNetResultBean> apply(
                            JSONBase<JSONBaseArray<ScanCodeLogListNetResultBean> > result) {
                        return result.getData();
                    }
                })
                .toFlowable(BackpressureStrategy.DROP);
    }

    /**
     * Resets paging to the first page; used by onCreate, pull-to-refresh and the error retry.
     */
    public void reloadData() {
        pageNo = 1;
        loadData();
    }


}
