/*
 * Shows a list of reasons, each row titled with its 1-based number and name, and, when a reason is
 * expanded, a nested list of its child options inside the same row. Binding an expanded row builds
 * the nested list's layout manager, animator and adapter afresh, while the divider is added only
 * once per recycled row. Clicks go out through two optional listeners: one for the reason row and
 * one for a child option, which is given both the parent and the child index. Listeners can be set
 * at any time because each click handler reads the field when the click happens, not at bind time.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.base.bean.ChooseReasonBean;
import com.norrefen.base.bean.ChooseReasonChildBean;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;

import java.util.List;

public class ChooseReasonAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, kept by reference; getItemCount shows a null list as empty.
     */
    private List<ChooseReasonBean> reasons;
    private ReasonClickListener reasonClickListener;
    private ChildClickListener childClickListener;

    public ChooseReasonAdapter(List<ChooseReasonBean> reasons) {
        this.reasons = reasons;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setReasonClickListener(ReasonClickListener listener) {
        this.reasonClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one view type, the reason layout's resource id; onCreateViewHolder
        // ignores the type and inflates that layout.
        return R.layout.item_choose_reason_list;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChooseReasonBean reason = this.reasons.get(position);
        ChooseReasonViewHolder viewHolder = (ChooseReasonViewHolder) holder;
        // Numbering is 1-based: position 0 with name X shows "1.X".
        viewHolder.titleView.setText((position + 1) + "." + reason.getName());
        // The listener captures position from this bind, so the index it reports is the one the
        // row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonClickListener != null) {
                    reasonClickListener.onReasonClick(reason, position);
                }
            }
        });
        // Expansion state lives in the bean. A collapsed row hides its child list with GONE so it
        // takes no space. Visibility is set on every bind because holders are recycled.
        boolean isExpand = reason.isExpand();
        RecyclerView rvList = viewHolder.childList;
        if (isExpand) {
            final List<ChooseReasonChildBean> children = reason.getChildren();
            rvList.setVisibility(View.VISIBLE);
            rvList.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            // Recycled holders keep their decorations, so the divider is added only when none
            // exists; adding one on every bind would stack dividers.
            if (rvList.getItemDecorationCount() == 0) {
                DividerItemDecoration divider = new DividerItemDecoration(holder.itemView.getContext(),DividerItemDecoration.VERTICAL);
                rvList.addItemDecoration(divider);
            }
            rvList.setItemAnimator(new DefaultItemAnimator());
            // A new child adapter is built on every bind of an expanded row, over the bean's own
            // children list and the simple single-item layout.
            BaseRecyclerAdapter<ChooseReasonChildBean> adapter = new BaseRecyclerAdapter<ChooseReasonChildBean>(children, R.layout.item_simple_single, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long id) {
                    // childPosition indexes the same children list that the child adapter was
                    // built from.
                    final ChooseReasonChildBean bean = children.get(childPosition);
                    if (childClickListener != null) {
                        childClickListener.onChildClick(bean, position, childPosition);
                    }
                    // the choose icon of the clicked item reports the same child click
                    view.findViewById(R.id.simple_choose_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (childClickListener != null) {
                                childClickListener.onChildClick(bean, position, childPosition);
                            }
                        }
                    });
                }
            }) {
                @SuppressLint("ResourceAsColor")
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, final ChooseReasonChildBean bean, int position) {
                    TextView tvContent = (TextView) holder.findViewById(R.id.content_tv);
                    tvContent.setText("" + bean.getName());
                    // A checked child gets the "last" background drawable and an unchecked one the
                    // plain drawable; both branches set it, so recycled child rows never keep an
                    // old state.
                    if (bean.isChecked()) {
                        tvContent.setBackgroundResource(R.drawable.bg_item_choose_simple_last);
                    } else {
                        tvContent.setBackgroundResource(R.drawable.bg_item_choose_simple);
                    }

                }
            };

            rvList.setAdapter(adapter);
        } else {
            rvList.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches and lays out the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_reason_list, parent, false);
        return new ChooseReasonViewHolder(view);
    }

    /**
     * Caches the three views of a reason row; choiceView and titleView use the same ids as the
     * icon and text of the child layout.
     */
    public class ChooseReasonViewHolder extends RecyclerView.ViewHolder {

        View choiceView;
        TextView titleView;
        RecyclerView childList;

        public ChooseReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.choiceView = itemView.findViewById(R.id.simple_choose_iv);
            this.titleView = itemView.findViewById(R.id.content_tv);
            this.childList = itemView.findViewById(R.id.simple_rv);
        }
    }

    public interface ChildClickListener {
        /**
         * parentPosition is the reason's index in this adapter and childPosition the index within
         * that reason's children list.
         */
        void onChildClick(ChooseReasonChildBean bean, int parentPosition, int childPosition);
    }

    public interface ReasonClickListener {
        void onReasonClick(ChooseReasonBean bean, int position);
    }
}
