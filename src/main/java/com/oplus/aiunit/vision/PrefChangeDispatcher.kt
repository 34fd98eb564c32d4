/*
 * Routes a shared preference change to one of two targets taken from an untyped constructor
 * argument, so target must have the type its kind expects or the cast throws on the first change.
 */
package com.oplus.aiunit.vision

import android.content.SharedPreferences
import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel

// kind 0 forwards to the old hidden collection helper, any other kind reloads the photo order
internal class PrefChangeDispatcher(private val target: Any, private val kind: Int) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?): Unit = when (kind) {
        0 -> (target as OPOldHiddenCollectionHelper).metaDataAnchorListener.onSharedPreferenceChanged(prefs, key)
        else -> run {
            target as PhotoDataLoadingViewModel
            // Only the pref_photo_order key reacts; other keys and a null key are ignored. The
            // load options are rebuilt through createLoadOptions and then logged.
            when (key) {
                "pref_photo_order" -> {
                    target.loadOptions = target.createLoadOptions()
                    GLog.i("PhotoDataLoadingViewModel") { "[onSharedPreferenceChanged] photo order changed, loadOptions: ${target.loadOptions}" }
                }
            }
        }
    }
}
