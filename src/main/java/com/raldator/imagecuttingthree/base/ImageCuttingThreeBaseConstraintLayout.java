/*
 * Base ConstraintLayout for custom views that inflate their own layout resource into themselves
 * and bind ButterKnife fields in the constructor.
 */
package com.raldator.imagecuttingthree.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class ImageCuttingThreeBaseConstraintLayout extends ConstraintLayout {

    /**
     * getLayout is called from this constructor before subclass fields are initialized, so it must
     * return a constant rather than read instance state.
     */
    public ImageCuttingThreeBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();

    public interface ClickListener {
        void onClick(View view);
    }
}
