/*
 * Base picker activity that inflates the subclass layout as its content view and then applies
 * translucency, status bar and transparency settings to the window.
 */
package com.raldator.imagecuttingthree.imagepicker.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import modules.common.utils.view.WindowUtil;
import modules.display.bar.StatusBarUtil;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BasePickerActivity extends SwipeBackActivity {
    public View rootView;

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A subclass returning 0 gets no content view, so its later findViewById calls find
        // nothing.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null, false);
        }

        if (rootView != null) {
            setContentView(rootView);
        }

        WindowUtil.setTranslucent(getWindow(), false);
        WindowUtil.setStatusBarLight(getWindow());
        StatusBarUtil.setTransparent(getWindow());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
