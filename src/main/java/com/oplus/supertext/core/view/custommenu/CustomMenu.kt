/*
 * Data class holding a custom menu entry's id, text resource, order value and click listener, with
 * equality over all four.
 */
package com.oplus.supertext.core.view.custommenu

data class CustomMenu(val menuId: Int, val menuTextRes: Int, val menuOrder: Int, val menuClickListener: CustomMenuClickListener)
