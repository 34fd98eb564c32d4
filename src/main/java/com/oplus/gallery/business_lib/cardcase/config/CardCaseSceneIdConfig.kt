/*
 * Maps fixed sets of Chinese keywords for certificates, bank cards and tickets to scene label IDs
 * through LabelDictionary, and exposes them as sets that are filled lazily. Every getter first
 * calls checkInit, which fills the sets once under the object's lock. If the card-case feature is
 * unsupported, the sets stay empty and init is marked done. If the dictionary is not loaded yet,
 * init returns unmarked, so a later getter call retries.
 */
package com.oplus.gallery.business_lib.cardcase.config

import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.thread.ThreadUtils

object CardCaseSceneIdConfig {

    private val certificateKeywords = hashSetOf(
        "身份证",
        "户口本",
        "毕业证",
        "行驶证",
        "营业执照",
        "工牌",
        "社保卡",
        "学位证",
        "准考证",
        "学生证",
        "出生证明",
        "房产证",
        "港澳通行证",
        "结婚证",
        "驾驶证",
        "离婚证",
        "护照",
        "证件照"
    )

    private val bankCardKeywords = hashSetOf(
        "银行卡"
    )

    private val ticketKeywords = hashSetOf(
        "机票",
        "车票",
        "发票",
        "收据"
    )

    /**
     * These are filled only by checkInit. allCardCaseSceneIds is the union of the other three.
     */
    private val certificateSceneIds = hashSetOf<Int>()
    private val blankCardSceneIds = hashSetOf<Int>()
    private val billSceneIds = hashSetOf<Int>()
    private val allCardCaseSceneIds = hashSetOf<Int>()

    /**
     * Set once the sets are filled or the feature is unsupported. It stays false while the
     * dictionary is unloaded.
     */
    @Volatile
    private var initialized = false

    /**
     * 设置场景标签集
     *
     * @param labelSet 标签集合
     * @param setFun 设置方法
     */
    private fun initSceneIdSet(labelSet: Set<String>, setFun: (HashSet<Int>) -> Unit) {
        // Labels the dictionary returns -1 for are dropped, so the result can be smaller than
        // labelSet, or empty.
        val sceneIdSet = hashSetOf<Int>()
        labelSet.forEach { label ->
            val sceneId = LabelDictionary.getLabelId(label)
            if (sceneId != -1) {
                sceneIdSet.add(sceneId)
            }
        }
        // setFun lets one lookup feed both the category set and the combined set.
        setFun(sceneIdSet)
    }

    /**
     * 初始化场景语义标签id集
     */
    @Synchronized
    fun checkInit() {
        GTrace.trace("CardCaseSceneIConfig.checkInit") {
            if (initialized) {
                return@trace
            }
            val startTime = System.currentTimeMillis()
            // The sub-thread assertion is reached only while init is pending; once initialized,
            // checkInit returns before it.
            ThreadUtils.assertInSubThread()
            if (!FeatureUtils.isSupportCardCase()) {
                initialized = true
                GLog.d(TAG, "checkInit no isSupportCardCase")
                return@trace
            }
            if (!LabelDictionary.isDictionaryLoaded()) {
                GLog.d(TAG, "checkInit LabelDictionary have not loaded yet")
                // Returns without setting initialized, so the next getter call tries again; until
                // then getters see empty sets.
                return@trace
            }
            // 获取场景语义标签ID集合
            initSceneIdSet(certificateKeywords) {
                certificateSceneIds.addAll(it)
                allCardCaseSceneIds.addAll(it)
            }
            initSceneIdSet(bankCardKeywords) {
                blankCardSceneIds.addAll(it)
                allCardCaseSceneIds.addAll(it)
            }
            initSceneIdSet(ticketKeywords) {
                billSceneIds.addAll(it)
                allCardCaseSceneIds.addAll(it)
            }
            GLog.d(TAG, "initCardCaseSceneIdSet end total cost time = ${System.currentTimeMillis() - startTime}")
            // Set last, after all three categories have been added.
            initialized = true
        }
    }

    /**
     * The set of all card-case scene label IDs
     */
    val allCardCaseSceneIdSet: Set<Int> get() {
        checkInit()
        // Returns the live mutable set typed as Set, which is empty if init has not completed.
        return allCardCaseSceneIds
    }

    /**
     * The set of bill scene label IDs
     */
    val billSceneIdSet: Set<Int> get() {
        checkInit()
        return billSceneIds
    }

    /**
     * The set of blank card scene label IDs
     */
    val blankCardSceneIdSet: Set<Int> get() {
        checkInit()
        return blankCardSceneIds
    }

    /**
     * The set of certificate scene label IDs
     */
    val certificateSceneIdSet: Set<Int> get() {
        checkInit()
        return certificateSceneIds
    }

    private const val TAG = "CardCaseSceneIConfig"
}
