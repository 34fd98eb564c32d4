/*
 * Holds one item's detection outcome as one FlawDetectFlag per flaw kind; only the
 * image-quality-enhance flag is mutable, defaulting to NOT_RECOMMEND.
 */
package com.oplus.gallery.framework.abilities.scan.flaw

data class FlawDetectResult(
    val deblurFlag: FlawDetectFlag,
    val passerbyFlag: FlawDetectFlag,
    val dereflectionFlag: FlawDetectFlag,
    var imageQualityEnhanceFlag: FlawDetectFlag = FlawDetectFlag.NOT_RECOMMEND
)
