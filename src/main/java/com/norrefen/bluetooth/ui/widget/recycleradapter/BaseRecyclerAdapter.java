/*
 * Keeps its own ArrayList of items, inflates the single layout for every row, and hands each
 * SmartViewHolder the click listener. Subclasses implement the three-argument onBindViewHolder to
 * fill a row from its item. refresh and loadMore change the list and notify the RecyclerView.
 */
package com.norrefen.bluetooth.ui.widget.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items that all use one item layout. Subclasses bind an item
 * through the SmartViewHolder; a click on a row goes to the AdapterView.OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int layoutId;
    protected final List<T> list;
    private AdapterView.OnItemClickListener listener;

    public BaseRecyclerAdapter(int layoutId) {
        this.list = new ArrayList<>();
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Collection<T> collection, int layoutId) {
        // Copies the collection, so later changes to it do not reach the adapter.
        this.list = new ArrayList<>(collection);
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        this(collection, layoutId);
        this.listener = listener;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SmartViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        // Passed again at every bind, so a listener set after holders exist reaches them as they
        // are rebound.
        holder.setOnItemClickListener(listener);
        onBindViewHolder(holder, list.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Replaces all items. */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        list.clear();
        list.addAll(collection);
        // A full notify, since any number of rows may have changed.
        notifyDataSetChanged();
        return this;
    }

    /** Appends items after the ones already shown. */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        int start = list.size();
        list.addAll(collection);
        // Example: 10 rows plus 5 new ones reports rows 10 to 14 as inserted; the start is read
        // before the append.
        notifyItemRangeInserted(start, collection.size());
        return this;
    }
}
