/*
 * A single callback, run by ConfirmClickListener when the dialog's confirm button is tapped.
 */
package lib.signature.module.common;

/**
 * What a confirm dialog does when its confirm button is tapped.
 */
public interface ConfirmAction {

    void confirm();
}
