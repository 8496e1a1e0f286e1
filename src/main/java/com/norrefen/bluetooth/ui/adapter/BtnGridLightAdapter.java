/*
 * Shows a grid of radio buttons backed by a caller-supplied list of BtnGridLightItemState objects,
 * each holding a name and a checked flag. getView binds text and checked state from the list and
 * attaches a click handler. The handler calls the optional listener, toggles the clicked entry,
 * clears every other entry, and calls notifyDataSetChanged so all visible buttons redraw from the
 * list. Callers read the selection with getCheckedPosition and set a single entry with
 * setBtnState.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.norrefen.bluetooth.R;

import java.util.List;

/**
 * 单选框
 */
public class BtnGridLightAdapter extends BaseAdapter {
    private String TAG = BtnGridLightAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private List<BtnGridLightItemState> BtnNames;
    private BtnGridLightClickListener mMyOnItemClickListener = null;//监听器


    public BtnGridLightAdapter(Context context, List<BtnGridLightItemState> BtnNames) {
        mContext = context;
        this.BtnNames = BtnNames;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the first checked index, or 0 when none is checked or the list is null or empty, so
     * a result of 0 does not prove item 0 is checked.
     */
    public int getCheckedPosition() {
        if (BtnNames != null && BtnNames.size() > 0) {
            for (int i = 0; i < BtnNames.size(); i++) {
                if (BtnNames.get(i).isChecked()) return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return BtnNames == null ? 0 : BtnNames.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BtnGridLightViewHolder viewHolder;
        if (convertView == null) {
            // Cells always come from layout_btn_radio, which must hold a RadioButton with id
            // item_btn_name.
            convertView = inflater.inflate(R.layout.layout_btn_radio, null);
            viewHolder = new BtnGridLightViewHolder();
            viewHolder.radioButton = convertView.findViewById(R.id.item_btn_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BtnGridLightViewHolder) convertView.getTag();
        }

        BtnGridLightItemState state = BtnNames.get(position);
        String btnName = state.getName();
        viewHolder.radioButton.setTag(btnName);
        viewHolder.radioButton.setText(btnName);

        // The checked state is written on every bind, because a recycled view keeps the previous
        // item's state.
        if (state.isChecked()) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        // The list, not the widget, decides what is shown: whatever the RadioButton does on its
        // own when clicked, the redraw after the loop resets every button from the list.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the list changes, so it sees the clicked item's
                // previous state.
                if (mMyOnItemClickListener != null) {
                    mMyOnItemClickListener.onItemClick(viewHolder.radioButton, position);
                }
                // Clicking the checked item leaves none checked; clicking any other item moves the
                // single check to it.
                for (int i = 0; i < BtnNames.size(); i++) {
                    if (i == position) {
                        BtnGridLightItemState state = BtnNames.get(i);
                        if (state.isChecked()) {
                            state.setChecked(false);
                        } else {
                            state.setChecked(true);
                        }
                        BtnNames.set(i, state);
                    } else {
                        BtnGridLightItemState state = BtnNames.get(i);
                        state.setChecked(false);
                        BtnNames.set(i, state);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Changes only this entry, so calling it with true on a second item leaves two items checked
     * until the next click.
     */
    public void setBtnState(int position, boolean state) {
        if (BtnNames != null && BtnNames.size() > 0) {
            BtnGridLightItemState state1 = BtnNames.get(position);
            state1.setChecked(state);
            BtnNames.set(position, state1);
        }
        notifyDataSetChanged();
    }

    class BtnGridLightViewHolder {
        RadioButton radioButton;
    }

    //设置Item中Button的单击事件监听器的方法
    public void setOnItemClickListener(BtnGridLightClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    //定义单击事件监听器的接口
    public interface BtnGridLightClickListener {
        void onItemClick(RadioButton radioButton, int position);
    }

    /**
     * The adapter changes these objects in place, so the caller's list reflects every click.
     */
    public static class BtnGridLightItemState {
        private boolean isChecked;
        private String name;

        public BtnGridLightItemState(String name, boolean isChecked) {
            this.name = name;
            this.isChecked = isChecked;
        }

        public String getName() {
            return name;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public String toString() {
            return "BtnState{" +
                    "name='" + name + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
