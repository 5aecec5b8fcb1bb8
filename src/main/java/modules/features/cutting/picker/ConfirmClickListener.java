/*
 * A ResetClickListener fixed to RESULT_OK: a click sets that result and finishes the activity.
 */
package modules.features.cutting.picker;

import android.app.Activity;

/**
 * Finishes the screen with RESULT_OK.
 */
public class ConfirmClickListener extends ResetClickListener {

    public ConfirmClickListener(Activity activity) {
        super(activity, Activity.RESULT_OK);
    }
}
