/*
 * Drives the per-slot loading steps of a sliding-show photo pager by answering each
 * SlotLoadingProxy callback through its StateReply. View data, thumbnails and cache requests come
 * from the three constructor lambdas. Each step then updates the slot's viewData, thumbnail or
 * contentRenderer, all held on reply.photoSlot. Every step runs inside watchReplyMethod, which
 * logs the call, exposes replied() to log its completion and turns a thrown exception into a fault
 * reply. The content steps depend on earlier ones: the renderer takes the thumbnail already on the
 * slot, and preparing, presenting or releasing content fail when no renderer is set.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.renderer.SkImageRenderer
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * The lambdas are called synchronously on whatever thread invokes the callback, with the slot
 * index as key.
 */
class SlidingShowPhotoPagerLoadingProxy(
    private val context: Context,
    private val onGetViewData: (slot: Int) -> MediaItem?,
    private val onGetDrawable: (slot: Int) -> Drawable?,
    private val onShouldCacheImage: (range: IntRange) -> Unit,
) : SlotLoadingProxy {

    override fun shouldBindData(reply: StateReply) {
        watchReplyMethod("[shouldBindData] slot: ${reply.photoSlot.slot} $reply", reply) {
            val data = onGetViewData(reply.photoSlot.slot)
            if (data != null) {
                reply.photoSlot.viewData = data
                reply.success()
            } else {
                // A missing item is reported as busy rather than as a load failure.
                reply.fail(ErrorBusy)
            }
            replied()
        }
    }

    override fun shouldCacheData(startSlot: Int, endSlot: Int) {
        watchReplyMethod("[shouldCacheData] from: $startSlot, to: $endSlot") {
            // The range is inclusive at both ends, so from 3 to 7 asks for five slots; if
            // startSlot is greater than endSlot the range is empty. No reply is passed, so a throw
            // here is only logged.
            onShouldCacheImage((startSlot..endSlot))
        }
    }

    override fun shouldPrepareContent(reply: StateReply) {
        watchReplyMethod("[shouldPrepareContent] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            // The reply is settled inside the renderer's callback, possibly after this block has
            // returned, so an exception thrown there is not caught by watchReplyMethod.
            reply.photoSlot.contentRenderer?.prepareContent { isSuccess ->
                if (isSuccess) {
                    reply.success()
                } else {
                    reply.fail(ErrorDataLoadFailed)
                }
                replied()
            } ?: let {
                reply.fail(ErrorDataLoadFailed)
                replied()
            }
        }
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        watchReplyMethod("[shouldPrepareContentRenderer] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            reply.photoSlot.contentRenderer = null
            @Suppress("UNCHECKED_CAST")
            reply.photoSlot.contentRenderer = SkImageRenderer(context) as DrawableRenderer<View, Drawable>
            // Uses the thumbnail set by shouldPrepareThumbnail; if none was prepared, the renderer
            // starts with a null source.
            reply.photoSlot.contentRenderer?.contentSource = reply.photoSlot.thumbnail
            reply.success()
            replied()
        }
    }

    override fun shouldPrepareThumbnail(reply: StateReply) {
        watchReplyMethod("[shouldPrepareThumbnail] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            val drawable = onGetDrawable(reply.photoSlot.slot)
            if (drawable != null) {
                reply.photoSlot.thumbnail = drawable
                reply.success()
            } else {
                reply.fail(ErrorDataLoadFailed)
            }
            replied()
        }
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        watchReplyMethod("[shouldRecycleContentRenderer] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            // Only drops the reference; releasing the content itself is left to
            // shouldReleaseContent.
            reply.photoSlot.contentRenderer = null
            reply.success()
            replied()
        }
    }

    override fun shouldReleaseContent(reply: StateReply) {
        watchReplyMethod("[shouldReleaseContent] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            reply.photoSlot.contentRenderer?.let { renderer ->
                renderer.contentSource = null
                renderer.releaseContent { isSuccess ->
                    if (isSuccess) {
                        reply.success()
                    } else {
                        reply.fail(ErrorDataLoadFailed)
                    }
                    replied()
                }
            } ?: let {
                // With no renderer there is nothing to release, and this is reported as a load
                // failure rather than as success.
                reply.fail(ErrorDataLoadFailed)
                replied()
            }
        }
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        watchReplyMethod("[shouldReleaseThumbnail] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            // Clearing the thumbnail does not touch a renderer whose source may still point at the
            // same drawable.
            reply.photoSlot.thumbnail = null
            reply.success()
            replied()
        }
    }

    override fun shouldStartPresentation(reply: StateReply) {
        watchReplyMethod("[shouldStartPresentation] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            reply.photoSlot.contentRenderer?.startPresent { isSuccess ->
                if (isSuccess) {
                    reply.success()
                } else {
                    reply.fail(ErrorDataLoadFailed)
                }
                replied()
            } ?: let {
                reply.fail(ErrorDataLoadFailed)
                replied()
            }
        }
    }

    override fun shouldStopPresentation(reply: StateReply) {
        watchReplyMethod("[shouldStopPresentation] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            reply.photoSlot.contentRenderer?.stopPresent { isSuccess ->
                if (isSuccess) {
                    reply.success()
                } else {
                    reply.fail(ErrorDataLoadFailed)
                }
                replied()
            } ?: let {
                reply.fail(ErrorDataLoadFailed)
                replied()
            }
        }
    }

    override fun shouldUnbindData(reply: StateReply) {
        watchReplyMethod("[shouldUnbindData] slot: ${reply.photoSlot.slot}, ${reply.photoSlot.viewData}", reply) {
            // Unbinding always succeeds, whether or not data was bound.
            reply.photoSlot.viewData = null
            reply.success()
            replied()
        }
    }

    /**
     * Logs [msg], runs [block] and fails [reply] if the block throws.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    internal fun watchReplyMethod(
        msg: String,
        reply: StateReply? = null,
        block: ConfirmBlock.() -> Unit,
    ) {
        // replied() only logs; whether a reply was actually sent depends on the block calling
        // success or fail first.
        val token = object : ConfirmBlock {
            override fun replied() {
                GLog.d(TAG, "$msg, finish: $reply")
            }
        }
        Log.d(TAG, msg)
        // Only exceptions thrown while the block runs synchronously are caught; callbacks it
        // schedules run outside this guard.
        runCatching {
            token.block()
        }.onFailure {
            // When no reply was given, as in shouldCacheData, the failure is only logged.
            reply?.fail(ErrorFault)
            GLog.e(TAG, "$msg, failed", it)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    interface ConfirmBlock {
        fun replied()
    }

    companion object {

        private val TAG: String = "PhotoSlotLoadingProxy"

        /**
         * These codes are the reasons passed to reply.fail.
         */
        private const val ErrorFault = "reply.failure.fault"

        private const val ErrorDataLoadFailed = "reply.failure.load_failed"

        private const val ErrorBusy = "reply.failure.busy"
    }
}
