/*
 * Stand-in for utilcode's ToastUtils.d (the served utilcode has no such member): shows a short
 * Toast through the application's context.
 */
package com.blankj.utilcode.util;

import android.widget.Toast;

import org.litepal.LitePalApplication;

public class ToastUtils {

    public static void d(CharSequence text) {
        Toast.makeText(LitePalApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
