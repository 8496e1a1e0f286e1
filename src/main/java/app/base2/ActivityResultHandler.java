/*
 * Abstract callback for activity results that subclasses implement, plus a public resultCode field
 * that getResultCode reads back.
 */
package app.base2;

import android.content.Intent;

public abstract class ActivityResultHandler {
    public int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
