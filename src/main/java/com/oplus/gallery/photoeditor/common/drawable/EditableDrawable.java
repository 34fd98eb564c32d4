/*
 * Base for editable doodle layers (strokes, shapes and text) that keeps each layer's edits as a
 * stack of OperationStep records and draws and hit-tests only the top record. The constructor
 * converts screen-pixel sizes through the operation-step matrix with MathUtils.unprojectionRadius,
 * builds the stroke, outline and icon paints, and pushes one initial step so the stack starts
 * non-empty. Each draw overload checks visibility, paints the step's path under its drawing matrix
 * and, when asked and the layer is selected, adds the outline frame plus the delete, rotate and
 * stretch icons. Hit tests unproject a touch point through the top step and compare it with the
 * start/end box padded by the stroke and outline offsets, or with a polygon or ellipse. Subclasses
 * supply pointOnEdge and updatePath and may override the empty hooks.
 */
package com.oplus.gallery.photoeditor.common.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;

import java.util.Stack;

/**
 * 涂鸦基类(主要用于实现外边框的更新及绘制)
 */
public abstract class EditableDrawable implements IEditableDrawable {
    /**
     * Sentinel returned when the stack is empty and compared with equals to skip icons, outlines
     * and hit tests; a genuine point at (-1, -1) is treated the same way.
     */
    public static final PointF INVALID_POINT = new PointF(-1, -1);
    public static final boolean DRAW_OUTER_RECT_GLOG = false;
    /**
     * Corner order used by getOuterRectCoordinates and both updateOuterRectPath methods: index 0
     * top-left, 1 top-right, 2 bottom-right, 3 bottom-left; INDEX_0 also serves as the empty-stack
     * size bound.
     */
    public static final int RECTANGLE_VERTEX_COUNT = 4;
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public Resources mResources;

    /**
     * The three icons stay null until their setters run, and a null icon is simply not drawn.
     */
    public Drawable mDelIcon;
    public Drawable mStretchIcon;
    public Drawable mRotateIcon;
    public Paint mOuterRectPaint;

    /**
     * 外边框图标绘制对象
     */
    public Paint mOpIconPaint;
    /**
     * SRC_ATOP tint that recolours only the icon whose operation type matches the top step while
     * mIsPressed is set.
     */
    public ColorFilter mPressColorFilter;
    public boolean mIsPressed;
    /**
     * 边框触控区域宽度
     */
    public int mTouchAreaWidth;
    /**
     * 实际笔尖宽度
     */
    public Paint mPaint;
    public DrawableType mType;
    public Context mContext;
    public ColorSizeEntry.ColorEntry mColorEntry;

    public Paint mTextBackgroundPaint;

    /**
     * Gates all outline and icon drawing; when false the draw calls paint the path only.
     */
    public boolean mIsSelected;
    public String mTag;
    /**
     * 是否已经绘制到缓存上
     */
    public boolean mIsDrawnOnBuffer = false;

    /**
     * 对该可编辑图层的操作，均记录在路径堆栈中
     */
    public Stack<OperationStep> mStepStack;

    /**
     * 堆叠提示
     */
    public Stack<OperationStep> mHintDrawableStepStack;

    /**
     * 是否可见
     */
    public boolean mIsVisible = true;

    /**
     * 画笔粗细
     */
    public ColorSizeEntry.SizeEntry mStrokeSize;

    /**
     * 临时变量,减少对象创建
     */
    public Matrix mTempMatrix = new Matrix();

    /**
     * Scratch path reused by the matrix variant of drawOuterRectPath to hold the transformed
     * outline, so the step's own outline is never modified.
     */
    public Path mTempPath = new Path();

    public IDrawingOutBound mIDrawingOutBound;

    /**
     * Filled by Path.isRect inside drawOuterRectPath and only meaningful right after that call.
     */
    public RectF mOuterRect = new RectF();

    /**
     * Gap between the painted stroke and the outline, in the same converted units as the stroke
     * width; it feeds getHorizontalOffset and getVerticalOffset.
     */
    public float mOuterRectOffset;

