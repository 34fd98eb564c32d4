/*
 * Holds the search constants: a log tag prefix, a match code for search info, the three search
 * modes and a set of debug switches. Each debug switch is read from a system property once, when
 * the class loads.
 */
package com.oplus.gallery.framework.abilities.search;

import android.content.UriMatcher;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索常量
 */
public final class SearchConst {

    @NotNull
    public static final SearchConst INSTANCE = new SearchConst();

    @NotNull
    public static final String TAG = "Search.";

    /**
     * Match code for search info Uris; URI_MATCHER returns it only for a Uri that has been
     * registered with this code.
     */
    public static final int MATCH_CODE_SEARCH_INFO = 1;

    /**
     * 常规搜索模式
     */
    public static final int SEARCH_MODE_NORMAL = 0;

    /**
     * 强制使用Andes提供的搜索能力
     */
    public static final int SEARCH_MODE_FORCE_ANDES_SEARCH = 1;

    /**
     * 强制使用传统搜索方式
     */
    public static final int SEARCH_MODE_FORCE_TRADITION_SEARCH = 2;

    /**
     * Read once at class load from debug.search.mode, falling back to SEARCH_MODE_NORMAL. A later
     * change to the property has no effect until the process restarts.
     */
    @JvmField
    public static final int SEARCH_MODE = GallerySystemProperties.getInt("debug.search.mode", SEARCH_MODE_NORMAL);

    /**
     * This flag and the three below are likewise fixed at class load from their own debug
     * property, using the default given as the second argument.
     */
    @JvmField
    public static final boolean MULTI_MODAL_SWITCH = GallerySystemProperties.getBoolean("debug.search.multimodal", true);

    @JvmField
    public static final boolean INDEX_SEARCH = GallerySystemProperties.getBoolean("debug.search.index", true);

    @JvmField
    public static final boolean LABEL_GRAPH = GallerySystemProperties.getBoolean("debug.search.labelgraph", true);

    @JvmField
    public static final boolean SINGLE_KEYWORD_MULTIMODAL = GallerySystemProperties.getBoolean("debug.single.keyword.multimodal", false);

    /**
     * Built with -1, the value of UriMatcher.NO_MATCH, as its root code, so any Uri not added to
     * it matches -1.
     */
    @JvmField
    @NotNull
    public static final UriMatcher URI_MATCHER = new UriMatcher(-1);
}
