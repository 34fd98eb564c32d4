package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 用于记录 oliveObserver 不做处理时的日志。
 *
 * @param bean [OliveUiBean] 对象。
 * @constructor 构造 [OliveObserverNoOpLog]。
 */
class OliveObserverNoOpLog(private val bean: OliveUiBean) : () -> String {
    /**
     * Only bean.id is logged; the other fields of the bean are left out.
     */
    override fun invoke() = StringBuilder("[oliveObserver] do nothing. id: ")
        .append(bean.id)
        .toString()
}