    public EditableDrawable(Context context, ColorSizeEntry.ColorEntry colorEntry,
                               ColorSizeEntry.SizeEntry strokeSize, Matrix operationStepMatrix, DrawableType type) {
        mStepStack = new Stack<>();
        mHintDrawableStepStack = new Stack<>();
        mContext = context;
        mResources = mContext.getResources();
        mType = type;
        // A null size falls back to a default SizeEntry so the copy and width conversion below
        // still have values to read.
        if (strokeSize == null) {
            GLog.d("EditableDrawable", "EditableDrawable strokeSize is null");
            strokeSize = new ColorSizeEntry.SizeEntry();
        }
        // The layer keeps its own SizeEntry, so later progress changes in setStrokeSize never
        // write into the caller's entry.
        mStrokeSize = new ColorSizeEntry.SizeEntry();
        mStrokeSize.setMaxStrokeWidth(strokeSize.getMaxStrokeWidth());
        mStrokeSize.setMinStrokeWidth(strokeSize.getMinStrokeWidth());
        mStrokeSize.setProgress(strokeSize.getProgress());
        mColorEntry = colorEntry;
        // Text layers use a separate dimension for the gap between content and frame.
        int outerRexOffsetId = type == DrawableType.TEXT ? R.dimen.picture3d_doodle_drawable_outer_rect_offset_text :
                R.dimen.picture3d_doodle_drawable_outer_rect_offset;
        // Converted with the same MathUtils.unprojectionRadius call and matrix as the stroke width
        // below, so offset and stroke are in matching units.
        mOuterRectOffset = MathUtils.unprojectionRadius(operationStepMatrix,
                mContext.getResources().getDimensionPixelSize(outerRexOffsetId));
        float realStrokeWidth = MathUtils.unprojectionRadius(operationStepMatrix, strokeSize.getStrokeWidth());
        // Touch tolerance is three times the converted stroke width, truncated; for example a
        // width of 4.5 gives 13.
        mTouchAreaWidth = (int) (realStrokeWidth * 3f);
        mOuterRectPaint = new Paint();
        mOuterRectPaint.setAntiAlias(true);
        mOuterRectPaint.setStyle(Paint.Style.STROKE);
        mOuterRectPaint.setColor(mContext.getColor(com.oplus.gallery.foundation.ui.R.color.common_C12));
        mOuterRectPaint.setStrokeWidth(mResources.getDimensionPixelSize(R.dimen.picture3d_doodle_drawable_outer_rect_stroke_width));
        // Shadow with zero x/y offset, so it spreads evenly around the frame.
        mOuterRectPaint.setShadowLayer(mResources.getDimension(R.dimen.picture3d_doodle_drawable_outer_rect_shadow_stroke_width)
                , 0, 0, mContext.getColor(com.oplus.gallery.foundation.ui.R.color.common_C32));
        mOpIconPaint = new Paint();
        mOpIconPaint.setAntiAlias(true);
        // setFlags replaces every flag with ANTI_ALIAS_FLAG, so setFilterBitmap must come after it
        // or the filter flag would be wiped.
        mOpIconPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mOpIconPaint.setFilterBitmap(true);
        // Text uses a TextPaint left in its default fill style; its stroke width is still set
        // because the outline offsets read it through getStrokeWidth.
        if (type == DrawableType.TEXT) {
            mPaint = new TextPaint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(colorEntry.getColor());
            mPaint.setStrokeWidth(realStrokeWidth);
            // The same step instance goes onto both stacks, so the two stack tops initially share
            // one object.
            TextOperationStep operationStep = new TextOperationStep(this);
            pushOperationStep(operationStep);
            pushTempOperationStep(operationStep);
        } else {
            // Non-text shapes draw as outlined strokes.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(colorEntry.getColor());
            mPaint.setStrokeWidth(realStrokeWidth);
            // Seeding one step gives draw, peek and the hit tests a top record from the start.
            OperationStep operationStep = new OperationStep(this);
            pushOperationStep(operationStep);
        }
        mPressColorFilter = new PorterDuffColorFilter(
                mResources.getColor(R.color.picture3d_doodle_drawable_press_color, null), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * 绘制操作堆栈栈顶的记录
     *
     * @param canvas               画布对象
     * @param isShowEditableOutBox 是否绘制外框
     */
    public void draw(Canvas canvas, boolean isShowEditableOutBox) {
        if (!mIsVisible) {
            return;
        }
        // Only the top step is drawn; lower steps are history kept for popping.
        int stackSize = mStepStack.size();
        if (stackSize > INDEX_0) {
            draw(canvas, mStepStack.peek(), isShowEditableOutBox);
        }
    }

    /**
     * 绘制操作堆栈栈顶的记录
     *
     * @param canvas               画布对象
     * @param matrix               显示矩阵
     * @param isShowEditableOutBox 是否绘制外框
     */
    public void draw(Canvas canvas, Matrix matrix, boolean isShowEditableOutBox) {
        if (!mIsVisible) {
            return;
        }
        int stackSize = mStepStack.size();
        if (stackSize > INDEX_0) {
            draw(canvas, matrix, mStepStack.peek(), isShowEditableOutBox);
        }
    }

    /**
     * Draws the given step, which need not be the top one; visibility is still honoured.
     */
    public void draw(Canvas canvas, OperationStep operationStep, boolean isShowEditableOutBox) {
        if (!mIsVisible) {
            return;
        }
        // The path is drawn first so the frame and icons sit on top of it.
        drawPath(canvas, operationStep);
        if (isShowEditableOutBox) {
            drawOuterRectPath(canvas, operationStep);
        }
    }

    /**
     * Same as the previous overload, but the frame and icons go through the matrix-compensating
     * variant.
     */
    public void draw(Canvas canvas, Matrix matrix, OperationStep operationStep, boolean isShowEditableOutBox) {
        if (!mIsVisible) {
            return;
        }
        drawPath(canvas, operationStep);
        if (isShowEditableOutBox) {
            drawOuterRectPath(canvas, matrix, operationStep);
        }
    }

    /**
     * save/restore keeps the step's drawing matrix from leaking into whatever is drawn next on
     * this canvas.
     */
    public void drawPath(Canvas canvas, OperationStep operationStep) {
        if (operationStep == null) {
            return;
        }
        canvas.save();
        // 将当前步的绘制矩阵应用于画布
        canvas.concat(operationStep.getDrawingMatrix());
        // The layer's single mPaint is used, so the colour and width are the current values, not
        // those in force when the step was recorded.
        canvas.drawPath(operationStep.getPath(), mPaint);
        canvas.restore();
    }

    /**
     * Frame and icons are drawn after concatenating the step's drawing matrix, so icon points are
     * in step space and the icons scale and rotate with it.
     */
    public void drawOuterRectPath(Canvas canvas, OperationStep operationStep) {
        if (operationStep == null) {
            return;
        }
        canvas.save();
        // 将当前步的绘制矩阵应用于画布
        canvas.concat(operationStep.getDrawingMatrix());
        // The canvas is still restored when not selected, keeping save/restore balanced.
        if (mIsSelected) {
            Path outRectPath = operationStep.getOuterRectPath();
            // isRect writes mOuterRect only for an axis-aligned rectangle outline; a
            // non-rectangular outline or a transparent frame colour skips the rounded frame,
            // though the icons below still draw.
            if (outRectPath.isRect(mOuterRect) && mOuterRectPaint.getColor() != Color.TRANSPARENT) {
                float roundSize = getRoundSize();
                canvas.drawRoundRect(mOuterRect, roundSize, roundSize, mOuterRectPaint);
            }
            if (mDelIcon != null) {
                // Drawable colour filters persist between draws, so each icon is explicitly reset
                // when it is not the pressed one.
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.DELETE) {
                    mDelIcon.setColorFilter(mPressColorFilter);
                } else {
                    mDelIcon.setColorFilter(null);
                }
                // A null or sentinel position hides this icon for the step.
                if (operationStep.getDelIconPoint() != null &&
                        !operationStep.getDelIconPoint().equals(INVALID_POINT)) {
                    drawDrawable(operationStep.getDelIconPoint().x, operationStep.getDelIconPoint().y, mDelIcon, canvas);
                }
            }
            if (mRotateIcon != null) {
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.ROTATE) {
                    mRotateIcon.setColorFilter(mPressColorFilter);
                } else {
                    mRotateIcon.setColorFilter(null);
                }
                if (operationStep.getRotateIconPoint() != null &&
                        !operationStep.getRotateIconPoint().equals(INVALID_POINT)) {
                    drawDrawable(operationStep.getRotateIconPoint().x, operationStep.getRotateIconPoint().y,
                            mRotateIcon, canvas);
                }

            }
            if (mStretchIcon != null) {
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.STRETCH) {
                    mStretchIcon.setColorFilter(mPressColorFilter);
                } else {
                    mStretchIcon.setColorFilter(null);
                }
                if (operationStep.getStretchIconPoint() != null &&
                        !operationStep.getStretchIconPoint().equals(INVALID_POINT)) {
                    drawDrawable(operationStep.getStretchIconPoint().x, operationStep.getStretchIconPoint().y,
                            mStretchIcon, canvas);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Concatenates the inverse of matrix and then draws geometry mapped through matrix, so
     * positions match the plain overload while frame width and icon size lose that matrix's
     * scaling. Example: matrix scale 2, identity drawing matrix gives canvas scale 0.5; a corner
     * at (10,10) maps to (20,20) and lands back at (10,10), while a 48 px icon shows at 24 px.
     */
    public void drawOuterRectPath(Canvas canvas, Matrix matrix, OperationStep operationStep) {
        if (operationStep == null) {
            return;
        }
        canvas.save();
        // 将当前步的绘制矩阵应用于画布
        canvas.concat(operationStep.getDrawingMatrix());
        if (mIsSelected) {
            // A non-invertible matrix (for example zero scale) skips compensation, and the outline
            // is then drawn through matrix alone.
            if (matrix.invert(mTempMatrix)) {
                canvas.concat(mTempMatrix);
            }
            Path outRectPath = operationStep.getOuterRectPath();
            if (mTempPath == null) {
                GLog.w("EditableDrawable", "mapPath, outPath is null");
            } else {
                mTempPath.reset();
                // Path.transform writes the mapped copy into mTempPath and leaves the step's
                // outline path as it was.
                outRectPath.transform(matrix, mTempPath);
            }
            // Drawn as a plain path, so this variant has no rounded corners and no
            // transparent-colour check.
            canvas.drawPath(mTempPath, mOuterRectPaint);
            if (mDelIcon != null) {
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.DELETE) {
                    mDelIcon.setColorFilter(mPressColorFilter);
                } else {
                    mDelIcon.setColorFilter(null);
                }
                if (operationStep.getDelIconPoint() != null &&
                        !operationStep.getDelIconPoint().equals(INVALID_POINT)) {
                    // Icon centres are mapped through the same matrix as the outline so both stay
                    // aligned once the inverse is applied.
                    PointF delIconPoint = MathUtils.projectionPoint(matrix, operationStep.getDelIconPoint().x,
                            operationStep.getDelIconPoint().y);
                    drawDrawable(delIconPoint.x, delIconPoint.y, mDelIcon, canvas);
                }
            }
            if (mRotateIcon != null) {
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.ROTATE) {
                    mRotateIcon.setColorFilter(mPressColorFilter);
                } else {
                    mRotateIcon.setColorFilter(null);
                }
                if (operationStep.getRotateIconPoint() != null &&
                        !operationStep.getRotateIconPoint().equals(INVALID_POINT)) {
                    PointF rotateIconPoint = MathUtils.projectionPoint(matrix, operationStep.getRotateIconPoint().x,
                            operationStep.getRotateIconPoint().y);
                    drawDrawable(rotateIconPoint.x, rotateIconPoint.y, mRotateIcon, canvas);
                }

            }
            if (mStretchIcon != null) {
                if (mIsPressed && operationStep.mOpType == OperationStep.OperateType.STRETCH) {
                    mStretchIcon.setColorFilter(mPressColorFilter);
                } else {
                    mStretchIcon.setColorFilter(null);
                }
                if (operationStep.getStretchIconPoint() != null &&
                        !operationStep.getStretchIconPoint().equals(INVALID_POINT)) {
                    PointF stretchIconPoint = MathUtils.projectionPoint(matrix, operationStep.getStretchIconPoint().x,
                            operationStep.getStretchIconPoint().y);
                    drawDrawable(stretchIconPoint.x, stretchIconPoint.y, mStretchIcon, canvas);
                }
            }
        }
        canvas.restore();
    }

    /**
     * 绘制一个Drawable对象
     * <p>
     * 坐标为Drawable的中心点
     *
     * @param centerX  x坐标
     * @param centerY  y坐标
     * @param drawable 待绘制的对象
     * @param canvas   执行绘制的画布
     */
    public void drawDrawable(float centerX, float centerY, Drawable drawable, Canvas canvas) {
        // Bounds are the intrinsic size centred on the point; for centre (100,50) and a 48x40 icon
        // the bounds are left 76, top 30, right 124, bottom 70.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The int cast truncates toward zero, e.g. 10.7 - 2.5 = 8.2 becomes 8.
        int left = (int) (centerX - width / 2f);
        int top = (int) (centerY - height / 2f);
        int right = left + width;
        int bottom = top + height;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }

    /**
     * 设置Drawable使用的画笔颜色
     *
     * @param colorEntry 颜色对象
     */
    public void setColorEntry(ColorSizeEntry.ColorEntry colorEntry) {
        // A null entry is ignored and the previous colour stays.
        if (colorEntry == null) {
            return;
        }
        mColorEntry = colorEntry;
        // Because one paint serves all steps, the new colour applies to the whole layer, history
        // included.
        mPaint.setColor(colorEntry.getColor());
    }

    /**
     * 设置Drawable外边框最大区域回调
     *
     * @param IDrawingOutBound DrawingOutBound回调
     */
    public void setIDrawingOutBound(IDrawingOutBound IDrawingOutBound) {
        mIDrawingOutBound = IDrawingOutBound;
    }

    /**
     * 获取当前显示最大外边框，未设置回调时返回null
     *
     * @return 最大外边框
     */
    public RectF getDrawingOutBound() {
        if (mIDrawingOutBound != null) {
            return mIDrawingOutBound.getDrawingOutBound();
        }
        return null;
    }

    /**
     * 设置是否已经绘制到缓存上
     *
     * @param isDrawnOnBuffer 是否已经绘制到缓存上
     */
    public void setIsDrawnOnBuffer(boolean isDrawnOnBuffer) {
        mIsDrawnOnBuffer = isDrawnOnBuffer;
    }

    /**
     * 判断当前选中图层的内容是否已经绘制到缓存上
     *
     * @return 是否已经绘制到缓存上
     */
    public boolean getIsDrawnOnBuffer() {
        return mIsDrawnOnBuffer;
    }

    /**
     * 操作堆栈是否为空
     *
     * @return 堆栈为空返回true
     */
    public boolean isOperationEmpty() {
        return mStepStack.empty();
    }

    public boolean isTempStackEmpty() {
        // True when the hint stack holds no steps.
        return !(mHintDrawableStepStack.size() > 0);
    }

    /**
     * 弹出路径栈的栈顶操作
     *
     * @return OperationStep，栈为空返回null
     */
    public OperationStep popOperationStep() {
        // The hook fires only when a step was actually removed; an empty stack returns null
        // silently.
        int stackSize = mStepStack.size();
        OperationStep operationStep = null;
        if (stackSize > INDEX_0) {
            operationStep = mStepStack.pop();
            onOpStepStackChanged();
        }
        return operationStep;
    }

    /**
     * Unlike popOperationStep, this does not call onOpStepStackChanged.
     */
    public OperationStep popTempOperationStep() {
        int stackSize = mHintDrawableStepStack.size();
        if (stackSize > INDEX_0) {
            return mHintDrawableStepStack.pop();
        }
        return null;
    }

    /**
     * 操作压栈
     *
     * @param operationStep 操作步骤对象
     */
    public void pushOperationStep(OperationStep operationStep) {
        // Every push to the main stack notifies the hook, including the one made by the
        // constructor.
        mStepStack.push(operationStep);
        onOpStepStackChanged();
    }

    /**
     * The hint stack does not notify the hook.
     */
    public void pushTempOperationStep(OperationStep operationStep) {
        mHintDrawableStepStack.push(operationStep);
    }

    public OperationStep peekOperationStep() {
        int stackSize = mStepStack.size();
        OperationStep operationStep = null;
        if (stackSize > INDEX_0) {
            operationStep = mStepStack.peek();
        }
        return operationStep;
    }

    /**
     * 获取栈顶的开始绘制点的位置, 栈为空，返回无效坐标
     */
    public PointF getStartPoint() {
        // Returns the shared sentinel object itself, so a caller that modifies the result changes
        // INVALID_POINT for every later comparison.
        if (mStepStack.size() <= 0) {
            return INVALID_POINT;
        }
        return mStepStack.peek().getStartPoint();
    }

    /**
     * 设置栈顶的开始绘制点的位置
     *
     * @param x 开始绘制点的横坐标
     * @param y 开始绘制点的纵坐标
     */
    public void setStartPoint(float x, float y) {
        // With no top step the call is logged and ignored.
        if (mStepStack.size() <= 0) {
            GLog.w("EditableDrawable", "setStartPoint, stack is empty! can not set start point");
            return;
        }
        OperationStep operationStep = mStepStack.peek();
        operationStep.setStartPoint(x, y);
    }

    /**
     * 获取栈顶终点的位置, 栈为空，返回无效坐标
     */
    public PointF getLastPoint() {
        if (mStepStack.size() <= 0) {
            return INVALID_POINT;
        }
        return mStepStack.peek().getEndPoint();
    }

    /**
     * 设置删除按钮资源
     *
     * @param delIcon 删除按钮资源
     */
    public void setDelIcon(Drawable delIcon) {
        mDelIcon = delIcon;
    }

    /**
     * 设置旋转按钮资源
     *
     * @param rotateIcon 旋转按钮资源
     */
    public void setRotateIcon(Drawable rotateIcon) {
        mRotateIcon = rotateIcon;
    }

    /**
     * 设置拉伸按钮资源
     *
     * @param stretchIcon 拉伸按钮资源
     */
    public void setStretchIcon(Drawable stretchIcon) {
        mStretchIcon = stretchIcon;
    }

    /**
     * 根据栈顶操作反投影点坐标，获取原始缓存平面上的点坐标
     *
     * @param pointF 待转换的坐标点
     * @return 反投影的坐标点
     */
    public PointF unProjectToOriginal(PointF pointF) {
        // With an empty stack the same point object is returned unconverted.
        if (mStepStack.size() > INDEX_0) {
            return mStepStack.peek().unprojection(pointF.x, pointF.y);
        }
        return pointF;
    }

    /**
     * 获取栈顶操作的路径
     *
     * @return 栈顶操作的Path，栈为空返回null
     */
    public Path getPath() {
        if (mStepStack.size() <= INDEX_0) {
            return null;
        }
        // Returns the step's own Path object, so edits to it change what the step draws.
        return mStepStack.peek().mPath;
    }

    /**
     * 获取背景板颜色，默认没有
     *
     * @return 此时Drawable的背景板颜色
     */
    public ColorSizeEntry.ColorEntry getBackgroundColorEntry() {
        // The base layer has no background; subclasses that have one override this.
        return null;
    }

    /**
     * 获取对应Drawable使用的颜色数据
     *
     * @return color entry
     */
    public ColorSizeEntry.ColorEntry getColorEntry() {
        return mColorEntry;
    }

    /**
     * Subclasses decide whether checkPoint counts as lying on their shape as spanned by start and
     * end.
     */
    public abstract boolean pointOnEdge(PointF checkPoint, PointF start, PointF end);

    public abstract void updatePath(OperationStep.OperateType opType, Path path, PointF start, PointF end);

    /**
     * A null path or a sentinel endpoint leaves outPath untouched; otherwise it becomes a closed
     * quad built by getOuterRectCoordinates.
     */
    public void updateOuterRectPath(Path outPath, PointF start, PointF end) {
        if (outPath == null) {
            return;
        }
        if (start.equals(INVALID_POINT) || end.equals(INVALID_POINT)) {
            return;
        }
        PointF[] points = getOuterRectCoordinates(start, end);
        if (points == null) {
            return;
        }
        outPath.reset();
        outPath.moveTo(points[INDEX_0].x, points[INDEX_0].y);
        outPath.lineTo(points[INDEX_1].x, points[INDEX_1].y);
        outPath.lineTo(points[INDEX_2].x, points[INDEX_2].y);
        outPath.lineTo(points[INDEX_3].x, points[INDEX_3].y);
        outPath.close();
    }

    @Override
    public void updateOuterRectPath(Path outPath, PointF[] mapPoints) {
        if (mapPoints == null) {
            return;
        }
        outPath.reset();
        outPath.moveTo(mapPoints[INDEX_0].x, mapPoints[INDEX_0].y);
        outPath.lineTo(mapPoints[INDEX_1].x, mapPoints[INDEX_1].y);
        outPath.lineTo(mapPoints[INDEX_2].x, mapPoints[INDEX_2].y);
        outPath.lineTo(mapPoints[INDEX_3].x, mapPoints[INDEX_3].y);
        outPath.close();
    }

    /**
     * 获取两点之间的平移后顶点坐标
     */
    public PointF[] getOuterRectCoordinates(PointF start, PointF end) {
        // Worked example: start (50,80), end (10,20), stroke 4, gap 6 and frame stroke 2 give
        // offsets 9, so corners are (1,11), (59,11), (59,89) and (1,89).
        if (start.equals(INVALID_POINT) || end.equals(INVALID_POINT)) {
            return null;
        }
        PointF[] points = new PointF[RECTANGLE_VERTEX_COUNT];
        // min and max make the box independent of drag direction.
        float leftTopX = Math.min(start.x, end.x);
        float leftTopY = Math.min(start.y, end.y);
        float RightBottomX = Math.max(start.x, end.x);
        float RightBottomY = Math.max(start.y, end.y);
        float horizontalOffset = getHorizontalOffset();
        float verticalOffset = getVerticalOffset();
        PointF pointF;
        pointF = new PointF(leftTopX - horizontalOffset, leftTopY - verticalOffset);
        points[INDEX_0] = pointF;
        pointF = new PointF(RightBottomX + horizontalOffset, leftTopY - verticalOffset);
        points[INDEX_1] = pointF;
        pointF = new PointF(RightBottomX + horizontalOffset, RightBottomY + verticalOffset);
        points[INDEX_2] = pointF;
        pointF = new PointF(leftTopX - horizontalOffset, RightBottomY + verticalOffset);
        points[INDEX_3] = pointF;
        return points;
    }

    /**
     * 判断点是否在栈顶操作的外边框内
     *
     * @param point 待判断的坐标点
     * @return 是否在外边框内
     */
    public boolean inOuterRect(PointF point) {
        // Tests the same padded box as getOuterRectCoordinates, in step space and with inclusive
        // edges; the stack must be non-empty because Stack.peek throws EmptyStackException
        // otherwise.
        if (point == null) {
            return false;
        }
        PointF mapPoint = unProjectToOriginal(point);
        PointF startPoint = mStepStack.peek().getStartPoint();
        PointF endPoint = mStepStack.peek().getEndPoint();
        GLog.d("EditableDrawable", "inOutRect, point = " + mapPoint + ", startPoint = " + startPoint +
                ", endPoint = " + endPoint);
        if (INVALID_POINT.equals(startPoint) || INVALID_POINT.equals(endPoint)) {
            return false;
        }
        float leftTopX = Math.min(startPoint.x, endPoint.x);
        float leftTopY = Math.min(startPoint.y, endPoint.y);
        float rightBottomX = Math.max(startPoint.x, endPoint.x);
        float rightBottomY = Math.max(startPoint.y, endPoint.y);
        float horizontalOffset = getHorizontalOffset();
        float verticalOffset = getVerticalOffset();
        return mapPoint.x >= leftTopX - horizontalOffset && mapPoint.x <= rightBottomX + horizontalOffset
                && mapPoint.y >= leftTopY - verticalOffset && mapPoint.y <= rightBottomY + verticalOffset;
    }

    /**
     * Base default; the text interface declares sized variants instead.
     */
    public int getDefaultDrawableWidth() {
        return 0;
    }

    public int getDefaultDrawableHeight() {
        return 0;
    }

    /**
     * Half stroke plus gap plus half frame stroke puts the frame's inner edge exactly
     * mOuterRectOffset beyond the painted stroke's outer edge; both axes are equal here, but
     * subclasses can override either.
     */
    public float getVerticalOffset() {
        float strokeWidth = getStrokeWidth();
        return strokeWidth / 2f + mOuterRectOffset + mOuterRectPaint.getStrokeWidth() / 2f;
    }

    public float getHorizontalOffset() {
        float strokeWidth = getStrokeWidth();
        return strokeWidth / 2f + mOuterRectOffset + mOuterRectPaint.getStrokeWidth() / 2f;
    }

    /**
     * Reads the live paint, so offsets follow any later setStrokeSize.
     */
    public float getStrokeWidth() {
        return mPaint.getStrokeWidth();
    }

    /**
     * 选择状态设置
     *
     * @param isSelected 是否被选中
     */
    public void setSelected(boolean isSelected) {
        // Only stores the flag; the caller must redraw for it to show.
        mIsSelected = isSelected;
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    /**
     * 设置是否为按下状态，用于响应按键图标不同颜色的变化
     *
     * @param isPressed 是否按下
     */
    public void setPressState(boolean isPressed) {
        mIsPressed = isPressed;
    }

    public boolean getPressState() {
        return mIsPressed;
    }

    /**
     * Overwrites the tolerance the constructor derived from the stroke width.
     */
    public void setEdgeTouchAreaWidth(int mTouchAreaWidth) {
        this.mTouchAreaWidth = mTouchAreaWidth;
    }

    /**
     * Ray-casting test in step space: counts polygon edges crossed by a ray from the unprojected
     * point toward +x, and an odd count means inside. Square (0,0),(10,0),(10,10),(0,10) with
     * point (5,5): only the edge at x=10 lies to the right, giving 1, so inside.
     */
    public boolean pointInPolygon(PointF point, PointF[] points) {
        boolean result = false;
        // Null input or fewer than two vertices reports outside.
        if (point == null || points == null || points.length < 2) {
            return result;
        }
        PointF mapPoint = unProjectToOriginal(point);
        int count = points.length;
        int intersectionCount = 0;
        for (int i = 0; i < count; i++) {
            PointF p1 = points[i];
            // The modulo wraps the last vertex back to the first, closing the polygon.
            PointF p2 = points[(i + 1) % count];
            // Horizontal edges and edges whose y-range excludes the point cannot cross the ray and
            // are skipped.
            if (p1.y == p2.y || mapPoint.y < Math.min(p1.y, p2.y) ||
                    mapPoint.y > Math.max(p1.y, p2.y)) {
                continue;
            }
            //下面要计算射线与边的交点x坐标。
            float x = p1.x + (p2.x - p1.x) * (mapPoint.y - p1.y) / (p2.y - p1.y);
            if (x > mapPoint.x) {
                intersectionCount++;
            }
        }
        if (intersectionCount % 2 != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Tests the ellipse inscribed in the start/end box after unprojecting the point; null,
     * sentinel or identical endpoints report outside.
     */
    public boolean pointInOval(PointF checkPoint, PointF startPoint, PointF endPoint) {
        if (startPoint == null || endPoint == null || checkPoint == null || INVALID_POINT.equals(startPoint) ||
                INVALID_POINT.equals(endPoint) || startPoint.equals(endPoint)) {
            return false;
        }
        boolean inOval;
        PointF mappingPoint = unProjectToOriginal(checkPoint);
        // The cast applies before the division, so semi-axes are truncated integers; start (0,0)
        // and end (21,11) give a=10, b=5 and centre (10,5).
        int a = (int) (endPoint.x - startPoint.x) / 2;
        int b = (int) (endPoint.y - startPoint.y) / 2;
        int originX = (int) (startPoint.x + a);
        int originY = (int) (startPoint.y + b);
        double equation = Math.pow((mappingPoint.x - originX), 2) / Math.pow(a, 2) +
                Math.pow((mappingPoint.y - originY), 2) / Math.pow(b, 2);
        // The standard ellipse equation; values up to 1, boundary included, count as inside.
        inOval = (equation <= 1);
        return inOval;
    }

    /**
     * Euclidean distance between the two points.
     */
    public float distance(PointF start, PointF end) {
        float x = end.x - start.x;
        float y = end.y - start.y;
        return (float) Math.sqrt(x * x + y * y);

    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public int getTouchAreaWidth() {
        return mTouchAreaWidth;
    }

    public DrawableType getType() {
        return mType;
    }

    /**
     * Frame corner radius, read from resources on every call.
     */
    public float getRoundSize() {
        return mResources.getDimension(R.dimen.picture3d_doodle_drawable_outer_rect_round);
    }

    /**
     * Only progress is copied into mStrokeSize; the paint width is reconverted with the given
     * matrix, and mTouchAreaWidth is left unchanged.
     */
    public void setStrokeSize(ColorSizeEntry.SizeEntry strokeSize, Matrix matrix) {
        if (strokeSize == null) {
            return;
        }
        mStrokeSize.setProgress(strokeSize.getProgress());
        float realStrokeWidth = MathUtils.unprojectionRadius(matrix, strokeSize.getStrokeWidth());
        mPaint.setStrokeWidth(realStrokeWidth);
    }

    /**
     * Returns the layer's internal entry, not a copy.
     */
    public ColorSizeEntry.SizeEntry getStrokeSize() {
        return mStrokeSize;
    }

    /**
     * Empty in the base; text subclasses may override.
     */
    public void setTextBackgroundColor(ColorSizeEntry.ColorEntry colorEntry) {
    }

    /**
     * Empty in the base; text subclasses may override.
     */
    public void setBoldTextState(ColorSizeEntry.BoldStateEntry boldStateEntry) {
    }

    /**
     * 操作历史堆栈变更
     */
    public void onOpStepStackChanged() {
    }

    /**
     * Empty in the base; subclasses with extra buttons may override.
     */
    @Override
    public void updateOpIconPointF(PointF[] rectCoordinate, PointF colorPoint, PointF sizePoint, PointF boldPoint) {
    }

    /**
     * 具体操作类型定义
     */
    public enum DrawableType {
        /**
         * 自由线条
         */
        FREE_LINE,
        /**
         * 铅笔
         */
        PENCIL,
        /**
         * 直线
         */
        LINE,
        /**
         * 矩形
         */
        RECTANGLE,
        /**
         * 椭圆
         */
        OVAL,
        /**
         * 箭头
         */
        ARROW,
        /**
         * 文字
         */
        TEXT;
    }

    /**
     * 绘图区域回调
     */
    public interface IDrawingOutBound {
        /**
         * 获取绘图区域
         *
         * @return 绘图区域
         */
        RectF getDrawingOutBound();
    }
}
