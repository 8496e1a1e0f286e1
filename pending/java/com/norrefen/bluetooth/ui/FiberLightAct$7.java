/*
 * Radio-group listener for the open-type choice. Timing plan, delay plan and manual each map to
 * their own byte-array literal, which is sent through the activity's sendBleMsg; all three
 * literals hold no bytes.
 */
package com.norrefen.bluetooth.ui;

import androidx.annotation.IdRes;
import android.widget.RadioGroup;

import com.norrefen.bluetooth.R;

class FiberLightAct$7
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final  FiberLightAct activity;

    FiberLightAct$7(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {

        byte[] cmd;
        switch (checkedId)
        {
            case R.id.rbOpenTypeTimingPlan:
                cmd = new byte[] {
                };
                break;

            case R.id.rbOpenTypeDelayPlan:
                cmd = new byte[] {
                };
                break;

            case R.id.rbOpenTypeManual:
                cmd = new byte[] {
                };
                break;

            // Any other checked ID, including -1 when the group's selection is cleared, returns
            // without sending anything.
            default:
                return;
        }
        activity.sendBleMsg(cmd, activity);
    }
}
