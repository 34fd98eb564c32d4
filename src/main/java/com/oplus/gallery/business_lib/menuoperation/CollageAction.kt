/*
 * Ties the collage menu action to its builder and names three inputs: a weak fragment reference,
 * the full path list and the current page id. It also defines four result codes, for too few
 * items, too many items, a video among them and an unsupported ratio. Results are plain strings,
 * so compare them against these constants rather than literals.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.CollageActionBuilder

class CollageAction : MenuAction<CollageActionBuilder>() {

    override val builder = CollageActionBuilder()

    companion object {
        /**
         * 入参，当前调用方fragment，弱引用
         */
        const val KEY_FRAGMENT_REF = "fragment_ref"

        /**
         * 入参，总的文件路径列表
         */
        const val KEY_PATH_LIST = "path_list"

        /**
         * 入参，当前页文件所在页面id
         */
        const val KEY_CURRENT_PAGE = "current_page"

        /**
         * 太少
         */
        const val RESULT_ERROR_COUNT_TOO_LESS = "result_error_count_too_less"

        /**
         * 太多
         */
        const val RESULT_ERROR_COUNT_TOO_MUCH = "result_error_count_too_much"

        /**
         * 有视频
         */
        const val RESULT_ERROR_HAS_VIDEO = "result_error_has_video"

        /**
         * 不支持的比例
         */
        const val RESULT_ERROR_NOT_SUPPORT_RATIO = "result_error_not_support_ratio"
    }
}
