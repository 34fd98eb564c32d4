/*
 * Runs one of two tooltip jobs for the brighten compare component, chosen by taskType: 0 tries to
 * show the first-use compare tooltip, and any other value re-checks whether the HDR compare tips
 * should stay up. Both paths read and write state held on the component: the shared tooltips
 * instance, the compare view, the two visibility observers and adaptScreenRunnable. When the page
 * is not ready, task 0 waits on page LiveData observers and removes them once it can show the tip.
 * The other path either reposts adaptScreenRunnable or dismisses the tooltip.
 */
package com.oplus.aiunit.vision

import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent

class BrightenCompareTask(
    private val component: BrightenCompareComponent,
    private val taskType: Int
) : Runnable {
    override fun run() {
        when (taskType) {
            0 -> {
                val context = component.sectionPage.pageContext
                // Without a page context no tooltip can be built, so the task does nothing.
                if (context == null) {
                } else {
                    // The tooltip is created once and kept on the component, so later runs reuse
                    // the same instance.
                    if (component.tooltips == null) {
                        component.tooltips = COUIToolTips(context)
                    }
                    val tips = component.tooltips!!
                    val compareView = component.compareView
                    if (compareView == null) {
                    } else {
                        // While the view is in layout, adaptScreenRunnable is queued to run later;
                        // removing it first keeps repeated calls from queuing it twice.
                        if (compareView.isInLayout) {
                            compareView.removeCallbacks(component.adaptScreenRunnable)
                            compareView.post(component.adaptScreenRunnable)
                        } else {
                            val stable = component.sectionPage.pageViewModel.pageManagement
                                .isNaviBarHeightStable.value
                            // Only an explicit false delays the tip; a null value in either
                            // LiveData counts as ready and falls through to showing it.
                            if (stable == false || component.sectionPage.pageViewModel.pageManagement
                                    .isFunctionAreaVisible.value == false
                            ) {
                                // Each observer is registered at most once, with the component as
                                // lifecycle owner; the null checks stop repeated runs from adding
                                // duplicates.
                                if (component.compareVisibilityObserver == null) {
                                    val observer = BrightenCompareObserver(component, 0)
                                    component.sectionPage.pageViewModel.pageManagement
                                        .isFunctionAreaVisible.observe(component, observer)
                                    component.compareVisibilityObserver = observer
                                }
                                if (component.tipsVisibilityObserver == null) {
                                    val observer = BrightenCompareObserver(component, 1)
                                    component.sectionPage.pageViewModel.pageManagement
                                        .isNaviBarHeightStable.observe(component, observer)
                                    component.tipsVisibilityObserver = observer
                                }
                            } else {
                                // Once both conditions hold, both observers are detached and their
                                // fields cleared, so a later delay registers fresh ones.
                                val comp = component.compareVisibilityObserver
                                if (comp != null) {
                                    component.sectionPage.pageViewModel.pageManagement
                                        .isFunctionAreaVisible.removeObserver(comp)
                                }
                                component.compareVisibilityObserver = null
                                val vis = component.tipsVisibilityObserver
                                if (vis != null) {
                                    component.sectionPage.pageViewModel.pageManagement
                                        .isNaviBarHeightStable.removeObserver(vis)
                                }
                                component.tipsVisibilityObserver = null
                                tips.setContent(
                                    compareView.context.getString(
                                        com.oplus.gallery.photo_page.R.string.photopage_local_hdr_compare_first_use_tips
                                    )
                                )
                                tips.setOnDismissListener(MultiActionDismissListener(component, 1))
                                tips.show(compareView)
                            }
                        }
                    }
                }
            }

            else -> {
                // The tips stay only when hdrImageCompareTipsVisibility is exactly true and the
                // page is not in floating window mode; a null or false value dismisses them.
                if (component.sectionPage.pageViewModel.brighten
                        .hdrImageCompareTipsVisibility.value == true && !component.sectionPage.pageInstance
                        .isFloatingWindowMode
                ) {
                    val tips = component.tooltips
                    // A tooltip already on screen is left alone.
                    if (tips != null && tips.isShowing) {
                    } else {
                        val compareView = component.compareView
                        if (compareView == null) {
                        } else if (!compareView.isAttachedToWindow) {
                            // A view not attached to a window only produces a debug log line,
                            // whose text HdrCompareTipsLog supplies.
                            GLog.d(
                                "BrightenCompareComponent",
                                null,
                                HdrCompareTipsLog
                            )
                        } else {
                            compareView.removeCallbacks(component.adaptScreenRunnable)
                            compareView.post(component.adaptScreenRunnable)
                        }
                    }
                } else {
                    component.dismissTooltip(false)
                }
            }
        }
    }
}
