/*
 * Feeds a grid with one cell per label, each showing the label and the icon at the same index.
 * getView inflates a cell only when no recycled view is offered. It caches the cell's views in a
 * holder kept as the view tag, then fills the cell from the two parallel arrays.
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

public class AfterServiceGridItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] mList;
    private Integer[] icons;
    private int[] bgcolor = {0xff6CD89B,0xff7E849B,0xffFC8B8F,0xffCF85BC,0xffD2C1A9,0xffB69DBE,0xff6DE0F9,0xFFF5A94B};
    private int[] bg={R.drawable.icon_double,R.drawable.icon_single};
    private AfterServiceGridViewHolder holder;
    private boolean isShowBuble;

    /**
     * list and icons are parallel, so icons needs at least as many entries as list or getView
     * indexes past its end.
     */
    public AfterServiceGridItemAdapter(Context context,String[] list, Integer[] icons){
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
        // Returns the position itself rather than a data object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reusing the holder from the tag of a recycled view avoids repeating the findViewById
        // lookups on every bind.
        if (view==null){
            view = inflater.inflate(R.layout.layout_grid_afterservice,null);
            holder = new AfterServiceGridViewHolder();
            holder.backgroundImage = view.findViewById(R.id.backgroundImage);
            holder.iconImage = view.findViewById(R.id.iconImage);
            holder.label = view.findViewById(R.id.label);
            view.setTag(holder);
        }else {
            holder = (AfterServiceGridViewHolder)view.getTag();
        }

        holder.iconImage.setImageResource(icons[position]);
        holder.label.setText(mList[position]);

        return view;
    }

    class AfterServiceGridViewHolder{
        TextView label;
        ImageView backgroundImage;
        ImageView iconImage;
    }

    /**
     * Stores the flag and asks the grid to redraw all cells.
     */
    public void setShowBuble(boolean isShow) {
        this.isShowBuble = isShow;
        notifyDataSetChanged();
    }
}
