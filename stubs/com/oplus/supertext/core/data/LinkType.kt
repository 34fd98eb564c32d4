// Stand-in for the super text SDK's kinds of recognised links.
package com.oplus.supertext.core.data

enum class LinkType {
    None,
    Phone,
    Email,
    Web,
    Address,
    NATIVE
}
