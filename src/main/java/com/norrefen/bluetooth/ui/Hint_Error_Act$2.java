package com.norrefen.bluetooth.ui;

import android.view.View;

class Hint_Error_Act$2 implements android.view.View.OnClickListener
{

    final Hint_Error_Act activity;

    Hint_Error_Act$2(Hint_Error_Act act)
    {
        activity = act;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
