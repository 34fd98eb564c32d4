/*
 * Holds the names of a debug shared-preferences file and its year and type keys. They are reached
 * through one shared instance that has no state of its own.
 */
package com.oplus.gallery.business_lib.timeline.presentation;

import org.jetbrains.annotations.NotNull;

/**
 * 个人筛选调试配置信息的 SP 名称与键
 */
public final class PersonalFilter {
    public static final @NotNull PersonalFilter INSTANCE = new PersonalFilter();

    public static final @NotNull String DEBUG_PERSONAL_FILTER_SP_NAME = "debug.personal.filter.config";

    public static final @NotNull String DEBUG_PERSONAL_FILTER_YEAR = "debug.personal.filter.year";
    public static final @NotNull String DEBUG_PERSONAL_FILTER_TYPE = "debug.personal.filter.type";
}
