/*
 * Backs the search-result list. changeData swaps in a new result list, with null becoming empty,
 * and calls notifyDataSetChanged; getView then shows each city's name in a padded TextView.
 */
package com.norrefen.bluetooth.ui.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrefen.base.bean.CitySingle;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results of the city picker: one row per matching city's name.
 */
public class ResultListAdapter extends BaseAdapter {

    private final Context context;
    private List<CitySingle> cities;

    public ResultListAdapter(Context context, List<CitySingle> cities) {
        this.context = context;
        this.cities = cities == null ? new ArrayList<CitySingle>() : cities;
    }

    public void changeData(List<CitySingle> cities) {
        this.cities = cities == null ? new ArrayList<CitySingle>() : cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CitySingle getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and any other convertView is replaced by a new one, so
        // every row is a plain TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 12dp to pixels. Padding is set on every bind because the view may be newly
        // created.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(getItem(position).getName());
        return view;
    }
}
