package permissions;

import com.hjq.permissions.IPermissionInterceptor;

/**
 * How the screens put a runtime permission request to the user: straight to Android's own
 * permission prompt, which explains itself.
 */
public class PermissionRationale implements IPermissionInterceptor {
}
