/*
 * Generic response envelope that the converters fill field by field: an int status code, an
 * optional message and decoded data of type T, with plain getters and setters.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 服务器返回数据的公共包装类
 *
 * @param <T> 实际的数据类型
 */
public final class OplusResponseData<T> {
    /**
     * Defaults to 0 when never set, so an absent code reads the same as a code of 0.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    @Nullable
    private String message;
    @SerializedName("data")
    @Nullable
    private T data;


    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public final T getData() {
        return this.data;
    }

    public final void setData(@Nullable T data) {
        this.data = data;
    }
}
