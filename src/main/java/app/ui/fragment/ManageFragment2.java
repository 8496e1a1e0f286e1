/*
 * Reuses the parent fragment's view and loads its evaluations with the argument "1" each time the
 * view is created. The view reference is kept only between onCreateView and onDestroyView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrefen.bluetooth.base.rxbus.Events;

public class ManageFragment2 extends SaleEvaluateFragment {
    @Override
    public void onRxEvent(Object event) {
        if (event instanceof Events.RefreshManageFragmentEvent){
        }
    }
    private View contentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, so the parent's view already exists when the load starts.
        loadEvaluates("1");
        return contentView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }
}
