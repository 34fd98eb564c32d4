package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.oplus.gallery.videoeditorpage.R;

/**
 * Draws a crop selection: the area outside selectRect is covered with the mask colour, a 4-pixel
 * white border is drawn on its edges, and four thin lines divide it into a 3x3 grid. The rectangle
 * is set at once, or animated over 200 ms by moving each edge from a snapshot toward the target.
 * Touch events are never consumed, so the selection only changes through these setters.
 */
public class GalleryVideoEditCutView extends View {
    public static final int SELECT_BORDER_COLOR = Color.argb(255, 255, 255, 255);
    public static final int CENTER_LINE_COLOR = Color.argb(128, 255, 255, 255);
    public static final int HANDLE_COLOR = Color.argb(255, 255, 255, 255);
    /**
     * Read on every draw. The animation writes into this object in place, while
     * setSelectRect(Rect) replaces it with the caller's object.
     */
    public Rect selectRect;
    /**
     * A copy taken at animation start, so the interpolation base stays fixed while selectRect
     * moves.
     */
    public Rect animStartRect;
    public int centerLineWidth;
    /**
     * Target edge minus start edge, kept for each side and scaled by the animation's progress.
     */
    public int deltaLeft;
    public int deltaRight;
    public int deltaTop;
    public int deltaBottom;

    public Paint maskPaint;
    public Paint selectBorderPaint;
    public Paint centerLinePaint;

    public GalleryVideoEditCutView(Context context) {
        super(context);
        centerLineWidth = 0;
        selectRect = new Rect(0, 0, 0, 0);
        initPaints();
    }

    public GalleryVideoEditCutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        centerLineWidth = 0;
        selectRect = new Rect(0, 0, 0, 0);
        initPaints();
    }

    private void initPaints() {
        Resources res = getResources();
        // The grid line thickness comes from a dimension resource, and the mask colour from a
        // colour resource.
        centerLineWidth = res.getDimensionPixelSize(R.dimen.editor_cut_view_center_line_width);
        maskPaint = new Paint();
        int color = getContext().getColor(com.oplus.gallery.basebiz.R.color.videoeditor_video_editor_background_color_edit);
        maskPaint.setColor(color);

        selectBorderPaint = new Paint();
        selectBorderPaint.setColor(SELECT_BORDER_COLOR);

        Paint handlePaint = new Paint();
        handlePaint.setColor(HANDLE_COLOR);

        centerLinePaint = new Paint();
        centerLinePaint.setColor(CENTER_LINE_COLOR);
    }

    public Rect getSelectRect() {
        return selectRect;
    }

    public void setSelectRect(int left, int top, int right, int bottom) {
        selectRect.left = left;
        selectRect.top = top;
        selectRect.right = right;
        selectRect.bottom = bottom;
        invalidate();
    }

    public void setSelectRect(Rect rect) {
        selectRect = rect;
        invalidate();
    }

    /**
     * Example: a start left of 0 and a target of 100 give 0 + (int)(100 * 0.5) = 50 at half time
     * and exactly 100 at the end. Calling this again mid-animation starts from the current
     * interpolated rectangle.
     */
    public void startAnimationSetRect(Rect rect) {
        animStartRect = new Rect(selectRect);
        deltaLeft = rect.left - animStartRect.left;
        deltaRight = rect.right - animStartRect.right;
        deltaTop = rect.top - animStartRect.top;
        deltaBottom = rect.bottom - animStartRect.bottom;

        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                selectRect.left = animStartRect.left + (int) (deltaLeft * interpolatedTime);
                selectRect.right = animStartRect.right + (int) (deltaRight * interpolatedTime);
                selectRect.top = animStartRect.top + (int) (deltaTop * interpolatedTime);
                selectRect.bottom = animStartRect.bottom + (int) (deltaBottom * interpolatedTime);
                invalidate();
            }
        };
        animation.setDuration(200);
        startAnimation(animation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        //draw mask
        canvas.drawRect(0, 0, width, selectRect.top, maskPaint);
        // The four bands cover the full width above and below the selection and the full height
        // left and right of it, so they overlap at the corners.
        canvas.drawRect(0, 0, selectRect.left, height, maskPaint);
        canvas.drawRect(0, selectRect.bottom, width, height, maskPaint);
        canvas.drawRect(selectRect.right, 0, width, height, maskPaint);

        //draw border
        canvas.drawRect(selectRect.left, selectRect.top, selectRect.right, selectRect.top + 4, selectBorderPaint);
        // The side strips run from top + 4 to bottom - 4 so they do not overlap the top and bottom
        // strips.
        canvas.drawRect(selectRect.left, selectRect.top + 4, selectRect.left + 4, selectRect.bottom - 4, selectBorderPaint);
        canvas.drawRect(selectRect.right - 4, selectRect.top + 4, selectRect.right, selectRect.bottom - 4, selectBorderPaint);
        canvas.drawRect(selectRect.left, selectRect.bottom - 4, selectRect.right, selectRect.bottom, selectBorderPaint);
        //draw center line
        int partWidth = selectRect.width() / 3;
        int partHeight = selectRect.height() / 3;
        // Thirds use integer division. For example, a width of 600 puts lines at left + 200 and
        // left + 400, each centerLineWidth wide and inset 4 pixels from the border.
        canvas.drawRect(selectRect.left + partWidth, selectRect.top + 4, selectRect.left + partWidth + centerLineWidth, selectRect.bottom - 4, centerLinePaint);
        canvas.drawRect(selectRect.left + 2 * partWidth, selectRect.top + 4, selectRect.left + 2 * partWidth + centerLineWidth, selectRect.bottom - 4, centerLinePaint);
        canvas.drawRect(selectRect.left + 4, selectRect.top + partHeight, selectRect.right - 4, selectRect.top + partHeight + centerLineWidth, centerLinePaint);
        canvas.drawRect(selectRect.left + 4, selectRect.top + 2 * partHeight, selectRect.right - 4, selectRect.top + 2 * partHeight + centerLineWidth, centerLinePaint);
    }

    /**
     * Returning false lets touches pass through to the views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
