/*
 * Shows a captured photo for confirmation. The Uri from the "uri" extra is rendered by the shared
 * picker image engine into a view placed above the operation bar. Three buttons retake, cancel or
 * confirm through listeners that receive this activity. start launches it for result with request
 * code 123, the code CaptureTempActivity treats as a confirmed capture.
 */
package com.raldator.imagecuttingthree.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldator.imagecuttingthree.ui.R;

import modules.features.cutting.picker.CancelClickListener;
import modules.features.cutting.picker.ConfirmClickListener;
import modules.features.cutting.picker.ImageEngineImpl;
import modules.features.cutting.picker.PickerManager;
import modules.features.cutting.picker.ResetClickListener;

public class CaptureConfirmActivity extends BasePickerActivity {

    public ImageView cancelButton;
    public ImageView confirmButton;
    public ImageView resetButton;

    public Uri captureUri;
    public RelativeLayout captureContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_confirm_image_cutting_three;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureUri = getIntent().getParcelableExtra("uri");
        captureContainer = findViewById(R.id.captureContainer);

        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        resetButton = findViewById(R.id.reset);
        // Fills the container but stays above operation_container, so the preview does not cover
        // the buttons.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.operation_container);
        // The engine is cast to ImageEngineImpl, so a different engine type set on PickerManager
        // would throw ClassCastException here.
        ImageView thumbnail = ((ImageEngineImpl) PickerManager.getInstance().imageEngine).createView(this);
        captureContainer.addView(thumbnail, layoutParams);
        ((ImageEngineImpl) PickerManager.getInstance().imageEngine).bindPreview(this, thumbnail, captureUri);

        //重拍
        resetButton.setOnClickListener(new ResetClickListener(this));

        //取消
        cancelButton.setOnClickListener(new CancelClickListener(this));
        //确定
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Request code 123 must match the check in CaptureTempActivity.onActivityResult. The Uri goes
     * in as a Parcelable extra.
     */
    public static void start(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureConfirmActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivityForResult(intent,123);

    }


}
