package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.CastModeFlagInfo;

/**
 * listener of cast mode flag change event, which watches the status of mirage window displaying
 *
 *
 */
public interface CastModeFlagChangeListener {
    void onMirageWindowShow(CastModeFlagInfo castModeFlagInfo);
    void onMirageWindConfigChanged(CastModeFlagInfo castModeFlagInfo);
    void onMirageWindowExit(CastModeFlagInfo castModeFlagInfo);
    /**
     * Unlike the other callbacks, this one receives only a package name and no CastModeFlagInfo.
     */
    void onMirageWindowDied(String packageNm);
}
