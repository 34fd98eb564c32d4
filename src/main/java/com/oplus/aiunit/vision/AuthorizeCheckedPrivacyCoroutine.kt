/*
 * Grants privacy authorizations through the app's privacy ability, using the checked state of each
 * item in a list. The ability is looked up only when the activity's application context is a
 * GalleryApplication. It is closed by use once the block ends.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication

/**
 * If the cast fails or no ability is returned, nothing happens. An empty list makes no authorize
 * calls at all.
 */
suspend fun AuthorizeCheckedPrivacyCoroutine(tailRef: IntegratePermissionManager, list: List<ListItemInfo>) {
            (tailRef.activity.applicationContext as? GalleryApplication)
                ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use { ability ->
                    list.forEach { itemInfo ->
                        if (itemInfo.isChecked) {
                            // Only checked items have their own key authorized. The two calls
                            // below run on every pass, checked or not.
                            ability.authorizePrivacy(itemInfo.key)
                        }
                        ability.authorizeAllNormalPrivacy()
                        ability.setAuthorizationReconfirmed(true)
                    }
                }
        }
