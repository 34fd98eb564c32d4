/*
 * Gson request body for fetching templates by tag. It has the same JSON keys as the song request,
 * but page and pageSize are primitive ints that default to -1 and can never be null.
 */
package com.oplus.gallery.videoeditorpage.resource.data.request;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class TemplateByTagRequestParam {
    @SerializedName("category")
    @Nullable
    private String category;

    @SerializedName("tag")
    @Nullable
    private String tag;

    @SerializedName("version")
    @Nullable
    private Long version;

    /**
     * Primitive int, so a page size is always present in the object; -1 stands until setPageSize
     * is called.
     */
    @SerializedName("pageSize")
    private int pageSize = -1;

    /**
     * Also primitive and -1 by default; setPage accepts only a non-null int.
     */
    @SerializedName("page")
    private int page = -1;

    @Nullable
    public final String getCategory() {
        return this.category;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPageSize() {
        return this.pageSize;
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

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    public final void setVersion(@Nullable Long version) {
        this.version = version;
    }
}
