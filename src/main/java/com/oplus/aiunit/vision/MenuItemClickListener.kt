package com.oplus.aiunit.vision

import android.view.MenuItem
import android.view.View
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.standard_lib.ui.util.ClickUtil

class MenuItemClickListener(private val fragment: BaseAlbumFragment, private val item: MenuItem, private val kind:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Both branches are identical, so kind does not change behaviour; the item is dispatched
        // only when clickable accepts the tap.
        when (kind) {
            0-> {
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            } else-> {
                if (ClickUtil.clickable()) {
                    fragment.onOptionsItemSelected(item)
                }
            }
        }
    }
}
