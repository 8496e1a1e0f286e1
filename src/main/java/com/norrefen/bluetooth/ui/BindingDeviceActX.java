/*
 * Lists the user's bound devices page by page and also filters incoming hex frames delivered
 * through the Bluetooth base activity. Swipe-to-refresh resets to page 1 and load-more advances
 * the page. Both go through loadDeviceList, whose result handleDeviceList parses into the shared
 * devices list behind the adapter, with a mode code choosing whether to replace or append. The
 * page field is shared by these paths and is rolled back when a load-more request fails. A radio
 * group toggles one view's visibility, and the back key finishes the activity.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.net.retrofit.MachineApiService;
import com.norrefen.bluetooth.ui.adapter.BindingDeviceAdapter;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.netwok.model.JSONBase;

import app.loadmore.LoadMoreAdapter;
import app.network.LoadingTransformer;
import app.util2.FrameCodec;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import recycler.StateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import api.ApiClient;
import com.norrefen.bluetooth.R;

public class BindingDeviceActX extends BaseBLEActivity implements
        LoadMoreAdapter.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        BindingDeviceAdapter.BindingDeviceListener {
    private Context context;
    private BindingDeviceAdapter adapter;

    private RadioGroup radioGroup;
    private RadioButton firstRadio, secondRadio, thirdRadio;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Current page number: starts at 0, is set to 1 by onRefresh, is raised by onLoadMore and is
     * lowered again when a load-more request errors.
     */
    private int page = 0;

    private StateListener presenter;
    /**
     * Backing list shown by the adapter; refresh replaces its contents and load-more appends to
     * it, each followed by notifyDataSetChanged.
     */
    private List<BindingDevice> devices = new ArrayList<>();
    private String TAG5 = BindingDeviceActX.class.getSimpleName();

    @Override
    public void onData(String hex) {
        // Frames starting with this three-token prefix are dropped before any parsing.
        if (hex.startsWith("7E 7E 45")) {
            return;
        }
        // Input is a space-separated hex string with one token per byte, so a token's index equals
        // its byte offset.
        String[] hexArray = hex.split(" ");
        // Nine or more tokens are required, which also guarantees that indices 2 to 4 exist before
        // they are read.
        if (hexArray.length <= 8) return;
        // Only frames whose third byte equals 0x35 go on to length decoding.
        if (FrameCodec.hexToInt(hexArray[2]) != FrameCodec.hexToInt("35")) {
            return;
        }
        // bytes 3 and 4 hold the payload length, the payload starts at index 5
        String lengthHigh = hexArray[3];
        String lengthLow = hexArray[4];
        // The two length tokens are joined and decoded as one number; for example, if it decodes
        // to 10, the payload spans indices 5 to 14.
        int length = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(lengthHigh + lengthLow));
        int dataCrcStartIndex = 5;
        int dataCrcEndIndex = dataCrcStartIndex + length -1;
        // Rejects a negative length or a declared length that runs past the tokens received; with
        // length 10 the frame needs at least 15 tokens. A zero length passes and yields an empty
        // payload.
        if (length < 0 || dataCrcEndIndex >= hexArray.length) {
            return;
        }
        StringBuffer data_crc = new StringBuffer();
        // Concatenates the payload tokens without separators before the checked hex conversion.
        for (int i = dataCrcStartIndex; i <= dataCrcEndIndex; i++) {
            data_crc.append(hexArray[i]);
        }
        FrameCodec.hexToBytesChecked(data_crc.toString());
    }

    @Override
    public void onStart2() {
        showMessage(R.string.disconnected);
    }

    @Override
    public void onFinish() {
        showMessage(R.string.connected);
    }

    @Override
    public void onItemSwipe(int mPosition, SwipeLayout mAdapter) {

    }

    private void initView() {
        context = this;

        firstRadio = findViewById(2131297642);
        thirdRadio = findViewById(2131297644);
        secondRadio = findViewById(2131297643);


        radioGroup = findViewById(2131297639);
        // The listener only switches the visibility of the view handled below: the third radio
        // option shows it and the other two hide it.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Hidden at start; only choosing the third radio option makes it visible.
        findViewById(2131297370).setVisibility(View.GONE);
    }

    private void initData() {

    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch (i) {
                case 2131297642:
                    findViewById(2131297370).setVisibility(View.GONE);

                    break;
                case 2131297643:
                    findViewById(2131297370).setVisibility(View.GONE);

                    break;
                // Only this option shows the view; an id matching no case leaves it unchanged.
                case 2131297644:
                        findViewById(2131297370).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onClick(int position) {

    }

    public void onTestClick(View view) {
    }

    /**
     * Mode codes passed through loadDeviceList; handleDeviceList treats any code other than
     * CODE_REFRESH as load-more.
     */
    private static final int CODE_REFRESH = 2;
    private static final int CODE_LOAD_MORE = 3;

    /**
     * The request asks for page; page and coed are also passed through to handleDeviceList.
     */
    public void loadDeviceList(int page, int coed) {
        progressDialog.showLoadingView();
        progressDialog.showLoadingView();
        // The parameter page shadows the field, so the request uses the value passed in, while
        // onError reaches the field explicitly.
        ApiClient.create(MachineApiService.class)
                .user_machine_list(page)
                .compose(LoadingTransformer.createTransformer(progressDialog))
                .subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> result) {
                        try {
                            // Stops the refresh spinner before the result is handled, whether or
                            // not the response is OK.
                            refreshLayout.setRefreshing(false);
                            handleDeviceList(result.isOk(), result.getData(), page, coed, result.getMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            if (coed == CODE_LOAD_MORE) {
                                // Undoes the increment made in onLoadMore so the next load-more
                                // asks for the same page again; for example, a failed page 3
                                // leaves the field at 2.
                                BindingDeviceActX.this.page--;
                                presenter.setLoading(false);
                            }
                            // A refresh error leaves page as onRefresh set it and only stops the
                            // spinner.
                            refreshLayout.setRefreshing(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleDeviceList(boolean OK, String data, int page, int coed, String msg) {
        try {
            if (OK == true) {
                // The payload is a JSON object whose "list" field holds the device array, which
                // fastjson parses into BindingDevice items.
                JSONObject jsonObject = new JSONObject(data);
                List<BindingDevice> result = com.alibaba.fastjson.JSON.parseArray
                        (jsonObject.getString("list"), BindingDevice.class);

                if (coed == CODE_REFRESH) {
                    // An empty or null refresh result keeps the devices already shown instead of
                    // clearing them.
                    if (result != null && result.size() > 0) {
                        devices.clear();
                        devices.addAll(result);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }
                    // A page shorter than the threshold that DateUtils2.toInt gives for "20" (for
                    // example 15 items) is taken as the last one: the footer gets no listener and
                    // hasMore is cleared. A full page keeps this activity as the load-more
                    // listener.
                    if (result == null || result.size() < app.util2.DateUtils2.toInt("20", 0)) {
                        presenter.setLoadMoreView(true, null, 2131492980);
                        presenter.setHasMore(false);
                    } else {
                        presenter.setLoadMoreView(true, this, 2131492980);
                    }
                } else {
                    // An empty load-more page only stops the spinner and leaves the list and
                    // footer state as they are.
                    if (result.size() == 0) {
                        refreshLayout.setRefreshing(false);
                        return;
                    } else {
                        devices.addAll(result);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        // A short appended page ends paging by detaching the footer listener and
                        // clearing hasMore; a full page re-arms the footer and clears the loading
                        // flag.
                        if (result.size() < app.util2.DateUtils2.toInt("20", 0)) {
                            presenter.setLoading(false);
                            presenter.footer.setLoadMoreListener(null);
                            presenter.setHasMore(false);
                        } else {
                            presenter.setLoadMoreView(true, this, 2131492980);
                            presenter.setLoading(false);
                        }
                    }
                }
            } else {
                // A response that is not OK changes nothing but the spinner.
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            // Parse failures, including a missing "list" key, are logged and reset the loading
            // flag.
            e.printStackTrace();
            presenter.setLoading(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492937);
        initData();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press finishes the activity; true is returned for every
        // key, so all key presses are reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
        }
        return true;
    }

    public void unBinding(View view) {

    }

    @Override
    public void onLoadMore() {
        // onLoadStart runs even when the list is empty; in that case no request is made and page
        // is left unchanged.
        presenter.onLoadStart();
        if (devices.isEmpty()) return;
        page++;
        loadDeviceList(page, CODE_LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and re-enables paging before reloading.
        page = 1;
        presenter.setHasMore(true);
        reloadDeviceList();
    }

    public void reloadDeviceList() {
        loadDeviceList(page, CODE_REFRESH);
    }

    private void showMessage(int resID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
