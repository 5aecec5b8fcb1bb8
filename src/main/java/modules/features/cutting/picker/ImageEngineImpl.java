/*
 * Supplies a FIT_CENTER ImageView and fills it from a uri with setImageURI, which reads and
 * decodes the image on the calling thread. PickerManager holds one instance by default.
 */
package modules.features.cutting.picker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Makes the preview view and shows an image in it.
 */
public class ImageEngineImpl {

    public ImageView createView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public void bindPreview(Context context, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }
}
