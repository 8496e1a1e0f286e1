/*
 * Starts the file selector. The caller's root path and result key arrive as extras, and the two
 * buttons open a folder browser or a flat file list at that root. A confirmed result from either
 * screen becomes this activity's result. The chosen paths are shared through
 * FileSelection.selectedFiles rather than through the returned intent. That selection is cleared
 * on create and again after the result is sent.
 */
package com.norrefen.fileselector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norrefen.bluetooth.R;

import org.json.JSONArray;

import model.FileSelection;

/**
 * Entry of the file selector: browse folder by folder or list all files below the "root" extra.
 * When a list screen confirms, the chosen paths are returned as a JSON array string under the
 * extra name given by the caller.
 */
public class FileHomeActivity extends Activity implements View.OnClickListener {

    /**
     * One request code serves both list screens, because a result from either is handled the same
     * way.
     */
    private static final int REQUEST_PICK = 1;

    private ImageView backButton;
    private Button folderButton;
    private Button myFilesButton;
    private String rootPath;
    private String resultKey;

    /**
     * context must be an Activity, since the result comes back through startActivityForResult with
     * requestCode.
     */
    public static void start(Context context, String path, int requestCode, String key) {
        Intent intent = new Intent(context, FileHomeActivity.class);
        intent.putExtra("root", path);
        intent.putExtra("key", key);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootPath = getIntent().getStringExtra("root");
        resultKey = getIntent().getStringExtra("key");
        // Each selector session starts with no paths left from an earlier one.
        FileSelection.clear();
        setContentView(R.layout.activity_file_home);
        backButton = findViewById(R.id.home_back_button);
        folderButton = findViewById(R.id.home_folder_button);
        myFilesButton = findViewById(R.id.home_my_files_button);
        backButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        myFilesButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_back_button:
                onBackPressed();
                break;
            case R.id.home_folder_button:
                FileFolderActivity.start(this, rootPath, REQUEST_PICK);
                break;
            case R.id.home_my_files_button:
                FileMyActivity.start(this, rootPath, REQUEST_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled list screen leaves this screen open and the selection unchanged.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            JSONArray array = new JSONArray();
            // The order of the keys in selectedFiles sets the array order. Each path appears once
            // because the paths are map keys.
            for (String path : FileSelection.selectedFiles.keySet()) {
                array.put(path);
            }
            Intent intent = new Intent();
            intent.putExtra(resultKey, array.toString());
            setResult(RESULT_OK, intent);
            FileSelection.clear();
            finish();
        }
    }
}
