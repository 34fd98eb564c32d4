/*
 * Bundles an image view and a video view built from one context, defaulting to
 * DefaultOliveImageView and the SurfaceView-based video view.
 */
package com.oplus.gallery.olivesdk.view

import android.content.Context

data class DefaultOliveViewProvider(private val context: Context,
                                    override val oliveImage: IOliveImage = DefaultOliveImageView(context),
                                    override val oliveVideo: IOliveVideo = SurfaceOliveVideoView(context)) : OliveProvider
