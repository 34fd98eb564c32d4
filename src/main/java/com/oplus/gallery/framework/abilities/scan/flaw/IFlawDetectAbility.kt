/*
 * Declares worker-thread flaw detection for one item or a batch over chosen FlawDetectType values,
 * defaulting to IFlawDetectAbilityKt.ALL_DETECT_ITEMS, plus config refresh and closing.
 */
package com.oplus.gallery.framework.abilities.scan.flaw

import androidx.annotation.WorkerThread

interface IFlawDetectAbility : AutoCloseable {

    @WorkerThread
    fun detect(
        detectItem: DetectItem,
        detectTypes: List<FlawDetectType> = IFlawDetectAbilityKt.ALL_DETECT_ITEMS
    ): FlawDetectResult?

    @WorkerThread
    fun detect(
        items: List<DetectItem>,
        detectTypes: List<FlawDetectType> = IFlawDetectAbilityKt.ALL_DETECT_ITEMS
    ): List<FlawDetectResult?>

    @WorkerThread
    fun updateConfig()
}
