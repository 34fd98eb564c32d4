/*
 * Handles a menu item click by dismissing the custom picture manager fragment and reporting the
 * click as handled.
 */
package com.oplus.aiunit.vision

import android.view.MenuItem
import com.oplus.gallery.widgetpage.ui.picturemanager.CustomPictureManagerFragment

class DismissMenuItemListener(private val fragment: CustomPictureManagerFragment, private val mode: Int) :
    MenuItem.OnMenuItemClickListener
{
    override fun onMenuItemClick(item: MenuItem): Boolean
    {
        // Mode 0 and every other mode take the same path: dismiss, then return true so the click
        // counts as consumed.
        when (mode)
        {
            0 ->
            {
                fragment.dismiss()
                return true
            }

            else ->
            {
                fragment.dismiss()
                return true
            }
        }
    }
}
