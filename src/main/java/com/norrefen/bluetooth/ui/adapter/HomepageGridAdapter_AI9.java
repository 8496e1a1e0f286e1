/*
 * Feeds a grid built from layout_homepage_gridview_ai9, binding each cell's icon and label from
 * two parallel arrays by position. getView inflates a cell only when no recycled view is given and
 * caches its views in a holder kept as the view tag. Unlike the other home page adapter, it sets
 * no per-position background.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

public class HomepageGridAdapter_AI9 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String[] mList;
    private Integer[] icon;
    private HomepageGridAi9ViewHolder holder;
    private boolean isShowBuble;

    /**
     * icon needs at least as many entries as list, because getCount follows list and getView reads
     * both arrays at the same index.
     */
    public HomepageGridAdapter_AI9(Context context, String[] list, Integer[] icon) {
        mContext = context;
        mList = list;
        this.icon = icon;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The holder field is overwritten on every call; each cell keeps its own holder in its
            // view tag.
            view = inflater.inflate(R.layout.layout_homepage_gridview_ai9, null);
            holder = new HomepageGridAi9ViewHolder();
            holder.container = view.findViewById(R.id.container);
            holder.iconImage = view.findViewById(R.id.iconImage);
            holder.label = view.findViewById(R.id.label);
            view.setTag(holder);
        } else {
            holder = (HomepageGridAi9ViewHolder) view.getTag();
        }

        holder.iconImage.setImageResource(icon[position]);
        holder.label.setText(mList[position]);
        return view;
    }

    class HomepageGridAi9ViewHolder {
        TextView label;
        RelativeLayout container;
        ImageView iconImage;
    }

    /**
     * Stores the flag and triggers a redraw of all cells.
     */
    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }
}
