package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.PictureDrum;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.view.MaskedPicture;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The parser to parse masked picture for {@link Collage}.
 */
public class MaskedPictureParser extends PictureParser {

    /**
     * Decode Bitmap from the given AssetManager.
     *
     * @param assetManager The AssetManager to open the asset from.
     * @param src The path of decode bitmap.
     * @param width The target width.
     * @param height The target height.
     * @param inPreferredConfig The desired pixel format.
     * @return A new {@link Bitmap} decoded from the bitmap of the given path.
     */
    public final Bitmap decodeAssetBitmap(final AssetManager assetManager, final String src,
                                     final int width, final int height,
                                     final Bitmap.Config inPreferredConfig) {
        // Nine-patch assets are stretched per their chunk, and all others are scaled. Both paths
        // aim at exactly width x height, which must be positive: Bitmap.createBitmap and
        // createScaledBitmap throw otherwise, and that is not caught here.
        boolean isNinePatch = ImageUtils.isNinePatchImage(src);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bitmap = null;
        try (final InputStream in = assetManager.open(src)) {
            if (isNinePatch) {
                // A bounds-only pass fills opt.outWidth and opt.outHeight without allocating
                // pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, opt);
                // This width x height bitmap is the canvas the nine-patch branch draws into.
                bitmap = Bitmap.createBitmap(width, height, inPreferredConfig);
                opt.inPreferredConfig = inPreferredConfig;
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = ImageUtils.adviseSampleSize(opt.outWidth, opt.outHeight, width, height, false);
                opt.inBitmap = bitmap;
                opt.inTempStorage = getDecodingBuffer();
                // The bounds pass consumed the stream, so rewind it before the full decode.
                in.reset();
                Bitmap ninePatch = BitmapFactory.decodeStream(in, null, null);
                // Without a chunk the image is a plain bitmap and is scaled like any other. The
                // canvas allocated above is then unused, so it is recycled through opt.inBitmap.
                if (ninePatch.getNinePatchChunk() == null) {
                    bitmap = Bitmap.createScaledBitmap(ninePatch, width, height, true);
                    // Because the bitmap has been returned,
                    // it doesn't need opt.inBitmap to reuse.
                    if (opt.inBitmap != null && !opt.inBitmap.isRecycled()) {
                        opt.inBitmap.recycle();
                        opt.inBitmap = null;
                    }
                } else {
                    // The chunk drives the stretch, and the padding Rect is left empty.
                    NinePatchDrawable drawable = new NinePatchDrawable(ninePatch, ninePatch.getNinePatchChunk(),
                        new Rect(), "Asset 9-patch");
                    Canvas canvas = new Canvas(bitmap);
                    // Fixing the target density at the baseline keeps the result independent of
                    // the device's display density.
                    drawable.setTargetDensity(DisplayMetrics.DENSITY_DEFAULT);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                }
            } else {
                opt.inJustDecodeBounds = true;
                in.reset();
                BitmapFactory.decodeStream(in, null, opt);
                opt.inPreferredConfig = inPreferredConfig;
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = ImageUtils.adviseSampleSize(opt.outWidth, opt.outHeight, width, height, false);
                opt.inTempStorage = getDecodingBuffer();
                in.reset();
                bitmap = BitmapFactory.decodeStream(in, null, opt);
                // Aspect ratio is not kept. For example, a 400x300 asset at 200x200 comes out
                // 200x200, squeezed horizontally.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // Because the bitmap has been returned,
                // it doesn't need opt.inBitmap to reuse.
                if (opt.inBitmap != null && !opt.inBitmap.isRecycled()) {
                    opt.inBitmap.recycle();
                    opt.inBitmap = null;
                }
            }
        } catch (IOException e) {
            GLog.e("MaskedPictureParser", "[decodeBitmap] Cannot decode resource bitmap error:" + e);
        }
        // This is null if the asset could not be opened. It is a blank width x height bitmap if
        // the nine-patch path failed after allocating it.
        return bitmap;
    }

    @Override
    public Picture onPictureDecode(final Picture picture, final AssetManager assetManager) {
        if (picture != null) {
            // Only MaskedPicture instances may reach this parser; anything else throws
            // ClassCastException.
            MaskedPicture maskedPicture = (MaskedPicture) picture;
            final String src = TextUtils.concatPathWithRoot(maskedPicture.getSrc());
            final String dst = TextUtils.concatPathWithRoot(maskedPicture.getHintSrc());
            final Transform transform = picture.getTransform();
            // Get PictureDrum instance of Picture.
            final PictureDrum pictureDrum = picture.getPictureDrum();
            // Decode mask bitmap.
            final Bitmap mask = decodeAssetBitmap(assetManager, src, (int) transform.getWidth(), (int) transform.getHeight(),
                    Config.Render.BITMAP_MASK_COLOR_SIZE);
            // Hand the mask bitmap to the PictureDrum under its lock.
            pictureDrum.writeMaskLock();
            pictureDrum.mMask = mask;
            pictureDrum.writeMaskUnlock();
            // Decode hint bitmap.
            final Bitmap hint = decodeAssetBitmap(assetManager, dst, (int) transform.getWidth(), (int) transform.getHeight(),
                    Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
            // Hand the hint bitmap to the PictureDrum under its lock.
            pictureDrum.writeHintLock();
            pictureDrum.mHint = hint;
            pictureDrum.writeHintUnlock();
        }
        // A null picture passes through unchanged.
        return picture;
    }

    @Override
    public Picture onPictureParse(final Picture picture, final XmlPullParser xmlPullParser) {
        // This is null when the element has no hint attribute.
        String hint = xmlPullParser.getAttributeValue(null, "hint");
        ((MaskedPicture) picture).setHintSrc(hint);
        return picture;
    }
}
