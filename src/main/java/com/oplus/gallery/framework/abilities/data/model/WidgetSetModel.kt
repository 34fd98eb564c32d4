package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * WidgetSetModel, the album set model for widgets
 */
class WidgetSetModel(path: Path, defaultSubModelType: String, enable: Boolean = true) :
    AlbumSetModel(path, defaultSubModelType, enable) {

    /**
     * Add widget to ui database
     *
     * @param widgetCode the widget code
     * @return true if successfully added
     */
    fun addWidget(widgetCode: String): Boolean = ApiDmManager.getWidgetDM().addWidgetToDatabase(widgetCode)

    /**
     * Generate recommend widget if needed
     */
    fun generateRecommendedDisplayListIfNeeded() {
        // Each method here fetches the widget DM afresh instead of caching it.
        ApiDmManager.getWidgetDM().generateRecommendedDisplayListIfNeeded()
    }

    /**
     * Remove widget from ui database
     *
     * @param widgetCode the widget code
     */
    fun removeWidget(widgetCode: String) {
        // Nothing is returned, so callers cannot tell whether a row was removed.
        ApiDmManager.getWidgetDM().removeWidgetFromDatabase(widgetCode)
    }

    /**
     * Set all widget to dirty
     */
    fun setAllWidgetDirty() {
        // Only marks widgets dirty; no reload happens here.
        ApiDmManager.getWidgetDM().setAllWidgetDirty()
    }
}
