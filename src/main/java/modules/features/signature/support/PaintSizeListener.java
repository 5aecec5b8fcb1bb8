/*
 * Copies the bar's progress into the pen's width on every change, whether the change comes from
 * the user or from code. Strokes already drawn keep their own paint.
 */
package modules.features.signature.support;

import android.widget.SeekBar;

import com.raldator.electronic_signature.ui.SignatureActivity;

/**
 * The size bar sets the width of the pen's next stroke.
 */
public class PaintSizeListener implements SeekBar.OnSeekBarChangeListener {

    private final SignatureActivity activity;

    public PaintSizeListener(SignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        GraffitiPen pen = activity.graffitiBoard.getGraffiti();
        // With no pen yet, the value is dropped; InitRunnable reads the bar's progress when it
        // makes the pen.
        if (pen != null) pen.setSize(progress);
    }

    /**
     * Only the value matters, so the start and end of a drag need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
