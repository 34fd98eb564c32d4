/*
 * Base for a displayable sync state: subclasses supply the icon, importance and text, and
 * optionally a subtext and actions. create fills the public text, subText and actions fields by
 * calling the three builder hooks in that order. It replaces any earlier actions, so it must run
 * before those fields are read and can run again to refresh them. Actions act directly through
 * performAction and may also expose a PendingIntent.
 */
package com.oplus.gallery.business_lib.cloudsync

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.DrawableRes

/**
 * 同步状态信息
 */
abstract class SyncStateInfo {

    enum class Importance {
        /**
         * 重要
         */
        HIGH,

        /**
         * 不重要
         */
        LOW
    }

    abstract class SyncStateInfoAction(
        val text: String,
        val hiddenWhenBriefMode: Boolean = false
    ) {
        /**
         * Returns null by default; subclasses that support a pending form override this and
         * releasePendingAction.
         */
        @Suppress("unused_parameter")
        open fun makePendingAction(function: (() -> Unit)? = null): PendingIntent? {
            return null
        }

        @Suppress("EmptyFunctionBlock")
        open fun releasePendingAction() {

        }

        abstract fun performAction(context: Context)
    }


    /** Scene the state is created for ([SceneFlag] bits). */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Scene

    /**
     * Values are bit flags: NORMAL is bit 0, value 1, which is also applicableScene's default.
     */
    object SceneFlag {
        /**
         * 常规场景
         */
        const val NORMAL = 1 shl 0
    }

    /**
     * 用户主动忽略监听
     */
    open var ignoreByUserListener: (() -> Unit)? = null

    open var ignoreText: String? = null

    @get:DrawableRes
    abstract val iconDrawableResId: Int

    /**
     * 重要程度
     */
    abstract val importance: Importance

    /**
     * 是否为引导信息
     */
    open val isGuide: Boolean = false

    @JvmField // show整体的进度
    var totalCount: Int = 0

    @JvmField
    var text: String = ""

    @JvmField // 显示提示内容
    var subText: String = ""

    @JvmField
    val actions: MutableList<SyncStateInfoAction> = mutableListOf()

    open val isSyncComplete: Boolean = false

    open val isSyncing: Boolean = false

    open val applicableScene = SceneFlag.NORMAL

    open fun onCreateSubText(context: Context): String {
        return ""
    }

    abstract fun onCreateText(context: Context, syncCount: Int = 1): String

    open fun onCreateActions(context: Context): List<SyncStateInfoAction> {
        return emptyList()
    }

    fun create(context: Context, syncCount: Int = 1) {
        text = onCreateText(context, syncCount)
        subText = onCreateSubText(context)
        // Cleared first so a repeated create does not append duplicate actions.
        actions.clear()
        actions += onCreateActions(context)
    }

    override fun toString(): String {
        // Uses the runtime subclass name, so a BaseSyncStateInfo prints as BaseSyncStateInfo,text=
        // followed by its text.
        return this::class.simpleName + ",text=$text"
    }

    interface ISyncInfoIgnoreStrategy {
        /**
         * 是否需要忽略此info
         */
        fun needIgnoreSyncInfo(): Boolean

        /**
         * 标记忽略时间
         */
        fun markUserIgnoreTime()
    }
}
