package com.oplus.tbluniformeditor.meicam.effect;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.themehelper.NvsEffectSdkManager;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.meicam.bean.NveRational;
import com.oplus.tbluniformeditor.meicam.bean.NveResolution;
import com.oplus.tbluniformeditor.meicam.bean.NveSize;
import com.oplus.tbluniformeditor.meicam.core.NveSDKHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * @description Container class, used to manage the effect fx resource.
 */
public class NveContainer {
    private static final String TAG = LogTags.getFoundationMeicamTag("NveContainer");

    private static final int DEFAULT_NUM = 1;

    private static final int DEFAULT_DEN = 1;
    /**
     * Resolution used to indicate the current effects render resolution.
     */
    private NveResolution mRenderEffectResolution;

    private NveSDKHolder mSdk;

    private List<NveFx> mEffectsList = new ArrayList<>();

    private List<NveFx> mRemovedEffectsList = new ArrayList<>();

    public NveContainer() {}

    public NveContainer(@NonNull NveSDKHolder sdk) {
        mSdk = sdk;
    }

    /**
     * Each new fx gets a random UUID. The uuid is its identity for getEffect and
     * removeEffect(NveFx).
     */
    private NveFx create(NvsEffectSdkManager.NvsEffectSdk sdk, String effectPackageId, boolean bInbuilt,
                         NveRational aspectRatio) {
        NveFx effectFx = new NveFx(effectPackageId, bInbuilt, aspectRatio);
        effectFx.setUuid(UUID.randomUUID().toString());
        return create(sdk, effectFx);
    }

    private NveFx create(NvsEffectSdkManager.NvsEffectSdk sdk, NveFx instance) {
        if (null == instance || null == sdk) {
            return null;
        }
        NvsEffect nvsEffect = sdk.createVideoEffect(instance.getEffectIndex(), instance.getRational().getNvsRational(),
                                                    true);
        if (null == nvsEffect) {
            LogUtil.e(TAG, "[create] fail: nvsVideoFx is null");
            // If the sdk cannot create the effect, null is returned and callers do not add
            // anything to the list.
            instance = null;
        } else {
            // An fx that already held a runtime effect, for example one reloaded from another
            // container, gets the new effect and a fresh uuid. The NveFx object itself is reused,
            // not copied.
            if (null == instance.getEffect()) {
                instance.setEffect(nvsEffect);
            } else {
                instance.setEffect(nvsEffect);
                instance.setUuid(UUID.randomUUID().toString());
                instance.bindToEffect();
            }
        }
        return instance;
    }

    /**
     * Add built-in effect to container.
     *
     * @param effectIndex The built-in effect index.
     * @param rational    The rational of the effect.
     * @return The new effect fx.
     */
    public NveFx addBuiltInEffect(String effectIndex, NveRational rational) {
        NveFx fx = createEffect(effectIndex, true, rational);
        if (null != fx) {
            addToEffectsList(fx);
        }
        return fx;
    }

    /**
     * Add effect fx to container.
     *
     * @param effectFx The effect fx need add.
     * @return The added effect fx, or null if it could not be created.
     */
    public NveFx addEffectFx(NveFx effectFx) {
        effectFx = checkAndCreateEffect(effectFx);
        if (null != effectFx) {
            addToEffectsList(effectFx);
        }
        return effectFx;
    }

    /**
     * Add package effect to container.
     *
     * @param packageId The package effect index.
     * @param rational  The rational of the effect.
     * @return The new effect fx.
     */
    public NveFx addPackageEffect(String packageId, NveRational rational) {
        NveFx fx = createEffect(packageId, false, rational);
        if (null != fx) {
            addToEffectsList(fx);
        }
        return fx;
    }

    /**
     * Add effect fx to the list.
     *
     * @param effectFx The effect fx need add to the list.
     */
    public void addToEffectsList(NveFx effectFx) {
        // Null is ignored. Duplicates are not checked, so the same fx can be added twice.
        if (null != effectFx) {
            mEffectsList.add(effectFx);
        }
    }

    /**
     * Add effect fx to the removed list.
     *
     * @param effectFx The effect fx need add to the removed list.
     */
    public void addToRemoveEffectsList(NveFx effectFx) {
        // Only fx that hold a runtime effect are recorded, since there is nothing to release for
        // the others.
        if (null != effectFx && null != effectFx.getEffect()) {
            mRemovedEffectsList.add(effectFx);
        }
    }

