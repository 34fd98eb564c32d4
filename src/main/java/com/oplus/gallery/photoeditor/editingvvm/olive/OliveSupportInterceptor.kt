/*
 * Chain step that either passes the edit through or shows a confirm dialog explaining that the
 * Olive photo cannot be kept. The dialog text depends on the save-olive and watermark config flags
 * and on the debug filter property. Every dialog button fails the chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photoeditor.R

/**
 * live photo保存能力拦截
 */
class OliveSupportInterceptor(
    private val postNotificationAction: (NotificationAction) -> Unit,
    private val showDialog: Boolean,
    private val context: Context,
) : IInterceptor<Bundle, Unit> {
    /**
     * showDialog is fixed at construction time, so each interceptor instance always takes the same
     * branch.
     */
    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        if (showDialog) {
            // Without save-olive support, the message joins two strings with a newline. Otherwise
            // a single string is picked by the filter and watermark settings.
            val text = if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
                context.getString(R.string.picture3d_editor_olive_dialog_content_1st_backup) + '\n' +
                    context.getString(R.string.picture3d_editor_olive_dialog_content_2nd_backup)
            } else {
                context.getString(
                    if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                        if (ConfigAbilityWrapper.getBoolean("feature_is_support_watermark_master")) {
                            R.string.picture3d_editor_olive_disable_dialog_content_new
                        } else {
                            R.string.picture3d_editor_olive_disable_dialog_content
                        }
                    } else {
                        R.string.picture3d_editor_olive_disable_dialog_content_remove_filter
                    }
                )
            }
            // Only the OK text is given, but all three callbacks, positive included, call fail.
            // Once the dialog is shown, the check always ends with false.
            postNotificationAction(
                NotificationAction.ConfirmDialogAction(
                    null,
                    null,
                    context.getString(R.string.picture3d_editor_olive_dialog_title_backup),
                    text,
                    false,
                    com.oplus.gallery.basebiz.R.string.common_ok, null, null,
                    object : NotificationAction.IConfirmCallback {
                        override fun onNegativeButtonClicked() {
                            chain.fail(chain.param)
                        }

                        override fun onNeutralButtonClicked() {
                            chain.fail(chain.param)
                        }

                        override fun onPositiveButtonClicked(activity: Activity) {
                            chain.fail(chain.param)
                        }
                    }
                )
            )
        } else {
            // No dialog is needed, so the chain proceeds and its success callback reports true.
            chain.proceed(chain.param)
        }
    }

    /**
     * Nothing to release here: the lambda and context are owned by the caller.
     */
    override fun destroy() {
    }
}
