/*
 * doInBackground asks the activity for a sample size, records it on the activity, and decodes the
 * file scaled down by that factor. onPostExecute then hands the result to the clip layout on the
 * main thread.
 */
package modules.features.cutting.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.raldator.imagecuttingthree.imagepicker.activity.CropImageActivity;

/**
 * Decodes the origin image off the main thread, at the screen's sample size, and shows it in the
 * clip layout.
 */
public class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private final CropImageActivity activity;
    private final String path;

    public LoadBitmapTask(CropImageActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a sample size of 4 decodes a 4000x3000 photo as 1000x750.
        options.inSampleSize = CropImageActivity.sampleSizeOf(activity, path);
        // Written from the background thread, before the decode finishes.
        activity.sampleSize = options.inSampleSize;
        // decodeFile returns null for an unreadable file. That null reaches the clip layout, whose
        // clip() then returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        activity.clipLayout.setImageBitmap(bitmap);
    }
}
