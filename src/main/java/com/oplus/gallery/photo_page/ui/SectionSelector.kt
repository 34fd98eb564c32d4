/*
 * Decides which photo-page sections to build for an activity, based on the launch bundle, whether
 * multi-display is configured, which display the activity is on, and whether a permission dialog
 * is showing. SectionSelector forwards every ISectionPage member to the wrapped sectionPage. Each
 * section it builds receives the selector as its page, so all of them reach the same underlying
 * page through it. chooseSuitableSections works out display and permission flags, then returns a
 * fresh map keyed by section class for the first matching case.
 */
package com.oplus.gallery.photo_page.ui

import android.app.Activity
import android.os.Bundle

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.concisephotopage.ui.section.masktips.PhotoConciseMaskTipsSection
import com.oplus.gallery.concisephotopage.ui.section.pagecontainer.PhotoConciseContainerSection
import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection
import com.oplus.gallery.concisephotopage.ui.section.reactivefold.PhotoConciseReactiveFoldSection
import com.oplus.gallery.concisephotopage.ui.section.reactivefold.PhotoContinuationPageSection
import com.oplus.gallery.foundation.arch.sectionpage.ISection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.helper.PhotoDataHelper
import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.photo_page.ui.section.PhotoCommonSection
import com.oplus.gallery.photo_page.ui.section.PhotoSharedMediaSection
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingSection
import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.olive.PhotoOliveSection
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.ui.section.supertext.PhotoSuperTextSection
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuExecutor

/**
 * Interface delegation sends every ISectionPage call to sectionPage, because none is overridden
 * here. menuSectionCreator runs each time a map that holds a menu section is built, so every
 * chooseSuitableSections call gets a new menu section instance.
 */
