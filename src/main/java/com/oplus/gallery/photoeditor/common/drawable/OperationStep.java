package com.oplus.gallery.photoeditor.common.drawable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * use this to record one operation step, this can translate by  {@link OperationStep#setTranslateXOffset(PointF, PointF)}
 * {@link OperationStep#setTranslateYOffset(PointF, PointF)} or use {@link OperationStep#update(
 * OperationStep.OperateType, PointF, PointF, boolean)} when type is
 * {@link OperationStep.OperateType#TRANSLATE}
 */
public class OperationStep {
    /**
     * Same value as the initial points, so equality with it means a point has not been placed yet.
     */
    public static final PointF INVALID_POINT = new PointF(-1f, -1f);

    private static final String TAG = "OperationStep";

    /**
     * Set only when the constructor gets a non-null drawable; most methods require it.
     */
    public EditableDrawable mParent;

    // the committed transformation
    public Matrix mFinalMatrix = new Matrix();

    // the transformation of the operation in progress
    public Matrix mCurrMatrix = new Matrix();

    // the final matrix combined with the current one, for drawing
    public Matrix mDrawingMatrix = new Matrix();

    // matrix steps of this step
    public List<MatrixStep> mMatrixSteps = new ArrayList<>();

    // matrix steps taken over from the copied steps
    public List<MatrixStep> mOriginMatrixSteps = new ArrayList<>();

    public Path mPath = new Path();      // for the main body

    public Path mOuterRectPath = new Path(); // for the outer rectangle

    public PointF mStartPoint = new PointF(-1f, -1f);

    public PointF mEndPoint = new PointF(-1f, -1f);

    // for the position of del, rotate, stretch icons
    public PointF mDelIconPoint = new PointF(-1f, -1f);

    public PointF mRotateIconPoint = new PointF(-1f, -1f);

    public PointF mStretchIconPoint = new PointF(-1f, -1f);

    public float mTranslateXOffset = 0f;

    public float mTranslateYOffset = 0f;

    public float mAspectRatio = 1f;

    public float mAngle = 0.0f;

    public PointF mCenterPoint = new PointF(-1f, -1f);

    public OperateType mOpType = OperateType.CREATE;

    /**
     * Starts from the state of the step returned by peekOperationStep, so a new step continues
     * from the previous one.
     */
    public OperationStep(EditableDrawable type) {
        if (type != null) {
            mParent = type;
            copyOpStep(type.peekOperationStep());
        } else {
            GLog.w(TAG, "ERROR, use a null editableDrawable");
        }
    }

    public OperationStep(EditableDrawable type, OperateType opType) {
        if (type != null) {
            mParent = type;
            copyOpStep(type.peekOperationStep());
            // Set after copyOpStep, which would otherwise overwrite it with the copied step's
            // type.
            mOpType = opType;
        } else {
            GLog.w(TAG, "ERROR, use a null editableDrawable");
        }
    }

    /**
     * Folding the in-progress matrix into the committed one and resetting it means
     * getDrawingMatrix equals mFinalMatrix until the next operation. Requires mParent to be
     * non-null.
     */
    public final void commitMatrix(OperateType type) {
        // create rectangle or oval and stretch, need adjust strat and end point.
        if (type == OperateType.STRETCH || type == OperateType.STRETCH_SQUARE
                || type == OperateType.CREATE) {
            EditableDrawable.DrawableType mySelfType = mParent.mType;
            if (mySelfType == EditableDrawable.DrawableType.RECTANGLE ||
                    mySelfType == EditableDrawable.DrawableType.OVAL) {
                // For rectangles and ovals, start is normalised to the min corner and end to the
                // max corner. Copies are taken first because mStartPoint is overwritten before end
                // is computed. Example: start (50, 80) and end (10, 20) become start (10, 20) and
                // end (50, 80).
                PointF start = new PointF(mStartPoint.x, mStartPoint.y);
                PointF end = new PointF(mEndPoint.x, mEndPoint.y);
                mStartPoint.set(Math.min(start.x, end.x), Math.min(start.y, end.y));
                mEndPoint.set(Math.max(start.x, end.x), Math.max(start.y, end.y));
            }
        }

        // postConcat applies the current operation after everything already committed.
        mFinalMatrix.postConcat(mCurrMatrix);
        mCurrMatrix.reset();
    }

    /**
     * Hit area is a square of side touchRange centered on the icon, edges included. Example:
     * center (100, 100) with range 40 accepts x and y in [80, 120]. An unset icon never hits.
     */
    public final boolean isPointOnIcon(float x, float y, PointF center, float touchRange) {
        if (center == null || INVALID_POINT.equals(center)) {
            return false;
        }
        if (x >= center.x - touchRange / 2.0f && x <= center.x + touchRange / 2.0f
                && y >= center.y - touchRange / 2.0f && y <= center.y + touchRange / 2.0f) {
            return true;
        }
        return false;
    }

    /**
     * The path is built first, then the outer corners; the icons and outline are both derived from
     * those same corners.
     */
    public final void refreshGeometry() {
        mParent.updatePath(mOpType, mPath, getStartPoint(), getEndPoint());
        PointF[] outerPoints = mParent.getOuterRectCoordinates(getStartPoint(), getEndPoint());
        updateOpIconPosition(outerPoints);
        updateOuterRectPath(mOuterRectPath, outerPoints);
    }

    /**
     * Zero-size steps, where start equals end, are not worth recording.
     */
    public boolean canAddToStack() {
        return !mStartPoint.equals(mEndPoint);
    }

    /**
     * copy an operation step
     *
     * @param dst the other operation step
     */
    public void copyOpStep(OperationStep dst) {
        if (dst != null) {
            this.mOpType = dst.mOpType;
            this.mStartPoint.set(dst.mStartPoint.x, dst.mStartPoint.y);
            this.mEndPoint.set(dst.mEndPoint.x, dst.mEndPoint.y);
            this.mFinalMatrix.set(dst.mFinalMatrix);
            if (mOriginMatrixSteps != null && mMatrixSteps != null) {
                // merge matrixSteps from all parents
                List<MatrixStep> matrixSteps = new ArrayList<>(dst.mOriginMatrixSteps);
                mOriginMatrixSteps.clear();
                mOriginMatrixSteps.addAll(matrixSteps);
                mOriginMatrixSteps.addAll(dst.mMatrixSteps);
                mMatrixSteps.clear();
            }

            if (dst.mPath != null) {
                this.mPath.set(dst.mPath);
            }

            if (dst.mOuterRectPath != null) {
                this.mOuterRectPath.set(dst.mOuterRectPath);
            }

            this.mDelIconPoint.set(dst.mDelIconPoint.x, dst.mDelIconPoint.y);
            this.mRotateIconPoint.set(dst.mRotateIconPoint.x, dst.mRotateIconPoint.y);
            this.mStretchIconPoint.set(dst.mStretchIconPoint.x, dst.mStretchIconPoint.y);
        } else {
            GLog.w(TAG, "copyOpStep ,ERROR, use a null OperationStep");
        }
    }

    /**
     * get aspect ratio
     *
     * @return aspect ratio
     */
    public float getAspectRatio() {
        return this.mAspectRatio;
    }

    /**
     * get the center point.
     *
     * @return the center point
     */
    public PointF getCenterPoint() {
        return this.mCenterPoint;
    }

    /**
     * get delete icon coordinate before project in OperationStep.
     *
     * @return the delete icon point
     */
    public PointF getDelIconPoint() {
        return this.mDelIconPoint;
    }

    /**
     * get the matrix for drawing and creating operation.
     *
     * @return the drawing matrix
     */
    public Matrix getDrawingMatrix() {
        // A single instance is reused, so each call overwrites the matrix returned earlier;
        // callers keeping it must copy it.
        mDrawingMatrix.reset();
        mDrawingMatrix.postConcat(getFinalMatrix());
        mDrawingMatrix.postConcat(mCurrMatrix);
        return mDrawingMatrix;
    }

    /**
     * get the edited out bound of the current canvas.
     *
     * @return the drawing bound
     */
    public RectF getDrawingOutBound() {
        RectF outBound = mParent.getDrawingOutBound();
        // Falls back to the window size for an Activity, otherwise the screen size, with the
        // origin at (0, 0).
        if (outBound == null) {
            Context context = this.mParent.mContext;
            Point size = context instanceof Activity ? ScreenUtils
                    .getWindowSize((Activity) context)
                    : ScreenUtils.getScreenSize(context);
            outBound = new RectF(0, 0, size.x, size.y);
        }
        return outBound;
    }

    /**
     * get end point coordinate before project in OperationStep.
     *
     * @return the end point
     */
    public PointF getEndPoint() {
        return this.mEndPoint;
    }

    /**
     * get the final matrix.
     *
     * @return the final matrix
     */
    public Matrix getFinalMatrix() {
        return this.mFinalMatrix;
    }

    /**
     * get the outer rectangle path.
     *
     * @return the outer rectangle path
     */
    public Path getOuterRectPath() {
        return this.mOuterRectPath;
    }

    /**
     * get the path.
     *
     * @return the operation path
     */
    public Path getPath() {
        return mPath;
    }

    /**
     * get rotate icon point coordinate before project in OperationStep.
     *
     * @return the rotate icon point
     */
    public PointF getRotateIconPoint() {
        return this.mRotateIconPoint;
    }

    /**
     * get start point coordinate before project in OperationStep.
     *
     * @return the start point
     */
    public PointF getStartPoint() {
        return this.mStartPoint;
    }

    /**
     * get stretch icon point coordinate before project in OperationStep.
     *
     * @return the stretch icon point
     */
    public PointF getStretchIconPoint() {
        return this.mStretchIconPoint;
    }

    /**
     * get x offset that translate.
     *
     * @return the translate x offset.
     */
    public float getTranslateXOffset() {
        return this.mTranslateXOffset;
    }

    /**
     * get y offset that translate.
     *
     * @return the translate y offset.
     */
    public float getTranslateYOffset() {
        return this.mTranslateYOffset;
    }

    public boolean isSelected() {
        return mParent.getSelected();
    }

    public void offsetEndPoint(float dx, float dy) {
        mEndPoint.offset(dx, dy);
    }

    public boolean pointOnDelIcon(float x, float y, float touchRange) {
        PointF pointF = unprojection(x, y);
        return isPointOnIcon(pointF.x, pointF.y, getDelIconPoint(), touchRange);
    }

    public boolean pointOnRotateIcon(float x, float y, float touchRange) {
        PointF pointF = unprojection(x, y);
        return isPointOnIcon(pointF.x, pointF.y, getRotateIconPoint(), touchRange);
    }

    public boolean pointOnStretchIcon(float x, float y, float touchRange) {
        PointF pointF = unprojection(x, y);
        return isPointOnIcon(pointF.x, pointF.y, getStretchIconPoint(), touchRange);
    }

    /**
     * get a location after matrix transformation.
     *
     * @param x the coordinate x
     * @param y the coordinate y
     * @return the location after projection
     */
    public PointF projection(float x, float y) {
        return MathUtils.projectionPoint(mFinalMatrix, x, y);
    }

    /**
     * The src and dst arguments only choose the driving axis by the larger drag distance; the
     * step's own start and end are then adjusted. A ratio of 0 becomes 1 to avoid dividing by
     * zero. Signs are kept: start (0, 0), end (200, -30), ratio 2, mostly horizontal drag gives
     * end.y = 100.
     */
    public void recalculateEndPointByRatio(PointF startPoint, PointF endPoint, float ratio) {
        PointF start = getStartPoint();
        PointF end = getEndPoint();
        float deltaX = Math.abs(startPoint.x - endPoint.x);
        float deltaY = Math.abs(startPoint.y - endPoint.y);
        float aspectRatio = ratio;
        if (aspectRatio == 0f) {
            aspectRatio = 1f;
        }
        if (deltaX >= deltaY) {
            end.y = (end.x - start.x) / aspectRatio + start.y;
        } else {
            end.x = (end.y - start.y) * aspectRatio + start.x;
        }
    }

    /**
     * Scales about the fixed center, then rotates. Example: start (10, 10), end (30, 50), scale 2
     * gives center (20, 30), start (0, -10) and end (40, 70). Start always ends up at the min
     * corner because width and height are absolute.
     */
    public void rotateAndScale(float angle, float scale) {
        // update center Point
        this.mCenterPoint.set((mEndPoint.x + mStartPoint.x) / 2.0f,
                (mEndPoint.y + mStartPoint.y) / 2.0f);

        float width = Math.abs(this.mEndPoint.x - this.mStartPoint.x);
        float height = Math.abs(this.mEndPoint.y - this.mStartPoint.y);

        // update start Point and endPoint
        this.mStartPoint.set(mCenterPoint.x - (width * scale / 2.0f),
                mCenterPoint.y - (height * scale / 2.0f));
        this.mEndPoint.set(mCenterPoint.x + (width * scale / 2.0f),
                mCenterPoint.y + (height * scale / 2.0f));

        // The path and outline are rebuilt in untransformed coordinates before the rotation
        // touches any matrix.
        refreshGeometry();

        // update angle
        this.mAngle += angle;
        // The pivot is projected through the committed matrix because the rotation matrix works in
        // screen space. This is done before the new rotation is committed.
        PointF centerRotate = projection(this.mCenterPoint.x, this.mCenterPoint.y);
        mCurrMatrix.reset();
        mCurrMatrix.setRotate(angle, centerRotate.x, centerRotate.y);
        // MULTI_TOUCH skips the corner normalisation in commitMatrix, which the scaling above has
        // already done.
        commitMatrix(OperateType.MULTI_TOUCH);
    }

    /**
     * use this to change text style.
     *
     * @param style the default style when change style
     */
    public void setBoldTextState(ColorSizeEntry.BoldStateEntry style) {

    }

    /**
     * set a aspect ratio.
     *
     * @param ratio the aspect ratio
     */
    public void setAspectRatio(float ratio) {
        // Zero is ignored so the stored ratio stays usable as a divisor.
        if (ratio != 0f) {
            this.mAspectRatio = ratio;
        }
    }

    /**
     * set the center point.
     *
     * @param pointF the center point
     */
    public void setCenterPoint(PointF pointF) {
        this.mCenterPoint.set(pointF.x, pointF.y);
    }

    public void setDelIconPoint(PointF pointF) {
        this.mDelIconPoint.set(pointF.x, pointF.y);
    }

    public void setEndPoint(PointF pointF) {
        this.mEndPoint.set(pointF.x, pointF.y);
    }

    public void setRotateIconPoint(PointF pointF) {
        this.mRotateIconPoint.set(pointF.x, pointF.y);
    }

    /**
     * set a start point, this is a coordinate before project in OperationStep.
     *
     * @param start the start point
     */
    public void setStartPoint(PointF start) {
        this.mStartPoint.set(start.x, start.y);
    }

    public void setStretchIconPoint(PointF pointF) {
        this.mStretchIconPoint.set(pointF.x, pointF.y);
    }

    public void setTranslateXOffset(float offset) {
        mTranslateXOffset = offset;
    }

    /**
     * Adds start.x minus end.x to the running offset. Example: start 120, end 100 adds 20.
     */
    public void setTranslateXOffset(PointF start, PointF end) {
        mTranslateXOffset += (start.x - end.x);
    }

    public void setTranslateYOffset(float offset) {
        mTranslateYOffset = offset;
    }

    public void setTranslateYOffset(PointF start, PointF end) {
        mTranslateYOffset += (start.y - end.y);
    }

    /**
     * convert to string
     *
     * @return the string format.
     */
    @Override
    public String toString() {
        String info = "[type: " + mParent +
                ", start: " + mStartPoint +
                ", end: " + mEndPoint +
                ", opType: " + mOpType +
                ", matrix: " + mFinalMatrix +
                "]";
        return info;
    }

    /**
     * get a location after inverse matrix transformation.
     *
     * @param x the coordinate x
     * @param y the coordinate y
     * @return the location after inverse projection
     */
    public PointF unprojection(float x, float y) {
        return MathUtils.unprojectionPoint(mFinalMatrix, x, y);
    }

    /**
     * update operation for translate, stretch, create, rotation
     *
     * @param type current operation type
     * @param src   start point for translate, rotate, stretch
     * @param dst  end point for translate, rotate, stretch
     * @param isCommit   whether to commit the current matrix afterwards
     */
    public void update(OperateType type, PointF src, PointF dst, boolean isCommit) {
        switch (type) {
            case CREATE:
                setEndPoint(src);
                refreshGeometry();
                break;

            case TRANSLATE: {
                setTranslateXOffset(src, dst);
                setTranslateYOffset(src, dst);
                mCurrMatrix.reset();
                // The matrix holds the whole running offset, not just this move's delta.
                mCurrMatrix.setTranslate(this.getTranslateXOffset(), this.getTranslateYOffset());
            }

            break;

            case ROTATE: {
                // the point in screen coordinate
                PointF srcTemp = new PointF(src.x, src.y);
                PointF dstTemp = new PointF(dst.x, dst.y);

                float oldDegree;
                float newDegree;
                float centerX;
                float centerY;
                float delertaDegree;
                // get center point of draw before rotate
                PointF center = projection((getStartPoint().x + getEndPoint().x) / 2.0f,
                        (getStartPoint().y + getEndPoint().y) / 2.0f);
                setCenterPoint(center);
                oldDegree = (float) Math.toDegrees(Math.atan2(dstTemp.y - center.y,
                        dstTemp.x - center.x));
                newDegree = (float) Math.toDegrees(Math.atan2(srcTemp.y - center.y,
                        srcTemp.x - center.x));
                delertaDegree = newDegree - oldDegree;
                centerX = center.x;
                centerY = center.y;

                this.mAngle += delertaDegree;
                mCurrMatrix.reset();
                // Rotates by the accumulated angle about the projected center, in screen space.
                mCurrMatrix.setRotate(mAngle, centerX, centerY);
            }

            break;

            case DELETE:
                break;

            case STRETCH:
            case STRETCH_SQUARE:
            case TEXT_CHANGE: {
                // Touch points are unprojected so the end point moves in the step's own
                // untransformed coordinates.
                PointF unprojSrcPoint = unprojection(src.x, src.y);
                PointF unprojDstPoint = unprojection(dst.x, dst.y);
                // The offset is src minus dst, applied only to the end point; start stays
                // anchored.
                offsetEndPoint(unprojSrcPoint.x - unprojDstPoint.x,
                        unprojSrcPoint.y - unprojDstPoint.y);
                if (type == OperateType.STRETCH_SQUARE) {
                    // Forces a 1:1 box. TEXT_CHANGE moves the end point without any ratio
                    // correction.
                    recalculateEndPointByRatio(src, dst, 1.0f);
                } else if (type == OperateType.STRETCH) {
                    // When text deformation, the aspect ratio will not be adjusted.
                    recalculateEndPointByRatio(src, dst, this.mAspectRatio);
                }
                refreshGeometry();
            }
            break;

            case UPDATE_STROKE_WIDTH: {
                // The path is left unchanged; only the outer rectangle and icon positions are
                // recomputed.
                PointF[] outerPoints = mParent.getOuterRectCoordinates(getStartPoint(),
                        getEndPoint());
                updateOpIconPosition(outerPoints);
                updateOuterRectPath(mOuterRectPath, outerPoints);
            }
            break;

            default:
                // other types change nothing and commit nothing
                return;
        }
        // For CREATE and STRETCH kinds, this also normalises rectangle and oval corners.
        if (isCommit) {
            commitMatrix(type);
        }
    }

    /**
     * To update the location of the del/rotate/stretch icon.
     *
     * @param start the start point
     * @param end   the end point
     */
    public void updateOpIconPosition(PointF start, PointF end) {
        if (mParent == null
                || mParent.mType == EditableDrawable.DrawableType.FREE_LINE) {
            return;
        }
        PointF[] outerPoints = mParent.getOuterRectCoordinates(start, end);
        PointF delIcon = getDelIconPoint();  // position of del_icon
        PointF rotateIcon = getRotateIconPoint();  // position of rotate_icon
        PointF stretchIcon = getStretchIconPoint();  // position of stretch_icon
        // calculate new position for del/rotate/stretch icon
        this.mParent.updateOpIconPointF(outerPoints, delIcon, rotateIcon, stretchIcon);
        // set new position of del/rotate/stretch icon
        setDelIconPoint(delIcon);
        setRotateIconPoint(rotateIcon);
        setStretchIconPoint(stretchIcon);
    }

    public void updateOuterRectPath(Path path, PointF[] outerPoints) {
        // On any null the outline path keeps its previous shape.
        if (path == null || outerPoints == null || mParent == null) {
            GLog.w(TAG, "updateOuterRectPath, parameter has null!  mParent = "
                    + mParent + ", path = " + path);
            return;
        }
        this.mParent.updateOuterRectPath(path, outerPoints);
    }

    /**
     * For graffiti path and text position changing record the rectangular coordinate.
     *
     * @param dPoint the d point
     */
    public void updatePath(PointF dPoint) {
        // Keeps the start point, moves the end point and rebuilds only the path; the icons and
        // outline are not refreshed.
        setEndPoint(dPoint);
        this.mParent.updatePath(mOpType, mPath, getStartPoint(), getEndPoint());
    }

    public void updateOpIconPosition(PointF[] outerPoints) {
        // Unlike the start/end overload, this one takes corners already computed and logs a null
        // parent.
        if (outerPoints == null || mParent == null) {
            GLog.w(TAG, "updateOpIconPosition, parameter has null! mParent = " + mParent);
            return;
        }
        if (mParent.mType == EditableDrawable.DrawableType.FREE_LINE) {
            return;
        }
        PointF delIcon = getDelIconPoint(); // position of del_icon
        PointF rotateIcon = getRotateIconPoint(); // position of rotate_icon
        PointF stretchIcon = getStretchIconPoint(); // position of stretch_icon
        // calculate new position for del/rotate/stretch icon
        this.mParent.updateOpIconPointF(outerPoints, delIcon, rotateIcon, stretchIcon);
        // set new position of del/rotate/stretch icon
        setDelIconPoint(delIcon);
        setRotateIconPoint(rotateIcon);
        setStretchIconPoint(stretchIcon);
    }

    public void setEndPoint(float x, float y) {
        this.mEndPoint.set(x, y);
    }

    public void setStartPoint(float x, float y) {
        this.mStartPoint.set(x, y);
    }

    /**
     * operate type
     */
    public enum OperateType {
        CREATE, // create
        PRESELECTION, // present selected state
        TRANSLATE, // move
        ROTATE, // rotate
        STRETCH, // stretch
        STRETCH_SQUARE, // stretch square
        DELETE, // delete
        FORCE_DELETE, // force delete
        TEXT_CHANGE, // text change
        UPDATE_STROKE_WIDTH, // update StrokeWidth
        MULTI_TOUCH,
        INVALID, // invalid type
        OUT_BOUNDS // out of bounds
    }
}
