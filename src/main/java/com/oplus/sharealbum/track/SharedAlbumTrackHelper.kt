/*
 * Records shared-album analytics events through Tracker's track store. Every public method funnels
 * into trackSingleEvent, passing an event type string and a callback that fills a SingleTrack with
 * named properties. The two settings-page methods instead build a TrackAlbumFaqEvent through
 * trackWithOptionalFields. Album type ints are converted with SharedAlbumTrackConstant before
 * being recorded. The object keeps no state of its own, so its methods can be called in any order.
 */
package com.oplus.sharealbum.track

import androidx.annotation.WorkerThread
import com.oplus.aiunit.vision.TrackAlbumFaqEvent
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack

object SharedAlbumTrackHelper {
    /**
     * 记录设置页按钮点击事件
     */
    fun trackSettingPagerBtnClick(enterId: String?, err1: String?, err2: String?, button: String?) {
        // The caller's arguments go into positional slots: enterId into the first, button into the
        // fourth, and err1 and err2 into the fifth and sixth, while slots two and three stay null.
        trackWithOptionalFields(enterId, err4 = button, err5 = err1, err6 = err2)
    }

    /**
     * 记录设置页FAQ点击事件
     */
    fun trackSettingPagerFaqClick(enterId: String?, button: String?, err1: String?, err2: String?) {
        // Unlike the button-click mapping, enterId lands in the second slot and button in the
        // third, so this event type carries a different slot layout depending on which method
        // called it.
        trackWithOptionalFields(err2 = enterId, err3 = button, err5 = err1, err6 = err2)
    }

    /**
     * Any slot the caller does not name defaults to null, which keeps all six positions of
     * TrackAlbumFaqEvent fixed.
     */
    private fun trackWithOptionalFields(
        err1: String? = null,
        err2: String? = null,
        err3: String? = null,
        err4: String? = null,
        err5: String? = null,
        err6: String? = null
    ) {
        val event = TrackAlbumFaqEvent(err1, err2, err3, err4, err5, err6)
        // The event object is passed as the track callback, so TrackAlbumFaqEvent must be callable
        // with a SingleTrack.
        trackSingleEvent("2006021012", event)
    }

    /**
     * 共享成员管理页点击埋点
     */
    fun trackSharedMemberPagerClick(tab: String, panel: String, operType: String, err: String?) {
        trackSingleEvent("2006021013") {
            with(it) {
                putProperty("tab", tab)
                putProperty("panel", panel)
                putProperty("oper_type", operType)
                // err is passed to putProperty even when it is null, with no ?.run guard like the
                // ones in the create-album methods.
                putProperty("oper_result", err)
            }
        }
    }

    /**
     * 微信邀请结果埋点
     */
    fun trackWechatInviteResult(operResult: String) {
        trackSingleEvent("2006021006") {
            with(it) {
                putProperty("oper_result", operResult)
            }
        }
    }

    /**
     * 账号邀请页点击埋点
     */
    fun trackAccountInvitePagerClick(button: String, count: Int? = null, err: String? = null) {
        trackSingleEvent("2006021007") {
            with(it) {
                putProperty("button", button)
                // count and err default to null and are passed to putProperty unconditionally, so
                // a caller giving only button still sends all three keys.
                putProperty("account_count", count)
                putProperty("oper_result", err)
            }
        }
    }

    /**
     * 创建相册按钮点击埋点，pageId 为空时不记录页面id
     */
    @JvmStatic
    fun trackCreateAlbumBtnClick(pageId: String?) {
        trackSingleEvent("2006021003") {
            with(it) {
                // The ?.run guard skips the call when pageId is null, so no page_id property is
                // put at all.
                pageId?.run {
                    putProperty("page_id", pageId)
                }
                // save() is called explicitly here and in trackCreateAlbumPagerClick; the other
                // methods in this object do not call it.
                save()
            }
        }
    }

    /**
     * 创建共享相册页点击埋点，为空的字段不记录
     */
    @JvmStatic
    fun trackCreateAlbumPagerClick(pageId: String? = null, operType: String? = null, operResult: String? = null) {
        trackSingleEvent("2006021004") {
            with(it) {
                // Each field is guarded on its own, so for example a call with only operType
                // non-null puts just oper_type before save().
                pageId?.run {
                    putProperty("page_id", pageId)
                }
                operType?.run {
                    putProperty("oper_type", operType)
                }
                operResult?.run {
                    putProperty("oper_result", operResult)
                }
                save()
            }
        }
    }

