package com.oplus.aiwidgets.sdk.data;

import org.jetbrains.annotations.NotNull;

/**
 * 功能卡片类型
 **/
public final class WidgetType {

    /**
     * 单例对象
     **/
    @NotNull
    public static final WidgetType INSTANCE = new WidgetType();

    /**
     * 未知类型。
     */
    public static final int WIDGET_TYPE_UNKNOWN = -1;

    /**
     * 分享图片到腾讯QQ常用联系人功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_IMAGE_TO_QQ_CONTACTS = 101;

    /**
     * 分享图片到微信常用联系人功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_IMAGE_TO_WX_CONTACTS = 102;

    /**
     * 分享图片到PDF转换功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_IMAGE_TO_PDF = 201;

    /**
     * 分享图片到word转换功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_IMAGE_TO_DOC = 202;

    /**
     * 分享office文档到pdf转换功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_OFFICE_DOC_TO_PDF = 301;

    /**
     * 分享apple文档到pdf转换功能卡片。
     */
    public static final int WIDGET_TYPE_SHARE_APPLE_DOC_TO_PDF = 302;
}
