/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (not served here): a plain Activity. The swipe
 * gesture is not rebuilt, so the switch has nothing to turn off and the layout is the window's.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

public class SwipeBackActivity extends Activity {

    public void setSwipeBackEnable(boolean enable) {
    }

    /**
     * Returns the window's decor view, whereas the library returns its SwipeBackLayout wrapper.
     */
    public View getSwipeBackLayout() {
        return getWindow().getDecorView();
    }
}
