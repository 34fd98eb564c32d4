/*
 * Reload step for a TimeReloadTask. It reloads the model to get a new version and skips all work
 * unless a background or timeline reload is needed. Otherwise it reloads the time nodes,
 * normalizes the reload window and loads the reload info, logging the elapsed time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.timeline.viewmodel.TimeReloadTask
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil

/** From class: TimeReloadTask */
internal class TimeReloadAction(owner: TimeReloadTask) : Function0<Unit> {
  private val `$owner`: TimeReloadTask

  init {
    `$owner` = owner
  }

  override operator fun invoke() {
    val newVersion = `$owner`.model.reload()
    val isNeedReloadTimeline = `$owner`.reloadInfo.checkUpdateRequirement(newVersion, `$owner`.rangeInfo)
    if (!(`$owner`.isNeedReloadBackground() || isNeedReloadTimeline)) {
      GLog.d(`$owner`.tag, StringBuilder().apply { append("onReloading. skip reload, newVersion: ") }.append(newVersion).apply { append(", ") }.append(`$owner`).toString())
      return
    }
    `$owner`.reloadTimeNodes(newVersion)
    // reloadCount is kept within 0..pageCount; for example, 12 with a pageCount of 10 becomes 10.
    `$owner`.reloadInfo.reloadCount = MathUtil.clamp(`$owner`.reloadInfo.reloadCount, 0, `$owner`.pageCount)
    val totalCount: Int = `$owner`.reloadInfo.totalCount
    val startPosition: Int = `$owner`.reloadInfo.reloadStartPosition
    // A start outside 0 until totalCount resets the window to count 0 and start -1; for example,
    // start 5 with totalCount 5 is reset.
    if (startPosition < 0 || startPosition >= totalCount) {
      `$owner`.reloadInfo.reloadCount = 0
      `$owner`.reloadInfo.reloadStartPosition = -1
    }

    val startTime = System.currentTimeMillis()
    `$owner`.loadingReloadInfo(newVersion)
    val costTime = System.currentTimeMillis() - startTime
    GLog.d(`$owner`.tag, StringBuilder().apply { append("onReloading. consume:") }.append(costTime).apply { append(", ") }.append(`$owner`).toString())
  }


}
