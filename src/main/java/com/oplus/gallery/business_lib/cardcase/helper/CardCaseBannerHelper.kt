/*
 * Decides when the card-case guide banner and red dot appear, keeping banner state in the SP_NAME
 * preferences file. dealBanner records the user's answer. Accepting turns the card-case switch on
 * and resets the ignore count and time; ignoring increments the count and stores the current time.
 * Both answers clear the first-show flag. shouldShowBanner reads this state along with feature
 * support and the data API's new-movable-data flag. turnOffBanner sets a permanent off flag that
 * shouldShowBanner and isBannerTurnOff check.
 */
package com.oplus.gallery.business_lib.cardcase.helper

import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.storage.applyPref
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CardCaseBannerHelper {

    private const val TAG = "CardCaseBannerUtils"
    private const val SP_NAME = "sp_name_card_case"

    // sp key
    private const val SP_KEY_IS_FIRST_SHOW = "sp_key_card_case_banner_first_show"
    private const val SP_KEY_TURN_OFF = "sp_key_card_case_banner_turn_off"
    private const val SP_KEY_LAST_IGNORE_TIME = "sp_key_card_case_banner_last_ignore_time"
    private const val SP_KEY_IGNORE_COUNT = "sp_key_card_case_banner_ignore_count"

    // 一天，单位毫秒
    private const val INTERVAL_TIME = 24 * 60 * 60 * 1000L
    /**
     * After the third ignore the count reaches 3, and the banner stays hidden until an accept
     * resets the count to 0.
     */
    private const val MAX_IGNORE_COUNT = 3
    private const val DEFAULT_IGNORE_TIME = 0L
    private const val DEFAULT_IGNORE_COUNT = 0

    /**
     * A missing key counts as a first show, so the banner can appear before any new data is
     * scanned.
     */
    private const val DEFAULT_SHOW_FIRST = true
    private const val DEFAULT_IS_TURN_OFF = false

    @JvmStatic
    fun dealBanner(isAccepted: Boolean) {
        val sp = SPUtils.getSp(ContextGetter.context, SP_NAME)
        if (isAccepted) {
            CardCaseUtils.setCardCaseSwitchState(ContextGetter.context, true)
            sp.applyPref {
                putInt(SP_KEY_IGNORE_COUNT, DEFAULT_IGNORE_COUNT)
                putLong(SP_KEY_LAST_IGNORE_TIME, DEFAULT_IGNORE_TIME)
                putBoolean(SP_KEY_IS_FIRST_SHOW, false)
            }
        } else {
            // The count is read and then written, so a stored 2 becomes 3.
            val ignoreCount = sp.getInt(SP_KEY_IGNORE_COUNT, DEFAULT_IGNORE_COUNT) + 1
            sp.applyPref {
                putInt(SP_KEY_IGNORE_COUNT, ignoreCount)
                putLong(SP_KEY_LAST_IGNORE_TIME, System.currentTimeMillis())
                putBoolean(SP_KEY_IS_FIRST_SHOW, false)
            }
        }
    }

    /**
     * 是否需要显示引导banner
     * 1. 首次出现时直接显示
     * 2. 之后需有新扫描的数据、忽略次数未超过上限且距上次忽略已超过一天
     */
    @JvmStatic
    fun shouldShowBanner(): Boolean {
        if (!FeatureUtils.isSupportCardCase()) {
            GLog.d(TAG, "shouldShowBanner: Not supported.")
            return false
        }
        val sp = SPUtils.getSp(ContextGetter.context, SP_NAME)
        if (sp.getBoolean(SP_KEY_TURN_OFF, DEFAULT_IS_TURN_OFF)) {
            GLog.d(TAG, "shouldShowBanner: Turn off.")
            return false
        }
        // A first show returns here, before the new-data, ignore-count and time checks.
        if (sp.getBoolean(SP_KEY_IS_FIRST_SHOW, DEFAULT_SHOW_FIRST)) {
            return true
        }
        if (!CardCaseDataOperationApi.isHavingNewMovableData()) {
            GLog.d(TAG, "shouldShowBanner: No new data scanned.")
            return false
        }
        val ignoreCount = sp.getInt(SP_KEY_IGNORE_COUNT, DEFAULT_IGNORE_COUNT)
        if (ignoreCount >= MAX_IGNORE_COUNT) {
            GLog.d(TAG, "shouldShowBanner: Ignore over 3 times.")
            return false
        }

        val lastTime = sp.getLong(SP_KEY_LAST_IGNORE_TIME, DEFAULT_IGNORE_TIME)
        val currentTime = System.currentTimeMillis()

        // The comparison is strict. If the banner was ignored at time T, then at T+86,400,000 ms
        // it is still hidden, and it shows one millisecond later. The default last time of 0
        // passes any current time.
        val isOneDayHasPast = currentTime - lastTime > INTERVAL_TIME
        if (!isOneDayHasPast) {
            GLog.d(TAG, "shouldShowBanner: Ignore in last day.")
            return false
        }

        return true
    }

    @JvmStatic
    fun shouldShowRedDot(): Boolean {
        if (!FeatureUtils.isSupportCardCase()) {
            return false
        }
        if (!CardCaseDataOperationApi.isHavingNewMovableData()) {
            return false
        }
        // The red dot needs both the new-data flag and existing movable data. It ignores the
        // banner's preferences.
        return CardCaseDataOperationApi.haveMovableData()
    }

    @JvmStatic
    fun turnOffBanner() {
        SPUtils.getSp(ContextGetter.context, SP_NAME).applyPref {
            putBoolean(SP_KEY_TURN_OFF, true)
        }
    }

    // 检查引导是否被关闭
    fun isBannerTurnOff(): Boolean {
        val isSupport = FeatureUtils.isSupportCardCase()
        // This reads the same file and key that turnOffBanner writes.
        val isTurnOff = SPUtils.getBoolean(ContextGetter.context, SP_NAME, SP_KEY_TURN_OFF, DEFAULT_IS_TURN_OFF)

        GLog.d(TAG, "isBannerTurnOff: isSupport = $isSupport , isTurnOff = $isTurnOff")

        // Treats an unsupported device as turned off.
        return !isSupport || isTurnOff
    }
}
