/*
 * Shows a grid of toggle buttons whose checked state lives in a caller-supplied list of
 * BtnGridItemState objects. getView binds each button's text and background from its state and
 * attaches a click handler. The handler calls the optional listener, flips the clicked entry,
 * clears every other entry, and calls notifyDataSetChanged so all visible buttons redraw. After
 * any click at most one entry is checked. Cells use either the default layout or the one given to
 * the second constructor, and setBtnState and getCheckedPosition set and read the selection
 * through the same list.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norrefen.bluetooth.R;

import java.util.List;

/**
 * 通用按钮，单选，勾选
 */
public class BtnGridAdapter extends BaseAdapter {
    private String TAG = BtnGridAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private List<BtnGridItemState> BtnNames;
    /**
     * -1 means no custom layout was given, so the default cell layout is inflated.
     */
    private int xmlResource = -1;
    private BtnGridClickListener mMyOnItemClickListener = null;//监听器


    public BtnGridAdapter(Context context, List<BtnGridItemState> BtnNames) {
        mContext = context;
        this.BtnNames = BtnNames;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the index of the first checked item, or 0 when none is checked or the list is null
     * or empty, so to the caller "none checked" looks the same as "first item checked".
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
        final BtnGridViewHolder viewHolder;
        if (convertView == null) {
            // Any layout used must contain a Button with id item_btn_name, because the holder
            // looks it up by that id.
            if (xmlResource != -1) {
                convertView = inflater.inflate(xmlResource, null);
            } else {
                convertView = inflater.inflate(R.layout.layout_btn_grid_item, null);
            }

            viewHolder = new BtnGridViewHolder();
            viewHolder.button = convertView.findViewById(R.id.item_btn_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BtnGridViewHolder) convertView.getTag();
        }

        BtnGridItemState state = BtnNames.get(position);
        String btnName = state.getName();
        viewHolder.button.setTag(btnName);
        viewHolder.button.setText(btnName);

        // The background is set in both branches on every bind, because a recycled view still
        // carries the previous item's background.
        if (state.isChecked()) {
            viewHolder.button.setBackgroundResource(R.color.btn_select);
        } else {
            viewHolder.button.setBackgroundResource(R.drawable.shape_btn_normal);
        }

        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the states change, so it still sees the clicked item's
                // old checked state.
                if (mMyOnItemClickListener != null) {
                    mMyOnItemClickListener.onItemClick(viewHolder.button, position);
                }
                // For example, with item 1 checked, clicking item 1 leaves none checked, while
                // clicking item 2 checks item 2 and clears item 1.
                for (int i = 0; i < BtnNames.size(); i++) {
                    if (i == position) {
                        BtnGridItemState state = BtnNames.get(i);
                        if (state.isChecked()) {
                            state.setChecked(false);
                        } else {
                            state.setChecked(true);
                        }
                        BtnNames.set(i, state);
                    } else {
                        BtnGridItemState state = BtnNames.get(i);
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
     * Sets only the given entry and leaves the others as they are, so more than one entry can end
     * up checked. The position must lie within a non-empty list.
     */
    public void setBtnState(int position, boolean state) {
        if (BtnNames != null && BtnNames.size() > 0) {
            BtnGridItemState state1 = BtnNames.get(position);
            state1.setChecked(state);
            BtnNames.set(position, state1);
        }
        notifyDataSetChanged();
    }

    //创建一个重载的构造函数,目的是每次传入不同的布局id进行设置
    public BtnGridAdapter(Context context, List<BtnGridItemState> BtnNames, int xmlResource) {
        mContext = context;
        this.BtnNames = BtnNames;
        inflater = LayoutInflater.from(mContext);
        this.xmlResource = xmlResource;
    }

    class BtnGridViewHolder {
        Button button;
    }

    //设置Item中Button的单击事件监听器的方法
    public void setOnItemClickListener(BtnGridClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    //定义单击事件监听器的接口
    public interface BtnGridClickListener {
        void onItemClick(Button button, int position);
    }

    /**
     * Holds a name and a mutable checked flag. The adapter changes these objects in place, so the
     * caller's list sees every change.
     */
    public static class BtnGridItemState {
        private boolean isChecked;
        private String name;

        public BtnGridItemState(String name, boolean isChecked) {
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
