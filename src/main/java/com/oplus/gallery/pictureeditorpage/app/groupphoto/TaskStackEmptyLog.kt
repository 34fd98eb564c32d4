/*
 * Lazily supplies the fixed log text for finding the post-load task stack empty.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val TaskStackEmptyLog = { "[onPreEffectTextureChanged] taskStack is empty, nothing will be done..." }
