// Stand-in for the outside UI library's instruction-card selector: a list of choices of which one
// is selected; a tap on a holder (SelectorHolder.b) selects its choice.
package com.garberex.appcompat.card

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView

open class CardInstructionSelectorAdapter(private val selectors: List<Selector>) :
    RecyclerView.Adapter<CardInstructionSelectorAdapter.SelectorHolder>() {
    var selectedIndex = 0
        private set
    var onSelectedListener: ((Int) -> Unit)? = null

    /** One choice: its title. */
    open class Selector(val title: CharSequence?)

    class SelectorHolder(val radio: RadioButton) : RecyclerView.ViewHolder(radio) {
        companion object {
            /** The holder of [selector] was tapped: selects it. */
            @JvmStatic
            fun b(holder: SelectorHolder, selector: Selector, adapter: CardInstructionSelectorAdapter, view: View?) {
                val index = adapter.selectors.indexOf(selector)
                if (index < 0 || index == adapter.selectedIndex) return
                adapter.selectedIndex = index
                adapter.notifyDataSetChanged()
                adapter.onSelectedListener?.invoke(index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SelectorHolder(RadioButton(parent.context))

    override fun getItemCount() = selectors.size

    override fun onBindViewHolder(holder: SelectorHolder, position: Int) {
        val selector = selectors[position]
        holder.radio.text = selector.title
        holder.radio.isChecked = position == selectedIndex
        holder.radio.setOnClickListener { SelectorHolder.b(holder, selector, this, it) }
    }
}
