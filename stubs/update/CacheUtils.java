// Stand-in for the app-update library "update" (see UpdateInfo): clears what the checks stored.
package update;

import android.content.Context;

public class CacheUtils {

    public static void clearCache(Context context) {
        UpdateManager.lastJson = null;
        context.getSharedPreferences("update", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
