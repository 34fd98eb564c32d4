/*
 * Keeps a stack of editable text drawables over an image and turns touch gestures into create,
 * select, move, rotate, stretch and delete operations on them. onDown picks an OperateType from
 * the focused step's icons and the drawables' edges. onScroll applies the drag, and onUpOrCancel
 * commits the step to opStack or to the drawable's temporary stack. opStack reports back through
 * onOpStackChange, the only place drawableStack grows, which adds, updates or removes drawables
 * there. focusOpStep, opType, currPoint and prePoint carry one gesture's state across these
 * callbacks, and save composites every drawable onto a bitmap at image scale.
 */
package com.oplus.gallery.photoeditor.editingvvm.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView;
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.BoldStateEntry;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.ColorEntry;
import com.oplus.gallery.photoeditor.common.OnStepChangeListener;
import com.oplus.gallery.photoeditor.common.drawable.DoodleTextDrawable;
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable;
import com.oplus.gallery.photoeditor.common.drawable.OperationStep;
import com.oplus.gallery.photoeditor.common.drawable.OperationStep.OperateType;
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable;
import com.oplus.gallery.photoeditor.common.drawable.TextOperationStep;
import com.oplus.gallery.photoeditor.frame.data.OperationStack;

import java.util.Locale;
import java.util.Stack;

/**
 * Editable draw text layout.
 */
