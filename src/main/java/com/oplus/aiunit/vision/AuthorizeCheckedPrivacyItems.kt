/*
 * Grants privacy authorization for each checked item through the app's privacy-authorizing
 * ability, which use closes afterwards. If the context is not a GalleryApplication or no ability
 * is returned, nothing happens.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

suspend fun IntegratePermissionManager.authorizeCheckedPrivacyItems(
  items: List<ListItemInfo>
) {
  (activity.applicationContext as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
    ?.use { ability ->
      items.forEach {
        if (it.isChecked) {
          ability.authorizePrivacy(it.key)
        }
      }
      // This is set once after the loop, even when no item was checked.
      ability.setAuthorizationReconfirmed(true)
    }
}
