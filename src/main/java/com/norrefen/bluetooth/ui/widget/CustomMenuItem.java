/*
 * A vertical LinearLayout that inflates a settings row with a title, a description, left and right
 * titles, a right arrow, a bottom divider and a toggle area. The constructor reads the XML
 * attributes into the default fields first, because initCustomView builds the row from them.
 * setSwitchWidgetStyle then picks which toggle is visible: style 0 uses the platform Switch, 1
 * uses CustomSwitch, and -1 shows none. The hide-switch attribute overrides all styles. Clicking
 * the row toggles the active switch and reports the result through OnClickCallBackListener: style
 * 0 reports directly from setSwitchWidget, and style 1 reports through the CustomSwitch
 * checked-change listener.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrefen.bluetooth.R;
import app.util2.FlavorUtils;

/**
 * Every view reference is assigned in initCustomView during construction, so the public setters
 * are only meant for use after the constructor finishes.
 */
public class CustomMenuItem extends LinearLayout {
    /**
     * 默认是否可点击项
     */
    private boolean defaultEnalbleClickble = true;
    /**
     * 默认描述信息
     */
    private String defaultDescribe;
    /**
     * 默认右边箭头是否显示
     */
    private boolean defaultRightArrowShow;
    /**
     * 默认风格值
     */
    private int defaultStyle = 0;
    /**
     * 默认是否显示描述信息
     */
    private boolean defaultDescribeShow;
    /**
     * 默认是否隐藏滑键
     */
    private boolean defaultHideSwitch;
    /**
     * 默认是否显示标题信息
     */
    private boolean defaultTitleShow;
    /**
     * 默认标题信息
     */
    private String defaultTitle;
    /**
     * 默认是否显示底部分割线
     */
    private boolean defaultBottomLineShow;
    /**
     * 界面布局View
     */
    private View contentView;
    /**
     * 底部分割线
     */
    private View bottomLineView;
    /**
     * titleView
     */
    private TextView title;
    private TextView leftTitle;    //左标题
    private TextView rightTitle;    //右标题
    /**
     * describe
     */
    private TextView describe;
    private ImageView rightArrowView;
    private Switch switchWidget;
    private CustomSwitch customSwitchWidget;
    private RelativeLayout customSwitchWidgetLayout;
    private RelativeLayout item;
    private OnClickCallBackListener mOnClickCallBackListener;

    public CustomMenuItem(Context context) {
        // Delegates so the layout is inflated with the default attribute values.
        this(context, null);
    }

