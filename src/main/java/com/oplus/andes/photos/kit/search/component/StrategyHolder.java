/*
 * Mutable wrapper for one FilterStrategy2; MultiRecallComponent keeps its filter chain in it.
 */
package com.oplus.andes.photos.kit.search.component;

import com.oplus.andes.photos.kit.search.strategy.FilterStrategy2;

public class StrategyHolder {
    public FilterStrategy2 strategy;

    public StrategyHolder(FilterStrategy2 strategy) {
        this.strategy = strategy;
    }
}
