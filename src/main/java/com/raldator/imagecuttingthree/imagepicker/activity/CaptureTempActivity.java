/*
 * Drives the camera step of the picker: it starts a capture to a Uri, routes a successful return
 * to the confirm screen and then finishes with a result for its own caller. The Uri comes from the
 * "capture_uri" extra on a first start and from saved state after recreation, so
 * onSaveInstanceState must keep writing that key.
 */
package com.raldator.imagecuttingthree.imagepicker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raldator.imagecuttingthree.ui.R;

import modules.features.cutting.picker.CaptureHelper;

import java.io.File;
import java.io.IOException;

public class CaptureTempActivity extends BasePickerActivity {

    public Uri captureUri;
    public CaptureHelper captureHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture_temp_image_cutting_three;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 123 is the confirm screen's request code, so OK there ends the flow with RESULT_OK.
            // OK for 1111 opens the confirm screen on the same Uri.
            if (requestCode == 123) {
                //拍照确认成功
                finishWithResult(RESULT_OK);
            } else if (requestCode == 1111) {
                //拍照成功
                CaptureConfirmActivity.start(this, captureUri);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel from any request, capture or confirm, finishes with RESULT_CANCELED.
            finishWithResult(RESULT_CANCELED);
        } else if (resultCode == 5) {
            // Result code 5 replaces the file at the Uri's path with an empty one and restarts
            // capture on the same Uri.
            File photoFile = new File(captureUri.getPath());
            if (photoFile.exists()) {
                photoFile.delete();
            }
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            captureHelper.startCapture(captureUri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureHelper = new CaptureHelper(this);
        // Capture starts only on a fresh launch. A recreated activity waits for the pending result
        // in onActivityResult instead of launching another capture.
        if (savedInstanceState == null) {
            captureUri = getIntent().getParcelableExtra("capture_uri");
            captureHelper.startCapture(captureUri);
        } else {
            captureUri = (Uri) savedInstanceState.get("capture_uri");
        }
        if (captureUri == null) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_uri", captureUri);
    }

    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

}
