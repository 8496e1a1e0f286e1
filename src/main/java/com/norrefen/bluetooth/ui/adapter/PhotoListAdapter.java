/*
 * Shows a grid of selected photo paths from a private list. When the add button is enabled, a
 * trailing blank entry is shown as an add tile. Encrypted paths are decoded through BaseFileUtils
 * before loading, and other paths go to ImageLoader2 as they are. Taps on a photo, on its delete
 * button and on the add tile go to three optional listeners by position. setPaths is where the add
 * tile is appended, and getItemViewType recognises it.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.utils.upload.BaseFileUtils;

import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    private static final String TAG = "OOOO0";
    /**
     * Final and owned by the adapter; callers' lists are copied in, never kept.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemRemoveListener removeListener;
    private OnImageClickListener imageClickListener;
    private OnAddClickListener addClickListener;
    private boolean showAddButton = true;
    /**
     * Stays 0 until setMaxCount is called, so at first any non-empty list gets an add tile.
     */
    private int maxCount;

    /**
     * Copies the paths but appends no add tile; only setPaths does that.
     */
    public PhotoListAdapter(Context context, List<String> paths) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.paths.clear();
        this.paths.addAll(paths);
    }

    /**
     * Appends one blank entry whenever the count differs from maxCount and showAddButton is set.
     * Example with maxCount 9: three paths become four entries, the last of them blank. Nine paths
     * get no blank entry.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        if (this.paths == null
                || this.paths.size() != maxCount) {
            if (this.paths == null
                    || this.paths.size() == 0) {
                if (showAddButton) {
                    this.paths.add("");
                }
            } else {
                if (showAddButton) {
                    this.paths.add("");
                }

            }
        }
        // Redraws the whole list, since both the contents and possibly the add tile changed.
        notifyDataSetChanged();
    }

    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Only stored; it affects the next setPaths call and the next binds, and triggers no redraw.
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public PhotoListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.app_item_selected_images, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PhotoListAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The add tile: a blank last entry while showAddButton is on. It shows a fixed drawable
        // and forwards taps to addClickListener.
        if (getItemViewType(position) == 1 && showAddButton) { //显示添加照片的按钮
            holder.deleteButton.setVisibility(View.GONE);
            holder.photo.setImageResource(R.drawable.message_btn_add);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
            // Overridden by the visibility block at the end of this method, which hides the button
            // for this tile.
            holder.deleteButton.setVisibility(View.INVISIBLE);

        } else {
            //显示删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        // Reports only the position; removing the entry and calling setPaths is
                        // left to the listener.
                        removeListener.onItemRemove(position);
                    }
                }
            });
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "add()1");
                    if (imageClickListener != null) {
                        // Passes the stored path, which may be the encrypted form, not the decoded
                        // one.
                        imageClickListener.onImageClick(paths.get(position), position);
                    }
                }
            });
            //显示照片
            if (BaseFileUtils.isEncrypt(paths.get(position))) {
                // Encrypted entries are decoded first and the returned path is loaded instead of
                // the stored one.
                BaseFileUtils.getEncryptFileTime(paths.get(position));
                String newPath = BaseFileUtils.decodeFile(paths.get(position));
                // Cropped and scaled at 1 for the thumbnail, unlike the uncropped full preview.
                ImageLoader2.newBuilder(holder.photo.getContext())
                        .load(newPath)
                        .crop(true)
                        .scale(1)
                        .into(holder.photo);
            } else {
                ImageLoader2.newBuilder(holder.photo.getContext())
                        .load(paths.get(position))
                        .crop(true)
                        .scale(1)
                        .into(holder.photo);
            }
        }

        // Settles the delete button last, overriding the branches above: hidden everywhere when
        // showAddButton is off, otherwise shown on every row except the add tile.
        if (showAddButton) {//显示删除按钮
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (getItemViewType(position) == 1 && showAddButton) {
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only for a blank entry in the last position. Example with ["a", "", "b", ""]:
        // index 3 is type 1, and index 1 is type 2 even though it is blank.
        if (DateUtils2.isBlank(paths.get(position)) && paths.size() == position + 1) {
            return 1;
        } else return 2;
    }

    /**
     * Listener interfaces for the three tap targets; each is optional.
     */
    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(String path, int position);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteButton;
        private ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.app_message_add_iv_delete);
            photo = itemView.findViewById(R.id.app_message_add_photo);
        }
    }
}
