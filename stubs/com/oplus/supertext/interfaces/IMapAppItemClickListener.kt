// Stand-in for the super text SDK's map app chooser click listener.
package com.oplus.supertext.interfaces

import com.oplus.supertext.core.data.MapAppEntity

interface IMapAppItemClickListener {
    fun onItemClick(mapAppEntity: MapAppEntity)
}
