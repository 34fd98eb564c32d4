/*
 * Represents permission to read local and cloud sources as a two-bit flag set.
 */
package com.oplus.gallery.framework.abilities.resourcing.options

// 定义允许进行读取源图获取内容
sealed class SourceOperation(private val flags: Int) {
    object ReadNone : SourceOperation(0b00)     // 不允许读任何源
    object ReadLocal : SourceOperation(0b01)     // 允许读本地源
    object ReadCloud : SourceOperation(0b10)    // 允许读远端源
    object ReadAll : SourceOperation(0b11)      // 读取本地及远端源

    /**
     * True when every bit of other is also set here. ReadAll contains ReadLocal (0b11 and 0b01
     * gives 0b01), ReadLocal does not contain ReadCloud, and every value contains ReadNone.
     */
    operator fun contains(other: SourceOperation) : Boolean {
        return (flags and other.flags) == other.flags
    }
}
