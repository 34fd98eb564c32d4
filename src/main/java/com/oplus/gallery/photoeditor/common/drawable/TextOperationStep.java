/*
 * Stores a text sticker's edit state (string, text size, bold state, anchor points, icon points
 * and translate offsets) and converts it between absolute coordinates and fractions of the bounds
 * from getDrawingOutBound(). Getters scale the stored fractions by the current bounds and setters
 * divide by them, so a step keeps its place when those bounds change. update() turns touch deltas
 * into resize, create, rotate and translate changes, with sizes clamped to the parent
 * TextDrawable's limits. Rotate and translate touch-ups add entries to the matrix step lists.
 * getFinalMatrix() rebuilds the transform by replaying those lists against the current bounds.
 */
package com.oplus.gallery.photoeditor.common.drawable;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;

import java.util.List;

/**
 * This class is used for saving the operation step of text drawable.
 */
public class TextOperationStep extends OperationStep {
    // the text which will show.
    public String text;

    // the textSize percent = textSize / the width of textDrawable.
    public float textSizeRatio;

    /**
     * The bold state of the text.
     */
    public ColorSizeEntry.BoldStateEntry mBoldStateEntry = ColorSizeEntry.BoldStateEntry.NORMAL;

    /**
     * Constructor.
     *
     * @param parent the parent drawable
     */
    public TextOperationStep(EditableDrawable parent) {
        super(parent);
    }

    /**
     * Constructor.
     *
     * @param parent the parent drawable
     * @param opType current operation type
     */
    public TextOperationStep(EditableDrawable parent, OperationStep.OperateType opType) {
        super(parent, opType);
    }

