/*
 * Handles the end of the bind HTTP request for FiberLightAct. It closes the progress dialog and
 * logs the request and outcome. It then shows a bind-result dialog and switches the bound/unbound
 * status views according to the response code.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

class FiberLightAct$10 extends ABSTaskListener
{

    final FiberLightAct activity;
    
    FiberLightAct$10(FiberLightAct act)
    {
        super();
        activity = act;
    }

    @Override
    public void onTaskFinished(HTTPRequest req, boolean isSuccess, String path, String localPath, String cacheExpiration, JSONBase<String> response)
    {
        CustomProgressDialog.finish();
        Log.e(FiberLightAct.TAG, "request: " + req);
        Log.e(FiberLightAct.TAG, "response: " + response);
        Log.e(FiberLightAct.TAG, "isok: " + isSuccess);

        // Only a response code of "0" (case ignored) counts as bound; isSuccess is only logged, so
        // the branch rests on the code alone.
        if (response.getCode().equalsIgnoreCase("0"))
        {
            activity.showBindDialog(R.string.bind_ok);
            
            // Each branch makes one status view visible and the other gone, so exactly one of the
            // pair is shown.
            activity.findViewById(R.id.Bind_yes_status).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.Bind_no_status).setVisibility(View.GONE);
        } else
        {
            activity.showBindDialog(R.string.bind_failed);

            activity.findViewById(R.id.Bind_yes_status).setVisibility(View.GONE);
            activity.findViewById(R.id.Bind_no_status).setVisibility(View.VISIBLE);
        }
    }
}
