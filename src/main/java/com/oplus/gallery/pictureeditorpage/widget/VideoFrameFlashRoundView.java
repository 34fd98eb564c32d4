/*
 * Draws a screen-sized flash frame. The whole screen rect is filled white, then a rounded rect
 * inset by flashBgWidth on every side is drawn over it in a translucent flash color that replaces
 * the white. This leaves a white border that follows the screen's corner radius. The rects are
 * built from the screen size in the constructor and can be rebuilt from the decor view's measured
 * size with refreshScreenSize.
 */
package com.oplus.gallery.pictureeditorpage.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;

/**
 * for video frame flash two shape canvas
 */
public class VideoFrameFlashRoundView extends View {
    private static final String TAG = "VideoFrameFlashRoundView";

    public float screenCornerRadius;
    public int flashBgWidth;
    public Paint paint;

    public RectF screenRect;
    public RectF flashRect;

    public VideoFrameFlashRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenCornerRadius = ScreenUtils.getScreenCornerRadius(context);
        flashBgWidth = context.getResources().getDimensionPixelSize(R.dimen.picture3d_video_frame_flash_bg_width);

        Point outSize = ScreenUtils.getScreenSize(context);
        if (outSize == null) {
            GLog.e(TAG, "init, outSize is null");
            // Without a screen size, the rects and paint are left unset.
            return;
        }
        screenRect = new RectF(0, 0, outSize.x, outSize.y);
        // Inset on every side; e.g. flashBgWidth 12 on a 1080x2400 screen gives (12, 12, 1068,
        // 2388).
        flashRect = new RectF(flashBgWidth, flashBgWidth, outSize.x - flashBgWidth, outSize.y - flashBgWidth);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds bitmap filtering to every paint used on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        paint.setColor(Color.WHITE);
        if (screenRect != null) {
            canvas.drawRect(screenRect, paint);
            // SRC replaces the white beneath with the translucent color instead of blending over
            // it, so the inner area keeps alpha 52.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setColor(getResources()
                    .getColor(com.oplus.gallery.photoeditor.R.color.picture3d_video_frame_float_flash_color, null));
            // Set after setColor because setColor also overwrites the alpha; 52 of 255 is about 20
            // percent.
            paint.setAlpha(52);
            canvas.drawRoundRect(flashRect, screenCornerRadius, screenCornerRadius, paint);
            // Cleared so the next onDraw starts its white fill in the normal mode.
            paint.setXfermode(null);
        }
    }

    /**
     * refresh two shape canvas's width
     * @param activity need activity to get measuredWidth & measuredHeigth
     */
    public void refreshScreenSize(Activity activity) {
        // Measured sizes are 0 until the decor view has been measured, so this must run after
        // layout.
        float screenWidth = activity.getWindow().getDecorView().getMeasuredWidth();
        float screenHeight = activity.getWindow().getDecorView().getMeasuredHeight();
        screenRect = new RectF(0, 0, screenWidth, screenHeight);
        flashRect = new RectF(flashBgWidth, flashBgWidth, screenWidth - flashBgWidth, screenHeight - flashBgWidth);
        invalidate();
    }
}
