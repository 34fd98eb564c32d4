/*
 * Supplies the coroutine context for group-photo work: named, on the CPU dispatcher, under a
 * SupervisorJob so one failing child does not cancel its siblings, with loggingExceptionHandler
 * attached.
 */
package com.oplus.gallery.framework.abilities.groupphoto.prehandler

import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class GroupPhotoScope : IGroupPhotoScope {

    override val coroutineContext: CoroutineContext = CoroutineName("GroupPhotoScope") + Dispatchers.CPU + SupervisorJob() + loggingExceptionHandler
}
