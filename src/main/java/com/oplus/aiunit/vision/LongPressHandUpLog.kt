/*
 * Builds the long-press hand-up log line from the captured Olive playback flags, the played time
 * and whether the result should be hidden.
 */
package com.oplus.aiunit.vision

internal class LongPressHandUpLog(
	private val isOlivePlayCompleted: Boolean,
	private val olivePlayedTime: Long,
	private val isOlivePlayedEnoughTime: Boolean,
	private val shouldHideResult: Boolean,
) : () -> String {
	override fun invoke(): String = "<onLongPressHandUp> isOlivePlayCompleted=${isOlivePlayCompleted}, olivePlayedTime=${olivePlayedTime}, " +
			"isOlivePlayedEnoughTime=${isOlivePlayedEnoughTime}, shouldHideResult=${shouldHideResult}"
}
