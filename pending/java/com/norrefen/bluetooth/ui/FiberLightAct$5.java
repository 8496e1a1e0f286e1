/*
 * Switch listener that picks one byte-array literal for checked and another for unchecked, then
 * sends the chosen array through the activity's sendBleMsg; both literals hold no bytes.
 */
package com.norrefen.bluetooth.ui;

import android.widget.CompoundButton;

// 设置  开关
class FiberLightAct$5
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final  FiberLightAct activity;

    FiberLightAct$5(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        byte[] cmd;
        if (isChecked)
        {
            cmd = new byte[]{
            };
        }else {
            cmd = new byte[] {
            };
        }
        activity.sendBleMsg(cmd, activity);
    }
}
