/*
 * Shows a panel dialog in which the user enters a custom photo size on two tabs, one for pixels
 * and one for millimetres, and reports the result through Listener. Builder.create wraps a new
 * instance in a PanelFragment and a PanelDialog. Once the PanelFragment has been handed over
 * through onGetPanelFragment, onCreateView wires its cancel and confirm buttons. Each tab is a
 * DiySizeContentFragment built from the entry's width, height and size plus a unit type. Each tab
 * reports its input state back through onReady, which enables or disables confirm. currentPosition
 * tracks the selected tab, so a tab switch clears both pages and focus follows the visible one.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.tablayout.COUITabLayout
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.garberex.appcompat.viewpager.adapter.COUIFragmentStateAdapter
import com.oplus.aiunit.vision.DiyPanelLayoutListener
import com.oplus.aiunit.vision.MultiActionMenuItemListener
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.support.appcompat.R

class DiySizePanelFragment private constructor(
    private var entry: PhotoSizeEntry?,
    internal var listener: Listener?,
) : Fragment(), PanelFragment.PanelFragmentCallback, DiySizeContentFragment.Listener,
    ZoomWindowManager.ZoomWindowState {
    /**
     * These are the Bundle keys shared with the content fragments, and setArgs writes all four.
     */
    companion object {
        const val ARGS_WIDTH = "args_width"

        const val ARGS_HEIGHT = "args_height"

        const val ARGS_SIZE = "args_size"

        const val ARGS_TYPE = "args_type"
    }

    /**
     * The framework needs this no-arg constructor to re-create the fragment. An instance made this
     * way has no entry or listener, so its pages start from zero width, height and size and
     * onCancelled reaches no one.
     */
    constructor() : this(null, null)

    /**
     * A [PanelFragment]
     */
    internal var panel: PanelFragment? = null

    /**
     * COUITabLayout
     */
    internal lateinit var tabLayout: COUITabLayout

    /**
     * Pixel Fragment
     */
    private lateinit var pixelFragment: DiySizeContentFragment

    /**
     * Millimeter Fragment
     */
    private lateinit var millimeterFragment: DiySizeContentFragment

    /**
     * ViewPager
     */
    internal var viewPager: COUIViewPager2? = null

    /**
     * Position
     */
    private var currentPosition = 0

    /**
     * It is created in onCreate and released in onDestroy. While it is registered, a change of
     * floating-window state in either direction cancels and dismisses the panel.
     */
    private var zoomWindowManager: ZoomWindowManager? = null

    /**
     * Whenever the pager's layout changes, a pager on a middle or large screen grows to fill the
     * space the panel leaves below its toolbar and tabs.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = DiyPanelLayoutListener(this, 1)

    /**
     * Both page fields are lateinit and are set only inside the adapter's createFragment. This
     * must therefore not run before the pager has created the selected page, or the read throws.
     */
    internal fun getCurrentFragment(): DiySizeContentFragment {
        return if (currentPosition == 0) pixelFragment else millimeterFragment
    }

    /**
     * Returns the content fragment of the given page: 0 is pixel, anything else millimeter.
     */
    private fun getFragmentByPosition(position: Int): DiySizeContentFragment {
        return if (position == 0) pixelFragment else millimeterFragment
    }

    /**
     * Builds the arguments of a content fragment from the current entry and the given unit type.
     */
    private fun setArgs(type: Int): Bundle {
        // A null entry yields 0 for width, height and size, so the page opens with zeros.
        return Bundle().apply {
            putInt(ARGS_WIDTH, entry?.width ?: 0)
            putInt(ARGS_HEIGHT, entry?.height ?: 0)
            putInt(ARGS_SIZE, entry?.size ?: 0)
            // createFragment passes 0 for the pixel page and 1 for the millimetre page.
            putInt(ARGS_TYPE, type)
        }
    }

    /**
     * Called by the system when the device configuration changes while your component is running.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape with a small screen height pins the pager to an explicit height, and
        // every other configuration puts it back to WRAP_CONTENT. The cast assumes the pager sits
        // in a LinearLayout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && COUIResponsiveUtils.isSmallScreenDp(newConfig.screenHeightDp)) {
            viewPager?.apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                val actionBarSizeHeight =
                    this@DiySizePanelFragment.resources.getDimensionPixelSize(R.dimen.toolbar_min_height)
                val marginBottom =
                    this@DiySizePanelFragment.resources.getDimensionPixelSize(com.support.panel.R.dimen.coui_bottom_sheet_margin_bottom_smallland_default)
                // This is the space taken by the toolbar, the bottom-sheet margin and the tab
                // strip, which the pager must leave free.
                val bottomSize = actionBarSizeHeight + marginBottom + tabLayout.height
                // For example, a 360 dp screen at density 3 is 1080 px. With a 168 px toolbar, a
                // 48 px margin and 120 px tabs, the pager gets 1080 - 336 = 744 px.
                layoutParams.height =
                    ResourceUtils.dp2px(this@DiySizePanelFragment.context, newConfig.screenHeightDp.toFloat()) - bottomSize
                // Reassigning layoutParams requests a new layout, which changing the object's
                // fields alone would not.
                this.layoutParams = layoutParams
            }
        } else {
            viewPager?.apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * Called to do initial creation of a fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity can be null here, in which case a null package name is passed.
        zoomWindowManager = ZoomWindowManager(activity?.packageName)
        zoomWindowManager?.registerZoomWindowObserver(this)

        // tabNames fixes both the page count (two) and the tab titles. It has to be filled here
        // because the adapter and the tab mediator in onCreateView read it.
        tabNames = arrayOf(
            resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_pixel),
            resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_millimeter)
        )
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.oplus.gallery.photoeditor.R.layout.picture3d_panel_size_tab_dialog, container, false)
        tabLayout = view.findViewById(com.oplus.gallery.photoeditor.R.id.tab_layout)
        tabLayout.apply {
            tabMode = 1
        }
        viewPager = view.findViewById<COUIViewPager2>(com.oplus.gallery.photoeditor.R.id.viewpager).apply {
            // With two pages, a limit of 1 keeps the neighbouring page created as well. Once the
            // pager lays out, both pixelFragment and millimeterFragment have therefore been
            // assigned.
            offscreenPageLimit = 1
            adapter = object : COUIFragmentStateAdapter(this@DiySizePanelFragment) {
                override fun getItemCount(): Int = tabNames.size

                override fun createFragment(position: Int): Fragment {
                    // Each call overwrites the stored field, so after the adapter re-creates a
                    // page the field points to the new fragment.
                    when (position) {
                        // px
                        0 -> {
                            pixelFragment = DiySizeContentFragment.getInstance()
                            pixelFragment.arguments = setArgs(0)
                            pixelFragment.setListener(this@DiySizePanelFragment)
                            return pixelFragment
                        }
                        // mm
                        1 -> {
                            millimeterFragment = DiySizeContentFragment.getInstance()
                            millimeterFragment.arguments = setArgs(1)
                            millimeterFragment.setListener(this@DiySizePanelFragment)
                            return millimeterFragment
                        }
                    }
                    // This line is not reached while itemCount is 2. A fragment returned here
                    // would have no arguments and no listener.
                    return DiySizeContentFragment.getInstance()
                }
            }
            // pixel page for type 0, millimeter page otherwise
            val position = (if (entry?.type == 0) 1 else 0) xor 1
            // A null entry is not type 0, so it opens on millimetres: 0 xor 1 = 1.
            setCurrentItem(position, false)
            // currentPosition must match the pager before the callback below is registered,
            // because that callback compares against it.
            currentPosition = position

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    getFragmentByPosition(position).requestFocus()
                    // Focus moves on every selection, but clearing happens only on a real change.
                    // It then clears both the page being left and the page being entered.
                    if (position != currentPosition) {
                        getFragmentByPosition(currentPosition).clear()
                        getFragmentByPosition(position).clear()
                        currentPosition = position
                    }
                    super.onPageSelected(position)
                }
            })
        }

        // The mediator labels each tab from tabNames at the same index as its page.
        COUITabLayoutMediator(
            tabLayout,
            viewPager as COUIViewPager2
        ) { tab, position ->
            tab.setText(tabNames[position])
        }.attach()

        // This listener is removed again in onDestroy.
        viewPager?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        // This block runs only if onGetPanelFragment has already set panel.
        panel?.apply {
            setDragViewVisibility(View.INVISIBLE)
            setMenuLeftBtnListener {
                listener?.onCancelled()
                dismiss()
                // Nulling listener means a later cancel path, such as a floating-window change,
                // does not notify the caller a second time.
                listener = null
                true
            }
            // Only a passing final check confirms; otherwise the panel stays open.
            setMenuRightBtnListener(MultiActionMenuItemListener(this@DiySizePanelFragment, 1))
        }
        // Confirm starts disabled, and onReady enables it once the current page reports that it is
        // ready.
        panel?.setMenuItemEnabled(false, PanelFragment.DEFAULT_MENU_RIGHT_ITEM_ID)
        return view
    }

    /**
     * Called when the fragment is no longer in use.
     */
    override fun onDestroy() {
        super.onDestroy()
        zoomWindowManager?.unregisterZoomWindowObserver(this)
        zoomWindowManager = null
        viewPager?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Entering or leaving the floating-window state both cancel. The caller is notified once, the
     * dialog is dismissed and the listener is dropped.
     */
    override fun onFloatingWindowStateChanged(isEnterFWState: Boolean) {
        listener?.onCancelled()
        panel?.dismiss()
        listener = null
    }

    /**
     * Called when panel view created.
     */
    override fun onGetPanelFragment(panelFragment: PanelFragment) {
        panel = panelFragment
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     *Called when [DiySizeContentFragment] Edittext change
     */
    override fun onReady(isReady: Boolean, hasFocus: Boolean) {
        // isReady alone drives the confirm button. hasFocus switches both prevent-dismiss settings
        // on while a field holds focus and off again otherwise.
        panel?.setMenuItemEnabled(isReady, PanelFragment.DEFAULT_MENU_RIGHT_ITEM_ID)
        panel?.setPreventDismissEnable(hasFocus)
        panel?.setPreventDismissTrigger(hasFocus)
    }

    /**
     * Called when the Fragment is visible to the user and actively running.
     */
    override fun onResume() {
        super.onResume()
        // This is posted so that focus is requested after the pager's pending work, by which time
        // the current page's fragment exists. The request is skipped if viewPager is null when the
        // post runs.
        viewPager?.post {
            if (viewPager == null) {
                return@post
            }
            getCurrentFragment().requestFocus()
        }
    }

    /**
     * Used to monitor Panel customization results
     */
    interface Listener {
        /**
         * Called when Panel customization is confirmed
         * @param size custom entry
         */
        fun onConfirmed(size: PhotoSizeEntry)

        /**
         * Called when Panel customization is cancelled
         */
        fun onCancelled()
    }

    /**
     * Builder class for which is used to create [DiySizePanelFragment].
     */
    class Builder {
        /**
         * A field that is never set passes null into create, or 0 in the case of finalNavColor.
         */
        private var entry: PhotoSizeEntry? = null

        private var listener: Listener? = null

        private var title: String? = null

        private var backgroundColor: Int? = null

        private var finalNavColor = 0

        fun setEntry(entry: PhotoSizeEntry?): Builder {
            this.entry = entry
            return this
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setFinalNavColorAfterDismiss(finalNavColor: Int): Builder {
            this.finalNavColor = finalNavColor
            return this
        }

        fun setBackgroundColor(backgroundColor: Int?): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        /**
         * Each call builds a new fragment, panel and dialog. The panel prevents dismissal and
         * shows a toolbar with the default menu, and the dialog skips its collapsed state.
         */
        fun create(): PanelDialog {
            val contentFragment = DiySizePanelFragment(entry, listener)
            val panelFragment = PanelFragment.Builder()
                .setContentFragment(contentFragment)
                .setPreventDismissEnable(true)
                .setToolbarEnable(true)
                .setDefaultMenuEnable(true)
                .setTitle(title)
                .setBackgroundColor(backgroundColor)
                .create()
            return PanelDialog.Builder()
                .setSkipCollapsed(true)
                .setPanelFragment(panelFragment)
                .setFinalNavColorAfterDismiss(finalNavColor)
                .create()
        }
    }
    /**
     * This is set in onCreate and read by the adapter and tab mediator in onCreateView. Reading it
     * any earlier throws.
     */
    internal lateinit var tabNames: Array<String>
}
