/*
 * Builds a log message that reads the shared counter's value at each call.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class OrderedUpdateCountLogLambda(val updateCount: Ref.IntRef) : Function0<String> {
  override operator fun invoke(): String = "updateOrderedToTable updateCount=${updateCount.element}"
}
