package com.oplus.gallery.photopager.strategy;

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy;

/**
 * Fixed WindowLoadingStrategy configuration with no constructor arguments, so every instance is
 * set up identically.
 */
public final class SlidingShowLoadingStrategy extends WindowLoadingStrategy {

    public SlidingShowLoadingStrategy() {
        super(null, 0, 0, 7, null);
    }
}
