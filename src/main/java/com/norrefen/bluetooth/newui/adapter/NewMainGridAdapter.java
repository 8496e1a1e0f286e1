/*
 * Supplies a grid with one cell per entry of two parallel arrays, a label array and an icon
 * resource array, both read at the same position. The cell count comes from the label array alone,
 * so the icon array must be at least as long, or getView throws ArrayIndexOutOfBoundsException.
 * Cells are recycled through a ViewHolder kept as each view's tag.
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

public class NewMainGridAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private boolean isShowBuble;
    private String[] mList;
    private Integer[] icon;

    /**
     * Keeps the passed arrays themselves, so the caller's later edits show on the next redraw; the
     * inflater is built once here.
     */
    public NewMainGridAdapter(Context mContext,String[] text,Integer[] icon) {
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
        // Returns the position boxed as an Integer, not the label or icon.
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child lookups run only for a freshly inflated cell; a recycled cell must carry the
        // holder tag set below.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_main_grid,null);
            holder=new ViewHolder();
            holder.layout=convertView.findViewById(R.id.ll_main_grid);
            holder.icon=convertView.findViewById(R.id.iv_image);
            holder.label=convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Both fields are set on every call because a recycled cell may still show another
        // position's icon and text.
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
     * Stores the flag and calls notifyDataSetChanged, which makes the grid ask for its cells
     * again.
     */
    public void setShowBuble(boolean isShowBuble) {
        this.isShowBuble = isShowBuble;
        notifyDataSetChanged();
    }

}
