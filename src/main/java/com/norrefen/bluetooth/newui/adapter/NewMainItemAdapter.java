/*
 * Feeds a grid from an adapter-owned list of MainItem, filled by the constructor and replaced by
 * refresh. getView sets each cell's text from getText and hands getImgIcon to Glide, which loads
 * the image into the cell's ImageView. When FlavorUtils.useAltTheme() is true at inflation, the
 * label is made white. Recycled cells reuse their child views through a ViewHolder tag.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.MainItem;

import java.util.ArrayList;

import app.util2.FlavorUtils;

public class NewMainItemAdapter extends BaseAdapter{

    private Context mContext;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private boolean isShowBuble;

    /**
     * The adapter owns this list; the constructor and refresh copy elements into it, so changes to
     * the caller's list stay hidden until refresh is called.
     */
    private ArrayList<MainItem> mainItems = new ArrayList<>();

    public NewMainItemAdapter(Context context , ArrayList<MainItem> items) {
        this.mContext =context;
        inflater = LayoutInflater.from(context);
        this.mainItems.clear();
        this.mainItems.addAll(items);
    }

    @Override
    public int getCount() {
        return mainItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_grid_ai6, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.ll_main_grid);
            holder.icon = convertView.findViewById(R.id.iv_image);
            holder.label = convertView.findViewById(R.id.tv_title);
            // The white text is applied only when a cell is inflated, and a recycled cell keeps
            // whatever color it got then.
            if (FlavorUtils.useAltTheme()){
                holder.label.setTextColor(Color.WHITE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position must lie between 0 and size minus one; the grid asks only within getCount.
        MainItem  item = mainItems.get(position);
        holder.label.setText(item.getText());
        // Glide binds the request to mContext, and loading into an ImageView that is reused
        // replaces the earlier request for that view.
        Glide.with(mContext).load(item.getImgIcon()).into(holder.icon);
        return convertView;
    }

    /**
     * Clears before addAll, so the list afterwards holds only the new items; notifyDataSetChanged
     * then redraws the grid.
     */
    public void refresh(ArrayList<MainItem> list) {
        this.mainItems.clear();
        this.mainItems.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Keeps the child views found once per inflated cell, so binding a recycled cell needs no
     * further lookups.
     */
    class ViewHolder {
        TextView label;
        ImageView icon;
        RelativeLayout layout;
    }

    /**
     * Saves the flag and asks the grid to redraw every visible cell.
     */
    public void setShowBuble(boolean isShowBuble) {
        this.isShowBuble = isShowBuble;
        notifyDataSetChanged();
    }

}
