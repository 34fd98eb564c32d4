/*
 * Loads an Android resource into a bitmap that is uploaded as a non-opaque GL texture. onGetBitmap
 * chooses between a plain decode and a tinted decode, based on the flags the constructor set, and
 * both routes go through decodeBitmap. decodeBitmap first decodes the raw resource stream, scaled
 * to the display density. It falls back to drawing the resource's Drawable only when the stream
 * decode gives nothing. Returned bitmaps are never recycled here, because onFreeBitmap is empty.
 */
package com.oplus.gallery.photoeditor.gl.texure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;

public class ResourceTexture extends UploadedTexture {

    private static final String TAG = "ResourceTexture";

    public Context mContext;
    public final int mResId;
    /**
     * True from the two-argument constructor and false from the tinted one; when true, the tint
     * fields are ignored.
     */
    public boolean mRawDecode;
    public boolean mTinted = false;
    public int mTintColor;

    public ResourceTexture(Context context, int resId) {
        this(context, resId, true);
    }

    public ResourceTexture(Context context, int resId, boolean rawDecode) {
        mContext = context;
        mResId = resId;
        mRawDecode = rawDecode;
        setOpaque(false);
    }

    public ResourceTexture(Context context, int resId, boolean tinted, @ColorInt int tintColor) {
        mContext = context;
        mResId = resId;
        mTinted = tinted;
        mTintColor = tintColor;
        setOpaque(false);
    }

    public static Bitmap decodeBitmap(Context context, final int resId, boolean tinted,
                                      @ColorInt int tintColor) {
        GLog.v(TAG, "readBitMap");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap target = null;
        InputStream is = null;
        try {
            final TypedValue value = new TypedValue();
            is = context.getResources().openRawResource(resId, value);
            // The source density comes from the resource and the target density from the display,
            // so BitmapFactory scales the result; for example, a 160 dpi resource on a 480 dpi
            // display decodes at three times its pixel size.
            options.inDensity = value.density;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            target = BitmapFactory.decodeStream(is, null, options);
            // Null when the resource is not a decodable bitmap image, and the Drawable is then
            // rasterised at its intrinsic size. The tint is applied only on this path, so a
            // resource that decodes directly comes back untinted.
            if (target == null) {
                Drawable drawable = context.getDrawable(resId);
                if (tinted) {
                    drawable.setTint(DisplayUtils.getDarkColorWithNightMode(context, tintColor));
                }
                if (drawable != null) {
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(new Canvas(target));
                }
            }
        } catch (Throwable t) {
            // Any failure is logged, and whatever was decoded so far is returned, which may be
            // null.
            GLog.e(TAG, "ResourceTexture open raw resource", t);
        } finally {
            // The stream is closed in every outcome, including a failed decode.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    GLog.e(TAG, "", e);
                }
            }
        }
        return target;
    }

    public static Bitmap readBitMap(Context context, final int resId) {
        return decodeBitmap(context, resId, false, 0);
    }

    public int getResourceId() {
        return mResId;
    }

    @Override
    public Bitmap onGetBitmap() {
        Bitmap bitmap = null;
        // The raw route and the untinted route both end in readBitMap, so only a texture built
        // with the tinted constructor reaches the tinted decode.
        if (mRawDecode) {
            bitmap = readBitMap(mContext, mResId);
        } else {
            if (mTinted) {
                bitmap = decodeBitmap(mContext, mResId, true, mTintColor);
            } else {
                bitmap = readBitMap(mContext, mResId);
            }
        }
        return bitmap;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
    }
}
