// Stand-in for the uniform editor SDK's ellipse of a mask region: centre, radii and rotation.
package com.oplus.tbluniformeditor.meicam.bean.mask;

public class NveEllipse2D {
    public NvePosition2D center;
    public float a;
    public float b;
    public float theta;

    public NveEllipse2D(NvePosition2D center, float a, float b, float theta) {
        this.center = center;
        this.a = a;
        this.b = b;
        this.theta = theta;
    }
}
