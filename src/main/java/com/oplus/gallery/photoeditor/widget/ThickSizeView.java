/*
 * Draws a filled circle centered in the view, with its radius set by setSize plus three pixels and
 * a soft drop shadow below it. The circle and the shadow both fade with the base class's show/hide
 * value.
 */
package com.oplus.gallery.photoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.oplus.gallery.photoeditor.R;

/**
 * 绘制尺寸圆形的View
 */
public class ThickSizeView extends BaseShapeView {

    /**
     * Shadow blur size and downward offset, in pixels, come from dimension resources.
     */
    public float mShadowOffset = getResources().getDimensionPixelSize(R.dimen.picture3d_thick_size_view_shadow_offset);

    public float mShadowSize = getResources().getDimensionPixelSize(R.dimen.picture3d_thick_size_view_shadow_size);

    /**
     * 圆心坐标
     */
    public float centerX, centerY;

    /**
     * 画笔
     */
    public Paint paint;

    /**
     * 半径
     */
    public float radius;

    /**
     * 透明度
     */
    public int alpha;

    public int shadowColor;

    public ThickSizeView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alpha = 0xFF;
        paint.setAlpha(alpha);
        paint.setColor(Color.WHITE);
        // shadowColor is still 0 here, so the shadow stays fully transparent until drawShape sets
        // it.
        paint.setShadowLayer(mShadowSize, 0F, mShadowOffset, shadowColor);

        // Shows at once, hides with a duration of 300, and ignores gestures.
        setShowDuration(0);
        setHideDuration(300);
        setGestureEnable(false);
    }

    @Override
    public void drawShape(Canvas canvas) {
        // Both layers fade with mCurrShowHideValue: at 0.5 with alpha 255, the shadow alpha is
        // 0.03 and the circle alpha is (int)(255 * 0.5) = 127.
        shadowColor = Color.argb(mCurrShowHideValue * 0.06f, 0f, 0f, 0f);
        paint.setAlpha((int) (alpha * mCurrShowHideValue));
        paint.setShadowLayer(mShadowSize, 0F, mShadowOffset, shadowColor);
        canvas.drawCircle(centerX, centerY, radius + 3, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
    }

    public void setCircleColor(@ColorInt int color) {
        // Paint.setColor also sets alpha, but drawShape reapplies its own alpha on every draw; the
        // new color shows at the next redraw.
        paint.setColor(color);
    }

    public void setSize(float radius) {
        // Negative sizes clamp to 0, and drawShape still adds three pixels to that.
        if (radius < 0) {
            radius = 0;
        }
        this.radius = radius;
        invalidate();
    }
}
