package com.jbvincey.nestedradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * Stand-in for NestedRadioButton (com.jbvincey.nestedradiobutton, not served): a RadioButton that
 * may sit in different nested layouts and still keeps only one of its kind checked on the screen;
 * checking one unchecks the other NestedRadioButtons under the same root view.
 */
public class NestedRadioButton extends RadioButton {

    public NestedRadioButton(Context context) {
        super(context);
    }

    public NestedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (checked && changed) {
            uncheckOthers(getRootView());
        }
    }

    private void uncheckOthers(View view) {
        if (view instanceof NestedRadioButton && view != this) {
            ((NestedRadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i));
            }
        }
    }
}
