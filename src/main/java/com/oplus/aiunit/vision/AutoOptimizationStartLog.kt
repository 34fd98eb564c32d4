/*
 * Returns the fixed log line marking the closeEyes auto optimize start.
 */
package com.oplus.aiunit.vision

internal object AutoOptimizationStartLog : Function0<String> {
  override operator fun invoke(): String = "[initAutoResolutionOptimizationTask] closeEyes auto optimize start."
}
