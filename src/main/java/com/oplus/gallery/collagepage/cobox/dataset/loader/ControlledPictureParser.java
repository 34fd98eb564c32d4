/*
 * Decodes a picture's image asset into a bitmap of exactly the picture's transform size, stores it
 * on the picture and posts a redraw. Nine-patch sources are probed for bounds and decoded into a
 * preallocated bitmap; when a 9-patch chunk is present they are drawn stretched through a
 * NinePatchDrawable with the transform's alpha. Other images get a downsampled decode followed by
 * an exact resize. Parsing adds nothing to what the base PictureParser reads.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ControlledPictureParser extends PictureParser {
    private static final String TAG = "ControlledPictureParser";

    @Override
    public Picture onPictureParse(Picture picture, XmlPullParser parser) {
        // Returns the picture unchanged; this parser only customizes decoding.
        return picture;
    }

    @Override
    public Picture onPictureDecode(Picture picture, AssetManager assetManager) {
        if (picture != null) {
            String src = TextUtils.concatPathWithRoot(picture.getSrc());
            boolean isNinePatch = ImageUtils.isNinePatchImage(src);
            Transform transform = picture.getTransform();
            // The float size is truncated, so a 120.7 by 80.2 transform yields a 120 by 80 bitmap.
            int width = (int) (transform.getWidth());
            int height = (int) (transform.getHeight());
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;

            try (InputStream inputStream = assetManager.open(src)) {
                if (isNinePatch) {
                    // Init options
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels
                    // are allocated; they feed the sample size below.
                    BitmapFactory.decodeStream(inputStream, null, options);

                    // Allocated at the final size. It serves as the reuse target for decoding.
                    bitmap = Bitmap.createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    // The sample size is chosen from the source size found by the bounds pass and
                    // the target size, so the full decode is smaller before any exact resize.
                    options.inSampleSize = ImageUtils.adviseSampleSize(
                            options.outWidth, options.outHeight, width, height, false);
                    options.inBitmap = bitmap;
                    options.inTempStorage = getDecodingBuffer();
                    // Rewinds the asset stream, which the bounds pass consumed, so the next decode
                    // starts at the beginning.
                    inputStream.reset();
                    Bitmap decodeBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    // Without a 9-patch chunk the image is decoded again and scaled to the target size.
                    if (decodeBitmap.getNinePatchChunk() == null) {
                        inputStream.reset();
                        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                        if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                            options.inBitmap.recycle();
                            options.inBitmap = null;
                        }

                    } else {
                        NinePatchDrawable drawable = new NinePatchDrawable(
                                decodeBitmap, decodeBitmap.getNinePatchChunk(), new Rect(), "Asset 9-patch");
                        bitmap = Bitmap.createBitmap(width, height, Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
                        Canvas canvas = new Canvas(bitmap);
                        // Sets the drawable's target density to 160, the baseline density, rather
                        // than the screen's.
                        drawable.setTargetDensity(160);
                        // Bounds equal to the target size let the chunk's stretchable regions
                        // absorb the difference between source and target.
                        drawable.setBounds(0, 0, width, height);
                        drawable.setAlpha(transform.getAlpha());
                        canvas.drawColor(Color.TRANSPARENT);
                        drawable.draw(canvas);
                    }

                } else {
                    // Bounds pass, sampled decode, then an exact resize to the target; for example
                    // a 1000 by 800 source with sample size 4 decodes at 250 by 200 before
                    // scaling.
                    options.inJustDecodeBounds = true;
                    inputStream.reset();
                    BitmapFactory.decodeStream(inputStream, null, options);

                    options.inPreferredConfig = Config.Render.BITMAP_DISPLAY_COLOR_SIZE;
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = ImageUtils.adviseSampleSize(
                            options.outWidth, options.outHeight, width, height, false);
                    options.inTempStorage = getDecodingBuffer();
                    inputStream.reset();
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                    if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                        options.inBitmap.recycle();
                        options.inBitmap = null;
                    }
                }

            } catch (IOException exception) {
                // Only I/O errors are caught here; the finally block still runs and leaves a null
                // bitmap on the picture.
                GLog.e(TAG, "[onPictureDecode] " + "Cannot decode resource bitmap, e = " + exception);

            } finally {
                // Runs on success and failure alike, so the picture gets the latest decode result,
                // possibly null, together with a redraw request.
                picture.setResourceBitmap(bitmap);
                picture.postInvalidate();
            }
        }

        return picture;
    }
}
