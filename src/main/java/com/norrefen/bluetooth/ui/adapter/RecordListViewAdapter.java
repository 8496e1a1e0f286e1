/*
 * Builds ListView rows for Record_Version7 entries with the same row layout and flow as the record
 * result list: a holder cached in the view tag, a 1-based index, a loss value, the record date, an
 * image action and a thumbnail. Row backgrounds alternate by position. Image presence, meaning
 * data that is neither blank nor "0", decides the action label. It also decides whether a tap
 * opens ViewPicAct with the record or shows an error message, and whether ImageLoader2 or the
 * default drawable fills the thumbnail.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.Record_Version7;
import com.norrefen.bluetooth.ui.ViewPicAct;

import app.util2.DateUtils2;
import app.util2.ImageLoader2;
import app.util2.ResultHandler;
import helper.RecordFileHelper;

import java.io.IOException;
import java.util.List;

public class RecordListViewAdapter extends BaseAdapter {

	private String TAG = RecordListViewAdapter.class.getSimpleName();
	private OnRecordClickCallback mOnClickListener;

	private Context mContext;
	private AppContext appContext;
	private LayoutInflater inflater;
	private RecordFileHelper helper;
	private ImageLoader2 bmpManager;
	private int itemViewResource;
	private boolean clickable = true;
	// 列表数据集对象
	private List<Record_Version7> lvGoodsListData;
	/**
	 * Bitmap size used by setBitmap, 640 by 480, which gives 307,200 pixels.
	 */
	private int iWith = 640;
	private int iHeight = 480;

	public interface OnRecordClickCallback {
	}

	public RecordListViewAdapter(Context context, List<Record_Version7> listData, int resource) {
		mContext = context;
		// The application context is cast to AppContext, so the adapter only works inside that
		// application class.
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(mContext);
		itemViewResource = resource;

		this.lvGoodsListData = listData;
		// If RecordFileHelper cannot be created, the IOException is printed and helper stays null.
		try {
			helper = new RecordFileHelper(mContext);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmpManager = new ImageLoader2(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_img));
	}

	public void setOnClickListener(OnRecordClickCallback clickListener) {
	}

	@Override
	public int getCount() {
		return lvGoodsListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Left-pads with zeros to four characters: "12" becomes "0012"; strings of length zero or of
	 * four and more come back unchanged.
	 */
	private String formatId(String str) {
		int len = str.length();
		switch (len) {
		case 1:
			str = "000" + str;
			break;
		case 2:
			str = "00" + str;
			break;
		case 3:
			str = "0" + str;
			break;

		default:
			break;
		}
		return str;
	}

	static class RecordViewHolder {
		public RelativeLayout rootLayout;
		public TextView indexView;
		public TextView actionView; // 查看
		public ImageView thumbView; // 缩略图
		public TextView lossView; // 损伤度
		public TextView timeView; // 时间
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when there is no view to reuse, and its holder is kept in the
			// tag for later calls.
			convertView = inflater.inflate(R.layout.act_item_data_list, null);
			holder = new RecordViewHolder();
			// set value to holder
			holder.rootLayout = convertView.findViewById(R.id._id_rec_data_list_item_rl_id);
			holder.indexView = convertView.findViewById(R.id._id_rec_data_list_item_other_action);
			holder.lossView = convertView.findViewById(R.id._id_rec_data_list_item_value);
			holder.timeView = convertView.findViewById(R.id._id_rec_data_list_item_trans_id);
			holder.actionView = convertView.findViewById(R.id._id_rec_data_list_item_image_path);
			holder.thumbView = convertView.findViewById(R.id._id_rec_data_list_item_image_show);

			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}

		final Record_Version7 record = lvGoodsListData.get(position);
		int colorWhite = Color.parseColor("#ffffff");
		int colorGray = Color.parseColor("#f8f8f8");
		holder.indexView.setText("" + (position + 1));
		// Declared outside the try so the loss view is always set; if formatting throws, the row
		// shows an empty loss.
		String value = "";
		try {
			// Below 1, an exact double 0.99 shows the less-than-minimum text and other values are
			// formatted directly; 1 or more is divided by 100 first, so 37 is formatted from 0.37.
			if (record.getLoss() < 1) {
				value = (record.getLoss() == 0.99 ? mContext.getString(R.string.app_name_less_than_min_value) : "" + DateUtils2.formatTwoDecimals(record.getLoss(), 0d));
			}else {
				// A scaled value that formats as "0.99", as from a raw loss of 99, also shows the
				// less-than-minimum text.
				if(("" + DateUtils2.formatTwoDecimals(record.getLoss() / 100, 0d)).equalsIgnoreCase("0.99")){
					value = mContext.getString(R.string.app_name_less_than_min_value);
				}else{
					value = "" + DateUtils2.formatTwoDecimals(record.getLoss() / 100, 0d);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.lossView.setText(value);
		// The time column shows the record's date field.
		holder.timeView.setText(record.getDate());
		// Blank or "0" image data labels the action app_del; other data labels it app_view_image.
		if (DateUtils2.isBlank(record.getImageData()) || record.getImageData().equalsIgnoreCase("0")) {
			holder.actionView.setText(mContext.getString(R.string.app_del));
		} else {
			holder.actionView.setText(mContext.getString(R.string.app_view_image));
		}
		// Even positions are white and odd ones light gray, so row 4 is white. Both branches set a
		// color because recycled views keep the old one.
		if (position % 2 == 0) {
			holder.rootLayout.setBackgroundColor(colorWhite);
		} else {
			holder.rootLayout.setBackgroundColor(colorGray);
		}

		holder.actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or "0" image data counts as missing and is not passed to ViewPicAct.
				if (DateUtils2.isBlank(record.getImageData()) || record.getImageData().equalsIgnoreCase("0")) {
					ResultHandler.showMessageText(mContext, mContext.getString(R.string.app_msg_error_no_imgurl));
				} else {
					Intent intent = new Intent(mContext, ViewPicAct.class);
					// The whole record is passed as the "img_data" extra, so Record_Version7 must
					// be a type an Intent can carry.
					intent.putExtra("img_data", record);
					mContext.startActivity(intent);
				}
			}
		});
		// The thumbnail uses the same image test: missing data shows default_img, otherwise
		// ImageLoader2 displays the data in this view.
		if (DateUtils2.isBlank(record.getImageData()) || record.getImageData().equalsIgnoreCase("0")) {
			holder.thumbView.setImageResource(R.drawable.default_img);
		} else {
			bmpManager.displayImage(record.getImageData(), holder.thumbView);
		}
		return convertView;
	}

	/**
	 * Renders bytes as a 640 by 480 bitmap where a value of 1 is white and anything else is black;
	 * index h * 640 + w is pixel (w, h).
	 */
	private void setBitmap(ImageView imageV, byte[] image) {
		// 图像信息
		int[] bmpData = new int[iWith * iHeight];
		// Bytes are copied into an int buffer; entries beyond image.length stay 0 and become
		// black.
		for (int i = 0; i < image.length; i++) {
			bmpData[i] = image[i];
		}

		Bitmap bitmap = Bitmap.createBitmap(iWith, iHeight, Bitmap.Config.ARGB_8888);
		int[] colors = new int[iWith * iHeight];

		for (int h = 0; h < iHeight; h++) {
			for (int w = 0; w < iWith; w++) {
				// 颜色信息
				int color = 0;

				// 1 -> white pixel, anything else -> black
				if (bmpData[h * iWith + w] == 1)
				{
					int A = 255;
					int R = 255;
					int G = 255;
					int B = 255;
					// 255 << 24 gives 0xFF000000; ORed with the shifted red, green and blue this
					// gives 0xFFFFFFFF, opaque white.
					A = (A << 24) | 0x00000000;
					R = (R << 16) | 0x00000000;
					G = (G << 8) | 0x00000000;
					B = (B) | 0x00000000;
					color = A | R | G | B;
				} else {

					color = Color.BLACK;
				}

				colors[h * iWith + w] = color;
			}
		}

		// The stride equals the width, so the colors array is consumed as rows of 640.
		bitmap.setPixels(colors, 0, iWith, 0, 0, iWith, iHeight);
		imageV.setImageBitmap(bitmap);
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
