/*
 * Lets the user pick a firmware file and shows the chosen paths. The choose button opens
 * FileHomeActivity at the external storage root, with request code 100 and result key "files". The
 * result goes to the host activity, not to this fragment, and reaches the page only when the
 * activity calls setFilePathText. The back arrow uses the Context from setContext, so that must be
 * set first. Device frames are not used here.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.base.BaseFragment;
import com.norrefen.fileselector.activity.FileHomeActivity;

/**
 * 固件升级页：选择固件文件。The picker answers IteamAct_Setting (request 100, extra "files"),
 * which hands the chosen paths to setFilePathText.
 */
public class Fiber_update_firmware extends BaseFragment {
    public static final String TAG = Fiber_update_firmware.class.getSimpleName();

    Context mContext;
    private TextView filePathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View inflate = inflater.inflate(R.layout.frag_update_firmware,
                container, false);
        // filePathView stays null until this line runs, and setFilePathText checks for that.
        filePathView = inflate.findViewById(R.id.tv_firmware_path);
        inflate.findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragBackToAct(mContext);
            }
        });
        inflate.findViewById(R.id.btn_choose_firmware).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is passed as the caller, so the activity, not this fragment,
                // receives the result for request 100.
                FileHomeActivity.start(getActivity(), Environment.getExternalStorageDirectory().getAbsolutePath(), 100, "files");
            }
        });
        return inflate;
    }

    public void setFilePathText(String paths) {
        Log.e(TAG, "setFilePathText: " + paths);
        // Paths that arrive before the view exists are logged and then dropped.
        if (filePathView != null) {
            filePathView.setText(paths);
        }
    }

    /**
     * This page shows no device data, so incoming frames are ignored.
     */
    @Override
    public void receivedMsg(String receivedData) {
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

    /**
     * Nothing is registered on this page, so there is nothing to release.
     */
    @Override
    public void release() {
    }
}
