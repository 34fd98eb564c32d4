package com.oplus.tbluniformeditor.meicam.data;

import android.graphics.Bitmap;

import com.oplus.tbluniformeditor.meicam.bean.NveSize;

/**
 * @description RenderInput, contains the source media data required by rendering.
 */
public class NveRenderInput extends NveRenderConfig {
    /**
     * The resource bitmap that needs to be rendered.
     */
    private Bitmap mBitmap;
    /**
     * The texture id of the resource that needs to be rendered, -1 means no texture.
     */
    private int mTextureId = -1;
    /**
     * The texture type that needs to be rendered, which can be NveTypeDefine.TextureType.TEXTURE_2D
     * or NveTypeDefine.TextureType.TEXTURE_OES
     */
    private int mTextureType;
    /**
     * Need to render the resolution of the resource.
     */
    private NveSize mSize;
    /**
     * The orientation of the resource when rendering, the value is
     * included in NveTypeDefine.RenderOrientation.
     */
    private int mOrientation;
    /**
     * The orientation of the texture, the value is included in NveTypeDefine.RenderOrientation.
     */
    private int mTextureOrientation;
    /**
     * The rotation of the resource when rendering, the value is 0,90,180 or 270.
     */
    private int mRotation;
    /**
     * Whether the resource is mirrored.
     */
    private boolean mIsMirror;
    /**
     * The format of the resource data, refer to NveTypeDefine.PixelFormat for this format value.
     */
    private int mPixelFormat;
    /**
     * The mode in which the resource data is rendered, refer to NveTypeDefine.RenderMode for this mode value.
     */
    private int mRenderMode;

    /**
     * Get the resource bitmap that needs to be rendered.
     *
     * @return The resource bitmap that needs to be rendered.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Get the orientation of the resource when rendering.
     *
     * @return The orientation of the resource when rendering.
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Get the format of the resource data.
     *
     * @return The format of the resource data.
     */
    public int getPixelFormat() {
        return mPixelFormat;
    }

    /**
     * Get the mode in which the resource data is rendered.
     *
     * @return The mode in which the resource data is rendered.
     */
    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Get the rotation of the resource when rendering.
     *
     * @return The rotation of the resource when rendering.
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * Get the resolution of the resource that needs to be rendered.
     *
     * @return The resolution of the resource that needs to be rendered.
     */
    public NveSize getSize() {
        // Never returns null: when no size was set, a default NveSize is created and kept, so
        // later changes made through the returned object stay in this input.
        if (null == mSize) {
            mSize = new NveSize();
        }
        return mSize;
    }

    /**
     * Get the texture id of the resource that needs to be rendered.
     *
     * @return The texture id of the resource that needs to be rendered.
     */
    public int getTextureId() {
        // Stays -1 until setTextureId is called. NveEditor rejects any negative id, so an input
        // that only carries a bitmap is not rendered there.
        return mTextureId;
    }

    /**
     * Get the orientation of the texture that needs to be rendered.
     *
     * @return The orientation of the texture that needs to be rendered.
     */
    public int getTextureOrientation() {
        return mTextureOrientation;
    }

    /**
     * Get the texture type of the resource that needs to be rendered.
     *
     * @return The texture type of the resource that needs to be rendered.
     */
    public int getTextureType() {
        return mTextureType;
    }

    /**
     * Get the flag of whether the resource is mirrored.
     *
     * @return The flag of whether the resource is mirrored.
     */
    public boolean isMirror() {
        return mIsMirror;
    }

    /**
     * Set the resource bitmap that needs to be rendered.
     *
     * @param bitmap  The resource bitmap that needs to be rendered.
     */
    public void setBitmap(Bitmap bitmap) {
        // Only the reference is stored; this class makes no copy of the bitmap.
        mBitmap = bitmap;
    }

    /**
     * Set whether the resource is mirrored.
     *
     * @param isMirror True means the resource is mirrored, false means not.
     */
    public void setMirror(boolean isMirror) {
        mIsMirror = isMirror;
    }

    /**
     * Set the orientation of the resource when rendering,
     * refer to this value to NveTypeDefine.RenderOrientation.
     *
     * @param orientation The orientation of the resource when rendering.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Set the format of the resource data, refer to this format value to NveTypeDefine.PixelFormat.
     *
     * @param format The format of the resource data.
     */
    public void setPixelFormat(int format) {
        mPixelFormat = format;
    }

    /**
     * Set the mode in which the resource data is rendered, refer to this mode value to NveTypeDefine.RenderMode.
     *
     * @param renderMode The mode in which the resource data is rendered.
     */
    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    /**
     * Set the rotation of the resource when rendering, the value can be 0, 90, 180, 270.
     *
     * @param rotation The rotation of the resource when rendering.
     */
    public void setRotation(int rotation) {
        // Stored as given. No check here limits the value to 0, 90, 180 or 270.
        mRotation = rotation;
    }

    /**
     * Set the resolution of the resource that needs to be rendered, the resolution must be filled in.
     *
     * @param size The resolution of the resource that needs to be rendered.
     */
    public void setSize(NveSize size) {
        // A null size is accepted. The next getSize call then replaces it with a fresh default
        // NveSize.
        mSize = size;
    }

    /**
     * Set the texture id of the resource that needs to be rendered,
     * and render according to the texture id.
     *
     * @param textureId The texture id of the resource that needs to be rendered.
     */
    public void setTextureId(int textureId) {
        // Any negative value, including the default -1, makes NveEditor.renderEffects return null
        // without rendering.
        mTextureId = textureId;
    }

    /**
     * Set the orientation of the texture when rendering, refer to this value to NveTypeDefine.RenderOrientation.
     *
     * @param textureOrientation The orientation of the texture when rendering.
     */
    public void setTextureOrientation(int textureOrientation) {
        mTextureOrientation = textureOrientation;
    }

    /**
     * Set the texture type of the resource that needs to be rendered.
     *
     * @param textureType The texture type of the resource that needs to be rendered.
     */
    public void setTextureType(int textureType) {
        // Stored as given. The value is not checked against the TEXTURE_2D or TEXTURE_OES
        // constants here.
        mTextureType = textureType;
    }
}
