/*
 * Robolectric tests that drive the photo-capture flow and the crop screen through the intents
 * these screens send one another. CaptureTempActivity is built with a "capture_uri" extra and,
 * once set up, has already asked for the camera. confirmScreen answers that request with OK and
 * builds CaptureConfirmActivity from the follow-up intent, and answer hands the confirm screen's
 * result code back. Each round must go startCapture, confirmScreen, a button click, then answer,
 * because every shadow request is read once. The crop tests poll the main looper because the image
 * is decoded on another thread and only shown after a post back.
 */
package com.raldator.imagecuttingthree.imagepicker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldator.imagecuttingthree.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics makes Bitmap encode and decode real pixel data, which the written PNG files and
 * the decoded crop sizes rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCuttingJobsTest {

    /**
     * Writes a fully transparent ARGB_8888 image of the given size as PNG (the quality argument
     * does not matter for PNG); only its dimensions matter to the tests.
     */
    private static File image(String name, int width, int height) throws Exception {
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static CaptureTempActivity startCapture(File photo) {
        // The capture screen takes its target file from this extra; confirmScreen checks that the
        // same Uri reaches the camera as EXTRA_OUTPUT.
        Intent intent = new Intent().putExtra("capture_uri", Uri.fromFile(photo));
        // setup() runs create, start and resume, and by then the capture screen has already issued
        // its camera request.
        return Robolectric.buildActivity(CaptureTempActivity.class, intent).setup().get();
    }

    /** Answers the camera with OK and opens the confirm screen that the capture screen asks for. */
    private static CaptureConfirmActivity confirmScreen(CaptureTempActivity temp, File photo) {
        // Each call takes the next pending request, so the second read below finds the confirm
        // screen only because the OK result makes the capture screen start it.
        ShadowActivity.IntentForResult camera = shadowOf(temp).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1111, camera.requestCode);
        assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The first argument matches the pending request, and the data is null, so the capture
        // screen must work from the file it named, not from returned data.
        shadowOf(temp).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult confirm = shadowOf(temp).getNextStartedActivityForResult();
        assertEquals(123, confirm.requestCode);
        // Built from the exact intent the capture screen sent, so its extras arrive as in the app.
        return Robolectric.buildActivity(CaptureConfirmActivity.class, confirm.intent).setup().get();
    }

    /** Hands the confirm screen's result back to the capture screen. */
    private static void answer(CaptureTempActivity temp, CaptureConfirmActivity confirm) {
        // The confirm screen's own intent identifies the request; its result code is whatever it
        // passed to setResult before finishing.
        shadowOf(temp).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
    }

    @Test
    public void captureShowsThePhotoAndConfirmFinishesOk() throws Exception {
        File photo = image("photo", 40, 30);
        CaptureTempActivity temp = startCapture(photo);
        CaptureConfirmActivity confirm = confirmScreen(temp, photo);
        // Child 1 of the container is expected to be the preview; it must hold the decoded photo
        // and sit above the operation container.
        ImageView preview = (ImageView) confirm.captureContainer.getChildAt(1);
        assertNotNull(preview.getDrawable());
        assertEquals(R.id.operation_container,
                ((RelativeLayout.LayoutParams) preview.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
        confirm.confirmButton.performClick();
        assertTrue(confirm.isFinishing());
        answer(temp, confirm);
        assertTrue(temp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(temp).getResultCode());
    }

    @Test
    public void retakeEmptiesThePhotoAndCancelFinishesCancelled() throws Exception {
        File photo = image("photo", 40, 30);
        CaptureTempActivity temp = startCapture(photo);
        CaptureConfirmActivity confirm = confirmScreen(temp, photo);
        confirm.resetButton.performClick();
        // Retake gives result code 5. After receiving it, the capture screen is expected to
        // truncate the photo to 0 bytes and stay open.
        assertEquals(5, shadowOf(confirm).getResultCode());
        answer(temp, confirm);
        assertEquals(0, photo.length());
        assertFalse(temp.isFinishing());

        // A second round on the same file works only if the capture screen has started the camera
        // again, since confirmScreen reads a fresh camera request.
        confirm = confirmScreen(temp, photo);
        confirm.cancelButton.performClick();
        assertTrue(confirm.isFinishing());
        answer(temp, confirm);
        assertTrue(temp.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(temp).getResultCode());
    }

    @Test
    public void captureWithoutUriFinishesCancelled() {
        // With no extras there is no capture Uri, and the screen must finish cancelled at once.
        CaptureTempActivity temp = Robolectric.buildActivity(CaptureTempActivity.class).setup().get();
        assertTrue(temp.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(temp).getResultCode());
    }

    /**
     * The intent comes from CropImageActivity.start called on a bare host, so the screen gets the
     * same extras a caller sends.
     */
    private static CropImageActivity openCrop(String origin, String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity.start(host, origin, 9, path);
        return Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void cropLoadsOffTheMainThreadAndWritesTheFramedPart() throws Exception {
        File origin = image("origin", 800, 600);
        File out = File.createTempFile("crop", ".jpg");
        CropImageActivity crop = openCrop(origin.getPath(), out.getPath());
        ImageView shown = (ImageView) crop.clipLayout.getChildAt(0);
        // Polls for up to 500 × 10 ms, about 5 s, idling the main looper so the posted result of
        // the background decode runs. It stops as soon as a drawable shows.
        for (int i = 0; i < 500 && shown.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both sides of 800 × 600 are within 2048, so no downsampling is expected.
        assertEquals(1, crop.sampleSize);
        crop.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        // The square frame spans 90% of the 320 px wide view: 720 of the image's 800 px, all its 600 rows.
        assertEquals(720, cropped.getWidth(), 2);
        // The tolerance of 2 absorbs rounding when view pixels are mapped to image pixels.
        assertEquals(600, cropped.getHeight(), 2);

        // A fresh screen on the same paths; cancelling must report RESULT_CANCELED.
        CropImageActivity cancelled = openCrop(origin.getPath(), out.getPath());
        cancelled.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void emptyOriginLoadsNothingAndStays() throws Exception {
        // An empty origin is expected to decode nothing, so sampleSize keeps its default of 0 and
        // the screen stays open.
        CropImageActivity crop = openCrop("", File.createTempFile("crop", ".jpg").getPath());
        // A fixed wait, then one idle, gives any background work the chance to post before the
        // asserts.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(crop.isFinishing());
        assertEquals(0, crop.sampleSize);
    }

    @Test
    public void sampleSizeBringsBothSidesTo2048() throws Exception {
        // Empty paths: the screen is built only to call computeSampleSize.
        CropImageActivity crop = openCrop("", "");
        // The expectations: a 2048 side needs no sampling (1), and a 4097 side gives 2, so its
        // halved side counts as within 2048.
        assertEquals(1, crop.computeSampleSize(image("edge", 2048, 1).getPath()));
        assertEquals(2, crop.computeSampleSize(image("over", 4097, 1).getPath()));
        // 5000 halved is 2500, still over 2048; quartered it is 1250, so 4 is expected.
        assertEquals(4, crop.computeSampleSize(image("tall", 1, 5000).getPath()));
        // An unreadable path is expected to give 4.
        assertEquals(4, crop.computeSampleSize("/no/such/file"));
    }
}
