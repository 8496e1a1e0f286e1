/*
 * Shows a grid of image paths in a RecyclerView, optionally followed by an add tile. The add tile
 * is an empty string that setPaths appends to the path list, and getItemViewType types a blank
 * last entry as 1. onBindViewHolder sends taps on the add tile to OnAddClickListener and taps on
 * each photo to OnPhotoClickListener and OnDeleteClickListener. Photos load through ImageLoader2,
 * and encrypted files are decoded first. setShowAddButton and setLimit take effect on the next
 * setPaths call, which reads both while building the list.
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

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;
import app.util2.DateUtils2;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    /**
     * The constructor and setPaths copy entries into this list, so later changes to the caller's
     * list have no effect here.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private LayoutInflater inflater;
    private OnDeleteClickListener deleteListener;//删除监听
    private OnPhotoClickListener itemClickListener;//添加或者图片点击监听
    private OnAddClickListener addClickListener;
    private static final String TAG = "O0OO";

    public interface OnPhotoClickListener {
        void onItemClick(String path, int pos);
    }

    public interface OnDeleteClickListener {
        void onDelete(int pos);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    private Context context;

    /**
     * Unlike setPaths, the constructor appends no add tile and ignores the limit.
     */
    public ImageGridAdapter(Context context, List<String> paths) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.paths.clear();
        this.paths.addAll(paths);
    }

    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        // Both inner branches do the same thing, so the rule is: append one empty entry when
        // showAddButton is true and the count differs from limit. With limit 9, three paths give
        // four items, the last being the add tile, and nine paths give nine items and no tile.
        // limit defaults to 0, so an empty list with no limit set gets no tile.
        if (!(this.paths != null && this.paths.size() == limit)) {
            if (this.paths == null || (this.paths != null && this.paths.size() == 0)) {
                if (showAddButton) {
                    this.paths.add("");
                }
            } else {
                if (showAddButton) {
                    this.paths.add("");
                }
            }
        }
        // A full refresh rebinds every row, which also refreshes the positions the click handlers
        // captured.
        notifyDataSetChanged();
    }

    private boolean showAddButton = true;

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.image_grid_item, parent, false));
    }

    public void setItemClickListener(OnPhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The add tile has no delete badge, and its image opens the add callback; the badge's
        // final visibility is set again after this branch.
        if (getItemViewType(position) == 1 && showAddButton) {
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.icon_add_img);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Reports the bind-time position, so the caller should remove that path
                        // and call setPaths to rebind.
                        deleteListener.onDelete(position);
                    }
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "add()1");
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(paths.get(position), position);
                    }
                }
            });

            // When BaseFileUtils reports a path as encrypted, the path returned by decodeFile is
            // loaded; any other path loads as given.
            if (BaseFileUtils.isEncrypt(paths.get(position))){
                BaseFileUtils.getEncryptFileTime(paths.get(position));
                String path= BaseFileUtils.decodeFile(paths.get(position));
                ImageLoader2.with(holder.imageView.getContext())
                        .load(path)
                        .centerCrop(true)
                        .priority(1)
                        .into(holder.imageView);
            }else {
                ImageLoader2.with(holder.imageView.getContext())
                        .load(paths.get(position))
                        .centerCrop(true)
                        .priority(1)
                        .into(holder.imageView);
            }
        }
        // Final say on the delete badge: photos show it only while the add button is enabled, the
        // add tile never shows it, and nothing shows it when the add button is off.
        if (showAddButton) {
            holder.deleteView.setVisibility(View.VISIBLE);
            if (getItemViewType(position) == 1 && showAddButton) {
                holder.deleteView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * Photo count at which setPaths stops appending the add tile; only an exact match counts.
     */
    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    // 1: trailing empty entry shown as the add button, 2: photo
    @Override
    public int getItemViewType(int position) {
        // A blank entry anywhere but last is typed as a photo.
        if (DateUtils2.isBlank(paths.get(position))) {
            if (paths.size() == (position + 1))
                return 1;
        }
        return 2;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteView;
        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.img_grid_del);
            imageView = itemView.findViewById(R.id.img_grid_item);
        }
    }
}
