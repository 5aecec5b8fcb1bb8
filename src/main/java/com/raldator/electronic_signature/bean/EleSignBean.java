/*
 * A LitePal entity for one saved signature: as a LitePalSupport subclass its fields map to table
 * columns. save() inserts or updates its row, and delete() removes that row.
 */
package com.raldator.electronic_signature.bean;

import org.litepal.LitePalSupport;

import java.io.Serializable;

/**
 * One stored signature: the PNG's path and the size of the board it was drawn on.
 */
public class EleSignBean extends LitePalSupport implements Serializable {

    private String path;
    /**
     * Pixel size recorded at save time; the detail screen builds its image ratio from width and
     * height.
     */
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
