/*
 * Gathers several callbacks around one context and an integer kind. A span click opens a settings
 * page through the router, and kind picks the page. get supplies a failure log string built from
 * the context. onResult logs a navigation result and posts a toast for its code onto the UI
 * thread.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.statistics.util.Supplier
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.ThreadUtils
import com.oplus.travelengine.listener.NavigationListener

/**
 * 链接点击后，跳转到对应的设置界面；同时提供日志文本和导航结果回调。
 */
class PrivacyPolicyLinkHandler(
    private val context: Context,
    private val kind: Int
) : ContextCallback, StringSpanParams.OnSpanClickListener, Supplier<String>, NavigationListener {

    /**
     * The context is appended by StringHelper.concat, so the message carries its string form.
     */
    override fun get(): String {
        return StringHelper.concat("add Task failed: bean or context is null. context=", context)
    }

    /**
     * tag and message are only logged. The code goes on to ToastRunnable together with the
     * constant 2.
     */
    override fun onResult(tag: Boolean, code: Int, message: String?) {
        LogUtils.d("CarControlUtils", "sendAddressToCar onResult: tag= $tag, code= $code, message= $message")
        ThreadUtils.runOnUiThread(ToastRunnable(context, code, 2))
    }

    override fun onSpanClick() {
        // Kinds 2 and 6 open third_party_info_sharing and kind 4 opens user_agreement. Kinds 0, 1,
        // 3 and 5, like every other value, open privacy_policy.
        when (kind) {
            0 -> {
                // Each branch builds a fresh ActivityStarter with an empty Bundle, so no extras
                // reach the page.
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                )
                activityStarter.start()
            }

            1 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                )
                activityStarter.start()
            }

            // Kind 6 below opens this same page.
            2 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/third_party_info_sharing")
                )
                activityStarter.start()
            }

            3 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                )
                activityStarter.start()
            }

            // Only kind 4 reaches the user agreement page.
            4 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/user_agreement")
                )
                activityStarter.start()
            }

            5 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                )
                activityStarter.start()
            }

            6 -> {
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/third_party_info_sharing")
                )
                activityStarter.start()
            }

            else -> {
                // Unknown kinds, negative ones included, fall back to the privacy policy page.
                val activityStarter =  Starter.ActivityStarter(
                    context,
                    Bundle(),
                    PostCard("router://setting/privacy_policy")
                )
                activityStarter.start()
            }
        }
    }
}
