package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.photoeditor.gl.widget.GLRoot;

import java.util.ArrayDeque;

/**
 * A bitmap shown as a grid of small textures, so that it can be uploaded a few tiles per idle
 * pass (by an Uploader) instead of all at once. Each tile is copied into one shared upload
 * bitmap on the GL thread just before it is uploaded.
 */
public class TiledTexture {
    public static final int TILE_SIZE = 256;
    /**
     * Tiles uploaded per idle pass; one while a frame is waiting to be drawn.
     */
    private static final int UPLOAD_TILES_PER_IDLE = 4;

    private static Bitmap sUploadBitmap;
    private static Canvas sUploadCanvas;

    private final Bitmap mBitmap;
    private final Tile[] mTiles;
    private volatile int mUploadIndex = 0;

    public TiledTexture(Bitmap bitmap) {
        mBitmap = bitmap;
        int columns = (bitmap.getWidth() + TILE_SIZE - 1) / TILE_SIZE;
        int rows = (bitmap.getHeight() + TILE_SIZE - 1) / TILE_SIZE;
        mTiles = new Tile[columns * rows];
        for (int i = 0; i < mTiles.length; i++) {
            int x = (i % columns) * TILE_SIZE;
            int y = (i / columns) * TILE_SIZE;
            mTiles[i] = new Tile(x, y, Math.min(TILE_SIZE, bitmap.getWidth() - x),
                    Math.min(TILE_SIZE, bitmap.getHeight() - y));
        }
    }

    /**
     * Makes the shared upload bitmap (on resume); uploads make it as well when it is missing.
     */
    public static synchronized void prepareResources() {
        if (sUploadBitmap == null) {
            sUploadBitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
            sUploadCanvas = new Canvas(sUploadBitmap);
        }
    }

    /**
     * Drops the shared upload bitmap (on pause).
     */
    public static synchronized void freeResources() {
        sUploadBitmap = null;
        sUploadCanvas = null;
    }

    public boolean isReady() {
        return mUploadIndex >= mTiles.length;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }

    /**
     * Uploads the next tile; returns false when all are uploaded already.
     */
    private boolean uploadNextTile(GLCanvas canvas) {
        if (isReady()) {
            return false;
        }
        mTiles[mUploadIndex++].updateContent(canvas);
        return true;
    }

    /**
     * Draws the source part (in bitmap pixels) into target, tile by tile.
     */
    public void draw(GLCanvas canvas, RectF source, RectF target) {
        float scaleX = target.width() / source.width();
        float scaleY = target.height() / source.height();
        RectF part = new RectF();
        RectF tileSource = new RectF();
        RectF tileTarget = new RectF();
        for (Tile tile : mTiles) {
            part.set(tile.mX, tile.mY, tile.mX + tile.mContentWidth, tile.mY + tile.mContentHeight);
            if (!part.intersect(source)) {
                continue;
            }
            tileSource.set(part);
            tileSource.offset(-tile.mX, -tile.mY);
            tileTarget.set(target.left + (part.left - source.left) * scaleX,
                    target.top + (part.top - source.top) * scaleY,
                    target.left + (part.right - source.left) * scaleX,
                    target.top + (part.bottom - source.top) * scaleY);
            tile.drawTexture(canvas, tileSource, tileTarget);
        }
    }

    public void recycle() {
        for (Tile tile : mTiles) {
            tile.recycle();
        }
    }

    /**
     * One cell of the grid, uploaded from the shared upload bitmap.
     */
    private class Tile extends UploadedTexture {
        final int mX;
        final int mY;
        final int mContentWidth;
        final int mContentHeight;

        Tile(int x, int y, int contentWidth, int contentHeight) {
            mX = x;
            mY = y;
            mContentWidth = contentWidth;
            mContentHeight = contentHeight;
        }

        @Override
        public Bitmap onGetBitmap() {
            if (TiledTexture.this.mBitmap.isRecycled()) {
                return null;
            }
            synchronized (TiledTexture.class) {
                prepareResources();
                sUploadBitmap.eraseColor(Color.TRANSPARENT);
                sUploadCanvas.drawBitmap(TiledTexture.this.mBitmap, -mX, -mY, null);
                return sUploadBitmap;
            }
        }

        @Override
        public void onFreeBitmap(Bitmap bitmap) {
            // the upload bitmap is shared and kept
        }
    }

    /**
     * Uploads queued textures on the GL thread while it is idle, and asks for a frame when a
     * texture becomes ready.
     */
    public static class Uploader implements GLRoot.OnGLIdleListener {
        private final ArrayDeque<TiledTexture> mTextures = new ArrayDeque<>();
        private final GLRoot mGLRoot;
        private boolean mIsQueued = false;

        public Uploader(GLRoot glRoot) {
            mGLRoot = glRoot;
        }

        public synchronized void clear() {
            mTextures.clear();
        }

        public synchronized void addTexture(TiledTexture texture) {
            if (texture.isReady() || mTextures.contains(texture)) {
                return;
            }
            mTextures.addLast(texture);
            if (!mIsQueued && (mGLRoot != null)) {
                mIsQueued = true;
                mGLRoot.addOnGLIdleListener(this);
            }
        }

        @Override
        public boolean onGLIdle(GLCanvas canvas, boolean renderRequested) {
            synchronized (this) {
                int budget = renderRequested ? 1 : UPLOAD_TILES_PER_IDLE;
                while ((budget > 0) && !mTextures.isEmpty()) {
                    TiledTexture texture = mTextures.peekFirst();
                    if (texture.uploadNextTile(canvas)) {
                        budget--;
                    }
                    if (texture.isReady()) {
                        mTextures.removeFirst();
                        mGLRoot.requestRender();
                    }
                }
                mIsQueued = !mTextures.isEmpty();
                return mIsQueued;
            }
        }
    }
}
