/*
 * Feeds the home page grid, binding each cell's icon and label from parallel arrays and giving the
 * first six positions fixed background drawables. getView inflates a cell only when no recycled
 * view is supplied. It caches the cell's container, icon and label in a holder kept as the view
 * tag, so later binds skip the lookups.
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

public class HomepageGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String[] mList;
    private Integer[] icon;
    private HomepageGridViewHolder holder;
    private boolean isShowBuble;

    /**
     * icon must be at least as long as list, because both are indexed with the same position.
     */
    public HomepageGridAdapter(Context context, String[] list, Integer[] icon) {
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
            view = inflater.inflate(R.layout.layout_homepage_gridview, null);
            holder = new HomepageGridViewHolder();
            holder.container = view.findViewById(R.id.container);
            holder.iconImage = view.findViewById(R.id.iconImage);
            holder.label = view.findViewById(R.id.label);
            view.setTag(holder);
        } else {
            holder = (HomepageGridViewHolder) view.getTag();
        }

        holder.iconImage.setImageResource(icon[position]);
        holder.label.setText(mList[position]);
        // Positions 0 to 5 map to bg_grid_item0, 1, 2, 4, 5 and 3 in that order. Positions 6 and
        // above set no background, so such a cell keeps the layout's default or the drawable of
        // the cell it was recycled from.
        if (position == 0) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item0);
        } else if (position == 1) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item1);
        } else if (position == 2) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item2);
        } else if (position == 3) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item4);
        } else if (position == 4) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item5);
        } else if (position == 5) {
            holder.container.setBackgroundResource(R.drawable.bg_grid_item3);
        }
        return view;
    }

    class HomepageGridViewHolder {
        TextView label;
        RelativeLayout container;
        ImageView iconImage;
    }

    /**
     * Stores the flag and asks the grid to redraw.
     */
    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }
}
