/*
 * Switches a toolbar between a search bar with a filter icon and a lone search icon. It hides the
 * outgoing element through its controller and shows the incoming ones from the hide callback.
 * isAnimating stays true until the last show finishes.
 */
package com.oplus.gallery.basebiz.uikit.toolbar

class TabToolbarSwitcher(
    val searchBarController: IToolbarElementController,
    val searchIconController: IToolbarElementController,
    val filterIconController: IToolbarElementController
) {

    enum class ToolbarElement {
        SEARCH_BAR,
        SEARCH_ICON
    }

    private var currentElement: ToolbarElement = ToolbarElement.SEARCH_BAR
    val isSearchBarMode get() = currentElement == ToolbarElement.SEARCH_BAR

    // Color mode used by the previous switch, applied when hiding the outgoing element
    private var lastColorDark: Boolean = false
    var isAnimating: Boolean = false

    fun switchToolbarElement(targetElement: ToolbarElement, immediately: Boolean, isTargetColorDark: Boolean) {
        isAnimating = true
        // Set before animating, so isSearchBarMode already reports the target during the
        // transition.
        currentElement = targetElement

        when (targetElement) {
            ToolbarElement.SEARCH_BAR -> searchIconController.hideToolbarElement(immediately, lastColorDark) {
                searchBarController.showToolbarElement(immediately, isTargetColorDark) {}
                filterIconController.showToolbarElement(immediately, isTargetColorDark) { isAnimating = false }
            }

            ToolbarElement.SEARCH_ICON -> {
                // The filter icon hides alongside the bar without waiting, and takes the new
                // color.
                filterIconController.hideToolbarElement(immediately, isTargetColorDark) {}
                searchBarController.hideToolbarElement(immediately, lastColorDark) {
                    searchIconController.showToolbarElement(immediately, isTargetColorDark) { isAnimating = false }
                }
            }
        }

        // Updated only after the hide calls have read the previous value.
        lastColorDark = isTargetColorDark
    }
}
