// Stand-in for the super text SDK's recognised link: its text, kind and place in the page text.
package com.oplus.supertext.core.data

class SuperLinkBean {
    var text: String = ""
    var linkType: LinkType = LinkType.None
    var start: Int = 0
    var end: Int = 0

    override fun toString(): String = "SuperLinkBean[$linkType, $start..$end]"
}
