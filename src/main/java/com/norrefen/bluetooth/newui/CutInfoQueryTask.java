package com.norrefen.bluetooth.newui;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import mainthread.AndroidScheduler;

import functions.Action1;

import rx.Observable;

import background.ComputationScheduler;

import app.util.ProtocolCodec;

/**
 * Second step of the post-connect queries, run 600 ms after connecting. It sends the cut-info
 * query and schedules DeviceInfoQueryTask 1200 ms later. It holds the activity until then.
 */
class CutInfoQueryTask implements Action1<Long> {
    final AutoKnifeMainAct act;
    final byte[] cutInfoCommand;
    final byte[] deviceInfoCommand;

    CutInfoQueryTask(AutoKnifeMainAct act, byte[] cutInfoCommand, byte[] deviceInfoCommand) {
        this.act = act;
        this.cutInfoCommand = cutInfoCommand;
        this.deviceInfoCommand = deviceInfoCommand;
    }

    @Override
    public void call(Long aLong) {
        Log.e(act.TAG, "-->查询切割信息： " + ProtocolCodec.toHexString(cutInfoCommand));
        act.sendData(cutInfoCommand);
        act.addSubscription(Observable.OOOOOOO0(1200L, TimeUnit.MILLISECONDS)
                .O0OOOOO(ComputationScheduler.get())
                .OO0OO(AndroidScheduler.mainThread())
                .OOOOO0O(new DeviceInfoQueryTask(this)));
    }
}
