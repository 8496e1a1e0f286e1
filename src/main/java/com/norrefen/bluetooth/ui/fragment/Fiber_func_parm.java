/*
 * Lists the fields of each function-parameter reply frame as numbered lines in one TextView.
 * onCreateView inflates the shared values layout and keeps its TextView. receivedMsg and
 * receivedMsgBle both replace that text in full, and frames arriving before the view exists are
 * dropped. The back arrow uses the Context stored by setContext, so setContext must be called
 * first. onDestroy and release both call clearRxBusDisposables.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseFragment;

/**
 * 功能参数页：显示设备上报的功能参数。 IteamAct_Setting forwards each reply frame to
 * receivedMsgBle; the page lists its fields. The page edits no value, so leaving it writes nothing.
 */
public class Fiber_func_parm extends BaseFragment {
    public static final String TAG = Fiber_func_parm.class.getSimpleName();

    Context mContext;
    private TextView valuesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        @SuppressLint("InflateParams") View inflate = inflater.inflate(R.layout.frag_device_values,
                container, false);
        // valuesView is null until this line runs, and receivedMsgBle returns early in that case.
        valuesView = inflate.findViewById(R.id.tv_device_values);
        inflate.findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragBackToAct(mContext);
            }
        });
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearRxBusDisposables();
    }

    /**
     * 蓝牙上报信息
     */
    public void receivedMsgBle(String receivedData) {
        Log.e(TAG, "receivedMsg: " + receivedData);
        // A missing view or a null frame leaves the display unchanged.
        if (valuesView == null || receivedData == null) {
            return;
        }
        // Splits the frame on single spaces. For example, "10 00 FF" shows as "0: 10", "1: 00" and
        // "2: FF". Repeated spaces produce empty numbered fields, and trailing empty fields are
        // discarded by split.
        String[] split = receivedData.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            builder.append(i).append(": ").append(split[i]).append('\n');
        }
        // The whole text is replaced, so only the latest frame is visible.
        valuesView.setText(builder.toString());
    }

    /**
     * Called by IteamAct_Setting when the page is left. The page edits no value, so nothing is
     * written to the device.
     */
    public void save() {
        Log.i(TAG, "save()");
    }

    @Override
    public void receivedMsg(String receivedData) {
        // The BaseFragment callback is routed through the same display path.
        receivedMsgBle(receivedData);
    }

    @Override
    public void connected() {
        Log.e(TAG, "connected()");
    }

    @Override
    public void disconnected() {
        Log.e(TAG, "disconnected()");
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void release() {
        clearRxBusDisposables();
    }
}
