// Stand-in: the super text view's listener type is the SDK's event listener.
package com.oplus.supertext.core.view.supertext

typealias SuperTextEventListener = com.oplus.supertext.interfaces.SuperTextEventListener
