package com.oplus.gallery.business_lib.api

import android.graphics.Rect
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.ui.IPicturePositionController
import com.oplus.gallery.router_lib.IRouter

interface IMainDM : IRouter {

    /**
     * get [Rect] by [albumId]/[position].
     */
    fun getItemPosition(albumId: String?, position: Int, needAnimation: Boolean = true): Rect?

    /**
     * get index by [albumId]/[path].
     */
    fun getItemIndex(albumId: String?, path: Path?): Int

    /**
     * 当前页面的index发生变化给 preview
     */
    fun onPictureChanged(albumId: String?, index: Int)

    /**
     * 开始下拉返回
     * @param albumId 相册ID
     * @param index 当前项Index
     */
    fun onPullDownStart(albumId: String?, index: Int)

    /**
     * 下拉返回结束
     * @param albumId 相册ID
     * @param index 当前项索引
     * @param reset 是否是重置状态
     */
    fun onPullDownFinish(albumId: String?, index: Int, reset: Boolean)

    /**
     * Unlike the position methods, albumId is non-null here. Unregistering takes only the albumId,
     * so controllers are matched by album id; pair each register with an unregister for that id.
     */
    fun registerPhotoPageAnimatorController(albumId: String, controller: IPicturePositionController)

    fun unregisterPhotoPageAnimatorController(albumId: String)
}
