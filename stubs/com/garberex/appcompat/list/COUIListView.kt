// Stand-in for the outside UI library's list: a plain ListView.
package com.garberex.appcompat.list

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

open class COUIListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.listViewStyle) :
    ListView(context, attrs, defStyleAttr)
