/*
 * save() makes sure the target folder exists, writes the bitmap there as a full-quality PNG under
 * the given name, then asks the media scanner to index the file. All disk work happens on the
 * calling thread.
 */
package lib.signature.module.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as PNG files into one folder and tells the media scanner, so the album shows them.
 */
public class ImageSaver {

    public interface Callback {
        void onSaved();
    }

    private final Context context;
    private final File dir;

    public ImageSaver(Context context, String dir) {
        this.context = context.getApplicationContext();
        this.dir = new File(dir);
    }

    public void save(Bitmap bitmap, String fileName) throws IOException {
        // This also fails when a plain file already occupies the folder's path.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        // A file of the same name is overwritten, and the stream closes even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/png"}, null);
    }
}
