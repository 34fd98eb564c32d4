/*
 * A menu cell view that paints a bitmap thumbnail whose alpha comes from an AlphaSmoother, or, if
 * there is no thumbnail, a background drawable. It overlays a border drawable while selected or
 * forced. onMeasure sizes it from the custom width and height or from the custom background's
 * intrinsic size. Most setters call invalidate so onDraw picks up changes, but setSize and
 * setForceDrawOutBorder only store values.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.gallery.standard_lib.ui.view.anim.AlphaSmoother;

import java.util.Optional;

public class MenuListItem extends View {

    /**
     * Measured width while customBackground is set; WRAP_CONTENT means the background's intrinsic
     * width is used instead.
     */
    public int customWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public int customHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Drawable customBackground = null;

    public Drawable outBorderDrawable = null;

    public BitmapDrawable menuItemThumb = null;

    public boolean selected = false;

    public int position = -1;

    /**
     * When true, the border covers the whole view from its origin instead of the padded area.
     */
    public boolean ignorePadding = false;

    public AlphaSmoother alphaSmoother = null;

    public boolean forceOutBorder = false;

    public MenuListItem(Context context) {
        this(context, null);
    }

    public MenuListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        alphaSmoother = new AlphaSmoother(0.2f, 0.001f);
    }

    public void setMenuItemThumb(BitmapDrawable menuItemThumb) {
        // Only the first thumbnail resets the smoother: it is targeted to 0, forced to finish,
        // then retargeted to 255. Replacing an existing thumbnail leaves the smoother as it is.
        if (this.menuItemThumb == null) {
            this.menuItemThumb = menuItemThumb;
            alphaSmoother.setDestinationAlpha(0);
            alphaSmoother.forceFinish();
            alphaSmoother.setDestinationAlpha(255);
        } else {
            this.menuItemThumb = menuItemThumb;
        }
        invalidate();
    }

    public void setupCustomStyle(Drawable outBorder, Drawable background) {
        this.customBackground = background;
        this.outBorderDrawable = outBorder;
        // Layout is requested because the background's intrinsic size feeds onMeasure.
        requestLayout();
    }

    public final void drawDrawable(Canvas canvas, Drawable drawable, boolean ignorePadding) {
        // The padding offset is scoped between save and restoreToCount so it does not leak into
        // later draws; callers set bounds from the origin.
        final int save = canvas.save();
        canvas.translate(ignorePadding ? 0 : getPaddingStart(), ignorePadding ? 0 : getPaddingTop());
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int desiredWidth = 0;
        int desiredHeight = 0;

        int width = 0;
        int height = 0;

        // Without a custom background the desired size stays 0, so AT_MOST and UNSPECIFIED specs
        // measure to 0 even with a thumbnail. Example: intrinsic 120x80, customWidth WRAP_CONTENT
        // and AT_MOST 100 give width min(120, 100) = 100.
        if (customBackground != null) {
            desiredWidth = customWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? customBackground.getIntrinsicWidth() : customWidth;
            desiredHeight = customHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? customBackground.getIntrinsicHeight() : customHeight;
        }

        switch (wMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(desiredWidth, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = desiredWidth;
                break;
            default:
                break;
        }

        switch (hMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(desiredHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = desiredHeight;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // Content size excludes padding: a 100x100 view with 8px padding all round draws 84x84
        // content, shifted to (8,8) by drawDrawable.
        final int drawWidth = viewWidth - getPaddingStart() - getPaddingEnd();
        final int drawHeight = viewHeight - getPaddingTop() - getPaddingBottom();

        final Drawable toDraw;
        if (menuItemThumb != null) {
            toDraw = menuItemThumb;
            // While smooth() returns true another redraw is requested, so the alpha keeps updating
            // frame by frame.
            if (alphaSmoother.smooth()) {
                invalidate();
            }
            toDraw.setAlpha(alphaSmoother.getCurrentAlphaInt());
            toDraw.setBounds(0, 0, drawWidth, drawHeight);
            toDraw.setState(ENABLED_STATE_SET);
            drawDrawable(canvas, toDraw, false);
        } else {
            // The view's own background is preferred over customBackground; nothing is drawn if
            // both are null.
            toDraw = Optional.ofNullable(getBackground()).orElse(customBackground);
            if (toDraw != null) {
                toDraw.setBounds(0, 0, drawWidth, drawHeight);
                drawDrawable(canvas, toDraw, false);
            }
        }
        if ((selected || forceOutBorder) && outBorderDrawable != null) {
            // With ignorePadding the border gets the full 100x100 at (0,0) instead of 84x84 at
            // (8,8).
            final int innerWidth = ignorePadding ? viewWidth : drawWidth;
            final int innerHeight = ignorePadding ? viewHeight : drawHeight;
            outBorderDrawable.setBounds(0, 0, innerWidth, innerHeight);
            outBorderDrawable.setState(ENABLED_STATE_SET);
            drawDrawable(canvas, outBorderDrawable, ignorePadding);
        }
    }

    /**
     * allow the selection overlay to be drawn ignoring the start/top padding
     *
     * @param ignorePadding should ignore padding
     */
    public void allowSelectionOverlayIgnorePadding(boolean ignorePadding) {
        this.ignorePadding = ignorePadding;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection lives in this field, not in View's own state; onDraw reads it to decide on the
        // border.
        this.selected = selected;
        invalidate();
    }

    public void setOutBorderAlpha(int alpha) {
        // The 0-255 alpha is set on the border drawable itself, so it persists across draws;
        // without a border nothing happens.
        if (outBorderDrawable != null) {
            outBorderDrawable.setAlpha(alpha);
            invalidate();
        }
    }

    public void setForceDrawOutBorder(boolean forceOutBorder) {
        // Stores the flag only; the border changes on the next draw triggered elsewhere.
        this.forceOutBorder = forceOutBorder;
    }

    public void setSize(int width, int height) {
        // No layout is requested; the new size applies on the next measure pass and only while
        // customBackground is set.
        customWidth = width;
        customHeight = height;
    }
}
