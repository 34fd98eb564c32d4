/*
 * Turns the color direct service on or off for an activity, and keeps the view model's
 * isServiceDisabled flag in step so later requests know the current state.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.app.Activity
import com.oplus.gallery.foundation.libcolordirect.ColorDirectOperator
import com.oplus.gallery.foundation.util.debug.GLog

internal class ColorDirectServiceToggle(
    val enable: Boolean,
    val viewModel: PhotoPageManagementViewModel,
    val activity: Activity,
    val from: String,
) {

    suspend operator fun invoke() {
        GLog.d("PhotoPageManagementViewModel") {
            "<updateColorDirectAbility> activity=$activity enable=$enable " +
                    "isServiceDisabled=${viewModel.isServiceDisabled} from=$from"
        }
        // Enabling calls the operator only when the flag shows the service is disabled, so a
        // repeated enable does nothing; disabling calls the operator every time.
        if (enable) {
            if (viewModel.isServiceDisabled) {
                ColorDirectOperator.enableColorDirectService(activity)
                viewModel.isServiceDisabled = false
            }
        } else {
            ColorDirectOperator.disableColorDirectService(activity)
            viewModel.isServiceDisabled = true
        }
    }
}
