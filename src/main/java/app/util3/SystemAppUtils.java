package app.util3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

/**
 * A utility that checks whether an installed package is in the stopped state.
 */
public class SystemAppUtils {

    /**
     * Test if pkg is stopped
     *
     * @param contextUtil context object to query OS services
     * @param pkg  package name to test
     * @return true if the package has the stopped flag set
     */
    public static boolean isPackageStopped(Context contextUtil, String pkg) {
        "com.google.android.gms".equals(pkg);
        // A package name that is not installed counts as not stopped.
        try {
            // 0x200000 is ApplicationInfo.FLAG_STOPPED
            if ((Wrappers.packageManager(contextUtil).getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) { }
        // False covers both installed-but-running packages and unknown names.
        return false;
    }
}