    public CustomMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes must be read before initCustomView, and initCustomView must run before
     * setSwitchWidgetStyle, because that method dereferences the switch views.
     */
    public CustomMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomMenuItem);
        defaultTitle = typedArray.getString(R.styleable.CustomMenuItem_customDefaultTitle);
        defaultDescribe = typedArray.getString(R.styleable.CustomMenuItem_customDefaultDescribe);
        defaultStyle = typedArray.getInt(R.styleable.CustomMenuItem_customDefaultStyle, 0);
        defaultTitleShow = typedArray.getBoolean(R.styleable.CustomMenuItem_customDefaultTitleShow, true);
        defaultDescribeShow = typedArray.getBoolean(R.styleable.CustomMenuItem_customDefaultDescribeShow, true);
        defaultHideSwitch = typedArray.getBoolean(R.styleable.CustomMenuItem_customDefaultHideSwitch, false);
        defaultRightArrowShow = typedArray.getBoolean(R.styleable.CustomMenuItem_customDefaultRightArrowShow, false);
        defaultBottomLineShow = typedArray.getBoolean(R.styleable.CustomMenuItem_customDefaultBottomLineShow, false);
        // The TypedArray is recycled once every attribute is copied into a field; it must not be
        // read after this.
        typedArray.recycle();
        contentView = initCustomView();
        // This re-applies the attribute style through the public setter so the right toggle is
        // shown from the start.
        setSwitchWidgetStyle(defaultStyle);
        addView(contentView);
    }

    /**
     * 如果隐藏滑键
     */
    private boolean hideSwitchWidget() {
        // Returns true when the switch is hidden by attribute, which lets setSwitchWidgetStyle
        // skip its per-style visibility changes.
        if (defaultHideSwitch) {
            switchWidget.setVisibility(GONE);
            customSwitchWidget.setVisibility(GONE);
            customSwitchWidgetLayout.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * 初始化控件
     */
    private View initCustomView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.custom_menu_item_content, null);
        switchWidget = content.findViewById(R.id.switchWidget);
        customSwitchWidgetLayout = content.findViewById(R.id.customSwitchWidgetLayout);
        customSwitchWidget = content.findViewById(R.id.customSwitchWidget);
        leftTitle = content.findViewById(R.id.left_title);
        rightTitle = content.findViewById(R.id.right_title);
        rightArrowView = content.findViewById(R.id.rightArrowView);
        bottomLineView = content.findViewById(R.id.bottomLineView);
        title = content.findViewById(R.id.title);
        describe = content.findViewById(R.id.describe);
        title.setText(defaultTitle);
        describe.setText(defaultDescribe);
        title.setVisibility(defaultTitleShow ? VISIBLE : GONE);
        describe.setVisibility(defaultDescribeShow ? VISIBLE : GONE);
        item = content.findViewById(R.id.item);
        //默认单击条目改变滑键信息
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!defaultEnalbleClickble) {
                    return;
                }
                setSwitchWidget();
            }
        });
        //默认切换开启关闭信息
        customSwitchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnClickCallBackListener != null) {
                    mOnClickCallBackListener.onCall(isChecked);
                }
            }
        });
        //如果隐藏了滑键
        hideSwitchWidget();
        //默认设置是否显示右边箭头点
        if (defaultRightArrowShow) {
            rightArrowView.setVisibility(VISIBLE);
        } else {
            rightArrowView.setVisibility(GONE);
        }
        //默认显示底部横线
        if (defaultBottomLineShow) {
            bottomLineView.setVisibility(VISIBLE);
        } else {
            bottomLineView.setVisibility(GONE);
        }
        return content;
    }

    /**
     * 设置滑键
     */
    private void setSwitchWidget() {
        // With a hidden switch, a click does not toggle anything; it only reports the platform
        // switch's current state, which changes only through setSwitchWidgetChecked while the
        // style is 0.
        if (defaultHideSwitch) {
            hideSwitchWidget();
            if (mOnClickCallBackListener != null) {
                mOnClickCallBackListener.onCall(switchWidget.isChecked());
            }
            return;
        }
        // Any exception raised while toggling is printed and swallowed, so a click never crashes
        // the row.
        try {
            // Style -1 only hides the toggles and fires no callback.
            if (defaultStyle == -1) {
                switchWidget.setVisibility(GONE);
                customSwitchWidget.setVisibility(GONE);
                customSwitchWidgetLayout.setVisibility(GONE);
            }
            // The platform switch has no listener of its own, so the callback is invoked here
            // after the flip. For example, unchecked becomes checked and onCall(true) is called.
            if (defaultStyle == 0) {
                if (switchWidget.isChecked()) {
                    switchWidget.setChecked(false);
                } else {
                    switchWidget.setChecked(true);
                }
                if (mOnClickCallBackListener != null) {
                    mOnClickCallBackListener.onCall(switchWidget.isChecked());
                }
            }
            if (defaultStyle == 1) {
                // The customSwitchWidget listener reports the new state.
                if (customSwitchWidget.isChecked()) {
                    customSwitchWidget.setChecked(false);
                } else {
                    customSwitchWidget.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据dp获取px
     */
    public int dpTpPx(float dpVal) {
        // The extra 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 10.4dp
        // gives 15.6 + 0.5 = 16.1, which becomes 16, while truncating alone would give 15.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * true  开启状态
     * false 关闭状态
     */
    public boolean isSwitchWidgetChecked() {
        // Reads the switch of the current style, even if hide-switch is set; style -1 or any other
        // value returns false.
        if (defaultStyle == 0) {
            return switchWidget.isChecked();
        } else if (defaultStyle == 1) {
            return customSwitchWidget.isChecked();
        } else {
            return false;
        }

    }

    /**
     * 设置是否可点击条目
     */
    public void setDefaultEnalbleClickble(boolean enalbleClickble) {
        defaultEnalbleClickble = enalbleClickble;
    }

    /**
     * 设置描述信息
     */
    public void setDescribe(String newDescribe) {
        // contentView is assigned in the constructor, so this guard only matters if that
        // assignment changes.
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (describe != null) {
            describe.setText(newDescribe);
        }
    }

    /**
     * 设置描述信息是否显示
     */
    public void setDescribeShow(boolean show) {
        if (show) {
            describe.setVisibility(VISIBLE);
        } else {
            describe.setVisibility(GONE);
        }
    }

    /**
     * 设置条目背景
     */
    public void setItemBackground(int background) {
        if (item != null) {
            item.setBackgroundResource(background);
        }
    }

    /**
     * 设置描述左边距
     */
    public void setItemDescribeLeft(float left) {
        // The cast requires the description's parent in the inflated layout to be a
        // ConstraintLayout; otherwise it throws ClassCastException. The dp value is passed through
        // FlavorUtils.dpToPx before being stored as leftMargin.
        if (describe != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) describe.getLayoutParams();
            params.leftMargin = FlavorUtils.dpToPx(describe.getContext(), left);
            describe.setLayoutParams(params);
        }
    }

    public void setItemLeftRightTitle(String leftText, String rightText) {
        leftTitle.setText(leftText);
        rightTitle.setText(rightText);
    }

    /**
     * 设置标题左边距
     */
    public void setItemTitleLeft(float left) {
        if (title != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) title.getLayoutParams();
            params.leftMargin = FlavorUtils.dpToPx(title.getContext(), left);
            title.setLayoutParams(params);
        }
    }

    /**
     * 设置整个条目的点击监听
     */
    public void setOnClickItemListener(OnClickListener listener) {
        // This is ignored unless the style is already -1, so call setSwitchWidgetStyle(-1) first;
        // the listener then replaces the default toggle handler.
        if (defaultStyle == -1) {
            item.setOnClickListener(listener);
        }

    }

    /**
     * 设置条目点击回调监听
     */
    public void setOnMenuCallBackListener(OnClickCallBackListener onClickCallBackListener) {
        mOnClickCallBackListener = onClickCallBackListener;
    }

    /**
     * 设置开启关闭状态
     */
    public void setSwitchWidgetChecked(boolean checked) {
        // Only the switch of the current style changes. For style 0 no callback fires here,
        // because the platform switch has no listener attached in this class.
        if (defaultStyle == 0) {
            switchWidget.setChecked(checked);
        }
        if (defaultStyle == 1) {
            customSwitchWidget.setChecked(checked);
        }
    }

    public void setSwitchWidgetLeftRightTtitle(String left, String right) {
    }

    /**
     * 设置开启滑动风格
     * 默认 自带样式
     * 1  自定义样式
     * -1  没有滑块
     */
    public void setSwitchWidgetStyle(int style) {
        // The style is stored before the hide check, so isSwitchWidgetChecked and row clicks use
        // the new style even when the switch stays hidden.
        defaultStyle = style;
        if (hideSwitchWidget()) {
            return;
        }
        if (defaultStyle == 0) {
            switchWidget.setVisibility(VISIBLE);
            customSwitchWidget.setVisibility(GONE);
            customSwitchWidgetLayout.setVisibility(GONE);
        }
        if (defaultStyle == 1) {
            switchWidget.setVisibility(GONE);
            customSwitchWidget.setVisibility(VISIBLE);
            customSwitchWidgetLayout.setVisibility(VISIBLE);
        }
        if (defaultStyle == -1) {
            customSwitchWidget.setVisibility(GONE);
            customSwitchWidgetLayout.setVisibility(GONE);
            switchWidget.setVisibility(GONE);
            hideSwitchWidget();
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String newTitle) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (title != null) {
            title.setText(newTitle);
        }
    }

    /**
     * 设置标题是否显示
     */
    public void setTitleShow(boolean show) {
        if (show) {
            title.setVisibility(VISIBLE);
        } else {
            title.setVisibility(GONE);
        }
    }

    /**
     * 条目多功能回调接口
     */
    public interface OnClickCallBackListener {
        /**
         * isSwitchOpen is the toggle's new state for styles 0 and 1; with a hidden switch, it is
         * the platform switch's unchanged state.
         */
        void onCall(boolean isSwitchOpen);
    }

}
