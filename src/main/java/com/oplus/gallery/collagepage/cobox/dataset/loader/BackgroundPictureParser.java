/*
 * Turns a background picture entry into a bitmap sized to its transform. XML parsing adds nothing
 * here. Decoding opens the asset and samples it down toward the transform size, then either paints
 * a nine-patch into a target of exactly that size or scales a plain image. Whatever bitmap is held
 * when decoding ends is set on the picture, which is then asked to redraw; after a failure that
 * can be null or a blank target.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.view.BackgroundPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * This is used to parser asset region. BackgroundPictureParser
 */
public class BackgroundPictureParser extends PictureParser {
    private static final String TAG = "BackgroundPictureParser";

    /**
     * No extra XML attributes are read for backgrounds, and the picture is returned exactly as
     * passed in.
     */
    @Override
    public Picture onPictureParse(final Picture picture, final XmlPullParser xmlPullParser) {
        return picture;
    }

    /**
     * The picture must be a BackgroundPicture or the cast throws. A null picture skips all work,
     * and null is returned.
     */
    @Override
    public Picture onPictureDecode(final Picture picture, final AssetManager am) {
        Bitmap bmp = null;
        BackgroundPicture bgPicture = (BackgroundPicture) picture;

        if (bgPicture != null) {
            final String assetPath = TextUtils.concatPathWithRoot(bgPicture.getSrc());
            final boolean is9Patch = ImageUtils.isNinePatchImage(assetPath);
            Transform trans = bgPicture.getTransform();

            // Transform sizes are floats truncated toward zero, so a width of 319.8 becomes 319.
            int dstWidth = (int) trans.getWidth();
            int dstHeight = (int) trans.getHeight();

            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // The same stream is read in several passes, relying on reset to rewind it before each
            // later pass.
            try (InputStream inputStream = am.open(assetPath)) {
                if (is9Patch) {
                    // A bounds-only pass fills outWidth and outHeight without allocating pixels.
                    // The sample size is then chosen from those source dimensions and the target
                    // size.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, opts);

                    // The target is allocated at the transform size, and the source is decoded
                    // into a separate bitmap. The nine-patch draw below paints into the target.
                    bmp = Bitmap.createBitmap(dstWidth,
                            dstHeight, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);

                    opts.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = ImageUtils.adviseSampleSize(opts.outWidth,
                            opts.outHeight, dstWidth, dstHeight, false);
                    opts.inBitmap = null;
                    opts.inTempStorage = getDecodingBuffer();
                    inputStream.reset();
                    Bitmap bt = BitmapFactory.decodeStream(inputStream, null, opts);
                    if (bt == null) {
                        throw new IOException("Cannot decode nine-patch bitmap");
                    }
                    // The path check can mark an image as nine-patch while its decoded bitmap
                    // carries no patch chunk. Such an image is treated as a plain image, scaled by
                    // a fit factor instead of stretched.
                    if (bt.getNinePatchChunk() == null) {
                        float scaleFactor = ImageUtils.computeFitScale(opts.outWidth,
                                opts.outHeight, dstWidth, dstHeight);
                        inputStream.reset();
                        Bitmap result = BitmapFactory.decodeStream(inputStream, null, opts);
                        bmp = result;
                        // After the sampled decode, outWidth and outHeight hold the decoded size.
                        // A 200x100 result with a scale factor of 1.5 becomes 300x150, and at
                        // exactly 1.0 the decoded bitmap is kept.
                        if (scaleFactor != 1.0f) {
                            int width = (int) (opts.outWidth * scaleFactor);
                            int height = (int) (opts.outHeight * scaleFactor);
                            bmp = Bitmap.createScaledBitmap(result, width, height, true);
                        }
                        // Clear Bitmap's reference.
                        if (opts.inBitmap != null && !opts.inBitmap.isRecycled()) {
                            opts.inBitmap.recycle();
                            opts.inBitmap = null;
                        }
                    } else {
                        // The patch chunk drives the stretch, so the image is drawn across the
                        // full transform bounds of the target allocated above.
                        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(bt,
                                bt.getNinePatchChunk(), new Rect(), "Asset 9-patch");
                        final Canvas ninePatchCanvas = new Canvas(bmp);
                        ninePatchDrawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                        ninePatchDrawable.setBounds(0, 0, dstWidth, dstHeight);
                        // The transform's alpha is applied to the drawable, so the nine-patch is
                        // painted into the target with that alpha.
                        ninePatchDrawable.setAlpha(trans.getAlpha());
                        ninePatchCanvas.drawColor(Color.TRANSPARENT);
                        ninePatchDrawable.draw(ninePatchCanvas);
                    }
                } else {
                    opts.inJustDecodeBounds = true;
                    inputStream.reset();
                    BitmapFactory.decodeStream(inputStream, null, opts);
                    opts.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = ImageUtils.adviseSampleSize(opts.outWidth,
                            opts.outHeight, dstWidth, dstHeight, false);
                    opts.inTempStorage = getDecodingBuffer();
                    inputStream.reset();
                    Bitmap result = BitmapFactory.decodeStream(inputStream, null, opts);
                    bmp = result;

                    // Plain images are scaled to exactly the transform size whenever the sampled
                    // result differs in either dimension, so aspect ratio is not kept. A 400x300
                    // decode for a 200x200 transform becomes 200x200.
                    if (opts.outWidth != dstWidth || opts.outHeight != dstHeight) {
                        bmp = Bitmap.createScaledBitmap(result, dstWidth, dstHeight, true);
                    }
                    // Clear Bitmap's reference.
                    if (opts.inBitmap != null && !opts.inBitmap.isRecycled()) {
                        opts.inBitmap.recycle();
                        opts.inBitmap = null;
                    }
                }
            } catch (IOException exception) {
                GLog.e(TAG, "[onPictureDecode] Cannot decode resource bitmap, e = " + exception);
            } finally {
                // This runs after success and failure alike, so the picture receives whatever
                // bitmap is held at this point and then redraws.
                bgPicture.setResourceBitmap(bmp);
                bgPicture.postInvalidate();
            }
        }
        return bgPicture;
    }
}
