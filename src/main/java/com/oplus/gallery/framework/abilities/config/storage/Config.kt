/*
 * Holds hard-coded device-model and CPU-platform lists that switch device-specific behaviour on or
 * off. The first blacklist is built together with the object, while the other arrays are created
 * lazily on first access.
 */
package com.oplus.gallery.framework.abilities.config.storage

object Config {

    // olive调整edr系数时需排除的机型
    val CONFIG_OLIVE_ADJUST_EDR_RATE_MODEL_BLACKLIST = arrayOf(
        "PGEM10",
        "PGFM10",
        "PHN110",
        "CPH2499",
        "CPH2551",
        "PHT110",
        "CPH2519",
        "PHY110",
        "PHY120",
        "PHZ110",
        "PJV110",
        "PJW110",
        "CPH2629",
        "CPH2625",
        "PJX110",
    )

    // 支持杜比视频硬件解码的CPU平台
    val CONFIG_SIPPORT_DOLBY_VIDEO_HARDWARE_DECODER_CPU by lazy { arrayOf("SM8750", "SM8650", "SM8550") }

    // 视频分类运行在CPU上的平台
    val CONFIG_SUPPORT_VIDEOCLASSIFY_RUN_ON_CPU_LIST by lazy { arrayOf("SM7550", "SM7150") }

    // 菜单延迟inflate的机型
    val CONFIG_SUPPORT_MENU_INFLATE_POSTPONE_MODEL_LIST by lazy { arrayOf("PKK110", "PKM110") }
}
