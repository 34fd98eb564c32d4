/*
 * Base for downloadable editor resource rows, adding bit-flag download states and built-in markers
 * to the menu view data. Subclasses keep one combined state int and test single flags through
 * isNeedDownload; the base defaults report no default icon, no name and not built in.
 */
package com.oplus.gallery.videoeditorpage.resource.room.bean;

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;

/**
 * editor时 对于数据类的条目基类.
 */
public abstract class Item extends EditorMenuItemViewData {
    /**
     * 表明该条目未下载.
     */
    public static final int TYPE_NOT_DOWNLOADED = 0x00;

    /**
     * 表明该条目下载了图标.
     */
    public static final int TYPE_DOWNLOAD_ICON = 0x01;

    /**
     * 表明该条目下载了资源.
     */
    public static final int TYPE_DOWNLOAD_FILE = 0x02;

    /**
     * 表明该条目使用默认图标.
     */
    public static final int TYPE_DEFAULT_ICON = 0x04;

    /**
     * 表明该条目是内置数据之一.
     */
    public static final int BUILTIN = 0x01;

    /**
     * 表明该条目不是内置数据之一.
     */
    public static final int NO_BUILTIN = 0x00;

    /**
     * 最大进度.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * 是否需要下载资源.
     *
     * @return 是否需要下载资源
     */
    public abstract boolean isNeedDownloadFile();

    /**
     * 是否下载图标.
     *
     * @return 是否下载图标
     */
    public abstract boolean isNeedDownloadIcon();

    /**
     * 该条目是否是默认图标.
     *
     * @return 是否是默认图标
     */
    public boolean isDefaultIcon() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    public boolean isBuiltin() {
        return false;
    }

    /**
     * 当前状态中是否未设置传入的类型.
     *
     * @param currentState 当前状态
     * @param type         待检查的类型
     * @return 当前状态中未设置传入的类型时返回 true
     */
    public boolean isNeedDownload(final int currentState, final int type) {
        // True unless every bit of type is set in currentState. Example: state 0x03 with type 0x02
        // masks to 0x02, equal to type, so false; state 0x01 masks to 0, so true.
        return (currentState & type) != type;
    }
}
