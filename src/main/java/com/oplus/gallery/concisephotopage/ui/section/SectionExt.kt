/*
 * Moves the photo page's activity to another display by relaunching its own intent there and
 * finishing the current instance. It logs and returns when the fragment has no activity or the
 * activity has no intent. Otherwise it blacks out the window and defers the relaunch to the next
 * animation frame.
 */
package com.oplus.gallery.concisephotopage.ui.section

import android.app.ActivityOptions
import android.app.cooperationComponentName
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Display

import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

/**
 * 将当前页面关联的activity切换到传入的display上显示
 */
fun ISectionPage<PhotoFragment, PhotoViewModel>.switchActivityDisplayIfNeeded(display: Display) {
    val activity = pageInstance.activity ?: run {
        GLog.w(TAG) { "[switchActivityDisplayIfNeeded] skip, can't get activity" }
        return
    }
    val intent = activity.intent ?: run {
        GLog.d(TAG) { "[switchActivityDisplayIfNeeded] skip, can't get intent" }
        return
    }
    // 切换到新的display，重新启动当前activity
    GLog.d(TAG) { "[switchActivityDisplayIfNeeded] switch to new display(name=${display.name}, id=${display.displayId}), args=${pageInstance.arguments}" }
    activity.window.decorView.run {
        // The black foreground hides the current content while the relaunch waits for the next
        // animation frame.
        foreground = ColorDrawable(Color.BLACK)
        postOnAnimation {
            ActivityOptions.makeBasic().apply {
                // launchDisplayId is only set from API 31 (S); below that the options name no
                // target display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    launchDisplayId = display.displayId
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    pendingIntentLaunchFlags = 0
                    // On API 35 and above, a missing component returns from postOnAnimation before
                    // startActivity and finish, leaving the activity open with the black
                    // foreground still set.
                    cooperationComponentName = intent.component ?: run {
                        GLog.e(TAG) { "[switchActivityDisplayIfNeeded] skip, cooperationComponentName not found" }
                        return@postOnAnimation
                    }
                }
            }.let {
                activity.startActivity(intent, it.toBundle())
                // 关闭动画，并关闭当前activity
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
        }
    }
}

private const val TAG = "SectionExt"
