/*
 * Shows every file under a root path as one flat list and lets the user tick them. A background
 * walk collects the non-hidden, non-empty files, and the UI thread sorts them and fills items and
 * the adapter. Ticks update the static FileSelection map and totalSize shared with the folder
 * browser, and confirming returns RESULT_OK with no extras.
 */
package com.norrefen.fileselector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.fileselector.adapter.FileMyListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.FileItem;
import model.FileSelection;

import fileutil.FileComparator;
import app.util2.FileUtils;

public class FileMyActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private TextView selectedCountText;
    private ImageView backButton;
    private Button confirmButton; //确定按钮
    private TextView emptyView; //空视图
    private ListView listView; //列表显示
    private TextView selectedSizeText;
    private FileMyListAdapter adapter;
    private FileMyActivity activity = this;
    private List<FileItem> items = new ArrayList<FileItem>();
    private String rootPath;

    /**
     * The context is cast to Activity so it can start for a result; readRootPath reads the root
     * extra back.
     */
    public static void start(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, FileMyActivity.class);
        intent.putExtra("root", path);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Must run before initViews, since bindListeners starts the walk from rootPath.
     */
    private void readRootPath() {
        rootPath = getIntent().getStringExtra("root");
    }

    /**
     * 递归列出目录下的所有文件列表
     *
     */
    private List<File> listFilesRecursively(String path) {
        File file = new File(path);
        List<File> files = new ArrayList<File>();

        if(file.exists()) {
            if(!file.isDirectory()) {
                //忽略隐藏文件
                if(!file.getName().startsWith(".") && file.length() != 0) {
                    files.add(file);
                }
            }else {
                // listFiles returns null for a folder it can't read, and that folder is skipped.
                // Each child is recursed into and its results appended, so the list is depth-first
                // in listFiles order until it is sorted.
                File[] underlying = file.listFiles();
                if(underlying != null) {
                    for(File f : underlying) {
                        files.addAll(listFilesRecursively(f.getAbsolutePath()));
                    }
                }
            }
        }

        return files;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        loadItems();
        // The labels come from FileSelection rather than from items, so they can be set before the
        // background walk finishes.
        refreshSelectionText();
    }

    /**
     * 更新视图总容量信息
     */
    private void refreshSelectionText() {
        if(FileSelection.selectedFiles.size() != 0) {
            selectedCountText.setText("已选" + FileSelection.selectedFiles.size() + "个");
            selectedSizeText.setText("已选" + FileUtils.formatSize(FileSelection.totalSize));
        }else {
            selectedCountText.setText("我的文件");
            selectedSizeText.setText("");
        }
    }

    /**
     * 加载文件列表数据
     */
    private void loadItems() {
        // Items are built once, with no later refresh. The adapter and click listener are set only
        // when at least one file was found. The tree is walked off the UI thread.
        new Thread(() -> {
            List<File> files = listFilesRecursively(rootPath);
            runOnUiThread(() -> {
                // listFilesRecursively always returns a list, possibly empty, so no null check is
                // needed.
                if(files.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    Collections.sort(files, new FileComparator());
                    for(File f : files) {
                        FileItem item = new FileItem();
                        // Marks files already in FileSelection, for example ones ticked earlier in
                        // the folder browser.
                        if(FileSelection.selectedFiles.containsKey(f.getAbsolutePath())) {
                            item.selected = true;
                        }
                        item.file = f;
                        items.add(item);
                    }
                    adapter = new FileMyListAdapter(activity, items);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(this);
                }
            });
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readRootPath();
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.activity_file_my);
        backButton = findViewById(R.id.my_back_button);
        selectedCountText = findViewById(R.id.my_select_file_count);
        emptyView = findViewById(R.id.my_file_list_empty);
        listView = findViewById(R.id.my_file_list_view);
        selectedSizeText = findViewById(R.id.my_select_file_size);
        confirmButton = findViewById(R.id.my_confirm_select_file);
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        // Goes straight back to the caller, since the flat list has no levels to climb.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_back_button:
                onBackPressed();
                break;
            case R.id.my_confirm_select_file:
                Intent intent = new Intent();
                // The result carries no data; the selected files are read from FileSelection.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped row's check image is updated; the list itself is left as is.
        ImageView checkBox = view.findViewById(R.id.my_file_check_box);
        FileItem item = items.get(position);
        item.selected = !item.selected;
        if(item.selected) {
            checkBox.setImageResource(R.mipmap.checkbox_selected);
            FileSelection.selectedFiles.put(item.file.getAbsolutePath(), item.file);
            // totalSize grows and shrinks by File.length of the tapped file, so ticking and then
            // unticking a 4096-byte file returns it to its earlier value.
            FileSelection.totalSize += item.file.length();
        }else {
            checkBox.setImageResource(R.mipmap.checkbox_unselected);
            FileSelection.selectedFiles.remove(item.file.getAbsolutePath());
            FileSelection.totalSize -= item.file.length();
        }

        refreshSelectionText();
    }
}
