@file:JvmName("HdrImageResourceKeyKt")

package com.oplus.gallery.framework.abilities.resourcing.key

// UHDR 标识位
val HdrImageResourceKey.isUhdr: Boolean
    get() = tagFlags and 0x200000 == 0x200000

// LHDR 标识位
val HdrImageResourceKey.isLhdr: Boolean
    get() = tagFlags and 0x40000 == 0x40000
