/*
 * Reads the parameter field and rejects values outside -70..6. It encodes the sign, the whole part
 * and two fraction digits into a fixed frame, appends a CRC and sends the frame over BLE.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norrefen.bluetooth.R;
import app.util2.DateUtils2;
import com.norrefen.bluetooth.common.UIHelper;
import app.util2.FrameCodec;

class FiberLightAct$3 implements View.OnClickListener
{

	final  FiberLightAct activity;

    FiberLightAct$3(FiberLightAct act)
    {
        
        this.activity = act;
        
    }

	@Override
	public void onClick(View v)
    {

		String valueTemp_ = ((EditText) activity.findViewById(R.id.edittxt_setparam)).getText().toString();

		double valuetemp = DateUtils2.parseDouble(valueTemp_, Double.NaN);

		// Non-numeric text parses to NaN, which fails both bounds, so it gets the same toast as an
		// out-of-range value.
		if (valuetemp >= -70 && valuetemp <= 6)
        {

		} else
		{
			UIHelper.ToastMessage(activity.mContext, activity.getString(R.string.arg));
			return;
		}

        // The sign travels in its own byte (0 for zero or above, 1 below zero); the value bytes
        // carry magnitudes through Math.abs.
        byte unit_ = 0;
		if (valuetemp >= 0) {
			unit_ = 0;
		} else {
            unit_ = 1;
		}

		Log.e(FiberLightAct.TAG," >>>>>>>>> valueTemp_: " + valueTemp_);

		if (!valueTemp_.contains(".")) {
			// integer
            byte[] cmd_ = new byte[]{
                    (byte) 0x7E, (byte) 0x7E, (byte) 0xA5, (byte) 0x00, (byte) 0x03, (byte) unit_,
                    (byte) FrameCodec.intToByte(Math.abs(DateUtils2.toInt(valueTemp_, 0))),
                    (byte) 0x00
            };
            activity.sendBleMsg(FrameCodec.appendCrcFrame(cmd_), activity);
            return;
        }
		// Example: "-3.5" splits into "-3" and "5", and the fraction pads to "50", giving sign,
		// whole and fraction bytes 1, 3, 50.
		int index_xisu = valueTemp_.indexOf(".");

		String value1 = valueTemp_.substring(0, index_xisu);
		String value2 = valueTemp_.substring(index_xisu + 1, valueTemp_.length());

		// pad or cut the decimal part to two digits
		if (value2.length() == 1) {
			value2 = value2 + "0";
		} else if (value2.length() != 2){
			if (value2.length() >= 3) {
				// Extra fraction digits are cut, not rounded: "2.456" sends 45 as the fraction
				// byte.
				value2 = value2.substring(0, 2);
			}

		}

		Log.e(FiberLightAct.TAG," >>>>>>>>> value2: " + value2);
        byte[] cmd_ = new byte[]{
                (byte) 0x7E, (byte) 0x7E, (byte) 0xA5, (byte) 0x00, (byte) 0x03, (byte) unit_,
                (byte) FrameCodec.intToByte(Math.abs(DateUtils2.toInt(value1, 0))),
                FrameCodec.intToByte(Math.abs(DateUtils2.toInt(value2, 0)))
        };
        activity.sendBleMsg(FrameCodec.appendCrcFrame(cmd_), activity);
    }
}
