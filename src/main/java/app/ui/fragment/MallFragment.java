/*
 * Shows a two-column grid of mall goods fetched from UserApiService for the show code passed in
 * the fragment arguments, with pull-to-refresh and load-more both re-running the same request.
 * onCreateView wires the refresh layout and the grid, then reads the show code. onLoadData and the
 * refresh listeners call loadGoods, whose response replaces the shared goods list, refreshes the
 * adapter and settles the status view and refresh indicators. Tapping a good sends an access log
 * for its id and, when both FlavorUtils checks pass, opens its target URI. Each Rx subscription is
 * handed to addDisposable3 and released by disposeAll in onDestroy.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.module.MallGoodsBean;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.base.ui.BaseFragment;
import api.ApiClient;
import imageloader.ImageLoader2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;

import java.util.ArrayList;

public class MallFragment extends BaseFragment {

    public static final String LOG_TAG = "OOOOOO0";

    /**
     * Show code sent with every goods request. It stays -1 until onCreateView reads
     * EXTRA_SHOW_CODE from the arguments, and a bundle without that key also gives -1.
     */
    int showCode = -1;

    private Context context;
    /**
     * Backing list shared by the adapter, by the click handler (which indexes it by position) and
     * by loadGoods, which clears and refills it in place.
     */
    private ArrayList<MallGoodsBean> goods = new ArrayList<>();
    private RecyclerView goodsList;
    private BaseRecyclerAdapter goodsAdapter;
    private MultipleStatusView statusView;
    private SmartRefreshLayout refreshLayout;

    private View rootView;

    /**
     * Base-class load hook. It fetches goods with whatever showCode holds at call time, which is
     * -1 before onCreateView has read the arguments.
     */
    @Override
    protected void onLoadData() {
        Log.e(LOG_TAG, "lazyLoadData()");
        loadGoods(showCode);
    }

    @Override
    public void onData(String data) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onFinish() {

    }

    private void setupGoodsList(View view) {
        goodsList = view.findViewById(R.id.recyclerView);
        // Two items per row.
        goodsList.setLayoutManager(new GridLayoutManager(context, 2));
        goodsList.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built over the same goods list that loadGoods refills, so the position
        // passed to the click listener indexes straight into it.
        goodsAdapter = new BaseRecyclerAdapter<MallGoodsBean>(goods, R.layout.item_mall_goods, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MallGoodsBean item = goods.get(position);
                // The access log is best effort: any exception while starting it is printed, and
                // the tap still goes on to the URI check.
                try {
                    logMallAccess("" + item.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The target URI opens only when both FlavorUtils checks pass and the URI holds at
                // least one non-blank character; otherwise the tap only sends the log.
                if (FlavorUtils.isFeatureC() && FlavorUtils.isChinaLocale()) {
                    String goto_uri = item.getGoto_uri();
                    if (DateUtils2.hasNonBlankChar(goto_uri)) DeviceInfo.openUrl(getActivity(), goto_uri);
                }
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") final MallGoodsBean item, int position) {
                String img_uri = item.getImg_uri();
                String goods_name = item.getGoods_name();
                int price = item.getPrice();
                // A blank name is shown as an empty string instead of the raw value.
                String goodsNameTemp = DateUtils2.isBlank(goods_name) ? "" : goods_name;
                ImageView goodsIcon = (ImageView) holder.findViewById(R.id.goods_icon);
                // Loads the image into the item's icon with a corner radius of 15 and an animation
                // duration of 1.
                ImageLoader2
                        .newBuilder(MallFragment.this.getContext())
                        .load(img_uri)
                        .animate(true)
                        .animateDuration(1)
                        .radius(15)
                        .into(goodsIcon)
                ;
                holder.text(R.id.goods_name, goodsNameTemp);
                // Price is the raw int after a yuan sign, e.g. 199 becomes "¥ 199".
                holder.text(R.id.goods_price, "¥ " + price);
            }
        };
        goodsList.setAdapter(goodsAdapter);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    private void setupRefresh(View view) {
        statusView = view.findViewById(R.id.multiple_status_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(context));
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(context));
        // Load-more and pull-to-refresh both call loadGoods with the same showCode, so either one
        // replaces the whole list rather than appending a page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadGoods(showCode);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGoods(showCode);
            }
        });
    }

    /**
     * Reports a tap on a good by its id. The reply is used only for an isOk call, and failures are
     * only logged.
     */
    private void logMallAccess(String id) {
        ApiClient.create(UserApiService.class)
                .mall_access_log(id)
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets disposeAll in onDestroy cancel a request
                        // that is still running.
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> base) {
                        base.isOk();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    /**
     * Fetches the goods list for the given show code through a loading transformer bound to
     * progressDialog, then swaps the result into the grid.
     */
    private void loadGoods(int showCode) {
        ApiClient.create(UserApiService.class)
                .mall_goods_list(showCode)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<JSONBaseArray<MallGoodsBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<JSONBaseArray<MallGoodsBean>> base) {
                        // A null body or null data leaves the list, the status view and the
                        // refresh indicators as they were.
                        if (base != null && base.getData() != null) {
                            try {
                                // If getList returns null, the size call below throws, and the
                                // catch block only stops both indicators.
                                ArrayList<MallGoodsBean> goodsTemp = base.getData().getList();
                                LogUtils.e(">>>mallConfigBeans:" + goodsTemp.size());
                                goods.clear();
                                goods.addAll(goodsTemp);
                                goodsAdapter.refresh(goods);
                                // Worked cases: 0 goods shows the empty view and marks no more
                                // data. 30 goods shows content, finishes load-more and then marks
                                // no more data. 60 goods shows content and only finishes
                                // load-more. Refresh is finished in each case.
                                if (goods.size() > 0) statusView.showContent();
                                if (goods.size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    statusView.showEmpty();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                refreshLayout.finishRefresh();
                                // fewer than 50 goods: nothing more to load
                                if (goods.size() < 50) {
                                    // 49 goods also close load-more with no more data; 50 goods
                                    // finish load-more alone.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Both indicators are finished so the spinners stop even when
                                // applying the data fails.
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the request fails, the error view replaces the content and both
                        // indicators are stopped.
                        statusView.showError();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        LogUtils.e(">>>onError:" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_mall, container, false);
        setupRefresh(rootView);
        setupGoodsList(rootView);
        // getArguments is read without a null check, so the fragment must be created with an
        // arguments bundle.
        showCode = getArguments().getInt("EXTRA_SHOW_CODE", -1);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the subscriptions registered through addDisposable3, including any goods or
        // access-log request still running.
        disposeAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

}
