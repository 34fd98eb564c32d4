package com.oplus.andes.photos.kit.monitor

// 在此处定义 搜索步骤组件 的 unit code
abstract class SearchStep(val code: Int, val msg: String) {
    /**
     * Prints both code and msg, so a logged step reads without a lookup.
     */
    override fun toString(): String {
        return "SearchStep(code=$code, msg='$msg')"
    }
}
