// Stand-in for the OS's package constant that FeatureUtils checks for: the package is not named
// anywhere in the tree and a plain device has none, so the name is empty (never installed).
package com.oplus.gallery.foundation.util.systemcore

object NBPackage {
    const val PACKAGE_NAME: String = ""
}
