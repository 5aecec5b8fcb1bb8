/*
 * A ResetClickListener fixed to RESULT_CANCELED, so a click sets that result and finishes the
 * activity.
 */
package modules.features.cutting.picker;

import android.app.Activity;

/**
 * Finishes the screen cancelled.
 */
public class CancelClickListener extends ResetClickListener {

    public CancelClickListener(Activity activity) {
        super(activity, Activity.RESULT_CANCELED);
    }
}
