/*
 * Callback receiving a flag, operation, URI string and bundle, which defaults to a new empty
 * Bundle.
 */
package com.oplus.gallery.business_lib.timeline.layout

import android.os.Bundle

interface OnElementClickListener {
	fun onElementClick(flag: Int, operation: Int, uri: String, bundle: Bundle = Bundle())
}
