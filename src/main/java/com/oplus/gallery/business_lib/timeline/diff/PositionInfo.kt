/*
 * Holds a reusable list index and bounds rectangle, where -1 and an empty Rect mean unset. The
 * setters and the copy constructor copy the given Rect's coordinates into their own rect, so a
 * caller's Rect object is never kept.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.graphics.Rect

/** 刷新项位置信息 */
class PositionInfo {

  /** 位置索引 */
  var index = -1

  /** 位置矩形 */
  val rect = Rect()

  constructor(index: Int = -1, rect: Rect = Rect()) {
    this.index = index
    this.rect.set(rect)
  }

  constructor(positionInfo: PositionInfo) {
    this.index = positionInfo.index
    this.rect.set(positionInfo.rect)
  }

  /** 清除位置信息，便于复用 */
  fun clear() {
    index = -1
    rect.setEmpty()
  }

  /**
   * 设置位置信息
   *
   * @param index 索引
   * @param rect 矩形
   */
  fun set(index: Int = -1, rect: Rect = Rect()) {
    this.index = index
    this.rect.set(rect)
  }

  /**
   * 设置位置信息
   *
   * @param positionInfo 位置信息
   */
  fun set(positionInfo: PositionInfo) {
    this.index = positionInfo.index
    this.rect.set(positionInfo.rect)
  }

}
