/*
 * Node change record; indices default to -1 when not passed.
 */
package com.oplus.gallery.business_lib.timeline.diff

class ChangeNode(
    id:String,
    fromIndex:Int = -1,
    toIndex:Int = -1
):ChangeElement(id,fromIndex,toIndex){

    /**
     * Matches by id only; being an overload, == and hash collections still use identity.
     */
    fun equals(other: ChangeNode?) : Boolean{
        if (other == null){
            return false
        }
        if (this === other){
            return true
        }
        return id == other.id
    }
}
