/*
 * Builds the standard image-capture intent carrying the output uri and starts it for a result. The
 * result reaches the activity's onActivityResult under code 1111.
 */
package modules.features.cutting.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks the camera app for a photo written to the given uri, as request 1111.
 */
public class CaptureHelper {

    private final Activity activity;

    public CaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public void startCapture(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content uri given in EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1111);
    }
}
