/*
 * Builds a cloud sync tip view from a SyncStateInfo and fills it with the state's content. A guide
 * state gets a top-tips view with buttons, and any other state gets an inflated text layout.
 * setSyncViewContent chooses how to fill the view from its runtime type. Button clicks go through
 * CloudSyncStateHelper.doAction, which runs the action on a background thread, and then call
 * onButtonClick. Subclasses decide when to apply a state and how to show or hide it.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.MainThread
import androidx.annotation.StyleRes
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.foundation.util.debug.GLog

abstract class BaseCloudSyncTipsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    var currentSyncStateInfo: SyncStateInfo? = null

    var syncContentView: View? = null

    open fun getLogTag(): String = TAG

    /**
     * Delegates to the shared helper, so the action is dropped when ClickUtil.clickable() returns
     * false, and otherwise runs about 10 ms later off the main thread.
     */
    fun performSyncAction(action: SyncStateInfo.SyncStateInfoAction) {
        CloudSyncStateHelper.doAction(context = context, action = action)
    }

    /**
     * Only creates the view; its text, icon and buttons are set afterwards by setSyncViewContent.
     */
    fun createCloudSyncTipView(syncStateInfo: SyncStateInfo): View {
        val contentView = if (syncStateInfo.isGuide) {
            COUIDefaultTopTips(context).apply {
                // The tips view starts with no buttons; setSyncViewContent adds them from the
                // state's actions.
                this.setPositiveButton(null)
                this.setNegativeButton(null)
                this.isFocusable = true
            }
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.base_timeline_cloudsync_text, null).apply {
                    this.visibility = VISIBLE
                    this.isFocusable = true
                }
        }
        return contentView
    }

    /**
     * Hook called after a tips button posts its action; pressed is true for a positive button and
     * false for the negative one.
     */
    open fun onButtonClick(pressed: Boolean) {}

    // 设置指定的同步状态信息
    @MainThread
    abstract fun applySyncStateInfo(syncStateInfo: SyncStateInfo?)

    fun setSyncViewContent(view: View?, syncStateInfo: SyncStateInfo) {
        when (view) {
            is TextView -> {
                CloudSyncStateHelper.setTextForTextView(view, syncStateInfo)
                // Clears this container's background, not the background of the passed view.
                this.background = null
            }
            is COUIDefaultTopTips -> {
                view.setStartIcon(
                    resources.getDrawable(
                        syncStateInfo.iconDrawableResId,
                        getContext().theme
                    )
                )
                view.setTipsText(syncStateInfo.text)
                // Lets the title take its direction from its text and align to the view start, so
                // right-to-left text is laid out from the start edge.
                view.findViewById<View>(R.id.title)?.let {
                    it.textDirection = TEXT_DIRECTION_ANY_RTL
                    it.textAlignment = TEXT_ALIGNMENT_VIEW_START
                }

                // Copies the list so that inserting the ignore action leaves syncStateInfo.actions
                // unchanged.
                val actions = syncStateInfo.actions.toMutableList()
                // 优先添加忽略按钮
                if (syncStateInfo.ignoreByUserListener != null) {
                    // Index 0 puts the ignore action first, so with one other action the ignore
                    // action becomes the negative button and the other action the positive one.
                    actions.add(
                        0,
                        object : SyncStateInfo.SyncStateInfoAction(
                            syncStateInfo.ignoreText
                                ?: getContext().getString(R.string.base_cloud_sync_state_ignore)
                        ) {
                            override fun performAction(context: Context) {
                                syncStateInfo.ignoreByUserListener?.invoke()
                            }
                        }
                    )
                }

                // Clears both buttons first, so buttons left from a previous state disappear when
                // the new state has zero or more than two actions.
                view.setNegativeButton(null)
                view.setPositiveButton(null)
                // Example: one action gives only a positive button (index 0); two actions give a
                // negative button for the first (index 1) and a positive button for the second
                // (index 2); three or more give no buttons.
                when (actions.size) {
                    1 -> {
                        actions.getOrNull(0)?.let {
                            view.setPositiveButton(it.text)
                            view.setPositiveButtonListener(it.ActionClickListener(0))
                        }
                    }
                    2 -> {
                        actions.getOrNull(0)?.let {
                            view.setNegativeButton(it.text)
                            view.setNegativeButtonListener(it.ActionClickListener(1))
                        }
                        actions.getOrNull(1)?.let {
                            view.setPositiveButton(it.text)
                            view.setPositiveButtonListener(it.ActionClickListener(2))
                        }
                    }
                    else -> {}
                }
            }

            else -> {
                GLog.w(getLogTag(), "setSyncViewContent: view type not supported!")
            }
        }
    }

    // index 为 1 时是负面按钮，其余为正面按钮
    private fun SyncStateInfo.SyncStateInfoAction.ActionClickListener(
        index: Int
    ) = View.OnClickListener {
        // onButtonClick runs even when doAction dropped the click because of ClickUtil.
        performSyncAction(this)
        onButtonClick(index == 0 || index == 2)
    }

    /**
     * 显示云同步状态提示
     */
    abstract fun showSyncState()

    /**
     * 隐藏云同步状态提示
     */
    abstract fun hideSyncState()

    companion object {
        private const val TAG = "BaseCloudSyncTipsContainer"
    }
}
