package com.oplus.aiunit.vision

/** The photo page's menu dependent data is held by [MenuDependentState] (see its toString). */
typealias MenuDependentData = MenuDependentState
