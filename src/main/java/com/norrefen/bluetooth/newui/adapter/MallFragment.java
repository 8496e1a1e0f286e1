/*
 * Builds a shop screen from four child fragments of app.ui.fragment.MallFragment shown in a
 * ViewPager, with a MagicIndicator tab strip drawn from the fixed titles. onCreateView inflates
 * the layout first, then initView wires the pager, initTabFlags sets the tab count and
 * initIndicator attaches the strip, and that order matters because each step reads what the
 * previous one set. Pager and strip stay in step in both directions: a tab click moves the pager,
 * and a page selection moves the indicator through a page-change listener. The banner image loads
 * either straight from an argument or after a network config request.
 */
package com.norrefen.bluetooth.newui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import api.ApiClient;
import app.base.ui.BaseFragment;
import imageloader.ImageLoader2;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.net.module.MallConfigBean;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.SaleServiceENevaluateListAct;
import com.norrefen.bluetooth.ui.adapter.FragmentListPagerAdapter;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;
import com.norrefen.bluetooth.utils.NoDoubleUtils;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * Shop screen with four tabs. Each tab is an app.ui.fragment.MallFragment told apart only by its
 * EXTRA_SHOW_CODE. The top banner comes from an argument URL when arguments exist, otherwise from
 * the fetched mall config.
 */
public class MallFragment extends BaseFragment {


    private ViewPager viewPager;
    /**
     * Child pages in tab order; index i gets EXTRA_SHOW_CODE i + 1 and pairs with TAB_TITLES[i].
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private MallTabAdapter navAdapter;
    private static final String[] TAB_TITLES = new String[]{"新品", "熔接机", "仪表", "工具材料"};
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Fixed-size list backed by TAB_TITLES; its size (4) sets the page count, the off-screen limit
     * and the number of tab flags.
     */
    private List<String> tabTitles = Arrays.asList(TAB_TITLES);
    /**
     * One flag per tab, all false; only its size is read, as the indicator's tab count.
     */
    private ArrayList<Boolean> tabSelected = new ArrayList<>();
    private NavHeaderView navHeaderView;
    private View rootView;
    /**
     * Last selected page, written both by page selection and by tab clicks.
     */
    private int currentPosition;
    private ImageView adImageView;
    private MallConfigBean mallConfigBean;
    /**
     * Banner URL taken from the arguments; stays null when the fragment has no arguments.
     */
    private String topImgUrl;

