/*
 * Fills a grid from a label array and an icon resource array read at the same index, inflating
 * each cell from the item_main_grid_ai9 layout. The count is the label array's length, so the icon
 * array needs at least that many entries. Recycled cells get their child views back from a
 * ViewHolder stored in the tag.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

public class NewMainGridAdapter_AI9 extends BaseAdapter {
    private Context mContext;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private boolean isShowBuble;
    private String[] mList;
    private Integer[] icon;

    /**
     * Holds the caller's arrays directly rather than copies and creates the inflater once.
     */
    public NewMainGridAdapter_AI9(Context mContext, String[] text, Integer[] icon) {
        this.mContext=mContext;
        this.mList=text;
        this.icon=icon;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the position index boxed as an Integer.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // A null parent means the inflated root is not given layout params from the grid at
            // this point.
            convertView=inflater.inflate(R.layout.item_main_grid_ai9,null);
            holder=new ViewHolder();
            holder.layout=convertView.findViewById(R.id.ll_main_grid);
            holder.icon=convertView.findViewById(R.id.iv_image);
            holder.label=convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            // A recycled cell's tag is assumed to hold the ViewHolder set when it was inflated
            // here.
            holder=(ViewHolder)convertView.getTag();
        }
        // Icon and text are rebound each time since the cell may have shown another position
        // before.
        holder.icon.setImageResource(icon[position]);
        holder.label.setText(mList[position]);

        return convertView;
    }
    class ViewHolder{
        TextView label;
        ImageView icon;
        RelativeLayout layout;
    }
    /**
     * Saves the flag and notifies observers so the grid rebuilds its visible cells.
     */
    public void setShowBuble(boolean isShowBuble) {
        this.isShowBuble = isShowBuble;
        notifyDataSetChanged();
    }
}
