package com.oplus.gallery.framework.abilities.resourcing.result

/**
 * [ImageResult] is used to return a result with loadStatus.
 */
data class ImageResult<T>(
    val result: T,

    val loadStatus: LoadStatus,
) {
    /**
     * lowResolution true gives LOW_RESOLUTION, otherwise SUCCESS.
     */
    constructor(
        result: T,
        lowResolution: Boolean = false,
    ) : this(
        result = result,
        loadStatus = if (lowResolution) LoadStatus.LOW_RESOLUTION else LoadStatus.SUCCESS,
    )
}
