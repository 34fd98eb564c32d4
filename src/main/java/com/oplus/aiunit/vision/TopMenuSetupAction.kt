package com.oplus.aiunit.vision

/**
 * PhotoIsolationTopMenu's toolbar-ready action under the name it calls it by: the same job as
 * [IsolationMenuClickHandler] (attach the toolbar built for the current menu ids, wire its clicks, run
 * the adapter callbacks).
 */
typealias TopMenuSetupAction = IsolationMenuClickHandler
