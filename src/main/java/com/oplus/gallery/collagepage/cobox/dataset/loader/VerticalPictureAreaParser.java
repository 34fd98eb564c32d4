/*
 * Parses and decodes picture areas that carry a mask image and a hint image: parsing stores their
 * asset paths, and decoding loads each one into the area's PictureDrum as a Bitmap.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.PictureDrum;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.utils.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 若PictureArea是竖向类型的解析器，则需要使用该解析器来解析
 */
public class VerticalPictureAreaParser extends PictureAreaParser {
    @Override
    public PictureArea onPictureDecode(PictureArea picture, AssetManager assetManager) {
        if (picture != null) {
            // Both paths are resolved against the root path, and an image whose resolved path is
            // null or empty is skipped, leaving the drum's current bitmap in place.
            String maskSrc = TextUtils.concatPathWithRoot(picture.getMaskSrc());
            String hintSrc = TextUtils.concatPathWithRoot(picture.getHintSrc());
            PictureDrum pictureDrum = picture.getPictureDrum();

            if (maskSrc != null && !maskSrc.isEmpty()) {
                pictureDrum.mMask = decodeBitmap(assetManager, maskSrc,
                    Config.Render.BITMAP_MASK_COLOR_SIZE);
            }
            if (hintSrc != null && !hintSrc.isEmpty()) {
                pictureDrum.mHint = decodeBitmap(assetManager, hintSrc,
                    Config.Render.BITMAP_DISPLAY_COLOR_SIZE);
            }
            // Called whether or not any bitmap was loaded.
            picture.notifyMaskInvalidate();
        }

        return picture;
    }

    @Override
    public PictureArea onPictureParse(PictureArea picture, XmlPullParser parser) {
        // Attributes are read without a namespace, and an absent one is stored as null.
        String hintSrc = parser.getAttributeValue(null, "hint");
        String maskSrc = parser.getAttributeValue(null, "mask");
        if (picture != null) {
            picture.setHintSrc(hintSrc);
            picture.setMaskSrc(maskSrc);
        }
        return picture;
    }

    public final Bitmap decodeBitmap(AssetManager assetManager, String pictureSrc, Bitmap.Config config) {
        Bitmap bitmap = null;

        try (InputStream is = assetManager.open(pictureSrc)) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The first pass reads only the image bounds into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            options.inPreferredConfig = config;
            options.inJustDecodeBounds = false;
            // Reuses the shared scratch buffer while it is still alive; a null lets BitmapFactory
            // allocate its own.
            options.inTempStorage = getDecodingBuffer();

            // The stream is rewound so that the second pass decodes from the start.
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);

            if (options.inBitmap != null && !options.inBitmap.isRecycled()) {
                options.inBitmap.recycle();
                options.inBitmap = null;
            }
        } catch (IOException e) {
            // An open or read failure is logged and the method returns null, so the drum field
            // being assigned becomes null.
            GLog.e("VerticalPictureAreaParser", "[decodeBitmap] vertical picture area cannot found");
        }

        return bitmap;
    }
}
