// Stand-in for the outside card-widget helper: step a loads the given provider class so that its
// static setup runs.
package com.oplus.cardwidgethelper

object CardWidgetHelper {
    @JvmStatic
    fun a(providerClass: Class<*>) {
        Class.forName(providerClass.name, true, providerClass.classLoader)
    }
}
