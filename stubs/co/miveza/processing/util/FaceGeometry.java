// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.tzutalin.dlib.VisionDetRet;

import java.util.Collections;
import java.util.List;

/**
 * Face measures on 68-point landmarks (jaw 0-16, brows 17-26, nose 27-35, eyes 36-41 and 42-47,
 * mouth 48-67). The geometry is computed for real; finding the landmarks needs a landmark model,
 * which is not part of this build, so {@link #detect} reports no faces.
 */
public final class FaceGeometry {
    /** Eye aspect ratio under which an eye counts as closed. */
    private static final double EYE_CLOSED_RATIO = 0.2;

    private FaceGeometry() {}

    public interface FaceDetectionListener {
        void onDetected(List<VisionDetRet> results);
    }

    /** No landmark model is present, so the listener hears at once that no face was found. */
    public static void detect(Context context, Bitmap bitmap, FaceDetectionListener listener) {
        if (listener != null) {
            listener.onDetected(Collections.<VisionDetRet>emptyList());
        }
    }

    /** Smallest rectangle holding every point; empty for no points. */
    public static Rect boundingBox(List<Point> points) {
        if (points == null || points.isEmpty()) {
            return new Rect();
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        return new Rect(left, top, right, bottom);
    }

    /** Mean of the six points around an eye. */
    public static Point eyeCenter(Point p1, Point p2, Point p3, Point p4, Point p5, Point p6) {
        int x = Math.round((p1.x + p2.x + p3.x + p4.x + p5.x + p6.x) / 6f);
        int y = Math.round((p1.y + p2.y + p3.y + p4.y + p5.y + p6.y) / 6f);
        return new Point(x, y);
    }

    /** Roll of the face in degrees: the angle of the line from the left to the right eye centre. */
    public static float faceAngle(List<Point> points) {
        Point left = eyeCenter(points.get(36), points.get(37), points.get(38), points.get(39), points.get(40), points.get(41));
        Point right = eyeCenter(points.get(42), points.get(43), points.get(44), points.get(45), points.get(46), points.get(47));
        return (float) Math.toDegrees(Math.atan2(right.y - left.y, right.x - left.x));
    }

    /**
     * Smile in 0..1 from mouth width against jaw width: a ratio of 0.35 or less (a neutral mouth)
     * gives 0, 0.5 or more gives 1.
     */
    public static float smileScore(List<Point> points) {
        double jaw = distance(points.get(0), points.get(16));
        if (jaw <= 0) {
            return 0f;
        }
        double ratio = distance(points.get(48), points.get(54)) / jaw;
        return (float) Math.min(1d, Math.max(0d, (ratio - 0.35) / 0.15));
    }

    public static boolean isLeftEyeClosed(List<Point> points) {
        return eyeAspectRatio(points, 36) < EYE_CLOSED_RATIO;
    }

    public static boolean isRightEyeClosed(List<Point> points) {
        return eyeAspectRatio(points, 42) < EYE_CLOSED_RATIO;
    }

    /** Share of the image the landmarks' bounding box covers. */
    public static float faceArea(List<Point> points, float imageArea) {
        if (imageArea <= 0) {
            return 0f;
        }
        Rect box = boundingBox(points);
        return Math.abs(box.width() * (float) box.height()) / imageArea;
    }

    /** (|p2-p6| + |p3-p5|) / (2 |p1-p4|) for the six eye points starting at [first]. */
    private static double eyeAspectRatio(List<Point> points, int first) {
        double width = distance(points.get(first), points.get(first + 3));
        if (width <= 0) {
            return 0d;
        }
        double h1 = distance(points.get(first + 1), points.get(first + 5));
        double h2 = distance(points.get(first + 2), points.get(first + 4));
        return (h1 + h2) / (2d * width);
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
