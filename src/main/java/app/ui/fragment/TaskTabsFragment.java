/*
 * Hosts five child pages in a ViewPager under a MagicIndicator tab strip, and forwards page
 * changes and BLE messages to the page being shown. onCreateView calls bindViews, which creates or
 * reuses the page fragments and builds the adapter. It then calls initTabSelection, which sets the
 * tab count, and setupTabIndicator, which attaches the strip and keeps it in step with swipes. All
 * of these share the fragments array: restoreFragments refills it from the child fragment manager,
 * the page listener and onBleMessageReceived cast its slots by index, and onDestroyView sets it to
 * null.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.ui.BaseFragment;
import app.util2.FrameCodec;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.adapter.FragmentArrayPagerAdapter;
import com.norrefen.bluetooth.ui.widget.NavHeaderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class TaskTabsFragment extends BaseFragment {

    /**
     * Tag for the page-change and BLE-receive log lines below.
     */
    private String logTag = TaskTabsFragment.class
            .getSimpleName();
    /**
     * Assigned in bindViews, so it is null until onCreateView has run.
     */
    public NavHeaderView navHeader;
    public ViewPager viewPager;
    private MagicIndicator magicIndicator;


    /**
     * TAB_NAMES is declared further down, but static fields are initialized before any instance
     * exists, so this list is never built from a null array.
     */
    private List<String> tabTitles = Arrays.asList(TAB_NAMES);


    private View rootView;
    private FragmentArrayPagerAdapter pagerAdapter;
    /**
     * Its five entries match the five fragment slots and the five adapter tags, and
     * initTabSelection uses its length to size tabSelected.
     */
    private static final String[] TAB_NAMES = {
            "",
            "",
            "",
            "",
            ""
    };
    private TabTitleAdapter titleAdapter;

    /**
     * Slots are fixed by type: 0 OverviewFragment, 1 FocusFragment, 2 ParamSettingFragment, 3
     * ParameterFragment and 4 StatusFragment. bindViews, restoreFragments, the page listener and
     * onBleMessageReceived all rely on this order.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Written by both the tab click and onPageSelected. A tab click sets it before setCurrentItem,
     * and onPageSelected then writes the same index again.
     */
    private int currentPage = 0;
    /**
     * The shown code reads only its size, which TabTitleAdapter.getCount returns as the number of
     * tabs.
     */
    private ArrayList<Boolean> tabSelected = new ArrayList<>();
    @Override
    public void initListeners() {

    }

    @Override
    public void onData(String data) {


    }




    /**
     * Runs before setupTabIndicator in onCreateView, so getCount already returns five when the
     * navigator is attached.
     */
    private void initTabSelection(){
        for (int i = 0; i < TAB_NAMES.length; i++) {
            tabSelected.add(false);
        }
    }

    /**
     * Attaches a CommonNavigator built from TabTitleAdapter to the indicator, spaces the titles
     * with a transparent divider, and links page selection to the strip's animation through
     * FragmentContainerHelper.
     */
    @SuppressLint({"RxLeakedSubscription", "RxDefaultScheduler"})
    private void setupTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        titleAdapter = new TabTitleAdapter();
        commonNavigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(commonNavigator);
        final LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable has no intrinsic size, so getIntrinsicWidth is overridden to make
        // the divider 15 dp wide. With SHOW_DIVIDER_MIDDLE the divider appears only between
        // titles, so five tabs get four gaps.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 15.0);
            }
        });
        // Divider padding insets each divider by 25 dp at its top and bottom in this horizontal
        // container.
        titleContainer.setDividerPadding(UIUtil.dip2px(getActivity(), 25.0));
        final FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
        // An OvershootInterpolator with tension 2.0 makes the indicator run slightly past the new
        // tab before it settles.
        helper.setInterpolator(new OvershootInterpolator(2.0f));
        // Only onPageSelected is forwarded, so the helper animates to the final page instead of
        // following the finger during a swipe.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                helper.handlePageSelected(position);
            }
        });
    }


    /**
     * Takes back the child fragments the FragmentManager recreated and puts each into its slot by
     * runtime type. Children of any other type are ignored, and a slot with no match keeps its
     * current value.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> ffs = fm.getFragments();
        for (int i = 0; i < ffs.size(); i++) {
            if (ffs.get(i) instanceof OverviewFragment) {
                fragments[0] = ffs.get(i);
            } else if (ffs.get(i) instanceof FocusFragment) {
                fragments[1] = ffs.get(i);
            } else if (ffs.get(i) instanceof ParamSettingFragment) {
                fragments[2] = ffs.get(i);
            } else if (ffs.get(i) instanceof ParameterFragment) {
                fragments[3] = ffs.get(i);
            } else if (ffs.get(i) instanceof StatusFragment) {
                fragments[4] = ffs.get(i);
            }
        }
    }

    private class TabTitleAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // A null list yields zero tabs instead of a NullPointerException.
            return tabSelected == null ? 0 : tabSelected.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title sits inside a BadgePagerTitleView. No badge is set here, so only the
            // inner text shows.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(getActivity());
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(tabTitles.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setPadding(0, 0, 0, 0);
            // Each title is a quarter of the screen wide, so five titles are wider than the
            // screen: on a 1080 px screen each is 270 px, giving 1350 px of titles before the
            // divider gaps.
            simplePagerTitleView.setWidth(UIUtil.getScreenWidth(context) / 4);
            // Tapping the tab that is already showing fires no onPageSelected, so that page's
            // refresh hook does not run again.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   currentPage = index;
                   viewPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_MATCH_EDGE makes the line span the full width of the selected title.
            indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
            indicator.setColors(Color.BLUE);
            return indicator;
        }
    }

    /**
     * Sets the settings icon's click action, looks up the header, pager and indicator, fills the
     * fragment slots if slot 0 is empty, and builds the pager adapter. A filled slot 0 means the
     * existing array is reused as it is.
     */
    public void bindViews(View view){
        view.findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifySettingAct(getActivity());
            }
        });
        navHeader = view.findViewById(R.id.navHeader);
        viewPager = view.findViewById(R.id.viewPager);
        magicIndicator = view.findViewById(R.id.magicIndicator);

        navHeader.setTitle("");
        // All five new pages are given this same Bundle instance. EXTRA_IS_AUTO_QUERY is switched
        // to true before any setArguments call, so every newly created page sees true.
        Bundle parameters = new Bundle();
        parameters.putBoolean("EXTRA_IS_HIDE_NAV", true);
        parameters.putBoolean("EXTRA_IS_TAB_ITEM", true);
        parameters.putBoolean("EXTRA_IS_AUTO_QUERY", false);

        // initialize the list of Fragments to show in the ViewPager
        if (fragments[0] == null) {
            fragments[0] = new OverviewFragment();
            fragments[1] = new FocusFragment();
            fragments[2] = new ParamSettingFragment();
            fragments[3] = new ParameterFragment();
            fragments[4] = new StatusFragment();
            parameters.putBoolean("EXTRA_IS_AUTO_QUERY", true);
            fragments[0].setArguments(parameters);
            fragments[1].setArguments(parameters);
            fragments[2].setArguments(parameters);
            fragments[3].setArguments(parameters);
            fragments[4].setArguments(parameters);
        }
        // The five tags pair one to one with the five fragment slots.
        pagerAdapter = new FragmentArrayPagerAdapter(getChildFragmentManager(),
                new String[]{"task1", "task2", "task3","task4","task5"}, fragments);


        // init ViewPager
        viewPager.setOffscreenPageLimit(4);
        // With the offscreen limit of 4 set just before this, all five pages are kept once
        // created, so switching tabs does not destroy a page's view.
        viewPager.setAdapter(pagerAdapter);

        float radiusInDp = 4;
        // 4 dp is scaled by screen density. At a density of 2.75 it becomes 11.0 and is cast to an
        // 11 px gap between pages.
        int radiusInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusInDp, getResources().getDisplayMetrics());
        viewPager.setPageMargin(radiusInPx);

        // The listener is added only after this call, so selecting page 0 here does not call
        // OverviewFragment.onTabSelected.
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                Log.e(logTag, "onPageSelected position:" + i);
                //刷新列表数据
                if (fragments != null) {
                    // Each branch checks both the slot index and the object's type, so a null or
                    // wrongly typed slot is skipped instead of throwing ClassCastException.
                    if (currentPage == 0 && fragments[0] instanceof OverviewFragment) {
                        ((OverviewFragment)fragments[0]).onTabSelected();
                    } else if (currentPage == 1 && fragments[1] instanceof FocusFragment) {
                        ((FocusFragment)fragments[1]).onTabSelected();
                    } else if (currentPage == 2 && fragments[2] instanceof ParamSettingFragment) {
                        ((ParamSettingFragment)fragments[2]).loadOnTabSelected();
                    }
                    else if (currentPage == 3 && fragments[3] instanceof ParameterFragment) {
                        ((ParameterFragment)fragments[3]).refreshOnShow();
                    } else if (currentPage == 4 && fragments[4] instanceof StatusFragment) {
                        ((StatusFragment)fragments[4]).reQuery();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


    }
    /**
     * Logs the raw message and, after an early prefix check, hands it to the page currently shown.
     * Each page type has its own entry method.
     */
    public void onBleMessageReceived(String message) {
        Log.e(logTag,"receivedMsgBle: "+ message);
       String []  sMessage2 = message.split(" ");
        int mBleResponseType = sMessage2.length;

        if (message.startsWith("")) {
            return;
        }

        //刷新列表数据
        if (fragments != null && viewPager != null) {
            // The target is read from the pager itself rather than from currentPage. Only the page
            // being shown receives the message, and the other pages get nothing.
            int cu = viewPager.getCurrentItem();
            if (cu == 0 && fragments[0] instanceof OverviewFragment) {
                ((OverviewFragment)fragments[0]).applyResponse(message);
            } else if (cu == 1 && fragments[1] instanceof FocusFragment) {
                ((FocusFragment)fragments[1]).onMessageReceived(message);
            } else if (cu == 2 && fragments[2] instanceof ParamSettingFragment) {
                ((ParamSettingFragment)fragments[2]).onReceive(message);
            }
            else if (cu == 3 && fragments[3] instanceof ParameterFragment) {
                ((ParameterFragment)fragments[3]).applyResponse(message);
            }
            else if (cu == 4 && fragments[4] instanceof StatusFragment) {
                ((StatusFragment)fragments[4]).parseStatus(message);
            }
        }
    }



    @Override
    public void onStart2() {

    }

    /**
     * Passes the payload through FrameCodec.appendCrcFrame and sends the result with writeBleData.
     * It is public and is not called anywhere in this class.
     */
    public void sendInitCommand() {
       byte[] cmd = FrameCodec.appendCrcFrame(new byte[]{ });
       writeBleData(cmd);


    }

    @Override
    public void onFinish() {

    }








    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so on recreation the restored children replace whatever
        // bindViews put into the slots.
        if (savedInstanceState != null) {
            restoreFragments(savedInstanceState);
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_tabs, container, false);
        // bindViews must come first because setupTabIndicator reads viewPager and magicIndicator,
        // which bindViews assigns. Reversing the order would hit null fields.
        bindViews(rootView);
        initTabSelection();
        setupTabIndicator();
        return rootView;
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The page listener and onBleMessageReceived both check fragments for null, so a call that
        // arrives after this point does nothing instead of throwing.
        fragments = null;
    }



    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onRxEvent(Object event) {


    }
}
