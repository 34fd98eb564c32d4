/*
 * Runs one of several fixed, argument-free jobs on behalf of other helpers, chosen by the integer
 * task. The companion holds one shared instance per code, so callers pass a constant to an
 * executor or handler instead of building lambdas. run reads only task and otherwise works through
 * static helpers and singletons, so the jobs share state only through those objects. Codes 0 to 14
 * have their own branches, and 15 or any other value runs the fallback branch.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import android.os.Bundle
import com.oplus.aiwidgets.sdk.data.UriDataInfo
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.seniorpicked.layout.PickedDayTypesettingSelector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo
import com.oplus.gallery.pictureeditorpage.util.VideoUtils
import com.oplus.gallery.sharepage.sendbyapp.AIWidgetsHelper
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager
import com.oplus.gallery.videoeditorpage.memories.MemoriesProviderHelper
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import com.oplus.travelengine.engine.Engine
import com.sybetro.library.common.log.SlpLogs
import java.util.Collections
import java.util.Locale

/**
 * A [Runnable] that runs one of several fixed tasks, chosen by [task].
 */
class FixedTaskRunnable(
    val task: Int
) : Runnable {

    /**
     * Each constant wraps a distinct code from 0 to 15. Since an instance holds nothing but task,
     * one instance can be posted any number of times.
     */
    companion object {
        @JvmField val INIT_SYSTEM_FEATURE_TASK = FixedTaskRunnable(0)
        @JvmField val PICTURE3D_ENHANCE_FAIL_TOAST_TASK = FixedTaskRunnable(1)
        @JvmField val AUTO_MOSAIC_FAIL_TOAST_TASK = FixedTaskRunnable(2)
        @JvmField val WATERMARK_SHEET_TASK = FixedTaskRunnable(3)
        @JvmField val AIWIDGETS_CALLBACK_TASK = FixedTaskRunnable(4)
        @JvmField val AIWIDGETS_REQUEST_TASK = FixedTaskRunnable(5)
        @JvmField val AIWIDGETS_REQUEST_ASYNC_TASK = FixedTaskRunnable(6)
        @JvmField val AIWIDGETS_CALLBACK_CHANGED_TASK = FixedTaskRunnable(7)
        @JvmField val PICKED_TYPESETTING_LOAD_TASK = FixedTaskRunnable(8)
        @JvmField val PICKED_ALBUM_OPEN_TASK = FixedTaskRunnable(9)
        @JvmField val LOAD_OPTIMAL_THUMBNAIL_TASK = FixedTaskRunnable(10)
        @JvmField val MEMORIES_THEME_TASK = FixedTaskRunnable(11)
        @JvmField val MEMORIES_EXPORT_FAIL_TOAST_TASK = FixedTaskRunnable(12)
        @JvmField val PIC_PRIVACY_TASK = FixedTaskRunnable(13)
        @JvmField val ENGINE_DIED_TASK = FixedTaskRunnable(14)
        @JvmField val CONFIGTOR_TASK = FixedTaskRunnable(15)
    }

    override fun run() {
        when (task) {
            0 -> VideoUtils.initSystemFeature()
            1 -> ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_enhance_text_correct_fail)
            2 -> ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture_editor_text_auto_mosaic_failed_tips)
            3 -> ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_ai_filter_toast_add_failed)
            4 -> {
                if (AIWidgetsHelper.aiWidgetsCallback == null) {
                    // With no registered callback there is nothing to notify. Codes 4 and 7 run
                    // the same steps.
                    return;
                }
                AIWidgetsHelper.aiWidgetsCallback?.onChanged()
            }
            5 -> AIWidgetsHelper.requestWidgets()
            6 -> {
                GLog.d("SHARE", "AIWidgetsHelper", 3, "requestWidgetsAsyncInternal")
                // selectionData may be null. In that case list stays null and the "no share image"
                // branch is logged.
                val selectedItems = AIWidgetsHelper.selectionData?.getSelectedItems()
                val list: ArrayList<UriDataInfo>?
                if (selectedItems != null) {
                    list = ArrayList()
                    for (path in selectedItems) {
                        // A selected path with no content URI is skipped. The MIME type is null
                        // when appContext or its resolver is missing, and the entry is still
                        // added.
                        val contentUri: Uri? = DataManager.getContentUri(path)
                        val info = if (contentUri == null) {
                            null
                        } else {
                            val type = AIWidgetsHelper.appContext?.contentResolver?.getType(contentUri)
                            UriDataInfo(contentUri, type, null)
                        }
                        if (info != null) {
                            list.add(info)
                        }
                    }
                } else {
                    list = null
                }
                // The query needs a non-empty list and a callbackId. For example, three selected
                // paths where one has no content URI give a two-entry list, which is queried with
                // the default locale's language code, such as "en".
                if (list != null && !list.isEmpty()) {
                    val sessionId = AIWidgetsHelper.callbackId
                    if (sessionId != null) {
                        val resolver = AIWidgetsHelper.resolver
                        var result: Long? = null
                        if (resolver != null) {
                            val language = Locale.getDefault().language
                            result = resolver.queryWidgets(sessionId.toLong(), language, list)
                        }
                        // querySessionId is overwritten even when the resolver is missing, in
                        // which case it becomes null.
                        AIWidgetsHelper.querySessionId = result
                    }
                } else {
                    GLog.d("SHARE", "AIWidgetsHelper", 3, "requestWidgetsAsyncInternal, no share image.")
                }
            }
            7 -> {
                if (AIWidgetsHelper.aiWidgetsCallback == null) {
                    return
                }
                AIWidgetsHelper.aiWidgetsCallback?.onChanged()
            }
            8 -> {
                // The typesetting layouts are loaded only when the senior-picked feature flag is
                // on.
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked")) {
                    PickedDayTypesettingSelector.instance.load()
                }
            }
            9 -> {
                // The day album model is requested with an empty Bundle only when both the show
                // flag and the feature flag are true.
                if (ConfigAbilityWrapper.getBoolean("show_senior_picked", true, true)) {
                    ConfigAbilityWrapper.getBoolean("feature_is_support_timeline_page_multi_view_switch")
                    if (ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked")) {
                        DataRepository.getAlbumModel("/Picked/DayAlbum", Bundle())
                    }
                }
            }
            10 -> {
                try {
                    // The media list is copied into a new ArrayList, so sorting it leaves the
                    // manager's own list in its current order.
                    val mMediaInfos: MutableList<MediaInfo> = ArrayList<MediaInfo>(
                        MemoriesManager.getCurMemoriesInfo().mMediaInfos
                    )
                    Collections.sort(mMediaInfos, MemoriesManager.sFileTimeComparator)

                    val itr = mMediaInfos.iterator()
                    while (itr.hasNext()) {
                        val info = itr.next()
                        // Thumbnail loads are started in comparator order, and only for entries
                        // marked mOptimal.
                        if (info.mOptimal) {
                            MemoriesManager.loadThumbnailTask(info, null)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    GLog.e("MemoriesManager",
                        "loadOptimalThumbnail error = ", e)
                }
            }
            11 -> {
                val param = MemoriesManager.getBaseMemoriesInfo()
                val mediaSetId = param.mSetId
                val theme = param.mTheme
                // The set id is widened to Long for the provider helper, and the theme is stored
                // against that set.
                MemoriesProviderHelper.setTheme(mediaSetId.toLong(), theme)
            }
            12 -> {
                ToastUtil
                    .showShortToast(
                        com.oplus.gallery.videoeditorpage.R.string.videoeditor_memories_toast_export_fail
                    )
            }
            13 -> {
                PicPrivacyParser.runCancel()
            }
            14 -> {
                // Every registered status listener is told the engine died, in the order they are
                // held.
                for (engine in Engine.statusListeners) {
                    engine.onEngineDied()
                }
            }
            else -> {
                // Reached for code 15 and for any code with no branch of its own.
                SlpLogs.Configtor.run()
            }
        }
    }
}
