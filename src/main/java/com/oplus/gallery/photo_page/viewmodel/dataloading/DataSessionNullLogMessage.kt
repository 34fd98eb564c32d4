/*
 * Supplies a fixed log message saying an invalid snapshot is returned because no data session
 * exists.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

object DataSessionNullLogMessage : () -> String {
    /**
     * 生成日志消息
     *
     * @return 日志消息字符串
     */
    override fun invoke() = "[loadDataFromDataAbility] return invalid snapshot , cause data session is null"
}
