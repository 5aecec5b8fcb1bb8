/*
 * Stand-in for an image loader that the first commit names only by its shrunk name (g.d.a.b, not
 * served here): b.a(context).a(path).a(imageView) shows the image file at path in the view, decoded
 * with the platform's BitmapFactory.
 */
package g.d.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class b {

    private String path;

    public static b a(Context context) {
        return new b();
    }

    public b a(String path) {
        this.path = path;
        return this;
    }

    public void a(ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
