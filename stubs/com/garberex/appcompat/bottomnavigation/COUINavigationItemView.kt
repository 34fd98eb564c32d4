// Stand-in for the outside UI library's navigation item: Material's bottom navigation item view, the
// item that COUINavigationMenuView makes for each menu item.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationItemView

open class COUINavigationItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationItemView(context)
