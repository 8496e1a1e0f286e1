/*
 * Drives a single-choice language list from BtnState items whose checked flags live in the
 * caller's list. Each row shows the name and a check icon when the item is checked. A tap is
 * handled only while the hosting LanguageSwitchAct reports a connection. The outside listener is
 * told first, then the checked flags are rewritten and the list redrawn. With no connection, a
 * message dialog asks the user to connect instead.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;

import java.util.List;

import com.kongzue.dialogx.dialogs.MessageDialog;

/**
 * 多语言
 */
public class MachineLanguageAdapter extends BaseAdapter {

    private String TAG = MachineLanguageAdapter.class.getSimpleName();
    private List<BtnState> BtnNames;
    private LayoutInflater inflater;
    private LanguageSwitchAct mContextAct;
    private int xmlResource = -1;
    /**
     * Optional; when null, taps still toggle the selection but no one is notified.
     */
    private MachineLanguageAdapter.OnItemClickListener mMyOnItemClickListener = null;


    /**
     * 本适配器需要的参数。
     *
     * @param context
     * @param BtnNames
     */
    public MachineLanguageAdapter(LanguageSwitchAct context,
                                  List<BtnState> BtnNames) {
        mContextAct = context;
        this.BtnNames = BtnNames;
        inflater = LayoutInflater.from(context);
    }

    public MachineLanguageAdapter(LanguageSwitchAct context, List<BtnState> BtnNames, int childView) {
        mContextAct = context;
        this.BtnNames = BtnNames;
        inflater = LayoutInflater.from(context);
        xmlResource = childView;
    }

    /**
     * Shown instead of handling a tap when the activity reports no connection. The dialog cannot
     * be dismissed by cancelling, only through its confirm button.
     */
    private void plsConnectedEntrance() {
        MessageDialog.show(mContextAct.getString(R.string.app_tip1), mContextAct.getString(R.string.app_network_pls_connected), mContextAct.getString(R.string.app_confirm))
                .setCancelable(false)
                .setOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog dialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * 获取选中项的位置。
     * @return
     */
    public int getCheckedPosition() {
        if (BtnNames != null && BtnNames.size() > 0) {
            for (int i = 0; i < BtnNames.size(); i++) {
                BtnState btnState = BtnNames.get(i);
                if (btnState.isChecked()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取Item的数量。
     *
     * @return
     */
    @Override
    public int getCount() {
        return BtnNames == null ? 0 : BtnNames.size();
    }

    /**
     * 获取Item内容。
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the BtnState.
        return position;
    }

    /**
     * 获取Itemd的ID。
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置Item的View内容。
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is cached in the row's tag, so recycled rows skip the view lookups.
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContextAct).inflate(R.layout.app_item_language, null);  //加载布局
            viewHolder = new ViewHolder();
            viewHolder.container = convertView.findViewById(R.id.select_app_language_ll_main); //获取ViewItem容器
            viewHolder.label = convertView.findViewById(R.id.select_app_language_tv_text); //获取ViewItem标签
            viewHolder.checkIcon = convertView.findViewById(R.id.select_app_language_iv_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BtnState mBtnState = BtnNames.get(position);
        String btnName = mBtnState.getName();
        // The label's tag carries the name, so a listener given only the TextView can read it.
        viewHolder.label.setTag(btnName);
        viewHolder.label.setText(btnName); //设置标签内容

        // Removed from layout with GONE rather than hidden, so unchecked rows keep no space for
        // the icon.
        if (mBtnState.isChecked()) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContextAct.isConnected()) {
                    if (mMyOnItemClickListener != null) {
                        // The listener runs before the flags change, so during the call the tapped
                        // item still has its old checked state.
                        mMyOnItemClickListener.onItemClick(viewHolder.label, position); //调用外部实现的点击事件
                    }

                    // The tapped item is toggled and every other item is cleared. Example with
                    // three items and item 1 checked: tapping item 1 leaves none checked, and
                    // tapping item 2 leaves only item 2 checked.
                    for (int i = 0; i < BtnNames.size(); i++) {
                        if (i == position) {
                            BtnState mBtnState = BtnNames.get(i);
                            if (mBtnState.isChecked()) {
                                mBtnState.setChecked(false);
                            } else {
                                mBtnState.setChecked(true);
                            }
                            BtnNames.set(i, mBtnState);
                        } else {
                            BtnState mBtnState = BtnNames.get(i);
                            mBtnState.setChecked(false);
                            BtnNames.set(i, mBtnState);

                        }
                    }
                    // One redraw after the loop shows all the changed check icons at once.
                    notifyDataSetChanged();
                } else {
                    plsConnectedEntrance();
                }
            }
        });
        return convertView;
    }

    /**
     * Sets a single item without clearing the others, so more than one item can end up checked.
     * The position must be within range when the list is non-empty.
     */
    public void setBtnState(int position,boolean isChecked){
        if (BtnNames != null && BtnNames.size() > 0) {
            BtnState btnState = BtnNames.get(position);
            btnState.setChecked(isChecked);
            BtnNames.set(position, btnState);
        }
        // Redraws even when the list is null or empty and nothing changed.
        notifyDataSetChanged();
    }

    class ViewHolder {
        FrameLayout container;
        TextView label;
        ImageView checkIcon;
    }

    public void setOnItemClickListener(MachineLanguageAdapter.OnItemClickListener myOnItemClickListener) {
        mMyOnItemClickListener = myOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TextView button,int position);
    }

    /**
     * Mutable row model: a fixed display name and a checked flag that the adapter rewrites in
     * place.
     */
    public static class BtnState {
        private String name;
        private boolean isChecked;

        public BtnState(String name, boolean isChecked) {
            this.name = name;
            this.isChecked = isChecked;
        }

        public String getName() {
            return name;
        }

        public void setChecked(boolean checked) {
            this.isChecked = checked;
        }

        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public String toString() {
            return "BtnState{" +
                    "name='" + name + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
