package com.arcsoft.livebroadcast;

/**
 * Stand-in for the beauty SDK's face pre-process engine (face detection and tracking). Its native
 * library is not part of this build: initialize() reports MERR_UNSUPPORTED and process() reports
 * MERR_BAD_STATE, so no face is found.
 */
public class ArcSpotlightBeautyProccess {
    private boolean initialized;

    public int initialize() {
        initialized = false;
        return ArcSpotlightErrors.MERR_UNSUPPORTED;
    }

    public int uninitialize() {
        initialized = false;
        return ArcSpotlightErrors.MOK;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int process(ArcSpotlightOffscreen image, boolean detectFace, boolean mirror) {
        if (image == null) {
            return ArcSpotlightErrors.MERR_INVALID_PARAM;
        }
        return ArcSpotlightErrors.MERR_BAD_STATE;
    }

    public ArcSpotlightVersion getVersion() {
        return null;
    }
}
