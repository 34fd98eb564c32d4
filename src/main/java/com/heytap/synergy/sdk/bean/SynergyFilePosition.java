/*
 * Mutable pair of integer X and Y coordinates, exposed both as public fields and through getters
 * and setters.
 */
package com.heytap.synergy.sdk.bean;

public class SynergyFilePosition {

    public int positionX;

    public int positionY;

    /**
     * Both coordinates start at 0.
     */
    public SynergyFilePosition() {
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
    @Override
    public String toString() {
        return "SynergyFilePosition{" +
                "mPositionX=" + positionX +
                ", mPositionY=" + positionY +
                '}';
    }

}
