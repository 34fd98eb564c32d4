/*
 * Holds the fling tuning values (velocity bounds, friction and duration bounds) together with two
 * interpolators for timeline animation progress. The companion offers two factories: build reads
 * each number from app resources, while buildDebug reads each from the
 * "pref_timeline_animation_debug" store through SPUtils, passing the matching resource value as
 * the default. Both factories create separate new FastInSlowOutInterpolator instances for the
 * default and over interpolators.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.content.Context
import android.view.animation.Interpolator

import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.timeline.animation.FastInSlowOutInterpolator
import com.oplus.gallery.foundation.util.storage.SPUtils

data class AnimationProgressConfig(
	public val flingVelocityMin : Int,
	public val flingVelocityMax : Int,
	public val flingFriction : Float,
	public val flingDurationMin : Float,
	public val flingDurationMax : Float,
	public val defaultInterpolator: Interpolator,
	public val overInterpolator: Interpolator,
) {
	companion object {
		/**
		 * The velocity bounds come from integer resources, while friction and the durations are
		 * read with getFloat from dimen entries.
		 */
		fun build(context : Context) = AnimationProgressConfig(
			flingVelocityMin = context.resources.getInteger(R.integer.fling_velocity_min),
			flingVelocityMax = context.resources.getInteger(R.integer.fling_velocity_max),
			flingFriction = context.resources.getFloat(R.dimen.fling_friction),
			flingDurationMin = context.resources.getFloat(R.dimen.fling_duration_min),
			flingDurationMax = context.resources.getFloat(R.dimen.fling_duration_max),
			defaultInterpolator = FastInSlowOutInterpolator(),
			overInterpolator = FastInSlowOutInterpolator(),
		)
		/**
		 * The velocity bounds are stored as floats, so each integer resource is widened to Float
		 * for the default and the result is truncated with toInt; a stored 2500.9 becomes 2500.
		 */
		fun buildDebug(context : Context) = AnimationProgressConfig(
			flingVelocityMin = SPUtils.getFloat(context, "pref_timeline_animation_debug", "FLING_VELOCITY_MIN",context.resources.getInteger(R.integer.fling_velocity_min).toFloat()).toInt(),
			flingVelocityMax = SPUtils.getFloat(context, "pref_timeline_animation_debug", "FLING_VELOCITY_MAX",context.resources.getInteger(R.integer.fling_velocity_max).toFloat()).toInt(),
			flingFriction = SPUtils.getFloat(context, "pref_timeline_animation_debug", "FLING_FRICTION", context.resources.getFloat(R.dimen.fling_friction)),
			flingDurationMin = SPUtils.getFloat(context, "pref_timeline_animation_debug", "FLING_DURATION_MIN",context.resources.getFloat(R.dimen.fling_duration_min)),
			flingDurationMax = SPUtils.getFloat(context, "pref_timeline_animation_debug", "FLING_DURATION_MAX",context.resources.getFloat(R.dimen.fling_duration_max)),
			defaultInterpolator = FastInSlowOutInterpolator(),
			overInterpolator = FastInSlowOutInterpolator(),
		)
	}
}
