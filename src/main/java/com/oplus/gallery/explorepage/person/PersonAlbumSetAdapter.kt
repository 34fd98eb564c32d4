/*
 * A list adapter that adds one query on top of BaseListAdapter: whether the item at an adapter
 * position is the special "other person" album set. The check compares the item's id with that
 * set's path string.
 */
package com.oplus.gallery.explorepage.person

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.bean.ViewData

class PersonAlbumSetAdapter<TViewData : ViewData>(
    layoutDetail: LayoutDetail, viewDataBinding: ViewDataBinding<TViewData>
) : BaseListAdapter<TViewData>(layoutDetail, viewDataBinding) {
    fun isOtherPersonAlbumSet(position: Int): Boolean {
        // The adapter position is first mapped to an index in normalDatas. A negative result means
        // there is no normal data entry at that position.
        val mapNormalPosition = mapNormalPosition(position)
        if (mapNormalPosition < 0) {
            // The log line only records whether normalDatas holds any items, and the method then
            // answers false.
            GLog.e(TAG, "updateCurrentViewHolders normalDatas?.isNotEmpty()=" + normalDatas.isNotEmpty())
            return false
        }
        // A null entry gives a null id, which never equals the path string, so the result is
        // false.
        return normalDatas[mapNormalPosition]?.id == SourceConstants.Person.PATH_SET_PERSON_OTHER.toString()
    }

    companion object {
        private const val TAG = "PersonAlbumSetAdapter"
    }
}
