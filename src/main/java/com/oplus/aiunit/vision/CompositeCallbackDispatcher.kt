/*
 * Implements ten callback and condition interfaces in one class, and its companion object holds
 * thirty shared instances, each tagged with a kind. Only check() reads kind: it maps kinds 20
 * through 27 to a specific feature getter and sends every other kind to the senior-picked check.
 * The other overrides ignore kind and forward to fixed helpers, such as saving a slice rule,
 * tracking gesture flags, testing SQL for local media or querying the sync switch state. So any
 * instance gives the same result for those methods.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.text.Editable
import com.garberex.appcompat.panel.COUIPanelDragListener
import com.google.android.material.textfield.TextInputLayout
import com.heytap.cloud.sdk.base.CloudStatusHelper
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController
import com.heytap.epona.Repo
import com.heytap.epona.utils.Logger
import com.oplus.gallery.business_lib.cshot.QuickImageMapManager
import com.oplus.gallery.collagepage.CollageTrackHelper
import com.oplus.gallery.collagepage.cobox.render.GestureRecognizer
import com.oplus.gallery.foundation.database.provider.GalleryProvider
import com.oplus.gallery.foundation.database.util.simplifier.AccessSqlSimplifier
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.framework.abilities.caching.memcache.MemCacheManager
import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.BlurringSupport
import com.oplus.gallery.framework.abilities.config.storage.GifSynthesisSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.GroupPhotoSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.HeyCastRelayFeature
import com.oplus.gallery.framework.abilities.config.storage.OliveFeature
import com.oplus.gallery.framework.abilities.config.storage.OlivePhotoFeature
import com.oplus.gallery.framework.abilities.config.storage.RawEditSupport
import com.oplus.gallery.framework.abilities.config.storage.SeniorPickedSupport
import com.oplus.gallery.framework.abilities.config.storage.ThumbLineSupplier
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi

/**
 * 复合回调分发器。
 * 多个回调接口的合并实现，[fromBundle] 与 [check] 的实际行为由 [kind] 标签决定。
 *
 * @param kind 回调类型标签，决定实际执行的逻辑
 */
