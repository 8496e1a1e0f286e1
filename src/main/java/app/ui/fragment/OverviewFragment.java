package app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import app.base.ui.BaseFragment;

/**
 * First tab of TaskTabsFragment: queries the device when the tab is shown and lists the fields of
 * the last reply.
 */
public class OverviewFragment extends BaseFragment {
    public static final String TAG = "OverviewFragment";
    private View rootView;
    private TextView responseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        responseView = rootView.findViewById(R.id.tv_overview_response);
        return rootView;
    }

    @Override
    protected void onLoadData() {
        try {
            if (getArguments() != null && getArguments().getBoolean("EXTRA_IS_AUTO_QUERY")) {
                sendQueryCommand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTabSelected() {
        Log.e(TAG, "onTabSelected");
        sendQueryCommand();
    }

    public void applyResponse(String message) {
        if (responseView == null || message == null) {
            return;
        }
        String[] parts = message.split(" ");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            builder.append(i).append(": ").append(parts[i]).append('\n');
        }
        responseView.setText(builder.toString());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onData(String data) {
        applyResponse(data);
    }
}
