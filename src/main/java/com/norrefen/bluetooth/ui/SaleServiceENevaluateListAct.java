/*
 * Lists the current user's service ratings. onCreate builds a RecyclerView with an anonymous
 * BaseRecyclerAdapter in initView, then loadEvaluations fetches the first page of ratings for the
 * stored UID. The response replaces the contents of evaluateItems, which is then passed to
 * adapter.refresh. Each row shows a 1-based index, the name, the creation time formatted to the
 * minute, a text label for the score code and the rating text.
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

import app.sale.net.SaleApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.norrefen.base.bean.SaleEvaluateItemBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import prefs.PrefsUtil;

import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleServiceENevaluateListAct extends BaseAppCompatAct {

    private String tag = SaleServiceENevaluateListAct.class.getSimpleName();

    private RecyclerView recyclerView;

    private BaseRecyclerAdapter adapter;

    /**
     * Backing list for the adapter; each successful load clears and refills it.
     */
    private List<SaleEvaluateItemBean> evaluateItems = new ArrayList<>();

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new BaseRecyclerAdapter<SaleEvaluateItemBean>(evaluateItems, R.layout.item_saleevaluateitembean, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SaleEvaluateItemBean bean = evaluateItems.get(position);
            }
        }) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final SaleEvaluateItemBean model, int position) {
                // A null model is skipped without setting any text. Exceptions while binding are
                // caught and printed, so a bad row does not break binding of the rest.
                if (model != null) {
                    try {
                        // position is 0-based, so the first row shows "1.".
                        holder.text(R.id.serial_num_info, (position + 1) + ".");
                        // Concatenating with "" turns a null name into the text "null" instead of
                        // throwing.
                        holder.text(R.id.tv_customer_name, "" + model.getName());
                        holder.text(R.id.tv_create_date, "" + DateUtils2.toMinuteFormat(model.getCreatetime()));

                        // score_code 1, 2 and 3 map to satisfied, unsatisfied and normal. Any
                        // other code clears tv_evaluate.
                        if (model.getScore_code() == 1){
                            holder.text(R.id.tv_evaluate, SaleServiceENevaluateListAct.this.getString(R.string.satisfied));
                        }else if (model.getScore_code() == 2){
                            holder.text(R.id.tv_evaluate, SaleServiceENevaluateListAct.this.getString(R.string.unsatisfied));
                        }else if (model.getScore_code() == 3){
                            holder.text(R.id.tv_evaluate, SaleServiceENevaluateListAct.this.getString(R.string.normal));
                        }else {
                            holder.text(R.id.tv_evaluate, "");
                        }


                        // The rating text is appended to the evaluate_content_show1 prefix; a null
                        // content shows as "null".
                        holder.text(R.id.tv_input_content, SaleServiceENevaluateListAct.this.getString(R.string.evaluate_content_show1) + model.getScore_content());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests page 1 with countOfPage 20 and a fixed type of 1. customer_id is the stored UID, or
     * the empty string when none is stored.
     */
    private void loadEvaluations() {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", "" + PrefsUtil.getString("UID", ""));
        params.put("currentPage", "1");
        params.put("countOfPage", "20");
        params.put("type", "1");

        SaleApi.getInstance().listSaleEvaluate(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<SaleEvaluateItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<SaleEvaluateItemBean> base) {
                        try {
                            Log.e(tag, "---base:" + base);
                            Log.e(tag, "---base.size:" + base.getList().size());
                            // The list is replaced only when the response carries one; the adapter
                            // then receives evaluateItems through refresh.
                            if (base.getList() != null) {
                                evaluateItems.clear();
                                evaluateItems.addAll(base.getList());
                                adapter.refresh(evaluateItems);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and shown to the user as a short toast with the
                        // throwable's message.
                        Log.e(tag, "---onError:" + e);
                        Toast.makeText(SaleServiceENevaluateListAct.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void start39(final Context context){
        Intent intent = new Intent(context, SaleServiceENevaluateListAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onBusEvent(Object event) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);

        // initView runs first, so the adapter exists when the load callback calls refresh.
        initView();
        loadEvaluations();
    }
}
