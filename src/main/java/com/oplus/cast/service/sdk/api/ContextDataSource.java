package com.oplus.cast.service.sdk.api;

import com.oplus.cast.service.sdk.config.CastMediaSource;

/**
 * data source which builds previous media source and next media source depending necessary info
 *
 */
public interface ContextDataSource {
    /**
     * Get next photo source
     *
     * @param currentSource current source
     * @param looping       looping for photo album
     * @return next photo source
     */
    CastMediaSource getNextPhoto(CastMediaSource currentSource, boolean looping);

    /**
     * Get prev photo source
     *
     * @param currentSource current source
     * @param reloop        looping for photo album
     * @return prev photo source
     */
    CastMediaSource getPrevPhoto(CastMediaSource currentSource, boolean reloop);
}
