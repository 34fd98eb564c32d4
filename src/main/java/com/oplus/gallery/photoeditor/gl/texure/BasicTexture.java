package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * A texture on the GPU: its id, its size (the content size and the size of the allocated
 * texture), its colour space and the canvas it lives on. Drawing goes through the canvas, after
 * the content has been converted to the canvas's colour space when a colour filter is set.
 */
public abstract class BasicTexture implements IBaseTexture {
    public static final int UNSPECIFIED = -1;
    public static final int INVALID_ID = -1;
    public static final int STATE_UNLOADED = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_ERROR = -1;

    private static final ThreadLocal<Boolean> IN_FINALIZER = new ThreadLocal<>();

    public int mId = INVALID_ID;
    public int mState = STATE_UNLOADED;
    public int mWidth = UNSPECIFIED;
    public int mHeight = UNSPECIFIED;
    public int mTextureWidth = 0;
    public int mTextureHeight = 0;
    public boolean mHasBorder = false;
    public GLCanvas mCanvasRef = null;
    public ColorSpace mColorSpace = null;
    /**
     * Set once the content has been converted from an external (OES) texture to a 2D one.
     */
    public boolean mNeedChangeTarget = false;
    /**
     * Converts the content to the canvas's colour space before drawing; null draws as it is.
     */
    FilterWrapper mFilterWrapper = null;
    /**
     * Regions of the content already converted to the canvas's colour space.
     */
    public final ArrayList<Rect> mConvertRects = new ArrayList<>();

    public final RectF mBounds = new RectF();
    public final RectF mCropBounds = new RectF();

    protected BasicTexture() {
    }

    protected BasicTexture(GLCanvas canvas, int id, int state) {
        setAssociatedCanvas(canvas);
        mId = id;
        mState = state;
    }

    /**
     * True while the texture is being released by the garbage collector, when GL calls must not
     * be made.
     */
    public static boolean inFinalizer() {
        return Boolean.TRUE.equals(IN_FINALIZER.get());
    }

    public void setAssociatedCanvas(GLCanvas canvas) {
        mCanvasRef = canvas;
    }

    public GLCanvas getGLCanvas() {
        return mCanvasRef;
    }

    /**
     * Sets the content size; the texture is allocated at the same size.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mTextureWidth = Math.max(width, 0);
        mTextureHeight = Math.max(height, 0);
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Takes over a texture id made elsewhere; the texture counts as loaded.
     */
    public void updateId(int id) {
        mId = id;
        mState = (id == INVALID_ID) ? STATE_UNLOADED : STATE_LOADED;
    }

    /**
     * Deletes the texture id from the GPU.
     */
    public void deleteId() {
        freeResource();
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getTextureWidth() {
        return mTextureWidth;
    }

    @Override
    public int getTextureHeight() {
        return mTextureHeight;
    }

    @Nullable
    @Override
    public ColorSpace getColorSpace() {
        return mColorSpace;
    }

    public void setColorSpace(ColorSpace colorSpace) {
        mColorSpace = colorSpace;
    }

    public void clearConvertRect() {
        mConvertRects.clear();
    }

    @Override
    public boolean hasBorder() {
        return mHasBorder;
    }

    public void setBorder(boolean hasBorder) {
        mHasBorder = hasBorder;
    }

    @Override
    public boolean isFlippedVertically() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return mState == STATE_LOADED;
    }

    public RectF getBounds() {
        return mBounds;
    }

    public RectF getCropBounds() {
        return mCropBounds;
    }

    @Override
    public boolean generateOesSurface(@NotNull GLCanvas canvas) {
        return false;
    }

    @Nullable
    @Override
    public Surface getOesSurface() {
        return null;
    }

    @Nullable
    @Override
    public SurfaceTexture getOesSurfaceTexture() {
        return null;
    }

