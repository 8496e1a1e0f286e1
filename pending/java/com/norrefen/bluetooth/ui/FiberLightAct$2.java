/*
 * Click listener that calls the owning activity's query() on any click, ignoring which view was
 * clicked.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class FiberLightAct$2 implements View.OnClickListener
{

	final  FiberLightAct activity;

    FiberLightAct$2(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

	@Override
	public void onClick(View v)
    {
		activity.query();
    }
}
