/*
 * Lazily supplies the fixed log text for falling back to the page image URI.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val LaunchResolutionUriFallbackLog = { "<launchResolutionOptimize> contentUri is null, try to use editablePhotoPage.imageUri." }
