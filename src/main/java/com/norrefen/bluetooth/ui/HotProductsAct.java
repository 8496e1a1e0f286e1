/*
 * Promotional mall screen with four tabs, each a MallFragment told which list to show through
 * EXTRA_SHOW_CODE values 1 to 4. The tabs live in a ViewPager. A MagicIndicator tab bar gets its
 * titles and underline from NavAdapter. Tapping a title switches the pager, and every page change
 * moves the indicator through FragmentContainerHelper. The tab count comes from selectedFlags, so
 * onCreate must fill it before building the navigator. An optional header image URL arrives as an
 * intent extra and is loaded into the top image when it is not blank.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.fragment.MallFragment;
import app.util2.DateUtils2;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.adapter.FragmentListPagerAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.utils.NoDoubleUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

/**
 * 推广商城界面
 */
public class HotProductsAct extends BaseAppCompatAct {
    private NavHeaderView navHeader;
    private String tag = HotProductsAct.class.getSimpleName();

    private ImageView topImage;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * These titles fix the tab count: titleList wraps this array, and initSelectedFlags adds one
     * entry per title, which NavAdapter.getCount then reports.
     */
    private static final String[] titles = {"新品", "熔接机", "仪表", "工具材料"};
    /**
     * Index of the page on screen. It starts at 0 and is updated by both page selection and title
     * clicks.
     */
    private int currentPosition;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentListPagerAdapter pagerAdapter;

    private List<String> titleList = Arrays.asList(titles);
    private NavAdapter navAdapter;
    /**
     * Only the size of this list is read, by NavAdapter.getCount, so it must be filled before the
     * navigator is built.
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<>();
    private String topImageUrl;


    private void initView() {
        navHeader = findViewById(R.id.nav_header);
        navHeader.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen opens only when NoDoubleUtils.isFastDoubleClickEvaluateDialog()
                // returns true.
                if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
                    SaleServiceENevaluateListAct.start39(HotProductsAct.this);
                }
            }
        });

        // The four instances of the same fragment differ only by the EXTRA_SHOW_CODE argument, 1
        // to 4, which follows the title order.
        Fragment homeFragmentSelection = new MallFragment();
        Fragment homeFragmentUtility = new MallFragment();
        Fragment homeFragmentReferrer = new MallFragment();
        Fragment homeFragmentTeam = new MallFragment();

        Bundle bundleSelection = new Bundle();
        Bundle bundleUtility = new Bundle();
        Bundle bundleReferrer = new Bundle();
        Bundle bundleTeam = new Bundle();

        bundleSelection.putInt("EXTRA_SHOW_CODE", 1);
        bundleUtility.putInt("EXTRA_SHOW_CODE", 2);
        bundleReferrer.putInt("EXTRA_SHOW_CODE", 3);
        bundleTeam.putInt("EXTRA_SHOW_CODE", 4);

        homeFragmentSelection.setArguments(bundleSelection);
        homeFragmentUtility.setArguments(bundleUtility);
        homeFragmentReferrer.setArguments(bundleReferrer);
        homeFragmentTeam.setArguments(bundleTeam);


        fragments.add(homeFragmentSelection);
        fragments.add(homeFragmentUtility);
        fragments.add(homeFragmentReferrer);
        fragments.add(homeFragmentTeam);


        topImage = ((ImageView) this.findViewById(R.id.image_top));

        indicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), titleList.toArray(new String[titleList.size()]), fragments);
        // A limit equal to the title count keeps all four pages attached, so the pager does not
        // rebuild them when the user swipes.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(pagerAdapter);

        // The 4 dp gap is converted to pixels for the current density, for example 12 px at
        // density 3.
        int spaceDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(spaceDp);//设置page 间间距

        viewPager.setCurrentItem(currentPosition);
        // This listener only records the index. A second listener, added in initNavigator, moves
        // the indicator.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Log.e(tag, "onPageSelected position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initSelectedFlags() {
        for (String title : titleList) {
            selectedFlags.add(false);
        }
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(activityContext);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftPadding(0);
        commonNavigator.setRightPadding(0);

        // 配置数据 适配器
        navAdapter = new NavAdapter();
        commonNavigator.setAdapter(navAdapter);
        indicator.setNavigator(commonNavigator);
        // The helper animates the indicator to the selected index with an overshoot of 2.0. It is
        // driven by the listener below, so swipes and title clicks both move it, because clicks go
        // through setCurrentItem.
        final FragmentContainerHelper helper = new FragmentContainerHelper(indicator);
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        //配置界面
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });
    }

    private class NavAdapter extends CommonNavigatorAdapter {

        @Override
        public IPagerTitleView getTitleView(final Context context, final int index) {

            // A badge container that wraps the plain title view; no badge is set on it here.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(activityContext);


            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setSelectedColor(Color.parseColor("#B94E4A"));
            simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
            simplePagerTitleView.setText(titleList.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setPadding(0,0,0,0);
            int padding = UIUtil.dip2px(context, 6.0);
            // Each title gets a quarter of the screen width after three 6 dp gaps are taken off.
            // On a 1080 px screen at density 3 the gap is 18 px, so each title is (1080 - 54) / 4
            // = 256 px after integer division.
            int space = (UIUtil.getScreenWidth(context) - padding * 3) / 4;
            simplePagerTitleView.setWidth(space);
            simplePagerTitleView.setGravity(Gravity.CENTER);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click records the index and switches the page; the pager's listeners then
                    // update the indicator.
                    currentPosition = index;
                    viewPager.setCurrentItem(currentPosition);
                }
            });

            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MATCH_EDGE stretches the underline across the full width of the title view.
            indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
            indicator.setColors(Color.parseColor("#B94E4A"));
            return indicator;
        }

        @Override
        public int getCount() {
            // The tab count comes from selectedFlags, so the bar shows no tabs until
            // initSelectedFlags has run.
            return selectedFlags == null ? 0 : selectedFlags.size();
        }
    }

    public static void launch(Context context, String topImageUrl) {
        Intent intent = new Intent(context, HotProductsAct.class);
        // A null or blank URL leaves the top image unloaded, because onCreate checks it before
        // loading.
        intent.putExtra("EXTRA_SHOW_TOP_IMG_URL", topImageUrl);
        context.startActivity(intent);
    }

    /**
     * 返回上一个界面
     */
    @Override
    public void back(View v) {
        // The screen finishes only when the same NoDoubleUtils check used by the header's right
        // title returns true.
        if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()) {
            this.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpage_with_magic_indicator_hot);
        final Intent intent = getIntent();
        topImageUrl = intent.getStringExtra("EXTRA_SHOW_TOP_IMG_URL");

        // Order matters here: initView creates the pager and indicator, initSelectedFlags sets the
        // tab count, and initNavigator then binds the navigator to both.
        initView();
        initSelectedFlags();
        initNavigator();
        if (DateUtils2.hasNonBlankChar(topImageUrl)) {
            ImageLoader2.newBuilder(this)
                    .load(topImageUrl)
                    .flag(true)
                    .mode(2)
                    .into(topImage);
        }
    }
}
