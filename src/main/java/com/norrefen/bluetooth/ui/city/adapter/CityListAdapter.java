/*
 * Feeds a ListView whose positions are offset by headerCount(). In city mode, positions 0 and 1
 * are the located-city row and the hot-city row, and any position p from 2 on shows cities.get(p -
 * 2); in province mode there is no offset. updateLocateState and myNotify replace the state or the
 * lists and call notifyDataSetChanged so the list redraws. Taps on every row go to the single
 * OnCityClickListener, which stays null until setOnCityClickListener is called. Letter headers and
 * getLetterPosition both rely on initial(), so they group correctly only when the cities list
 * arrives already ordered by pinyin.
 */
package com.norrefen.bluetooth.ui.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.base.bean.CitySingle;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * City list of the city picker. Unless it lists provinces, it starts with a row for the located
 * city (locating 111, failed 666, located 888) and a row of hot cities; then come the cities,
 * sorted by pinyin, each first of its initial letter under a letter header.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Receives row taps. onCityClick gets the city with its index in cities or hotCities, not its
     * list position. onLocateClick gets a tap on the located row that matched no city.
     */
    public interface OnCityClickListener {
        void onCityClick(CitySingle city, int position);

        void onLocateClick();
    }

    /**
     * These are the locate states passed to updateLocateState. getView shows the city name only
     * for SUCCESS, the error text for FAILED, and the loading text for any other value.
     */
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;

    private final Context context;
    private final boolean provinceMode;
    private List<CitySingle> cities;
    private List<CitySingle> hotCities;
    /**
     * Starts as LOCATING, so the first row reads as loading until updateLocateState is called.
     */
    private int locateState = LOCATING;
    private String locatedCity;
    private OnCityClickListener onCityClickListener;

    public CityListAdapter(Context context, List<CitySingle> cities, List<CitySingle> hotCities, boolean provinceMode) {
        this.context = context;
        // A null list becomes empty, so getCount, getView and getLetterPosition never see null.
        this.cities = cities == null ? new ArrayList<CitySingle>() : cities;
        this.hotCities = hotCities == null ? new ArrayList<CitySingle>() : hotCities;
        this.provinceMode = provinceMode;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public void updateLocateState(int state, String city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    public void myNotify(List<CitySingle> cities, List<CitySingle> hotCities) {
        this.cities = cities == null ? new ArrayList<CitySingle>() : cities;
        this.hotCities = hotCities == null ? new ArrayList<CitySingle>() : hotCities;
        notifyDataSetChanged();
    }

    /**
     * Number of rows before the first city. Every mapping between a list position and a cities
     * index adds or subtracts this value.
     */
    private int headerCount() {
        return provinceMode ? 0 : 2;
    }

    /**
     * Uses the first pinyin character, upper-cased with Locale.US so the result does not depend on
     * the device locale. A null or empty pinyin groups under "#".
     */
    private static String initial(CitySingle city) {
        String pinyin = city.getPinyin();
        return pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.US);
    }

    /** List position of the first city whose pinyin starts with the letter, or -1. */
    public int getLetterPosition(String letter) {
        // The scan returns the first match, so it lands on the letter's header row only when
        // cities is sorted. For example, with two header rows and the first "B" city at index 5,
        // it returns 7.
        for (int i = 0; i < cities.size(); i++) {
            if (initial(cities.get(i)).equalsIgnoreCase(letter)) {
                return i + headerCount();
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return cities.size() + headerCount();
    }

    @Override
    public Object getItem(int position) {
        // Header rows have no CitySingle behind them, so they yield null.
        return position < headerCount() ? null : cities.get(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are three row types: 0 is the located row, 1 is the hot-city row and 2 is a city
        // row. getItemViewType returns the position itself for the two headers.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? position : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Converts 12dp to pixels. At density 3.0 this is 36 px, and the half (18) and quarter (9)
        // values give tighter padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        int type = getItemViewType(position);
        if (type == 0) {
            TextView locate = new TextView(context);
            locate.setPadding(padding, padding, padding, padding);
            if (locateState == SUCCESS) {
                locate.setText(locatedCity);
            } else if (locateState == FAILED) {
                locate.setText(R.string.V4_global_location_error_msg);
            } else {
                locate.setText(R.string.dialog_text_loading);
            }
            locate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener == null) {
                        return;
                    }
                    // Only a successful locate is matched, by exact name, against cities. A match
                    // reports that city with its cities index. No match, or any other state, falls
                    // through to onLocateClick.
                    if (locateState == SUCCESS) {
                        for (int i = 0; i < cities.size(); i++) {
                            if (cities.get(i).getName() != null && cities.get(i).getName().equals(locatedCity)) {
                                onCityClickListener.onCityClick(cities.get(i), i);
                                return;
                            }
                        }
                    }
                    onCityClickListener.onLocateClick();
                }
            });
            return locate;
        }
        if (type == 1) {
            FlowLayout hotLayout = new FlowLayout(context);
            hotLayout.setPadding(padding, padding / 2, padding, padding / 2);
            // Adds one tag per hot city, laid out by FlowLayout. The index reported on tap is the
            // city's index in hotCities.
            for (int i = 0; i < hotCities.size(); i++) {
                final CitySingle city = hotCities.get(i);
                final int index = i;
                TextView tag = new TextView(context);
                tag.setText(city.getName());
                tag.setPadding(padding, padding / 2, padding, padding / 2);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(city, index);
                        }
                    }
                });
                hotLayout.addView(tag);
            }
            return hotLayout;
        }
        final int index = position - headerCount();
        final CitySingle city = cities.get(index);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        String letter = initial(city);
        // A letter header goes above the first city and wherever a city's initial differs from the
        // previous one. For example, Beijing, Baoding, Chengdu get headers B and C only.
        if (index == 0 || !letter.equals(initial(cities.get(index - 1)))) {
            TextView header = new TextView(context);
            header.setText(letter);
            header.setBackgroundColor(Color.LTGRAY);
            header.setPadding(padding, padding / 4, padding, padding / 4);
            row.addView(header);
        }
        TextView name = new TextView(context);
        name.setText(city.getName());
        name.setPadding(padding, padding, padding, padding);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city, index);
                }
            }
        });
        row.addView(name);
        return row;
    }
}
