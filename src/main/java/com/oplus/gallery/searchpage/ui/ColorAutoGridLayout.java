/*
 * Lays out children left to right in rows that wrap when the next child, with its margins and the
 * padding, would not fit, and limits the rows to mRowCount. onMeasure measures each visible child,
 * adds up row widths with horizontal spacing and row heights with vertical spacing, and takes the
 * widest row and summed heights unless a dimension is EXACTLY. onLayout walks the measured
 * children again with the same spacing fields, mirrors positions under RTL, and gives children
 * past the row limit empty bounds. GONE children take no space in either pass. Children use
 * MarginLayoutParams through the generateLayoutParams overrides.
 */
package com.oplus.gallery.searchpage.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.searchpage.R;

/**
 * ColorAutoGridLayout
 * 更该为自适应行列分布，允许设置最大行数
 */
public class ColorAutoGridLayout extends ViewGroup {
    /**
     * Pixel gap between neighbouring children in one row, read from horizontalSpace.
     */
    public int mHorizontalSpacing = 0;

    /**
     * Pixel gap between rows, read from verticalSpace.
     */
    public int mVerticalSpacing = 0;

    /**
     * Maximum number of rows. Defaults to 1 unless maxRowCount is set in XML.
     */
    public int mRowCount = 1;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ColorAutoGridLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性对象
     */
    public ColorAutoGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性对象
     * @param defStyleAttr Theme中的属性
     */
    public ColorAutoGridLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both spacings default to 0 when their attributes are absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorAutoGridLayout);
        // Keeps the field's initial value when maxRowCount is absent.
        mRowCount = a.getInteger(R.styleable.ColorAutoGridLayout_maxRowCount, mRowCount);
        mVerticalSpacing = a.getDimensionPixelSize(R.styleable.ColorAutoGridLayout_verticalSpace,
                0);
        mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.ColorAutoGridLayout_horizontalSpace,
                0);
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params are MarginLayoutParams, so the casts in onMeasure and onLayout hold for
        // children added without explicit params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The available width comes from the layout bounds, not the measured width.
        int viewWidth = r - l;
        int leftOffset = getPaddingLeft();
        int topOffset = getPaddingTop();
        int oneRawHeight = 0;
        int count = getChildCount();
        int index = 0;
        int rowIndex = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int rawWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

                // Wraps when the child would cross the right padding. Example: width 300, padding
                // 10 on each side, leftOffset 210, child 90 wide gives 310 > 300, so the child
                // moves to a new row.
                if ((leftOffset + rawWidth + getPaddingRight()) > viewWidth) {
                    leftOffset = getPaddingLeft();
                    // The next row starts below the tallest child of the previous row, margins
                    // included, plus the vertical spacing.
                    topOffset += oneRawHeight + mVerticalSpacing;
                    rowIndex += 1;
                    oneRawHeight = 0;
                    index = 0;
                }
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // RTL mirrors the LTR box within the width. Example: width 300, leftOffset 10,
                    // no margin, child 90 wide gives left 200 and right 290.
                    child.layout(viewWidth - (leftOffset + lp.leftMargin + child.getMeasuredWidth()),
                            topOffset + lp.topMargin,
                            viewWidth - leftOffset - lp.leftMargin,
                            topOffset + lp.topMargin + child.getMeasuredHeight());
                } else {
                    child.layout(leftOffset + lp.leftMargin, topOffset + lp.topMargin,
                            leftOffset + lp.leftMargin + child.getMeasuredWidth(),
                            topOffset + lp.topMargin + child.getMeasuredHeight());
                }
                leftOffset += rawWidth;
                oneRawHeight = Math.max(oneRawHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                if (index != (count - 1)) {
                    leftOffset += mHorizontalSpacing;
                }
                index += 1;
                // Placement stops once the row index reaches mRowCount, so later children get
                // empty bounds.
                if (rowIndex >= mRowCount) {
                    StringBuilder builder = new StringBuilder("onLayout, count = ").append(count)
                            .append(", mRowCount = ").append(mRowCount)
                            .append(", i = ").append(i)
                            .append(", viewWidth = ").append(viewWidth)
                            .append(", leftOffset = ").append(leftOffset)
                            .append(", index = ").append(index)
                            .append(", topOffset = ").append(topOffset)
                            .append(", oneRawHeight = ");
                    LogFormatUtils.logIntMessage(builder, oneRawHeight, "ColorAutoGridLayout");
                    // Children after the cut-off all receive zero-size bounds at the origin.
                    for (int j = i + 1; j < count; ++j) {
                        getChildAt(j).layout(0, 0, 0, 0);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass sets a provisional size, which setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = width;
        int measureHeight = height;
        int curWidth = 0;
        int curHeight = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        int count = getChildCount();
        int index = 0;
        int rowIndex = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // A GONE last child still has to close the current row into maxWidth and maxHeight, or
            // that row would be lost.
            if (child.getVisibility() == GONE) {
                if (i == count - 1) {
                    maxHeight += curHeight;
                    maxWidth = Math.max(maxWidth, curWidth);
                    rowIndex += 1;
                }
                continue;
            }
            // Each child is measured against the full parent spec with no used width or height
            // deducted.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int rawWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int rowHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Spacing is counted only before a child that is not first in its row.
            int spaceX = index > 0 ? mHorizontalSpacing : 0;
            // Wraps against the content width. Example: content 280, curWidth 200, spacing 8,
            // child 90 gives 298 > 280. The finished row joins maxWidth and maxHeight plus the
            // vertical spacing, and the child opens the new row.
            if (curWidth + rawWidth + spaceX > measureWidth - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, curWidth);
                maxHeight += curHeight + mVerticalSpacing;
                curWidth = rawWidth;
                curHeight = rowHeight;
                rowIndex += 1;
                index = 0;
            } else {
                curWidth += rawWidth + spaceX;
                curHeight = Math.max(curHeight, rowHeight);
            }

            // 最后一个元素，最后一行如果curWidth与curHeight未加入maxWidth
            // maxHeight则需要计入。
            if (i == count - 1) {
                maxWidth = Math.max(curWidth, maxWidth);
                maxHeight += curHeight;
                // If the last child opened row mRowCount, past the limit, its row height is
                // removed again.
                if (rowIndex == mRowCount) {
                    maxHeight -= curHeight;
                }
            }
            index += 1;
            // Measuring stops as soon as a child opens a row past the limit, so later children are
            // not measured.
            if (rowIndex >= mRowCount) {
                StringBuilder builder = new StringBuilder("onMeasure, count = ").append(count)
                        .append(", mRowCount = ").append(mRowCount)
                        .append(", i = ").append(i)
                        .append(", width = ").append(maxWidth)
                        .append(", height = ").append(maxHeight)
                        .append(", index = ").append(index)
                        .append(", rawWidth = ").append(curWidth)
                        .append(", rawHeight = ");
                LogFormatUtils.logIntMessage(builder, curHeight, "ColorAutoGridLayout");
                break;
            }
        }

        // Under AT_MOST or UNSPECIFIED the size is content plus padding. Under EXACTLY the spec
        // size is kept.
        if (widthMode != MeasureSpec.EXACTLY) {
            measureWidth = maxWidth + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            measureHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