    /**
     * Determine whether the TextOperationStep is needed to store in operation stack.
     *
     * @return if it is necessary return true, else return false.
     */
    @Override
    public boolean canAddToStack() {
        // filter the TextOperationStep which text is empty.
        return !(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()));
    }

    /**
     * Copy the interior data in input step to this operation step.
     *
     * @param copyOpStep copy target
     */
    @Override
    public void copyOpStep(OperationStep copyOpStep) {
        // The base fields are copied first; the text, ratio and bold state are copied only when
        // the source is also a TextOperationStep, otherwise this step keeps its own values for
        // them.
        super.copyOpStep(copyOpStep);
        if (copyOpStep instanceof TextOperationStep) {
            TextOperationStep step = (TextOperationStep) copyOpStep;
            text = step.text;
            textSizeRatio = step.textSizeRatio;
            mBoldStateEntry = step.mBoldStateEntry;
        }
    }

    /**
     * Converts the stored fraction to absolute coordinates, e.g. bounds left 100, top 50, size
     * 1000x500 and stored (0.5, 0.5) give (0.5*1000+100, 0.5*500+50) = (600, 300).
     */
    @Override
    public PointF getStartPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mStartPoint.x * rectF.width() + rectF.left,
                mStartPoint.y * rectF.height() + rectF.top);
    }

    @Override
    public PointF getEndPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mEndPoint.x * rectF.width() + rectF.left,
                mEndPoint.y * rectF.height() + rectF.top);
    }

    @Override
    public PointF getCenterPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mCenterPoint.x * rectF.width() + rectF.left,
                mCenterPoint.y * rectF.height() + rectF.top);
    }

    /**
     * Inverse of the getter: (600, 300) on bounds left 100, top 50, 1000x500 is stored as (0.5,
     * 0.5). When either bounds side is zero the division is skipped and the old fraction stays.
     */
    @Override
    public void setCenterPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mCenterPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    /**
     * Same fraction conversion and zero-size guard as setCenterPoint, applied to the start point.
     */
    @Override
    public void setStartPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mStartPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    /**
     * Same conversion for the end point; update() relies on it to keep the end point relative to
     * the bounds.
     */
    @Override
    public void setEndPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mEndPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    /**
     * Coordinate-pair form of setEndPoint with the same conversion and zero-size guard; the CREATE
     * branch uses it.
     */
    @Override
    public void setEndPoint(float x, float y) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mEndPoint.set((x - rectF.left) / rectF.width(),
                    (y - rectF.top) / rectF.height());
        }
    }

    /**
     * Coordinate-pair form of setStartPoint with the same conversion and zero-size guard.
     */
    @Override
    public void setStartPoint(float x, float y) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mStartPoint.set((x - rectF.left) / rectF.width(),
                    (y - rectF.top) / rectF.height());
        }
    }

    /**
     * A pixel delta becomes a fractional one, e.g. dx 100 on a bounds width of 1000 moves the
     * stored end x by 0.1.
     */
    @Override
    public void offsetEndPoint(float dx, float dy) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mEndPoint.offset(
                    dx / rectF.width(),
                    dy / rectF.height()
            );
        }
    }

    /**
     * Adds to the stored fraction rather than replacing it, so repeated drag events build up the
     * total offset; a zero bounds width leaves it unchanged.
     */
    @Override
    public void setTranslateXOffset(PointF offsetPoint, PointF currPoint) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0) {
            mTranslateXOffset += (offsetPoint.x - currPoint.x) / rectF.width();
        }
    }

    /**
     * Vertical counterpart of setTranslateXOffset, scaled by the bounds height.
     */
    @Override
    public void setTranslateYOffset(PointF offsetPoint, PointF currPoint) {
        RectF rectF = getDrawingOutBound();
        if (rectF.height() != 0) {
            mTranslateYOffset += (offsetPoint.y - currPoint.y) / rectF.height();
        }
    }

    /**
     * Scales by width only, with no left term, because the offset is a distance rather than a
     * position.
     */
    @Override
    public float getTranslateXOffset() {
        RectF rectF = getDrawingOutBound();
        return mTranslateXOffset * rectF.width();
    }

    /**
     * Vertical counterpart, scaled by the bounds height.
     */
    @Override
    public float getTranslateYOffset() {
        RectF rectF = getDrawingOutBound();
        return mTranslateYOffset * rectF.height();
    }

    /**
     * Set the text which is showed.
     *
     * @param text string
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get the text which is showed.
     *
     * @return string
     */
    public String getText() {
        return text;
    }

    /**
     * Get text size.
     *
     * @return text size
     */
    public float getTextSize() {
        // Text size follows the bounds width, e.g. a ratio of 0.04 gives 40 at width 1000 and 80
        // at width 2000.
        RectF rectF = getDrawingOutBound();
        return rectF.width() * textSizeRatio;
    }

    /**
     * set the text size.
     *
     * @param textSize text size
     */
    public void setTextSize(float textSize) {
        // A size of 40 at width 1000 is stored as a ratio of 0.04; at zero width the previous
        // ratio is kept.
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0) {
            textSizeRatio = textSize / rectF.width();
        }
    }

    /**
     * Copies the parent's popped temporary step into this one, then zeroes the angle and passes
     * zero to both translate setters before taking the new operation type.
     */
    public void updateOpStep(OperateType opType) {
        OperationStep tempOperationStep = mParent.popTempOperationStep();
        copyOpStep(tempOperationStep);
        mAngle = 0;
        setTranslateXOffset(0);
        setTranslateYOffset(0);
        mOpType = opType;
    }

    @Override
    public void update(OperateType opType, PointF offsetPoint, PointF currPoint, boolean isTouchUpRecord) {
        // Every branch below casts mParent to TextDrawable, so any other parent is logged and
        // ignored.
        if (!(mParent instanceof TextDrawable)) {
            GLog.w("TextOperationStep", "mParent must instance of TextDrawable!");
            return;
        }
        switch (opType) {
            // When the TEXT_CHANGE state occurs, endPoint is updated by offset.
            case TEXT_CHANGE:
                // The touch delta is in absolute coordinates and is applied to the absolute end
                // point to test the new size.
                float dx = offsetPoint.x - currPoint.x;
                float dy = offsetPoint.y - currPoint.y;
                PointF newEndPoint = new PointF(getEndPoint().x, getEndPoint().y);
                newEndPoint.offset(dx, dy);
                float newWidth = newEndPoint.x - getStartPoint().x;
                float newHeight = newEndPoint.y - getStartPoint().y;
                // Clamps the width change, e.g. start x 100, end x 400 (width 300), maximum 500
                // and dx 250 give a new width of 550, so dx becomes 500 - 300 = 200; at or below
                // the minimum the width does not change.
                if (newWidth <= ((TextDrawable) mParent).getMinDrawableWidth()) {
                    dx = 0;
                } else if (newWidth >= ((TextDrawable) mParent).getMaxDrawableWidth()) {
                    dx = ((TextDrawable) mParent).getMaxDrawableWidth()
                            - (getEndPoint().x - getStartPoint().x);
                }
                // Same clamping for the height against the minimum and maximum heights.
                if (newHeight <= ((TextDrawable) mParent).getMinDrawableHeight()) {
                    dy = 0;
                } else if (newHeight >= ((TextDrawable) mParent).getMaxDrawableHeight()) {
                    dy = ((TextDrawable) mParent).getMaxDrawableHeight()
                            - (getEndPoint().y - getStartPoint().y);
                }
                // The path, text size and icons are rebuilt only when an axis moved; the end point
                // moves first so the path, the text size read from the parent and the outer
                // rectangle all use the new corners.
                if (Float.compare(dx, 0) != 0 || Float.compare(dy, 0) != 0) {
                    offsetEndPoint(dx, dy);
                    mParent.updatePath(mOpType, mPath, getStartPoint(), getEndPoint());
                    setTextSize(((TextDrawable) mParent).getUpdatedTextSize());
                    PointF[] outerRectCoordinates = mParent.getOuterRectCoordinates(
                            getStartPoint(), getEndPoint());
                    updateOpIconPosition(outerRectCoordinates);
                    updateOuterRectPath(mOuterRectPath, outerRectCoordinates);
                }
                break;
            case CREATE:
                // The default width and default height of the TextDrawable are saved and used here.
                int width = ((TextDrawable) mParent).getDefaultDrawableWidth();
                int height = ((TextDrawable) mParent).getDefaultDrawableHeight();
                // Places the end point the parent's default width and height away from the start,
                // stored as a fraction of the bounds.
                setEndPoint(getStartPoint().x + width, getStartPoint().y + height);
                PointF[] outerRectCoordinates =
                        mParent.getOuterRectCoordinates(getStartPoint(), getEndPoint());
                updateOpIconPosition(outerRectCoordinates);
                updateOuterRectPath(mOuterRectPath, outerRectCoordinates);
                break;
            case STRETCH:
                // map the touch points back through the final matrix
                PointF offset = MathUtils.unprojectionPoint(mFinalMatrix,
                        offsetPoint.x, offsetPoint.y);
                // the point can reflect the change of the current touch point
                PointF curr = MathUtils.unprojectionPoint(mFinalMatrix,
                        currPoint.x, currPoint.y);
                // Both touch points are first mapped back through the final matrix, so the delta
                // is measured in the box's untransformed space and a rotated box stretches along
                // its own axes.
                float dxStretch = offset.x - curr.x;
                float dyStretch = offset.y - curr.y;

                // update end point and check the new size
                PointF endPoint = new PointF(getEndPoint().x, getEndPoint().y);
                endPoint.offset(dxStretch, dyStretch);
                float currWidth = endPoint.x - getStartPoint().x;
                float currHeight = endPoint.y - getStartPoint().y;
                // Very small boxes (under 2 on both axes) are left alone; this break still reaches
                // the touch-up matrix fold after the switch.
                if (Math.abs(currWidth) < 2 && Math.abs(currHeight) < 2) {
                    break;
                }
                // The maximum-size correction uses the width before the move, so the end lands
                // exactly on the maximum.
                float width00 = getEndPoint().x - getStartPoint().x;
                if (currWidth <= ((TextDrawable) mParent).getMinDrawableWidth()) {
                    dxStretch = 0;
                } else if (currWidth >= ((TextDrawable) mParent).getMaxDrawableWidth()) {
                    dxStretch = ((TextDrawable) mParent).getMaxDrawableWidth() - width00;
                }
                float height00 = getEndPoint().y - getStartPoint().y;
                if (currHeight <= ((TextDrawable) mParent).getMinDrawableHeight()) {
                    dyStretch = 0;
                } else if (currHeight >= ((TextDrawable) mParent).getMaxDrawableHeight()) {
                    dyStretch = ((TextDrawable) mParent).getMaxDrawableHeight() - height00;
                }

                // With both axes clamped to zero there is nothing to rebuild.
                if (Float.compare(dxStretch, 0) == 0 && Float.compare(dyStretch, 0) == 0) {
                    break;
                }
                offsetEndPoint(dxStretch, dyStretch);
                mParent.updatePath(mOpType, mPath, getStartPoint(), getEndPoint());
                setTextSize(((TextDrawable) mParent).getUpdatedTextSize());
                PointF[] outerRectPoints =
                        mParent.getOuterRectCoordinates(getStartPoint(), getEndPoint());
                updateOpIconPosition(outerRectPoints);
                updateOuterRectPath(mOuterRectPath, outerRectPoints);
                break;
            case ROTATE:
                // On touch-up the rotation is saved as a step holding the fractional center and
                // the angle, so getFinalMatrix can replay it against later bounds.
                super.update(opType, offsetPoint, currPoint, isTouchUpRecord);
                if (isTouchUpRecord) {
                    mMatrixSteps.add(new MatrixRotateStep(mCenterPoint, mAngle, true));
                }
                return;
            case TRANSLATE:
                super.update(opType, offsetPoint, currPoint, isTouchUpRecord);
                // Records the fractional translate offsets, flagged as percentages, for replay
                // against the current bounds.
                if (isTouchUpRecord) {
                    mMatrixSteps.add(new MatrixTranslateStep(mTranslateXOffset, mTranslateYOffset, true));
                }
                return;
            default:
                // Other operation types are fully handled by the superclass and skip the matrix
                // fold below.
                super.update(opType, offsetPoint, currPoint, isTouchUpRecord);
                return;
        }
        // updating the step is completed, and the current final matrix is iteratively updated.
        if (isTouchUpRecord) {
            // Folds the in-progress matrix into the final one and clears it, only for the
            // TEXT_CHANGE, CREATE and STRETCH branches.
            mFinalMatrix.postConcat(mCurrMatrix);
            mCurrMatrix.reset();
        }
    }

    /**
     * Icon points use the same fraction-to-absolute conversion as the anchor points.
     */
    @Override
    public PointF getStretchIconPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mStretchIconPoint.x * rectF.width() + rectF.left,
                mStretchIconPoint.y * rectF.height() + rectF.top);
    }

    @Override
    public PointF getRotateIconPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mRotateIconPoint.x * rectF.width() + rectF.left,
                mRotateIconPoint.y * rectF.height() + rectF.top);
    }

    @Override
    public PointF getDelIconPoint() {
        RectF rectF = getDrawingOutBound();
        return new PointF(mDelIconPoint.x * rectF.width() + rectF.left,
                mDelIconPoint.y * rectF.height() + rectF.top);
    }

    /**
     * Icon setters store fractions and skip zero-size bounds, like the anchor setters.
     */
    @Override
    public void setStretchIconPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mStretchIconPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    @Override
    public void setRotateIconPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mRotateIconPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    @Override
    public void setDelIconPoint(PointF point) {
        RectF rectF = getDrawingOutBound();
        if (rectF.width() != 0 && rectF.height() != 0) {
            mDelIconPoint.set((point.x - rectF.left) / rectF.width(),
                    (point.y - rectF.top) / rectF.height());
        }
    }

    /**
     * Rebuilds mPath from the current absolute start and end points on each call, with
     * UPDATE_STROKE_WIDTH as the operation type.
     */
    @Override
    public Path getPath() {
        // generate a new path
        mParent.updatePath(OperateType.UPDATE_STROKE_WIDTH, mPath, getStartPoint(), getEndPoint());
        return mPath;
    }

    /**
     * Besides building the rectangle path, this call also moves the operation icons to the
     * recomputed rectangle corners.
     */
    @Override
    public Path getOuterRectPath() {
        PointF[] outerRectPoints = mParent.getOuterRectCoordinates(getStartPoint(), getEndPoint());
        updateOpIconPosition(outerRectPoints);
        updateOuterRectPath(mOuterRectPath, outerRectPoints);
        return mOuterRectPath;
    }

    /**
     * Discards the accumulated matrix and replays the origin steps, then the recorded steps,
     * against the current bounds.
     */
    @Override
    public Matrix getFinalMatrix() {
        mFinalMatrix.reset();
        RectF rectF = getDrawingOutBound();
        applyMatrixSteps(rectF, mOriginMatrixSteps);
        applyMatrixSteps(rectF, mMatrixSteps);
        return mFinalMatrix;
    }

    /**
     * Each step fills a scratch matrix with set*, which replaces its previous content, and
     * post-concatenates it onto mFinalMatrix, so steps apply in list order; unknown step types add
     * an identity matrix.
     */
    public final void applyMatrixSteps(RectF drawingOutBound, List<MatrixStep> matrixSteps) {
        Matrix matrix = new Matrix();
        for (MatrixStep step : matrixSteps) {
            if (step instanceof MatrixRotateStep) {
                MatrixRotateStep rotateStep = (MatrixRotateStep) step;
                // A percentage pivot becomes a position: it is scaled and shifted by left/top,
                // e.g. (0.5, 0.5) on bounds left 100, top 50, 1000x500 pivots at (600, 300).
                if (rotateStep.isPercentagePoint()) {
                    matrix.setRotate(rotateStep.getAngle(),
                            rotateStep.getCenterPointPercentage().x
                                    * drawingOutBound.width() + drawingOutBound.left,
                            rotateStep.getCenterPointPercentage().y
                                    * drawingOutBound.height() + drawingOutBound.top);
                } else {
                    matrix.setRotate(rotateStep.getAngle(),
                            rotateStep.getCenterPointPercentage().x,
                            rotateStep.getCenterPointPercentage().y);
                }
            } else if (step instanceof MatrixTranslateStep) {
                MatrixTranslateStep translateStep = (MatrixTranslateStep) step;
                // A percentage translation is a distance, so it is scaled by the bounds size
                // without adding left/top.
                if (translateStep.isPercentagePoint()) {
                    matrix.setTranslate(translateStep.getTranslateX() * drawingOutBound.width(),
                            translateStep.getTranslateY() * drawingOutBound.height());
                } else {
                    matrix.setTranslate(translateStep.getTranslateX(),
                            translateStep.getTranslateY());
                }
            }
            // The scratch matrix is reset after each use so the next step starts from identity.
            mFinalMatrix.postConcat(matrix);
            matrix.reset();
        }
    }

    /**
     * Set whether the text is bolded state.
     *
     * @param boldTextState BoldStateEntry
     */
    @Override
    public void setBoldTextState(ColorSizeEntry.BoldStateEntry boldTextState) {
        // Stores the bold state here and also passes it to the parent drawable.
        mBoldStateEntry = boldTextState;
        mParent.setBoldTextState(boldTextState);
    }
}
