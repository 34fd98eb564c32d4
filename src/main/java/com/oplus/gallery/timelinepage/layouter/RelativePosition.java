/*
 * Mutable holder for a width, a height and four margins, with a getter and setter for each. Values
 * start at zero and nothing is checked, so negative or any other int values are stored as given.
 */
package com.oplus.gallery.timelinepage.layouter;

public final class RelativePosition {
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

    public final int getMarginBottom() {
        return this.marginBottom;
    }

    public final void setMarginBottom(int i) {
        this.marginBottom = i;
    }

    public final int getMarginEnd() {
        return this.marginEnd;
    }

    public final void setMarginEnd(int i) {
        this.marginEnd = i;
    }

    public final int getMarginStart() {
        return this.marginStart;
    }

    public final void setMarginStart(int i) {
        this.marginStart = i;
    }

    public final int getMarginTop() {
        return this.marginTop;
    }

    public final void setMarginTop(int i) {
        this.marginTop = i;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int i) {
        this.width = i;
    }

    /**
     * The fields are public, so code can read and write them directly, bypassing the accessors;
     * both routes change the same value.
     */
    public int height;
    public int marginBottom;
    public int marginEnd;
    public int marginStart;
    public int marginTop;
    public int width;

}
