/*
 * Lists the string tags naming where a selection page was launched from, such as an external
 * caller, album creation, wallpaper setting, the picture editor, the gallery, a shared album, GIF
 * synthesis, a cloud album and manual memory creation. A source-only annotation marks strings
 * meant to hold one of them. Each interface constant takes its value from the Companion, so the
 * text of every tag is written once.
 */
package com.oplus.gallery.business_lib.selectionpage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * 选择页面启动来源。
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("UnnecessaryInterfaceModifier")
public @interface SelectionFrom {
    @SuppressWarnings("WeakerAccess")
    final class Companion {
        @NotNull
        public static final String EXTERNAL = "from_external";

        @NotNull
        public static final String CREATE_ALUM = "from_create_alum";

        @NotNull
        public static final String SET_WALLPAPER = "from_set_wallpaper";

        @NotNull
        public static final String PICTURE_EDITOR = "from_picture_editor";

        @NotNull
        public static final String GALLERY = "from_gallery";

        @NotNull
        public static final String SHARED_ALBUM = "from_shared_album";

        @NotNull
        public static final String GIF_SYNTHESIS = "from_gif_synthesis";

        @NotNull
        public static final String ALBUM_IN_GOOGLE_CLOUD = "from_album_in_google_cloud";

        @NotNull
        public static final String MANUAL_CREATE_MEMORY = "from_manual_create_memory";

        /**
         * The single Companion instance, also reachable through the interface field companion.
         */
        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion companion = Companion.INSTANCE;

    /**
     * 外部启动。
     */
    @SelectionFrom
    @NotNull
    String EXTERNAL = Companion.EXTERNAL;

    /**
     * 从创建相册启动。
     */
    @SelectionFrom
    @NotNull
    String CREATE_ALUM = Companion.CREATE_ALUM;

    /**
     * 从设置壁纸启动。
     */
    @SelectionFrom
    @NotNull
    String SET_WALLPAPER = Companion.SET_WALLPAPER;

    /**
     * 从图片编辑器启动。
     */
    @SelectionFrom
    @NotNull
    String PICTURE_EDITOR = Companion.PICTURE_EDITOR;

    /**
     * 从图库启动。
     */
    @SelectionFrom
    @NotNull
    String GALLERY = Companion.GALLERY;

    /**
     * 从共享相册启动。
     */
    @SelectionFrom
    @NotNull
    String SHARED_ALBUM = Companion.SHARED_ALBUM;

    /**
     * 从动图合成启动。
     */
    @SelectionFrom
    @NotNull
    String GIF_SYNTHESIS = Companion.GIF_SYNTHESIS;

    /**
     * 从Google云端相册启动。
     */
    @SelectionFrom
    @NotNull
    String ALBUM_IN_GOOGLE_CLOUD = Companion.ALBUM_IN_GOOGLE_CLOUD;

    /**
     * 从手动创建回忆启动。
     */
    @SelectionFrom
    @NotNull
    String MANUAL_CREATE_MEMORY = Companion.MANUAL_CREATE_MEMORY;

}
