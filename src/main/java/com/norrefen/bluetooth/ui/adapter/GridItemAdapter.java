/*
 * Feeds a grid of labelled cells whose background colour and background image cycle by position.
 * getView inflates a cell only when no recycled view is offered and caches its views in a holder
 * kept as the view tag. It then picks the colour and the image with position modulo each array's
 * length and sets the label from the string array.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

public class GridItemAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String[] mList;
    private Integer[] icons;
    /**
     * Eight ARGB colours that cells take in turn.
     */
    private int[] bgcolor = {0xff6CD89B,0xff7E849B,0xffFC8B8F,0xffCF85BC,0xffD2C1A9,0xffB69DBE,0xff6DE0F9,0xFFF5A94B};
    /**
     * Two drawables that alternate between even and odd positions.
     */
    private int[] bg={R.drawable.icon_double,R.drawable.icon_single};
    private GridItemViewHolder holder;
    private boolean isShowBuble;

    public GridItemAdapter(Context context,String[] list, Integer[] icons){
        mContext=context;
        mList=list;
        this.icons=icons;
        inflater= LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The cell count comes from the label array alone.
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
        if (view==null){
            view = inflater.inflate(R.layout.layout_gridlaout_item,null);
            holder = new GridItemViewHolder();
            holder.backgroundImage = view.findViewById(R.id.backgroundImage);
            holder.iconImage = view.findViewById(R.id.iconImage);
            holder.label = view.findViewById(R.id.label);
            view.setTag(holder);
        }else {
            holder = (GridItemViewHolder)view.getTag();
        }
        // Modulo keeps the index in range for any position; for example, position 9 gives colour
        // index 9 % 8 = 1 and image index 9 % 2 = 1.
        int index = position%(bgcolor.length);
        view.setBackgroundColor(bgcolor[index]);
        int index2 = position%(bg.length);
        holder.backgroundImage.setImageResource(bg[index2]);
        holder.label.setText(mList[position]);

        return view;
    }

    class GridItemViewHolder{
        TextView label;
        ImageView backgroundImage;
        ImageView iconImage;
    }

    /**
     * Stores the flag and requests a redraw of all cells.
     */
    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }
}
