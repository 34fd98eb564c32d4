package com.oplus.andes.photos.kit.search.ability;

import com.oplus.dmp.sdk.SearchManager;

import org.jetbrains.annotations.NotNull;

/**
 * 作用：封装DMP中的能力
 */
public interface IDmpAbility {
    /**
     * Gets search manager.
     *
     * @return the search manager
     */
    @NotNull
    SearchManager getSearchManager();

    /**
     * 获取数据同步的阈值
     *
     * @return 同步阈值
     */
    float dataSyncThreshold();
}
