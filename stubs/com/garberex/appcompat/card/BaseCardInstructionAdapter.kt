// Stand-in for the outside UI library's instruction-card pager adapter: pages of an animation and
// a text; its holder's step (a) restarts the page's animation.
package com.garberex.appcompat.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.anim.EffectiveAnimationView

abstract class BaseCardInstructionAdapter<H : BaseCardInstructionAdapter.BaseHolder> : RecyclerView.Adapter<H>() {
    open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var animView: EffectiveAnimationView? = null

        companion object {
            /** Plays the holder's animation from the start. */
            @JvmStatic
            fun a(holder: BaseHolder) {
                holder.animView?.let {
                    it.progress = 0f
                    it.playAnimation()
                }
            }
        }
    }
}
