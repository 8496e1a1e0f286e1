/*
 * Shows the user's after-sales work orders as a paged list with pull-to-refresh and load-more,
 * plus a header entry to the evaluation screen that appears only for some users. Page numbers are
 * pushed into pageSubject, and one long-lived chain built in loadData turns each number into a
 * request for 20 rows. On the main thread that chain either replaces the list (page 1) or appends
 * to it. currentPage is shared state: listeners set or bump it before emitting, the result handler
 * reads it to choose replace or append, and failures roll it back. In parallel, loadTeamInfo
 * fetches a team id and then loadEvaluateEntry decides whether the header's right button opens
 * SaleServiceEvaluateTabAct.
 */
package com.norrefen.bluetooth.ui;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sale.net.SaleApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.base.BaseVar;
import com.norrefen.base.bean.SaleApplicationSlipBean;
import com.norrefen.base.bean.SaleTeamInfoBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.utils.WorkOrderUtils;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DateUtils2;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SaleServiceListAct extends BaseAppCompatAct {

    public MultipleStatusView statusView;
    public SmartRefreshLayout refreshLayout;

    private String TAG = SaleServiceListAct.class.getSimpleName();
    private NavHeaderView navHeader;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private List<SaleApplicationSlipBean> slipList = new ArrayList<>();
    /**
     * A PublishProcessor does not replay, so any page number emitted before loadData subscribes is
     * lost; loadData subscribes first and only then emits page 1.
     */
    private PublishProcessor<Integer> pageSubject = PublishProcessor.create();
    /**
     * Pages are 1-based; page 1 means "replace the list", anything higher means "append".
     */
    private int currentPage = 1;
    /**
     * Filled by loadTeamInfo as a string; a null team id from the server becomes the text "null"
     * through concatenation.
     */
    private String teamId; //团id

    /**
     * Resetting to 1 before emitting makes the handler treat the response as a fresh list; team
     * info is re-fetched as well, so the evaluation entry is re-evaluated.
     */
    private void reload() {
        currentPage = 1;
        loadTeamInfo();
        pageSubject.onNext(currentPage);
    }

    private void loadData() {
        // onBackpressureDrop discards page numbers the chain cannot take yet, and concatMap runs
        // one request at a time in emission order, so responses cannot arrive out of order.
        addDisposable2(pageSubject.onBackpressureDrop().concatMap(new io.reactivex.functions.Function<Integer, org.reactivestreams.Publisher<JSONBaseArray<SaleApplicationSlipBean>>>() {
            @Override
            public org.reactivestreams.Publisher<JSONBaseArray<SaleApplicationSlipBean>> apply(Integer integer) {
                return requestPage(integer);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<JSONBaseArray<SaleApplicationSlipBean>>() {
                    @Override
                    public void accept(JSONBaseArray<SaleApplicationSlipBean> salePartnerInfoLiBaseArray) {

                        // A short page marks the end of the list, e.g. 13 rows disables load-more.
                        // Exactly 20 rows leaves it enabled even if the next page turns out empty.
                        if (salePartnerInfoLiBaseArray != null && salePartnerInfoLiBaseArray.getList().size() < 20) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // currentPage is read when the response arrives, not when it was
                        // requested.
                        if (currentPage == 1) {
                            refreshLayout.finishRefresh();
                            statusView.showContent();
                            slipList.clear();
                            slipList.addAll(salePartnerInfoLiBaseArray.getList());
                            adapter.refresh(slipList);
                        } else {
                            refreshLayout.finishLoadMore();
                            // slipList keeps every loaded row so that click positions can be
                            // resolved against it, while the adapter is handed only the new page.
                            slipList.addAll(salePartnerInfoLiBaseArray.getList());
                            adapter.loadMore(salePartnerInfoLiBaseArray.getList());
                        }

                    }
                }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Once any rows are shown, only the refresh or load-more is finished so
                        // the existing list stays on screen.
                        if (slipList != null && slipList.size() > 0) {
                            if (currentPage == 1) {
                                refreshLayout.finishRefresh();
                            } else {
                                // Rolling back means the next load-more asks for the same page
                                // again, e.g. page 3 fails, the counter returns to 2, and the next
                                // swipe requests 3.
                                currentPage--;
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }

                        // Nothing is shown yet: a first-page failure switches to the no-network
                        // view whose retry button runs reload.
                        if (currentPage == 1) {
                            refreshLayout.finishRefresh();
                            statusView.setOnRetryClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reload();
                                }
                            });
                            statusView.showNoNetwork();
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            currentPage--;
                            refreshLayout.finishLoadMore();
                        }
                    }
                }).retry().subscribe());

        // Initial request, emitted only after the subscription above exists.
        pageSubject.onNext(currentPage);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SaleServiceListAct.class));
    }

    private void initView() {
        navHeader = findViewById(R.id.navHeader);
        statusView = findViewById(R.id.statusView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(activityContext));
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(activityContext));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before emitting so the handler sees a page above 1 and appends; a
                // failed load undoes this.
                currentPage++;
                pageSubject.onNext(currentPage);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reload();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        /**
         * 列表适配器，绑定工单列表数据，点击条目打开工单详情
         */
        adapter = new BaseRecyclerAdapter<SaleApplicationSlipBean>(slipList, R.layout.item_sale_service_list_normal, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes slipList directly, which is why the append path also adds each
                // page to slipList.
                SaleApplicationSlipBean model = slipList.get(position);
                if (model != null) {
                    Integer id = model.getId();
                    SaleServiceOrderAct.openOrderPage(SaleServiceListAct.this, BaseVar.OrderType.Detail, id);
                }
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SaleApplicationSlipBean model, int position) {
                if (model != null) {
                    try {
                        // Row label is 1-based: position 0 shows "1.".
                        holder.text(R.id.slipNumber, (position + 1) + ".");
                        // Each missing or blank field is cleared to an empty string rather than
                        // skipped, so a recycled row does not keep another order's text.
                        if (!DateUtils2.hasNonBlankChar(model.getPhone())) {
                            holder.text(R.id.phoneNumber, "" + "");
                        } else {
                            holder.text(R.id.phoneNumber, "" + model.getPhone());
                        }
                        if (!DateUtils2.hasNonBlankChar(model.getCreatetime())) {
                            holder.text(R.id.slipDate, "" + "");
                        } else {
                            // Creation time is reformatted to minute precision by DateUtils2
                            // before display.
                            String date = DateUtils2.toMinuteFormat(model.getCreatetime());
                            holder.text(R.id.slipDate, "" + date);
                        }
                        if (!DateUtils2.hasNonBlankChar(model.getProduct())) {
                            holder.text(R.id.name, "" + "");
                        } else {
                            String name = model.getProduct();
                            holder.text(R.id.name, "" + name);
                        }
                        // "" + state turns a null state into the text "null", which counts as
                        // non-blank, so the status-name check is what actually decides whether a
                        // status is shown.
                        if (!(DateUtils2.hasNonBlankChar("" + model.getState()) && DateUtils2.hasNonBlankChar(WorkOrderUtils.getWorkOrderStatusName(model.getState())))) {
                            holder.text(R.id.processStatus, "" + "");
                        } else {
                            String status = "处理状态:" + WorkOrderUtils.getWorkOrderStatusName(model.getState());
                            holder.text(R.id.processStatus, "" + status);
                        }

                        if (!(DateUtils2.hasNonBlankChar("" + model.getType()) && DateUtils2.hasNonBlankChar(WorkOrderUtils.getServiceTypeName(model.getType())))) {
                            holder.text(R.id.serviceType, "" + "");
                        } else {
                            //服务类型
                            String serviceType = "「" + WorkOrderUtils.getServiceTypeName(model.getType()) + "」";
                            holder.text(R.id.serviceType, "" + serviceType);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        recyclerView.setAdapter(adapter);

        findViewById(R.id.addSlip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create mode passes no id because the order does not exist yet.
                SaleServiceOrderAct.openOrderPage(SaleServiceListAct.this, BaseVar.OrderType.Create, null);
            }
        });
    }

    /**
     * 加载团队信息，获取团ID，用于后面评价入口的显示和隐藏
     */
    private void loadTeamInfo() {
        // The customer id comes from stored preferences, defaulting to an empty string when
        // absent.
        String uid = PrefsUtil.getString("UID", "");
        Log.e(TAG, "customer_id:" + uid);
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("customer_id", "" + uid);
        SaleApi.getInstance().getTeamInfo(requestParam, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<SaleTeamInfoBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered through addDisposable2, the same helper that holds the list
                        // chain's subscription.
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<SaleTeamInfoBean> salePartnerInfoJSONBase) {
                        try {
                            if (salePartnerInfoJSONBase != null && salePartnerInfoJSONBase.isOk()) {
                                SaleTeamInfoBean infoBean = salePartnerInfoJSONBase.getData();
                                if (infoBean != null) {
                                    teamId = "" + infoBean.getTeamId(); //获取团ID
                                    // The evaluation check needs the team id, so it is only
                                    // started once this response supplies one.
                                    loadEvaluateEntry(teamId);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the header entry keeps its current state.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 根据团ID查询是否可查看售后服务评价，is_tu为1时显示评价入口
     *
     * @param teamId
     */
    private void loadEvaluateEntry(String teamId) {
        HashMap<String, String> requestParam = new HashMap<>();
        // Sends customer id, stored mobile number and team id together; the server's reply drives
        // the header entry.
        requestParam.put("customer_id", "" + PrefsUtil.getString("UID", ""));
        requestParam.put("phone", PrefsUtil.getString("MOBILE", ""));
        requestParam.put("team_id", teamId);
        SaleApi.getInstance().listTeamUsers(requestParam, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBase<String>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> salePartnerInfoJSONBase) {
                        try {
                            if (salePartnerInfoJSONBase != null && salePartnerInfoJSONBase.isOk()) {

                                String jsonString = salePartnerInfoJSONBase.getData();

                                // The data field is itself a JSON string and is parsed here. If
                                // is_tu is absent, getInteger yields null, intValue throws, and
                                // the catch below leaves the header untouched.
                                JSONObject jsonObject = JSON.parseObject(jsonString);
                                Integer isTU = jsonObject.getInteger("is_tu");
                                // Only a value of 1 changes the header; other values never hide an
                                // entry that an earlier response already showed.
                                if (isTU.intValue() == 1) {
                                    navHeader.setTitleRightShow(View.VISIBLE);
                                    navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SaleServiceEvaluateTabAct.start(SaleServiceListAct.this);
                                        }
                                    });
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
     * 分页获取售后服务工单列表，每页20条
     *
     * @param page
     * @return
     */
    private Flowable<JSONBaseArray<SaleApplicationSlipBean>> requestPage(int page) {
        HashMap<String, String> requestParam = new HashMap<>();
        requestParam.put("customer_id", "" + PrefsUtil.getString("UID", ""));
        requestParam.put("currentPage", page + "");
        // The page size of 20 must match the 20 checked in the result handler, or load-more would
        // stop early or run past the end.
        requestParam.put("countOfPage", "" + 20);

        return SaleApi.getInstance().listSaleOrders(requestParam, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .toFlowable(BackpressureStrategy.DROP);
    }

    @Override
    public void onBusEvent(Object oe) {
        if (oe instanceof Events.SaleServiceListRefreshEvent) {
            Events.SaleServiceListRefreshEvent event = (Events.SaleServiceListRefreshEvent) oe;
            // Reloads only when the refresh event asks for it.
            if (event != null && event.isRefresh) {
                reload();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_service_list);

        // Views and the adapter must exist before loadData, because its handler uses
        // refreshLayout, statusView and adapter.
        initView();
        // Team info and the first list page are requested independently, so either may finish
        // first.
        loadTeamInfo();
        loadData();
    }

}
