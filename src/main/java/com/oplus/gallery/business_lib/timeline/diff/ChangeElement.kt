/*
 * Pairs an element id with its index before and after a change, plus a free tag.
 */
package com.oplus.gallery.business_lib.timeline.diff

open class ChangeElement(
    val id:String,
    var fromIndex:Int,
    val toIndex:Int
){
    var tag:Any? = null
    override fun toString(): String {
        return "{id: $id [$fromIndex->$toIndex]}"
    }
}
