/*
 * Trampoline activity: it reads a nested Intent and an optional options Bundle from its own
 * extras, starts that Intent with those options, and finishes at once; without an Intent extra it
 * just finishes.
 */
package com.oplus.gallery.basebiz.uikit.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class DelegateLaunchingActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_LAUNCH_ACTIVITY_INTENT = "launchIntent"
        const val EXTRA_LAUNCH_ACTIVITY_OPTIONS = "launchOptions"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val launchIntent = intent.getParcelableExtra<Intent>(EXTRA_LAUNCH_ACTIVITY_INTENT)
        val launchOptions = intent.getParcelableExtra<Bundle>(EXTRA_LAUNCH_ACTIVITY_OPTIONS)
        launchIntent?.let {
            startActivity(it, launchOptions)
        }
        finish()
    }
}
