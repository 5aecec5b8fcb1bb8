/*
 * Thin wrappers that add or clear status bar window flags.
 */
package modules.common.utils.view;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags for the status bar.
 */
public class WindowUtil {

    public static void setTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Dark status bar icons, for a light screen. */
    public static void setStatusBarLight(Window window) {
        View decorView = window.getDecorView();
        // OR-ing keeps whatever system UI flags are already set; assigning the light flag alone
        // would drop them.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
