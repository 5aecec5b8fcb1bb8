/*
 * On a tap it takes the clip layout's framed bitmap and writes it over the file at the activity's
 * path as a quality-90 JPEG. Only after a successful write does it set RESULT_OK and finish.
 */
package modules.features.cutting.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.raldator.imagecuttingthree.imagepicker.activity.CropImageActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the framed part of the image as a JPEG file at the screen's path and finishes with
 * RESULT_OK.
 */
public class CropConfirmListener implements View.OnClickListener {

    private final CropImageActivity activity;

    public CropConfirmListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap = activity.clipLayout.clip();
        // The bitmap is null until the image has loaded; the tap is then ignored and the screen
        // stays open.
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(CropImageActivity.pathOf(activity))) {
            // The file is written on the main thread, as part of the click.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error no result is set and the screen stays open.
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
