/*
 * Loads tutorial entries from the network and shows them twice: as a flat list, and as an
 * expandable list grouped by each entry's show code with every group expanded. onCreateView
 * inflates the layout, then initView finds the views, hooks flat-list clicks and starts
 * loadTutorials. The response is parsed into tutorials and handed to showTutorials. Clicks from
 * either list go to openTutorial, which picks the PDF viewer or the web view. The request differs
 * by build flavor, and one branch trims entries in legacy mode.
 */
package com.norrefen.bluetooth.newui.adapter;

import api.ApiClient;
import app.base.ui.BaseFragment;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;
import app.util2.ResultHandler;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.TutorialBean;
import com.norrefen.bluetooth.net.retrofit.TutorialApiService;
import com.norrefen.bluetooth.ui.PdfViewAct;
import com.norrefen.bluetooth.ui.StudyAct;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.bluetooth.ui.adapter.StudyGridItemAdapter;
import com.norrefen.bluetooth.ui.adapter.TutorialExpandableAdapter;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TutorialFragment extends BaseFragment {

    /**
     * Log tag; it holds StudyAct's simple name, not this class's.
     */
    private final String TAG = StudyAct.class.getSimpleName();
    private View rootView;
    private ExpandableListView expandableList;
    private ListView listView;
    private StudyGridItemAdapter gridAdapter;
    /**
     * Last parsed entries; the flat list's click handler indexes into it, and it is the same list
     * given to the flat adapter, so positions line up.
     */
    private List<TutorialBean> tutorials;
    private TutorialExpandableAdapter expandAdapter;

    private void showTutorials(List<TutorialBean> beans) {
        // The flat adapter is rebuilt on every call, even for null input, while the grouped list
        // is rebuilt only when beans is non-null.
        gridAdapter = new StudyGridItemAdapter(getActivity(), beans);
        listView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();

        ArrayList<Integer> showCodes = new ArrayList<>();
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {

            }
            // Groups entries by show code; e.g. codes 2, 1, 2 for entries a, b, c give {1: [b], 2:
            // [a, c]}.
            Map<Integer, List<TutorialBean>> hashMap = new HashMap<>();
            for (TutorialBean bean : beans) {
                groupByShowCode(hashMap, bean);
            }
            Log.e(TAG, "map:" + hashMap);


            // Group order follows the HashMap's iteration order, not the order entries arrived;
            // group i in the adapter is showCodes.get(i).
            for (Map.Entry<Integer, List<TutorialBean>> entry : hashMap.entrySet()) {
                showCodes.add(entry.getKey());
            }
            expandAdapter = new TutorialExpandableAdapter(getActivity(), showCodes, hashMap);
            // The adapter is set before expanding because expandGroup works on the groups the
            // adapter reports; true animates each expansion.
            expandableList.setAdapter(expandAdapter);
            for (int i = 0; i < showCodes.size(); i++) {
                expandableList.expandGroup(i, true);
            }
            expandAdapter.notifyDataSetChanged();
            // Child clicks deliver the bean itself, so the grouped list opens a tutorial without
            // indexing into tutorials.
            expandAdapter.setOnChildClickListener(new TutorialExpandableAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int groupPosition, int childPosition, TutorialBean bean) {
                    openTutorial(bean);
                }
            });
            try {
                // Scrolls back to the first row after the data is replaced; any failure is only
                // printed.
                expandableList.smoothScrollToPositionFromTop(0, 0);//滑动到顶部
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * All three branches send the same request: FeatureD passes "1" as the first argument, the
     * others pass "", and all pass the normalized current locale. Each shows progressDialog
     * through the loading transformer while it runs.
     */
    private void loadTutorials() {
        if (FlavorUtils.isFeatureD()) {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("1", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable3(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            try {
                                if (base != null && base.isOk()) {
                                    try {
                                        String data = base.getData();
                                        // data is a JSON object string whose "list" field holds an
                                        // array string, which fastjson parses into TutorialBean
                                        // objects; a parse failure is printed and the screen keeps
                                        // its previous content.
                                        String list = new JSONObject(data).getString("list");
                                        tutorials = JSON.parseArray(list, TutorialBean.class);
                                        showTutorials(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null or non-ok response goes to the error toast helper.
                                    ResultHandler.showErrorToast(base);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A network error is shown; whatever is already displayed stays.
                        @Override
                        public void onError(Throwable t) {
                            ResultHandler.showToast(t.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (FlavorUtils.isFeatureE()) {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable3(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            try {
                                if (base != null && base.isOk()) {
                                    try {
                                        String data = base.getData();
                                        String list = new JSONObject(data).getString("list");
                                        tutorials = JSON.parseArray(list, TutorialBean.class);
                                        showTutorials(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ResultHandler.showErrorToast(base);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            ResultHandler.showToast(t.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable3(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> base) {
                            try {
                                if (base != null && base.isOk()) {
                                    try {
                                        String data = base.getData();
                                        String list = new JSONObject(data).getString("list");
                                        tutorials = JSON.parseArray(list, TutorialBean.class);
                                        // Removing index 7 before 4 keeps index 4 pointing at the
                                        // original fifth entry: with 10 entries, originals 7 and 4
                                        // (zero-based) go, then the new last one, original 9,
                                        // leaving 7. With 7 or fewer entries remove(7) throws
                                        // first, and the catch leaves the list as parsed.
                                        if (FlavorUtils.isLegacyMode()) {
                                            try {
                                                tutorials.remove(7);
                                                tutorials.remove(4);
                                                tutorials.remove(tutorials.size() - 1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        showTutorials(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ResultHandler.showErrorToast(base);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            ResultHandler.showToast(t.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    private void initView() {
        TextView tvTitle = rootView.findViewById(R.id.tutorial_title);
        RelativeLayout rlHeader = rootView.findViewById(R.id.rl_header_root);
        FlavorUtils.hideBrandViews(getActivity(), rlHeader, tvTitle);
        expandableList = rootView.findViewById(R.id.expand_list);
        listView = rootView.findViewById(R.id.grid);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TutorialBean bean = tutorials.get(position);
                openTutorial(bean);
            }
        });
        // Loading starts only after both lists and the click handler exist, since the response
        // callback fills them.
        loadTutorials();
    }

    /**
     * Appends bean to its show code's list, creating the list on first use; beans keep their
     * arrival order within a group.
     */
    private static void groupByShowCode(Map<Integer, List<TutorialBean>> hashMap, TutorialBean bean) {
        int key = bean.getShow_code_type();
        if (hashMap.containsKey(key)) {
            List<TutorialBean> list = hashMap.get(key);
            list.add(bean);
        } else {
            List<TutorialBean> value = new ArrayList<>();
            value.add(bean);
            hashMap.put(key, value);
        }
    }

    /**
     * Type "3" (any case) treats content as a URL that may be wrapped like a JSON array. For
     * example, ["docs/a.pdf"] becomes docs/a.pdf and opens in the PDF viewer. A type-3 content
     * that is blank, before or after unwrapping (such as []), opens nothing. Other types pass
     * content to the web view unchanged.
     */
    private void openTutorial(TutorialBean bean) {
        String type = bean.getType();
        if (DateUtils2.hasNonBlankChar(type) && type.equalsIgnoreCase("3")) {
            String content = bean.getContent();
            if (DateUtils2.hasNonBlankChar(content)) {
                // Every quote and bracket is stripped anywhere in the string, not only at the
                // ends, so ["a","b"] becomes a,b.
                content = content.replace("\"", "");
                content = content.replace("[", "");
                content = content.replace("]", "");
                if (!DateUtils2.hasNonBlankChar(content)) {
                    return;
                }
                // Any ".pdf" substring counts, so a.pdf?v=2 also opens the PDF viewer; type-3
                // links without it go to the web view.
                if (content.contains(".pdf")) {
                    PdfViewAct.launch(getActivity(), bean.getTitle(), content);
                } else {
                    WebViewAct.start49(getActivity(), bean.getTitle(), content);
                }
            }

        } else {
            WebViewAct.start49(getActivity(), bean.getTitle(), bean.getContent());
        }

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
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads rootView, so it must be assigned before initView runs.
        rootView = inflater.inflate(R.layout.e_fragment_tutorial, container, false);
        initView();
        return rootView;
    }
}
