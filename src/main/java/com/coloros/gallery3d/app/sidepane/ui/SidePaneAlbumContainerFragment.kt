/*
 * Hosts one child fragment, picked from the AlbumViewData in its arguments, and passes
 * selection-mode, back and tab-reselect events on to that child. onCreate reads "viewData" and
 * "from_page". It then calls startAlbumFragment, which maps the model type to a router path,
 * builds the child through the router and fills its argument bundle. The child is committed into
 * the container right away and stored in currentFragment, which every delegating method reads.
 * When from_page is 4 and the incoming animation is the slide-right enter, both animation hooks
 * remove the transition.
 */
package com.coloros.gallery3d.app.sidepane.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.Animation

import androidx.fragment.app.Fragment

import com.coloros.gallery3d.R
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.ISelectionModeCallback
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard

@RouterNormal(
    path = "router://main/side_pane_album_container_fragment"
)
class SidePaneAlbumContainerFragment : TemplateFragment(), ISelectionModeCallback {

    /**
     * Child last committed by startAlbumFragment. It is null until then, so each delegating method
     * falls back to a default.
     */
    private var currentFragment: Fragment? = null
    /**
     * Stays -1 when the argument is absent. Only the animation hooks read it, comparing it with 4.
     */
    private var fromPage = -1

    override fun getLayoutId(): Int = R.layout.app_side_pane_album_container_fragment

    /**
     * Gives false when there is no child or the child does not implement ISelectionModeCallback.
     */
    override fun isInSelectionMode(): Boolean =
        getChildSelectionCallback()?.isInSelectionMode() ?: false

    /**
     * Gives -1 when no child can handle selection mode.
     */
    override fun enterSelectionMode(): Int =
        getChildSelectionCallback()?.enterSelectionMode() ?: -1

    override fun exitSelectionMode() {
        getChildSelectionCallback()?.exitSelectionMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val albumViewData = arguments?.getParcelable<AlbumViewData>("viewData")
        // Missing arguments and a missing "viewData" both end here: the activity's back handling
        // runs, no child is created and currentFragment stays null.
        if (albumViewData == null) {
            GLog.d(TAG, "init: skip start Album:")
            componentActivity?.onBackPressed()
            return
        }

        fromPage = arguments?.getInt("from_page", -1)
            ?: -1
        startAlbumFragment(albumViewData)
    }

    override fun onBackPressed(): Boolean {
        // The child handles back first. A null child or one that is not a BaseFragment falls back
        // to the superclass.
        return (currentFragment as? BaseFragment)?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onClickSelectedTabAgain() {
        (currentFragment as? TemplateFragment)?.onClickSelectedTabAgain()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Returning null here makes the framework go on to onCreateAnimator below, which supplies
        // the empty animator.
        return if (4 == fromPage &&
            nextAnim == BaseFragment.SLIDE_RIGHT_ENTER_ANIMATION
        ) {
            null
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return if (4 == fromPage &&
            nextAnim == BaseFragment.SLIDE_RIGHT_ENTER_ANIMATION
        ) {
            // A 0-to-0 animator lasting 0 ms takes the place of the slide-right enter, so the
            // fragment appears with no visible motion.
            ValueAnimator.ofInt(0, 0).apply { duration = 0 }
        } else {
            super.onCreateAnimator(transit, enter, nextAnim)
        }
    }

    fun startAlbumFragment(viewData: AlbumViewData) {
        // Returns after logging, so any existing child and currentFragment stay as they were.
        if (isDetached || isStateSaved) {
            GLog.e(
                TAG,
                "startAlbumFragment: can not start fragment isDetached=$isDetached,isStateSaved=$isStateSaved"
            )
            return
        }

        // For example, "/Local/CardCaseAlbum" goes to the card case fragment. Any type not listed
        // goes to the generic album fragment.
        val routerPath = when (viewData.modelType) {
            "/Local/RecycleAlbum" -> "router://main/recycle_fragment"
            "/Shared/SharedAlbumSet" -> "router://shared_album/main_fragment"
            "/Local/CardCaseAlbum" -> "router://main/card_case_fragment"
            else -> "router://main/album_fragment"
        }
        // If the router cannot build a fragment, the method returns quietly and leaves the
        // previous child in place.
        val fragment = createFragmentByPostCard(PostCard(routerPath)) ?: return
        val args = Bundle()
        // Every branch sets from_page to 4. The shared album set gets only that value and is not
        // given the viewData.
        when (viewData.modelType) {
            "/Local/RecycleAlbum" -> {
                args.putString(
                    "ALBUM_NAVIGATION_TRACK_PAGE_ID", "media_album"
                )
                args.putParcelable("albumViewData.key", viewData)
                args.putInt("from_page", 4)
            }

            "/Shared/SharedAlbumSet" -> {
                args.putInt("from_page", 4)
            }

            "/Local/CardCaseAlbum" -> {
                args.putParcelable("albumViewData.key", viewData)
                args.putInt("from_page", 4)
            }

            else -> {
                // A missing supportedAbilities bundle or key counts as false. If both flags are
                // true, the self-album page id wins.
                val isSelfAlbum =
                    viewData.supportedAbilities?.getBoolean("support_is_self_album")
                        ?: false
                val isThirdAppAlbum =
                    viewData.supportedAbilities?.getBoolean("support_is_third_app_album")
                        ?: false

                if (isSelfAlbum) {
                    args.putString(
                        "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                        "user_created_album"
                    )
                } else if (isThirdAppAlbum) {
                    args.putString(
                        "ALBUM_NAVIGATION_TRACK_PAGE_ID",
                        "non_system_app_album"
                    )
                }
                args.putParcelable("albumViewData.key", viewData)
                args.putInt("from_page", 4)
            }
        }
        fragment.arguments = args
        currentFragment = fragment
        // replace removes whatever child the container held. commitNow runs the transaction before
        // returning, so the child is attached when this method ends, even after a state save.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.sidepane_album_fragment_container, fragment)
        }.commitNowAllowingStateLoss()
    }

    private fun getChildSelectionCallback(): ISelectionModeCallback? =
        currentFragment as? ISelectionModeCallback

    companion object {
        private const val TAG = "SidePaneAlbumContainerFragment"
    }

}