    /**
     * Create the runtime instance of the effect.
     *
     * @param effectFx The effect fx need check.
     * @return The effect after create runtime instance.
     */
    public NveFx checkAndCreateEffect(NveFx effectFx) {
        // Without a holder, or when effectFx is null, the input is returned unchanged. In that
        // case addEffectFx adds an fx that has no runtime effect.
        if (null != mSdk && null != effectFx) {
            NvsEffectSdkManager.NvsEffectSdk effectEngineSdk = mSdk.getEffectSdk();
            effectFx = create(effectEngineSdk, effectFx);
        }
        return effectFx;
    }

    /**
     * Remove all effects from container.
     */
    public void clearEffectsList() {
        // Cleared entries are not moved to the removed list.
        mEffectsList.clear();
    }

    /**
     * Check if the container has the effect fx.
     *
     * @param effectFx The effect fx
     * @return True means the container has this effect, false means not.
     */
    public boolean containEffect(NveFx effectFx) {
        // Uses NveFx.equals through List.contains, not the uuid match that removeEffect uses.
        return mEffectsList.contains(effectFx);
    }

    /**
     * Create effect fx.
     *
     * @param packageId The built-in effect or package effect index.
     * @param bInbuilt  Whether it is a built-in effect or not.
     * @param rational  The rational of the effect.
     * @return the new effect fx.
     */
    public NveFx createEffect(String packageId, boolean bInbuilt, NveRational rational) {
        // A null or empty id, or no holder, gives null.
        if (null != mSdk && !TextUtils.isEmpty(packageId)) {
            NvsEffectSdkManager.NvsEffectSdk effectEngineSdk = mSdk.getEffectSdk();
            return create(effectEngineSdk, packageId, bInbuilt, rational);
        }
        return null;
    }

    /**
     * Get effect fx by uuid.
     *
     * @param uuid The effect fx uuid.
     * @return The effect fx.
     */
    public NveFx getEffect(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        NveFx effect = null;
        // Returns the first match in list order.
        for (NveFx fx : mEffectsList) {
            if (TextUtils.equals(uuid, fx.getUuid())) {
                effect = fx;
                break;
            }
        }
        return effect;
    }

    /**
     * Get effect fx by index.
     *
     * @param indexOfEffect The effect fx index.
     * @return The effect fx.
     */
    public NveFx getEffectByIndex(String indexOfEffect) {
        if (TextUtils.isEmpty(indexOfEffect)) {
            return null;
        }
        NveFx effect = null;
        for (NveFx fx : mEffectsList) {
            if (TextUtils.equals(indexOfEffect, fx.getEffectIndex())) {
                effect = fx;
                break;
            }
        }
        return effect;
    }

    /**
     * Get effect fx by position.
     *
     * @param index The effect fx position in the list.
     * @return The effect fx.
     */
    public NveFx getEffectByPosition(int index) {
        NveFx instance = null;
        // An out-of-range position gives null instead of an exception.
        if (index >= 0 && index < mEffectsList.size()) {
            instance = mEffectsList.get(index);
        }
        return instance;
    }

    /**
     * Get the list of effect fx by index.
     *
     * @param indexOfEffect The effect fx index.
     * @return The list of effect fx.
     */
    public List<NveFx> getEffectListByIndex(String indexOfEffect) {
        // An empty index gives null, while an index with no match gives an empty list.
        if (TextUtils.isEmpty(indexOfEffect)) {
            return null;
        }
        ArrayList<NveFx> data = new ArrayList<>();
        for (NveFx fx : mEffectsList) {
            if (TextUtils.equals(indexOfEffect, fx.getEffectIndex())) {
                data.add(fx);
            }
        }
        return data;
    }

    /**
     * Get the total number of effect fx in the list.
     *
     * @return The number of effect fx in the list.
     */
    public int getEffectsCount() {
        return mEffectsList.size();
    }

    /**
     * Get the list of all effect fx.
     *
     * @return All effect fx in the list.
     */
    public List<NveFx> getEffectsList() {
        // Returns a copy, so callers may change it without changing the container.
        return new ArrayList<>(mEffectsList);
    }

    /**
     * Get the list of all removed effect fx.
     *
     * @return The list of all removed effect fx.
     */
    public List<NveFx> getRemoveEffectsList() {
        // Returns the live list, not a copy.
        return mRemovedEffectsList;
    }