@SuppressWarnings("PMD.TooManyFields")
public class DoodleTextView extends GestureRecognizerView implements OperationStack.OnOperationStackChangeListener<TextOperationStep>,
        TextDrawable.ForceChangeOpStack {
    /**
     * Gates the verbose GLog output in every gesture callback; errors and out-of-bounds touches
     * are logged regardless.
     */
    public static final boolean debugEnabled = GProperty.DEBUG;

    /**
     * Sentinel copied into currPoint and prePoint when no gesture is active; PointF.set copies the
     * coordinates, so the constant itself is never modified.
     */
    public static final PointF INVALID_POINT = new PointF(-1, -1);

    /**
     * Handed to every drawable by createDrawable, so setIcons must run before the first drawable
     * is created or the drawables receive null icons.
     */
    public Drawable delIcon;

    public Drawable rotateIcon;

    public Drawable stretchIcon;

    /**
     * Background colour for new drawables; setColorEntry replaces a null value with
     * ColorEntry.TRANSPARENT.
     */
    public ColorEntry textBackgroundColor;

    public ColorEntry colorEntry;

    public BoldStateEntry boldStateEntry;

    /**
     * Hit size passed to the pointOnRotateIcon, pointOnDelIcon and pointOnStretchIcon checks in
     * onDown.
     */
    public float opIconWidth;

    /**
     * Down position, NaN until the first in-bounds down; onScroll measures the drag distance
     * against it, not against prePoint.
     */
    public float downX = Float.NaN;

    public float downY = Float.NaN;

    /**
     * Stays true until a drag passes the slop threshold in onScroll; onUpOrCancel treats a true
     * value as a tap and a false value as a finished drag.
     */
    public boolean isClickEvent = true;

    /**
     * True between onScaleRotateBegin and onScaleRotateEnd and reset on each down; while true,
     * long scrolls are passed to the base class instead of moving text.
     */
    public boolean isScaling = false;

    /**
     * Set by the animation callbacks; onDown marks any touch made while it is true as INVALID, so
     * the whole gesture is ignored.
     */
    public boolean isAnimating = false;

    /**
     * Position already applied to focusOpStep; update receives the movement from here to
     * currPoint.
     */
    public PointF prePoint = new PointF();

    public PointF currPoint = new PointF();

    /**
     * Drawables in paint order: index 0 is drawn first and the top of the stack is hit-tested
     * first.
     */
    public Stack<DoodleTextDrawable> drawableStack = new Stack<>();

    /**
     * Step under edit; its drawable is painted last in onDraw so it sits above the others. Null
     * means nothing is focused.
     */
    public TextOperationStep focusOpStep;

    public OnStepChangeListener onStepChangedListener;

    public OnFocusStepChangeListener onFocusStepChangeListener;

    public OperationStack<OperationStep> opStack = new OperationStack<>();

    /**
     * Operation chosen in onDown for the current gesture; INVALID makes the scroll, scale and up
     * handlers ignore the rest of it.
     */
    public OperateType opType = OperateType.CREATE;

    public int touchSlop;

    /**
     * Shared by every drawable created here.
     */
    public Matrix matrix = new Matrix();

    public OnAnimationEndListener animationEndListener = null;

    public DoodleTextView(Context context) {
        super(context);
        // Platform slop in pixels for this display; onScroll uses it to tell a tap from a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Registers this view so stack changes come back through onOpStackChange and onPush.
        opStack.setOnOperationStackChangeListener(this);
    }

    @Override
    public void forceInvalidate() {
        notifyGLInvalidate();
    }

    /**
     * Builds a drawable with the current colours, bold state and icons. It is not added to
     * drawableStack here; callers keep only its first step in focusOpStep until that step is
     * pushed.
     */
    public final DoodleTextDrawable createDrawable() {
        DoodleTextDrawable drawable = new DoodleTextDrawable(getContext(), colorEntry, textBackgroundColor, EditableDrawable.DrawableType.TEXT, matrix, "");
        drawable.initData();
        // The lambda reads mDrawingOutBound on each call, so the drawable always sees the current
        // bounds rather than a copy from creation time.
        drawable.setIDrawingOutBound(() -> mDrawingOutBound);
        drawable.resetTextSize();
        drawable.setDelIcon(delIcon);
        drawable.setRotateIcon(rotateIcon);
        drawable.setStretchIcon(stretchIcon);
        drawable.setBoldTextState(boldStateEntry);
        drawable.setForceChangeOpStackListener(this);
        return drawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Refreshes the bounds and clips to them, so text dragged past the image edge is cut off.
        updateDrawingOutBounds();
        canvas.clipRect(mDrawingOutBound);
        canvas.save();
        int size = drawableStack.size();
        for (int i = 0; i < size; i++) {
            EditableDrawable drawable = drawableStack.get(i);
            if (drawable != null) {
                // The focused drawable is skipped here so it is drawn only once, after the loop,
                // with its in-progress step.
                if ((focusOpStep == null) || !drawable.equals(focusOpStep.mParent)) {
                    drawable.draw(canvas, true);
                }
            }
        }
        if (focusOpStep != null) {
            focusOpStep.mParent.draw(canvas, focusOpStep, true);
        }
        canvas.restore();
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY, float angle, float angleSpeed, float scaleSpeed, float scale,
                                 ScaleRotateDetector detector) {
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onScaleRotate, angle = %f, scale = %f", angle, scale));
        }
        // An INVALID gesture started outside the bounds or during an animation; it is consumed
        // without effect.
        if (opType == OperateType.INVALID) {
            return true;
        }
        return super.onScaleRotate(focusX, focusY, angle, angleSpeed, scaleSpeed, scale, detector);
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY, float angle, float angleSpeed, float scaleSpeed, float scale, ScaleRotateDetector detector) {
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH,
                    "onScaleRotateBegin, angle = %f, scale = %f, mIsClickEvent = %b, mCurrTouchPoint = %s, " + "mPreTouchPoint = %s, mFocusOpStep = %s",
                    angle, scale, isClickEvent, currPoint, prePoint, focusOpStep));
        }
        if (opType == OperateType.INVALID) {
            return true;
        }
        // A multi-touch gesture is in progress.
        isScaling = true;
        // A second finger landed. If a drag was already under way, its movement is applied and
        // committed, and opType becomes MULTI_TOUCH so onUpOrCancel does not commit it again. If
        // the gesture was still a tap, focus is dropped.
        if (focusOpStep != null) {
            focusOpStep.update(opType, currPoint, prePoint, true);
            if (!isClickEvent) {
                if (opType == OperateType.CREATE) {
                    focusOpStep.mParent.setSelected(true);
                }
                // A step the stack will not accept is only redrawn; it stays in focus without an
                // undo entry.
                if (focusOpStep.canAddToStack()) {
                    opStack.push(focusOpStep, false);
                } else {
                    notifyGLInvalidate();
                }
                opType = OperateType.MULTI_TOUCH;
            } else {
                clearFocusDrawableOpStep();
            }
        }
        return super.onScaleRotateBegin(focusX, focusY, angle, angleSpeed, scaleSpeed, scale, detector);
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY, float angle, float angleSpeed, float scaleSpeed, float scale, ScaleRotateDetector detector) {
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onScaleRotateEnd, angle = %f, scale = %f", angle, scale));
        }
        if (opType == OperateType.INVALID) {
            return true;
        }
        isScaling = false;
        return super.onScaleRotateEnd(focusX, focusY, angle, angleSpeed, scaleSpeed, scale, detector);

    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Touches during an animation are ignored for the whole gesture.
        if (isAnimating) {
            opType = OperateType.INVALID;
            return true;
        }
        // Touch is outside the drawing bounds.
        if (!mDrawingOutBound.contains(event.getX(), event.getY())) {
            currPoint.set(INVALID_POINT);
            prePoint.set(INVALID_POINT);
            opType = OperateType.INVALID;
            GLog.d("DoodleTextView",
                    "onDown, out of image outBound. x = " + event.getX() + ", y = " + event.getY() + ", outBound = " + mDrawingOutBound);
            return true;
        }
        // Starts a new gesture: both points and the down position hold the touch, and it counts as
        // a tap until onScroll proves otherwise.
        isScaling = false;
        downX = event.getX();
        downY = event.getY();
        currPoint.set(downX, downY);
        prePoint.set(currPoint);
        isClickEvent = true;

        if (debugEnabled) {
            GLog.d("DoodleTextView",
                    String.format(Locale.ENGLISH, "onDown, mDownX = %f, mDownY = %f, point = %s, mFocusOpStep = %s.", downX, downY, currPoint, focusOpStep));
        }
        // Determine the type of operation: rotate, delete, stretch, move, preselection or create.
        if (focusOpStep != null) {
            if (focusOpStep.pointOnRotateIcon(currPoint.x, currPoint.y, opIconWidth)) {
                opType = OperateType.ROTATE;
            } else if (focusOpStep.pointOnDelIcon(currPoint.x, currPoint.y, opIconWidth)) {
                opType = OperateType.DELETE;
            } else if (focusOpStep.pointOnStretchIcon(currPoint.x, currPoint.y, opIconWidth)) {
                opType = OperateType.STRETCH;
            } else if (focusOpStep.mParent.inOuterRect(currPoint)) {
                opType = OperateType.TRANSLATE;
            } else {
                // The touch is outside the focused drawable's controls, so it searches the whole
                // stack from the top.
                EditableDrawable drawable = findDrawableAtPoint(currPoint);
                if (debugEnabled) {
                    GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onDown, point = %s, touchedDrawable = %s", currPoint,
                            drawable == null ? "null" : drawable.peekOperationStep()));
                }
                if (drawable != null) {
                    TextOperationStep drawableStep = (TextOperationStep) drawable.peekOperationStep();
                    // Hitting the focused drawable's own edge counts as a move.
                    if (drawableStep.equals(focusOpStep)) {
                        opType = OperateType.TRANSLATE;
                    } else {
                        // Another drawable was hit; it becomes the focus as a preselection, and
                        // onUpOrCancel selects it only on a tap.
                        opType = OperateType.PRESELECTION;
                        focusOpStep.mParent.setSelected(false);
                        focusOpStep = drawableStep;
                    }
                } else {
                    // Empty area with a drawable focused: CREATE is set, but the branch below only
                    // clears focus, so the first tap deselects and a second tap creates.
                    focusOpStep.mParent.setSelected(false);
                    opType = OperateType.CREATE;
                }
            }
        } else {
            EditableDrawable drawable = findDrawableAtPoint(currPoint);
            if (drawable != null) {
                opType = OperateType.PRESELECTION;
                focusOpStep = (TextOperationStep) drawable.peekOperationStep();
            } else {
                opType = OperateType.CREATE;
            }
        }

        if (debugEnabled) {
            GLog.d("DoodleTextView", "onDown, mOpType = " + opType);
        }
        // Perform corresponding processing after determining the operation type, such as creating or selecting drawing objects.
        if (opType == OperateType.CREATE) {
            // With focus still set, this is the deselect case from the empty-area branch above,
            // not a real create.
            if (focusOpStep != null) {
                clearFocusDrawableOpStep();
                notifyGLInvalidate();
                GLog.d("DoodleTextView", "onDown, focus step and created step both text drawable, only clear the selected state!");
                return true;
            }
            // New drawable anchored at the touch point; it reaches drawableStack only after its
            // step is pushed to opStack.
            DoodleTextDrawable drawable = createDrawable();
            focusOpStep = (TextOperationStep) drawable.peekOperationStep();
            focusOpStep.setStartPoint(currPoint);
            focusOpStep.update(opType, currPoint, prePoint, true);
            if (debugEnabled) {
                GLog.d("DoodleTextView", "onDown, created text drawable");
            }
        } else if (opType != OperateType.PRESELECTION) {
            if (focusOpStep != null) {
                if (focusOpStep.mParent.isTempStackEmpty()) {
                    focusOpStep = new TextOperationStep(focusOpStep.mParent, opType);
                } else {
                    GLog.d("DoodleTextView", "onDown, new TextOperationStep, updating temp operation.");
                    focusOpStep.updateOpStep(opType);
                }
            }
        }
        if (debugEnabled) {
            GLog.d("DoodleTextView",
                    String.format(Locale.ENGLISH, "onDown end, mOpType = %s, mFocusOpStep = %s", opType, focusOpStep));
        }
        // Press state is shown while the finger is down; the icon operations redraw at once so the
        // pressed icon appears.
        if (focusOpStep != null && focusOpStep.mParent != null) {
            focusOpStep.mParent.setPressState(true);
            if (focusOpStep.mOpType == OperateType.DELETE || focusOpStep.mOpType == OperateType.ROTATE || focusOpStep.mOpType == OperateType.STRETCH) {
                notifyGLInvalidate();
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float eventX = e2.getX();
        float eventY = e2.getY();
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onScroll enter, e2.getX() = %f, e2.getY() = %f, " +
                    "distanceX = %f, distanceY = %f, mIsClickEvent = %b, mOpType = %s, mFocusOpStep = %s", eventX, eventY, distanceX, distanceY,
                    isClickEvent, opType, focusOpStep));
        }
        if (opType == OperateType.INVALID) {
            return true;
        }
        currPoint.set(eventX, eventY);
        // A movement counts only after more than 100 ms since down; earlier scrolls neither start
        // a drag nor move text.
        boolean scrollDetected = (e2.getEventTime() - e2.getDownTime() > 100);
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onScroll, scrollDetected = %b, downTime = %d, eventTime = %d",
                    scrollDetected, e2.getDownTime(), e2.getEventTime()));
        }
        // During a pinch, long scrolls go to the base class and the text is not moved.
        if (scrollDetected && isScaling) {
            super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            // click event
            if (isClickEvent) {
                // Tap-to-drag switch: with a touch slop of 8, a move must exceed 8 pixels on
                // either axis, or 24 when creating, so a 20 pixel creating drag still counts as a
                // tap. No update happens in this phase, so prePoint stays at the down point.
                if (scrollDetected) {
                    final float diffX = Math.abs(eventX - downX);
                    final float diffY = Math.abs(eventY - downY);
                    float threshold = touchSlop;
                    if (opType == OperateType.CREATE) {
                        // A drag that creates a text drawable needs three times the touch slop.
                        threshold *= 3;
                    }
                    if ((diffX > threshold) || (diffY > threshold)) {
                        isClickEvent = false;
                    }
                }
            } else {
                if (debugEnabled) {
                    GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onScroll, mOpType = %s, " +
                            "currPoint = %s, prePoint = %s, mFocusOpStep = %s", opType, currPoint, prePoint, focusOpStep));
                }
                if (focusOpStep == null) {
                    return true;
                }
                // A drag that began on the delete icon turns into a move instead of deleting.
                if (opType == OperateType.DELETE) {
                    opType = OperateType.TRANSLATE;
                    focusOpStep.mOpType = opType;
                } else if (opType == OperateType.PRESELECTION) {
                    DoodleTextDrawable drawable = createDrawable();
                    focusOpStep = (TextOperationStep) drawable.peekOperationStep();
                    focusOpStep.setStartPoint(prePoint);
                    opType = OperateType.CREATE;
                } else if (opType == OperateType.CREATE) {
                    focusOpStep.update(opType, currPoint, prePoint, true);
                    focusOpStep.mParent.setSelected(true);
                    if (debugEnabled) {
                        GLog.d("DoodleTextView", "onScroll, created text drawable");
                    }
                }
                currPoint.set(eventX, eventY);
                // Applies only the movement since the last applied point, then advances prePoint.
                // For example, going from 100 to 130 gives update a 30 pixel delta, and prePoint
                // becomes 130.
                focusOpStep.update(opType, currPoint, prePoint, false);
                prePoint.set(eventX, eventY);
                notifyGLInvalidate();

            }
        }
        return true;
    }

    @Override
    public boolean onUpOrCancel(MotionEvent e) {
        float eventX = e.getX();
        float eventY = e.getY();
        currPoint.set(eventX, eventY);
        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onUp, mOpType = %s, mIsClickEvent = %b, " +
                    "eventX = %f, eventY = %f, currPoint = %s, prePoint = %s, mFocusOpStep = %s", opType, isClickEvent, eventX, eventY, currPoint, prePoint, focusOpStep));
        }

        // The gesture ended as a tap on a focused drawable.
        if (isClickEvent && (focusOpStep != null)) {
            if (opType == OperateType.DELETE) {
                // The search result is only logged.
                int searchResult = opStack.search(focusOpStep);
                if (debugEnabled) {
                    GLog.d("DoodleTextView", "onUp, search in mOpStack, result = " + searchResult);
                }
                TextOperationStep step = new TextOperationStep(focusOpStep.mParent, opType);
                // Tap on the delete icon: a DELETE step is pushed if the stack accepts it.
                // Otherwise the drawable's temporary step is discarded. In both cases focus is
                // dropped.
                if (step.canAddToStack()) {
                    opStack.push(step);
                    clearFocusDrawableOpStep();
                } else {
                    focusOpStep.mParent.popTempOperationStep();
                    clearFocusDrawableOpStep();
                    notifyGLInvalidate();
                }
            } else if (opType == OperateType.PRESELECTION) {
                focusOpStep.mParent.setSelected(true);
                notifyGLInvalidate();
            } else if (opType == OperateType.CREATE) {
                focusOpStep.mParent.setSelected(true);
                if (focusOpStep.canAddToStack()) {
                    opStack.push(focusOpStep, false);
                } else {
                    notifyGLInvalidate();
                }
            } else if (opType == OperateType.TRANSLATE) {
               focusOpStep.mParent.setSelected(true);
            } else {
                // Taps on the rotate or stretch icon keep an unpushable step on the drawable's
                // temporary stack, so the next down reuses it through updateOpStep.
                if (!focusOpStep.canAddToStack()) {
                    focusOpStep.mParent.pushTempOperationStep(focusOpStep);
                }
                if (debugEnabled) {
                    GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onUp, unHandle event, mOpType = %s, mFocusOpStep = %s"
                            , opType, focusOpStep));
                }
            }
        } else {
            // PRESELECTION survives to here when the finger lifts between passing the slop and the
            // next scroll event, so focus is simply dropped.
            if ((opType == OperateType.PRESELECTION) && (focusOpStep != null)) {
                focusOpStep = null;
            } else if (focusOpStep != null) {
                if (opType == OperateType.CREATE) {
                    focusOpStep.mParent.setSelected(true);
                }
                // MULTI_TOUCH was already committed in onScaleRotateBegin and INVALID is ignored.
                // Other drags get a final update to the lift point, then are pushed or kept as
                // temporary steps.
                if ((opType != OperateType.MULTI_TOUCH) && (opType != OperateType.INVALID)) {
                    focusOpStep.update(opType, currPoint, prePoint, true);
                    if (focusOpStep.canAddToStack()) {
                        opStack.push(focusOpStep, false);
                    } else {
                        focusOpStep.mParent.pushTempOperationStep(focusOpStep);
                        notifyGLInvalidate();
                    }
                }
            }
        }

        if (debugEnabled) {
            GLog.d("DoodleTextView", String.format(Locale.ENGLISH, "onUp, end. mOpType = %s, mFocusOpStep = %s", opType, focusOpStep));
        }
        // Clears the gesture points to the sentinel so stale coordinates do not carry into the
        // next gesture.
        currPoint.set(INVALID_POINT);
        prePoint.set(INVALID_POINT);
        if (focusOpStep != null && focusOpStep.mParent != null && focusOpStep.mParent.getPressState()) {
            focusOpStep.mParent.setPressState(false);
            if (focusOpStep.mOpType == OperateType.DELETE || focusOpStep.mOpType == OperateType.ROTATE || focusOpStep.mOpType == OperateType.STRETCH) {
                notifyGLInvalidate();
            }
        }
        // Fires after every up or cancel that leaves a focused step, including taps that changed
        // nothing.
        if (onFocusStepChangeListener != null && focusOpStep != null) {
            onFocusStepChangeListener.onFocusStepChange(focusOpStep);
        }
        super.onUpOrCancel(e);
        return true;
    }

    /**
     * Returns the topmost drawable whose edge contains the point, or null. The loop runs from the
     * top, and once one drawable is found the rest are only logged, not tested.
     */
    public final DoodleTextDrawable findDrawableAtPoint(PointF currPoint) {
        boolean found = false;
        DoodleTextDrawable touchedDrawable = null;
        for (int index = drawableStack.size() - 1; index >= 0; index--) {
            DoodleTextDrawable editableDrawable = drawableStack.get(index);
            if (editableDrawable != null) {
                if (debugEnabled) {
                    GLog.d("DoodleTextView", "touchOnDrawableEdge, currPoint = " + currPoint + ", found = " + found +
                            ", editableDrawable = " + editableDrawable.peekOperationStep());
                }
                if (!found) {
                    found = editableDrawable.pointOnEdge(currPoint, editableDrawable.getStartPoint(), editableDrawable.getLastPoint());
                    if (found) {
                        touchedDrawable = editableDrawable;
                    }
                }
            }
        }
        return touchedDrawable;
    }

    /**
     * Centres a new selected drawable in the bounds. For example, bounds 100 to 1100 give a centre
     * x of 600, and a default width of 200 puts the start x at 500.
     */
    public void createAndSelectTextView() {
        GLog.d("DoodleTextView", "createAndSelectTextView: " + mDrawingOutBound);
        float startPointX = ((mDrawingOutBound.right - mDrawingOutBound.left) / 2f + mDrawingOutBound.left);
        float startPointY = ((mDrawingOutBound.bottom - mDrawingOutBound.top) / 2f + mDrawingOutBound.top);
        opType = OperateType.CREATE;
        DoodleTextDrawable drawable = createDrawable();
        float cx = startPointX - drawable.getDefaultDrawableWidth() / 2f;
        float cy = startPointY - drawable.getDefaultDrawableHeight() / 2f;
        GLog.d("DoodleTextView", "createAndSelectTextView: " + "startPointX: " + cx + ", startPointY: " + cy);
        currPoint.set(cx, cy);
        prePoint.set(currPoint);
        focusOpStep = (TextOperationStep) drawable.peekOperationStep();
        // The start point is the drawable's top-left corner, so the box is centred, not its
        // corner.
        if (focusOpStep != null) {
            focusOpStep.setStartPoint(currPoint);
            focusOpStep.update(opType, currPoint, prePoint, true);
            focusOpStep.mParent.setSelected(true);
            notifyGLInvalidate();
        }

        if (debugEnabled) {
            GLog.d("DoodleTextView", "onDown, created text drawable");
        }
    }

    @Override
    public void pushOpStepToStackForce(TextOperationStep opStep) {
        if (opStep == null) {
            return;
        }
        if (debugEnabled) {
            GLog.d("DoodleTextView", "pushOpStepToStackForce, opStep = " + opStep);
        }
        focusOpStep = opStep;
        opType = opStep.mOpType;
        if (opType == OperateType.FORCE_DELETE) {
            opStack.push(opStep, false);
        } else if (opType == OperateType.DELETE) {
            TextOperationStep step = new TextOperationStep(focusOpStep.mParent, opType);
            if (step.canAddToStack()) {
                opStack.push(step);
                clearFocusDrawableOpStep();
            } else {
                clearFocusDrawableOpStep();
                notifyGLInvalidate();
            }
            opType = OperateType.INVALID;
        } else {
            if (opStep.canAddToStack()) {
                opStack.push(opStep, false);
            } else {
                notifyGLInvalidate();
            }
        }
    }

    @Override
    public void onOpStackChange(TextOperationStep step, boolean isForward) {
        int index = drawableStack.indexOf(step.mParent);
        if (debugEnabled) {
            GLog.d("DoodleTextView", "onOpStackChange, isForward = " + isForward + ", step = " + step + ", index = " + index);
        }
        if (index >= 0) {
            if ((step.mOpType == OperateType.DELETE) || (step.mOpType == OperateType.FORCE_DELETE)) {
                drawableStack.remove(index);
                if (step.equals(focusOpStep)) {
                    clearFocusDrawableOpStep();
                }
            } else if (isForward) {
                drawableStack.get(index).pushOperationStep(step);
            } else {
                EditableDrawable drawable = drawableStack.get(index);
                OperationStep poppedStep = drawable.popOperationStep();
                if ((poppedStep != null) && poppedStep.equals(focusOpStep)) {
                    clearFocusDrawableOpStep();
                }
                if (drawable.isOperationEmpty()) {
                    drawableStack.remove(index);
                }
            }
        } else {
            drawableStack.push((DoodleTextDrawable) step.mParent);
            if (step.mParent.isOperationEmpty()) {
                step.mParent.pushOperationStep(step);
            }
        }
        // Redraws and reports undo and redo availability after every stack change.
        notifyGLInvalidate();
        if (onStepChangedListener != null) {
            onStepChangedListener.onStepChanged(opStack.canUndo(), opStack.canRedo());
        }
    }

    public void setColorEntry(ColorEntry entry) {
        // Passing null makes the background TRANSPARENT.
        setColorEntry(entry, null);
    }

    @Override
    public void onPush() {
        if (onStepChangedListener != null) {
            onStepChangedListener.onPushStack();
        }
    }

    @Override
    public void deleteOpStep(TextOperationStep op) {
    }

    @Override
    public void changeFocusOpStepForce(TextOperationStep focusOpStep) {
        // Focus is replaced only by a different non-null step; null never clears it here.
        if (focusOpStep != null && !focusOpStep.equals(this.focusOpStep)) {
            this.focusOpStep = focusOpStep;
        }
    }

    public void setColorEntry(ColorEntry entry, ColorEntry textBgColor) {
        colorEntry = entry;
        if (textBgColor == null) {
            textBackgroundColor = ColorEntry.TRANSPARENT;
        } else {
            textBackgroundColor = textBgColor;
        }
        // New colours apply to future drawables and also to the currently selected one.
        if (focusOpStep != null && focusOpStep.isSelected()) {
            focusOpStep.mParent.setColorEntry(entry);
            focusOpStep.mParent.setTextBackgroundColor(textBackgroundColor);
            notifyGLInvalidate();
        }
    }

    public void setBoldTextState(BoldStateEntry entry) {
        boldStateEntry = entry;
        if (focusOpStep != null && focusOpStep.isSelected()) {
            focusOpStep.setBoldTextState(entry);
            notifyGLInvalidate();
        }
    }

    /**
     * Focus is cleared after undo and redo so no selection points at a step the stack has moved
     * past.
     */
    public void undo() {
        opStack.undo();
        clearFocusDrawableOpStep();
    }

    public void redo() {
        opStack.redo();
        clearFocusDrawableOpStep();
    }

    public final void clearFocusDrawableOpStep() {
        // Deselects the drawable before dropping the reference, so its selection frame is not
        // drawn after focus goes.
        if (focusOpStep != null) {
            focusOpStep.mParent.setSelected(false);
        }
        focusOpStep = null;
    }

    public void setIcons(Drawable deleteIcon, Drawable rotateIcon, Drawable stretchIcon) {
        this.delIcon = deleteIcon;
        this.rotateIcon = rotateIcon;
        this.stretchIcon = stretchIcon;
    }

    public void setOpIconWidth(float opIconWidth) {
        this.opIconWidth = opIconWidth;
    }

    @Override
    public boolean isDirty() {
        // Dirty as soon as any drawable is in drawableStack.
        return !drawableStack.empty();
    }

    public Bitmap save(Bitmap bitmap) {
        // Returns null for a null or recycled input. If the input is immutable, a copy is returned
        // and the input is recycled, so callers must use only the return value.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return null;
        }
        // Draws every drawable, without selection state, into a view-width bitmap whose height
        // runs down to the bottom of the image bounds.
        Bitmap textBitmap = Bitmap.createBitmap(getWidth(), (int) mDrawingOutBound.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(textBitmap);
        canvas1.save();
        int size = drawableStack.size();
        for (int i = 0; i < size; i++) {
            DoodleTextDrawable drawable = drawableStack.get(i);
            drawable.draw(canvas1, false);
        }
        canvas1.restore();

        Bitmap retBitmap = bitmap;
        if (!bitmap.isMutable()) {
            retBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(retBitmap);
        canvas.save();
        float scale = 1f;
        if (mGestureAnimator != null) {
            scale = 1f / mGestureAnimator.getScale();
        }
        // Maps view pixels to image pixels as (p - left) * scale. With a gesture scale of 2 and
        // left at 100, view x 300 lands at image x 100.
        canvas.scale(scale, scale);
        canvas.translate(-mDrawingOutBound.left, -mDrawingOutBound.top);
        canvas.drawBitmap(textBitmap, 0, 0, null);
        canvas.restore();
        if (retBitmap != bitmap) {
            bitmap.recycle();
        }
        if (textBitmap != null) {
            textBitmap.recycle();
        }
        return retBitmap;
    }

    public void pause() {
        clearFocusDrawableOpStep();
    }

    public void setOnStepChangedListener(OnStepChangeListener onStepChangedListener) {
        this.onStepChangedListener = onStepChangedListener;
    }

    public void setOnFocusStepChangeListener(OnFocusStepChangeListener onFocusStepChangeListener) {
        this.onFocusStepChangeListener = onFocusStepChangeListener;
    }

    public int getTextLength() {
        // Length of the focused step's text, or 0 when nothing is focused or its text is null.
        if ((focusOpStep != null) && (focusOpStep.getText() != null)) {
            return focusOpStep.getText().length();
        } else {
            return 0;
        }
    }

    public boolean isAnimationRunning() {
        return this.isAnimating;
    }

    @Override
    public void onAnimationStart(int property) {
        isAnimating = true;
        super.onAnimationStart(property);
    }

    @Override
    public void onAnimationStop(int property) {
        isAnimating = false;
        super.onAnimationStop(property);
        // The end listener runs after the flag is cleared and the base class has handled the stop,
        // so it can accept touches again.
        if (animationEndListener != null) {
            animationEndListener.onEnd();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    public interface OnAnimationEndListener {
        void onEnd();
    }

    public interface OnFocusStepChangeListener {
        void onFocusStepChange(TextOperationStep step);
    }
}
