package com.oplus.gallery.framework.abilities.config.storage;

import androidx.annotation.VisibleForTesting;

/**
 * 功能配置的基础条件接口，用于在判断功能配置时，需要先检查基础条件。
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
public interface IFeatureBasicCondition {
    /**
     * 检查基础条件是否满足
     *
     * @return true: 可以继续判断功能开关；false: 否则返回 false。
     */
    boolean check();
}
