package com.oplus.andes.photos.kit.search.strategy;

/**
 * 查询结果过滤策略
 */
public interface FilterStrategy2 {
}
