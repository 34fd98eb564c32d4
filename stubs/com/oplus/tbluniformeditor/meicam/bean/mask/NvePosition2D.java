// Stand-in for the uniform editor SDK's 2D point of a mask region.
package com.oplus.tbluniformeditor.meicam.bean.mask;

public class NvePosition2D {
    public float x;
    public float y;

    public NvePosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
