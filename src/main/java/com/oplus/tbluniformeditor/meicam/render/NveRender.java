/*
 * Renders a list of NveFx effects from an input texture into an output texture through the SDK
 * holder, and manages the release of native effects. renderEffects loads the shared resolution and
 * frame-info objects from the input, swapping width and height when the rotation is not a multiple
 * of 180. It then prepares the reused output, saves the bound framebuffer and releases queued
 * effects. In mode 0 it renders through doTextureToTexture, then restores the framebuffer. Effects
 * queued with addToReleaseEffectList are freed on the next render or in release(), which releases
 * the SDK last.
 */
package com.oplus.tbluniformeditor.meicam.render;

import androidx.annotation.NonNull;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoFrameInfo;
import com.meicam.sdk.NvsVideoResolution;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.gl.OpenGlUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.core.NveSDKHolder;
import com.oplus.tbluniformeditor.meicam.data.NveRenderInput;
import com.oplus.tbluniformeditor.meicam.data.NveRenderOutput;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;
import com.oplus.tbluniformeditor.meicam.utils.EGLUtil;
import com.oplus.tbluniformeditor.meicam.utils.NveEffectUtil;
import com.oplus.tbluniformeditor.meicam.utils.TextureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * NvEditor渲染工具
 */
public class NveRender {
    private static final String TAG = LogTags.getFoundationMeicamTag("NveRender");

    private static final int DEFAULT_NUM = 1;
    private static final int DEFAULT_DEN = 1;
    /**
     * Rotations not divisible by this value, such as 90 or 270, swap width and height.
     */
    private static final int DEFAULT_ROTATION = 180;

    /**
     * Created lazily, then emptied by releaseEffectResource on each render and in release().
     */
    private List<NveFx> mReleaseEffectList;  //释放特效列表
    private List<NveFx> mClearCacheEffectList; //清除特效列表
    private NveRenderOutput mRenderOutput;
    /**
     * Starts at 0, but a null mRenderOutput still forces the first output to be created.
     */
    private int mLastRenderMode;

    private NveSDKHolder mSdk; //美摄sdk
    private NvsVideoResolution mVideoResolution; //美摄特效需要的分辨率

    private NvsVideoFrameInfo mVideoFrameInfo; //美摄特效需要的帧信息

    /**
     * init
     *
     * @param sdk sdk
     */
    public NveRender(@NonNull NveSDKHolder sdk) {
        mSdk = sdk;
        mVideoResolution = new NvsVideoResolution();
        // Square pixels: a 1:1 pixel aspect ratio.
        mVideoResolution.imagePAR = new NvsRational(DEFAULT_NUM, DEFAULT_DEN);
        mVideoFrameInfo = new NvsVideoFrameInfo();
    }

    /**
     * texture to texture 直接调用render绘制
     */
    private void doTextureToTexture(NveRenderInput input, NveRenderOutput output, List<NveFx> effectList, long timestampMilli) {
        final boolean isMirror = input.isMirror();
        final NveSize inputSize = input.getSize();

        // Type 1 is converted to a 2D texture, and the input's texture id is replaced so every
        // later step uses the converted texture.
        if (input.getTextureType() == 1) {
            //oes录制需要将oes转换为texture，需要反转oes+裁剪
            int texture2d = TextureUtil.convertOesToTexture2D(input.getTextureId(), inputSize.getWidth(), inputSize.getHeight(), input.getOrientation(), isMirror);
            input.setTextureId(texture2d);
        }

        // Only logged; rendering still goes ahead with this id.
        if (output.getTextureId() <= 0) {
            LogUtil.e(TAG, "[doTextureToTexture] fail: invalid texture id");
        }

        int result;
        if (!effectList.isEmpty()) {
            final NvsEffect[] effects = NveEffectUtil.getEffectArrays(effectList);
            // A result of 0 counts as success; any other code is logged and stored on the output.
            result = mSdk.renderEffects(effects,
                    input.getTextureId(),
                    mVideoFrameInfo,
                    mVideoResolution,
                    output.getTextureId(),
                    timestampMilli);

            if (result != 0) {
                LogUtil.e(TAG, "[doTextureToTexture] fail: " + result);
            }
            output.setOutputCode(result);
        } else {
            // With no effects, the input is copied into the output texture, but the output then
            // reports the input's texture id with code 0.
            OpenGlUtil.copyTexture(input.getTextureId(), output.getTextureId(), inputSize.getWidth(), inputSize.getHeight());
            output.setTextureId(input.getTextureId());
            output.setOutputCode(0);
        }
    }


    /**
     * 获取渲染输出
     */
    private NveRenderOutput getRenderOutput(int mode) {
        //renderMode变化才重新创建
        if (mode != mLastRenderMode || mRenderOutput == null) {
            // Mode 0 and every other mode build the same plain NveRenderOutput.
            switch (mode) {
                case 0:
                default:
                    mRenderOutput = new NveRenderOutput();
                    break;
            }

            if (mRenderOutput != null) {
                mRenderOutput.setSize(new NveSize());
            }
        }

        // Updated on every call, so the output object is reused until the mode changes.
        mLastRenderMode = mode;
        return mRenderOutput;
    }

    /**
     * 添加到清除特效列表（需要彻底移除的特效资源需要调用{@link #releaseEffectResource(List)}释放资源）
     *
     * @param effectList 数据
     */
    public void addToClearCacheEffectList(List<NveFx> effectList) {
        if (mClearCacheEffectList == null) {
            mClearCacheEffectList = new ArrayList<>();
        }
        mClearCacheEffectList.addAll(effectList);
    }

