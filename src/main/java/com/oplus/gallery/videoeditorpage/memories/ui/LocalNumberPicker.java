package com.oplus.gallery.videoeditorpage.memories.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker wheel that draws a unit after the selected value and tells when the wheel has come
 * to rest after a touch.
 */
public class LocalNumberPicker extends NumberPicker implements NumberPicker.OnScrollListener {
    // The platform wheel lays out this many rows.
    private static final int DEFAULT_ROW_NUMBER = 3;
    private static final float UNIT_TEXT_SCALE = 0.6f;

    /**
     * Told when the wheel stops after a touch, with the value it stopped on.
     */
    public interface OnTouchEndListener {
        void onTouchEnd(int position);
    }

    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchEndListener touchEndListener;
    private String unitText;
    private int rowNumber = DEFAULT_ROW_NUMBER;
    private int scrollState = SCROLL_STATE_IDLE;

    public LocalNumberPicker(Context context) {
        this(context, null);
    }

    public LocalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnTouchEndListener(OnTouchEndListener listener) {
        touchEndListener = listener;
    }

    /**
     * True while the wheel is neither touched nor flinging.
     */
    public boolean isTouchEnd() {
        return scrollState == SCROLL_STATE_IDLE;
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int state) {
        scrollState = state;
        if ((state == SCROLL_STATE_IDLE) && (touchEndListener != null)) {
            touchEndListener.onTouchEnd(getValue());
        }
    }

    public void setUnitText(String text) {
        unitText = text;
        invalidate();
    }

    /**
     * The wheel's height is scaled from its three platform rows to the given number of rows.
     */
    public void setPickerRowNumber(int number) {
        rowNumber = Math.max(1, number);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rowNumber != DEFAULT_ROW_NUMBER) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() * rowNumber / DEFAULT_ROW_NUMBER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((unitText == null) || unitText.isEmpty()) {
            return;
        }
        // The unit sits just right of the selected value, on the middle row.
        String[] displayedValues = getDisplayedValues();
        int index = getValue() - getMinValue();
        String valueText = ((displayedValues != null) && (index < displayedValues.length))
                ? displayedValues[index] : String.valueOf(getValue());
        unitPaint.setColor(getTextColor());
        unitPaint.setTextSize(getTextSize());
        float x = (getWidth() + unitPaint.measureText(valueText)) / 2f;
        unitPaint.setTextSize(getTextSize() * UNIT_TEXT_SCALE);
        float y = getHeight() / 2f - (unitPaint.descent() + unitPaint.ascent()) / 2f;
        canvas.drawText(unitText, x, y, unitPaint);
    }
}
