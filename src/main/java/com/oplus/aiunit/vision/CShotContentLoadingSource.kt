package com.oplus.aiunit.vision

/**
 * The content loading's media item source of the continuous-shot page under the name it is given by:
 * the same job as [CShotMediaItemGetter] (the page's media item at a position).
 */
typealias CShotContentLoadingSource = CShotMediaItemGetter
