// Stand-in for the outside UI library's search-history panel: a COUIFlowLayout of history words;
// its clear step (a) removes them and tells the listener.
package com.garberex.appcompat.searchhistory

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class COUISearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIFlowLayout(context, attrs) {
    companion object {
        /** Clear tap: removes the words and passes the tap on to [listener]. */
        @JvmStatic
        fun a(historyView: COUISearchHistoryView, listener: View.OnClickListener?, view: View?) {
            historyView.removeAllViews()
            listener?.onClick(view)
        }
    }
}
