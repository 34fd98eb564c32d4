/*
 * Decides whether the unified translate feature is usable and launches its panel with a text to
 * translate. isSupportTranslate computes the answer lazily through initSupportTranslate and caches
 * it for later calls. createTranslateMenu wraps pullTranslatePanel in a menu entry, so clicking
 * the menu sends the selected text to the translate activity.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast
import com.oplus.supertext.core.view.custommenu.CustomMenu
import com.oplus.supertext.core.view.custommenu.CustomMenuClickListener
import com.oplus.supertext.ostatic.R

object TranslateUtils {

    /**
     * Null means not yet computed; once initSupportTranslate has run it always holds a non-null
     * result.
     */
    private var supportUnifiedTranslate: Boolean? = null

    @JvmStatic
    fun isSupportTranslate(context: Context): Boolean {
        if (supportUnifiedTranslate == null) {
            initSupportTranslate(context)
        }
        return supportUnifiedTranslate ?: false
    }

    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private val isAndroid14OrLater = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun initSupportTranslate(context: Context) {
        var unifiedTranslate = false
        var supportTranslate = false
        try {
            // A missing package or a null metaData bundle throws, and the catch leaves the flag
            // false; a missing key also reads as false.
            val apps = context.packageManager.getApplicationInfo(
                "com.coloros.ocrscanner",
                PackageManager.GET_META_DATA
            )
            unifiedTranslate = apps.metaData.getBoolean("is_support_unified_translate")
        } catch (t: Throwable) {
            LogUtils.e("TranslateUtils", "get metadata failed:${t.message}")
        }

        try {
            val apps = context.packageManager.getApplicationInfo(
                "com.coloros.translate.engine",
                PackageManager.GET_META_DATA
            )
            supportTranslate = apps.metaData.getBoolean("isScreenTranslatorSupport")
        } catch (t: Throwable) {
            LogUtils.e("TranslateUtils", "get metadata failed:${t.message}")
        }

        // All three conditions must hold, so a failure in either lookup, or an API level of 33 or
        // lower, caches false.
        supportUnifiedTranslate = supportTranslate && unifiedTranslate && isAndroid14OrLater

        LogUtils.i(
            "TranslateUtils",
            "initSupportTranslate supportUnifiedTranslate=$supportUnifiedTranslate, supportTranslate=$supportTranslate, unifiedTranslate=$unifiedTranslate"
        )
    }

    @JvmStatic
    fun pullTranslatePanel(context: Context, key: String) {
        try {
            LogUtils.d(
                "TranslateUtils",
                "pullTranslateAction supportUnifiedTranslate=$supportUnifiedTranslate $key"
            )
            val intent = Intent("oplus.intent.action.UNIFIED_TRANSLATE").apply {
                putExtra("src_text", key)
                putExtra("source_app", context.packageName)
                // NEW_TASK lets the activity start from a non-Activity context such as an
                // application or service context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (t: Throwable) {
            LogUtils.e("TranslateUtils", "pullTranslatePanel error: ${t.message}")
        }
    }

    @JvmStatic
    fun createTranslateMenu(context: Context, text: String): CustomMenu {
        return CustomMenu(
            menuId = R.id.menu_translate,
            menuTextRes = R.string.translate,
            menuOrder = 9,
            menuClickListener = object : CustomMenuClickListener {
                override fun onCustomMenuClick() {
                    LogUtils.d("TranslateUtils", "createTranslateMenu click translate")
                    // Uses the text captured when the menu was created, not the text selected at
                    // click time.
                    pullTranslatePanel(context, text)
                }
            }
        )
    }
}
