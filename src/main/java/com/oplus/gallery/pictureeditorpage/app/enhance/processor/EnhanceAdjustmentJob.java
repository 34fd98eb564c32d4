/*
 * Carries a texture and a set of adjustment values through the render pipeline, and decides in
 * setStates which values reach the render engine. On the save path, or when there is no entry, the
 * stored map is forwarded as it is. For a preview of the "key_auto" entry, it asks the engine for
 * automatic enhancement values, passing face state when faces were found. It then adds clarity and
 * temperature to those values, pushes them, and hands the same map to a weakly held listener.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.processor;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.AdjustmentProcessor;
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.AutoEnhanceFace;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderJob;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EnhanceAdjustmentJob extends RenderJob {
    /**
     * Face data used by the auto path in setStates; only the second constructor sets it, and the
     * first leaves it null.
     */
    public final AutoEnhanceFace autoEnhanceFace;

    /**
     * Entry that selects the branch in setStates; null from the first constructor, so that job
     * always forwards adjustStates unchanged.
     */
    public final AdjustEntry adjustEntry;

    /**
     * Values merged by updateAdjustState; a key merged later replaces the same key merged earlier.
     */
    public Map<String, Object> adjustStates = new HashMap<>();

    /**
     * Held weakly so the job does not keep the listener alive; get() can return null once it is
     * collected, which setStates checks.
     */
    public WeakReference<AdjustmentProcessor.AdjustmentChangeListener> changeListenerRef;

    public EnhanceAdjustmentJob(Texture texture,
            RenderEngine renderEngine, Map<String, Object> adjustStates, boolean save) {
        super(texture, renderEngine, save);
        updateAdjustState(adjustStates);
        autoEnhanceFace = null;
        adjustEntry = null;
    }

    public EnhanceAdjustmentJob(Texture texture,
            RenderEngine renderEngine, AdjustEntry adjustEntry, Map<String, Object> adjustStates,
            AutoEnhanceFace autoEnhanceFace) {
        super(texture, renderEngine);
        updateAdjustState(adjustStates);
        this.autoEnhanceFace = autoEnhanceFace;
        this.adjustEntry = adjustEntry;
    }

    /**
     * Ignores a null map; an exception from putAll is logged and not rethrown, so construction
     * still completes.
     */
    public final void updateAdjustState(Map<String, Object> state) {
        if (state == null) {
            return;
        }
        try {
            adjustStates.putAll(state);
        } catch (Exception e) {
            CommonUtils.Companion.logWarning("updateAdjustState: ", e, "EnhanceAdjustmentJob");
        }
    }

    @Override
    public boolean checkParam() {
        return true;
    }

    public void setAdjustmentChangeListener(AdjustmentProcessor.AdjustmentChangeListener listener) {
        changeListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setStates() {
        super.setStates();
        if (adjustEntry == null) {
            updateLocalStateMap(adjustStates);
            return;
        }
        // The auto path runs only for a preview, never when saving, and only for the "key_auto"
        // entry; every other case takes the else branch.
        if (!mIsSave && adjustEntry.getName().equals("key_auto")) {
            // A disabled entry uses its default value, so the engine still gets a defined
            // strength.
            float enhanceValue =
                    adjustEntry.getAdjustState() == AdjustEntry.AdjustState.DISABLE
                            ? adjustEntry.getDefaultValue()
                            : adjustEntry.getValue();
            // The stored states are pushed first and the engine result after them, in that order.
            updateLocalStateMap(adjustStates);
            GLog.d("EnhanceAdjustmentJob", "enhanceFace value: " + enhanceValue);
            Map<String, Object> states = null;
            // Face state is passed only when it is non-null and non-empty and the face count is
            // above 0; otherwise the engine gets null.
            if (autoEnhanceFace != null && autoEnhanceFace.mFaceState != null
                    && !autoEnhanceFace.mFaceState.isEmpty() && autoEnhanceFace.mFaceCount > 0) {
                states = mRender.autoEnhanceGlobal(enhanceValue, autoEnhanceFace.mFaceState);
            } else {
                states = mRender.autoEnhanceGlobal(enhanceValue, null);
            }
            // Copies the stored clarity value into the engine result, so the auto values carry the
            // clarity already set.
            if (adjustStates.containsKey("clarity")) {
                states.put("clarity", adjustStates.get("clarity"));
            }
            // Supplies 0f when the engine result has no temperature key.
            if (!states.containsKey("temperature")) {
                states.put("temperature", 0f);
            }
            updateLocalStateMap(states);
            // The listener receives the same map that was just pushed.
            if (changeListenerRef != null) {
                AdjustmentProcessor.AdjustmentChangeListener listener = changeListenerRef.get();
                if (listener != null) {
                    listener.onAdjustmentChange(states);
                }
            }
        } else {
            updateLocalStateMap(adjustStates);
        }
    }
}
