package com.oplus.gallery.framework.abilities.config.constant

/**
 * 写入配置的类型, 0-本地 1-下载 2-云同步
 *
 */
class ConfigType {
    /**
     * Values follow the class doc: LOCAL 0, REMOTE.DOWNLOAD 1, REMOTE.CLOUD_SYNC 2. Keep them
     * distinct.
     */
    companion object {
        /**
         * 本地的静态配置
         */
        const val LOCAL = 0
    }

    /**
     * 远程拉取的配置
     */
    object REMOTE {
        /**
         * 下载
         */
        const val DOWNLOAD = 1

        /**
         * 云同步
         */
        const val CLOUD_SYNC = 2
    }
}
