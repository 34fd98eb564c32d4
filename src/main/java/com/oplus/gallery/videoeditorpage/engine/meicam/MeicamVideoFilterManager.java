/*
 * Holds one prototype clip effect for each of four filter names, each with type 1, and returns a
 * clone on lookup. Callers can therefore change the effect they receive without altering the
 * shared prototypes.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import com.oplus.gallery.videoeditorpage.engine.BaseVideoClipEffect;
import com.oplus.gallery.videoeditorpage.engine.IVideoFilterManager;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MeicamVideoFilterManager implements IVideoFilterManager {

    @NotNull
    public HashMap<String, MeicamVideoClipEffect> clipEffectMap;

    public MeicamVideoFilterManager() {
        clipEffectMap = new HashMap<>();
        clipEffectMap.put("Color Property", new MeicamVideoClipEffect("Color Property", 1));
        clipEffectMap.put("Vignette", new MeicamVideoClipEffect("Vignette", 1));
        clipEffectMap.put("Sharpen", new MeicamVideoClipEffect("Sharpen", 1));
        clipEffectMap.put("Lut", new MeicamVideoClipEffect("Lut", 1));
    }

    @Override
    @Nullable
    public BaseVideoClipEffect getVideoClipFilter(@Nullable final String name) {
        // An unknown name, or null, finds no entry and gives null.
        MeicamVideoClipEffect videoClipEffect = clipEffectMap.get(name);
        if (videoClipEffect != null) {
            return videoClipEffect.clone();
        }
        return null;
    }
}
