// Stand-in for the face landmark library (dlib bindings) (outside code that no registry serves): only what the app calls.
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

/** One detection: label, confidence, box and (for faces) landmark points. */
public final class VisionDetRet {
    private final String label;
    private final float confidence;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final ArrayList<Point> landmarks = new ArrayList<>();

    public VisionDetRet() {
        this("", 0f, 0, 0, 0, 0);
    }

    public VisionDetRet(String label, float confidence, int left, int top, int right, int bottom) {
        this.label = label;
        this.confidence = confidence;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String getLabel() { return label; }

    public float getConfidence() { return confidence; }

    public int getLeft() { return left; }

    public int getTop() { return top; }

    public int getRight() { return right; }

    public int getBottom() { return bottom; }

    public boolean addLandmark(int x, int y) {
        return landmarks.add(new Point(x, y));
    }

    public ArrayList<Point> getFaceLandmarks() { return landmarks; }

    @Override
    public String toString() {
        return "VisionDetRet{label=" + label + ", confidence=" + confidence + ", box=[" + left + "," + top
                + "," + right + "," + bottom + "], landmarks=" + landmarks.size() + "}";
    }
}
