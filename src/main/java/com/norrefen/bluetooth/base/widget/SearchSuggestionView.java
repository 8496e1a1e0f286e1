/*
 * Search box with a list of suggestions below it. Each text change, when search is enabled and not
 * suppressed, picks a data source by searchType, loads or filters matches, and shows them through
 * refreshDatas. Types 1 to 3 query the server with the keyword. Type 4 filters a product
 * dictionary that is cached after the first fetch, and type 5 filters the fetched machine list.
 * Clicking a suggestion writes its text into the box, hides the list and posts an event chosen by
 * searchType, while the isChooseDone flag stops that text change from starting a new search. All
 * requests go into one CompositeDisposable, which is cleared before each server keyword query and
 * on detach.
 */
package com.norrefen.bluetooth.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrefen.bluetooth.R;

import com.norrefen.base.bean.City;
import com.norrefen.base.bean.SaleOrderDictBean;
import com.norrefen.base.bean.SaleSelectItemBean;
import com.norrefen.base.widget.EmptyMarkerA;
import com.norrefen.base.widget.EmptyMarkerB;
import com.norrefen.base.widget.SearchListView;
import com.norrefen.base.widget.StringCallback;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.MachineListNetResultBean;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.schedulers.Schedulers;
import api.ApiClient;
import prefs.PrefsUtil;
import app.network.LoadingTransformer;
import app.sale.net.SaleApi;
import app.util2.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Needs searchType (from setSearchType or the XML attribute) and teamId set before typing; type 0
 * never shows suggestions.
 */
public class SearchSuggestionView extends LinearLayout {

    private EditText et_search;
    private LinearLayout search_block;
    private SearchListView searchRecyclerView;

    /**
     * Stays null with the one-argument constructor, since only initAttrs reads attributes;
     * initView then keeps the EditText's own text size.
     */
    private Float textSizeSearch;// 搜索的文字大小
    private int textColorSearch;// 搜索的文字颜色
    private String textHintSearch;// 搜索的文字提示

    private int searchBlockHeight;// 搜索布局的高度
    private int searchBlockColor;// 搜索布局的颜色
    private boolean isEnableSearch;// 是否启用搜索


    private EmptyMarkerB SearchCallBack;// 返回按钮的点击回调


    private StringCallback mCallBack;//搜索确定按钮的点击回调
    private EmptyMarkerA searchInputChangeCallBack; //输入框字符改变的回调


    private Context context;
    private BaseRecyclerAdapter baseRecyclerAdapter;

    private String TAG = SearchSuggestionView.class.getSimpleName();
    private final CompositeDisposable rxBusDisposables = new CompositeDisposable();
    /**
     * Sent as teamId with every server query; empty until setTeamId is called.
     */
    private String teamId = "";
    /**
     * Selects the data source and the field shown per row: 1 phone, 2 company name, 3 address, 4
     * product name, 5 machine code; 0 shows no suggestions, and any other value takes the server
     * query path.
     */
    private int searchType = 0;

    /**
     * Products that matched the last keyword, built in the same order as the wrappers in
     * selectedSaleOrderDictBeans, so a clicked row position picks the matching product.
     */
    private ArrayList<SaleOrderDictBean> newDatas = new ArrayList<>();
    /**
     * Product dictionary cache: filled by the first type-4 fetch and then filtered locally, so
     * later keystrokes make no request.
     */
    private ArrayList<SaleOrderDictBean> saleOrderDictBeans = new ArrayList<>();
    /**
     * Every machine code from the last machine-list response, each wrapped in a SaleSelectItemBean
     * through after_sale_product_code.
     */
    private ArrayList<SaleSelectItemBean> machineDatas = new ArrayList<>();
    private ArrayList<SaleSelectItemBean> selectedMachineDatas = new ArrayList<>();//搜索到的机器列表
    private ArrayList<SaleSelectItemBean> newSaleOrderDict = new ArrayList<>();
    /**
     * For type 4 it holds wrappers built alongside newDatas; for types 1–3 it is the raw server
     * list, blank rows included, so its positions match the adapter rows.
     */
    private ArrayList<SaleSelectItemBean> selectedSaleOrderDictBeans = new ArrayList<>();//当前显示的搜索结果列表

