/*
 * Builds a row of equal-width tabs, each made in addTab as an icon above a title and tied to one
 * fragment class. A tap, setCurrentSelectedTab, or adding the first or restored tab all go through
 * showFragment. It hides the current tab's fragment, shows or creates the chosen one in the
 * container, and recolours both tabs. Fragments are looked up by tag (the fragment class name), so
 * after the activity is recreated the instances the FragmentManager kept are reused.
 * onRestoreInstanceState must run before the tabs are added, because addTab reads the restored tag
 * to pick the starting tab.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrefen.bluetooth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Each tab is an icon over a title; selecting a tab shows its fragment in the
 * container named by the containerId attribute and hides the others. Fragments are created once
 * and found again by their tag after the activity is recreated.
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Bundle key under which the selected tab's tag is saved and read back.
     */
    private static final String KEY_CURRENT_TAG = "MainNavigateTabBar_current";

    /**
     * Tab holders in the order they were added; the index passed to setCurrentSelectedTab is a
     * position in this list.
     */
    private final List<ViewHolder> viewHolders = new ArrayList<>();
    private int containerId;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLUE;
    private ViewHolder currentHolder;
    /**
     * Tag read from saved state. When set, the tab with this tag, rather than the first tab, is
     * shown as it is added.
     */
    private String restoredTag;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        containerId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        textColor = a.getColor(R.styleable.MainNavigateTabBar_navigateTabTextColor, textColor);
        selectedTextColor = a.getColor(R.styleable.MainNavigateTabBar_navigateTabSelectedTextColor, selectedTextColor);
        a.recycle();
    }

    public void addTab(Class<? extends Fragment> fragmentClass, TabParam tabParam) {
        int index = viewHolders.size();
        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tabView.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(getContext());
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tabView.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tabView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ViewHolder holder = new ViewHolder();
        // The fragment tag is the class name. This is what lets showFragment find an instance the
        // FragmentManager restored.
        holder.tag = fragmentClass.getName();
        holder.fragmentClass = fragmentClass;
        holder.tabParam = tabParam;
        holder.tabIcon = icon;
        holder.tabTitle = title;
        tabView.setTag(holder);
        tabView.setOnClickListener(this);
        viewHolders.add(holder);
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        title.setText(tabParam.title);
        showTabState(holder, false);
        // the restored tab, or else the first tab, is shown as soon as it is added
        if ((restoredTag == null && index == 0) || holder.tag.equals(restoredTag)) {
            showFragment(holder);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ViewHolder) {
            showFragment((ViewHolder) tag);
        }
    }

    public void setCurrentSelectedTab(int index) {
        if (index >= 0 && index < viewHolders.size()) {
            showFragment(viewHolders.get(index));
        }
    }

    private void showFragment(ViewHolder holder) {
        // Choosing the tab that is already current does nothing, and no transaction is made.
        if (holder == currentHolder) {
            return;
        }
        // The context must be a FragmentActivity, or this cast throws.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentHolder != null) {
            Fragment old = fm.findFragmentByTag(currentHolder.tag);
            if (old != null) {
                transaction.hide(old);
            }
            showTabState(currentHolder, false);
        }
        // A fragment the manager already holds, from an earlier selection or restored after
        // recreation, is shown again rather than created. This keeps its state.
        Fragment fragment = fm.findFragmentByTag(holder.tag);
        if (fragment == null) {
            // Building through the FragmentFactory creates the fragment the same way the manager
            // does when it restores one.
            fragment = fm.getFragmentFactory().instantiate(getContext().getClassLoader(), holder.fragmentClass.getName());
            transaction.add(containerId, fragment, holder.tag);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a tab switch go through even after the activity's state has
        // been saved. Such a change can be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        // currentHolder changes right away, although the commit itself runs later on the main
        // thread.
        currentHolder = holder;
        showTabState(holder, true);
    }

    private void showTabState(ViewHolder holder, boolean selected) {
        holder.tabIcon.setImageResource(selected ? holder.tabParam.iconSelectedResId : holder.tabParam.iconResId);
        holder.tabTitle.setTextColor(selected ? selectedTextColor : textColor);
    }

    /**
     * Called by the owning activity with its outState. It stores nothing until some tab has been
     * shown.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && currentHolder != null) {
            outState.putString(KEY_CURRENT_TAG, currentHolder.tag);
        }
    }

    /**
     * Only records the tag; the tab is selected when addTab later adds the matching tab.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoredTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    /**
     * Per-tab data, kept as the tab view's tag; this is how onClick gets back from the tapped view
     * to its tab.
     */
    private static class ViewHolder {
        String tag;
        Class<? extends Fragment> fragmentClass;
        TabParam tabParam;
        ImageView tabIcon;
        TextView tabTitle;
    }

    /**
     * One tab: its icon when not selected, its icon when selected, and its title.
     */
    public static class TabParam {
        public int iconResId;
        public int iconSelectedResId;
        public String title;

        public TabParam(int iconResId, int iconSelectedResId, String title) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
        }
    }
}
