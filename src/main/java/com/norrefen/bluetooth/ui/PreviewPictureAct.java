/*
 * Full-screen image previewer. Callers use startPreview to pass a list of path strings and a
 * starting index as extras. onCreate copies the paths, then setupAdapter wraps each one in a
 * PreviewViewInfo and gives the list to PreviewPagerAdapter on the ViewPager. The pager then jumps
 * to the requested index. viewPager must be looked up before setupAdapter runs, because
 * setupAdapter uses it directly.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norrefen.base.BaseActBase;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.PreviewViewInfo;
import com.norrefen.bluetooth.ui.adapter.PreviewPagerAdapter;

import java.util.ArrayList;

public class PreviewPictureAct extends BaseActBase {

    private ArrayList<String> picPaths = new ArrayList<>();
    private int position;
    private ArrayList<PreviewViewInfo> previewInfos = new ArrayList<>();
    private PreviewPagerAdapter adapter;


    private ViewPager viewPager;

    /**
     * 启动预览
     */
    public static void startPreview(Context context, ArrayList<String> datas, int position) {

        // The two extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, PreviewPictureAct.class);
        intent.putExtra("PIC_PATH_DATAS", datas);
        intent.putExtra("PIC_PATH_POSITION", position);
        context.startActivity(intent);
    }


    /**
     * Any exception, such as a null viewPager at setAdapter, is printed and swallowed.
     * previewInfos may already be filled by then.
     */
    private void setupAdapter() {
        try {
            for (int i = 0; i < picPaths.size(); i++) {
                previewInfos.add(new PreviewViewInfo(picPaths.get(i)));
            }

            adapter = new PreviewPagerAdapter(previewInfos, this);

            viewPager.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview_pic);

        try {
            ArrayList<String> temp = getIntent().getStringArrayListExtra("PIC_PATH_DATAS");
            // A missing or empty list leaves picPaths empty, so the adapter is built over zero
            // pages.
            if (temp != null && temp.size() > 0) {
                picPaths.clear();
                picPaths.addAll(temp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Defaults to the first page (0) when no index was passed.
            position = getIntent().getIntExtra("PIC_PATH_POSITION", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.viewPager);
        setupAdapter();

        try {
            if (viewPager != null)
                viewPager.setCurrentItem(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
