/*
 * Click listener that passes an empty byte array to the activity's sendBleMsg on every click.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class FiberLightAct$4 implements View.OnClickListener
{

	final  FiberLightAct activity;

    FiberLightAct$4(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

	@Override
	public void onClick(View v)
    {
        byte[] cmd_ = new byte[]{
        };
        activity.sendBleMsg(cmd_, activity);
    }
}
