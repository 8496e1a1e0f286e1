/*
 * Binds a list of FileItem entries to file rows, each showing a check icon set by the selected
 * flag, an icon chosen by FileUtils from the extension, the name, a size formatted by FileUtils,
 * and the last-modified time. Entries are not split by directory here. A row is inflated once and
 * its child views are kept in a FileViewHolder stored as the view's tag.
 */
package com.norrefen.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.FileItem;

import app.util2.FileUtils;
import com.norrefen.bluetooth.R;

public class FileMyListAdapter extends BaseAdapter {

    private List<FileItem> data;
    private LayoutInflater inflater;

    public FileMyListAdapter(Context context, List<FileItem> fileItems) {
        data = fileItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileViewHolder viewHolder = null;
        if (view == null) {
            // The holder is built only for newly inflated rows, and recycled rows reuse the one in
            // their tag.
            view = inflater.inflate(2131492898, null);
            viewHolder = new FileViewHolder();
            viewHolder.checkIcon = view.findViewById(R.id.my_file_check_box);
            viewHolder.fileIcon = view.findViewById(2131297187);
            viewHolder.fileName = view.findViewById(2131298194);
            viewHolder.fileSize = view.findViewById(2131298195);
            viewHolder.fileDate = view.findViewById(2131298192);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) view.getTag();
        }
        FileItem item = getItem(position);
        if (item != null) {
            // Both icon states are set explicitly because a recycled row may still show the other
            // one.
            if (item.selected) {
                viewHolder.checkIcon.setImageResource(2131231130);
            } else {
                viewHolder.checkIcon.setImageResource(2131231129);
            }
            String fileName = item.file.getName();
            // For "photo.jpeg" the text after the last dot, "jpeg", goes to getFileIcon, and a
            // name with no dot passes whole.
            viewHolder.fileIcon.setImageResource(FileUtils
                    .getFileIcon(fileName.substring(fileName.lastIndexOf(".") + 1,
                            fileName.length())));
            viewHolder.fileName.setText(fileName);
            viewHolder.fileSize.setText(FileUtils.formatSize(item.file.length()));
            Date date = new Date(item.file.lastModified());
            // The pattern has no year, so month 3, day 7 at 14:05 shows as "03-07 14:05". A new
            // formatter is built on each bind.
            DateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                    Locale.getDefault());
            viewHolder.fileDate.setText(format.format(date));
        }
        return view;
    }

    @Override
    public FileItem getItem(int position) {
        // Returns the entry as stored, null included, and get throws for an out-of-range position.
        if (data.get(position) != null) {
            return data.get(position);
        }
        return null;
    }

    // file ViewHolder
    private class FileViewHolder {

        TextView fileName;

        TextView fileSize;

        TextView fileDate;

        ImageView checkIcon;

        ImageView fileIcon;
    }
}
