/*
 * Decodes a foreground picture's asset image into a bitmap sized to its transform, while XML
 * parsing leaves the picture untouched. A bounds-only decode and the target size give a sample
 * size. A full decode from the rewound stream is then either drawn through its nine-patch chunk
 * into a blank target bitmap or scaled to the target size. The blank target is also offered to the
 * decoder for reuse and is recycled once a scaled copy replaces it. The finally block hands the
 * result, or null if the asset cannot be opened, to the picture and requests a redraw.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ForegroundPictureParser extends PictureParser {
    public ForegroundPictureParser() {
    }

    @Override
    public Picture onPictureDecode(Picture picture, AssetManager assetManager) {
        if (picture != null) {
            String absoluteSrc = TextUtils.concatPathWithRoot(picture.getSrc());
            boolean isNinePatch = ImageUtils.isNinePatchImage(absoluteSrc);

            Transform transform = picture.getTransform();
            // The target size is truncated to whole pixels and every successful branch ends with a
            // bitmap of exactly this size.
            int width = (int) transform.getWidth();
            int height = (int) transform.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap normalRst = null;
            // try-with-resources closes the asset stream on every path, including the one that
            // ends in the IOException handler.
            try (InputStream is = assetManager.open(absoluteSrc)) {
                if (isNinePatch) {
                    options.inJustDecodeBounds = true;
                    // Bounds-only pass that fills outWidth and outHeight without allocating
                    // pixels, for the sample size computed below.
                    BitmapFactory.decodeStream(is, null, options);

                    Bitmap ninePatchRst = Bitmap.createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                    // Assigned at once, so a failure after this point still leaves the picture
                    // with the blank target bitmap.
                    normalRst = ninePatchRst;
                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = ImageUtils.adviseSampleSize(
                            options.outWidth, options.outHeight, width, height, false);
                    // The blank target is offered to the decoder for reuse; the plain-scaling path
                    // below recycles it once its scaled copy exists.
                    options.inBitmap = ninePatchRst;
                    options.inTempStorage = getDecodingBuffer();
                    is.reset();
                    // This decode passes no options, so sampling, the preferred config and reuse
                    // do not apply to the bitmap checked for a chunk.
                    Bitmap src = BitmapFactory.decodeStream(is, null, null);
                    // Only an image that really carries a chunk is stretched through it; any other
                    // flagged image is decoded again and scaled.
                    if (src.getNinePatchChunk() != null) {
                        NinePatchDrawable ninePatchDrawable
                                = new NinePatchDrawable(src, src.getNinePatchChunk(), new Rect(), "Asset 9-patch");
                        Canvas bitmapCanvas = new Canvas(ninePatchRst);
                        ninePatchDrawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                        // The bounds span the whole target, so the chunk's stretch regions size
                        // the image to exactly width x height.
                        ninePatchDrawable.setBounds(0, 0, width, height);
                        // The transform's alpha is baked into the pixels on this path only.
                        ninePatchDrawable.setAlpha(transform.getAlpha());
                        bitmapCanvas.drawColor(0);
                        ninePatchDrawable.draw(bitmapCanvas);
                        normalRst = ninePatchRst;
                    } else {
                        is.reset();
                        // A second full decode, this time with the sampling and reuse options,
                        // feeds the scaled copy.
                        Bitmap srcBitmap = BitmapFactory.decodeStream(is, null, options);
                        normalRst = srcBitmap;
                        Bitmap normalScaled = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                        normalRst = normalScaled;
                        // Only a reuse bitmap that is set and not yet recycled is freed, and the
                        // reference is cleared afterwards.
                        if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                            options.inBitmap.recycle();
                            options.inBitmap = null;
                        }
                    }
                } else {
                    // Plain images take the same bounds, sample-size and full-decode steps, but
                    // with no target bitmap offered for reuse.
                    options.inJustDecodeBounds = true;
                    is.reset();
                    BitmapFactory.decodeStream(is, null, options);
                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = ImageUtils.adviseSampleSize(options.outWidth, options.outHeight, width, height,
                            false);
                    options.inTempStorage = getDecodingBuffer();
                    is.reset();
                    Bitmap srcBitmap = BitmapFactory.decodeStream(is, null, options);
                    normalRst = srcBitmap;
                    // The copy is scaled to the exact target regardless of aspect ratio, e.g. a
                    // 400x200 decode with a 300x300 target is shrunk horizontally and stretched
                    // vertically.
                    Bitmap normalScaled = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                    normalRst = normalScaled;
                    if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                        options.inBitmap.recycle();
                        options.inBitmap = null;
                    }
                }
            } catch (IOException e) {
                // A failed open or read is logged rather than thrown; the finally block still
                // assigns whatever normalRst holds.
                GLog.e("ForegroundPictureParser", "[onPictureDecode] Cannot decode resource bitmap, e = " + e);
            } finally {
                // Runs on success and failure alike for every non-null picture.
                picture.setResourceBitmap(normalRst);
                picture.postInvalidate();
            }
        }
        return picture;
    }

    @Override
    public Picture onPictureParse(Picture picture, XmlPullParser xmlPullParser) {
        // Foreground pictures take nothing from their XML element, so the picture is returned as
        // given.
        return picture;
    }
}
