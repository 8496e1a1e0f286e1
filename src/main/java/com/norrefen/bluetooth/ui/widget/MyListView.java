/*
 * A ListView that measures itself at full content height, so that every row is laid out when it
 * sits inside a scrolling parent.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**    * 重写该方法，达到使ListView适应ScrollView的效果    */    
	@Override    
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		// The size is shifted right by two because a measure spec keeps its mode in the top two
		// bits. AT_MOST with this size lets every row count.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,                MeasureSpec.AT_MOST);        
		super.onMeasure(widthMeasureSpec, expandSpec);    
	}
}
