/*
 * Runs the thumbnail strip bound to the cshot_pager PhotoPager. onViewCreated finds the indicator,
 * arrow and layout views, attaches a CShotIndicatorAdapter that sends clicks to the view model,
 * and scales the views by scaleFactor. onAppUiStateChanged picks the item size, fade foreground
 * and scaleFactor from the window size. A width-change listener and a delayed post count how many
 * items fit and report that count to the view model. If the cover was not ready on entry, a
 * one-shot observer narrows item width to the preview bitmap's aspect ratio and then unregisters,
 * and onDestroy detaches the adapter and that observer.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.annotation.VisibleForTesting
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.cshot_page.ui.CShotFragment
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.arch.sectionpage.AbsSection
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicator
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.ceil

@ExperimentalUnsignedTypes
internal class CShotIndicatorSection(
    sectionPage: ISectionPage<CShotFragment, CShotViewModel>,
) : AbsSection<CShotFragment, CShotViewModel>(sectionPage) {
    /**
     * Container whose layout height onAppUiStateChanged keeps equal to the indicator's item width.
     */
    private var indicatorLayout: View? = null
    internal var arrowView: ImageView? = null
    internal var indicator: PhotoPagerIndicator? = null
    private var indicatorAdapter: CShotIndicatorAdapter? = null
    internal var hasPendingLayout: Boolean = false
    /**
     * Read once on first access; a tablet never gets the reduced 0.6 scale.
     */
    private val isTablet by lazy {
        ConfigAbilityWrapper.getBoolean("is_tablet")
    }

    /**
     * Scale applied to the indicator views in wide windows on non-tablet devices.
     */
    private var scaleFactor = 1.0f
    /**
     * Sizes items from the first non-null preview cover; a null value is only logged, and the
     * observer stays registered for the next value.
     */
    private val coverPreviewShotObserver = object : Observer<Bitmap?> {
        override fun onChanged(previewCoverBitmap: Bitmap?) {
            if (previewCoverBitmap == null) {
                GLog.e("CShotIndicatorSection") {
                    "[coverPreviewShotObserver#onChanged] observer callback with null previewCoverBitmap"
                }
                return
            }

            val aspectRatio = previewCoverBitmap.width / previewCoverBitmap.height.toFloat()
            // Folds the ratio into (0, 1] for either orientation, e.g. 4000x3000 gives 1.333 then
            // 0.75, so a 100 px item width becomes 75 px.
            val aspectRatioMax = if (aspectRatio < 1.0f) aspectRatio else 1 / aspectRatio
            applyScaledItemWidth(indicator?.itemWidth.intOrZero(), aspectRatioMax)
            // Removing itself makes this a one-time adjustment, so later bitmaps are ignored.
            sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.removeObserver(
                this
            )
        }
    }

    override fun onAppUiStateChanged(config: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(config)

        val windowWidthDp = config.windowWidthDp.current.toInt()
        val windowHeightDp = config.windowHeightDp.current.toInt()
        indicator?.apply {
            // Fade foreground only at 600 dp wide or more; narrower windows clear it.
            foreground = when {
                windowWidthDp >= 600 -> {
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.photopage_foreground_cshoe_fade,
                        null
                    )
                }

                else -> null
            }

            // Small size for windows at most 540 dp tall, default otherwise; this overwrites any
            // earlier scaled itemWidth with the unscaled dimension.
            val itemWidth = when {
                windowHeightDp <= 540 -> resources
                    .getDimensionPixelSize(R.dimen.photopage_cshot_indicator_item_size_small)

                else -> resources
                    .getDimensionPixelSize(R.dimen.photopage_cshot_indicator_item_size_default)
            }
            this.itemWidth = itemWidth
            indicatorLayout?.apply {
                with(this.layoutParams) {
                    if (this != null) {
                        // Requests a layout only when the height actually differs, avoiding a pass
                        // on every config callback.
                        if (this.height != itemWidth) {
                            this.height = itemWidth
                            indicatorLayout?.requestLayout()
                        }
                    }
                }
            }
        }

        // Only wide non-tablet windows get 0.6, e.g. 900x500 dp since 900 > 750, while 800x600 dp
        // stays at 1.0.
        if (
            config.windowWidthDp.current > config.windowHeightDp.current * 1.5f &&
            !isTablet
        ) {
            scaleFactor = 0.6f
        } else {
            scaleFactor = 1.0f
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Skipped when the page has no activity.
        sectionPage.pageInstance.activity?.let {
            viewModel.observeFoldingFeatureFlow(it)
        }
    }

    override fun onDestroy() {
        super<AbsSection>.onDestroy()
        // Removing the cover observer here handles the case where no non-null bitmap ever arrived.
        indicator?.adapter = null
        sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.removeObserver(
            coverPreviewShotObserver
        )
    }

    /**
     * Scales the passed width, truncating toward zero, rather than the indicator's current width;
     * does nothing without an indicator.
     */
    internal fun applyScaledItemWidth(itemWidth: Int, scaleFactor: Float) {
        this.indicator?.itemWidth = (itemWidth * scaleFactor).toInt()
        this.indicator?.requestLayout()
    }

    private fun Int?.intOrZero() = this ?: 0

    /**
     * Per-item extent is width plus spacing; with no indicator the count is null and 0 is
     * reported.
     */
    internal fun updateVisibleItemCount() {
        val count = indicator?.run {
            val extent = itemWidth + itemSpacing
            calculateVisibleItemCount(extent, measuredWidth)
        }
        viewModel.notifyIndicatorVisibleCountChanged(count.intOrZero())
        GLog.d("CShotIndicatorSection", "[updateVisibleItemCount] count: $count")
    }

    @VisibleForTesting
    fun calculateVisibleItemCount(itemExtent: Int, containerWidth: Int): Int {
        // Rounds up so a partly visible item counts, e.g. 1000 px / 120 px = 8.33 gives 9; a zero
        // or negative extent returns 0 instead of dividing.
        return if (itemExtent > 0) {
            ceil(containerWidth.toDouble() / itemExtent).toInt()
        } else {
            0
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        val innerView = view.findViewById<View>(R.id.cshot_indicator_layout)
        indicatorLayout = innerView
        arrowView = view.findViewById(R.id.cshot_indicator_arrow)
        indicator = view.findViewById<PhotoPagerIndicator>(R.id.cshot_indicator).apply {
            (this.getChildAt(0) as? RecyclerView)?.itemAnimator = null
            extraFriction = 2.0f
            bindPhotoPager(view.findViewById<PhotoPager>(R.id.cshot_pager))
            // Recounts only when the width changes, not on moves or height-only changes.
            addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
                if (right - left != oldRight - oldLeft) {
                    updateVisibleItemCount()
                }
            }
        }
        // Clicks are forwarded to the view model, and change reports refresh just that position.
        indicatorAdapter = CShotIndicatorAdapter(this, viewModel).also {
            indicator?.adapter = it
        }.apply {
            onItemClicked = { position -> viewModel.notifyIndicatorItemClicked(position) }
            onItemChanged = { position -> notifyItemChanged(position) }
        }
        // Focus slot changes rebind every item, as do selected count changes below.
        viewModel.focusSlot.observe(this) {
            indicatorAdapter?.notifyDataSetChanged()
        }

        // scale views
        scaleFactor.let { factor ->
            arrowView?.layoutParams?.let { params ->
                params.width = (params.width * factor).toInt()
                params.height = (params.height * factor).toInt()
                arrowView?.requestLayout()
            }

            // Spacing, height and item width shrink by the same factor; intOrZero turns a missing
            // value into 0.
            indicator?.layoutParams?.let { params ->
                indicator?.itemSpacing = (indicator?.itemSpacing.intOrZero() * factor).toInt()
                params.height = (params.height * factor).toInt()
                applyScaledItemWidth(indicator?.itemWidth.intOrZero(), factor)
            }

            indicatorAdapter?.animationViewLandRatio = factor
        }

        // update the visible item count after a short delay
        indicator?.postDelayed(::updateVisibleItemCount, 200L)

        // Registered only when the cover was not ready on entry, using the page as LifecycleOwner.
        if (!viewModel.contentLoading.hasCoverContentPreparedWhenEnter) {
            sectionPage.pageViewModel.inputArguments.previewCoverOneShotBitmap.observe(
                sectionPage.pageInstance as LifecycleOwner,
                coverPreviewShotObserver
            )
        }

        this.viewModel.pageManagement.selectedItemsCount.observe(this) {
            indicatorAdapter?.notifyDataSetChanged()
        }
    }
}
