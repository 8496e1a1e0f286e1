/*
 * Lets the user pick a province, then a city, then a district from three lists fetched one level
 * at a time, and posts the pick as a City through Events.SaleServiceAddrEvent before finishing.
 * onCreate reads the extras, builds the views and starts loadProvinces. A click in each list
 * stores the chosen City and starts the next load, whose callback either fills the next list or
 * ends early with a pick. The three panes are toggled so one is visible at a time, and the confirm
 * buttons and tabs share one click listener. Each names list is kept index-aligned with its City
 * list, so one list position maps to both.
 */
package com.norrefen.bluetooth.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.base.BaseActBase;
import com.norrefen.base.bean.City;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.sale.net.SaleApi;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AddressChoose extends BaseActBase {

    /**
     * Tab labels act as a breadcrumb: after a city click, cityTab shows the province name and
     * districtTab shows the city name; clicking a tab switches panes.
     */
    private TextView provinceTab, cityTab, districtTab;
    private LinearLayout provincePane, cityPane, districtPane;
    /**
     * Shortcut buttons that post the province or city as the final pick; initView hides all three
     * when the "ishide" extra is true.
     */
    private TextView confirmProvinceButton, confirmProvinceAltButton, confirmCityButton;
    private ListView provinceListView, cityListView, districtListView;
    private ArrayAdapter<String> provinceAdapter, cityAdapter, districtAdapter;
    private TextView hintText;
    /**
     * Static, so the last names outlive this screen instance; selectedProvinceName is read back
     * when a city is clicked, to label cityTab.
     */
    private static String selectedProvinceName, selectedCityName;

    /**
     * Backing lists handed to the ArrayAdapters in initView; they are changed in place and then
     * notifyDataSetChanged is called, so the same list objects stay bound to the adapters.
     */
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private List<String> districtNames = new ArrayList<String>();

    /**
     * City lists from the last fetch at each level, index-aligned with the matching names list so
     * a click position picks the right City.
     */
    private List<City> provinces = null;
    private List<City> cities = null;
    private List<City> districts = null;
    private City selectedProvince, selectedCity;
    /**
     * Set from the "ishide" extra; when true, the confirm buttons are hidden and a district pick
     * posts the joined province, city and district name.
     */
    private boolean hideConfirm;

    /**
     * Wires the three lists as a chain: each click stores a selection and starts the load for the
     * next level.
     */
    private void setListeners() {
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Switches to the city pane and empties it before the fetch starts, so the cities
                // of a previously chosen province are not shown while the new list loads.
                provincePane.setVisibility(View.GONE);
                cityPane.setVisibility(View.VISIBLE);
                districtPane.setVisibility(View.GONE);
                cityNames.clear();
                cityAdapter.notifyDataSetChanged();

                String province = provinceNames.get(position);
                selectedProvinceName = province;
                provinceTab.setText(province);
                // provinces and provinceNames share indexes because loadProvinces fills
                // provinceNames from provinces in the same order.
                selectedProvince = provinces.get(position);
                selectedProvince.getD_code();
                loadCities();
                // The button text is "选择" followed by the province name, so the shortcut shows
                // which province it will post.
                confirmProvinceButton.setText("选择" + selectedProvince.getName());
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                LogUtils.d("position: " + position, "shi:" + cityNames);

                // Clears the district names without notifying the adapter; loadDistricts refills
                // the list and then calls notifyDataSetChanged.
                districtNames.clear();
                String city = cityNames.get(position);
                selectedCityName = city;
                cityTab.setText(selectedProvinceName);
                districtTab.setText(city);
                selectedCity = cities.get(position);
                selectedCity.getD_code();
                // Both shortcut buttons on the district step are relabelled here, because this is
                // the first point at which both a province and a city are known.
                confirmProvinceAltButton.setText("选择" + selectedProvince.getName());
                confirmCityButton.setText("选择" + selectedCity.getName());
                // loadDistricts decides the next step: it may post the city and finish at once, or
                // it may show the district pane.
                loadDistricts();

            }
        });

        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                LogUtils.d("position: " + position, "address3:" + districts);

                // An out-of-range position or a missing selection throws inside the try and is
                // only logged, so the screen stays open.
                try {
                    City addr = new City();
                    City newS = districts.get(position);
                    String shen = selectedProvince.getName();
                    String shi = selectedCity.getName();
                    Intent intent = new Intent();
                    intent.putExtra("p_code", newS.getD_code());
                    addr.setD_code(newS.getD_code());
                    // With hideConfirm true, the posted name joins the three names with no
                    // separator: province "P", city "C" and district "D" give "PCD". Otherwise
                    // only "D" is posted. In both cases the code is the district's.
                    if (hideConfirm) {
                        intent.putExtra("name", shen + shi + newS.getName());
                        addr.setName(shen + shi + newS.getName());
                    } else {
                        intent.putExtra("name", newS.getName());
                        addr.setName(newS.getName());
                    }
                    // The pick leaves this screen through this event; finish() then closes the
                    // screen.
                    Events.SaleServiceAddrEvent.sendEvent(addr);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("" + e.getMessage());
                }

            }
        });

    }

    /**
     * Must run after hideConfirm is read, because hideConfirm decides button visibility, and
     * before setListeners, which uses the list views found here.
     */
    private void initView() {
        confirmProvinceButton = findViewById(R.id.show_space_choose_province_txt1);
        confirmProvinceAltButton = findViewById(R.id.show_space_choose_province_txt);
        confirmCityButton = findViewById(R.id.show_space_choose_city_txt);

        confirmProvinceButton.setOnClickListener(confirmClickListener);
        confirmProvinceAltButton.setOnClickListener(confirmClickListener);
        confirmCityButton.setOnClickListener(confirmClickListener);

        provincePane = findViewById(R.id.show_space_province_ll);
        cityPane = findViewById(R.id.show_space_city_ll);
        districtPane = findViewById(R.id.show_space_district_ll);

        provincePane.setVisibility(View.VISIBLE);
        cityPane.setVisibility(View.GONE);
        districtPane.setVisibility(View.GONE);

        provinceTab = findViewById(R.id.show_space_choose_province_tab);
        cityTab = findViewById(R.id.show_space_choose_city_tab);
        districtTab = findViewById(R.id.show_space_choose_district_tab);

        hintText = findViewById(R.id.show_space_choose_province_hint);

        if (hideConfirm) {
            confirmProvinceButton.setVisibility(View.GONE);
            confirmProvinceAltButton.setVisibility(View.GONE);
            confirmCityButton.setVisibility(View.GONE);
        } else {
            confirmProvinceButton.setVisibility(View.VISIBLE);
            confirmProvinceAltButton.setVisibility(View.VISIBLE);
            confirmCityButton.setVisibility(View.VISIBLE);
        }

        // Each adapter wraps its names list directly, so changes to provinceNames, cityNames or
        // districtNames appear after notifyDataSetChanged, and adapter.clear() empties the list
        // itself.
        provinceAdapter = new ArrayAdapter<String>(this, R.layout.item_query_result, R.id.item_query_result_text, provinceNames);
        cityAdapter = new ArrayAdapter<String>(this, R.layout.item_query_result, R.id.item_query_result_text, cityNames);
        districtAdapter = new ArrayAdapter<String>(this, R.layout.item_query_result, R.id.item_query_result_text, districtNames);
        provinceListView = findViewById(R.id.show_space_province_listview);
        cityListView = findViewById(R.id.show_space_city_listview);
        districtListView = findViewById(R.id.show_space_district_listview);
        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);
        districtListView.setAdapter(districtAdapter);

        // The tabs reuse the confirm listener, which tells them apart by view id.
        provinceTab.setOnClickListener(confirmClickListener);
        cityTab.setOnClickListener(confirmClickListener);
        districtTab.setOnClickListener(confirmClickListener);
    }

    // "sencond" extra: 2 means the selection stops at the city level
    private int level = -1;

    /**
     * Fetches the children of selectedProvince on the io scheduler and handles the result on the
     * main thread; it returns at once if no province has been chosen.
     */
    public void loadCities() {

        if (selectedProvince == null) {
            return;
        }

        // The dialog is closed in onNext or in onError, whichever arrives.
        CustomProgressDialog.showNoListenerCancel(AddressChoose.this);

        String code = selectedProvince.getD_code();
        SaleApi api = SaleApi.getInstance();
        api.listCities(code, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<City>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBaseArray<City> mJSONBaseArray) {
                        try {
                            CustomProgressDialog.finish();
                            if (mJSONBaseArray != null && mJSONBaseArray.getList() != null) {
                                cities = mJSONBaseArray.getList();
                                cityNames.clear();
                                for (City city : cities) {
                                    cityNames.add(city.getName());
                                }
                                // A province with no cities is itself the final pick: its code and
                                // name are posted and the screen finishes, while the adapter calls
                                // below still run on the finishing screen.
                                if (cityNames.size() < 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("p_code", selectedProvince.getD_code());
                                    intent.putExtra("name", selectedProvince.getName());
                                    City addr = new City();
                                    addr.setD_code(selectedProvince.getD_code());
                                    addr.setName(selectedProvince.getName());
                                    Events.SaleServiceAddrEvent.sendEvent(addr);
                                    finish();
                                }
                                cityAdapter.notifyDataSetChanged();
                                // districtAdapter.clear() empties districtNames, so a district
                                // list from an earlier city does not stay behind a new city list.
                                districtAdapter.clear();
                                districtAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomProgressDialog.finish();
                        LogUtils.e("" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same listCities call as loadCities but with the selected city's code, then picks
     * one of three outcomes from the result size and level.
     */
    public void loadDistricts() {

        if (selectedCity == null) {
            return;
        }

        CustomProgressDialog.showNoListenerCancel(AddressChoose.this);

        String code = selectedCity.getD_code();
        SaleApi api = SaleApi.getInstance();
        api.listCities(code, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<City>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBaseArray<City> mJSONBaseArray) {
                        try {
                            CustomProgressDialog.finish();
                            if (mJSONBaseArray != null && mJSONBaseArray.getList() != null) {
                                districts = mJSONBaseArray.getList();
                                districtNames.clear();
                                for (City city : districts) {
                                    districtNames.add(city.getName());
                                }
                                districtAdapter.notifyDataSetChanged();
                                City addr = new City();
                                // No districts means the city is the final pick. The posted name
                                // is the city name alone when hideConfirm is true, or province
                                // plus city when it is false: "P" and "C" give "PC".
                                if (districtNames.size() < 1) {
                                    provincePane.setVisibility(View.GONE);
                                    cityPane.setVisibility(View.VISIBLE);
                                    districtPane.setVisibility(View.GONE);
                                    Intent intent = new Intent();
                                    intent.putExtra("p_code", selectedCity.getD_code());
                                    intent.putExtra("name", selectedProvince.getName() + selectedCity.getName());
                                    addr.setD_code(selectedCity.getD_code());
                                    addr.setName(selectedProvince.getName() + selectedCity.getName());
                                    if (hideConfirm) {
                                        intent.putExtra("name", selectedCity.getName());
                                        addr.setName(selectedCity.getName());
                                    } else {
                                        intent.putExtra("name", selectedProvince.getName() + selectedCity.getName());
                                        addr.setName(selectedProvince.getName() + selectedCity.getName());
                                    }
                                    Events.SaleServiceAddrEvent.sendEvent(addr);
                                    finish();
                                } else {
                                    // With level 2, province plus city is posted even though
                                    // districts exist, and the districts are never shown.
                                    if (level == 2) {
                                        Intent intent = new Intent();
                                        intent.putExtra("name", selectedProvince.getName() + selectedCity.getName());
                                        intent.putExtra("p_code", selectedCity.getD_code());
                                        addr.setName(selectedProvince.getName() + selectedCity.getName());
                                        addr.setD_code(selectedCity.getD_code());
                                        Events.SaleServiceAddrEvent.sendEvent(addr);
                                        finish();
                                    } else {
                                        // Otherwise the district pane is shown, and the user picks
                                        // from it in the district click handler.
                                        provincePane.setVisibility(View.GONE);
                                        cityPane.setVisibility(View.GONE);
                                        districtPane.setVisibility(View.VISIBLE);
                                        districtListView.setVisibility(View.VISIBLE);
                                        hintText.setText("请选择  县区/其他...");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomProgressDialog.finish();
                        LogUtils.e("" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs from onCreate; provinceNames is only appended to here, never cleared. Unlike the other
     * two loads, it passes a fixed code instead of a selected City's code.
     */
    public void loadProvinces() {
        CustomProgressDialog.showNoListenerCancel(AddressChoose.this);
        String code = "";
        SaleApi api = SaleApi.getInstance();
        api.listCities(code, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<City>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable2(disposable);
                    }

                    @Override
                    public void onNext(JSONBaseArray<City> mJSONBaseArray) {
                        try {
                            CustomProgressDialog.finish();
                            if (mJSONBaseArray != null && mJSONBaseArray.getList() != null) {
                                provinces = mJSONBaseArray.getList();
                                if (provinces == null) {
                                    return;
                                }
                                for (City city : provinces) {
                                    provinceNames.add(city.getName());
                                }
                                provinceAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomProgressDialog.finish();
                        LogUtils.e("" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shared by the three confirm buttons and the three tabs, which it tells apart by view id.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            City addr = new City();
            switch (v.getId()) {
                // Both province buttons post selectedProvince, so they rely on a province having
                // been clicked first.
                case R.id.show_space_choose_province_txt:
                case R.id.show_space_choose_province_txt1:
                    Intent intent = new Intent();
                    intent.putExtra("p_code", selectedProvince.getD_code());
                    intent.putExtra("name", selectedProvince.getName());
                    addr.setD_code(selectedProvince.getD_code());
                    addr.setName(selectedProvince.getName());
                    Events.SaleServiceAddrEvent.sendEvent(addr);
                    finish();
                    break;
                // Posts the city name alone, without the province name that loadDistricts and the
                // district click may put in front of it.
                case R.id.show_space_choose_city_txt:
                    Intent intent2 = new Intent();
                    intent2.putExtra("p_code", selectedCity.getD_code());
                    intent2.putExtra("name", selectedCity.getName());
                    addr.setD_code(selectedCity.getD_code());
                    addr.setName(selectedCity.getName());
                    Events.SaleServiceAddrEvent.sendEvent(addr);
                    finish();
                    break;

                case R.id.show_space_choose_province_tab:
                    provincePane.setVisibility(View.VISIBLE);
                    cityPane.setVisibility(View.GONE);
                    districtPane.setVisibility(View.GONE);
                    break;
                // After a city click this tab shows the province name, so tapping it goes back to
                // the province list.
                case R.id.show_space_choose_city_tab:
                    provincePane.setVisibility(View.VISIBLE);
                    cityPane.setVisibility(View.GONE);
                    districtPane.setVisibility(View.GONE);
                    break;

                // This tab shows the city name, so tapping it returns to the city list, which
                // still holds the current province's cities.
                case R.id.show_space_choose_district_tab:
                    provincePane.setVisibility(View.GONE);
                    cityPane.setVisibility(View.VISIBLE);
                    districtPane.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * The extras are read first because initView and the load callbacks depend on hideConfirm and
     * level.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresschoose);

        hideConfirm = getIntent().getBooleanExtra("ishide", false);
        // Missing extras default to false and -1, which keeps the confirm buttons visible and
        // allows the full three-level pick.
        level = getIntent().getIntExtra("sencond", -1);

        initView();
        setListeners();
        loadProvinces();
    }


}
