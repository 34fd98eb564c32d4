/*
 * Ties the Cshot export menu action to its builder and names its inputs. These are the path list,
 * the Cshot id, the source album path, the best picture id and a locked-mode flag.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ExportCShotActionBuilder

class ExportCShotAction : MenuAction<ExportCShotActionBuilder>() {

    override val builder = ExportCShotActionBuilder()

    companion object {
        /**
         * 入参，文件路径列表
         */
        const val KEY_PATHS = "paths"

        /**
         * 入参，cshot id
         */
        const val KEY_CSHOT_ID = "cshot_id"

        /**
         * 入参，当前源文件所在相册path
         */
        const val KEY_ORIGIN_SET_PATH = "origin_set_path"

        /**
         * 入参，最佳照片id
         */
        const val KEY_BEST_PIC_MEDIA_ID = "id"

        /**
         * 入参，当前所在图库页面是否是锁定页面
         */
        const val KEY_IN_LOCKED_MODE = "in_locked_mode"
    }
}
