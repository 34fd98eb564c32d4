/*
 * Base view for touch-editing shapes such as free lines, lines, rectangles, ovals and arrows drawn
 * over an image. Touch-up and scale-rotate callbacks finish the focused OperationStep and push it
 * onto mOpStack. The stack reports each push, undo and redo back through onOpStackChange, which
 * keeps mDisplayStack in step and redraws the affected drawables into the shared DrawableBuffer.
 * Each buffer change is handed to mBufferChangeListener, and mOperationCounter stays raised until
 * a matching decrement, so isBusying reports pending work. setGestureAnimator must run before the
 * buffer and the unprojection matrix exist; subclasses supply down handling and drawable creation.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oplus.gallery.foundation.ui.MatrixExtKt;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.photoeditor.common.OnStepChangeListener;
import com.oplus.gallery.photoeditor.common.drawable.DrawableBuffer;
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable;
import com.oplus.gallery.photoeditor.common.drawable.OnBufferChangeListener;
import com.oplus.gallery.photoeditor.common.drawable.OperationStep;
import com.oplus.gallery.photoeditor.frame.data.OperationStack;

import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 包含一些公用的代码
 */
public abstract class BaseEditView extends GestureRecognizerView
        implements OperationStack.OnOperationStackChangeListener<OperationStep> {

    public static final int MULTI_TOUCH_DETECTED_TIME_OUT = 100;
    /**
     * Shared sentinel (-1, -1) that marks touch points as unset; it is also passed as both points
     * when a step changes without a touch.
     */
    public static final PointF INVALID_POINT = new PointF(-1, -1);

    /**
     * Toggled only through onCompare, which skips the redraw when the value is unchanged.
     */
    public boolean mShowCompareImage;
    /**
     * Down position in view coordinates, starting at the sentinel; onUpClickCreate compares it
     * with the up position through checkMoved.
     */
    public float mDownX;
    public float mDownY;
    /**
     * Picks the branch in onUpOrCancel: true runs the tap handling, false the drag handling; in
     * onScaleRotateBegin a true value drops the focused step.
     */
    public boolean mIsClickEvent;
    /**
     * True from onScaleRotateBegin until onScaleRotateEnd, unless the operation type is INVALID.
     */
    public boolean mIsRotateScaleEvent;
    public boolean mIsAnimationRunning;
    /**
     * Last image size seen by updateCurrentMatrix; a mismatch with the animator's size forces the
     * matrix to be recomputed.
     */
    public Rect mCurrentImageSize;
    // 当前是哪种编辑类型
    public EditableDrawable.DrawableType mSelectedDrawableType;
    // 当前用户操作的类型
    public OperationStep.OperateType mOpType;
    public ColorSizeEntry.ColorEntry mCurrColor;
    /**
     * Last stroke size passed to setStrokeSize, kept even when no item is selected to receive it.
     */
    public ColorSizeEntry.SizeEntry mCurrSize;
    // 用来记录GL渲染过程中，需要同步到屏幕上所有的DrawableEdit
    // 当开始绘制的时候，遍历这个stack，进行绘制。
    public Stack<EditableDrawable> mDisplayStack;
    /**
     * Previous and current touch points in image coordinates, as produced by unprojection; both
     * are reset to the sentinel after each up or cancel.
     */
    public PointF mPreTouchPoint;
    public PointF mCurrTouchPoint;
    /**
     * Step currently being created or edited; its mParent is the drawable that selection, buffer
     * updates and the stack operate on, and null means nothing has focus.
     */
    public OperationStep mFocusDrawableOpStep;
    /**
     * Drawable most recently marked selected by updateSelectedState; it is set back to null when
     * that drawable is deselected.
     */
    public EditableDrawable mLastSelectedDrawable;
    public Drawable mRotateIconDrawable;
    public Drawable mStretchIconDrawable;
    public Drawable mDelIconDrawable;
    /**
     * Receives the buffer bitmap each time notifyBitmapBufferChanged runs with a buffer present.
     */
    public OnBufferChangeListener mBufferChangeListener;
    public OnStepChangeListener mStepChangeListener;
    public float mOpIconWidth;
    /**
     * Count of pending buffer work; notifyBitmapBufferChanged raises it and onBitmapUploaded or
     * onUpOrCancel lower it, never below zero.
     */
    public AtomicInteger mOperationCounter;
    /**
     * Read once from a resource dimension in pixels.
     */
    public int mTouchAreaWidth;
    /**
     * Maps view coordinates to image coordinates for unprojection; it is rebuilt from the gesture
     * animator only when the image size or drawing bounds change.
     */
    public Matrix mImageTransformMatrix;
    /**
     * Cached current drawing bounds, compared with the animator's bounds by updateCurrentMatrix.
     */
    public RectF mCurringDrawingImageOutBound;
    public OnFocusStepChangeListener mOnFocusStepChangeListener;
    /**
     * Density-scaled slop from ViewConfiguration, used by checkMoved as the limit for a tap.
     */
    public int mTouchSlop;
    /**
     * Created at most once by createDrawableBuffer and stays null until a usable size is known, so
     * each use checks it for null.
     */
    public DrawableBuffer mDrawableBuff;
    /**
     * Undo/redo history; this view registers itself as its listener, so every change comes back
     * through onOpStackChange.
     */
    public OperationStack<OperationStep> mOpStack;

    /**
     * 构造函数
     *
     * @param context            上下文
     * @param bufferChangeListener 监听DrawableBuffer改变事件
     */
    public BaseEditView(Context context, OnBufferChangeListener bufferChangeListener) {
        super(context);
        mShowCompareImage = false;
        mDownX = INVALID_POINT.x;
        mDownY = INVALID_POINT.y;
        mIsClickEvent = true;
        mIsRotateScaleEvent = false;
        mIsAnimationRunning = false;
        mOperationCounter = new AtomicInteger(0);
        mPreTouchPoint = new PointF();
        mCurrTouchPoint = new PointF();
        mImageTransformMatrix = new Matrix();
        mCurringDrawingImageOutBound = new RectF();
        mCurrentImageSize = new Rect();
        mDisplayStack = new Stack<>();
        // New strokes default to free lines and to the CREATE operation until changed.
        mSelectedDrawableType = EditableDrawable.DrawableType.FREE_LINE;
        mOpStack = new OperationStack<>();
        mOpType = OperationStep.OperateType.CREATE;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        // Registration must happen before any push, or changes would not reach mDisplayStack or
        // the buffer.
        mOpStack.setOnOperationStackChangeListener(this);
        mTouchAreaWidth = getResources().getDimensionPixelOffset(R.dimen.picture3d_doodle_touch_area_width);
        mBufferChangeListener = bufferChangeListener;
    }

    /**
     * Strictly greater than the slop on either axis counts as moved; with a slop of 8, a move of 8
     * px is still a tap and a move of 9 px is a drag.
     */
    public boolean checkMoved(float downX, float downY, float x, float y) {
        return Math.abs(x - downX) > mTouchSlop || Math.abs(y - downY) > mTouchSlop;
    }

    /**
     * 清除选中的item
     */
    public void clearFocusDrawableOpStep() {
        if (mFocusDrawableOpStep != null) {
            // Deselects with redraw requested, so the drawable is painted back into the buffer
            // before focus is dropped.
            updateSelectedState(mFocusDrawableOpStep.mParent,
                    false, true);
            mLastSelectedDrawable = null;
            mFocusDrawableOpStep = null;
        }
    }

    public void clearStepOnStackChange(OperationStep step) {
        // Clears focus only when the step popped from a drawable is the focused step; other steps
        // leave focus alone.
        if (step != null && step.equals(mFocusDrawableOpStep)) {
            clearFocusDrawableOpStep();
        }
    }

    /**
     * 创建一个DrawableBuffer
     *
     * @param drawableBufferWidth  宽度
     * @param drawableBufferHeight 高度
     */
    public void createDrawableBuffer(int drawableBufferWidth, int drawableBufferHeight) {
        // Runs only while no buffer exists, so a later size does not resize it; a zero or negative
        // width or height is ignored. It reads mGestureAnimator, which setGestureAnimator sets
        // first.
        if (mDrawableBuff == null && drawableBufferWidth > 0 && drawableBufferHeight > 0) {
            mDrawableBuff = new DrawableBuffer(drawableBufferWidth,
                    drawableBufferHeight, mGestureAnimator.getCurrentImageTransform());
        }
    }

    /**
     * 减少操作计数器
     */
    public synchronized void decrementOperationCounter() {
        // The zero guard absorbs extra decrements, such as the one every onUpOrCancel makes, so
        // the count never goes negative.
        if (mOperationCounter.get() > 0) {
            mOperationCounter.decrementAndGet();
        }
    }

    /**
     * 获取当前选中的类型
     *
     * @return DrawableType
     */
    public EditableDrawable.DrawableType getCurrentSelectedItemType() {
        return mSelectedDrawableType;
    }

    /**
     * 获取绘制栈
     *
     * @return Stack<EditableDrawable>
     */
    public Stack<EditableDrawable> getDrawableStack() {
        return mDisplayStack;
    }

    /**
     * 获取当前的绘制类型，点、线、框等，自由线，二次贝尔兹
     *
     * @return DrawableType
     */
    public EditableDrawable.DrawableType getSelectedDrawableType() {
        return mSelectedDrawableType;
    }

    /**
     * 增加操作计数器
     */
    public synchronized void incrementOperationCounter() {
        // A negative count is reset to zero before incrementing, so the result is always at least
        // 1.
        if (mOperationCounter.get() < 0) {
            mOperationCounter.set(0);
        }
        mOperationCounter.getAndIncrement();
    }

    /**
     * 是否正在加载buffer
     *
     * @return boolean
     */
    public synchronized boolean isBusying() {
        // Busy while any buffer change is still counted as pending.
        int count = mOperationCounter.get();
        if (count > 0) {
            GLog.d("BaseEditView", "isBusying, count = " + count);
            return true;
        }
        return false;
    }

    @Override
    public boolean isDirty() {
        // 只有加入了绘制明细才输出新的图片。
        return !mDisplayStack.empty();
    }

    /**
     * 是否有选中的item
     *
     * @return boolean
     */
    public boolean isSelectedItem() {
        // Needs both a focused step and that step reporting itself selected.
        return mFocusDrawableOpStep != null && mFocusDrawableOpStep.isSelected();
    }

    /**
     * 通知bitmap发生改变
     */
    public void notifyBitmapBufferChanged() {
        // The count is raised first; when there is no listener or no buffer it is lowered at once,
        // so no pending work is left counted. Otherwise it stays raised until a decrement such as
        // onBitmapUploaded.
        incrementOperationCounter();
        if (mBufferChangeListener == null || mDrawableBuff == null) {
            decrementOperationCounter();
        } else {
            Bitmap bufferBitmap = mDrawableBuff.getBufferBitmap();
            this.mBufferChangeListener.onBitmapBufferChanged(bufferBitmap);
        }
    }

    /**
     * 通知步骤数发生改变
     */
    public void notifyStepChanged() {
        if (mStepChangeListener != null) {
            mStepChangeListener.onStepChanged(mOpStack.canUndo(), mOpStack.canRedo());
        }
    }

    /**
     * bitmap上传GPU
     *
     * @param isLoadSuccess 是否上传成功
     */
    public synchronized void onBitmapUploaded(boolean isLoadSuccess) {
        GLog.d("BaseEditView", "onBitmapUploaded, isSuccess = " + isLoadSuccess);
        // Drops focus when the focused step's drawable is the last selected one but the step no
        // longer reports itself selected.
        if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.mParent == mLastSelectedDrawable
                && !mFocusDrawableOpStep.isSelected()) {
            mFocusDrawableOpStep = null;
        }
        // Ends the pending work counted by notifyBitmapBufferChanged.
        decrementOperationCounter();
    }

    /**
     * 显示或隐藏原图
     *
     * @param shouldShow true, 显示原图；false，显示编辑图
     */
    public void onCompare(boolean shouldShow) {
        // 避免重复刷新
        if (shouldShow != mShowCompareImage) {
            mShowCompareImage = shouldShow;
            notifyGLInvalidate();
        }
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float deltaAngle, float scale, float x, float y,
                                 ScaleRotateDetector sender) {
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onScaleRotate, angle = " + deltaAngle + ", scale = " + y);
        }
        // An INVALID operation type consumes the gesture without passing it to the base class, so
        // the image transform is not changed.
        if (mOpType == OperationStep.OperateType.INVALID) {
            return true;
        }
        return super.onScaleRotate(focusX, focusY, deltaAngle, scale, x, y, sender);
    }

    @Override
    public synchronized boolean onScaleRotateBegin(float focusX, float focusY, float deltaAngle, float scale,
                                                   float x, float y, ScaleRotateDetector sender) {
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onScaleRotateBegin, angle = " + deltaAngle + ", onScaleRotateBegin Scale = " + y
                    + ", mIsClickEvent = " + mIsClickEvent + ", mCurrTouchPoint = " + mCurrTouchPoint
                    + ", mPreTouchPoint = " + mPreTouchPoint + ", mFocusDrawableOpStep = " + mFocusDrawableOpStep);
        }
        if (mOpType == OperationStep.OperateType.INVALID) {
            return true;
        }
        // Marks the gesture as scale-rotate before the focused step is finished, so the
        // single-finger step ends here instead of at touch up.
        mIsRotateScaleEvent = true;
        if (null != mFocusDrawableOpStep) {
            // Completes the focused step with the last points seen before the second finger
            // arrived.
            mFocusDrawableOpStep.update(mOpType, mCurrTouchPoint, mPreTouchPoint, true);
            if (!mIsClickEvent) {
                // A new shape being dragged becomes selected; an OUT_BOUNDS step is discarded and
                // the base class never sees the gesture.
                if (mOpType == OperationStep.OperateType.CREATE) {
                    updateSelectedState(mFocusDrawableOpStep.mParent, true, false);
                } else if (mOpType == OperationStep.OperateType.OUT_BOUNDS) {
                    clearFocusDrawableOpStep();
                    return true;
                }
                // 只有放入了队列中，才会被绘制出来。
                if (mFocusDrawableOpStep.canAddToStack()) {
                    mOpStack.push(mFocusDrawableOpStep, false);
                } else {
                    notifyGLInvalidate();
                }
                // 设置为多点触摸事件
                mOpType = OperationStep.OperateType.MULTI_TOUCH;
            } else {
                // A tap followed by a second finger drops the focused step instead of recording
                // it.
                clearFocusDrawableOpStep();
            }
        }
        // Runs after the step handling, so the step finishes before any image transform.
        return super.onScaleRotateBegin(focusX, focusY, deltaAngle, scale, x, y, sender);
    }

    @Override
    public boolean onScaleRotateEnd(
            float focusX, float focusY, float deltaAngle, float scale, float x, float y, ScaleRotateDetector sender) {
        GLog.d("BaseEditView", "onScaleRotateEnd, angle = " + deltaAngle + ", scale = " + y);
        if (mOpType == OperationStep.OperateType.INVALID) {
            return true;
        }
        // Cleared before the base class handles the end, mirroring onScaleRotateBegin.
        mIsRotateScaleEvent = false;
        return super.onScaleRotateEnd(focusX, focusY, deltaAngle, scale, x, y, sender);
    }

    public void onUpClickCreate(float eventX, float eventY) {
        // With no focused step, a tap in CREATE mode does nothing.
        if (mFocusDrawableOpStep == null) {
            return;
        }
        // 只点击。
        if (!checkMoved(mDownX, mDownY, eventX, eventY)) {
            // An up within the slop of the down point discards the half-made shape; for example, a
            // down at (100, 100) and an up at (104, 103) with a slop of 8 clears focus.
            clearFocusDrawableOpStep();
            notifyGLInvalidate();
        } else {
            // Otherwise the shape is finished, selected and, if it qualifies, recorded.
            mFocusDrawableOpStep.update(mOpType, mCurrTouchPoint, mPreTouchPoint, true);
            updateSelectedState(mFocusDrawableOpStep.mParent, true, false);
            // 只有放入了队列中，才会被绘制出来。
            if (mFocusDrawableOpStep.canAddToStack()) {
                mOpStack.push(mFocusDrawableOpStep, false);
            } else {
                notifyGLInvalidate();
            }
        }
    }

    public void onUpClickDelete() {
        if (mFocusDrawableOpStep == null) {
            return;
        }
        // The search result is only logged; it does not change the flow.
        int ret = mOpStack.search(mFocusDrawableOpStep);
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onUp, search in mOpStack, result = " + ret);
        }
        // A separate step records the deletion of the focused drawable, so undo can restore it
        // while the original creation steps stay with the drawable.
        OperationStep opRecord = new OperationStep(mFocusDrawableOpStep.mParent, mOpType);
        // 抬起的时候，要看是否能加到堆栈中。
        if (opRecord.canAddToStack()) {
            // 在此处要把编辑器的隐藏掉
            updateSelectedState(mFocusDrawableOpStep.mParent, false, false);
            // Pushing this step reaches onOpStackChange, which removes the drawable from
            // mDisplayStack and clears focus.
            mOpStack.push(opRecord);
        } else {
            // A deletion that cannot be recorded just drops focus and redraws.
            clearFocusDrawableOpStep();
            notifyGLInvalidate();
        }
    }

    /**
     * 处理点击事件
     *
     * @param eventX float
     * @param eventY float
     */
    public void onUpClickEvent(float eventX, float eventY) {
        // A tap is handled according to the operation type set on touch down; types with no case
        // are only logged.
        switch (mOpType) {
            case PRESELECTION:
                if (mFocusDrawableOpStep != null) {
                    // Selects with redraw requested, so updateSelectedState rebuilds or updates
                    // the buffer for the newly selected drawable.
                    updateSelectedState(mFocusDrawableOpStep.mParent, true, true);
                    notifyGLInvalidate();
                }
                break;

            case DELETE:
                onUpClickDelete();
                break;

            case CREATE:
                onUpClickCreate(eventX, eventY);
                break;
            case TRANSLATE:
                if (mFocusDrawableOpStep != null) {
                    // A tap on a shape in TRANSLATE mode selects it without forcing a redraw,
                    // except for free lines and pencil strokes.
                    updateSelectedState(mFocusDrawableOpStep.mParent, true, false);
                }
                break;
            default:
                if (GProperty.PHOTOEDIT_DEBUG) {
                    GLog.d("BaseEditView", "onUp, unHandle event, mOpType = " + mOpType
                            + ", mFocusDrawableOpStep = " + mFocusDrawableOpStep);
                }
        }
    }

    public void onUpNotClickEvent() {
        if (mOpType == OperationStep.OperateType.PRESELECTION) {
            // Dragging in preselection abandons focus without changing the drawable's selected
            // state.
            mFocusDrawableOpStep = null;
        } else if (mFocusDrawableOpStep != null) {
            // 处理自由线，支持移动后再放手变成完整曲线
            if (mOpType == OperationStep.OperateType.CREATE) {
                // The last point is added to free-line and pencil paths before selection, so the
                // finished curve includes where the finger lifted.
                updateFreeLinePath(mCurrTouchPoint);
                updateSelectedState(mFocusDrawableOpStep.mParent, true, false);
            }
            // 如果是多指触控，step已经在多指手势中添加进stack，但是目前传上来的是主指数据，需要丢弃
            if (mOpType != OperationStep.OperateType.MULTI_TOUCH) {
                // Any type other than MULTI_TOUCH, including DELETE, ROTATE or STRETCH, is
                // finished and pushed here; steps that cannot be pushed only trigger a redraw.
                mFocusDrawableOpStep.update(mOpType, mCurrTouchPoint, mPreTouchPoint, true);
                // 只有放入了队列中，才会被绘制出来。
                if (mFocusDrawableOpStep.canAddToStack()) {
                    mOpStack.push(mFocusDrawableOpStep, false);
                } else {
                    notifyGLInvalidate();
                }
            }
        }
    }

    @Override
    public synchronized boolean onUpOrCancel(MotionEvent event) {
        // Raw view coordinates; the tap handlers compare these with mDownX and mDownY, which are
        // also view coordinates.
        float eventX = event.getX();
        float eventY = event.getY();
        // 获取当前的触摸点的位置
        mCurrTouchPoint.set(unprojection(eventX, eventY));
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onUp, mOpType = " + mOpType + ", mIsClickEvent = " + mIsClickEvent
                    + ", eventX = " + eventX + ", eventY = " + eventY);
            GLog.d("BaseEditView", "onUp, currPoint = " + mCurrTouchPoint + ", prePoint = " + mPreTouchPoint
                    + ",onUp mFocusDrawableOpStep = " + mFocusDrawableOpStep);
        }
        if (mIsClickEvent) {
            // 点击抬起
            onUpClickEvent(eventX, eventY);
        } else {
            // 移动抬起
            onUpNotClickEvent();
        }
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onUp, end. mOpType = " + mOpType
                    + ",onUp mFocusDrawableOpStep = " + mFocusDrawableOpStep);
        }
        // Must come after the handlers above, which read both touch points, and resets them to the
        // sentinel for the next gesture.
        resetTouchPoint();
        if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.mParent != null) {
            // Clears the pressed flag set during the touch; the redraw is requested only for steps
            // of type DELETE, ROTATE or STRETCH.
            if (mFocusDrawableOpStep.mParent.getPressState()) {
                mFocusDrawableOpStep.mParent.setPressState(false);
                OperationStep.OperateType opType = mFocusDrawableOpStep.mOpType;
                if (opType == OperationStep.OperateType.DELETE || opType == OperationStep.OperateType.ROTATE
                        || opType == OperationStep.OperateType.STRETCH) {
                    notifyGLInvalidate();
                }
            }
        }
        // Reports the step that still has focus after the up, which may be a newly created or
        // selected one.
        if (null != mFocusDrawableOpStep && null != mOnFocusStepChangeListener) {
            mOnFocusStepChangeListener.onFocusStepChange(mFocusDrawableOpStep);
        }
        // Runs on every up or cancel, whether or not anything was counted; the zero guard keeps
        // the count from going negative.
        decrementOperationCounter();
        invalidate();
        super.onUpOrCancel(event);
        // Always consumes the event, whatever the base class returns.
        return true;
    }

    public void rebuildBuffer(OperationStep step, EditableDrawable editableDrawable) {
        // Skipped while the step is selected, so no buffer rebuild happens during that time.
        if (step.isSelected()) {
            return;
        }
        invalidate();
        // Rebuilds from the whole display stack, also passing the removed drawable or null, and
        // notifies only when the buffer reports a change.
        if (mDrawableBuff != null && mDrawableBuff.rebuildBuffer(mDisplayStack, editableDrawable)) {
            notifyBitmapBufferChanged();
        }
    }

    public synchronized void redo() {
        // Focus is cleared before redo so the focused drawable is deselected and drawn back into
        // the buffer before the stack changes.
        clearFocusDrawableOpStep();
        mOpStack.redo();
    }

    public void resetTouchPoint() {
        mCurrTouchPoint.set(INVALID_POINT);
        mPreTouchPoint.set(INVALID_POINT);
    }

    public void resume(boolean isActivityResume) {
        GLog.d("BaseEditView", "resume, isActivityResume = " + isActivityResume + ", mDrawableBuff = "
                + mDrawableBuff);
        // Only an activity resume rebuilds the buffer from every drawable in mDisplayStack; other
        // resumes do nothing.
        if (isActivityResume && mDrawableBuff != null) {
            invalidate();
            if (mDrawableBuff.rebuildBuffer(mDisplayStack, null)) {
                notifyBitmapBufferChanged();
            }
        }
    }

    public Bitmap save(Bitmap bitmap) {
        // Returns null for a null or recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap savedImage = bitmap;
        // An immutable input is copied to a mutable ARGB_8888 bitmap and the input is then
        // recycled, so callers must use the returned bitmap and not the one they passed in.
        if (!savedImage.isMutable()) {
            savedImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(savedImage);
        canvas.save();
        // Draws from the bottom of the stack up, so later shapes cover earlier ones, matching the
        // on-screen order.
        for (int index = 0; index < mDisplayStack.size(); index++) {
            EditableDrawable drawable = mDisplayStack.get(index);
            drawable.draw(canvas, false);
        }
        canvas.restore();
        if (savedImage != bitmap) {
            bitmap.recycle();
        }
        return savedImage;
    }

    public void setDelIcon(Drawable drawable) {
        mDelIconDrawable = drawable;
    }

    /**
     * 绘制的类型,点、线、框等,自由线,二次贝尔兹,改变当前的绘制类型为drawableType指定的类型。
     *
     * @param drawableType Drawable的类型
     */
    public void setDrawableTypeIndex(int drawableType) {
        EditableDrawable.DrawableType target;
        // Maps an enum ordinal to one of six supported types; any other ordinal throws
        // IllegalArgumentException.
        if (drawableType == EditableDrawable.DrawableType.FREE_LINE.ordinal()) {
            target = EditableDrawable.DrawableType.FREE_LINE;
        } else if (drawableType == EditableDrawable.DrawableType.PENCIL.ordinal()) {
            target = EditableDrawable.DrawableType.PENCIL;
        } else if (drawableType == EditableDrawable.DrawableType.LINE.ordinal()) {
            target = EditableDrawable.DrawableType.LINE;
        } else if (drawableType == EditableDrawable.DrawableType.RECTANGLE.ordinal()) {
            target = EditableDrawable.DrawableType.RECTANGLE;
        } else if (drawableType == EditableDrawable.DrawableType.OVAL.ordinal()) {
            target = EditableDrawable.DrawableType.OVAL;
        } else if (drawableType == EditableDrawable.DrawableType.ARROW.ordinal()) {
            target = EditableDrawable.DrawableType.ARROW;
        } else {
            throw new IllegalArgumentException(
                    "setDrawableTypeIndex, can not support this type, index = " + drawableType);
        }
        // Setting the current type again returns early without a change.
        if (mSelectedDrawableType == target) {
            return;
        }
        mSelectedDrawableType = target;
    }

    @Override
    public void setGestureAnimator(GestureAnimator animator) {
        // The base class must store the animator first, because updateCurrentMatrix and
        // createDrawableBuffer read mGestureAnimator.
        super.setGestureAnimator(animator);
        updateCurrentMatrix();
        RectF rect = animator.getFinalDrawingOutBound();
        GLog.d("BaseEditView", "setGestureAnimator rect = " + rect);
        // When the final drawing bounds are empty, the image's own size is used for the buffer
        // instead.
        if (rect.isEmpty()) {
            int width = (int) animator.getImageWidth();
            int height = (int) animator.getImageHeight();
            GLog.w("BaseEditView", String.format(Locale.ENGLISH,
                    "setGestureAnimator, finalDrawingOutBound is empty! use image size(%d, %d) instead", width,
                    height));
            // 当图片大小为(0, 0)的时候，不创建buffer
            if (width != 0 || height != 0) {
                createDrawableBuffer(width, height);
            } else {
                GLog.w("BaseEditView", "setGestureAnimator, buffer size is (0, 0), reject and wait for next notify");
            }
        } else {
            // Float sizes are truncated, so a width of 1079.6 becomes a 1079-pixel buffer.
            int bufferWidth = (int) rect.width();
            int bufferHeight = (int) rect.height();
            GLog.d("BaseEditView", String.format(Locale.ENGLISH,
                    "setGestureAnimator, use finalDrawingOutBound size(%d, %d) as drawable buffer size", bufferWidth,
                    bufferHeight));
            createDrawableBuffer(bufferWidth, bufferHeight);
        }
    }

    public synchronized void setOnFocusStepChangeListener(OnFocusStepChangeListener listener) {
        mOnFocusStepChangeListener = listener;
    }

    /**
     * 设置步骤数改变的监听器
     *
     * @param listener 监听器
     */
    public void setOnStepChangedListener(OnStepChangeListener listener) {
        mStepChangeListener = listener;
    }

    /**
     * 设置图标宽度
     *
     * @param opIconWidth 宽度
     */
    public void setOpIconWidth(float opIconWidth) {
        mOpIconWidth = opIconWidth;
    }

    /**
     * 设置旋转Icon
     *
     * @param drawable Drawable
     */
    public void setRotateIcon(Drawable drawable) {
        mRotateIconDrawable = drawable;
    }

    /**
     * 设置拉伸Icon
     *
     * @param drawable Drawable
     */
    public void setStretchIcon(Drawable drawable) {
        mStretchIconDrawable = drawable;
    }

    /**
     * <功能简述>
     * setStrokeSize设置新的线 粗细 尺寸 选中item才可以进行涂鸦
     * <功能详细描述>
     *
     * @param sizeEntry 尺寸
     */
    public synchronized void setStrokeSize(ColorSizeEntry.SizeEntry sizeEntry) {
        // The size is stored for later use, but it changes an existing shape only when the focused
        // step is selected.
        mCurrSize = sizeEntry;
        if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.isSelected()) {
            mFocusDrawableOpStep.mParent.setStrokeSize(sizeEntry, mImageTransformMatrix);
            // No touch is involved, so the sentinel is passed for both points and the step records
            // an UPDATE_STROKE_WIDTH change.
            mFocusDrawableOpStep.update(OperationStep.OperateType.UPDATE_STROKE_WIDTH, INVALID_POINT, INVALID_POINT,
                    false);
            notifyGLInvalidate();
        }
    }

    // 手指落在了某个已经画好的图形上，返回该图形
    public EditableDrawable touchOnEditableDrawableEdge(PointF currPoint) {
        boolean found = false;
        EditableDrawable touchedDrawable = null;
        // Searches from the top of the stack down, so where shapes overlap the most recently added
        // one is returned; after a match the loop keeps going but tests nothing more.
        for (int index = mDisplayStack.size() - 1; index >= 0; index--) {
            EditableDrawable editableDrawable = mDisplayStack.get(index);
            if (editableDrawable != null) {
                if (GProperty.PHOTOEDIT_DEBUG) {
                    GLog.d("BaseEditView", "touchOnEditableDrawableEdge, currPoint = " + currPoint + ", found = "
                            + found + ", editableDrawable = " + editableDrawable.peekOperationStep());
                }
                if (!found) {
                    PointF startPoint = editableDrawable.getStartPoint();
                    PointF lastPoint = editableDrawable.getLastPoint();
                    // Hit test against the edge between the drawable's start and last points, in
                    // the same image coordinates as currPoint.
                    found = editableDrawable.pointOnEdge(currPoint, startPoint, lastPoint);
                    if (found) {
                        touchedDrawable = editableDrawable;
                    }
                }
            }
        }
        return touchedDrawable;
    }

    public void unSelectFocusOpStep() {
        if (mFocusDrawableOpStep != null) {
            // Sets the flag directly instead of going through updateSelectedState, so the buffer
            // is not updated and mLastSelectedDrawable is left as it was.
            mFocusDrawableOpStep.mParent.setSelected(false);
            mFocusDrawableOpStep = null;
        }
    }

    public synchronized void undo() {
        // Drops focus before undo, clearing mLastSelectedDrawable as well, so the popped step is
        // no longer the focused one.
        if (mFocusDrawableOpStep != null) {
            mFocusDrawableOpStep.mParent.setSelected(false);
            mFocusDrawableOpStep = null;
            mLastSelectedDrawable = null;
        }
        mOpStack.undo();
    }

    public PointF unprojection(float eventX, float eventY) {
        // Converts view coordinates to image coordinates using the matrix kept by
        // updateCurrentMatrix.
        return MathUtils.unprojectionPoint(mImageTransformMatrix, eventX, eventY);
    }

    public void updateCurrentMatrix() {
        final RectF currentImageRect = mGestureAnimator.getCurrentDrawingOutBound();
        final int imageWidth = (int) mGestureAnimator.getImageWidth();
        final int imageHeight = (int) mGestureAnimator.getImageHeight();
        // Either a change in drawing bounds, such as after a pan or zoom, or a change in image
        // size triggers a recompute; otherwise the matrix is left as it is.
        final boolean isImageRectChanged = !mCurringDrawingImageOutBound.equals(currentImageRect);
        final boolean isImageSizeChanged = mCurrentImageSize.width() != imageWidth
                || mCurrentImageSize.height() != imageHeight;
        // 图片变了或者矩阵变了，都进行更新
        if (!isImageSizeChanged && !isImageRectChanged) {
            return;
        }
        // 更新因大小和矩阵变动，而产生的影响
        mCurringDrawingImageOutBound.set(currentImageRect);
        mCurrentImageSize.set(0, 0, imageWidth, imageHeight);
        // Derives mImageTransformMatrix from the animator's current image transform after the
        // caches are updated.
        MatrixExtKt.transformMatrix(mImageTransformMatrix,
                mGestureAnimator.getCurrentImageTransform());
    }

    // 自由线上需要对lastTouchPoint进行更新。
    public void updateFreeLinePath(PointF point) {
        if (mFocusDrawableOpStep != null && mFocusDrawableOpStep.mParent != null) {
            EditableDrawable.DrawableType type = mFocusDrawableOpStep.mParent.getType();
            // Only free-line and pencil strokes collect path points; other shapes are defined by
            // their start and last points.
            if (type == EditableDrawable.DrawableType.FREE_LINE || type == EditableDrawable.DrawableType.PENCIL) {
                mFocusDrawableOpStep.updatePath(point);
            }
        }
    }

    public void updateSelectedState(EditableDrawable drawable, boolean isSelected, boolean isNeedRedraw) {
        GLog.d("BaseEditView", "updateSelectedState, drawable = " + drawable + ", isSelected = " + isSelected
                + ", b = " + isNeedRedraw);
        if (drawable == null) {
            GLog.w("BaseEditView", "updateSelectedState, drawable is null!");
            return;
        }
        // A no-op when the state is already as requested, which also leaves mLastSelectedDrawable
        // unchanged.
        if (drawable.getSelected() == isSelected) {
            return;
        }
        drawable.setSelected(isSelected);
        boolean selected = drawable.getSelected();
        boolean buildBufferChanged = false;
        // The buffer is touched only when a redraw is requested or the drawable is a free line or
        // pencil stroke; otherwise only the flag and mLastSelectedDrawable change.
        if (isNeedRedraw || drawable.getType() == EditableDrawable.DrawableType.FREE_LINE
                || drawable.getType() == EditableDrawable.DrawableType.PENCIL) {
            if (mLastSelectedDrawable != drawable) {
                // 先前的选中状态需要恢复，所以，要将其绘制进buffer里面。
                if (!selected) {
                    if (mDrawableBuff != null) {
                        buildBufferChanged = mDrawableBuff.addDrawableOnBuffer(drawable);
                    }
                } else {
                    invalidate();
                    if (mDrawableBuff != null) {
                        buildBufferChanged = mDrawableBuff.rebuildBuffer(mDisplayStack, null);
                    }
                }
            } else {
                // 需要将其绘制在Buffer中
                if (!selected) {
                    if (mDrawableBuff != null) {
                        buildBufferChanged = mDrawableBuff.addDrawableOnBuffer(drawable);
                    }
                }
            }
        }
        if (buildBufferChanged) {
            notifyBitmapBufferChanged();
        }
        // Kept even when no buffer work was done, so later calls can tell whether the drawable is
        // the one last selected.
        mLastSelectedDrawable = isSelected ? drawable : null;
    }

    @Override
    public synchronized void onOpStackChange(OperationStep step, boolean isPush) {
        // Finds the step's drawable by equality; -1 means this is the drawable's first appearance.
        int index = mDisplayStack.indexOf(step.mParent);
        if (GProperty.PHOTOEDIT_DEBUG) {
            GLog.d("BaseEditView", "onOpStackChange, isForward = " + isPush + ", step = " + step
                    + ", index = " + index);
        }
        if (index >= 0) {
            onOpStackChange(step, isPush, index);
        } else {
            // 加入到绘制栈中。
            mDisplayStack.push(step.mParent);
            if (step.mParent.isOperationEmpty()) {
                step.mParent.pushOperationStep(step);
            }
            // A selected new drawable is not added to the buffer at this point.
            if (!step.isSelected()) {
                if (mDrawableBuff != null && mDrawableBuff.addDrawableOnBuffer(step.mParent)) {
                    notifyBitmapBufferChanged();
                }
            }
        }
        // Every stack change triggers a redraw and an update of the undo/redo availability.
        notifyGLInvalidate();
        // 更新步数
        notifyStepChanged();
    }

    public void onOpStackChange(OperationStep step, boolean isPush, int index) {
        EditableDrawable drawable = null;
        if (isPush) {
            // A DELETE or FORCE_DELETE step removes the drawable in both directions and drops
            // focus; the removed drawable is then passed to rebuildBuffer.
            if (step.mOpType == OperationStep.OperateType.DELETE
                    || step.mOpType == OperationStep.OperateType.FORCE_DELETE) {
                mDisplayStack.remove(index);
                // Push删除时，清除焦点
                unSelectFocusOpStep();
                drawable = step.mParent;
            } else {
                EditableDrawable editableDrawable = mDisplayStack.get(index);
                // Any other pushed step is appended to the drawable's own step list.
                editableDrawable.pushOperationStep(step);
            }
        } else {
            if (step.mOpType == OperationStep.OperateType.DELETE
                    || step.mOpType == OperationStep.OperateType.FORCE_DELETE) {
                mDisplayStack.remove(index);
                // 回退删除，清除焦点
                unSelectFocusOpStep();
                drawable = step.mParent;
            } else {
                EditableDrawable editableDrawable = mDisplayStack.get(index);
                // Undo pops the drawable's last step and clears focus if that was the focused
                // step.
                clearStepOnStackChange(editableDrawable.popOperationStep());
                // 如果栈已经为空那么就可以删除该项。
                if (editableDrawable.isOperationEmpty()) {
                    mDisplayStack.remove(index);
                    drawable = step.mParent;
                }
            }
        }
        // Rebuilds the buffer with the removed drawable, or null when none was removed.
        rebuildBuffer(step, drawable);
    }

    /**
     * Subclasses decide how a touch down chooses or creates the focused step.
     */
    public abstract void onDownFocusDrawableOpStep();

    public abstract EditableDrawable createEditableDrawable(EditableDrawable.DrawableType drawableType);

    /**
     * 选中的item变化
     */
    public interface OnFocusStepChangeListener {
        /**
         * 选中的item变化
         *
         * @param step 当前操作记录
         */
        void onFocusStepChange(OperationStep step);
    }
}
