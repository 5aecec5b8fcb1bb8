/*
 * Crop screen launched by start with an origin image path to load and a target path, both as
 * extras. onCreate wires the cancel and confirm listeners with this activity. When the origin path
 * is non-empty, it runs LoadBitmapTask. The static sampleSizeOf and pathOf expose
 * computeSampleSize and the target path to outside code.
 */
package com.raldator.imagecuttingthree.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raldator.imagecuttingthree.imagepicker.widget.ClipImageLayout;
import com.raldator.imagecuttingthree.ui.R;

import modules.features.cutting.picker.CropCancelListener;
import modules.features.cutting.picker.CropConfirmListener;
import modules.features.cutting.picker.LoadBitmapTask;

public class CropImageActivity extends BasePickerActivity {

    public View cancelButton;
    public View confirmButton;
    public ClipImageLayout clipLayout;
    public String originPath;
    /**
     * Reset to 0 in onCreate. computeSampleSize returns its own value rather than writing this
     * field.
     */
    public int sampleSize;

    public String path;

    public static int sampleSizeOf(CropImageActivity activity, String path) {
        return activity.computeSampleSize(path);
    }

    public static String pathOf(CropImageActivity activity) {
        return activity.path;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image_cutting_three;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        clipLayout = findViewById(R.id.clip_layout);
        originPath = getIntent().getStringExtra("param_origin_path");
        path = getIntent().getStringExtra("param_path");

        cancelButton.setOnClickListener(new CropCancelListener(this));
        confirmButton.setOnClickListener(new CropConfirmListener(this));

        sampleSize = 0;
        // With no origin path, no load is started.
        if (!TextUtils.isEmpty(originPath)) {
            new LoadBitmapTask(this, originPath).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void start(Activity activity, String origin, int req, String path) {
        Intent intent = new Intent();
        intent.putExtra("param_origin_path", origin);
        intent.putExtra("param_path", path);
        intent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(intent, req);
    }

    /**
     * Reads only the image bounds, then doubles the divisor until both sides fit within 2048 px,
     * giving a power of two. For a 5000 by 3000 image, 1 leaves 5000, 2 leaves 2500 and 4 leaves
     * 1250 by 750, so the result is 4. If the bounds cannot be read, including for a missing file,
     * it returns 4.
     */
    public final int computeSampleSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return 4;
        }
        int sampleSize = 1;
        for (; options.outHeight / sampleSize > 2048 || options.outWidth / sampleSize > 2048; sampleSize <<= 1) {
        }
        return sampleSize;
    }

}
