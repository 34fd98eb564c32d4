package com.oplus.ocs.camera.ipuapi.process.filter.entity;

import android.content.Context;

import com.oplus.ocs.camera.ipuapi.process.InitParameter;

/**
 * Filter init parameter, to init the Filter process unit.
 *
 */
public class FilterInitParameter implements InitParameter {
    /**
     * Width and height have getters but no setters, so they can only be assigned through these
     * public fields.
     */
    public int mHeight;
    public int mProcessType;
    public int mWidth;
    /**
     * Defaults to 0. FilterProcessUnit sends it to the SDK as the origin image format whether or
     * not it was set.
     */
    public int mFormat = 0;

    /**
     * Constructor.
     * 构造函数。
     */
    public FilterInitParameter() {

    }

    /**
     * These three return fixed values and ignore the object's state: null, 0 and false.
     */
    public Context getContext() {
        return null;
    }

    public int getVendor() {
        return 0;
    }

    public boolean isSizeChange() {
        return false;
    }

    /**
     * Get the preview width to init.
     * 获取用于初始化的预览宽度。
     *
     * @return preview width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Get the preview height to init.
     * 获取用于初始化的预览高度。
     *
     * @return preview height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Get this process type.
     * 获取此处理类型。
     *
     * @return process type
     */
    public int getProcessType() {
        return mProcessType;
    }

    /**
     * Set the process type.
     * 设置处理类型。
     *
     * @param processType process type
     */
    public void setProcessType(int processType) {
        mProcessType = processType;
    }

    /**
     * Sets format.
     *
     * @param format format
     */
    public void setFormat(int format) {
        mFormat = format;
    }
}
