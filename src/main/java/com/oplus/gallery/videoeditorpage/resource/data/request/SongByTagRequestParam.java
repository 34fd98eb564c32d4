/*
 * Gson request body for fetching songs by tag. It carries the category, tag and version, plus
 * paging values that stay at -1 until a setter changes them.
 */
package com.oplus.gallery.videoeditorpage.resource.data.request;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class SongByTagRequestParam {
    @SerializedName("category")
    @Nullable
    private String category;

    @SerializedName("tag")
    @Nullable
    private String tag;

    /**
     * Boxed Long, so the version can be left unset as null rather than given a numeric default.
     */
    @SerializedName("version")
    @Nullable
    private Long version;

    /**
     * Boxed and nullable, unlike the template request, so a caller can clear the page size to
     * null. Otherwise it holds the -1 default until setPageSize runs.
     */
    @SerializedName("pageSize")
    @Nullable
    private Integer pageSize = -1;

    /**
     * Same rule as pageSize: -1 by default, and null only if passed to setPage.
     */
    @SerializedName("page")
    @Nullable
    private Integer page = -1;

    @Nullable
    public final String getCategory() {
        return this.category;
    }

    @Nullable
    public final Integer getPageSize() {
        return this.pageSize;
    }

    @Nullable
    public final Integer getPage() {
        return this.page;
    }

    @Nullable
    public final String getTag() {
        return this.tag;
    }

    @Nullable
    public final Long getVersion() {
        return this.version;
    }

    public final void setCategory(@Nullable String category) {
        this.category = category;
    }

    public final void setPageSize(@Nullable Integer pageSize) {
        this.pageSize = pageSize;
    }

    public final void setPage(@Nullable Integer page) {
        this.page = page;
    }

    public final void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public final void setVersion(@Nullable Long version) {
        this.version = version;
    }
}
