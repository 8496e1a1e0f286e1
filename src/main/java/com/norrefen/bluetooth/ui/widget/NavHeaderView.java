/*
 * A header bar that inflates a fixed layout with a back area, a title and an optional right-hand
 * title, configured from XML attributes. The constructor copies the styled attributes into the
 * default fields, then initCustomView applies them to the inflated views and adds the result as a
 * child. Later setters change the text and visibility of those views, and clicks on the right
 * title are routed to the most recently set listener.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

/**
 * 通用的TitleView
 */
public class NavHeaderView extends LinearLayout {


	private View contentView;
	private TextView title;
	private String defaultTitle;
	private String defaultTitleRight;
	private int defaultTitleColor, defaultTitleRightColor;	
	private boolean defaultNavBackArrowHide;
	private boolean defaultTitleShow ; 
	private boolean defaultTitleRightShow ;
	private boolean defaultTitleBackClick ;
	private TextView nav_right_title;

	public interface OnClickCallBackListener {
		public void onCall(boolean isBack);
	}

	private OnClickCallBackListener mOnClickCallBackListener;

	public NavHeaderView(Context context) {
		// Delegates so the layout is inflated with the default attribute values.
		this(context, null);
	}

	public NavHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attribute defaults are: both titles black, title shown, right title hidden, back arrow not
	 * hidden and back area clickable. These fields must be filled before initCustomView runs,
	 * because it reads them.
	 */
	public NavHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setOrientation(LinearLayout.VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NavHeaderView);
		defaultTitle = a.getString(R.styleable.NavHeaderView_title);
		defaultTitleRight = a.getString(R.styleable.NavHeaderView_title_right);
		defaultTitleColor = a.getColor(R.styleable.NavHeaderView_title_color,
				Color.BLACK);
		defaultTitleRightColor = a.getColor(R.styleable.NavHeaderView_title_right_color,
				Color.BLACK);
		defaultTitleShow = a.getBoolean(R.styleable.NavHeaderView_title_show,  true);
		defaultNavBackArrowHide = a
				.getBoolean(R.styleable.NavHeaderView_nav_back_arrow_hide, false);
		defaultTitleRightShow = a.getBoolean(R.styleable.NavHeaderView_title_right_show, false);
		defaultTitleBackClick = a
				.getBoolean(R.styleable.NavHeaderView_title_back_click, true);

		// The TypedArray is recycled only after every value has been copied out, so it must not be
		// read past this point.
		a.recycle();
		contentView = initCustomView();
		addView(contentView);
	}

	private TextView.OnClickListener rightTitleOnClickListener ;
	/**
	 * 初始化的View
	 */
	private View initCustomView() {
		// The view is inflated with a null parent, so the root's XML layout params are dropped.
		// addView in the constructor then gives it this LinearLayout's default params.
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_title_view_custom, null);
		LinearLayout nav_back_ll = contentView.findViewById(R.id.nav_back_ll);
		nav_back_ll.setClickable(defaultTitleBackClick);
		// 初始化title文本
		title = contentView.findViewById(R.id.nav_title_text_view);
		nav_right_title=contentView.findViewById(R.id.nav_right_title);
		title.setText(defaultTitle);
		nav_right_title.setText(defaultTitleRight);
		title.setTextColor(defaultTitleColor);
		nav_right_title.setTextColor(defaultTitleRightColor);
		title.setVisibility(defaultTitleShow?View.VISIBLE:View.GONE);
		nav_right_title.setVisibility(defaultTitleRightShow?View.VISIBLE:View.GONE);
		// The handler reads rightTitleOnClickListener at click time, so a listener set after
		// construction still works. While that listener is null, a click does nothing.
		nav_right_title.setOnClickListener(new TextView.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(NavHeaderView.this.rightTitleOnClickListener!=null){
					NavHeaderView.this.rightTitleOnClickListener.onClick(arg0);
				}
			}
		});
		// The two views are switched in opposite directions. Hiding the arrow makes nav_back_ll
		// GONE and nav_back_img VISIBLE, and otherwise the reverse applies.
		if (defaultNavBackArrowHide) {
			contentView.findViewById(R.id.nav_back_ll).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.nav_back_img).setVisibility(
					View.VISIBLE);

		} else {
			contentView.findViewById(R.id.nav_back_ll).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.nav_back_img).setVisibility(
					View.GONE);
			
		}
		return contentView;
	}

	private void setSwitchWidget() {

	}


	public int dpTpPx(float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest value. For example, 1.3dp at
		// density 1.5 gives 1.95, plus 0.5 is 2.45, which casts to 2.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, getResources().getDisplayMetrics()) + 0.5);
	}

	public TextView getTitle() {
		return title;
	}
	
	public void setOnMenuCallBackListener(
			OnClickCallBackListener mOnClickCallBackListener) {
		this.mOnClickCallBackListener = mOnClickCallBackListener;
	}

	/**
	 * Throws IllegalArgumentException when contentView is null, before the title view is touched.
	 */
	public void setTitle(String text) {
		if (contentView == null)
			throw new IllegalArgumentException("contentView is null");

		if (title != null) {
			title.setText(text);
		}
	}
	
	public void setTitleRight(String text) {
		if (contentView == null)
			throw new IllegalArgumentException("contentView is null");

		if (nav_right_title != null) {
			nav_right_title.setText(text);
		}
	}
	
	public void setTitleRightOnClickListener(View.OnClickListener listener){
		this.rightTitleOnClickListener=listener;
	}
	public void setTitleRightShow(int visibility){
		if (contentView == null)
			throw new IllegalArgumentException("contentView is null");

		// Only VISIBLE and GONE update defaultTitleRightShow. INVISIBLE leaves the flag unchanged
		// but is still applied to the view.
		if(visibility==View.VISIBLE){
			defaultTitleRightShow=true;
		}else if(visibility==View.GONE){
			defaultTitleRightShow=false;
		}
		if (nav_right_title != null) {
			nav_right_title.setVisibility(visibility);
		}
	}
	
	public void setTitleShow(boolean isShow) {
		// Unlike the other setters, this one has no null checks. It relies on title having been
		// found during construction.
		if (isShow) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
	}

}
