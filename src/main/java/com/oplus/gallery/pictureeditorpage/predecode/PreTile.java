/*
 * Texture tile for predecoded image regions. Decoded pixels sit in mDecodedTile or mDecodedData
 * while the state is STATE_DECODED. The texture upload path takes them exactly once through
 * onGetBitmap or onGetImageData, which moves the tile to STATE_UPLOADED. Freed bitmaps go back to
 * the shared bitmap pool at most once per use, guarded by the recycled flag. update reinitialises
 * a pooled tile for new coordinates.
 */
package com.oplus.gallery.pictureeditorpage.predecode;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.texure.CommonTexture;
import com.oplus.gallery.standard_lib.codec.ImageData;

import org.jetbrains.annotations.Nullable;

public class PreTile extends CommonTexture {

    public static final int STATE_ACTIVATED = 0x01;
    public static final int STATE_UPLOADED = 0x02;
    public static final int STATE_RECYCLED = 0x04;
    public static final int STATE_DECODED = 0x08;
    public PreTile mNext;
    public ImageData mDecodedData;
    public Bitmap mDecodedTile;
    public final BitmapPools.IBitmapPool bitmapPool;
    public boolean recycled = false;
    /**
     * Volatile so a state change made on one thread is seen on another without locking.
     */
    public volatile int mTileState = STATE_ACTIVATED;

    public int mImageWidth;
    public int mImageHeight;
    public int mTileLevel;

    public int textureWidth;
    public int textureHeight;
    public int contentWidth;
    public int contentHeight;
    public int mX;
    public int mY;

    /**
     * mX and mY are the tile origin; width and height size the texture, while contentWidth and
     * contentHeight size the part holding image pixels.
     */
    public PreTile(int mX, int mY, int width, int height, int contentWidth, int contentHeight,
            int tileLevel, int imageWidth, int imageHeight, BitmapPools.IBitmapPool bitmapPool) {
        this.mX = mX;
        this.mY = mY;
        textureWidth = width;
        textureHeight = height;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        mTileLevel = tileLevel;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Clears the chain link, resets the state and the recycled flag so the next free returns to
     * the pool again, and invalidates content so drawers treat the tile as not ready and the
     * uploader uploads it once it is decoded.
     */
    public synchronized void update(int x, int y, int width, int height, int contentWidth, int contentHeight,
            int tileLevel, int imageWidth, int imageHeight) {
        mX = x;
        mY = y;
        textureWidth = width;
        textureHeight = height;
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        mTileLevel = tileLevel;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mNext = null;
        mTileState = STATE_ACTIVATED;
        recycled = false;
        invalidateContent();
    }

    /**
     * Copies geometry and pool only; the copy starts in STATE_ACTIVATED with no decoded data and
     * its own recycled flag.
     */
    public PreTile copy() {
        return new PreTile(mX, mY, textureWidth, textureHeight, contentWidth, contentHeight,
                mTileLevel, mImageWidth, mImageHeight, bitmapPool);
    }

    @Override
    public void uploadToCanvas(GLCanvas canvas) {
        super.uploadToCanvas(canvas);
    }

    @Override
    public int getTextureHeight() {
        return textureHeight;
    }

    @Override
    public int getTextureWidth() {
        return textureWidth;
    }

    @Override
    public synchronized void onFreeBitmap(Bitmap bitmap) {
        if (bitmapPool != null && !recycled) {
            bitmapPool.recycle(bitmap);
            recycled = true;
        }
    }

    @Override
    public Bitmap onGetBitmap() {
        // Hands the decoded bitmap over once: the field is cleared and the state moves to
        // STATE_UPLOADED, so a second call returns null.
        if (mTileState != STATE_DECODED) {
            return null;
        }
        setSize(contentWidth, contentHeight);
        Bitmap tile = mDecodedTile;
        mDecodedTile = null;
        mTileState = STATE_UPLOADED;
        return tile;
    }

    @Override
    @Nullable
    public ImageData onGetImageData() {
        if (mTileState != STATE_DECODED) {
            return null;
        }
        setSize(contentWidth, contentHeight);
        ImageData tile = mDecodedData;
        mDecodedData = null;
        // Drops the bitmap reference as well, so neither form of the data can be handed out again.
        mDecodedTile = null;
        mTileState = STATE_UPLOADED;
        return tile;
    }

    @Override
    public synchronized void onFreeImageData(@Nullable ImageData data) {
        if (data == null || recycled) {
            return;
        }
        // Bitmap-backed data goes back to the pool via onFreeBitmap; other data is released
        // directly. Either path runs at most once.
        Bitmap bitmap = data.getBitmap();
        if (bitmap != null) {
            onFreeBitmap(bitmap);
        } else {
            data.recycle();
            recycled = true;
        }
    }
}
