/*
 * Callback that receives an AndesSearchInfo, which is annotated as never null.
 */
package com.oplus.andes.photos.kit.search.common;

import com.oplus.andes.photos.kit.monitor.AndesSearchInfo;

import org.jetbrains.annotations.NotNull;

public interface SearchInfoListener {

    void onSearch(@NotNull AndesSearchInfo searchInfo);
}
