/*
 * Extends the base video effect with a flag for applying to all clips except the hidden tail time,
 * and three optional name strings. Each has a final getter and setter, and all start as false or
 * null.
 */
package com.oplus.gallery.videoeditorpage.engine;

import org.jetbrains.annotations.Nullable;

/**
 * 时间线上的特效基类
 */
public class BaseVideoTimelineEffect extends BaseVideoEffect {

    /**
     * 对所有片段都生效，除了尾隐藏时间内的
     */
    public boolean useAllClipExceptTail;

    /**
     * 中文名字
     */
    @Nullable
    public String zhName;

    @Nullable
    public String chName;

    /**
     * 英文名字
     */
    @Nullable
    public String enName;

    /**
     * The first argument goes to the single-argument constructor, so the base class receives it as
     * the package id. setType then runs after the base construction.
     */
    public BaseVideoTimelineEffect(@Nullable String theme, int type) {
        this(theme);
        setType(type);
    }

    public BaseVideoTimelineEffect(@Nullable String packageId) {
        super(packageId);
    }

    @Nullable
    public final String getChName() {
        return chName;
    }

    @Nullable
    public final String getEnName() {
        return enName;
    }

    @Nullable
    public final String getZhName() {
        return zhName;
    }

    public final boolean isUseAllClipExceptTail() {
        return useAllClipExceptTail;
    }

    public final void setChName(@Nullable String chName) {
        this.chName = chName;
    }

    public final void setEnName(@Nullable String enName) {
        this.enName = enName;
    }

    public final void setUseAllClipExceptTail(boolean useAllClipExceptTail) {
        this.useAllClipExceptTail = useAllClipExceptTail;
    }

    public final void setZhName(@Nullable String zhName) {
        this.zhName = zhName;
    }
}
