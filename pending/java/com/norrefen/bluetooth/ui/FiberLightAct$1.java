/*
 * Rx timer callback: on each tick it ignores the tick value and sends CMD.queryMachineNum through
 * the owning activity's sendBleMsg.
 */
package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.common.CMD;

import rx.functions.Action1;

class FiberLightAct$1 implements Action1<Long>
{

	final  FiberLightAct activity;

    FiberLightAct$1(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

	@Override
	public void call(Long arg0_)
    {
        byte[] cmd_ = CMD.queryMachineNum;   // 查询编号
		activity.sendBleMsg(cmd_, activity);
    }
}
