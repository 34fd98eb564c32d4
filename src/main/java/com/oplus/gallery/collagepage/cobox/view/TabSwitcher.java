/*
 * Draws a segmented tab bar. The padded width is split into itemCount equal slots, each label is
 * centred in its slot, and a one-slot-wide thumb drawable is drawn around the x that the
 * PointSmoother holds. A touch snaps to the nearest slot centre, sets selection, retargets the
 * smoother and notifies the listener. Each onDraw steps the smoother and invalidates until it
 * settles. onMeasure sizes the thumb and, like setSelection, raises needsLayout, which makes the
 * next draw move the thumb target to the selected slot.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.standard_lib.ui.view.anim.PointSmoother;

/**
 * A row of equal-width tabs, one per item, with a thumb that PointSmoother slides to the selected tab.
 * While moving, the thumb carries a label that fades.
 */
public class TabSwitcher extends View {
    public interface OnTabChangedListener {
        void onTabChanged(int selection);
    }

    /**
     * Its bounds are set in onMeasure to one slot's width and the full height at the origin.
     * onDraw translates the canvas to place it.
     */
    public GradientDrawable thumbDrawable = new GradientDrawable();

    /**
     * Its x value is the thumb's horizontal centre. Its y is only written, by onTouchEvent.
     */
    public PointSmoother smoother = null;

    /**
     * Divisor for slot widths. It is replaced by the length of whatever item array is loaded.
     */
    public int itemCount = 1;

    /**
     * Index of the selected tab. It indexes both tabPositions and the corner choice in onDraw.
     */
    public int selection = 0;

    public CharSequence[] items = null;

    public TextPaint textPaint = null;

    public int textColor = Color.BLACK;

    public int hintTextColor = Color.WHITE;

    public GradientDrawable backgroundDrawable = new GradientDrawable();

    public float cornerRadius = 0f;

    /**
     * Eight radii in GradientDrawable's x/y pair order: top-left, top-right, bottom-right,
     * bottom-left. The same array is rewritten on each draw.
     */
    public float[] cornerRadii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    public OnTabChangedListener listener = null;

    /**
     * Raised by onMeasure and setSelection, and consumed by the next onDraw.
     */
    public boolean needsLayout = true;

    public TabSwitcher(final Context context) {
        this(context, null);
    }

