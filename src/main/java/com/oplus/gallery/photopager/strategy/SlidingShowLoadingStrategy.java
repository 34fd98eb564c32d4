/*
 * Sets fixed arguments for a WindowLoadingStrategy: each instance gets a new WindowStrategyLookup
 * plus the constants 1 and 7, and the parent supplies all behaviour.
 */
package com.oplus.gallery.photopager.strategy;

import com.oplus.gallery.photopager.strategy.windowstrategy.WindowLoadingStrategy;
import com.oplus.gallery.photopager.strategy.windowstrategy.WindowStrategyLookup;

public final class SlidingShowLoadingStrategy extends WindowLoadingStrategy {

    public SlidingShowLoadingStrategy() {
        super(new WindowStrategyLookup(), 1, 7);
    }
}
