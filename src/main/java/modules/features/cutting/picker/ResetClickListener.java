/*
 * Sets a fixed result code on the activity and finishes it when clicked. The public constructor
 * uses 5; the package-private one lets subclasses choose their own code, as the cancel and confirm
 * listeners do.
 */
package modules.features.cutting.picker;

import android.app.Activity;
import android.view.View;

/**
 * Retake: finishes the screen with result 5. The other result buttons share this with their own code.
 */
public class ResetClickListener implements View.OnClickListener {

    private final Activity activity;
    private final int resultCode;

    public ResetClickListener(Activity activity) {
        this(activity, 5);
    }

    ResetClickListener(Activity activity, int resultCode) {
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(resultCode);
        activity.finish();
    }
}
