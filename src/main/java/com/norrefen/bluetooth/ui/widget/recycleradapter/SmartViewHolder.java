/*
 * Holds one RecyclerView row. The constructor makes the holder the click listener of its row view,
 * and a click passes the holder's current adapter position and item id to an
 * AdapterView.OnItemClickListener, with null as the AdapterView argument.
 */
package com.norrefen.bluetooth.ui.widget.recycleradapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of BaseRecyclerAdapter: finds the row's views and passes a click on the row to the
 * adapter's item click listener.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private AdapterView.OnItemClickListener listener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, not stored at bind time, so a row that moved since
        // binding reports where it is now. NO_POSITION means the row is leaving the list, and the
        // click is dropped.
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(null, v, position, getItemId());
        }
    }

    public View findViewById(int id) {
        // Id 0 stands for the row view itself, so text(0, ...) works on a row whose root is a
        // TextView.
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    public SmartViewHolder text(int id, CharSequence sequence) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(sequence);
        }
        return this;
    }
}
