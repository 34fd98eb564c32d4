package com.oplus.aiunit.vision

import android.view.MenuItem
import android.view.View
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.standard_lib.ui.util.ClickUtil

class MenuItemClickListener(private val fragment: BaseAlbumFragment, private val item: MenuItem, private val kind:Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Both branches are identical, so kind does not change behaviour; clickable is called
        // before the item is dispatched.
        when (kind) {
            0-> {
                ClickUtil.clickable()
                fragment.onOptionsItemSelected(item)
            } else-> {
                ClickUtil.clickable()
                fragment.onOptionsItemSelected(item)
            }
        }
    }
}