    public SearchSuggestionView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before init, because initView applies them to the inflated
        // views.
        initAttrs(context, attrs);
        init();
    }

    public SearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs);
        init();
    }

    /**
     * Product search: uses the cached dictionary when it has entries, otherwise fetches it for
     * teamId and filters once it arrives. Keystrokes made before the first response each start
     * their own fetch; each response refills the cache and filters with its own keyword, so the
     * last response to arrive decides the list. A failed fetch leaves the cache empty, and the
     * next keystroke fetches again.
     */
    private void bill_customer_sale_order_dict_list(String kw) {

        if (saleOrderDictBeans != null && saleOrderDictBeans.size() > 0) {

            searAfterSale(kw);

        } else {

            HashMap<String, String> param = new HashMap<>();
            param.put("teamId", teamId);

            SaleApi.getInstance().listOrderDicts(param, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<JSONBaseArray<SaleOrderDictBean>>() {
                        @Override
                        public void onNext(JSONBaseArray<SaleOrderDictBean> base) {
                            try {
                                Log.e(TAG, "---base:" + base);

                                if (base != null) {
                                    if (base.getList() != null) {
                                        Log.e(TAG, "---base.size:" + base.getList().size());
                                        ArrayList<SaleOrderDictBean> saleOrderDictBeansBeforAdded = base.getList();
                                        // 添加新列表
                                        saleOrderDictBeans.clear();
                                        saleOrderDictBeans.addAll(saleOrderDictBeansBeforAdded);
                                        searAfterSale(kw);

                                    }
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

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered so that detaching or the next type 1–3 query can dispose
                            // it.
                            addDisposable(d);
                        }
                    });
        }


    }

    /**
     * Server search for types 1–3: asks for the first page of up to 50 items matching the keyword
     * in the field given by search_type, then shows the whole returned list.
     */
    private void bill_customer_sale_select_list(String kw) {
        // The customer id comes from preferences under "UID", with an empty string when none is
        // stored.
        String UID = PrefsUtil.getString("UID", "");
        HashMap<String, String> param = new HashMap<>();
        param.put("customer_id", UID);
        param.put("teamId", teamId);
        param.put("keyword", kw);
        param.put("search_type", searchType + "");//搜索类型: type：1 电话、2公司名，3地址,4产品，5机器码
        param.put("currentPage", "1");
        param.put("countOfPage", "50");

        // 先清空订阅队列
        clearRxDisposables();

        // Disposing earlier requests first means only the response for the latest keyword reaches
        // the list; this also cancels any pending product or machine fetch.
        SaleApi.getInstance().listSelectItems(param, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONBaseArray<SaleSelectItemBean>>() {
                    @Override
                    public void onNext(JSONBaseArray<SaleSelectItemBean> base) {
                        try {
                            Log.e(TAG, "---base:" + base);

                            if (base != null) {
                                if (base.getList() != null) {
                                    Log.e(TAG, "---base.size:" + base.getList().size());
                                    ArrayList<SaleSelectItemBean> saleOrderDictBeansBeforAdded = base.getList();
                                    // 清空上次搜到的数据
                                    newSaleOrderDict.clear();

                                    // The raw response becomes the adapter list, so rows whose
                                    // shown field is blank still appear, as empty text.
                                    selectedSaleOrderDictBeans.clear();
                                    selectedSaleOrderDictBeans.addAll(saleOrderDictBeansBeforAdded);
                                    //过滤空值
                                    ArrayList<Object> searchStringTips = new ArrayList<>();
                                    if (saleOrderDictBeansBeforAdded != null && saleOrderDictBeansBeforAdded.size() > 0) {
                                        for (int i = 0; i < saleOrderDictBeansBeforAdded.size(); i++) {

                                            SaleSelectItemBean saleSelectItemBean = saleOrderDictBeansBeforAdded.get(i);
                                            if (saleSelectItemBean != null) {

                                                String phone = saleSelectItemBean.getPhone();
                                                String company_name = saleSelectItemBean.getCompany_name();
                                                String consignee_addr = saleSelectItemBean.getConsignee_addr();

                                                if (searchType == 1) {
                                                    if (DateUtils2.hasNonBlankChar(phone)) {
                                                        searchStringTips.add(phone);
                                                    }
                                                } else if (searchType == 2) {
                                                    if (DateUtils2.hasNonBlankChar(company_name)) {
                                                        searchStringTips.add(company_name);

                                                    }
                                                } else if (searchType == 3) {
                                                    if (DateUtils2.hasNonBlankChar(consignee_addr)) {
                                                        searchStringTips.add(consignee_addr);
                                                        // newSaleOrderDict is only filled for type 3. The
                                                        // click handler checks it before building the address event.
                                                        newSaleOrderDict.add(saleSelectItemBean);

                                                    }

                                                }

                                            }
                                        }
                                    }

                                    searchStringTips.size();


                                    // Runs even for an empty response, which hides the list.
                                    refreshDatas(selectedSaleOrderDictBeans);


                                }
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

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });


    }

    private void deleteData() {
    }

    /**
     * Machine-code search: fetches all machine ids, wraps each one, then filters them by the
     * keyword. Because machineDatas is cleared first, the size check fails and every call fetches
     * the full list again.
     */
    private void fusion_machine_list(String kw) {
        machineDatas.clear();
        if (machineDatas != null && machineDatas.size() > 0) {
            searchMachineCode(kw);
        } else {

            MachineApiService machineApiService = ApiClient.create(MachineApiService.class);
            machineApiService.fusion_machine_list().compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<JSONBaseArray<MachineListNetResultBean>>>() {
                @Override
                public void onNext(JSONBase<JSONBaseArray<MachineListNetResultBean>> base) {
                    Log.e(TAG, ">>>base:" + base.toString());

                    ArrayList<MachineListNetResultBean> machineListNetBeans = base.getData().getList();
                    // Cleared again here because, with overlapping calls, the later response would
                    // otherwise append to the earlier one.
                    machineDatas.clear();
                    //获取机器列表成功，备份数据用来搜索机器码
                    if (machineListNetBeans != null) {
                        for (int i = 0; i < machineListNetBeans.size(); i++) {
                            MachineListNetResultBean machineListNetBean = machineListNetBeans.get(i);
                            if (machineListNetBean != null) {
                                String machine_id = machineListNetBean.getMachine_id();


                                SaleSelectItemBean bean = new SaleSelectItemBean();
                                // Only the machine id is kept; it is both the match field and the
                                // text shown for type 5.
                                bean.setAfter_sale_product_code(machine_id);
                                machineDatas.add(bean);

                            }
                        }
                    }
                    searchMachineCode(kw);

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, and the list keeps whatever it showed before.
                    Log.e(TAG, ">>>onError:" + e.toString());

                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
            });


        }

    }

    /**
     * initView must run first, because it inflates et_search, which both listeners need.
     */
    private void init() {
        initView();

        //监听文本输入框的输入事件(软键盘)
        et_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter fires once per press, on key down; the callback gets the raw text without
                // trimming.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCallBack != null) {
                        mCallBack.onResult(et_search.getText().toString());
                    }

                }
                // Returning false leaves the key to the EditText's default handling.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputTxt = et_search.getText().toString();

                // 避免自动填充和点击某项后的输入框改变回调
                if (!isChooseDone && isEnableSearch) {

                    // setText calls TextWatcher callbacks synchronously, so a flag set just before
                    // setText is still true when this check runs.
                    searchData(inputTxt);

                }
            }
        });
    }

    /**
     * Reads the Search_View attributes by index. When an attribute is absent its default applies:
     * 20sp text size converted to pixels, block height 150, search disabled, type 0.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.norrefen.bluetooth.R.styleable.Search_View);
        // getDimension returns pixels, so initView sets the size with COMPLEX_UNIT_PX and it is
        // not scaled twice.
        textSizeSearch = typedArray.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()));
        textColorSearch = typedArray.getColor(4, context.getResources().getColor(R.color.searchColorText));
        textHintSearch = typedArray.getString(5);
        // Read as a plain integer and used directly as the layout height in pixels, so 150 gives a
        // 150px bar.
        searchBlockHeight = typedArray.getInteger(1, 150);
        searchBlockColor = typedArray.getColor(0, context.getResources().getColor(R.color.searchColorDefault));
        // Only gates searching in afterTextChanged; unlike setEnableSearch, it does not disable
        // the EditText.
        isEnableSearch = typedArray.getBoolean(2, false);
        searchType = typedArray.getInt(3, 0);

        // A TypedArray must be recycled once it has been read.
        typedArray.recycle();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.search_suggestion_view, this);
        et_search = findViewById(R.id.et_search);
        // 无属性构造时未读取文字大小
        if (textSizeSearch != null) {
            et_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSearch);
        }
        // With the one-argument constructor these fields keep their Java defaults: color 0, hint
        // null, and block height 0.
        et_search.setTextColor(textColorSearch);
        et_search.setHint(textHintSearch);
        search_block = findViewById(R.id.search_block);
        // The cast holds only while search_block's params are LinearLayout.LayoutParams, as a
        // LinearLayout parent gives.
        LayoutParams RlLayoutParams = (LayoutParams) search_block.getLayoutParams();
        RlLayoutParams.height = searchBlockHeight;
        search_block.setBackgroundColor(searchBlockColor);
        search_block.setLayoutParams(RlLayoutParams);

        searchRecyclerView = findViewById(R.id.searchRecyclerView);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        searchRecyclerView.addItemDecoration(dividerItemDecoration);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                // Set before setText so that the text change below starts no new search;
                // setPostDelayed clears it again.
                isChooseDone = true;

                TextView textView = itemView.findViewById(R.id.txt);
                String txt = textView.getText().toString();
                textView.setText(txt);
                et_search.setText(txt);

                // 隐藏搜索建议
                baseRecyclerAdapter.refresh(new ArrayList<>());

                // position is the adapter row; for type 4 it indexes newDatas because
                // searAfterSale built that list and the shown wrappers in the same order.
                if (searchType == 4 && newDatas != null && newDatas.size() > 0) {
                    //产品，点击的是 SaleOrderDictBean 这个model
                    try {
                        SaleOrderDictBean saleOrderDictBean = newDatas.get(position);
                        Events.SaleServiceChooseProductEvent.sendEvent(saleOrderDictBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (searchType == 5 && selectedMachineDatas != null && selectedMachineDatas.size() > 0) {
                    //机器码，点击的是 SaleSelectItemBean 这个model
                    try {

                        // For type 5 the adapter shows selectedMachineDatas itself, so position
                        // indexes it directly.
                        SaleSelectItemBean saleOrderDictBean = selectedMachineDatas.get(position);
                        if (saleOrderDictBean != null) {

                            Events.SaleServiceChooseProductCodeEvent.sendEvent(saleOrderDictBean.getAfter_sale_product_code());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Types 1–3, and types 4 or 5 when their lists are empty, reach this branch
                    // and post the raw server item; for type 3 this happens before the address
                    // event below.
                    Events.SaleSelectItemBeanEvent.sendEvent(selectedSaleOrderDictBeans.get(position));


                }

                // Type 3 also posts a second event, with the same item's district name, address
                // and district code packed into a City.
                if (searchType == 3 && newSaleOrderDict != null && newSaleOrderDict.size() > 0) {
                    //地址，点击的是 SaleSelectItemBean 这个model
                    try {
                        // For type 3 the adapter list is selectedSaleOrderDictBeans, not
                        // newSaleOrderDict, so position is looked up there.
                        SaleSelectItemBean saleOrderDictBean = selectedSaleOrderDictBeans.get(position);
                        if (saleOrderDictBean != null) {
                            City city = new City();
                            city.setName(saleOrderDictBean.getConsignee_district_name());
                            city.setAddress(saleOrderDictBean.getConsignee_addr());
                            city.setD_code(saleOrderDictBean.getConsignee_district_code());
                            Events.SaleServiceAddrEvent.sendEvent(city);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                setPostDelayed();
            }
        };

        // Each row shows one field of its item, picked by the current searchType; the text is
        // reset first so that a recycled row never keeps an earlier value when the field is blank.
        baseRecyclerAdapter = new BaseRecyclerAdapter<SaleSelectItemBean>(new ArrayList<SaleSelectItemBean>(), R.layout.search_suggestion_textview, onItemClickListener) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") SaleSelectItemBean model, int position) {


                String phone = model.getPhone();
                String company_name = model.getCompany_name();
                String consignee_addr = model.getConsignee_addr();
                String consignee_district_code = model.getConsignee_district_code();
                String after_sale_product = model.getAfter_sale_product();

                String after_sale_product_code = model.getAfter_sale_product_code();
                holder.text(R.id.txt, "");


                if (searchType == 1) {

                    if (DateUtils2.hasNonBlankChar(phone)) {
                        holder.text(R.id.txt, "" + phone);
                    }

                } else if (searchType == 2) {

                    if (DateUtils2.hasNonBlankChar(company_name)) {
                        holder.text(R.id.txt, "" + company_name);
                    }


                } else if (searchType == 3) {
                    if (DateUtils2.hasNonBlankChar(consignee_addr)) {
                        holder.text(R.id.txt, "" + consignee_addr);
                    }


                } else if (searchType == 4) {
                    //产品
                    if (DateUtils2.hasNonBlankChar(after_sale_product)) {
                        holder.text(R.id.txt, "" + after_sale_product);
                    }


                } else if (searchType == 5) {
                    //机器码
                    if (DateUtils2.hasNonBlankChar(after_sale_product_code)) {
                        holder.text(R.id.txt, "" + after_sale_product_code);
                    }

                }
            }
        };

        searchRecyclerView.setAdapter(baseRecyclerAdapter);

    }

    /**
     * 按关键字过滤售后产品
     *
     * @param kw 关键字
     */
    private void searAfterSale(String kw) {

        // 清空上次搜到的数据
        newDatas.clear();
        ArrayList<String> saleDatas = new ArrayList<>();
        // With an empty cache nothing is refreshed, so the list keeps what it showed.
        if (saleOrderDictBeans != null && saleOrderDictBeans.size() > 0) {

            selectedSaleOrderDictBeans.clear();
            for (int i = 0; i < saleOrderDictBeans.size(); i++) {

                SaleOrderDictBean saleOrderDictBean = saleOrderDictBeans.get(i);
                if (saleOrderDictBean != null) {
                    if (DateUtils2.hasNonBlankChar(saleOrderDictBean.getName())) {
                        // The match is a case-sensitive substring test; for example, kw "Pump"
                        // against names "Pump A" and "Valve" yields one row, kept in newDatas and
                        // as a wrapper whose after_sale_product is "Pump A".
                        if (saleOrderDictBean.getName().contains(kw)) {
                            newDatas.add(saleOrderDictBean);
                            saleDatas.add(saleOrderDictBean.getName());

                            SaleSelectItemBean saleSelectItemBeanBefor = new SaleSelectItemBean();
                            saleSelectItemBeanBefor.setAfter_sale_product(saleOrderDictBean.getName());
                            selectedSaleOrderDictBeans.add(saleSelectItemBeanBefor);
                        }
                    }
                }
            }
            Log.e(TAG, "---newDatas.size:" + newDatas.size());
            // An empty match list hides the suggestions.
            refreshDatas(selectedSaleOrderDictBeans);
        }

    }

    /**
     * 显示搜索建议、隐藏搜索建议
     *
     * @param inputTxt 输入框文本
     */
    private void searchData(String inputTxt) {
        // Blank text, or type 0, only hides the list and makes no request.
        if (DateUtils2.isBlank(inputTxt)) {
            // 隐藏搜索建议
            refreshDatas(new ArrayList<>());
        } else {
            if (searchType == 0) {
                // 隐藏搜索建议
                refreshDatas(new ArrayList<>());
            } else {
                if (searchType == 4) {
                    //产品
                    bill_customer_sale_order_dict_list(inputTxt);
                } else if (searchType == 5) {
                    //机器码
                    fusion_machine_list(inputTxt);
                } else {
                    //电话、公司名，地址
                    bill_customer_sale_select_list(inputTxt);
                }

            }

        }
    }


    /**
     * Filters machineDatas by substring match on the machine code; selectedMachineDatas becomes
     * the adapter list, so click positions index it. With no machines loaded the adapter is left
     * untouched.
     */
    private void searchMachineCode(String inputTxt) {
        // 清空上次搜到的数据
        selectedMachineDatas.clear();
        ArrayList<String> searchedMachineDatas = new ArrayList<>();
        if (machineDatas != null && machineDatas.size() > 0) {

            for (int i = 0; i < machineDatas.size(); i++) {

                SaleSelectItemBean saleSelectItemBean = machineDatas.get(i);
                if (saleSelectItemBean != null) {
                    if (DateUtils2.hasNonBlankChar(saleSelectItemBean.getAfter_sale_product_code())) {
                        // For example, input "12" matches codes "A120" and "312" but not "A21".
                        if (saleSelectItemBean.getAfter_sale_product_code().contains(inputTxt)) {
                            searchedMachineDatas.add(saleSelectItemBean.getAfter_sale_product_code());
                            selectedMachineDatas.add(saleSelectItemBean);
                        }
                    }
                }
            }
            Log.e(TAG, "---searchedMachineDatas.size:" + selectedMachineDatas.size());
            refreshDatas(selectedMachineDatas);
        }

    }

    /**
     * True while a text change made by code is in progress; afterTextChanged skips searching while
     * it is set.
     */
    private boolean isChooseDone = false;

    private void setPostDelayed() {
        // The reset is posted rather than done at once; by then the synchronous callback from
        // setText has run, and any user edit inside the 100 ms is not searched either.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isChooseDone = false;
            }
        }, 100);
    }

    /**
     * Public so callers can tie their own subscriptions to this view; these are disposed together
     * with the rest on detach or before the next type 1–3 query.
     */
    public void addDisposable(Disposable d) {
        rxBusDisposables.add(d);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops responses from updating the views of a removed widget.
        clearRxDisposables();
    }

    /**
     * clear disposes every held subscription but leaves the container usable for new ones.
     */
    public void clearRxDisposables() {
        if (rxBusDisposables != null) {
            rxBusDisposables.clear();
        }

    }


    public EditText getEditText() {
        if (et_search != null) {
            return et_search;
        }
        return null;
    }

    /**
     * 刷新搜索列表数据
     *
     * @param data 要显示的搜索建议
     */
    public void refreshDatas(ArrayList<SaleSelectItemBean> data) {
        // Null or empty data hides the list; the adapter is refreshed either way.
        if (data != null && data.size() > 0) {
            searchRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // 当前没有可显示的搜索建议，隐藏搜索列表
            searchRecyclerView.setVisibility(View.GONE);
        }
        baseRecyclerAdapter.refresh(data);
    }

    /**
     * Unlike the XML attribute, this also enables or disables the EditText itself.
     */
    public void setEnableSearch(boolean enableSearch) {
        isEnableSearch = enableSearch;
        if (et_search != null) {
            et_search.setEnabled(enableSearch);
        }
    }

    public void setHint(String text) {
        if (et_search != null) {
            et_search.setHint(text);
        }
    }

    public void setOnClickBack(EmptyMarkerB ItemClickBack) {
        this.SearchCallBack = ItemClickBack;
    }

    // 设置对外的接口监听
    public void setOnClickSearch(StringCallback onClickSearch) {
        this.mCallBack = onClickSearch;
    }

    // 输入变化回调当前未启用，传入的回调不保存
    public void setSearchInputChangeCallBack(EmptyMarkerA searchInputChangeCallBack) {
    }

    /**
     * Takes effect on the next text change; the cached product and machine lists are kept.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * The product dictionary is fetched only once, so changing the team after that fetch does not
     * reload it.
     */
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Goes through the normal text-change path, so it starts a search when search is enabled.
     */
    public void setText(String text) {
        if (et_search != null) {
            et_search.setText(text);
        }
    }

    /**
     * 代码更改文本，但不触发搜索，动态加载后的 text 设置接口
     *
     * @param text 要设置到搜索框的文本
     */
    public void setTextNoSearch(String text) {
        if (et_search != null) {
            isChooseDone = true;

            et_search.setText(text);

            // 延迟恢复搜索，避免本次文本变化触发搜索
            setPostDelayed();
        }
    }
}