    /**
     * 选择模式页埋点
     */
    fun trackSelectModePage(albumId: String, albumType: Int, button: String, photoCount: Int, videoCount: Int) {
        trackSingleEvent("2006021013") {
            with(it) {
                putProperty("album_id", albumId)
                // The raw albumType int is not recorded; getAlbumType converts it first.
                putProperty("album_type", SharedAlbumTrackConstant.INSTANCE.getAlbumType(albumType))
                putProperty("button", button)
                putProperty("photo_count", photoCount)
                putProperty("video_count", videoCount)
            }
        }
    }

    /**
     * 时间轴顶部提示埋点，trackMap 中的键值对逐一记录
     */
    fun trackSharedTimelineTopTips(albumId: String, albumType: Int, trackMap: Map<String, Any>) {
        trackSingleEvent("2006021010") {
            with(it) {
                putProperty("album_id", albumId)
                putProperty("album_type", SharedAlbumTrackConstant.INSTANCE.getAlbumType(albumType))
                // Map entries are put after album_id and album_type, in the map's iteration order,
                // and an empty map leaves only those two album fields.
                trackMap.forEach {
                    putProperty(it.key, it.value)
                }
            }
        }
    }

    /**
     * 时间轴按钮埋点，toast 为 0 时不记录异常提示
     */
    fun trackSharedTimelineButton(albumId: String, albumType: Int, button: String, toast: Int) {
        trackSingleEvent("2006021010") {
            with(it) {
                putProperty("album_id", albumId)
                putProperty("album_type", SharedAlbumTrackConstant.INSTANCE.getAlbumType(albumType))
                putProperty("button", button)
                // Zero means there is no toast: toast = 0 omits abnormal_toast, while toast = 3
                // records it as 3.
                if (toast != 0) {
                    putProperty("abnormal_toast", toast)
                }
            }
        }
    }

    /**
     * 邀请消息的操作埋点
     */
    fun trackInviteMsgOper(pageId: String, invitationId: String, action: Int, operResult: String) {
        trackSingleEvent("2006021008") {
            with(it) {
                putProperty("page_id", pageId)
                putProperty("invitation_id", invitationId)
                putProperty("oper_type", action)
                putProperty("oper_result", operResult)
            }
        }
    }

    /**
     * 邀请渠道
     */
    fun trackInviteChannel(pageId: String, invitationChannel: String) {
        trackSingleEvent("2006021005") {
            with(it) {
                putProperty("page_id", pageId)
                putProperty("invitation_channel", invitationChannel)
            }
        }
    }

    /**
     * 选择文件上传埋点
     */
    fun trackSelectFileUpload(albumId: String, albumType: Int, uploadWay: String, imageCount: Int, videoCount: Int) {
        trackSingleEvent("2006021009") {
            with(it) {
                putProperty("album_id", albumId)
                putProperty("album_type", SharedAlbumTrackConstant.INSTANCE.getAlbumType(albumType))
                putProperty("upload_way", uploadWay)
                putProperty("photo_count", imageCount)
                putProperty("video_count", videoCount)
            }
        }
    }

    /**
     * 打开共享相册页
     */
    fun trackAlbumsPage(enterId: String, isBlank: Boolean, stayTime: Long) {
        trackSingleEvent("2006021001") {
            with(it) {
                // page_id is fixed to albums_page and is not supplied by the caller.
                putProperty("page_id", "albums_page")
                putProperty("enter_id", enterId)
                putProperty("is_blank", isBlank)
                putProperty("page_stay_time", stayTime)
            }
        }
    }

    /**
     * This is the shared entry point for every event: type selects the event id and function fills
     * the SingleTrack.
     */
    fun trackSingleEvent(
        type: String,
        @WorkerThread function: (track: SingleTrack) -> Unit
    ) {
        // The second argument is the same for every call, and each type string used above begins
        // with it; the lambda only forwards the SingleTrack to function.
        Tracker.trackStore.createSingleTrack(type, "2006021") { function(it) }
    }

}
