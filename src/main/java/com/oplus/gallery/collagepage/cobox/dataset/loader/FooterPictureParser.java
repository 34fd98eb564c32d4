/*
 * Decodes a footer picture's asset image into a bitmap of exactly the size in its transform, and
 * reads the footer's frame size from XML. Decoding first reads only the image bounds, derives a
 * sample size from them and the target size, then decodes again from the rewound stream. Images
 * with a nine-patch chunk are stretched into a fresh target-sized bitmap through a
 * NinePatchDrawable, and other images are scaled with createScaledBitmap. The finally block hands
 * the result, or null if the asset cannot be opened, to the picture and requests a redraw.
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
import com.oplus.gallery.collagepage.cobox.render.view.FooterPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class FooterPictureParser extends PictureParser {
    public FooterPictureParser() {
    }

    @Override
    public Picture onPictureDecode(Picture picture, AssetManager assetManager) {
        if (picture != null) {
            // The same absolute path feeds both the nine-patch check and the asset open.
            String absoluteSrc = TextUtils.concatPathWithRoot(picture.getSrc());
            boolean isNinePatch = ImageUtils.isNinePatchImage(absoluteSrc);

            Transform transform = picture.getTransform();
            // The target size is truncated to whole pixels, e.g. a transform of 320.7 x 48.9 gives
            // 320 x 48, and each successful branch ends with a bitmap of that size.
            int width = (int) transform.getWidth();
            int height = (int) transform.getHeight();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Declared outside the try so the finally block can hand over whatever was built; it
            // stays null if opening the asset throws.
            Bitmap normalRst = null;
            Bitmap ninePatchRst;
            Canvas ninePatchCanvas;
            try (InputStream is = assetManager.open(absoluteSrc)) {
                if (isNinePatch) {
                    // Bounds-only pass: it fills outWidth and outHeight without allocating pixels,
                    // and the sample size below is computed from them.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);

                    ninePatchRst = Bitmap.createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                    // Assigned at once, so a failure after this point still leaves the picture
                    // with this blank target-sized bitmap.
                    normalRst = ninePatchRst;
                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    // The image's real size from the bounds pass and the target size together give
                    // the sample size used by the full decode.
                    options.inSampleSize = ImageUtils.adviseSampleSize(
                            options.outWidth, options.outHeight, width, height, false);
                    // The decoder gets its own bitmap, since the target-sized bitmap is drawn into
                    // afterwards.
                    options.inBitmap = null;
                    // The decoder's scratch storage comes from the base parser's
                    // getDecodingBuffer.
                    options.inTempStorage = getDecodingBuffer();
                    // The bounds pass consumed the stream, so it is rewound before each full
                    // decode, here and in the branches below.
                    is.reset();
                    Bitmap src = BitmapFactory.decodeStream(is, null, options);
                    // Only an image that really carries a chunk is drawn through it; an image
                    // flagged as nine-patch without one falls through to plain scaling.
                    if (src.getNinePatchChunk() != null) {
                        NinePatchDrawable ninePatchDrawable
                                = new NinePatchDrawable(src, src.getNinePatchChunk(), new Rect(), "Asset 9-patch");
                        ninePatchCanvas = new Canvas(ninePatchRst);
                        // The default density keeps the drawable from rescaling by density, so
                        // setBounds alone fixes the drawn size.
                        ninePatchDrawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                        ninePatchDrawable.setBounds(0, 0, width, height);
                        // The transform's alpha is baked into the pixels on this path; the
                        // plain-scaling paths apply no alpha.
                        ninePatchDrawable.setAlpha(transform.getAlpha());
                        ninePatchCanvas.drawColor(0);
                        ninePatchDrawable.draw(ninePatchCanvas);
                        normalRst = ninePatchRst;
                    } else {
                        is.reset();
                        // The whole image is decoded again with the same options and scaled to the
                        // exact target size, replacing the blank target as the result.
                        Bitmap srcBitmap = BitmapFactory.decodeStream(is, null, options);
                        normalRst = srcBitmap;
                        ninePatchRst = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                        normalRst = ninePatchRst;
                        // The scaled copy replaces the target-sized bitmap, so any bitmap offered
                        // for reuse is recycled to free its memory.
                        if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                            options.inBitmap.recycle();
                            options.inBitmap = null;
                        }
                    }
                } else {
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
                    ninePatchRst = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                    normalRst = ninePatchRst;
                    if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                        options.inBitmap.recycle();
                        options.inBitmap = null;
                    }
                }
            } catch (IOException e) {
                // A failed open or read is logged rather than thrown, and the finally block still
                // runs.
                GLog.e("FooterPictureParser", "[decodeBitmap] Cannot decode resource bitmap, e = " + e);
            } finally {
                // Runs on success and failure alike, so every non-null picture gets a bitmap
                // assignment, possibly null, and a redraw request.
                picture.setResourceBitmap(normalRst);
                picture.postInvalidate();
            }
        }
        // A null picture is returned as given without touching the asset manager.
        return picture;
    }

    @Override
    public Picture onPictureParse(Picture picture, XmlPullParser xmlPullParser) {
        // The cast assumes this parser only receives FooterPicture instances; any other Picture
        // throws ClassCastException.
        FooterPicture footerPicture = (FooterPicture) picture;

        // A missing attribute passes null to Float.valueOf, which throws NullPointerException, and
        // a non-numeric value throws NumberFormatException.
        float frame_width = Float.valueOf(xmlPullParser.getAttributeValue(null, "width"));
        float frame_height = Float.valueOf(xmlPullParser.getAttributeValue(null, "height"));
        // The transform's translate rectangle is changed in place, so anything holding this
        // transform sees the new frame.
        RectF frameTranslate = footerPicture.getTransform().mTranslate;

        // The frame is anchored at the origin with the parsed size, e.g. width 720 and height 96
        // give the rect (0, 0, 720, 96).
        frameTranslate.left = 0;
        frameTranslate.right = frame_width;
        frameTranslate.top = 0;
        frameTranslate.bottom = frame_height;
        return footerPicture;
    }

}
