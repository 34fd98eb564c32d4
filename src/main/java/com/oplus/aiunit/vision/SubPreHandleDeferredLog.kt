/*
 * Builds a log message about a deferred task being added, with the handler's task count read when
 * the message is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoPreHandler

class SubPreHandleDeferredLog(private val handler: GroupPhotoPreHandler) : () -> String? {
    override fun invoke(): String? {
        return "[doSubPreHandle] add deferred to deferredList. listSize=${handler.preHandleTasks.size}."
    }
}
