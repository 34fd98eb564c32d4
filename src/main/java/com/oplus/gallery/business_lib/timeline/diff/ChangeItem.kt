/*
 * Item change record whose indices default to -1 when not passed.
 */
package com.oplus.gallery.business_lib.timeline.diff

class ChangeItem(
    id:String,
    fromIndex:Int = -1,
    toIndex:Int = -1
) : ChangeElement(id, fromIndex, toIndex){
}
