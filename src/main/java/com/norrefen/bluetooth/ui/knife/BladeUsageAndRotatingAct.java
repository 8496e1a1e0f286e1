/*
 * Shows blade usage data from a BLE device: a value, a rotation count, an index shown one-based
 * and a 24-cell grid in which the cell at that index is highlighted. The activity registers itself
 * as the BleConnectionManager data callback, sends CRC-framed query frames through sendBytes, and
 * parses each reply in onData by the command byte of its space-separated hex text. One reply kind
 * triggers another query after 800 ms. Another checks a bit and either sends a cutter query or
 * shows a bottom dialog whose retry button sends requestStatus. A third fills the text views and
 * rebuilds the grid. Bus events track connection state and re-register the callback.
 */
package com.norrefen.bluetooth.ui.knife;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.rxbus.Events;
import com.norrefen.bluetooth.bean.ScaleBean;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.ui.widget.BottomDialogSlideEventLifecycleCallback;
import com.norrefen.bluetooth.ui.widget.MultipleStatusView;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;
import com.norrefen.bluetooth.base.widget.ZSRefreshFooter;
import com.norrefen.bluetooth.base.widget.ZSRefreshHeader;

import com.kongzue.dialogx.dialogs.BottomDialog;

import app.util.AppManager;

import app.util2.BleSender;
import app.util2.FlavorUtils;
import app.util2.DateUtils2;
import app.util2.FrameCodec;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BladeUsageAndRotatingAct extends BaseAppCompatAct implements DataCallback {

    private String logTag = BladeUsageAndRotatingAct.class.getSimpleName();
    private ArrayList<ScaleBean> scaleBeans = new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusView statusView;
    private BaseRecyclerAdapter adapter;


    /**
     * valueText, rotationText and indexText are written in onData; hintText is only looked up in
     * initView.
     */
    private TextView valueText, hintText, rotationText, indexText;

    /**
     * Static, so the last connection state from the bus is shared by all instances and outlives
     * the activity; only onBusEvent writes it.
     */
    public static boolean connected = false;

    private void initView() {
        valueText = findViewById(R.id.text_day_num);
        hintText = findViewById(R.id.text_rotate_count_num);
        rotationText = findViewById(R.id.text_rotate_count);
        indexText = findViewById(R.id.text_gear_count_num);

        // Re-sends the status query; the reply comes back asynchronously through onData, not here.
        findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryStatus();
            }
        });

        findViewById(R.id.btn_go51Ac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorrectionPointAct.start(BladeUsageAndRotatingAct.this);
            }
        });

        findViewById(R.id.text_msg_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm handler sends the requestStatus frame; cancelling sends nothing to
                // the device.
                FlavorUtils.showDialog(BladeUsageAndRotatingAct.this,
                        getString(R.string.global_title),
                        getString(R.string.rotate_count_reset_hint),
                        getString(R.string.global_confirm),
                        getString(R.string.global_cancel), true, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                requestStatus();
                                return false;
                            }
                        });
            }
        });

        statusView = findViewById(R.id.multiStatusView);
        // refreshLayout
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ZSRefreshHeader(activityContext));
        refreshLayout.setRefreshFooter(new ZSRefreshFooter(activityContext));

        // Refresh and load-more are both disabled, so gestures never reach the empty listeners
        // below; header and footer only set the layout's look.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        // Two columns, so the 24 cells built below form 12 rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);//2列

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position, long id) {

            }
        };

        int layoutResId = R.layout.knife_blade_rotate_count_item;
        adapter = new BaseRecyclerAdapter<ScaleBean>(scaleBeans, layoutResId, onItemClickListener) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") ScaleBean info, int position) {
                String number = info.getNumber();
                int index = info.getValue();
                boolean showIndexing = info.isChecked();
                DateUtils2.isBlank(number);

                holder.text(R.id.text, position + 1 + "");
                holder.text(R.id.text_value, index + "");

                TextView textView = (TextView) holder.findViewById(R.id.text_value);
                ImageView imageView = (ImageView) holder.findViewById(R.id.iv_indexing);

                if (showIndexing) {
                    textView.setTextColor(Color.RED);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(Color.DKGRAY);
                    imageView.setVisibility(View.GONE);
                }

            }
        };
        recyclerView.setAdapter(adapter);

        // Fills the grid with 24 default beans so every cell exists before the first reply; onData
        // rebuilds the list with the same count.
        scaleBeans.clear();
        for (int index = 0; index < 24; index++) {
            ScaleBean scaleBean1 = new ScaleBean();
            scaleBeans.add(scaleBean1);
        }

        adapter.refresh(scaleBeans);
    }


    /**
     * Passes the payload through FrameCodec.appendCrcFrame and hands the framed bytes to
     * sendBytes. Called on create, from btn_move, after a callback re-registration and 800 ms
     * after one kind of reply in onData.
     */
    private void queryStatus() {


        byte[] data = new byte[]{

        };

        data = FrameCodec.appendCrcFrame(data);

        sendBytes(data);

    }


    /**
     * Framed the same way as queryStatus with its own payload; sent after the reset confirmation
     * and 800 ms after the prompt dialog's retry button.
     */
    private void requestStatus() {

        byte[] data = new byte[]{

        };
        data = FrameCodec.appendCrcFrame(data);
        sendBytes(data);
    }


    public static void launch(Context activity) {
        Intent intent = new Intent(activity, BladeUsageAndRotatingAct.class);
        // App非Activity中跳转Activity的标记
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onBusEvent(Object object) {
        // Connection events only update the static connected flag. A setBLECallBackEvent whose
        // clazz equals this class's simple name makes this activity the BLE data callback again
        // and sends a fresh status query, so the reply reaches onData here. Other event types are
        // ignored.
        if (object instanceof Events.ConnecteStateEvent) {
            Events.ConnecteStateEvent stateEvent = (Events.ConnecteStateEvent) object;
            if (stateEvent != null) {
                connected = stateEvent.isSuccess();
            }
        } else if (object instanceof Events.setBLECallBackEvent) {
            Events.setBLECallBackEvent event = (Events.setBLECallBackEvent) object;
            if (event != null) {

                String clazz = event.clazz;
                if (DateUtils2.hasNonBlankChar(clazz)) {
                    if (clazz.equals(BladeUsageAndRotatingAct.class.getSimpleName())) {
                        BleConnectionManager.getInstance().setCallback(BladeUsageAndRotatingAct.this);
                        queryStatus();
                    }

                }

            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knife_blade_rotate_count_act);

        // The three views start hidden and become visible only when querySoftMode answers true;
        // both branches below must use the same three ids.
        findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        findViewById(2131296733).setVisibility(View.GONE);
        findViewById(R.id.rl_tips).setVisibility(View.GONE);

        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
            @Override
            public void onResult(boolean isNewMode) {
                if (isNewMode) {
                    findViewById(R.id.refreshLayout).setVisibility(View.VISIBLE);
                    findViewById(2131296733).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_tips).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.refreshLayout).setVisibility(View.GONE);
                    findViewById(2131296733).setVisibility(View.GONE);
                    findViewById(R.id.rl_tips).setVisibility(View.GONE);
                }
            }
        });


        // The callback is registered before the first queryStatus so its reply is delivered to
        // onData here.
        BleConnectionManager.getInstance().setCallback(this);


        // initView must come before queryStatus: onData writes the text views and the adapter, and
        // if a reply arrived before they existed the null access would be caught and printed,
        // leaving the screen unfilled.
        initView();

        queryStatus();

    }

    /**
     * Built lazily by showPromptDialog and reused on later calls; onDestroy dismisses it if
     * showing and clears the reference.
     */
    private BottomDialog dialog;

    /**
     * Dismisses a still-showing prompt so it is not left tied to the destroyed activity, then
     * drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShow()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Acts only when AppManager reports this activity on top, so a reply arriving while another
     * screen is in front shows nothing. The dialog is built once with cancel disabled; later calls
     * show it only if it isn't already showing, so repeated replies never stack dialogs. Any
     * exception is caught and printed.
     */
    private void showPromptDialog() {

        try {
            if (AppManager.getInstance().getTopActivity() instanceof BladeUsageAndRotatingAct) {

                if (dialog == null) {
                    dialog = new BottomDialog("", "", new OnBindView<BottomDialog>(R.layout.layout_cutter_error) {
                        @Override
                        public void onBind(BottomDialog dialog, View view) {

                            // Detaches the custom view from an earlier parent before binding,
                            // because a View can have only one parent and attaching it again would
                            // throw.
                            if (dialog.getCustomView() != null) {
                                ((ViewGroup) dialog.getCustomView().getParent()).removeView(dialog.getCustomView());
                            }

                            Button closeButton = view.findViewById(2131297307);
                            Button retryButton = view.findViewById(2131297725);

                            ImageView iv = view.findViewById(2131297049);

                            // Only the AI50 flavor replaces the image background; other flavors
                            // keep the layout's own image.
                            if (iv != null) {
                                if (FlavorUtils.isAi50()) {
                                    iv.setBackgroundResource(R.drawable.knife_gif1);
                                }
                            }


                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses first, then waits 800 ms on an io timer and sends
                                    // requestStatus on the main thread. The subscription goes to
                                    // addDisposable2, and timer errors are ignored.
                                    dialog.dismiss();

                                    Observable.timer(800, TimeUnit.MILLISECONDS)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Observer<Long>() {
                                                @Override
                                                public void onSubscribe(Disposable disposable) {
                                                    addDisposable2(disposable);
                                                }

                                                @Override
                                                public void onNext(Long aLong) {
                                                    requestStatus();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });

                                }
                            });
                        }
                    }).setDialogLifecycleCallback(new BottomDialogSlideEventLifecycleCallback<BottomDialog>() {
                        // Both overrides only log and then defer to the parent callback. With
                        // setCancelable(false), back press and outside taps do not close the
                        // dialog, so the close and retry buttons are the way out.
                        @Override
                        public boolean onSlideClose(BottomDialog dialog) {
                            Log.e(logTag, "#onSlideClose");
                            return super.onSlideClose(dialog);
                        }

                        @Override
                        public boolean onSlideTouchEvent(BottomDialog dialog, View v, MotionEvent event) {
                            Log.e(logTag, "#onSlideTouchEvent: action=" + event.getAction() + "" + event.getY());
                            return super.onSlideTouchEvent(dialog, v, event);
                        }
                    }).setCancelable(false);
                }

                if (!dialog.isShow()) {
                    dialog.show(this);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Framed like the other queries; sent from onData when the checked bit of a reply is 1.
     */
    private void sendCutterQuery() {
        byte[] data = new byte[]{
        };
        data = FrameCodec.appendCrcFrame(data);
        sendBytes(data);
    }

    /**
     * Holds the previous reply only for logging; onData overwrites it at the start of every call.
     */
    private String lastMsgData;

    /**
     * A reply is text of space-separated two-digit hex bytes. Tokens are indexed directly, so a
     * malformed or short frame throws inside the try and is printed instead of escaping the
     * callback.
     */
    @Override
    public void onData(String receivedMsg) {
        try {

            Log.e(logTag, "receivedMsg oldMsgData: " + lastMsgData);


            lastMsgData = receivedMsg;

            // a frame with this prefix carries its command byte at index 4 instead of 2
            String hasHead = "";
            boolean hasAddOne = false;
            // When the prefix matches, String.replace removes every occurrence of it, not just the
            // leading one, and hasAddOne switches which token holds the command byte.
            if (DateUtils2.hasNonBlankChar(receivedMsg) && receivedMsg.startsWith(hasHead)) {
                receivedMsg = receivedMsg.replace(hasHead, "");
                hasAddOne = true;
            }

            Log.e(logTag, "receivedMsg: " + receivedMsg);

            String[] tempDataArr = receivedMsg.split(" ");

            // The check counts characters, not tokens. For example, 9 two-digit tokens with single
            // spaces are 9*2+8 = 26 characters, the shortest reply accepted.
            if (receivedMsg.length() >= 26) {

                int commandIndex = FrameCodec.hexToInt(tempDataArr[2]);

                if (hasAddOne) {
                    commandIndex = FrameCodec.hexToInt(tempDataArr[4]);
                }


                if (commandIndex == FrameCodec.hexToInt("")) {
                    int state = FrameCodec.hexToInt("66");

                    // Token 5 holds the state byte. When it equals the value hexToInt gives for
                    // "66", the status is queried again after 800 ms; any other state does
                    // nothing.
                    int currState = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tempDataArr[5]));
                    if (currState == state) {
                        Observable.timer(800, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        addDisposable2(disposable);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        queryStatus();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                } else if (commandIndex == FrameCodec.hexToInt("35")) {
                    // bitAt reads bit 4 of token 5. A 1 sends the cutter query; anything else
                    // shows the prompt dialog, whose retry later sends requestStatus.
                    int cutterCapState = FrameCodec.bitAt(tempDataArr[5], 4);

                    Log.e(logTag, "cutterCapState:" + cutterCapState);

                    if (cutterCapState == 1) {
                        sendCutterQuery();
                    } else {
                        showPromptDialog();
                    }

                } else if (commandIndex == FrameCodec.hexToInt("")) {

                    // Tokens 5 to 8 and 9 to 12 are joined highest token first, so the frame
                    // carries these values low byte first. For example, tokens 5..8 of 0A 00 00 00
                    // become the string 0000000A before decoding.
                    String valueHexStr = tempDataArr[8] + tempDataArr[7] + tempDataArr[6] + tempDataArr[5];

                    int value = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(valueHexStr));


                    String rotationHexStr = tempDataArr[12] + tempDataArr[11] + tempDataArr[10] + tempDataArr[9];

                    int rotation = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(rotationHexStr));


                    // Token 13 is a zero-based index: indexText shows it plus one, and the grid
                    // bean at the same position is marked checked.
                    String indexHexStr = tempDataArr[13];

                    int index = FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(indexHexStr));

                    FrameCodec.bytesToDecimalInt(FrameCodec.hexStringToBytes(tempDataArr[14]));

                    valueText.setText(value + "");

                    rotationText.setText(getString(R.string.rotate_count) + " " + rotation);

                    indexText.setText((index + 1) + "");

                    int[] valueArr = new int[]{};

                    // The list is cleared and rebuilt with 24 new beans, exactly one checked when
                    // the index is below 24, then passed to adapter.refresh.
                    scaleBeans.clear();
                    for (int index1 = 0; index1 < 24; index1++) {
                        ScaleBean scaleBean = new ScaleBean(valueArr[index1], index1 == index);
                        scaleBeans.add(scaleBean);
                    }

                    adapter.refresh(scaleBeans);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
