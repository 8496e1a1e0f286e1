/*
 * Binds a list of FileItem entries to rows, showing a directory as a folder row with its name and
 * any other file as a file row with its name, a check icon set by the selected flag, and an icon
 * chosen by FileUtils from the name's extension. getView inflates a row only when no recycled view
 * is passed, keeps its child views in a FolderViewHolder stored as the view's tag, and rebinds
 * that holder on reuse.
 */
package com.norrefen.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.FileItem;

import app.util2.FileUtils;
import com.norrefen.bluetooth.R;

public class FileFolderListAdapter extends BaseAdapter {

    private ArrayList<FileItem> data;
    private LayoutInflater inflater;

    public FileFolderListAdapter(Context context, ArrayList<FileItem> fileItems) {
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
        FolderViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            view = inflater.inflate(2131492894, null);
            viewHolder = new FolderViewHolder();

            viewHolder.folderLayout = view
                    .findViewById(2131297778);
            viewHolder.folderName = view
                    .findViewById(2131298186);

            viewHolder.fileLayout = view
                    .findViewById(2131297777);
            viewHolder.checkIcon = view.findViewById(R.id.file_check_box);
            viewHolder.fileIcon = view.findViewById(2131297179);
            viewHolder.fileName = view.findViewById(2131298185);

            // Keeping the holder in the tag lets recycled rows skip the lookups above.
            view.setTag(viewHolder);
        } else {
            viewHolder = (FolderViewHolder) view.getTag();
        }
        FileItem item = getItem(position);
        // A null entry leaves the row as it was inflated or last bound.
        if (item != null) {
            if (item.file.isDirectory()) {
                // Every row holds both layouts, and each branch sets both visibilities because a
                // recycled row may last have shown the other kind.
                viewHolder.folderLayout.setVisibility(View.VISIBLE);
                viewHolder.fileLayout.setVisibility(View.GONE);
                viewHolder.folderName.setText(item.file.getName());
            } else {
                viewHolder.folderLayout.setVisibility(View.GONE);
                viewHolder.fileLayout.setVisibility(View.VISIBLE);
                if (item.selected) {
                    viewHolder.checkIcon.setImageResource(2131231130);
                } else {
                    viewHolder.checkIcon.setImageResource(2131231129);
                }
                String fileName = item.file.getName();
                viewHolder.fileName.setText(fileName);
                // The extension is the text after the last dot: for "notes.v2.pdf" lastIndexOf
                // gives 8 and "pdf" is passed, while a name with no dot gives -1 + 1 = 0, so the
                // whole name is passed.
                viewHolder.fileIcon.setImageResource(FileUtils
                        .getFileIcon(fileName.substring(fileName.lastIndexOf(".") + 1,
                                fileName.length())));
            }
        }
        return view;
    }

    @Override
    public FileItem getItem(int position) {
        // Returns the entry as stored, null included, and get throws for an out-of-range position
        // or a null list.
        if (data.get(position) != null) {
            return data.get(position);
        }
        return null;
    }

    // folder ViewHolder
    private class FolderViewHolder {

        RelativeLayout folderLayout;

        TextView folderName;

        RelativeLayout fileLayout;

        TextView fileName;

        ImageView checkIcon;

        ImageView fileIcon;
    }
}
