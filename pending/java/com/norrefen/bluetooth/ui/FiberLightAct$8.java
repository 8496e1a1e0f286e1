/*
 * Grid item listener that wraps a byte-array literal holding no bytes with
 * FrameCodec.appendCrcFrame and sends it; the clicked button and position are not used.
 */
package com.norrefen.bluetooth.ui;

import android.widget.RadioButton;

import app.util2.FrameCodec;
import com.norrefen.bluetooth.ui.adapter.BtnGridLightAdapter;

class FiberLightAct$8 implements BtnGridLightAdapter.MyOnItemClickListener
{
    final  FiberLightAct activity;

    FiberLightAct$8(FiberLightAct act)
    {

        this.activity = act;

    }

	@Override
	public void onItemClick(RadioButton button, int pos)
    {

        byte[] cmd_ = FrameCodec.appendCrcFrame(new byte[]{
        });
        activity.sendBleMsg(cmd_, activity);
    }
}
