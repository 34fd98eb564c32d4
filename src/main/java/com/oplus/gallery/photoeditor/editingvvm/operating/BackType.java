/*
 * Ways to leave the editing page, from closing one page up to returning to the entry page.
 * getEntries returns the constants in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/** 返回类型 */
public enum BackType {
  /** 返回到上一页（关闭当前） */
  LAST_PAGE,
  /** 直接结束编辑页面 */
  FINISH_PAGE,
  /** 返回到入口页面 */
  TO_PHOTO_PAGE;

  private static final EnumEntries<BackType> $ENTRIES = EnumEntriesKt.enumEntries(values());

  @NotNull
  public static EnumEntries<BackType> getEntries() {
    return $ENTRIES;
  }
}
