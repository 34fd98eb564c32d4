package com.oplus.gallery.opensdk.wm

/**
 * @Description Activity分屏相关能力的数据类
 * @Tag MultiWindowController
 */
data class ActivityMultiWindowAllowanceWrapper(
  val allowSelfSplitToSplitScreen: Boolean = false,
  val allowSwitchToFullScreen: Boolean = false,
  val allowSwitchToSplitScreen: Boolean = false
)
