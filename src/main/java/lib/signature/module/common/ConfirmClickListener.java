/*
 * Adapts a ConfirmAction to AnyLayer's click listener, so a layer button can trigger it; the layer
 * and tapped view passed in are ignored.
 */
package lib.signature.module.common;

import android.view.View;

import per.goweii.anylayer.AnyLayer;

/**
 * Runs the dialog's confirm action when its button is tapped.
 */
public class ConfirmClickListener implements AnyLayer.OnLayerClickListener {

    private final ConfirmAction confirmAction;

    public ConfirmClickListener(ConfirmAction confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public void onClick(AnyLayer anyLayer, View v) {
        confirmAction.confirm();
    }
}
