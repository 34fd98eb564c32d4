/*
 * Generic response envelope that Gson fills from the JSON keys code, msg and data, with T decided
 * by the type the caller supplies when parsing.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {
    @SerializedName("code")
    private int code;

    /**
     * The JSON key is msg, so renaming this field keeps working but changing the annotation does
     * not.
     */
    @SerializedName("msg")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
