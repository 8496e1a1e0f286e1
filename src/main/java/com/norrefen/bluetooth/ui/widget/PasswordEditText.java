/*
 * Makes a text field that starts masked and switches between masked and plain text each time a
 * touch is released near its right end.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field; a tap on its right end shows or hides the password.
 */
public class PasswordEditText extends AppCompatEditText {

    /**
     * True while the password is shown as plain text. It flips on each release inside the toggle
     * zone.
     */
    private boolean visible;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The toggle zone is a square as wide as the view is high, just inside the right padding.
        // Example: width 600, right padding 20, height 120 means releases at x > 460 toggle.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - getHeight()) {
            visible = !visible;
            setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // After the switch, the cursor is put at the end of the text.
            setSelection(length());
        }
        // The event is still passed on, so the EditText also handles the release in the zone
        // itself.
        return super.onTouchEvent(event);
    }
}
