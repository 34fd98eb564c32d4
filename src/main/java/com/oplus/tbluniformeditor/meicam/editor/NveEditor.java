package com.oplus.tbluniformeditor.meicam.editor;

import android.content.Context;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.bean.asset.NveAssetJsonItem;
import com.oplus.tbluniformeditor.meicam.core.NveSDKHolder;
import com.oplus.tbluniformeditor.meicam.data.NveRenderInput;
import com.oplus.tbluniformeditor.meicam.data.NveRenderOutput;
import com.oplus.tbluniformeditor.meicam.effect.NveContainer;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;
import com.oplus.tbluniformeditor.meicam.render.NveRender;
import com.oplus.tbluniformeditor.meicam.utils.NveEffectUtil;

import java.util.ArrayList;
import java.util.List;

public class NveEditor {
    private static final String TAG = LogTags.getFoundationMeicamTag("NveEditor");

    private NveRender mRender;

    private NveContainer mContainer;

    private NveSDKHolder mSdk;

    /**
     * Only texture-backed input can pass this check: a bitmap alone is not enough.
     */
    private boolean checkRenderInput(NveRenderInput input) {
        if (input.getTextureId() < 0) {
            LogUtil.e(TAG, "[checkRenderInput] fail: texture id is invalid");
            return false;
        }
        if (null == input.getSize()) {
            LogUtil.e(TAG, "[checkRenderInput] fail: size is null");
            return false;
        }
        return true;
    }

