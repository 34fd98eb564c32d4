/*
 * Clears the corners of a decoded image so it shows with rounded corners, using the two radii as
 * the horizontal and vertical corner radius.
 */
package com.oplus.aiunit.vision;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PostProcessor;

import com.oplus.gallery.standard_lib.codec.ImageDecoderWrapper;

/**
 * 圆角裁切效果的post-processor
 */
public final class RoundedMaskPostProcessor implements PostProcessor {
	public final float horizontalCornerRadius;
	public final float verticalCornerRadius;

	public RoundedMaskPostProcessor(float horizontalRadius, float verticalRadius) {
		this.horizontalCornerRadius = horizontalRadius;
		this.verticalCornerRadius = verticalRadius;
	}

	@Override
	public final int onPostProcess(Canvas canvas) {
		Path path = new Path();
		// The inverse fill makes the path cover everything outside the rounded rectangle, so only
		// the corner areas get painted.
		path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		float f10 = horizontalCornerRadius;
		float f11 = verticalCornerRadius;
		ImageDecoderWrapper.Companion companion = ImageDecoderWrapper.Companion;
		path.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), f10, f11, Path.Direction.CW);
		Paint roundRectPaint = new Paint();
		roundRectPaint.setAntiAlias(true);
		roundRectPaint.setColor(0);
		// Color 0 is fully transparent, and SRC writes it over the pixels without blending, so the
		// corners become transparent.
		roundRectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		canvas.drawPath(path, roundRectPaint);
		// TRANSLUCENT tells the decoder that the result now has partly transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}
}
