package com.arcsoft.livebroadcast;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the beauty SDK's GPU renderer. Its native library is not part of this build:
 * getVersion() gives null, initialize() reports MERR_UNSUPPORTED and renderWithTexture() reports
 * MERR_BAD_STATE without drawing. Feature levels are kept as set.
 */
public class ArcSpotlightBeautyGPU {
    public enum BeautyFeatureGPU {
        SkinSoften, SkinBright, Deblemish, SlenderFace, EnlargementEye, EyeBright, Depouch, TeethWhite
    }

    private final Map<BeautyFeatureGPU, Integer> levels = new EnumMap<>(BeautyFeatureGPU.class);

    public ArcSpotlightVersion getVersion() {
        return null;
    }

    public int initialize() {
        return ArcSpotlightErrors.MERR_UNSUPPORTED;
    }

    public int uninitialize() {
        levels.clear();
        return ArcSpotlightErrors.MOK;
    }

    public int setFeatureLevel(BeautyFeatureGPU feature, int level) {
        if (feature == null) {
            return ArcSpotlightErrors.MERR_INVALID_PARAM;
        }
        levels.put(feature, level);
        return ArcSpotlightErrors.MOK;
    }

    public int getFeatureLevel(BeautyFeatureGPU feature) {
        Integer level = levels.get(feature);
        return level == null ? 0 : level;
    }

    public int renderWithTexture(ArcSpotlightBeautyProccess process, int textureId, int width, int height,
                                 boolean isOesTexture, int orientation, float[] transformMatrix) {
        return ArcSpotlightErrors.MERR_BAD_STATE;
    }
}
