package com.oplus.aiunit.vision

/**
 * 源路径为空时的日志
 */
internal fun copyFileToProjectDir(srcPath: String?): (() -> String) = {
    "copyFileToProjectDir, srcPath=$srcPath is null, return"
}
