/*
 * Shows the order dictionary entries for one team and reports the entry the user taps. start36
 * passes the team id, onCreate reads it, and initView builds the list and requests listOrderDicts.
 * The request runs on the io scheduler and its result is delivered on the main thread. A response
 * replaces the shared products list and refreshes the adapter. Tapping a row sends
 * SaleServiceChooseProductEvent with that entry and closes the screen.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.base.bean.SaleOrderDictBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.schedulers.Schedulers;
import app.sale.net.SaleApi;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleServiceChooseProductAct extends BaseAppCompatAct {
    private final String TAG20 = SaleServiceChooseProductAct.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter adapter;
    /**
     * This one list is shared by the adapter and the click handler. It is cleared and refilled in
     * place rather than replaced, so both keep referring to the same object.
     */
    private List<SaleOrderDictBean> products = new ArrayList<>();
    private String teamId;

    private void initView() {
        mRecyclerView = findViewById(R.id.recybule);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));//这里用线性显示 类似于listview
        mRecyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new BaseRecyclerAdapter<SaleOrderDictBean>(products, R.layout.item_salelist_recybule, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // position indexes products directly, which works because the adapter was built on
                // and refreshed from this same list.
                SaleOrderDictBean t = products.get(position);
                Events.SaleServiceChooseProductEvent.sendEvent(t);
                finish();
            }
        }) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder helper, final SaleOrderDictBean item, final int position) {
                // Rows are numbered from one, so position 0 with the name "Filter" shows as
                // "1.Filter".
                helper.text(R.id.text_itemname, (position + 1) + "." + item.getName());
            }
        };
        mRecyclerView.setAdapter(adapter);

        // teamId goes into the query as read from the intent, which is null if the extra was
        // missing.
        final HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("teamId", teamId);
        SaleApi.getInstance().listOrderDicts(queryParams,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<SaleOrderDictBean>>() {
                    @Override
                    public void onNext(JSONBaseArray<SaleOrderDictBean> base) {
                        try {
                            Log.e(TAG20, "---base:" + base);
                            Log.e(TAG20, "---base.size:" + base.getList().size());
                            // A null list leaves the current products and adapter unchanged. Any
                            // exception in this block is printed and swallowed.
                            if (base.getList() != null) {
                                products.clear();
                                products.addAll(base.getList());
                                adapter.refresh(products);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG20, "---listOrderDicts error", e);
                        // On failure the list keeps its previous contents, which are empty on the
                        // first load.
                        Toast.makeText(activityContext, "Failed to load the list", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base activity through addDisposable2.
                        SaleServiceChooseProductAct.this.addDisposable2(d);
                    }
                });

    }

    /**
     * Puts the team id under EXTRA_TEAM_ID, the key onCreate reads.
     */
    public static void start36(final Context context, String teamId) {
        final Intent intent = new Intent(context, SaleServiceChooseProductAct.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salechooseproduct);
        try {
            // teamId must be read before initView because the request there uses it;
            // getStringExtra returns null when the extra is absent.
            teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after setContentView because initView looks up the RecyclerView from this layout.
        initView();
    }
}
