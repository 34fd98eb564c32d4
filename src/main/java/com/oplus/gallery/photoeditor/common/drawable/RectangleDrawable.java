package com.oplus.gallery.photoeditor.common.drawable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;

/**
 * This class is for rectangle operation.
 */
public class RectangleDrawable extends EditableDrawable {
    /**
     * the constructor for rectangle operation.
     *
     * @param context           the context
     * @param colorEntry        the color of a operation step
     * @param sizeEntry         the width size of a operation step
     * @param matrix            transformation of a operation step
     * @param rectangleCreation the drawable type
     */
    public RectangleDrawable(Context context, ColorSizeEntry.ColorEntry colorEntry, ColorSizeEntry.SizeEntry sizeEntry,
            Matrix matrix, EditableDrawable.DrawableType rectangleCreation) {
        super(context, colorEntry, sizeEntry, matrix, rectangleCreation);
    }

    @Override
    public boolean pointOnEdge(PointF point, PointF start, PointF end) {
        if (INVALID_POINT.equals(start) || INVALID_POINT.equals(end)
                || INVALID_POINT.equals(point)) {
            return false;
        }
        // The signs of cos and sin of the start-to-end direction decide which way each corner
        // moves. This makes the box grow or shrink the same way whichever corner start is.
        double getAngle = Math.atan2(end.y - start.y, end.x - start.x);

        // calculate the vertices coordinates of the outer rectangle.
        PointF[] rectVertex = new PointF[4];
        // vertex in the upper left corner
        PointF outRectStartPoint = new PointF();
        // vertex in the lower right corner
        PointF outRectEndPoint = new PointF();

        // The edge is widened by half of the touch area width on each side
        double outRectWithRectangle = getTouchAreaWidth() / 2.0f;
        // When start and end share an axis, the box is widened only across that axis.
        if (start.y == end.y) {
            // outer rectangle drawing
            outRectStartPoint.set(start.x, (float) (start.y - outRectWithRectangle));
            outRectEndPoint.set(end.x, (float) (end.y + outRectWithRectangle));
        } else if (start.x == end.x) {
            // outer rectangle drawing
            outRectStartPoint
                    .set((float) (start.x - outRectWithRectangle), start.y);
            outRectEndPoint.set((float) (end.x + outRectWithRectangle), end.y);
        } else {
            outRectStartPoint.set(
                    (float) (start.x
                            - Math.signum(Math.cos(getAngle)) * outRectWithRectangle),
                    (float) (start.y
                            - Math.signum(Math.sin(getAngle)) * outRectWithRectangle));
            outRectEndPoint
                    .set((float) (end.x
                            + Math.signum(Math.cos(getAngle)) * outRectWithRectangle),
                            (float) (end.y
                            + Math.signum(Math.sin(getAngle)) * outRectWithRectangle));
        }
        // upper left corner
        rectVertex[0] = new PointF(outRectStartPoint.x, outRectStartPoint.y);
        rectVertex[1] = new PointF(outRectEndPoint.x, outRectStartPoint.y);
        rectVertex[2] = new PointF(outRectEndPoint.x, outRectEndPoint.y);
        rectVertex[3] = new PointF(outRectStartPoint.x, outRectEndPoint.y);
        boolean isInOutRect = pointInPolygon(point, rectVertex);

        // If the vertical or horizontal coordinates of the start and the
        // end points of the rectangle are smaller than the touch area width,
        // it is considered a straight line and there is no need to consider the inner rectangle.
        if (Math.abs(end.y - start.y) < getTouchAreaWidth()) {
            return isInOutRect;
        }
        if (Math.abs(end.x - start.x) < getTouchAreaWidth()) {
            return isInOutRect;
        }

        // inner rectangle drawing
        outRectWithRectangle = -getTouchAreaWidth() / 2.0f;
        outRectStartPoint = new PointF(
                (float) (start.x - Math.signum(Math.cos(getAngle)) * outRectWithRectangle),
                (float) (start.y - Math.signum(Math.sin(getAngle)) * outRectWithRectangle));
        outRectEndPoint = new PointF(
                (float) (end.x + Math.signum(Math.cos(getAngle)) * outRectWithRectangle),
                (float) (end.y + Math.signum(Math.sin(getAngle)) * outRectWithRectangle));

        // upper left corner
        rectVertex[0] = new PointF(outRectStartPoint.x, outRectStartPoint.y);
        rectVertex[1] = new PointF(outRectEndPoint.x, outRectStartPoint.y);
        rectVertex[2] = new PointF(outRectEndPoint.x, outRectEndPoint.y);
        rectVertex[3] = new PointF(outRectStartPoint.x, outRectEndPoint.y);
        // The point is in the outer rectangle and is not in the inner rectangle
        // to meet the requirements of selecting objects by frame.
        boolean isInInnerRect = pointInPolygon(point, rectVertex);
        return isInOutRect && !isInInnerRect;
    }

    @Override
    public String toString() {
        return "Rectangle, mIsSelected: " + mIsSelected
                + ", mIsDrawnOnBuffer:" + mIsDrawnOnBuffer;
    }

    @Override
    public void updateOpIconPointF(PointF[] outPointF, PointF delIconPointF, PointF
            rotationIconPointF, PointF stretchIconPointF) {
        // With fewer than four corners all icons are marked invalid, which makes them untouchable.
        if (outPointF == null || outPointF.length < 4) {
            delIconPointF.set(INVALID_POINT);
            rotationIconPointF.set(INVALID_POINT);
            stretchIconPointF.set(INVALID_POINT);
            return;
        }

        // Seeding with infinities lets the first corner set every bound.
        float left = Float.POSITIVE_INFINITY;
        float top = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        float bottom = Float.NEGATIVE_INFINITY;

        for (int i = 0; i < 4; i++) {
            if (left > outPointF[i].x) {
                left = outPointF[i].x;
            }

            if (top > outPointF[i].y) {
                top = outPointF[i].y;
            }

            if (right < outPointF[i].x) {
                right = outPointF[i].x;
            }

            if (bottom < outPointF[i].y) {
                bottom = outPointF[i].y;
            }
        }

        // Icons sit on the corners of the bounding box: delete at top-left, rotate at top-right
        // and stretch at bottom-right.
        delIconPointF.set(left, top);
        rotationIconPointF.set(right, top);
        stretchIconPointF.set(right, bottom);
    }

    @Override
    public void updatePath(OperationStep.OperateType operateType, Path path, PointF startPoint,
                           PointF endPoint) {
        // A closed outline through all four corners, valid for any start/end order; operateType is
        // not used.
        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.lineTo(endPoint.x, startPoint.y);
        path.lineTo(endPoint.x, endPoint.y);
        path.lineTo(startPoint.x, endPoint.y);
        path.close();
    }
}
