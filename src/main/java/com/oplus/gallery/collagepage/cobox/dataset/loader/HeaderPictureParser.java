/*
 * Decodes a header picture's asset image into a bitmap of exactly the size in its transform, and
 * reads the header's frame size from XML. A bounds-only decode and the target size give a sample
 * size for a second, full decode from the rewound stream. A nine-patch result is drawn into a
 * target-sized bitmap, and a plain result is scaled to size. The blank target is offered to the
 * decoder for reuse, and a separate target is allocated when the decoder hands it back. The
 * finally block gives the picture its bitmap, or null if the asset cannot be opened, and requests
 * a redraw.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.view.HeaderPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class HeaderPictureParser extends PictureParser {

    public HeaderPictureParser() {
    }

    @Override
    public Picture onPictureDecode(Picture picture, AssetManager assetManager) {
        if (picture != null) {
            String absoluteSrc = TextUtils.concatPathWithRoot(picture.getSrc());
            boolean bIsNinePatch = ImageUtils.isNinePatchImage(absoluteSrc);

            Transform transform = picture.getTransform();
            // The target size is truncated to whole pixels, e.g. 640.5 x 120.9 gives 640 x 120.
            int width = (int) transform.getWidth();
            int height = (int) transform.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap normalRst = null;
            try (InputStream is = assetManager.open(absoluteSrc)) {
                if (bIsNinePatch) {
                    options.inJustDecodeBounds = true;
                    // Bounds-only pass that fills outWidth and outHeight without allocating
                    // pixels, for the sample size computed below.
                    BitmapFactory.decodeStream(is, null, options);

                    Bitmap ninePatchRst = Bitmap
                            .createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                    // Assigned at once, so a failure after this point still leaves the picture
                    // with this blank bitmap.
                    normalRst = ninePatchRst;
                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = ImageUtils.adviseSampleSize(
                            options.outWidth, options.outHeight, width, height, false);
                    // Offering the target for reuse means the decoder may return that same bitmap
                    // as its result, which the chunk branch checks for.
                    options.inBitmap = ninePatchRst;
                    options.inTempStorage = getDecodingBuffer();
                    // The bounds pass consumed the stream, so it is rewound before each full
                    // decode.
                    is.reset();
                    Bitmap src = BitmapFactory.decodeStream(is, null, options);
                    // Only an image that really carries a chunk is stretched through it; any other
                    // flagged image is decoded again and scaled.
                    if (src.getNinePatchChunk() != null) {
                        NinePatchDrawable ninePatchDrawable =
                                new NinePatchDrawable(src, src.getNinePatchChunk(), new Rect(), "Asset 9-patch");
                        // When the decoder reused the target bitmap, a separate target is drawn into.
                        if (src == ninePatchRst) {
                            // Drawing the nine-patch into its own source bitmap would overwrite
                            // the pixels being read, so a fresh blank target is allocated.
                            ninePatchRst = Bitmap
                                    .createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                        }
                        Canvas bitmapCanvas = new Canvas(ninePatchRst);
                        // The default density keeps the drawable from rescaling by density, so
                        // setBounds alone fixes the drawn size.
                        ninePatchDrawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                        ninePatchDrawable.setBounds(0, 0, width, height);
                        // The transform's alpha is baked into the pixels on this path only.
                        ninePatchDrawable.setAlpha(transform.getAlpha());
                        bitmapCanvas.drawColor(0);
                        ninePatchDrawable.draw(bitmapCanvas);
                        normalRst = ninePatchRst;
                    } else {
                        is.reset();
                        Bitmap srcBitmap = BitmapFactory.decodeStream(is, null, options);
                        normalRst = srcBitmap;
                        // Scaled to the exact target regardless of aspect ratio; this copy
                        // replaces the decoded bitmap as the result.
                        Bitmap normalScaled = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                        normalRst = normalScaled;
                        // The reuse bitmap is freed only if it is set and not already recycled,
                        // and the reference is cleared afterwards.
                        if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                            options.inBitmap.recycle();
                            options.inBitmap = null;
                        }
                    }
                } else {
                    // Plain images take the same bounds, sample-size and full-decode steps, with
                    // no bitmap offered for reuse.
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
                    Bitmap normalScaled = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                    normalRst = normalScaled;
                    if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                        options.inBitmap.recycle();
                        options.inBitmap = null;
                    }
                }
            } catch (IOException e) {
                // A failed open or read is logged rather than thrown, and the finally block still
                // runs.
                GLog.e("HeaderPictureParser", "[onPictureDecode] Cannot decode resource bitmap, e = " + e);
            } finally {
                // Runs on success and failure alike, so every non-null picture gets a bitmap
                // assignment, possibly null, and a redraw request.
                picture.setResourceBitmap(normalRst);
                picture.postInvalidate();
            }
        }

        return picture;
    }

    @Override
    public Picture onPictureParse(Picture picture, XmlPullParser xmlPullParser) {
        // The cast assumes this parser only receives HeaderPicture instances; any other Picture
        // throws ClassCastException.
        HeaderPicture headerPicture = (HeaderPicture) picture;

        // A missing attribute passes null to Float.valueOf, which throws NullPointerException, and
        // a non-numeric value throws NumberFormatException.
        float frame_width = Float.valueOf(xmlPullParser.getAttributeValue(null, "width"));
        float frame_height = Float.valueOf(xmlPullParser.getAttributeValue(null, "height"));
        // The transform's rectangle is changed in place and anchored at the origin, e.g. width 720
        // and height 160 give (0, 0, 720, 160).
        RectF frameTranslate = headerPicture.getTransform().mTranslate;
        frameTranslate.left = 0;
        frameTranslate.right = frame_width;
        frameTranslate.top = 0;
        frameTranslate.bottom = frame_height;
        return headerPicture;
    }

}
