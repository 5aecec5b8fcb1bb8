/*
 * GraffitiBoard calls onChanged after every new stroke, undo, redo and clear. The two flags are
 * mapped onto the buttons, with canUndo also meaning that a stroke is on the board.
 */
package modules.features.signature.support;

import com.raldator.electronic_signature.ui.SignatureActivity;

/**
 * Follows the board's history: enables undo and redo while there is something to take back or
 * bring back, and records whether a signature stands, hiding the tips once one does.
 */
public class UndoRedoCallback {

    private final SignatureActivity activity;

    public UndoRedoCallback(SignatureActivity activity) {
        this.activity = activity;
    }

    public void onChanged(boolean canUndo, boolean canRedo) {
        activity.undoButton.setEnabled(canUndo);
        activity.redoButton.setEnabled(canRedo);
        // hideTips runs only when setHasSignature returns true.
        if (SignatureActivity.setHasSignature(activity, canUndo)) {
            activity.hideTips();
        }
    }
}
