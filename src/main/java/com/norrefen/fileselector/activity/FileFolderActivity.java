/*
 * Browses one directory level at a time below a root path and lets the user tick files. Tapping a
 * folder moves currentPath down, and back moves it up until the root; each move reloads items in
 * place and redraws through the adapter. Ticks go into the static FileSelection map and totalSize,
 * so they survive navigation and are shared with other screens. Confirming only returns RESULT_OK
 * and leaves the caller to read FileSelection.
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
import com.norrefen.fileselector.adapter.FileFolderListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.FileItem;
import model.FileSelection;

import fileutil.FileComparator;
import fileutil.FileFilterImpl;
import app.util2.FileUtils;

public class FileFolderActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView selectedCountText;
    private ImageView backButton;
    private Button confirmButton;
    private TextView emptyView;
    private ListView listView;
    private TextView selectedSizeText;
    private TextView pathText;

    private FileFolderListAdapter listAdapter;
    private FileFolderActivity activity = this;
    private ArrayList<FileItem> items = new ArrayList<FileItem>();
    private String rootPath;
    private String currentPath;

    /**
     * The context must be an Activity because it is cast in order to start for a result. The path
     * goes in the root extra that onCreate reads.
     */
    public static void start(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, FileFolderActivity.class);
        intent.putExtra("root", path);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Runs after the views are found, since refreshList and refreshSelectionText write to
        // them.
        refreshList();
        refreshSelectionText();
    }

    /**
     * 重新加载当前路径下的文件数据
     */
    private void loadFiles() {
        // The adapter holds this same items list, so the list is cleared and refilled rather than
        // replaced.
        items.clear();
        List<File> files = listFilesIn(currentPath);
        if (files != null) {
            for (File f : files) {
                FileItem item = new FileItem();
                // Restores the tick from FileSelection, so a file chosen earlier stays marked
                // after leaving its folder and coming back.
                if(FileSelection.selectedFiles.containsKey(f.getAbsolutePath())) {
                    item.selected = true;
                }
                item.file = f;
                items.add(item);
            }
        }
    }

    /**
     * 列出某个目录下的文件
     */
    private List<File> listFilesIn(String path) {
        File file = new File(path);
        File[] files = null;

        if(file.exists()) {
            /////////////返回筛选后的文件
            files = file.listFiles(new FileFilterImpl());
        }

        // A missing path, or a folder with no entries that pass FileFilterImpl, returns null, and
        // loadFiles treats that as an empty list.
        if (files == null || files.length == 0) return null;
        List<File> fileList = Arrays.asList(files);
        // Arrays.asList is backed by the array, so sorting it in place with FileComparator sets
        // the display order.
        Collections.sort(fileList, new FileComparator());
        return fileList;
    }

    /**
     * 刷新文件列表
     */
    private void refreshList() {
        loadFiles();

        // The adapter is created on the first load only; later loads just notify it that the list
        // was refilled.
        if(listAdapter == null) {
            listAdapter = new FileFolderListAdapter(activity, items);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);
        }else {
            listAdapter.notifyDataSetChanged();
        }

        if (listAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        pathText.setText(currentPath);
    }

    /**
     * 刷新文件总容量信息
     */
    private void refreshSelectionText() {

        // With nothing selected, the label shows whether back will leave the screen (at the root)
        // or go up one level.
        if(FileSelection.selectedFiles.size() != 0) {
            selectedCountText.setText("已选" + FileSelection.selectedFiles.size() + "个");
            selectedSizeText.setText("已选" + FileUtils.formatSize(FileSelection.totalSize));
        }else {
            if(currentPath.equals(rootPath)) {
                selectedCountText.setText("全部文件");
            }else {
                selectedCountText.setText("返回上级");
            }
            selectedSizeText.setText("");
        }
    }

    public void initViews() {
        setContentView(R.layout.activity_file_folder);
        backButton = findViewById(R.id.title_back_button);
        selectedCountText = findViewById(R.id.select_file_count);
        pathText = findViewById(R.id.file_path_text);
        emptyView = findViewById(R.id.file_list_empty);
        listView = findViewById(R.id.file_list_view);
        selectedSizeText = findViewById(R.id.select_file_size);
        confirmButton = findViewById(R.id.confirm_select_file);
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        if(!currentPath.equals(rootPath)) {
            // Back climbs to the parent folder until currentPath equals rootPath, and then closes
            // the screen.
            currentPath = new File(currentPath).getParentFile().getAbsolutePath();
            refreshList();
        }else {
            super.onBackPressed();
        }
        refreshSelectionText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回按钮
            case R.id.title_back_button:
                onBackPressed();
                break;
            //点击确定按钮
            case R.id.confirm_select_file:
                Intent intent = new Intent();
                // No extras are attached; the chosen files stay in FileSelection for the caller to
                // read.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths must be set before initViews, because it leads to refreshList and
        // refreshSelectionText, which read them.
        rootPath = getIntent().getStringExtra("root");
        currentPath = rootPath;

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = items.get(position);
        if(item.file.isDirectory()) {
            currentPath = item.file.getAbsolutePath();
            refreshList();
        }else {
            item.selected = !item.selected;
            // Only the tapped row's check image is changed; the list is not reloaded.
            ImageView checkBox = view.findViewById(R.id.file_check_box);
            if(item.selected) {
                checkBox.setImageResource(R.mipmap.checkbox_selected);
                FileSelection.selectedFiles.put(item.file.getAbsolutePath(), item.file);
                // totalSize tracks bytes from File.length at the time of each tap. Ticking a
                // 2048-byte file and a 3072-byte file gives 5120, and unticking the first leaves
                // 3072.
                FileSelection.totalSize += item.file.length();
            }else {
                checkBox.setImageResource(R.mipmap.checkbox_unselected);
                FileSelection.selectedFiles.remove(item.file.getAbsolutePath());
                FileSelection.totalSize -= item.file.length();
            }
        }
        refreshSelectionText();
    }

}
