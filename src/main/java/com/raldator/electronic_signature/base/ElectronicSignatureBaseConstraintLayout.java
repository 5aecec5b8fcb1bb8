/*
 * Abstract ConstraintLayout base that, while it is being constructed, inflates the subclass's
 * layout into itself and binds its ButterKnife fields. getLayout() runs inside this constructor,
 * before the subclass's own field initialisers have run.
 */
package com.raldator.electronic_signature.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

public abstract class ElectronicSignatureBaseConstraintLayout extends ConstraintLayout {

    public ElectronicSignatureBaseConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayout(), this);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();

}
