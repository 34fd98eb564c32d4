/*
 * Resolves each DM interface through the router's component center, using the interface's class as
 * the lookup key, so callers depend on the interface and never on an implementation. Every getter
 * performs a fresh lookup on each call, and this object keeps no reference to the result. The
 * property forms below forward to the matching getters, giving Kotlin callers field-style access
 * to what the getters return.
 */
package com.oplus.gallery.business_lib.api

import com.oplus.gallery.router_lib.RouterManager

/**
 * Access to the DM components registered in the router's component center.
 */
object ApiDmManager {

    @JvmStatic
    fun getAppDM(): IAppDM = RouterManager.getComponentCenter().getComponent(IAppDM::class.java)

    /**
     * Returns ICloudSyncProxyDM although the name says CloudSyncDM; the cloudSyncDM property below
     * has this same type.
     */
    @JvmStatic
    fun getCloudSyncDM(): ICloudSyncProxyDM = RouterManager.getComponentCenter().getComponent(ICloudSyncProxyDM::class.java)

    @JvmStatic
    fun getCloudSyncPageDM(): ICloudSyncPageDM = RouterManager.getComponentCenter().getComponent(ICloudSyncPageDM::class.java)

    @JvmStatic
    fun getEditorAiDM(): IEditorAiDM = RouterManager.getComponentCenter().getComponent(IEditorAiDM::class.java)

    @JvmStatic
    fun getMainDM(): IMainDM = RouterManager.getComponentCenter().getComponent(IMainDM::class.java)

    @JvmStatic
    fun getMediaDBSyncDM(): IMediaDBSyncDM = RouterManager.getComponentCenter().getComponent(IMediaDBSyncDM::class.java)

    @JvmStatic
    fun getPictureEditorDM(): IPictureEditorDM = RouterManager.getComponentCenter().getComponent(IPictureEditorDM::class.java)

    @JvmStatic
    fun getPushDM(): IPushDM = RouterManager.getComponentCenter().getComponent(IPushDM::class.java)

    @JvmStatic
    fun getQuestionnaireDM(): IQuestionnaireDM = RouterManager.getComponentCenter().getComponent(IQuestionnaireDM::class.java)

    @JvmStatic
    fun getRecycleBinDM(): IRecycleBinDM = RouterManager.getComponentCenter().getComponent(IRecycleBinDM::class.java)

    @JvmStatic
    fun getScanDM(): IScanDM = RouterManager.getComponentCenter().getComponent(IScanDM::class.java)

    @JvmStatic
    fun getSettingDM(): ISettingDM = RouterManager.getComponentCenter().getComponent(ISettingDM::class.java)

    @JvmStatic
    fun getSharedAlbumPageDM(): ISharedAlbumPageDM = RouterManager.getComponentCenter().getComponent(ISharedAlbumPageDM::class.java)

    @JvmStatic
    fun getSharedSyncDM(): ISharedSyncDM = RouterManager.getComponentCenter().getComponent(ISharedSyncDM::class.java)

    @JvmStatic
    fun getStickerDM(): IStickerDM = RouterManager.getComponentCenter().getComponent(IStickerDM::class.java)

    @JvmStatic
    fun getSynergyDM(): ISynergyDM = RouterManager.getComponentCenter().getComponent(ISynergyDM::class.java)

    @JvmStatic
    fun getVideoEditorDM(): IVideoEditorDM = RouterManager.getComponentCenter().getComponent(IVideoEditorDM::class.java)

    @JvmStatic
    fun getWidgetDM(): IWidgetDM = RouterManager.getComponentCenter().getComponent(IWidgetDM::class.java)

    // Property forms of the getters above, which many Kotlin callers read (JVM names differ from the getters).
    val cloudSyncDM: ICloudSyncProxyDM
        @JvmName("cloudSyncDMProperty") get() = getCloudSyncDM()
    val cloudSyncPageDM: ICloudSyncPageDM
        @JvmName("cloudSyncPageDMProperty") get() = getCloudSyncPageDM()
    val mainDM: IMainDM
        @JvmName("mainDMProperty") get() = getMainDM()
    val mediaDBSyncDM: IMediaDBSyncDM
        @JvmName("mediaDBSyncDMProperty") get() = getMediaDBSyncDM()
    val scanDM: IScanDM
        @JvmName("scanDMProperty") get() = getScanDM()
    val settingDM: ISettingDM
        @JvmName("settingDMProperty") get() = getSettingDM()
    val sharedSyncDM: ISharedSyncDM
        @JvmName("sharedSyncDMProperty") get() = getSharedSyncDM()
    val synergyDM: ISynergyDM
        @JvmName("synergyDMProperty") get() = getSynergyDM()
    val widgetDM: IWidgetDM
        @JvmName("widgetDMProperty") get() = getWidgetDM()
}
