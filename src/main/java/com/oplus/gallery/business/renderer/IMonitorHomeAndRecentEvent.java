package com.oplus.gallery.business.renderer;

import org.jetbrains.annotations.NotNull;

/**
 * 监听Home 和 Recent 键事件
 */
public interface IMonitorHomeAndRecentEvent {
  /**
   * 接收Home 和 Recent 键
   *
   * @param reason Home 和 Recent 键原因
   */
  void notifyHomeAndRecentKeyEvent(@NotNull String reason);
}
