/*
 * A vertical LinearLayout form row that reads its titles, hint, visibilities and search settings
 * from XML attributes in the constructor, inflates a fixed layout and keeps references to its
 * children. The input area has two forms, an editable SearchSuggestionView and a plain TextView.
 * setText and setInputClickListener choose between them from the editable view's enabled state, so
 * setInputEnabled should be called before them. A process-mode label opens a bottom menu once
 * setClickable(true) has been called and passes the chosen label to OnProcessModeListener. Clicks
 * on the right image and arrow go to listeners that are looked up at click time.
 */
package com.norrefen.bluetooth.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.base.widget.SearchSuggestionView;

import com.kongzue.dialogx.dialogs.BottomMenu;

public class AfterSaleServiceItemView extends LinearLayout {
    /**
     * Drawable resource for the right image; the constructor replaces this -1 with the attribute
     * value or the default drawable.
     */
    int defaultItemRightImage = -1;
    int defaultItemProcessMode = 0;
    /**
     * Starts false, so the process-mode menu stays closed until setClickable(true) is called.
     */
    private boolean isClickable = false;
    private View.OnClickListener rightTitleOnClickListener;
    private TextView left_text;
    private ImageView right_image;
    private ImageView right_arrow_icon;
    private TextView process_mode;
    private TextView input_edit_view;
    private View input_edit_view_bottom_line;//input_edit_view的底部
    private SearchSuggestionView input_edit;
    private String defaultLeftTitle;
    private String defaultInputHint;
    private boolean defaultItemProcessModeShow;
    private boolean defaultLeftTitleShow;
    private boolean defaultInputShow;
    private boolean defaultRightImageShow;
    private boolean defaultRightIconShow;
    private boolean isEnableSearch;
    private int searchType;
    private RightImageOnClickListener mRightImageOnClickListener;
    private RightArrowOnClickListener mRightArrowOnClickListener;
    private OnClickCallBackListener mOnClickCallBackListener;
    private OnProcessModeListener mOnProcessModeListener;
    private View contentView;

    public AfterSaleServiceItemView(Context context) {
        this(context, null);
    }

