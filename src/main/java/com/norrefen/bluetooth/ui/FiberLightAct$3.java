package com.norrefen.bluetooth.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;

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

		double valuetemp = StringUtils.toDouble(valueTemp_, 0.0d);

		if (valuetemp >= -70 && valuetemp <= 6)
        {

		} else
		{
			UIHelper.ToastMessage(activity.mContext, activity.getString(R.string.arg));
			return;
		}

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
                    (byte) Utils.decimaToHex(Math.abs(StringUtils.toInt(valueTemp_, 0))),
                    (byte) 0x00
            };
            activity.sendBleMsg(Utils.crc16(cmd_), activity);
            return;
        }
		int index_xisu = valueTemp_.indexOf(".");

		String value1 = valueTemp_.substring(0, index_xisu);
		String value2 = valueTemp_.substring(index_xisu + 1, valueTemp_.length());

		// pad or cut the decimal part to two digits
		if (value2.length() == 1) {
			value2 = value2 + "0";
		} else if (value2.length() != 2){
			if (value2.length() >= 3) {
				value2 = value2.substring(0, 2);
			}

		}

		Log.e(FiberLightAct.TAG," >>>>>>>>> value2: " + value2);
        byte[] cmd_ = new byte[]{
                (byte) 0x7E, (byte) 0x7E, (byte) 0xA5, (byte) 0x00, (byte) 0x03, (byte) unit_,
                (byte) Utils.decimaToHex(Math.abs(StringUtils.toInt(value1, 0))),
                Utils.decimaToHex(Math.abs(StringUtils.toInt(value2, 0)))
        };
        activity.sendBleMsg(Utils.crc16(cmd_), activity);
    }
}
