/*
 * Shows a two-level reason tree fetched for a team, lets the user tick second-level reasons, then
 * hands the ticked ones back over the event bus and closes. onCreate reads the team id and the
 * earlier choice from the intent. It then builds the list in initView and calls loadReasons, which
 * fetches the tree, pre-ticks children whose ids match the earlier choice and opens their groups.
 * The reasons list is shared by the adapter and both click handlers; they flip expand or checked
 * flags on its beans in place and redraw every row. On submit, getCheckedReasons cuts each group
 * down to its ticked children and leaves out groups with none.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sale.net.SaleApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.norrefen.base.bean.ChooseReasonBean;
import com.norrefen.base.bean.ChooseReasonChildBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.adapter.ChooseReasonAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// ============================================================================
// SaleServiceChooseReasonAct - 销售服务选择原因页面
// ============================================================================
// 【功能】展示原因的树形列表，用户可勾选一个或多个二级原因。
//
// 【原因数据结构 - 树形】
//   ┌── 一级原因（ChooseReasonBean）：有子节点时点击展开/收起
//   │     └── 二级原因（ChooseReasonChildBean）：点击勾选/取消
//
// 【传入已选原因（回显）】
//   EXTRA_PARCELABLE_REASON_ARRAY 传入已选原因列表（ArrayList<ChooseReasonBean>）
//   loadReasons() 拉取完接口数据后，调用 isReasonSelected() 比对，自动勾选已选项
//
// 【返回流程】
//   点提交 → getCheckedReasons() 提取选中项 → Events.SaleServiceChooseReasonEvent 发出 → 关闭页面
// ============================================================================

public class SaleServiceChooseReasonAct extends BaseAppCompatAct {

    private String tag = SaleServiceListAct.class.getSimpleName();

    /**
     * Sent as team_id when fetching the reasons; it stays null if the intent carried no
     * EXTRA_TEAM_ID.
     */
    private String teamId;                          // 团队 ID

    private RecyclerView recyclerView;

    /**
     * In the shown code this list instance is only cleared, refilled or updated through set, never
     * reassigned, so the adapter built on it in initView keeps working on the same object.
     */
    private List<ChooseReasonBean> reasons = new ArrayList<>();  // 当前展示的原因树（树形结构，含扩展状态）

    private ChooseReasonAdapter adapter;

    private ArrayList<ChooseReasonBean> pendingReasons;
    /**
     * Null when the intent has no EXTRA_PARCELABLE_REASON_ARRAY; isReasonSelected then reports
     * every child as unselected, so nothing is pre-ticked.
     */
    private ArrayList<ChooseReasonBean> selectedReasons;  // 已选原因（用于回显，比对后勾选对应项）

    private void initView() {

        // The result is delivered through Events.SaleServiceChooseReasonEvent, not setResult. An
        // empty list is still sent when nothing is ticked.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点提交：提取选中项 → 发事件回传 → 关闭自己
                ArrayList<ChooseReasonBean> chooseReasonBeans = getCheckedReasons();
                Log.e(tag, "chooseReasonBeans:" + chooseReasonBeans);
                Events.SaleServiceChooseReasonEvent.sendEvent(chooseReasonBeans);
                SaleServiceChooseReasonAct.this.finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(activityContext, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ChooseReasonAdapter(reasons);
        recyclerView.setAdapter(adapter);

        // 一级原因展开/收起
        adapter.setReasonClickListener(new ChooseReasonAdapter.ReasonClickListener() {
            @Override
            public void onReasonClick(ChooseReasonBean reasonBean, int position) {
                List<ChooseReasonChildBean> list = reasonBean.getChildren();
                // Groups without children ignore the click apart from the log line. The expand
                // flag is toggled only when there is something to show under the group.
                if (list != null && list.size() > 0) {
                    reasonBean.setExpand(!reasonBean.isExpand());
                    reasons.set(position, reasonBean);
                    adapter.notifyDataSetChanged();
                }
                Log.e(tag, "isExpand:" + reasonBean.isExpand());
            }
        });

        // 二级原因勾选/取消
        adapter.setChildClickListener(new ChooseReasonAdapter.ChildClickListener() {
            @Override
            public void onChildClick(ChooseReasonChildBean childBean, int groupPosition, int position) {
                // groupPosition indexes reasons and position indexes that group's children. The
                // toggled child is written back at both levels before every row is redrawn.
                if (childBean != null) {
                    childBean.setChecked(!childBean.isChecked());
                    ChooseReasonBean reasonBean = reasons.get(groupPosition);
                    List<ChooseReasonChildBean> list = reasonBean.getChildren();
                    list.set(position, childBean);
                    reasonBean.setChildren(list);
                    reasons.set(groupPosition, reasonBean);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 从后台拉取原因树并刷新列表
     *
     * 流程：
     *   1. 拉取完成后解析一级列表
     *   2. 遍历二级原因，调用 isReasonSelected() 判断是否已选（回显逻辑）
     *      - 有任一选中 → 该一级展开（setExpand(true)）
     *   3. 更新 reasons → adapter.notifyDataSetChanged()
     */
    private void loadReasons() {
        // team_id is the only request parameter; a null teamId goes into the HashMap as a null
        // value.
        HashMap<String, String> params = new HashMap<>();
        params.put("team_id", teamId);

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where reasons and the adapter can be changed. The Disposable is passed to
        // addDisposable2.
        SaleApi.getInstance().listFaultReasons(params, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<ChooseReasonBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<ChooseReasonBean> base) {
                        try {
                            Log.e(tag, "---base:" + base);
                            // A null response or a null list leaves the current tree as it is.
                            if (base != null && base.getList() != null) {
                                ArrayList<ChooseReasonBean> list = base.getList();

                                // Example: if selectedReasons holds a child with id 7 and the
                                // fetched group A has children with ids 5 and 7, child 7 is
                                // checked, isExpand becomes true and A opens. A group with no
                                // matching child keeps the expand flag it arrived with.
                                for (int i = 0; i < list.size(); i++) {
                                    ChooseReasonBean reasonBean = list.get(i);
                                    List<ChooseReasonChildBean> children = reasonBean.getChildren();
                                    boolean isExpand = false;
                                    // The null check in the loop condition lets groups without
                                    // children pass through with no matches.
                                    for (int j = 0; children != null && j < children.size(); j++) {
                                        ChooseReasonChildBean childBean = children.get(j);

                                        boolean isSelect = isReasonSelected(childBean);

                                        // Only matches are written, so unmatched children keep the
                                        // checked state they had in the response.
                                        if (isSelect) {
                                            childBean.setChecked(isSelect);
                                            children.set(j, childBean);
                                            isExpand = true;
                                        }
                                    }

                                    if (isExpand) {
                                        reasonBean.setExpand(isExpand);
                                    }
                                    reasonBean.setChildren(children);
                                    list.set(i, reasonBean);
                                }

                                // The fetched tree replaces the current contents wholesale, so any
                                // ticks made before the response arrives are replaced too.
                                reasons.clear();
                                reasons.addAll(list);
                                adapter.notifyDataSetChanged();

                                int size = base.getList().size();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * 提取所有勾选的原因，组装返回结构
     *
     * 遍历树形原因列表，收集 isChecked=true 的二级原因，
     * 将该一级原因的子节点替换为选中的子节点后加入返回列表。
     */
    private ArrayList<ChooseReasonBean> getCheckedReasons() {
        // Example: group A with children a1 (ticked) and a2, and group B with b1 (not ticked),
        // give a result of [A with children [a1]]; B is left out.
        ArrayList<ChooseReasonBean> chooseReasons = new ArrayList<>();
        for (int i = 0; i < reasons.size(); i++) {
            ChooseReasonBean reasonBean = reasons.get(i);
            List<ChooseReasonChildBean> children = reasonBean.getChildren();
            ArrayList<ChooseReasonChildBean> chooseChildren = new ArrayList<>();
            // Groups whose children are null or empty never reach the result.
            if (children != null && children.size() > 0) {
                for (int j = 0; j < children.size(); j++) {
                    ChooseReasonChildBean childBean = children.get(j);
                    if (childBean.isChecked()) {
                        chooseChildren.add(childBean);
                    }
                }

                if (chooseChildren.size() > 0) {
                    // The group added to the result is the same bean object held in reasons, with
                    // its children replaced by the ticked subset through setChildren.
                    reasonBean.setChildren(chooseChildren);
                    chooseReasons.add(reasonBean);
                }
            }
        }
        return chooseReasons;
    }

    /**
     * 判断某个二级原因是否已在 selectedReasons（已选列表）中
     *
     * 遍历所有已选一级原因的子节点，比对 ID：
     *   - 相同 → true（已选）
     *   - 遍历完 → false（未选）
     */
    private boolean isReasonSelected(ChooseReasonChildBean child) {
        // A null or empty selectedReasons means no earlier choice was passed in, so the method
        // returns false straight away.
        if (selectedReasons != null && selectedReasons.size() > 0) {
            for (int i = 0; i < selectedReasons.size(); i++) {
                ChooseReasonBean reason = selectedReasons.get(i);
                List<ChooseReasonChildBean> children = reason.getChildren();
                for (int j = 0; j < children.size(); j++) {
                    ChooseReasonChildBean temp = children.get(j);
                    if (child != null && temp != null) {
                        // Ids are compared by intValue, so two distinct Integer objects with the
                        // same value match. The parent group is not compared: a matching id under
                        // any selected group is enough.
                        if (child.getId().intValue() == temp.getId().intValue()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 启动页面的静态方法
     *
     * @param context      上下文
     * @param teamId       团队 ID
     * @param chooseReason 已选原因列表，用于回显
     */
    public static void start37(Context context, String teamId, ArrayList<ChooseReasonBean> chooseReason) {
        // The extra keys written here are the ones onCreate reads back.
        // putParcelableArrayListExtra requires ChooseReasonBean to be Parcelable.
        Intent starter = new Intent(context, SaleServiceChooseReasonAct.class);
        starter.putExtra("EXTRA_TEAM_ID", teamId);
        starter.putParcelableArrayListExtra("EXTRA_PARCELABLE_REASON_ARRAY", chooseReason);
        context.startActivity(starter);
    }

    @Override
    public void onBusEvent(Object event) {
        if (event instanceof Events.SaleServiceListRefreshEvent) {

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_service_chooseresaon_list);

        // Each intent read is wrapped in its own try, so a failure is printed and onCreate still
        // reaches initView and loadReasons.
        try {
            teamId = getIntent().getStringExtra("EXTRA_TEAM_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Kept for isReasonSelected, which the load callback uses to pre-tick children.
            selectedReasons = getIntent().getParcelableArrayListExtra("EXTRA_PARCELABLE_REASON_ARRAY");

            if (selectedReasons != null) {
                if (pendingReasons.size() > 0) {
                    reasons.clear();
                    reasons.addAll(pendingReasons);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView runs before loadReasons so the adapter already exists when the load callback
        // calls notifyDataSetChanged.
        initView();
        loadReasons();
    }
}
