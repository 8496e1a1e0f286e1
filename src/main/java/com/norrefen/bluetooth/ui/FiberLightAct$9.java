package com.norrefen.bluetooth.ui;

class FiberLightAct$9
    implements Runnable
{

    final  FiberLightAct activity;

    FiberLightAct$9(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

    @Override
    public void run()
    {

    }
}
