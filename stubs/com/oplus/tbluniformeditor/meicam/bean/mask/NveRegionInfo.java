// Stand-in for the uniform editor SDK's mask region: a polygon (type 0) or an ellipse (type 2),
// with its transform.
package com.oplus.tbluniformeditor.meicam.bean.mask;

import java.util.ArrayList;

public class NveRegionInfo {
    public static final int TYPE_POLYGON = 0;
    public static final int TYPE_CUBIC_CURVE = 1;
    public static final int TYPE_ELLIPSE = 2;

    private final int type;
    private ArrayList<NvePosition2D> points = new ArrayList<>();
    private NveEllipse2D ellipse2D;
    private NveTransform2D transform2D = new NveTransform2D();

    public NveRegionInfo(int type) {
        this.type = type;
    }

    public int getType() { return type; }
    public ArrayList<NvePosition2D> getPoints() { return points; }
    public void setPoints(ArrayList<NvePosition2D> points) { this.points = points; }
    public NveEllipse2D getEllipse2D() { return ellipse2D; }
    public void setEllipse2D(NveEllipse2D ellipse2D) { this.ellipse2D = ellipse2D; }
    public NveTransform2D getTransform2D() { return transform2D; }
    public void setTransform2D(NveTransform2D transform2D) { this.transform2D = transform2D; }
}
