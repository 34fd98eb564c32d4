package com.oplus.gallery.collagepage.cobox.render;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Gesture recognizer.
 */
public class GestureRecognizer extends OnComplexGestureListener {

    /**
     * The up detector.
     */
    public UpDetector upDetector = null;

    /**
     * The hover detector.
     */
    public HoverDetector hoverDetector = null;

    /**
     * The gesture detector of down,scroll,fling and long press.
     */
    public GestureDetector gestureDetector = null;

    /**
     * The gesture detector of scale and rotate.
     */
    public ScaleRotateDetector scaleRotateDetector = null;

    /**
     * The gesture listener array.
     */
    public List<GestureListener> listeners = null;

    /**
     * The active gesture listener.
     */
    public GestureListener activeListener = null;

    /**
     * The sorter which helps {@link GestureRecognizer#listeners listeners} sorts
     * the gesture listeners by their depth.
     */
    public GestureListenerSorter<GestureListener> listenerSorter = null;

    /**
     * The event's x position offset.
     */
    public float eventOffsetX = 0.0f;

    /**
     * The event's y position offset.
     */
    public float eventOffsetY = 0.0f;

    /**
     * The event's scale ratio.
     */
    public float eventScale = 1.0f;

    /**
     * The point count of current gesture.
     */
    public int pointerCount = 0;

