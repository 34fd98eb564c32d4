/*
 * Holds one configuration entry that Gson maps from JSON, each private field bound to the key
 * named in its SerializedName annotation. The getters and setters only read and write those fields
 * without checks, so every value, the region list included, may be null.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ConfigInfoFields {
    @SerializedName("description")
    @Nullable
    private String description;

    @SerializedName("key")
    @Nullable
    private String key;

    @SerializedName("region")
    @Nullable
    private List<String> region;

    @SerializedName("value")
    @Nullable
    private String value;

    @SerializedName("version")
    @Nullable
    private String version;

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getKey() {
        return this.key;
    }

    @Nullable
    public final List<String> getRegion() {
        return this.region;
    }

    @Nullable
    public final String getValue() {
        return this.value;
    }

    @Nullable
    public final String getVersion() {
        return this.version;
    }

    public final void setDescription(@Nullable String str) {
        this.description = str;
    }

    public final void setKey(@Nullable String str) {
        this.key = str;
    }

    /**
     * Stores the caller's list itself rather than a copy, and getRegion returns that same list, so
     * a later change to it on either side shows through here.
     */
    public final void setRegion(@Nullable List<String> list) {
        this.region = list;
    }

    public final void setValue(@Nullable String str) {
        this.value = str;
    }

    public final void setVersion(@Nullable String str) {
        this.version = str;
    }
}
