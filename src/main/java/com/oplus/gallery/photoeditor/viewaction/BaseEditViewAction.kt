/*
 * Routes an incoming editor intent down one of three paths and leaves the argument type to
 * subclasses. An intent flagged editor_from_photo goes straight through processArgs to
 * startPhotoEditorPage. An intent that is neither ACTION_EDIT nor one of the gallery editor or
 * feature actions proceeds only when it has the MONKEY category and a file exists at a fixed
 * internal path; otherwise the activity exits with a toast. Any other intent starts the page
 * directly when it carries no data, or is submitted as a job to the activity session. Every path
 * then records a package name with the tracker.
 */
package com.oplus.gallery.photoeditor.viewaction

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.oplus.aiunit.vision.FutureDoneDispatcher
import com.oplus.aiunit.vision.MultiTaskJob
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.viewgallery.viewaction.ViewAction
import com.oplus.gallery.foundation.uikit.intentrouter.IntentFilter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.track.CommonEditorTracker
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * T is whatever processArgs builds from the intent, and dealIntent hands it unchanged to
 * startPhotoEditorPage.
 */
abstract class BaseEditViewAction<T>(activity: BaseActivity, intentFilter: IntentFilter) :
    ViewAction(activity, intentFilter) {

    companion object {
        const val DEFAULT_CODE = 0
    }

    fun dealIntent(intent: Intent) {
        val fromPhoto = IntentUtils.getBooleanExtra(intent, "editor_from_photo", false)
        val isEditAction = Intent.ACTION_EDIT == intent.action
        if (fromPhoto) {
            startPhotoEditorPage(processArgs(intent))
        } else if (!isEditAction && intent.action !in AppBrandConstants.Action.ACTION_GALLERY_EDITOR +
            AppBrandConstants.Action.ACTION_GALLERY_FEATURE
        ) {
            val categories = intent.categories
            if (categories != null && categories.contains("android.intent.category.MONKEY")) {
                val internalPath = OplusEnvironment.getInternalPath()
                if (!internalPath.isNullOrEmpty()) {
                    val picPath = StringBuilder()
                        .append(internalPath).append(File.separator).append("Pictures/01.jpg").toString()
                    //from Monkey-test
                    val file = File(picPath)
                    if (file.exists()) {
                        // Writing the file URI into the intent before processArgs lets subclasses
                        // read it as the editor_image_uri extra; when the file is missing, nothing
                        // is started.
                        intent.putExtra("editor_image_uri", Uri.fromFile(file.file).toString())
                        startPhotoEditorPage(processArgs(intent))
                    }
                }
            } else {
                //from other launcher startup
                GLog.w("BaseEditViewAction", "[dealFromDebug] unexpected launch!")
                exitPhotoEditorWithToast(R.string.picture3d_exit_photoeditor_with_empty_photo_list)
            }
        } else {
            //from Gallery startup
            if (intent.data == null) {
                startPhotoEditorPage(processArgs(intent))
            } else {
                // With data present the page is not started here; this action and the intent are
                // handed to the session's job and dispatcher.
                activity.session.submit(
                    MultiTaskJob(this, intent, 3),
                    FutureDoneDispatcher(this, intent, 6)
                )
            }
        }
        val packageNameFeature = if (fromPhoto) "com.coloros.gallery3d" else "null"
        CommonEditorTracker.savePackageName(packageNameFeature)
    }

    abstract fun startPhotoEditorPage(data: T)

    abstract fun processArgs(intent: Intent): T

    fun exitPhotoEditorWithToast(@StringRes id: Int) {
        ToastUtil.reset()
        ToastUtil.showLongToast(id)
        activity.finish()
    }
}
