/*
 * Counts down five seconds on a button, showing the label with the remaining seconds on each tick.
 * When it finishes, it restores the plain label, sets the warning color and enables the button.
 */
package com.oplus.gallery.business_lib.helper

import android.content.res.Resources
import android.os.CountDownTimer
import android.widget.Button
import com.support.appcompat.R

internal class StartButtonCountDownTimer(
    private val button: Button,
    private val text: String,
    private val resources: Resources
) : CountDownTimer(5000L, 1000L) {
    override fun onFinish() {
        button.text = text
        button.setTextColor(
            resources.getColor(R.color.coui_bottom_alert_dialog_button_warning_color, null)
        )
        button.isEnabled = true
    }

    override fun onTick(millisUntilFinished: Long) {
        // Adding 1 keeps the count from showing 0: with 4200 ms left, 4 + 1 gives "label (5)".
        val newText = StringBuilder(text)
            .append(" (")
            .append(millisUntilFinished / 1000L + 1)
            .append(')')
            .toString()
        button.text = newText
    }
}
