/*
 * Runs flaw detection on media items and stores each outcome as a two-bit field in the item's
 * ext_tag_flags column. Both detect overloads keep only the types that detectTypeSupportMap marks
 * as supported, which updateConfig fills from config switches, and then call detectInner for each
 * item. detectInner skips types whose field is already set, obtains and rotates a full thumbnail
 * when none is given, and screens the model-based types against scene label ids before calling
 * FlawDetectApi. mergeExtTagFlags folds the decided flags into the old value, and any change is
 * written to the database before the in-memory MediaItem is updated. The volatile loaded flag is
 * set in onLoad and cleared in onUnload; while it is false, detectInner returns null both before
 * and after detection.
 */
package com.oplus.gallery.framework.abilities.scan2.flaw

import android.content.ContentValues
import android.graphics.Bitmap
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.foundation.ai.FlawDetectApi
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.scan.flaw.DetectItem
import com.oplus.gallery.framework.abilities.scan.flaw.FlawDetectFlag
import com.oplus.gallery.framework.abilities.scan.flaw.FlawDetectResult
import com.oplus.gallery.framework.abilities.scan.flaw.FlawDetectType
import com.oplus.gallery.framework.abilities.scan.flaw.IFlawDetectAbility
import com.oplus.gallery.framework.abilities.scan2.flaw.imagequalityenhance.ImageQualityEnhanceFlowDetectHelper
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Serves as its own domainInstance, and its close does nothing. The detector and the resourcing
 * ability are released in onUnload instead.
 */
internal class FlawDetectAbilityImpl : IFlawDetectAbility, AbsAppAbility() {

    companion object {
        const val TAG = "FlawDetectAbilityImpl"
        /**
         * Scene label ids that act as a skip list. PASSERBY is not sent to the model when any of
         * the item's labels appears here.
         */
        private val passerbyLabelIds = intArrayOf(41, 42, 43, 46, 47, 48, 77, 78, 80, 89, 90, 91,
            92, 113, 114, 115, 116, 117, 127, 128, 129, 130, 131, 132, 144, 145, 150, 151, 155, 156,
            158, 159, 161, 162, 169, 170, 173, 174, 175, 179, 182, 186, 187, 189, 191, 201, 210, 211,
            213, 216, 221, 223, 225, 226, 227, 241, 245, 248, 266, 302, 337, 342, 343, 344, 347, 359,
            370, 399, 402, 414, 428, 430, 456, 468, 480, 487, 493, 498, 506, 507, 511, 524, 548, 553,
            554, 564, 574, 576, 595, 596, 600, 602, 605, 614, 618, 629, 633, 644, 647, 655, 665, 667,
            671, 672, 681, 690, 694, 710, 712, 713, 719, 727, 742, 743, 760, 764, 768, 774, 778, 784,
            799, 824, 825, 831, 843, 845, 851, 853, 857, 860, 862, 872, 874, 892, 905, 907, 910, 918,
            925, 945, 959, 970, 987, 1017, 1025, 1027, 1045, 1062, 1064, 1066, 1071, 1073, 1078, 1086,
            1110, 1132, 1154, 1182, 1195, 1201, 1208, 1237, 1262, 1290, 1296, 1301, 1312, 1317, 1324,
            1389, 1397, 1400, 1421, 1428, 1430, 1431, 1434, 1440, 1454, 1486, 1500, 1501, 1505, 1508,
            1510, 1511, 1513, 1518, 1519, 1521, 1522, 1534, 1536, 1538, 1561, 1562, 1563, 1572, 1576,
            1577, 1584, 1585, 1591, 1597, 1604, 1619)
        /**
         * Scene label ids that act as an allow list. DEBLUR is sent to the model only when at
         * least one of the item's labels appears here.
         */
        private val deblurLabelIds = intArrayOf(3, 4, 15, 16, 18, 20, 26, 27, 45, 46, 47, 48, 70,
            81, 85, 86, 88, 100, 101, 102, 106, 118, 119, 120, 148, 159, 168, 207, 219, 222, 223,
            246, 254, 266, 268, 284, 292, 294, 334, 335, 344, 345, 347, 355, 356, 357, 358, 377,
            385, 399, 429, 449, 484, 489, 493, 501, 502, 503, 511, 516, 532, 544, 546, 559, 562,
            563, 565, 566, 567, 573, 585, 586, 590, 593, 594, 601, 676, 682, 712, 713, 718, 745,
            763, 817, 826, 847, 849, 870, 875, 876, 900, 929, 969, 971, 982, 1085, 1105, 1127,
            1136, 1146, 1254, 1267, 1276, 1435, 1443, 1448, 1476, 1488, 1491, 1559, 1587)
        /**
         * Scene label ids that act as a skip list for DEREFLECTION, matched the same way as
         * passerbyLabelIds.
         */
        private val dereflectionLabelIds = intArrayOf(42, 90, 91, 92, 113, 114, 115, 116, 117,
            128, 129, 130, 131, 132, 145, 151, 155, 156, 158, 162, 167, 169, 170, 174, 176, 179, 186,
            187, 189, 190, 197, 200, 201, 209, 210, 211, 213, 215, 216, 221, 226, 227, 232, 239, 240,
            241, 248, 262, 278, 302, 310, 337, 342, 343, 350, 365, 370, 374, 376, 402, 406, 414, 419,
            428, 430, 439, 443, 456, 466, 468, 476, 493, 498, 504, 506, 507, 524, 548, 554, 558, 564,
            574, 576, 579, 595, 596, 600, 602, 605, 618, 629, 644, 647, 665, 672, 690, 693, 694, 710,
            712, 716, 719, 727, 743, 748, 749, 753, 764, 768, 772, 774, 783, 784, 798, 799, 819, 824,
            825, 831, 843, 845, 851, 853, 857, 860, 862, 872, 874, 892, 899, 905, 907, 918, 923, 956,
            957, 959, 961, 970, 978, 995, 1013, 1017, 1027, 1033, 1045, 1051, 1060, 1061, 1062, 1064,
            1071, 1072, 1073, 1086, 1097, 1132, 1154, 1201, 1208, 1237, 1250, 1262, 1290, 1296, 1297,
            1298, 1299, 1306, 1308, 1312, 1328, 1331, 1333, 1378, 1389, 1397, 1421, 1430, 1431, 1440,
            1454, 1500, 1501, 1505, 1508, 1521, 1536, 1538, 1561, 1562, 1563, 1572, 1576, 1577, 1584,
            1585, 1591, 1619)

        // 每种缺陷类型在扩展标记中占 2 位，以下为各自的起始位
        internal const val EXT_TAG_PASSERBY_FLAG_POS: Int = 36

        internal const val EXT_TAG_DREFLECTION_FLAG_POS: Int = 34

        internal const val EXT_TAG_DEBLUR_FLAG_POS: Int = 32

        /**
         * The four fields start at 32, 34, 36 and 38 and are two bits wide, so they occupy bits 32
         * to 39 without overlapping.
         */
        internal const val EXT_TAG_BEAUTIFY_FLAG_POS: Int = 38
    }


