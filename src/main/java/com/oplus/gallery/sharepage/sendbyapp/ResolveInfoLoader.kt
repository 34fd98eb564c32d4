/*
 * Loads share-target entries off the calling thread, one job per ResolveInfo, through a priority
 * session created once in the constructor. Each job builds a key from the target's package name
 * and activity class name and asks the icon helper for the item. The result, which may be null,
 * goes to the listener passed with the request.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import com.oplus.gallery.sharepage.ILoadPackageIconHelper
import com.oplus.gallery.sharepage.LoadPackageIconHelperImpl
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession

/**
 * Loads the icon items of [ResolveInfo]s in background through a priority session
 * and reports each result to the given [FutureListener].
 */
class ResolveInfoLoader(context: Context?) {

    companion object {}

    private val prioritySession: PrioritySession

    /**
     * Stays null only if never assigned; the job then returns null without touching the helper.
     */
    private var iconHelper: ILoadPackageIconHelper?

    init {
        iconHelper = LoadPackageIconHelperImpl(context)
        // The session is built before any submit, so every request goes through this one session.
        this.prioritySession = DefaultScheduler.scheduler.createPrioritySession(3)
        this.prioritySession.name = "ResolverInfoLoader"
        this.prioritySession.bringToFront()
    }

    fun processResolverInfoLoaded(
        originIntent: Intent, resolveInfo: ResolveInfo, futureListener: FutureListener<ActionSendItemInfo?>
    ) {
        // Returns at once; the listener receives the item when the job finishes.
        prioritySession.submit(IconLoadJob(originIntent, resolveInfo), futureListener)
    }

    /**
     * Loads the icon item of the given [resolveInfo] through the icon helper.
     */
    private inner class IconLoadJob(val intent: Intent, val resolveInfo: ResolveInfo) : Job<ActionSendItemInfo?> {
        override fun call(jc: JobContext): ActionSendItemInfo? {
            val activityInfo: ActivityInfo = resolveInfo.activityInfo
            // Joined with no separator, so package "a.b" with activity "a.b.Main" gives the key
            // "a.ba.b.Main".
            val packageAndActivity: String = activityInfo.applicationInfo.packageName + activityInfo.name

            return iconHelper?.getIconItem(intent, resolveInfo, packageAndActivity)
        }
    }
}
