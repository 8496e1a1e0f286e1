/*
 * Fetches a list of tutorials from the tutorial service and shows it twice: as a flat list, and as
 * an expandable list grouped by each item's show code type. onCreate sets the layout and calls
 * initView, which wires the views and starts loadTutorialList. A successful response is parsed
 * into the shared tutorials field and passed to showTutorialList, which builds both adapters. A
 * click in either list reaches openTutorial, which opens a web page or a PDF viewer depending on
 * the item's type and content. The flat list's click handler reads tutorials by position, so that
 * field must hold the same list the flat adapter was built from.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.TutorialBean;
import com.norrefen.bluetooth.net.retrofit.TutorialApiService;
import com.norrefen.bluetooth.ui.adapter.StudyGridItemAdapter;
import com.norrefen.bluetooth.ui.adapter.TutorialExpandableAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import app.network.LoadingTransformer;
import app.util2.ResultHandler;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;

import api.ApiClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudyAct extends BaseAppCompatAct{

    private ListView tutorialListView;
    private ExpandableListView groupListView;

    /**
     * Null until the first successful response. It is replaced, not merged, on each load, and it
     * is indexed by the flat list's click position.
     */
    private List<TutorialBean> tutorials;

    private StudyGridItemAdapter gridAdapter;
    private TutorialExpandableAdapter groupAdapter;

    private final String TAG = StudyAct.class.getSimpleName();

    /**
     * Must run after setContentView, because every view is looked up by id. Loading starts only
     * after the click listener is attached.
     */
    private void initView() {
        FlavorUtils.hideStudyBrand(this);

        groupListView = findViewById(R.id.study_group_list);
        tutorialListView = findViewById(R.id.study_tutorial_list);
        tutorialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight to tutorials, because showTutorialList gives the grid
                // adapter that same list.
                TutorialBean tutorialObj = tutorials.get(position);
                openTutorial(tutorialObj);
            }
        });
        loadTutorialList();
    }

    /**
     * Builds the flat adapter first, even for a null list, so the flat list is always rebuilt.
     * Grouping, expansion and scrolling happen only for a non-null list.
     */
    private void showTutorialList(List<TutorialBean> tutorialList){
        gridAdapter = new StudyGridItemAdapter(this,tutorialList);
        tutorialListView.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();

        // On null, the expandable list keeps whatever adapter it had before.
        if(tutorialList==null)return;

        for(int ii=0; ii<tutorialList.size(); ii++) {

        }

        // tutorials grouped by their show_code_type
        Map<Integer,List<TutorialBean>> groupMap = new HashMap<>();

        // A plain loop, as List.forEach exists only from API 24.
        for(TutorialBean item : tutorialList) {
            // Items keep their arrival order inside each group, because addToGroup appends.
            addToGroup(groupMap, item);
        }

        Log.e(TAG, "map:" + groupMap);

        // Groups are listed in HashMap iteration order, which is not guaranteed to match the order
        // in which the types first appeared.
        ArrayList<Integer> groupNames = new ArrayList<Integer>();
        for(Map.Entry<Integer,List<TutorialBean>> entry: groupMap.entrySet()) {
            groupNames.add(entry.getKey());
        }

        groupAdapter = new TutorialExpandableAdapter(StudyAct.this, groupNames, groupMap);
        groupListView.setAdapter(groupAdapter);
        // Expands each group, with animation, so every child is visible without a tap.
        for(int ii=0; ii<groupNames.size(); ii++) {

            groupListView.expandGroup(ii,true);
        }
        groupAdapter.notifyDataSetChanged();

        // The listener is attached after setAdapter. Child clicks hand over the bean itself, so
        // they do not depend on the tutorials index.
        groupAdapter.setOnChildClickListener(new TutorialExpandableAdapter.OnChildClickListener() {

            @Override
            public void onChildClick(int groupIndex, int childIndex, TutorialBean outerTutorialObj) {

                openTutorial(outerTutorialObj);
            }
        });

        // Returns to the top after each rebuild. Any exception from scrolling is printed and
        // ignored.
        try {
            groupListView.smoothScrollToPositionFromTop(0, 0);
        } catch (Exception eor) {
            eor.printStackTrace();
        }
    }

    /**
     * All three branches make the same call with the current normalized locale and show the
     * progress dialog through LoadingTransformer. They differ only in the first argument ("1" for
     * feature D, empty otherwise) and in the index-based trimming of the last branch.
     */
    private void loadTutorialList() {
        if(FlavorUtils.isFeatureD()) {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("1", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Hands the subscription to the base class's addDisposable.
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> jsonBase) {
                            try {
                                // A null response or one that is not ok goes to
                                // ResultHandler.showErrorToast. Parse failures inside are only
                                // printed, so the lists keep their previous contents.
                                if(jsonBase!=null && jsonBase.isOk()) {
                                    try {
                                        String dataStr = jsonBase.getData();

                                        // The data is a JSON object string with a "list" field. A
                                        // missing field or bad JSON throws, which the inner catch
                                        // prints.
                                        JSONObject jo = new JSONObject(dataStr);
                                        String listStr = jo.getString("list");
                                        tutorials = com.alibaba.fastjson.JSON.parseArray(listStr, TutorialBean.class);
                                        showTutorialList(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    ResultHandler.showErrorToast(jsonBase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or stream errors show the throwable's text in a short toast.
                            // The lists are not cleared.
                            Toast.makeText(StudyAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        else if(FlavorUtils.isFeatureE()) {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> jsonBase) {
                            try {
                                if(jsonBase!=null && jsonBase.isOk()) {
                                    try {
                                        String dataStr = jsonBase.getData();

                                        JSONObject jo = new JSONObject(dataStr);
                                        String listStr = jo.getString("list");
                                        tutorials = com.alibaba.fastjson.JSON.parseArray(listStr, TutorialBean.class);
                                        showTutorialList(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    ResultHandler.showErrorToast(jsonBase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(StudyAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        else {
            ApiClient.create(TutorialApiService.class)
                    .tutorial_list("", "", FlavorUtils.normalizeCurrentLocale())
                    .compose(LoadingTransformer.createTransformer(progressDialog))
                    .subscribe(new Observer<JSONBase<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(JSONBase<String> jsonBase) {
                            try {
                                if(jsonBase!=null && jsonBase.isOk()) {
                                    try {
                                        String dataStr = jsonBase.getData();

                                        JSONObject jo = new JSONObject(dataStr);
                                        String listStr = jo.getString("list");
                                        tutorials = com.alibaba.fastjson.JSON.parseArray(listStr, TutorialBean.class);
                                        // Removal order matters: index 7 goes before index 4 so
                                        // that 4 still points at the original fifth item. Then the
                                        // current last item goes. With ten items a0 to a9, this
                                        // drops a7, a4 and a9 and leaves seven. With fewer than
                                        // eight items, remove(7) throws, nothing is removed, and
                                        // the full list is still shown.
                                        if(FlavorUtils.isLegacyMode()) {
                                            try {
                                                tutorials.remove(7);
                                                tutorials.remove(4);
                                                tutorials.remove(tutorials.size()-1);
                                            } catch (Exception eoo) {
                                                eoo.printStackTrace();
                                            }
                                        }

                                        showTutorialList(tutorials);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    ResultHandler.showErrorToast(jsonBase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(StudyAct.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Appends the item to the list for its show code type, creating that list on first sight. For
     * example, types 2, 1, 2 for items a, b, c give {2: [a, c], 1: [b]}.
     */
    private static void addToGroup(Map<Integer, List<TutorialBean>> groupMap, TutorialBean itemObj) {

        int out_i = itemObj.getShow_code_type();
        if(groupMap.containsKey(out_i)) {
            List<TutorialBean> list =  groupMap.get(out_i);
            list.add(itemObj);
        } else {
            List<TutorialBean> child = new ArrayList<>();
            child.add(itemObj);
            groupMap.put(out_i, child);
        }
    }

    /**
     * A blank type opens the web view with the raw content. Type "3", compared ignoring case,
     * treats the content as a link that may be wrapped in JSON array quotes. Any other type opens
     * the web view with the raw content.
     */
    private void openTutorial(TutorialBean tutorialObj) {

        String theType = tutorialObj.getType();
        if(!DateUtils2.hasNonBlankChar(theType)) {
            WebViewAct.start49(StudyAct.this, tutorialObj.getTitle(), tutorialObj.getContent());
        } else {
            if(theType.equalsIgnoreCase("3")) {
                String contentUrl = tutorialObj.getContent();
                // The blank check runs before and after stripping, so "[]" opens nothing.
                // For example, ["a/b.pdf"] becomes a/b.pdf and opens in PdfViewAct.
                // Type 3 with blank content opens nothing.
                if(DateUtils2.hasNonBlankChar(contentUrl)) {
                    // Removes every quote and bracket anywhere in the string, not only the ones at
                    // its ends.
                    contentUrl = contentUrl.replace("\"", "");
                    contentUrl = contentUrl.replace("[", "");
                    contentUrl = contentUrl.replace("]", "");
                    if(!DateUtils2.hasNonBlankChar(contentUrl))
                        return;
                    // Matches ".pdf" anywhere, so "x.pdf?p=1" also goes to the PDF viewer.
                    if(contentUrl.contains(".pdf"))
                        PdfViewAct.launch(this, tutorialObj.getTitle(), contentUrl);
                    else
                        WebViewAct.start49(StudyAct.this, tutorialObj.getTitle(), contentUrl);
                }
            } else {
                WebViewAct.start49(StudyAct.this, tutorialObj.getTitle(), tutorialObj.getContent());
            }
        }

    }

    /**
     * Starts this screen with no extras. All of its data comes from the network load.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StudyAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose view lookups depend on it.
        setContentView(R.layout.act_study);
        initView();
    }

}
