package com.oplus.aiunit.vision

/**
 * The isolated search's raw cursor query under the name it calls it by: the same job as
 * [MediaStoreOperator.execQuery].
 */
typealias DBAccess = MediaStoreOperator
