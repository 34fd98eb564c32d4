package com.oplus.gallery.foundation.networkaccess;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 从服务器返回的桥接类.
 *
 * @param <T> 服务器返回的对象类型
 */
public class ResponseBean<T> {
    /** 构建一个桥接类.
     *
     * @param code 错误代码
     * @param msg 错误信息
     * @param <K> 返回数据的类型
     * @return 返回构建的桥接类
     */
    public static <K> ResponseBean<K> newResponseBean(final int code, final String msg) {
        // Builds a result with only a code and a message; response stays null, so callers must
        // check it before use.
        ResponseBean<K> bean = new ResponseBean<>();
        bean.setCode(code);
        bean.setMsg(msg);
        return bean;
    }

    /** 错误代码 */
    @SerializedName("code")
    private int code;
    /** 需要展示的信息 */
    @SerializedName("msg")
    private String msg;
    /** 服务器返回的数据 */
    @SerializedName("response")
    private T response;

    /** 获取错误代码.
     *
     * @return 字段 *code* 获取
     */
    public int getCode() {
        return code;
    }

    /** 获取错误信息.
     *
     * @return 需要展示的信息
     */
    public String getMsg() {
        return msg;
    }

    /** 获取数据.
     *
     * @return 返回数据
     */
    public T getResponse() {
        return response;
    }

    /** 设置错误代码.
     *
     * @param code 设置字段 *code* 的值为 *code*
     */
    public void setCode(final int code) {
        this.code = code;
    }

    /** 设置错误信息.
     *
     * @param msg 设置字段 *msg* 的值为 *msg*
     */
    public void setMsg(final String msg) {
        this.msg = msg;
    }

    /** 设置数据.
     *
     * @param response 设置字段 *response* 的值为 *response*
     */
    public void setResponse(final T response) {
        this.response = response;
    }

    /**
     * 获取对象的描述.
     *
     * @return 返回对象的描述
     */
    @Override
    @NonNull
    public String toString() {
        // Only the code is printed; msg and response never appear in the output.
        return LogAndStringHelper.appendIntString(LogTextBuilderUtils.newLogBuilder("[code="), code, "]");
    }
}
