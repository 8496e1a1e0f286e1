/*
 * Radio-group listener for the close-type choice. Timing plan, delay plan and manual each map to
 * their own byte-array literal, which is sent through the activity's sendBleMsg; all three
 * literals hold no bytes.
 */
package com.norrefen.bluetooth.ui;

import androidx.annotation.IdRes;
import android.widget.RadioGroup;

import com.norrefen.bluetooth.R;

class FiberLightAct$6
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final  FiberLightAct activity;

    FiberLightAct$6(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {

        byte[] cmd;
        switch (checkedId)
        {
            case R.id.rbCloseTypeTimingPlan:
                cmd = new byte[] {
                };
                break;

            case R.id.rbCloseTypeDelayPlan:
                cmd = new byte[] {
                };
                break;

            case R.id.rbCloseTypeManual:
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
