/*
 * A single-method interface, so a lambda can serve as the helper, as the tests do with one that
 * runs onGranted at once.
 */
package lib.signature.module.common;

import android.app.Activity;

/**
 * Handed in by the host app: asks for the permissions, explaining why with the reason, and runs
 * onGranted once they are granted. The key names the request.
 */
public interface PermissionHelper {

    void requestPermission(Activity activity, String key, String reason, String[] permissions, Runnable onGranted);
}
