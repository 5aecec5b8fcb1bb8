/*
 * Lays an ImageView under a drawn overlay: once the children are drawn, everything outside a
 * centred square is darkened and the square is outlined. clip() takes that square back through the
 * inverse of the image view's matrix into bitmap pixels and copies that region out. The frame is
 * recomputed from the current view size on each call, so drawing and clipping use the same square.
 */
package com.raldator.imagecuttingthree.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view under a square crop frame in its centre, the rest dimmed, and
 * returns the part of the bitmap inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // FIT_CENTER keeps the whole image visible, which can leave empty bands that clip() later
        // trims off.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // Outline two density-independent pixels wide, e.g. 6 px at density 3.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /** The crop frame, in this view's coordinates: a square a little inside the shorter side. */
    private Rect frame() {
        // For example, a 1080x1920 view gives side 972, left 54 and top 474.
        int side = Math.min(getWidth(), getHeight()) * 9 / 10;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dim layer and outline land on top of the image.
        super.dispatchDraw(canvas);
        Rect frame = frame();
        canvas.save();
        // DIFFERENCE removes the frame from the clip, so the translucent black fills only the area
        // around it.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the bitmap under the frame, at the bitmap's own resolution; null before one is shown. */
    public Bitmap clip() {
        if (bitmap == null) return null;
        RectF area = new RectF(frame());
        Matrix toBitmap = new Matrix();
        // The image matrix maps drawable coordinates to view coordinates; its inverse maps the
        // frame back into drawable units.
        imageView.getImageMatrix().invert(toBitmap);
        // The drawable's size may differ from the bitmap's by the screen density.
        float scale = (float) bitmap.getWidth() / imageView.getDrawable().getIntrinsicWidth();
        // Applied after the inverse, so it turns drawable units into bitmap pixels. For example, a
        // 2000 px wide bitmap shown as a 1000 px drawable gives scale 2.
        toBitmap.postScale(scale, scale);
        toBitmap.mapRect(area);
        // Trims whatever lies beyond the image, such as the bands FIT_CENTER leaves around it.
        area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Math.max keeps each side at least one pixel, which createBitmap requires.
        return Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top,
                Math.max(1, (int) area.width()), Math.max(1, (int) area.height()));
    }
}
