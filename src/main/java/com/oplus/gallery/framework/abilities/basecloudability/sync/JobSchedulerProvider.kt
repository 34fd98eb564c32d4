/*
 * Fetches the system JobScheduler from the global app context on each call, and yields null if the
 * service lookup does not give a JobScheduler.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

import android.app.job.JobScheduler
import android.content.Context

import com.oplus.gallery.standard_lib.util.os.ContextGetter

object JobSchedulerProvider : () -> JobScheduler? {
    override fun invoke(): JobScheduler? {
        return ContextGetter.context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
    }
}
