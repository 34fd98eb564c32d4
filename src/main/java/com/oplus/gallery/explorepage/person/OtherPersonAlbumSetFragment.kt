/*
 * A routed variant of PersonAlbumSetFragment for the secondary set of face albums. It supplies its
 * own tracking page name, toolbar title and bottom bar menu, and creates an
 * OtherPersonAlbumSetViewModel instead of the parent's model. It also asks to exit when the list
 * is empty.
 */
package com.oplus.gallery.explorepage.person

import androidx.lifecycle.ViewModelProvider
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://main/other_person_fragment")
class OtherPersonAlbumSetFragment : PersonAlbumSetFragment() {

    override fun getCurrentPageForTrack(): String {
        return "more_face_album_set_page"
    }

    override fun getDefaultToolbarTitle(): String {
        return getString(R.string.base_hide_face_album_set)
    }

    override fun getBottomBarMenuId(): Int {
        return R.menu.main_selection_face_album_set_hidemode_split_tab
    }

    override fun onCreateViewModel(): ListViewModel<MediaSet, AlbumViewData> {
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes but is not shared with other fragments.
        return ViewModelProvider(this)[OtherPersonAlbumSetViewModel::class.java]
    }

    override fun getModelType(): String {
        // This string is the same key that OtherPersonAlbumSetViewModel passes to
        // SelectionModelCache.
        return "/Person/PersonOtherAlbumSet"
    }

    override val needExitWhenEmpty: Boolean
        get() = true
}
