package com.oplus.tbluniformeditor.common.gl;

/**
 * The {@code GLTexture} class represents an OpenGL texture object.
 */
public class GLTexture {

    /**
     * The id of the texture.
     */
    public int textureId = -1;

    /**
     * The width of the texture.
     */
    public int width;

    /**
     * The height of the texture.
     */
    public int height;

    /**
     * Constructs a {@code GLTexture} for the given texture ID.
     *
     * @param texture the id of the texture.
     */
    public GLTexture(int texture) {
        // Width and height stay 0 here; nothing reads the real size back from GL.
        textureId = texture;
    }

    /**
     * Constructs a {@code GLTexture} with the given width and height.
     *
     * @param width  the width of the texture.
     * @param height the height of the texture.
     */
    public GLTexture(int width, int height) {
        // textureId keeps its default of -1, the same value as OpenGlUtil.NO_TEXTURE, until it is
        // set.
        this.width = width;
        this.height = height;
    }

    /**
     * Constructs a {@code GLTexture} with given texture ID, width and height.
     *
     * @param texture the id of the texture.
     * @param width   the width of the texture.
     * @param height  the height of the texture.
     */
    public GLTexture(int texture, int width, int height) {
        // The id is not checked against live GL objects, and the size is not checked against the
        // texture's storage.
        textureId = texture;
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the height of this texture.
     *
     * @return the height of this texture.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the texture ID of this texture.
     *
     * @return the texture ID of this texture.
     */
    public int getTextureId() {
        return textureId;
    }

    /**
     * Gets the width of this texture.
     *
     * @return the width of this texture.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the height of this texture.
     *
     * @param height the height of this texture.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets the texture ID of this texture.
     *
     * @param textureId the texture ID of this texture.
     */
    public void setTextureId(int textureId) {
        // The fields are public, so these setters are not the only way values change, and none of
        // them validate input.
        this.textureId = textureId;
    }

    /**
     * Sets the width of this texture.
     *
     * @param width the width of this texture.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