    /**
     * Set in onLoad and closed in onUnload. While it is null, requestBitmap cannot run, so an item
     * without its own bitmap gets no model result.
     */
    private var resourcingAbility: IResourcingAbility? = null
    /**
     * Volatile so that detectInner, on whatever thread calls detect, sees the value last written
     * by onLoad or onUnload.
     */
    @Volatile
    private var loaded: Boolean = false

    private val selfCloseable: AutoCloseable = this

    /**
     * Created on first use. Because onUnload calls release on it, the detector is also created at
     * unload if detection never ran.
     */
    private val flawDetectApi: FlawDetectApi by lazy {
        FlawDetectApi(ContextGetter.context)
    }

    /**
     * A type that has no entry counts as unsupported, because filterSupportedTypes accepts only an
     * explicit true.
     */
    internal val detectTypeSupportMap = mutableMapOf<FlawDetectType, Boolean>()

    private val scanDM = ApiDmManager.scanDM

    /**
     * A field value of 00 means not yet detected. Example: flags 0x1_0000_0000 gives 1 at position
     * 32, so DEBLUR is not empty, but gives 0 at position 34, so DEREFLECTION is empty.
     */
    private fun isTagBitsEmpty(extTagFlags: Long, tagBitsPos: Int): Boolean {
        return ((extTagFlags shr tagBitsPos) and 0x03L) == 0L
    }

    /**
     * Clears the two bits at tagBitsPos, then ORs in the value shifted into place. Example: flags
     * 0, position 32 and value 3 give 0x3_0000_0000. The value must fit in two bits, or it spills
     * into the next field.
     */
    private fun setTagBits(extTagFlags: Long, tagBitsPos: Int, value: Long): Long {
        return extTagFlags and (0x03.toLong() shl tagBitsPos).inv() or (value shl tagBitsPos)
    }

