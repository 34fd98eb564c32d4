package com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicatorAdapter

/**
 * CShot indicator adapter
 *
 * Loads data from [CShotIndicatorLoadingProxy], displays info to ui and handles touch events.
 */
internal class CShotIndicatorAdapter(lifecycleOwner: LifecycleOwner, private val viewModel: CShotViewModel) :
    PhotoPagerIndicatorAdapter<CShotIndicatorAdapter.CshotIndicatorViewHolder>(),
    ICShotIndicatorLoadingProxy by CShotIndicatorLoadingProxy(lifecycleOwner, viewModel) {

    ////////////////////////////////////////////////////////////////
    //
    //  Internal Class : CshotIndicatorViewHolder
    //
    ////////////////////////////////////////////////////////////////
    class CshotIndicatorViewHolder(itemView: View, onItemClicked: (Int) -> Unit) :
        PhotoPagerIndicatorAdapter.IndicatorViewHolder(itemView) {

        companion object {
            private const val DEFAULT_FLAG = 0
        }

        // listener indicate that whether the indicator item is selected
        var selected = false

        // indicate that the position of the viewHolder last time, -1 indicates that view holder is just created.
        var lastPosition = -1

        private val indicatorView: ImageView =
            itemView.findViewById(R.id.cshot_indicator_item)

        internal val animationListener = AnimationEndListener()

        internal val animationView: EffectiveAnimationView =
            itemView.findViewById(R.id.cshot_indicator_item_animation_view)

        // indicates the background of the selected view
        internal val backgroundView: ImageView =
            itemView.findViewById(R.id.cshot_indicator_item_bg)

        // scale applied to the animation view's size, e.g. for landscape layouts
        var animationViewLandRatio: Float = 1F
            set(value) {
                // The layout size is rescaled from the previous ratio to the new one, so a 100px
                // view with ratio 1.5 becomes 150px. The equality guard stops every rebind with the
                // same ratio from scaling it again.
                if (value != field) {
                    val param = animationView.layoutParams
                    param.height = (param.height * value / field).toInt()
                    param.width = (param.width * value / field).toInt()
                    animationView.requestLayout()
                    field = value
                }
            }

        ////////////////////////////////////////////////////////////////
        //
        //  Loading
        //
        ////////////////////////////////////////////////////////////////

        var imageDrawable: Drawable? = null
            set(value) {
                field = value
                indicatorView.setImageDrawable(value)
            }

        /**
         * bindingAdapterPosition is passed as is, so it can be -1 when the holder is no longer
         * bound.
         */
        init {
            // forward clicks on the item to onItemClicked
            itemView.setOnClickListener { onItemClicked(position) }
        }

        /**
         * Updates item state and play animation.
         */
        fun changeSelectState(isSelected: Boolean, isLastPosition: Boolean) {
            // Rebinding with an unchanged state returns here, so no animation replays. A new
            // holder starts unselected, so its first unselected bind also returns here.
            if (selected == isSelected) {
                return
            }
            selected = isSelected

            // True only when the holder is rebound to the same position it last showed. A holder
            // moved to a different item jumps straight to the final frame instead of animating.
            if (isLastPosition) {
                // stop any running animation before switching
                animationView.cancelAnimation()

                if (isSelected) {
                    // Enter into select-state
                    backgroundView.isSelected = isSelected
                    // Cleared so that a pending deselect callback cannot later turn the background
                    // off while the item is selected.
                    animationListener.endCallback = {}
                } else {
                    // Enter into de-select-state, the background follows once the animation finishes
                    animationListener.endCallback = { backgroundView.isSelected = isSelected }
                    animationView.addAnimatorListener(animationListener)
                }

                val resId = if (isSelected){
                    R.raw.photopage_cshot_indicator_item_to_selected
                } else {
                    R.raw.photopage_cshot_indicator_item_to_unselected
                }
                animationView.setAnimation(resId)
                animationView.setMinProgress(0f)
                animationView.playAnimation()
            } else {
                backgroundView.isSelected = isSelected

                val resId = if (isSelected){
                    R.raw.photopage_cshot_indicator_item_to_selected
                } else {
                    R.raw.photopage_cshot_indicator_item_to_unselected
                }
                animationView.setAnimation(resId)
                // Min progress 1 leaves only the last frame to play, so the end state shows
                // without a visible transition.
                animationView.setMinProgress(1f)
                animationView.playAnimation()
            }
        }

        ////////////////////////////////////////////////////////////////
        //
        //  Internal Functions
        //
        ////////////////////////////////////////////////////////////////

        /**
         * Listen the animation process.
         */
        class AnimationEndListener : AnimatorListenerAdapter() {
            var endCallback: () -> Unit = {}

            override fun onAnimationCancel(animation: Animator) {
                // A cancelled deselect animation still updates the background.
                endCallback()
            }

            override fun onAnimationEnd(animation: Animator) {
                endCallback()
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    //
    //  Variables
    //
    ////////////////////////////////////////////////////////////////

    // click the item call back
    var onItemClicked: (Int) -> Unit = {}

    // indicator View portLandrRatio
    var animationViewLandRatio = 1F

    ////////////////////////////////////////////////////////////////
    //
    //  Public Functions
    //
    ////////////////////////////////////////////////////////////////

    /**
     * Returns total size for adapter item count.
     */
    override fun getItemCount(): Int {
        // A negative total size is shown as an empty list.
        return if (viewModel.totalSize < 0) 0 else viewModel.totalSize
    }

    /**
     * Starts load the thumbnail drawable and updates selected state.
     */
    override fun onBindViewHolder(holder: CshotIndicatorViewHolder, position: Int) {
        startLoadContent(position) {
            // A null result keeps whatever drawable the holder already has.
            if (it != null) {
                holder.imageDrawable = it
            }
        }

        holder.animationViewLandRatio = animationViewLandRatio

        // This compares with the previous binding's position, which is why lastPosition is updated
        // only afterwards.
        holder.changeSelectState(viewModel.pageManagement.isSelected(position), holder.lastPosition == position)

        holder.lastPosition = position
    }

    /**
     * Returns a new created [CshotIndicatorViewHolder] with item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CshotIndicatorViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.cshot_indicator_item, parent, false)
        // The click callback is read once here. Assigning onItemClicked later does not reach
        // holders that were already created.
        return CshotIndicatorViewHolder(itemView, onItemClicked)
    }
}
