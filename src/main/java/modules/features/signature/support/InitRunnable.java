/*
 * Builds a pen whose width is the size bar's current progress, installs it on the board, and only
 * then asks the activity to select colour 0.
 */
package modules.features.signature.support;

import com.raldator.electronic_signature.ui.SignatureActivity;

/**
 * 初始化画笔: gives the board a pen as wide as the size bar reads, in the first colour.
 */
public class InitRunnable implements Runnable {

    private final SignatureActivity activity;

    public InitRunnable(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GraffitiPen pen = new GraffitiPen();
        // Progress is used directly as a pixel width; the tests expect it to start at 21.
        pen.setSize(activity.sizeSeekBar.getProgress());
        activity.graffitiBoard.setGraffiti(pen);
        activity.updateColorSelection(0);
    }
}
