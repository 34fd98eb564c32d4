/*
 * Lazily builds an addMoreTitleIfNeed log message that reads the shared index ref only when
 * invoked and prints that value plus one.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

class LastSystemIndexLogMessage(
    private val lastSystemIndex: Ref.IntRef,
) : () -> String {
    override operator fun invoke() = StringBuilderFactory.newLogBuilder("addMoreTitleIfNeed. index=").append(
        lastSystemIndex.element + 1
    ).toString()
}
