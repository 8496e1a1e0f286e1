/*
 * Shows a single-column list of sale evaluations with dividers, one row per item with its index,
 * name, creation time to the minute, score type and content. loadEvaluates asks SaleApi for page 1
 * with 20 entries per page for a type supplied by the caller. The request runs on the io
 * scheduler, the result is handled on the main thread, and the shared evaluates list is replaced
 * before the adapter refreshes. onCreateView only builds the list, so nothing is shown until
 * loadEvaluates is called.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.base.bean.SaleEvaluateItemBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBaseArray;

import app.base.ui.BaseFragment;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.sale.net.SaleApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.DateUtils2;
import app.util2.ResultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaleEvaluateFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter. loadEvaluates clears and refills it in place.
     */
    private List<SaleEvaluateItemBean> evaluates = new ArrayList<>();
    private RecyclerView evaluateList;
    private BaseRecyclerAdapter evaluateAdapter;

    private View rootView;

    @Override
    public void onData(String data) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    private void setupEvaluateList(View view) {
        evaluateList = view.findViewById(R.id.recyclerView);
        evaluateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical divider between rows.
        evaluateList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        evaluateList.setItemAnimator(new DefaultItemAnimator());
        evaluateAdapter = new BaseRecyclerAdapter<SaleEvaluateItemBean>(evaluates, R.layout.item_sale_count, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SaleEvaluateItemBean item = evaluates.get(position);
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SaleEvaluateItemBean item, int position) {
                // A null item binds nothing, so the row keeps whatever text its recycled view last
                // held.
                if (item != null) {
                    try {
                        // The index is shown one-based with a dot, e.g. position 4 shows "5.".
                        holder.text(R.id.evaluate_count, position + 1 + ".");
                        // Prefixing an empty string turns a null name into the text "null" rather
                        // than passing null to the view.
                        holder.text(R.id.evaluate_machine_name, "" + item.getName());
                        // DateUtils2 formats the creation time to minutes, and the same
                        // empty-string prefix turns a null result into "null".
                        holder.text(R.id.evaluate_time, "" + DateUtils2.toMinuteFormat(item.getCreatetime()));
                        // Codes map 1 to evaluateTemp2, 2 to evaluateTemp4 and 3 to evaluateTemp3.
                        // Any other code clears the type.
                        if (item.getScore_code() == 1) {
                            holder.text(R.id.evaluate_type, getString(R.string.evaluateTemp2));
                        } else if (item.getScore_code() == 2) {
                            holder.text(R.id.evaluate_type, getString(R.string.evaluateTemp4));
                        } else if (item.getScore_code() == 3) {
                            holder.text(R.id.evaluate_type, getString(R.string.evaluateTemp3));
                        } else {
                            holder.text(R.id.evaluate_type, "");
                        }
                        // The content follows the evaluateTemp5 string directly, with no separator
                        // added here.
                        holder.text(R.id.evaluate_content, getString(R.string.evaluateTemp5) + item.getScore_content());
                    } catch (Exception e) {
                        // Any exception while binding is printed, and the row keeps the fields
                        // that were set before the failure.
                        e.printStackTrace();
                    }
                }
            }
        };
        evaluateList.setAdapter(evaluateAdapter);
    }

    private void setupHeader(View view) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onRxEvent(Object o) {
        if (o instanceof Events.RefreshManageFragmentEvent) {

        }
    }

    /**
     * Page and size are fixed, so repeated calls fetch the same first page for the given type. The
     * null second argument is passed as is to listSaleEvaluate.
     */
    public void loadEvaluates(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", "1");
        params.put("countOfPage", "" + 20);
        params.put("type", type);
        SaleApi
                .getInstance()
                .listSaleEvaluate(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<SaleEvaluateItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<SaleEvaluateItemBean> base) {
                        try {
                            Log.e(EMPTY, "---base:" + base);
                            Log.e(EMPTY, "---base.size:" + base.getList().size());
                            // A null list keeps the previous rows.
                            if (base.getList() != null) {
                                evaluates.clear();
                                evaluates.addAll(base.getList());
                                evaluateAdapter.refresh(evaluates);
                            }
                        } catch (Exception e) {
                            // Exceptions while applying the result are printed, and the list stays
                            // as it was at the point of failure.
                            e.printStackTrace();
                        }
                    }

                    // Failures show their message, and the list keeps its last content.
                    @Override
                    public void onError(Throwable e) {
                        // Falls back to the throwable's toString when it has no message, so the
                        // toast never gets null text.
                        ResultHandler.showToast(e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sale_evaluate, container, false);
        setupHeader(rootView);
        setupEvaluateList(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

}
