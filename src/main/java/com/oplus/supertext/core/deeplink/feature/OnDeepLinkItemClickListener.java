/*
 * Callback through which a click on a customized popup entry hands over its non-null PopupItem.
 */
package com.oplus.supertext.core.deeplink.feature;

import com.oplus.supertext.interfaces.PopupItem;

import org.jetbrains.annotations.NotNull;

/**
 * 定制类型点击回调
 */
public interface OnDeepLinkItemClickListener {

    void onClickItem(@NotNull PopupItem item);
}
