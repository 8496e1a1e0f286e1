/*
 * Lets the user pick a city, or a province when the "dataType" extra is 2, from a pinyin-ordered
 * list, by search, or by device location, and shows the current picks as tags. onCreate reads the
 * extras, then initView finds the views, and setupAdapters fills the lists, in that order because
 * each step uses what the one before set up. City data comes from CityStore when cached, otherwise
 * from SaleApi; province data always comes from SaleApi. The confirm button sends the first pick
 * as a SaleServiceAddrEvent. Selecting an item with a code also fetches its sub-levels into
 * CityPopup, and a pick there sends "parent child" as the event instead.
 */
package com.norrefen.bluetooth.ui.city;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.norrefen.base.bean.City;
import com.norrefen.base.bean.CitySingle;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.net.module.GPSLocationBean;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.city.adapter.CityListAdapter;
import com.norrefen.bluetooth.ui.city.adapter.ResultListAdapter;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.FlowLayout;
import com.norrefen.bluetooth.ui.widget.SideLetterBar;
import com.norrefen.bluetooth.ui.widget.TagFlowLayout;
import com.norrefen.bluetooth.ui.widget.adapter.TagAdapter;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import app.location.LocationCallback;
import app.location.LocationHelper;
import io.reactivex.schedulers.Schedulers;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import app.sale.net.SaleApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.export.CityStore;
import app.util2.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class CityPickerActivity extends BaseAppCompatAct implements View.OnClickListener {


    public static final String TAG = CityPickerActivity.class.getSimpleName();

    /**
     * 定位权限
     */
    public static final String LOCATION_PERMISSIONS[] = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private EditText searchEditText; // 搜索框
    private ImageView clearSearchButton; // 清除搜索结果按钮
    private ListView cityListView;
    private ViewGroup emptyResultView;
    private SideLetterBar sideLetterBar;

    /**
     * In city mode this is replaced by setupAdapters with the cached list; in province mode the
     * initial empty list is kept and refilled in place by loadProvinces.
     */
    private List<CitySingle> allCities = new ArrayList<>();          //所有的城市列表
    private List<CitySingle> subCities = new ArrayList<>();          //二级联动城市列表
    private List<CitySingle> hotCities = new ArrayList<>();          //热门城市列表
    private ListView searchResultListView;
    private CityListAdapter cityListAdapter;
    private ResultListAdapter resultAdapter;

    private TagFlowLayout tagFlowLayout;
    private TextView selectedCountText;
    private TextView maxCountText;


    private SelectedTagAdapter selectedTagAdapter;
    /**
     * Never empty once setupAdapters has run: when nothing is picked it holds one placeholder
     * whose name is getDefaultHint() and whose code is "". onCitySelected, updateSelectedCount and
     * the confirm button all read index 0 and rely on this.
     */
    private ArrayList<CitySingle> selectedCities = new ArrayList<>();
    /**
     * Comes from the "size" extra. With -1, onCitySelected never finds the size equal to the cap,
     * so picks are unlimited, and initView moves the tag layout into the list header.
     */
    private int maxSelectCount = 1;
    private int dataType = 1; //1 -> 地级市   2->省份

    /**
     * Must run after initView, because it attaches adapters and listeners to views found there.
     */
    private void setupAdapters() {

        // Seeds the placeholder so the tag row shows the hint and index 0 always exists.
        if (selectedCities.size() == 0)
            selectedCities.add(new CitySingle(getDefaultHint(), 0, "", ""));

        if (dataType == 1) {
            allCities = CityStore.listCities();
            if (allCities == null || allCities.size() == 0) {
                allCities = new ArrayList<>();
                loadAllCities();
            } else {
                // Hot cities are collected before sorting because collectHotCities takes only the
                // leading run of hot entries in stored order; a pinyin sort first would scatter
                // them.
                collectHotCities();
                // Pinyin must be filled before sorting since PinyinComparator reads it; a missing
                // pinyin makes that pair compare as equal.
                allCities = fillPinyin(allCities);
                Collections.sort(allCities, new PinyinComparator());
            }
        } else {
            // Provinces fill the empty list that allCities starts with; the stored cities are not read.
            loadProvinces();
        }


        if (dataType == 2) {
            // Province mode starts with empty lists; loadProvinces later hands the real data over
            // through myNotify.
            cityListAdapter = new CityListAdapter(this, new ArrayList<>(), new ArrayList<>(), true);
        } else {
            // The adapter receives the same list objects that loadAllCities clears and refills,
            // and myNotify passes them again when the request finishes.
            cityListAdapter = new CityListAdapter(this, allCities, hotCities, false);
        }
        cityListView.setAdapter(cityListAdapter);
        cityListAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CitySingle cityBean, int position) {
                onCitySelected(cityBean);
            }

            @Override
            public void onLocateClick() {

                // A location request is started on every tap, so a failed location can be tried
                // again.
                // 111: 定位中
                cityListAdapter.updateLocateState(CityListAdapter.LOCATING, null);
                // Passing null means no status text is updated; progress is shown only through the
                // adapter's locate state.
                locateUser(null);
            }
        });

        // Starts with no data; the search watcher supplies results through changeData.
        resultAdapter = new ResultListAdapter(this, null);
        searchResultListView.setAdapter(resultAdapter);

        selectedTagAdapter = new SelectedTagAdapter(selectedCities);
        tagFlowLayout.setAdapter(selectedTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (selectedCities.get(position).equals(getDefaultHint())) return false;


                // Tapping a picked tag removes it; if that empties the list, the placeholder is
                // put back so index 0 still exists.
                selectedCities.remove(position);
                if (selectedCities.size() == 0) {
                    selectedCities.add(new CitySingle(getDefaultHint(), 0, "", ""));
                }
                updateSelectedCount();
                selectedTagAdapter.notifyDataChanged();
                return false;
            }
        });

    }

    /**
     * Matches by code and removes only the first match, returning true so onCitySelected treats
     * the tap as a deselect. For example, with picks coded A and B, selecting A again leaves only
     * B.
     */
    private boolean removeSelected(CitySingle city) {
        for (int i = 0; i < selectedCities.size(); i++) {
            if (selectedCities.get(i).getCode().equals(city.getCode())) {
                selectedCities.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Converts each name to pinyin without tone marks and with no separator, writing it into the
     * same objects. The list is returned as-is, not copied. A name that fails to convert is logged
     * and keeps its previous pinyin value.
     */
    private List<CitySingle> fillPinyin(List<CitySingle> cityList) {
        for (int i = 0; i < cityList.size(); i++) {
            try {
                String pinyin = PinyinHelper.convertToPinyinString(cityList.get(i).getName(), "", PinyinFormat.WITHOUT_TONE);
                cityList.get(i).setPinyin(pinyin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }

    /**
     * Starts the screen with no extras, so it opens in city mode with a single-pick cap of 1.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CityPickerActivity.class);
        context.startActivity(intent);
    }

    private void initView() {


        // Confirm sends only the entry at index 0, even when several are picked.
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCities != null && selectedCities.size() > 0) {

                    CitySingle citySingle = selectedCities.get(0);

                    City city = new City();
                    city.setD_code(citySingle.getCode());
                    city.setName(citySingle.getName());

                    // The placeholder is sent with an empty name; its code is already "" from the
                    // placeholder itself.
                    if (citySingle.getName().equals(getDefaultHint()))
                        city.setName("");

                    // The located street address is attached only when the picked name equals the
                    // name reported by locateUser exactly; otherwise the address is cleared.
                    if (DateUtils2.hasNonBlankChar(citySingle.getName()) && citySingle.getName().equals(locatedCity))
                        city.setAddress(locatedAddress);
                    else
                        city.setAddress("");


                    Events.SaleServiceAddrEvent.sendEvent(city);

                    finish();
                }
            }
        });
        tagFlowLayout = findViewById(R.id.id_flowlayout);
        // The same cap is passed to the tag layout as well as being enforced in onCitySelected.
        tagFlowLayout.setMaxSelectCount(maxSelectCount);
        selectedCountText = findViewById(R.id.selected_count_text);
        maxCountText = findViewById(R.id.max_count_text);

        // Shows the cap as read from the intent, which is -1 in the unlimited case.
        maxCountText.setText(maxSelectCount + "");


        cityListView = findViewById(R.id.city_list_view);

        TextView tipTextView = findViewById(R.id.tip_text_view);
        sideLetterBar = findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tipTextView);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the first row under the touched letter, as located by the
                // adapter.
                final int position = cityListAdapter.getLetterPosition(letter);
                cityListView.setSelection(position);
            }
        });

        searchEditText = findViewById(com.norrefen.bluetooth.R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // These views are assigned further down in initView, but the watcher only runs on
                // later text changes, by which time they exist.
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearSearchButton.setVisibility(View.GONE);
                    emptyResultView.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.VISIBLE);

                    // CityStore is searched first. If it returns nothing, names in allCities are
                    // matched by plain substring, which also covers province mode, where allCities
                    // holds provinces loaded from the network.
                    List<CitySingle> searchCities = CityStore.searchCities(keyword);
                    if (searchCities == null || searchCities.size() <= 0) {
                        if (allCities != null && allCities.size() > 0) {
                            if (searchCities == null)
                                searchCities = new ArrayList<>();

                            for (int i = 0; i < allCities.size(); i++) {
                                CitySingle city = allCities.get(i);
                                if (city == null) continue;
                                String name = city.getName();
                                if (!DateUtils2.hasNonBlankChar(name)) continue;

                                if (name.contains(keyword)) {
                                    searchCities.add(city);
                                }
                            }
                            // Entries in allCities already have pinyin, so the fallback results
                            // only need sorting.
                            Collections.sort(searchCities, new PinyinComparator());
                        }

                    } else {
                        // Store results get pinyin before sorting because the comparator reads it.
                        searchCities = fillPinyin(searchCities);
                        Collections.sort(searchCities, new PinyinComparator());
                    }


                    // Adapter data is replaced only when there are matches; with none, the
                    // empty-result view is shown.
                    if (searchCities == null || searchCities.size() == 0) {
                        emptyResultView.setVisibility(View.VISIBLE);
                    } else {
                        emptyResultView.setVisibility(View.GONE);
                        resultAdapter.changeData(searchCities);
                    }
                }
            }
        });

        emptyResultView = findViewById(R.id.empty_result_view);

        searchResultListView = findViewById(R.id.result_list_view);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CitySingle city = resultAdapter.getItem(position);
                onCitySelected(city);
            }
        });

        clearSearchButton = findViewById(R.id.btn_clear_search);
        clearSearchButton.setOnClickListener(this);


        // In unlimited mode the tag layout and the cityRl view are taken out of their parent, and
        // the tag layout is re-added as a list header so it scrolls with the cities.
        if (maxSelectCount == -1) {
            ViewGroup actionBar = (ViewGroup) tagFlowLayout.getParent();
            View selectionDivider = findViewById(R.id.cityRl);
            View selectionView = tagFlowLayout;
            actionBar.removeView(selectionDivider);
            actionBar.removeView(selectionView);
            cityListView.addHeaderView(selectionView);
        }
    }


    // 用户选择某个城市,进行更新操作
    public void onCitySelected(CitySingle city) {

        // Drops the placeholder first so it is neither counted against the cap nor kept beside a
        // real pick.
        if (selectedCities.get(0).getName().equals(getDefaultHint()))
            selectedCities.remove(0);

        // Selection acts as a toggle. With a cap of 1 and pick A, choosing D gives [D]. With a cap
        // of 3 and picks [A, B, C], choosing D shows the limit toast, while choosing B leaves [A,
        // C]. If a deselect empties the list, the placeholder returns.
        if (removeSelected(city)) {
            if (selectedCities.size() == 0)
                selectedCities.add(new CitySingle(getDefaultHint(), 0, "", ""));
        } else {
            if (selectedCities.size() == maxSelectCount && maxSelectCount == 1) {
                selectedCities.clear();
                selectedCities.add(city);
            } else if (selectedCities.size() != maxSelectCount) {
                selectedCities.add(city);
            } else {
                Toast.makeText(this, "不能超过" + maxSelectCount + "个", Toast.LENGTH_SHORT).show();
            }
        }

        // Sub-levels are requested for every tap, including a deselect or a pick refused by the
        // cap; loadSubCities returns early only when the code is blank.
        loadSubCities(city);


        // The count text and both adapters are refreshed together so the list, the tags and the
        // counter stay in step.
        updateSelectedCount();
        cityListAdapter.notifyDataSetChanged();
        selectedTagAdapter.notifyDataChanged();
    }

    /**
     * The hint text also marks the placeholder entry: several places recognise it by comparing
     * names with this value, so changing it here changes that test everywhere.
     */
    public String getDefaultHint() {
        String defaultHint = "";
        if (dataType == 1) {
            defaultHint = "请选择城市";
        } else {
            defaultHint = "请选择省份";
        }
        return defaultHint;
    }

    /**
     * Fetches the children of the given code and shows them in CityPopup. For the codes listed
     * below, the first response is searched for the entries named "市辖区" and "县", and their
     * children are fetched and merged instead.
     */
    public void loadSubCities(CitySingle city) {

        String code = city.getCode();

        // The placeholder and any entry without a code stop here, so no request is made.
        if (DateUtils2.isBlank(code))
            return;

        SaleApi.getInstance().listCities(code, null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<JSONBaseArray<City>, Observable<JSONBaseArray<City>>>() {
                    @Override
                    public Observable<JSONBaseArray<City>> apply(JSONBaseArray<City> cityJSONBaseArray) {
                        try {
                            // 直辖市及港澳需合并“市辖区”和“县”两级的下级列表
                            if (DateUtils2.hasNonBlankChar(code) &&
                                    (code.equals("110000")
                                            || code.equals("120000")
                                            || code.equals("310000")
                                            || code.equals("500000")
                                            || code.equals("810000")
                                            || code.equals("820000"))
                            ) {

                                if (cityJSONBaseArray != null && cityJSONBaseArray.getList() != null) {
                                    // If either named entry is absent, its code stays empty and
                                    // that empty code is still requested.
                                    String districtCode = "";
                                    String counityCode = "";

                                    List<City> items = cityJSONBaseArray.getList();
                                    for (City item : items) {
                                        if (item != null) {
                                            String c_code = item.getD_code();
                                            String name = item.getName();
                                            if (DateUtils2.hasNonBlankChar(c_code) && DateUtils2.hasNonBlankChar(name)) {
                                                if (name.equals("市辖区")) {
                                                    // If a name appears more than once, the last
                                                    // matching entry wins.
                                                    districtCode = c_code;
                                                }
                                                if (name.equals("县")) {
                                                    counityCode = c_code;
                                                }
                                            }
                                        }
                                    }

                                    // zip waits for one response from each request and combines
                                    // them. The merged list has the "市辖区" children first, then the
                                    // "县" children.
                                    return Observable.zip(
                                            SaleApi.getInstance().listCities(districtCode, null),
                                            SaleApi.getInstance().listCities(counityCode, null),
                                            new BiFunction<JSONBaseArray<City>, JSONBaseArray<City>, JSONBaseArray<City>>() {

                                                @Override
                                                public JSONBaseArray<City> apply(JSONBaseArray<City> city1T, JSONBaseArray<City> city2T) throws Exception {

                                                    ArrayList<City> list1 = city1T.getList();
                                                    ArrayList<City> list2 = city2T.getList();

                                                    ArrayList<City> cityList = new ArrayList<>();
                                                    cityList.addAll(list1);
                                                    cityList.addAll(list2);
                                                    JSONBaseArray<City> array = new JSONBaseArray<>();
                                                    array.setList(cityList);

                                                    return array;
                                                }
                                            });


                                }
                            }


                        } catch (Exception e) {
                            // Any failure in the merge path falls through to returning the first
                            // response unchanged.
                            e.printStackTrace();

                        }

                        // Wrapping the response in fromCallable lets the plain path return the
                        // same Observable type as the merged path.
                        Callable<JSONBaseArray<City>> callable = () -> passThrough(cityJSONBaseArray);

                        return Observable.fromCallable(callable);


                    }

                    private JSONBaseArray<City> passThrough(JSONBaseArray<City> cityJSONBaseArray) throws Exception {
                        return cityJSONBaseArray;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<City>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base activity's addDisposable2; the
                        // same is done for every request in this class.
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<City> cityJSONBaseBase) {
                        try {
                            // The progress dialog is closed as soon as any response arrives,
                            // before the list is checked.
                            CustomProgressDialog.finish();
                            if (cityJSONBaseBase != null && cityJSONBaseBase.getList() != null) {
                                // subCities is reused across taps; each response clears it and
                                // refills it with entries built from name and code only.
                                subCities.clear();
                                List<CitySingle> citySingles = new ArrayList<>();
                                // An empty response still reaches createPopup with an empty list.
                                if (cityJSONBaseBase.getList().size() > 0) {
                                    for (int i = 0; i < cityJSONBaseBase.getList().size(); i++) {
                                        City item = cityJSONBaseBase.getList().get(i);
                                        citySingles.add(
                                                new CitySingle(
                                                        item.getName(),
                                                        0,
                                                        item.getD_code(),
                                                        ""));
                                    }
                                    subCities.addAll(citySingles);
                                }
                                // Sub-levels get pinyin but are not sorted, so they keep the
                                // server's order.
                                subCities = fillPinyin(subCities);

                                // A pick in the popup does not change selectedCities. It sends the
                                // sub-level's code with the name "parent child", so parent "A" and
                                // child "B" give "A B", then closes the screen.
                                CityPopup.getInstance().createPopup(CityPickerActivity.this, subCities, new CityPopup.OnCitySelectListener() {

                                    @Override
                                    public void onCitySelected(CitySingle subCity) {
                                        City city2 = new City();
                                        city2.setD_code(subCity.getCode());
                                        city2.setName(city.getName() + " " + subCity.getName());

                                        // The address test uses the parent's name, the tapped list
                                        // entry, not the sub-level name.
                                        if (DateUtils2.hasNonBlankChar(city.getName()) && city.getName().equals(locatedCity))
                                            city2.setAddress(locatedAddress);
                                        else
                                            city2.setAddress("");

                                        Events.SaleServiceAddrEvent.sendEvent(city2);
                                        finish();
                                    }



                                });
                            }
                        } catch (Exception e) {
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
     * Appends the leading run of entries with is_hot equal to 1 and stops at the first entry that
     * is not hot. It never clears hotCities, so it must run only once per loaded list; each of the
     * three callers runs it once.
     */
    public void collectHotCities() {
        for (int i = 0; i < allCities.size(); i++) {
            if (allCities.get(i).getIs_hot() == 1)
                hotCities.add(allCities.get(i));
            else
                break;
        }
    }

    /**
     * Loads the full city list from listHotCities into allCities in place, so the adapter built in
     * setupAdapters sees the same objects.
     */
    public void loadAllCities() {

        SaleApi.getInstance().listHotCities(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<CitySingle>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<CitySingle> cityJSONBaseBase) {

                        try {
                            Log.e(TAG, "---base:" + cityJSONBaseBase);
                            Log.e(TAG, "---base.size:" + cityJSONBaseBase.getList().size());


                            if (cityJSONBaseBase.getList() != null) {
                                allCities.clear();
                                allCities.addAll(cityJSONBaseBase.getList());
                                allCities = fillPinyin(allCities);

                                // Saved before sorting, so the cache keeps the server's order;
                                // that is the order collectHotCities scans when setupAdapters
                                // reads the cache back on a later opening.
                                CityStore.saveCities(allCities);

                                collectHotCities();
                                Collections.sort(allCities, new PinyinComparator());
                                // myNotify gives the adapter the refilled city list and the newly
                                // collected hot list.
                                cityListAdapter.myNotify(allCities, hotCities);

                            }
                        } catch (Exception e) {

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


    // 获取用户所在城市信息
    private String locatedCity;
    /**
     * Set by locateUser together with locatedCity. It is attached to an outgoing City only when
     * that City's name equals locatedCity.
     */
    private String locatedAddress;


    /**
     * Both callers pass null for the status view, so its text updates only matter to other
     * callers. Each call starts a new request; the result reaches the adapter as a success state
     * with the city name, or as a failure state when the city is blank.
     */
    public void locateUser(TextView statusView) {

        LocationHelper.getInstance().getLocation(this, new LocationCallback() {
            @Override
            public void onStart() {
                if (statusView != null) {
                    statusView.setText("正在定位");
                }
            }

            @Override
            public void onLocated(Gps gps) {
                try {

                    // The Gps object is converted to JSON and back into GPSLocationBean, so fields
                    // carry over only where their JSON names match.
                    String strJson = JSON.toJSONString(gps);
                    GPSLocationBean gpsLocationBean = JSON.parseObject(strJson, GPSLocationBean.class);

                    locatedAddress = gpsLocationBean.getDetail_address();

                    Log.e(TAG, "locationSddrs:" + locatedAddress);


                    locatedCity = gpsLocationBean.getCity();

                    // 666: 定位失败, 888: 定位成功
                    if (DateUtils2.isBlank(locatedCity)) {
                        // A blank city from an otherwise successful fix is shown as a failed
                        // location.
                        cityListAdapter.updateLocateState(CityListAdapter.FAILED, null);
                    } else {
                        if (cityListAdapter != null)
                            cityListAdapter.updateLocateState(CityListAdapter.SUCCESS, locatedCity);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Requests the top level with an empty code. In province mode this is the only data source,
     * because setupAdapters never reads CityStore there.
     */
    public void loadProvinces() {

        SaleApi.getInstance().listCities("", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<City>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBaseArray<City> cityJSONBaseBase) {


                        if (cityJSONBaseBase != null) {
                            try {
                                // allCities is cleared and refilled in place, so any earlier
                                // province list is replaced rather than extended.
                                allCities.clear();
                                List<CitySingle> citySingles = new ArrayList<>();
                                if (cityJSONBaseBase.getList().size() > 0) {
                                    for (int i = 0; i < cityJSONBaseBase.getList().size(); i++) {
                                        City city = cityJSONBaseBase.getList().get(i);
                                        citySingles.add(
                                                new CitySingle(
                                                        city.getName(),
                                                        0,
                                                        city.getD_code(),
                                                        ""));
                                    }
                                    allCities.addAll(citySingles);
                                }
                                allCities = fillPinyin(allCities);

                                collectHotCities();
                                Collections.sort(allCities, new PinyinComparator());
                                // The province-mode adapter was created with empty lists, so this
                                // call is what first fills it.
                                cityListAdapter.myNotify(allCities, hotCities);

                                CustomProgressDialog.finish();
                            } catch (Exception e) {

                                e.printStackTrace();

                            }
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

    public void updateSelectedCount() {
        // The hint entry on its own counts as no selection.
        if (selectedCities.size() > 0 && selectedCities.get(0).getName().equals(getDefaultHint())) {
            selectedCountText.setText("" + 0);
        } else {
            selectedCountText.setText(selectedCities.size() + "");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_clear_search:
                // Clearing the text also fires the watcher, which hides the same views; hiding
                // them here as well leaves the screen in the same state.
                searchEditText.setText("");
                clearSearchButton.setVisibility(View.GONE);
                emptyResultView.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                break;

            case R.id.back_btn:

                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);
        // Both extras must be read before initView, which uses maxSelectCount to set the cap and
        // decide the layout.
        dataType = getIntent().getIntExtra("dataType", 1);

        if (selectedCities == null)
            selectedCities = new ArrayList<>();
        maxSelectCount = getIntent().getIntExtra("size", maxSelectCount);
        initView();
        setupAdapters();

        // Location starts automatically only when permission was already granted; no permission
        // request is made here.
        if (EasyPermissions.hasPermissions(activityContext, LOCATION_PERMISSIONS)) {
            locateUser(null);
        }

        // In unlimited mode initView has already removed this view from the layout, so the lookup
        // can return null, hence the check.
        View view = findViewById(R.id.cityRl);
        if (view != null)
            view.setVisibility(View.GONE);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is static and the sub-level popup shared, so both are closed here in
        // case they are still open when the activity goes away.
        CustomProgressDialog.finish();
        CityPopup.getInstance().dismiss(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open sub-level popup and only finishes the screen when none is
        // showing. The key is consumed either way, including when the popup call throws.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (CityPopup.getInstance().isShowing()) {
                    CityPopup.getInstance().dismiss(this);
                } else {
                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Draws each entry of selectedCities, the placeholder included, as a TextView inflated from
     * flow_layout_tv. The adapter works on the list object itself, so notifyDataChanged after a
     * change shows it.
     */
    public class SelectedTagAdapter extends TagAdapter<CitySingle> {
        public SelectedTagAdapter(List<CitySingle> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CitySingle citySingle) {
            TextView tv = (TextView) LayoutInflater.from(CityPickerActivity.this)
                    .inflate(R.layout.flow_layout_tv, tagFlowLayout, false);
            tv.setText(citySingle.getName());
            return tv;
        }

        @Override
        public boolean setSelected(int position, CitySingle s) {

            return true;
        }


    }


    /**
     * Orders by the first pinyin letter only, so "shanghai" sorts after "beijing", while "beijing"
     * and "baoding" compare equal. Collections.sort is stable, so entries with the same initial
     * keep their previous order. A null or empty pinyin throws inside the try block and is treated
     * as equal.
     */
    private static class PinyinComparator implements Comparator<CitySingle> {
        @Override
        public int compare(CitySingle o1, CitySingle o2) {
            try {
                String pinyin1 = o1.getPinyin();
                String pinyin2 = o2.getPinyin();

                String substring1 = pinyin1.substring(0, 1);
                String substring2 = pinyin2.substring(0, 1);

                return substring1.compareTo(substring2);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return 0;

        }
    }

}