    public AfterSaleServiceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AfterSaleServiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);//设置垂直布局
        // Attributes are read by position in the generated styleable array, so each index here
        // must match the attribute order of AfterSaleItemView; the second argument of each getter
        // is the value used when the attribute is absent.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AfterSaleItemView);
        defaultLeftTitle = a.getString(3);
        defaultInputHint = a.getString(1);

        defaultItemRightImage = a.getResourceId(7, R.drawable.icon_todo_v1);
        defaultItemProcessMode = a.getInt(4, 0);
        defaultItemProcessModeShow = a.getBoolean(5, false);
        defaultLeftTitleShow = a.getBoolean(2, true);
        defaultInputShow = a.getBoolean(0, true);
        defaultRightImageShow = a.getBoolean(8, true);
        defaultRightIconShow = a.getBoolean(6, false);

        isEnableSearch = a.getBoolean(9, false);
        searchType = a.getInt(10, 0);
        // Every read must come before recycle, because the TypedArray must not be used after it is
        // recycled.
        a.recycle();

        // Runs only after all attributes are stored, because initCustomView applies those stored
        // defaults to the inflated children.
        contentView = initCustomView();
        addView(contentView);
    }

    private View initCustomView() {
        // With a null root, the layout_ attributes on the layout's root are ignored, and addView
        // in the constructor gives the view default LinearLayout params instead.
        @SuppressLint("WrongConstant") View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_after_sale_service_item, null);
        left_text = contentView.findViewById(R.id.afterSaleItem_left_text);
        input_edit_view = contentView.findViewById(R.id.afterSaleItem_input_edit_view);
        input_edit_view_bottom_line = contentView.findViewById(R.id.afterSaleItem_input_edit_view_bottom_line);
        input_edit = contentView.findViewById(R.id.afterSaleItem_input_edit);

        right_image = contentView.findViewById(R.id.afterSaleItem_right_image);
        right_arrow_icon = contentView.findViewById(R.id.afterSaleItem_right_arrow_icon);
        process_mode = contentView.findViewById(R.id.afterSaleItem_process_mode);

        left_text.setText(defaultLeftTitle);
        input_edit.setHint(defaultInputHint);
        input_edit.setEnableSearch(isEnableSearch);
        input_edit.setSearchType(searchType);
        process_mode.setVisibility(defaultItemProcessModeShow ? View.VISIBLE : View.GONE);
        left_text.setVisibility(defaultLeftTitleShow ? View.VISIBLE : View.GONE);
        input_edit.setVisibility(defaultInputShow ? View.VISIBLE : View.GONE);
        right_image.setVisibility(defaultRightImageShow ? View.VISIBLE : View.GONE);
        right_arrow_icon.setVisibility(defaultRightIconShow ? View.VISIBLE : View.GONE);
        // The image is loaded only when it is shown at first; setRightImageShow later changes
        // visibility only and loads nothing.
        if (defaultRightImageShow) {
            Glide.with(getContext()).load(defaultItemRightImage).into(right_image);
        }

        // The listener field is read at click time, so it may be set after construction, and while
        // it is null the click does nothing.
        right_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightImageOnClickListener != null) {
                    mRightImageOnClickListener.onClick(v);
                }
            }
        });
        right_arrow_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightArrowOnClickListener != null) {
                    mRightArrowOnClickListener.onClick(v);
                }
            }
        });

        process_mode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a prior setClickable(true), the tap is ignored.
                if (!isClickable) return;
                BottomMenu.show(new String[]{"返厂维修",
                        "退换货处理"
                }).setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                        // The chosen label is written into the row and passed to the listener as a
                        // String, so callers get the label text, not the menu index.
                        process_mode.setText(text);
                        if (mOnProcessModeListener != null) {
                            mOnProcessModeListener.onCall(text.toString());
                        }
                        return false;
                    }
                });
            }
        });

        return contentView;
    }

    /**
     * 将 dp 值转换为 px（四舍五入）
     *
     * @param value dp
     * @return px
     */
    public int dpTpPx(float value) {
        // For 3dp at density 1.5, applyDimension gives 4.5; adding 0.5 gives 5.0, and the cast
        // gives 5. Because the cast truncates, the 0.5 makes positive values round half up.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Returns an empty string rather than null when the input view is absent.
     */
    public String getInputContent() {
        if (input_edit != null) {
            return getInputEditText().getText().toString();
        }
        return "";
    }

    /**
     * Returns the EditText held inside the SearchSuggestionView, or null when that view is absent.
     */
    public EditText getInputEditText() {
        if (input_edit != null) {
            return input_edit.getEditText();
        }
        return null;
    }

    public String getLeftTitleShow() {
        if (left_text != null) {
            return left_text.getText().toString();
        }
        return "";
    }

    /**
     * Overrides View.setClickable without calling super, so the row's own clickable state stays
     * unchanged; the flag only enables the process-mode menu.
     */
    @Override
    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    /**
     * Overrides the search setting read from XML; it has no effect when the input view is absent.
     */
    public void setEnableSearch(boolean b) {
        if (input_edit != null) {
            input_edit.setEnableSearch(b);
        }
    }


    /**
     * The enabled state at call time decides which view gets the listener. A disabled input is
     * swapped for the plain TextView, which then receives the listener; otherwise the listener
     * goes on the SearchSuggestionView. A later enabled change does not move the listener.
     */
    public void setInputClickListener(OnClickListener listener) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (input_edit != null) {
            if (!input_edit.isEnabled()) {
                input_edit.setVisibility(GONE);
                input_edit_view.setVisibility(VISIBLE);
                input_edit_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            } else {
                input_edit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }

        }
    }

    /**
     * Changes only the enabled state; which input form is visible changes on the next setText or
     * setInputClickListener call.
     */
    public void setInputEnabled(boolean isEnabled){
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (input_edit != null) {
            input_edit.setEnabled(isEnabled);
        }
    }

    public void setInputHint(String inputHint) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (input_edit != null) {
            input_edit.setHint(inputHint);
        }
    }

    public void setInputText(String text) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (input_edit != null) {
            input_edit.setText(text);
        }
    }

    /**
     * Changes only the bottom line under the read-only text view; neither input view is shown or
     * hidden here.
     */
    public void setInputViewShow(int visibility) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (input_edit_view_bottom_line != null) {
            input_edit_view_bottom_line.setVisibility(visibility);
        }
    }

    public void setLeftTitle(String leftTitle) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (left_text != null) {
            left_text.setText(leftTitle);
        }
    }

    public void setLeftTitleShow(boolean isShow) {
        if (isShow) {
            left_text.setVisibility(VISIBLE);
        } else {
            left_text.setVisibility(GONE);
        }
    }

    public void setOnMenuCallBackListener(OnClickCallBackListener listener) {
        mOnClickCallBackListener = listener;
    }

    public void setOnProcessModeListener(OnProcessModeListener listener) {
        mOnProcessModeListener = listener;
    }

    /**
     * Writes the given string straight into the process-mode label.
     */
    public void setOptionText(String selectIndex) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (process_mode != null) {
            process_mode.setText(selectIndex);
        }
    }

    /**
     * Values 1 to 4 map to four fixed labels; any other value leaves the current label unchanged.
     */
    public void setOptionType(int selectIndex) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        if (process_mode != null) {
            if (selectIndex == 1) {
                process_mode.setText("咨询服务");
            } else if (selectIndex == 2) {
                process_mode.setText("返厂维修");
            } else if (selectIndex == 3) {
                process_mode.setText("换货处理");
            } else if (selectIndex == 4) {
                process_mode.setText("退货");
            }
        }
    }

    public void setRightArrowIconShow(int visibility) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        // Only VISIBLE and GONE update the stored flag; INVISIBLE is still applied to the view but
        // leaves the flag as it was.
        if (visibility == VISIBLE) {
            defaultRightIconShow = true;
        } else if (visibility == GONE) {
            defaultRightIconShow = false;
        }

        if (right_arrow_icon != null) {
            right_arrow_icon.setVisibility(visibility);
        }
    }

    public void setRightArrowOnListener(RightArrowOnClickListener listener) {
        mRightArrowOnClickListener = listener;
    }

    public void setRightImageOnClickListener(RightImageOnClickListener listener) {
        mRightImageOnClickListener = listener;
    }

    public void setRightImageShow(int visibility) {
        if (contentView == null) {
            throw new IllegalArgumentException("contentView is null");
        }
        // Uses the same flag rule as setRightArrowIconShow: only VISIBLE and GONE update it.
        if (visibility == VISIBLE) {
            defaultRightImageShow = true;
        } else if (visibility == GONE) {
            defaultRightImageShow = false;
        }

        if (right_image != null) {
            right_image.setVisibility(visibility);
        }
    }

    /**
     * Forwarded to the SearchSuggestionView; does nothing when that view is absent.
     */
    public void setTeamId(String teamId) {
        if (input_edit != null) {
            input_edit.setTeamId(teamId);
        }
    }

    /**
     * Both input forms get the same text, so either one can be shown; joining with an empty string
     * turns a null argument into the text "null".
     */
    public void setText(String str) {
        if (input_edit != null) {
            input_edit.setTextNoSearch("" + str);
        }
        if (input_edit_view != null) {
            input_edit_view.setText("" + str);
        }
        // Shows the read-only TextView when editing is disabled and the editable view otherwise,
        // so setInputEnabled should be called before setText.
        if (!input_edit.isEnabled()) {
            input_edit.setVisibility(GONE);
            input_edit_view.setVisibility(VISIBLE);
        } else {
            input_edit.setVisibility(VISIBLE);
            input_edit_view.setVisibility(GONE);
        }
    }

    //设置右侧标题按钮的点击监听
    public void setTitleRightOnClickListener(OnClickListener listener) {
        rightTitleOnClickListener = listener;
    }

    public interface OnClickCallBackListener {
        public void onCall(boolean result);
    }

    /**
     * Receives the label picked from the process-mode menu.
     */
    public interface OnProcessModeListener {
        public void onCall(String selectStr);
    }

    public interface RightArrowOnClickListener {
        public void onClick(View view);
    }

    public interface RightImageOnClickListener {
        public void onClick(View view);
    }

}