    public TabSwitcher(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSwitcher(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        // Start and end padding serve as defaults here and can be overridden by the
        // collage_paddingLeft and collage_paddingRight attributes. Top and bottom padding are kept
        // as they are.
        int paddingLeft = getPaddingStart();
        int paddingRight = getPaddingEnd();

        final Resources res = getResources();
        // The resource array is the default. A collage_items attribute replaces it and itemCount.
        items = res.getTextArray(R.array.collage_tab_switcher_items);
        itemCount = items.length;

        smoother = new PointSmoother(0.2f, 0.001f);
        smoother.setBypassed(true);

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CollageTabSwitcher, defStyle, 0);

        final int indexCount = array.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            final int index = array.getIndex(i);
            if (index == R.styleable.CollageTabSwitcher_collage_backgroundColor) {
                final int color = array.getColor(index, Color.BLACK);
                backgroundDrawable.setColor(color);
            } else if (index == R.styleable.CollageTabSwitcher_collage_thumbColor) {
                final int color = array.getColor(index, Color.YELLOW);
                thumbDrawable.setColor(color);
                thumbDrawable.setState(View.ENABLED_STATE_SET);
            } else if (index == R.styleable.CollageTabSwitcher_collage_tabCornerRadius) {
                // Read with getFloat, not as a dimension, so the value is used as is, without unit
                // conversion.
                cornerRadius = array.getFloat(index, 0f);
                backgroundDrawable.setCornerRadius(cornerRadius);
            } else if (index == R.styleable.CollageTabSwitcher_collage_items) {
                items = array.getTextArray(index);
                itemCount = items.length;
            } else if (index == R.styleable.CollageTabSwitcher_collage_textSize) {
                final float textSize = array.getDimension(index, textPaint.getTextSize());
                textPaint.setTextSize(textSize);
            } else if (index == R.styleable.CollageTabSwitcher_collage_itemTextColor) {
                textColor = array.getColor(index, textColor);
            } else if (index == R.styleable.CollageTabSwitcher_collage_itemHintTextColor) {
                hintTextColor = array.getColor(index, hintTextColor);
            } else if (index == R.styleable.CollageTabSwitcher_collage_paddingLeft) {
                paddingLeft = array.getDimensionPixelOffset(index, paddingLeft);
            } else if (index == R.styleable.CollageTabSwitcher_collage_paddingRight) {
                paddingRight = array.getDimensionPixelOffset(index, paddingRight);
            }
        }
        array.recycle();

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The background drawable's intrinsic size is what onMeasure uses for AT_MOST and
        // UNSPECIFIED.
        setBackground(backgroundDrawable);
    }

    /**
     * For example, width 400 with 20 padding on each side and 3 items gives (400 - 40) / 3 = 120.
     */
    private final float getUnitWidth() {
        final int width = getWidth() - getPaddingStart() - getPaddingEnd();
        final float unitWidth = width / (float) itemCount;
        return unitWidth;
    }

    /**
     * Each position is a slot centre shifted by the start padding. For width 400, padding 20 and 3
     * items this gives 80, 200 and 320.
     */
    public final float[] getTabPositions() {
        final int width = getWidth() - getPaddingStart() - getPaddingEnd();
        final float count = itemCount;
        final float unitWidth = width / count;
        final float[] positions = new float[itemCount];
        for (int i = 0; i < count; ++i) {
            positions[i] = unitWidth * (i + 0.5f) + getPaddingStart();
        }

        return positions;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw items
        final int height = getHeight();
        final float[] tabPositions = getTabPositions();
        final float count = tabPositions.length;
        final float y = TextUtils.getTextVerticalCenterBaseline(height, textPaint);

        // The flag is consumed once. The target x jumps to the selected tab's centre and the
        // target y is left alone.
        final boolean needsLayout = this.needsLayout;
        if (needsLayout) {
            this.needsLayout = false;
            smoother.setDestinationValue(tabPositions[selection], smoother.getDestinationValueY());
        }

        canvas.save();
        if (items != null) {
            textPaint.setAlpha(255);
            textPaint.setColor(textColor);
            // The base labels are drawn opaque in textColor at their slot centres, truncated to
            // whole pixels.
            for (int i = 0; i < count; ++i) {
                final CharSequence item = items[i];
                final int length = item.length();
                final int x = (int) tabPositions[i];
                canvas.drawText(item,
                        0, length, x, (int) y, textPaint);
            }
        }

        // draw thumb
        final Rect bounds = thumbDrawable.getBounds();
        final int thumbWidth = bounds.width();
        final int thumbHeight = bounds.height();
        // smooth() returning true means the thumb is still moving, so another frame is requested.
        // The thumb is placed at the value after this step.
        if (smoother.smooth()) {
            invalidate();
        }
        // The thumb's left edge sits half its width before the smoothed centre, and it is centred
        // vertically.
        final float left = smoother.getCurrentValueX() - thumbWidth / 2f;
        final float top = (height - thumbHeight) / 2f;
        // Corners follow the selection, not the thumb's current position. The first tab rounds its
        // left corners, the last tab rounds its right corners, and middle tabs are square. With a
        // single item the first branch wins. When cornerRadius is 0 the array keeps its zeros.
        if (cornerRadius != 0) {
            if (selection == 0) {
                cornerRadii[0] = cornerRadius;
                cornerRadii[1] = cornerRadius;
                cornerRadii[2] = 0f;
                cornerRadii[3] = 0f;
                cornerRadii[4] = 0f;
                cornerRadii[5] = 0f;
                cornerRadii[6] = cornerRadius;
                cornerRadii[7] = cornerRadius;
            } else if (selection == itemCount - 1) {
                cornerRadii[0] = 0f;
                cornerRadii[1] = 0f;
                cornerRadii[2] = cornerRadius;
                cornerRadii[3] = cornerRadius;
                cornerRadii[4] = cornerRadius;
                cornerRadii[5] = cornerRadius;
                cornerRadii[6] = 0f;
                cornerRadii[7] = 0f;
            } else {
                cornerRadii[0] = 0f;
                cornerRadii[1] = 0f;
                cornerRadii[2] = 0f;
                cornerRadii[3] = 0f;
                cornerRadii[4] = 0f;
                cornerRadii[5] = 0f;
                cornerRadii[6] = 0f;
                cornerRadii[7] = 0f;
            }
        }
        thumbDrawable.setCornerRadii(cornerRadii);

        canvas.save();
        canvas.translate(left, top);
        thumbDrawable.draw(canvas);
        canvas.restore();

        // draw motion item
        if (items != null) {
            // The label shown on the thumb belongs to the slot whose range holds the thumb centre,
            // found by counting the midpoints between neighbouring centres that have been passed.
            // With centres 80, 200 and 320, a centre at 150 passes the midpoint 140 but not 260,
            // so idx is 1.
            final float motionPositionX = smoother.getCurrentValueX();
            int idx = 0;
            for (int i = 0, lastIndex = tabPositions.length - 1; i < lastIndex; ++i) {
                if (motionPositionX < (tabPositions[i + 1] + tabPositions[i]) * 0.5f) {
                    break;
                }
                ++idx;
            }
            final CharSequence item = items[idx];
            final int length = item.length();
            // alpha is the distance from that slot's centre divided by half a slot, running from 0
            // at the centre to 1 at the edge. For example, 150 against a centre of 200 with a 120
            // slot gives 50 / 60 ≈ 0.83.
            final float alpha = Math.abs(motionPositionX - tabPositions[idx]) / (getUnitWidth() * 0.5f);
            final int color = hintTextColor;
            // The hint colour's alpha byte is replaced by (1 - alpha) * 255. In the example above
            // that is about 42, so the label fades out as the thumb nears a slot edge.
            final int textColor = color & 0xffffff
                    | (int) (Math.abs(1f - alpha) * 0xff) << 24;
            textPaint.setColor(textColor);
            canvas.save();
            canvas.drawText(item,
                    0, length, motionPositionX, y, textPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        // if background is enable, resize view's bounds depending on view's background image's size
        final Drawable background = getBackground();
        if (background != null) {
            width = background.getIntrinsicWidth();
            height = background.getIntrinsicHeight();
        }

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                if (width < widthSize) {
                    widthSize = width;
                }
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = width;
                break;
            default:
                widthSize = 0;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                if (height < heightSize) {
                    heightSize = height;
                }
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                heightSize = height;
                break;
            default:
                heightSize = 0;
                break;
        }

        // per doc, this must be called from onMeasure()
        setMeasuredDimension(widthSize, heightSize);

        // set bounds for thumb's drawable
        thumbDrawable.setBounds(0, 0, (int) (widthSize / (float) itemCount), heightSize);

        // start position of moving
        needsLayout = true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // x is clamped so that a thumb centred on it stays inside the view. For example, with a
        // 400-wide view and a 133-wide thumb it is held between 66.5 and 333.5.
        final Rect bounds = thumbDrawable.getBounds();
        final float w = getWidth();
        final float tw = bounds.width();
        float x = event.getX();
        if (x < tw / 2f) {
            x = tw / 2f;
        } else if (x > w - tw / 2f) {
            x = w - tw / 2f;
        }

        final int action = event.getAction();
        // Only ACTION_DOWN changes the selection. Moves and ups are ignored, but true is returned
        // so the rest of the gesture still arrives here.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The clamped x is written as the target and read straight back for the
                // nearest-centre search.
                smoother.setDestinationValue(x, smoother.getDestinationValueY());

                final float[] tabPositions = getTabPositions();
                final float motionPositionX = smoother.getDestinationValueX();
                int idx = 0;
                float distance = Float.MAX_VALUE;
                for (int i = 0, count = tabPositions.length; i < count; ++i) {
                    final float d = Math.abs(motionPositionX - tabPositions[i]);
                    // The strict comparison keeps the lower index on a tie. For example, x 150
                    // against 80, 200 and 320 gives distances 70, 50 and 170, so idx is 1.
                    if (d < distance) {
                        distance = d;
                        idx = i;
                    }
                }
                selection = idx;
                x = tabPositions[idx];
                // The target is replaced by the snapped centre, and y is centred vertically for
                // the thumb.
                smoother.setDestinationValue(x, (getHeight() - thumbDrawable.getBounds().height()) * 0.5f);
                invalidate();
                // The listener is told on every down, even when the same tab is tapped again.
                if (listener != null) {
                    listener.onTabChanged(selection);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);

        // The thumb drawable's state follows the view's enabled flag.
        if (enabled) {
            thumbDrawable.setState(View.ENABLED_STATE_SET);
        } else {
            thumbDrawable.setState(View.EMPTY_STATE_SET);
        }
    }

    public void setOnTabChangedListener(final OnTabChangedListener listener) {
        this.listener = listener;
    }

    public void setSelection(final int selection) {
        // Indexes of itemCount or more are ignored. The listener is not called from here.
        if (selection >= itemCount) {
            return;
        }

        this.selection = selection;
        // The thumb is retargeted at the next draw rather than now.
        needsLayout = true;
        invalidate();
    }
}
