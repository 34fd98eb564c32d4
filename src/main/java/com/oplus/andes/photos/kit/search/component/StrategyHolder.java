package com.oplus.andes.photos.kit.search.component;

import com.oplus.andes.photos.kit.search.strategy.FilterStrategy;

/**
 * Mutable wrapper around a FilterStrategy. MultiRecallComponent casts the strategy back to
 * SearchFilterStrategy.
 */
public class StrategyHolder {
    public FilterStrategy strategy;

    public StrategyHolder(FilterStrategy strategy) {
        this.strategy = strategy;
    }
}
