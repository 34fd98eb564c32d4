/*
 * Classifies media for the card-case feature, decides whether an image should move there, and
 * builds the localized count texts shown to the user. Files are classified either by their folder
 * path or by the scene id stored in the media table. setCardCaseSwitchState is the one place the
 * switch changes. It writes the preference, adjusts hidden albums and the banner when turning on,
 * then updates album order and notifies observers. dealRestoreCardCaseAlbum and
 * deleteCardCaseAlbum run gate checks before calling it, and the coroutine wrappers add a toast.
 * The three text builders share getCardCountTexts and pick a resource by how many of the three
 * counts are positive.
 */
package com.oplus.gallery.business_lib.cardcase.utils

import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.cardcase.config.CardCaseSceneIdConfig
import com.oplus.gallery.business_lib.cardcase.constants.CardCaseConstants
import com.oplus.gallery.business_lib.cardcase.helper.CardCaseBannerHelper
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.cachealbum.set.CacheAlbumHelper
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object CardCaseUtils {
    private const val TAG = "CardCaseUtils"

    /**
     * Backed by a getter, so every read goes to CardCaseSceneIdConfig rather than holding a value
     * captured when the object was first loaded.
     */
    @JvmStatic
    val allCardCaseSceneIdSet
        get() = CardCaseSceneIdConfig.allCardCaseSceneIdSet

    @JvmStatic
    fun getCaseSceneIdSet(key: String): Set<Int> {
        // Any key that is not one of the three listed falls back to the full scene id set instead
        // of failing, so a mistyped key widens the result rather than emptying it.
        val returnSet = when (key) {
            "card_case_card_type_certificates" -> CardCaseSceneIdConfig.certificateSceneIdSet
            "card_case_card_type_bill" -> CardCaseSceneIdConfig.billSceneIdSet
            "card_case_card_type_bank_card" -> CardCaseSceneIdConfig.blankCardSceneIdSet
            else -> CardCaseSceneIdConfig.allCardCaseSceneIdSet
        }
        GLog.d(TAG, "getCaseSceneIdSet key = $key, set = $returnSet")
        return returnSet
    }

    @JvmStatic
    fun isTurnOnCardCaseSwitch(context: Context): Boolean {
        return BusinessLibHelper.isTurnOnCardCaseSwitch(context)
    }

    @VisibleForTesting
    @JvmStatic
    fun isCardCaseAlbumByRelativePath(relativePath: String): Boolean {
        if (relativePath.isEmpty()) {
            return false
        }
        // Matches either an exact, case-insensitive equal of the card-case directory's relative
        // path, or any path where the CSHOT pattern is found. find() accepts a match anywhere in
        // the string, not only a whole-string match.
        return (CardCaseAlbum.CARD_CASE_DIR.relativePath.equals(relativePath, ignoreCase = true) ||
                CardCaseConstants.PATTERN_CARD_CASE_RELATIVE_PATH_CSHOT.matcher(relativePath).find())
    }

    @JvmStatic
    fun isCardCaseAlbumByFilePath(filePath: String): Boolean {
        if (filePath.isEmpty()) {
            return false
        }
        // The empty check above runs first, so path extraction is never called with an empty
        // string.
        val relativePath = FilePathUtils.getRelativePath(filePath)
        return isCardCaseAlbumByRelativePath(relativePath)
    }

    @VisibleForTesting
    @JvmStatic
    fun isScreenShotAlbumByFilePath(filePath: String): Boolean {
        if (filePath.isEmpty()) {
            return false
        }
        val relativePath = FilePathUtils.getRelativePath(filePath)
        // Extraction may yield null or empty, and either means no folder can match.
        if (relativePath == null || relativePath.isEmpty()) {
            return false
        }
        // The folder list is read from resources on every call and is not cached.
        val screenshotFolders = ContextGetter.getContext().resources
            .getStringArray(com.oplus.gallery.framework.datatmp.R.array.model_srceenshots_folders)
        for (folder in screenshotFolders) {
            // Each configured folder gets a trailing slash before comparison, so an entry A
            // matches only the relative path "A/" in any letter case. A subfolder such as "A/B/"
            // does not match.
            if (relativePath.equals(folder + "/", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isCardCaseSceneId(filePath: String): Boolean {
        if (!FeatureUtils.isSupportCardCase()) {
            GLog.d(TAG, "isCardCaseSceneId no isSupportCardCase")
            return false
        }
        try {
            val queryReq = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(10)
                .setProjection(arrayOf("scene_id"))
                .setWhere("_data = ? ")
                .setWhereArgs(arrayOf(filePath))
                .setConvert(CursorConvert())
                .build()

            // 执行查询并获取游标
            val cursor = queryReq.exec() ?: return false
            // use closes the cursor on every exit, including the early returns from inside the
            // loop.
            cursor.use { c ->
                if (c.count <= 0) {
                    GLog.d(TAG, "isCardCaseSceneId count <= 0")
                    return false
                }
                // All rows are checked in turn, and the first one whose scene id is in the set
                // ends the search.
                while (c.moveToNext()) {
                    val sceneId = c.getInt(0)
                    GLog.d(TAG, "isCardCaseSceneId sceneId = $sceneId")
                    if (CardCaseSceneIdConfig.allCardCaseSceneIdSet.contains(sceneId)) {
                        return true
                    }
                }
            }
        } catch (th: Throwable) {
            GLog.e(TAG, "isCardCaseSceneId", th)
        }
        return false
    }

    @JvmStatic
    fun isMovableCardCaseFile(mediaType: Int, filePath: String, sceneId: Int): Boolean {
        // 1 is the image media type
        if (mediaType != 1) {
            GLog.d(TAG, "isMovableCardCaseFile mediaType != GalleryStore.GalleryColumns.LocalColumns.MEDIA_TYPE_IMAGE)")
            return false
        }
        if (TextUtils.isEmpty(filePath)) {
            GLog.d(TAG, "isMovableCardCaseFile filePath is null ")
            return false
        }
        if (isCardCaseAlbumByFilePath(filePath) || isScreenShotAlbumByFilePath(filePath)) {
            // The path is masked before logging.
            GLog.d(TAG, "isMovableCardCaseFile isCardCaseAlbumByFilePath or  isScreenShotAlbumByFilePath filePath = ${PathMask.mask(filePath)} ")
            return false
        }
        if (CardCaseSceneIdConfig.allCardCaseSceneIdSet.contains(sceneId)) {
            GLog.d(TAG, "isMovableCardCaseFile getAllCardCaseSceneIdSet().contains(sceneId) sceneId = $sceneId")
            return true
        }
        return false
    }

    @JvmStatic
    fun setCardCaseSwitchState(context: Context, isOpen: Boolean) {
        // The preference is written before any other step, so a failure in the query below, which
        // is caught, still leaves the stored state updated.
        ComponentPrefUtils.setBooleanPref(context, "pref_card_case_key", isOpen)
        if (isOpen) {
            // An empty result skips the cost time log
            run checkInOtherAlbum@{
                val startTime = System.currentTimeMillis()
                try {
                    // Counts matching rows in table type 16 using the where clause from
                    // getOtherCardCaseWhere. A positive count adds the card-case bucket ids to the
                    // user sets to hide.
                    val queryReq = QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(16)
                        .setProjection(arrayOf("count(_id)"))
                        .setConvert(CursorConvert())
                        .setWhere(CardCaseWhereUtils.getOtherCardCaseWhere())
                        .build()

                    // 执行查询并获取游标
                    val cursor = queryReq.exec()
                    // A null cursor skips the check without logging a result, but the cost time is
                    // still logged.
                    cursor?.use { c ->
                        if (c.count <= 0) {
                            GLog.d(TAG, "checkCardCaseInOtherAlbumSet:false")
                            return@checkInOtherAlbum
                        }
                        c.moveToFirst()
                        if (c.getInt(0) > 0) {
                            // 默认添加卡夹的library ID到黑名单中
                            GLog.d(TAG, "checkCardCaseInOtherAlbumSet:true, addUserSetToHide")
                            AlbumAllowListConfig.getInstance().addUserSetToHide(BucketIdsCacheHelper.getCardCaseBucketIds())
                        }
                    }
                } catch (th: Throwable) {
                    GLog.e(TAG, "checkCardCaseInOtherAlbumSet", th)
                }
                GLog.d(TAG, "checkCardCaseInOtherAlbumSet cost time = ${System.currentTimeMillis() - startTime}")
            }
            // The banner is turned off only on the way on. Turning the switch off leaves it as it
            // is.
            CardCaseBannerHelper.turnOffBanner()
        }
        // Runs for both states. The notification on the reload URI tells observers of that URI
        // that card-case data should be reloaded.
        CacheAlbumHelper.updateCardCaseAlbumOrder(isOpen)
        context.contentResolver.notifyChange(DataManager.CARD_CASE_RELOAD_URI, null)
    }

    @JvmStatic
    fun dealRestoreCardCaseAlbum(): Boolean {
        if (!FeatureUtils.isSupportCardCase()) {
            GLog.d(TAG, "dealRestoreCardCaseAlbum no isSupportCardCase")
            return false
        }
        if (isTurnOnCardCaseSwitch(ContextGetter.getContext())) {
            GLog.d(TAG, "dealRestoreCardCaseAlbum isOpenAlbumCardCase is true")
            return false
        }
        if (CardCaseDataOperationApi.isCardCaseAlbumEmpty()) {
            GLog.d(TAG, "dealRestoreCardCaseAlbum isCardCaseAlbumEmpty is true")
            return false
        }
        // Tracking follows the state change, so it is recorded only when the switch really
        // flipped.
        setCardCaseSwitchState(ContextGetter.getContext(), true)
        CardCaseTrackHelper.trackCardCaseStateModified(true, false)
        return true
    }

    @JvmStatic
    fun restoreCardCaseAlbum() {
        // The restore runs on AppScope. The code switches to the UI dispatcher only to show the
        // toast, and only when the restore actually happened.
        AppScope.launch {
            if (dealRestoreCardCaseAlbum()) {
                withContext(Dispatchers.UI) {
                    ToastUtil.showShortToast(
                        ContextGetter.getContext().getString(R.string.base_card_case_toast_switch_on_again)
                    )
                }
            }
        }
    }

    private fun isCardCaseAlbumByPath(pathList: List<Path>): Boolean {
        // Relies on Path equality with the generic card-case album path, so the list must hold
        // that exact path for this to return true.
        return pathList.contains(SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY)
    }

    @JvmStatic
    fun deleteCardCaseAlbum(deletePathList: List<Path>?) {
        // The null list is checked inside the coroutine, so the call itself returns at once
        // whatever it is given. The switch is turned off only when the feature is supported, the
        // switch is on and the deleted paths include the card-case album. After that the change is
        // tracked and a toast is shown.
        AppScope.launch {
            if (deletePathList == null) {
                return@launch
            }
            if (!FeatureUtils.isSupportCardCase()) {
                GLog.d(TAG, "deleteCardCaseAlbum no isSupportCardCase")
                return@launch
            }
            if (!isTurnOnCardCaseSwitch(ContextGetter.getContext())) {
                GLog.d(TAG, "deleteCardCaseAlbum no isOpenCardCase")
                return@launch
            }
            if (!isCardCaseAlbumByPath(deletePathList)) {
                GLog.d(TAG, "deleteCardCaseAlbum no card case album")
                return@launch
            }
            // setCardCaseSwitchState runs on the coroutine's own dispatcher, not the UI one. Only
            // the toast is moved onto UI.
            CardCaseUtils.setCardCaseSwitchState(ContextGetter.getContext(), false)
            CardCaseTrackHelper.trackCardCaseStateModified(false, false)
            withContext(Dispatchers.UI) {
                ToastUtil.showShortToast(
                    ContextGetter.getContext().getString(R.string.base_card_case_toast_switch_off)
                )
            }
        }
    }

    @JvmStatic
    fun generateGuideText(
        context: Context,
        certificateCount: Int = 0,
        bankCardCount: Int = 0,
        invoiceCount: Int = 0,
    ): String {
        // getCardCountTexts keeps only positive counts, so the list size, 0 to 3, picks the
        // resource. With one type the plural uses totalCount as its quantity. For example,
        // certificateCount 3 with the others 0 gives one entry and quantity 3. Two or three types
        // use plain strings that take the entries in list order.
        val cardCountList = getCardCountTexts(context, certificateCount, bankCardCount, invoiceCount)
        val totalCount = certificateCount + bankCardCount + invoiceCount
        return when (cardCountList.size) {
            1 -> context.resources.getQuantityString(R.plurals.base_have_one_type_card_tips, totalCount, cardCountList[0])
            2 -> context.resources.getString(R.string.base_have_two_type_card_tips, cardCountList[0], cardCountList[1])
            3 -> context.resources.getString(R.string.base_have_three_type_card_tips, cardCountList[0], cardCountList[1], cardCountList[2])
            else -> {
                // Reached when no count is positive, including the all-default call, and gives an
                // empty string.
                GLog.d(TAG, "generateGuideText, no movable card, return empty string here!")
                ""
            }
        }
    }

    @JvmStatic
    fun generateBannerGuideText(
        context: Context,
        certificateCount: Int = 0,
        bankCardCount: Int = 0,
        invoiceCount: Int = 0,
    ): String {
        // Same selection as generateGuideText, but with the banner resources.
        val cardCountList = getCardCountTexts(context, certificateCount, bankCardCount, invoiceCount)
        val totalCount = certificateCount + bankCardCount + invoiceCount
        return when (cardCountList.size) {
            1 -> context.resources.getQuantityString(R.plurals.base_card_case_banner_one_type_tips, totalCount, cardCountList[0])
            2 -> context.resources.getString(R.string.base_card_case_banner_two_type_tips, cardCountList[0], cardCountList[1])
            3 -> context.resources.getString(R.string.base_card_case_banner_three_type_tips, cardCountList[0], cardCountList[1], cardCountList[2])
            else -> {
                GLog.d(TAG, "generateBannerGuideText, no movable card, return empty string here!")
                ""
            }
        }
    }

    @JvmStatic
    fun generateMoveSuccessToastStr(
        context: Context,
        certificateCount: Int = 0,
        bankCardCount: Int = 0,
        invoiceCount: Int = 0,
    ): String {
        // Same selection as generateGuideText, but with the toast resources, used after a move.
        val cardCountList = getCardCountTexts(context, certificateCount, bankCardCount, invoiceCount)
        val totalCount = certificateCount + bankCardCount + invoiceCount
        return when (cardCountList.size) {
            1 -> context.resources.getQuantityString(R.plurals.base_have_one_type_card_toast, totalCount, cardCountList[0])
            2 -> context.resources.getString(R.string.base_have_two_type_card_toast, cardCountList[0], cardCountList[1])
            3 -> context.resources.getString(R.string.base_have_three_type_card_toast, cardCountList[0], cardCountList[1], cardCountList[2])
            else -> {
                GLog.d(TAG, "generateMoveSuccessToastStr, no photo move, return empty string here!")
                ""
            }
        }
    }

    @JvmStatic
    fun dealInterruptRestoreCardCaseAlbum(): Boolean {
        // Returns exactly what dealRestoreCardCaseAlbum returns, with the same gates and side
        // effects.
        return dealRestoreCardCaseAlbum()
    }

    @JvmStatic
    fun getCardCountTexts(
        context: Context,
        certificateCount: Int,
        bankCardCount: Int,
        invoiceCount: Int,
    ): ArrayList<String> {
        // Entries are always added in the order certificate, bank card, invoice, and the two- and
        // three-type strings receive their arguments in that order. Each count serves as both the
        // plural quantity and the format argument. For example, bankCardCount 2 and invoiceCount 1
        // give two entries, bank first.
        val cardCountList = ArrayList<String>()
        if (certificateCount > 0) {
            val source = context.resources.getQuantityString(
                R.plurals.base_certificate_count,
                certificateCount,
                certificateCount
            )
            cardCountList.add(source)
        }
        if (bankCardCount > 0) {
            val source = context.resources.getQuantityString(
                R.plurals.base_bank_card_count,
                bankCardCount,
                bankCardCount
            )
            cardCountList.add(source)
        }
        if (invoiceCount > 0) {
            val source = context.resources.getQuantityString(
                R.plurals.base_invoice_count,
                invoiceCount,
                invoiceCount
            )
            cardCountList.add(source)
        }
        return cardCountList
    }
}
