/*
 * Tells whether a key is in a plain string list held in the inherited data string, using a
 * HashFilter built in plain mode. reload rebuilds that set and isAllowed creates it if absent.
 * Both use filter only under lock, and without data no key passes.
 */
package app.filter;

import android.text.TextUtils;

public class PlainListFilter extends BaseFilter {
    private Object lock = new Object();
    private HashFilter filter;

    public PlainListFilter(String component, String data) {
        super(component, data);
    }

    @Override
    protected void reload() {
        PlainListFilter thiz = this;
        if (!TextUtils.isEmpty(thiz.data)) {
            synchronized (thiz.lock) {
                // Clearing first means a constructor that throws leaves filter null, so isAllowed
                // builds it again.
                thiz.filter = null;
                thiz.filter = new HashFilter(false, thiz.data);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        settings.FilterSettings.plainFilterEnabled = enabled;
    }

    public boolean isAllowed(String key) {
        PlainListFilter thiz = this;
        if (!TextUtils.isEmpty(thiz.data)) {
            synchronized (thiz.lock) {
                if (thiz.filter == null) {
                    thiz.filter = new HashFilter(false, thiz.data);
                }

                // In plain mode the key must equal one list entry exactly.
                return thiz.filter.contains(key);
            }
        }

        // without a list no key is allowed
        return false;
    }
}
