/*
 * Mutable pair of int coordinates, X and Y, set through the constructor or the setters; the
 * no-argument constructor leaves both at 0. Values are not range-checked, so negatives pass
 * through.
 */
package com.oplus.synergy.sdk.bean;

public class SynergyFilePosition {
    private int mPositionX;
    private int mPositionY;

    public SynergyFilePosition() {
    }

    public SynergyFilePosition(int positionX, int positionY) {
        this.mPositionX = positionX;
        this.mPositionY = positionY;
    }

    public void setPositionX(int positionX) {
        this.mPositionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.mPositionY = positionY;
    }

    public int getPositionX() {
        return this.mPositionX;
    }

    public int getPositionY() {
        return this.mPositionY;
    }

    /**
     * A position built with (3, 5) formats as SynergyFilePosition{mPositionX=3, mPositionY=5}.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SynergyFilePosition{mPositionX=");
        stringBuilder.append(this.mPositionX);
        stringBuilder.append(", mPositionY=");
        stringBuilder.append(this.mPositionY);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
