package com.oplus.gallery.business.renderer

// 延迟加载的文件
interface IDelayPrepareContentOperator {
    /**
     * Nullable, so null is a third state distinct from true and false.
     */
    var shouldDelayPrepareContent: Boolean?
}
