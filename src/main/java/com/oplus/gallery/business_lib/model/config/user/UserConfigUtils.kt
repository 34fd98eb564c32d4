/*
 * Keeps an in-memory map of boolean first-use flags that is filled once, when the object is first
 * touched, from two SharedPreferences stores: the component store from ComponentPrefUtils and the
 * default store from SPUtils. Reads are answered from the map alone. Writes update the map and
 * persist to whichever store the caller picks, so callers must pick the same store that init reads
 * the key from. Otherwise the next process start reloads the old value. Only keys loaded in init
 * are tracked, and any other key is ignored on write and reads as false.
 */
package com.oplus.gallery.business_lib.model.config.user

import android.content.SharedPreferences

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object UserConfigUtils {

    /**
     * The key set is fixed by init, and containsKey on it decides whether a key is tracked at all;
     * init always stores non-null values.
     */
    private val kFirstUsingStatusCache: HashMap<String, Boolean?> = HashMap<String, Boolean?>()

    const val KEY_FIRST_NEED_UPDATE_FILTER_TIPS = "need_update_filter_tips"
    const val KEY_FIRST_ENTER_DOUBLE_EXPOSURE_ALBUM = "first_enter_double_exposure_album"
    const val KEY_FIRST_USING_AI_FILTER_INNER_STYLE = "first_using_ai_filter_inner_style"
    const val KEY_FIRST_USING_HDR_TRANSFORM = "first_using_hdr_transform"
    const val KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_ONE =
        "first_using_filter_jiangwen_number_one"
    const val KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_TWO =
        "first_using_filter_jiangwen_number_two"
    const val KEY_FIRST_USING_RENAME_FILE = "first_using_rename_file"
    const val KEY_FIRST_USING_TRANSFORM_FORMAT = "first_using_transform_format"
    const val KEY_FIRST_USING_HIGHLIGHT = "first_using_highlight"


    //First enter in senior editor
    const val KEY_FIRST_ENTER_ROTATE_CLIP_STATE = "pref_first_enter_rotate_clip_state"
    const val KEY_FIRST_ENTER_SENIOR_EDITOR = "pref_first_enter_senior_editor"

    //security share
    const val KEY_SECURITY_SHARE_IS_ERASE_LOCATION = "pref_security_share_send_erase_location"
    const val KEY_SECURITY_SHARE_IS_ERASE_TAKE_PHOTO = "pref_security_share_send_erase_take_photo"
    const val KEY_SECURITY_SHARE_FIRST_SHOW_TIPS = "pref_security_share_first"


    init {
        val context = ContextGetter.getContext()

        // This must return non-null, since a null throws during object initialization and makes
        // the first use of UserConfigUtils fail.
        val componentConfigSpUtil = ComponentPrefUtils.getSp(context)!!
        // Defaults to false when absent, unlike most component keys below, which default to true.
        putFirstUsingStatusFromPrefs(
            componentConfigSpUtil,
            KEY_FIRST_NEED_UPDATE_FILTER_TIPS,
            false
        )
        kFirstUsingStatusCache[KEY_FIRST_ENTER_DOUBLE_EXPOSURE_ALBUM] =
            componentConfigSpUtil.getBoolean(
                KEY_FIRST_ENTER_DOUBLE_EXPOSURE_ALBUM, true
            )
        kFirstUsingStatusCache[KEY_FIRST_USING_AI_FILTER_INNER_STYLE] =
            componentConfigSpUtil.getBoolean(
                KEY_FIRST_USING_AI_FILTER_INNER_STYLE, true
            )
        // Defaults to false, so this flag reads as not-first-use until something stores true.
        kFirstUsingStatusCache[KEY_FIRST_USING_HDR_TRANSFORM] = componentConfigSpUtil.getBoolean(
            KEY_FIRST_USING_HDR_TRANSFORM, false
        )
        kFirstUsingStatusCache[KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_ONE] =
            componentConfigSpUtil.getBoolean(
                KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_ONE, true
            )
        kFirstUsingStatusCache[KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_TWO] =
            componentConfigSpUtil.getBoolean(
                KEY_FIRST_USING_FILTER_JIANGWEN_NUMBER_TWO, true
            )
        kFirstUsingStatusCache[KEY_FIRST_USING_RENAME_FILE] = componentConfigSpUtil.getBoolean(
            KEY_FIRST_USING_RENAME_FILE, false
        )
        kFirstUsingStatusCache[KEY_FIRST_USING_HIGHLIGHT] =
            componentConfigSpUtil.getBoolean(KEY_FIRST_USING_HIGHLIGHT, true)

        // The null name selects the default store, which setFirstUsingStatus also reaches through
        // FIRST_STATUS_TO_DEFAULT_SP.
        val configSpUtil = SPUtils.getSp(context, null)
        putFirstUsingStatusFromPrefs(configSpUtil, KEY_FIRST_ENTER_ROTATE_CLIP_STATE, true)

        kFirstUsingStatusCache[KEY_FIRST_ENTER_SENIOR_EDITOR] =
            configSpUtil.getBoolean(KEY_FIRST_ENTER_SENIOR_EDITOR, true)
    }

    /**
     * Set the value of a key in the cache and save it to SharedPreferences.
     *
     * @param key the key to set the value for.
     * @param value the value to set.
     * @param saveToStatus which SharedPreferences the value is saved to, one of the FIRST_STATUS_TO_* constants
     */
    @JvmStatic
    fun setFirstUsingStatus(key: String, value: Boolean, saveToStatus: Int) {
        // Check if the key is in the cache.
        val isKey = kFirstUsingStatusCache.containsKey(key)
        // Return if the key is not in the cache or the current value is the same as the new value.
        if (!isKey || kFirstUsingStatusCache[key] == value) {
            // An unchanged value skips the disk write entirely; for example, a cached true set to
            // true does nothing.
            return
        }

        val ctx = ContextGetter.getContext()
        var sp: SharedPreferences? = null
        // Any saveToStatus other than the two constants leaves sp null, so the call logs and
        // returns with the cache untouched.
        when (saveToStatus) {
            FIRST_STATUS_TO_COMPONENT_SP -> {
                sp = ComponentPrefUtils.getSp(ctx)
            }
            FIRST_STATUS_TO_DEFAULT_SP -> {
                sp = SPUtils.getSp(ctx, null)
            }
            else -> {
            }
        }
        val editor = sp?.edit()
        if (editor == null) {
            GLog.d("UserConfigUtils", "setFirstUsingStatus failed")
            return
        }
        // Update the cache with the new value.
        kFirstUsingStatusCache[key] = value
        // Save the new value to SharedPreferences.
        editor.putBoolean(key, value)
        editor.apply()
    }

    @JvmStatic
    fun isFirstUsingFunction(function: String): Boolean {
        return if (kFirstUsingStatusCache.containsKey(function)) {
            // Untracked keys and null entries both read as false.
            kFirstUsingStatusCache[function] ?: false
        } else false
    }

    @JvmStatic
    fun setFirstUsingStatusToComponentSP(function: String, value: Boolean) {
        setFirstUsingStatus(function, value, FIRST_STATUS_TO_COMPONENT_SP)

    }

    @JvmStatic
    fun setFirstUsingStatusToDefaultSP(function: String, value: Boolean) {
        setFirstUsingStatus(function, value, FIRST_STATUS_TO_DEFAULT_SP)
    }

    @JvmStatic
    private fun putFirstUsingStatusFromPrefs(
        pref: SharedPreferences,
        key: String,
        default: Boolean
    ) {
        kFirstUsingStatusCache[key] = pref.getBoolean(key, default)
    }

    /**
     * These values select the target store in setFirstUsingStatus and are passed only by the two
     * public wrappers.
     */
    private const val FIRST_STATUS_TO_COMPONENT_SP = 1
    private const val FIRST_STATUS_TO_DEFAULT_SP = 2
}
