/*
 * Packs one ImageSaver.save call and its arguments into a Runnable, so the call can be handed to
 * another thread.
 */
package lib.signature.module.common;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Saves the bitmap on the thread that runs it, then reports through the callback. A failed write
 * is only logged.
 */
public class SaveRunnable implements Runnable {

    private final ImageSaver imageSaver;
    private final Bitmap bitmap;
    private final String fileName;
    private final ImageSaver.Callback callback;

    public SaveRunnable(ImageSaver imageSaver, Bitmap bitmap, String fileName, ImageSaver.Callback callback) {
        this.imageSaver = imageSaver;
        this.bitmap = bitmap;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            imageSaver.save(bitmap, fileName);
            // Reached only when save returns normally, so a failed write never calls onSaved;
            // onSaved runs on this same thread.
            callback.onSaved();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
