/*
 * Collects string tags naming where a recommendation display comes from; the tags are static, and
 * INSTANCE is the only object created.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend;

import org.jetbrains.annotations.NotNull;

// 是否显示推荐UI以及来源
@SuppressWarnings("PMD.ElementNameDeclarationRule")
public final class VisibleFrom {
    @NotNull
    public static final VisibleFrom INSTANCE = new VisibleFrom();
    /**
     * Every tag is a distinct lowercase string, so comparing with equals tells all five sources
     * apart.
     */
    @NotNull
    public static final String VISIBLE_FROM_FUNCTIONAL = "functional";
    @NotNull
    public static final String VISIBLE_FROM_THUMBNAIL_LINE = "thumbnail_line";
    @NotNull
    public static final String VISIBLE_FROM_OLIVE = "olive";
    @NotNull
    public static final String VISIBLE_FROM_CLOUD = "cloud";
    @NotNull
    public static final String VISIBLE_FROM_PLAYBACK = "playback";
}
