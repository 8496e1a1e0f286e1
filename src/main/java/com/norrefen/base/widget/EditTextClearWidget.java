/*
 * An edit text that works out whether a clear icon should show each time focus or text changes.
 * The icon state is true only while the field has focus and holds at least one character. Both
 * callbacks call super first, so normal editing behaviour is kept.
 */
package com.norrefen.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextClearWidget extends AppCompatEditText {

    public EditTextClearWidget(Context context) {
        super(context);

        init();
    }

    private void init() {
    }

    public EditTextClearWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClearWidget(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus changes carry no text, so length() is read; losing focus always gives false.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A text change on a field without focus, such as one set in code, keeps the icon hidden.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }
}
