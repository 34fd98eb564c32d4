package com.oplus.gallery.explorepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.gallery.basebiz.R

/**
 * A card of the explore tab: a title row with a "show all" link on its end, over one row of album
 * cells. The cells are the card's content: adding and removing views goes to that row.
 */
class ExplorerCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val titleContainer: LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    val tvTitle: TextView = TextView(context)

    val tvRightTitle: TextView = TextView(context).apply {
        id = R.id.main_right_title
        setText(R.string.search_result_show_all_title)
        visibility = GONE
    }

    val slSingleLine: SingleLineLayout = SingleLineLayout(context).apply {
        id = R.id.main_single_line
    }

    init {
        orientation = VERTICAL
        titleContainer.addView(tvTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        titleContainer.addView(tvRightTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        super.addView(titleContainer, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        super.addView(slSingleLine, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setRightTitleVisible(visible: Boolean) {
        tvRightTitle.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Adds an album cell to the row.
     */
    override fun addView(child: View) {
        slSingleLine.addView(child)
    }

    /**
     * Removes the album cells; the title row stays.
     */
    override fun removeAllViews() {
        slSingleLine.removeAllViews()
    }
}
