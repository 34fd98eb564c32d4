package com.oplus.gallery.foundation.gallerypaging

/**
 * The paging library's logger, shared by its stages and loaders (`PLog.d(TAG) { "..." }`).
 */
internal object PLog : PagingLogger()
