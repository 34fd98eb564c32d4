package com.oplus.gallery.business.renderer;

import org.jetbrains.annotations.NotNull;

/**
 * Callers must pass a non-null reason string.
 */
public interface IHomeRecentObserver {
  /**
   * 接收Home 和 Recent 键
   * @param reason  Home 和 Recent 键原因
   */
  void notifyHomeRecentEvent(@NotNull String reason);
}
