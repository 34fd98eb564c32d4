// Stand-in for the outside UI library's listener told when a state drawable changes.
package com.garberex.appcompat.state

interface StatefulDrawableListener {
    fun onDrawableUpdate()
}
