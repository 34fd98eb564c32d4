package com.oplus.gallery.photoeditor.gl.texure;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;

import org.jetbrains.annotations.NotNull;

/**
 * A texture whose content is a bitmap that a subclass gives (onGetBitmap) and takes back after
 * the upload (onFreeBitmap). The upload happens on the GL thread when the texture is bound; after
 * invalidateContent() the new bitmap is uploaded into the same texture on the next bind.
 */
public abstract class UploadedTexture extends BasicTexture {
    private static final String TAG = "UploadedTexture";
    /**
     * At most this many textures are uploaded per frame while throttled.
     */
    private static final int UPLOAD_LIMIT = 100;
    private static int sUploadedCount = 0;

    public final boolean mHasMipmap;
    private Bitmap mBitmap = null;
    private boolean mContentValid = true;
    private boolean mIsUploading = false;
    private boolean mThrottled = false;
    private boolean mOpaque = true;

    protected UploadedTexture() {
        this(false);
    }

    protected UploadedTexture(boolean hasMipmap) {
        super(null, INVALID_ID, STATE_UNLOADED);
        mHasMipmap = hasMipmap;
    }

    /**
     * Counts one more upload in this frame and returns the count.
     */
    public static int UploadedCountAdded() {
        return ++sUploadedCount;
    }

    /**
     * Starts a new frame's upload count.
     */
    public static void resetUploadLimit() {
        sUploadedCount = 0;
    }

    public static boolean uploadLimitReached() {
        return sUploadedCount > UPLOAD_LIMIT;
    }

    /**
     * The content; it may be recycled by the subclass after onFreeBitmap.
     */
    public abstract Bitmap onGetBitmap();

    public abstract void onFreeBitmap(Bitmap bitmap);

    /**
     * The bitmap to upload, asked for once until it is freed; its size becomes the content size.
     */
    public Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = onGetBitmap();
            if ((mBitmap != null) && (mWidth == UNSPECIFIED)) {
                setSize(mBitmap.getWidth(), mBitmap.getHeight());
            }
        }
        return mBitmap;
    }

    private void freeBitmap() {
        if (mBitmap != null) {
            onFreeBitmap(mBitmap);
            mBitmap = null;
        }
    }

    @Override
    public int getWidth() {
        if (mWidth == UNSPECIFIED) {
            getBitmap();
        }
        return mWidth;
    }

    @Override
    public int getHeight() {
        if (mWidth == UNSPECIFIED) {
            getBitmap();
        }
        return mHeight;
    }

    public boolean isContentValid() {
        return isLoaded() && mContentValid;
    }

    /**
     * The content changed: it is uploaded again on the next bind.
     */
    public void invalidateContent() {
        freeBitmap();
        mContentValid = false;
        mWidth = UNSPECIFIED;
        mHeight = UNSPECIFIED;
    }

    /**
     * The content size changed: the texture is allocated again on the next upload.
     */
    public void invalidateSize() {
        mState = STATE_UNLOADED;
    }

    public void setIsUploading(boolean isUploading) {
        mIsUploading = isUploading;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * Throttled textures are uploaded only while this frame's upload limit is not reached.
     */
    public void setThrottled(boolean throttled) {
        mThrottled = throttled;
    }

    @Override
    public boolean isOpaque() {
        return mOpaque;
    }

    public void setOpaque(boolean opaque) {
        mOpaque = opaque;
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Takes over an allocated texture of the given size as the valid content.
     */
    public void setup(int textureId, int textureWidth, int textureHeight) {
        setSize(textureWidth, textureHeight);
        updateId(textureId);
        mContentValid = true;
    }

    /**
     * Uploads the content if it is not on the GPU or not valid.
     */
    public void updateContent(GLCanvas canvas) {
        if (!isLoaded()) {
            if (mThrottled && (UploadedCountAdded() > UPLOAD_LIMIT)) {
                return;
            }
            uploadToCanvas(canvas);
        } else if (!mContentValid) {
            Bitmap bitmap = getBitmap();
            if ((bitmap == null) || bitmap.isRecycled()) {
                GLog.w(TAG, "updateContent, bitmap is null or recycled");
                return;
            }
            GLES20.glBindTexture(getTarget(), mId);
            GLUtils.texSubImage2D(getTarget(), 0, 0, 0, bitmap);
            freeBitmap();
            mContentValid = true;
        }
    }

    /**
     * Allocates the texture on the canvas and uploads the bitmap into it.
     */
    public void uploadToCanvas(GLCanvas canvas) {
        Bitmap bitmap = getBitmap();
        if ((bitmap == null) || bitmap.isRecycled()) {
            mState = STATE_ERROR;
            GLog.w(TAG, "uploadToCanvas, no bitmap");
            return;
        }
        try {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mId = ids[0];
            setSize(bitmap.getWidth(), bitmap.getHeight());
            canvas.setTextureParameters(this);
            canvas.initializeTexture(this, bitmap);
        } finally {
            freeBitmap();
        }
        setAssociatedCanvas(canvas);
        mState = STATE_LOADED;
        mContentValid = true;
    }

    @Override
    public boolean onBind(@NotNull GLCanvas canvas) {
        updateContent(canvas);
        return isContentValid();
    }

    @Override
    public void recycle() {
        super.recycle();
        freeBitmap();
    }
}
