/*
 * Handles the completion of background futures for several gallery clients. It picks a branch by
 * kind and casts target and argument to what that branch needs. Each branch reads the future's
 * result and records it, forwards it to the target, or moves to the main thread before touching
 * UI. The HEIF transform branch counts finished conversions against the channel's total and stores
 * each resulting URI under its source path. It signals the handler when the last one succeeds, or
 * reports a failure and cancels when a lone conversion yields no file.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Message
import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.business_lib.loader.BitmapLoader
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.business_lib.viewmodel.loader.AlbumThumbDispatcher
import com.oplus.gallery.business_lib.viewmodel.loader.FIFOThumbDispatcher
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.transform.MediaType
import com.oplus.gallery.framework.abilities.transform.TransformState
import com.oplus.gallery.photoeditor.viewaction.BaseEditViewAction
import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.gallery.sharepage.sendbyapp.BaseResolverRecyclerAdapter
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind values above 6 all fall to the share resolver branch, so target and argument must match the
 * casts of the branch that kind selects.
 */
public class FutureDoneDispatcher(val target: Any?, val argument: Any?, val kind: Int) : FutureListener<Any?> {
    @Suppress("UNCHECKED_CAST")
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun onFutureDone(future: Future<Any?>) {
        when (this.kind) {
            0 -> {
                val channel = this.target as HeifTransformChannel
                val imagePath = this.argument as String
                // The counter rises before the result is read, so a failed conversion still
                // counts; with totalCount 3, whichever callback finishes third sees finished equal
                // to 3.
                val finished = channel.finishedCount.incrementAndGet()
                GLog.v("HeifTransformChannel", 3, HeifTransformProgressLog(channel))
                var result: Any? = null
                // An exception from get is logged and leaves result null, which sends the branch
                // into the missing-file path below.
                runCatching {
                    result = future.get()
                }.exceptionOrNull()?.let {
                    GLog.e("HeifTransformChannel", 3, "transform: ", it)
                }
                val file = result as File?
                if (file != null) {
                    val uri = GalleryFileProvider.fromOpenFile(file)
                    GLog.d("HeifTransformChannel", 3, HeifTransformFileLog(file))
                    channel.resultUris[imagePath] = uri
                    // The success pair and the completion message go out only from the callback
                    // that both has a file and is the last to finish.
                    if (finished == channel.totalCount) {
                        channel.resultPairs["heif_image_key"] = Pair("1", null)
                        channel.messageHandler.sendEmptyMessage(10002)
                    }
                } else {
                    GLog.e("HeifTransformChannel", 3, "transform.onFutureDone file null")
                    // A missing file is reported and the channel cancelled only for a single-image
                    // transform still in START state; with more images it is just logged.
                    if (channel.totalCount == 1 && channel.currentState == TransformState.START) {
                        val phoneModel = FeatureUtils.phoneModel
                        val osVersion = FeatureUtils.osVersion
                        val versionCode = AppVersionUtils.getVersionCode(channel.context)
                        // The failure pair carries "2" plus phone model, OS version and app
                        // version code joined by underscores, while the success pair carries "1"
                        // and no detail.
                        channel.resultPairs["heif_image_key"] = Pair("2", "${phoneModel}_${osVersion}_$versionCode")
                        val message = Message()
                        message.what = 10004
                        message.arg1 = 4
                        channel.messageHandler.sendMessage(message)
                        channel.cancel()
                    }
                }
            }
            1 -> {
                val loader = this.target as BitmapLoader
                val listener = this.argument as FutureListener<Any?>
                // The caller's listener sees the future before the loader's own handling.
                listener.onFutureDone(future)
                loader.onFutureDone(future)
            }
            2 -> {
                val callback = this.target as ((Map<MediaType, List<*>>) -> Unit)?
                val heifFuture = this.argument as Future<*>
                // With no callback or a null HEIF result nothing is invoked; the HEIF list goes in
                // first, so a HEIF entry in this future's map replaces its value.
                if (callback != null) {
                    val map: MutableMap<MediaType, List<*>> = LinkedHashMap()
                    val type = MediaType.HEIF
                    val heifResult = heifFuture.getOrNull() as List<*>?
                    if (heifResult != null) {
                        map[type] = heifResult
                        map.putAll(future.get() as Map<MediaType, List<*>>)
                        callback.invoke(map)
                    }
                }
            }
            3 -> {
                val viewModel = this.target as BaseViewModel
                val onLoadedActionInMain = this.argument as (Any?) -> Unit
                // get is called inside the coroutine, so the wait for the result and the callback
                // both run on the UI dispatcher.
                viewModel.launch(Dispatchers.UI) {
                    onLoadedActionInMain.invoke(future.get())
                }
            }
            4 -> {
                val dispatcher = this.target as AlbumThumbDispatcher
                val task = this.argument as BaseThumbnailTask
                // requestNext runs before the result is read, so the dispatcher advances even when
                // get throws.
                dispatcher.requestNext()
                // The task log is only printed once the task map has run empty
                dispatcher.taskMapManager.takeIf { it.isEmpty() }?.printTaskLog()
                // A null drawable skips onLoadComplete, while a failing get propagates out of
                // onFutureDone.
                val drawable = future.get() as Drawable?
                if (drawable != null) {
                    task.onLoadComplete(drawable)
                }
            }
            5 -> {
                val dispatcher = this.target as FIFOThumbDispatcher
                val task = this.argument as BaseThumbnailTask
                dispatcher.requestNext()
                // Unlike kind 4, a failing get or a null result is caught here and logged with the
                // task, because the cast to a non-null Drawable fails on null.
                runCatching {
                    task.onLoadComplete(future.get() as Drawable)
                }.exceptionOrNull()?.let {
                    GLog.e(dispatcher.tag, "submitTask, onFutureDone error thumbnail=$task reason:", it)
                }
            }
            6 -> {
                val action = this.target as BaseEditViewAction<*>
                val intent = this.argument as Intent
                // The future is not read here; action, intent and future are handed to a runnable
                // of kind 28 on the activity's UI thread.
                action.activity.runOnUiThread(ThreeArgDispatchRunnable(action, intent, future, 28))
            }
            else -> {
                val adapter = this.target as BaseResolverRecyclerAdapter
                val holder = this.argument as BaseResolverRecyclerAdapter.ResolverViewHolder
                val itemInfo = future.getOrNull() as ActionSendItemInfo?
                if (itemInfo != null && !itemInfo.isEmpty()) {
                    adapter.infoCache.put(itemInfo.itemTag, itemInfo)
                    // The item is cached either way, but it is bound only if the holder's tag
                    // still matches, so a holder reassigned during the load is left alone.
                    if (holder.tag == itemInfo.itemTag) {
                        GLog.d("BaseResolverRecyclerAdapter", "onBindViewHolder,actionSendItemInfo = $itemInfo")
                        // Binding is posted to the adapter's handler instead of running on the
                        // thread that completed the future.
                        adapter.handler.post { adapter.bindItem(itemInfo, holder) }
                    }
                } else {
                    GLog.d("BaseResolverRecyclerAdapter", "onBindViewHolder,resolverInfo is null or empty")
                }
            }
        }
    }
}