    /**
     * Add built-in effect to container.
     *
     * @param effectIndex The built-in effect index.
     * @param rational    The rational of the effect.
     * @return The new effect fx.
     */
    public NveFx addBuiltInEffect(String effectIndex, NveRational rational) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[addBuiltInEffect] fail: mContainer is null");
            return null;
        }
        return mContainer.addBuiltInEffect(effectIndex, rational);
    }

    /**
     * Add effect fx to container.
     *
     * @param effectFx The effect fx need add.
     */
    public void addEffect(NveFx effectFx) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[addEffect] fail: mContainer is null");
            return;
        }
        if (null == effectFx) {
            LogUtil.e(TAG, "[addEffect] fail: effectFx is null");
            return;
        }
        mContainer.addToEffectsList(effectFx);
    }

    /**
     * Add package effect to container.
     *
     * @param effectIndex The package effect index.
     * @param rational    The rational of the effect.
     * @return The new effect fx.
     */
    public NveFx addPackageEffect(String effectIndex, NveRational rational) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[addPackageEffect] fail: mContainer is null");
            return null;
        }
        return mContainer.addPackageEffect(effectIndex, rational);
    }

    /**
     * Check if the container has the effect fx.
     *
     * @param effectFx The effect fx
     * @return True means the container has this effect, false means not.
     */
    public boolean containEffectFx(NveFx effectFx) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[containEffect] fail: mContainer is null");
            return false;
        }
        return mContainer.containEffect(effectFx);
    }

    /**
     * Create effect fx.
     *
     * @param effectIndex The built-in effect or package effect index.
     * @param builtInfx   Whether it is a built-in effect or not.
     * @param rational    The rational of the effect.
     * @return the new effect fx.
     */
    public NveFx createEffect(String effectIndex, boolean builtInfx, NveRational rational) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[createEffect] fail: mContainer is null");
            return null;
        }
        return mContainer.createEffect(effectIndex, builtInfx, rational);
    }

    /**
     * Get effect fx by effect fx index.
     *
     * @param effectIndex The built-in effect or package effect index.
     * @return The effect fx.
     */
    public NveFx getEffectFx(String effectIndex) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[getEffectFx] fail: mContainer is null");
            return null;
        }
        return mContainer.getEffectByIndex(effectIndex);
    }

    /**
     * Init provided sdk holder to effect engine.
     *
     * @param context The context info.
     * @param licPath The lic file path.
     * @return True means init success.
     */
    public boolean initEditor(Context context, String licPath) {
        // The holder is created only once. Later calls reuse it and ignore the new context and
        // licPath.
        if (null == mSdk) {
            mSdk = new NveSDKHolder();
            mSdk.init(context, licPath, 0);
        }
        // The render and the container are both pointed at the current holder, so they always
        // share mSdk after this method.
        if (null == mRender) {
            mRender = new NveRender(mSdk);
        } else {
            mRender.setSdkHolder(mSdk);
        }

        if (null == mContainer) {
            mContainer = new NveContainer(mSdk);
        } else {
            mContainer.setSdkHolder(mSdk);
        }
        // The result depends only on whether the holder exposes an effect sdk. The render and
        // container are set up even when this returns false.
        if (null != mSdk.getEffectSdk()) {
            return true;
        }
        return false;
    }

    /**
     * Get effect fx's descriptions and thumbnails.
     *
     * @param context   The context info.
     * @param jsonDir   The directory of the built in json file.
     * @param jsonFile  The name of the built in json file.
     * @return Effect's descriptions and thumbnails.
     */
    public ArrayList<NveAssetJsonItem> initGetAssetItems(Context context, String jsonDir, String jsonFile) {
        // Requires initEditor to have run. The container itself is not consulted.
        if (null == mSdk) {
            LogUtil.e(TAG, "[initGetAssetItems] fail: please init editor firstly");
            return null;
        }
        return NveEffectUtil.getAssetJsonItems(context, jsonDir, jsonFile);
    }

    /**
     * Release all effect resource and runtime instance.
     */
    public void release() {
        // Effects are queued on the render before it is released, so the render still exists to
        // receive them. Passing false queues them without releasing them right away.
        releaseEffectResource(false);
        if (null != mRender) {
            mRender.release();
            mRender = null;
        }
        // Dropped without further calls. A later initEditor builds a new holder, render and
        // container.
        mSdk = null;
        mContainer = null;
    }

    /**
     * Release the effect resource.
     *
     * @param removeFromStage Whether to release the render's effect resource right away.
     */
    public void releaseEffectResource(boolean removeFromStage) {
        if (null != mRender && null != mContainer) {
            // Both the active and the removed effects are queued for release. Afterwards only the
            // active list is cleared, and the removed list keeps its entries.
            mRender.addToReleaseEffectList(mContainer.getEffectsList());
            mRender.addToReleaseEffectList(mContainer.getRemoveEffectsList());
            if (removeFromStage) {
                mRender.releaseEffectResource();
            }
            mContainer.clearEffectsList();
        }
    }

    /**
     * Remove all effects from container.
     */
    public void removeAllEffects() {
        if (null == mContainer) {
            LogUtil.e(TAG, "[removeAllEffects] fail: mContainer is null");
            return;
        }
        // Unlike releaseEffectResource, this clears the list without queuing the effects on the
        // render or moving them to the removed list.
        mContainer.clearEffectsList();
    }

    /**
     * Remove the effect from container.
     *
     * @param effectFx The effect need remove.
     */
    public void removeEffect(NveFx effectFx) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[removeEffect] fail: mContainer is null");
            return;
        }
        // The render cache is cleared only when the container actually found the effect by uuid.
        if (mContainer.removeEffect(effectFx)) {
            if (null != mRender) {
                mRender.addToClearCacheEffectList(effectFx);
            }
        }
    }

    /**
     * Remove the effect or the package by index from container.
     *
     * @param indexOfEffect The effect or package index need remove.
     */
    public void removeEffect(String indexOfEffect) {
        if (null == mContainer) {
            LogUtil.e(TAG, "[removeEffect] fail: mContainer is null");
            return;
        }
        // The string may match either a uuid or an effect index, so several effects can be removed
        // and each one gets its render cache cleared.
        List<NveFx> effects = mContainer.removeEffect(indexOfEffect);
        if (null != effects) {
            for (NveFx item : effects) {
                if (null != mRender) {
                    mRender.addToClearCacheEffectList(item);
                }
            }
        }
    }

    /**
     * Render the effects.
     *
     * @param input               The render input info.
     * @param seqIndex         The sequence index of the render operation.
     * @param renderStartTimestamp The render start time.
     * @return The render output info.
     */
    public NveRenderOutput renderEffects(NveRenderInput input, int seqIndex,
                                         long renderStartTimestamp) {
        // Null is returned when initEditor has not created a render, or when the input fails
        // checkRenderInput.
        NveRenderOutput output = null;
        if (null != mRender) {
            if (!checkRenderInput(input)) {
                return null;
            }
            List<NveFx> removeEffectList = NveEffectUtil.getRemoveEffectList(mContainer);
            List<NveFx> sortEffectList = NveEffectUtil.getSortEffectList(mContainer);
            output = mRender.renderEffects(input, removeEffectList, sortEffectList, seqIndex,
                                           renderStartTimestamp);
            NveSize renderSize = output.getSize();
            if (null != mContainer) {
                // Records the size the render produced as the container's effect resolution. Only
                // width and height are updated.
                mContainer.updateEffectResolution(renderSize);
            }
        }
        return output;
    }
}
