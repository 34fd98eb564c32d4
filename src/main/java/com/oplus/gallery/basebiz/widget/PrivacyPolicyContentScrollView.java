/*
 * Scroll view for privacy-policy content whose height is capped by the base_max_height attribute,
 * read in the three-argument constructor. onMeasure rewrites the height spec so the size passed on
 * never exceeds that cap.
 */
package com.oplus.gallery.basebiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.oplus.gallery.basebiz.R;

/**
 * 隐私政策内容滚动框，高度不超过设定的最大高度.
 */
public class PrivacyPolicyContentScrollView extends ScrollView {
    /**
     * maxHeight.
     * <code>
     * <com.oplus.gallery.basebiz.widget.PrivacyPolicyContentScrollView
     * android:id="@+id/content_sv"
     * xmlns:app="http://schemas.android.com/apk/res-auto"
     * app:base_max_height="500dp"/>
     * </code>
     */
    public int maxHeight;

    /**
     * This constructor reads no attributes, so maxHeight stays 0 and onMeasure caps the height at
     * 0 unless the field is set afterwards.
     */
    public PrivacyPolicyContentScrollView(Context context) {
        super(context);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePrivacyPolicyContentScrollView);
        // A missing attribute gives 0. recycle releases the typed array after the value is copied.
        maxHeight = typedArray.getDimensionPixelOffset(R.styleable.BasePrivacyPolicyContentScrollView_base_max_height, 0);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: max 500dp at density 2 is 1000px. A parent offering 800px keeps 800, and 1200px
        // becomes 1000. Under UNSPECIFIED the cap is applied as AT_MOST the maximum height.
        heightSize = Math.min(heightSize, maxHeight);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }
        // Under EXACTLY the view takes the smaller of the offered size and the cap. The width spec
        // passes through unchanged.
        int heightPassed = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightPassed);
    }
}
