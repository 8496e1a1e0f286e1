/*
 * Demo screen that opens the file home picker at external storage and shows the returned selection
 * as text.
 */
package com.norrefen.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity implements View.OnClickListener{

    private TextView resultText;
    private Button pickButton;
    private MainActivity activity = this;
    private final int requestCode = 100;//requestCode必须大于0

    private void bindListeners() {
        pickButton.setOnClickListener(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_main);
        resultText = findViewById(R.id.result_text);
        pickButton = findViewById(R.id.pick_button);
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the result code and this screen's request code must match before the files extra is
        // read.
        if(resultCode == RESULT_OK) {
            if(requestCode == this.requestCode) {//注意:requestcode,不是activity的RESULT_OK;这里的requestCode是定义的常量100
                try {
                    // The files extra is parsed as a JSON array and its items are joined with no
                    // separator; for ["/a.txt","/b.txt"] the text becomes /a.txt/b.txt.
                    JSONArray array = new JSONArray(data.getStringExtra("files"));
                    StringBuilder builder = new StringBuilder();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        builder.append(array.get(i));
                    }
                    resultText.setText(builder.toString());
                } catch (JSONException e) {
                    // A malformed extra is only logged, and the text keeps its earlier value.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_button:
                // Browsing starts at the external storage directory. The last argument is the same extra name
                // that onActivityResult reads.
                FileHomeActivity.start(activity, Environment.getExternalStorageDirectory().getAbsolutePath(), requestCode, "files");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews both sets the layout and binds the pick button, so it must come after
        // super.onCreate.
        initViews();
    }
}