    /**
     * Get the sdk holder.
     *
     * @return The sdk holder.
     */
    public NveSDKHolder getSdkHolder() {
        return mSdk;
    }

    /**
     * Get the list of sorted effect fx.
     *
     * @return The list of sorted effect fx.
     */
    public List<NveFx> getSortEffectsList() {
        List<NveFx> sortedList = getEffectsList();
        // Sorts by effect index as a string, so "10" comes before "9". Collections.sort is stable,
        // so equal indices keep their insertion order.
        Collections.sort(sortedList, new Comparator<NveFx>() {
            @Override
            public int compare(NveFx lhs, NveFx rhs) {
                if (null == lhs || null == rhs) {
                    return -1;
                }
                return lhs.getEffectIndex().compareTo(rhs.getEffectIndex());
            }
        });
        return sortedList;
    }

    /**
     * Reload effect fx from the provided container.
     *
     * @param fromContainer The container contains effect fx need reload.
     */
    public void reloadContainer(NveContainer fromContainer) {
        if (null == fromContainer) {
            return;
        }
        reloadEffects(fromContainer);
    }

    /**
     * Reload effect fx from the provided container.
     *
     * @param fromContainer The container contains effect fx need reload.
     */
    public void reloadEffects(NveContainer fromContainer) {
        if (null == fromContainer) {
            return;
        }
        // The current effects move to the removed list so they can be released later. Unlike
        // addToRemoveEffectsList, entries without a runtime effect are moved too.
        mRemovedEffectsList.addAll(mEffectsList);
        mEffectsList.clear();
        NveFx fx = null;
        // The source container's NveFx objects are reused, so create changes their effect and uuid
        // in the source list as well.
        for (NveFx effectFx : fromContainer.mEffectsList) {
            fx = addEffectFx(effectFx);
            if (null != fx) {
                fx.bindToEffect();
            }
        }
    }

    /**
     * Remove the effect from container.
     *
     * @param effectFx The effect need remove.
     * @return True means remove success. False means not exist.
     */
    public boolean removeEffect(NveFx effectFx) {
        if (null == effectFx) {
            return false;
        }
        for (int i = 0; i < mEffectsList.size(); i++) {
            NveFx fx = mEffectsList.get(i);
            // Matches by uuid. TextUtils.equals treats two null uuids as equal.
            if (TextUtils.equals(effectFx.getUuid(), fx.getUuid())) {
                NveFx remove = mEffectsList.remove(i);
                addToRemoveEffectsList(remove);
                return true;
            }
        }
        return false;
    }

    /**
     * Remove the effect or the package by index from container.
     *
     * @param indexOfEffect The effect or package index need remove.
     * @return The list of removed effect fx.
     */
    public List<NveFx> removeEffect(String indexOfEffect) {
        ArrayList<NveFx> deleteFxs = new ArrayList<>();
        if (TextUtils.isEmpty(indexOfEffect)) {
            return deleteFxs;
        }
        for (int i = 0; i < mEffectsList.size(); i++) {
            NveFx fx = mEffectsList.get(i);
            // All entries whose uuid or effect index equals the argument are removed, not just the
            // first one.
            if (TextUtils.equals(indexOfEffect, fx.getUuid())
                    || TextUtils.equals(indexOfEffect, fx.getEffectIndex())) {
                NveFx removeFx = mEffectsList.remove(i);
                addToRemoveEffectsList(removeFx);
                deleteFxs.add(fx);
                // the next element has shifted into position i
                i--;
            }
        }
        return deleteFxs;
    }

    /**
     * Set the sdk holder.
     *
     * @param sdk The sdk holder.
     */
    public void setSdkHolder(NveSDKHolder sdk) {
        mSdk = sdk;
    }

    /**
     * Update the effect render resolution.
     *
     * @param nveSize The effect render resolution.
     */
    public void updateEffectResolution(NveSize nveSize) {
        if (null == nveSize) {
            return;
        }
        // The 1:1 image ratio is set only when the resolution is first created. Width and height
        // are overwritten on every call.
        if (null == mRenderEffectResolution) {
            mRenderEffectResolution = new NveResolution();
            mRenderEffectResolution.setImageRational(new NveRational(DEFAULT_NUM, DEFAULT_DEN));
        }
        mRenderEffectResolution.setWidth(nveSize.getWidth());
        mRenderEffectResolution.setHeight(nveSize.getHeight());
    }
}
