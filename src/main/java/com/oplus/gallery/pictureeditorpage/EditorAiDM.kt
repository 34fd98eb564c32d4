/*
 * Router component that saves custom stickers, counts them, and turns external feature launches
 * into an editor or selection start. startFeatureAction clears the shared externalParam and
 * refills it from the launching intent; getEditorFrom and enterSingleEdit read it later, so their
 * extras hold launch values only after that call. Sticker insertion runs in AppScope on the IO
 * dispatcher, and the callback runs there after the insert.
 */
package com.oplus.gallery.pictureeditorpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.IEditorAiDM
import com.oplus.gallery.foundation.security.Md5Utils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.systemcore.KeyguardManagerUtils
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerDatabase
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerRepository
import com.oplus.gallery.pictureeditorpage.common.EditorExternalHelper
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Component(interfaceName = "com.oplus.gallery.business_lib.api.IEditorAiDM")
class EditorAiDM : IEditorAiDM {

    /**
     * Holds a value only after startFeatureAction stored one.
     */
    private fun getCurrentFeature(): String = externalParam.feature

    override fun getEditorFrom(): String? = externalParam.from

    override fun insertCustomStickerItem(context: Context, file: File, time: Long?, callback: () -> Unit) {
        // The callback is invoked on this IO coroutine, not on the main thread.
        AppScope.launch(Dispatchers.IO) {
            val stickerRepository = StickerRepository(
                StickerDatabase.getDatabase(context).stickerItemDao(),
                StickerDatabase.getDatabase(context).stickerCategoryDao()
            )
            // 1、获取文件md5
            val md5 = Md5Utils.getMd5(file)
            // 2、规范文件路径，去除前缀值
            val relativeFilePath = file.path.replaceFirst(context.filesDir.path + "/", "", false)
            val sticker = StickerItem().apply {
                stickerCategoryId = "custom"
                filePath = relativeFilePath
                fileMd5 = md5
                // The sticker file itself is used as its thumbnail.
                thumbnailPath = relativeFilePath
                displayName = file.name
                buildIn = 2
            }
            // With a null time, requestTime keeps StickerItem's default.
            time?.let { sticker.requestTime = time }
            stickerRepository.insertCustomStickerItem(sticker)
            callback()
        }
    }

    /**
     * The count query runs on the caller's thread, with no dispatcher switch here.
     */
    override fun getCustomStickerItemCount(context: Context): Int {
        val stickerRepository = StickerRepository(
            StickerDatabase.getDatabase(context).stickerItemDao(),
            StickerDatabase.getDatabase(context).stickerCategoryDao()
        )
        return stickerRepository.getStickerItemCountByCategoryId("custom")
    }

    override fun enterSingleEdit(uri: Uri, flag: Int, activity: Activity) {
        val editIntent = Intent(Intent.ACTION_EDIT)
        editIntent.data = uri
        GLog.d(TAG, "[enterSingleEdit] Operate->${externalParam.finishOperate} feature->${getCurrentFeature()}")
        editIntent.putExtra(EXTRA_EDIT_SKILL, getCurrentFeature())
        editIntent.putExtra(EXTRA_FINISH_OPERATE, externalParam.finishOperate)
        editIntent.putExtra(EXTRA_FROM, getEditorFrom())
        editIntent.addFlags(flag)
        editIntent.setClass(activity, PhotoEditorActivity::class.java)
        // A failed start is only logged; the caller is not told.
        kotlin.runCatching {
            activity.startActivity(editIntent)
        }.onFailure {
            GLog.e(TAG, "enterSingleEdit e = $it")
        }
    }

    override fun startFeatureAction(
        activity: Activity,
        startSelectionActivityFunction: (mode: Int, maxSelectCount: Int) -> Unit
    ): Boolean {
        var isStartActivity = false
        // Clearing first means values from an earlier launch never leak into this one.
        externalParam.clear()
        val intent = activity.intent
        val tempFeature = IntentUtils.getStringExtra(intent, "feature")
        // Without a "feature" extra, nothing starts and false is returned.
        if (TextUtils.isEmpty(tempFeature)) {
            return isStartActivity
        }
        // Only the first comma-separated entry decides the branch: "aiidphoto,x" takes the ID
        // photo path, while other features need exactly one entry.
        val tempFeatureList = tempFeature?.split(",") ?: arrayListOf<String>()
        if (tempFeatureList.isNotEmpty()) {
            val prefeild = tempFeatureList[0]
            GLog.d(TAG, "[startFeatureAction]:tempFeature->$prefeild")
            if (TextUtils.equals(prefeild, "aiidphoto")) {
                // If the ability is off or no uri is given, false is returned with only the
                // cleared params.
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_ai_id_photo")) {
                    externalParam.from = IntentUtils.getStringExtra(intent, EXTRA_FROM)
                    externalParam.feature = prefeild
                    externalParam.finishOperate = ""
                    val imgUri = IntentUtils.getParcelableExtra(intent, "aiidphotouri") as Uri?
                    GLog.d(TAG, "[enterAiIDPhoto] imgUri->$imgUri")
                    // startScreenUnlockView is called before the editor opens, and this activity
                    // finishes once it is launched.
                    imgUri?.let {
                        KeyguardManagerUtils.startScreenUnlockView()
                        enterSingleEdit(it, 0, activity)
                        activity.finish()
                        isStartActivity = true
                    }
                }
            } else {
                externalParam.finishOperate = IntentUtils.getStringExtra(intent, EXTRA_FINISH_OPERATE)
                externalParam.from = IntentUtils.getStringExtra(intent, EXTRA_FROM)
                if (tempFeatureList.size == 1) {
                    externalParam.feature = tempFeatureList[0]
                    // Only "ai_repair" sets maxCount, starting selection with mode 2 and one item;
                    // any other single feature is stored but starts nothing and returns false.
                    var mode = 1
                    var maxCount = 0
                    if (TextUtils.equals(getCurrentFeature(), "ai_repair")) {
                        maxCount = 1
                        mode = 2
                    }
                    if (maxCount != 0) {
                        startSelectionActivityFunction(mode, 1)
                        isStartActivity = true
                    }
                }
            }
        }
        return isStartActivity
    }

    /**
     * Shared mutable state, created at construction even though it is declared after the methods.
     */
    private val externalParam = EditorExternalHelper.Param()

    companion object {
        private const val TAG = "EditorAiDM"
        private const val EXTRA_EDIT_SKILL = "edit_skill"
        private const val EXTRA_FINISH_OPERATE = "finish_operate"
        private const val EXTRA_FROM = "from"
    }
}
