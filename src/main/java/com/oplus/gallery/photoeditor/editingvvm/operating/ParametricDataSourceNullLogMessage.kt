/*
 * Returns one constant log line reporting a null parametric data source, each time it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

/**
 * 日志信息 提供者，用于在 sessionCreateObserver 中打印日志。
 */
internal object ParametricDataSourceNullLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[sessionCreateObserver]: parametricDataSource is null"
    }
}
