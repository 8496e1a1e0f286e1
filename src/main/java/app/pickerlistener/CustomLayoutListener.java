package app.pickerlistener;

import android.view.View;

/**
 * Lets a screen wire up the views of the layout it gives a TimeSelector.
 */
public interface CustomLayoutListener {
    void customLayout(View v);
}
