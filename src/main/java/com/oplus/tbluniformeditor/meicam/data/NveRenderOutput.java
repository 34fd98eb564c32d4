package com.oplus.tbluniformeditor.meicam.data;

import com.oplus.tbluniformeditor.meicam.bean.NveSize;

/**
 * @description RenderOutput, used to save the output of rendering.
 */
public class NveRenderOutput extends NveRenderConfig {
    /**
     * The texture id, if the render target is texture, the rendered texture id will be saved.
     */
    private int mTextureId = -1;

    /**
     * The resolution, used to indicate the resolution of the rendered picture.
     */
    private NveSize mSize;

    /**
     * Indicates the type of result output after rendering, which can be
     * NveTypeDefine.RenderOutPutCode.AS_TEXTURE or others.
     */
    private int mOutputCode;

    /**
     * Get the texture id, if the render target is texture,
     * the rendered texture id will be saved.
     *
     * @return The texture id, if the render target is texture,
     * the rendered texture id will be saved.
     */
    public int getTextureId() {
        // Stays -1 until a texture id is written back, which is the same "no texture" value
        // NveRenderInput uses.
        return mTextureId;
    }

    /**
     * Get the resolution of the rendered picture,
     * which is used to indicate the resolution of the rendered picture.
     *
     * @return The resolution of the rendered picture,
     * which is used to indicate the resolution of the rendered picture.
     */
    public NveSize getSize() {
        // Unlike NveRenderInput.getSize, this returns null until setSize is called. NveEditor
        // passes it to NveContainer.updateEffectResolution, which ignores a null size.
        return mSize;
    }

    /**
     * Get the result output type after rendering. After the rendering is completed,
     * the rendering result can be output to different targets.
     * If the rendering result is output to the texture,
     * then this code is NveTypeDefine.RenderOutPutCode.AS_TEXTURE,
     * and then you can use the texture id to get the texture information
     * and perform subsequent operations.
     *
     * @return The result output type after rendering. After the rendering is completed,
     * the rendering result can be output to different targets.
     */
    public int getOutputCode() {
        return mOutputCode;
    }

    /**
     * Set the rendered texture id, if the render target is texture,
     * the rendered texture id will be saved.
     *
     * @param textureId The rendered texture id, if the render target is texture,
     *                  the rendered texture id will be saved.
     */
    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    /**
     * Set the resolution of the rendered picture, which is used to indicate the resolution of the rendered picture.
     *
     * @param size The resolution of the rendered picture, which is used to indicate the resolution of the rendered picture.
     */
    public void setSize(NveSize size) {
        mSize = size;
    }

    /**
     * Set the result output type after rendering. After the rendering is
     * completed, the rendering result can be output to different targets.
     * If the rendering result is output to the texture, then this code is
     * NveTypeDefine.RenderOutPutCode.AS_TEXTURE, and then you can use the texture
     * id to get the texture info and perform subsequent operations.
     *
     * @param outputCode The result output type after rendering. After the rendering
     *                   is completed, the rendering result can be output to different targets.
     */
    public void setOutputCode(int outputCode) {
        // Stored as given. getTextureId is only meaningful when this code is AS_TEXTURE.
        mOutputCode = outputCode;
    }
}
