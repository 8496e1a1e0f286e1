/*
 * Shows a popup at the bottom of the screen that lists CitySingle items by pinyin and name over a
 * dimmed activity, and reports the tapped item to an OnCitySelectListener. One shared instance
 * holds the current PopupWindow, view and adapter. createPopup builds these and shows them, and
 * dismiss restores full window alpha and drops them. Every createPopup call builds a new view and
 * window, and the caller passes to both createPopup and dismiss the activity whose window is
 * dimmed.
 */
package com.norrefen.bluetooth.ui.city;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.base.bean.CitySingle;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.widget.recycleradapter.BaseRecyclerAdapter;
import com.norrefen.bluetooth.ui.widget.recycleradapter.SmartViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPopup {
    private static CityPopup instance = null;


    /**
     * Lazily creates the shared instance; the second null check inside the class lock keeps a
     * thread that waited on the lock from replacing an instance another thread has just made.
     */
    public static CityPopup getInstance() {
        if (instance == null) {
            synchronized (CityPopup.class) {   //同步锁
                if (instance == null) {
                    instance = new CityPopup();
                }
            }
        }
        return instance;
    }

    public StringBuilder tempBuilder;
    public StringBuilder searchBuilder;


    /**
     * Dims or restores the whole activity window by setting its alpha attribute; show uses 0.4 and
     * dismiss uses 1.
     */
    public void setBackgroundAlpha(float bgAlpha, Activity cx) {
        WindowManager.LayoutParams lp = cx.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        cx.getWindow().setAttributes(lp);
    }

    public void show(Activity cx) {
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.4f, cx);
    }

    /**
     * Alpha is restored only when a popup that is showing gets dismissed; its window, view and
     * adapter are then let go, so the shared instance holds no screen.
     */
    public void dismiss(Activity cx) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setBackgroundAlpha(1f, cx);
            popupWindow = null;
            popupView = null;
            cityAdapter = null;
        }
    }

    public boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public PopupWindow popupWindow;
    public View popupView;
    private BaseRecyclerAdapter cityAdapter;


    public void createPopup(Activity cx, List<CitySingle> cities, OnCitySelectListener sel) {

        // Fresh builders are made on every call and replace those of any earlier popup.
        tempBuilder = new StringBuilder();
        searchBuilder = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        LayoutInflater inflater = LayoutInflater.from(cx);
        popupView = inflater.inflate(R.layout.popup_pay_type, null);
        TextView closeBtn = popupView.findViewById(R.id.pupup_pay_type_close);
        final RecyclerView brv = popupView.findViewById(R.id.goods_property_rv);
        brv.setLayoutManager(new LinearLayoutManager(cx));
        brv.addItemDecoration(new DividerItemDecoration(cx, DividerItemDecoration.VERTICAL));
        brv.setItemAnimator(new DefaultItemAnimator());
        // The click handler reads cities at the clicked position, so the position indexes the same
        // list that the adapter displays.
        cityAdapter = new BaseRecyclerAdapter<CitySingle>(cities, R.layout.item_show_city, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CitySingle city = cities.get(i);
                if (sel != null) {
                    sel.onCitySelected(city);
                }
                // The listener runs before dismissal; dismiss then resets the alpha to 1 and drops
                // the window, view and adapter.
                if (popupWindow != null && popupWindow.isShowing()) {
                    dismiss(cx);
                    setBackgroundAlpha(1f, cx);
                }
            }
        }) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, CitySingle model, int position) {
                // A null model binds nothing; a binding error is printed and the row keeps the
                // text it had.
                if (model != null) {
                    try {
                        holder.text(R.id.item_show_city_word, model.getPinyin());
                        holder.text(R.id.item_show_city_name, model.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };


        brv.setAdapter(cityAdapter);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(cx);
                setBackgroundAlpha(1f, cx);
            }
        });

        // An older popup that is still showing is closed directly, without the alpha reset or
        // field clearing done in dismiss, before the window field is replaced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT: full width, with
        // height fitting the list.
        popupWindow = new PopupWindow(popupView, -1, -2);
        // Not focusable and not outside-touchable, so outside taps do not close it; the close
        // button and item clicks call dismiss.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        //设置可以点击
        popupWindow.setTouchable(true);

        popupWindow.setAnimationStyle(R.style.Animation_popupwindow);

        // popupWindow must be assigned before show, which uses it to display the view and dim the
        // window to 0.4.
        show(cx);
        setBackgroundAlpha(0.4f, cx);
    }


    /**
     * Callback for the tapped CitySingle, called before the popup is dismissed.
     */
    public interface OnCitySelectListener {
        void onCitySelected(CitySingle cs);
    }

}
