/*
 * Hosts the main screen's bottom tab bar and picks its fragments from locale and flavor checks.
 * onCreate installs a fragment factory before super.onCreate, loads the five titles into static
 * fields and only then builds the tabs, since each addTab reads a title. The back key is routed to
 * ResultHandler.showLogoutConfirm, and the tab bar's state is saved and restored along with the
 * activity's.
 */
package com.norrefen.bluetooth.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.newui.adapter.AfterSaleFragment;
import com.norrefen.bluetooth.newui.adapter.MallFragment;
import com.norrefen.bluetooth.newui.adapter.MainFragment;
import com.norrefen.bluetooth.newui.adapter.MineFragment;
import com.norrefen.bluetooth.newui.adapter.ServiceEnFragment;
import com.norrefen.bluetooth.newui.adapter.TutorialFragment;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.MainNavigateTabBar;

import app.util2.FlavorUtils;
import app.util2.ResultHandler;

public class MainTabAct extends BaseAppCompatAct {

    /**
     * Static, so the titles are shared by every instance and stay empty strings until an onCreate
     * has run.
     */
    private static String tabTitleOne = "";
    private static String tabTitleTwo = "";
    private static String tabTitleThree = "";
    private static String tabTitleFour = "";
    private static String tabTitleFive = "";
    private MainNavigateTabBar tabBar;

    private void initTabs(Bundle savedInstanceState) {
        tabBar = findViewById(R.id.tabBar);
        // Called with the incoming bundle before any tab exists; on a fresh start that bundle is
        // null.
        tabBar.onRestoreInstanceState(savedInstanceState);

        tabBar.addTab(
                MainFragment.class,
                new MainNavigateTabBar.TabParam(
                        2131230882,
                        2131230882,
                        tabTitleOne
                )
        );

        tabBar.addTab(
                TutorialFragment.class,
                new MainNavigateTabBar.TabParam(
                        2131230882,
                        2131230882,
                        tabTitleTwo
                )
        );

        // the mall tab and its publish button only appear in builds that enable the mall
        if (FlavorUtils.isChinaLocale() && !FlavorUtils.isMallHidden()) {
            // When this tab is added it takes index 2, after main (0) and tutorial (1), which is
            // the index onClickPublish selects.
            tabBar.addTab(
                    MallFragment.class,
                    new MainNavigateTabBar.TabParam(
                            2131230882,
                            2131230882,
                            tabTitleThree
                    )
            );
            findViewById(R.id.ll_tab_publish).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_tab_publish).setVisibility(View.GONE);
        }

        // Both fragments use the fourth title, so the tab keeps the same caption whichever class
        // is chosen.
        if (FlavorUtils.isChineseLocale(BaseAppCompatAct.languageCode)) {
            tabBar.addTab(
                    AfterSaleFragment.class,
                    new MainNavigateTabBar.TabParam(
                            2131230882,
                            2131230882,
                            tabTitleFour
                    )
            );
        } else {
            tabBar.addTab(
                    ServiceEnFragment.class,
                    new MainNavigateTabBar.TabParam(
                            2131230882,
                            2131230882,
                            tabTitleFour
                    )
            );
        }
        tabBar.addTab(
                MineFragment.class,
                new MainNavigateTabBar.TabParam(
                        2131230882,
                        2131230882,
                        tabTitleFive
                )
        );

    }


    /**
     * Starts the activity with no extras, so getExtras() returns null and MainFragment is given
     * null arguments.
     */
    public static void start2(Context context) {
        Intent intent = new Intent(context, MainTabAct.class);
        context.startActivity(intent);
    }

    public void onClickPublish(View view) {
        // Index 2 is the mall tab whenever the publish button is visible, because both are set up
        // under the same condition.
        tabBar.setCurrentSelectedTab(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MainFragment reads extra_continue_upgrade from its arguments: it gets this intent's extras.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                Fragment fragment = super.instantiate(classLoader, className);
                // Only MainFragment gets the extras; every other tab fragment keeps the default
                // factory result.
                if (fragment instanceof MainFragment) {
                    fragment.setArguments(getIntent().getExtras());
                }
                return fragment;
            }
        });
        // The factory has to be in place before super.onCreate, because that call recreates saved
        // fragments and would build them without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_tab);
        tabTitleOne = getString(R.string.id_main_munu_list_meeting_title);
        tabTitleTwo = getString(R.string.id_dstatic_tutorialAct);
        tabTitleThree = getString(R.string.id_main_munu_list_mall_title);
        tabTitleFour = getString(R.string.id_main_munu_list_service_title);
        tabTitleFive = getString(R.string.id_main_munu_list_mine_title);
        initTabs(savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; returning true keeps the default back handling from
        // running, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			ResultHandler.showLogoutConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab bar writes its state after the activity's own state is written into the same
        // bundle.
        tabBar.onSaveInstanceState(outState);
    }

}
