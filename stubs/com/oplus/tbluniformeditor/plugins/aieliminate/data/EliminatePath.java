// Stand-in for the uniform editor SDK's brush path: its points and stroke width.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class EliminatePath {
    private List<PointF> points = new ArrayList<>();
    private float strokeWidth;

    public List<PointF> getPoints() { return points; }
    public void setPoints(List<PointF> points) { this.points = points == null ? new ArrayList<>() : points; }
    public void addPoint(PointF point) { points.add(point); }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; }
}
