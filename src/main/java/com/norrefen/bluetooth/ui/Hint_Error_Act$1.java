package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class Hint_Error_Act$1 implements Action1<Long>
{

    final Hint_Error_Act activity;

    Hint_Error_Act$1(Hint_Error_Act act)
    {
        activity = act;
    }

    @Override
    public void call(Long aLong)
    {
    }
}
