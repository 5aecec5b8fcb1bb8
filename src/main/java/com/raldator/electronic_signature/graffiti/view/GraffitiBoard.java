/*
 * Turns touches into stroke paths, each paired with a paint taken from the current pen at
 * touch-down, and repaints them all in order on every draw. Strokes, undo, redo and clear all end
 * in changed(), which redraws and tells the callback whether undo and redo are possible. Until a
 * pen is set, touches are refused and nothing is recorded.
 */
package com.raldator.electronic_signature.graffiti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import modules.features.signature.support.GraffitiPen;
import modules.features.signature.support.UndoRedoCallback;

/**
 * Signature board: each touch stroke is drawn with the pen as it was when the stroke began. Undo
 * moves the last stroke to the redo stack, redo brings it back, and a new stroke empties that stack.
 */
public class GraffitiBoard extends View {

    /**
     * Strokes in drawing order; the last one is what ACTION_MOVE extends and undo removes.
     */
    private final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    /**
     * Undone strokes, with the newest undo at the end, so repeated redos restore them in reverse
     * undo order.
     */
    private final List<Pair<Path, Paint>> undone = new ArrayList<>();
    private GraffitiPen graffiti;
    private UndoRedoCallback undoRedoCallback;

    public GraffitiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraffitiPen getGraffiti() {
        return graffiti;
    }

    public void setGraffiti(GraffitiPen graffiti) {
        this.graffiti = graffiti;
    }

    public void setUndoRedoCallback(UndoRedoCallback undoRedoCallback) {
        this.undoRedoCallback = undoRedoCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the DOWN declines the whole gesture, so the view gets none of its
        // later events.
        if (graffiti == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                // The paint is made now, so later changes to the pen's colour or size leave this
                // stroke as drawn.
                strokes.add(new Pair<>(path, graffiti.newStrokePaint()));
                // A fresh stroke forks the history, so nothing is left to redo.
                undone.clear();
                changed();
                break;
            case MotionEvent.ACTION_MOVE:
                // Extends the stroke begun at the last DOWN. Only a redraw is needed, because the
                // undo and redo state cannot change mid-stroke. UP needs no case, since the path
                // already ends at the last MOVE.
                strokes.get(strokes.size() - 1).first.lineTo(event.getX(), event.getY());
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        changed();
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        changed();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        strokes.add(undone.remove(undone.size() - 1));
        changed();
    }

    /**
     * Every change to either list passes through here, which keeps the callback in step. For
     * example, after one stroke and one undo it receives canUndo false and canRedo true.
     */
    private void changed() {
        invalidate();
        if (undoRedoCallback != null) {
            undoRedoCallback.onChanged(!strokes.isEmpty(), !undone.isEmpty());
        }
    }
}
