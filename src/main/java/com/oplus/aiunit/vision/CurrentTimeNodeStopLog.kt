/*
 * Builds a log line saying work may not continue, with the processor's stop flag read at call time
 * and the current time node.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.framework.abilities.caching.xqip.XqipDiskCacheProcessor

private class CurrentTimeNodeStopLog(private val processor: XqipDiskCacheProcessor, private val timeNode: TimeNode) : () -> String {

  override fun invoke(): String {
    return "not allowToContinue, needStop = ${processor.isStopped}, curTimeNode=${timeNode}"
  }
}
