// Stand-in for the outside UI library's status page: a COUIEmptyStateView whose step (a) hands the
// tap on its button to the button listener.
package com.garberex.appcompat.emptypage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garberex.appcompat.emptyview.COUIEmptyStateView

open class COUIEmptyStatusPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIEmptyStateView(context, attrs) {
    var onButtonClick: View.OnClickListener? = null

    companion object {
        @JvmStatic
        fun a(page: COUIEmptyStatusPage, view: View?) {
            page.onButtonClick?.onClick(view)
        }
    }
}
