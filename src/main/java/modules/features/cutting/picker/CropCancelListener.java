/*
 * Narrows CancelClickListener to the crop activity; a click sets RESULT_CANCELED and finishes it,
 * with nothing added.
 */
package modules.features.cutting.picker;

import com.raldator.imagecuttingthree.imagepicker.activity.CropImageActivity;

/**
 * Leaves the crop screen cancelled.
 */
public class CropCancelListener extends CancelClickListener {

    public CropCancelListener(CropImageActivity activity) {
        super(activity);
    }
}
