/*
 * Acts as a host app under Robolectric: it opens two library screens through their static start
 * methods and saves a picture of each. Each screen is built from the intent that the start call
 * left on the host's shadow. The signature list is captured right away. The crop screen is first
 * given a generated JPEG, and the test waits until the background decode has filled its clip
 * layout. screenshot idles the main looper before drawing, so pending layout and posted work show
 * in the PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.raldator.electronic_signature.ui.ElectronicSignatureActivity;
import com.raldator.imagecuttingthree.imagepicker.activity.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lib.image.capture.util.ViewCapture;
import lib.signature.module.common.PermissionHelper;

/**
 * The host app's part, with Robolectric as the host: opens the signature list and the crop screen as
 * a host app does, and writes a PNG of each under target/screens. Run: mvn -B -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {

    /** Asks Android for the permissions; runs onGranted when they are granted. */
    public static class HostPermissionHelper implements PermissionHelper {
        @Override
        public void requestPermission(Activity activity, String key, String reason, String[] permissions, Runnable onGranted) {
            for (String permission : permissions) {
                // The first missing permission sends the whole array to requestPermissions, and
                // onGranted is not run on that path. Nothing here handles the grant result, so
                // onGranted runs only when every permission is already held, or at once for an
                // empty array.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Uses request code 1.
                    activity.requestPermissions(permissions, 1);
                    return;
                }
            }
            onGranted.run();
        }
    }

    @Test
    public void openScreens() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ElectronicSignatureActivity.startActivity(host, "host-token", new HostPermissionHelper());
        // The signature list is started without a result request, so it is read with
        // getNextStartedActivity rather than the ForResult variant.
        Activity list = Robolectric.buildActivity(ElectronicSignatureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        screenshot(list, new File(dir, "electronic_signature.png"));

        File origin = new File(dir, "origin.jpg");
        // A filled circle on a solid background gives the crop screenshot a visible subject to
        // frame; the image is saved as JPEG at quality 90.
        Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.rgb(70, 130, 180));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawCircle(400, 300, 200, paint);
        try (FileOutputStream out = new FileOutputStream(origin)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop screen writes its result to cropped.jpg in the same folder; 7 is passed where
        // the job tests pass 9.
        CropImageActivity.start(host, origin.getAbsolutePath(), 7, new File(dir, "cropped.jpg").getAbsolutePath());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The image is decoded off the main thread; wait until the clip layout shows it.
        for (int i = 0; i < 500 && ((ImageView) crop.clipLayout.getChildAt(0)).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(crop, new File(dir, "crop_image.png"));
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        // Idling first lets pending layout and posted work finish, so the capture shows the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The captured decor-view bitmap is encoded as lossless PNG, and the file's path is
            // printed so it can be found after the run.
            ViewCapture.capture(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