class CompositeCallbackDispatcher(
    @JvmField val kind: Int
) : TextInputLayout.LengthCounter,
    Repo.SnapshotCallBack,
    CloudIORouteController.ICloudSliceRuleRefresh,
    CopyFileRequest.CopyFileCallback,
    GestureRecognizer.GestureStatistics.OnGestureStatisticsListener,
    AccessSqlSimplifier.OnMakeSimpleValidator,
    MemCacheManager.SizeEvaluator,
    IFeatureBasicCondition,
    ICloudOldSwitchCompat,
    COUIPanelDragListener
{
    /**
     * 重写长度计数器行为，使用 TextInputLayout 的实现。
     *
     * @param editable 可编辑字符串
     * @return 字符长度
     */
    override fun countLength(editable: Editable?): Int = editable?.length ?: 0

    /**
     * 重写快照请求回调，记录本地快照日志。
     *
     * @param snapshot 快照文本描述
     */
    override fun onRequestSnapshot(snapshot: String?) = Logger.d("LoggerSnapshot", "Local Snapshot:").let { Logger.d("LoggerSnapshot", snapshot) }

    /**
     * 重写云切片规则刷新回调，保存切片规则。
     *
     * @param rule 云切片规则对象
     */
    override fun refresh(rule: CloudSliceRule) = CloudSliceRuleController.saveSliceRule(rule)

    /**
     * 重写文件复制长度变化回调，只访问 QuickImageMapManager，不做其它处理。
     *
     * @param length 文件长度
     */
    override fun onCopyFileLengthChange(length: Long?) {
        QuickImageMapManager
    }

    /**
     * 重写手势统计回调，记录用户操作轨迹。
     *
     * @param statistics 手势统计数据
     */
    override fun onStatistics(statistics: GestureRecognizer.GestureStatistics.Statistics) = CollageTrackHelper.trackUserOperation(
        statistics.hasTranslate(),
        statistics.hasZoomIn(),
        statistics.hasZoomOut(),
        statistics.hasRotate()
    )

    /**
     * 重写数据库 SQL 简化验证器。
     *
     * @param sql 原始 SQL 语句
     * @return true 表示可简化
     */
    override fun isMakeSimpleSql(sql: String): Boolean = GalleryProvider.containsLocalMedia(sql)

    /**
     * 重写云同步开关状态兼容查询。
     *
     * @param context 应用上下文
     * @return 同步开关状态值
     */
    override fun getOldSyncSwitchState(context: Context): Int {
        OCloudSyncApi
        // The value from CloudStatusHelper.queryFromServer for the album sync-switch key is
        // returned unchanged as the old switch state, and the caller's context is passed straight
        // through to it.
        return CloudStatusHelper.queryFromServer(context, "album", "key_sync_switch_state")
    }

    /**
     * 重写面板编辑时拖拽回调。
     *
     * @return 始终返回 false
     */
    override fun onDragWhileEditing(): Boolean = false

    /**
     * 内存缓存的条目大小：每个条目计为 1（与 TypedLruCache 的默认计量相同）。
     */
    override fun sizeOf(value: Any): Int = 1

    /**
     * 重写功能条件检查，根据 [kind] 返回对应功能条件的检查结果。
     *
     * @return 功能是否可用
     */
    override fun check(): Boolean = when (kind) {
        // Example: GIF_SYNTHESIS_SUPPORT has kind 22, so its check() returns
        // GifSynthesisSupportGetter.isAtLeastApi29(). Kinds 0 to 19, 28 and 29 have no branch of
        // their own and all reach else.
        20 -> BlurringSupport.isBlurringSupported()
        21 -> HeyCastRelayFeature.isHeyCastRelayEnabled()
        22 -> GifSynthesisSupportGetter.isAtLeastApi29()
        23 -> RawEditSupport.isRawEditSupported()
        24 -> GroupPhotoSupportGetter.isAtLeastApi31()
        25 -> OliveFeature.isOliveSupportedOnOs33()
        26 -> OlivePhotoFeature.isAtLeastAndroid14()
        27 -> ThumbLineSupplier.isAtLeastAndroid10()
        else -> SeniorPickedSupport.isSeniorPickedSupported()
    }

    /**
     * 持有所有 kind 标签的单例实例。
     */
    companion object {
        /**
         * Each constant is built once with a distinct kind from 0 to 29. Since only check() reads
         * kind, TIMELINE and LENGTH_COUNTER give the same countLength result, and both report the
         * senior-picked condition from check().
         */
        @JvmField val TIMELINE = CompositeCallbackDispatcher(0)
        @JvmField val TIMELINE_PERIOD = CompositeCallbackDispatcher(1)
        @JvmField val TIMELINE_WINDOW = CompositeCallbackDispatcher(2)
        @JvmField val TRACK_GROUP = CompositeCallbackDispatcher(3)
        @JvmField val TRACK_SELECTION_OVERRIDE = CompositeCallbackDispatcher(4)
        @JvmField val TRACK_SELECTION_PARAMETERS = CompositeCallbackDispatcher(5)
        @JvmField val TRACKS = CompositeCallbackDispatcher(6)
        @JvmField val TRACKS_GROUP = CompositeCallbackDispatcher(7)
        @JvmField val VIDEO_SIZE = CompositeCallbackDispatcher(8)
        @JvmField val CUE = CompositeCallbackDispatcher(9)
        @JvmField val CUE_GROUP = CompositeCallbackDispatcher(10)
        @JvmField val CORNER_SIZE_OPERATOR = CompositeCallbackDispatcher(11)
        @JvmField val LENGTH_COUNTER = CompositeCallbackDispatcher(12)
        @JvmField val SLICE_RULE_REFRESH = CompositeCallbackDispatcher(13)
        @JvmField val SNAPSHOT_CALLBACK = CompositeCallbackDispatcher(14)
        @JvmField val COPY_FILE_CALLBACK = CompositeCallbackDispatcher(15)
        @JvmField val GESTURE_STATISTICS_LISTENER = CompositeCallbackDispatcher(16)
        @JvmField val PANEL_DRAG_LISTENER = CompositeCallbackDispatcher(17)
        @JvmField val MAKE_SIMPLE_VALIDATOR = CompositeCallbackDispatcher(18)
        @JvmField val SIZE_EVALUATOR = CompositeCallbackDispatcher(19)
        @JvmField val BLURRING_SUPPORT = CompositeCallbackDispatcher(20)
        @JvmField val HEY_CAST_RELAY_FEATURE = CompositeCallbackDispatcher(21)
        @JvmField val GIF_SYNTHESIS_SUPPORT = CompositeCallbackDispatcher(22)
        @JvmField val RAW_EDIT_SUPPORT = CompositeCallbackDispatcher(23)
        @JvmField val GROUP_PHOTO_SUPPORT = CompositeCallbackDispatcher(24)
        @JvmField val OLIVE_FEATURE = CompositeCallbackDispatcher(25)
        @JvmField val OLIVE_PHOTO_FEATURE = CompositeCallbackDispatcher(26)
        @JvmField val THUMB_LINE_SUPPLIER = CompositeCallbackDispatcher(27)
        @JvmField val SENIOR_PICKED_SUPPORT = CompositeCallbackDispatcher(28)
        /**
         * Kind 29 has no check() branch, so OLD_SYNC_SWITCH_COMPAT.check() gives
         * SeniorPickedSupport's answer. Its getOldSyncSwitchState, like that of every instance,
         * queries the server in the same way.
         */
        @JvmField val OLD_SYNC_SWITCH_COMPAT = CompositeCallbackDispatcher(29)

        /** The names some callers use for the kinds above. */
        @JvmField val SLOT_13 = SLICE_RULE_REFRESH
        /**
         * These are second names for existing instances, not new objects, so SLOT_16 ===
         * GESTURE_STATISTICS_LISTENER and both carry kind 16.
         */
        @JvmField val SLOT_16 = GESTURE_STATISTICS_LISTENER
        @JvmField val STORAGE_CHECK_20 = BLURRING_SUPPORT
        /**
         * This alias shares RAW_EDIT_SUPPORT, whose kind is 23, so its check() runs
         * RawEditSupport.isRawEditSupported().
         */
        @JvmField val STORAGE_CHECK_30 = RAW_EDIT_SUPPORT
    }
}
