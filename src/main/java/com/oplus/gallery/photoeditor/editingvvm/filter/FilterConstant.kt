package com.oplus.gallery.photoeditor.editingvvm.filter

/**
 * 滤镜名称对照表
 *
 * The filter names, commands and LUT hashes that the editing engine reports are not part of this
 * tree, so every table starts empty: each caller falls back to the name it was given (FILTER_MAP,
 * FILTER_CONFIG), treats a name as neither custom nor Hassel (isFilterSupported), or reports "no
 * match" (MD5_CONFIG, BEAUTIFUL_*_CONFIG). Entries are added here as the engine's names are known.
 */
object FilterConstant {
    /** 算法参数名 -> 滤镜执行命令 */
    val FILTER_MAP: Map<String, String> = emptyMap()

    /** 算法参数名 -> 滤镜显示名称的字符串资源 */
    val FILTER_CONFIG: Map<String, Int> = emptyMap()

    /** 需要开关控制的定制滤镜 */
    val CUSTOM_FILTER: Set<String> = emptySet()

    /** 仅在支持哈苏水印时可用的滤镜 */
    val HASSEL_FILTER: Set<String> = emptySet()

    /** 滤镜文件MD5（大写） -> 滤镜命令 */
    val MD5_CONFIG: Map<String, String> = emptyMap()

    /** 滤镜命令 -> 美颜滤镜命令（不支持IPU滤镜时） */
    val BEAUTIFUL_CMD_CONFIG: Map<String, String> = emptyMap()

    /** 滤镜参数名 -> 美颜滤镜参数名（不支持IPU滤镜时） */
    val BEAUTIFUL_KEY_CONFIG: Map<String, String> = emptyMap()
}
