/*
 * Fills a grid of tutorial tiles from a list of TutorialBean, each with a title and a left and
 * right icon. Each tile's background color comes by position from a fixed cycle of eight colors,
 * and the icons depend on the bean's type. The holder is kept in a field and reassigned on every
 * getView call, from a fresh inflate or from the tag of the reused view. setShowBuble stores its
 * flag and asks the grid to rebind all tiles.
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
import com.norrefen.bluetooth.bean.TutorialBean;

import java.util.List;

public class StudyGridItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<TutorialBean> mTutorialBeans;
	private boolean isShowBuble = false;
	private GridItemHolder holder;

	public StudyGridItemAdapter(Context context, List<TutorialBean> items) {
		this.mContext = context;
		this.mTutorialBeans = items;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		// Returns the list size, which is 0 for an empty list.
		return mTutorialBeans.size() == 0 ? 0 : mTutorialBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class GridItemHolder {
		TextView titleView;
		ImageView leftIcon;
		ImageView rightIcon;
	}

	Integer[] icons = { R.drawable.explain01, R.drawable.explain04, R.drawable.explain03, R.drawable.explain02, R.drawable.explain05, R.drawable.explain05, R.drawable.explain05,
			R.drawable.explain05, R.drawable.explain05, R.drawable.explain05, R.drawable.explain05, R.drawable.explain05 };

	/**
	 * Eight opaque ARGB colors; position % 8 picks one, so tiles 0 and 8 share the first color.
	 */
	private int[] bgcolor = {
			 0xFF6CD89B,
			0xFF7E849B,
			 0xFFFC8B8F,
			0xFFCF85BC,
			 0xFFD2C1A9,
			0xFFB69DBE,
			 0xFF6DE0F9 
			 ,
			 0xFFF5A94B
			};
	/**
	 * Two drawables; getView derives an index into this array as position % 2.
	 */
	private int[] bg = {
			 R.drawable.home_study_franch,
			 R.drawable.home_study_image,
			 };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// A tile is inflated only when no view is offered for reuse; its holder is stored in
			// the tag for later calls.
			convertView = inflater.inflate(R.layout.act_item_grid, null);

			holder = new GridItemHolder();
			holder.leftIcon = convertView.findViewById(R.id.study_grid_item_left_icon);
			holder.rightIcon = convertView.findViewById(R.id.study_grid_item_right_icon);
			holder.titleView = convertView.findViewById(R.id.study_grid_item_title);
			convertView.setTag(holder);
		} else {

			holder = (GridItemHolder) convertView.getTag();
		}

		// Set on every bind so a reused tile takes the color of its new position; position 10
		// gives index 2, 0xFFFC8B8F.
		convertView.setBackgroundColor(bgcolor[position % bgcolor.length]);
		int bgIndex = position % bg.length;

		final TutorialBean bean = mTutorialBeans.get(position);
		// Type "3", compared ignoring case, hides the left icon and puts the franch drawable on
		// the right. Any other type makes the left icon visible again, which is needed because a
		// reused tile may have hidden it.
		if (bean.getType().equalsIgnoreCase("3")) {
			holder.leftIcon.setImageResource(R.drawable.home_study_franch);
			holder.leftIcon.setVisibility(View.GONE);
			holder.rightIcon.setImageResource(R.drawable.home_study_franch);
		}else{
			holder.leftIcon.setVisibility(View.VISIBLE);
			holder.leftIcon.setImageResource(R.drawable.home_study_image);
			holder.rightIcon.setImageResource(2131231652);
		}
		holder.titleView.setText(bean.getTitle());
		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the grid call getView again for the visible tiles.
	 */
	public void setShowBuble(boolean isShowBuble) {
		this.isShowBuble = isShowBuble;
		this.notifyDataSetChanged();
	}
}
