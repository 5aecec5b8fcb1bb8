/*
 * Sets the status bar colour of the given window to fully transparent.
 */
package modules.display.bar;

import android.graphics.Color;
import android.view.Window;

/**
 * Status bar styling.
 */
public class StatusBarUtil {

    public static void setTransparent(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