    /**
     * Converts the content to the canvas's colour space when a colour filter is set.
     */
    private void prepareColor(GLCanvas canvas) {
        if (mFilterWrapper != null) {
            mFilterWrapper.draw(canvas, this);
        }
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, mWidth, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w) {
        draw(canvas, x, y, w, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        prepareColor(canvas);
        canvas.drawTexture(this, x, y, w, h);
    }

    /**
     * type is the rotation in degrees.
     */
    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h, int type) {
        prepareColor(canvas);
        canvas.drawTexture(this, x, y, w, h, type);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height, int type, int interval) {
        prepareColor(canvas);
        canvas.drawTexture(this, x, y, width, height, type, interval);
    }

    @Override
    public void drawTexture(@NotNull GLCanvas canvas, @NotNull RectF source, @NotNull RectF target) {
        prepareColor(canvas);
        canvas.drawTexture(this, source, target);
    }

    @Override
    public void drawTexture(@NotNull GLCanvas canvas, @NotNull float[] textureTransformMatrix, int x, int y, int width, int height) {
        prepareColor(canvas);
        canvas.drawTexture(this, textureTransformMatrix, x, y, width, height);
    }

    @Override
    public void drawMesh(@NotNull GLCanvas canvas, int xstart, int ystart, int xNum, int yNum, int width, int height) {
        prepareColor(canvas);
        canvas.drawMesh(this, xstart, ystart, xNum, yNum, width, height);
    }

    @Override
    public void drawMesh(@NotNull GLCanvas canvas, int xstart, int ystart, int xNum, int yNum, int width, int height,
            float mixRatio) {
        prepareColor(canvas);
        canvas.drawMesh(this, xstart, ystart, xNum, yNum, width, height, mixRatio);
    }

    @Override
    public void drawWithLutMixed(@NotNull GLCanvas canvas, int x, int y, int width, int height,
            @NotNull IBaseTexture gradientTexture) {
        prepareColor(canvas);
        canvas.drawWithLutMixed(this, x, y, width, height, gradientTexture);
    }

    @Override
    public void drawWithLutMixed(@NotNull GLCanvas canvas, @NotNull float[] textureTransformMatrix, int x, int y,
            int width, int height, @NotNull IBaseTexture gradientTexture) {
        prepareColor(canvas);
        canvas.drawWithLutMixed(this, textureTransformMatrix, x, y, width, height, gradientTexture);
    }

    @Override
    public void drawMixed(@NotNull GLCanvas canvas, int mixTextureId, float mixRatio, @NotNull RectF source,
            @NotNull RectF target) {
        prepareColor(canvas);
        canvas.drawMixed(this, mixTextureId, mixRatio, source, target);
    }

    @Override
    public void drawMixed(@NotNull GLCanvas canvas, int mixTextureId, float mixRatio, int x, int y, int width,
            int height) {
        prepareColor(canvas);
        canvas.drawMixed(this, mixTextureId, mixRatio, x, y, width, height);
    }

    /**
     * Frees the GPU texture; it is made again on the next bind.
     */
    @Override
    public void yield() {
        freeResource();
    }

    @Override
    public void recycle() {
        freeResource();
    }

    /**
     * Forgets the GPU texture without deleting it, e.g. after the GL context was lost.
     */
    @Override
    public void reset() {
        mState = STATE_UNLOADED;
        mId = INVALID_ID;
        setAssociatedCanvas(null);
    }

    private void freeResource() {
        GLCanvas canvas = mCanvasRef;
        if ((canvas != null) && (mId != INVALID_ID)) {
            canvas.unloadTexture(this);
        }
        mId = INVALID_ID;
        mState = STATE_UNLOADED;
        setAssociatedCanvas(null);
    }

    @Override
    protected void finalize() throws Throwable {
        IN_FINALIZER.set(Boolean.TRUE);
        try {
            recycle();
        } finally {
            IN_FINALIZER.set(null);
            super.finalize();
        }
    }
}
