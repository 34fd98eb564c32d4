/*
 * Handles intents in a fixed order of checks. An empty action restarts the main screen; a missing
 * MIME type closes the activity. A directory cursor MIME type opens an album fragment. A
 * "media-item-path" extra opens the picture page and refreshes the widget it came from. Invalid
 * data or no derivable item path shows the main screen. Otherwise the intent's data URI is wrapped
 * in a temporary URI album and shown in the picture page. Every branch returns true except the
 * album and URI branches, which return false when startFragment gives null.
 */
package com.oplus.gallery.basebiz.viewgallery.viewaction

import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.intentrouter.EnsuredIntent
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.statistics.util.IntentUtils
import java.lang.ref.WeakReference

/**
 * [UncaughtViewAction] 是处理未被前面的Action拦截的
 * 如果数据非法，则跳转到主界面，否则跳转到大图页
 */
class UncaughtViewAction(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {
    override val tag = "UncaughtViewAction"

    override fun onSetupIntentFilter(intentFilter: IntentFilter) {
        intentFilter.filterAll()
    }

    /**
     * Launches the main activity through the router with an empty bundle. It adds the launcher
     * category, and NEW_TASK together with CLEAR_TASK clears any existing task for it, so it
     * starts as a fresh task root.
     */
    fun startMainActivity() {
        val card = PostCard("router://app/main_activity")
        Starter.ActivityStarter(
            activity, Bundle(), card, null
        ) { intent: Intent ->
            intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }.start()
    }

    override fun onHandleIntent(ensuredIntent: EnsuredIntent, intent: Intent): Boolean {
        // 0. 兜底处理action为空的case
        if (TextUtils.isEmpty(intent.action)) {
            // With no action there is nothing to route, so the main screen is shown and this
            // activity closes.
            startMainActivity()
            activity.finish()
            return true
        }

        // 通过mime type来判断是否是浏览图集
        val mimeType = ensuredIntent.getMineType()
        // Without a MIME type the activity just closes, and the intent still counts as handled.
        if (mimeType == null) {
            activity.finish()
            return true
        }

        // 1. 进图集
        if (mimeType.startsWith("vnd.android.cursor.dir")) {
            val path: String
            val titleRes: Int
            when {
                mimeType.endsWith("image") -> {
                    path = SourceConstants.Local.PATH_ALBUM_ANY_IMAGE.toString()
                    titleRes = R.string.model_title_all_picture
                }

                mimeType.endsWith("video") -> {
                    path = SourceConstants.Local.PATH_ALBUM_ANY_VIDEO.toString()
                    titleRes = R.string.model_title_mediatype_video
                }

                else -> {
                    path = SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString()
                    titleRes = R.string.model_title_all_picture
                }
            }

            // The album fragment receives an AlbumViewData under KEY_ALBUM_VIEW_DATA. Its
            // positional arguments are the same for every directory type; only the path and the
            // title vary.
            val bundle = Bundle().apply {
                putParcelable(
                    KEY_ALBUM_VIEW_DATA,
                    AlbumViewData(
                        path, 0, "/Local/AllPicture", true, 0L,
                        title = activity.getString(titleRes)
                    )
                )
            }
            return startFragment("router://main/album_fragment", bundle) != null
        }

        // 2.进单个图片(宫格图片或缩略图列表)
        val itemPathExt = IntentUtils.getStringExtra(intent, "media-item-path")
        // An explicit item path skips the data checks below and opens that item directly, keeping
        // all the original extras.
        if (itemPathExt != null) {
            val bundle = Bundle().apply {
                putAll(intent.extras)
                putBoolean("from-external", true)
                // Thumbnail line preview defaults to on here, but to off in the URI branch.
                putBoolean("enable_thumbLine_preview",
                	IntentUtils.getBooleanExtra(intent, "enable_thumbLine_preview", true))
                // 如果是从小部件进来的, 需要进行小部件窗口数据更新
                val mediaSetPath = IntentUtils.getStringExtra(intent, "media-set-path")
                // A set path marks a widget launch. If the widget data manager finds info for that
                // set, the widget is force-updated when a code is present. The click is tracked
                // with the widget mode (0 if absent) and the item path.
                if (mediaSetPath != null) {
                    val widgetDM = ApiDmManager.getWidgetDM()
                    val widgetInfo = widgetDM.getWidgetInfo(
                        activity, Path.fromString(mediaSetPath)
                    )
                    if (widgetInfo != null) {
                        widgetInfo.getString("widget_code")?.let {
                            widgetDM.forceUpdate(activity.application, it)
                        }
                        val mode = widgetInfo.getInt("widget_mode", 0)
                        widgetDM.trackWidgetClick(mode, Path.fromString(itemPathExt))
                    }
                }
            }
            startFragment("router://picture3d/picture_fragment", bundle)
            return true
        }

        // 3. check the args
        val uriPath = intent.findItemPath()
        // With invalid data or no item path derivable from the intent, the gallery opens on the
        // main screen, the timeline entry is tracked and this activity closes.
        if (!ensuredIntent.isDataValid() || uriPath == null) {
            startMainActivity()
            LaunchExitPopupTrackHelper.trackSendEnterGalleryTimeline(WeakReference(activity))
            activity.finish()
            return true
        }

        // This works on a copy of the extras, so the keys added below do not go into the intent's
        // own bundle.
        val bundle = intent.extras?.let { Bundle(it) } ?: Bundle()
        // The current time is used as both parameters, which gives each launch its own URI album
        // path.
        val timestamp = System.currentTimeMillis().toString()
        val uriAlbumPath =
            SourceConstants.Uri.PATH_ALBUM_URI.appendParams(timestamp, timestamp).toString()
        bundle.putString("media-set-path", uriAlbumPath)
        bundle.putString("media_model_type", "/Uri/UriAlbum")
        // The temporary album holds exactly one entry: the intent's data URI, paired by index with
        // the intent's MIME type.
        bundle.putStringArray(
            "key_uri_array",
            arrayOf(intent.data.toString())
        )
        bundle.putStringArray(
            "key_mime_type_array",
            arrayOf(intent.type)
        )
        bundle.putBoolean(
            "enable_thumbLine_preview",
            IntentUtils.getBooleanExtra(intent, "enable_thumbLine_preview", false)
        )
        bundle.putString("media-item-path", uriPath.toString())

        // The flag is only written when it is true, so an absent key leaves the fragment's default
        // in place.
        if (IntentUtils.getBooleanExtra(intent, "treat-back-as-up", false)) {
            bundle.putBoolean("treat-back-as-up", true)
        }

        // A non-zero title id is resolved against the caller package's resources when that package
        // differs from this one, and against this app's resources otherwise. Any failure, such as
        // an unknown package, yields null, and then no title is put.
        val middleTitleId = IntentUtils.getIntExtra(intent, "navigate_middle_title_id", 0)
        val title = if (middleTitleId != 0) {
            runCatching {
                val parentPackage = IntentUtils.getStringExtra(
                    intent,
                    "navigate_parent_package"
                )
                val resources = if (activity.packageName != parentPackage) {
                    activity.createPackageContext(
                        parentPackage,
                        Context.CONTEXT_RESTRICTED
                    )?.resources
                } else {
                    activity.resources
                }
                resources?.getString(middleTitleId)
            }.getOrNull()
        } else {
            null
        }
        if (title != null) {
            bundle.putString("title", title)
        }
        // A picture page opened from a URI hides the cshot button and is marked as external.
        bundle.putBoolean("not_display_cshot_btn", true)
        bundle.putBoolean("from-external", true)

        // Handling succeeds only when startFragment returns a non-null result; otherwise false is
        // returned.
        val bundleResult = startFragment("router://picture3d/picture_fragment", bundle)
        val handled = bundleResult != null
        if (handled) {
            GLog.d("UncaughtViewAction", "onHandleIntent, handle by UncaughtViewAction.")
        }
        return handled
    }

    companion object {
        /**
         * Bundle key under which the album branch passes its AlbumViewData.
         */
        const val KEY_ALBUM_VIEW_DATA = "albumViewData.key"
    }
}
