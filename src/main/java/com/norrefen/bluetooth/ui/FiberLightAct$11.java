package com.norrefen.bluetooth.ui;

import android.view.View;

class FiberLightAct$11
    implements android.view.View.OnClickListener
{

    final  FiberLightAct activity;

    FiberLightAct$11(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

    @Override
    public void onClick(View v)
    {
    }
}
