/*
 * Handles taps on share targets and launches the chosen target with the adapter's share intent. A
 * tap, after double-tap filtering, records a position and forwards it to the ActionListener;
 * handleShareAction then reads that recorded position. handleShareAction adjusts the intent for
 * cross-profile forwarding targets and starts the target activity. It then closes the dialog,
 * optionally leaves gallery share, and sends tracking events on a background scope. Clicks reach
 * this class only after setActionListener registers it with the base adapter.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.oplus.gallery.addon.content.pm.ResolveInfoWrapper
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.foundation.tracing.helper.HdrTrackInfo
import com.oplus.gallery.foundation.tracing.helper.HdrType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.ActionListener
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils
import kotlinx.coroutines.launch

/**
 * Adapter of the share targets: starts the chosen app with the share intent and tracks the share.
 */
class ResolverRecyclerAdapter(
    activity: BaseActivity,
    private val dialog: Dialog?,
    private val exitGalleryShareOnSend: Boolean,
    private val selectionData: SelectionData<Path>?,
    intent: Intent?,
) : BaseResolverRecyclerAdapter(activity, intent), BaseResolverRecyclerAdapter.ItemClickListener {

    companion object {
        private const val TAG = "ResolverRecyclerAdapter"

        /** Target user id meaning "the current user". */
        private const val USER_CURRENT = -2
        private const val FORWARD_INTENT_TO_PARENT = "com.android.internal.app.ForwardIntentToParent"
        private const val FORWARD_INTENT_TO_MANAGED_PROFILE =
            "com.android.internal.app.ForwardIntentToManagedProfile"
        /**
         * Put on the chooser wrapper with false so the cross-profile chooser is not launched
         * straight away when it has a single choice.
         */
        private const val EXTRA_AUTO_LAUNCH_SINGLE_CHOICE = "android.intent.extra.AUTO_LAUNCH_SINGLE_CHOICE"
    }

    private var context: Context = activity
    /**
     * Written by onItemClick and read by handleShareAction; if no tap has happened, the first
     * target (index 0) is used.
     */
    private var selectedPosition = 0

    internal var actionListener: ActionListener? = null

    var trackCallerEntry: TrackCallerEntry? = null

    /**
     * Does nothing but log when the recorded position falls outside 0 until itemCount.
     */
    fun handleShareAction(
        trackNumHeifShare: Long,
        trackTranscodingStatus: String,
        hlgTrackInfo: HdrTrackInfo,
        dolbyTrackInfo: HdrTrackInfo,
    ) {
        val position = selectedPosition
        if (position < itemCount && position >= 0) {
            if (position < itemCount && position >= 0) {
                val riList = getItem(position)
                if (riList != null) {
                    val shareIntent = shareIntent
                    shareIntent?.let {
                        val info = riList
                        // Any exception while reading the target user or building the chooser is
                        // logged, and the unmodified share intent is used instead.
                        val replacement = runCatching {
                            var replacement = it
                            val userId = ResolveInfoWrapper.getTargetUserId(info)
                            val tmpClassName = info.activityInfo.name
                            // Cross-profile forwarding targets are wrapped in a chooser
                            if ((USER_CURRENT != userId) && (TextUtils.equals(
                                    tmpClassName,
                                    FORWARD_INTENT_TO_PARENT
                                ) || TextUtils.equals(tmpClassName, FORWARD_INTENT_TO_MANAGED_PROFILE))
                            ) {
                                replacement = Intent.createChooser(replacement, null)
                                replacement.putExtra(EXTRA_AUTO_LAUNCH_SINGLE_CHOICE, false)
                            }
                            replacement
                        }
                        replacement.exceptionOrNull()?.let { ex ->
                            GLog.e(TAG, "getReplacementIntent, call fail:$ex")
                        }
                        // With no chooser wrapping, this is the adapter's own share intent, so the
                        // flags and component below are written onto that shared object.
                        val defaultReplacement = replacement.getOrElse { _ ->
                            it
                        }
                        defaultReplacement.addFlags(
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                        )
                        val activityInfo = info.activityInfo
                        // The component is also set when the intent is a chooser wrapper, so the
                        // wrapper is sent to the forwarding activity itself.
                        defaultReplacement.component = ComponentName(
                            activityInfo.applicationInfo.packageName, activityInfo.name
                        )
                        // A failed start is only logged; the dialog is still dismissed and
                        // tracking still runs.
                        try {
                            GLog.d(
                                TAG,
                                "startApp: $position" + ", activityInfo = " + activityInfo + ", intent = " + defaultReplacement + ", intent.extras = " + defaultReplacement.extras
                            )
                            context.startActivity(defaultReplacement)
                        } catch (e: Exception) {
                            GLog.e(TAG, "startApp, e: $e")
                        }
                        dialog?.apply {
                            if (isShowing) {
                                dismiss()
                            }
                        }
                    }
                }
            } else {
                GLog.e(TAG) { "startApp: position = $position, riList.size=$itemCount" }
            }
            // Runs whenever the position is in range, even when the share intent is null or the
            // launch failed.
            if (exitGalleryShareOnSend) {
                GalleryShareDialog.exitGalleryShare(context, false)
            }
            // Tracking runs only when an item exists at the position and selection data is
            // present. It runs in a coroutine, so it can finish after this method returns.
            getItem(position)?.apply {
                TrackScope.launch {
                    selectionData?.getSelectedItems()?.let { data ->
                        val selectedCount = data.size
                        val selectOriginVideoCount = TypeFilterUtils.getSelectedVideoCount(data)
                        // Counts every non-video selected item as a picture. For example, 5
                        // selected with 2 videos gives 3 pictures.
                        val selectOriginPictureCount = selectedCount - selectOriginVideoCount
                        val packageName = activityInfo.packageName
                        LaunchExitPopupTrackHelper.trackSendShareClick(
                            packageName = packageName,
                            picCount = selectOriginPictureCount,
                            videoCount = selectOriginVideoCount,
                            prePage = trackCallerEntry?.trackAlbumPageInfo,
                            numHeifShare = trackNumHeifShare,
                            transcodingStatus = trackTranscodingStatus,
                            hdrTrackInfoMap = mutableMapOf(
                                HdrType.HLG to hlgTrackInfo,
                                HdrType.DOLBY to dolbyTrackInfo
                            )
                        )
                        // This helper takes the counts as strings, while the call above takes them
                        // as numbers.
                        AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                            sendTo = packageName,
                            currentPage = trackCallerEntry?.trackAlbumPageInfo,
                            albumName = trackCallerEntry?.currentAlbumName,
                            path = trackCallerEntry?.path,
                            imageCount = selectOriginPictureCount.toString(),
                            videoCount = selectOriginVideoCount.toString(),
                            itemId = "1"
                        )
                    }
                }
            }
        } else {
            GLog.e(TAG) { "handleShareAction: position = $position, riList.size=$itemCount" }
        }
    }

    override fun onItemClick(position: Int) {
        GLog.d(TAG, "OnItemClick")
        // A tap that counts as a fast double click is dropped, so it neither moves the recorded
        // position nor reaches the listener.
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.w(TAG, "onItemClick() isFastDoubleClick")
            return
        }

        selectedPosition = position
        actionListener?.onItemClick(position)
    }

    /**
     * Long presses on positions with no item are ignored.
     */
    override fun onItemLongClick(position: Int) {
        val info = getItem(position)
        info?.let {
            actionListener?.onItemLongClick(position, info)
        }
    }

    /**
     * Registers this adapter as the base click listener, so onItemClick is never called before
     * this method runs.
     */
    fun setActionListener(actionListener: ActionListener) {
        setOnItemClickListener(this)
        this.actionListener = actionListener
    }
}