    /**
     * A null model flag means the model gave no answer for that type, so the type stays UNDETECTED
     * and its field is left untouched.
     */
    private fun convertFlawFlag(flawFlag: FlawDetectApi.FlawFlag?): FlawDetectFlag {
        return when (flawFlag) {
            null -> FlawDetectFlag.UNDETECTED
            FlawDetectApi.FlawFlag.RECOMMEND -> FlawDetectFlag.RECOMMEND
            FlawDetectApi.FlawFlag.NOT_RECOMMEND -> FlawDetectFlag.NOT_RECOMMEND
        }
    }

    /**
     * Returns null when the ability is not loaded. Otherwise it returns one flag per type:
     * UNDETECTED for types not requested or already stored, and RECOMMEND or NOT_RECOMMEND for
     * types that were decided.
     */
    private fun detectInner(detectItem: DetectItem, detectTypes: List<FlawDetectType>): FlawDetectResult? {
        if (!loaded) {
            GLog.w(TAG, 3) { "detectInner, unload!" }
            return null
        }
        // 文件扩展字段中已有结果的类型不再检测
        val mediaItem = detectItem.mediaItem
        // Read once here; it decides which types are still undetected.
        val extTagFlags = mediaItem.extTagFlagsAsLong
        val newDetectTypes = ArrayList<FlawDetectType>()
        for (type in detectTypes) {
            val needDetect = when (type) {
                FlawDetectType.DEBLUR -> {
                    isTagBitsEmpty(extTagFlags, EXT_TAG_DEBLUR_FLAG_POS)
                }
                FlawDetectType.PASSERBY -> {
                    isTagBitsEmpty(extTagFlags, EXT_TAG_PASSERBY_FLAG_POS)
                }
                FlawDetectType.DEREFLECTION -> {
                    isTagBitsEmpty(extTagFlags, EXT_TAG_DREFLECTION_FLAG_POS)
                }
                FlawDetectType.IMAGE_QUALITY_ENHANCE -> {
                    isTagBitsEmpty(extTagFlags, EXT_TAG_BEAUTIFY_FLAG_POS)
                }
            }
            if (needDetect) {
                newDetectTypes.add(type)
            }
        }

        // IMAGE_QUALITY_ENHANCE has no model type, so it never triggers loading a bitmap; it is
        // judged separately further down.
        val flawDetectTypes = ArrayList<FlawDetectApi.FlawType>()
        for (type in newDetectTypes) {
            val flawType = when (type) {
                FlawDetectType.DEBLUR -> FlawDetectApi.FlawType.DEBLUR
                FlawDetectType.DEREFLECTION -> FlawDetectApi.FlawType.DEREFLECTION
                FlawDetectType.PASSERBY -> FlawDetectApi.FlawType.PASSERBY
                else -> null
            }
            if (flawType != null) {
                flawDetectTypes.add(flawType)
            }
        }
        // Each failure to get a bitmap exits this labeled block with null. recommendFlags then
        // stays null, and every model-based type comes out UNDETECTED, so it is tried again on the
        // next call.
        val recommendFlags: FlawDetectApi.FlawResult? = if (flawDetectTypes.isNotEmpty()) run detect@{
            // A caller-supplied bitmap is used as it is; otherwise the full thumbnail is requested
            // through the resourcing ability.
            val bitmap = detectItem.bitmap ?: run {
                val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem)
                if (resourceKey == null) {
                    GLog.w(
                        TAG,
                        3,
                        "requestBitmap, fail to create resourceKey, filePath:${PathMask.mask(mediaItem.filePath)}"
                    )
                    null
                } else {
                    // Asks for the full-size thumbnail, with reads from and writes to all caches
                    // and no cropping.
                    val getOptions = ResourceGetOptions(
                        inThumbnailType = ThumbnailSizeUtils.getFullThumbnailKey(),
                        inCacheOperation = CacheOperation.ReadWriteAllCache,
                        inCropParams = CropParams.noCrop()
                    )
                    val resultBitmap =
                        resourcingAbility?.requestBitmap(resourceKey, getOptions, null)?.result as? Bitmap
                    if (resultBitmap == null) {
                        GLog.w(TAG, 3, "requestBitmap, fail to request bitmap, resourceKey=$resourceKey")
                        null
                    } else {
                        // Rotates by thumbnailRotation. When rotation produces a new bitmap, the
                        // unrotated source is returned to the pool at once, because only the
                        // rotated bitmap is used from here on.
                        val bitmap = BitmapUtils.rotateBitmap(
                            resultBitmap,
                            mediaItem.thumbnailRotation,
                            false
                        )
                        if (bitmap != resultBitmap) {
                            BitmapPools.recycle(resultBitmap)
                        }
                        bitmap
                    }
                }
            } ?: return@detect null
            // Label ids come from the caller, else from scene ids stored for the file path, else
            // from scanLabel on the bitmap, else an empty list. With no labels, DEBLUR is dropped
            // while DEREFLECTION and PASSERBY are kept.
            val labelIds = detectItem.labelIds ?: run {
                var sceneIds = SearchDBHelper.querySceneIdsByFilePath(mediaItem.filePath)
                if (sceneIds.isNullOrEmpty()) {
                    sceneIds = scanDM.scanLabel(mediaItem, bitmap)
                }
                sceneIds ?: emptyList()
            }
            val newTypes = ArrayList<FlawDetectApi.FlawType>()
            for (type in flawDetectTypes) {
                // DEBLUR needs a label in its allow list. DEREFLECTION and PASSERBY are kept only
                // when find returns no label from their skip list, and the label that matched is
                // logged.
                val isNeedCheck = when (type) {
                    FlawDetectApi.FlawType.DEBLUR -> {
                        labelIds.any { it in deblurLabelIds }.also {
                            if (!it) {
                                GLog.d(TAG, 3) { "checkFlawDetectType, deblur: no label in white list, labelIds:$labelIds" }
                            }
                        }
                    }
                    FlawDetectApi.FlawType.DEREFLECTION -> {
                        labelIds.find {
                            it in dereflectionLabelIds
                        }?.also {
                            GLog.d(TAG, 3) { "checkFlawDetectType, dereflection: skip by label:$it" }
                        } == null
                    }
                    FlawDetectApi.FlawType.PASSERBY -> {
                        labelIds.find {
                            it in passerbyLabelIds
                        }?.also {
                            GLog.d(TAG, 3) { "checkFlawDetectType, passerby: skip by label:$it" }
                        } == null
                    }
                    else -> false
                }
                if (isNeedCheck) {
                    newTypes.add(type)
                }
            }
            // When every type is screened out, all three flags become NOT_RECOMMEND. Those types
            // are then stored as 01, and later calls do not check them again.
            if (newTypes.isNotEmpty()) {
                flawDetectApi.detect(bitmap, newTypes)
            } else {
                FlawDetectApi.FlawResult(
                    FlawDetectApi.FlawFlag.NOT_RECOMMEND,
                    FlawDetectApi.FlawFlag.NOT_RECOMMEND,
                    FlawDetectApi.FlawFlag.NOT_RECOMMEND
                )
            }.also {
                // Recycles only a bitmap this method obtained; a bitmap supplied by the caller
                // stays with the caller.
                if (bitmap != detectItem.bitmap) BitmapPools.recycle(bitmap)
            }
        } else {
            GLog.d(TAG, 3) { "detectInner, no flaw type needs ai detect" }
            null
        }
        // Only types in newDetectTypes can carry a decision. The others stay UNDETECTED, so
        // mergeExtTagFlags leaves the bits already stored for them.
        val deblurFlag =
            if (newDetectTypes.contains(FlawDetectType.DEBLUR))
                convertFlawFlag(recommendFlags?.deblurFlag)
            else FlawDetectFlag.UNDETECTED
        val passerbyFlag =
            if (newDetectTypes.contains(FlawDetectType.PASSERBY))
                convertFlawFlag(recommendFlags?.passerbyFlag)
            else FlawDetectFlag.UNDETECTED
        val dereflectionFlag =
            if (newDetectTypes.contains(FlawDetectType.DEREFLECTION))
                convertFlawFlag(recommendFlags?.dereflectionFlag)
            else FlawDetectFlag.UNDETECTED
        val imageQualityEnhanceFlag =
            if (newDetectTypes.contains(FlawDetectType.IMAGE_QUALITY_ENHANCE))
                // The helper judges image quality enhancement from the MediaItem alone, and the
                // result is always RECOMMEND or NOT_RECOMMEND.
                if (ImageQualityEnhanceFlowDetectHelper.judgeImageRecommend(mediaItem))
                    FlawDetectFlag.RECOMMEND
                else FlawDetectFlag.NOT_RECOMMEND
            else FlawDetectFlag.UNDETECTED
        return FlawDetectResult(
            deblurFlag = deblurFlag,
            passerbyFlag = passerbyFlag,
            dereflectionFlag = dereflectionFlag,
            imageQualityEnhanceFlag = imageQualityEnhanceFlag
        ).also {
            // Checks loaded again, because an unload during detection would otherwise let this
            // result be written to the database.
            if (!loaded) {
                GLog.w(TAG, 3) { "detectInner, after detect, unload!" }
                return null
            }
        }
    }

    /**
     * Builds an update of the ext_tag_flags column only, for the row whose _id matches the item.
     * The request is only built here; callers run it alone or add it to a batch.
     */
    private fun buildUpdateExtTagReq(
        mediaItem: MediaItem,
        mergedFlags: Long
    ): UpdateReq {
        return UpdateReq.Builder()
            .setWhere("_id=${mediaItem.id}")
            .setDaoType(0)
            .setTableType(0)
            .setConvert(ContentValuesConvert(ContentValues().apply {
                put("ext_tag_flags", mergedFlags)
            }))
            .build()
    }

    /**
     * Overwrites the field of each decided type and keeps every other bit. Example: origin 0 with
     * deblur RECOMMEND and passerby NOT_RECOMMEND gives 0x3_0000_0000 or 0x10_0000_0000, which is
     * 0x13_0000_0000.
     */
    private fun mergeExtTagFlags(originExtTagFlags: Long, result: FlawDetectResult): Long {
        var mergedFlags = originExtTagFlags
        if (result.passerbyFlag != FlawDetectFlag.UNDETECTED) {
            mergedFlags =
                setTagBits(
                    mergedFlags,
                    EXT_TAG_PASSERBY_FLAG_POS,
                    result.passerbyFlag.toTagBits()
                )
        }
        if (result.deblurFlag != FlawDetectFlag.UNDETECTED) {
            mergedFlags =
                setTagBits(mergedFlags, EXT_TAG_DEBLUR_FLAG_POS, result.deblurFlag.toTagBits())
        }
        if (result.dereflectionFlag != FlawDetectFlag.UNDETECTED) {
            mergedFlags =
                setTagBits(
                    mergedFlags,
                    EXT_TAG_DREFLECTION_FLAG_POS,
                    result.dereflectionFlag.toTagBits()
                )
        }
        if (result.imageQualityEnhanceFlag != FlawDetectFlag.UNDETECTED) {
            mergedFlags =
                setTagBits(
                    mergedFlags,
                    EXT_TAG_BEAUTIFY_FLAG_POS,
                    result.imageQualityEnhanceFlag.toTagBits()
                )
        }
        return mergedFlags
    }

    /**
     * RECOMMEND maps to 11 and anything else to 01. Both values are nonzero, so isTagBitsEmpty
     * treats a stored NOT_RECOMMEND as detected.
     */
    private fun FlawDetectFlag.toTagBits(): Long {
        return if (this == FlawDetectFlag.RECOMMEND) 0x03L else 0x01L
    }

    /**
     * Keeps the caller's order and any duplicates; only the types whose support entry is true
     * remain.
     */
    private fun filterSupportedTypes(detectTypes: List<FlawDetectType>): List<FlawDetectType> {
        return detectTypes.filter { type ->
            detectTypeSupportMap[type] == true
        }
    }

    /**
     * Returns null when no type is supported or detectInner fails. Otherwise it returns the result
     * even if the database write did not happen.
     */
    override fun detect(
        detectItem: DetectItem,
        detectTypes: List<FlawDetectType>
    ): FlawDetectResult? {
        val supportedTypes = filterSupportedTypes(detectTypes)
        if (supportedTypes.isEmpty()) {
            GLog.w(
                TAG,
                3,
                "detect types is empty, detectTypes:$detectTypes, detectTypeSupportMap:$detectTypeSupportMap"
            )
            return null
        }
        val result: FlawDetectResult = detectInner(detectItem, supportedTypes) ?: return null
        val mediaItem = detectItem.mediaItem
        val originExtTagFlags = mediaItem.extTagFlagsAsLong
        val mergedExtTagFlags = mergeExtTagFlags(
            originExtTagFlags, result
        )
        // When merging changes nothing, for example when every flag is UNDETECTED, no update
        // request is run.
        if (mergedExtTagFlags != originExtTagFlags) {
            val count = buildUpdateExtTagReq(
                mediaItem, mergedExtTagFlags
            ).exec()
            // The in-memory flags change only after at least one row is reported updated, so
            // memory never gets ahead of the database.
            if (count.toInt() > 0) {
                mediaItem.extTagFlags = mergedExtTagFlags
            }
        }
        return result
    }

    /**
     * Returns one entry per item in input order, with null for an item detectInner rejected. The
     * list is empty when there are no items or no supported types.
     */
    override fun detect(
        detectItems: List<DetectItem>,
        detectTypes: List<FlawDetectType>
    ): List<FlawDetectResult?> {
        val results = ArrayList<FlawDetectResult?>(detectItems.size)
        if (detectItems.isEmpty()) {
            GLog.e(TAG, 3, "detect mediaItems isEmpty")
            return results
        }
        val supportedTypes = filterSupportedTypes(detectTypes)
        if (supportedTypes.isEmpty()) {
            GLog.w(
                TAG,
                3,
                "detect types is empty, detectTypes:$detectTypes, detectTypeSupportMap:$detectTypeSupportMap"
            )
            return results
        }
        // Records the new flags of each changed item so they can be applied to memory after the
        // batch. If the same MediaItem appears twice, its later value replaces the earlier one.
        val mergedMediaItems = LinkedHashMap<MediaItem, Long>()
        val batchReqBuilder = BatchReq.Builder()
            .setDaoType(0)
            .setTableType(0)
        for (detectItem in detectItems) {
            val result = detectInner(detectItem, supportedTypes)
            results.add(result)
            if (result != null) {
                val mediaItem = detectItem.mediaItem
                val originExtTagFlags = mediaItem.extTagFlagsAsLong
                val mergedExtTagFlags = mergeExtTagFlags(
                    originExtTagFlags, result
                )
                if (mergedExtTagFlags != originExtTagFlags) {
                    mergedMediaItems[mediaItem] = mergedExtTagFlags
                    batchReqBuilder.addDataReq(buildUpdateExtTagReq(mediaItem, mergedExtTagFlags))
                }
            }
        }
        // All changed rows are written with one batch execution, after every item has been
        // detected.
        val batchResult = batchReqBuilder.build().exec()
        // In-memory flags are updated only when the batch result is not empty and every entry
        // reports a count of exactly 1. Otherwise no item in the batch is updated in memory.
        val isSucc = batchResult.isNotEmpty() && batchResult.all { it.count != null && it.count!! == 1 }
        if (isSucc) {
            for ((mediaItem, mergedExtTagFlags) in mergedMediaItems) {
                mediaItem.extTagFlags = mergedExtTagFlags
            }
        }
        return results
    }

    override val domainInstance: AutoCloseable get() {
        return selfCloseable
    }

    /**
     * The configuration and resourcingAbility are both set before loaded becomes true, so a detect
     * that sees loaded as true also sees them.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        updateConfig()
        resourcingAbility = abilityBus.requireAbility(IResourcingAbility::class.java)
        loaded = true
    }

    /**
     * Releases the detector and closes resourcingAbility before clearing loaded. A detection still
     * running can then be rejected by the check at the end of detectInner.
     */
    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        flawDetectApi.release()
        resourcingAbility?.close()
        loaded = false
    }

    /**
     * The blocking settings update runs first, then the support map is rebuilt. The three
     * model-based types share one switch, and any missing or non-true config value is stored as
     * false.
     */
    override fun updateConfig() {
        abilityBus.requireAbility(ISettingsAbility::class.java)?.use {
            it.updateBlockingConfig(ContextGetter.context, "flaw_recognize_detect_state")
        }
        abilityBus.requireAbility(IConfigAbility::class.java)?.use {
            val supportFlawRecommend = it.getBooleanConfig(
                "feature_is_support_flaw_recommend"
            ) == true
            detectTypeSupportMap[FlawDetectType.PASSERBY] =
                supportFlawRecommend
            detectTypeSupportMap[FlawDetectType.DEBLUR] =
                supportFlawRecommend
            detectTypeSupportMap[FlawDetectType.DEREFLECTION] =
                supportFlawRecommend
            detectTypeSupportMap[FlawDetectType.IMAGE_QUALITY_ENHANCE] =
                it.getBooleanConfig(
                    "feature_is_support_image_quality_enhance_recommend"
                ) == true
        }
    }

    /**
     * Intentionally empty. Resources are released in onUnload, not when the domain instance is
     * closed.
     */
    override fun close() {}

}
