/*
 * Stand-in for the AnyLayer dialog library (not served here): a real Dialog that shows the content
 * layout centred over a coloured full-screen background, with the builder calls its callers use.
 */
package per.goweii.anylayer;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class AnyLayer {

    public interface IDataBinder {
        void bind(AnyLayer anyLayer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer anyLayer, View v);
    }

    private final Dialog dialog;
    private final FrameLayout background;
    private View content;
    private boolean cancelableOnTouchOutside = true;
    private IDataBinder dataBinder;

    private AnyLayer(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        background = new FrameLayout(activity);
        // A tap that reaches the background lies outside the content.
        background.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) dialog.dismiss();
        });
        dialog.setContentView(background);
    }

    public static AnyLayer with(Activity activity) {
        return new AnyLayer(activity);
    }

    public AnyLayer contentView(int layoutId) {
        content = LayoutInflater.from(background.getContext()).inflate(layoutId, background, false);
        content.setClickable(true);
        background.addView(content);
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AnyLayer backgroundColorInt(int color) {
        background.setBackgroundColor(color);
        return this;
    }

    public AnyLayer bindData(IDataBinder binder) {
        dataBinder = binder;
        return this;
    }

    public AnyLayer onClickToDismiss(int viewId) {
        return onClickToDismiss(viewId, null);
    }

    public AnyLayer onClickToDismiss(int viewId, OnLayerClickListener listener) {
        getView(viewId).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(this, v);
        });
        return this;
    }

    public <V extends View> V getView(int viewId) {
        return content.findViewById(viewId);
    }

    public void show() {
        if (dataBinder != null) dataBinder.bind(this);
        // Shows and dismisses at once, whereas AnyLayer animates the background and the content by
        // default.
        dialog.show();
    }
}
