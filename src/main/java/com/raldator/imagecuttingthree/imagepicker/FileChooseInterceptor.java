/*
 * Hook that receives chosen paths, an original-image flag, a quality value and a callback. Being
 * Parcelable, it can be passed in an Intent or Bundle.
 */
package com.raldator.imagecuttingthree.imagepicker;

import android.content.Context;
import android.os.Parcelable;

import modules.features.cutting.picker.ChooseCallback;

import java.util.ArrayList;

public interface FileChooseInterceptor extends Parcelable {

    boolean intercept(Context context, ArrayList<String> result, boolean isOriginal, int quality, ChooseCallback callback);
}
