package com.oplus.aiunit.vision

/**
 * 数据源为空时的日志
 */
internal fun isSourceValid(): () -> String = { "isSourceValid, decoderSource is null!" }
