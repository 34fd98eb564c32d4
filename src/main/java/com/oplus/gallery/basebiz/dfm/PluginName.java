/*
 * Lists three plugins, each with a fixed lowercase page name from getPluginName that matches the
 * package segment in the router register paths.
 */
package com.oplus.gallery.basebiz.dfm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PluginName {
    PICTURE_EDITOR("pictureeditorpage"),
    VIDEO_EDITOR("videoeditorpage"),
    COLLAGE("collagepage");
    
    @NotNull
    private final String pluginName;

    /**
     * Built once from values() when the class loads, and getEntries returns this shared list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    PluginName(String str) {
        this.pluginName = str;
    }

    @NotNull
    public static EnumEntries<PluginName> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    public final String getPluginName() {
        return this.pluginName;
    }
}
