/*
 * Decides whether AI eliminate may start when the plugin may be offline. When
 * ai_eliminate_detect_state is not 12, the chain proceeds with its unchanged param; otherwise the
 * chain fails. Before failing, a removal notice is shown through the updateUI callback, but only
 * if the user has used AI eliminate and the notice is marked as not yet shown. In that branch the
 * chain is failed from the dialog's negative-button callback rather than right away.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R

internal class AIEliminateOfflineInterceptor(
    private val context: Context,
    private val updateUI: (NotificationAction) -> Unit,
) : IInterceptor<Bundle, Unit> {

    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) {
        // 检测状态为 12 时表示插件已下线
        val isDetectError =
            ConfigAbilityWrapper.getInt("ai_eliminate_detect_state") == 12
        if (!isDetectError) {
            chain.proceed(chain.param)
        } else {
            // Both flags default to false, so when a value is missing the notice stays hidden and
            // the chain fails straight away.
            val hasShownDialog =
                ConfigAbilityWrapper.getBoolean("eliminate_ai_has_shown_offline", false)
            val hasUsedAIEliminate =
                ConfigAbilityWrapper.getBoolean("ai_eliminate_has_used", false)
            GLog.d(
                TAG,
                "[shouldShowOfflineAlert] hasShownDialog:$hasShownDialog, hasUsedAIEliminate:$hasUsedAIEliminate"
            )
            // For example, hasShownDialog false with hasUsedAIEliminate true shows the dialog.
            // Every other pair of values goes to the else branch and fails at once.
            if (!hasShownDialog && hasUsedAIEliminate) {
                // 弹出下线告知
                updateUI(
                    NotificationAction.ConfirmDialogAction(
                        titleResId = R.string.picture3d_editor_text_eliminate_removal_notice_title,
                        messageResId = R.string.picture3d_editor_text_eliminate_removal_notice_content,
                        negativeButtonTextResId = com.oplus.gallery.basebiz.R.string.common_cancel,
                        confirmCallback =
                            object : NotificationAction.IConfirmCallback {
                                override fun onNegativeButtonClicked() {
                                    val iSettingsAbility =
                                        (context.applicationContext as? GalleryApplication)
                                            ?.getAppAbility<ISettingsAbility>()
                                    // The settings ability comes from the application context and
                                    // is released by use. If the context's application is not a
                                    // GalleryApplication, the offline mark is skipped but the
                                    // chain still fails.
                                    iSettingsAbility?.use { it.setIsAIEliminateOffline(true) }
                                    chain.fail(chain.param)
                                }
                            },
                    )
                )
            } else {
                chain.fail(chain.param)
            }
        }
    }

    override fun destroy() {}

    companion object {
        private const val TAG = "AIEliminateOfflineInterceptor"
    }
}
