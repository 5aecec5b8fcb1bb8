/*
 * Static helpers with process-wide state: one fast-click clock shared by every isFastClick caller,
 * and at most one tracked loading dialog. preventFastClick instead keeps a separate clock for each
 * view. preventFastClick and applyClickEffect both set the view's only touch listener, so
 * whichever is applied last replaces the other.
 */
package lib.signature.module.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Shared helpers of the signature screens: click guards and effects, screen protection, the album
 * folder and the loading dialog.
 */
public class StorageUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Set one interval in the past, so the first check passes at any clock value from 0 up: 0
     * minus -500 is 500, which is not less than 500.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;
    private static ProgressDialog loading;

    /** True for a click within FAST_CLICK_INTERVAL ms of the last click that was let through. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A blocked click leaves lastClickTime alone, so the window counts from the last accepted
        // click. For example, with clicks at 0, 300 and 600 ms, the click at 300 is blocked and
        // the one at 600 passes.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) return true;
        lastClickTime = now;
        return false;
    }

    /** Ignores a touch on the view that comes within FAST_CLICK_INTERVAL ms of its last one. */
    public static void preventFastClick(View view) {
        // A one-element array lets the lambda update this view's own last touch time.
        long[] lastTouch = {-FAST_CLICK_INTERVAL};
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
            // Returning true consumes the DOWN before the view's own touch handling sees it; other
            // actions pass through untouched.
            if (event.getEventTime() - lastTouch[0] < FAST_CLICK_INTERVAL) return true;
            lastTouch[0] = event.getEventTime();
            return false;
        });
    }

    /** Dims the view while it is pressed. */
    public static void applyClickEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                // Reached for UP, CANCEL and any other action that is not MOVE, restoring full
                // opacity; only MOVE keeps the dimming.
                v.setAlpha(1f);
            }
            // Never consumes the event, so normal click handling still runs.
            return false;
        });
    }

    /** Keeps the screen out of screenshots and recordings. */
    public static void protectScreen(Activity activity, View screen) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The album folder the signatures are saved to. */
    public static String getSaveDir() {
        // The result is the external storage root followed by /Pictures/ElectronicSignature;
        // ImageSaver creates the folder on first save if needed.
        return Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_PICTURES + "/ElectronicSignature";
    }

    public static void showLoading(Activity activity, String message) {
        // Closes any dialog still tracked first, so at most one is open and none is left without a
        // reference.
        dismissLoading();
        // Indeterminate and not cancelable, so a back press leaves it up and only dismissLoading
        // closes it.
        loading = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
