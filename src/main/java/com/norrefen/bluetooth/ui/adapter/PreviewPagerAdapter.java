/*
 * Backs a ViewPager of full-size previews, one ImageView per PreviewViewInfo in a private list.
 * Each page loads the entry's URL, decoding encrypted paths through BaseFileUtils first. A tap on
 * a page records that view's on-screen rectangle into the preview entries. The page view itself is
 * the key object, so isViewFromObject compares by identity.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.bean.PreviewViewInfo;
import com.norrefen.bluetooth.utils.upload.BaseFileUtils;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;

public class PreviewPagerAdapter extends PagerAdapter {

    /**
     * A copy of the caller's list, so later changes to the caller's list are not seen.
     */
    private List<PreviewViewInfo> previews = new ArrayList<>();
    private Context context;


    public PreviewPagerAdapter(List<PreviewViewInfo> imgPaths, Context context) {
        previews.clear();
        previews.addAll(imgPaths);
        this.context = context;
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root of app_item_preview must be an ImageView, or this cast fails.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.app_item_preview, container, false);

        String path = previews.get(position).getUrl();
        // Encrypted paths are decoded and the returned path is loaded. Crop is off, so the whole
        // image shows.
        if (BaseFileUtils.isEncrypt(path)) {
            BaseFileUtils.getEncryptFileTime(path);
            String newPath = BaseFileUtils.decodeFile(path);
            ImageLoader2.newBuilder(container.getContext())
                    .load(newPath)
                    .crop(false)
                    .into(imageView);
        } else {
            ImageLoader2.newBuilder(container.getContext())
                    .load(path)
                    .crop(false)
                    .into(imageView);
        }
        // Stores the page index on the view under item_data_tag, so code holding only the view can
        // find its position.
        imageView.setTag(R.id.item_data_tag, position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBounds(v);
            }
        });
        // The same view is added and returned, so the identity check in isViewFromObject matches
        // it, and destroyItem can remove it by casting.
        container.addView(imageView);
        return imageView;
    }

    /**
     * Every entry, not only the tapped one, gets the same rectangle: the tapped view's visible
     * bounds in screen coordinates.
     */
    private void updateBounds(View view) {
        for (PreviewViewInfo info : previews) {
            Rect bounds = new Rect();
            view.getGlobalVisibleRect(bounds);
            info.setBounds(bounds);
        }
    }

}
