/*
 * Builds, only when invoked, the delete-albums request log text by appending whatever
 * StringBuilder the shared ref holds at that moment.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class DeleteAlbumsLogMessage(@JvmField val sbLog: Ref.ObjectRef<StringBuilder>) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("buildDeleteAlbumsAndBucketsReq: ").append(sbLog.element as Any?).toString()
    }
}
