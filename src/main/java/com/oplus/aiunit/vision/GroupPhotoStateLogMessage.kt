/*
 * Supplies a fixed log line for a null group photo state.
 */
package com.oplus.aiunit.vision


object GroupPhotoStateLogMessage: Function0<String> {
    override fun invoke() = "[initAutoResolutionOptimizationTask] groupPhotoState is null! optimizeTask will not be launched."
}
