/*
 * Reuses the SaleEvaluateFragment screen unchanged and, once the superclass has built the view,
 * calls loadEvaluates with "2". It keeps the returned view in rootView2 and clears that reference
 * in onDestroyView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrefen.bluetooth.base.rxbus.Events;

public class ManageFragment extends SaleEvaluateFragment {
    private View rootView2;

    @Override
    public void onRxEvent(Object event) {
        boolean z = event instanceof Events.RefreshManageFragmentEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        loadEvaluates("2");
        return this.rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView2 = null;
    }
}
