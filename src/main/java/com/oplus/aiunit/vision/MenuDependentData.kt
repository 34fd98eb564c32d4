package com.oplus.aiunit.vision

/** The photo page's menu dependent data is held by [MenuItemState2] (see its toString). */
typealias MenuDependentData = MenuItemState2