    private void initView() {
        navHeaderView = rootView.findViewById(R.id.title_header);
        navHeaderView.setTitleRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The evaluation list opens only when
                // NoDoubleUtils.isFastDoubleClickEvaluateDialog returns true.
                if (NoDoubleUtils.isFastDoubleClickEvaluateDialog()){
                    SaleServiceENevaluateListAct.start39(getActivity());
                }
            }
        });
        // Four separate instances are needed because a fragment instance can be attached only
        // once; they differ only by the show code in their arguments.
        Fragment content1 = new app.ui.fragment.MallFragment();
        Fragment content2 = new app.ui.fragment.MallFragment();
        Fragment content3 = new app.ui.fragment.MallFragment();
        Fragment content4 = new app.ui.fragment.MallFragment();
        Bundle bundle1 = new Bundle();
        Bundle bundle2 = new Bundle();
        Bundle bundle3 = new Bundle();
        Bundle bundle4 = new Bundle();
        bundle1.putInt("EXTRA_SHOW_CODE", 1);
        bundle2.putInt("EXTRA_SHOW_CODE", 2);
        bundle3.putInt("EXTRA_SHOW_CODE", 3);
        bundle4.putInt("EXTRA_SHOW_CODE", 4);
        content1.setArguments(bundle1);
        content2.setArguments(bundle2);
        content3.setArguments(bundle3);
        content4.setArguments(bundle4);
        // Cleared first so a second onCreateView on the same instance rebuilds exactly four pages
        // instead of appending four more.
        fragments.clear();
        fragments.add(content1);
        fragments.add(content2);
        fragments.add(content3);
        fragments.add(content4);
        adImageView = rootView.findViewById(R.id.img_ad);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.daily_view_pager);
        // Titles go in as an array in the same order as fragments, so position i pairs title i
        // with content(i + 1).
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), tabTitles.toArray(new String[tabTitles.size()]), fragments);
        // The limit equals the tab count, so with four pages every page stays created once loaded
        // and switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp converted to pixels for the gap between pages, e.g. 12 px on a density-3.0 screen.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the position; the indicator is moved by the second listener added
                // in initIndicator.
                currentPosition = position;
                Log.e(EMPTY, "onPageSelected position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Adds one false per title, giving four entries; it must run before the indicator adapter's
     * getCount is read, or the strip shows no tabs.
     */
    private void initTabFlags() {
        tabSelected.clear();
        for (String tab : tabTitles) {
            tabSelected.add(false);
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With adjust mode off, titles keep the widths set in getTitleView instead of being spread
        // evenly by the navigator.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setLeftPadding(0);
        commonNavigator.setRightPadding(0);
        navAdapter = new MallTabAdapter();
        commonNavigator.setAdapter(navAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Animates the indicator to a selected index; the overshoot interpolator with tension 2
        // lets the line pass its target slightly before settling.
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        helper.setInterpolator(new OvershootInterpolator(2f));
        // Forwards each page selection, from a swipe or from a tab click, so the indicator follows
        // the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });

    }

    /**
     * Supplies tab views and the underline to the navigator; positions index into tabTitles, so
     * the count must not exceed its size.
     */
    private class MallTabAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // The count comes from the flag list, which initTabFlags fills to match tabTitles.
            return tabSelected == null ? 0 : tabSelected.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            // Each title is wrapped in a badge container built on the activity, while the inner
            // title uses the navigator's context.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(getActivity());
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setSelectedColor(Color.parseColor("#B94E4A"));
            simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
            simplePagerTitleView.setText(tabTitles.get(position));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setPadding(0, 0, 0, 0);
            // Four titles share the screen width less three 6 dp gaps; e.g. 1080 px wide at
            // density 3.0 gives (1080 - 18 * 3) / 4 = 256 px after integer division.
            simplePagerTitleView.setWidth((UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, 6.0) * 3) / 4);
            simplePagerTitleView.setGravity(Gravity.CENTER);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click moves the pager; the indicator then updates through the
                    // page-change listener, not here.
                    currentPosition = position;
                    viewPager.setCurrentItem(position);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // Match-edge mode stretches the line across the full width of the selected title, in
            // the same color as the selected text.
            indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
            indicator.setColors(Color.parseColor("#B94E4A"));
            return indicator;
        }

    }

    /**
     * Fetches the shop config through the loading transformer, then loads the banner from the
     * config's top ad image; non-ok responses are ignored and errors are only logged, leaving the
     * banner unset.
     */
    private void loadMallConfig(){
        ApiClient.create(UserApiService.class).mall_config()
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<MallConfigBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable3(d);
                    }

                    @Override
                    public void onNext(JSONBase<MallConfigBean> base) {
                        if (base.isOk()){
                            try {
                                mallConfigBean = base.getData();
                                LogUtils.e(">>>mallConfigBean:" + mallConfigBean);
                                // A null config loads nothing.
                                if (mallConfigBean != null){
                                    String imgUrl = "";
                                    // If reading the top ad or its image throws, imgUrl stays
                                    // empty and loadTopImage is still called with it.
                                    try {
                                        imgUrl = mallConfigBean.getAd_idx_top().getImg_uri();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    loadTopImage(imgUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.e(">>>onError:" + t.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Loads url into the banner view with the loader's fixed options; callers pass either the
     * argument URL or the config's image URL.
     */
    private void loadTopImage(String url){
        ImageLoader2.newBuilder(getActivity()).load(url).withOption(true).withMode(1).into(adImageView);

    }
    @Override
    public void onStart2() {

    }

    @Override
    public void onData(String action) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.e_fragment_daily,container,false);
        initView();
        initTabFlags();
        initIndicator();
        // Arguments decide the banner source: with arguments only EXTRA_SHOW_TOP_IMG_URL is used,
        // and a blank or missing value leaves the banner empty without falling back to the config
        // request; without arguments the config is fetched.
        if (getArguments() != null){
            topImgUrl = getArguments().getString("EXTRA_SHOW_TOP_IMG_URL");
            if (DateUtils2.hasNonBlankChar(topImgUrl)){
                loadTopImage(topImgUrl);
            }
        }else {
            loadMallConfig();
        }
        return rootView;
    }




    @Override
    public void initListeners() {

    }



}
