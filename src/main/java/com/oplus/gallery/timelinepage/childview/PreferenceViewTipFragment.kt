/*
 * Hosts an import-photo preference screen loaded from an XML resource, with one entry for cloud
 * sync and one for photo clone. onCreatePreferences looks both entries up by key, wires their
 * click listeners and picks the clone title from a tablet config flag. onCreateView removes the
 * app bar and turns off over-scroll in the inherited layout. The public setters and the
 * cloudVisible property act on the looked-up preferences, so they have no effect before
 * onCreatePreferences runs or if a key is missing from the XML.
 */
package com.oplus.gallery.timelinepage.childview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.oplus.aiunit.vision.PreferenceClickListener
import com.oplus.aiunit.vision.SetPhotoTextLog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.timelinepage.R

class PreferenceViewTipFragment : COUIPreferenceFragment() {
    private var cloudPreference: COUIPreference? = null
    private var photoClonePreference: COUIPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.import_photo_preference)
        cloudPreference = findPreference(PREFERENCE_TEXT_SYNC_CLOUD)
        photoClonePreference = findPreference(PREFERENCE_TEXT_PHOTO_CLONE)

        // The second argument tells the shared listener class which entry it serves: 0 for cloud
        // and 1 for photo clone.
        cloudPreference?.onPreferenceClickListener = PreferenceClickListener(this, 0)
        photoClonePreference?.onPreferenceClickListener = PreferenceClickListener(this, 1)
        // Falls back to false when the context is missing, is not a GalleryApplication, or cannot
        // supply the config ability. use closes the ability after the read.
        val isTabletPDevice = (this.context?.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigAbility::class.java)
            ?.use {
                it.getBooleanConfig("is_tablet")
            } ?: false
        GLog.d(TAG, 5, SetPhotoTextLog(isTabletPDevice))
        // The title follows the device flag read above; for example, a tablet gets
        // main_tablet_clone and any other device gets main_phone_clone.
        photoClonePreference?.setTitle(
            if (isTabletPDevice) R.string.main_tablet_clone else R.string.main_phone_clone
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reuses the base class's view. The app bar is removed only when the root is a ViewGroup,
        // and over-scroll is turned off only if the recycler view is found.
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            (this as? ViewGroup)?.removeView(this.findViewById(com.oplus.gallery.basebiz.R.id.appbar_layout))
            this.findViewById<COUIRecyclerView>(com.oplus.gallery.basebiz.R.id.recycler_view)
                ?.setOverScrollEnable(false)
        }
    }

    fun setCloudText(textId: Int) {
        cloudPreference?.setTitle(textId)
    }

    var cloudVisible: Boolean
        set(value) {
            cloudPreference?.isVisible = value
        }
        get() {
            // Returns false when the cloud preference was never found, not only when it is hidden.
            return cloudPreference?.isVisible ?: false
        }

    fun setPhotoCloneVisible(value: Boolean) {
        photoClonePreference?.isVisible = value
    }

    private companion object {
        private const val TAG = "FloatViewTipFragment"
        private const val PREFERENCE_TEXT_SYNC_CLOUD = "cloud_import_photo"
        private const val PREFERENCE_TEXT_PHOTO_CLONE = "local_import_photo"
    }
}