    /**
     * 添加到清除特效列表
     *
     * @param effect nve特效
     */
    public void addToClearCacheEffectList(NveFx effect) {
        // Skipped when NveEffectUtil finds no native effect; the list overload adds every element
        // without this check.
        if (NveEffectUtil.getNvsEffect(effect) != null) {
            if (mClearCacheEffectList == null) {
                mClearCacheEffectList = new ArrayList<>();
            }
            mClearCacheEffectList.add(effect);
        }
    }

    /**
     * 添加到释放特效列表
     *
     * @param effectList 数据
     */
    public void addToReleaseEffectList(List<NveFx> effectList) {
        if (mReleaseEffectList == null) {
            mReleaseEffectList = new ArrayList<>();
        }
        mReleaseEffectList.addAll(effectList);
    }

    /**
     * 添加到释放特效列表
     *
     * @param effect nve特效
     */
    public void addToReleaseEffectList(NveFx effect) {
        if (NveEffectUtil.getNvsEffect(effect) != null) {
            if (mReleaseEffectList == null) {
                mReleaseEffectList = new ArrayList<>();
            }
            mReleaseEffectList.add(effect);
        }
    }


    public NveSDKHolder getSdkHolder() {
        return mSdk;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The SDK is released last because releaseEffectResource still needs mSdk.getEffectSdk().
        TextureUtil.releaseResource();

        // 释放美摄特效资源
        releaseEffectResource(mReleaseEffectList);

        // 释放SDK特效资源
        if (mSdk != null) {
            mSdk.release();
        }
    }

    public void releaseEffectResource() {
        releaseEffectResource(mReleaseEffectList);
    }

    /**
     * 释放美摄特效资源
     */
    public void releaseEffectResource(List<NveFx> effectList) {
        if (effectList == null || effectList.size() <= 0) {
            return;
        }

        if (mSdk != null) {
            NvsEffect nvsEffect;
            for (NveFx nveEffect : effectList) {
                nvsEffect = NveEffectUtil.getNvsEffect(nveEffect);
                // Called before the null check, so the effect SDK also receives null entries.
                mSdk.getEffectSdk().releaseEffect(nvsEffect);
                if (nvsEffect != null) {
                    nvsEffect.release();
                    // Detaching stops the NveFx setters from forwarding to a released native
                    // effect.
                    nveEffect.setEffect(null);
                }
            }
        }
        // Runs even when mSdk is null, so the list passed in, including a caller's own list, is
        // always emptied.
        effectList.clear();
    }

    /**
     * 渲染特效
     */
    public NveRenderOutput renderEffects(NveRenderInput renderInput, List<NveFx> clearCacheEffectList, List<NveFx> effectList, int textureId, long timestampMilli) {
        // Returns null without an SDK, so callers must handle a missing output.
        if (mSdk == null) {
            return null;
        }

        final NveSize inputSize = renderInput.getSize();
        final int renderMode = renderInput.getRenderMode();
        final NveRenderOutput renderOutput = getRenderOutput(renderMode);
        final boolean isMirror = renderInput.isMirror();
        final int orientation = renderInput.getRotation();
        // Example: rotation 90 with a 1920x1080 input gives 90 % 180 = 90, so the size becomes
        // 1080x1920; with 180 it stays 1920x1080.
        if (orientation % DEFAULT_ROTATION != 0) {
            int tmp = inputSize.getWidth();
            inputSize.setWidth(inputSize.getHeight());
            inputSize.setHeight(tmp);
        }

        //设置分辨率和帧信息
        mVideoResolution.imageWidth = inputSize.getWidth();
        mVideoResolution.imageHeight = inputSize.getHeight();
        mVideoFrameInfo.frameWidth = inputSize.getWidth();
        mVideoFrameInfo.frameHeight = inputSize.getHeight();
        mVideoFrameInfo.displayRotation = orientation;
        mVideoFrameInfo.flipHorizontally = isMirror;
        // Frame info always declares Rec.601 full-range YUV, whatever the input.
        mVideoFrameInfo.isRec601 = true;
        mVideoFrameInfo.isFullRangeYuv = true;
        mVideoFrameInfo.pixelFormat = renderInput.getPixelFormat();

        //设置输出尺寸
        NveSize outputSize = renderOutput.getSize();
        if (outputSize == null) {
            outputSize = new NveSize();
            renderOutput.setSize(outputSize);
        }
        // Set before rendering; the no-effect path in doTextureToTexture overwrites it with the
        // input's id.
        renderOutput.setTextureId(textureId);
        outputSize.setWidth(inputSize.getWidth());
        outputSize.setHeight(inputSize.getHeight());

        // The current framebuffer is saved here and restored before returning, so the caller's
        // binding survives the render.
        int[] oldFbo = new int[1];
        EGLUtil.bindFboBuffer(oldFbo);
        //清除
        releaseEffectResource(mReleaseEffectList);
        if (clearCacheEffectList != null) {
            releaseEffectResource(clearCacheEffectList);
        }

        // Other modes return the output with its size set but nothing rendered.
        if (renderMode == 0) {
            doTextureToTexture(renderInput, renderOutput, effectList, timestampMilli);
        }

        EGLUtil.restoreFboBuffer(oldFbo);
        return renderOutput;
    }

    public void setSdkHolder(NveSDKHolder sdkHolder) {
        mSdk = sdkHolder;
    }
}
