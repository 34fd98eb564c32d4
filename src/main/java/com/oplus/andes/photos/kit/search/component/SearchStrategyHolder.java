/*
 * The strategy reference is final, so it is fixed at construction and read directly from the
 * field; the constructor does not reject null.
 */
package com.oplus.andes.photos.kit.search.component;

import com.oplus.andes.photos.kit.search.strategy.SearchStrategy;

/**
 * 持有一个搜索策略（{@link SearchStrategy}）的实例。
 */
public class SearchStrategyHolder {
    public final SearchStrategy strategy;

    public SearchStrategyHolder(SearchStrategy strategy) {
        this.strategy = strategy;
    }

}
