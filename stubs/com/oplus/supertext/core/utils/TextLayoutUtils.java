// Stand-in for the super text SDK's OCR layout geometry: boxes are four corners (x0,y0 .. x3,y3) in a frame
// rotated so the text runs along x; rows, neighbours and paragraphs are told apart by the overlap of their
// bounds and the gaps between them, measured in text heights.
package com.oplus.supertext.core.utils;

import java.util.Collection;
import java.util.List;

public final class TextLayoutUtils {
    /** Two boxes are one row when their vertical extents overlap by at least this share of the lower one. */
    private static final double SAME_ROW_OVERLAP = 0.5;
    /** Neighbours in a row are at most this many text heights apart. */
    private static final double ROW_GAP = 1.0;
    /** Rows of one paragraph are at most this many text heights apart. */
    private static final double PARA_GAP = 1.0;
    /** Rows of one paragraph differ in height by at most this factor. */
    private static final double PARA_HEIGHT_RATIO = 2.0;

    private TextLayoutUtils() {
    }

    public static double euclideanDistance(double[] a, double[] b) {
        return Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    /** The direction from a to b in degrees, folded into [-90, 90] (a line has no way round). */
    public static double computeAngle(double[] a, double[] b) {
        double angle = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        if (angle > 90) {
            angle -= 180;
        } else if (angle < -90) {
            angle += 180;
        }
        return angle;
    }

    /** The difference of two line directions in degrees (0..90). */
    public static int getAngleDiff(int a, int b) {
        int d = Math.abs(a - b) % 180;
        return Math.min(d, 180 - d);
    }

    /** Rotates (x, y) about (cx, cy) so that a line at the given angle comes out horizontal. */
    public static double[] rotateAroundPointD(double x, double y, double cx, double cy, double angle) {
        double r = Math.toRadians(angle);
        double cos = Math.cos(r);
        double sin = Math.sin(r);
        double dx = x - cx;
        double dy = y - cy;
        return new double[]{cx + dx * cos + dy * sin, cy - dx * sin + dy * cos};
    }

    public static int[] rotateAroundPoint(double x, double y, double cx, double cy, double angle) {
        double[] p = rotateAroundPointD(x, y, cx, cy, angle);
        return new int[]{(int) Math.round(p[0]), (int) Math.round(p[1])};
    }

    private static int minX(int[] box) {
        return Math.min(Math.min(box[0], box[2]), Math.min(box[4], box[6]));
    }

    private static int maxX(int[] box) {
        return Math.max(Math.max(box[0], box[2]), Math.max(box[4], box[6]));
    }

    private static int minY(int[] box) {
        return Math.min(Math.min(box[1], box[3]), Math.min(box[5], box[7]));
    }

    private static int maxY(int[] box) {
        return Math.max(Math.max(box[1], box[3]), Math.max(box[5], box[7]));
    }

    private static int[] box(int left, int top, int right, int bottom) {
        return new int[]{left, top, right, top, right, bottom, left, bottom};
    }

    public static boolean isSameRow(int[] a, int[] b) {
        int overlap = Math.min(maxY(a), maxY(b)) - Math.max(minY(a), minY(b));
        int height = Math.min(maxY(a) - minY(a), maxY(b) - minY(b));
        return height > 0 && overlap >= SAME_ROW_OVERLAP * height;
    }

    /** b follows a on the same row with a gap of at most a text height. */
    public static boolean isRowNear(int[] a, int[] b) {
        if (!isSameRow(a, b)) {
            return false;
        }
        int gap = Math.max(minX(b) - maxX(a), minX(a) - maxX(b));
        int height = Math.max(maxY(a) - minY(a), maxY(b) - minY(b));
        return gap <= ROW_GAP * height;
    }

    /** Rows of one paragraph: they overlap across, lie close above each other and have like heights. */
    public static boolean isSamePara(int[] a, int[] b) {
        int ha = maxY(a) - minY(a);
        int hb = maxY(b) - minY(b);
        if (ha <= 0 || hb <= 0 || Math.max(ha, hb) > PARA_HEIGHT_RATIO * Math.min(ha, hb)) {
            return false;
        }
        boolean across = Math.min(maxX(a), maxX(b)) > Math.max(minX(a), minX(b));
        int gap = Math.max(minY(b) - maxY(a), minY(a) - maxY(b));
        return across && gap <= PARA_GAP * Math.min(ha, hb);
    }

    /** The upright box around both boxes. */
    public static int[] getMergedBox(int[] a, int[] b) {
        return box(Math.min(minX(a), minX(b)), Math.min(minY(a), minY(b)),
                Math.max(maxX(a), maxX(b)), Math.max(maxY(a), maxY(b)));
    }

    /** The upright box around the given rows. */
    public static int[] getMergedParaBox(List<int[]> boxes, Collection<Integer> rows) {
        int[] merged = null;
        for (Integer row : rows) {
            int[] b = boxes.get(row);
            merged = merged == null ? getMergedBox(b, b) : getMergedBox(merged, b);
        }
        return merged == null ? new int[8] : merged;
    }

    /**
     * For b following a on a row: [0] is a widened to where b starts, [1] the blank box between them (a's height).
     */
    public static int[][] getExtendBox(int[] a, int[] b) {
        int top = minY(a);
        int bottom = maxY(a);
        int right = Math.max(maxX(a), minX(b));
        return new int[][]{box(minX(a), top, right, bottom), box(maxX(a), top, right, bottom)};
    }
}