    /**
     * Construct a gesture recognizer.
     * @param context The context
     */
    public GestureRecognizer(Context context) {
        super();

        // This recognizer is the listener of all four detectors, so their callbacks come back here
        // and are forwarded to the registered listeners.
        this.listeners = new LinkedList<>();
        this.upDetector = new UpDetector(context, this);
        this.hoverDetector = new HoverDetector(context, this);
        this.gestureDetector = new GestureDetector(context, this);
        this.scaleRotateDetector = new ScaleRotateDetector(context, this);
        this.listenerSorter = new GestureListenerSorter<>();

        // GestureDetector takes the double-tap listener separately; without this call onDoubleTap,
        // onDoubleTapEvent and onSingleTapConfirmed never arrive here.
        this.gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Construct a gesture recognizer.
     * @param context The context
     * @param listener The complex gesture listener
     */
    public GestureRecognizer(Context context, OnComplexGestureListener listener) {
        super();

        // Here the detectors report straight to the given listener, so events bypass this
        // instance's listeners list and activeListener.
        this.listeners = new LinkedList<>();
        this.upDetector = new UpDetector(context, listener);
        this.hoverDetector = new HoverDetector(context, listener);
        this.gestureDetector = new GestureDetector(context, listener);
        this.scaleRotateDetector = new ScaleRotateDetector(context, listener);

        this.gestureDetector.setOnDoubleTapListener(listener);
    }

    /**
     * @return the value of the event offset in x axis
     */
    public final float getEventOffsetX() {
        return this.eventOffsetX;
    }

    /**
     * @return the value of the event offset in y axis
     */
    public final float getEventOffsetY() {
        return this.eventOffsetY;
    }

    /**
     * @return the value of the event scale ratio
     */
    public final float getEventScale() {
        return this.eventScale;
    }

    /**
     * @return the pointer count
     */
    public final int getPointerCount() {
        return this.pointerCount;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Most callbacks go only to the listener that claimed the current onDown; with none, they
        // return false.
        if (this.activeListener != null) {
            return this.activeListener.onDoubleTap(event);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        if (this.activeListener != null) {
            return this.activeListener.onDoubleTapEvent(event);
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Each down starts a new gesture. The owner is cleared, then listeners are asked in sorted
        // order, deepest first. The first to return true owns every later callback until the next
        // down, and the listeners after it are not asked.
        this.activeListener = null;
        for (GestureListener listener : this.listeners) {
            if (listener.onDown(event)) {
                this.activeListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        if (this.activeListener != null) {
            return this.activeListener.onFling(event1, event2, velocityX, velocityY);
        }
        return false;
    }

    @Override
    public boolean onHover(float x, float y) {
        // Hover is not limited to the active listener: every registered listener hears it, and
        // their results are ignored.
        for (GestureListener listener : this.listeners) {
            listener.onHover(x, y);
        }
        return true;
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        for (GestureListener listener : this.listeners) {
            listener.onHoverLeave(x, y);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.activeListener != null) {
            this.activeListener.onLongPress(event);
        }
    }

    @Override
    public boolean onScaleRotate(float focusX, float focusY,
            float spanX, float spanY, float scale, float rotate, ScaleRotateDetector detector) {
        if (this.activeListener != null) {
            return this.activeListener.onScaleRotate(focusX, focusY, spanX, spanY, scale, rotate, detector);
        }
        return false;
    }

    @Override
    public boolean onScaleRotateBegin(float focusX, float focusY,
            float spanX, float spanY, float scale, float rotate, ScaleRotateDetector detector) {
        if (this.activeListener != null) {
            return this.activeListener.onScaleRotateBegin(focusX, focusY, spanX, spanY, scale, rotate, detector);
        }
        return false;
    }

    @Override
    public boolean onScaleRotateEnd(float focusX, float focusY,
            float spanX, float spanY, float scale, float rotate, ScaleRotateDetector detector) {
        if (this.activeListener != null) {
            return this.activeListener.onScaleRotateEnd(focusX, focusY, spanX, spanY, scale, rotate, detector);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (this.activeListener != null) {
            return this.activeListener.onScroll(event1, event2, distanceX, distanceY);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        if (this.activeListener != null) {
            this.activeListener.onShowPress(event);
        }
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (this.activeListener != null) {
            return this.activeListener.onSingleTapConfirmed(event);
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (this.activeListener != null) {
            return this.activeListener.onSingleTapUp(event);
        }
        return false;
    }

    /**
     * Analyze the motion event.
     * @param event The motion event
     * @return true if successful, others false.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before dispatch so listeners can read getPointerCount() from inside the callbacks
        // below.
        this.pointerCount = event.getPointerCount();
        boolean result = false;
        // |= is used instead of || so every detector sees every event. GestureDetector goes first,
        // so on ACTION_DOWN onDown picks activeListener before the scale, hover and up callbacks
        // for the same event run.
        result |= this.gestureDetector.onTouchEvent(event);
        result |= this.scaleRotateDetector.onTouchEvent(event);
        result |= this.hoverDetector.onTouchEvent(event);
        result |= this.upDetector.onTouchEvent(event);
        // hoverDetector always returns true, so this always returns true. A View that returns it
        // from onTouchEvent keeps receiving the rest of the gesture.
        return result;
    }

    /**
     * Notified when the touch screen is up.
     * @param event The MotionEvent
     * @return true if intercepted, others false.
     */
    @Override
    public boolean onUp(MotionEvent event) {
        if (this.activeListener != null) {
            return this.activeListener.onUp(event);
        }
        return false;
    }

    /**
     * Register the gesture listener.
     * @param listener The gesture listener.
     */
    public void registerGestureListener(GestureListener listener) {
        // A duplicate registration is ignored, but the list is re-sorted every time so changed
        // depths take effect. Collections.sort is stable, so equal depths keep registration order.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        Collections.sort(this.listeners, this.listenerSorter);
    }

    /**
     * Set the center point as the rotation pivot point.
     * @param useCenterPoint true to use the center point as the rotation pivot, false otherwise
     */
    public void setCenterPointAsRotatePivot(boolean useCenterPoint) {
        this.scaleRotateDetector.setCenterPointAsRotatePivot(useCenterPoint);
    }

    /**
     * Set the center point as the scaling pivot point.
     * @param useCenterPoint true to use the center point as the scaling pivot, false otherwise
     */
    public void setCenterPointAsScalePivot(boolean useCenterPoint) {
        this.scaleRotateDetector.setCenterPointAsScalePivot(useCenterPoint);
    }

    /**
     * Set the event's x position and y position offset.
     * @param x The new event's x position offset value
     * @param y The new event's y position offset value
     */
    public final void setEventOffset(float x, float y) {
        // Only stored; nothing in this class applies the offset or scale to events.
        this.eventOffsetX = x;
        this.eventOffsetY = y;
    }

    /**
     * Set the event's scale ratio.
     * @param scale The new event's scale ratio value
     */
    public final void setEventScale(float scale) {
        this.eventScale = scale;
    }

    /**
     * Sets the condition for triggering long press. If long press is disabled,
     * {@link OnGestureListener#onLongPress} will not be called.
     * @param enabled true enable long press, false disable long press
     */
    public void setLongPressEnabled(boolean enabled) {
        this.gestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * Set the smooth process of rotation.
     * @param enabled true turn on the smooth, false turn down the smooth.
     */
    public void setRotateSmoothEnabled(boolean enabled) {
        this.scaleRotateDetector.setRotateSmoothEnabled(enabled);
    }

    /**
     * Set the smooth process of scale.
     * @param enabled true turn on the smooth, false turn down the smooth.
     */
    public void setScaleSmoothEnabled(boolean enabled) {
        this.scaleRotateDetector.setScaleSmoothEnabled(enabled);
    }

    /**
     * Unregister the gesture listener.
     * @param listener The gesture listener
     */
    public void unregisterGestureLister(GestureListener listener) {
        // The list stays sorted after a removal. activeListener is not cleared, so a listener
        // removed mid-gesture still gets callbacks until the next down.
        this.listeners.remove(listener);
    }

    /**
     * The gesture statistics.
     */
    public static class GestureStatistics {

        /**
         * The statistics.
         */
        public Statistics statistics = null;

        /**
         * The handler provided by the listener, if it is {@code null}, current thread
         * is used.
         */
        public Handler handler = null;

        /**
         * The statistics listener.
         */
        public OnGestureStatisticsListener listener = null;

        /**
         * Process the down event.
         */
        public void onDown() {
            // Statistics is created lazily and reset on every down. onRotate, onScale and onScroll
            // dereference it, so they must only run after onDown.
            if (this.statistics == null) {
                this.statistics = new Statistics();
            }
            this.statistics.reset();
        }

        /**
         * Process the relative rotating event.
         * @param deltaRotate The rotation difference value
         */
        public void onRotate(float deltaRotate) {
            this.statistics.mRotate += deltaRotate;
        }

        /**
         * Process the absolute rotating event.
         * @param rotate The rotation value
         */
        public void onRotateAbsolute(float rotate) {
            // Relative and absolute updates write the same field, so an absolute call discards the
            // deltas added before it.
            this.statistics.mRotate = rotate;
        }

        /**
         * Process the relative scaling event.
         * @param deltaScale The scale difference value
         */
        public void onScale(float deltaScale) {
            this.statistics.mScale += deltaScale;
        }

        /**
         * Process the absolute scaling event.
         * @param scale The scale value
         */
        public void onScaleAbsolute(float scale) {
            this.statistics.mScale = scale;
        }

        /**
         * Process the scrolling event.
         * @param deltaX The scroll difference value in x axis
         * @param deltaY The scroll difference value in y axis
         */
        public void onScroll(float deltaX, float deltaY) {
            this.statistics.mTranslate.x += deltaX;
            this.statistics.mTranslate.y += deltaY;
        }

        /**
         * Process the up event.
         */
        public void onUp() {
            if (this.listener == null) {
                return;
            }

            // Without a handler the listener runs synchronously and the same object is kept, to be
            // reset by the next onDown.
            if (this.handler == null) {
                this.listener.onStatistics(this.statistics);
            } else {
                // The Runnable captures the current statistics at post time. Nulling the field
                // afterwards makes the next onDown allocate a new object, so the posted one is
                // never reset before run().
                this.handler.post(new Runnable() {

                    /**
                     * The statistics.
                     */
                    public Statistics statistics = GestureStatistics.this.statistics;

                    @Override
                    public void run() {
                        // The listener may be cleared between post and run, so it is checked again
                        // here.
                        if (GestureStatistics.this.listener == null) {
                            return;
                        }
                        GestureStatistics.this.listener.onStatistics(this.statistics);
                    }
                });
                this.statistics = null;
            }
        }

        /**
         * Set the statistics listener.
         * @param listener The statistics listener with current handler, if there is one
         */
        public void setOnGestureStatisticsListener(OnGestureStatisticsListener listener) {
            this.listener = listener;
        }

        /**
         * Set the statistics listener.
         * @param listener The statistics listener
         * @param handler The handler to post the statistics on, if it is {@code null} the
         *                statistics are delivered on the current thread
         */
        public void setOnGestureStatisticsListener(OnGestureStatisticsListener listener, Handler handler) {
            this.handler = handler;
            this.listener = listener;
        }

        /**
         * The statistics listener.
         */
        public interface OnGestureStatisticsListener {

            /**
             * Notified when statistics OK.
             * @param statistics The gesture statistics
             */
            void onStatistics(Statistics statistics);
        }

        /**
         * The gesture statistics.
         */
        public static class Statistics {

            /**
             * The translation statistics.
             */
            public PointF mTranslate = new PointF();

            /**
             * The scale ratio.
             */
            public float mScale = 1.0f;

            /**
             * The rotation angle.
             */
            public float mRotate = 0.0f;

            /**
             * Clone a new statistics.
             * @param other The other statistics
             * @return the new statistics
             */
            public static Statistics obtain(Statistics other) {
                // mTranslate.set copies the coordinates, so the copy shares no PointF with other.
                Statistics statistics = new Statistics();
                statistics.mTranslate.set(other.mTranslate);
                statistics.mScale = other.mScale;
                statistics.mRotate = other.mRotate;
                return statistics;
            }

            /**
             * Test whether there is any rotations.
             * @return true if there is any rotate, otherwise false
             */
            public final boolean hasRotate() {
                return this.mRotate != 0.0f;
            }

            /**
             * Test whether there is any scaling.
             * @return true if there is any change, otherwise false
             */
            public final boolean hasScale() {
                return this.mScale != 1.0f;
            }

            /**
             * Test whether there is any translations.
             * @return true if there is any translation, otherwise false
             */
            public final boolean hasTranslate() {
                return (this.mTranslate.x != 0.0f) || (this.mTranslate.y != 0.0f);
            }

            /**
             * Test whether there is any zooming in.
             * @return true if there is any zooming in, otherwise false
             */
            public final boolean hasZoomIn() {
                // Zoom is judged by magnitude: -1.5 counts as zoom in, -0.5 as zoom out, and
                // exactly 1 or -1 as neither.
                return (this.mScale > 1.0f) || (this.mScale < -1.0f);
            }

            /**
             * Test whether there is any zooming out.
             * @return true if there is any zooming out, otherwise false
             */
            public final boolean hasZoomOut() {
                return (this.mScale < 1.0f) && (this.mScale > -1.0f);
            }

            /**
             * Reset the statistics.
             */
            public void reset() {
                // These are identity values, for which hasTranslate, hasScale and hasRotate all
                // return false.
                this.mTranslate.set(0.0f, 0.0f);
                this.mScale = 1.0f;
                this.mRotate = 0.0f;
            }
        }
    }

}
