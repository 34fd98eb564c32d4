/*
 * Builds and manages the floating prompt that asks the user to allow network access on gallery
 * pages. A view is built once per page type: its text comes from the page type and the current
 * network permission, and both buttons forward clicks to the caller's callback. Separate
 * shared-preference flags, one per page type, record whether each prompt should still be shown.
 * Visibility is decided later by a suspend predicate run in a caller-supplied coroutine scope.
 */
package com.oplus.gallery.basebiz.helper

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.oplus.aiunit.vision.NetworkFloatingTipsClickListener
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.authorizing.R
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object NetworkFloatingViewHelper {

    private const val TAG = "NetworkFloatingViewHelper"

    /**
     * Holds the timeline flag after its first read from preferences, so later checks skip storage;
     * while it is null the next check reloads it.
     */
    internal var cachedTimelineTipShown: Boolean? = null

    /**
     * Values that the onClick callback receives, describing which part of the prompt was tapped.
     */
    enum class ClickType {
        CLICKED_CLOSE_IMG,
        CLICKED_OPEN_NETWORK_TEXT,
    }

    /**
     * Page kinds that choose the prompt text and are passed to the button listeners.
     */
    enum class TipsType {
        TIME_LINE,

        // 回忆相册
        MEMORIES,

        LOCATION,

        // 人物相册
        PERSON,

        // 标签相册
        LABEL,
    }

    /**
     * Returns a new, not yet attached view; the refuse button's listener is built with 0 and the
     * allow button's with 1, both sharing the same type and callback.
     */
    fun initNetWorkViewByType(
        type: TipsType,
        context: Context,
        onClick: ((ClickType) -> Unit)? = null,
    ): FloatingTipsView {
        val networkFloatingView = FloatingTipsView(context)
        networkFloatingView.setTipsText(context.getString(getTipsTextByCase(type)))
        networkFloatingView.setNegativeButton(networkFloatingView.context.getString(R.string.authorizing_option_refuse))
        networkFloatingView.setNegativeButtonListener(NetworkFloatingTipsClickListener(type, onClick, 0))
        networkFloatingView.setPositiveButton(networkFloatingView.context.getString(R.string.authorizing_option_allow))
        networkFloatingView.setPositiveButtonListener(NetworkFloatingTipsClickListener(type, onClick, 1))
        return networkFloatingView
    }

    /**
     * Returns a string resource id; when network use is already open, every type maps to the
     * location-album text, otherwise each type has its own text.
     */
    fun getTipsTextByCase(type: TipsType): Int {
        val isLocationAlbum = NetworkPermissionManager.isUseOpenNetwork

        return when (type) {
            // 已开启网络权限时统一使用位置相册的提示文案
            TipsType.TIME_LINE -> if (isLocationAlbum) {
                R.string.authorizing_request_network_location_album
            } else {
                R.string.authorizing_request_network_location_resolve
            }

            TipsType.MEMORIES -> if (isLocationAlbum) {
                R.string.authorizing_request_network_location_album
            } else {
                R.string.authorizing_request_network_memory
            }

            // Location pages use the location-album text in both permission states, logging a
            // warning only when network use is not open.
            TipsType.LOCATION -> {
                if (!isLocationAlbum) {
                    GLog.w(TAG, "getTipsTextByCase: can't recognize type!")
                }
                R.string.authorizing_request_network_location_album
            }

            TipsType.PERSON -> if (isLocationAlbum) {
                R.string.authorizing_request_network_location_album
            } else {
                R.string.authorizing_request_network_person
            }

            TipsType.LABEL -> if (isLocationAlbum) {
                R.string.authorizing_request_network_location_album
            } else {
                R.string.authorizing_request_network_label
            }
        }
    }

    /**
     * Replaces only the text of an existing view, leaving its buttons and listeners as they were.
     */
    inline fun setNetWorkTipsView(context: Context, floatingTipsView: FloatingTipsView, @StringRes showTipsText: Int) =
        floatingTipsView.setTipsText(context.getString(showTipsText))

    /**
     * Returns true when the preference key is absent, so a fresh install shows the timeline
     * prompt.
     */
    fun isFirstClosedTimelineNetworkTip(): Boolean {
        if (cachedTimelineTipShown == null) {
            cachedTimelineTipShown = SPUtils.getBoolean(ContextGetter.getContext(), null, "need_show_timeline_network_tip", true)
        }
        return cachedTimelineTipShown ?: true
    }

    /**
     * Unlike the timeline check, this and the following album checks read preferences on every
     * call, each with a default of true.
     */
    fun isFirstClosedPersonAlbumNetworkTip(): Boolean =
        SPUtils.getBoolean(ContextGetter.getContext(), null, "need_show_peralbum_network_tip", true)

    fun isFirstClosedLocationAlbumNetworkTip(): Boolean =
        SPUtils.getBoolean(ContextGetter.getContext(), null, "need_show_localbum_network_tip", true)

    fun isFirstClosedLabelAlbumNetworkTip(): Boolean =
        SPUtils.getBoolean(ContextGetter.getContext(), null, "need_show_labalbum_network_tip", true)

    fun isFirstClosedMemoriesAlbumNetworkTip(): Boolean =
        SPUtils.getBoolean(ContextGetter.getContext(), null, "need_show_memalbum_network_tip", true)

    /**
     * Returns at once; the view turns VISIBLE or GONE only after shouldShowFunc completes, on
     * whatever dispatcher the scope uses, and nothing happens if the scope is already cancelled.
     */
    fun refreshNetworkFloatingView(
        networkFloatingView: FloatingTipsView,
        scope: CoroutineScope,
        shouldShowFunc: suspend () -> Boolean,
    ) {
        scope.launch {
            if (shouldShowFunc()) {
                networkFloatingView.visibility = View.VISIBLE
            } else {
                networkFloatingView.visibility = View.GONE
            }
        }
    }
}
