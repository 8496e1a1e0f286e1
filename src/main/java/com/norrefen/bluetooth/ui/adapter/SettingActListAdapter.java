/*
 * Shows a list of setting entries, one row per BtnState, each with an icon and a text label.
 * getView inflates a row only when no view is offered for reuse and keeps the row's two views in a
 * holder stored in the view tag. getItem and getItemId both return the position itself.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

import java.util.List;

public class SettingActListAdapter extends BaseAdapter {

	private String TAG = SettingActListAdapter.class.getSimpleName();

	private SettingItemClickListener mMyOnItemClickListener;

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Row data, kept by reference; getCount shows a null list as empty.
	 */
	private List<BtnState> BtnNames;

	public interface SettingItemClickListener {
	}

	public SettingActListAdapter(Context context, List<BtnState> btnTmp) {
		this.mContext = context;
		this.BtnNames = btnTmp;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return BtnNames == null ? 0 : BtnNames.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SettingItemHolder {
		// 图标
		ImageView icon;
		// 标题
		TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SettingItemHolder holder = null;
		if (convertView == null) {

			// Inflated with a null parent, so the parent does not apply layout parameters from the
			// row's root XML.
			convertView = inflater.inflate(R.layout.act_item_setting_list, null);

			holder = new SettingItemHolder();
			holder.icon = convertView.findViewById(R.id._id_setting_list_item_icon);
			holder.label = convertView.findViewById(R.id._id_setting_list_label);

			convertView.setTag(holder);
		} else {

			holder = (SettingItemHolder) convertView.getTag();
		}
		BtnState homeBtnState = BtnNames.get(position);
		// Every row shares the icon background; the image and label come from its BtnState.
		holder.icon.setBackgroundResource(R.drawable.bg_item_choose_simple_last);
		// The BtnState fields are private but readable here because the class is nested in this
		// adapter.
		holder.icon.setImageResource(homeBtnState.resource);
		holder.label.setText(homeBtnState.name);

		return convertView;
	}

	public void setOnItemClickListener(SettingItemClickListener mMyOnItemClickListener) {
	}

	/**
	 * Holds a resource id and a name, shown as a row's icon image and label.
	 */
	public static class BtnState {
		private int resource;
		private String name;

		@Override
		public String toString() {
			// Formats both fields, name first and then the resource id.
			return "BtnState{" +
					"name='" + name + '\'' +
					", resourse=" + resource +
					'}';
		}
	}
}
