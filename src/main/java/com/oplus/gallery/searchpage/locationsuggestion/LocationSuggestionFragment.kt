/*
 * Shows location suggestions as a horizontal row of chips and shows or hides its whole content
 * view from view-model state. doViewCreated gets the view model, builds the list with an adapter
 * seeded from the current location value, then observes visibility and location LiveData so each
 * new list replaces the adapter's data and scrolls back to the start. Keywords reach the view
 * model through updateSearchKeyword only while the fragment is attached.
 */
package com.oplus.gallery.searchpage.locationsuggestion

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GalleryLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.chip.COUIChip
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.aiunit.vision.ItemClickListener
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.searchpage.R
import com.oplus.gallery.searchpage.SearchActivityLinker

class LocationSuggestionFragment : BaseFragment() {
    private var viewModel: LocationSuggestionViewModel? = null
    /**
     * Internal so the adapter's layout listener can read the list's padding and bounds.
     */
    internal var locationList: COUIRecyclerView? = null
    private var adapter: LocationAdapter? = null
    var searchActivityLinker: SearchActivityLinker? = null

    override fun getLayoutId(): Int {
        return R.layout.location_suggestion_layout
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        // The view model is added as a lifecycle observer, so it receives this fragment's
        // lifecycle events.
        viewModel = ViewModelProvider(this).get(LocationSuggestionViewModel::class.java).also { lifecycle.addObserver(it) }
        locationList = view.findViewById<COUIRecyclerView>(R.id.location_list).apply {
            setHasFixedSize(true)
            layoutManager = GalleryLinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
                setScrollHorizontalEnabled(false)
            }
            // Seeds the adapter with the current list, or an empty one if none is set yet; later
            // lists arrive through the observer below.
            this@LocationSuggestionFragment.adapter = LocationAdapter(getActiveViewModel()?.locationInfoLiveData?.value ?: ArrayList())
            adapter = this@LocationSuggestionFragment.adapter
        }

        // Hides the whole content view, not only the list, when the flag is false.
        getActiveViewModel()?.getSuggestionVisibleLiveData()
            ?.observe(viewLifecycleOwner) { isShow ->
                getContentView()?.visibility = if (isShow) View.VISIBLE else View.GONE
            }

        getActiveViewModel()?.locationInfoLiveData
            ?.observe(viewLifecycleOwner) { locations ->
                adapter?.let {
                    it.locations = locations
                    // The whole list is swapped, so a full refresh is used, and scrolling to 0
                    // keeps the new first chip in view.
                    it.notifyDataSetChanged()
                    locationList?.scrollToPosition(0)
                }
            }

        view.findViewById<View>(R.id.img_arrow).setOnClickListener(ClickDispatcher(this, 18))
    }

    /**
     * Returns null once detached, so each caller's safe call skips the view-model work.
     */
    internal fun getActiveViewModel() = if (isDetached) null else viewModel

    internal inner class LocationAdapter(locationInfoList: List<LocationInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Shows a chip only while it lies fully inside the list's padded bounds.
        private val childLayoutChangeListener = View.OnLayoutChangeListener { child, left, _, right, _, _, _, _, _ ->
            locationList?.doOnLayout {
                // Waits for the list's layout, then checks the chip's edges. With paddingLeft 16,
                // list right 400 and paddingRight 16, a chip from 380 to 420 fails because 420 >
                // 384, so it becomes INVISIBLE and keeps its space.
                if (left >= it.paddingLeft && right <= it.right - it.paddingRight) {
                    child.visibility = View.VISIBLE
                } else {
                    child.visibility = View.INVISIBLE
                }
            }
        }
        /**
         * Replaced by the location observer, which must then call notifyDataSetChanged.
         */
        var locations = locationInfoList

        /** The page that holds the list; a chip tap opens the location's page from it. */
        internal val fragment: LocationSuggestionFragment
            get() = this@LocationSuggestionFragment

        /**
         * position indexes the current locations, so it must stay within the list that
         * getItemCount reported.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holderTyped: ChipViewHolder = holder as ChipViewHolder
            holderTyped.chip.let {
                val locationInfo = locations[position]
                it.text = locationInfo.name
                // Reads the location from the adapter's current list when the chip is tapped.
                holderTyped.itemView.setOnClickListener(ItemClickListener(this, position, 2))
                // One shared listener instance serves every chip.
                holderTyped.itemView.addOnLayoutChangeListener(childLayoutChangeListener)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            return ChipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_location_detail_item, parent, false))
        }

        override fun getItemCount(): Int {
            return locations.size
        }
    }

    private class ChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chip: COUIChip = itemView.findViewById(R.id.button_recommend_item)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        // Only width or height changes reapply paddings, and any other UI change returns early.
        if (!uiConfig.windowHeight.isChanged() && !uiConfig.windowWidth.isChanged()) {
            return
        }
        view?.findViewById<View>(R.id.title_container)?.run {
            // Dimensions are read again so the values for the new configuration apply.
            setPaddingRelative(resources.getDimensionPixelSize(R.dimen.search_location_suggestion_title_group_padding_start),
                paddingTop,
                resources.getDimensionPixelSize(R.dimen.search_location_suggestion_title_group_padding_end),
                paddingBottom
            )
        }
        view?.findViewById<COUIRecyclerView>(R.id.location_list)?.run {
            setPaddingRelative(resources.getDimensionPixelSize(R.dimen.search_location_suggestion_list_padding_horizontal), paddingTop,
                resources.getDimensionPixelSize(R.dimen.search_location_suggestion_list_padding_horizontal), paddingBottom
            )
            // Returns to the first chip after the padding changes.
            scrollToPosition(0)
        }
    }

    /**
     * Does nothing when detached.
     */
    fun updateSearchKeyword(keyword: String) {
        getActiveViewModel()?.updateSearchKeyword(keyword)
    }

    companion object {
        /**
         * Exposed to Java as a static field: fade-in and fade-out animations followed by two
         * zeros.
         */
        @JvmField
        val fadeAnimations = intArrayOf(
            com.oplus.gallery.basebiz.R.anim.common_fade_in,
            com.oplus.gallery.basebiz.R.anim.common_fade_out, 0, 0)
    }
}
