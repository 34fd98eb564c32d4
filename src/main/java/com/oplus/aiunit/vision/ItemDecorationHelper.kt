package com.oplus.aiunit.vision

/** refreshItemDecoration of the watermark camera lists is held by [MiscUtils2]. */
typealias ItemDecorationHelper = MiscUtils2
