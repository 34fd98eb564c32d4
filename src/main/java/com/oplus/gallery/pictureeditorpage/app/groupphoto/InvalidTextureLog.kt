/*
 * Lazily supplies the fixed log text for clearing an invalid optimized face texture.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val InvalidTextureLog = { "<ensureTextureValid> isOptimizeTextureInvalid=true, set optimizedFaceSRTexture null." }