class SectionSelector(
    private val activity: Activity,
    private val sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
    private val menuExecutor: PhotoMenuExecutor,
    private val menuSectionCreator: (PhotoMenuExecutor) -> ISection,
) : ISectionPage<PhotoFragment, PhotoViewModel> by sectionPage {

    /**
     * Read at most once per instance, and only the first time the secondary-display permission
     * check gets past the fold test, because && short-circuits. Later config changes are not seen
     * by this selector.
     */
    private val authorizingSupport by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_authorizing_on_secondary_display")
    }

    /**
     * Builds new section instances on every call, so callers should call it once per page setup.
     * Keys within one map never repeat. A value's class may differ from its key: on secondary
     * displays below API 29, the PhotoContainerSection key holds a PhotoConciseContainerSection.
     */
    internal fun chooseSuitableSections(bundle: Bundle?): Map<Class<out ISection>, ISection> {
        // Read again on every call, unlike authorizingSupport, which is cached.
        val isMultiDisplay = ConfigAbilityWrapper.getBoolean("is_multi_display")
        val isOnDefaultDisplay = activity.isOnDefaultDisplay()
        var isSecondaryDisplayAuthorizingPermission = false
        // CTAHelper is queried only when the activity is on a non-default display of a
        // multi-display device.
        if (isMultiDisplay && !isOnDefaultDisplay && CTAHelper.isPermissionDialogShowing()) {
            // Only the mask is shown when the device is not folded and authorizing on the secondary display is unsupported
            if (!(activity.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IHardwareAbility::class.java)
                            .use { it?.display?.getFoldMode() == IDisplay.FoldMode.Closed } &&
                            !authorizingSupport) {
                // If the application context is not a GalleryApplication, the chain yields null
                // and use passes null through. The fold comparison is then false, so the device
                // counts as not Closed. With authorizing unsupported, that still sets the flag.
                isSecondaryDisplayAuthorizingPermission = true
            }
        }
        // Branches are tried in order and the first true one wins. Preview is checked before any
        // display state, and the mask-only case must come before the general secondary-display
        // case, which its conditions also satisfy.
        return when {
            // Applies on any display, so a preview opened on a secondary display still gets these
            // seven sections rather than the concise set.
            PhotoDataHelper.isPreviewType(bundle) -> {
                GLog.d(TAG) { "chooseSuitableSections: preview sections" }
                return mapOf(
                    PhotoMenuSection::class.java to menuSectionCreator(menuExecutor),
                    PhotoContainerSection::class.java to PhotoContainerSection(this),
                    PhotoPagerSection::class.java to PhotoPagerSection(this),
                    PhotoPlaybackSection::class.java to PhotoPlaybackSection(this),
                    PhotoOliveSection::class.java to PhotoOliveSection(this),
                    PhotoBrightenSection::class.java to PhotoBrightenSection(this),
                    PhotoDetailsInfoSection::class.java to PhotoDetailsInfoSection(this))
            }
            // Only the mask section is built, with no menu, pager or container, so the page shows
            // the no-permission tips and nothing else.
            isSecondaryDisplayAuthorizingPermission -> {
                GLog.d(TAG) { "chooseSuitableSections: no permission mask section" }
                mapOf(
                    PhotoConciseMaskTipsSection::class.java
                            to PhotoConciseMaskTipsSection(this,
                        PhotoConciseMaskTipsSection.TipsStyle.NoPermission)
                )
            }
            // Reached on a secondary display when no permission dialog is showing, the fold mode
            // is Closed, or authorizing is supported. For example, dialog showing with fold Closed
            // leaves the flag false and lands here. The mask section below then still picks
            // NoPermission because CTAHelper is queried again.
            isMultiDisplay && !isOnDefaultDisplay -> {
                // API level 29 is Android 10. At or above it the full PhotoContainerSection is
                // used; below it the concise container is stored under the same key.
                val isAdaptAndroid10 = OSVersionUtils.isAtLeast(29)
                GLog.d(TAG) { "chooseSuitableSections: concise sections, isAdaptAndroid10=$isAdaptAndroid10" }
                mapOf(
                    PhotoPagerSection::class.java to PhotoPagerSection(this),
                    PhotoCastingSection::class.java to PhotoCastingSection(this),
                    PhotoMenuSection::class.java to menuSectionCreator(menuExecutor),
                    PhotoContainerSection::class.java to
                            if (isAdaptAndroid10) PhotoContainerSection(this)
                            else PhotoConciseContainerSection(this),
                    PhotoConcisePlaybackSection::class.java to PhotoConcisePlaybackSection(this),
                    PhotoConciseMaskTipsSection::class.java to
                        PhotoConciseMaskTipsSection(this,
                            if (CTAHelper.isPermissionDialogShowing())
                                PhotoConciseMaskTipsSection.TipsStyle.NoPermission
                            else PhotoConciseMaskTipsSection.TipsStyle.Default
                        ),
                    PhotoConciseReactiveFoldSection::class.java to PhotoConciseReactiveFoldSection(this),
                    PhotoContinuationPageSection::class.java to PhotoContinuationPageSection(this),
                    PhotoFunctionalSection::class.java to PhotoFunctionalSection(this)
                )
            }
            // Same sixteen sections as the default case plus PhotoConciseMaskTipsSection with its
            // default constructor, seventeen in all.
            isMultiDisplay && isOnDefaultDisplay -> {
                GLog.d(TAG) { "chooseSuitableSections: multi display normal sections" }
                mapOf(
                    PhotoMenuSection::class.java to menuSectionCreator(menuExecutor),
                    PhotoContainerSection::class.java to PhotoContainerSection(this),
                    PhotoPagerSection::class.java to PhotoPagerSection(this),
                    PhotoPlaybackSection::class.java to PhotoPlaybackSection(this),
                    PhotoDetailsInfoSection::class.java to PhotoDetailsInfoSection(this),
                    PhotoCloudSyncSection::class.java to PhotoCloudSyncSection(this),
                    PhotoCastingSection::class.java to PhotoCastingSection(this),
                    PhotoSuperTextSection::class.java to PhotoSuperTextSection(this),
                    PhotoLnSSection::class.java to PhotoLnSSection(this),
                    PhotoOliveSection::class.java to PhotoOliveSection(this),
                    PhotoConciseMaskTipsSection::class.java to PhotoConciseMaskTipsSection(this),
                    PhotoSharedMediaSection::class.java to PhotoSharedMediaSection(this),
                    PhotoBrightenSection::class.java to PhotoBrightenSection(this),
                    PhotoThumbLineSection::class.java to PhotoThumbLineSection(this),
                    PhotoFunctionalSection::class.java to PhotoFunctionalSection(this),
                    PhotoIntelliFuncSection::class.java to PhotoIntelliFuncSection(this),
                    PhotoCommonSection::class.java to PhotoCommonSection(this)
                )
            }
            else -> {
                // Reached whenever multi-display is not configured, whatever isOnDefaultDisplay
                // returned.
                GLog.d(TAG) { "chooseSuitableSections: default sections" }
                mapOf(
                    PhotoMenuSection::class.java to menuSectionCreator(menuExecutor),
                    PhotoContainerSection::class.java to PhotoContainerSection(this),
                    PhotoPagerSection::class.java to PhotoPagerSection(this),
                    PhotoPlaybackSection::class.java to PhotoPlaybackSection(this),
                    PhotoDetailsInfoSection::class.java to PhotoDetailsInfoSection(this),
                    PhotoCloudSyncSection::class.java to PhotoCloudSyncSection(this),
                    PhotoCastingSection::class.java to PhotoCastingSection(this),
                    PhotoSuperTextSection::class.java to PhotoSuperTextSection(this),
                    PhotoLnSSection::class.java to PhotoLnSSection(this),
                    PhotoOliveSection::class.java to PhotoOliveSection(this),
                    PhotoSharedMediaSection::class.java to PhotoSharedMediaSection(this),
                    PhotoBrightenSection::class.java to PhotoBrightenSection(this),
                    PhotoThumbLineSection::class.java to PhotoThumbLineSection(this),
                    PhotoFunctionalSection::class.java to PhotoFunctionalSection(this),
                    PhotoIntelliFuncSection::class.java to PhotoIntelliFuncSection(this),
                    PhotoCommonSection::class.java to PhotoCommonSection(this)
                )
            }
        }
    }

    private companion object {
        /**
         * Tag passed to every GLog.d call in chooseSuitableSections.
         */
        private const val TAG = "SectionSelector"
    }
}
