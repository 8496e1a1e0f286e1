/*
 * Builds its view tree in code: a title line, then one row holding the main number field, a second
 * number field that stays hidden until setEditTextVisibility shows it, and two buttons. Both
 * fields share the row's width left over by the buttons. A tap on the first button goes to
 * onButtonFirstClick and on the second to onButtonSecondClick of one OnClickListning, and taps are
 * dropped while none is set. The other setters and getters give the screen access to the title,
 * button texts and both fields' text.
 */
package com.norrefen.bluetooth.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.R;

/**
 * One factory setting: a title over a value field, an optional second (centre) field that starts
 * hidden, and two buttons (by default "setting" and "read") reported to the OnClickListning.
 */
public class SettingBarView extends LinearLayout {

    public interface OnClickListning {
        void onButtonFirstClick(View v);

        void onButtonSecondClick(View v);
    }

    private final TextView topTitle;
    private final EditText editText;
    private final EditText editTextCenter;
    private final Button btn1;
    private final Button btn2;
    /**
     * Single receiver for both buttons; null until setOnClickListener is called.
     */
    private OnClickListning onClickListning;

    public SettingBarView(Context context) {
        this(context, null);
    }

    public SettingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topTitle = new TextView(context);
        addView(topTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // Number keyboard with a sign and a decimal point allowed. The value still comes back as a
        // string, possibly empty, so callers parse it themselves.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Zero width with weight 1, so the field takes the width the buttons leave.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        editTextCenter = new EditText(context);
        editTextCenter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Starts GONE, so a bar shows one field unless the screen asks for the second.
        editTextCenter.setVisibility(GONE);
        row.addView(editTextCenter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        btn1 = new Button(context);
        btn1.setText(R.string.setting);
        row.addView(btn1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn2 = new Button(context);
        btn2.setText(R.string.read);
        row.addView(btn2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListning != null) {
                    onClickListning.onButtonFirstClick(v);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListning != null) {
                    onClickListning.onButtonSecondClick(v);
                }
            }
        });
    }

    /**
     * Takes an OnClickListning, not a View.OnClickListener, so this overload sets no click handler
     * on the bar itself.
     */
    public void setOnClickListener(OnClickListning onClickListning) {
        this.onClickListning = onClickListning;
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    public void setBtn1Text(String text) {
        btn1.setText(text);
    }

    public void setBtn2Text(String text) {
        btn2.setText(text);
    }

    /**
     * Returns the main field itself. The centre field is reached only through its value methods.
     */
    public EditText getEditText() {
        return editText;
    }

    public String getEditTextValue() {
        return editText.getText().toString();
    }

    public void setEditTextValue(String value) {
        editText.setText(value);
    }

    public String getEditTextCenterValue() {
        return editTextCenter.getText().toString();
    }

    public void setEditTextCenterValue(String value) {
        editTextCenter.setText(value);
    }

    /** Shows or hides the centre field. */
    public void setEditTextVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE. With GONE, the centre field's share of the row
        // goes back to the main field.
        editTextCenter.setVisibility(visibility);
    }
}
