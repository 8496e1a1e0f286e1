/*
 * Shows a restart-hint dialog whose cancel and OK handlers both stop Ble_WatcherService before
 * closing. OK then decides where to go next: it walks the AppManager activity stack and, if there
 * is an entry before the last one, closes that entry and opens UpdateAct with a continue-upgrade
 * flag. Otherwise it hands off to FlavorUtils.openMainWithUpgrade. Any touch event that reaches
 * the activity itself closes it without stopping the service.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;

import app.util.AppManager;

import app.util2.FlavorUtils;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * 弹窗确认
 */
public class PopDialogActivity extends BaseAppCompatAct {

    private String className;
    private Context context;
    private boolean dialogShown = false;

    public PopDialogActivity() {
        className = PopDialogActivity.class.getSimpleName();
    }

    public void onCancelClick(View view) {
        stopService(new Intent(this, Ble_WatcherService.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_restart_hint_dialog);
        this.context = this;
    }

    /**
     * The loop counts from 1 and stops when the counter equals count - 1, so it picks the
     * second-to-last element in iteration order. With 3 entries it stops on the second. With 1
     * entry, count - 1 is 0, which the counter never reaches. When no match is found, activity
     * still ends up holding the last element, but hasPrevious stays false so that value is never
     * used.
     */
    public void onOkClick(View view) {
        stopService(new Intent(this, Ble_WatcherService.class));
        AbstractCollection<AppCompatActivity> activityStack = AppManager.getInstance().getActivityStack();
        AppCompatActivity activity = null;
        boolean hasPrevious = false;
        
        if (activityStack != null) {
            int count = activityStack.size();
            int current = 1;
            Iterator<AppCompatActivity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (current == count - 1) {
                    hasPrevious = true;
                    break;
                }
                current++;
            }
        }
        
        if (hasPrevious) {
            AppManager.getInstance().closeActivity(activity);
            
            Intent intent = new Intent(this, UpdateAct.class);
            intent.putExtra("extra_continue_upgrade", true);
            startActivity(intent);
        } else {
            FlavorUtils.openMainWithUpgrade(this);
        }
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch after finishing, so a tap outside the dialog's own
        // views dismisses it.
        finish();
        return true;
    }
}
