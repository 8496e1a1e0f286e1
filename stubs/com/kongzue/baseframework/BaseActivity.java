// Stand-in for the activity base of kongzue BaseFramework (com.kongzue.baseframework, not served by
// any registry). Only the members app.base.BaseFragment calls: toast shows a toast, getParameter
// gives the page's parameters (the intent extras), runOnMain runs on the main thread.
package com.kongzue.baseframework;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.page.PageState;

public class BaseActivity extends AppCompatActivity {

    public void toast(Object obj) {
        Toast.makeText(this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
    }

    public PageState getParameter() {
        PageState state = new PageState();
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                state.put(key, extras.get(key));
            }
        }
        return state;
    }

    public void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
