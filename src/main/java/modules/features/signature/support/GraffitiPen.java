/*
 * Holds a mutable colour and width and copies them into a new stroke Paint on each newStrokePaint
 * call. Colour starts as opaque black and size starts at 0, which Android draws as a one-pixel
 * hairline until setSize is called.
 */
package modules.features.signature.support;

import android.graphics.Paint;

/**
 * The pen of the signature board: the colour and width that the next stroke takes.
 */
public class GraffitiPen {

    private int color = 0xFF000000;
    private float size;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** A paint for a new stroke; later pen changes leave it as it is. */
    public Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps and joins smooth the ends and corners of finger strokes.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        return paint;
    }
}
