/*
 * Shows a two-tab pager with a device list page and a management page, and a tab strip bound to
 * the pager so swipes and title taps stay in sync. On creation, if the device name stored under
 * DEVICE_NAME is reported connected, it queries the server for that device's record with
 * user_machine_query. From the returned JSON it builds a ManageDataBean.ConfigBean holding a
 * rental window and count, serializes it with fastjson and posts it with device_smartlock_upgrade.
 * A successful post broadcasts a RefreshManageFragmentEvent. titles, titleList and fragments are
 * filled by initTabs and read by both adapters.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.ManageDataBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.netwok.model.JSONBase;

import app.util2.ResultHandler;
import app.util2.DateUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.json.JSONObject;

import app.network.LoadingTransformer;
import app.ui.fragment.DeviceListFragment;
import app.ui.fragment.ManageNetFragment;
import com.kongzue.dialogx.dialogs.MessageDialog;
import api.ApiClient;
import prefs.PrefsUtil;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class IntellectManageAct extends BaseAppCompatAct {
    /**
     * fragment tab
     */
    private String[] titles = null;
    /**
     * fragment tab
     */
    private List<String> titleList = null;
    /**
     * fragment数组
     */
    private Fragment[] fragments = new Fragment[2];
    /** 适配器 */
    private TabPagerAdapter pagerAdapter;
    /** 滑动切换内容 */
    private ViewPager viewPager;

    /**
     * Rental config built from the latest user_machine_query reply; a new one replaces it on each
     * parse, and it is serialized into the upgrade request.
     */
    private ManageDataBean.ConfigBean configBean;

    /**
     * Closes this screen; overrides the BaseAppCompatAct back handler.
     */
    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: initView must set viewPager before initTabs gives it an adapter and binds the
     * tab strip to it. The server query runs only when a connected device is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellect_manage);
        initTitleBar();
        initView();
        initTabs();
        // An empty default stands for no saved device; the name is passed unchanged to the
        // connection check and the query.
        String devicename = PrefsUtil.getString("DEVICE_NAME", "");
        boolean isConnected = isDeviceConnected(devicename);
        if (isConnected) {
            loadUserMachine(devicename);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initTitleBar() {
        TextView tvTitlebarRightAction = findViewById(R.id.tv_titlebar_right_action);
    }

    private void initView() {
        viewPager = findViewById(R.id.vp_fragment_viewpager);
    }

    /**
     * Posts the serialized config for the device and uid. The loading transformer ties
     * progressDialog to the request, and the subscription is registered through addDisposable2 so
     * it is held by this activity.
     */
    private void sendSmartlockUpgrade(String deviceName, String uid, String configinfo) {
        ApiClient.create(MachineApiService.class)
            .device_smartlock_upgrade(deviceName, uid, configinfo).compose(LoadingTransformer.createTransformer(progressDialog))
            .subscribe(new Observer<JSONBase<String>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    IntellectManageAct.this.addDisposable2(d);
                }

                @Override
                public void onNext(JSONBase<String> value) {
                    try {
                        // A null or non-ok reply is ignored; only an ok reply sends the refresh
                        // event with true.
                        if (value != null && value.isOk()) {
                            Events.RefreshManageFragmentEvent.sendRefreshEvent(true);
                        }
                    } catch (Exception e) {
                        // If sending the event throws, the shared progress dialog is closed so the
                        // loading indicator does not stay on screen.
                        CustomProgressDialog.finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Titles and fragments share indexes: title 0 pairs with DeviceListFragment and title 1 with
     * ManageNetFragment. Both adapters read these arrays, so a change to one needs a matching
     * change to the other.
     */
    private void initTabs() {
        titles = new String[] {getString(R.string.tab_machine_room), getString(R.string.tab_machine_mine)};
        // Fixed-size list view backed by titles; getTitleView reads captions from it.
        titleList = Arrays.asList(titles);
        fragments[0] = new DeviceListFragment();
        fragments[1] = new ManageNetFragment();
        // The pager adapter keeps references to the same two arrays rather than its own copies.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        MagicIndicator magicIndicator = findViewById(R.id.framelayout_tab);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the strip's width, sized by getTitleWeight.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TitleNavigatorAdapter());
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn only between titles, with a 15dp inset converted to pixels for the
        // screen's density.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15.0));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.iv_tab_divider));
        // Forwards pager scroll and selection to the indicator, so the underline and title colors
        // follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds the tab strip views from the outer titles and titleList; it is an inner class so it
     * can reach those fields and viewPager.
     */
    private class TitleNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // Null check keeps the strip empty until initTabs has filled titles.
            return (titles == null) ? 0 : titles.length;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_MATCH_EDGE makes the underline span the full width of the selected title view.
            indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
            indicator.setColors(Color.parseColor("#1a6fa7"));
            return indicator;
        }

        /**
         * Each tab is a color-transition text view wrapped in a badge container; its text color
         * moves between black and the selected color as the pager scrolls.
         */
        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(IntellectManageAct.this);
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#1a6fa7"));
            colorTransitionPagerTitleView.setText(titleList.get(index));
            // Width is one sixth of the screen, e.g. 180 px on a 1080 px-wide screen.
            colorTransitionPagerTitleView.setWidth(UIUtil.getScreenWidth(context) / 6);
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a title switches to its page; index is captured as final from the
                    // call.
                    viewPager.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);

            return badgePagerTitleView;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            // Equal weights split the strip evenly, so each of the two titles gets half.
            return 1.0f;
        }
    }

    /**
     * Static, so it holds no reference to the activity; it serves fragments straight from the
     * arrays it is given. FragmentPagerAdapter keeps created fragments in the FragmentManager and
     * calls getItem only for a page whose fragment is not already there.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private Fragment[] fragments;

        public TabPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The count comes from fragments, yet getPageTitle indexes titles by the same
            // position, so titles must be at least as long.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not recreate
            // existing pages.
            return super.getItemPosition(object);
        }
    }

    /**
     * Launcher with no extras; the screen reads the device name from preferences itself.
     */
    public static void start20(Context context) {
        context.startActivity(new Intent(context, IntellectManageAct.class));
    }

    /**
     * Queries the device's record. On an ok reply it parses data with org.json, stops at the login
     * prompt for code 1201 or when state is "0", and otherwise builds the config and passes it to
     * sendSmartlockUpgrade. A reply that is null or not ok goes to ResultHandler for a toast; a
     * failed request shows the throwable's text.
     */
    private void loadUserMachine(String deviceName) {
        ApiClient.create(MachineApiService.class)
            .user_machine_query(deviceName)
            .compose(LoadingTransformer.createTransformer(progressDialog)).subscribe(new Observer<JSONBase<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    IntellectManageAct.this.addDisposable2(d);
                }

                @Override
                public void onNext(JSONBase<String> value) {
                    try {
                        if (value != null && value.isOk()) {
                            String data = value.getData();
                            // org.json getString throws JSONException when a key is missing, which
                            // lands in the outer catch.
                            JSONObject obj = new JSONObject(data);
                            String code = value.getCode();
                            if (code.equalsIgnoreCase("1201")) {// 用户未登录
                                // The dialog's OK button opens the login screen; cancel only
                                // closes the dialog.
                                MessageDialog.show(getString(R.string.dlg_title), getString(R.string.nologin_to_pleaselogin), getString(R.string.common_logout), getString(R.string.common_cancel)).setOkButton(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        LoginAct.launch(activityContext);
                                        return false;
                                    }
                                });
                                return;
                            }
                            // A missing state or uid throws to the outer catch, which closes the
                            // progress dialog and skips everything below.
                            String state = obj.getString("state");
                            String uid = obj.getString("uid");
                            // Only a state equal to "0", ignoring case, stops here; a blank or any
                            // other value continues.
                            if (DateUtils2.hasNonBlankChar(state) && state.equalsIgnoreCase("0")) {
                                return;
                            }
                            // Inner try: a missing unlock_* key skips only the config upload, not
                            // the uid lookup that follows.
                            try {
                                String unlock_start = obj.getString("unlock_start");
                                String unlock_end = obj.getString("unlock_end");
                                String unlock_cnts = obj.getString("unlock_cnts");
                                // Every field starts from fixed defaults: an empty rental window,
                                // is_rent true and the other four flags false.
                                configBean = new ManageDataBean.ConfigBean();
                                configBean.setRent_start("");
                                configBean.setRent_end("");
                                configBean.setIs_rent(Boolean.TRUE);
                                configBean.setIs_scan_use(Boolean.FALSE);
                                configBean.setIs_gps(Boolean.FALSE);
                                configBean.setIs_hint(Boolean.FALSE);
                                configBean.setIs_login_log(Boolean.FALSE);
                                // The window is copied only when both ends are non-blank; with a
                                // non-blank start and a blank end, both stay "".
                                if (DateUtils2.hasNonBlankChar(unlock_start) && DateUtils2.hasNonBlankChar(unlock_end)) {
                                    configBean.setRent_start(unlock_start);
                                    configBean.setRent_end(unlock_end);
                                    // A count of "0" is left unset, while a blank or other count
                                    // is copied. No count is copied when the window is incomplete.
                                    if (!(DateUtils2.hasNonBlankChar(unlock_cnts) && unlock_cnts.equalsIgnoreCase("0"))) {
                                        configBean.setRent_cnts(unlock_cnts);
                                    }
                                }
                                // The upload needs a non-blank device name.
                                if (DateUtils2.hasNonBlankChar(deviceName) && configBean != null) {
                                    // fastjson turns the bean's properties into the JSON string
                                    // sent as configinfo.
                                    String configinfo = JSON.toJSONString(configBean);
                                    sendSmartlockUpgrade(deviceName, uid, configinfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String savedUid = PrefsUtil.getString("UID", "");
                            if (DateUtils2.hasNonBlankChar(savedUid)) {
                                boolean isAdmin = savedUid.equalsIgnoreCase(uid);
                            }
                        } else {
                            ResultHandler.showErrorToast(value);
                        }
                    } catch (Exception e) {
                        CustomProgressDialog.finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // toString gives the exception class name followed by its message.
                    Toast.makeText(IntellectManageAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {

                }
            });
    }

}
