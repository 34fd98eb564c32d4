/*
 * Holds four nullable values, a status number and three strings, which Gson binds by the keys in
 * their SerializedName annotations. The getters and setters pass them through unchanged, and no
 * field has an initial value, so each stays null until it is set or read from JSON.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadata;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogMessageBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultAlbumFields {
    @SerializedName("configStatus")
    @Nullable
    private Integer configStatus;

    @SerializedName("info")
    @Nullable
    private String info;

    @SerializedName("type")
    @Nullable
    private String type;

    @SerializedName("version")
    @Nullable
    private String version;

    @Nullable
    public final Integer getConfigStatus() {
        return this.configStatus;
    }

    @Nullable
    public final String getInfo() {
        return this.info;
    }

    @Nullable
    public final String getType() {
        return this.type;
    }

    @Nullable
    public final String getVersion() {
        return this.version;
    }

    public final void setConfigStatus(@Nullable Integer num) {
        this.configStatus = num;
    }

    public final void setInfo(@Nullable String str) {
        this.info = str;
    }

    public final void setType(@Nullable String str) {
        this.type = str;
    }

    public final void setVersion(@Nullable String str) {
        this.version = str;
    }

    @Override
    @NotNull
    public String toString() {
        // Prints version first and configStatus last, an order that differs from the field
        // declarations. A null field prints as the text null.
        StringBuilder sb = LogMessageBuilder.newStringBuilder("DefaultAlbumFields [version=");
        sb.append(this.version);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", info=");
        sb.append(this.info);
        sb.append(", configStatus=");
        sb.append(this.configStatus);
        sb.append(']');
        return sb.toString();
    }
}
