/*
 * Models a resource configuration that Gson maps from JSON. The SerializedName keys
 * mGalleryVersionCode, mGalleryVersionName, mItems and mVersion fill these fields. mItems holds a
 * map from string keys to ResourceItem entries. Fields missing from the JSON keep their defaults:
 * the strings and the map stay null, and the version stays -1.
 */
package com.oplus.gallery.framework.abilities.download.processor;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceConfig {
    @SerializedName("mGalleryVersionCode")
    @Nullable
    private String galleryVersionCode;
    @SerializedName("mGalleryVersionName")
    @Nullable
    private String galleryVersionName;
    @SerializedName("mItems")
    @Nullable
    private Map<String, ResourceItem> items;
    /**
     * -1 marks a version that was never set. Gson keeps this value when mVersion is absent,
     * because the public no-arg constructor lets the field initializer run.
     */
    @SerializedName("mVersion")
    private int version = -1;

    public ResourceConfig() {
    }

    @Nullable
    public final String getGalleryVersionCode() {
        return this.galleryVersionCode;
    }

    @Nullable
    public final String getGalleryVersionName() {
        return this.galleryVersionName;
    }

    /**
     * Returns the stored reference itself, not a copy. It is null when mItems was missing or set
     * to null.
     */
    @Nullable
    public final Map<String, ResourceItem> getItems() {
        return this.items;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setGalleryVersionCode(@Nullable String value) {
        this.galleryVersionCode = value;
    }

    public final void setGalleryVersionName(@Nullable String value) {
        this.galleryVersionName = value;
    }

    public final void setItems(@Nullable Map<String, ResourceItem> value) {
        this.items = value;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    /**
     * One entry of the items map, filled from the JSON keys mName and mMd5. Either field may be
     * null.
     */
    public static final class ResourceItem {
        @SerializedName("mName")
        @Nullable
        private String name;
        @SerializedName("mMd5")
        @Nullable
        private String md5;

        public ResourceItem() {
        }

        @Nullable
        public final String getMd5() {
            return this.md5;
        }

        @Nullable
        public final String getName() {
            return this.name;
        }

        public final void setMd5(@Nullable String value) {
            this.md5 = value;
        }

        public final void setName(@Nullable String value) {
            this.name = value;
        }

        @Override
        @NotNull
        public String toString() {
            // Builds a log string with the name and md5. It passes ']' to appendStringAndChar to
            // close the bracket opened by the prefix.
            StringBuilder sb= LogTextBuilderUtils.newLogBuilder("ResourceItem[name=").append(this.name).append(",md5=");
            return LogStringHelper.appendStringAndChar(sb, this.md5, ']');
        }
    }
}
