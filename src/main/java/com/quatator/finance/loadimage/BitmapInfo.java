package com.quatator.finance.loadimage;

import java.io.Serializable;

/**
 * One image of the picker: its path, the path of its compressed copy, and its selection state.
 */
public class BitmapInfo implements Serializable {

    /**
     * The path is kept as given; nothing here checks that the file exists.
     */
    private String imagePath;
    private String zoomPath;
    private String title;
    /**
     * A new instance is unselected, has position -1 and has sortIndex 0 until the setters change
     * them.
     */
    private boolean select;
    /**
     * Position in the picker's list; -1 means none.
     */
    private int position = -1;
    /**
     * The number shown on a selected image.
     */
    private int sortIndex;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getZoomPath() {
        return zoomPath;
    }

    public void setZoomPath(String zoomPath) {
        this.zoomPath = zoomPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * This class only stores the number; it does not keep numbers unique across images.
     */
    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
