/*
 * Declares a share session with an id and one untyped payload: uploadPayload hands it in, payload
 * reads it back, and isClosed tells whether close has run.
 */
package com.oplus.gallery.framework.abilities.data

import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
interface ShareSession {
    /**
     * 当前会话关联的id
     */
    val id: String

    /**
     * 获取分享载体
     */
    val payload: Any?

    /**
     * 会话是否关闭
     */
    val isClosed: Boolean

    /**
     * 上传payload数据
     * @param payload 分享的载体
     */
    fun uploadPayload(payload: Any?)

    /**
     * 关闭当前会话，一般是在生命周期结束的时候调用，目的还是为了释放载体持有的资源
     * 注意：每次创建一个会话，在不用的时候需要关闭对应的会话
     */
    fun close()
}
