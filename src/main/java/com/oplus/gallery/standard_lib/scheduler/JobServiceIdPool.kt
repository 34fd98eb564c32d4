package com.oplus.gallery.standard_lib.scheduler

/**
 * The ids under which the app's services are scheduled with the JobScheduler (and kept alive);
 * each service has its own, so one never replaces another's job.
 */
enum class JobServiceIdPool(val jobId: Int) {
    GEO_CACHE_SERVICE(2001),
    GALLERY_SCAN_SERVICE(2002),
    SYNC_CONDITION_SERVICE(2003)
}
