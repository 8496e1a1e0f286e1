/*
 * Shows a two-page tabbed screen: a ViewPager holding two fragments, with a MagicIndicator tab
 * strip above it whose labels come from the same title array. onCreate sets the layout, finds the
 * pager, then setupTabs builds the fragments, the pager adapter and the tab navigator. It then
 * binds indicator and pager so swipes and tab taps stay in step. The inner navigator adapter reads
 * the activity's titles and titleList fields, so those must be filled before the navigator is
 * attached.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.fragment.ManageFragment;
import app.ui.fragment.ManageFragment2;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.adapter.TabFragmentPagerAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * <pre>
 *     desc   : 售后服务评价 切换页面
 * </pre>
 */
public class SaleServiceEvaluateTabAct extends BaseAppCompatAct {

    private static final String TAG = IntellectManageAct.class.getSimpleName();

    private ViewPager viewPager;
    private TabFragmentPagerAdapter pagerAdapter;
    /**
     * Stays null until setupTabs runs; getCount below reports 0 tabs in that state.
     */
    private String[] titles = null;
    private List<String> titleList = null;

    /**
     * Fixed at two slots, parallel to titles: fragments[i] is the page shown under titles[i].
     */
    private Fragment[] fragments=new Fragment[2];

    private void initView() {
        viewPager = findViewById(R.id.viewpager_main);
    }

    /**
     * Order matters: titles and titleList are assigned before TabNavigatorAdapter is attached,
     * because the navigator queries getCount and getTitleView from them.
     */
    private void setupTabs() {
        titles = new String[]{"国内评价","国外评价"};
        titleList = Arrays.asList(titles);

        fragments[0] = new ManageFragment();
        fragments[1] = new ManageFragment2();

        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip using getTitleWeight; with both weights
        // at 1.0 the two tabs share the width equally.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabNavigatorAdapter());
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Converts 15 dp to pixels for the current screen density, so the divider inset looks the
        // same on every screen.
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15.0));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
        // Links the indicator to the pager's scroll and page-change callbacks; without it the tab
        // highlight would not follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Static launcher so callers need only a Context; this is how the list screen opens it.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SaleServiceEvaluateTabAct.class));
    }

    @Override
    public void back(View v) {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_service_evaluate_tab);
        // 初始化标题栏控件
        initTitleView();
        initView();
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initTitleView() {
        TextView tv_title = findViewById(R.id.tv_title);
    }

    /**
     * Inner class so it can read titles, titleList and viewPager from the enclosing activity.
     */
    private class TabNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // The coloured title view is wrapped in a BadgePagerTitleView, and it is that wrapper
            // the navigator receives.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(SaleServiceEvaluateTabAct.this);
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            simplePagerTitleView.setNormalColor(Color.BLACK);
            simplePagerTitleView.setSelectedColor(Color.parseColor("#1a6fa7"));
            simplePagerTitleView.setText(titleList.get(index));
            // Width is a sixth of the screen, e.g. a 1080 px wide screen gives 180 px per title.
            simplePagerTitleView.setWidth(UIUtil.getScreenWidth(context) / 6);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab index equals page index because titles and fragments are parallel
                    // arrays, so a tap selects the matching page.
                    viewPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MATCH_EDGE makes the underline span the full width of the selected title view.
            indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
            indicator.setColors(Color.parseColor("#1a6fa7"));

            return indicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            return 1.0f;
        }

    }

}
