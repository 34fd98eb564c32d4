/*
 * Lets the user adjust a four-corner quadrilateral over an image by dragging one corner, one edge
 * or the whole shape, and draws the result. Corners are stored as fractions of the inherited
 * drawing bound mDrawingOutBound and converted to view pixels by toViewCoords and back by
 * toNormalizedCoords. A touch-down picks a target through setTouchType, each move updates the
 * corners and flags a warning when two corners crowd together, three line up or the shape stops
 * being convex, and lifting the finger calls endTouch, which rolls back a warned drag.
 * setImagePack must run first, because it loads the starting corners and the bitmap the magnifier
 * reads, and getUpdateImagePack writes the edited corners back.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.correct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;

public class CorrectView extends GestureRecognizerView {

    /**
     * Inner stroke of each edge, drawn over lineOuterPaint; its color is reset on every frame to
     * the warning or normal color.
     */
    public Paint linePaint;

    /**
     * Wider stroke drawn under each edge so the inner line shows with a border.
     */
    public Paint lineOuterPaint;

    /**
     * Shared by the edge handles and the corner icons; its color filter is switched on every frame
     * by the warning state.
     */
    public Paint iconPaint;

    /**
     * Used for the circular mask, the SRC_IN bitmap draw and the frame of the magnifier, in that
     * order.
     */
    public Paint magnifierPaint;

    public int lineColor;

    public int lineOuterColor;

    public int lineWarningColor;

    public int anchorWarningColor;

    public int imageBgColor;

    /**
     * Outer radius in pixels of the magnifier frame; the magnified image is inset from it by
     * magnifierBoundWidth.
     */
    public float magnifierRadius;

    /**
     * How far above the dragged corner the magnifier centre is placed, in pixels.
     */
    public float magnifierDistance;

    public float magnifierBoundWidth;

    public float lineStrokeWidth;

    public float lineOuterStrokeWidth;

    /**
     * Scratch matrix shared by setTouchType, onTouchEvent and clampTranslate; each user resets it
     * first, so it carries nothing between calls.
     */
    public Matrix matrix;

    /**
     * Half the anchor bitmap width, used to center each corner icon on its point.
     */
    public int anchorHalfSize = 0;

    /**
     * Pixel distance, equal to the anchor bitmap width, at or below which two corners count as too
     * close and raise a warning.
     */
    public int minAnchorDistance = 0;

    /**
     * Largest perpendicular pixel distance at which a touch still grabs an edge.
     */
    public int lineTouchDistance = 0;

    /**
     * Radius in pixels around a corner within which a touch-down grabs that corner.
     */
    public int anchorTouchBias = 0;

    /**
     * Pixel distance to the line through two other corners at or under which a dragged corner
     * counts as lined up with them.
     */
    public int anchorCoordinateBias = 0;

    /**
     * Grows by one on each move event whose full step bends the quad out of convex shape, so that
     * the retry uses a smaller share of the step; goes back to 1 after a convex move and in
     * endTouch.
     */
    public int moveStepDivisor = 1;

    /**
     * Remembers which side the magnifier was pushed to near the top edge, so it keeps that side
     * from frame to frame.
     */
    public boolean magnifierOnRight = true;

    public Bitmap anchorBitmap;

    public Bitmap handleBitmap;

    public Bitmap magnifierBitmap;

    // Quad corners in coordinates normalized to the drawing bound
    public PointF[] anchorPoints;

    /**
     * Index of the dragged corner, or -1 when no corner is held.
     */
    public int touchedAnchorIndex = -1;

    /**
     * Index of the dragged edge, or -1; edge i joins corners i and (i + 1) % 4.
     */
    public int touchedLineIndex = -1;

    /**
     * Normalized copy of the dragged corner taken at touch-down; endTouch puts it back when the
     * drag ends with a warning.
     */
    public PointF savedAnchorPoint = new PointF();

    /**
     * Normalized copies of both ends of the dragged edge at touch-down, used the same way.
     */
    public PointF[] savedLinePoints = new PointF[2];

    /**
     * View-pixel position of the previous touch event; every move delta is measured from it.
     */
    public PointF lastTouchPoint = new PointF();

    /**
     * Scratch rectangles reused for the two magnifier bitmap draws in onDraw.
     */
    public Rect srcRect = new Rect();

    public RectF dstRect = new RectF();

    /**
     * Keeps the source bitmap only where the magnifier's black circle was already drawn, giving a
     * round crop.
     */
    public PorterDuffXfermode srcInXfermode;

    /**
     * Supplies the starting normalized vertices and the original bitmap shown in the magnifier,
     * and receives the edited vertices.
     */
    public SuperTextImagePack imagePack;

    /**
     * Told true when a drag on a target ends without a warning, and false after restore.
     */
    public RestoreChangeListener restoreChangeListener;

    // 0: none, 1: anchor, 2: edge, 3: whole quad
    public int touchType = 0;

    // 0: valid shape, 1: anchor move invalid, 2: edge move invalid
    public int warningType = 0;

    /**
     * Reused path of the quad outline, used to leave the quad's interior undimmed.
     */
    public Path clipPath;

    /**
     * Multiplies each icon pixel by anchorWarningColor and adds nothing, tinting handles and
     * corners while a warning is shown.
     */
    public ColorFilter warningColorFilter;

    /**
     * Loads sizes, colors and bitmaps from resources and builds the paints; the three touch and
     * spacing thresholds at the end all derive from the anchor bitmap width. Flag 5 given to each
     * Paint combines Paint.ANTI_ALIAS_FLAG (1) and Paint.DITHER_FLAG (4). No corners exist until
     * setImagePack runs.
     */
    public CorrectView(Context context) {
        super(context);
        this.magnifierRadius = getContext().getResources().getDimension(R.dimen.picture3d_enhance_text_correct_magnifier_radius);
        this.magnifierDistance = getContext().getResources().getDimension(R.dimen.picture3d_enhance_text_correct_magnifier_distance);
        this.magnifierBoundWidth = getContext().getResources().getDimension(R.dimen.picture3d_enhance_text_correct_magnifier_bound_width);
        this.lineStrokeWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.picture3d_enhance_text_correct_line_stroke_width);
        this.lineOuterStrokeWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.picture3d_enhance_text_correct_line_outer_stroke_width);
        this.savedLinePoints[0] = new PointF();
        this.savedLinePoints[1] = new PointF();
        this.matrix = new Matrix();
        this.srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        new AccelerateInterpolator();
        this.anchorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture3d_text_correct_anchor_icon);
        this.handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture3d_text_correct_handle_icon);
        this.magnifierBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture3d_text_magnifier_img);
        this.lineColor = getResources().getColor(R.color.picture3d_enhance_text_line_color, null);
        this.lineOuterColor = getResources().getColor(R.color.picture3d_enhance_text_line_outer_color, null);
        this.lineWarningColor = getResources().getColor(R.color.picture3d_enhance_text_line_warning_color, null);
        this.anchorWarningColor = getResources().getColor(R.color.picture3d_enhance_text_anchor_warning_color, null);
        this.imageBgColor = getResources().getColor(R.color.picture3d_enhance_text_img_bg_color, null);
        this.warningColorFilter = new LightingColorFilter(this.anchorWarningColor, 0);
        this.anchorHalfSize = this.anchorBitmap.getWidth() / 2;
        this.minAnchorDistance = this.anchorBitmap.getWidth();
        this.lineTouchDistance = this.anchorBitmap.getWidth();
        this.clipPath = new Path();
        this.anchorTouchBias = getContext().getResources().getDimensionPixelSize(R.dimen.picture3d_enhance_text_anchor_touch_bias);
        this.anchorCoordinateBias = getContext().getResources().getDimensionPixelSize(R.dimen.picture3d_enhance_text_anchor_coordinate_bias);
        this.linePaint = new Paint(5);
        this.linePaint.setColor(this.lineColor);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.lineStrokeWidth);
        this.lineOuterPaint = new Paint(5);
        this.lineOuterPaint.setColor(this.lineOuterColor);
        this.lineOuterPaint.setStyle(Paint.Style.STROKE);
        this.lineOuterPaint.setStrokeWidth(this.lineOuterStrokeWidth);
        this.iconPaint = new Paint(5);
        this.magnifierPaint = new Paint(5);
    }

    /**
     * Flattens the corners into x0, y0, x1, y1, ... so a Matrix can map all of them in one call;
     * returns eight zeros when no corners are set.
     */
    private float[] getAnchorArray() {
        float[] anchorArray = new float[8];
        if (this.anchorPoints != null) {
            for (int i = 0; i < 4; i++) {
                anchorArray[2 * i] = this.anchorPoints[i].x;
                anchorArray[2 * i + 1] = this.anchorPoints[i].y;
            }
        }
        return anchorArray;
    }

    /**
     * Builds four new points from an array of eight floats, for example {0.1, 0.2, ...} puts
     * corner 0 at (0.1, 0.2). A null array or one of another length falls back to the unit square
     * that fills the whole bound, and that path returns before invalidate.
     */
    private void setAnchorArray(float[] anchorArray) {
        if (anchorArray == null || anchorArray.length != 8) {
            GLog.w("CorrectView", "setAnchorArray, anchorArray illegal");
            this.anchorPoints = new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)};
            return;
        }
        this.anchorPoints = new PointF[4];
        for (int i = 0; i < 4; i++) {
            this.anchorPoints[i] = new PointF(anchorArray[2 * i], anchorArray[2 * i + 1]);
        }
        invalidate();
    }

    /**
     * Picks the drag target for a touch-down in view pixels, checking in priority order a nearby
     * corner, then an edge, then the interior. It sets touchType only on a hit, so a miss keeps
     * the 0 left by endTouch, and it saves the grabbed points for a later rollback.
     */
    private void setTouchType(PointF touch) {
        int i;
        int i2;
        // Squared distances are compared, so no square root is needed.
        int minThresholdSquare = this.anchorTouchBias * this.anchorTouchBias;
        float min_distance = -1;
        // Nearest anchor within the touch bias
        for (i = 0; i < 4; i++) {
            float d = distanceSquared(touch, toViewCoords(this.anchorPoints[i]));
            // With anchorTouchBias 40 the limit is 1600; a corner 30 px away gives 900 and is
            // taken unless another corner lies even closer.
            if (d < minThresholdSquare && (min_distance == -1 || min_distance > d)) {
                this.touchedAnchorIndex = i;
                this.savedAnchorPoint.set(this.anchorPoints[i]);
                min_distance = d;
            }
        }
        if (min_distance != -1) {
            this.touchType = 1;
            return;
        }
        // Rotate each edge to horizontal and test whether the touch lies close to it and between its ends
        i2 = 0;
        while (true) {
            if (i2 >= 4) {
                break;
            }
            PointF p1 = toViewCoords(this.anchorPoints[i2]);
            PointF p2 = toViewCoords(this.anchorPoints[(i2 + 1) % 4]);
            float centerX = (p1.x + p2.x) / 2.0f;
            float centerY = (p1.y + p2.y) / 2.0f;
            float[] inputArray = {touch.x, touch.y, p1.x, p1.y, p2.x, p2.y};
            float[] outputArray = new float[6];
            float distance = (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
            // The arctangent of the slope lies between -90 and 90 degrees, so rotating by its
            // negative about the edge midpoint lays the edge flat along x.
            float degree = (float) Math.toDegrees(Math.atan((p2.y - p1.y) / (p2.x - p1.x)));
            this.matrix.reset();
            this.matrix.postRotate(-degree, centerX, centerY);
            this.matrix.mapPoints(outputArray, inputArray);
            // Once the edge is flat, the squared distance to its line is the squared vertical gap
            // between touch and edge.
            boolean inLine = distanceToLineSquared(new PointF(outputArray[0], outputArray[1]),
                    new PointF(outputArray[2], outputArray[3]),
                    new PointF(outputArray[4], outputArray[5]))
                    < this.lineTouchDistance * this.lineTouchDistance;
            if (inLine) {
                // The touch x must lie within the edge length of both ends, which holds only
                // strictly between them: ends at x 100 and 300 give length 200, so x 250 passes
                // (150 and 50) while x 320 fails (220).
                float deltaDistance = Math.abs(outputArray[2] - outputArray[4]);
                boolean xInRange = (Math.abs(outputArray[2] - outputArray[0]) < deltaDistance)
                        && (Math.abs(outputArray[4] - outputArray[0]) < deltaDistance);
                inLine = xInRange;
            }
            if (inLine) {
                this.touchedLineIndex = i2;
                this.savedLinePoints[0].set(this.anchorPoints[i2]);
                this.savedLinePoints[1].set(this.anchorPoints[(i2 + 1) % 4]);
                break;
            }
            i2++;
        }
        // i2 stays below 4 only when the loop broke on a hit.
        if (i2 < 4) {
            this.touchType = 2;
            return;
        }
        // The interior test runs in normalized units and splits the quad along the diagonal from
        // corner 1 to corner 3 into two triangles.
        PointF touchCoords = toNormalizedCoords(touch);
        boolean isPinch = isInTriangle(touchCoords, this.anchorPoints[3], this.anchorPoints[2], this.anchorPoints[1]) || isInTriangle(touchCoords, this.anchorPoints[1], this.anchorPoints[0], this.anchorPoints[3]);
        if (isPinch) {
            this.touchType = 3;
        }
    }

    /**
     * Squared Euclidean distance between two points.
     */
    public final float distanceSquared(PointF p1, PointF p2) {
        return (p1.x - p2.x) * (p1.x - p2.x)
                + (p1.y - p2.y) * (p1.y - p2.y);
    }

    /**
     * Truncates the squared perpendicular distance to an int and accepts it up to
     * anchorCoordinateBias squared, inclusive. With a bias of 6 the limit is 36, so a gap of 5.9
     * px gives 34.81, truncated to 34, and counts as in line.
     */
    public final boolean isInLine(PointF p, PointF lineStart, PointF lineEnd) {
        int distance = (int) distanceToLineSquared(p, lineStart, lineEnd);
        CommonUtils2.logDebug("inLine distance square: ", distance, "CorrectView");
        return distance <= this.anchorCoordinateBias * this.anchorCoordinateBias;
    }

    /**
     * A point is inside when the three edge cross products share one strict sign, which works for
     * either winding; a zero, meaning the point is on an edge or the triangle is flat, gives
     * false.
     */
    public final boolean isInTriangle(PointF p, PointF A, PointF B, PointF C) {
        float zA = crossProduct(A, B, p);
        float zB = crossProduct(B, C, p);
        float zC = crossProduct(C, A, p);
        return zA > 0 && zB > 0 && zC > 0 || zA < 0 && zB < 0 && zC < 0;
    }

    /**
     * Walks the corners in the order 3, 2, 1, 0 and takes the cross product at each run of three;
     * convex means all four share one strict sign, so any three corners in a row also fail the
     * test. Working in normalized units gives the same signs as pixels, because scaling x and y by
     * a positive width and height only scales each product. Returns false when no corners are set.
     */
    public final boolean isConvex() {
        if (this.anchorPoints != null) {
            PointF A = this.anchorPoints[3];
            PointF B = this.anchorPoints[2];
            PointF C = this.anchorPoints[1];
            PointF D = this.anchorPoints[0];
            float zA = crossProduct(A, B, C);
            float zB = crossProduct(B, C, D);
            float zC = crossProduct(C, D, A);
            float zD = crossProduct(D, A, B);
            return zA > 0 && zB > 0 && zC > 0 && zD > 0 || zA < 0 && zB < 0 && zC < 0 && zD < 0;
        }
        return false;
    }

    /**
     * Writes the line through pa and pb as a x + b y + c = 0 and returns the squared point
     * distance (a x + b y + c)^2 / (a^2 + b^2). For pa (0, 0), pb (10, 0) and point (3, 4) the
     * numerator is (-40)^2 = 1600 over 100, giving 16, a distance of 4.
     */
    public final float distanceToLineSquared(PointF point, PointF pa, PointF pb) {
        float a = pb.y - pa.y;
        float b = pa.x - pb.x;
        float c = pb.x * pa.y - pa.x * pb.y;
        return (point.x * a + point.y * b + c) * (point.x * a + point.y * b + c) / (a * a + b * b);
    }

    /**
     * Ends a gesture: a warned drag is rolled back to the points saved at touch-down, which undoes
     * the whole drag and not only its last step. Otherwise, if a target was held, the listener
     * hears true, even for a tap that never moved. All touch state then returns to idle.
     */
    public final void endTouch() {
        if (this.warningType == 1) {
            this.anchorPoints[this.touchedAnchorIndex].set(this.savedAnchorPoint);
        } else if (this.warningType == 2) {
            this.anchorPoints[this.touchedLineIndex].set(this.savedLinePoints[0]);
            this.anchorPoints[(this.touchedLineIndex + 1) % 4].set(this.savedLinePoints[1]);
        } else if (this.restoreChangeListener != null && this.touchType != 0) {
            this.restoreChangeListener.onRestoreChange(true);
        }
        this.touchedAnchorIndex = -1;
        this.touchedLineIndex = -1;
        this.touchType = 0;
        this.warningType = 0;
        this.moveStepDivisor = 1;
    }

    /**
     * Passes the laid-out bounds to ScreenUtils.setSystemGestureExclusionRect on every layout;
     * onDetachedFromWindow clears them again.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ScreenUtils.setSystemGestureExclusionRect(this, left, top, right, bottom);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ScreenUtils.resetSystemGestureExclusionRect(this);
    }

    /**
     * Paints in layers, each over the last: the dimmed area outside the quad, the edges, a handle
     * at each edge midpoint, the corner icons, and the magnifier while a corner is dragged.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.anchorPoints != null && this.anchorPoints.length == 4) {
            // Inside a separate layer the clip removes the quad, so drawColor fills only the part
            // of the bound outside it; restoring the layer then ends the clip.
            int sc = canvas.saveLayer(this.mDrawingOutBound, null);
            PointF p0 = toViewCoords(this.anchorPoints[0]);
            PointF p1 = toViewCoords(this.anchorPoints[1]);
            PointF p2 = toViewCoords(this.anchorPoints[2]);
            PointF p3 = toViewCoords(this.anchorPoints[3]);
            canvas.clipRect(this.mDrawingOutBound);
            this.clipPath.reset();
            this.clipPath.moveTo(p0.x, p0.y);
            this.clipPath.lineTo(p1.x, p1.y);
            this.clipPath.lineTo(p2.x, p2.y);
            this.clipPath.lineTo(p3.x, p3.y);
            // The path is not closed explicitly; clipping uses its filled area, which closes the
            // outline from p3 back to p0.
            canvas.clipOutPath(this.clipPath);
            canvas.drawColor(this.imageBgColor);
            canvas.restoreToCount(sc);
        }
        if (this.anchorPoints != null && this.anchorPoints.length == 4) {
            PointF p0 = toViewCoords(this.anchorPoints[0]);
            PointF p1 = toViewCoords(this.anchorPoints[1]);
            PointF p2 = toViewCoords(this.anchorPoints[2]);
            PointF p3 = toViewCoords(this.anchorPoints[3]);
            if (this.warningType != 0) {
                this.linePaint.setColor(this.lineWarningColor);
            } else {
                this.linePaint.setColor(this.lineColor);
            }
            this.linePaint.setStrokeWidth(this.lineStrokeWidth);
            // Each edge is drawn twice, outer paint first, so the narrower inner line sits on top.
            canvas.drawLine(p0.x, p0.y, p1.x, p1.y, this.lineOuterPaint);
            canvas.drawLine(p0.x, p0.y, p1.x, p1.y, this.linePaint);
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, this.lineOuterPaint);
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, this.linePaint);
            canvas.drawLine(p2.x, p2.y, p3.x, p3.y, this.lineOuterPaint);
            canvas.drawLine(p2.x, p2.y, p3.x, p3.y, this.linePaint);
            canvas.drawLine(p3.x, p3.y, p0.x, p0.y, this.lineOuterPaint);
            canvas.drawLine(p3.x, p3.y, p0.x, p0.y, this.linePaint);
        }
        if (this.anchorPoints != null && this.anchorPoints.length == 4) {
            if (this.warningType != 0) {
                this.iconPaint.setColorFilter(this.warningColorFilter);
            } else {
                this.iconPaint.setColorFilter(null);
            }
            // Half the handle bitmap size, used to center each handle on its edge midpoint.
            int centerX = (int) (this.handleBitmap.getWidth() / 2f);
            int centerY = (int) (this.handleBitmap.getHeight() / 2f);
            for (int i = 0; i < 4; i++) {
                PointF p1 = toViewCoords(this.anchorPoints[i]);
                PointF p2 = toViewCoords(this.anchorPoints[(i + 1) % 4]);
                // A vertical edge gives an arctangent of ±90 degrees; a NaN appears only when both
                // ends coincide (0 / 0), and is replaced by 90.
                float degree = (float) Math.toDegrees(Math.atan((p2.y - p1.y) / (p2.x - p1.x)));
                if (Float.isNaN(degree)) {
                    degree = 90;
                }
                float centerPointX = (p1.x + p2.x) / 2.0f;
                float centerPointY = (p1.y + p2.y) / 2.0f;

                // Rotating about the midpoint, drawing, then rotating back lines each handle up
                // with its edge and leaves the canvas unrotated for the next one.
                canvas.rotate(degree, centerPointX, centerPointY);
                canvas.drawBitmap(this.handleBitmap, centerPointX - centerX, centerPointY - centerY, this.iconPaint);
                canvas.rotate(-degree, centerPointX, centerPointY);
            }
        }
        if (this.anchorPoints != null && this.anchorPoints.length == 4) {
            if (this.warningType != 0) {
                this.iconPaint.setColorFilter(this.warningColorFilter);
            } else {
                this.iconPaint.setColorFilter(null);
            }
            for (int i = 0; i < 4; i++) {
                PointF pF = toViewCoords(this.anchorPoints[i]);
                canvas.drawBitmap(this.anchorBitmap, pF.x - this.anchorHalfSize, pF.y - this.anchorHalfSize, this.iconPaint);
            }
        }
        // The magnifier appears only while a single corner is dragged.
        if (this.touchType == 1) {
            PointF pF = toViewCoords(this.anchorPoints[this.touchedAnchorIndex]);
            float mx = pF.x;
            float my = pF.y - this.magnifierDistance;
            // Magnifier would leave the top edge: shift it sideways instead
            if (my - this.magnifierRadius < 0) {
                // Example: radius 100, distance 150 and corner y 120 give my -30, so bias 130 and
                // mx moves 130 px to the remembered side. If that pushes the circle past the left
                // or right edge it goes to the other side instead, and the flag follows; in every
                // case my becomes the radius, so the circle touches the top edge.
                float bias = this.magnifierRadius - my;
                mx = this.magnifierOnRight ? mx + bias : mx - bias;
                if (mx - this.magnifierRadius < 0) {
                    my = this.magnifierRadius;
                    mx = pF.x + bias;
                    this.magnifierOnRight = true;
                } else if (mx + this.magnifierRadius > getWidth()) {
                    my = this.magnifierRadius;
                    mx = pF.x - bias;
                    this.magnifierOnRight = false;
                } else {
                    my = this.magnifierRadius;
                }
            }
            // Inner rectangle, inset by the frame width, that the magnified image fills.
            this.dstRect.set(mx - this.magnifierRadius + this.magnifierBoundWidth, my - this.magnifierRadius + this.magnifierBoundWidth,
                    mx + this.magnifierRadius - this.magnifierBoundWidth, my + this.magnifierRadius - this.magnifierBoundWidth);
            // A square of half-size a quarter of the inner width, centered on the corner, is
            // stretched over the full inner width; an inner width of 200 shows a 100 px area,
            // which is twice the size.
            float radius = this.dstRect.width() / 4;
            float[] sp1 = new float[]{pF.x - radius, pF.y - radius};
            float[] sp2 = new float[]{pF.x + radius, pF.y + radius};
            // The square is mapped from view pixels to pixels of the original bitmap in proportion
            // to the drawing bound.
            float[] sbp1 = mapToBitmapCoords(sp1, this.imagePack.getOriginBitmap());
            float[] sbp2 = mapToBitmapCoords(sp2, this.imagePack.getOriginBitmap());
            this.srcRect.set((int) sbp1[0], (int) sbp1[1], (int) sbp2[0], (int) sbp2[1]);
            // In a new layer a black circle is drawn, the bitmap is then drawn with SRC_IN so it
            // stays only inside the circle, and the layer is merged back.
            int loc = canvas.saveLayer(this.dstRect, this.magnifierPaint);
            this.magnifierPaint.setColor(0xFF000000);
            canvas.drawCircle(mx, my, this.dstRect.width() / 2, this.magnifierPaint);
            this.magnifierPaint.setXfermode(this.srcInXfermode);
            canvas.drawBitmap(this.imagePack.getOriginBitmap(), this.srcRect, this.dstRect, this.magnifierPaint);
            this.magnifierPaint.setXfermode(null);
            canvas.restoreToCount(loc);
            // The frame bitmap is drawn over the round image at the full magnifier radius.
            this.srcRect.set(0, 0, this.magnifierBitmap.getWidth(), this.magnifierBitmap.getHeight());
            this.dstRect.set(mx - this.magnifierRadius, my - this.magnifierRadius, mx + this.magnifierRadius, my + this.magnifierRadius);
            canvas.drawBitmap(this.magnifierBitmap, this.srcRect, this.dstRect, this.magnifierPaint);
        }
    }

    /**
     * Scales a view point to bitmap pixels by its position within the drawing bound; with bound
     * left 0 and width 1000 and a bitmap 4000 wide, x 250 gives 0.25 and then 1000. The result is
     * not clamped, so points outside the bound map outside the bitmap.
     */
    public final float[] mapToBitmapCoords(float[] sv, Bitmap bitmap) {
        float tx = sv[0] - this.mDrawingOutBound.left;
        float ty = sv[1] - this.mDrawingOutBound.top;
        tx /= this.mDrawingOutBound.width();
        ty /= this.mDrawingOutBound.height();
        return new float[]{tx * bitmap.getWidth(), ty * bitmap.getHeight()};
    }

    /**
     * Handles one pointer only; any event with more pointers ends the gesture through endTouch. A
     * down picks the target, a move applies a normalized delta from lastTouchPoint to it, and any
     * other action ends it. The return value is false when the down hit nothing, so the view
     * receives no more events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int pointerCount = event.getPointerCount();
        if (pointerCount == 1) {
            PointF touch = new PointF(event.getX(), event.getY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTouchType(touch);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (this.touchType == 1) {
                    PointF point = this.anchorPoints[this.touchedAnchorIndex];
                    float[] pointLocation = {point.x, point.y};
                    // The delta is in normalized units, so the drag follows the finger at any
                    // bound size.
                    float dx = toNormalizedCoords(touch).x - toNormalizedCoords(this.lastTouchPoint).x;
                    float dy = toNormalizedCoords(touch).y - toNormalizedCoords(this.lastTouchPoint).y;
                    clampTranslate(point, dx, dy);
                    if (isConvex()) {
                        this.moveStepDivisor = 1;
                    } else {
                        // Retry with a smaller step, otherwise undo the move
                        this.moveStepDivisor++;
                        point.set(pointLocation[0], pointLocation[1]);
                        clampTranslate(point, dx / (float) this.moveStepDivisor, dy / (float) this.moveStepDivisor);
                        if (!isConvex()) {
                            point.set(pointLocation[0], pointLocation[1]);
                        }
                    }
                    PointF touchedPF = toViewCoords(this.anchorPoints[this.touchedAnchorIndex]);
                    PointF touched2PF = toViewCoords(this.anchorPoints[(this.touchedAnchorIndex + 1) % 4]);
                    // Checks the dragged corner against each of the other three corners, in
                    // pixels.
                    handled = distanceSquared(touched2PF, touchedPF) <= this.minAnchorDistance * this.minAnchorDistance;
                    if (!handled) {
                        PointF touched3PF = toViewCoords(this.anchorPoints[(this.touchedAnchorIndex + 2) % 4]);
                        handled = distanceSquared(touched3PF, touchedPF) <= this.minAnchorDistance * this.minAnchorDistance;
                    }
                    if (!handled) {
                        PointF touched4PF = toViewCoords(this.anchorPoints[(this.touchedAnchorIndex + 3) % 4]);
                        handled = distanceSquared(touched4PF, touchedPF) <= this.minAnchorDistance * this.minAnchorDistance;
                    }
                    // The warning is worked out again on every move, so it clears once the shape
                    // becomes valid.
                    this.warningType = 0;
                    if (handled) {
                        this.warningType = 1;
                    } else if (isConvex()) {
                        int i2 = (this.touchedAnchorIndex + 1) % 4;
                        int i3 = (this.touchedAnchorIndex + 2) % 4;
                        int i4 = (this.touchedAnchorIndex + 3) % 4;
                        // Checks whether the dragged corner lies on the line through any pair of
                        // the other three corners: next and opposite, opposite and previous, then
                        // next and previous.
                        boolean inline = isInLine(toViewCoords(this.anchorPoints[this.touchedAnchorIndex]), toViewCoords(this.anchorPoints[i2]), toViewCoords(this.anchorPoints[i3]));
                        if (!inline) {
                            inline = isInLine(toViewCoords(this.anchorPoints[this.touchedAnchorIndex]), toViewCoords(this.anchorPoints[i3]), toViewCoords(this.anchorPoints[i4]));
                        }
                        if (!inline) {
                            inline = isInLine(toViewCoords(this.anchorPoints[this.touchedAnchorIndex]), toViewCoords(this.anchorPoints[i2]), toViewCoords(this.anchorPoints[i4]));
                        }
                        if (inline) {
                            this.warningType = 1;
                        }
                    } else {
                        // The quad is still not convex after the retry, so it is flagged.
                        this.warningType = 1;
                    }
                } else if (this.touchType == 2) {
                    PointF point1 = this.anchorPoints[this.touchedLineIndex];
                    PointF point2 = this.anchorPoints[(this.touchedLineIndex + 1) % 4];
                    float[] pointLocation = {point1.x, point1.y, point2.x, point2.y};
                    float[] outputArray = new float[4];
                    float dx = toNormalizedCoords(touch).x - toNormalizedCoords(this.lastTouchPoint).x;
                    float dy = toNormalizedCoords(touch).y - toNormalizedCoords(this.lastTouchPoint).y;
                    this.matrix.reset();
                    this.matrix.setTranslate(dx, dy);
                    this.matrix.mapPoints(outputArray, pointLocation);
                    // The shared delta, not each end, is cut back so neither end leaves 0 to 1;
                    // both ends then move alike and the edge keeps its length and angle. An end at
                    // y 0.95 with dy 0.1 would reach 1.05, so dy becomes 0.05.
                    for (int i = 0; i < 2; i++) {
                        if (outputArray[2 * i + 1] < 0) {
                            dy = Math.max(dy, 0 - pointLocation[2 * i + 1]);
                        } else if (outputArray[2 * i + 1] > 1) {
                            dy = Math.min(dy, 1 - pointLocation[2 * i + 1]);
                        }
                        if (outputArray[2 * i] < 0) {
                            dx = Math.max(dx, 0 - pointLocation[2 * i]);
                        } else if (outputArray[2 * i] > 1) {
                            dx = Math.min(dx, 1 - pointLocation[2 * i]);
                        }
                    }
                    this.matrix.reset();
                    this.matrix.setTranslate(dx, dy);
                    this.matrix.mapPoints(outputArray, pointLocation);
                    point1.set(outputArray[0], outputArray[1]);
                    point2.set(outputArray[2], outputArray[3]);
                    this.warningType = 0;
                    if (isConvex()) {
                        // Warns when either neighbouring edge, from this edge's first corner to
                        // the previous corner or from its second corner to the next, gets too
                        // short.
                        PointF touchedPF = toViewCoords(this.anchorPoints[this.touchedLineIndex]);
                        PointF touched2PF = toViewCoords(this.anchorPoints[(this.touchedLineIndex + 3) % 4]);
                        handled = distanceSquared(touched2PF, touchedPF) <= this.minAnchorDistance * this.minAnchorDistance;
                        if (!handled) {
                            PointF touched3PF = toViewCoords(this.anchorPoints[(this.touchedLineIndex + 1) % 4]);
                            PointF touched4PF = toViewCoords(this.anchorPoints[(this.touchedLineIndex + 2) % 4]);
                            handled = distanceSquared(touched4PF, touched3PF) <= this.minAnchorDistance * this.minAnchorDistance;
                        }
                        if (handled) {
                            this.warningType = 2;
                        }
                    } else {
                        this.warningType = 2;
                    }
                } else if (this.touchType == 3) {
                    // Moves all four corners by one delta clamped over every corner in the same
                    // way, so the shape never changes and no warning is set.
                    float[] point = getAnchorArray();
                    float[] pointLocation = new float[point.length];
                    float dx = toNormalizedCoords(touch).x - toNormalizedCoords(this.lastTouchPoint).x;
                    float dy = toNormalizedCoords(touch).y - toNormalizedCoords(this.lastTouchPoint).y;
                    this.matrix.reset();
                    this.matrix.setTranslate(dx, dy);
                    this.matrix.mapPoints(pointLocation, point);
                    for (int i = 0; i < 4; i++) {
                        if (pointLocation[2 * i + 1] < 0) {
                            dy = Math.max(dy, 0 - point[2 * i + 1]);
                        } else if (pointLocation[2 * i + 1] > 1) {
                            dy = Math.min(dy, 1 - point[2 * i + 1]);
                        }
                        if (pointLocation[2 * i] < 0) {
                            dx = Math.max(dx, 0 - point[2 * i]);
                        } else if (pointLocation[2 * i] > 1) {
                            dx = Math.min(dx, 1 - point[2 * i]);
                        }
                    }
                    this.matrix.reset();
                    this.matrix.setTranslate(dx, dy);
                    this.matrix.mapPoints(pointLocation, point);
                    for (int i = 0; i < 4; i++) {
                        this.anchorPoints[i].x = pointLocation[2 * i];
                        this.anchorPoints[i].y = pointLocation[2 * i + 1];
                    }
                }
            } else {
                endTouch();
            }
            // Stored after handling, so the next move's delta starts from this event.
            this.lastTouchPoint.set(touch);
        } else {
            endTouch();
        }
        invalidate();
        return this.touchType != 0;
    }

    /**
     * Translates one normalized point and then clamps each axis to 0 to 1, so a corner pushed past
     * the border slides along it: (0.98, 0.5) moved by (0.05, 0.02) becomes (1.0, 0.52).
     */
    public final void clampTranslate(PointF point, float dx, float dy) {
        float[] pointLocation = {point.x, point.y};
        float[] outputArray = new float[2];
        this.matrix.reset();
        this.matrix.setTranslate(dx, dy);
        this.matrix.mapPoints(outputArray, pointLocation);
        if (outputArray[1] < 0) {
            outputArray[1] = 0;
        } else if (outputArray[1] > 1) {
            outputArray[1] = 1;
        }
        if (outputArray[0] < 0) {
            outputArray[0] = 0;
        } else if (outputArray[0] > 1) {
            outputArray[0] = 1;
        }
        point.set(outputArray[0], outputArray[1]);
    }

    /**
     * Maps a normalized point into view pixels; with bound left 20 and width 1000, x 0.5 becomes
     * 520.
     */
    public final PointF toViewCoords(PointF np) {
        PointF vp = new PointF();
        vp.x = (np.x * this.mDrawingOutBound.width()) + this.mDrawingOutBound.left;
        vp.y = (np.y * this.mDrawingOutBound.height()) + this.mDrawingOutBound.top;
        return vp;
    }

    /**
     * Inverse of toViewCoords: x 520 in that bound gives 0.5.
     */
    public final PointF toNormalizedCoords(PointF pp) {
        PointF np = new PointF();
        np.x = (pp.x - this.mDrawingOutBound.left) / this.mDrawingOutBound.width();
        np.y = (pp.y - this.mDrawingOutBound.top) / this.mDrawingOutBound.height();
        return np;
    }

    /**
     * z part of the cross product of (pt1 - origin) and (pt2 - origin); its sign gives the turn
     * direction from pt1 to pt2 about the origin, and zero means the three points lie on one line.
     */
    public final float crossProduct(PointF ptOriginal, PointF pt1, PointF pt2) {
        return ((pt1.x - ptOriginal.x) * (pt2.y - ptOriginal.y)) - ((pt2.x - ptOriginal.x) * (pt1.y - ptOriginal.y));
    }

    /**
     * Must run before any touch or draw, because it supplies the corners and the magnifier bitmap;
     * it replaces any edits so far.
     */
    public void setImagePack(SuperTextImagePack pack) {
        this.imagePack = pack;
        setAnchorArray(this.imagePack.getNormalizeVertexArray());
    }

    /**
     * Drops any gesture in progress, reloads the pack's starting corners, tells the listener false
     * and redraws.
     */
    public void restore() {
        this.touchedAnchorIndex = -1;
        this.touchedLineIndex = -1;
        this.touchType = 0;
        this.warningType = 0;
        this.moveStepDivisor = 1;
        setAnchorArray(this.imagePack.getNormalizeVertexArray());
        if (this.restoreChangeListener != null) {
            this.restoreChangeListener.onRestoreChange(false);
        }
        invalidate();
    }

    /**
     * Stores the current corners into the pack and returns that same pack instance; with no
     * corners it returns the pack untouched. When the first three corners turn with a negative
     * cross product, the array is reversed in place, swapping 0 with 3 and 1 with 2, so the stored
     * order always has the same winding and the view's own corners change too.
     */
    public SuperTextImagePack getUpdateImagePack() {
        if (this.anchorPoints == null) {
            return this.imagePack;
        }
        // Reverse the point order when the quad is wound the other way
        if (crossProduct(this.anchorPoints[0], this.anchorPoints[1], this.anchorPoints[2]) < 0) {
            int count = this.anchorPoints.length;
            for (int i = 0; i < count / 2; i++) {
                int index = count - 1 - i;
                float tx = this.anchorPoints[i].x;
                float ty = this.anchorPoints[i].y;
                this.anchorPoints[i].x = this.anchorPoints[index].x;
                this.anchorPoints[i].y = this.anchorPoints[index].y;
                this.anchorPoints[index].x = tx;
                this.anchorPoints[index].y = ty;
            }
        }
        // Flattens the corners to x0, y0, x1, y1, ... in normalized units.
        float[] superPixelArray = new float[8];
        for (int i = 0; i < 4; i++) {
            float[] pointLocation = {this.anchorPoints[i].x, this.anchorPoints[i].y};
            superPixelArray[2 * i] = pointLocation[0];
            superPixelArray[2 * i + 1] = pointLocation[1];
        }
        this.imagePack.setVertexArray(superPixelArray);
        return this.imagePack;
    }

    /**
     * One listener at most; a later call replaces it.
     */
    public void setRestoreChangeListener(RestoreChangeListener listener) {
        this.restoreChangeListener = listener;
    }

    /**
     * Receives true when a drag gesture ends without a warning, and false when the corners are
     * reset by restore.
     */
    public interface RestoreChangeListener {
        void onRestoreChange(boolean changed);
    }

}
