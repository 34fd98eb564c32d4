/*
 * Album-set model subclass that adds no behaviour of its own; a shared instance sits in INSTANCE.
 */
package com.oplus.gallery.framework.abilities.data.model;

import org.jetbrains.annotations.NotNull;

/**
 * EmptyAlbumSetModel
 * 这个里面什么也默认不做
 */
public final class EmptyAlbumSetModel extends AlbumSetModel {
    @NotNull
    public static final EmptyAlbumSetModel INSTANCE = new EmptyAlbumSetModel();

    public EmptyAlbumSetModel() {
        super("", false);
    }
}
